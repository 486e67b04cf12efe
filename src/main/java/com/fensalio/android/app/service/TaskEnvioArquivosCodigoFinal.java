/*
 * Finalizes the current inspection held by VistoriaSingleton and then uploads its photos,
 * reporting through the activity's button label and a progress bar that this task drives up to 80.
 * Callers obtain the task through getInstance, which keeps one static instance and refuses a new
 * one while an uncancelled instance is running; isEnviandoFotos reports whether that instance is
 * pending or running. doInBackground finalizes the request, and only on success with a good
 * connection does it synchronize pending data, load the server-side inspection and run
 * processarEnvio. onPostExecute sets the shared send status to ENVIADO or ERRO depending on
 * whether the inspection is finalized, then opens the activity's matching options.
 */
package com.fensalio.android.app.service;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.fensalio.android.app.activity.FinalizarVistoriaPorCodigoActivity;
import com.fensalio.android.app.modelo.ArquivoVistoria;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.modelo.VideoCameraSingleton;
import com.fensalio.android.app.modelo.Vistoria;
import com.fensalio.android.app.network.NetworkReceiver;
import com.fensalio.android.app.service.rest.ResultadoEnvioArquivo;
import com.fensalio.android.app.service.rest.ResultadoFinalizarVistoria;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.service.rest.TipoStatusEnvio;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.ConnectionUtil;
import com.fensalio.android.app.util.Util;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;

public class TaskEnvioArquivosCodigoFinal extends AsyncTask<Void, String, String> {

	/**
	 * Static and shared by every caller; getInstance replaces it once finished, because an
	 * AsyncTask can execute only once.
	 */
	private static TaskEnvioArquivosCodigoFinal myAsyncTaskInstance;
	private final WeakReference<FinalizarVistoriaPorCodigoActivity> activity;
	private Vistoria vistoriaSelecionada;
	private Collection<ArquivoVistoria> arquivos;
	/**
	 * Count of successful uploads, which getQtde turns into the progress value.
	 */
	private int total =0;
	private CharSequence mensagemDialog;

	private TaskEnvioArquivosCodigoFinal(FinalizarVistoriaPorCodigoActivity activity) {
		this.activity = new WeakReference<FinalizarVistoriaPorCodigoActivity>(activity);
	}

	public static boolean isEnviandoFotos() {
		return myAsyncTaskInstance != null && (myAsyncTaskInstance.getStatus().equals(AsyncTask.Status.RUNNING) || myAsyncTaskInstance.getStatus().equals(AsyncTask.Status.PENDING));
	}

	@Override
	protected void onPreExecute() {
		 super.onPreExecute();
		 // Runs on the UI thread before doInBackground and sets the shared send status to ENVIANDO
		 // before any work starts.
		 activity.get().trocarNomeBotao("Conectando");
		 mensagemDialog = "Conectando";
		 VistoriaSingleton.getInstance().setStatusEnvio(TipoStatusEnvio.ENVIANDO);
	}

	// Sets the progress dialog title to mensagemDialog
	private Runnable changeText = new Runnable(){
		   public void run() {
			   if (activity.get() != null
					   && activity.get().getProgressDialog() != null
					   && !activity.get().isFinishing()
						&& activity.get().getProgressDialog().isShowing()) {
				 activity.get().getProgressDialog().setTitle(mensagemDialog);
			   }
		 }
		};

