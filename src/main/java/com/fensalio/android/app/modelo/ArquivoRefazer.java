/*
 * Carries a photo record's configuration ids, order, name, model checksum flag, and its sent and
 * redone dates, all stored by setters without validation. The id used by BaseEntidade's equals and
 * hashCode is idConfiguracaoFoto rather than idArquivoRefazer, the same key ConfiguracaoFoto uses.
 */
package com.fensalio.android.app.modelo;

import java.util.Date;

public class ArquivoRefazer extends BaseEntidade<Integer> {

	/**
	 * idArquivoRefazer is stored and exposed but plays no part in identity.
	 */
	private Integer idArquivoRefazer, codArquivoVistoriaServer;
	private Integer idConfiguracaoVistoria;
	private Integer ordemFoto;
	private Integer idContratanteVistoria;
	private Integer idConfiguracaoFoto;
	private String nomeFoto;
	/**
	 * Stored verbatim; nothing here computes or checks the checksum.
	 */
	private String md5Modelo;
	private Boolean possuiModelo;
	private Integer idSolicitacaoVistoriaServer;
	/**
	 * Both dates are mutable Date references, and each getter returns the very object its setter
	 * received.
	 */
	private Date dataArquivoEnviado, dataArquivoRefeito;

    public Date getDataArquivoEnviado() {
		return dataArquivoEnviado;
	}

	public void setDataArquivoEnviado(Date dataArquivoEnviado) {
		this.dataArquivoEnviado = dataArquivoEnviado;
	}

	public Integer getIdArquivoRefazer() {
		return idArquivoRefazer;
	}

	public void setIdArquivoRefazer(Integer idArquivoRefazer) {
		this.idArquivoRefazer = idArquivoRefazer;
	}

	public Integer getCodArquivoVistoriaServer() {
		return codArquivoVistoriaServer;
	}

	public void setCodArquivoVistoriaServer(Integer codArquivoVistoriaServer) {
		this.codArquivoVistoriaServer = codArquivoVistoriaServer;
	}

	public Integer getOrdemFoto() {
		return ordemFoto;
	}

	public void setOrdemFoto(Integer ordemFoto) {
		this.ordemFoto = ordemFoto;
	}

	public void setIdConfiguracaoVistoria(Integer idConfiguracaoVistoria) {
		this.idConfiguracaoVistoria = idConfiguracaoVistoria;
	}

	public Integer getIdConfiguracaoVistoria() {
		return idConfiguracaoVistoria;
	}

	@Override
	public Integer getId() {
		// Two records with the same idConfiguracaoFoto are equal even if their idArquivoRefazer or
		// server file codes differ. When it is null, identity falls back to the per-instance
		// hashId.
		return idConfiguracaoFoto;
	}

	@Override
	public String getPropriedadeId() {
		return "idConfiguracaoFoto";
	}

	public Integer getIdConfiguracaoFoto() {
		return idConfiguracaoFoto;
	}

	public void setIdConfiguracaoFoto(Integer idConfiguracaoFoto) {
		this.idConfiguracaoFoto = idConfiguracaoFoto;
	}

	public Integer getIdContratanteVistoria() {
		return idContratanteVistoria;
	}

	public void setIdContratanteVistoria(Integer idContratanteVistoria) {
		this.idContratanteVistoria = idContratanteVistoria;
	}

	public String getNomeFoto() {
		return nomeFoto;
	}

	public void setNomeFoto(String nomeFoto) {
		this.nomeFoto = nomeFoto;
	}

	public void setMd5Modelo(String md5Modelo) {
		this.md5Modelo = md5Modelo;
	}

	public String getMd5Modelo() {
		return md5Modelo;
	}

	public void setPossuiModelo(Boolean possuiModelo) {
		this.possuiModelo = possuiModelo;
	}

	public Boolean getPossuiModelo() {
		// Null is reported as false, so a record never filled in reads as having no model; only an
		// explicit true returns true.
		return possuiModelo != null && possuiModelo;
	}

	public Integer getIdSolicitacaoVistoriaServer() {
		return idSolicitacaoVistoriaServer;
	}

	public void setIdSolicitacaoVistoriaServer(Integer idSolicitacaoVistoriaServer) {
		this.idSolicitacaoVistoriaServer = idSolicitacaoVistoriaServer;
	}

	public Date getDataArquivoRefeito() {
		return dataArquivoRefeito;
	}

	public void setDataArquivoRefeito(Date dataArquivoRefeito) {
		this.dataArquivoRefeito = dataArquivoRefeito;
	}
}
