/*
 * Wraps a configuration response: a Status, a list of DadosConfiguracaoVistoria and a list of
 * ConfiguracaoVistoria model objects.
 */
package com.fensalio.android.app.service.rest;

import com.fensalio.android.app.modelo.ConfiguracaoVistoria;

import java.util.ArrayList;
import java.util.List;

public class ResultadoConfiguracoesVistoria {

	private Status status;
	/**
	 * Neither constructor initialises this list, so it is null until setDadosConfiguracoesVistoria
	 * is called.
	 */
	private List<DadosConfiguracaoVistoria> dadosConfiguracoesVistoria;
	private List<ConfiguracaoVistoria> listaConfiguracaoVistoria;

	/**
	 * Both constructors start listaConfiguracaoVistoria as an empty ArrayList so callers can add
	 * to it at once. The setter can still replace it with any list, including null.
	 */
	public ResultadoConfiguracoesVistoria() {
		listaConfiguracaoVistoria = new ArrayList<>();
	}

	public ResultadoConfiguracoesVistoria(Status status) {
		super();
		this.status = status;
		listaConfiguracaoVistoria = new ArrayList<>();
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public List<DadosConfiguracaoVistoria> getDadosConfiguracoesVistoria() {
		return dadosConfiguracoesVistoria;
	}

	public void setDadosConfiguracoesVistoria(List<DadosConfiguracaoVistoria> dadosConfiguracoesVistoria) {
		this.dadosConfiguracoesVistoria = dadosConfiguracoesVistoria;
	}

	public List<ConfiguracaoVistoria> getListaConfiguracaoVistoria() {
		return listaConfiguracaoVistoria;
	}

	public void setListaConfiguracaoVistoria(List<ConfiguracaoVistoria> listaConfiguracaoVistoria) {
		this.listaConfiguracaoVistoria = listaConfiguracaoVistoria;
	}

}
