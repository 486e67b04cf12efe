/*
 * Describes one photo slot of a configuration: its order, name, model checksum, whether a model
 * exists and its camera facing. idConfiguracaoFoto serves as the BaseEntidade identity.
 */
package com.fensalio.android.app.modelo;

public class ConfiguracaoFoto extends BaseEntidade<Integer> {
	
	private Integer idConfiguracaoVistoria;
	/**
	 * Stored as given; nothing here sorts by it or checks it for gaps or duplicates.
	 */
	private Integer ordem;
	private Integer idConfiguracaoFoto;
	private Integer idContratanteVistoria;
	private String nomeFoto;
	private String md5Modelo;
	private Boolean possuiModelo;
    /**
     * An Integer, so null stands for unset; no default facing is applied here.
     */
    private Integer cameraFacing;

	public void setIdConfiguracaoVistoria(Integer idConfiguracaoVistoria) {
		this.idConfiguracaoVistoria = idConfiguracaoVistoria;
	}

	public Integer getIdConfiguracaoVistoria() {
		return idConfiguracaoVistoria;
	}

	public Integer getOrdem() {
		return ordem;
	}

	public void setOrdem(Integer ordem) {
		this.ordem = ordem;
	}

    public Integer getCameraFacing() {
        return cameraFacing;
    }

    public void setCameraFacing(Integer cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

	@Override
	public Integer getId() {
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
		// A null possuiModelo reads as false, so only an explicit true reports a model. For
		// example, a freshly built instance returns false.
		return possuiModelo != null && possuiModelo;
	}
}
