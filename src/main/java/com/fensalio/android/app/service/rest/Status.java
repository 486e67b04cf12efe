package com.fensalio.android.app.service.rest;

import org.json.JSONObject;

/**
 * Outcome of a call: the code from TipoStatus plus an optional message. It may also carry the
 * caught exception, the whole JSON reply (json) and a server id (id, e.g. the file id of
 * dadosArquivo). It is mutable, so the save steps can write their outcome into the same object.
 */
public class Status {

	private Integer codigoRetorno;
	private String mensagem;
	private Exception exception;
	private JSONObject json;
	private Integer id;

	public Status(Integer codigoRetorno) {
		super();
		this.codigoRetorno = codigoRetorno;
	}

	public Status(Integer codigoRetorno, String mensagem) {
		super();
		this.codigoRetorno = codigoRetorno;
		this.mensagem = mensagem;
	}

	/**
	 * True only for TipoStatus.SUCESSO. A null code is not success.
	 */
	public boolean isSucesso() {
		return TipoStatus.SUCESSO.getCodigo().equals(codigoRetorno);
	}

	/**
	 * True only for TipoStatus.ERRO. This is not !isSucesso(): code 0 (the task fallbacks) and
	 * any other code are neither success nor error.
	 */
	public boolean isErro() {
		return TipoStatus.ERRO.getCodigo().equals(codigoRetorno);
	}

	public Integer getCodigoRetorno() {
		return codigoRetorno;
	}

	public void setCodigoRetorno(Integer codigoRetorno) {
		this.codigoRetorno = codigoRetorno;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public JSONObject getJson() {
		return json;
	}

	public void setJson(JSONObject json) {
		this.json = json;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "Status [codigoRetorno=" + codigoRetorno + ", mensagem=" + mensagem + "]";
	}

}
