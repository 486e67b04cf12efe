package com.fensalio.android.app.adapter.vo;

import com.fensalio.android.app.modelo.ArquivoVistoria;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.util.DateUtil;

/**
 * One card of a code inspection: the request and its first file (the card's picture). The texts
 * of the card come from the request. RefazerVistoriaCodigoVO is the same card on the redo screen.
 */
public class HistoricoVistoriaCodigoVO {

    private SolicitacaoVistoria solicitacaoVistoria;
    private ArquivoVistoria arquivoVistoria;

    public HistoricoVistoriaCodigoVO(SolicitacaoVistoria solicitacaoVistoria, ArquivoVistoria arquivoVistoria) {
        this.solicitacaoVistoria = solicitacaoVistoria;
        this.arquivoVistoria = arquivoVistoria;
    }

    public ArquivoVistoria getArquivoVistoria() {
        return arquivoVistoria;
    }

    /**
     * The plate of the vehicle, or its chassis when there is no plate.
     */
    public String getplacaChassi() {
        String placa = solicitacaoVistoria.getNumPlaca();
        if (placa != null && !placa.trim().isEmpty()) {
            return placa;
        }
        return solicitacaoVistoria.getNumChassi();
    }

    public String getNome() {
        return solicitacaoVistoria.getNome();
    }

    /**
     * When the inspection started, as "dd/MM/yyyy HH:mm" (null if it never started).
     */
    public String getData() {
        return DateUtil.converteDataParaString(solicitacaoVistoria.getDataInicioVistoria(), "dd/MM/yyyy HH:mm");
    }

    public String getContratante() {
        return solicitacaoVistoria.getNomeContratanteVistoria();
    }

}
