/*
 * Handles a click on MinuteFragment's stock news list. It moves the item's URL onto a fixed
 * prefix, picks a title string from the item's numeric type, and starts NewsDetailInfo with both.
 */
package com.android.guangda.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.R;

class StockNewsItemClickListener implements AdapterView.OnItemClickListener
{
    final MinuteFragment owner;
    
    StockNewsItemClickListener(MinuteFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        String url = owner.newsItems.get(position).getUrl();
        // The numeric type is turned into a string so it can be matched against the literals "1"
        // to "5" below.
        String type = String.valueOf(owner.newsItems.get(position).getType());
        // Keeps the URL from its first "wap" onward; a URL without "wap" is opened as it is.
        int wapIndex = url.indexOf("wap");
        if (wapIndex >= 0) {
            // For example, a path a/b/wap/c.html keeps wap/c.html after the fixed prefix.
            url = "http://news.example/" + url.substring(wapIndex, url.length());
        }
        
        // 消息类型
        String newsType = "";
        if (type.equals("1")) {
            newsType = owner.getResources().getString(R.string.news_xxdl);
        }
        else if (type.equals("2")) {
            newsType = owner.getResources().getString(R.string.news_yjbg);
        }
        else if (type.equals("3")) {
            newsType = owner.getResources().getString(R.string.news_gsxw);
        }
        else if (type.equals("4")) {
            newsType = owner.getResources().getString(R.string.news_gsgg);
        }
        else if (type.equals("5")) {
            newsType = owner.getResources().getString(R.string.news_zxyq);
        }
        
        // The bundle carries url and title only; no source is passed.
        Bundle data = new Bundle();
        data.putString("url", url);
        data.putString("title", newsType);
        
        Intent next = new Intent(owner.getActivity(), NewsDetailInfo.class);
        next.putExtras(data);
        owner.startActivity(next);
    }
}
