/*
 * Marks the assets screen for reload on the buyOrSellOrTransfer broadcast; MyAssets.onResume then
 * resets paging and sends its first request again.
 */
package com.android.guangda.trade.margin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyAssetsEntrustAndRefreshBroadCast extends BroadcastReceiver {
	final MyAssets assets;
	public MyAssetsEntrustAndRefreshBroadCast(MyAssets assets) {
		this.assets = assets;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		assets.reloadPending = true;
	}
}
