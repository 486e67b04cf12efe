/*
 * Registration screen for a new vistoriador account. The confirm button ignores clicks less than
 * one second apart and validates the e-mail. It then checks for an invitation with
 * TaskVerificarConviteVistoriador: the first click starts the check and stops, and when the check
 * ends the button is clicked again in code to read the result. Next the remaining fields are
 * checked in order, and only the first failure is shown. After that, a 500 ms delayed Runnable
 * runs TaskCadastroContratante in the same start-then-read way and opens LoginActivity on success.
 * The CPF/CNPJ and phone fields get mask listeners and numeric keyboards, and Done on the phone
 * field presses confirm.
 */
package com.fensalio.android.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fensalio.android.app.R;
import com.fensalio.android.app.formatter.CpfCnpjMask;
import com.fensalio.android.app.service.EnviaExcecao;
import com.fensalio.android.app.service.TaskCadastroContratante;
import com.fensalio.android.app.service.TaskVerificarConviteVistoriador;
import com.fensalio.android.app.service.rest.ResultadoCadastroContratante;
import com.fensalio.android.app.service.rest.ResultadoConviteVistoriador;
import com.fensalio.android.app.service.rest.TipoPessoa;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.util.CpfCnpj;
import com.fensalio.android.app.util.StringUtil;
import com.fensalio.android.app.util.TelefoneMaskUtil;
import com.fensalio.android.app.util.Util;

import java.util.concurrent.ExecutionException;

public class CadastroVistoriadorActivity extends Activity {

	/**
	 * Elapsed-realtime stamp of the last accepted click; 0 always lets the next click through.
	 * With an accepted click at 5000 ms, a click at 5600 ms gives 600 < 1000 and is ignored.
	 */
	private long mLastClickTime = 0;

	/**
	 * The invitation check under way, or ended and not yet read; null when none was started.
	 */
	private TaskVerificarConviteVistoriador tarefaConvite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		this.setContentView(R.layout.cadastro_vistoriador_activity);

