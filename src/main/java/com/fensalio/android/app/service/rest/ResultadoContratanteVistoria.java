/*
 * Wraps a response with a Status, invitation data, a list of ContratanteVistoria, a date string
 * and a list of SolicitacaoVistoriaVO entries. Both constructors create the contratante list
 * empty, and its getter hands it out sorted.
 */
package com.fensalio.android.app.service.rest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ResultadoContratanteVistoria {

	private Status status;
	private List<DadosConviteVistoriador> dadosConviteVistoriador;
	private List<ContratanteVistoria> contratantesVistoria;
	/**
	 * Kept as the string received; no date parsing happens here.
	 */
	private String dataUltimaFipe;
	private List<SolicitacaoVistoriaVO> solicitacoesRefazer;

	public ResultadoContratanteVistoria() {
		contratantesVistoria = new ArrayList<>();
	}

	public ResultadoContratanteVistoria(Status status) {
		super();
		this.status = status;
		contratantesVistoria = new ArrayList<>();
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	/**
	 * Sorts the stored list in place on every call by ContratanteVistoria's natural ordering, then
	 * returns that same list, so any caller holding it sees the new order.
	 */
	public List<ContratanteVistoria> getDadosContratantesVistoria() {
		Collections.sort(contratantesVistoria);
		return contratantesVistoria;
	}

	/**
	 * Stores the given list itself; later getter calls sort it in place.
	 */
	public void setDadosContratantesVistoria(List<ContratanteVistoria> contratantesVistoria) {
		this.contratantesVistoria = contratantesVistoria;
	}

	public void setDadosConviteVistoriador(List<DadosConviteVistoriador> dadosConviteVistoriador) {
		this.dadosConviteVistoriador = dadosConviteVistoriador;
	}

	public List<DadosConviteVistoriador> getDadosConviteVistoriador() {
		return dadosConviteVistoriador;
	}

	public String getDataUltimaFipe() {
		return dataUltimaFipe;
	}

	public void setDataUltimaFipe(String dataUltimaFipe) {
		this.dataUltimaFipe = dataUltimaFipe;
	}

	public List<SolicitacaoVistoriaVO> getSolicitacoesRefazer() {
		return solicitacoesRefazer;
	}

	public void setSolicitacoesRefazer(List<SolicitacaoVistoriaVO> solicitacoesRefazer) {
		this.solicitacoesRefazer = solicitacoesRefazer;
	}

}
