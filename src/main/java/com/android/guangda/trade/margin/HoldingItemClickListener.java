/*
 * Passes the tapped row's record to the fragment's callback. Nothing happens before a callback is
 * set or before the first reply creates the adapter, and an out-of-range position passes null.
 */
package com.android.guangda.trade.margin;

import android.view.View;
import android.widget.AdapterView;

class HoldingItemClickListener implements AdapterView.OnItemClickListener {
	
	final HoldingFragment fragment;
	
	HoldingItemClickListener(HoldingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
    public void onItemClick(AdapterView<?> parent,
                            View view, int position, long id) {
       if (fragment.listener != null && fragment.adapter != null)
    	   fragment.listener.onItemSelected(fragment.adapter.getItem(position));
    }
	
}
