/*
 * Stores the tapped dropdown position in the screen's selectedRow and then closes the screen's
 * menu popup.
 */
package com.android.guangda.view;

import android.view.View;
import android.widget.AdapterView;

class DropdownItemClickListener implements AdapterView.OnItemClickListener {
    final StockMineListScreen screen;

    DropdownItemClickListener(StockMineListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        screen.selectedRow = position;
        screen.menuPopup.dismiss();
    }
}
