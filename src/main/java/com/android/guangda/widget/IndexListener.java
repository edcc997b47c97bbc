/*
 * Single-method callback that reports a changed index as one int.
 */
package com.android.guangda.widget;

public abstract interface IndexListener
{
  public abstract void onIndexChanged(int paramInt);
}
