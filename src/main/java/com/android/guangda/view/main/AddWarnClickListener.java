package com.android.guangda.view.main;

import android.os.Bundle;
import android.view.View;

import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.view.SearchStockWarnScreen;

/**
 * Opens the warning's stock search, SearchStockWarnScreen, with searchType 1. Only the
 * add_warn_set view is handled; clicks from other ids do nothing.
 */
class AddWarnClickListener implements View.OnClickListener {
	final MessageWarnFragment fragment;
	
	AddWarnClickListener(MessageWarnFragment messageWarnFragment) {
		fragment = messageWarnFragment;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
		case R.id.add_warn_set:
			Bundle bundle = new Bundle();
			bundle.putInt("searchType", 1);
			((WindowsManager)fragment.getActivity()).openScreenWithData(SearchStockWarnScreen.class, bundle);
			break;
		}
	}
}
