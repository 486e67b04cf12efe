/*
 * Copies the row the user checked in a contratante choice dialog into the activity's shared
 * solicitacaoVistoria and its screen label. It then moves the flow on to picking a configuração.
 * It reads NovaVistoriaActivity's package-private solicitacaoVistoria field directly, so that
 * object must exist before the dialog is clicked.
 */
package com.fensalio.android.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.fensalio.android.app.R;
import com.fensalio.android.app.service.rest.ContratanteVistoria;
import com.fensalio.android.app.service.rest.ResultadoContratanteVistoria;

class ContratanteSelecionadoListener implements DialogInterface.OnClickListener {
    final NovaVistoriaActivity novaVistoria;
    final ResultadoContratanteVistoria resultadoContratanteVistoria;


    ContratanteSelecionadoListener(NovaVistoriaActivity nv, ResultadoContratanteVistoria resultado) {
        this.novaVistoria = nv;
        this.resultadoContratanteVistoria = resultado;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AlertDialog alert = (AlertDialog) dialog;
        // The position comes from the dialog's own list, not from the which argument. So this
        // depends on a single-choice list with a checked row, and on the list rows being in the
        // same order as getDadosContratantesVistoria().
        int itemSelecionado = alert.getListView().getCheckedItemPosition();
        ContratanteVistoria contratanteVistoria = resultadoContratanteVistoria.getDadosContratantesVistoria()
                .get(itemSelecionado);
        TextView labelNomeContratante = (TextView) novaVistoria.findViewById(R.id.labelNomeContratante);
        labelNomeContratante.setText(contratanteVistoria.getNomeContratante());
        // The id and the name are both stored on the request, so onResume can later see a
        // contratante is set and skip straight to choosing a configuração.
        novaVistoria.solicitacaoVistoria.setIdContratanteVistoria(contratanteVistoria.getIdContratanteVistoria());
        novaVistoria.solicitacaoVistoria.setNomeContratanteVistoria(contratanteVistoria.getNomeContratante());

        novaVistoria.selecionarConfiguracao((TextView) novaVistoria.findViewById(R.id.labelNomeConfiguracao),
                novaVistoria.solicitacaoVistoria);
    }
}
