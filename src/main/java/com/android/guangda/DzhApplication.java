/*
 * Sets up process-wide state when the application starts: a static instance, RmsAdapter, a Cipher
 * held as the cache manager and, outside debug mode, a default crash handler. It then scans all
 * network interfaces once and stores in AppState.networkConnected whether any is connected,
 * showing a toast if none is. The record manager is built lazily on first request, while the data
 * manager is fetched from FileCacheManager on each call.
 */
package com.android.guangda;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.android.guangda.cache.FileCacheManager;
import com.android.guangda.crypto.Cipher;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.rms.StockRecordManager;

public class DzhApplication extends Application {
	private static DzhApplication instance = null;

	/**
	 * Read from AppState.running when the application object is constructed, before onCreate runs.
	 */
	private boolean debugMode = AppState.running;

	private StockRecordManager rmsManager = null;

	private Cipher cacheManager;

	private boolean networkAvailable = false;

	public static DzhApplication getInstance() {
		return instance;
	}

	public Cipher getCacheManager() {
		return cacheManager;
	}

	public void setNetworkAvailable(boolean networkAvailable) {
		this.networkAvailable = networkAvailable;
	}

	public FileCacheManager getDataManager() {
		return FileCacheManager.getInstance(this);
	}

	/**
	 * Synchronized so concurrent first calls create only one StockRecordManager.
	 */
	public synchronized StockRecordManager getRmsManager() {
		if (rmsManager == null) {
			rmsManager = new StockRecordManager(this);
		}
		return rmsManager;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("!!! DzhApplication create");

		instance = this;

		RmsAdapter.init();

		cacheManager = new Cipher(this);

		if (!debugMode) {
			// The crash handler is installed only when debugMode is false.
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
		}

		ConnectivityManager cxm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reset first so the flag reflects only this scan; it becomes true at the first interface
		// in the CONNECTED state, and stays false if getAllNetworkInfo returns null.
		AppState.networkConnected = false;
		NetworkInfo[] infos = cxm.getAllNetworkInfo();
		if (infos != null) {
			for (int i = 0; i < infos.length; i++) {
				if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
					AppState.networkConnected = true;
					break;
				}
			}
		}
		// 无连接
		if (!AppState.networkConnected) {
			Toast.makeText(this, R.string.network_exception, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.out.println("!!! DzhApplication lowMemory");
	}

}
