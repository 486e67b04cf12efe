/*
 * Transfer object grouping a request's code and id with DadosCliente, DadosConfiguracaoVistoria, a
 * scheduling date, an address and Turno, DadosVeiculo, DadosVistoriador, a responsible user,
 * ContratanteVistoria, notes, a list of DadosFoto and a link string. Apart from plain accessors,
 * getLabelTitle builds a two-line label from the vehicle and client data and copes with any of
 * them being null.
 */
package com.fensalio.android.app.service.rest;

import java.util.Date;
import java.util.List;

public class SolicitacaoVistoriaVO {

	private String codigoSolicitacaoVistoria;
	private Integer idSolicitacaoVistoria;
	private DadosCliente dadosCliente;
	private DadosConfiguracaoVistoria dadosConfiguracaoVistoria;
	/**
	 * java.util.Date is held by reference; the setter stores the caller's instance as given.
	 */
	private Date dataAgendamento;
	private String descricaoVistoria;
	private DadosEndereco enderecoAgendamento;
	private Turno turno;
	private DadosVeiculo dadosVeiculo;
	private DadosVistoriador dadosVistoriador;
	private DadosUsuario usuarioResponsavel;
	private ContratanteVistoria dadosContratanteVistoria;
	private String observacao;
	/**
	 * Reached through setArquivosRefazer and getArquivosRefazer, whose names drop the dados
	 * prefix; it stays null until set.
	 */
	private List<DadosFoto> dadosArquivosRefazer;
	private String linkVistoria;

	public String getCodigoSolicitacaoVistoria() {
		return codigoSolicitacaoVistoria;
	}

	public void setCodigoSolicitacaoVistoria(String codigoSolicitacaoVistoria) {
		this.codigoSolicitacaoVistoria = codigoSolicitacaoVistoria;
	}

	public Integer getIdSolicitacaoVistoria() {
		return idSolicitacaoVistoria;
	}

	public void setIdSolicitacaoVistoria(Integer idSolicitacaoVistoria) {
		this.idSolicitacaoVistoria = idSolicitacaoVistoria;
	}

	public DadosCliente getDadosCliente() {
		return dadosCliente;
	}

	public void setDadosCliente(DadosCliente dadosCliente) {
		this.dadosCliente = dadosCliente;
	}

	public DadosConfiguracaoVistoria getDadosConfiguracaoVistoria() {
		return dadosConfiguracaoVistoria;
	}

	public void setDadosConfiguracaoVistoria(DadosConfiguracaoVistoria dadosConfiguracaoVistoria) {
		this.dadosConfiguracaoVistoria = dadosConfiguracaoVistoria;
	}

	public Date getDataAgendamento() {
		return dataAgendamento;
	}

	public void setDataAgendamento(Date dataAgendamento) {
		this.dataAgendamento = dataAgendamento;
	}

	public String getDescricaoVistoria() {
		return descricaoVistoria;
	}

	public void setDescricaoVistoria(String descricaoVistoria) {
		this.descricaoVistoria = descricaoVistoria;
	}

	public DadosEndereco getEnderecoAgendamento() {
		return enderecoAgendamento;
	}

	public void setEnderecoAgendamento(DadosEndereco enderecoAgendamento) {
		this.enderecoAgendamento = enderecoAgendamento;
	}

	public Turno getTurno() {
		return turno;
	}

	public void setTurno(Turno turno) {
		this.turno = turno;
	}

	public DadosVeiculo getDadosVeiculo() {
		return dadosVeiculo;
	}

	public void setDadosVeiculo(DadosVeiculo dadosVeiculo) {
		this.dadosVeiculo = dadosVeiculo;
	}

	public DadosVistoriador getDadosVistoriador() {
		return dadosVistoriador;
	}

	public void setDadosVistoriador(DadosVistoriador dadosVistoriador) {
		this.dadosVistoriador = dadosVistoriador;
	}

	public DadosUsuario getUsuarioResponsavel() {
		return usuarioResponsavel;
	}

	public void setUsuarioResponsavel(DadosUsuario usuarioResponsavel) {
		this.usuarioResponsavel = usuarioResponsavel;
	}

	public ContratanteVistoria getDadosContratanteVistoria() {
		return dadosContratanteVistoria;
	}

	public void setDadosContratanteVistoria(ContratanteVistoria dadosContratanteVistoria) {
		this.dadosContratanteVistoria = dadosContratanteVistoria;
	}

	/**
	 * Builds line one as plate and model joined by " - ", and line two as client name and document
	 * joined by " - ". Each null object or value becomes an empty string. Example: plate X1, model
	 * M, name N and document D give "X1 - M\nN - D"; with no vehicle the result is "\nN - D".
	 */
	public String getLabelTitle() {
		String linhaDescricao = "";
		linhaDescricao += getDadosVeiculo() == null || getDadosVeiculo().getNumPlaca() == null ? "" : getDadosVeiculo().getNumPlaca();
		// This separator depends only on the plate. Without a plate the model starts the line, but
		// a plate with a null model still leaves a trailing " - ", as in "X1 - ".
		linhaDescricao += linhaDescricao.equals("") ? "" : " - ";
		linhaDescricao += getDadosVeiculo() == null || getDadosVeiculo().getModelo() == null ? "" : getDadosVeiculo().getModelo();
		linhaDescricao += "\n";

		linhaDescricao += getDadosCliente() == null || getDadosCliente().getNomeCliente() == null ? "" : getDadosCliente().getNomeCliente();
		// Unlike line one, this separator is unconditional, so with no client data the second line
		// is just " - ".
		linhaDescricao += " - ";
		linhaDescricao += getDadosCliente() == null || getDadosCliente().getCpfCnpj() == null ? "" : getDadosCliente().getCpfCnpj();
		return linhaDescricao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setArquivosRefazer(List<DadosFoto> dadosArquivosRefazer) {
		this.dadosArquivosRefazer = dadosArquivosRefazer;
	}

	public List<DadosFoto> getArquivosRefazer() {
		return dadosArquivosRefazer;
	}

	public String getLinkVistoria() {
		return linkVistoria;
	}

	public void setLinkVistoria(String linkVistoria) {
		this.linkVistoria = linkVistoria;
	}

}
