/*
 * Lazily created singleton that holds the most recent error report text. preencherDadosExcecao
 * builds the report in a fixed order: the full stack trace from Util.getFullExceptionStackTrace,
 * then user data, device data from android.os.Build, firmware data and the app version. It stores
 * the result in errorReport and logs it with Log.e under the tag "Erro". clear swaps the static
 * instance for a new empty one, so a reference taken earlier still holds the old report and
 * callers must call getInstance again.
 */
package com.fensalio.android.app.exception;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.fensalio.android.app.MyApplication;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.modelo.Usuario;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.GlobalsUtil;
import com.fensalio.android.app.util.Util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Singleton que armazena o relatório de erro da aplicação.
 */
public class ExceptionReport {
	
	private final String LINE_SEPARATOR = "\n";
	
	private String errorReport;
	private static ExceptionReport instance;
	
	/****************
	 * CONSTRUTORES *
	 ****************/
	
	private ExceptionReport() {
		super();
	}
	
	/********************
	 * METODOS GETTERES *
	 ********************/
	
	public static ExceptionReport getInstance() {
		// The instance is created on first use and reused afterwards.
		if (instance == null) {
			instance = new ExceptionReport();
		}
		return instance;
	}
	
	public String getErrorReport() {
		return errorReport;
	}
	
	/********************
	 * METODOS SETTERES *
	 ********************/
	
	public void setErrorReport(String errorReport) {
		this.errorReport = errorReport;
	}
	
	
	/**********************
	 * METODOS PRINCIPAIS *
	 **********************/
	
	public void clear() {
		// Replaces the shared instance rather than emptying this object's report.
		instance = new ExceptionReport();
	}
	
	/**
	 * Monta o relatório com os dados da excecao, do usuário e do aparelho.
	 */
	public void preencherDadosExcecao(Context applicationContext,
			Throwable throwable) {
		
		StringWriter stackTrace = new StringWriter();
		throwable.printStackTrace(new PrintWriter(stackTrace));
		
		StringBuilder errorReport = new StringBuilder();
		
		errorReport.append("************ CAUSE OF ERROR ************\n\n");

		StringWriter stackTraceCausa = new StringWriter();
		errorReport.append(Util.getFullExceptionStackTrace(throwable));

		errorReport.append(stackTraceCausa.toString());

		errorReport.append(this.LINE_SEPARATOR);

		errorReport.append("************ DADOS DO USUARIO ************\n");
		errorReport.append("Usuario: ");
		
		// The logged user is read through MyApplication's context, not the context passed in.
		Usuario user = Util.getUsuarioLogado(MyApplication.getContext());
		String usuarioNaoLogado = "Nenhum usuário logado";
		try {
			// With a logged user, only the login is added. With none, the "Nenhum usuário logado"
			// text is added along with, when VistoriaSingleton holds a request, its server id,
			// placa and code, each with its own fallback text.
			if(user != null){
				errorReport.append(user != null ? user.getLogin()
						: usuarioNaoLogado);
			} else {
				
				errorReport.append((user != null ? user.getLogin()
						: usuarioNaoLogado));
				
				SolicitacaoVistoria solVistoria = VistoriaSingleton.getInstance().getSolicitacaoVistoria();
				if(solVistoria != null){
					errorReport.append("\n************ Solicitação CODIGO ***********\n");
					errorReport.append(solVistoria.getIdSolicitacaoVistoriaServer() != null ? (Object) solVistoria
							.getIdSolicitacaoVistoriaServer() : "Sol Server Null");
					errorReport.append("\n");
					errorReport
							.append(solVistoria.getNumPlaca() != null ? solVistoria
									.getNumPlaca() : "Placa não informada");
					errorReport.append("\n");
					errorReport.append(solVistoria.getCodigoSolicitacaoVistoria() != null 
							? solVistoria.getCodigoSolicitacaoVistoria() : "Codigo nao informado");
				}
			}
		} catch (Exception e) {
			// A failure while reading user or request data is printed, and the report goes on with
			// the device section.
			e.printStackTrace();
		}

		errorReport.append("\n\n************ DEVICE INFORMATION ***********\nBrand: ");
		errorReport.append(Build.BRAND);
		errorReport.append("\nDevice: ");
		errorReport.append(Build.DEVICE);
		errorReport.append("\nModel: ");
		errorReport.append(Build.MODEL);
		errorReport.append("\nId: ");
		errorReport.append(Build.ID);
		errorReport.append("\nProduct: ");
		errorReport.append(Build.PRODUCT);
		errorReport
				.append("\n\n************ FIRMWARE ************\nSDK: ");
		errorReport.append(Build.VERSION.SDK_INT);
		errorReport.append("\nRelease: ");
		errorReport.append(Build.VERSION.RELEASE);
		errorReport.append("\nIncremental: ");
		errorReport.append(Build.VERSION.INCREMENTAL);
		errorReport.append("\nSerial: ");
		errorReport.append(Build.SERIAL);

		errorReport
				.append("\n\n************ VERSAO APP ************\nVersion Name: ");
		// Version name and code are literals written into the report, not read from the installed
		// package; the environment comes from GlobalsUtil.
		errorReport.append("3.8.7");
		errorReport.append("\nVersion Code: ");
		errorReport.append(204);
		errorReport.append("\nVersion Ambiente: ");
		errorReport.append(GlobalsUtil.getAmbiente());
		errorReport.append(this.LINE_SEPARATOR);


		// The report is stored first so getErrorReport can return it, then written to the log.
		this.setErrorReport(errorReport.toString());
		Log.e("Erro",  errorReport.toString());

	}
    
}
