package com.android.guangda.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a MarketVo from a parcel, reading the fields in the order writeToParcel wrote them.
 */
class MarketVoCreator implements Parcelable.Creator<MarketVo> {
	@Override
	public MarketVo createFromParcel(Parcel in) {
		String title = in.readString();
		boolean[] flags = new boolean[2];
		in.readBooleanArray(flags);
		MarketVo vo = new MarketVo(title, flags[0], flags[1], in.readInt());
		vo.setOffset(in.readInt());
		return vo;
	}

	@Override
	public MarketVo[] newArray(int size) {
		return new MarketVo[size];
	}
}
