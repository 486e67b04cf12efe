/*
 * Enumerates two push notification kinds, NOVA_VISTORIA and NOVO_RESPONSAVEL_VISTORIA, with no
 * attached data.
 */
package com.fensalio.android.app.modelo;

public enum TipoNotificacaoPush {

    NOVA_VISTORIA,
    NOVO_RESPONSAVEL_VISTORIA
}
