/*
 * Holds four public string values as a plain record, with no behaviour of its own.
 */
package com.android.guangda.trade.margin;

public class TradeRecord {
    public String first;
    public String second;
    public String third;
    public String fourth;
}
