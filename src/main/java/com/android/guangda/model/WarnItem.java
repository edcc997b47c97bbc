package com.android.guangda.model;

/**
 * 预警设置项: one entry of the 3001/307 warn list, in the order the reply carries it. A price or
 * rate below zero means that condition is not set.
 */
public class WarnItem {
	private int id;
	private String code;
	private String name;
	private float highPrice;
	private float lowPrice;
	private float riseRate;
	private int riseEnabled;
	private float fallRate;
	private int fallEnabled;
	private float turnoverRate;
	private int turnoverEnabled;
	private int notifyType;
	private int notifyFlag;
	/**
	 * The reply carries no decimals, so prices are shown with two, the A-share price step.
	 */
	private int decimals = 2;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getHighPrice() {
		return highPrice;
	}

	public void setPriceHigh(float highPrice) {
		this.highPrice = highPrice;
	}

	public float getLowPrice() {
		return lowPrice;
	}

	public void setPriceLow(float lowPrice) {
		this.lowPrice = lowPrice;
	}

	public float getRiseRate() {
		return riseRate;
	}

	public void setRiseValue(float riseRate) {
		this.riseRate = riseRate;
	}

	public void setRiseEnabled(int riseEnabled) {
		this.riseEnabled = riseEnabled;
	}

	public float getFallRate() {
		return fallRate;
	}

	public void setFallValue(float fallRate) {
		this.fallRate = fallRate;
	}

	public void setFallEnabled(int fallEnabled) {
		this.fallEnabled = fallEnabled;
	}

	public float getTurnoverRate() {
		return turnoverRate;
	}

	public void setChangeValue(float turnoverRate) {
		this.turnoverRate = turnoverRate;
	}

	public void setChangeEnabled(int turnoverEnabled) {
		this.turnoverEnabled = turnoverEnabled;
	}

	/**
	 * The byte sent after each rate when the warning was added: 0 one-time, 1 permanent. The
	 * three are always sent equal, so the rise byte stands for all.
	 */
	public int getRepeatMode() {
		return riseEnabled;
	}

	public void setNotifyType(int notifyType) {
		this.notifyType = notifyType;
	}

	/**
	 * The check box byte of the add request; 1 shows the last label of message_warning_set.
	 */
	public int getNoticeFlag() {
		return notifyFlag;
	}

	public void setNotifyFlag(int notifyFlag) {
		this.notifyFlag = notifyFlag;
	}

	public int getDecimals() {
		return decimals;
	}

	/**
	 * An entry with no condition set is not kept; its id is sent back for deletion (301).
	 */
	public boolean isValid() {
		return highPrice >= 0 || lowPrice >= 0 || riseRate >= 0 || fallRate >= 0 || turnoverRate >= 0;
	}
}
