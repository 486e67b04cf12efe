package com.fensalio.android.app.util;

import android.os.SystemClock;

import java.util.Date;

/**
 * Relógio do servidor: a data recebida do servidor (TaskSyncDate, /rest/v2/status/server) mais o
 * tempo decorrido desde então no relógio monotônico do aparelho (SystemClock.elapsedRealtime), que
 * não muda quando o usuário acerta a data/hora do aparelho.
 */
public class SecureDate {

	private static SecureDate instance;

	/**
	 * Data do servidor na última sincronização; null enquanto não houve nenhuma.
	 */
	private Date serverDate;

	/**
	 * elapsedRealtime no momento em que serverDate foi recebida.
	 */
	private long elapsedRealtimeServerDate;

	private SecureDate() {
	}

	public static synchronized SecureDate getInstance() {
		if (instance == null) {
			instance = new SecureDate();
		}
		return instance;
	}

	/**
	 * Guarda a data do servidor recebida agora.
	 */
	public synchronized void initServerDate(Date serverDate) {
		this.serverDate = serverDate;
		this.elapsedRealtimeServerDate = SystemClock.elapsedRealtime();
	}

	/**
	 * Data/hora atual pelo relógio do servidor, ou null quando a data do servidor ainda não foi
	 * obtida neste processo.
	 */
	public synchronized Date getDate() {
		if (serverDate == null) {
			return null;
		}
		return new Date(serverDate.getTime() + (SystemClock.elapsedRealtime() - elapsedRealtimeServerDate));
	}

}