		Button btnCancelar = (Button) findViewById(R.id.btnCancelar);
		btnCancelar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelar cadastro
				Intent intent = new Intent(
						CadastroVistoriadorActivity.this.getBaseContext(),
						InicioActivity.class);
				startActivity(intent);
			}
		});
		
		
		//#region REFERENCES
		final Button btnConfirmar = (Button) findViewById(R.id.btnConfirmar);
		final EditText edtEmail = (EditText) findViewById(R.id.edtEmail);
		final EditText edtSenha = (EditText) findViewById(R.id.edtSenha);
		final EditText edtConfirmaSenha = (EditText) findViewById(R.id.edtConfirmaSenha);
		final EditText edtCpfCnpj = (EditText) findViewById(R.id.edtCpfCnpj);
		final EditText edtNome = (EditText) findViewById(R.id.edtNome);
		final EditText edtTelefone = (EditText) findViewById(R.id.edtTelefone);
		//#endregion
		
		edtCpfCnpj.addTextChangedListener(CpfCnpjMask.insert(edtCpfCnpj));
		// setRawInputType brings up the numeric keyboard without changing how the text is shown,
		// so the characters the mask inserts still appear.
		edtCpfCnpj.setRawInputType(InputType.TYPE_CLASS_NUMBER);

		edtTelefone.addTextChangedListener(TelefoneMaskUtil.insert(edtTelefone));
		edtTelefone.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		
		
		btnConfirmar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Confirmar cadastro, ignoring repeated clicks within one second
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();

				// The e-mail is trimmed and lowercased only for this test; the next step writes
				// the normalised value back to the field.
				if (!Util.validarEmail(edtEmail.getText().toString().trim().toLowerCase()))
					Util.criarMensagem("Ops :)","Favor informar um e-mail válido.",
							android.R.drawable.ic_dialog_alert,
							CadastroVistoriadorActivity.this).show();
				else {

					// Writing it back means the invitation check and the registration task both
					// read the trimmed, lowercase e-mail.
					edtEmail.setText(edtEmail.getText().toString()
							.trim().toLowerCase());
					
					try {
						// A false result ends this click silently while the check is pending, and
						// ends it with a message when no invitation exists. A failure while
						// reading the task, including a null result, lands in the catch below.
						if (!verificarConviteEmail(edtEmail))
							return;
					} catch (Exception e) {

						Util.criarMensagem("Ops :)",
										"Não foi possível verificar o convite para este e-mail, tente novamente.",
										android.R.drawable.ic_dialog_alert,
										CadastroVistoriadorActivity.this).show();
						return;
					}

					// The else-if chain shows only the first failing check. The length check uses
					// trimmed text, while the equality check compares the raw texts. The name
					// needs at least one space-separated second part: "Ana" gives 1 part and is
					// rejected, "Ana Souza" gives 2 and passes. The phone needs at least 10
					// characters from StringUtil.getNumeros.
					if (edtSenha.getText().toString().trim().length() < 6)
						Util.criarMensagem("Ops :)",
								"Favor informar uma senha com no mínimo 6 caracteres.",
								android.R.drawable.ic_dialog_alert,
								CadastroVistoriadorActivity.this).show();
					else if (edtSenha.getText().toString().trim()
							.length() == 0)
						Util.criarMensagem("Ops :)", "Favor informar sua senha.",
								android.R.drawable.ic_dialog_alert,
								CadastroVistoriadorActivity.this).show();
					else if (edtConfirmaSenha.getText().toString().trim()
							.length() == 0)
						Util.criarMensagem("Ops :)",
								"Favor informar a confirmação da senha.",
								android.R.drawable.ic_dialog_alert,
								CadastroVistoriadorActivity.this).show();
					else if (!edtConfirmaSenha.getText().toString()
							.equals(edtSenha.getText().toString()))
						Util.criarMensagem("Ops :)",
								"As senhas informadas não são iguais.",
								android.R.drawable.ic_dialog_alert,
								CadastroVistoriadorActivity.this).show();
					else if (edtCpfCnpj.getText().toString().trim().length() == 0)
						Util.criarMensagem("Ops :)", "Favor informar o CPF/CNPJ.",
								android.R.drawable.ic_dialog_alert,
								CadastroVistoriadorActivity.this).show();
					else if (!CpfCnpj.isValidCPF(edtCpfCnpj.getText().toString()) &&
							 !CpfCnpj.isValidCNPJ(edtCpfCnpj.getText().toString()))
						Util.criarMensagem("Ops :)",
								"O CPF/CNPJ informado não é válido.",
								android.R.drawable.ic_dialog_alert,
								CadastroVistoriadorActivity.this).show();
					else if (edtNome.getText().toString().split(" ").length <= 1)
						Util.criarMensagem("Ops :)",
								"Favor informar o seu Nome Completo.",
								android.R.drawable.ic_dialog_alert,
								CadastroVistoriadorActivity.this).show();
					else if (StringUtil.getNumeros(edtTelefone.getText().toString()).length() < 10)
						Util.criarMensagem("Ops :)",
								"Favor informar o Telefone corretamente.",
								android.R.drawable.ic_dialog_alert,
								CadastroVistoriadorActivity.this).show();
					else {

						// The dialog is not cancelable, so it stays until one of the dismiss calls
						// below.
						final ProgressDialog progress = ProgressDialog.show(
								CadastroVistoriadorActivity.this, "Processando",
								"Aguarde...", false, false);

						progress.show();

						// Runs 500 ms later on this thread, giving the progress dialog time to
						// appear.
						new Handler().postDelayed(new Runnable() {

							// Null on the Runnable's first run; after that it holds the started
							// task, and the rerun scheduled through Util.aoTerminar reads its
							// result. Each confirm click builds a new Runnable, so each click gets
							// its own task.
							private TaskCadastroContratante task;

							public void run() {
								try {

									String stringEmail = edtEmail.getText()
											.toString();

									String stringSenha = edtSenha.getText()
											.toString();

									String stringCpfCnpj = edtCpfCnpj.getText()
											.toString();

									String stringNome = edtNome.getText()
											.toString();

									String stringTelefone = edtTelefone
											.getText().toString();

									// FISICA when the text is a valid CPF, otherwise JURIDICA;
									// validation has already required a valid CPF or CNPJ.
									TipoPessoa tipoPessoa = CpfCnpj
											.isValidCPF(edtCpfCnpj.getText()
													.toString()) ? TipoPessoa.FISICA
											: TipoPessoa.JURIDICA;

									if (task == null) {
										task = new TaskCadastroContratante();

										// The task receives e-mail, password, CPF/CNPJ, name,
										// phone and person type positionally in this order.
										task.execute(stringEmail, stringSenha,
												stringCpfCnpj, stringNome,
												stringTelefone,
												tipoPessoa);
										// This Runnable runs again on the main thread once the
										// task has ended.
										Util.aoTerminar(task, new Handler(), this);
										// The progress dialog stays up through this return until
										// the rerun dismisses it.
										return;
									}
									// The task has ended when this line runs, so get() returns at
									// once.
									ResultadoCadastroContratante resultado = task.get();

									if (resultado.getStatus().getCodigoRetorno()
											.equals(TipoStatus.SUCESSO.getCodigo())) {
										// Toast
										Toast.makeText(
												CadastroVistoriadorActivity.this
														.getBaseContext(),
												"Cadastro realizado com sucesso.",
												Toast.LENGTH_SHORT).show();

										// Voltar para tela de Login
										Intent intent = new Intent(
												CadastroVistoriadorActivity.this
														.getBaseContext(),
												LoginActivity.class);

										// The dialog is dismissed before LoginActivity starts so
										// it does not outlive the screen.
										progress.dismiss();

										startActivity(intent);
										
									} else {
										
										// An exception reported in the result is handed to
										// EnviaExcecao before the message is shown.
										if (resultado.getException() != null)
											new EnviaExcecao().execute(
													resultado.getException());

										progress.dismiss();
										String exibicao = resultado.getStatus()
												.getMensagem();


										// Falls back to a generic connectivity message when the
										// server sent none.
										if (exibicao == null)
											exibicao = "Não deu certo, verifique sua internet ou tente mais tarde.";
										
										Util.showMessage(CadastroVistoriadorActivity.this, "Ops :)",exibicao);
									}

								} catch (Exception e) {
									
									// Covers failures from get() and a null result or status, so
									// the non-cancelable dialog is always dismissed.
									progress.dismiss();

									new EnviaExcecao().execute(e);
									e.printStackTrace();

									Util.showMessage(
											CadastroVistoriadorActivity.this,
											"Ops :)",
											"Ocorreu um erro ao realizar o seu cadastro.");
								}
							}
						}, 500);
					}
				}
			}
		});

		edtTelefone
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(final TextView v,
							int actionId, KeyEvent event) {

						// Only the Done action is handled here; returning false for other actions
						// leaves them to the default handling.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.hideSoftInputFromWindow(
									v.getWindowToken(), 0);
							// performClick goes through the same debounce, invitation check and
							// validation as a tap.
							btnConfirmar.performClick();

							return true;
						}

						return false;
					}

				});

		super.onCreate(savedInstanceState);
	}

	/**
	 * Returns false and shows a message when the status is an error; task failures propagate to
	 * the caller. The first call starts the check and returns false: once it has ended, the
	 * confirm button is clicked again and this reads its result.
	 */
	private boolean verificarConviteEmail(EditText edtEmail) throws Exception,
			ExecutionException, InterruptedException {

		// The first call starts the check and answers false, so the click ends here.
		if (tarefaConvite == null) {
			tarefaConvite = new TaskVerificarConviteVistoriador();
			tarefaConvite.execute(edtEmail.getText().toString().trim().toLowerCase());
			Util.aoTerminar(tarefaConvite, new Handler(), new Runnable() {
				public void run() {
					// Resetting the stamp keeps the coded click from being dropped by the
					// one-second guard.
					mLastClickTime = 0;
					findViewById(R.id.btnConfirmar).performClick();
				}
			});
			return false;
		}
		// A click while the check is still running returns false and shows no message.
		if (tarefaConvite.getStatus() != AsyncTask.Status.FINISHED)
			return false;
		// The field is cleared before get(), so every later registration attempt checks the
		// invitation again, and a throwing get() does not leave a stale task.
		TaskVerificarConviteVistoriador task = tarefaConvite;
		tarefaConvite = null;

		ResultadoConviteVistoriador result = task.get();

		// An error status means no invitation was found; the caller then shows nothing more and
		// stops.
		if (result.getStatus().isErro()) {

			Util.criarMensagem(
							"Ops :)",
							"Não foi encontrado convite para este e-mail, verique com seu contratante.",
							android.R.drawable.ic_dialog_alert,
							CadastroVistoriadorActivity.this).show();

			return false;
		}

		// Only a non-error status lets the caller go on to the field checks.
		return true;
	}
}
