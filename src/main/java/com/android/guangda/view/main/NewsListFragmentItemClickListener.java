/*
 * Opening a news item marks its id read for the fragment's news type, with the item's time in
 * epoch seconds. It then opens NewsDetailInfo with the url, the menu title and the source. Last,
 * it redraws the list so the row takes the read colour.
 */
package com.android.guangda.view.main;

import android.os.Bundle;
import android.view.View;

import com.android.guangda.WindowsManager;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.CommonUtils;
import com.android.guangda.view.NewsDetailInfo;
import com.android.guangda.view.NewsListScreen;
import com.android.guangda.vo.NewsVo;

class NewsListFragmentItemClickListener implements View.OnClickListener {  
    final NewsListFragmentAdapter listAdapter;
    /**
     * Fixed when the listener is made; the adapter makes a new listener on every bind, so this
     * index matches the row's current item.
     */
    private final int position;  
      
    NewsListFragmentItemClickListener(NewsListFragmentAdapter listAdapter, int position) {  
        this.listAdapter = listAdapter;
        this.position = position;   
    }  

    @Override
    public void onClick(View view) {   
        NewsVo news = listAdapter.newsList.get(position);            
        String url = news.getUrl();      
        // The time string is parsed by CommonUtils.parseDate and the milliseconds are divided by
        // 1000, e.g. 1700000000000 ms gives 1700000000 s, then cast to int.
        RmsAdapter.getInstance().markRead(listAdapter.fragment.newsType, news.getId(), (int)(CommonUtils.parseDate(news.getTime()).getTime() / 1000));  
        AppUtils.logVerbose("NewsList", ">>> mark " + news.getId() + " read");    
        Bundle data = new Bundle();   
        data.putString("url", url);   
        data.putString("title", NewsListScreen.getMenuName(listAdapter.fragment.newsType));  
        data.putString("source", news.getOrigins());  
        // The host activity must be a WindowsManager, or this cast throws ClassCastException.
        WindowsManager wm = (WindowsManager) listAdapter.fragment.getActivity();  
        wm.openScreenWithData(NewsDetailInfo.class, data);    
        // The redraw runs getView again, which checks isRead and recolours the title.
        listAdapter.fragment.listAdapter.notifyDataSetChanged();    
    } 

}
