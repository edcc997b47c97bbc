/*
 * On a row tap, stores the tapped index and every row's code in AppState, then opens MinuteScreen
 * with that row's code and name. Each row is a list with the name at index 0 and the code at index
 * 1.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.AppState;


class ExpectedItemClickListener implements AdapterView.OnItemClickListener {
    final CsyExpectedScreen screen;

    ExpectedItemClickListener(CsyExpectedScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppState.stockIndex = position;
        // The array is rebuilt on every tap so stockIndex points into the current rows; tapping
        // the third of five rows gives index 2 in a 5-entry array.
        AppState.stockCodes = new String[screen.expectedItems.size()];
        for (int i = 0; i < screen.expectedItems.size(); i++) {
            AppState.stockCodes[i] = screen.expectedItems.get(i).get(1);
        }
        Bundle bundle = new Bundle();
        bundle.putString("code", screen.expectedItems.get(position).get(1));
        bundle.putString("name", screen.expectedItems.get(position).get(0));
        screen.openScreenWithData(MinuteScreen.class, bundle);
    }
}
