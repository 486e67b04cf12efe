package com.fensalio.android.app.service.rest;

/**
 * Credentials of the logged user for this process. RestService fills it after a successful login
 * (the key is the user's tokenLogin) and BaseActivity.logout clears the key; GlobalsUtil reads
 * getChave() for the Authorization header.
 * Nothing is kept across a restart of the process.
 */
public class DadosAutenticacao {

	private static DadosAutenticacao instance;

	private String chave;
	private String login;
	private String senha;

	private DadosAutenticacao() {
		super();
	}

	public static synchronized DadosAutenticacao getInstance() {
		if (instance == null) {
			instance = new DadosAutenticacao();
		}
		return instance;
	}

	public String getChave() {
		return chave;
	}

	public void setChave(String chave) {
		this.chave = chave;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

}
