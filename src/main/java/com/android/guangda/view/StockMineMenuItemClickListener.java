/*
 * Applies a choice from the menu popup. Each of positions 0 to 2 sets the task bar selection and a
 * table type, shows that table, and uses the chosen label as the screen title. Position 0
 * highlights task bar index 13, while 1 and 2 clear the selection with -1. Position 0 then records
 * code 1001, position 1 refreshes the news, and position 2 records 1110.
 */
package com.android.guangda.view;

import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.util.AppUtils;

class StockMineMenuItemClickListener implements AdapterView.OnItemClickListener {
    final StockMineListScreen screen;
    /**
     * Menu labels indexed by list position; the array needs entries for every position 0 to 2 that
     * can be tapped.
     */
    private final String[] items;

    StockMineMenuItemClickListener(StockMineListScreen screen, String[] str) {
        this.screen = screen;
        this.items = str;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                screen.taskBar.setSelectedIndex(13);
                screen.tableType = 101;
                // tableType is assigned first, and showScreen receives that same value.
                screen.showScreen(screen.tableType);
                screen.titleView.setTitle(items[position]);
                AppUtils.recordCode("", 1001);
                break;


            case 1:
                screen.taskBar.setSelectedIndex(-1);
                screen.tableType = 105;
                screen.showScreen(screen.tableType);
                screen.titleView.setTitle(items[position]);
                screen.refreshNews();
                break;

            case 2:
                screen.taskBar.setSelectedIndex(-1);
                screen.tableType = 106;
                screen.showScreen(screen.tableType);
                screen.titleView.setTitle(items[position]);
                AppUtils.recordCode("", 1110);
                break;
        }
        // The popup closes for every position, including any beyond 2 that change nothing else.
        screen.menuPopup.dismiss();
    }
}
