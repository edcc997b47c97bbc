/*
 * Applies search results on the given looper. Message 1 creates the results adapter from
 * pinyinList, nameList and flagList on first use, or refreshes it with them later. Every message,
 * whatever its what value, sets requestPending back to true, which the add listener checks.
 */
package com.android.guangda.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class SearchStockHandler extends Handler
{
	final SearchStockScreen screen;
	
	public SearchStockHandler(SearchStockScreen screen, Looper looper)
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
    		   screen.resultAdapter=new SearchStockAdapter(screen,screen.pinyinList,screen.nameList,screen.flagList);
    		   screen.resultListView.setAdapter(screen.resultAdapter);
    	      }
           else
           {
        	   screen.resultAdapter.updateData(screen.pinyinList, screen.nameList, screen.flagList);
           }
           screen.requestPending = true;
       }
       else
       {
    	   screen.requestPending= true;
       }
    }
}
