/*
 * Holds one comment item read from a JSON object. decodeFromJSON copies each keyed value into its
 * field and returns the same instance, and the getters only read those fields. There are no
 * setters, so decoding is the only way the fields get values; before it runs, strings are null and
 * counts are 0.
 */
package com.android.guangda.vo;

import org.json.JSONObject;

public class StockComment {
	/**
	 * These are the JSON key names, and each one is read into the field with the matching name.
	 */
	private static final String ID = "id";
	private static final String TITLE = "title";
	private static final String SUMMARY = "summary";
	private static final String OTIME = "otime";
	private static final String SOURCE = "source";
	private static final String IMG = "img";
	private static final String URL = "url";
	private static final String RECOVERC = "recoverc";
	private static final String BROWSEC = "browsec";
	private static final String USER = "user";
	private static final String TYPE = "type";
	private String mId;
	private String mTitle;
	private String mSummary;
	private String mOtime;
	private String mSource;
	private String mImg;
	private String mUrl;
	private int mRecoverc;
	private int mBrowsec;
	private String mUser;
	private String mType;

	/**
	 * A missing key does not throw: optString falls back to its default and optInt gives 0, and a
	 * numeric string under a count key is coerced to int. Returning this allows new
	 * StockComment().decodeFromJSON(obj) in one expression.
	 */
	public StockComment decodeFromJSON(JSONObject jsonObject) {
		mId = jsonObject.optString(ID);
		mTitle = jsonObject.optString(TITLE);
		mSummary = jsonObject.optString(SUMMARY);
		mOtime = jsonObject.optString(OTIME);
		mSource = jsonObject.optString(SOURCE);
		mImg = jsonObject.optString(IMG);
		mUrl = jsonObject.optString(URL);
		mUser = jsonObject.optString(USER);
		mType = jsonObject.optString(TYPE);
		mBrowsec = jsonObject.optInt(BROWSEC);
		mRecoverc = jsonObject.optInt(RECOVERC);
		return this;
	}

	public int getBrowsec() {
		return mBrowsec;
	}

	public String getId() {
		return mId;
	}

	public String getImg() {
		return mImg;
	}

	public String getOtime() {
		return mOtime;
	}

	public int getRecoverc() {
		return mRecoverc;
	}

	public String getSource() {
		return mSource;
	}

	public String getSummary() {
		return mSummary;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getType() {
		return mType;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getUser() {
		return mUser;
	}

}
