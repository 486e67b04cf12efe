package com.fensalio.android.app.service.rest;

import com.fensalio.android.app.enums.SolicitacaoVistoriaSituacao;
import com.fensalio.android.app.modelo.ArquivoVistoria;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * One inspection as listed in the history and in the pending uploads: from the server
 * (vistoria/pesquisa, pesquisa/historico) or built from the local database (bdLocal). It is
 * Serializable so it can travel as an Intent extra, and it sorts newest first.
 */
public class DadosVistoria implements Serializable, Comparable<DadosVistoria> {

	private Integer codVistoria;
	private Integer codSolicitacaoVistoria;
	private Integer codConfiguracaoVistoria;
	private String codSolicitacaoVistoriaApp;

	private String placa;
	private String nomeSegurado;
	private String cpfSegurado;
	private String emailProponente;
	private String situacao;
	private String situacaoSolicitacao;
	private String chassi;
	private String renavam;
	private String marca;
	private String modelo;
	private String ano;
	private String combustivel;
	private String motor;
	private String odometro;
	private Boolean possuiGnv;
	private String observacoes;
	private String nomeContratante;
	private Double latitude;
	private Double longitude;
	private Date dataInicio;
	private Date dataRealizacao;

	private String marcaDispositivo;
	private String dispositivo;
	private String modeloDispositivo;
	private String idDispositivo;
	private String produtoDispositivo;
	private String numeroSdk;
	private String numeroRelease;
	private String numeroIncremental;
	private String numeroSerial;
	private String versaoCodigo;
	private String versaoName;
	private String versaoAmbiente;

	private List<ArquivoVistoriaVO> arquivos;
	private List<ArquivoVistoria> arquivoVistoriasCompatibilidade;

	private boolean bdLocal;
	private boolean tempoEsgotadoVistoria;

	/**
	 * The plate, or the chassis when there is no plate. Never null ("" when both are empty).
	 */
	public String getPlacaChassi() {
		if (placa != null && !placa.trim().isEmpty()) {
			return placa;
		} else if (chassi != null) {
			return chassi;
		}
		return "";
	}

	/**
	 * When the inspection started; the server's search sends only dataRealizacao, so that is the
	 * fallback.
	 */
	public Date getDataInicioRealizacao() {
		return dataInicio != null ? dataInicio : dataRealizacao;
	}

	/**
	 * "codVistoria/codSolicitacaoVistoria", as the history list shows it. A code that is still null
	 * (a local inspection not yet sent) is left out, so the text is never null.
	 */
	public String getCodCompletoSolicitacaoeVistoria() {
		StringBuilder codigo = new StringBuilder();
		if (codVistoria != null) {
			codigo.append(codVistoria);
		}
		if (codSolicitacaoVistoria != null) {
			if (codigo.length() > 0) {
				codigo.append("/");
			}
			codigo.append(codSolicitacaoVistoria);
		}
		return codigo.toString();
	}

	/**
	 * Text of the situation. A local request that never became an inspection carries
	 * situacaoSolicitacao (a SolicitacaoVistoriaSituacao name); otherwise situacao is a
	 * VistoriaSituacao name. A name outside both enums is returned as it came.
	 */
	public String getDescricaoSituacao() {
		try {
			if (situacaoSolicitacao != null) {
				return SolicitacaoVistoriaSituacao.valueOf(situacaoSolicitacao).getDescricao();
			}
			return VistoriaSituacao.valueOf(situacao).getDescricao();
		} catch (IllegalArgumentException | NullPointerException e) {
			return situacaoSolicitacao != null ? situacaoSolicitacao : situacao;
		}
	}

	/**
	 * Same inspection when both have the same codVistoria, or else the same
	 * codSolicitacaoVistoria (a local copy of a request the server already has).
	 */
	public boolean isMesmaVistoria(DadosVistoria outra) {
		if (outra == null) {
			return false;
		}
		if (codVistoria != null && codVistoria.equals(outra.getCodVistoria())) {
			return true;
		}
		return codSolicitacaoVistoria != null && codSolicitacaoVistoria.equals(outra.getCodSolicitacaoVistoria());
	}

	/**
	 * Newest getDataInicioRealizacao first; entries without a date go last.
	 */
	@Override
	public int compareTo(DadosVistoria outra) {
		Date data = this.getDataInicioRealizacao();
		Date dataOutra = outra.getDataInicioRealizacao();
		if (data == null) {
			return dataOutra == null ? 0 : 1;
		} else if (dataOutra == null) {
			return -1;
		}
		return dataOutra.compareTo(data);
	}

	/**
	 * Label of the inspection in a spinner: plate (or chassis) and codes.
	 */
	@Override
	public String toString() {
		return getPlacaChassi() + " - " + getCodCompletoSolicitacaoeVistoria();
	}

	public Integer getCodVistoria() {
		return codVistoria;
	}

	public void setCodVistoria(Integer codVistoria) {
		this.codVistoria = codVistoria;
	}

	public Integer getCodSolicitacaoVistoria() {
		return codSolicitacaoVistoria;
	}

