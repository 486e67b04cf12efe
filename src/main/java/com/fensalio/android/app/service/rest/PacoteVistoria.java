/*
 * Plain data holder of nine fields with setters only and no getters; every field is an object
 * type, so each one stays null until it is set.
 */
package com.fensalio.android.app.service.rest;

import java.math.BigDecimal;

/**
 * A package of inspections offered for sale (pacoteVistoria/lista). maisVendido may be null.
 */
public class PacoteVistoria {

	private Integer id;
	private String nome;
	/**
	 * Long, while id and ordem are Integer.
	 */
	private Long quantidade;
	/**
	 * BigDecimal keeps money amounts exact in decimal, without the binary rounding of float or
	 * double; valor and valorUnitario are set independently.
	 */
	private BigDecimal valor;
	private BigDecimal valorUnitario;
	private String descricao;
	private String observacao;
	private Integer ordem;
	private Boolean maisVendido;

	public void setId(Integer id) {
		this.id = id;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public void setQuantidade(Long quantidade) {
		this.quantidade = quantidade;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public void setValorUnitario(BigDecimal valorUnitario) {
		this.valorUnitario = valorUnitario;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public void setOrdem(Integer ordem) {
		this.ordem = ordem;
	}

	public void setMaisVendido(Boolean maisVendido) {
		this.maisVendido = maisVendido;
	}

}
