package com.android.guangda.view.main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.android.guangda.view.base.BaseFragment;

/**
 * A list of stocks whose rows map 0 to the name and 1 to the code. Picking a row opens that
 * stock, and messages of its handler are passed to callback.
 */
public class StockFragment extends BaseFragment {

	/** Receives the what of each message StockMessageHandler gets. */
	interface Callback {
		void onMessage(int what);
	}

	List<HashMap<Integer, String>> items = new ArrayList<HashMap<Integer, String>>();
	Callback callback;

	/**
	 * Opens the stock of the row at position, with the whole list to step through.
	 */
	void onItemSelected(int position) {
		new StockListClickListener(this).onItemClick(null, null, position, position);
	}

	@Override
	public void loadData() {
	}

	@Override
	public void prepareReload() {
	}
}
