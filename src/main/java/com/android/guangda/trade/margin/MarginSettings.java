/*
 * Static state shared by the margin screens. hasContractInfo tests whether the login reply held
 * enough fields, and clear wipes those fields, the account list and the MarColVerify flags so that
 * a new session starts unverified.
 */
package com.android.guangda.trade.margin;

import java.util.List;

/**
 * 融资融券会话数据：登录应答中的 1755、1756、1831、1832 四项，以及担保品划转用的普通账户列表（12594 应答）。
 * 退出、切换账号或重新登录时清空。
 */
public class MarginSettings {

	/** 登录应答 1755 */
	public static String principalName;
	/** 登录应答 1756 */
	public static String principalContact;
	/** 登录应答 1831 */
	public static String departAddress;
	/** 登录应答 1832 */
	public static String departContact;

	/** 担保品划转的普通账户列表，行序与 MarColTransfer 的下拉列表一致 */
	public static List<StockItem> stockList;

	/**
	 * 登录应答带齐 1755、1756、1831 时为真；否则担保品划转前要先验证普通账户。
	 */
	public static boolean hasContractInfo() {
		// departContact (1832) is not part of this test; the other three must each be non-null and
		// not blank after trimming.
		return notEmpty(principalName) && notEmpty(principalContact) && notEmpty(departAddress);
	}

	/**
	 * 登录应答没有带普通账户资料时，划转查询须自带普通资金账号（1016）和密码（1030）。
	 */
	public static boolean isAccountInfoRequired() {
		return !hasContractInfo();
	}

	/**
	 * 清空融资融券会话数据，担保品划转须重新验证。
	 */
	public static void clear() {
		principalName = null;
		principalContact = null;
		departAddress = null;
		departContact = null;
		stockList = null;
		MarColVerify.verified = false;
		// needVerify goes back to true, so MarColVerify shows its form until something sets the
		// flag to false again.
		MarColVerify.needVerify = true;
	}

	/** 同 clear()，静默重新登录时调用 */
	public static void resetSelection() {
		clear();
	}

	private static boolean notEmpty(String s) {
		return s != null && s.trim().length() > 0;
	}
}
