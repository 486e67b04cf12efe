/*
 * Asks the REST service to update the FIPE model list with the two strings given to execute,
 * showing a non-cancelable indeterminate dialog meanwhile. When the call returns, the dialog is
 * dismissed and an alert says the models were updated. No result is read from the service to
 * decide that message.
 */
package com.fensalio.android.app.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

public class TaskFipeAtualizacaoBackground extends AsyncTask<String, Void, Void> {

	private Activity activity;
    ProgressDialog progressDialogTask = null;

	public TaskFipeAtualizacaoBackground(Activity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		progressDialogTask = ProgressDialog.show(activity,"Atualizando Lista Modelos", "Aguarde ...", true, false);
		progressDialogTask.show();
	}
	
	@Override
	protected Void doInBackground(String... params) {
		// execute must receive at least two strings; fewer throws ArrayIndexOutOfBoundsException.
		RestService.getInstance().atualizarModelosFipe(params[0], params[1]);
		return null;
	}
	
	@Override
	protected void onPostExecute(Void retorno) {
		super.onPostExecute(retorno);
		if(progressDialogTask != null && progressDialogTask.isShowing()){
			progressDialogTask.dismiss();
		}
		
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			String mensagem = "Modelos atualizados com sucesso.";
			builder.setMessage(mensagem)
			       .setTitle("Visto")
			       .setIcon(android.R.drawable.ic_dialog_info)
			       .setCancelable(false);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	           }
	       });			
			builder.create().show();	
		
		// Dropped so the finished task no longer holds the activity.
		activity = null;
		
	}
}
