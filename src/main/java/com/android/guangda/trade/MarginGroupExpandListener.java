/*
 * Records each expanded group position in MarginMenu's static expandedGroups set; a repeated
 * expansion adds no duplicate.
 */
package com.android.guangda.trade;

import android.widget.ExpandableListView;

class MarginGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

    final MarginMenu menu;

    MarginGroupExpandListener(MarginMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onGroupExpand(int position) {
        MarginMenu.expandedGroups.add(position);
    }
}
