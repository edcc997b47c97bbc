/*
 * Fund order query list that reuses FundBargainTable with function 11908, its own title and the
 * 11909 column definitions from TradeLogin, and whose appendFields adds 1214 with value 1.
 */
package com.android.guangda.trade.margin;

import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.protocol.TradeResponse;

/**
 * 基金委托查询：与 FundBargainTable 相同的按日期分页列表，查询 11908（1214=1），列为 11909 的定义。
 */
public class FundEntrustTable extends FundBargainTable {

	public FundEntrustTable() {
		functionCode = "11908";
		titleText = "基金委托查询";
		headerNames = TradeLogin.titles11909;
		fieldKeys = TradeLogin.ids11909;
	}

	@Override
	TradeResponse appendFields(TradeResponse resp) {
		return resp.put("1214", "1");
	}
}
