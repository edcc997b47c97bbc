/*
 * Opens NewsDetailInfo for the tapped news item and passes its URL and a title taken from the
 * item's category. The type-to-title mapping is the same as StockMineNewsAdapter's labels, so
 * types 1 and 4 share one title and any other type passes an empty title.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.View;

import com.android.guangda.R;
import com.android.guangda.widget.NewsItemClickListener;

class StockMineNewsClickListener implements NewsItemClickListener {
    final StockMineListScreen screen;

    StockMineNewsClickListener(StockMineListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(View v, View convertView, int position, long id) {
        //传入资讯的URL和标题
        String url = screen.newsItems.get(position).getUrl();
        String type = screen.newsItems.get(position).getType();
        // When the URL contains "wap", everything before its first occurrence is replaced by a
        // fixed host prefix, so ".../wap/news/1.html" keeps "wap/news/1.html". A URL without "wap"
        // is passed on unchanged.
        int wapIndex = url.indexOf("wap");
        if (wapIndex >= 0)
            url = "http://10.15.108.157/" + url.substring(wapIndex, url.length());
        String titleStr = "";
        if (type.equals("1"))
            titleStr = screen.getResources().getString(R.string.news_xxdl);
        else if (type.equals("2"))
            titleStr = screen.getResources().getString(R.string.news_yjbg);
        else if (type.equals("3"))
            titleStr = screen.getResources().getString(R.string.news_gsxw);
        else if (type.equals("4"))
            titleStr = screen.getResources().getString(R.string.news_xxdl);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", titleStr);
        screen.openScreenWithData(NewsDetailInfo.class, bundle);
    }
}
