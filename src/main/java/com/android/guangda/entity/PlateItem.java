package com.android.guangda.entity;

import com.android.guangda.Bounds;

/**
 * One stock of a plate-linkage list (2973), as texts ready to draw, with its place on screen and
 * whether it is pressed.
 */
public class PlateItem {
	public String code;
	public String name;
	/** 最新价 */
	public String latestPrice;
	/** 涨跌 */
	public String change;
	/** 涨幅 */
	public String changeRate;
	/** 成交额 */
	public String amount;
	/** The short after the rate in the 2973 row (DDE). */
	public int dde;
	/** Colour of the price texts, by the rate's sign. */
	public int color;
	/** Id of the plate the stock opens as 市场板块. */
	public int marketId;
	public Bounds bounds;
	public boolean pressed;
}
