/*
 * Sends the token given as the first parameter to the server in the background; any failure is
 * only printed, and the task result is always null.
 */
package com.fensalio.android.app.service;

import android.os.AsyncTask;

public class TaskSalvarToken extends AsyncTask<String, Void, Void> {


	@Override
	protected Void doInBackground(String... params) {

		try {
			RestService restService = RestService.getInstance();
			restService.salvarToken(params[0]);

		} catch(Exception e) {
			e.printStackTrace();
    	}

		return null;
	}
}
