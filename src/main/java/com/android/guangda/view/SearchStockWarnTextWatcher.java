package com.android.guangda.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Input of the warning stock search: each change keeps the text and marks a search pending;
 * loadData runs it 500 ms after the last keystroke.
 */
class SearchStockWarnTextWatcher implements TextWatcher {
	final SearchStockWarnScreen screen;

	SearchStockWarnTextWatcher(SearchStockWarnScreen screen) {
		this.screen = screen;
	}

	@Override
	public void afterTextChanged(Editable s) {
		screen.pendingSearch = true;
		screen.lastInputTime = System.currentTimeMillis();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		screen.inputText = s;
	}
}
