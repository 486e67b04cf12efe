package com.fensalio.android.app.service;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.fensalio.android.app.activity.BaseActivity;
import com.fensalio.android.app.network.NetworkReceiver;
import com.fensalio.android.app.service.rest.DadosVistoria;
import com.fensalio.android.app.service.rest.ResultadoConsultaVistoria;
import com.fensalio.android.app.service.vo.FiltroSingleton.TipoOrdenacaoVP;
import com.fensalio.android.app.util.BeanComparator;
import com.fensalio.android.app.util.ConnectionUtil;
import com.fensalio.android.app.util.DialogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Merges the server history with the vistorias stored on the device and hands the result, sorted
 * by the order picked in the filter, to the activity's fillGridView.
 */
public class TaskHistoricoVistoria extends AsyncTask<TaskHistoricoVistoriaParam, Void, Collection<DadosVistoria>> {
	private BaseActivity baseActivity;
	
	/**
	 * Dialogo de progresso exibido durante a consulta
	 */
	private ProgressDialog progressDialogTask=null;
	
	public TaskHistoricoVistoria() {
		
	}
	
	public TaskHistoricoVistoria(BaseActivity baseActivity) {
		this.baseActivity = baseActivity;

	}
	
	// can use UI thread here
	@Override
    protected void onPreExecute() {
    	progressDialogTask = ProgressDialog.show(baseActivity, "Conectando", "Aguarde ...", true, false);
    	progressDialogTask.show();
	}
    
	// automatically done on worker thread (separate from UI thread)
	@Override
    protected Collection<DadosVistoria> doInBackground(TaskHistoricoVistoriaParam... param) {
    	// Stays null when offline, on a poor connection or after any exception. It is an empty
    	// list when the server answered with nothing or its status was rejected.
    	Collection<DadosVistoria> dadosVistoriaCollection = null;
    	
    	try {
    		if (NetworkReceiver.isConnected() && ConnectionUtil.isGoodConnection()) {
    			dadosVistoriaCollection = new ArrayList<DadosVistoria>();
    			
    			//Vistorias que se econtram no servidor
    			ResultadoConsultaVistoria resultadoConsultaVistoriaREST = RestService.getInstance().obterHistoricoVistoria(param[0]);
    			
    			// se o REST responder e o usuario estiver ok
    			if (resultadoConsultaVistoriaREST != null && baseActivity.validarStatus(resultadoConsultaVistoriaREST.getStatus())) {
    				//adiciona se houver vistorias
    				dadosVistoriaCollection.addAll(resultadoConsultaVistoriaREST.getVistorias());
    				
					//vistorias na base do aparelho
	    			ResultadoConsultaVistoria resultadoConsultaVistoriaBD = DAOService.getInstance().obterHistoricoVistoria(param[0]);
	    			
	    			// se tiver vistoria no banco soh adiciona se ela nao existir na lista do servidor
	    			if(resultadoConsultaVistoriaBD.getVistorias() != null && ! resultadoConsultaVistoriaBD.getVistorias().isEmpty()){
	    				// Local records already in the server list are skipped, so the server copy
	    				// wins for duplicates.
	    				for(DadosVistoria dadosVistoria : resultadoConsultaVistoriaBD.getVistorias()){
	    					if(! resultadoConsultaVistoriaREST.isPossuiVistoria(dadosVistoria)){
	    						dadosVistoriaCollection.add(dadosVistoria);
	    					}
	    				}
	    			}
	
	    			//ordena pela escolha do filtro (placa, nome); sem ela, pela data
	    			String ordem = param[0].getOrdenarPor();
	    			Collections.sort((List<DadosVistoria>)dadosVistoriaCollection, TipoOrdenacaoVP.PLACA.getPropriedade().equals(ordem) ? new BeanComparator("placa")
	    					: TipoOrdenacaoVP.NOME.getPropriedade().equals(ordem) ? new BeanComparator("nomeSegurado") : null);
				}
	    	} else {
	    		// On the offline path the dialog is closed before the toast. onPostExecute still
	    		// runs and calls dismissWithCheck on it again.
	    		if (baseActivity != null && progressDialogTask != null) {
	    			DialogUtil.dismissWithCheck(progressDialogTask);
				}
	    		
	    		// Mensagem para o usuario
	    		baseActivity.adicionarMensagemToast("Por Favor Verifique sua Internet.");
	        }
    	} catch(Exception e) {
    		dadosVistoriaCollection = null;
    		baseActivity.enviarExcecao(e);
    	}
		 
		return dadosVistoriaCollection;
	}
    
    // can use UI thread here
    @Override
    protected void onPostExecute(Collection<DadosVistoria> dadosVistoriaCollection) {
        super.onPostExecute(dadosVistoriaCollection);

        try {
			// getMethod finds only public methods, so the activity must expose a public
			// fillGridView(Collection). Otherwise the error is only printed and the grid is not
			// filled. It receives null when doInBackground returned null.
			Method fillGridView = baseActivity.getClass().getMethod("fillGridView", Collection.class);
			
			fillGridView.invoke(baseActivity, dadosVistoriaCollection);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
        
		DialogUtil.dismissWithCheck(progressDialogTask);
		
		if(baseActivity != null && baseActivity.getProgressDialog() != null && baseActivity.getProgressDialog().isShowing()) {
			baseActivity.hideStatus();
		}
        
		// Dropping the references lets the activity and dialog be collected once the task ends.
		baseActivity=null;
		progressDialogTask=null;
	}
}
