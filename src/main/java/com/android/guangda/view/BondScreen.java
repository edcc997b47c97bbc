package com.android.guangda.view;

import com.android.guangda.R;

/**
 * 债券: the quotes of the bond markets (MarketConfigLoader key "zq": 上海国债 20013, 深圳国债
 * 20023).
 */
public class BondScreen extends ConfigTableScreen {
	@Override
	String getScreenTitle() {
		return getString(R.string.zq);
	}

	@Override
	int getTaskBarIndex() {
		return -1;
	}
}
