/*
 * Opens the detail screen for a tapped stock row after publishing the whole list to
 * StockListManager under the tab of the current home page. The adapter creates one per bind with
 * the row position and a StockVo. onClick rebuilds the shared list from the adapter's items and
 * then navigates through the fragment.
 */
package com.android.guangda.view.market;

import android.os.Bundle;
import android.view.View;

import com.android.guangda.model.FragmentHolder;
import com.android.guangda.model.StockListManager;
import com.android.guangda.model.StockVo;

import java.util.Vector;

//股票点击
class UsStockClickListener implements View.OnClickListener {
   

    private final int position;
	private final StockVo stockVo;
    final UsStockListAdapter owner;

    UsStockClickListener(UsStockListAdapter owner, int position, StockVo stockVo) {
		this.owner =owner;
        this.position = position;
        this.stockVo = stockVo;
    }

    @Override
    public void onClick(View v) {

        int currentWindow = FragmentHolder.getInstance().getHomePage();
        int currentIndex = FragmentHolder.getInstance().tabOf(currentWindow);
        Vector<StockVo> stocks = StockListManager.getInstance().getStocks(currentIndex);
        // The vector from getStocks is cleared and refilled in place, then handed back with the
        // tapped position. Each entry gets type 1, like the row's own StockVo.
        stocks.clear();
        for (int i = 0; i < owner.items.size(); i++) {
            // This local shadows the field, so the Bundle below still carries the StockVo captured
            // at bind time.
            StockVo stockVo = new StockVo(owner.items.get(i).getName(), owner.items.get(i).getCode(), 1, owner.items.get(i).isLoanable());
            stocks.add(stockVo);
        }
      
        	StockListManager.getInstance().setStocks(currentIndex, position, stocks);

        Bundle args = new Bundle();
        args.putInt("page_index", FragmentHolder.getInstance().getHomePage());
        args.putBoolean("has_menu", false);
        args.putBoolean("can_back", true);
        args.putParcelable("stock_vo", stockVo);
        
        owner.owner.navigate(2002, args);
    }
}
