package com.fensalio.android.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Avisos de GPS que levam o usuário às configurações de localização do aparelho.
 */
public class GPSUtil {

	/**
	 * GPS desligado: oferece abrir as configurações de localização.
	 */
	public static void showSettingsAlert(Activity activity) {
		mostrarAviso(activity, "GPS desativado",
				"O GPS está desativado. Para realizar a vistoria, ative o GPS nas configurações de localização.");
	}

	/**
	 * Localização no modo economia de bateria (GPS fora): oferece abrir as configurações para
	 * escolher o modo de alta precisão.
	 */
	public static void showSettingsGpsMode(Activity activity) {
		mostrarAviso(activity, "GPS em modo economia",
				"A localização está no modo economia de bateria. Para realizar a vistoria, escolha o modo de alta precisão nas configurações de localização.");
	}

	private static void mostrarAviso(final Activity activity, String titulo, String mensagem) {
		new AlertDialog.Builder(activity)
				.setTitle(titulo)
				.setMessage(mensagem)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton("Configurações", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton("Cancelar", null)
				.show();
	}

}
