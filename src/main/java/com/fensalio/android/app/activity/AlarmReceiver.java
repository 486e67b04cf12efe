/*
 * Receives broadcasts without acting on them, since onReceive has an empty body.
 */
package com.fensalio.android.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
