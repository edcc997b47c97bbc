package com.android.guangda.util;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * File helpers of FileLogger and FileCacheManager.
 */
public class FileUtils {
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * The folder at the given path under external storage, where FileCacheManager writes.
	 */
	public static File getDir(String path) {
		return new File(Environment.getExternalStorageDirectory() + path);
	}
}
