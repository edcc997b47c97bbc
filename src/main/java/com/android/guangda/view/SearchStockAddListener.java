/*
 * Adds the clicked result to the user's stock list, but only while the screen's requestPending
 * flag is set and addStockIfAbsent reports the code as newly added. On success it saves the list,
 * marks the row as added, sends a subscribe request with flag 0 and redraws the list.
 */
package com.android.guangda.view;

import android.view.View;
import android.view.View.OnClickListener;

import java.util.Vector;

import com.android.guangda.util.AppUtils;

class SearchStockAddListener implements OnClickListener
{
	final SearchStockAdapter adapter;
	
	private final int position;
	
	SearchStockAddListener(SearchStockAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.screen.requestPending) {
			if (AppUtils.addStockIfAbsent(adapter.screen.codeList[position])) {
				
				AppUtils.saveMyStocks();
				Vector<String> requestVec = new Vector<String>();
				requestVec.add(adapter.screen.codeList[position]);
				adapter.addedFlags[position] = true;
		        
				adapter.screen.sendSubscribeRequest(adapter.screen.codeList[position],0);
			
				adapter.notifyDataSetChanged();
			}
		}
						
	}
	
}
