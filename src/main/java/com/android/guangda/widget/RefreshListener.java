package com.android.guangda.widget;

/**
 * Single callback with no arguments and no result value.
 */
public abstract interface RefreshListener
{
  public abstract void onRefresh();
}
