/*
 * Copies selected fields of one reply row into named strings and keeps the whole row in fields for
 * other lookups; each named value falls back to "--" when its key is missing.
 */
package com.android.guangda.trade.model;

import java.util.Hashtable;

public class TradeRecord {

    public Hashtable<String, String> fields; // 整条记录各字段

    public String stockCode = "--";
    public String stockName = "--";
    public String lastPrice = "--";
    public String openPrice = "--";
    public String highPrice = "--";
    public String lowPrice = "--";
    public String volume = "--";
    public String changePercent = "--";
    public String turnover = "--";

    /**
     * A null row leaves fields null and every value at "--".
     */
    public TradeRecord(Hashtable<String, String> ht) {
        if (ht != null) {
            fields = ht;
            stockCode = Reply.getOrDefault(fields, "1037", this.stockCode);
            stockName = Reply.getOrDefault(fields, "1036", this.stockName);
            lastPrice = Reply.getOrDefault(fields, "1181", this.lastPrice);
            openPrice = Reply.getOrDefault(fields, "1062", this.openPrice);
            highPrice = Reply.getOrDefault(fields, "1060", this.highPrice);
            lowPrice = Reply.getOrDefault(fields, "1061", this.lowPrice);
            volume = Reply.getOrDefault(fields, "1064", this.volume);
            changePercent = Reply.getOrDefault(fields, "1320", this.changePercent);
            // Adds the percent sign only to a value that was found, so "1.25" becomes "1.25%"; a
            // stored value of exactly "--" also stays bare.
            if(!changePercent.equals("--")){
            	changePercent += "%";
            }
            turnover = Reply.getOrDefault(fields, "1065", this.turnover);
        }
    }
}
