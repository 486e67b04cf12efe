/*
 * Wraps a response with a Status, two collections (SolicitacaoVistoriaVO transfer objects and
 * SolicitacaoVistoria model objects) and one single item of each kind.
 */
package com.fensalio.android.app.service.rest;

import com.fensalio.android.app.modelo.SolicitacaoVistoria;

import java.util.ArrayList;
import java.util.Collection;

public class ResultadoSolicitacaoVistoria {

	private Status status;
	private Collection<SolicitacaoVistoriaVO> vistorias;
	private Collection<SolicitacaoVistoria> solicitacoesVistoria;

	/**
	 * These single items are independent of the collections above; setting one adds nothing to
	 * either collection.
	 */
	private SolicitacaoVistoria solicitacaoVistoria;
	private SolicitacaoVistoriaVO solicitacaoVistoriaVO;

	/**
	 * This is the only constructor. It starts both collections as empty ArrayLists so they can be
	 * iterated or added to at once, while solicitacaoVistoria and solicitacaoVistoriaVO stay null
	 * until set.
	 */
	public ResultadoSolicitacaoVistoria(Status status) {
		super();
		this.status = status;
		this.vistorias = new ArrayList<>();
		this.solicitacoesVistoria = new ArrayList<>();
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Collection<SolicitacaoVistoriaVO> getVistorias() {
		return vistorias;
	}

	/**
	 * Replaces the collection outright; passing null undoes the empty default set by the
	 * constructor.
	 */
	public void setVistorias(Collection<SolicitacaoVistoriaVO> vistorias) {
		this.vistorias = vistorias;
	}

	public Collection<SolicitacaoVistoria> getSolicitacoesVistoria() {
		return solicitacoesVistoria;
	}

	public void setSolicitacoesVistoria(Collection<SolicitacaoVistoria> solicitacoesVistoria) {
		this.solicitacoesVistoria = solicitacoesVistoria;
	}

	public SolicitacaoVistoria getSolicitacaoVistoria() {
		return solicitacaoVistoria;
	}

	public void setSolicitacaoVistoria(SolicitacaoVistoria solicitacaoVistoria) {
		this.solicitacaoVistoria = solicitacaoVistoria;
	}

	public SolicitacaoVistoriaVO getSolicitacaoVistoriaVO() {
		return solicitacaoVistoriaVO;
	}

	public void setSolicitacaoVistoriaVO(SolicitacaoVistoriaVO solicitacaoVistoriaVO) {
		this.solicitacaoVistoriaVO = solicitacaoVistoriaVO;
	}

}
