/*
 * Handles a tap on a stock list row. It rebuilds the vector that StockListManager returns for the
 * home page's tab from the fragment's rows and stores it with the tapped position. It then calls
 * fragment.navigate(2002, ...) with the tapped StockVo.
 */
package com.android.guangda.view.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.model.FragmentHolder;
import com.android.guangda.model.StockListManager;
import com.android.guangda.model.StockVo;

import java.util.HashMap;
import java.util.Vector;

class StockListClickListener implements AdapterView.OnItemClickListener {
  final StockFragment fragment;

  StockListClickListener(StockFragment frag) {
    this.fragment = frag;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    int currentPageID = FragmentHolder.getInstance().getHomePage();
    int stockListId = FragmentHolder.getInstance().tabOf(currentPageID);
    Vector<StockVo> vos = StockListManager.getInstance().getStocks(
        stockListId);
    // Clearing before refilling leaves the vector holding exactly the fragment's current rows, in
    // row order, instead of adding them after earlier entries.
    vos.clear();
    
    for (int i = 0; i < this.fragment.items.size(); i++) {
      // Each item must be a HashMap whose Integer keys 0 and 1 hold Strings, or the cast throws
      // ClassCastException.
      StockVo vo = new StockVo(
          (String) ((HashMap) this.fragment.items.get(i)).get(Integer.valueOf(0)),
          (String) ((HashMap) this.fragment.items.get(i)).get(Integer.valueOf(1)),
          1, false);
      vos.add(vo);
    }
    StockListManager.getInstance().setStocks(stockListId, position, vos);
    
    Bundle data = new Bundle();
    data.putInt("page_index", FragmentHolder.getInstance().getHomePage());
    data.putBoolean("has_menu", false);
    data.putBoolean("can_back", true);
    data.putParcelable("stock_vo", vos.get(position));
    this.fragment.navigate(2002, data);
  }

}
