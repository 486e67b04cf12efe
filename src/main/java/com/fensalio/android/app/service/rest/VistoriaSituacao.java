/*
 * Status values for an inspection, each tied to an integer code from 1 to 4 and a label. toString
 * returns the label, so printing or concatenating a constant shows that text instead of the
 * constant name.
 */
package com.fensalio.android.app.service.rest;

public enum VistoriaSituacao {
    AGUARDANDO_ENVIO_ARQUIVOS(1, "Aguardando Envio de Arquivos"),
    TEMPO_ESGOTADO(2, "Tempo Esgotado"),
    FINALIZADO(3, "Finalizado"),
    INICIADA(4, "Vistoria Iniciada");

    private Integer codigo;
    private String descricao;

    private VistoriaSituacao(Integer codigo, String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }

    public Integer getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Linear scan over values(); a null or unknown code such as 0 or 5 yields null rather than
     * throwing.
     */
    public static VistoriaSituacao fromInt(Integer codigo) {
        for (VistoriaSituacao vistoriaSituacao : values()) {
            if (codigo != null && vistoriaSituacao.getCodigo().equals(codigo)) {
                return vistoriaSituacao;
            }
        }

        return null;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
