/*
 * Wraps a user registration response: a Status plus DadosUsuario, and a Usuario model that neither
 * constructor sets.
 */
package com.fensalio.android.app.service.rest;

import com.fensalio.android.app.modelo.Usuario;

public class ResultadoCadastroUsuario {

	private Status status;
	private DadosUsuario dadosUsuario;

	/**
	 * Filled only through setUsuario; both constructors leave it null.
	 */
	private Usuario usuario;

	/**
	 * Leaves every field null, for callers that fill it through setters.
	 */
	public ResultadoCadastroUsuario() {
		super();
	}

	public ResultadoCadastroUsuario(Status status, DadosUsuario dadosUsuario) {
		super();
		this.status = status;
		this.dadosUsuario = dadosUsuario;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public DadosUsuario getDadosUsuario() {
		return dadosUsuario;
	}

	public void setDadosUsuario(DadosUsuario dadosUsuario) {
		this.dadosUsuario = dadosUsuario;
	}

	public Usuario getUsuario() {
		return usuario;
	}

	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}

}
