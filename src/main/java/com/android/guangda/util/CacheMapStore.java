package com.android.guangda.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * The cache map of the app (AppState.cacheMap), kept serialized in the file "cachemap" of the
 * app's cache dir.
 */
public class CacheMapStore {
	private static final String FILE_NAME = "cachemap";
	private static CacheMapStore instance = null;

	public static synchronized CacheMapStore getInstance() {
		if (instance == null) {
			instance = new CacheMapStore();
		}
		return instance;
	}

	/**
	 * Null when no map was stored or it cannot be read.
	 */
	public synchronized HashMap loadMap(Context context) {
		File file = new File(context.getCacheDir(), FILE_NAME);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return (HashMap) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			CommonUtils.closeQuietly(in);
		}
	}

	/**
	 * Drops the entry of key from the stored map.
	 */
	public synchronized void clearCache(String key, Context context) {
		HashMap map = loadMap(context);
		if (map == null || !map.containsKey(key)) {
			return;
		}
		map.remove(key);
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(new File(context.getCacheDir(), FILE_NAME)));
			out.writeObject(map);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			CommonUtils.closeQuietly(out);
		}
	}
}
