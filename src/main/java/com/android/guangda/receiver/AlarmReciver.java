/*
 * Starts WarningService whenever any broadcast reaches this receiver, whatever its action; if
 * starting fails, the exception is only printed.
 */
package com.android.guangda.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.guangda.service.WarningService;

public class AlarmReciver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent arg1) {
		try {
			Intent it = new Intent(context, WarningService.class);
			context.startService(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
