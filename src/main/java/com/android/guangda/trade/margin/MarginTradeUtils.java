/*
 * Static lookups for the margin screens. getTitle maps a function mark to a screen title.
 * getLabels maps a trade mark to an action word from actionLabels and the name of its
 * available-quantity field. clearSession ends a margin login.
 */
package com.android.guangda.trade.margin;

import com.android.guangda.trade.TradeMenu;

/**
 * 融资融券各功能标记（margin_trading_mark）的标题和操作名称，以及退出融资融券账号。
 */
public class MarginTradeUtils {

	/**
	 * 操作名称。[1] 买入时默认取卖一价，[2] 卖出时默认取买一价，其余不带默认价。
	 */
	public static final String[] actionLabels = { "还款", "买入", "卖出", "还券", "划入", "划出" };

	/** 表格中没有对应列时送出的空值 */
	public static final String emptyValue = "";

	/**
	 * 功能标记对应的标题，未知标记返回"融资融券"。
	 */
	public static String getTitle(int mark) {
		switch (mark) {
		case 101:
			return "担保品买入";
		case 102:
			return "担保品卖出";
		case 201:
			return "担保品划入";
		case 202:
			return "担保品划出";
		case 301:
			return "融资买入";
		case 302:
			return "卖券还款";
		case 303:
			return "现金还款";
		case 304:
			return "融券卖出";
		case 305:
			return "买券还券";
		case 306:
			return "现券还券";
		case 401:
			return "委托撤单";
		case 501:
			return "资金查询";
		case 502:
			return "股份查询";
		case 503:
			return "当日委托查询";
		case 504:
			return "当日成交查询";
		case 505:
			return "资产负债查询";
		case 506:
			return "未平仓融资查询";
		case 507:
			return "未平仓融券查询";
		case 508:
			return "融券券源查询";
		case 509:
			return "标的证券查询";
		case 510:
			return "担保品证券查询";
		case 511:
			return "担保品划转撤单";
		case 512:
			return "已平仓融资查询";
		case 513:
			return "已平仓融券查询";
		case 7001:
			return "历史委托查询";
		case 7002:
			return "历史成交查询";
		case 7003:
			return "资金流水查询";
		case 7004:
			return "对账单查询";
		case 7005:
			return "交割单";
		default:
			// Unknown marks get the generic title instead of null, so callers can use the result
			// without a check.
			return "融资融券";
		}
	}

	/**
	 * 交易标记的 [操作名称, 可用数量的名称]，如 101 为 {"买入", "可买"}。
	 */
	public static String[] getLabels(int mark) {
		// Marks with the same action share a case. 101, 301 and 305 all give actionLabels[1] with
		// 可买, and 304 falls in the sell group, giving actionLabels[2] with 可卖.
		switch (mark) {
		case 101:
		case 301:
		case 305:
			return new String[] { actionLabels[1], "可买" };
		case 102:
		case 302:
		case 304:
			return new String[] { actionLabels[2], "可卖" };
		case 201:
			return new String[] { actionLabels[4], "可划入" };
		case 202:
			return new String[] { actionLabels[5], "可划出" };
		case 303:
			return new String[] { actionLabels[0], "可还金额" };
		case 306:
			return new String[] { actionLabels[3], "可还" };
		default:
			// Any mark that is not a trade, such as 501, gets two empty strings rather than null.
			return new String[] { "", "" };
		}
	}

	/**
	 * 退出融资融券账号：清空融资融券数据和交易登录状态。
	 */
	public static void clearSession() {
		// The margin data is cleared before the trade login state is reset.
		MarginSettings.clear();
		TradeMenu.resetLoginState();
	}
}
