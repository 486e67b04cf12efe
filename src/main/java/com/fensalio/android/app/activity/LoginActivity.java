/*
 * Collects a login and password and checks that neither is blank after trimming. It then hands
 * both, together with the current timestamp, to TaskLogin, with this activity as its context.
 * Pressing Done on the password keyboard hides the keyboard and fires the same click as the
 * Conectar button. abrirTelaInicial opens VistoriaPendenteActivity as the root of a fresh task.
 */
package com.fensalio.android.app.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fensalio.android.app.R;
import com.fensalio.android.app.service.TaskLogin;
import com.fensalio.android.app.util.DateUtil;
import com.fensalio.android.app.util.Util;

import java.util.Date;

public class LoginActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.login);
        super.onCreate(savedInstanceState);

        //Captura o conteúdo do campo Login
        final EditText edtLogin = (EditText) findViewById(R.id.edtLogin);
        TextView txtEsqueciMinhaSenha = findViewById(R.id.txtEsqueciMinhaSenha);

        txtEsqueciMinhaSenha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent;
                intent = new Intent(getBaseContext(), EsqueciSenhaActivity.class);
                startActivity(intent);
            }

        });


        //Captura o conteúdo do campo Senha
        final Button btnConectar = (Button) findViewById(R.id.btnConectar);
        final EditText edtSenha = (EditText) findViewById(R.id.edtSenha);

        // Resets the field to the default font, and the transformation method masks the typed
        // characters.
        edtSenha.setTypeface(Typeface.DEFAULT);
        edtSenha.setTransformationMethod(new PasswordTransformationMethod());

        getCurrentFocus();

        edtSenha.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the Done action is handled. Returning false for any other action leaves the
                // system's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    btnConectar.performClick();

                    return true;
                }

                return false;
            }
        });

        btnConectar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                // Both values are trimmed, so input made only of spaces fails the check below.
                String login = edtLogin.getText().toString().trim();
                String senha = edtSenha.getText().toString().trim();
                // The timestamp uses day/month/year with 24-hour time, down to seconds.
                String dataCriacao = DateUtil.converteDataParaString(new Date(), "dd/MM/yyyy HH:mm:ss");

                //Validar campos
                if (login.length() == 0 || senha.length() == 0) {
                    Util.showMessage(LoginActivity.this, "Erro", "Preencha o seu login e sua senha");

                } else {

                    /* Faz a chamada do serviço para fazer a autenticação do usuário*/
                    TaskLogin task = new TaskLogin(LoginActivity.this);
                    // TaskLogin receives its arguments by position: login, password, then
                    // timestamp.
                    task.execute(login, senha, dataCriacao);

                }
            }
        });

    }

    public void abrirTelaInicial() {
        final Intent intent = new Intent(LoginActivity.this, VistoriaPendenteActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, login included, so
        // Back from the pending screen does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

}
