/*
 * Callback taking a type and an index; MenuItemViewClickListener calls it with layoutType.
 */
package com.android.guangda.widget;

public abstract interface OnPickListener
{
  public abstract void onPick(int paramInt1, int paramInt2);
}
