/*
 * Three integration states, PROCESSANDO, FINALIZADO and ERRO, with no codes attached.
 */
package com.fensalio.android.app.service.rest;

public enum SituacaoIntegracao {

	PROCESSANDO, FINALIZADO, ERRO;

}
