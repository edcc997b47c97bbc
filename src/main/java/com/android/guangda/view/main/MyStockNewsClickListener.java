/*
 * Opens the news detail screen for the row at the stored position, after recording the item as
 * read with its time in whole seconds. The detail screen gets the item's url and source, and the
 * first menu name as its title. Notifying the fragment's adapter afterwards lets getView redraw
 * that title in the read colour.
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
import com.android.guangda.vo.news.JsonNewsItem;

import java.util.Date;

class MyStockNewsClickListener implements View.OnClickListener {

    final MyStockNewsAdapter owner;

    private final int position;

    MyStockNewsClickListener(MyStockNewsAdapter adapter, int position) {
        owner = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        JsonNewsItem item = owner.items.get(position);
        String url = item.getUrl();
        RmsAdapter instance = RmsAdapter.getInstance();
        Date date = CommonUtils.parseDate(item.getOtime());
        // getTime() is in milliseconds, so dividing by 1000 before the int cast keeps the value in
        // range; for example, 1,700,000,000,000 ms becomes 1,700,000,000.
        instance.markRead(0, item.getId(), (int) (date.getTime() / 1000));
        AppUtils.logVerbose("NewsList", ">>> mark " + item.getId() + " read");
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", NewsListScreen.getMenuName(0));
        args.putString("source", item.getSource());
        ((WindowsManager) owner.owner.getActivity()).openScreenWithData(NewsDetailInfo.class, args);
        owner.owner.adapter.notifyDataSetChanged();
    }
}
