/*
 * Situations of an inspection request, each pairing a numeric code with a display description.
 * toString returns the constant name, which is the text SolicitacaoVistoriaDAO puts into its SQL
 * filters. fromInt maps a numeric code back to its constant.
 */
package com.fensalio.android.app.enums;

public enum SolicitacaoVistoriaSituacao {
	A_REALIZAR(0, "A Realizar"),
	FINALIZADO(1, "Finalizado"),
	TEMPO_ESGOTADO(2, "Tempo esgotado para esta Vistoria"),
	VISTORIA_INICIADA_NAO_FINALIZADA(3, "Vistoria iniciada não finalizada"),
	EXECUTANDO(4, "Executando"),
	EXECUTANDO_REFAZER(5, "Executando Refazer Fotos/Vídeo");
	
	
	
	private Integer codigo;
	private String descricao;
			
	SolicitacaoVistoriaSituacao(Integer codigo, String descricao) {
		this.codigo = codigo;
		this.descricao = descricao;
	}
	
	public Integer getCodigo() {
		return this.codigo;
	}
	
	@Override
	public String toString() {
		return this.name();
	}
	
	public String getDescricao() {
		return this.descricao;
	}
	
	/**
	 * Usado para obter o enum através do valor int.
	 */
	public static SolicitacaoVistoriaSituacao fromInt(Integer value) {
		for (SolicitacaoVistoriaSituacao situacao : SolicitacaoVistoriaSituacao.values()) {
			// Linear scan over values(), so fromInt(4) returns EXECUTANDO. A null or unknown code
			// falls through to return null.
			if (value != null && situacao.getCodigo().equals(value)) {
				return situacao;
			}
		}
		return null;
	}
}
