package com.android.guangda.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;

import com.android.guangda.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * The bitmaps of an ImageCache: a memory cache limited in bytes and a disk cache with one PNG file
 * per key in the cache's folder. The disk cache is usable once initDiskCache has run (off the main
 * thread, see CacheTask). One instance per activity and cache name survives configuration changes
 * in a retained fragment.
 */
public class BitmapCache {
	private final ImageCache settings;
	private final LruCache<String, Bitmap> memoryCache;
	private boolean diskOpen = false;

	private BitmapCache(ImageCache settings) {
		this.settings = settings;
		memoryCache = new LruCache<String, Bitmap>(settings.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public static BitmapCache findOrCreateCache(FragmentManager fragmentManager, ImageCache settings) {
		String tag = "BitmapCache:" + settings.name;
		RetainFragment holder = (RetainFragment) fragmentManager.findFragmentByTag(tag);
		if (holder == null) {
			holder = new RetainFragment();
			fragmentManager.beginTransaction().add(holder, tag).commitAllowingStateLoss();
		}
		if (holder.cache == null) {
			holder.cache = new BitmapCache(settings);
		}
		return holder.cache;
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return memoryCache.get(key);
	}

	public Bitmap getBitmapFromDiskCache(String key) {
		File file;
		synchronized (this) {
			if (!diskOpen) {
				return null;
			}
			file = fileFor(key);
		}
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		memoryCache.put(key, bitmap);
		writeToDisk(key, bitmap);
	}

	synchronized void initDiskCache() {
		if (settings.diskCacheDir.isDirectory() || settings.diskCacheDir.mkdirs()) {
			diskOpen = true;
		}
	}

	/**
	 * Writes the bitmaps held in memory that are not on disk yet, e.g. those added while the disk
	 * cache was still opening.
	 */
	public void flush() {
		for (Map.Entry<String, Bitmap> entry : memoryCache.snapshot().entrySet()) {
			writeToDisk(entry.getKey(), entry.getValue());
		}
	}

	public void clearMemory() {
		memoryCache.evictAll();
	}

	/**
	 * Flushes, then stops using the disk cache until it is opened again.
	 */
	public void close() {
		flush();
		synchronized (this) {
			diskOpen = false;
		}
	}

	private File fileFor(String key) {
		return new File(settings.diskCacheDir, Integer.toHexString(key.hashCode()) + "_" + key.length() + ".png");
	}

	private synchronized void writeToDisk(String key, Bitmap bitmap) {
		if (!diskOpen) {
			return;
		}
		File file = fileFor(key);
		if (file.exists()) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
		} finally {
			CommonUtils.closeQuietly(out);
		}
	}

	/**
	 * Keeps the cache of its activity across configuration changes.
	 */
	public static class RetainFragment extends Fragment {
		BitmapCache cache;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRetainInstance(true);
		}
	}
}
