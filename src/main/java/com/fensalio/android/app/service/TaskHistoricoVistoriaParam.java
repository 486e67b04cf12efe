/*
 * Carries the search criteria for one history lookup as plain text fields. The history task passes
 * the whole object to both the server and the on-device history queries, and it reads only the
 * sort choice itself.
 */
package com.fensalio.android.app.service;

/**
 * Classe utilizada para passar varios parametros 
 * para a {@link TaskHistoricoVistoria}
 */
public class TaskHistoricoVistoriaParam {

	private String situacao;
	
	private String idUsuario;
	
	private String idContratante;
	
	private String integracao;
	
	private String textoBusca;
	
	private String idVistoria;
	
	/**
	 * Held as text like every other criterion, so no number parsing happens here.
	 */
	private String qtdeDias;
	
	/**
	 * Compared with the filter's PLACA and NOME sort properties; any other value, null included,
	 * makes the history task sort with a null comparator, which means the natural ordering of
	 * DadosVistoria.
	 */
	private String ordenarPor;
	
	public TaskHistoricoVistoriaParam() {
		
	}

	public String getSituacao() {
		return situacao;
	}

	public void setSituacao(String situacao) {
		this.situacao = situacao;
	}

	public String getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(String idUsuario) {
		this.idUsuario = idUsuario;
	}

	public String getIdContratante() {
		return idContratante;
	}

	public void setIdContratante(String idContratante) {
		this.idContratante = idContratante;
	}

	public String getIntegracao() {
		return integracao;
	}

	public void setIntegracao(String integracao) {
		this.integracao = integracao;
	}

	public String getTextoBusca() {
		return textoBusca;
	}

	public void setTextoBusca(String textoBusca) {
		this.textoBusca = textoBusca;
	}

	public String getIdVistoria() {
		return idVistoria;
	}

	public void setIdVistoria(String idVistoria) {
		this.idVistoria = idVistoria;
	}

	public String getQtdeDias() {
		return qtdeDias;
	}

	public void setQtdeDias(String qtdeDias) {
		this.qtdeDias = qtdeDias;
	}

	public String getOrdenarPor() {
		return ordenarPor;
	}

	public void setOrdenarPor(String ordenarPor) {
		this.ordenarPor = ordenarPor;
	}
	
	
}
