/*
 * Parcelable creator for StickySectionListView.SavedState: rebuilds a state through its Parcel
 * constructor and allocates arrays of the requested size.
 */
package com.android.guangda.widget;

import android.os.Parcel;
import android.os.Parcelable;

class StickySavedStateCreator
implements Parcelable.Creator<StickySectionListView.SavedState>
{
  public StickySectionListView.SavedState createFromParcel(Parcel source)
  {
    return new StickySectionListView.SavedState(source);
  }

  public StickySectionListView.SavedState[] newArray(int size)
  {
    return new StickySectionListView.SavedState[size];
  }
}
