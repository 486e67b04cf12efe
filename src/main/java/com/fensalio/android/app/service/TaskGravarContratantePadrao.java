/*
 * Marks a contracting party as the default through the REST service while a processing dialog is
 * shown. Any exception from the call is caught and returned inside a result built with status 0
 * and the exception, so the task ends normally even when the call throws. onPostExecute only
 * dismisses the dialog and drops its references without examining the result.
 */
package com.fensalio.android.app.service;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.fensalio.android.app.activity.BaseActivity;
import com.fensalio.android.app.service.rest.ContratanteVistoria;
import com.fensalio.android.app.service.rest.ResultadoCadastroContratante;

public class TaskGravarContratantePadrao extends AsyncTask<ContratanteVistoria, Void, ResultadoCadastroContratante> {

	private BaseActivity activity;
    private ProgressDialog progressDialogTask = null;
	
	public TaskGravarContratantePadrao(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// No dialog is created when activity is null, and onPostExecute then has nothing to
		// dismiss.
		if (activity != null) {		   				
			progressDialogTask = ProgressDialog.show(activity, "Processando", "Aguarde ...", true, false);
			progressDialogTask.show();
		}
	}
	
	@Override
	protected ResultadoCadastroContratante doInBackground(ContratanteVistoria... params) {
		try {
			ContratanteVistoria c = params[0];
			return RestService.getInstance().gravarContratanteVistoriaComoPadrao(c);
		} catch (Exception e) {
			return new ResultadoCadastroContratante(new com.fensalio.android.app.service.rest.Status(0), e);
		}
	}
		
	@Override
	protected void onPostExecute(ResultadoCadastroContratante result) {
		super.onPostExecute(result); 
		if(progressDialogTask != null && progressDialogTask.isShowing()){
			progressDialogTask.dismiss();
		}
		progressDialogTask = null;
		activity = null;
	}
	
}
