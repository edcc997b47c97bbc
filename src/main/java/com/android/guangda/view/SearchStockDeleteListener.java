/*
 * Removes the clicked result from the user's stock list, clears its added flag, sends a subscribe
 * request with flag 1 and redraws the list. Unlike the add listener, it does not check
 * requestPending.
 */
package com.android.guangda.view;

import android.view.View;
import android.view.View.OnClickListener;

import java.util.Vector;

import com.android.guangda.util.AppUtils;

class SearchStockDeleteListener implements OnClickListener
{
	final SearchStockAdapter adapter;
	
	private final int position;
	
	SearchStockDeleteListener(SearchStockAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		AppUtils.removeStock(adapter.screen.codeList[position]);
		Vector<String> requestVec = new Vector<String>();
		requestVec.add(adapter.screen.codeList[position]);
		adapter.addedFlags[position] = false;
        adapter.screen.sendSubscribeRequest(adapter.screen.codeList[position],1);
		adapter.notifyDataSetChanged();
						
	}
	
}
