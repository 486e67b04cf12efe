/*
 * Three shifts, each pairing an integer code with a display label; fromInt turns a stored code
 * back into its constant.
 */
package com.fensalio.android.app.service.rest;

public enum Turno {
	MANHA(0, "Manhã"),
	TARDE(1, "Tarde"),
	NOITE(2, "Noite");
	
	private Integer codTipo;
	private String descricao;
	
	private Turno(Integer codtipo, String descricao) {
		this.codTipo = codtipo;
		this.descricao = descricao;
	}
	
	public Integer getCodTipo() {
		return codTipo;
	}
	
	public String getDescricao() {
		return descricao;
	}
	
	/**
	 * Returns null for a null code or any code other than 0, 1 or 2, so callers must null-check
	 * the result.
	 */
	public static Turno fromInt(Integer codTipo) {
	    for(Turno turno : values()) {
	        if(codTipo != null && turno.getCodTipo().equals(codTipo)) {
	            return turno;
	        }
	    }
   
	    return null;
	}
}
