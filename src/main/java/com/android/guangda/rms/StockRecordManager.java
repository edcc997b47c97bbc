/*
 * Edits the selected stock codes held in the shared AppState.selectedCodes vector and persists
 * them through RmsAdapter. Each change rewrites the whole list under STOCK_FREE as serialized by
 * RequestPacket2. Its size is stored under MINESTOCK_SUM and copied into AppState.totalCount.
 * Callers send broadcastMyStockChanged themselves.
 */
package com.android.guangda.rms;

import android.content.Context;
import android.content.Intent;

import com.android.guangda.AppState;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.util.AppUtils;

import java.util.Vector;

public class StockRecordManager {
	private Context context;
	private RmsAdapter adapter;

	public StockRecordManager(Context context) {
		this.context = context;
		adapter      = RmsAdapter.getInstance();
	}

	/**
	 * The adapter is committed and the packet closed even if writing throws; a throw before the
	 * count line leaves AppState.totalCount at its old value.
	 */
	private void saveStocks(Vector<String> selectedCodes) {
		RequestPacket2 reqPacket = new RequestPacket2();
		try {
			reqPacket.writeStringArray(selectedCodes);
			adapter.putBytes("STOCK_FREE", reqPacket.getData());
			AppState.totalCount = selectedCodes.size();
			adapter.putInt("MINESTOCK_SUM", AppState.totalCount);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			adapter.commit();
			reqPacket.close();
		}
	}

	public void broadcastMyStockChanged() {
		context.sendBroadcast(new Intent("com.android.guangda.action.MY_STOCK_CHANGED"));
		AppUtils
				.logVerbose("StockRecordManager",
						"Action com.android.guangda.action.MY_STOCK_CHANGED sent");
	}

	public boolean addStock(String stockCode) {
		boolean added = false;

		// A code already present, compared with equals, returns false without saving.
		for (int i = 0; i < AppState.selectedCodes.size(); i++) {
			if (AppState.selectedCodes.elementAt(i).equals(stockCode)) {
				return false;
			}
		}

		// The new code is always inserted at index 0, so the most recently added code comes first.
		AppState.selectedCodes.insertElementAt(stockCode, added ? 0 : 0);
		added = true;

		saveStocks(AppState.selectedCodes);

		return added;
	}

	public void clearStocks() {
		AppState.selectedCodes.removeAllElements();
		saveStocks(AppState.selectedCodes);
	}

	public boolean containsStock(String stockCode) {
		boolean contained = false;
		
		for (int i = 0; i < AppState.selectedCodes.size(); i++) {
			if (AppState.selectedCodes.elementAt(i).equals(stockCode)) {
				contained = true;
				break;
			}
		}
		
		return contained;
	}
}
