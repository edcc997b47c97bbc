/*
 * Holds the column layout for the two real-time money fund queries and opens their query screen.
 * appendColumns appends the ids 12345 and 12347 to the list in field 1325 of a response.
 * storeColumns later keeps the titles and ids in the four static fields, shared by all callers,
 * when one of those ids arrives as the key. The three start methods differ only in the history
 * flag and the action code they pass to TianFuFundQuirys.
 */
package com.android.guangda.trade.margin;

import android.os.Bundle;

import com.android.guangda.WindowsManager;
import com.android.guangda.trade.protocol.TradeResponse;

/**
 * 实时申赎货币基金的查询列（12344 当日委托，12346 历史委托），以及打开 TianFuFundQuirys。
 */
public class FundColumnConfig {

	/**
	 * Null until storeColumns receives key 12345; the query pair below is set only for key 12347.
	 */
	public static String[] entrustNames = null;
	public static String[] entrustKeys = null;
	public static String[] queryNames = null;
	public static String[] queryKeys = null;

	/**
	 * Returns val + 1 as text, for example 12344 gives "12345".
	 */
	private static String codeKey(int val) {
		return String.valueOf(val + 1);
	}

	/**
	 * The field must have the form "count,rest": "3,a,b,c" becomes "5,a,b,c,12345,12347".
	 */
	public static TradeResponse appendColumns(TradeResponse response) {
		String original = response.getValue("1325");
		int comma = original.indexOf(",");
		// Without a comma, indexOf gives -1 and substring throws. A non-numeric prefix makes
		// valueOf throw.
		int count = Integer.valueOf(original.substring(0, comma)).intValue();
		StringBuilder value = new StringBuilder();
		value.append(count + 2).append(",").append(original.substring(comma + 1)).append(",")
				.append(codeKey(12344)).append(",").append(codeKey(12346));
		response.put("1325", value.toString());
		return response;
	}

	/**
	 * Keeps the titles and ids of the two queries; other keys are ignored.
	 */
	public static void storeColumns(String key, String[] titles, String[] ids) {
		if (key.equals(codeKey(12344))) {
			entrustNames = titles;
			entrustKeys = ids;
		} else if (key.equals(codeKey(12346))) {
			queryNames = titles;
			queryKeys = ids;
		}
	}

	private static void open(WindowsManager wm, int markId, String title, boolean history, int action) {
		Bundle bundle = new Bundle();
		bundle.putInt("mark_id", markId);
		bundle.putString("mark_name", title);
		bundle.putBoolean("mark_history", history);
		bundle.putInt("mark_action", action);
		wm.openScreenWithData(TianFuFundQuirys.class, bundle);
	}

	public static void startQuery(WindowsManager wm, int markId, String title) {
		open(wm, markId, title, false, 0);
	}

	public static void startHistoryQuery(WindowsManager wm, int markId, String title, boolean history) {
		open(wm, markId, title, history, 0);
	}

	/** 撤单：选中记录后以 12348 撤销 */
	public static void startCancel(WindowsManager wm, int markId, String title) {
		// Action 12348 is passed where the other two start methods pass 0.
		open(wm, markId, title, false, 12348);
	}
}
