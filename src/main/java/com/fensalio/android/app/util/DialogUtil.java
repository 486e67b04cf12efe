package com.fensalio.android.app.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Operações com diálogos que podem ser chamadas mais de uma vez ou depois que a tela fechou.
 */
public class DialogUtil {

	/**
	 * Fecha o diálogo se ele existir e estiver aberto e a tela dele ainda estiver ativa. Pode ser
	 * chamado de novo para o mesmo diálogo.
	 */
	public static void dismissWithCheck(ProgressDialog dialog) {
		if (dialog == null || !dialog.isShowing()) {
			return;
		}
		Context context = dialog.getContext();
		while (context instanceof ContextWrapper && !(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
			return;
		}
		try {
			dialog.dismiss();
		} catch (IllegalArgumentException e) {
			// A janela do diálogo já não está presa à tela.
			e.printStackTrace();
		}
	}

}
