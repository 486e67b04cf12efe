/*
 * Lists the places where an inspection can happen, each with the label returned by toString, and
 * SELECIONE as the prompt entry.
 */
package com.fensalio.android.app.modelo;

public enum LocalVistoria {

    SELECIONE("Selecione a opção"),
    VOLANTE("Volante"),
    POSTO_FIXO("Posto Fixo");

    private String descricao;

    private LocalVistoria(String descricao) {
        this.descricao = descricao;
    }

    public String getDescricao() {
        return this.descricao;
    }

    public static LocalVistoria[] getLocais() {
        // Builds a new array on each call, in display order: the prompt first, then POSTO_FIXO
        // before VOLANTE, which differs from the declaration order.
        LocalVistoria[] listCores = { SELECIONE, POSTO_FIXO, VOLANTE };
        return listCores;
    }

    @Override
    public String toString() {
        return descricao;
    }

}
