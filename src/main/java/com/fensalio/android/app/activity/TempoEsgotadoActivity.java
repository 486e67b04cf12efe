/*
 * Offers two choices once an inspection has run out of time. Redo saves a clone of the current
 * request as a new record and marks the original TEMPO_ESGOTADO. It then makes the saved copy the
 * current inspection and opens the inspection screen. Cancel opens the pending list. Back sends
 * the user to the start screen or the pending list, depending on whether a logged-in user with an
 * id exists.
 */
package com.fensalio.android.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fensalio.android.app.R;
import com.fensalio.android.app.enums.SolicitacaoVistoriaSituacao;
import com.fensalio.android.app.modelo.BaseEntidade;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.service.rest.ResultadoCadastroEntidade;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.ReflectionUtil;

public class TempoEsgotadoActivity extends BaseActivity {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The new screen slides in from the left while the old one holds; onPause plays the
		// reverse.
		overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);

		setContentView(R.layout.tempo_esgotado);

		Button btnRefazerVistoria = (Button) findViewById(R.id.btnRefazerVistoria);

		btnRefazerVistoria.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With no current request, or when cloning fails, the button falls back to the
				// back handling.
				if (VistoriaSingleton.getInstance().getSolicitacaoVistoria() == null) {
					onBackPressed();
					return;
				}

				BaseEntidade clonar = ReflectionUtil.clonarEntidade(VistoriaSingleton.getInstance().getSolicitacaoVistoria());

				if (clonar == null) {
					onBackPressed();
					return;
				}

				SolicitacaoVistoria solicitacao = (SolicitacaoVistoria) clonar;

				// These three values are cleared so the copy does not carry the start date, server
				// id or pending flag of the timed-out request.
				solicitacao.setDataInicioVistoria(null);

				solicitacao.setIdSolicitacaoVistoriaServer(null);

				solicitacao.setPendenteFinalizar(null);

				ResultadoCadastroEntidade resultado = DAOService.getInstance().salvarSolicitacaoVistoria(solicitacao);

				// If saving the copy fails, nothing else changes and the screen stays open.
				if (resultado.getStatus().isSucesso()) {

					// The original is marked only after the copy is saved; the result of its own
					// save is not checked.
					VistoriaSingleton.getInstance().getSolicitacaoVistoria().setSituacao(SolicitacaoVistoriaSituacao.TEMPO_ESGOTADO.toString());

					DAOService.getInstance().salvarSolicitacaoVistoria(VistoriaSingleton.getInstance().getSolicitacaoVistoria());

					// The entity from the save result, not the local clone, becomes the current
					// inspection.
					solicitacao = (SolicitacaoVistoria) resultado.getEntidade();

					VistoriaSingleton.getInstance().inicializarVistoria(solicitacao);

					Intent intent = new Intent(TempoEsgotadoActivity.this, ConsultarVistoriaActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});

		Button btnCancelarVistoria = (Button) findViewById(R.id.btnCancelarVistoria);

		btnCancelarVistoria.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getBaseContext(), VistoriaPendenteActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.hold, R.anim.push_out_to_left);
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// This runs after the default back handling. A missing user, or one without an id, goes to
		// the start screen and anyone else to the pending list, both with CLEAR_TOP and the
		// LOGIN_REQUEST code.
		if (getUsuarioLogado() == null || getUsuarioLogado().getId() == null) {

			Intent intent = new Intent(this, InicioActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, Splash.LOGIN_REQUEST);
		} else {

			Intent intent = new Intent(this, VistoriaPendenteActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, Splash.LOGIN_REQUEST);
		}
	}
}
