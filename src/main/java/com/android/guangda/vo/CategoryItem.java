/*
 * Parcelable pair of a name and a new-flag. writeToParcel and CREATOR must write and read the
 * fields in the same order: name first, then the flag.
 */
package com.android.guangda.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryItem implements Parcelable {
	
	private String name;
	private boolean isNew;
	
	public CategoryItem(String name, boolean isNew) {
		super();
		this.name = name;
		this.isNew = isNew;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	public String getName() {
		return name;
	}
	public boolean isNew() {
		return isNew;
	}
	public void setName(final String name) {
		this.name = name;
	}
	public void setNew(final boolean isNew) {
		this.isNew = isNew;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		// The flag travels as a one-element boolean array, so the reader below must pass an array
		// of length exactly 1.
		dest.writeBooleanArray(new boolean[]{isNew});
	}
	
	public static final Parcelable.Creator<CategoryItem> CREATOR = new Creator<CategoryItem>() {
		@Override
		public CategoryItem[] newArray(int size) {
			return new CategoryItem[size];
		}
		
		@Override
		public CategoryItem createFromParcel(Parcel in) {
			String name = in.readString();
			// Sized 1 to match the single element written in writeToParcel.
			boolean[] arr = new boolean[1];
			in.readBooleanArray(arr);
			return new CategoryItem(name, arr[0]);
		}
	};
}
