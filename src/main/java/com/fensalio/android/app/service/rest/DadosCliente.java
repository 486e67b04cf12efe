/*
 * Plain data holder whose six fields all start null, with a getter and a setter for each field
 * except tipoPessoa, which can only be set.
 */
package com.fensalio.android.app.service.rest;

/**
 * The customer (insured person or company) of an inspection request, from "dadosCliente".
 */
public class DadosCliente {

	/**
	 * Kept as text rather than a number, so any punctuation and leading zeros stay exactly as set;
	 * nothing here formats or checks the value.
	 */
	private String cpfCnpj;
	private String nomeCliente;
	private TipoPessoa tipoPessoa;
	private String email;
	private String telefone;
	/**
	 * A second phone, set independently of telefone; either one may be null without the other.
	 */
	private String telefone2;

	public String getCpfCnpj() {
		return cpfCnpj;
	}

	public void setCpfCnpj(String cpfCnpj) {
		this.cpfCnpj = cpfCnpj;
	}

	public String getNomeCliente() {
		return nomeCliente;
	}

	public void setNomeCliente(String nomeCliente) {
		this.nomeCliente = nomeCliente;
	}

	public void setTipoPessoa(TipoPessoa tipoPessoa) {
		this.tipoPessoa = tipoPessoa;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public String getTelefone2() {
		return telefone2;
	}

	public void setTelefone2(String telefone2) {
		this.telefone2 = telefone2;
	}

}
