/*
 * Shows the customer, schedule, address, vehicle and contact data of the request held in
 * VistoriaSingleton. From here the inspector can start the inspection, route to the address, or
 * call or text the customer. A request flagged pendenteFinalizar skips this screen and goes
 * straight to IniciaVistoriaUtil. Otherwise the views are filled, and any exception while filling
 * them sends the user back to the code-entry screen. The start button's label depends on the
 * request's state and on the photos already saved in its folder.
 */
package com.fensalio.android.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fensalio.android.app.R;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.DateUtil;
import com.fensalio.android.app.util.IniciaVistoriaUtil;
import com.fensalio.android.app.util.StringUtil;
import com.fensalio.android.app.util.Util;

import java.io.File;
import java.io.FilenameFilter;

public class VistoriaPorCodigoDetalhesActivity extends BaseLocationActivity {

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back returns to the code-entry screen with CLEAR_TOP rather than to whatever started
		// this one.
		Intent intent = new Intent(VistoriaPorCodigoDetalhesActivity.this, VistoriaPorCodigoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 1);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vistoria_codigo_detalhes);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Without an action bar the method stops here, so no data is loaded and no listeners are
        // set.
        if (getSupportActionBar() == null)
            return;
        getSupportActionBar().setTitle("Dados da Solicitação Vistoria");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SolicitacaoVistoria vistoriaPendente = VistoriaSingleton.getInstance().getSolicitacaoVistoria();
		// getPendenteFinalizar yields a Boolean, so it is null-checked before unboxing, and only
		// an explicit true redirects.
		if (vistoriaPendente != null
				&& vistoriaPendente.getPendenteFinalizar() != null
				&& vistoriaPendente.getPendenteFinalizar()) {
			IniciaVistoriaUtil.inicializarVistoria(vistoriaPendente, VistoriaPorCodigoDetalhesActivity.this);
		} else {
            // A null request also reaches inicializarComponentes. preencherNomeBotao skips it,
            // then vistoria.getNome throws NullPointerException, and this catch turns that into a
            // return to the code screen.
            try {
                inicializarComponentes(vistoriaPendente);
            } catch (Exception e) {
                Intent intent = new Intent(VistoriaPorCodigoDetalhesActivity.this, VistoriaPorCodigoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

        }
	}

	private void inicializarComponentes(SolicitacaoVistoria vistoria) {
		TextView nomeCliente = (TextView) findViewById(R.id.labelNomeCliente);
		TextView emailCliente = (TextView) findViewById(R.id.labelEmailCliente);
		TextView cpfCnpjCliente = (TextView) findViewById(R.id.labelCpfCnpjCliente);
		TextView dataAgendamento = (TextView) findViewById(R.id.labelDataAgendamento);
        TextView turnoAgendamento = (TextView) findViewById(R.id.labelTurnoAgendamento);
		TextView enderecoCompleto = (TextView) findViewById(R.id.labelEnderecoCompleto);
		TextView cidadeCompleto = (TextView) findViewById(R.id.labelCidadeCompleto);
		TextView distanciaPonto = (TextView) findViewById(R.id.labelDistanciaPonto);
		TextView placaVeiculo = (TextView) findViewById(R.id.labelPlacaVeiculo);
		TextView anoVeiculo = (TextView) findViewById(R.id.labelAnoVeiculo);
		TextView modelo = (TextView) findViewById(R.id.labelModelo);
		TextView telefoneCliente = (TextView) findViewById(R.id.labelTelefoneCliente);
		TextView telefoneCliente2 = (TextView) findViewById(R.id.labelTelefoneCliente2);
		Button tracarRota = (Button) findViewById(R.id.buttonTracarRota);
		Button comecar = (Button) findViewById(R.id.buttonComecar);
        // Sets the label before any field is filled. When the request has no app id, the layout's
        // own text stays.
        preencherNomeBotao(vistoria, comecar);
		ImageView telefone = (ImageView) findViewById(R.id.imageButtonTelefone);
		ImageView sms = (ImageView) findViewById(R.id.imageButtonSms);
		ImageView telefone2 = (ImageView) findViewById(R.id.imageButtonTelefone2);
		ImageView sms2 = (ImageView) findViewById(R.id.imageButtonSms2);

		nomeCliente.setText(vistoria.getNome());
        emailCliente.setText(StringUtil.isEmptyString(vistoria.getEmail()) ? "" : vistoria.getEmail());
	    cpfCnpjCliente.setText(vistoria.getCpfCnpj());
        dataAgendamento.setText(DateUtil.converteDataParaString(vistoria
				.getDataAgendamento()));
		placaVeiculo
				.setText(vistoria.getNumPlaca() == null ? vistoria.getNumChassi()
						: vistoria.getNumPlaca());
		anoVeiculo.setText(vistoria.getAnoModelo());
		modelo.setText(vistoria.getModelo());

		emailCliente.setText(vistoria.getEmail());
		telefoneCliente
				.setText(vistoria.getTelefone());
		telefoneCliente2.setText(vistoria.getTelefone2());

        // With an observation, only its text view is made visible. Without one, the whole
        // linearLinhaObs row is hidden.
        if (!StringUtil.isEmptyString(vistoria.getObservacao())) {
            findViewById(R.id.labelTextObsCodigo).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.labelTextObsCodigo)).setText(vistoria.getObservacao());
        } else {
            findViewById(R.id.linearLinhaObs).setVisibility(View.GONE);
        }

        // The shift is shown only when it is non-null and not the empty string.
        if (vistoria.getTurno() != null && !vistoria.getTurno().equals("")) {
            turnoAgendamento.setVisibility(View.VISIBLE);
            turnoAgendamento.setText(vistoria.getTurno());
        } else {
            turnoAgendamento.setVisibility(View.GONE);
        }


        // A null street hides the whole address block. Otherwise the city line is built as
        // municipio/uf, so Campinas and SP give Campinas/SP, and the distance label is hidden in
        // every case.
        if (vistoria.getLogradouro() == null) {
			LinearLayout linearLayoutEndereco = (LinearLayout) findViewById(R.id.linearLayoutEndereco);
			linearLayoutEndereco.setVisibility(View.GONE);
		} else {
			LinearLayout linearLayoutEndereco = (LinearLayout) findViewById(R.id.linearLayoutEndereco);
            linearLayoutEndereco.setVisibility(View.VISIBLE);
			enderecoCompleto.setText(vistoria.gerarStringEndereco());
			cidadeCompleto.setText(vistoria.getMunicipio() + "/"
					+ vistoria.getUf());
			distanciaPonto.setVisibility(View.GONE);
		}

		// Decided from the text already set on the labels. The contact block disappears only when
		// both the email and the first phone are empty.
		if ((emailCliente == null || StringUtil.isEmptyString(emailCliente.getText().toString()))
				&& (telefoneCliente == null || StringUtil.isEmptyString(telefoneCliente.getText().toString()))) {
            LinearLayout linearLayoutContatos = (LinearLayout) findViewById(R.id.linearLayoutContato);
            linearLayoutContatos.setVisibility(View.GONE);
		}

		// An empty second phone hides its label, both of its icons and its separator line. The
		// icons are looked up again, but they are the same views found earlier.
		if(telefoneCliente2 == null || StringUtil.isEmptyString(telefoneCliente2.getText().toString())) {
			telefoneCliente2.setVisibility(View.GONE);
			telefone2 = (ImageView) findViewById(R.id.imageButtonTelefone2);
			telefone2.setVisibility(View.GONE);

			sms2 = (ImageView) findViewById(R.id.imageButtonSms2);
			sms2.setVisibility(View.GONE);
            LinearLayout linearLayoutLinha = (LinearLayout) findViewById(R.id.linearLinha);
            linearLayoutLinha.setVisibility(View.GONE);
		}

		// No extras are added, so the request stays only in VistoriaSingleton.
		comecar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(VistoriaPorCodigoDetalhesActivity.this, AcessoriosActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                VistoriaPorCodigoDetalhesActivity.this
                        .startActivity(intent);
			}
		});

		tracarRota.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The route text is read from the singleton at click time, not from the vistoria
				// parameter, and appended to a maps search URL opened with ACTION_VIEW.
				final String mapSearchString = "http://maps.google.com/maps?q="
						+ VistoriaSingleton.getInstance()
								.getSolicitacaoVistoria()
								.gerarStringEnderecoRota();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(mapSearchString));
				// setFlags replaces the flags rather than adding to them, so only
				// FLAG_ACTIVITY_PREVIOUS_IS_TOP is in effect after these two calls.
				intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
				intent.setData(Uri.parse(mapSearchString));
				VistoriaPorCodigoDetalhesActivity.this.startActivity(intent);
			}
		});

		// Each icon passes the id of its own label, so one method serves both phone numbers and
		// reads the number at click time.
		telefone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chamarModuloTelefone(R.id.labelTelefoneCliente);
			}
		});

		telefone2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chamarModuloTelefone(R.id.labelTelefoneCliente2);
			}
		});

		sms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chamarModuloSms(R.id.labelTelefoneCliente);
			}
		});

        sms2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chamarModuloSms(R.id.labelTelefoneCliente2);
            }
        });

	}

    /**
     * Labels in priority order: Verificar e Finalizar when pendenteFinalizar is true, Continuar
     * when the request's folder exists and holds a name ending in jpg or png, and Começar
     * otherwise.
     */
    private void preencherNomeBotao(SolicitacaoVistoria vistoria, Button comecar) {
        if(vistoria != null && vistoria.getIdSolicitacaoVistoriaApp() != null ) {
            String pathArquivos = Util.getPathArquivos(vistoria.getIdSolicitacaoVistoriaApp().toString());
            final File dirFoto = new File(pathArquivos);

            comecar.setText("Começar");
            if (vistoria != null
                    && vistoria.getPendenteFinalizar() != null
                    && vistoria.getPendenteFinalizar()) {
                comecar.setText("Verificar e Finalizar");
            } else if(vistoria != null && dirFoto.exists() && dirFoto.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File file, String name) {
                    // The suffix test has no dot and is case-sensitive. foto.jpg and fotojpg both
                    // match, but FOTO.JPG does not.
                    return name.endsWith("jpg") || name.endsWith("png");
                }
            }).length > 0) {
                comecar.setText("Continuar");
            }
        }
    }


    /**
     * Opens a messaging app addressed to the number in the given label, with a greeting to the
     * name shown on screen as the body. Any failure, such as no app handling smsto, goes to
     * enviarExcecao instead of crashing.
     */
    public void chamarModuloSms(int idCampoTelefone) {
		try {
			TextView telefoneCliente = (TextView) findViewById(idCampoTelefone);
			TextView labelNomeCliente = (TextView) findViewById(R.id.labelNomeCliente);

			Uri uri = Uri.parse("smsto:"+telefoneCliente.getText().toString());
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", "Olá " + labelNomeCliente.getText().toString() + ", gostaria de agendar com você a vistoria do seu veículo. Quando puder me retorne.");

			startActivity(it);
		} catch (Exception e) {
			enviarExcecao(e, "Ops :)",
					"Falha ao abrir o módulo de SMS.");
		}
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in. The user still places the call,
	 * so the CALL_PHONE permission is not needed.
	 */
	public void chamarModuloTelefone(int idCampoTelefone) {
		try {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			TextView telefoneCliente = (TextView) findViewById(idCampoTelefone);

			intent.setData(Uri.parse("tel:"
					+ telefoneCliente.getText().toString()));
			startActivity(intent);
		} catch (Exception e) {
			enviarExcecao(e, "Ops :)",
					"Falha ao abrir o módulo de Chamada.");
		}
	}
}
