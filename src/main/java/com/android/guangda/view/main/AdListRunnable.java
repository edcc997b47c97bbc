/*
 * Runs on adHandler's thread and sends the saved ad list to that same handler as a what-0 message,
 * where AdHandler stores it and updates the banner. The list is read from the event when the
 * runnable runs, not when it is created.
 */
package com.android.guangda.view.main;

import android.os.Message;

import com.android.guangda.event.AdListEvent;

class AdListRunnable implements Runnable {

    final AdListListener listener;

    private final AdListEvent adListData;


    AdListRunnable(AdListListener listener, AdListEvent adListData) {
        this.listener = listener;
        this.adListData = adListData;
    }

    @Override
    public void run() {
        Message msg = listener.outerFragment.adHandler.obtainMessage(0, adListData.getList());
        listener.outerFragment.adHandler.sendMessage(msg);
    }
}
