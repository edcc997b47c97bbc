/*
 * Applies news lists that arrive as what-0 messages and ignores every other message code. A list
 * is taken only while the adapter exists and is still empty, so a later delivery never replaces
 * rows already shown. With a network connection, a non-empty list starts the list view's refresh.
 * Otherwise requestPage(true) runs, unless noneToastShown is set.
 */
package com.android.guangda.view.main;

import android.os.Handler;
import android.os.Message;

import com.android.guangda.vo.news.JsonNewsItem;

import java.util.ArrayList;

class NewsListHandler extends Handler {

    final MyStockNewsFragment owner;

    /**
     * super() binds the handler to the Looper of the constructing thread, which is where
     * handleMessage runs.
     */
    NewsListHandler(MyStockNewsFragment fragment) {
        super();
        this.owner = fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 0: {
                if (owner.adapter != null && owner.adapter.getCount() <= 0) {
                    owner.adapter.setItems((ArrayList<JsonNewsItem>) message.obj);
                    if (owner.newsItems == null) {
                        owner.newsItems = new ArrayList<JsonNewsItem>();
                    }
                    owner.newsItems = (ArrayList<JsonNewsItem>) message.obj;
                    if (owner.isNetworkConnected()) {
                        if (owner.listView != null && owner.newsItems.size() > 0) {
                            owner.listView.startRefresh();
                        } else if (!owner.noneToastShown) {
                            owner.requestPage(true);
                        }
                    }
                }
                break;
            }
        }
    }

}
