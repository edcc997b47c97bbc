/*
 * Holds the name and icon views of one manager-list row so ManagerListAdapter can rebind recycled
 * rows without lookups.
 */
package com.android.guangda.view.main;

import android.widget.ImageView;
import android.widget.TextView;

class ManagerViewHolder {
    final ManagerListAdapter adapter;
    ImageView iconView;
    TextView nameView;

    ManagerViewHolder(ManagerListAdapter managerlistadapter) {
        super();
        this.adapter = managerlistadapter;
    }
}
