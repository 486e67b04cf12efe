/*
 * Holds one file's metadata: name and path, status and description strings, vistoria and
 * solicitation ids, sequence number, camera facing, photo configuration id, coordinates, notes,
 * creation dates and a hash. Every field is written and read through plain accessors with no
 * checks or derivation. Identity for BaseEntidade equality comes from idArquivoVistoria.
 */
package com.fensalio.android.app.modelo;

import java.util.Date;

public class ArquivoVistoria extends BaseEntidade<Long> {

	/**
	 * Null until a caller assigns it. Until then equality relies on the per-instance hashId, so
	 * two instances with identical fields are still distinct.
	 */
	private Long idArquivoVistoria;
	private String nomeArquivo;
	private String path;
	private String dcArquivo;
    private String status;
    private Long idVistoriaApp, idVistoriaServer;
    private Long idSolicitacaoVistoriaApp;
    private Long codArquivoVistoriaServer;
    /**
     * cameraFacing is an Integer, so null means it was never set, which is distinct from any
     * facing value.
     */
    private Integer numeroArquivo, cameraFacing;
    private Integer idConfiguracaoFoto;
    /**
     * Coordinates are single-precision Float values, and null means none was set, since nothing
     * here supplies a default.
     */
    private Float latitude, longitude;
    private String observacoes;
    /**
     * The two creation dates are independent: setting dataCriacao does not update
     * dataCriacaoCalculada, and the reverse is also true.
     */
    private Date dataCriacao, dataCriacaoCalculada;
    /**
     * Stored as given; no hashing of any file happens in this class.
     */
    private String hash;

    public Long getIdArquivoVistoria() {
        return idArquivoVistoria;
    }

	@Override
	public String getPropriedadeId() {
		// Must name the field read by getId; the two are kept in step by hand.
		return "idArquivoVistoria";
	}

    public void setIdArquivoVistoria(Long idArquivoVistoria) {
        this.idArquivoVistoria = idArquivoVistoria;
    }

    @Override
    public Long getId() {
        return idArquivoVistoria;
    }

	public String getDcArquivo() {
        return dcArquivo;
    }

    public void setDcArquivo(String dcArquivo) {
        this.dcArquivo = dcArquivo;
    }

    public Integer getCameraFacing() {
        return cameraFacing;
    }

    public void setCameraFacing(Integer cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

    public String getNomeArquivo() {
        return nomeArquivo;
    }

    public void setNomeArquivo(String nomeArquivo) {
        this.nomeArquivo = nomeArquivo;
    }

    public String getObservacoes() {
        return observacoes;
    }

    public void setObservacoes(String observacoes) {
        this.observacoes = observacoes;
    }

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

    public Float getLatitude() {
        return latitude;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    public Integer getNumeroArquivo() {
        return numeroArquivo;
    }

    public void setNumeroArquivo(Integer numeroArquivo) {
        this.numeroArquivo = numeroArquivo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getCodArquivoVistoriaServer() {
        return codArquivoVistoriaServer;
    }

    public void setCodArquivoVistoriaServer(Long codArquivoVistoriaServer) {
        this.codArquivoVistoriaServer = codArquivoVistoriaServer;
    }

	public Date getDataCriacao() {
		return dataCriacao;
	}

	public void setDataCriacao(Date dataCriacao) {
		this.dataCriacao = dataCriacao;
	}

    public Long getIdVistoriaApp() {
        return idVistoriaApp;
    }

    public void setIdVistoriaApp(Long idVistoriaApp) {
        this.idVistoriaApp = idVistoriaApp;
    }

    public Long getIdVistoriaServer() {
        return idVistoriaServer;
    }

    public void setIdVistoriaServer(Long idVistoriaServer) {
        this.idVistoriaServer = idVistoriaServer;
    }

    public void setIdSolicitacaoVistoriaApp(Long idSolicitacaoVistoriaApp) {
        this.idSolicitacaoVistoriaApp = idSolicitacaoVistoriaApp;
    }

    public Long getIdSolicitacaoVistoriaApp() {
        return idSolicitacaoVistoriaApp;
    }

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public void setDataCriacaoCalculada(Date dataCriacaoCalculada) {
		this.dataCriacaoCalculada = dataCriacaoCalculada;
	}

	public Date getDataCriacaoCalculada() {
		return dataCriacaoCalculada;
	}

    public Integer getIdConfiguracaoFoto() {
        return idConfiguracaoFoto;
    }
    
    /**
     * Typed Integer while the other ids here are Long, matching ConfiguracaoFoto's Integer key.
     */
    public void setIdConfiguracaoFoto(Integer idConfiguracaoFoto) {
    	this.idConfiguracaoFoto = idConfiguracaoFoto;
    }
}
