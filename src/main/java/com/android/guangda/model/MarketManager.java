package com.android.guangda.model;

import com.android.guangda.DzhApplication;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.util.MarketConfigLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 市场分类: the markets listed under each section or parent market, the code list of each
 * checked market, and the page that shows each market. It starts from the bundled scfl.json,
 * takes the server's copy of that file (parseCategories) and the 2981 market tree (load).
 *
 * A MarketVo here is (title, enabled = has child markets, checked = listed by its codes, count =
 * the market id sent in 2955/2938); its position holds the node type of the 2981 tree.
 */
public class MarketManager {

	private static final String DEFAULT_CATEGORY_FILE = "scfl.json";

	/** Table page for a market without a page of its own. */
	private static final int DEFAULT_PAGE = 211;

	private static MarketManager instance;

	private final HashMap<String, ArrayList<MarketVo>> markets = new HashMap<String, ArrayList<MarketVo>>();
	private final HashMap<String, ArrayList<String>> codes = new HashMap<String, ArrayList<String>>();
	private final HashMap<String, Integer> pages = new HashMap<String, Integer>();
	private final HashMap<String, String> parents = new HashMap<String, String>();

	private MarketManager() {
		DzhApplication app = DzhApplication.getInstance();
		if (app != null) {
			try {
				parseCategories(MarketConfigLoader.readAssetText(app.getAssets(), DEFAULT_CATEGORY_FILE));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static synchronized MarketManager getInstance() {
		if (instance == null) {
			instance = new MarketManager();
		}
		return instance;
	}

	/**
	 * The markets listed under a section ("沪深市场") or a parent market ("上海期货"), or null when
	 * none are known.
	 */
	public synchronized ArrayList<MarketVo> getMarkets(String title) {
		return markets.get(title);
	}

	public synchronized void putMarkets(String title, ArrayList<MarketVo> list) {
		markets.put(title, list);
		for (int i = 0; i < list.size(); i++) {
			parents.put(list.get(i).getTitle(), title);
		}
	}

	/**
	 * The codes of a checked market; empty when none are known.
	 */
	public synchronized ArrayList<String> getCodes(String title) {
		ArrayList<String> list = codes.get(title);
		return list == null ? new ArrayList<String>() : list;
	}

	/**
	 * The page that shows a market: the one its category entry names, else the table page.
	 */
	public synchronized int getPageIndex(String title) {
		Integer page = pages.get(title);
		return page == null ? DEFAULT_PAGE : page.intValue();
	}

	/**
	 * Header title of a market's table: the section or parent market that lists it, else the
	 * market's own title.
	 */
	public synchronized String getMarketTitle(String title) {
		String parent = parents.get(title);
		return parent == null ? title : parent;
	}

	/**
	 * Reads the 2981 market tree: short group count; per group its title, four bytes (auto
	 * update, show way, decimals, show level) and a short node count; per node its name, bytes
	 * show method, node type, first letter and has-children, then a short that is the market id,
	 * or the child count when it has children, its children following at once. 0xFFFE and 0xFFFF
	 * mark nodes without a market. Each group and each parent node replaces its list.
	 */
	public synchronized void load(PacketReader2 reader) {
		int groupCount = reader.readShort();
		for (int i = 0; i < groupCount; i++) {
			String title = reader.readString().trim();
			reader.readByte();
			reader.readByte();
			reader.readByte();
			reader.readByte();
			int nodeCount = reader.readShort();
			putMarkets(title, readNodes(reader, nodeCount));
		}
	}

	private ArrayList<MarketVo> readNodes(PacketReader2 reader, int nodeCount) {
		ArrayList<MarketVo> list = new ArrayList<MarketVo>();
		for (int i = 0; i < nodeCount; i++) {
			String name = reader.readString().trim();
			reader.readByte();
			int nodeType = reader.readByte();
			reader.readByte();
			int hasChild = reader.readByte();
			int id = reader.readShort();
			MarketVo vo;
			if (id == 0xFFFE || id == 0xFFFF) {
				vo = new MarketVo(name, false, false, -1);
			} else if (hasChild == 0) {
				vo = new MarketVo(name, false, false, id);
			} else {
				putMarkets(name, readNodes(reader, id));
				vo = new MarketVo(name, true, false, -1);
			}
			vo.setPosition(nodeType);
			list.add(vo);
		}
		return list;
	}

	/**
	 * Reads scfl.json: [{"header":{…},"data":{section:[entry…]…}}], where an entry is
	 * {"name", "id", optional "page", optional "sub":[entry…] (its child markets), optional
	 * "codes":[code…] (listed by those codes)}. Each section replaces its list.
	 */
	public synchronized void parseCategories(String json) throws JSONException {
		JSONObject data = new JSONArray(json).getJSONObject(0).getJSONObject("data");
		Iterator<String> keys = data.keys();
		while (keys.hasNext()) {
			String section = keys.next();
			putMarkets(section, parseEntries(data.getJSONArray(section)));
		}
	}

	private ArrayList<MarketVo> parseEntries(JSONArray entries) throws JSONException {
		ArrayList<MarketVo> list = new ArrayList<MarketVo>();
		for (int i = 0; i < entries.length(); i++) {
			JSONObject entry = entries.getJSONObject(i);
			String name = entry.getString("name");
			JSONArray sub = entry.optJSONArray("sub");
			JSONArray codeArray = entry.optJSONArray("codes");
			if (sub != null) {
				putMarkets(name, parseEntries(sub));
			}
			if (codeArray != null) {
				ArrayList<String> codeList = new ArrayList<String>();
				for (int j = 0; j < codeArray.length(); j++) {
					codeList.add(codeArray.getString(j));
				}
				codes.put(name, codeList);
			}
			if (entry.has("page")) {
				pages.put(name, entry.getInt("page"));
			}
			list.add(new MarketVo(name, sub != null, codeArray != null, entry.optInt("id", -1)));
		}
		return list;
	}
}
