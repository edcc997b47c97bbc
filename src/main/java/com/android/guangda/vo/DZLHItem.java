/*
 * Plain holder for one stock entry: code, name and an sszt string, all set by the constructor and
 * changeable through setters, with no checks on any value.
 */
package com.android.guangda.vo;

public class DZLHItem {

	private String stockcode;
	private String stockname;
	private String sszt;
	
	public DZLHItem(String stockcode, String stockname, String sszt) {
		this.stockcode = stockcode;
		this.stockname = stockname;
		this.sszt = sszt;
	}
	public String getSszt() {
		return sszt;
	}
	public String getStockcode() {
		return stockcode;
	}
	public String getStockname() {
		return stockname;
	}
	public void setSszt(final String sszt) {
		this.sszt = sszt;
	}
	public void setStockcode(final String stockcode) {
		this.stockcode = stockcode;
	}
	public void setStockname(final String stockname) {
		this.stockname = stockname;
	}

	
}
