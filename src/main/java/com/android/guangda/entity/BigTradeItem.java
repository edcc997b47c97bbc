package com.android.guangda.entity;

/**
 * One big trade of the minute page's list: its time (hh:mm), its volume and its side (the size
 * code of the tick, 2 or 3).
 */
public class BigTradeItem {
	private final String time;
	private final String volume;
	private final int type;

	public BigTradeItem(String time, String volume, int type) {
		this.time = time;
		this.volume = volume;
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public String getVolume() {
		return volume;
	}

	public int getType() {
		return type;
	}
}
