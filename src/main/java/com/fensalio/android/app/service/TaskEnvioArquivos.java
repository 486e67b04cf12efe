/*
 * Uploads every file of one selected inspection on a background thread, while a horizontal
 * progress dialog kept by the activity shows how many files have gone through. The constructor
 * holds the activity weakly, along with the inspection and the file collection. onPreExecute
 * builds the dialog with its maximum set to the file count, and doInBackground walks the files
 * through processarEnvio, which sends each one through enviarArquivo with up to three attempts. A
 * published string is either a running count, which moves the dialog and refreshes the activity's
 * grid, or a failure message, which becomes the dialog text.
 */
package com.fensalio.android.app.service;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.fensalio.android.app.activity.PendenciasEnvioActivity;
import com.fensalio.android.app.modelo.ArquivoVistoria;
import com.fensalio.android.app.service.rest.DadosVistoria;
import com.fensalio.android.app.service.rest.ResultadoEnvioArquivo;
import com.fensalio.android.app.service.rest.TipoStatus;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.concurrent.ExecutionException;

public class TaskEnvioArquivos extends AsyncTask<Void, String, String> {

	/**
	 * Held weakly so the running task does not keep the activity alive; each callback has to check
	 * get() for null.
	 */
	private final WeakReference<PendenciasEnvioActivity> activity;
	private DadosVistoria vistoriaSelecionada;
	private Collection<ArquivoVistoria> arquivos;

	public TaskEnvioArquivos(PendenciasEnvioActivity activity, DadosVistoria vistoriaSelecionada, Collection<ArquivoVistoria> arquivos) {
		this.activity = new WeakReference<PendenciasEnvioActivity>(activity);
		this.vistoriaSelecionada = vistoriaSelecionada;
		this.arquivos = arquivos;
	}

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
		// The dialog is built even if the activity is gone, but it is attached and shown only
		// while the activity is live and not finishing.
		ProgressDialog dialog = new ProgressDialog(activity.get());
		dialog.setIndeterminate(false);
		// The maximum equals the file count, so each success count published by processarEnvio
		// maps straight to a dialog position, e.g. 3 of 5 files.
		dialog.setMax(arquivos.size());
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setCancelable(false);
		dialog.setTitle("Enviando");
		dialog.setMessage("Aguarde ...");

		if (activity.get() != null && !activity.get().isFinishing()) {
			activity.get().setProgressDialog(dialog);

			activity.get().getProgressDialog().show();
		}
	}

	@Override
	protected String doInBackground(Void... params) {
        try {
            // processarEnvio starts counting from 0 and returns the number of successful uploads,
            // so this branch is taken only when none succeeded.
            if (processarEnvio(0) == 0) {
                // Created but never executed
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            new TaskAtualizarArquivosVistoria(activity.get()).execute(vistoriaSelecionada).get();
                            processarEnvio(0);

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        } catch (Exception e) {
            // Failures are passed to the activity only while the weak reference still reaches it.
            PendenciasEnvioActivity atual = activity.get();
            if (atual != null) atual.enviarExcecao(e);
            Log.e("Error: " , String.valueOf(e.getMessage()));
        }
        return null;
	}

    /**
     * i is the starting count and is pre-incremented before publishing, so the first success
     * publishes "1". A failed file publishes text instead, which onProgressUpdate cannot parse and
     * shows as the dialog message. An exception on one file is reported and the loop goes on with
     * the next.
     */
    private long processarEnvio(long i) {
            for (ArquivoVistoria arquivo : arquivos) {
                Log.i("Task Envio", "Enviando arquivo " + arquivo.getNomeArquivo());
                try {
                    boolean sucesso = enviarArquivo(arquivo);
                    if (sucesso) {
                        publishProgress("" + ++i);
                    } else {
                        publishProgress("Falhou envio do arquivo: " + arquivo.getNomeArquivo());
                    }
                } catch (Exception e) {
                    PendenciasEnvioActivity atual = activity.get();
                    if (atual != null) atual.enviarExcecao(e);
                    e.printStackTrace();
                }
            }
        return i;
    }

	private boolean enviarArquivo(ArquivoVistoria arquivo) {
		// Tries the upload at most three times and returns true on the first response whose status
		// code equals the success code. A null response or any other code publishes a retry
		// message with the attempt number, and false comes back after the third failure.
		for (int i = 1; i <= 3; i++) {
			ResultadoEnvioArquivo retorno = RestService.getInstance().enviarArquivo(vistoriaSelecionada.getCodVistoria().toString(), arquivo);
			if (retorno != null && retorno.getStatus().getCodigoRetorno().equals(TipoStatus.SUCESSO.getCodigo())) {
				return true;
			} else {
				publishProgress("Falhou envio do arquivo " + arquivo.getNomeArquivo() + " Nova Tentativa:" +i);
			}
		}
		return false;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		try {
			if (activity.get() != null && !activity.get().isFinishing() && activity.get().getProgressDialog() != null
					&& activity.get().getProgressDialog().isShowing()) {

                try {
                    // Numeric values are success counts; any other string throws
                    // NumberFormatException and is shown as the dialog message instead.
                    int porcentagem = Integer.parseInt(values[0]);
                    activity.get().getProgressDialog().setProgress(porcentagem);
                    activity.get().fillGridView(vistoriaSelecionada);
                } catch (NumberFormatException e){
                    activity.get().getProgressDialog().setMessage(values[0]);
                }
			}
		} catch (Exception e) {
			activity.get().enviarExcecao(e);
			Log.e("Error: " , String.valueOf(e.getMessage()));
		}
	}

	@Override
	protected void onPostExecute(String retorno) {
		if (activity.get() != null
			&& !activity.get().isFinishing()
			) {
            activity.get().hideStatus();
			// Only when the activity is still live are the files, the inspection and the weak
			// reference released after the status is hidden.
			arquivos = null;
			vistoriaSelecionada = null;
            activity.get().limparVariaveis();
			activity.get().hideStatus();
			activity.clear();
		}
	}
}
