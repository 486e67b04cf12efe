/*
 * Asks the server for a password change for the e-mail in the field, started by the confirm button
 * or by the keyboard's Done action. esqueciMinhaSenha shows a blocking progress dialog and posts a
 * Runnable that runs in two passes: the first stores the e-mail in VistoriaSingleton and starts
 * TaskEsqueciSenha, the second, brought back by Util.aoTerminar, reads the result. A success
 * status opens CadastroSenhaActivity with the e-mail; anything else shows an error message.
 */
package com.fensalio.android.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fensalio.android.app.R;
import com.fensalio.android.app.service.TaskEsqueciSenha;
import com.fensalio.android.app.service.rest.ResultadoEsqueciSenha;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.Util;

public class EsqueciSenhaActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.esqueci_senha);

        super.onCreate(savedInstanceState);

        final EditText edtEmail = (EditText)findViewById(R.id.edtEmail);

        Button btnConfirmar;

        btnConfirmar = (Button)findViewById(R.id.btnConfirmarEsqueciSenha);
        btnConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                esqueciMinhaSenha();
            }
        });

        edtEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action is handled: it hides the keyboard, sends the request and
                // returns true to consume the action; other actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    handled = true;
                    esqueciMinhaSenha();
                }
                return handled;
            }
        });
    }

    private void esqueciMinhaSenha() {
        final EditText edtEmail = (EditText)findViewById(R.id.edtEmail);

        // The dialog cannot be cancelled; it stays up until the second pass of the Runnable or its
        // catch block dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Processando", "Aguarde...", false, false);
        progressDialog.show();

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            // Null on the first pass and set there, which is how run tells its two passes apart;
            // each call of esqueciMinhaSenha builds a new Runnable, so each tap starts its own
            // request.
            private TaskEsqueciSenha task;

            @Override
            public void run() {

                try {
                    // solicita a troca de senha para o e-mail informado
                    String email = edtEmail.getText().toString();
                    if (task == null) {
                        task = new TaskEsqueciSenha();
                        VistoriaSingleton.getInstance().setEmailTrocaSenha(email);
                        task.execute(email);
                        // This Runnable runs again on the main thread once the task has ended.
                        Util.aoTerminar(task, handler, this);
                        return;
                    }
                    // The task has finished here, so get() returns at once, before the dialog is
                    // dismissed.
                    ResultadoEsqueciSenha resultadoEsqueciSenha = task.get();

                    progressDialog.dismiss();
                    // Success needs a non-null result and status and a return code equal to the
                    // code of TipoStatus.SUCESSO; a null return code throws at equals and ends in
                    // the catch below with the generic message.
                    if (resultadoEsqueciSenha != null && resultadoEsqueciSenha.getStatus() != null
                            && resultadoEsqueciSenha.getStatus().getCodigoRetorno().equals(TipoStatus.SUCESSO.getCodigo())) {
                        setResult(RESULT_OK);

                        // The keyboard is hidden before CadastroSenhaActivity opens; that activity
                        // gets the e-mail under the EXTRA_EMAIL_ESQUECI_MINHA_SENHA key.
                        EsqueciSenhaActivity.this.getWindow()
                                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                        Intent intent = new Intent(getBaseContext(), com.fensalio.android.app.activity.CadastroSenhaActivity.class);
                        intent.putExtra("EXTRA_EMAIL_ESQUECI_MINHA_SENHA",email);

                        startActivity(intent);
                    } else {
                        // Shows the server's status message when a status exists; with a null
                        // result or status it falls back to the fixed unavailable text.
                        Util.showMessage(EsqueciSenhaActivity.this, "Erro", (resultadoEsqueciSenha != null && resultadoEsqueciSenha.getStatus() != null) ? resultadoEsqueciSenha.getStatus().getMensagem() : "Servidor indisponivel. Tente novamente mais tarde.");
                    }
                } catch (Exception e){
                    // Any exception here, including one thrown by task.get(), dismisses the dialog
                    // and shows the same unavailable text.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Util.showMessage(EsqueciSenhaActivity.this, "Erro", "Servidor indisponivel. Tente novamente mais tarde.");
                }

            }
        }, 500);
    }

}
