/*
 * Holds vehicle data exchanged by the rest service layer as a plain mutable bean. Every setter
 * stores its argument as given and every getter returns it, with no validation, conversion or
 * defaults, so any field not set stays null.
 */
package com.fensalio.android.app.service.rest;

import com.fensalio.android.app.modelo.LocalVistoria;

public class DadosVeiculo {

	private String numPlaca;
	/**
	 * Years are kept as text, so whatever format the sender uses passes through unchanged. Nothing
	 * here checks that they are numeric or that anoModelo relates to anoFabricacao.
	 */
	private String anoFabricacao;
	private String anoModelo;
	private String numRenavam;
	private String numChassi;
	private String codigoFipe;
	/**
	 * The FIPE value is a String as well, so no numeric or currency format is imposed here.
	 */
	private String valorFipe;
	private String observacao;
	/**
	 * This Boolean wrapper, like possuiGnv, possuiAvarias and chassiRemarcado, allows a third
	 * state, null, distinct from false. Unboxing one that was never set throws
	 * NullPointerException.
	 */
	private Boolean zeroKm;
	/**
	 * Mileage is text, so an empty value and a missing one (null) stay distinguishable.
	 */
	private String quilometragem;
	private Boolean possuiGnv;
	private String motor;
	private String modelo;
	private String fabricante;
	private Boolean possuiAvarias;
	private Boolean chassiRemarcado;
	private String combustivel;
	/**
	 * This is the only field typed with a model class, LocalVistoria; the setter stores the
	 * reference it is given.
	 */
	private LocalVistoria local;

	public String getNumPlaca() {
		return numPlaca;
	}

	public void setNumPlaca(String numPlaca) {
		this.numPlaca = numPlaca;
	}

	public String getAnoFabricacao() {
		return anoFabricacao;
	}

	public void setAnoFabricacao(String anoFabricacao) {
		this.anoFabricacao = anoFabricacao;
	}

	public String getAnoModelo() {
		return anoModelo;
	}

	public void setAnoModelo(String anoModelo) {
		this.anoModelo = anoModelo;
	}

	public String getNumRenavam() {
		return numRenavam;
	}

	public void setNumRenavam(String numRenavam) {
		this.numRenavam = numRenavam;
	}

	public String getNumChassi() {
		return numChassi;
	}

	public void setNumChassi(String numChassi) {
		this.numChassi = numChassi;
	}

	public String getCodigoFipe() {
		return codigoFipe;
	}

	public void setCodigoFipe(String codigoFipe) {
		this.codigoFipe = codigoFipe;
	}

	public String getValorFipe() {
		return valorFipe;
	}

	public void setValorFipe(String valorFipe) {
		this.valorFipe = valorFipe;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public Boolean getZeroKm() {
		return zeroKm;
	}

	public void setZeroKm(Boolean zeroKm) {
		this.zeroKm = zeroKm;
	}

	public String getQuilometragem() {
		return quilometragem;
	}

	public void setQuilometragem(String quilometragem) {
		this.quilometragem = quilometragem;
	}

	public Boolean getPossuiGnv() {
		return possuiGnv;
	}

	public void setPossuiGnv(Boolean possuiGnv) {
		this.possuiGnv = possuiGnv;
	}

	public String getMotor() {
		return motor;
	}

	public void setMotor(String motor) {
		this.motor = motor;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public String getFabricante() {
		return fabricante;
	}

	public void setFabricante(String fabricante) {
		this.fabricante = fabricante;
	}

	public Boolean getPossuiAvarias() {
		return possuiAvarias;
	}

	public void setPossuiAvarias(Boolean possuiAvarias) {
		this.possuiAvarias = possuiAvarias;
	}

	public Boolean getChassiRemarcado() {
		return chassiRemarcado;
	}

	public void setChassiRemarcado(Boolean chassiRemarcado) {
		this.chassiRemarcado = chassiRemarcado;
	}

	public String getCombustivel() {
		return combustivel;
	}

	public void setCombustivel(String combustivel) {
		this.combustivel = combustivel;
	}

	public LocalVistoria getLocal() {
		return local;
	}

	public void setLocal(LocalVistoria local) {
		this.local = local;
	}

}
