/*
 * Callback that receives two float values through onOffsetChanged.
 */
package com.android.guangda.widget;

public abstract interface OffsetListener
{
  public abstract void onOffsetChanged(float paramFloat1, float paramFloat2);
}
