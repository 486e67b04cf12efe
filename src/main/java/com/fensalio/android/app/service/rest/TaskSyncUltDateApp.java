/*
 * Background task that saves the current device time, formatted yyyyMMddHHmmss, through
 * DAOService.salvarParametroUltimaDataApp.
 */
package com.fensalio.android.app.service.rest;

import android.os.AsyncTask;

import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.util.DateUtil;

import java.util.Calendar;

public class TaskSyncUltDateApp extends AsyncTask<Void, Void, Void> {

	public TaskSyncUltDateApp() {

	}

	@Override
	protected Void doInBackground(Void... params) {
		// The year-first, fixed-width format keeps string order equal to time order; the device's
		// default time zone applies.
		String dataAtual = DateUtil.converteDataParaString(Calendar.getInstance().getTime(), "yyyyMMddHHmmss");
		DAOService.getInstance().salvarParametroUltimaDataApp(dataAtual);
		return null;
	}

}
