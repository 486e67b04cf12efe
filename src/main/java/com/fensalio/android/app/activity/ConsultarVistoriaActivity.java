/*
 * Shows the inspection request held in VistoriaSingleton and lets the user start or resume it,
 * open a route to its address, and call or text the client. onCreate reads that shared request. If
 * the request is absent or has no name, it sends the user to VistoriaPendenteActivity. Otherwise
 * inicializarComponentes fills the labels, hides empty sections and wires the listeners. The start
 * button's label comes from preencherNomeBotao, which checks the pending-finalize flag first and
 * then the photo folder. The call and SMS handlers read the number back from the label text, so
 * they depend on the labels having been filled first.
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

import com.fensalio.android.app.R;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.DateUtil;
import com.fensalio.android.app.util.IniciaVistoriaUtil;
import com.fensalio.android.app.util.StringUtil;
import com.fensalio.android.app.util.Util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Date;

public class ConsultarVistoriaActivity extends BaseLocationActivity {

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Back always leads to the pending list. CLEAR_TOP makes Android close the activities
        // above an existing VistoriaPendenteActivity in the task instead of stacking a new copy on
        // top.
        Intent intentVistoriaPendente = new Intent(ConsultarVistoriaActivity.this, VistoriaPendenteActivity.class);
        intentVistoriaPendente.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intentVistoriaPendente, 1);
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

        setContentView(R.layout.consultar_vistoria);
        this.buildMenu();

        getSupportActionBar().setTitle("Dados da Solicitação Vistoria");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SolicitacaoVistoria solicitacaoVistoria = VistoriaSingleton.getInstance().getSolicitacaoVistoria();
        // A request without a name is handled like no request at all. In that case no label is
        // filled and no listener is set, because inicializarComponentes is skipped.
        if (solicitacaoVistoria == null || solicitacaoVistoria.getNome() == null) {
            Intent mainIntent = new Intent(ConsultarVistoriaActivity.this, VistoriaPendenteActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ConsultarVistoriaActivity.this.startActivity(mainIntent);

        } else {
            inicializarComponentes(solicitacaoVistoria);
        }
    }

    /**
     * Fills every label from the request and decides visibility section by section. Sections are
     * hidden only through GONE and are never re-shown on a later call. Listeners are attached at
     * the end, and the start listener re-reads the singleton at click time rather than using this
     * parameter.
     */
    private void inicializarComponentes(SolicitacaoVistoria solicitacaoVistoria) {

        TextView nomeCliente = (TextView) findViewById(R.id.labelNomeCliente);
        TextView email = (TextView) findViewById(R.id.labelEmailCliente);
        TextView cpfCnpj = (TextView) findViewById(R.id.labelCpfCnpjCliente);
        TextView data = (TextView) findViewById(R.id.labelDataAgendamento);
        TextView turno = (TextView) findViewById(R.id.labelTurnoAgendamento);
        TextView endereco = (TextView) findViewById(R.id.labelEnderecoCompleto);
        TextView cidade = (TextView) findViewById(R.id.labelCidadeCompleto);
        TextView distancia = (TextView) findViewById(R.id.labelDistanciaPonto);
        TextView placaChassi = (TextView) findViewById(R.id.labelPlacaVeiculo);
        TextView anoModelo = (TextView) findViewById(R.id.labelAnoVeiculo);
        TextView modelo = (TextView) findViewById(R.id.labelModelo);
        TextView telefone = (TextView) findViewById(R.id.labelTelefoneCliente);
        TextView telefone2 = (TextView) findViewById(R.id.labelTelefoneCliente2);

        Button buttonTracarRota = (Button) findViewById(R.id.buttonTracarRota);
        Button buttonComecar = (Button) findViewById(R.id.buttonComecar);

        // Preencher o nome do botão de acordo com o status da vistoria
        preencherNomeBotao(solicitacaoVistoria, buttonComecar);

        ImageView phoneImg = (ImageView) findViewById(R.id.imageButtonTelefone);
        ImageView smsImg = (ImageView) findViewById(R.id.imageButtonSms);
        ImageView phoneImg2 = (ImageView) findViewById(R.id.imageButtonTelefone2);
        ImageView smsImg2 = (ImageView) findViewById(R.id.imageButtonSms2);

        nomeCliente.setText(solicitacaoVistoria.getNome());
        email.setText(StringUtil.isEmptyString(solicitacaoVistoria.getEmail()) ? "" : solicitacaoVistoria.getEmail());
        cpfCnpj.setText(solicitacaoVistoria.getCpfCnpj());
        data.setText(DateUtil.converteDataParaString(solicitacaoVistoria.getDataAgendamento(), "dd/MM/yyyy HH:mm"));
        // The plate wins over the chassis. The chassis number is shown only when getNumPlaca()
        // returns null, so an empty plate string is still shown as an empty label.
        placaChassi.setText(solicitacaoVistoria.getNumPlaca() == null ? solicitacaoVistoria.getNumChassi() : solicitacaoVistoria.getNumPlaca());
        anoModelo.setText(solicitacaoVistoria.getAnoModelo());
        modelo.setText(solicitacaoVistoria.getModelo());

        // The email label is set again from the raw value. The contact-card check below reads
        // whatever text this leaves in the label.
        email.setText(solicitacaoVistoria.getEmail());
        telefone.setText(solicitacaoVistoria.getTelefone());
        telefone2.setText(solicitacaoVistoria.getTelefone2());

        // The shift line appears only when the value is non-null and not exactly the empty string.
        // A value made only of spaces still counts as present.
        if (solicitacaoVistoria.getTurno() != null && !solicitacaoVistoria.getTurno().equals("")) {
            turno.setVisibility(View.VISIBLE);
            turno.setText(solicitacaoVistoria.getTurno());
        } else {
            turno.setVisibility(View.GONE);
        }

        // Visibility of the address block depends only on logradouro being null. When the address
        // is shown, the city reads as municipality, a slash, then state, and the distance label is
        // always hidden.
        if (solicitacaoVistoria.getLogradouro() == null) {
            ((LinearLayout) findViewById(R.id.linearLayoutEndereco)).setVisibility(View.GONE);
        } else {
            ((LinearLayout) findViewById(R.id.linearLayoutEndereco)).setVisibility(View.VISIBLE);
            endereco.setText(solicitacaoVistoria.gerarStringEndereco());
            cidade.setText(solicitacaoVistoria.getMunicipio() + "/" + solicitacaoVistoria.getUf());
            distancia.setVisibility(View.GONE);
        }

        // Validar se o Card de Contatos deve aparecer
        if ((email != null && !StringUtil.isEmptyString(email.getText().toString()))
                || (telefone != null && !StringUtil.isEmptyString(telefone.getText().toString()))) {
        } else {
            ((LinearLayout) findViewById(R.id.linearLayoutContato)).setVisibility(View.GONE);
        }

        // The first branch is empty on purpose: when a second number exists, nothing changes. When
        // its text is empty, the number, its call and SMS icons and the separator row are all
        // hidden together.
        if (telefone2 != null && !StringUtil.isEmptyString(telefone2.getText().toString())) {
        } else {
            telefone2.setVisibility(View.GONE);
            phoneImg2 = (ImageView) findViewById(R.id.imageButtonTelefone2);
            phoneImg2.setVisibility(View.GONE);
            smsImg2 = (ImageView) findViewById(R.id.imageButtonSms2);
            smsImg2.setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.linearLinha)).setVisibility(View.GONE);
        }
        // The observation title and text are shown or hidden as a pair, based on
        // StringUtil.isEmptyString of the raw value.
        if (!StringUtil.isEmptyString(solicitacaoVistoria.getObservacao())) {
            findViewById(R.id.labelObs).setVisibility(View.VISIBLE);
            findViewById(R.id.labelTextObs).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.labelTextObs)).setText(solicitacaoVistoria.getObservacao());
        } else {
            findViewById(R.id.labelObs).setVisibility(View.GONE);
            findViewById(R.id.labelTextObs).setVisibility(View.GONE);
        }

	      /* listeners */
        buttonComecar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new IniciaVistoriaUtil();
                SolicitacaoVistoria solicitacaoVistoria = VistoriaSingleton.getInstance().getSolicitacaoVistoria();

                // The && short-circuits, so the clock check runs only after the GPS check passes.
                // The start date is stamped and saved only on the first start. A resumed
                // inspection therefore keeps its original start time.
                if (verificarGPSAtivado() && verificarHorarioAparelhoValido()) {
                    if (solicitacaoVistoria.getDataInicioVistoria() == null) {
                        solicitacaoVistoria.setDataInicioVistoria(new Date());
                        DAOService.getInstance().salvarSolicitacaoVistoria(solicitacaoVistoria);
                    }
                    IniciaVistoriaUtil.inicializarVistoria(solicitacaoVistoria, ConsultarVistoriaActivity.this);
                }
            }
        });

        buttonTracarRota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The route string is appended to the maps query as is, with no URL encoding.
                // ACTION_VIEW lets the system choose which installed app handles the link.
                String enderecoRota = VistoriaSingleton.getInstance().getSolicitacaoVistoria().gerarStringEnderecoRota();
                String uri = "http://maps.google.com/maps?q=" + enderecoRota;
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                intent.setData(Uri.parse(uri));
                startActivity(intent);
            }
        });

        phoneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the label id is passed. The number is read from that label's text when the
                // click happens.
                chamarModuloTelefone(R.id.labelTelefoneCliente);
            }
        });

        phoneImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chamarModuloTelefone(R.id.labelTelefoneCliente2);
            }
        });

        smsImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chamarModuloSms(R.id.labelTelefoneCliente);
            }
        });

        smsImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chamarModuloSms(R.id.labelTelefoneCliente2);
            }
        });

    }

    /**
     * Preenche o nome do botão para Começar ou Continuar de acordo com o
     * Status da Vistoria.
     *
     * @param solicitacaoVistoria
     * @param buttonComecar
     */
    private void preencherNomeBotao(SolicitacaoVistoria solicitacaoVistoria, Button buttonComecar) {
        // The photo folder path is built from the app-side request id. It is used only to choose
        // between "Começar" and "Continuar".
        String albumFotografico = Util.getPathArquivos(solicitacaoVistoria.getIdSolicitacaoVistoriaApp().toString());
        File dirAlbumFotografico = new File(albumFotografico);


        // "Começar" is the default label. The pending-finalize check runs first, so "Verificar e
        // Finalizar" wins even when photos already exist.
        buttonComecar.setText("Começar");
        // Quando a vistoria ja esta pendente finalizar
        if (solicitacaoVistoria != null && solicitacaoVistoria.getPendenteFinalizar() != null && solicitacaoVistoria.getPendenteFinalizar()) {
            buttonComecar.setText("Verificar e Finalizar");

        } else
            // Quando ja comecou a vistoria
            if (solicitacaoVistoria != null && dirAlbumFotografico.exists() && dirAlbumFotografico.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith("jpg") || name.endsWith("png");
                }
            }).length > 0) {
                buttonComecar.setText("Continuar");
            }

    }

    /**
     * Metodo responsavel por abrir o modulo de SMS com uma mensagem para o cliente
     *
     * @param vId
     */
    public void chamarModuloSms(int vId) {

        try {
            // Opens the messaging app through ACTION_SENDTO with an smsto: URI, prefilled with a
            // greeting that uses the name shown on screen. Any exception, such as no app able to
            // take the intent, is reported through enviarExcecao with an error title and message.
            TextView telefone = (TextView) findViewById(vId);
            TextView labelNomeCliente = (TextView) findViewById(R.id.labelNomeCliente);
            Uri smsUri = Uri.parse("smsto:" + telefone.getText().toString());
            Intent it = new Intent(Intent.ACTION_SENDTO, smsUri);
            String nomeCliente = labelNomeCliente.getText().toString();

            it.putExtra("sms_body",
                    "Olá " + nomeCliente + ", gostaria de agendar com você a vistoria do seu veículo. Quando puder me retorne.");
            startActivity(it);
        } catch (Exception e) {
            enviarExcecao(e, "Ops :)", "Falha ao abrir o módulo de " + "SMS.");
        }
    }

    /**
     * Metodo responsável por chamar o teclado numerico para efetuar ligacoes
     *
     * @param vId
     */
    public void chamarModuloTelefone(int vId) {

        try {
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call, so no call permission is needed. A failure is reported like the SMS one.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            TextView nrTelefone = (TextView) findViewById(vId);

            intent.setData(Uri.parse("tel:" + nrTelefone.getText().toString()));
            startActivity(intent);
        } catch (Exception e) {
            enviarExcecao(e, "Ops :)", "Falha ao abrir o módulo de " + "Chamada.");
        }
    }

}
