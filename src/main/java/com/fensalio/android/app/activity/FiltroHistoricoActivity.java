/*
 * Lets the user pick history filters (sort by plate, date or name, an inspection status, a range
 * of 0 to 60 days, and a contratante) and saves them to the shared FiltroSingleton only when the
 * confirm action runs. onCreate first restores the screen from the singleton's Vh and Vp values,
 * so reopening shows the last confirmed filters. Each tap then updates both the highlighted circle
 * and the matching field of this activity. The contratante list is fetched from DAOService each
 * time the choice button is tapped, with an extra first entry meaning all. The clear action calls
 * the singleton's init, and a plain back reopens VistoriaHistoricoActivity without saving
 * anything.
 */
package com.fensalio.android.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fensalio.android.app.R;
import com.fensalio.android.app.modelo.Usuario;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.service.rest.ContratanteVistoria;
import com.fensalio.android.app.service.rest.ResultadoContratanteVistoria;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.service.vo.FiltroSingleton;

import java.util.ArrayList;
import java.util.List;

public class FiltroHistoricoActivity extends BaseActivity {

	/**
	 * Property string of the chosen FiltroSingleton.TipoOrdenacaoVP, set by the three
	 * definirOrdenacaoPor methods and saved as VhOrdenacao on confirm.
	 */
	private String vpOrdenacao = null;
	/**
	 * Day range from the seek bar (0 to 60); inside this class only the seek bar listener sets it,
	 * so it stays null until the bar's progress changes.
	 */
	private Integer diasFiltro;
	/**
	 * Status saved on confirm: FINALIZADO or AGUARDANDO_ENVIO_ARQUIVOS from the two buttons, or
	 * the string restored from the singleton; null if neither happened.
	 */
	private String tipoFiltro;
	private String ordenarPor;
	/**
	 * Id of the chosen contratante, where null means all; it is cleared together with
	 * contratanteSelecionado before each new choice in the dialog.
	 */
	private Integer codigoContratante;
	private ContratanteVistoria contratanteSelecionado;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the animation set in onPause, so the screen slides in from the left and
		// leaves toward the left.
		overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
		setContentView(R.layout.filtro_historico);
		super.buildMenu();

		getSupportActionBar().setTitle("Filtros");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The three sort buttons act as a radio group: each definirOrdenacaoPor method marks one
		// circle selected and the other two not selected.
		ImageView btnPlaca = (ImageView) findViewById(R.id.btnPlaca);
		ImageView btnData = (ImageView) findViewById(R.id.btnData);
		ImageView btnNome = (ImageView) findViewById(R.id.btnNome);

