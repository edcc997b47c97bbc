package com.android.guangda.service;

import android.content.Context;

import com.android.guangda.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Text kept from one start to the next in files of the app's files dir, one file per key (e.g.
 * "newsjson", the home page news).
 */
public class FileCache {
	private static FileCache instance = null;

	public static synchronized FileCache getInstance() {
		if (instance == null) {
			instance = new FileCache();
		}
		return instance;
	}

	public String filePath(Context context, String name) {
		return new File(context.getFilesDir(), name).getPath();
	}

	public boolean exists(String path) {
		return new File(path).exists();
	}

	public void delete(String path) {
		new File(path).delete();
	}

	/**
	 * Null when nothing was written under the key.
	 */
	public String read(Context context, String key) {
		File file = new File(filePath(context, key));
		if (!file.exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) != -1) {
				text.write(buffer, 0, length);
			}
			return text.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			CommonUtils.closeQuietly(in);
		}
	}

	public void write(Context context, String text, String key) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(filePath(context, key));
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			CommonUtils.closeQuietly(out);
		}
	}
}
