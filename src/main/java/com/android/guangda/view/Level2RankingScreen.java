package com.android.guangda.view;

import com.android.guangda.R;

/**
 * DDE决策: the market's stocks ranked by their big-order figures DDX, DDY and DDZ (Level-2;
 * MarketConfigLoader key "ddejc").
 */
public class Level2RankingScreen extends ConfigTableScreen {
	/** Sort types 9 to 15 rank by the DDE columns, 4 and 1 by price and rise (level2_table_header). */
	private static final int[] SORT_TYPES = { 0, 9, 10, 11, 12, 13, 14, 15, 4, 1, 0 };

	@Override
	int getHeaderArray() {
		return R.array.level2_table_header;
	}

	@Override
	String getScreenTitle() {
		return getString(R.string.dde);
	}

	@Override
	int getFieldMask() {
		return 0x0880;
	}

	@Override
	int[] getSortTypes() {
		return SORT_TYPES;
	}

	@Override
	int getDefaultSortType() {
		return 9;
	}

	@Override
	int getTaskBarIndex() {
		return -1;
	}
}