		btnPlaca.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				definirOrdenacaoPorPlaca();
			}
		});

		btnData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				definirOrdenacaoPorData();
			}
		});

		btnNome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				definirOrdenacaoPorNome();
			}
		});

		ImageView btnFinalizado = (ImageView) findViewById(R.id.btnFinalizado);
		ImageView btnPendentes = (ImageView) findViewById(R.id.btnPendentes);

		btnFinalizado.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finalizado and Pendentes also act as a pair, and the same highlight is rebuilt
				// from the stored status at the end of onCreate.
				LinearLayout ln = (LinearLayout) findViewById(R.id.linearFinalizado);
				ln.setBackground(getResources().getDrawable(R.drawable.btn_circle_selected));
				LinearLayout ln1 = (LinearLayout) findViewById(R.id.linearPendente);
				ln1.setBackground(getResources().getDrawable(R.drawable.btn_circle_not_selected));
				tipoFiltro="FINALIZADO";
			}
		});
		btnPendentes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout ln = (LinearLayout) findViewById(R.id.linearFinalizado);
				ln.setBackground(getResources().getDrawable(R.drawable.btn_circle_not_selected));
				LinearLayout ln1 = (LinearLayout) findViewById(R.id.linearPendente);
				ln1.setBackground(getResources().getDrawable(R.drawable.btn_circle_selected));
				tipoFiltro="AGUARDANDO_ENVIO_ARQUIVOS";
			}
		});


		SeekBar seekDias = (SeekBar)findViewById(R.id.seekBarDias);
		// Progress runs from 0 to 60, so the setProgress call further down clamps a larger stored
		// value to 60.
		seekDias.setMax(60);

		seekDias.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seek) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seek) {

			}

			@Override
			public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
				// Runs for user drags and for the later setProgress call when that changes the
				// value. For example, a stored 30 shows "Filtrar por Últimos: 30 Dias" and sets
				// diasFiltro to 30.
				TextView txt = (TextView)findViewById(R.id.textView6);
				txt.setText("Filtrar por Últimos: " + progress +" Dias");
				diasFiltro=progress;
			}
		});

		// Restores the sort order and contratante from the singleton and returns the label view
		// that the dialog listener below writes to.
		TextView txtContratante = inicializarFiltrosJaSelecionados();

		Button btnEscolherContratante = (Button)findViewById(R.id.escolher_contratante);
		btnEscolherContratante.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Filled only when the status code is SUCESSO. An exception from the lookup
				// (including a missing user) is passed to enviarExcecao, leaving the list empty,
				// so the dialog then offers only the all entry.
				final List<ContratanteVistoria> resultContratante = new ArrayList<ContratanteVistoria>();
				try {
					final Usuario usuario = getUsuarioLogado();
					final ResultadoContratanteVistoria resultContratantes = DAOService.getInstance().obterDadosContratanteVistoria(usuario.getLogin());

					if(resultContratantes.getStatus().getCodigoRetorno().equals(TipoStatus.SUCESSO.getCodigo()))
					{
						resultContratante.addAll(resultContratantes.getDadosContratantesVistoria());
					}

				}
				catch (Exception e) {
					enviarExcecao(e);
				}

				final List<String> nomesContratantes = new ArrayList<String>();
				// Index 0 is always the all label, which shifts each contratante one place
				// relative to resultContratante.
				nomesContratantes.add(FiltroSingleton.LABEL_TODOS);
				for(ContratanteVistoria c:resultContratante){
					nomesContratantes.add(c.getNomeContratante());
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(FiltroHistoricoActivity.this);
				builder.setTitle(FiltroSingleton.LABEL_ESCOLHA_CONTRATANTE);
				builder.setItems(nomesContratantes.toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int item) {

						// Here the label gets the LABEL_CONTRATANTE prefix, while the restore
						// paths show the bare name or LABEL_TODOS.
						String label = FiltroSingleton.LABEL_CONTRATANTE + nomesContratantes.get(item);
						txtContratante.setText(label);
						codigoContratante = null;
						contratanteSelecionado = null;

						// the first item is "todos", so contratantes are shifted by one
						if (!nomesContratantes.get(item).equals(FiltroSingleton.LABEL_TODOS)) {
							contratanteSelecionado = resultContratante.get(item-1);
							codigoContratante = resultContratante.get(item-1).getIdContratanteVistoria();
						}
					}

				});
				builder.show();
			}
		});


		// A null stored day count leaves the bar at 0 and diasFiltro untouched.
		if(FiltroSingleton.getInstance().getVhQtdeDias() != null){
			seekDias.setProgress(FiltroSingleton.getInstance().getVhQtdeDias());
		}

		// Nothing confirmed yet shows DATA; any other stored value than DATA or NOME falls back to
		// sorting by plate.
		if (FiltroSingleton.getInstance().getVhOrdenacao() == null || FiltroSingleton.getInstance().getVhOrdenacao().equals(FiltroSingleton.TipoOrdenacaoVP.DATA.getPropriedade())) {
			definirOrdenacaoPorData();
		} else if (FiltroSingleton.getInstance().getVhOrdenacao().equals(FiltroSingleton.TipoOrdenacaoVP.NOME.getPropriedade())) {
			definirOrdenacaoPorNome();
		} else {
			definirOrdenacaoPorPlaca();
		}

		if(FiltroSingleton.getInstance().getVpContratanteVistoria() == null){
			txtContratante.setText(FiltroSingleton.LABEL_TODOS);
		}else{
			txtContratante.setText(FiltroSingleton.getInstance().getVpContratanteVistoria().getNomeContratante());
		}

		// The stored status is copied into tipoFiltro, so confirming without a tap keeps it.
		// AGUARDANDO_ENVIO_ARQUIVOS in any letter case highlights Pendentes, any other value
		// highlights Finalizado, and null leaves both circles as the layout draws them.
		if(FiltroSingleton.getInstance().getVhSituacaoVistoria()!=null){
			tipoFiltro = FiltroSingleton.getInstance().getVhSituacaoVistoria();
			if(FiltroSingleton.getInstance().getVhSituacaoVistoria().equalsIgnoreCase("AGUARDANDO_ENVIO_ARQUIVOS")){
				LinearLayout ln = (LinearLayout) findViewById(R.id.linearFinalizado);
				ln.setBackground(getResources().getDrawable(R.drawable.btn_circle_not_selected));
				LinearLayout ln1 = (LinearLayout) findViewById(R.id.linearPendente);
				ln1.setBackground(getResources().getDrawable(R.drawable.btn_circle_selected));
			}else{
				LinearLayout ln = (LinearLayout) findViewById(R.id.linearFinalizado);
				ln.setBackground(getResources().getDrawable(R.drawable.btn_circle_selected));
				LinearLayout ln1 = (LinearLayout) findViewById(R.id.linearPendente);
				ln1.setBackground(getResources().getDrawable(R.drawable.btn_circle_not_selected));
			}
		}
	}

	private void verificarValoresFiltro(){
	}

	/**
	 * Each definirOrdenacaoPor method looks the buttons up again and changes only the highlight
	 * and vpOrdenacao; nothing reaches the singleton until confirm.
	 */
	private void definirOrdenacaoPorPlaca() {
		ImageView btnPlaca = (ImageView) findViewById(R.id.btnPlaca);
		ImageView btnData = (ImageView) findViewById(R.id.btnData);
		ImageView btnNome = (ImageView) findViewById(R.id.btnNome);

		btnPlaca.setBackground(getResources().getDrawable(R.drawable.btn_circle_selected));
		btnData.setBackground(getResources().getDrawable(R.drawable.btn_circle_not_selected));
		btnNome.setBackground(getResources().getDrawable(R.drawable.btn_circle_not_selected));
		vpOrdenacao = FiltroSingleton.TipoOrdenacaoVP.PLACA.getPropriedade();
	}

	private void definirOrdenacaoPorNome() {
		ImageView btnPlaca = (ImageView) findViewById(R.id.btnPlaca);
		ImageView btnData = (ImageView) findViewById(R.id.btnData);
		ImageView btnNome = (ImageView) findViewById(R.id.btnNome);

		btnPlaca.setBackground(getResources().getDrawable(R.drawable.btn_circle_not_selected));
		btnData.setBackground(getResources().getDrawable(R.drawable.btn_circle_not_selected));
		btnNome.setBackground(getResources().getDrawable(R.drawable.btn_circle_selected));
		vpOrdenacao = FiltroSingleton.TipoOrdenacaoVP.NOME.getPropriedade();
	}

	private void definirOrdenacaoPorData() {
		ImageView btnPlaca = (ImageView) findViewById(R.id.btnPlaca);
		ImageView btnData = (ImageView) findViewById(R.id.btnData);
		ImageView btnNome = (ImageView) findViewById(R.id.btnNome);

		btnPlaca.setBackground(getResources().getDrawable(R.drawable.btn_circle_not_selected));
		btnData.setBackground(getResources().getDrawable(R.drawable.btn_circle_selected));
		btnNome.setBackground(getResources().getDrawable(R.drawable.btn_circle_not_selected));
		vpOrdenacao = FiltroSingleton.TipoOrdenacaoVP.DATA.getPropriedade();
	}

	/**
	 * Maps the stored order the same way as onCreate. It seeds contratanteSelecionado and
	 * codigoContratante from the stored Vp contratante, so confirming without a new choice keeps
	 * that contratante.
	 */
	private TextView inicializarFiltrosJaSelecionados() {
		if (FiltroSingleton.getInstance().getVhOrdenacao() == null || FiltroSingleton.getInstance().getVhOrdenacao().equals(FiltroSingleton.TipoOrdenacaoVP.DATA.getPropriedade())) {
			definirOrdenacaoPorData();
		} else if (FiltroSingleton.getInstance().getVhOrdenacao().equals(FiltroSingleton.TipoOrdenacaoVP.NOME.getPropriedade())) {
			definirOrdenacaoPorNome();
		} else {
			definirOrdenacaoPorPlaca();
		}

		contratanteSelecionado = FiltroSingleton.getInstance().getVpContratanteVistoria();
		if (contratanteSelecionado != null) {
			codigoContratante = contratanteSelecionado.getIdContratanteVistoria();
		}

		TextView txtContratante = (TextView)findViewById(R.id.txtContratanteSelecionado);
		if(FiltroSingleton.getInstance().getVpContratanteVistoria() == null){
			txtContratante.setText(FiltroSingleton.LABEL_TODOS);
		}else{
			txtContratante.setText(FiltroSingleton.getInstance().getVpContratanteVistoria().getNomeContratante());
		}

		return txtContratante;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_filtro_vistoria, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both actions leave through super.onBackPressed, which bypasses this class's override, so
		// neither starts VistoriaHistoricoActivity here. Only confirm saves the screen's values.
		if (item.getItemId() == R.id.action_limpar_filtros) {
			FiltroSingleton.getInstance().init();
			super.onBackPressed();
			return true;
		}else if (item.getItemId() == R.id.action_confirmar_filtro) {
			setVariaveisFiltroSingleton();
			super.onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// Exit animation, the counterpart of the one set in onCreate.
		overridePendingTransition(R.anim.hold, R.anim.push_out_to_left);
		super.onPause();
	}

	public Integer getDiasFiltro() {
		return diasFiltro;
	}

	public void setDiasFiltro(Integer diasFiltro) {
		this.diasFiltro = diasFiltro;
	}

	public String getTipoFiltro() {
		return tipoFiltro;
	}

	public void setTipoFiltro(String tipoFiltro) {
		this.tipoFiltro = tipoFiltro;
	}

	public String getOrdenarPor() {
		return ordenarPor;
	}

	public void setOrdenarPor(String ordenarPor) {
		this.ordenarPor = ordenarPor;
	}

	public Integer getCodigoContratante() {
		return codigoContratante;
	}

	public void setCodigoContratante(Integer codigoContratante) {
		this.codigoContratante = codigoContratante;
	}

	/**
	 * Runs only from the confirm action. The values are written to the Vh fields of the singleton,
	 * and the chosen contratante also to its Vp field.
	 */
	private void setVariaveisFiltroSingleton(){
		FiltroSingleton.getInstance().setVpContratanteVistoria(contratanteSelecionado);
		// getDiasFiltro is null here when the seek bar never changed, and that null is stored as
		// it is.
		FiltroSingleton.getInstance().setVhQtdeDias(getDiasFiltro());
		FiltroSingleton.getInstance().setVhOrdenacao(vpOrdenacao);
		FiltroSingleton.getInstance().setVhCodigoContratante(codigoContratante);
		FiltroSingleton.getInstance().setVhSituacaoVistoria(getTipoFiltro());
	}

	@Override
	public void onBackPressed() {
		// A plain back saves nothing. After the superclass handling, it starts
		// VistoriaHistoricoActivity with FLAG_ACTIVITY_CLEAR_TOP and request code 1; the flag
		// brings an existing instance forward and closes the activities above it.
		super.onBackPressed();
		Intent intent = new Intent(this, VistoriaHistoricoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 1);
	}
	
}
