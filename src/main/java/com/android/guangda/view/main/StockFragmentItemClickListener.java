/*
 * Forwards each tapped row position to the owning StockFragment's onItemSelected; the view and id
 * arguments are not used.
 */
package com.android.guangda.view.main;

import android.view.View;
import android.widget.AdapterView;

class StockFragmentItemClickListener implements AdapterView.OnItemClickListener {

  final StockFragment fragment;
  
  StockFragmentItemClickListener(StockFragment frag){
    this.fragment = frag;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    this.fragment.onItemSelected(position);
  }

}
