/*
 * Screen for setting a new password with a confirmation code, for the e-mail held in
 * VistoriaSingleton. The send button checks the three fields and shows a message for every check
 * that fails. When all checks pass it runs TaskCadastroSenha in two passes of the same click
 * handler. The first pass starts the task and schedules the handler again through Util.aoTerminar,
 * and the second pass reads the result. On success it clears the singleton's waiting flag, sets
 * RESULT_OK and shows a dialog; cancelling that dialog opens LoginActivity. The cancel button
 * clears the flag and opens LoginActivity directly.
 */
package com.fensalio.android.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fensalio.android.app.R;
import com.fensalio.android.app.service.TaskCadastroSenha;
import com.fensalio.android.app.service.rest.ResultadoCadastroSenha;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.StringUtil;
import com.fensalio.android.app.util.Util;

import java.util.concurrent.ExecutionException;

public class CadastroSenhaActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceStates){
		setContentView(R.layout.cadastrosenha);	
		super.onCreate(savedInstanceStates);
		
		TextView edtEmail =(TextView)findViewById(R.id.emailRequerido);
		VistoriaSingleton singleton = VistoriaSingleton.getInstance();
		
		edtEmail.setText(singleton.getEmailTrocaSenha());
		
		final EditText edtCodigoConfirmacao = (EditText)findViewById(R.id.edtCodigoConfirmacao);
		final EditText edtSenha = (EditText)findViewById(R.id.edtSenha);
		final EditText edtConfirmacaoSenha = (EditText)findViewById(R.id.edtConfirmacaoSenha);	
		// Marks the singleton as waiting for a password code while this screen is open; only a
		// successful reply or the cancel button sets it back to false.
		singleton.setAguardandoCodigoSenha(true);
		
		Button btnEnviarCodigo = (Button) findViewById(R.id.btnEnviarCodigo);
		btnEnviarCodigo.setOnClickListener(new View.OnClickListener() {
			
			// Null when no task is pending; between the two passes it holds the started task so
			// the second pass knows to read it instead of starting another.
			private TaskCadastroSenha task;

			@Override
			public void onClick(final View v) {
				
				String stringCodigo = edtCodigoConfirmacao.getText().toString();
				String stringSenha = edtSenha.getText().toString();
				String stringConfirmacaoSenha = edtConfirmacaoSenha.getText().toString();
				
				// true when any validation failed
				boolean validacaoFalhou = false;
				
				if (StringUtil.isEmptyString(stringCodigo)) {
					
					Util.showMessage(CadastroSenhaActivity.this, "Erro",
							"Favor informar o código de confirmação.");	

					validacaoFalhou = true;
				}
				
				if (StringUtil.isEmptyString(stringSenha)) {
					
					Util.showMessage(CadastroSenhaActivity.this, "Erro",
							"Favor informar sua senha.");
					
					validacaoFalhou = true;
				}
				
				// Checked only for a non-empty password, so an empty one gets one message rather
				// than two; for example "abc" (3 characters) shows the six-character message.
				if (!StringUtil.isEmptyString(stringSenha)	&& stringSenha.length() < 6) {
					
					Util.showMessage(CadastroSenhaActivity.this, "Erro",
							"Sua senha deve conter no minimo 6 caracteres.");
					
					validacaoFalhou = true;
				}
				
				if (StringUtil.isEmptyString(stringConfirmacaoSenha)) {
					
					Util.showMessage(CadastroSenhaActivity.this, "Erro",
							"Favor informar sua senha de confirmação.");
					
					validacaoFalhou = true;
				}
				
				// Also fires when the confirmation is empty but the password is not, so "abcdef"
				// with an empty confirmation shows two messages.
				if (!stringSenha.equals(stringConfirmacaoSenha)) {
					
					Util.showMessage(CadastroSenhaActivity.this, "Erro",
							"As senhas não conferem.");
					
					validacaoFalhou = true;					
				}
				
				if (!validacaoFalhou) {
					try {
						
						// The task receives the code, password, confirmation and e-mail
						// positionally in this order.
						String[] dados = new String[] { stringCodigo, stringSenha, stringConfirmacaoSenha,
										VistoriaSingleton.getInstance().getEmailTrocaSenha()
						};
						
						if (task == null) {
							task = new TaskCadastroSenha(CadastroSenhaActivity.this);
							task.execute(dados);
							// This click runs again on the main thread once the task has ended.
							Util.aoTerminar(task, new Handler(), new Runnable() {
								public void run() {
									onClick(v);
								}
							});
							// Returning here stops the first pass from reading a result that does
							// not exist yet.
							return;
						}
						// The field is cleared before get(), so the next click starts a fresh task
						// even if reading this one throws.
						TaskCadastroSenha terminada = task;
						task = null;
						
						// The task has finished here, so get() returns at once; its failures land
						// in the catch blocks below.
						ResultadoCadastroSenha resultado = terminada.get();
						
						// Success requires a result, a status and a return code equal to
						// TipoStatus.SUCESSO's code; anything else goes to the else branch.
						if (resultado != null && resultado.getStatus() != null
								&& resultado.getStatus().getCodigoRetorno().equals(TipoStatus.SUCESSO.getCodigo())) {
							
							VistoriaSingleton.getInstance().setAguardandoCodigoSenha(false);
							
							setResult(Activity.RESULT_OK);
							
							new AlertDialog.Builder(CadastroSenhaActivity.this)
							.setTitle("Visto")
							.setMessage("Senha cadastrada com sucesso.")
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setCancelable(true)
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								
								@Override
								public void onCancel(DialogInterface dialog) {
									Intent intent = new Intent(getBaseContext(),LoginActivity.class);
									startActivity(intent);
								}
							}).show();
							
							// Keeps the soft keyboard hidden while the success dialog is shown.
							CadastroSenhaActivity.this.getWindow().setSoftInputMode(
							            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
							
						} else {									
							// A status carries the server's own message; a missing result or
							// status is reported as the server being unavailable.
							if(resultado!=null&&resultado.getStatus()!=null){
								
								Util.showMessage(CadastroSenhaActivity.this, "Erro", resultado.getStatus().getMensagem());
								
								// Only an exception carried inside the status is forwarded; an
								// error status without one only shows the message.
								if (resultado.getStatus().getException() != null) {
									enviarExcecao(resultado.getStatus().getException());
								}
							} else{
								Util.showMessage(CadastroSenhaActivity.this, "Erro", "Servidor indisponivel. Tente novamente mais tarde.");
							}
						}
					} catch (InterruptedException e) {
						// Interruption or a failure inside the task is printed and forwarded, and
						// no message is shown to the user.
						e.printStackTrace();
						enviarExcecao(e);
					} catch (ExecutionException e) {
						e.printStackTrace();
						enviarExcecao(e);
					}
				}			
			}
		});
		
		
		Button btnCancelarEvnio = (Button) findViewById(R.id.btnCancelarEvnio);
		btnCancelarEvnio.setOnClickListener(new View.OnClickListener() {
		

			@Override
			public void onClick(View v) {
				
				// Clears the waiting flag before leaving, just as the success path does.
				VistoriaSingleton.getInstance().setAguardandoCodigoSenha(false);
				Intent intent = new Intent(CadastroSenhaActivity.this,LoginActivity.class);
				startActivity(intent);
			}
		});
		
	}
	
	 
	@Override
	protected void onStop(){
		super.onStop();		
	}
	

}
