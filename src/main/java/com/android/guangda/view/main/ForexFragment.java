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
	public void setHeader(CustomHeader header) {
	}

	@Override
	public void configureHeader(Context context, HeaderConfig config) {
		DialogHelper.initHeader(context, config, "外汇");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.initTable();
	}

}
