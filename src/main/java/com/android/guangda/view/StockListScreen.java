package com.android.guangda.view;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.rms.RmsAdapter;

import org.json.JSONArray;

/**
 * 大盘指数: the quotes of the index lists (MarketConfigLoader key "dpzs": 国内指数 20101, 全球指数
 * 20102). The user picks and orders the columns after the name with the quick keys
 * (HotKeySettingScreen type 1, stored as HOTKEY_TITLE_2 / HOTKEY_CHECK_2 / HOTKEY_ID_2).
 */
public class StockListScreen extends ConfigTableScreen {
	/** 最新 4, 涨幅 1, 成交量 2, 成交额 3 (module_sub_table_header). */
	private static final int[] SORT_TYPES = { 0, 4, 1, 0, 0, 2, 3, 0, 0, 0 };

	@Override
	int getHeaderArray() {
		return R.array.module_sub_table_header;
	}

	@Override
	String getScreenTitle() {
		return getString(R.string.dpzs);
	}

	@Override
	int getFieldMask() {
		return 0x0001;
	}

	@Override
	int[] getSortTypes() {
		return SORT_TYPES;
	}

	@Override
	int getTaskBarIndex() {
		return 0;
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
	public void prepareHotKeySetting() {
		loadHotKeys();
		AppState.stockListHotKeys = AppState.hotKeyTitles2.clone();
		AppState.stockListHotKeyChecks = AppState.hotKeyChecks2.clone();
		AppState.stockListHotKeyIds = AppState.hotKeyIds2.clone();
	}

	/**
	 * The stored quick keys, or every column between the name and the code when none are stored
	 * (or they do not fit this table).
	 */
	private void loadHotKeys() {
		int count = headers.length - 2;
		if (AppState.hotKeyTitles2 != null && AppState.hotKeyTitles2.length == count) {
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
			String storedTitles = rms.getString("HOTKEY_TITLE_2");
			String storedChecks = rms.getString("HOTKEY_CHECK_2");
			byte[] storedIds = rms.getBytes("HOTKEY_ID_2");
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
		AppState.hotKeyTitles2 = titles;
		AppState.hotKeyChecks2 = checks;
		AppState.hotKeyIds2 = ids;
	}

	/**
	 * Shows the name, then the checked columns in their order; the sort arrow follows its column.
	 */
	private void applyHotKeys() {
		byte[] order = new byte[AppState.hotKeyIds2.length + 1];
		int count = 1;
		int selected = 0;
		for (int i = 0; i < AppState.hotKeyIds2.length; i++) {
			if (AppState.hotKeyChecks2[i]) {
				order[count] = AppState.hotKeyIds2[i];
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
