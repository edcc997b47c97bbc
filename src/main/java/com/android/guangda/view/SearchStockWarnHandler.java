/*
 * Applies results on the given looper for the warning search screen. Message 1 creates a
 * SearchWarnAdapter from shortNames and stockNames and attaches it on first use, or passes the new
 * arrays to setData later. Any message sets searchEnabled back to true.
 */
package com.android.guangda.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class SearchStockWarnHandler extends Handler
{
	final SearchStockWarnScreen screen;
	
	public SearchStockWarnHandler(SearchStockWarnScreen screen, Looper looper)
	{
        super(looper);
        this.screen = screen;
    }
    @Override
    public void handleMessage(Message 소식)
    {
    	if(소식.what==1)
    	{
            if(screen.resultAdapter==null)
            {
            	screen.resultAdapter=new SearchWarnAdapter(screen, screen.shortNames, screen.stockNames);
            	screen.resultList.setAdapter(screen.resultAdapter);
            }
            else
            {
            	screen.resultAdapter.setData(screen.shortNames, screen.stockNames);
            }
            screen.searchEnabled = true;
    	 }
    	 else
    	 {
    		 screen.searchEnabled= true;
    	 }
    }
}
