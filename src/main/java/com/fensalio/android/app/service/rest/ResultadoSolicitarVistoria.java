package com.fensalio.android.app.service.rest;

/**
 * Result of asking the server to create a request (vistoria/solicitar). It is a
 * ResultadoSolicitacaoVistoria: the status plus the request created (getSolicitacaoVistoriaVO),
 * with a constructor that starts without a status.
 */
public class ResultadoSolicitarVistoria extends ResultadoSolicitacaoVistoria {

	public ResultadoSolicitarVistoria() {
		super(null);
	}

}
