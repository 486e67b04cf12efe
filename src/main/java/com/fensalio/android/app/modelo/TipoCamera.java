/*
 * Pairs the two camera facings with integer codes: front is 1 and rear is 0.
 */
package com.fensalio.android.app.modelo;

public enum TipoCamera {

    FRONTAL(1),
    TRASEIRA(0);

    private Integer codigo;

    TipoCamera(Integer codigo) {

        this.codigo = codigo;
    }

    public Integer getCodigo() {
        return codigo;
    }
}