	public void setCodSolicitacaoVistoria(Integer codSolicitacaoVistoria) {
		this.codSolicitacaoVistoria = codSolicitacaoVistoria;
	}

	public void setCodConfiguracaoVistoria(Integer codConfiguracaoVistoria) {
		this.codConfiguracaoVistoria = codConfiguracaoVistoria;
	}

	public String getCodSolicitacaoVistoriaApp() {
		return codSolicitacaoVistoriaApp;
	}

	public void setCodSolicitacaoVistoriaApp(String codSolicitacaoVistoriaApp) {
		this.codSolicitacaoVistoriaApp = codSolicitacaoVistoriaApp;
	}

	public String getPlaca() {
		return placa;
	}

	public void setPlaca(String placa) {
		this.placa = placa;
	}

	public String getNomeSegurado() {
		return nomeSegurado;
	}

	public void setNomeSegurado(String nomeSegurado) {
		this.nomeSegurado = nomeSegurado;
	}

	public String getCpfSegurado() {
		return cpfSegurado;
	}

	public void setCpfSegurado(String cpfSegurado) {
		this.cpfSegurado = cpfSegurado;
	}

	/**
	 * No reply fills it yet, so it stays null.
	 */
	public String getEmailProponente() {
		return emailProponente;
	}

	public String getSituacao() {
		return situacao;
	}

	public void setSituacao(String situacao) {
		this.situacao = situacao;
	}

	public void setSituacaoSolicitacao(String situacaoSolicitacao) {
		this.situacaoSolicitacao = situacaoSolicitacao;
	}

	public String getChassi() {
		return chassi;
	}

	public void setChassi(String chassi) {
		this.chassi = chassi;
	}

	public void setRenavam(String renavam) {
		this.renavam = renavam;
	}

	public String getMarca() {
		return marca;
	}

	public void setMarca(String marca) {
		this.marca = marca;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public String getAno() {
		return ano;
	}

	public void setAno(String ano) {
		this.ano = ano;
	}

	public void setCombustivel(String combustivel) {
		this.combustivel = combustivel;
	}

	public void setMotor(String motor) {
		this.motor = motor;
	}

	public void setOdometro(String odometro) {
		this.odometro = odometro;
	}

	public void setPossuiGnv(Boolean possuiGnv) {
		this.possuiGnv = possuiGnv;
	}

	public String getObservacoes() {
		return observacoes;
	}

	public void setObservacoes(String observacoes) {
		this.observacoes = observacoes;
	}

	public String getNomeContratante() {
		return nomeContratante;
	}

	public void setNomeContratante(String nomeContratante) {
		this.nomeContratante = nomeContratante;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setDataInicio(Date dataInicio) {
		this.dataInicio = dataInicio;
	}

	public void setDataRealizacao(Date dataRealizacao) {
		this.dataRealizacao = dataRealizacao;
	}

	public void setMarcaDispositivo(String marcaDispositivo) {
		this.marcaDispositivo = marcaDispositivo;
	}

	public void setDispositivo(String dispositivo) {
		this.dispositivo = dispositivo;
	}

	public void setModeloDispositivo(String modeloDispositivo) {
		this.modeloDispositivo = modeloDispositivo;
	}

	public void setIdDispositivo(String idDispositivo) {
		this.idDispositivo = idDispositivo;
	}

	public void setProdutoDispositivo(String produtoDispositivo) {
		this.produtoDispositivo = produtoDispositivo;
	}

	public void setNumeroSdk(String numeroSdk) {
		this.numeroSdk = numeroSdk;
	}

	public void setNumeroRelease(String numeroRelease) {
		this.numeroRelease = numeroRelease;
	}

	public void setNumeroIncremental(String numeroIncremental) {
		this.numeroIncremental = numeroIncremental;
	}

	public void setNumeroSerial(String numeroSerial) {
		this.numeroSerial = numeroSerial;
	}

	public void setVersaoCodigo(String versaoCodigo) {
		this.versaoCodigo = versaoCodigo;
	}

	public void setVersaoName(String versaoName) {
		this.versaoName = versaoName;
	}

	public void setVersaoAmbiente(String versaoAmbiente) {
		this.versaoAmbiente = versaoAmbiente;
	}

	public List<ArquivoVistoriaVO> getArquivos() {
		return arquivos;
	}

	public void setArquivos(List<ArquivoVistoriaVO> arquivos) {
		this.arquivos = arquivos;
	}

	/**
	 * The local ArquivoVistoria rows of this inspection, filled by the pending-upload screen.
	 */
	public List<ArquivoVistoria> getArquivoVistoriasCompatibilidade() {
		return arquivoVistoriasCompatibilidade;
	}

	public void setArquivoVistoriasCompatibilidade(List<ArquivoVistoria> arquivoVistoriasCompatibilidade) {
		this.arquivoVistoriasCompatibilidade = arquivoVistoriasCompatibilidade;
	}

	public void setBdLocal(boolean bdLocal) {
		this.bdLocal = bdLocal;
	}

	public void setTempoEsgotadoVistoria(boolean tempoEsgotadoVistoria) {
		this.tempoEsgotadoVistoria = tempoEsgotadoVistoria;
	}

}
