/*
 * Plain data holder for an address whose eight text fields all start null, with a getter and a
 * setter for each field except codMunicipioIbge, which can only be set.
 */
package com.fensalio.android.app.service.rest;

/**
 * Address where the inspection is scheduled, from "enderecoAgendamento".
 */
public class DadosEndereco {

	/**
	 * Text, not a number, so a value with a leading zero or a hyphen is kept exactly as it was
	 * set.
	 */
	private String cep;
	private String logradouro;
	/**
	 * Also text, so the value need not be purely numeric.
	 */
	private String numero;
	private String complemento;
	private String bairro;
	/**
	 * Kept beside municipio, but the two are set independently and nothing here makes them agree.
	 */
	private String codMunicipioIbge;
	private String municipio;
	private String uf;

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getLogradouro() {
		return logradouro;
	}

	public void setLogradouro(String logradouro) {
		this.logradouro = logradouro;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public void setCodMunicipioIbge(String codMunicipioIbge) {
		this.codMunicipioIbge = codMunicipioIbge;
	}

	public String getMunicipio() {
		return municipio;
	}

	public void setMunicipio(String municipio) {
		this.municipio = municipio;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

}
