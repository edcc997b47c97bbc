/*
 * Holds the big-order summary of the minute page for drawing. The empty constructor gives
 * placeholder values ("-万", empty texts, two zeroed slots per side and no trades), so a screen can
 * draw before data arrives; the full constructor replaces all of them at once.
 */
package com.android.guangda.entity;

import java.util.Vector;

/**
 * The big-order summary of the minute page: the inflow text, order counts and hands per order of
 * each side, the bar values and ratio texts of each side, the two metrics after them, and the
 * big trades.
 */
public class StockSummary {
	private String inflow = "-万";
	private int buyOrderCount;
	private int sellOrderCount;
	private String buyHandsPerOrder = "";
	private String sellHandsPerOrder = "";
	/**
	 * Two slots per side, paired by index with the two ratio texts below.
	 */
	private int[] buyCounts = new int[2];
	private String[] buyRatios = { "", "" };
	private int[] sellCounts = new int[2];
	private String[] sellRatios = { "", "" };
	private int metric6;
	private int metric7;
	private Vector<BigTradeItem> trades = new Vector<BigTradeItem>();

	public StockSummary() {
	}

	/**
	 * Keeps the given arrays and vector themselves rather than copies, so later changes made by
	 * the caller show through the getters.
	 */
	public StockSummary(String inflow, int buyOrderCount, int sellOrderCount, String buyHandsPerOrder,
			String sellHandsPerOrder, int[] buyCounts, String[] buyRatios, int[] sellCounts, String[] sellRatios,
			int metric6, int metric7, Vector<BigTradeItem> trades) {
		this.inflow = inflow;
		this.buyOrderCount = buyOrderCount;
		this.sellOrderCount = sellOrderCount;
		this.buyHandsPerOrder = buyHandsPerOrder;
		this.sellHandsPerOrder = sellHandsPerOrder;
		this.buyCounts = buyCounts;
		this.buyRatios = buyRatios;
		this.sellCounts = sellCounts;
		this.sellRatios = sellRatios;
		this.metric6 = metric6;
		this.metric7 = metric7;
		this.trades = trades;
	}

	public String getInflow() {
		return inflow;
	}

	/**
	 * Replaces the text that getInflow returns.
	 */
	public void setTurnoverUnit(String inflow) {
		this.inflow = inflow;
	}

	public int getBuyOrderCount() {
		return buyOrderCount;
	}

	public int getSellOrderCount() {
		return sellOrderCount;
	}

	public String getBuyHandsPerOrder() {
		return buyHandsPerOrder;
	}

	public String getSellHandsPerOrder() {
		return sellHandsPerOrder;
	}

	/**
	 * Returns the held array itself, so writing into it changes this summary.
	 */
	public int[] getBuyCounts() {
		return buyCounts;
	}

	public String[] getBuyRatios() {
		return buyRatios;
	}

	public int[] getSellCounts() {
		return sellCounts;
	}

	public String[] getSellRatios() {
		return sellRatios;
	}

	public Vector<BigTradeItem> getTrades() {
		return trades;
	}
}
