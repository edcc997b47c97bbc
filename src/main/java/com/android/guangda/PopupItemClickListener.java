/*
 * Forwards a list row click to the PopupMenu's itemListener with the row position and the row's
 * text, then dismisses the popup.
 */
package com.android.guangda;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * 内部代理：ListView 条目点击事件转发至 PopupMenu 持有的 itemListener。
 * 点击后自动调用 popupWindow.dismiss() 关闭弹窗。
 */
class PopupItemClickListener implements AdapterView.OnItemClickListener {
    final PopupMenu menu;

    PopupItemClickListener(PopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (menu.itemListener != null) {
            menu.itemListener.onItemSelected(position, (String) ((Adapter) adapterView.getAdapter()).getItem(position));
        }
        // Runs even when no listener is set, so every click closes the menu.
        menu.popupWindow.dismiss();
    }
}
