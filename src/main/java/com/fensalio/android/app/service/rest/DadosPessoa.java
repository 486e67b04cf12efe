package com.fensalio.android.app.service.rest;

/**
 * A person or company: name, CPF/CNPJ and kind (the "dadosEmpresa" of a contractor).
 */
public class DadosPessoa {

	private String nome;
	private String cpfCnpj;
	private TipoPessoa tipoPessoa;

	public DadosPessoa() {
		super();
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public void setCpfCnpj(String cpfCnpj) {
		this.cpfCnpj = cpfCnpj;
	}

	public TipoPessoa getTipoPessoa() {
		return tipoPessoa;
	}

	public void setTipoPessoa(TipoPessoa tipoPessoa) {
		this.tipoPessoa = tipoPessoa;
	}

}
