/*
 * Logs a user in on a background thread. It tries the login stored on the device first and goes to
 * the server only when that lookup reports an error or the stored user has no login token. A
 * successful server reply updates the local user and syncs its configuration. onPostExecute then
 * opens the pending-inspections screen on success or shows the status message in a dialog. The
 * activity is held weakly and cleared once the result is handled.
 */
package com.fensalio.android.app.service;

import android.content.Intent;
import android.os.AsyncTask;

import com.fensalio.android.app.activity.BaseActivity;
import com.fensalio.android.app.activity.VistoriaPendenteActivity;
import com.fensalio.android.app.service.rest.ResultadoLoginUsuario;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.service.vo.LoginUsuario;

import java.lang.ref.WeakReference;

public class TaskLogin extends AsyncTask<String, Void, LoginUsuario> {
	
	/**
	 * A weak reference lets a closed activity be collected; onPostExecute checks it for null and
	 * finishing before touching the UI.
	 */
	private final WeakReference<BaseActivity> activity;
	
	public TaskLogin(BaseActivity activity) {
		this.activity = new WeakReference<BaseActivity>(activity);
	}
	
	// can use UI thread here
	@Override
    protected void onPreExecute() {
    	activity.get().showStatus(activity.get(), "Processando", "Aguarde...", true, false);
    }

	// automatically done on worker thread (separate from UI thread)
	@Override
    protected LoginUsuario doInBackground(String... param) {
    	LoginUsuario loginUsuario = null;

    	try {
    		// Expects three params in this order: login, password, push token. With fewer, the
    		// array access throws inside the try and the result becomes the generic error status.
    		String login = param[0];
    		String senha = param[1];
    		String tokenGCM = param[2];

    		loginUsuario = DAOService.getInstance().obterLogin(login, senha, tokenGCM);

    		// The server is contacted only in these two cases; otherwise the locally stored login
    		// is returned unchanged.
    		if(loginUsuario.getStatus().getCodigoRetorno().equals(TipoStatus.ERRO.getCodigo())
    				|| loginUsuario.getUsuario().getTokenLogin() == null){

        		// login foi enviado, tudo ok, faz restCall
        		ResultadoLoginUsuario resultadoLoginUsuario = RestService.getInstance().login(login, senha);

    			// caso login nao seja executado
    			if(resultadoLoginUsuario != null && resultadoLoginUsuario.getStatus() != null && resultadoLoginUsuario.getStatus().getCodigoRetorno().equals(TipoStatus.SUCESSO.getCodigo())) {
    				loginUsuario = DAOService.getInstance().atualizarUsuarioBD(login, senha, resultadoLoginUsuario.getDadosUsuario());
    				SincronismoService.getInstance().sincronizarDadosConfiguracaoUsuario(loginUsuario.getUsuario());
	    		} else if(resultadoLoginUsuario != null && resultadoLoginUsuario.getStatus().getCodigoRetorno().equals(TipoStatus.ERRO.getCodigo())){
	    			loginUsuario = new LoginUsuario();
	    			loginUsuario.setStatus(resultadoLoginUsuario.getStatus());
	    			loginUsuario.setUsuario(null);
	    		}
    		}

		} catch(Exception e) {
			e.printStackTrace();
			// Any exception becomes an error result with a fixed message and no user, so
			// onPostExecute shows that message.
			loginUsuario = new LoginUsuario();
			loginUsuario.setStatus(new com.fensalio.android.app.service.rest.Status(TipoStatus.ERRO.getCodigo(), "Ocorreu um erro inesperado no login."));
			loginUsuario.setUsuario(null);
	    }

		return loginUsuario;
	}

    // can use UI thread here
    @Override
    protected void onPostExecute(LoginUsuario loginUsuario) {
        super.onPostExecute(loginUsuario);
        if(activity.get() !=null && !activity.get().isFinishing()) {
        activity.get().hideStatus();

        if(loginUsuario != null && loginUsuario.getStatus().getCodigoRetorno().equals(TipoStatus.SUCESSO.getCodigo())){
			Intent intent = new Intent(activity.get(), VistoriaPendenteActivity.class);
			// limpa historico de pilha
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.get().startActivity(intent);
		} else {
			activity.get().criarMensagem("Erro", loginUsuario == null || loginUsuario.getStatus() == null ? "Usuário e/ou senha inválidos." : loginUsuario.getStatus().getMensagem(), android.R.drawable.ic_dialog_alert);
			}
        activity.clear();
		}
	}
}
