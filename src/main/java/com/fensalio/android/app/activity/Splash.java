package com.fensalio.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.fensalio.android.app.R;
import com.fensalio.android.app.modelo.Usuario;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.IniciaVistoriaUtil;
import com.fensalio.android.app.util.Util;

/**
 * Launch screen that waits SPLASH_DISPLAY_LENGTH and then opens the screen that matches the
 * current state.
 */
public class Splash extends Activity {

	public static final int LOGIN_REQUEST = 1;
	/**
	 * Delay in milliseconds used by every route out of the splash.
	 */
	private final int SPLASH_DISPLAY_LENGTH = 2000;

	private final Handler handler = new Handler();

	/**
	 * Routing runs on every resume; onPause drops a navigation not yet made, and the splash
	 * finishes once it has opened the next screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Order matters: a pending password recovery wins over a pending code inspection, and both
		// win over the login check. A true result stops further routing.
		if (verificarAguardandoRecuperarSenha()) {
			return;
		}

		if (IniciaVistoriaUtil.verificarVistoriaCodigoPendente(this)) {
			finish();
			return;
		}

		verificarUsuarioLogado();
	}

	private void verificarUsuarioLogado() {

		try {

			final Usuario usuario = Util.getUsuarioLogado(getBaseContext());

			// With no logged user, a finished code inspection leads to its screen; otherwise the
			// start screen opens.
			if (usuario == null) {

				handler.postDelayed(new Runnable() {

					/*
					 * Exibe a tela de entrada do aplicativo por 2000ms
					 */
					public void run() {

						if (verificarSeExisteVistoriaPorCodigoRealizada()) {
							Intent intent = new Intent(getBaseContext(), VistoriaPorCodigoActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						} else {

							Intent mainIntent = new Intent(Splash.this, InicioActivity.class);
							startActivity(mainIntent);
							finish();
						}
					}
				}, SPLASH_DISPLAY_LENGTH);

			}
			// A logged user goes straight to the pending inspections list.
			if (usuario != null) {

				handler.postDelayed(new Runnable() {

					/*
					 * Exibe a tela de entrada do aplicativo por 2000ms
					 */
					public void run() {

						Intent intent = new Intent(getBaseContext(), VistoriaPendenteActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				}, SPLASH_DISPLAY_LENGTH);

			}
		} catch (Exception e) {
			// A failure while reading the user is only logged, and the splash stays with no
			// navigation scheduled.
			e.printStackTrace();
		}
	}

	/**
	 * Verifica se existe uma vistoria realizada por meio de Codigo.
	 */
	private boolean verificarSeExisteVistoriaPorCodigoRealizada() {
		return DAOService.getInstance().temVistoriaPorCodigoRealizada();
	}

	/**
	 * Verifica se esta aguardando o codigo de recuperacao de senha e, nesse
	 * caso, abre a tela de cadastro de senha.
	 */
	private boolean verificarAguardandoRecuperarSenha() {

		// The singleton is null-checked before it is read.
		boolean aguardandoCodigoSenha = VistoriaSingleton.getInstance() != null && VistoriaSingleton.getInstance().isAguardandoCodigoSenha();

		if (aguardandoCodigoSenha) {

			handler.postDelayed(new Runnable() {

				public void run() {
					Intent mainIntent = new Intent(Splash.this, CadastroSenhaActivity.class);
					startActivity(mainIntent);
					finish();
				}
			}, SPLASH_DISPLAY_LENGTH);
		}

		return aguardandoCodigoSenha;
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash);
	}

}
