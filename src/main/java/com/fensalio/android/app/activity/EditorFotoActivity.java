/*
 * Edits the current camera photo: it loads the photo from the FotoCamera singleton as a mutable
 * ARGB_8888 copy and shows it in a FotoView for drawing. On confirm, it writes the view's bitmap
 * back over the same file as PNG, updates FotoCamera, and goes on to FotoActivity. The clear
 * action reloads the photo from the file, so unsaved strokes are discarded. The bitmaps held by
 * the fields and the view are recycled in onDestroy.
 */
package com.fensalio.android.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;

import com.fensalio.android.app.R;
import com.fensalio.android.app.modelo.FotoCamera;
import com.fensalio.android.app.service.rest.SolicitacaoVistoriaVO;
import com.fensalio.android.app.view.FotoView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EditorFotoActivity extends BaseActivity {
	
	/**
	 * After obterFotoRedimensionada runs, both fields refer to the same bitmap. Recycling it twice
	 * in onDestroy does no harm, because recycle on an already recycled bitmap does nothing.
	 */
	private Bitmap fotoRedimensionada, foto;
	
	private FotoView fotoView;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onDestroy() {
				
		super.onDestroy();
		
		if(fotoView != null && fotoView.getFoto() != null){
			fotoView.getFoto().recycle();
			fotoView = null;
		}
		fotoView = null;
		
		if(foto != null){
			foto.recycle();
		}
		
		if(fotoRedimensionada != null){
			fotoRedimensionada.recycle();
		}
	}
	
	private List<SolicitacaoVistoriaVO> obterVistoriasPorQuery(String query, List<SolicitacaoVistoriaVO> vistorias){
		
		List<SolicitacaoVistoriaVO> solicitacoes = new ArrayList<SolicitacaoVistoriaVO>();
		
		final String strtoUpperQuery = query.toUpperCase();
		
		for (SolicitacaoVistoriaVO solicitacaoVistoriaVO : vistorias) {
			if(solicitacaoVistoriaVO.getDadosVeiculo().getNumPlaca().toUpperCase().contains(strtoUpperQuery)) solicitacoes.add(solicitacaoVistoriaVO);
		}
		
		return solicitacoes;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.menu_edicaofoto, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            
            // Up navigation uses the manifest parent. If that parent belongs to another task, the
            // back stack is rebuilt; otherwise the app navigates up within the current task.
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                TaskStackBuilder.create(this)
                        .addNextIntentWithParentStack(upIntent)
                        .startActivities();
            } else {
                NavUtils.navigateUpTo(this, upIntent);
            }
            return true;
        }
        else if (item.getItemId() == R.id.action_limpar_edicao_foto) {
        	
        	// Clearing rebuilds the bitmap from the FotoCamera file and redraws it, dropping every
        	// stroke since the last save.
        	fotoView = (FotoView) findViewById(R.id.foto_view);
    		foto = obterFotoRedimensionada();
    		fotoView.setFoto(foto);
    		fotoView.clearCanvas(foto);
        }else if (item.getItemId() == R.id.action_confirmar_edicao_foto) {
        	
        	// salvarFoto reports no failure, so FotoActivity is opened and this screen finished
        	// even when nothing was written.
        	salvarFoto();
        	
            Intent intentInicioVistoria = new Intent(getBaseContext(), FotoActivity.class);
			startActivity(intentInicioVistoria);
        	// Finishing removes the editor from the back stack and triggers onDestroy, which frees
        	// the bitmaps.
        	finish();
        	return true;
        }
        
        return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editorfoto);
		
		super.buildMenu();
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		fotoView = (FotoView) findViewById(R.id.foto_view);
		foto = obterFotoRedimensionada();
		fotoView.setFoto(foto);
		fotoView.clearCanvas(foto);
	}
	
	private Bitmap obterFotoRedimensionada(){
		
		fotoRedimensionada = null;

		// With no file in FotoCamera the method returns null, and the caller hands that null to
		// FotoView.
		if(FotoCamera.getInstance().getFile() != null){

			fotoRedimensionada =  FotoCamera.getInstance().obterBitmap();
			// copy(ARGB_8888, true) yields a mutable bitmap that the view can draw on. Only that
			// copy is kept, so the intermediate tmp is recycled.
			final Bitmap tmp = Bitmap.createBitmap(fotoRedimensionada);
			fotoRedimensionada = tmp.copy(Bitmap.Config.ARGB_8888, true);

			if (!tmp.isRecycled()){
				tmp.recycle();
			}
		}
		
		return fotoRedimensionada;
	}

	private void salvarFoto(){

		final Bitmap bmp = fotoView.getSignatureBitmap();

		FileOutputStream out = null;
		try {

			// A null bitmap from the view is turned into a FileNotFoundException that the catch
			// below absorbs, so the file is left untouched.
			if(bmp == null) 
				throw new FileNotFoundException();

			// The stream opens the same file the photo was loaded from, so the edited image
			// replaces the original. PNG is lossless, so the quality value of 100 has no effect.
			out = new FileOutputStream(FotoCamera.getInstance().getFile());
				
			/* Grava o bitmap no arquivo em PNG. */
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			
			//atualizar o bitmap
			FotoCamera.getInstance().atualizarBitmap(bmp);
		} catch (Exception e) {
			// Every exception is only printed, and the caller continues as if the save succeeded.
			e.printStackTrace();
		}
		finally {
			// The stream is flushed and closed even when compress or the bitmap update threw, and
			// a failure here is only printed.
			if(out != null){
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
