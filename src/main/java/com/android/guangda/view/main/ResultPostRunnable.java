/*
 * Runs on the fragment handler's thread and sends the provider's items back to that same handler
 * as a what-0 message, where NewsListHandler applies them to the list.
 */
package com.android.guangda.view.main;

import android.os.Message;

import com.android.guangda.provider.NewsItemProvider;

class ResultPostRunnable implements Runnable {

    final NewsResultCallback owner;

    private final NewsItemProvider result;

    ResultPostRunnable(NewsResultCallback newsResultCallback, NewsItemProvider result) {
        owner = newsResultCallback;
        this.result = result;
    }

    @Override
    public void run() {
        final Message msg = owner.owner.handler.obtainMessage(0, result.getItems());
        owner.owner.handler.sendMessage(msg);
    }
}
