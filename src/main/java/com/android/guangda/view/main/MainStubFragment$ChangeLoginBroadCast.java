package com.android.guangda.view.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Notes a change of the logged-in trading account. */
public class MainStubFragment$ChangeLoginBroadCast extends BroadcastReceiver {
    public MainStubFragment$ChangeLoginBroadCast(MainStubFragment fragment) {
        super();
        owner = fragment;
    }
    final MainStubFragment owner;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only sets the flag; the next trade tab tap in MainStubFragment acts on it and clears it.
        owner.backPending = true;
    }
}
