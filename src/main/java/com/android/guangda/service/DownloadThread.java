/*
 * Runs one background download: run opens the picture URL with a 10 s connect and 15 s read
 * timeout, streams the body into FileCacheManager, and calls the listener only when saving
 * succeeded; any exception is printed and nothing is reported.
 */
package com.android.guangda.service;

import android.content.Context;

import com.android.guangda.cache.FileCacheManager;
import com.android.guangda.callback.LoadListener;
import com.android.guangda.util.CommonUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one advert picture to the file FileCacheManager.openExternalFile finds it under
 * ("/.DaZhiHui" + the URL after "http:/"), then reports the advert's link and its index.
 */
class DownloadThread extends Thread {
	private final String infoUrl;
	private final String hrefUrl;
	private final int index;
	private final Context context;
	private final LoadListener listener;

	DownloadThread(String infoUrl, String hrefUrl, int type, int index, Context context, LoadListener listener) {
		this.infoUrl = infoUrl;
		this.hrefUrl = hrefUrl;
		this.index = index;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void run() {
		HttpURLConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpURLConnection) new URL(infoUrl).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(15000);
			in = connection.getInputStream();
			String path = "/.DaZhiHui" + infoUrl.substring("http://".length() - 1);
			if (FileCacheManager.saveStream(in, path, context)) {
				listener.onDataLoaded(hrefUrl, index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed before the connection is released.
			CommonUtils.closeQuietly(in);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
