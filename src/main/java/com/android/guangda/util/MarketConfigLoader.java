/*
 * Picks the market-type list for the current screen from a JSON config. loadMarketConfig maps the
 * screen class to a key with getMarketTypeKey. It reads the stored config from RmsAdapter or, when
 * none is stored, from a bundled asset via readAssetText. It then walks into the first data object
 * and builds a MarketTypeConfig in mode 0 from the array under that key.
 */
package com.android.guangda.util;

import android.content.res.AssetManager;

import com.android.guangda.WindowsManager;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.view.BondScreen;
import com.android.guangda.view.CashRankingScreen;
import com.android.guangda.view.HKMarketScreen;
import com.android.guangda.view.Level2RankingScreen;
import com.android.guangda.view.PartstaticScreen;
import com.android.guangda.view.StockListScreen;
import com.android.guangda.view.WorldMarketScreen;
import com.android.guangda.view.main.StageStaticScreen;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行情类型配置加载器
 */
public class MarketConfigLoader {
	/**
	 * RmsAdapter key for a stored config that takes precedence over the bundled asset.
	 */
	private static final String CONFIG_KEY = "LIST_MARKET_TYPE_CONFIG";
	private static final String DEFAULT_CONFIG_FILE = "market_type.txt";
	
	/**
	 * 根据当前Screen加载对应的行情类型配置
	 */
	public static MarketTypeConfig loadMarketConfig(RmsAdapter rms, WindowsManager screen) throws IOException, JSONException {
		String typeKey = getMarketTypeKey(screen);
		String configJson = rms.getString(CONFIG_KEY);
		rms.commit();
		
		// A null and an empty stored value both fall back to the asset, so storing an empty string
		// cannot clear the config.
		if (configJson == null || configJson.length() == 0) {
			configJson = readAssetText(screen.getAssets(), DEFAULT_CONFIG_FILE);
		}
		
		// Expected shape: an array whose first object has a data array, whose first object maps
		// each market key to an array of entries; any missing level throws JSONException.
		JSONArray configArray = new JSONArray(configJson);
		JSONObject rootEntry = configArray.getJSONObject(0);
		JSONArray dataArray = rootEntry.getJSONArray("data");
		JSONObject dataEntry = dataArray.getJSONObject(0);
		
		MarketTypeConfig config = null;
		// Screens without a key get null instead of a config; a key absent from the data object
		// throws JSONException.
		if (!"".equals(typeKey)) {
			JSONArray marketArray = dataEntry.getJSONArray(typeKey);
			config = new MarketTypeConfig(marketArray, 0);
		}
		
		return config;
	}
	
	/**
	 * 读取asset文本文件
	 */
	public static String readAssetText(AssetManager assets, String fileName) throws IOException {
		InputStream is = assets.open(fileName);
		InputStreamReader reader = new InputStreamReader(is);
		BufferedReader bufferedReader = new BufferedReader(reader);
		String line;
		String content = "";
		try {
			// Lines are joined with no separator, so line breaks vanish; this is harmless for JSON
			// whose line breaks fall between tokens.
			while ((line = bufferedReader.readLine()) != null) {
				content += line;
			}
		} finally {
			// Closing the BufferedReader also closes the wrapped reader and the asset stream, even
			// when reading throws.
			bufferedReader.close();
		}
		return content;
	}
	
	/**
	 * 根据Screen实例确定市场类型key
	 */
	public static String getMarketTypeKey(WindowsManager screen) {
		// 根据当前界面确定市场类型
		if (screen instanceof CashRankingScreen) {
			return "zdph";
		} else if (screen instanceof StockListScreen) {
			return "dpzs";
		} else if (screen instanceof Level2RankingScreen) {
			return "ddejc";
		} else if (screen instanceof PartstaticScreen || screen instanceof StageStaticScreen) {
			return "jdtj";
		} else if (screen instanceof HKMarketScreen) {
			return "gghq";
		} else if (screen instanceof WorldMarketScreen) {
			return "whsc";
		} else if (screen instanceof BondScreen) {
			return "zq";
		}
		// Any other screen, including null, gets the empty key, which loadMarketConfig turns into
		// a null result; the checks run in order, so a screen matching several classes takes the
		// first key.
		return "";
	}
}
