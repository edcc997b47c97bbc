/*
 * Click handler that collapses the margin menu group owning the topmost visible row of the list.
 */
package com.android.guangda.trade;

import android.view.View;
import android.widget.ExpandableListView;

class CollapseFirstGroupListener implements View.OnClickListener {

    final MarginMenu menu;
    CollapseFirstGroupListener(MarginMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // The flat index of the first visible row becomes a packed group/child position, so the
        // group can be pulled out of it.
        long itemValueInt = menu.menuList.getExpandableListPosition(menu.menuList.getFirstVisiblePosition());

        int itemGroup = ExpandableListView.getPackedPositionGroup(itemValueInt);

        menu.menuList.collapseGroup(itemGroup);
    }
}
