/*
 * Shows a confirmation for a tapped sign record: the row's fields are formatted as text, and the
 * record itself is passed along with the dialog.
 */
package com.android.guangda.trade.margin;

import android.view.View;
import android.widget.AdapterView;

import java.util.Hashtable;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final ElectronSginMenu menu;

    MenuItemClickListener(ElectronSginMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null record array or a position past its end does nothing.
        if (menu.signRecords != null && position < menu.signRecords.length) {
            Hashtable<String, String> record = menu.signRecords[position];
            StringBuilder detailBuilder = new StringBuilder();
            int keyCount = menu.detailKeys.length;
            for (int i = 0; i < keyCount; i++) {
                // Each detailKeys entry gives one line "label:\tvalue", labelled by signKeys at
                // the same index, so signKeys must be at least as long; a key absent from the
                // record prints "null".
                detailBuilder.append(menu.signKeys[i]).append(":\t")
                        .append(record.get(menu.detailKeys[i])).append("\n");
            }
            String title = menu.getDetailLabel();
            String actionLabel = menu.getActionLabel();
            menu.showConfirmDialog(title, detailBuilder.toString(), actionLabel, record);
        }
    }
}
