package com.android.guangda.image;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;

/**
 * The settings of one image cache: its name, the folder of its disk cache (under the app's cache
 * dir) and the bytes its memory cache may hold.
 */
public class ImageCache {
	final String name;
	final File diskCacheDir;
	int memCacheSize = 4 * 1024 * 1024;

	public ImageCache(Context context, String name) {
		this.name = name;
		this.diskCacheDir = new File(context.getCacheDir(), name);
	}

	/**
	 * The memory cache gets this fraction of the app's memory class, e.g. 0.125 of 64 MB is 8 MB.
	 */
	public void setMemoryFraction(Context context, float fraction) {
		int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		memCacheSize = Math.round(fraction * memoryClass * 1024 * 1024);
	}
}
