package com.fensalio.android.app.service.rest;

/**
 * The inspector of a request (SolicitacaoVistoriaVO.dadosVistoriador). No reply fills it and no
 * screen reads it, so it carries no data yet.
 */
public class DadosVistoriador {

}
