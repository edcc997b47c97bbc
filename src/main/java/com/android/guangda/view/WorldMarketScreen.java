package com.android.guangda.view;

import com.android.guangda.R;

/**
 * 外汇市场: the quotes of the foreign exchange market (MarketConfigLoader key "whsc": 外汇市场
 * 20109).
 */
public class WorldMarketScreen extends ConfigTableScreen {
	@Override
	String getScreenTitle() {
		return getString(R.string.whsc);
	}

	@Override
	int getTaskBarIndex() {
		return 5;
	}
}
