package com.android.guangda.view;

import com.android.guangda.AppState;
import com.android.guangda.R;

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
	int getHotKeyType() {
		return 0;
	}

	/**
	 * Hands the current quick keys to the setting screen, which edits copies of them.
	 */
	public void beforeHotKeySetting() {
		loadHotKeys(0, headers);
		AppState.cashRankingHotKeys = AppState.hotKeyTitles.clone();
		AppState.cashRankingHotKeyChecks = AppState.hotKeyChecks.clone();
		AppState.cashRankingHotKeyIds = AppState.hotKeyIds.clone();
	}
}
