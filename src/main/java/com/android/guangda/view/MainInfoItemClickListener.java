/*
 * Opens the news detail screen for a tapped news item and passes its URL. Before that, it records
 * the item's count id when the id holds a number.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.util.AppUtils;
import com.android.guangda.vo.NewsVo;

class MainInfoItemClickListener implements AdapterView.OnItemClickListener {
    final MainScreen screen;

    MainInfoItemClickListener(MainScreen x) {
        screen = x;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position must be a valid index into the news list; it is not range-checked here.
        NewsVo vo = screen.jpNews.getDataList().get(position);
        Bundle bundle = new Bundle();
        bundle.putString("url", vo.getUrl());
        String opCode = vo.getCountId();
        // A missing, blank or non-numeric count id only skips the recording. The parse failure is
        // caught, so the detail screen still opens.
        if(opCode != null && opCode.trim().length() > 0){
        	try{
        		AppUtils.recordCode("", Integer.parseInt(opCode.trim()));
        	} catch(Exception e){
        	    e.printStackTrace();
        	}
        }
        screen.openScreenWithData(NewsDetailInfo.class, bundle);
        // The adapter is notified after the screen is opened, and only if it exists.
        if (screen.newsListAdapter != null) {
            screen.newsListAdapter.notifyDataSetChanged();
        }
    }

}
