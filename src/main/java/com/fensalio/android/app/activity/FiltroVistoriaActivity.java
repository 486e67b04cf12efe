/*
 * Shows the photo held by FotoCamera in a FotoView as a mutable copy the view can draw on, and
 * recycles the bitmaps when the activity is destroyed. onCreate builds that copy through
 * obterFotoRedimensionada and hands it to the view. salvarFoto writes the view's signature bitmap
 * back to FotoCamera's file as PNG and updates FotoCamera's bitmap. obterVistoriasPorQuery filters
 * requests by plate.
 */
package com.fensalio.android.app.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.fensalio.android.app.R;
import com.fensalio.android.app.modelo.FotoCamera;
import com.fensalio.android.app.service.rest.SolicitacaoVistoriaVO;
import com.fensalio.android.app.view.FotoView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FiltroVistoriaActivity extends BaseActivity {

	private FotoView fotoView;
	private Bitmap foto;
	private Bitmap fotoRedimensionada;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// After onCreate, foto and fotoRedimensionada refer to the same bitmap, the one passed to
		// the view.
		if (fotoView != null && fotoView.getFoto() != null) {
			fotoView.getFoto().recycle();
			fotoView = null;
		}
		fotoView = null;
		if (foto != null) {
			foto.recycle();
		}
		if (fotoRedimensionada != null) {
			fotoRedimensionada.recycle();
		}
	}
	
	
	/**
	 * Case-insensitive substring match on the plate that keeps the input order; for example, query
	 * "abc" keeps plate "XABC1234", and an empty query keeps every entry.
	 */
	private List<SolicitacaoVistoriaVO> obterVistoriasPorQuery(String query, List<SolicitacaoVistoriaVO> listErrado) {
		List<SolicitacaoVistoriaVO> list = new ArrayList<SolicitacaoVistoriaVO>();
		for (SolicitacaoVistoriaVO solicitacaoVistoriaVO: listErrado) {
			if (solicitacaoVistoriaVO.getDadosVeiculo().getNumPlaca().toUpperCase().contains(query.toUpperCase())) {
				list.add(solicitacaoVistoriaVO);
			}
		}
		return list;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_searchview, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editorfoto);
		super.buildMenu();
		
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		
		fotoView = (FotoView) this.findViewById(R.id.foto_view);
		foto = obterFotoRedimensionada();
		fotoView.setFoto(foto);
		fotoView.clearCanvas(foto);
	}
	
	private Bitmap obterFotoRedimensionada() {
		
		// Stays null when FotoCamera has no file, and onCreate then passes that null to the view.
		fotoRedimensionada = null;
		
		if (FotoCamera.getInstance().getFile() != null) {
			final Bitmap b = Bitmap.createBitmap(
					FotoCamera.getInstance().obterBitmap());
			
			// mutable copy so the view can draw on it
			fotoRedimensionada = b.copy(Bitmap.Config.ARGB_8888, true); 
			if (!b.isRecycled()) {
				b.recycle();
			}
		}
		return fotoRedimensionada;
	}
	
	
	private void salvarFoto() {
		final Bitmap signatureBitmap = fotoView.getSignatureBitmap();
		
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(FotoCamera.getInstance().getFile());
			// Without a signature bitmap, the thrown exception lands in the catch below and
			// FotoCamera's bitmap is left unchanged. The finally block flushes and closes the
			// stream on every path, including the early return.
			if (signatureBitmap != null) {
				signatureBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
				FotoCamera.getInstance().atualizarBitmap(signatureBitmap);
				return;
			}
			throw new FileNotFoundException();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fout != null) {
				try {
					fout.flush();
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
