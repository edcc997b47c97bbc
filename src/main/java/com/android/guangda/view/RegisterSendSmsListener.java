/*
 * Sends a registration SMS that carries a device id, then opens WarnActivity with type 17. The
 * message is sent only when the SIM reports ready. The id is kept in AppState.userRanId and saved
 * under USER_RANID, so later clicks reuse it instead of generating a new one.
 */
package com.android.guangda.view;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WarnActivity;
import com.android.guangda.util.AppUtils;

class RegisterSendSmsListener implements OnClickListener
{
	final RegisterScreen screen;
	
	RegisterSendSmsListener(RegisterScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		try
		{
			
			TelephonyManager telManager = (TelephonyManager) screen
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telManager.getSimState() == TelephonyManager.SIM_STATE_READY)
			{
				// An empty broadcast intent is used as the sent-status PendingIntent, and no
				// delivery intent is passed.
				PendingIntent itPend = PendingIntent.getBroadcast(screen, 0,
						new Intent(), 0);
				SmsManager sms = SmsManager.getDefault();
				String ranStr;
				
				// a stored id of any other length is regenerated and saved
				if(AppState.userRanId.length() != 33) {
					ranStr = screen.generateDeviceId();
					AppState.userRanId = ranStr;
					screen.settingsStore.putString("USER_RANID", AppState.userRanId);
					screen.settingsStore.commit();
				}
				else {
					ranStr = AppState.userRanId;
				}
				// Stamped after sending, so the time is set only when sendTextMessage returns.
				sms.sendTextMessage(AppUtils.lookupText(10), null, ranStr,
						itPend, null);
				AppState.smsSendTime = System.currentTimeMillis();
			}
			else
			{
				// With no ready SIM, a centered toast is shown and the method returns before
				// WarnActivity is started.
				Toast toast = Toast.makeText(screen, screen
						.getString(R.string.checksimcard), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			

		}
		catch (Exception e)
		{
			// Any exception in the send path, such as a failed send, gets the same SIM toast and
			// also skips WarnActivity.
			Toast toast = Toast.makeText(screen, screen
					.getString(R.string.checksimcard), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		
		
		// setCaller runs before startActivity, so the caller is registered by the time
		// WarnActivity starts.
		WarnActivity.setCaller(screen);
		Bundle myBundle = new Bundle();
		myBundle.putInt("type", 17);
		Intent intent = new Intent();
		intent.putExtras(myBundle);
		intent.setClass(screen, WarnActivity.class);
		screen.startActivity(intent);
	}

}
