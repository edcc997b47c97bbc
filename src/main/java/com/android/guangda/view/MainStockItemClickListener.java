/*
 * Shows the detail of a tapped row in the main stock list. It stops the minute view's refresh
 * first, then requests that stock's detail.
 */
package com.android.guangda.view;

import android.view.View;
import android.widget.AdapterView;


class MainStockItemClickListener implements AdapterView.OnItemClickListener {

    final MainScreen screen;

    MainStockItemClickListener(MainScreen x) {
        screen = x;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A missing list, or a position at or past its end, ignores the tap.
        if (screen.mainStockList == null || position >= screen.mainStockList.size()) {
            return;
        }
        screen.minuteView.stopRefresh();
        screen.requestStockDetail(screen.mainStockList.get(position).getStockCode(), 0);
    }

}
