package com.android.guangda.vo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.guangda.R;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.NumberFormatter;

/**
 * One row of a 2955 list as the home screens show it: the raw values as read, and the texts and
 * colours made from them. The two 资金流 values are the main buy and sell flows; their
 * difference is the net flow.
 */
public class MainScreenStockVo {
	
	private Context context;
	private String stockCode;
	private String stockName;
	private int decl;
	private int zs;
	private int zxData;
	private int cje;
	private int liuIn;
	private int liuOut;
	private int type;
	
	public MainScreenStockVo(Context context) {
		this.context = context;
	}
	
	public String getStockCode() {
		return stockCode;
	}
	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}
	public String getStockName() {
		return stockName;
	}
	public void setStockName(String stockName) {
		this.stockName = stockName;
	}
	/**
	 * Number of decimals of the prices.
	 */
	public void setDecl(int decl) {
		this.decl = decl;
	}
	/**
	 * 昨收
	 */
	public void setZs(int zs) {
		this.zs = zs;
	}
	/**
	 * 最新
	 */
	public void setZxData(int zxData) {
		this.zxData = zxData;
	}
	/**
	 * 成交额, packed as the server sends it.
	 */
	public void setCje(int cje) {
		this.cje = cje;
	}
	public void setLiuInfo(int liuIn, int liuOut) {
		this.liuIn = liuIn;
		this.liuOut = liuOut;
	}
	/**
	 * 2 marks a row of the capital-flow ranking.
	 */
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	public String getZx() {
		return NumberFormatter.formatPrice(zxData, decl);
	}
	
	/**
	 * 涨跌, e.g. "+0.12"; "-" without a price.
	 */
	public String getZd() {
		return NumberFormatter.formatChange(zxData, zs, decl);
	}
	
	/**
	 * 涨幅, e.g. "+1.23%".
	 */
	public String getZf() {
		return NumberFormatter.formatChangePercent(zxData, zs);
	}
	
	public String getCje() {
		return AppUtils.formatAmount(NumberFormatter.unpackLong(cje) * 10000L);
	}
	
	public int getColor() {
		return NumberFormatter.colorOf(zxData, zs);
	}
	
	/**
	 * The up or down mark of the price against the previous close; null when unchanged.
	 */
	public Bitmap getStockFlag() {
		if (zxData == 0 || zxData == zs) {
			return null;
		}
		return BitmapFactory.decodeResource(context.getResources(), zxData > zs ? R.drawable.red_up
				: R.drawable.green_down);
	}
	
	/**
	 * "流入" or "流出", by the sign of the net flow.
	 */
	public String getLiuType() {
		return (long) liuIn - liuOut >= 0 ? "流入" : "流出";
	}
	
	/**
	 * The size of the net flow.
	 */
	public String getLiuCountInfo() {
		return AppUtils.formatCount(Math.abs((long) liuIn - liuOut));
	}
}
