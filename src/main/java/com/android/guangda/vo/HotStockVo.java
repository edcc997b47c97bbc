/*
 * Holds one hot-stock quote as raw integers and formats them for display through NumberFormatter;
 * backUp makes an independent copy.
 */
package com.android.guangda.vo;

import com.android.guangda.util.NumberFormatter;

public class HotStockVo {

	private String code;
	private String name;//名称
	private int gzd;//关注度
	private int zf;//涨幅
	private int zx;//最新
	private int decl;
	private int close;
	
	public int getClose() {
		return close;
	}

	public String getCode() {
		return code;
	}
	
	/**
	 * The colour follows the sign of zf, via signColor.
	 */
	public int getColor() {
		return NumberFormatter.signColor(zf);
	}

	public int getDecl() {
		return decl;
	}
	
	public int getGzd() {
		return gzd;
	}
	
	public String getName() {
		return name;
	}
	
	public String getZf() {
		// zf is divided by 100, so 1234 is passed to formatDecimal as 12.34 along with 2, and the
		// result gets a "%" suffix.
		return new StringBuilder(String.valueOf(NumberFormatter.formatDecimal(zf/100.0f, 2))).append("%").toString();
	}
	
	public String getZx() {
		// The raw price is passed to formatPrice together with decl, so the output depends on decl
		// having been set.
		return NumberFormatter.formatPrice(zx, decl);
	}
	
	public void setClose(final int close) {
		this.close = close;
	}
	
	public void setCode(final String code) {
		this.code = code;
	}

	public void setDecl(final int decl) {
		this.decl = decl;
	}

	public void setGzd(final int gzd) {
		this.gzd = gzd;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setZf(final int zf) {
		this.zf = zf;
	}

	public void setZx(final int zx) {
		this.zx = zx;
	}

	/**
	 * Copies all seven fields into a new instance, so later setter calls on either object do not
	 * affect the other.
	 */
	public HotStockVo backUp() {
		HotStockVo vo = new HotStockVo();
		
		vo.setCode(code);
		vo.setName(name);
		vo.setGzd(gzd);
		vo.setZf(zf);
		vo.setZx(zx);
		vo.setDecl(decl);
		vo.setClose(close);
		
		return vo;
	}
	
}
