package com.android.guangda.trade.margin;

import android.view.View;
import android.widget.AdapterView;

/**
 * Tapping a fund opens the plan order for it.
 */
class FundMutualAIPItemClickListener implements AdapterView.OnItemClickListener {
	final FundMutualAIPMenu owner;

	FundMutualAIPItemClickListener(FundMutualAIPMenu owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.openPlan(position);
	}
}
