/*
 * Runs advert downloads inside a service that cannot be bound and passes their byte progress on to
 * one optional listener. The running service publishes itself through a static field so that other
 * code can reach it, set that listener and start loads.
 */
package com.android.guangda.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.guangda.WindowsManager;
import com.android.guangda.callback.ProgressListener;
import com.android.guangda.vo.AdverPice;

import java.util.List;

public class AdvLoadServer extends Service implements ProgressListener{
    public static AdvLoadServer instance=null;
    private ProgressListener callback;
    private WindowsManager windowsManager;
    /**
     * Returns null until onCreate has run and again after onDestroy, so callers must check the
     * result before using it.
     */
    public static AdvLoadServer getInstance() {
		return instance;
	}

    public void setWindowsManager(WindowsManager windowsManager) {
		this.windowsManager = windowsManager;
	}
    public void setCallback(ProgressListener callback) {
		this.callback = callback;
	}

    public void loadAdverts(List<AdverPice> advers, int type,
			int instate) {
    	// Each call builds a new downloader with this service as both the context and the progress
    	// listener, so its progress arrives in onProgress below.
    	AdvertDownloader downloader=new AdvertDownloader(this, advers, type, instate, this);
    	downloader.startDownload();
    }

	@Override
	public void onProgress(int bytes) {
		if(callback!=null){
			callback.onProgress(bytes);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}
}
