/*
 * Extends the login answer's field 1325 with this screen's function codes, each written as code
 * plus one. It then keeps the column titles and ids that later answers give for those keys, in
 * static tables. Call applyFields at login and storeColumns as headers arrive; after that open or
 * openWithMode shows the list. getColumnNames and getColumnKeys look up the serviceId plus one.
 */
package com.android.guangda.trade.margin;

import java.util.Hashtable;

import android.os.Bundle;

import com.android.guangda.WindowsManager;
import com.android.guangda.trade.protocol.TradeResponse;

/**
 * 报价回购的查询：登录时在1325中加入各功能号，保存登录应答给出的表头和字段，
 * 按功能号打开列表。
 */
public class QueryRecordRouter extends AbstractQuirys {

	/** 报价回购用到的功能号，应答的表头按功能号加1保存 */
	private static final int[] CODES = { 12190, 12194, 12198, 12202, 12210, 12248, 12284, 12286, 12290,
			12340, 12402, 12406, 12410 };

	/**
	 * Static, so every screen instance shares them. A key never stored gives null from both
	 * getters.
	 */
	private static Hashtable<String, String[]> titleTable = new Hashtable<String, String[]>();
	private static Hashtable<String, String[]> idTable = new Hashtable<String, String[]>();

	/**
	 * Field 1325 must look like "count,rest". The count grows by the number of codes and each code
	 * plus one is appended: "3,a,b" becomes "16,a,b,12191,12195,...,12411".
	 */
	public static TradeResponse applyFields(TradeResponse response) {
		String str = response.getValue("1325");
		int index = str.indexOf(",");
		// A missing 1325 or one without a comma throws here: indexOf returns -1 and substring(0,
		// -1) fails. A non-numeric count throws NumberFormatException.
		int count = Integer.valueOf(str.substring(0, index)).intValue();
		StringBuilder newStr = new StringBuilder();
		newStr.append(count + CODES.length).append(",").append(str.substring(index + 1));
		for (int i = 0; i < CODES.length; i++) {
			newStr.append(",").append(codeKey(CODES[i]));
		}
		response.put("1325", newStr.toString());
		return response;
	}

	/**
	 * Keeps the titles and ids of the codes added by applyFields; other keys are ignored.
	 */
	public static void storeColumns(String key, String[] titles, String[] ids) {
		for (int i = 0; i < CODES.length; i++) {
			// The first matching code wins. Storing the same key again replaces both arrays.
			if (key.equals(codeKey(CODES[i]))) {
				titleTable.put(key, titles);
				idTable.put(key, ids);
				return;
			}
		}
	}

	/** 十进制的 code + 1 */
	public static String codeKey(int code) {
		// Example: 12190 becomes "12191", the key used by applyFields, storeColumns and both
		// getters.
		return String.valueOf(code + 1);
	}

	public static void open(WindowsManager wm, int id, String name) {
		Bundle bundle = new Bundle();
		bundle.putInt("mark_id", id);
		bundle.putString("mark_name", name);
		wm.openScreenWithData(QueryRecordRouter.class, bundle);
	}

	/** mode 为真时带起止日期查询 */
	public static void openWithMode(WindowsManager wm, int id, String name, boolean mode) {
		Bundle bundle = new Bundle();
		bundle.putInt("mark_id", id);
		bundle.putString("mark_name", name);
		// Only openWithMode writes mark_history; open leaves it absent.
		bundle.putBoolean("mark_history", mode);
		wm.openScreenWithData(QueryRecordRouter.class, bundle);
	}

	@Override
	public String[] getColumnNames(int serviceId) {
		// serviceId is the plain code, so 12402 is looked up as "12403".
		return titleTable.get(codeKey(serviceId));
	}

	@Override
	public String[] getColumnKeys(int serviceId) {
		return idTable.get(codeKey(serviceId));
	}
}
