package com.android.guangda.view;

import com.android.guangda.AppState;
import com.android.guangda.R;

/**
 * 大盘指数: the quotes of the index lists (MarketConfigLoader key "dpzs": 国内指数 20101, 全球指数
 * 20102); opened as 1110, 最新浏览: the stocks last viewed. The user picks and orders the columns
 * after the name with the quick keys (HotKeySettingScreen type 1, stored as HOTKEY_TITLE_2 /
 * HOTKEY_CHECK_2 / HOTKEY_ID_2).
 */
public class StockListScreen extends ConfigTableScreen {
	@Override
	String getScreenTitle() {
		return getString(screenId == 1110 ? R.string.zxll : R.string.dpzs);
	}

	@Override
	int getTaskBarIndex() {
		return screenId == 20101 ? 1 : screenId == 20102 ? 2 : -1;
	}

	@Override
	int getHotKeyType() {
		return 1;
	}

	/**
	 * Hands the current quick keys to the setting screen, which edits copies of them.
	 */
	public void prepareHotKeySetting() {
		loadHotKeys(1, headers);
		AppState.stockListHotKeys = AppState.hotKeyTitles2.clone();
		AppState.stockListHotKeyChecks = AppState.hotKeyChecks2.clone();
		AppState.stockListHotKeyIds = AppState.hotKeyIds2.clone();
	}
}
