/*
 * Chooses and caches a splash-screen ad image. requestAdsConfig enqueues message 951, whose reply
 * reaches onAdsResponse and is passed to selectAds. selectAds picks the entry that best fits the
 * screen, or a 640-wide image on WiFi, and reuses stored entries whose size string and version
 * match. It enqueues message 952 when the chosen entry has no local match or no picture is stored,
 * and the 952 reply saves the image bytes.
 */
package com.android.guangda.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.guangda.AppState;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.rms.RmsAdapter;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开屏广告加载器
 */
public class OpenAdsLoader {
	/**
	 * Shared across calls; updateNetworkState sets it and the selection loop in selectAds reads
	 * it.
	 */
	private static boolean wifiConnected = false;

	/**
	 * 选择最佳开屏广告
	 */
	public static String selectAds(String json, RmsAdapter rms, WindowsManager screen) throws IOException, JSONException {
		// 读取本地开屏广告图片配置信息
		String localConfig = rms.getString("OPEN_ADS_PICTURE_CONFIG");
		rms.commit();
		JSONArray localAds = null;
		// With no stored config, the server list acts as the local list, so every entry matches
		// itself and a download happens only when no picture is stored.
		if (localConfig == null) {
			// 首次进入，初始化开屏广告图片配置信息
			CommonUtils.readAsset(screen.getAssets(), "open_ads.txt");
			JSONArray defaultArray = new JSONArray(json);
			JSONObject root = defaultArray.getJSONObject(0);
			JSONArray dataArray = root.getJSONArray("data");
			JSONObject dataObj = dataArray.getJSONObject(0);
			localAds = dataObj.getJSONArray("gdzq");
		} else {
			localAds = new JSONArray(localConfig);
		}
		
		JSONArray adsArray = new JSONArray(json);
		JSONObject root = adsArray.getJSONObject(0);
		JSONArray dataArray = root.getJSONArray("data");
		JSONObject dataObj = dataArray.getJSONObject(0);
		JSONArray gdzqArray = dataObj.getJSONArray("gdzq");
		
		// An empty server list removes the stored picture and returns null, so onAdsResponse keeps
		// the stored config unchanged.
		if (gdzqArray.length() == 0) {
			rms.remove("OPEN_ADS_PICTURE");
			rms.commit();
			return null;
		}
		
		int minDim = Math.min(AppState.screenWidth, AppState.screenHeight);
		int maxDim = Math.max(AppState.screenWidth, AppState.screenHeight);
		// Example: a 720 by 1280 screen gives minDim 720, maxDim 1280 and a target ratio near
		// 1.778 in either orientation.
		float targetRatio = maxDim * 1.0F / minDim;
		float bestRatioDiff = Float.MAX_VALUE;
		int bestSizeDiff = Integer.MAX_VALUE;
		int bestIndex = -1;
		
		wifiConnected = false;
		updateNetworkState(screen);
		
		for (int i = 0; i < gdzqArray.length(); i++) {
			JSONObject ad = gdzqArray.getJSONObject(i);
			JSONArray platArray = ad.getJSONArray("plat");
			boolean available = false;
			
			for (int j = 0; j < platArray.length(); j++) {
				// Only entries whose plat array contains 1 are candidates.
				if (platArray.getInt(j) == 1) {
					available = true;
					break;
				}
			}
			
			if (!available) continue;
			
			String picInfo = ad.getString("pi");
			// pi has the form width*height; the star is escaped because split takes a regex.
			String[] dims = picInfo.split("\\*");
			
			if (!wifiConnected) {
				// 未连接WiFi时，选择最佳比例的广告
				float ratio = Integer.parseInt(dims[1]) * 1.0F / Integer.parseInt(dims[0]);
				float ratioDiff = Math.abs(ratio - targetRatio);
				int sizeDiff = Math.abs(minDim - Integer.parseInt(dims[0])) + Math.abs(maxDim - Integer.parseInt(dims[1]));
				
				if (ratioDiff < bestRatioDiff || (ratioDiff == bestRatioDiff && sizeDiff < bestSizeDiff)) {
					bestIndex = i;
					bestRatioDiff = ratioDiff;
					bestSizeDiff = sizeDiff;
				}
			} else {
				// 连接WiFi时，优先选择宽度为640的图片
				if (Integer.parseInt(dims[0]) == 640) {
					bestIndex = i;
					break;
				}
				bestIndex = i;
			}
		}
		
		JSONObject bestAd = gdzqArray.getJSONObject(bestIndex);
		boolean needsDownload = false;
		
		for (int i = 0; i < gdzqArray.length(); i++) {
			boolean found = false;
			JSONObject adItem = gdzqArray.getJSONObject(i);
			
			for (int j = 0; j < localAds.length(); j++) {
				JSONObject localAd = localAds.getJSONObject(j);
				if (adItem.getString("pi").equals(localAd.getString("pi")) && 
					adItem.getInt("vs") == localAd.getInt("vs")) {
					// A matching stored entry replaces the server entry at the same index and
					// keeps its stored fields; adItem still refers to the server object, so the
					// identity test against bestAd still holds.
					gdzqArray.put(i, localAd);
					found = true;
				}
			}
			
			if (adItem == bestAd && !found) {
				needsDownload = true;
			}
		}
		
		// A download also runs when no picture bytes are stored, for example after an empty list
		// removed them.
		if (needsDownload || rms.getBytes("OPEN_ADS_PICTURE") == null) {
			requestAdsPicture(bestAd.getString("url"), screen, screen.getScreenId());
		}
		
		rms.commit();
		return gdzqArray.toString();
	}
	
