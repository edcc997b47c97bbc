/*
 * Finishes the assets screen when the changingLoginAccount broadcast arrives; MyAssets registers
 * this receiver on its first onPause.
 */
package com.android.guangda.trade.margin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyAssetsChangeLoginBroadCast extends BroadcastReceiver {
	final MyAssets assets;

	public MyAssetsChangeLoginBroadCast(MyAssets assets) {
		this.assets = assets;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		assets.finish();
	}
}