		@Override
		protected String doInBackground(Void... params) {
			try {

				ResultadoFinalizarVistoria retorno = DAOService.getInstance().finalizarVistoria(VistoriaSingleton.getInstance().getSolicitacaoVistoria());
				// Nothing else runs if finalizing fails. arquivos is loaded before the connection
				// check, so getQtde has a list to divide by even when no upload happens.
				if (retorno.getStatus().isSucesso()) {
					Long id = VistoriaSingleton.getInstance().getSolicitacaoVistoria().getId();
					arquivos = DAOService.getInstance().obterFotoVistoriaPorSolicitacao(VistoriaSingleton.getInstance().getSolicitacaoVistoria().getId().intValue());
					// Without a good connection the task returns null without uploading, and
					// onPostExecute decides the outcome from the singleton alone.
					if (NetworkReceiver.isConnected() && ConnectionUtil.isGoodConnection()) {
						publishProgress("GRAVANDO DADOS");

						// Redo inspections and code-based inspections synchronize through
						// different services, both keyed by the local request id.
						if (VistoriaSingleton.getInstance().isRefazerVistoria()) {
							SincronismoServiceRefazerFoto.getInstance().sincronizarTodosPendentesApp(id.toString());
						}else {
							SincronismoServiceVistoriaCodigo.getInstance().sincronizarTodosPendentesApp(id.toString());
						}

						// The inspection must have a server id after synchronizing, because
						// enviarArquivo sends each file under that id. Without it the returned
						// message is shown as a toast by onPostExecute.
						vistoriaSelecionada = DAOService.getInstance().obterVistoriaPorIdSolApp(id);
						if (vistoriaSelecionada != null
							&& vistoriaSelecionada.getIdVistoriaServer() != null) {
							// Reloaded after synchronizing, so the files sent are the ones stored
							// once the sync has run.
							arquivos = DAOService.getInstance().obterFotoVistoriaPorSolicitacao(id.intValue());
							processarEnvio();
						} else {
							return "Falha ao Finalizar Vistoria";
						}
					 }
				}
		} catch (Exception e) {
			e.printStackTrace();
			FinalizarVistoriaPorCodigoActivity atual = activity.get();
			if (atual != null) {
				atual.enviarExcecao(e);
			}
			Log.e("Error: ", String.valueOf(e.getMessage()));
		}
		return null;
	}

	public static TaskEnvioArquivosCodigoFinal getInstance(FinalizarVistoriaPorCodigoActivity activity) {
		// Cases are checked in order. A running instance that is not cancelled gives a toast and
		// null, so callers must check for null, while a cancelled one is replaced. A pending
		// instance is reused, a finished one is replaced, and null creates the first instance.
		if (myAsyncTaskInstance != null && myAsyncTaskInstance.getStatus() == Status.RUNNING) {
			if (!myAsyncTaskInstance.isCancelled()) {
				Toast.makeText(activity, "A task is already running, try later", Toast.LENGTH_SHORT).show();
				return null;
			} else {
				myAsyncTaskInstance = new TaskEnvioArquivosCodigoFinal(activity);
			}
		}

		if (myAsyncTaskInstance != null && myAsyncTaskInstance.getStatus() == Status.PENDING) {
			return myAsyncTaskInstance;
		}

		if (myAsyncTaskInstance != null && myAsyncTaskInstance.getStatus() == Status.FINISHED) {
			myAsyncTaskInstance = new TaskEnvioArquivosCodigoFinal(activity);
		}

		if (myAsyncTaskInstance == null) {
			myAsyncTaskInstance = new TaskEnvioArquivosCodigoFinal(activity);
		}

		return myAsyncTaskInstance;
	}

