/*
 * Holds six process-wide pairs of code and name arrays keyed by six fixed strings, adds those same
 * six strings to a response's "1325" list, and opens the AgreedRepurchaseQuirys screen with mark
 * details. Every key comes from incrementToString, so 12388 yields "12389", and the six keys are
 * "12389", "12391", "12395", "12397", "12399" and "12401". storeListsByKey and appendQuoteFields
 * build their keys the same way, which keeps the stored slots matched to the appended names. The
 * static arrays are shared by every caller, and each matching store overwrites the previous pair.
 */
package com.android.guangda.trade.margin;

import android.os.Bundle;

import com.android.guangda.WindowsManager;
import com.android.guangda.trade.protocol.TradeResponse;

public class QuoteConfig {
	public static String[] firstCodes = null;
	public static String[] firstNames = null;
	public static String[] secondCodes = null;
	public static String[] secondNames = null;
	public static String[] thirdCodes = null;
	public static String[] thirdNames = null;
	public static String[] fourthCodes = null;
	public static String[] fourthNames = null;
	public static String[] fifthCodes = null;
	public static String[] fifthNames = null;
	public static String[] sixthCodes = null;
	public static String[] sixthNames = null;

	/**
	 * Overwrites only the pair whose key matches. A key that matches none of the six stores
	 * nothing. key must be non-null, since equals is called on it.
	 */
	public static void storeListsByKey(String key, String[] codes, String[] names) {
		if (key.equals(incrementToString(12388))) {
			firstCodes = codes;
			firstNames = names;
		} else if (key.equals(incrementToString(12390))) {
			secondCodes = codes;
			secondNames = names;
		} else if (key.equals(incrementToString(12394))) {
			thirdCodes = codes;
			thirdNames = names;
		} else if (key.equals(incrementToString(12396))) {
			fourthCodes = codes;
			fourthNames = names;
		} else if (key.equals(incrementToString(12398))) {
			fifthCodes = codes;
			fifthNames = names;
		} else if (key.equals(incrementToString(12400))) {
			sixthCodes = codes;
			sixthNames = names;
		}
	}

	/**
	 * Expects "1325" to hold a count, a comma, then items, so "3,a,b,c" becomes
	 * "9,a,b,c,12389,12391,12395,12397,12399,12401". A value without a comma makes substring
	 * throw, and a non-integer count throws NumberFormatException. The same response object is
	 * changed and returned.
	 */
	public static TradeResponse appendQuoteFields(TradeResponse response) {
		String originalKey = response.getValue("1325");
		int commaIndex = originalKey.indexOf(",");
		String countStr = originalKey.substring(0, commaIndex);
		StringBuilder newKey = new StringBuilder();
		StringBuilder limitItem = new StringBuilder();
		limitItem.append(incrementToString(12388)).append(",");
		limitItem.append(incrementToString(12390)).append(",");
		limitItem.append(incrementToString(12394)).append(",");
		limitItem.append(incrementToString(12396)).append(",");
		limitItem.append(incrementToString(12398)).append(",");
		limitItem.append(incrementToString(12400));
		int count = Integer.valueOf(countStr).intValue();
		originalKey = originalKey
				.substring(originalKey.indexOf(",") + 1, originalKey.length());
		// The count grows by six to cover the six keys appended after the existing items.
		newKey.append(count + 6).append(",");
		newKey.append(originalKey).append(",");
		newKey.append(limitItem);
		response.put("1325", newKey.toString());
		return response;
	}

	/**
	 * Returns val plus one as text, so 12388 gives "12389"; Integer.MAX_VALUE wraps to
	 * "-2147483648".
	 */
	public static String incrementToString(int val) {
		String nextVal = "";
		try {
			val++;
			nextVal = String.valueOf(val);
		} catch (Exception ignored) {
		}
		return nextVal;
	}

	/**
	 * Sends mark_id and mark_name in a Bundle to windowsManager.openScreenWithData, together with
	 * the AgreedRepurchaseQuirys class.
	 */
	public static void openMark(WindowsManager windowsManager, int markId,
			String markName) {
		Bundle bundle = new Bundle();
		bundle.putInt("mark_id", markId);
		bundle.putString("mark_name", markName);
		windowsManager.openScreenWithData(AgreedRepurchaseQuirys.class, bundle);
	}

	/**
	 * Same as openMark, but also puts the history flag under mark_history.
	 */
	public static void openMarkWithHistory(WindowsManager windowsManager,
			int markId, String markName, boolean history) {
		Bundle bundle = new Bundle();
		bundle.putInt("mark_id", markId);
		bundle.putString("mark_name", markName);
		bundle.putBoolean("mark_history", history);
		windowsManager.openScreenWithData(AgreedRepurchaseQuirys.class, bundle);
	}
}
