/*
 * Plain data holder whose ten fields all start null, with a getter and a setter for each field
 * except dataLogin, which can only be set; besides the empty constructor, a second constructor
 * fills five of the fields.
 */
package com.fensalio.android.app.service.rest;

/**
 * User data as the server sends it: at login, in the account record and as the responsible user
 * of a request. Only codUsuario is a number; dataLogin is kept as the text received.
 */
public class DadosUsuario {

	/**
	 * Boxed Integer, so it stays null until set instead of defaulting to zero as a primitive int
	 * would.
	 */
	private Integer codUsuario;
	private String nomeUsuario;
	private String login;
	private String senha;
	private String email;
	private String dataLogin;
	/**
	 * token and tokenLogin are separate values, like the fields of the same names in Usuario: the
	 * device's push notification token and the token returned by login.
	 */
	private String token;
	private String tokenLogin;
	private String telefone;
	private String cpfCnpj;

	public DadosUsuario() {
		super();
	}

	/**
	 * Leaves senha, token, tokenLogin, telefone and cpfCnpj null, so those must be set afterwards
	 * when they are needed.
	 */
	public DadosUsuario(Integer codUsuario, String nomeUsuario, String login, String email, String dataLogin) {
		super();
		this.codUsuario = codUsuario;
		this.nomeUsuario = nomeUsuario;
		this.login = login;
		this.email = email;
		this.dataLogin = dataLogin;
	}

	public Integer getCodUsuario() {
		return codUsuario;
	}

	public void setCodUsuario(Integer codUsuario) {
		this.codUsuario = codUsuario;
	}

	public String getNomeUsuario() {
		return nomeUsuario;
	}

	public void setNomeUsuario(String nomeUsuario) {
		this.nomeUsuario = nomeUsuario;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setDataLogin(String dataLogin) {
		this.dataLogin = dataLogin;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTokenLogin() {
		return tokenLogin;
	}

	public void setTokenLogin(String tokenLogin) {
		this.tokenLogin = tokenLogin;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public String getCpfCnpj() {
		return cpfCnpj;
	}

	public void setCpfCnpj(String cpfCnpj) {
		this.cpfCnpj = cpfCnpj;
	}

}
