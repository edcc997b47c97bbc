package com.android.guangda.view;

import com.android.guangda.R;

/**
 * 债券: the quotes of the bond markets (MarketConfigLoader key "zq": 上海国债 20013, 深圳国债
 * 20023).
 */
public class BondScreen extends ConfigTableScreen {
	/** 最新 4, 涨幅 1, 成交量 2, 成交额 3 (module_sub_table_header). */
	private static final int[] SORT_TYPES = { 0, 4, 1, 0, 0, 2, 3, 0, 0, 0 };

	@Override
	int getHeaderArray() {
		return R.array.module_sub_table_header;
	}

	@Override
	String getScreenTitle() {
		return getString(R.string.zq);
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
		return -1;
	}
}
