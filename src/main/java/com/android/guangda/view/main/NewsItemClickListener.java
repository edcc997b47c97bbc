/*
 * Turns a tap on StockMineScreen's list into the matching adapter row and opens a screen for it
 * through the WindowsManager activity. The header offset is removed first, and taps outside the
 * adapter's range are ignored.
 */
package com.android.guangda.view.main;

import android.os.Bundle;
import android.view.View;

import com.android.guangda.WindowsManager;
import com.android.guangda.view.NewsDetailInfo;
import com.android.guangda.vo.news.JsonHDItem;
import com.android.guangda.vo.news.JsonNewsItem;

/**
 * Opens a tapped row of StockMineScreen's list: a news item in NewsDetailInfo, an activity in
 * CommentListScreen.
 */
class NewsItemClickListener implements com.android.guangda.widget.NewsItemClickListener {
    final StockMineScreen screen;

    NewsItemClickListener(StockMineScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(View list, View item, int position, long id) {
        // position counts the list's header row.
        int index = position - ((android.widget.ListView) list).getHeaderViewsCount();
        // Positions past the adapter's last row, such as footer rows, are also ignored.
        if (index < 0 || index >= screen.adapter.getCount()) {
            return;
        }
        Object row = screen.adapter.getItem(index);
        Bundle bundle = new Bundle();
        if (row instanceof JsonNewsItem) {
            JsonNewsItem news = (JsonNewsItem) row;
            bundle.putString("url", news.getUrl());
            bundle.putString("title", news.getTitle());
            bundle.putString("source", news.getSource());
            ((WindowsManager) screen.getActivity()).openScreenWithData(NewsDetailInfo.class, bundle);
        } else {
            // Any row that is not a JsonNewsItem is cast to JsonHDItem. setHdItems is the only
            // setter here that stores anything else, and the whole object goes to
            // CommentListScreen under "data".
            bundle.putSerializable("data", (JsonHDItem) row);
            ((WindowsManager) screen.getActivity()).openScreenWithData(CommentListScreen.class, bundle);
        }
    }
}
