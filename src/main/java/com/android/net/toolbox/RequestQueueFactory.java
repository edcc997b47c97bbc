package com.android.net.toolbox;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.util.Log;

import com.android.net.DataLoader;

import java.io.File;

public class RequestQueueFactory {

	/** Default on-disk cache directory. */
	private static final String DEFAULT_CACHE_DIR = "acme_cache";

	/**
	 * Creates a default instance of the worker pool and calls
	 * {@link DataLoader#start()} on it.
	 *
	 * @param context
	 *            A {@link Context} to use for creating the cache dir.
	 * @return A started {@link DataLoader} instance.
	 */
	public static DataLoader newRequestQueue3(Context context) {
		Log.e("devuser", "RequestQueue newRequestQueue() init");
		// A null stack makes newRequestQueue2 choose one by API level.
		return newRequestQueue2(context, null);
	}

	public static DataLoader newRequestQueue2(Context context, HttpStack stack) {
		File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);

		// This fallback stays in place only if the package lookup below fails. Otherwise the value
		// becomes "packageName/versionCode".
		String userAgent = "acme/0";
		try {
			String packageName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(
					packageName, 0);
			userAgent = packageName + "/" + info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		if (stack == null) {
			// API level 9 and above uses HurlStack. Older levels use HttpClientStack, which is the
			// only place the user agent is applied.
			if (Build.VERSION.SDK_INT >= 9) {
				stack = new HurlStack();
			} else {
				stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
			}
		}

		SessionManager sessionManager = new SessionManager(stack);
		DataLoader queue = new DataLoader(new DiskBasedCache(cacheDir),
				sessionManager);
		// The queue is started before it is returned.
		queue.start();

		return queue;
	}
}