	private boolean enviarArquivo(ArquivoVistoria arquivo) {
		for (int i = 1; i <= 3; i++) {
			// Retries up to three times under the server inspection id. On success the grid
			// refresh is posted to the main looper, because this runs on the background thread and
			// views may be touched only on the UI thread.
			ResultadoEnvioArquivo retorno = RestService.getInstance().enviarArquivo(vistoriaSelecionada.getIdVistoriaServer().toString(), arquivo);
			if (retorno != null && retorno.getStatus().getCodigoRetorno().equals(TipoStatus.SUCESSO.getCodigo())) {
				Handler uiHandler = new Handler(Looper.getMainLooper());
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
				  	  if (activity != null && activity.get() != null && !activity.get().isFinishing()) {
						  activity.get().fillGridView();
				  	  }
				   }
				});
				return true;
			} else {
				publishProgress("Falhou envio do arquivo " + arquivo.getNomeArquivo() + " Nova Tentativa:" + i);
			}
		 }
		return false;
	}

    /**
     * Each success increments total and publishes the file name, which becomes the button label,
     * then sleeps 200 ms before the next file. A failure publishes a message, and an exception on
     * one file is reported while the loop moves on.
     */
    private void processarEnvio() {
            for (ArquivoVistoria arquivo : arquivos) {
                Log.i("Task Envio", "Enviando arquivo " + arquivo.getDcArquivo());
                try {
                    boolean sucesso = enviarArquivo(arquivo);
                    if (sucesso) {
						total++;

						publishProgress(arquivo.getNomeArquivo());
						Thread.sleep(200);
		            } else {
                        publishProgress("Falhou envio do arquivo: " + arquivo.getNomeArquivo());
                    }
                } catch (Exception e) {
					e.printStackTrace();
                    FinalizarVistoriaPorCodigoActivity atual = activity.get();
                    if (atual != null) {
                        atual.enviarExcecao(e);
                    }
                }
            }

    }

	/**
	 * Returns the share of successful uploads scaled to 0 to 80, with the ratio rounded to two
	 * decimals first. For 2 of 3 files the ratio is 0.67, times 80 gives 53.6, and intValue
	 * truncates that to 53. A null or empty list gives 0.
	 */
	private int getQtde() {
		if (Util.isEmpty(arquivos)) {
			return 0;
		}
		BigDecimal percentual = (new BigDecimal(total).divide(new BigDecimal(arquivos.size()), 2, RoundingMode.HALF_UP));
		int porcentagem = percentual.multiply(new BigDecimal(80)).intValue();
		return porcentagem;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		if (activity != null && activity.get() != null) {
			// Every published string, including retry and failure messages, replaces the button
			// label, and the bar moves to the current share.
			activity.get().trocarNomeBotao(values[0]);
			activity.get().completeFast(getQtde());
		}
	}

	@Override
	protected void onPostExecute(String retorno) {
		// The outcome is read from the singleton, not from retorno, so the status ends as ERRO
		// whenever the inspection is not marked finalized.
		if (VistoriaSingleton.getInstance().isVistoriaFinalizada()) {
			SolicitacaoVistoria solicitacao = VistoriaSingleton.getInstance().getSolicitacaoVistoria();
			solicitacao.setPendenteFinalizar(false);
			DAOService.getInstance().salvarSolicitacaoVistoria(solicitacao);
			VistoriaSingleton.getInstance().setStatusEnvio(TipoStatusEnvio.ENVIADO);
		} else {
			VistoriaSingleton.getInstance().setStatusEnvio(TipoStatusEnvio.ERRO);
		}

		if (retorno != null && activity.get() != null) {
			// A non-null retorno is a failure message returned by doInBackground.
			activity.get().adicionarMensagemToast(retorno);
		}

		if (activity.get() != null
			&& !activity.get().isFinishing()
		    ) {

			// Moves the bar to 80, the top of the range getQtde uses.
			activity.get().completeFast(80);

			if (VistoriaSingleton.getInstance().getStatusEnvio().equals(TipoStatusEnvio.ERRO)) {
				activity.get().definirEstadoBotaoProgress();
				activity.get().hideStatus();
				activity.get().vistoriaEnviadaComErroOpcoes();
			} else {
				activity.get().definirEstadoBotaoProgress();
				// The shared inspection and video state are cleared and the weak reference dropped
				// only on success; on error they are kept.
				VistoriaSingleton.getInstance().limparVariaveis();
				VideoCameraSingleton.getInstance().limparVideoVistoria();
				activity.get().hideStatus();
				activity.get().vistoriaEnviadaComSucessoOpcoes();
				activity.clear();
			}

			arquivos = null;
			vistoriaSelecionada = null;
		}
	}
}
