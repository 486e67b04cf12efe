package com.fensalio.android.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.fensalio.android.app.MyApplication;

/**
 * Qualidade da conexão ativa. Os chamadores já testaram se há conexão
 * (NetworkReceiver.isConnected()).
 */
public class ConnectionUtil {

	/**
	 * Verdadeiro quando a rede ativa serve para sincronizar: Wi-Fi, cabo, ou rede móvel de 3G para
	 * cima. Rede móvel 2G (GPRS, EDGE, CDMA, 1xRTT, iDEN, GSM) ou sem rede ativa: falso.
	 */
	public static boolean isGoodConnection() {
		ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnected()) {
			return false;
		}
		if (networkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
			return true;
		}
		switch (networkInfo.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_GSM:
				return false;
			default:
				return true;
		}
	}

}
