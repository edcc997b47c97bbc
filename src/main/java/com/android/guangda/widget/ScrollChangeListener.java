package com.android.guangda.widget;

/**
 * The scroll callback of PartScrollView under the name some screens implement.
 */
public interface ScrollChangeListener extends RefreshListener {
}
