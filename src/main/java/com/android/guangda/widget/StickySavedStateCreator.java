package com.android.guangda.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds SavedState from a parcel. newArray returns an array of nulls.
 */
class StickySavedStateCreator
implements Parcelable.Creator<StickySectionListView.SavedState>
{
  public StickySectionListView.SavedState createFromParcel(Parcel paramParcel)
  {
    return new StickySectionListView.SavedState(paramParcel);
  }

  public StickySectionListView.SavedState[] newArray(int paramInt)
  {
    return new StickySectionListView.SavedState[paramInt];
  }
}
