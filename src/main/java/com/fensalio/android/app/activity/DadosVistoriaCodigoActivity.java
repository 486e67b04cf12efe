/*
 * Shows a summary of the inspection request held in VistoriaSingleton together with its generated
 * code. It offers two actions: going back to VistoriaPendenteActivity or sharing the request's
 * link. onCreate wires both buttons first, then reads the shared request and either fills the
 * labels or redirects when the request is missing or has no name. Back navigation and the return
 * button both lead to VistoriaPendenteActivity with CLEAR_TOP.
 */
package com.fensalio.android.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fensalio.android.app.R;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.service.vo.VistoriaSingleton;

public class DadosVistoriaCodigoActivity extends BaseLocationActivity {

	Button btnVoltarInicio;
	
	Button btnCompartilhar;
	
	SolicitacaoVistoria solicitacaoVistoria;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dadosvistoriacodigo);
		
		btnVoltarInicio = (Button) findViewById(R.id.btnVoltarInicio);
		btnVoltarInicio.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				voltarInicio();
			}
		});
		
		btnCompartilhar = (Button) findViewById(R.id.btnCompartilhar);
		btnCompartilhar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sharing reads the singleton at click time rather than the value checked in
				// onCreate.
				compartilharVistoria(VistoriaSingleton.getInstance().getSolicitacaoVistoria());
			}
		});
		super.buildMenu();
		getSupportActionBar().setTitle("Vistoria por código");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		final SolicitacaoVistoria solicitacaoVistoria = VistoriaSingleton.getInstance().getSolicitacaoVistoria();

		// The buttons are already wired at this point, so they exist even when the screen
		// redirects instead of filling the labels.
		if(solicitacaoVistoria == null || solicitacaoVistoria.getNome() == null ){
			Intent intent = new Intent(this, VistoriaPendenteActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}else{
			inicializarComponentes(solicitacaoVistoria);
		}
	}
	
	@Override
	public void onBackPressed() {
		// The inherited back handling runs first, then VistoriaPendenteActivity is started with
		// request code 1. CLEAR_TOP makes an existing instance in the task come forward with the
		// activities above it removed.
		super.onBackPressed();
		Intent intentVistoriaPendente = new Intent(this, VistoriaPendenteActivity.class);
		intentVistoriaPendente.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intentVistoriaPendente, 1);
	}
	
	/**
	 * Each label is a fixed caption joined with the value. A null getter result becomes the text
	 * "null", so a missing plate shows "Placa: null".
	 */
	private void inicializarComponentes(SolicitacaoVistoria solicitacaoVistoria){
		
		((TextView) findViewById(R.id.nomeProprietarioLabel)).setText("Nome: "+solicitacaoVistoria.getNome());
		((TextView) findViewById(R.id.cpfCnpjlabel)).setText("CPF/CNPJ: "+solicitacaoVistoria.getCpfCnpj());
		((TextView) findViewById(R.id.placalabel)).setText("Placa: "+solicitacaoVistoria.getNumPlaca());
		((TextView) findViewById(R.id.marcaVeiculoLabel)).setText("Marca: "+solicitacaoVistoria.getFabricante());
		((TextView) findViewById(R.id.modeloVeiculoLabel)).setText("Modelo: "+solicitacaoVistoria.getModelo());
		((TextView) findViewById(R.id.anoCombustivelLabel)).setText("Ano/Combustivel: "+solicitacaoVistoria.getAnoModelo());
		((TextView) findViewById(R.id.codigoVistoria)).setText("Código Gerado: "+solicitacaoVistoria.getCodigoSolicitacaoVistoria());

	}

	public void voltarInicio() {
		Intent intentVistoriaPendente = new Intent(this, VistoriaPendenteActivity.class);
		intentVistoriaPendente.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intentVistoriaPendente);
	}

	public void compartilharVistoria(SolicitacaoVistoria solicitacaoVistoria){
		// The shared text is a fixed greeting followed by getLinkVistoria(). A null link would
		// appear as "null" in the message.
		String link = "Olá Associado, segue o link para realização da vistoria do seu veículo: "+solicitacaoVistoria.getLinkVistoria();
		Intent sharingIntent = new Intent();
		sharingIntent.setAction(Intent.ACTION_SEND);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, link);
		sharingIntent.setType("text/plain");
		// The ACTION_SEND intent with text/plain is started directly, without a chooser wrapper,
		// so the system picks how to offer the receiving apps.
		startActivity(sharingIntent);
	}
}
