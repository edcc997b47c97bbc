/*
 * Parcelable value for one market entry: a title, enabled and checked flags, a count, a position
 * and an offset that starts at 0. writeToParcel writes the title, then both flags as one
 * two-element boolean array, then count and offset; position is not written. CREATOR, a
 * MarketVoCreator, has to read the fields back in that same order.
 */
package com.android.guangda.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MarketVo implements Parcelable {
	String title;
	boolean enabled;
	boolean checked;
	int position;
	int count;
	int offset = 0;
	

	public MarketVo(String title, boolean enabled, boolean checked, int count) {
		super();
		this.title = title;
		this.enabled = enabled;
		this.checked = checked;
		this.count = count;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isEnabled() {
		return enabled;
	}
	

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public boolean isChecked() {
		return checked;
	}

	public String getTitle() {
		return title;
	}

	public int getCount() {
		return count;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getPosition() {
		return position;
	}

	public int getOffset() {
		return offset;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(title);
		out.writeBooleanArray(new boolean[]{enabled,checked});
		out.writeInt(count);
		out.writeInt(offset);
	}
	
	public static final Parcelable.Creator<MarketVo> CREATOR = new MarketVoCreator();
}
