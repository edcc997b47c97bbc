package com.android.guangda.view;

import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.vo.MainScreenStockVo;

class MainStockItemClickListener implements AdapterView.OnItemClickListener {

    final MainScreen screen;

    MainStockItemClickListener(MainScreen x) {
        screen = x;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // A missing list or an out-of-range row drops the tap before the minute view is stopped,
        // so it keeps refreshing.
        if (screen.mainStockList == null || arg2 >= screen.mainStockList.size()) {
            return;
        }
        screen.minuteView.stopRefresh();
        screen.requestStockDetail(((MainScreenStockVo) screen.mainStockList.get(arg2)).getStockCode(), 0);
    }

}
