/*
 * Imports FIPE vehicle models through the REST service while a non-cancelable indeterminate dialog
 * is shown. The import is limited to the given years when a list was passed to the constructor and
 * has no year filter otherwise. Afterwards the status message from the result is shown in an
 * alert, whose icon switches to the alert icon when the status code equals the error code. The
 * activity reference is cleared once the alert is shown.
 */
package com.fensalio.android.app.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.fensalio.android.app.service.rest.ResultadoModeloFipe;
import com.fensalio.android.app.service.rest.TipoStatus;

import java.util.List;

public class TaskFipeBackground extends AsyncTask<Void, Void, ResultadoModeloFipe> {

	private Activity activity;
    ProgressDialog progressDialogTask = null;
	private List<CharSequence> anos;
	
	public TaskFipeBackground(List<CharSequence> anos, Activity activity) {
		super();
		this.activity = activity;
		this.anos = anos;
	}
	
	public TaskFipeBackground(Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		progressDialogTask = ProgressDialog.show(activity,"Atualizando Lista Modelos", "Aguarde ...", true, false);
		progressDialogTask.show();
	}
	
	@Override
	protected ResultadoModeloFipe doInBackground(Void... v) {		
		// A null anos, as left by the one-argument constructor, selects the import without a year
		// filter.
		if (anos != null) {
			return RestService.getInstance().importarModelosFipe(anos);			
		}else {
			return RestService.getInstance().importarModelosFipe();
		}
		
	}
	
	@Override
	protected void onPostExecute(ResultadoModeloFipe fipe) {
		super.onPostExecute(fipe);
		if(progressDialogTask != null && progressDialogTask.isShowing()){
			progressDialogTask.dismiss();
		}

		int icone = android.R.drawable.ic_dialog_info;
		// Both outcomes show the service's own status message; only the icon tells an error apart.
		String mensagem = fipe.getStatus().getMensagem();
		if (fipe.getStatus().getCodigoRetorno().equals(TipoStatus.ERRO.getCodigo())) {			
			icone = android.R.drawable.ic_dialog_alert;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(mensagem)
		       .setTitle("Visto")
		       .setIcon(icone)
		       .setCancelable(false);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) {
           }
       });			
		builder.create().show();	
		
	activity = null;
		
	}
}
