package com.android.guangda.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A stock handed from a list to a chart page (Bundle key "stock_vo"): its name, its code with the
 * market prefix, its type and the flag given as the fourth constructor argument.
 */
public class StockVo implements Parcelable {
	private final String name;
	private final String code;
	private final int type;
	private final boolean loanable;

	public StockVo(String name, String code, int type, boolean loanable) {
		this.name = name;
		this.code = code;
		this.type = type;
		this.loanable = loanable;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public int getType() {
		return type;
	}

	public boolean isLoanable() {
		return loanable;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
		out.writeString(code);
		out.writeInt(type);
		out.writeInt(loanable ? 1 : 0);
	}

	public static final Parcelable.Creator<StockVo> CREATOR = new Parcelable.Creator<StockVo>() {
		@Override
		public StockVo createFromParcel(Parcel in) {
			return new StockVo(in.readString(), in.readString(), in.readInt(), in.readInt() != 0);
		}

		@Override
		public StockVo[] newArray(int size) {
			return new StockVo[size];
		}
	};
}
