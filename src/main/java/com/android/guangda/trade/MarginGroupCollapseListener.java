/*
 * Keeps MarginMenu's shared expandedGroups set in step with the list by dropping a group's
 * position when that group collapses.
 */
package com.android.guangda.trade;

import android.widget.ExpandableListView;

class MarginGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {

    final MarginMenu menu;

    MarginGroupCollapseListener(MarginMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onGroupCollapse(int position) {
        // The contains check makes a collapse of an untracked group a no-op.
        if (MarginMenu.expandedGroups.contains(position)) {
            MarginMenu.expandedGroups.remove(position);
        }
        menu.menuGroups.get(position).getSize();
    }
}
