/*
 * Click handler for one news grid cell. It marks the item at its position as read through the
 * fragment, then either opens or installs an app for it or opens it as a menu entry.
 */
package com.android.guangda.view;

import android.view.View;

import com.android.guangda.WindowsManager;
import com.android.guangda.util.AppUtils;

class NewsMoreItemClickListener implements View.OnClickListener {
    final NewsMoreGridAdapter adapter;
    private final int position;

    NewsMoreItemClickListener(final NewsMoreGridAdapter a, final int p) {
        adapter = a;
        position = p;
    }

    @Override
    public void onClick(final View v) {
        adapter.fragment.markItemRead(adapter.items.get(position));
        final String sgamer = adapter.items.get(position).getSgamer();
        final String url = adapter.items.get(position).getLinkurl();
        // A sgamer value that is null, empty or the text "null" counts as absent. In that case the
        // fragment's activity must be a WindowsManager, or the cast throws.
        if (sgamer != null && !sgamer.equals("") && !sgamer.equals("null")) {
            AppUtils.openOrInstallApp(adapter.fragment.getActivity(), sgamer, url);
        } else {
            AppUtils.openMenuItem((WindowsManager) adapter.fragment.getActivity(), adapter.items, position);
        }
    }
}
