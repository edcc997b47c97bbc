/*
 * Holds one shareholder account row for collateral transfer as plain public strings. All seven
 * fields stay null until assigned.
 */
package com.android.guangda.trade.margin;

/**
 * 担保品划转的一个股东账户（12594 的一行），所有字段在赋值前为 null。
 */
public class StockItem {
	/** 1021 市场 */
	public String accountType;
	/** 1019 股东代码 */
	public String shareholderCode;
	public String value1016;
	public String value1020;
	public String value1030;
	public String value1059;
	public String stockCode;
}
