/*
 * Handles taps in the main news pager. The pager adapter turns the list position into a news index
 * and supplies the item. An item of type 2 opens a "more" list chosen by its group index, and any
 * other item opens its article in the news detail screen.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.vo.MainNewsVo;

class MainNewsItemClickListener implements AdapterView.OnItemClickListener {

    final MainScreen screen;

    MainNewsItemClickListener(MainScreen s) {
        screen = s;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int newsIndex = screen.newsPagerAdapter.toNewsIndex(position);
        // A negative index means the position maps to no news item, so the tap is ignored; a null
        // item is ignored as well.
        if (newsIndex < 0) {
            return;
        }
        MainNewsVo mainNewsVo = screen.newsPagerAdapter.getNews(newsIndex);
        if (mainNewsVo != null) {
            // Group indexes 0 to 3 each pair a value from leftNews with their own code, 909 to
            // 912. Any other group index does nothing.
            if (mainNewsVo.getType() == 2) {
                switch (mainNewsVo
                        .getmGroupIndex()) {
                    case 0:
                        String tx = screen.leftNews.getMoreTxs();
                        screen.openStock(tx, 909);
                        break;
                    case 1:
                        String xw = screen.leftNews.getMoreXwqd();
                        screen.openStock(xw, 910);
                        break;

                    case 2:

                        String gd = screen.leftNews
                                .getMoreGdxw();
                        screen.openStock(gd, 911);

                        break;
                    case 3:
                        String gg = screen.leftNews.getMoreGgyw();
                        screen.openStock(gg, 912);
                        break;
                }
            } else {
                Bundle bd = new Bundle();
                bd.putString("url", mainNewsVo.getUrl());
                screen.openScreenWithData(NewsDetailInfo.class, bd);
                // The panel is refreshed only on the article path, after the detail screen has
                // been opened.
                screen.refreshNewsPanel();
            }
        }
    }
}
