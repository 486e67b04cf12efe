/*
 * Shows the owner and vehicle data of the inspection request held in VistoriaSingleton and
 * collects the chassis, renavam, odometer, place and condition flags before moving on to
 * AcessoriosActivity. onCreate reads the shared request. If the request is missing or has no name,
 * onCreate sends the user to VistoriaPendenteActivity instead of filling the form. The continue
 * button validates in a fixed order: place, then chassis, then renavam. After a 500 ms delay it
 * writes the screen values into that same request object and opens the next screen.
 */
package com.fensalio.android.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.fensalio.android.app.R;
import com.fensalio.android.app.modelo.LocalVistoria;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.StringUtil;
import com.fensalio.android.app.util.Util;

public class DadosVeiculoActivity extends BaseLocationActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dadosveiculo);
		super.buildMenu();
		
		getSupportActionBar().setTitle("Dados da Vistoria");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		final SolicitacaoVistoria solicitacaoVistoria = VistoriaSingleton.getInstance().getSolicitacaoVistoria();

		// With no request or no name, the views stay unfilled and neither button listener is
		// attached, because both are wired only inside inicializarComponentes.
		if(solicitacaoVistoria == null || solicitacaoVistoria.getNome() == null ){
			Intent intent = new Intent(this, VistoriaPendenteActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}else{
			inicializarComponentes(solicitacaoVistoria);
		}
	}
	
	private void inicializarComponentes(SolicitacaoVistoria solicitacaoVistoria){
		((TextView) findViewById(R.id.nomeProprietarioTxt)).setText(solicitacaoVistoria.getNome());
		((TextView) findViewById(R.id.cpfCnpjText)).setText(solicitacaoVistoria.getCpfCnpj());
		((TextView) findViewById(R.id.marcaVeiculoTxt)).setText(solicitacaoVistoria.getFabricante());
		((TextView) findViewById(R.id.modeloVeiculoTxt)).setText(solicitacaoVistoria.getModelo());
		((TextView) findViewById(R.id.anoCombustivelTxt)).setText(solicitacaoVistoria.getAnoModelo());
		((TextView) findViewById(R.id.chassiTxt)).setText(solicitacaoVistoria.getNumChassi());
		((TextView) findViewById(R.id.chassiTxt)).setFilters(new InputFilter[] {new InputFilter.AllCaps(), new InputFilter.LengthFilter(20)});
		
		// The spinner shows LocalVistoria.getLocais() using the default Android item layouts. The
		// continue handler treats the SELECIONE entry as no choice.
		Spinner spinner = (Spinner) findViewById(R.id.localSpinner);
		ArrayAdapter<LocalVistoria> adapter = 
				new ArrayAdapter<LocalVistoria>(this,android.R.layout.simple_spinner_item, LocalVistoria.getLocais());
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner.setAdapter(adapter);

		findViewById(R.id.btnContinuarDadosVeiculo).setOnClickListener(obterOnClickContinuar());
		findViewById(R.id.btCancelar).setOnClickListener(obterOnClickCancelar());
	}
	
	private View.OnClickListener obterOnClickCancelar() {
		
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel has no logic of its own and reuses the activity's back handling.
				onBackPressed();
			}
		};
	}

	private View.OnClickListener obterOnClickContinuar() {
		
		return new View.OnClickListener() {

			@Override
			public void onClick(final View createOperationView) {
				 
				// The request is fetched again at click time, so the values are written into
				// whatever object the singleton holds when the button is pressed.
				final SolicitacaoVistoria solicitacaoVistoria = VistoriaSingleton.getInstance().getSolicitacaoVistoria();
				
				final String chassi = ((TextView) findViewById(R.id.chassiTxt)).getText().toString();
				final String renavam = ((TextView) findViewById(R.id.renavamTxt)).getText().toString();
				final String odometro = ((TextView) findViewById(R.id.odometroTxt)).getText().toString();
				
				// getSelectedItem returns the LocalVistoria instance from the adapter list, so the
				// cast matches the adapter's type.
				final LocalVistoria local = (LocalVistoria) ((Spinner) findViewById(R.id.localSpinner)).getSelectedItem();
				
				// Each check returns after showing its message, so at most one error dialog
				// appears per click and nothing is saved.
				if(local.equals(LocalVistoria.SELECIONE)){
					adicionarMensagem("Erro", "Favor informar o local da Vistoria.", android.R.drawable.ic_dialog_alert);
					return;
				}
				
				// Chassis and renavam are optional, and empty values skip validation. A non-empty
				// chassis is checked against the model year parsed from getAnoModelo(), so that
				// value must be plain digits. For example, "2015" gives 2015, while other text
				// makes parseInt throw NumberFormatException.
				if(!StringUtil.isEmptyString(chassi) && !Util.validarChassi(chassi, Integer.parseInt(solicitacaoVistoria.getAnoModelo()))){
					adicionarMensagem("Erro", "Chassi inválido.", android.R.drawable.ic_dialog_alert);
					return;
				}
				
				if(!StringUtil.isEmptyString(renavam) && !Util.validarRenavam(renavam)){
					adicionarMensagem("Erro", "Renavam inválido.", android.R.drawable.ic_dialog_alert);
					return;
				}
				
				// The status indicator stays visible through the delay and is hidden only after
				// the next activity has been started.
				showStatus(createOperationView.getContext());

				// A no-argument Handler posts to the current thread's looper, which is the UI
				// thread during onClick, so the runnable may touch views.
				Handler handler = new Handler(); 
				handler.postDelayed(new Runnable() { 
					public void run() { 
						//Setando os dados informados na tela no objeto singleton da vistoria
						solicitacaoVistoria.setNumChassi(chassi);
						solicitacaoVistoria.setNumPlaca(solicitacaoVistoria.getNumPlaca());
						solicitacaoVistoria.setAnoModelo(solicitacaoVistoria.getAnoModelo());
						solicitacaoVistoria.setNumChassi(chassi);
						solicitacaoVistoria.setNumRenavam(renavam);
						// The odometer is stored as raw text without parsing. The checkboxes and
						// notes are read when the runnable runs, so changes made during the 500 ms
						// delay are included.
						solicitacaoVistoria.setQuilometragem(odometro);
						solicitacaoVistoria.setPossuiGnv(((CheckBox)findViewById(R.id.kitGnvChk)).isChecked());
						solicitacaoVistoria.setPossuiAvarias(((CheckBox)findViewById(R.id.avariadoChk)).isChecked());
						solicitacaoVistoria.setChassiRemarcado(((CheckBox)findViewById(R.id.chassiRemarcadoChk)).isChecked());
						solicitacaoVistoria.setObservacao(((TextView) findViewById(R.id.observacoesTxt)).getText().toString());
						Intent intent = new Intent(DadosVeiculoActivity.this, AcessoriosActivity.class);
						// With CLEAR_TOP, an AcessoriosActivity already in the task is brought
						// forward and the activities above it are removed.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						hideStatus();

					} 
				}, 500);
			}
		};
	}
}
