/*
 * Handles the confirm click of a single-choice contractor dialog. It reads the checked row and
 * shows that contractor's name on screen. It then stores the contractor's id and name in the
 * activity's shared solicitacaoVistoria and hands control back to the activity to pick a
 * configuration.
 */
package com.fensalio.android.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.fensalio.android.app.R;
import com.fensalio.android.app.service.rest.ContratanteVistoria;
import com.fensalio.android.app.service.rest.ResultadoContratanteVistoria;

class ContratanteCodigoSelecionadoListener implements android.content.DialogInterface.OnClickListener {
	final com.fensalio.android.app.activity.NovaVistoriaCodigoActivity activity;
	final ResultadoContratanteVistoria resultadoContratanteVistoria;

	ContratanteCodigoSelecionadoListener(NovaVistoriaCodigoActivity activity,
			ResultadoContratanteVistoria resultadoContratanteVistoria) {
		this.activity = activity;
		this.resultadoContratanteVistoria = resultadoContratanteVistoria;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
		AlertDialog dialog = (AlertDialog)dialogInterface;
		// The dialog is already dismissed, but its list view still reports the checked row. That
		// position indexes getDadosContratantesVistoria() directly, so the list order must match
		// the dialog rows: position 2 picks the third contractor.
		int posicao = dialog.getListView().getCheckedItemPosition();
		ContratanteVistoria contratanteSelecionado = this.resultadoContratanteVistoria
				.getDadosContratantesVistoria().get(posicao);
		((TextView)this.activity.findViewById(R.id.labelNomeContratante)).setText(contratanteSelecionado.getNomeContratante());
		this.activity.solicitacaoVistoria.setIdContratanteVistoria(contratanteSelecionado.getIdContratanteVistoria());
		this.activity.solicitacaoVistoria.setNomeContratanteVistoria(contratanteSelecionado.getNomeContratante());
		// Runs only after the contractor id is stored, so the configuration step finds it on
		// solicitacaoVistoria.
		this.activity.selecionarConfiguracaoBase((TextView)this.activity.findViewById(R.id.labelNomeConfiguracao),
				this.activity.solicitacaoVistoria);
	}
}
