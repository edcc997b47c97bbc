/*
 * Single-method callback whose onCycle receives one int; MinuteCycleListener implements it.
 */
package com.android.guangda.widget;

public abstract interface CycleListener
{
  public abstract void onCycle(int paramInt);
}
