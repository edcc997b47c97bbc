/*
 * Single-method callback that receives one int through onPageChanged.
 */
package com.android.guangda.widget;

public abstract interface PageListener
{
  public abstract void onPageChanged(int paramInt);
}
