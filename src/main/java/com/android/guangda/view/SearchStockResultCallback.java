/*
 * Puts a selected suggestion into the search box. All whitespace is removed, and text made only of
 * Chinese characters is replaced by the first stock StockNameMatcher returns for it. The cursor is
 * then moved to the end, and a null code is ignored.
 */
package com.android.guangda.view;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.android.guangda.OnMenuItemSelectListener;
import com.android.guangda.newtrade.StockNameMatcher;

class SearchStockResultCallback implements OnMenuItemSelectListener
{
	final SearchStockScreen screen;
	
	SearchStockResultCallback(SearchStockScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void onItemSelected(int selectedResultX, String stockCode) {
		if (stockCode != null) {
			Pattern pattern = Pattern.compile("\\s+");
			Matcher matcher = pattern.matcher(stockCode);
			stockCode = matcher.replaceAll("");
			// Chinese-only input is replaced by the first matching stock
			if (Pattern.matches("[\\u4E00-\\u9FA5]+", stockCode)) {
				String[] str = StockNameMatcher.match(stockCode);
				// With no match, the stripped Chinese text is kept as it is.
				if (str != null && str.length > 0) {
					stockCode = str[0];
				}
			}
			screen.searchEdit.setText(stockCode);
			screen.searchEdit.setSelection(stockCode.length());
		}
		
	}

}
