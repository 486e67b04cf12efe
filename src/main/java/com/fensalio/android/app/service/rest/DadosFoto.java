/*
 * Holds one photo entry exchanged by the rest service layer: its order, name, configuration id,
 * whether it has a model and that model's MD5, a server file code and a camera facing code. Both
 * constructors set order, name and configuration id. Only the longer one fills the rest, and it
 * derives the facing code when none is supplied.
 */
package com.fensalio.android.app.service.rest;

import com.fensalio.android.app.modelo.TipoCamera;

public class DadosFoto {

	private Integer ordemFoto;
	private String nomeFoto;
	private Integer idConfiguracaoFoto;
	private Boolean possuiModelo;
	private String md5Modelo;
	private Integer codArquivoVistoriaServer;
	private Integer cameraFacing;

	/**
	 * Leaves possuiModelo, md5Modelo, codArquivoVistoriaServer and cameraFacing null; callers that
	 * need them must use the setters.
	 */
	public DadosFoto(Integer idConfiguracaoFoto, Integer ordemFoto, String nomeFoto) {
		this.idConfiguracaoFoto = idConfiguracaoFoto;
		this.ordemFoto = ordemFoto;
		this.nomeFoto = nomeFoto;
	}

	public DadosFoto(Integer idConfiguracaoFoto, Integer ordemFoto, String nomeFoto, Boolean possuiModelo,
					 String md5Modelo, Integer codArquivoVistoriaServer, Integer cameraFacing, boolean cameraFrontal) {
		setIdConfiguracaoFoto(idConfiguracaoFoto);
		this.ordemFoto = ordemFoto;
		this.nomeFoto = nomeFoto;
		this.possuiModelo = possuiModelo;
		this.md5Modelo = md5Modelo;
		this.codArquivoVistoriaServer = codArquivoVistoriaServer;
		// An explicit facing code wins. Otherwise only a photo with order 1 and cameraFrontal true
		// gets FRONTAL: order 1 with true gives FRONTAL, while order 2 with true, or order 1 with
		// false, gives TRASEIRA. This constructor therefore never leaves cameraFacing null.
		if (cameraFacing != null) {
			this.cameraFacing = cameraFacing;
		} else if (ordemFoto == 1 && cameraFrontal) {
			this.cameraFacing = TipoCamera.FRONTAL.getCodigo();
		} else {
			this.cameraFacing = TipoCamera.TRASEIRA.getCodigo();
		}
	}

	public Integer getOrdemFoto() {
		return ordemFoto;
	}

	public void setOrdemFoto(Integer ordemFoto) {
		this.ordemFoto = ordemFoto;
	}

	public String getNomeFoto() {
		return nomeFoto;
	}

	public void setNomeFoto(String nomeFoto) {
		this.nomeFoto = nomeFoto;
	}

	public Integer getIdConfiguracaoFoto() {
		return idConfiguracaoFoto;
	}

	public void setIdConfiguracaoFoto(Integer idConfiguracaoFoto) {
		this.idConfiguracaoFoto = idConfiguracaoFoto;
	}

	public Boolean getPossuiModelo() {
		return possuiModelo;
	}

	public void setPossuiModelo(Boolean possuiModelo) {
		this.possuiModelo = possuiModelo;
	}

	public String getMd5Modelo() {
		return md5Modelo;
	}

	public void setMd5Modelo(String md5Modelo) {
		this.md5Modelo = md5Modelo;
	}

	public Integer getCodArquivoVistoriaServer() {
		return codArquivoVistoriaServer;
	}

	public void setCodArquivoVistoriaServer(Integer codArquivoVistoriaServer) {
		this.codArquivoVistoriaServer = codArquivoVistoriaServer;
	}

	public Integer getCameraFacing() {
		return cameraFacing;
	}

	public void setCameraFacing(Integer cameraFacing) {
		this.cameraFacing = cameraFacing;
	}

}
