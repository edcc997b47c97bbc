package com.android.guangda.trade.margin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Marks the owning table for a re-query on its next onResume; nothing is queried from the
 * broadcast itself.
 */
public class CancelTable$EntrustAndRefreshBroadCast extends BroadcastReceiver {
  final CancelTable owner;

  public CancelTable$EntrustAndRefreshBroadCast(CancelTable table) {
    super();
    this.owner = table;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    owner.refreshOnResume = true;
  }
}
