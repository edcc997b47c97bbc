/*
 * Reacts to connectivity-change broadcasts by checking whether any network reports CONNECTED, then
 * tears down or restores the app's networking. On loss it clears the shared AppState.connected
 * flag, stops WarningService and halts BaseThreadManager. On recovery it sets the flag, refreshes
 * and restarts BaseThreadManager, then asks BootstrapManager to reconnect, and starts
 * WarningService if that throws. Toasts appear only when this app's package owns the top task.
 */
package com.android.guangda.receiver;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.android.guangda.AppState;
import com.android.guangda.BaseThreadManager;
import com.android.guangda.R;
import com.android.guangda.model.BootstrapManager;
import com.android.guangda.service.WarningService;
import com.android.guangda.util.AppUtils;

import java.util.List;

public class NetworkConnectivityReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo[] = connectivityManager
					.getAllNetworkInfo();
			
			boolean connected = false;
			
			// A null array leaves connected false, so the connection-lost path runs.
			if (null != networkInfo) {
				for (int i = 0; i < networkInfo.length; i++) {
					// One connected network of any type is enough to count as online.
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						connected = true;
						break;
					}
				}
			}
			
			if (connected) {
				onConnectionAvailable(context);
			} else {
				onConnectionLost(context);
			}
		}
	}
	
	private void onConnectionLost(Context context) {
		AppUtils.logDebug(">>> network connection lost");
		AppState.connected = false;
		
		// The check and toast are wrapped so that a failure here cannot skip the shutdown steps
		// below.
		try {
			if (isAppInForeground(context)) {
				Toast.makeText(context, R.string.network_exception,
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		WarningService.stopService(context);
		
		BaseThreadManager.getInstance().getHolder().closeHandlers();
		BaseThreadManager.getInstance().requestRefresh();
		BaseThreadManager.getInstance().stop();
	}
	
	private void onConnectionAvailable(Context context) {
		AppUtils.logDebug(">>> network connection available");
		// Only a false-to-true change shows the resumed toast, so repeated broadcasts stay silent.
		// The restart and reconnect steps below still run on every broadcast.
		if (!AppState.connected) {
			AppState.connected = true;
			
			try {
				if (isAppInForeground(context)) {
					Toast.makeText(context, R.string.network_resumed,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

        BaseThreadManager.getInstance().refreshScreen();
        BaseThreadManager.getInstance().restartIfStopped();
        
        BaseThreadManager.getInstance().getHolder().clearBlocks();
        
        // If checking the network type or reconnecting throws, WarningService is started instead.
        try {
			BootstrapManager.getInstance().checkNetworkType();
			BootstrapManager.getInstance().reconnect();
		} catch (Exception e) {
			e.printStackTrace();
			
			WarningService.startService(context);
		}
	}
	
	/**
	 * Compares the package of the top activity in the most recent running task with this app's
	 * package. The result is true only when one of this app's activities is on top.
	 */
	public boolean isAppInForeground(Context context) {
		String packName = context.getPackageName();  
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(
        		Context.ACTIVITY_SERVICE);  
        List<RunningTaskInfo> run        = mActivityManager.getRunningTasks(1);
        RunningTaskInfo info             = run.get(0);  
        ComponentName component          = info.topActivity;  
        if (!component.getPackageName().equals(packName)) {
            return false;
        } else {  
            return true;  
        }  
	}
}
