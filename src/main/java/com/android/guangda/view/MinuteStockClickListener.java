/*
 * Opens the minute screen for a tapped row. The row comes from daDanShowList when the left menu's
 * selected index is 0 and from hotShowList when it is 1; any other selection ignores taps. Before
 * the screen opens, the codes of the whole shown list and the tapped index are published in
 * AppState. attachManager then hands MinuteScreen the main screen.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.AppState;

class MinuteStockClickListener implements AdapterView.OnItemClickListener {

    final MainScreen screen;

    MinuteStockClickListener(MainScreen m) {
        screen = m;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        if (screen.leftMenuItem.getSelectedIndex() == 0) {
            // A missing list, or a position at or past its end, ignores the tap, which keeps the
            // get(position) calls below in range.
            if (screen.daDanShowList == null || position >= screen.daDanShowList.size()) {
                return;
            }
            AppState.stockIndex = position;
            // The whole visible list is copied into stockCodes, and stockIndex points at
            // the tapped row. For example, tapping row 2 of five gives index 2 into a five-code
            // array.
            AppState.stockCodes = new String[screen.daDanShowList.size()];
            for (int i = 0; i < screen.daDanShowList.size(); ++i) {
                AppState.stockCodes[i] = screen.daDanShowList.get(i).getCode();
            }
            Bundle bundle = new Bundle();
            bundle.putString("code", screen.daDanShowList.get(position).getCode());
            bundle.putString("name", screen.daDanShowList.get(position).getName());
            screen.openScreenWithData(MinuteScreen.class, bundle);
            // attachManager runs after openScreenWithData and passes the main screen to
            // MinuteScreen through a static call.
            MinuteScreen.attachManager(screen);
        } else if (screen.leftMenuItem.getSelectedIndex() == 1) {
            if (screen.hotShowList == null || position >= screen.hotShowList.size()) {
                return;
            }
            // These are the same steps as the first branch, with the codes, index, name and code
            // all taken from the hot list.
            AppState.stockIndex = position;
            AppState.stockCodes = new String[screen.hotShowList.size()];
            for (int i = 0; i < screen.hotShowList.size(); ++i) {
                AppState.stockCodes[i] = screen.hotShowList.get(i).getCode();
            }
            Bundle bundle = new Bundle();
            bundle.putString("code", screen.hotShowList.get(position).getCode());
            bundle.putString("name", screen.hotShowList.get(position).getName());
            screen.openScreenWithData(MinuteScreen.class, bundle);
            MinuteScreen.attachManager(screen);
        }

    }

}
