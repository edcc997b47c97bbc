package com.android.guangda.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;

import com.android.guangda.AppState;
import com.android.guangda.view.BrowserScreen;
import com.android.guangda.vo.AdvLinkVo;
import com.android.guangda.vo.AdverPice;
import com.android.guangda.vo.AdverVo;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adverts kept on the device for each advert slot (type): the links saved by AdvertDownloader as
 * [{length, version, data:[{index, href}]}], and the pictures it stored under "/.DaZhiHui" plus
 * the picture's URL path, on external storage when mounted, else in the app's files.
 */
public class AdvCache {
	private static final String PREFS = "adv_cache";

	public static void save(String json, int type, Context context) {
		prefs(context).edit().putString("adv_" + type, json).commit();
	}

	public static boolean isCached(int type, Context context) {
		return prefs(context).contains("adv_" + type);
	}

	/**
	 * The saved links of a slot with their version, or null when none are saved.
	 */
	public static AdvLinkVo getLink(int type, Context context) {
		String json = prefs(context).getString("adv_" + type, null);
		if (json == null) {
			return null;
		}
		try {
			JSONObject config = new JSONArray(json).getJSONObject(0);
			AdvLinkVo link = new AdvLinkVo();
			link.setVersion(config.optInt("version"));
			JSONArray items = config.getJSONArray("data");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				link.add(item.getInt("index"), item.getString("href"));
			}
			return link;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The stored picture of advert index in slot type, as listed in AppState.adverts, or null.
	 */
	public static Bitmap getAdvert(int type, int index, Context context) {
		AdverVo advert = AppState.adverts.get(type);
		if (advert == null) {
			return null;
		}
		List<AdverPice> pictures = advert.getList();
		if (index < 0 || index >= pictures.size()) {
			return null;
		}
		String url = pictures.get(index).getAdvInfoUrl();
		String path = ("/.DaZhiHui" + url.substring("http://".length() - 1)).replaceAll(":", "").replaceAll("\\?", "/");
		File file = new File(Environment.getExternalStorageDirectory() + path);
		if (!file.exists()) {
			file = new File(resolveFile(path, context));
		}
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	/**
	 * Opens an advert's link in the in-app browser.
	 */
	public static void openLink(String url, Context context) {
		if (url == null || url.length() == 0) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("nexturl", url);
		bundle.putString("names", "广告");
		Intent intent = new Intent(context, BrowserScreen.class);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Where a file of the advert cache lives in the app's own files.
	 */
	public static String resolveFile(String filePath, Context context) {
		File file = new File(context.getFilesDir().getPath() + filePath);
		file.getParentFile().mkdirs();
		return file.getPath();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
