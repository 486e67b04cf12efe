/*
 * Lists the deployment environments, each pairing a short code with a base service URL that
 * callers read through the two getters.
 */
package com.fensalio.android.app.util;

public enum TipoAmbiente {

	PRODUCAO("P001", "https://api.servidor.example/servico"),
	HOMOLOGACAO("HOM", "https://teste.servidor.example/servico"),
	TESTE("T001", "http://192.168.15.28:8080/servico-web");
	
	private String descricao;
	private String url;
	
	private TipoAmbiente(String descricao, String url) {
		this.descricao = descricao;
		this.url = url;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getUrl() {
		return url;
	}

}
