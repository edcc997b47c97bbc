package com.android.guangda.view;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.rms.RmsAdapter;

import org.json.JSONArray;

/**
 * 涨跌排行: the ranking of a stock market (MarketConfigLoader key "zdph"). The user picks and
 * orders the columns after the name with the quick keys (HotKeySettingScreen type 0, stored as
 * HOTKEY_TITLE / HOTKEY_CHECK / HOTKEY_ID).
 */
public class CashRankingScreen extends ConfigTableScreen {
	/** 最新 4, 涨幅 1, 总手 2, 金额 3 (cash_table_header). */
	private static final int[] SORT_TYPES = { 0, 4, 1, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	@Override
	int getHeaderArray() {
		return R.array.cash_table_header;
	}

	@Override
	String getScreenTitle() {
		return getString(R.string.zdph);
	}

	@Override
	int getFieldMask() {
		return 0x85F9;
	}

	@Override
	int[] getSortTypes() {
		return SORT_TYPES;
	}

	@Override
	int getTaskBarIndex() {
		return 3;
	}

	@Override
	void initLayout() {
		super.initLayout();
		loadHotKeys();
		applyHotKeys();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The quick keys may have changed in HotKeySettingScreen.
		if (tableLayout != null) {
			applyHotKeys();
			tableLayout.postInvalidate();
		}
	}

	/**
	 * Hands the current quick keys to the setting screen, which edits copies of them.
	 */
	public void beforeHotKeySetting() {
		loadHotKeys();
		AppState.cashRankingHotKeys = AppState.hotKeyTitles.clone();
		AppState.cashRankingHotKeyChecks = AppState.hotKeyChecks.clone();
		AppState.cashRankingHotKeyIds = AppState.hotKeyIds.clone();
	}

	/**
	 * The stored quick keys, or every column between the name and the code when none are stored
	 * (or they do not fit this table).
	 */
	private void loadHotKeys() {
		int count = headers.length - 2;
		if (AppState.hotKeyTitles != null && AppState.hotKeyTitles.length == count) {
			return;
		}
		String[] titles = new String[count];
		boolean[] checks = new boolean[count];
		byte[] ids = new byte[count];
		for (int i = 0; i < count; i++) {
			titles[i] = headers[i + 1];
			checks[i] = true;
			ids[i] = (byte) (i + 1);
		}
		RmsAdapter rms = RmsAdapter.getInstance();
		try {
			String storedTitles = rms.getString("HOTKEY_TITLE");
			String storedChecks = rms.getString("HOTKEY_CHECK");
			byte[] storedIds = rms.getBytes("HOTKEY_ID");
			if (storedTitles != null && storedChecks != null && storedIds != null && storedIds.length == count) {
				JSONArray titleArray = new JSONArray(storedTitles);
				JSONArray checkArray = new JSONArray(storedChecks);
				if (titleArray.length() == count && checkArray.length() == count) {
					for (int i = 0; i < count; i++) {
						titles[i] = titleArray.getString(i);
						checks[i] = checkArray.getBoolean(i);
						ids[i] = storedIds[i];
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		rms.commit();
		AppState.hotKeyTitles = titles;
		AppState.hotKeyChecks = checks;
		AppState.hotKeyIds = ids;
	}

	/**
	 * Shows the name, then the checked columns in their order; the sort arrow follows its column.
	 */
	private void applyHotKeys() {
		byte[] order = new byte[AppState.hotKeyIds.length + 1];
		int count = 1;
		int selected = 0;
		for (int i = 0; i < AppState.hotKeyIds.length; i++) {
			if (AppState.hotKeyChecks[i]) {
				order[count] = AppState.hotKeyIds[i];
				if (SORT_TYPES[order[count]] == getDefaultSortType()) {
					selected = count;
				}
				count++;
			}
		}
		tableLayout.setColumnOrder(order, count);
		tableLayout.setSelectedCol(selected);
	}
}
