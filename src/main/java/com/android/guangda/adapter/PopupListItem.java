/*
 * One popup list entry: its title and the id reported for its row.
 */
package com.android.guangda.adapter;

public class PopupListItem {

    public String title;
    public int itemId;

}
