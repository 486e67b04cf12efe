/*
 * Asks the server status endpoint for its current time, stores the raw value locally and seeds the
 * secure clock from it, returning that clock's date.
 */
package com.fensalio.android.app.service;

import android.os.AsyncTask;

import com.fensalio.android.app.util.DateUtil;
import com.fensalio.android.app.util.GlobalsUtil;
import com.fensalio.android.app.util.HttpUtil;
import com.fensalio.android.app.util.SecureDate;

import java.util.Date;

import org.json.JSONObject;

public class TaskSyncDate extends AsyncTask<Void, Void, Date> {

	@Override
	protected Date doInBackground(final Void... voids) {
		try {
			// Any exception from the request, the JSON parsing or the date conversion is printed,
			// and the task returns null.
			String response = HttpUtil.makeGetRequest(GlobalsUtil.getUrlServidorRest("/rest/v2/status/server"),
					Boolean.TRUE, 1000);
			JSONObject json = new JSONObject(response);
			DAOService.getInstance().salvarParametroDataServer(json.optString("data"));
			// The text must follow the yyyyMMddHHmmss pattern. It is saved before conversion, so a
			// value that fails to parse is still stored.
			SecureDate.getInstance().initServerDate(DateUtil.converteStringParaData(json.optString("data"), "yyyyMMddHHmmss"));
			return SecureDate.getInstance().getDate();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