	/**
	 * 更新网络状态
	 */
	public static void updateNetworkState(WindowsManager screen) {
		ConnectivityManager cm = (ConnectivityManager)screen.getSystemService("connectivity");
		// Network index 1 is WiFi, matching the ConnectivityManager type constant.
		NetworkInfo.State wifiState = cm.getNetworkInfo(1).getState();
		
		// CONNECTING also counts as WiFi, so a link that is still coming up already selects the
		// 640-wide image.
		if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
			wifiConnected = true;
		} else {
			wifiConnected = false;
		}
	}
	
	/**
	 * 请求开屏广告配置
	 */
	public static void requestAdsConfig(WindowsManager screen, int screenId) {
		String url = "http://203.0.113.75:8080/appback/wml/json/config/openimg.json";
		RequestPacket request = new RequestPacket(url, 951, screenId);
		screen.enqueueRequestQuiet(request, false);
	}
	
	/**
	 * 处理开屏广告响应
	 */
	public static void onAdsResponse(ResponsePacket response, WindowsManager screen) {
		int id = response.getMsgId();
		
		if (id == 951) {
			// 开屏广告配置
			byte[] data = response.getLastChunk();
			if (data != null) {
				String adsJson = new String(data);
				RmsAdapter rms = RmsAdapter.getInstance();
				
				try {
					String result = OpenAdsLoader.selectAds(adsJson, rms, screen);
					// A null result from an empty list leaves the stored config as it was; parse
					// and IO failures are printed and also keep it.
					if (result != null) {
						rms.putString("OPEN_ADS_PICTURE_CONFIG", result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				rms.commit();
			}
		} else if (id == 952) {
			// 开屏广告图片
			byte[] data = response.getLastChunk();
			if (data != null) {
				RmsAdapter rms = RmsAdapter.getInstance();
				// The bytes from message 952 replace any stored picture.
				rms.putBytes("OPEN_ADS_PICTURE", data);
				rms.commit();
			}
		}
	}
	
	/**
	 * 请求开屏广告图片
	 */
	public static void requestAdsPicture(String url, WindowsManager screen, int screenId) {
		RequestPacket request = new RequestPacket(url, 952, screenId);
		screen.enqueueRequestQuiet(request, false);
	}
}
