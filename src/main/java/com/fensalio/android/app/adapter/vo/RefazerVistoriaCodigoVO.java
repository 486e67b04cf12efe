package com.fensalio.android.app.adapter.vo;

import com.fensalio.android.app.modelo.ArquivoVistoria;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;

/**
 * The card of a code inspection on the redo screen; the same data as HistoricoVistoriaCodigoVO.
 */
public class RefazerVistoriaCodigoVO extends HistoricoVistoriaCodigoVO {

    public RefazerVistoriaCodigoVO(SolicitacaoVistoria solicitacaoVistoria, ArquivoVistoria arquivoVistoria) {
        super(solicitacaoVistoria, arquivoVistoria);
    }

}
