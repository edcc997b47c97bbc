/*
 * Picker callback for three kinds of change: the enabled flag, a new string list paired with an
 * integer list, and the position.
 */
package com.android.guangda.widget;

import java.util.ArrayList;

public abstract interface PickerCallback
{
  public abstract void onEnabledChanged(boolean paramBoolean);

  public abstract void onItemsChanged(ArrayList<String> paramArrayList, ArrayList<Integer> paramArrayList1);

  public abstract void onPositionChanged(int paramInt);
}
