/*
 * Holds one market-type list parsed from JSON entries with name, type and state fields, plus the
 * index of the selected entry.
 */
package com.android.guangda.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketTypeConfig {
	private String[] names;
	private int[] types;
	private int[] codes;
	private int selectedIndex;
	private String[] labels;
	private String[] typeCodes;

	public MarketTypeConfig() {
	}

	/**
	 * Mode 0 fills names, types and codes, where each code is 20000 plus the type, so type 3 gives
	 * 20003; any other mode stores name and type as strings in labels and typeCodes, leaving the
	 * names entries null.
	 */
	public MarketTypeConfig(JSONArray entries, int mode) throws JSONException {
		names = new String[entries.length()];
		if (mode == 0) {
			types = new int[names.length];
			codes = new int[names.length];
			for (int i = 0; i < entries.length(); i++) {
				JSONObject entry = entries.getJSONObject(i);
				names[i] = entry.getString("name");
				types[i] = entry.getInt("type");
				codes[i] = 20000 + types[i];

				int state = entry.getInt("state");
				if (state > 0) {
					// The last entry with a positive state wins; when no entry has one, the index
					// stays 0.
					selectedIndex = i;
				}
			}
		} else {
			labels = new String[entries.length()];
			typeCodes = new String[entries.length()];

			for (int i = 0; i < entries.length(); i++) {
				JSONObject entry = entries.getJSONObject(i);
				labels[i] = entry.getString("name");
				typeCodes[i] = entry.getString("type");

				int state = entry.getInt("state");
				if (state > 0) {
					selectedIndex = i;
				}
			}
		}
	}

	public String[] getNames() {
		return names;
	}

	public int[] getTypes() {
		return types;
	}

	public int[] getCodes() {
		return codes;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
}
