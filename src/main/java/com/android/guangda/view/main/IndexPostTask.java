/*
 * Runs on the fragment's handler and passes the cached news list on as a what-0 message.
 * NewsHandler turns that message into adapter contents and a refresh.
 */
package com.android.guangda.view.main;

import android.os.Message;

import com.android.guangda.model.IndexData;

class IndexPostTask implements Runnable {
	final IndexDataCallback callback;
	private final IndexData indexData;

	IndexPostTask(IndexDataCallback paramIndexDataCallback,
			IndexData paramIndexData) {
		this.callback = paramIndexDataCallback;
		this.indexData = paramIndexData;
	}

	@Override
	public void run() {
		Message message = callback.fragment.handler.obtainMessage(0,
				this.indexData.getNewsList());
		callback.fragment.handler.sendMessage(message);
	}
}
