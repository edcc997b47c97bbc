package com.android.guangda.rms;

import android.content.Context;
import android.util.Base64;

import com.android.guangda.DzhApplication;
import com.android.guangda.util.CommonUtils;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;

/**
 * The app's persistent key/value store. All values are held in memory as text and written to the
 * file "rms.properties" in the app's files dir on commit(). Numbers are stored in decimal, byte
 * arrays as Base64 and string arrays as a JSON array. A missing int reads as 0 (or the given
 * default), a missing string or byte array as null.
 */
public class RmsAdapter {
	private static final String FILE_NAME = "rms.properties";
	/**
	 * Prefix of the news read marks: READ_&lt;type&gt;_&lt;id&gt; holds the item time in seconds.
	 */
	private static final String READ_PREFIX = "READ_";
	private static RmsAdapter instance = null;
	private final File file;
	private final Properties values = new Properties();
	/**
	 * Set by every change, cleared by commit; callers commit after reads too, which then writes nothing.
	 */
	private boolean changed = false;

	private RmsAdapter(Context context) {
		file = new File(context.getFilesDir(), FILE_NAME);
		if (file.exists()) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				values.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				CommonUtils.closeQuietly(in);
			}
		}
	}

	/**
	 * (Re)opens the store of the application, reading what was last committed.
	 */
	public static synchronized void init() {
		instance = new RmsAdapter(DzhApplication.getInstance());
	}

	public static synchronized RmsAdapter getInstance() {
		if (instance == null) {
			init();
		}
		return instance;
	}

	public synchronized int getInt(String key) {
		return getInt(key, 0);
	}

	public synchronized int getInt(String key, int defaultValue) {
		String value = values.getProperty(key);
		if (value == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public synchronized String getString(String key) {
		return values.getProperty(key);
	}

	public synchronized byte[] getBytes(String key) {
		String value = values.getProperty(key);
		return value == null ? null : Base64.decode(value, Base64.NO_WRAP);
	}

	public synchronized void putInt(String key, int value) {
		values.setProperty(key, String.valueOf(value));
		changed = true;
	}

	public synchronized void putLong(String key, long value) {
		values.setProperty(key, String.valueOf(value));
		changed = true;
	}

	/**
	 * A null value removes the key, so it reads as missing again.
	 */
	public synchronized void putString(String key, String value) {
		if (value == null) {
			values.remove(key);
		} else {
			values.setProperty(key, value);
		}
		changed = true;
	}

	public synchronized void putBytes(String key, byte[] value) {
		if (value == null) {
			values.remove(key);
		} else {
			values.setProperty(key, Base64.encodeToString(value, Base64.NO_WRAP));
		}
		changed = true;
	}

	public synchronized void putStrings(String key, String[] value) {
		values.setProperty(key, new JSONArray(Arrays.asList(value)).toString());
		changed = true;
	}

	public synchronized void putBooleans(String key, boolean[] value) {
		JSONArray array = new JSONArray();
		for (boolean item : value) {
			array.put(item);
		}
		values.setProperty(key, array.toString());
		changed = true;
	}

	public synchronized void remove(String key) {
		values.remove(key);
		changed = true;
	}

	/**
	 * Writes every value to the file: first to a temporary file, then renamed over the old one.
	 */
	public synchronized void commit() {
		if (!changed) {
			return;
		}
		File temp = new File(file.getPath() + ".tmp");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(temp);
			values.store(out, null);
			out.close();
			out = null;
			if (!temp.renameTo(file)) {
				throw new IOException("rename failed: " + temp);
			}
			changed = false;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			CommonUtils.closeQuietly(out);
		}
	}

	/**
	 * Marks a news item of the given list type as read; time is the item's time in seconds.
	 */
	public synchronized void markRead(int type, String id, int time) {
		values.setProperty(READ_PREFIX + type + "_" + id, String.valueOf(time));
		changed = true;
		commit();
	}

	public synchronized boolean isRead(int type, String id) {
		return values.containsKey(READ_PREFIX + type + "_" + id);
	}
}
