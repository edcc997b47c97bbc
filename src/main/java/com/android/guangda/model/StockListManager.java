package com.android.guangda.model;

import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.Vector;

/**
 * The stock list each tab last opened a stock from, and which entry is shown, so a stock page can
 * step to the previous or next stock of that list. Lists are keyed by tab (page index / 100).
 */
public class StockListManager {

	private static StockListManager instance;

	private final SparseArray<Vector<StockVo>> lists = new SparseArray<Vector<StockVo>>();
	private final SparseIntArray indexes = new SparseIntArray();

	public static synchronized StockListManager getInstance() {
		if (instance == null) {
			instance = new StockListManager();
		}
		return instance;
	}

	/**
	 * The tab's list, created empty on first use, so callers may fill it in place.
	 */
	public synchronized Vector<StockVo> getStocks(int tab) {
		Vector<StockVo> list = lists.get(tab);
		if (list == null) {
			list = new Vector<StockVo>();
			lists.put(tab, list);
		}
		return list;
	}

	public synchronized void setStocks(int tab, int index, Vector<StockVo> stocks) {
		lists.put(tab, stocks);
		indexes.put(tab, index);
	}

	public synchronized int getCurrentIndex(int tab) {
		return indexes.get(tab, 0);
	}

	public synchronized void setIndex(int tab, int index) {
		indexes.put(tab, index);
	}
}
