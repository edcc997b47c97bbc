/*
 * Handles a tap on a futures row. It rebuilds the shared stock list for the home page's tab from
 * every row of the owning adapter, in order. It then records the tapped position and opens page
 * 2002 with the tapped row's StockVo, so the target page can step through the same rows.
 */
package com.android.guangda.view.market;

import android.os.Bundle;
import android.view.View;

import com.android.guangda.model.FragmentHolder;
import com.android.guangda.model.StockListManager;
import com.android.guangda.model.StockVo;

import java.util.Vector;

class FuturesItemClickListener implements View.OnClickListener {

    private final int position;
    private final StockVo stockVo;
    final FuturesListAdapter owner;

    FuturesItemClickListener(FuturesListAdapter owner, int position, StockVo stockVo) {
        this.owner = owner;
        this.position = position;
        this.stockVo = stockVo;

    }

    @Override
    public void onClick(View v) {
        // The tab index comes from the home page index, so the list that is rebuilt belongs to the
        // current home page.
        int pageIndex=FragmentHolder.getInstance().getHomePage();
        int position1= FragmentHolder.getInstance().tabOf(pageIndex);
        Vector<StockVo> stockList = StockListManager.getInstance().getStocks(position1);
        // The list is cleared and refilled, so position indexes the adapter's rows at the time of
        // the tap.
        stockList.clear();
        for (int i = 0; i < owner.stocks.size(); i++) {
            StockVo stockVo = new StockVo(owner.stocks.get(i).getName(),owner.stocks.get(i).getCode(),1,owner.stocks.get(i).isLoanable());
            stockList.add(stockVo);
        }
        StockListManager.getInstance().setStocks(position1, position, stockList);
        Bundle arguments = new Bundle();
        arguments.putInt("page_index", FragmentHolder.getInstance().getHomePage());
        arguments.putBoolean("has_menu", false);
        arguments.putBoolean("can_back", true);
        arguments.putParcelable("stock_vo", stockVo);
        // Navigation goes through the adapter's owning FuturesFragment.
        owner.owner.navigate(2002, arguments);
    }
}
