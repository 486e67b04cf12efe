/*
 * Collects a contact request (name, company, email and two phone numbers), checks it when Confirm
 * is tapped, and sends it with a background task. Confirm first debounces, then validates the
 * fields and shows a blocking progress dialog. After that, a delayed Runnable runs twice: once to
 * start the task and once more, after the task ends, to read its result. On success the user sees
 * a toast and is taken to the start screen. On failure any attached exception is reported and the
 * server message, or a default one, is shown.
 */
package com.fensalio.android.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.fensalio.android.app.service.EnviaExcecao;
import com.fensalio.android.app.service.TaskCadastroQueroSaberMais;
import com.fensalio.android.app.service.rest.ResultadoCadastroQueroSaberMais;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.util.StringUtil;
import com.fensalio.android.app.util.TelefoneMaskUtil;
import com.fensalio.android.app.util.Util;

public class QueroSaberMaisActivity extends Activity {

	/**
	 * Holds the time of the last accepted Confirm tap, in elapsedRealtime milliseconds; the
	 * starting value of zero lets the first tap through.
	 */
	private long mLastClickTime = 0;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		setContentView(R.layout.quero_saber_mais_activity);

		Button btnCancelar = (Button) findViewById(R.id.btnCancelar);

		btnCancelar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel opens the start screen as a new activity on top of this one.
				Intent intent = new Intent(getBaseContext(), InicioActivity.class);
				startActivity(intent);
			}
		});

		final EditText edtNome = (EditText) findViewById(R.id.edtNome);
		final EditText edtNomeEmpresa = (EditText) findViewById(R.id.edtNomeEmpresa);
		final EditText edtEmail = (EditText) findViewById(R.id.edtEmail);
		final EditText edtFone1 = (EditText) findViewById(R.id.edtFone1);
		final EditText edtFone2 = (EditText) findViewById(R.id.edtFone2);

		// Each phone field gets its own mask watcher, and the raw input type asks the soft
		// keyboard for digits.
		edtFone1.addTextChangedListener(TelefoneMaskUtil.insert(edtFone1));
		edtFone1.setRawInputType(InputType.TYPE_CLASS_NUMBER);

		edtFone2.addTextChangedListener(TelefoneMaskUtil.insert(edtFone2));
		edtFone2.setRawInputType(InputType.TYPE_CLASS_NUMBER);

		final Button btnConfirmar = (Button) findViewById(R.id.btnConfirmar);

		btnConfirmar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A tap within 1000 ms of the last accepted one is dropped, so after a tap at 5000
				// a tap at 5400 is ignored and a double tap cannot send the form twice. The time
				// is stored before validation, so a tap that fails validation also starts the
				// window.
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();

				// The checks run in the order email, name, company, first phone. The first failure
				// shows an alert and returns, so each tap shows at most one message.
				if (!Util.validarEmail(edtEmail.getText().toString().trim().toLowerCase())) {
					Util.criarMensagem("Ops :)", "Favor informar um e-mail válido.", android.R.drawable.ic_dialog_alert, QueroSaberMaisActivity.this).show();
					return;
				} else {
					// The trimmed lower-case email is written back into the field, so the request
					// reads and sends this form.
					edtEmail.setText(edtEmail.getText().toString().trim().toLowerCase());
				}

				// Name and company each need at least two characters after trimming.
				if (edtNome.getText().toString().trim().length() < 2) {
					Util.criarMensagem("Ops :)", "Favor informar o seu Nome.", android.R.drawable.ic_dialog_alert, QueroSaberMaisActivity.this).show();
					return;
				}

				if (edtNomeEmpresa.getText().toString().trim().length() < 2) {
					Util.criarMensagem("Ops :)", "Favor informar o nome da Empresa.", android.R.drawable.ic_dialog_alert, QueroSaberMaisActivity.this).show();
					return;
				}

				// Only the digits are counted, so a masked "(11) 2345-6789" gives ten digits and
				// passes. The second phone is not checked.
				if (StringUtil.getNumeros(edtFone1.getText().toString()).length() < 10) {
					Util.criarMensagem("Ops :)", "Favor informar o Telefone corretamente.", android.R.drawable.ic_dialog_alert, QueroSaberMaisActivity.this).show();
					return;
				}

				// The user cannot cancel this dialog, so every outcome branch below dismisses it.
				final ProgressDialog dialog = ProgressDialog.show(QueroSaberMaisActivity.this, "Processando", "Aguarde...", false, false);
				dialog.show();

				final Handler handler = new Handler();

				// The 500 ms delay lets the progress dialog draw before the request starts.
				handler.postDelayed(new Runnable() {

					// This is null on the first run and set during it, which lets the same
					// Runnable tell its start run from its result run.
					private TaskCadastroQueroSaberMais taskCadastroQueroSaberMais;

					@Override

					public void run() {
						try {

							// The fields are read on every run, but their values are only used
							// when the task is started.
							String nome = edtNome.getText().toString();
							String nomeEmpresa = edtNomeEmpresa.getText().toString();
							String email = edtEmail.getText().toString();
							String fone1 = edtFone1.getText().toString();
							String fone2 = edtFone2.getText().toString();

							if (taskCadastroQueroSaberMais == null) {
								taskCadastroQueroSaberMais = new TaskCadastroQueroSaberMais();
								taskCadastroQueroSaberMais.execute(nome, nomeEmpresa, email, fone1, fone2);
								// This Runnable runs again on the main thread once the task has ended.
								Util.aoTerminar(taskCadastroQueroSaberMais, handler, this);
								return;
							}

							// The task has finished here, so get() returns at once.
							ResultadoCadastroQueroSaberMais resultado = taskCadastroQueroSaberMais.get();

							// Only a return code equal to SUCESSO's code counts as success; any
							// other code takes the failure branch.
							if (resultado.getStatus().getCodigoRetorno().equals(TipoStatus.SUCESSO.getCodigo())) {
								Toast.makeText(getBaseContext(), "Dados enviados com sucesso. Aguarde nosso Contato!", Toast.LENGTH_SHORT).show();

								Intent intent = new Intent(getBaseContext(), InicioActivity.class);
								dialog.dismiss();

								startActivity(intent);
								return;
							} else {
								// An exception carried in the result is sent with EnviaExcecao
								// before the message is shown.
								if (resultado.getException() != null) {
									new EnviaExcecao().execute(resultado.getException());
								}

								dialog.dismiss();
								String mensagem = resultado.getStatus().getMensagem();

								// The server may return no message, so a generic network hint is
								// used instead.
								if (mensagem == null) {
									mensagem = "Não deu certo, verifique sua internet ou tente mais tarde.";
								}

								Util.showMessage(QueroSaberMaisActivity.this, "Ops :)", mensagem);
								return;
							}

						} catch (Exception e) {
							// Any exception, for example from get() or from a null status,
							// dismisses the dialog, reports the error and shows a generic message.
							dialog.dismiss();
							new EnviaExcecao().execute(e);
							e.printStackTrace();
							Util.showMessage(QueroSaberMaisActivity.this, "Ops :)", "Ocorreu um erro ao realizar ao enviar os dados, tente novamente mais tarde.");
						}
					}
				}, 500);
			}
		});

		// Done on the keyboard hides it and taps Confirm, so the same debounce and validation
		// apply. Returning true consumes the action.
		edtFone1.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					btnConfirmar.performClick();
					handled = true;
				}
				return handled;
			}
		});

		// Gives the second phone field the same Done behaviour as the first.
		edtFone2.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					btnConfirmar.performClick();
					handled = true;
				}
				return handled;
			}
		});

		super.onCreate(savedInstanceState);
	}
}
