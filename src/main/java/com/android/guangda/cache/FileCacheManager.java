/*
 * Saves whole objects with Java serialization into the app's private files, one file per class
 * named by its simple name, and copies streams into an external-storage tree. The synchronous save
 * and load do the disk work. saveAsync and loadAsync wrap them in commands placed on an unbounded
 * blocking queue. A single background thread, started by the constructor, drains that queue
 * forever in arrival order. Because one thread runs every queued command, queued reads and writes
 * never overlap each other.
 */
package com.android.guangda.cache;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.android.guangda.util.AdvCache;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.CommonUtils;
import com.android.guangda.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

public final class FileCacheManager implements Runnable {
	/**
	 * Shared by callers of the async methods and the worker thread; default capacity is
	 * Integer.MAX_VALUE, so put only blocks if that many commands are waiting.
	 */
	private BlockingQueue<FileCacheCommand<?>> queue = new LinkedBlockingDeque<FileCacheCommand<?>>();
	private volatile boolean started = false;
	private Thread thread;
	private static FileCacheManager instance = null;
	private static int MAX_QUEUE_SIZE = 1000;
	private Context context;

	/**
	 * Synchronized so two first callers cannot create two instances and start two worker threads.
	 */
	public static synchronized FileCacheManager getInstance(Application app) {
		if (null == instance) {
			instance = new FileCacheManager(app);
		}

		return instance;
	}

	private FileCacheManager(Context ctx) {
		this.context = ctx;
		if (!started) {
			started = true;
			// The worker runs run() for the life of the process; nothing in this class stops it.
			thread = new Thread(this, "FileCacheManager");
			thread.start();
		}
	}

	private static File ensureDir(File dir) throws IOException {
		if (!dir.exists()) {
			// Only a newly created directory gets the empty .noFile marker; an existing directory
			// is returned untouched.
			dir.mkdirs();
			new File(dir, ".noFile").createNewFile();
		}
		return dir;
	}

	public static FileInputStream openExternalFile(String filePath) {
		String url;
		String instPath;
		FileInputStream fis = null;
		if (filePath.contains("http://")) {
			url = filePath.substring("http://".length() - 1);
		} else {
			url = filePath;
		}
		if (url.contains(":")) {
			instPath = url.replaceAll(":", "");
		} else {
			instPath = url;
		}
		if (instPath.contains("?")) {
			instPath = instPath.replaceAll("\\?", "/");
		}
		// The result sits under the external storage root in .DaZhiHui; returns null when the file
		// is absent or cannot be opened.
		String path = Environment.getExternalStorageDirectory() + "/.DaZhiHui" + instPath;
		File file = new File(path);
		if (file.exists()) {
			try {
				fis = new FileInputStream(file);
				return fis;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@SuppressWarnings("resource")
	public static boolean saveStream(InputStream stream, String filePath,
			Context ctx) {
		FileOutputStream fos = null;
		// Same ':' removal and '?'-to-'/' rewrite as openExternalFile, but without the http prefix
		// stripping or the .DaZhiHui folder.
		if (filePath.contains(":")) {
			filePath = filePath.replaceAll(":", "");
		}
		if (filePath.contains("?")) {
			filePath = filePath.replaceAll("\\?", "/");
		}
		byte[] buf = new byte[4096];
		try {
			// Creates the parent directory (everything before the last '/') first; any exception
			// here or while writing makes the method return false.
			ensureDir(resolveDir(filePath.substring(0,
					filePath.lastIndexOf("/"))));
			int len;
			// External storage is used when mounted, otherwise the path AdvCache resolves through
			// the given context.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File file = new File(Environment.getExternalStorageDirectory()
						+ filePath);
				fos = new FileOutputStream(file);
			} else if (ctx != null) {
				File file = new File(AdvCache.resolveFile(filePath, ctx));
				fos = new FileOutputStream(file);
			}
			// Copies in 4096-byte chunks until end of stream; only the output stream is closed
			// here, the input stays with the caller.
			while ((len = stream.read(buf, 0, 4096)) != -1) {
				fos.write(buf, 0, len);
			}
			fos.flush();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtils.closeQuietly(fos);
		}
		return false;
	}

	private static File resolveDir(String place) {
		return FileUtils.getDir(place);
	}

	/**
	 * The simple name is the file key, so two classes with the same simple name in different
	 * packages share one file.
	 */
	private String getFileName(Class<?> classType) {
		return classType.getSimpleName();
	}

	/**
	 * Returns the deserialized object, or null when the file is missing or any I/O or
	 * class-resolution error occurs.
	 */
	public Object load(Class<?> classType) {
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		Object result = null;
		String name = getFileName(classType);

		try {
			File file = context.getFileStreamPath(name);
			if (file.exists()) {
				fis = context.openFileInput(name);
				BufferedInputStream buffer = new BufferedInputStream(fis);
				ois = new ObjectInputStream(buffer);
				result = ois.readObject();
				return result;
			} else {
				return result;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			CommonUtils.closeQuietly(ois);
			CommonUtils.closeQuietly(fis);
		}
		return result;
	}

	/**
	 * The callback later runs on the worker thread, not on the caller's thread.
	 */
	public <T> void loadAsync(Class<T> cls, Callback<T> callback) {
		FileCacheCommand<T> cmd = new ReadCommand<T>();
		cmd.type = cls;
		cmd.callback = callback;
		try {
			queue.put(cmd);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null values are ignored. The reference itself is queued, so the object is serialized in
	 * whatever state it has when the worker reaches it.
	 */
	public void saveAsync(Object value) {
		if (value != null) {
			WriteCommand<Object> cmd = new WriteCommand<Object>();
			cmd.value = value;
			try {
				queue.put(cmd);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	<T> void loadAndDeliver(Class<T> classType, Callback<T> callback) {
		Object result = load(classType);
		if (callback != null) {
			// The callback receives null whenever load found no file or failed.
			callback.onResult((T) (result == null ? null : result));
		}
	}

	public void save(Object value) {
		if (value != null) {
			ObjectOutputStream oos = null;
			FileOutputStream fos = null;
			String name = getFileName(value.getClass());
			try {
				File file = new File(context.getCacheDir() + "/" + name);
				if (!file.exists()) {
					file.createNewFile();
				}
				// MODE_PRIVATE replaces any existing file for this class name, so the latest save
				// wins.
				fos = context.openFileOutput(name, Context.MODE_PRIVATE);
				BufferedOutputStream bfos = new BufferedOutputStream(fos);
				oos = new ObjectOutputStream(bfos);
				oos.writeObject(value);
				oos.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				CommonUtils.closeQuietly(oos);
				CommonUtils.closeQuietly(fos);
			}
		}
	}

	void saveInternal(Object value) {
		save(value);
	}

	@Override
	public void run() {
		// The worker runs at background thread priority.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		while (true) {
			try {
				// take blocks until a command arrives; an exception from one command is logged and
				// the loop moves on to the next.
				FileCacheCommand<?> cmd = queue.take();
				if (cmd != null) {
					cmd.execute();
					AppUtils.logDebug("FileCacheManager"
							+ (cmd.getOperation().equals(CacheOperation.OP_READ) ? ">>>CMD READ"
									: ">>>CMD WRITE"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
