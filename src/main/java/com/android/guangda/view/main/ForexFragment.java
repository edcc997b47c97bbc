/*
 * Shows the followed forex table as a StockTableFragment whose header is titled through
 * DialogHelper. The table is set up once the activity exists, and a bound header needs no further
 * setup.
 */
package com.android.guangda.view.main;

import android.content.Context;
import android.os.Bundle;

import com.android.guangda.util.DialogHelper;
import com.android.guangda.view.market.StockTableFragment;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderConfig;

/**
 * 关注外汇 表格
 * */
public class ForexFragment extends StockTableFragment {

	@Override
	public void onHeaderBound(CustomHeader header) {
	}

	@Override
	public void bindHeader(Context context, HeaderConfig config) {
		DialogHelper.setupHeader(context, config, "外汇");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The table is initialized only after the superclass has finished its own activity setup.
		this.initTable();
	}

}
