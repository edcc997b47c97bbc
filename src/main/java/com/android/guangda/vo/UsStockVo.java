/*
 * Serves both as one stock entry (code and name) and as a container holding two lists of such
 * entries, two vectors of codes and an int version. Accessors hand out and store the references
 * directly.
 */
package com.android.guangda.vo;

import java.util.List;
import java.util.Vector;

public class UsStockVo {
    private String Nasdaq;
    private String Nase;
    private String StockCode;
    private String StockName;
    /**
     * Stays 0 until setVersion is called.
     */
    private int Version;
    // 纳斯达克
    private List<UsStockVo> NaStockList;
    /**
     * Unlike the code vectors, both entry lists start null, so they must be set before their
     * contents are read.
     */
    private List<UsStockVo> NyStockList;

    //纳斯达克code
    private Vector<String> NaStocks = new Vector<String>();
    /**
     * Starts as an empty Vector, whose methods are each synchronized; setNyStocks replaces the
     * reference and accepts null.
     */
    private Vector<String> NyStocks = new Vector<String>();

    public List<UsStockVo> getNaStockList() {
        return NaStockList;
    }

    /**
     * Returns the live vector, so changes made by the caller show up in this object.
     */
    public Vector<String> getNaStocks() {
        return NaStocks;
    }

    public String getNasdaq() {
        return Nasdaq;
    }

    public String getNase() {
        return Nase;
    }

    public List<UsStockVo> getNyStockList() {
        return NyStockList;
    }

    public Vector<String> getNyStocks() {
        return NyStocks;
    }

    public String getStockCode() {
        return StockCode;
    }

    public String getStockName() {
        return StockName;
    }

    public int getVersion() {
        return Version;
    }

    public void setNaStockList(List<UsStockVo> naStockList) {
        NaStockList = naStockList;
    }

    public void setNaStocks(Vector<String> naStocks) {
        NaStocks = naStocks;
    }

    public void setNasdaq(String nasdaq) {
        Nasdaq = nasdaq;
    }

    public void setNase(String nase) {
        Nase = nase;
    }

    public void setNyStockList(List<UsStockVo> nyStockList) {
        NyStockList = nyStockList;
    }

    public void setNyStocks(Vector<String> nyStocks) {
        NyStocks = nyStocks;
    }

    public void setStockCode(String stockCode) {
        StockCode = stockCode;
    }

    public void setStockName(String stockName) {
        StockName = stockName;
    }

    public void setVersion(int version) {
        Version = version;
    }

}
