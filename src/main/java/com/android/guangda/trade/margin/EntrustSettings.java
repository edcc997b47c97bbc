package com.android.guangda.trade.margin;

import com.android.guangda.trade.protocol.TradeResponse;

/**
 * 委托设置：登录应答带回的选项 1401、1397、1398。
 */
public class EntrustSettings {

	public static String option1401 = null;
	public static String option1397 = null;
	public static String option1398 = null;

	/**
	 * Part of the login request chain that extends field 1325. The entrust settings come back as
	 * plain reply fields, not as a table, so no column definition is added and the same response
	 * object is returned.
	 */
	public static TradeResponse appendEntrustFields(TradeResponse response) {
		return response;
	}
}
