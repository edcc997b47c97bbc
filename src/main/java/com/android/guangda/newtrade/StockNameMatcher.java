package com.android.guangda.newtrade;

import com.android.guangda.model.StockListManager;
import com.android.guangda.model.StockVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Turns a spoken stock name into codes: the codes of the stocks the app has listed (the lists a
 * stock page was opened from, one per tab) whose names contain the text, exact names first.
 */
public class StockNameMatcher {

	public static String[] match(String name) {
		List<String> exact = new ArrayList<String>();
		List<String> partial = new ArrayList<String>();
		for (int tab = 1; tab <= 4; tab++) {
			Vector<StockVo> stocks = StockListManager.getInstance().getStocks(tab);
			for (int i = 0; i < stocks.size(); i++) {
				StockVo stock = stocks.get(i);
				String stockName = stock.getName();
				if (stockName == null || exact.contains(stock.getCode()) || partial.contains(stock.getCode())) {
					continue;
				}
				if (stockName.equals(name)) {
					exact.add(stock.getCode());
				} else if (stockName.contains(name)) {
					partial.add(stock.getCode());
				}
			}
		}
		exact.addAll(partial);
		return exact.toArray(new String[exact.size()]);
	}
}
