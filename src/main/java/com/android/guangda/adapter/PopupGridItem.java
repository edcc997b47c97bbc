/*
 * One popup grid entry: its title text, its icon resource and the id reported for its cell.
 */
package com.android.guangda.adapter;

class PopupGridItem {

    String title;
    int iconRes;
    int itemId;

}
