/*
 * Shows the accessory checklist for the inspection request held in VistoriaSingleton, with one
 * checkbox for each accessory that DAOService returns for the request's contracting party and
 * inspection configuration. onCreate sends the user back to VistoriaPendenteActivity when there is
 * no request or it has no name; otherwise inicializarComponentes fills the header, builds the
 * table and wires both buttons. After the GPS check, the continue button saves one
 * AcessorioVistoria per ticked box, stamps the request's start date, starts the Contador timer and
 * opens the camera screen.
 */
package com.fensalio.android.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fensalio.android.app.R;
import com.fensalio.android.app.contador.Contador;
import com.fensalio.android.app.modelo.Acessorio;
import com.fensalio.android.app.modelo.AcessorioVistoria;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.service.vo.VistoriaSingleton;

import java.util.Collection;
import java.util.Date;

public class AcessoriosActivity extends BaseLocationActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.acessorios);
		super.buildMenu();
		
		getSupportActionBar().setTitle("Acessórios");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		SolicitacaoVistoria solicitacaoCompleta = VistoriaSingleton.getInstance().getSolicitacaoVistoria();
		if(solicitacaoCompleta==null || solicitacaoCompleta.getNome()==null){
			Intent i = new Intent(AcessoriosActivity.this, VistoriaPendenteActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			// Returning here keeps inicializarComponentes from running against a missing request.
			return;
		}
		
		inicializarComponentes(solicitacaoCompleta);
	}

	private void inicializarComponentes(final SolicitacaoVistoria solicitacaoVistoria){
		// PREENCHER PLACA CHASSI E MODELO DO CARRO
		TextView textViewPlacaSinistroBairro = (TextView) findViewById(R.id.acessoriosTitle);
		
		// The plate leads the header and the chassis replaces it only when the plate is null or
		// empty: with chassis C, model M, name N and document D the text becomes "C - M", a line
		// break, then "N - D".
		String placaCarro = solicitacaoVistoria.getNumPlaca()==null ? "" : solicitacaoVistoria.getNumPlaca();
		if(placaCarro.equals("") && (solicitacaoVistoria.getNumChassi() != null))
			placaCarro = solicitacaoVistoria.getNumChassi();
		placaCarro = 	placaCarro.concat(" - ")
					  	.concat(solicitacaoVistoria.getModelo()
						.concat("\n")
						.concat(solicitacaoVistoria.getNome()
						.concat(" - ")
						.concat(solicitacaoVistoria.getCpfCnpj())));
		
		textViewPlacaSinistroBairro.setText( placaCarro );
		// FIM PREENCHER PLACA CHASSI E MODELO DO CARRO
		
		if (solicitacaoVistoria == null || VistoriaSingleton.getInstance().getConfiguracaoVistoria() == null){

			// A missing inspection configuration ends setup before any checkbox is built, and the
			// user goes back to the pending list with the back stack cleared.
			criarMensagem("Erro ao carregar acessórios.","Reinicie a Vistoria.",android.R.drawable.ic_dialog_alert);
			hideStatus();
			
			Intent i = new Intent(AcessoriosActivity.this, VistoriaPendenteActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			
			return;
		}
		
		Collection<Acessorio> acessorios = DAOService.getInstance().obterAcessoriosPorContratante(
				solicitacaoVistoria.getIdContratanteVistoria(), 
				VistoriaSingleton.getInstance().getConfiguracaoVistoria().getIdConfiguracaoVistoria());
		
		TableLayout layout = (TableLayout) findViewById(R.id.tableAcessorios);
		TableRow trLinha = new TableRow(this);
		
		for (Acessorio acessorio : acessorios) {
			CheckBox chkAcessorio = new CheckBox(this);
			chkAcessorio.setText(acessorio.getDescricao());
			// Each checkbox takes the accessory id as its view id, so the continue handler can
			// reload the accessory through obterAcessorioPorId(check.getId()).
			chkAcessorio.setId(acessorio.getId());
			chkAcessorio.setTextSize(16);
			
			// Each accessory gets a fresh row, so the table has exactly one checkbox per row.
			trLinha = new TableRow(this);
			trLinha.addView(chkAcessorio);
			layout.addView(trLinha);
		}
		
		findViewById(R.id.btnAcessoriosContinuar).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				
				if(!verificarGPSAtivado())
					return;
				
				showStatus(v.getContext());
				
				// The saving work runs in a Runnable posted 500 ms later on this thread's Handler,
				// after showStatus has returned.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						try {
							TableLayout tableLayout = (TableLayout) findViewById(R.id.tableAcessorios);
							for (int i = 0; i < tableLayout.getChildCount(); i++) {
								TableRow tableRow = (TableRow) tableLayout.getChildAt(i);
								for (int j = 0; j < tableRow.getChildCount(); j++) {
									// Every child of every row is cast to CheckBox, which matches
									// the rows built in inicializarComponentes.
									CheckBox check = (CheckBox) tableRow.getChildAt(j);
									if(check.isChecked()){
										Acessorio acessorio = DAOService.getInstance().obterAcessorioPorId(check.getId());
										AcessorioVistoria acessorioVistoria = new AcessorioVistoria();
										// The accessory id is narrowed through intValue before
										// widening to long.
										acessorioVistoria.setIdAcessorio((long) acessorio.getIdAcessorio().intValue());
										acessorioVistoria.setIdSolicitacaoVistoriaApp(VistoriaSingleton.getInstance().getSolicitacaoVistoria().getIdSolicitacaoVistoriaApp());
										DAOService.getInstance().salvarAcessorioVistoria(acessorioVistoria);
									}
								}
							}
							
							// The start date is set and saved only after all ticked accessories
							// are stored, and the Contador starts with the configured photo time.
							solicitacaoVistoria.setDataInicioVistoria(new Date());
							DAOService.getInstance().salvarSolicitacaoVistoria(solicitacaoVistoria);
							Contador.initInstance(VistoriaSingleton.getInstance().getTempoFotos().intValue(), 1000L).start();
							
							if(VistoriaSingleton.getInstance().isConfiguracaoFotoPossuiExemplo()){
								VistoriaSingleton.getInstance().setExibirFotoModelo(true);
							}
							openCameraActivity();
						} catch (Exception e) {
							enviarExcecao(e);
							e.printStackTrace();
						}
						hideStatus();
					}
				}, 500);
			}
		});
		
		findViewById(R.id.btCancelar).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// Cancel reuses the normal back navigation.
				onBackPressed();
			}
		});
		
	}
}
