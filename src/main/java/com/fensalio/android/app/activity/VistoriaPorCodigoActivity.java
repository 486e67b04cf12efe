/*
 * Lets the inspector start a vehicle inspection from a code, either typed and confirmed by button
 * or keyboard Done, or passed in through the codigoAvulso extra. Every resume asks DAOService for
 * the last inspection left pending and offers to continue it in a dialog, which stores it in
 * VistoriaSingleton before handing off to IniciaVistoriaUtil. executarAposTaskVistoriaCodigo takes
 * a server result for a code, saves the returned request, loads it into the singleton and opens
 * the details screen. The other buttons open the history, redo and support screens, each with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.fensalio.android.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensalio.android.app.R;
import com.fensalio.android.app.custom.FloatingActionButton;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.service.rest.ResultadoObterVistoriaCodigo;
import com.fensalio.android.app.service.rest.ResultadoObterVistoriaCodigoPendente;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.IniciaVistoriaUtil;
import com.fensalio.android.app.util.Util;

import java.util.Date;

public class VistoriaPorCodigoActivity extends BaseLocationActivity {

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // After the default handling finishes this activity, the home screen is started with
        // CLEAR_TOP, so an existing instance in the task is brought forward and everything above
        // it is cleared.
        super.onBackPressed();
        Intent intent = new Intent(VistoriaPorCodigoActivity.this, InicioActivity.class);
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
        // Runs on every resume, not only after creation, so returning from any screen checks again
        // for a pending inspection.
        afterCreated();
    }

    /**
     * Intent extra holding a code that is filled in and confirmed automatically when the screen
     * opens.
     */
    private static final String CODIGO_AVULSO_EXTRA = "codigoAvulso";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vistoria_codigo);

        EditText edtCodigoVistoria = (EditText) findViewById(R.id.edtCodigoVistoria);

        Button btnConfirmarCodigo = (Button) findViewById(R.id.btnConfirmarCodigoVistoria);
        btnConfirmarCodigo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmarCodigoInformado();
            }
        });

        // Only the IME Done action is consumed: the keyboard is hidden, then the code is
        // confirmed. Other actions return false, so the default editor handling still runs.
        edtCodigoVistoria.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    confirmarCodigoInformado();
                    return true;
                }
                return false;
            }
        });

        final ImageView btnVistoriasRealizadas = (ImageView) findViewById(R.id.btnVistoriasRealizadas);
        btnVistoriasRealizadas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirTelaVistoriasRealizadas();
            }
        });

        final ImageView btnVistoriasRefazer = (ImageView) findViewById(R.id.btnVistoriasRefazer);
        btnVistoriasRefazer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirTelaVistoriasRefazer();
            }
        });

        FloatingActionButton btnEnviarSuporte = (FloatingActionButton) findViewById(R.id.flEnviarDadosSuporte);
        btnEnviarSuporte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VistoriaPorCodigoActivity.this, EnviarBackupSuporteActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 1);
            }
        });

        // With the codigoAvulso extra, the code is written into the same field and confirmed at
        // once, just as if the button had been tapped.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(CODIGO_AVULSO_EXTRA)) {
                final String chaveAcessoNavegacao = (String) extras.get(
                        CODIGO_AVULSO_EXTRA);
                EditText edtChave = (EditText) findViewById(R.id.edtCodigoVistoria);
                edtChave.setText(chaveAcessoNavegacao);
                confirmarCodigoInformado();
            }
        }
    }

    private void abrirTelaVistoriasRefazer() {
        Intent intent = new Intent(VistoriaPorCodigoActivity.this,
            VistoriaRefazerPorCodigoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 1);
    }

    /**
     * Lets afterCreated tell whether its dialog is still on screen. It is never reset to null,
     * only replaced by a new dialog.
     */
    private AlertDialog dialogPendente;

    private void afterCreated() {
        // A resume while the dialog is open would otherwise stack a second copy on top of it.
        if (dialogPendente != null && dialogPendente.isShowing()) {
            return;
        }
        final ResultadoObterVistoriaCodigoPendente result = DAOService.getInstance()
            .getUltimaVistoriaCodigoPendenteFinalizar();
        if (result.getSolicitacaoVistoria() != null) {
            // The plate labels the vehicle, and the chassis number is used when the plate is null.
            String identificacao = result.getSolicitacaoVistoria().getNumPlaca() != null ? result.getSolicitacaoVistoria().getNumPlaca() : result.getSolicitacaoVistoria().getNumChassi();
            android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so back or an outside tap cannot dismiss it. Cancelar only closes
            // it, and Ok continues the inspection.
            builder.setTitle("Vistoria pendente veículo: " + identificacao)
                .setMessage("Deseja continuar a Vistoria?")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setCancelable(false)
                .setNegativeButton("Cancelar",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    })
                .setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // The request is put into the singleton before inicializarVistoria
                            // runs, and the details screen reads it from there.
                            VistoriaSingleton.getInstance().setSolicitacaoVistoria(result.getSolicitacaoVistoria());
                            IniciaVistoriaUtil.inicializarVistoria(result.getSolicitacaoVistoria(), VistoriaPorCodigoActivity.this);

                        }
                    });

            dialogPendente = builder.create();
            dialogPendente.show();
        }
    }

    private void abrirTelaVistoriasRealizadas() {
        Intent intent = new Intent(VistoriaPorCodigoActivity.this, HistoricoPorCodigoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 1);
    }

    private void confirmarCodigoInformado() {
        // The typed code is not read here. Both the button path and the auto-confirm path only
        // delegate to mostrarAvisoDescontinuado.
        mostrarAvisoDescontinuado();
    }


    /**
     * Returns true only when the server reports success but GPS is off or no stored request came
     * back. Every other path returns false, including a successful hand-off and any error. Success
     * means the status return code equals the code of TipoStatus.SUCESSO.
     */
    public boolean executarAposTaskVistoriaCodigo(ResultadoObterVistoriaCodigo result) {
                        if (result != null && result.getStatus() != null
                            && result.getStatus().getCodigoRetorno().equals(TipoStatus.SUCESSO.getCodigo())) {
                            // Set before the GPS and null checks, so the early-return case still
                            // reports RESULT_OK.
                            setResult(RESULT_OK);
                            SolicitacaoVistoria solicitacaoGravada = result.getSolicitacaoVistoriaGravada();

                            if (!verificarGPSAtivado() || solicitacaoGravada == null) {
                                return true;
                            }
                            // The start time and login token are set before saving, so the stored
                            // request carries them. The singleton is loaded only after the save.
                            solicitacaoGravada.setDataInicioVistoria(new Date());
                            solicitacaoGravada.setTokenVistoriaCodigo(result.getVistoria()
                                .getUsuarioResponsavel().getTokenLogin());
                            DAOService.getInstance().salvarSolicitacaoVistoria(
                                solicitacaoGravada);
                            VistoriaSingleton.getInstance().inicializarVistoria(
                                solicitacaoGravada);

                            Intent intent = new Intent(VistoriaPorCodigoActivity.this,
                                VistoriaPorCodigoDetalhesActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(intent, 1);
                            hideStatus();
                        } else {
                            hideStatus();
                            // A null result or a missing status is shown as server unavailable.
                            // Otherwise the server's own message is shown.
                            Util.showMessage(VistoriaPorCodigoActivity.this, "Erro",
                                (result == null || result.getStatus() == null) ? "Servidor indisponivel. Tente novamente mais tarde."
                                    : result.getStatus().getMensagem());
                        }
                        return false;
    }
}
