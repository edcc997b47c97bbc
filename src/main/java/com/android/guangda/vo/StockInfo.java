/*
 * Carries one stock's display values as strings, filled in through setters. Some setters normalize
 * their input so the getters return ready-to-show text: setHsl ensures a trailing percent sign,
 * and setZd and setZf put a plus sign on positive values. Fields without a private modifier can
 * also be read and written directly from the same package, which skips that normalization.
 */
package com.android.guangda.vo;

public class StockInfo {
	String mCode;
	String mName;
	boolean mXxdl;
	boolean mLoanable;
	int type;
	String mZd;
	String mZf;
	String mZhenfu;
	String mHsl;
	String mZxj;
	String mZjlc;
	String mZjlr;
	/**
	 * getModuleId returns -1 until setModuleId is called.
	 */
	private int mModule_id = -1;

	private String mLzbkName;
	private String mLzbkZf;

	public String getCode() {
		return mCode;
	}

	public String getHsl() {
		return mHsl;
	}

	public int getModuleId() {
		return mModule_id;
	}

	public String getName() {
		return mName;
	}

	public int getType() {
		return type;
	}

	public String getZd() {
		return mZd;
	}

	public String getZf() {
		return mZf;
	}

	public String getZhenfu() {
		return mZhenfu;
	}

	public String getZjlc() {
		return mZjlc;
	}

	public String getZjlr() {
		return mZjlr;
	}

	public String getZxj() {
		return mZxj;
	}

	public String getmLzbkName() {
		return mLzbkName;
	}

	public String getmLzbkZf() {
		return mLzbkZf;
	}

	public boolean isLoanable() {
		return mLoanable;
	}

	public boolean isXxdl() {
		return mXxdl;
	}

	public void setCode(String mCode) {
		this.mCode = mCode;
	}

	/**
	 * The argument must be non-null. For example, "3.2" is stored as "3.2%", while "3.2%" is kept
	 * unchanged.
	 */
	public void setHsl(String mHsl) {
		if (!mHsl.endsWith("%"))
			this.mHsl = mHsl + "%";
		else
			this.mHsl = mHsl;
	}

	public void setLoanable(boolean mLoanable) {
		this.mLoanable = mLoanable;
	}

	public void setModuleId(int module_id) {
		this.mModule_id = module_id;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setXxdl(boolean mXxdl) {
		this.mXxdl = mXxdl;
	}

	/**
	 * A lone "-" is stored as given. Any other value must parse as a float, or Float.parseFloat
	 * throws out of this method. For example, "1.5" becomes "+1.5", while "+1.5", "-0.3" and "0"
	 * are kept as they are.
	 */
	public void setZd(String mZd) {
		if (mZd.equals("-")) {
			this.mZd = mZd;
		} else {
			float zd = Float.parseFloat(mZd);
			if (zd > 0 && !mZd.startsWith("+")) {
				this.mZd = "+" + mZd;
			} else {
				this.mZd = mZd;
			}
		}
	}

	/**
	 * The argument must be non-null, since contains runs before the try. The percent sign is
	 * removed only for parsing, and the stored text keeps it, so "2.1%" becomes "+2.1%". Text that
	 * fails to parse is logged and stored unchanged instead of throwing.
	 */
	public void setZf(String mZf) {
		if (mZf.contains("%"))
			;
		String getzf = mZf.replace("%", "");

		try {
			float zf = Float.parseFloat(getzf);
			if (zf > 0 && !mZf.startsWith("+")) {
				this.mZf = "+" + mZf;
			} else {
				this.mZf = mZf;
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.mZf = mZf;
		}
	}

	public void setZhenfu(String mZhenfu) {
		this.mZhenfu = mZhenfu;
	}

	public void setZjlc(String mZjlc) {
		this.mZjlc = mZjlc;
	}

	public void setZjlr(String mZjlr) {
		this.mZjlr = mZjlr;
	}

	public void setZxj(String mZxj) {
		this.mZxj = mZxj;
	}

	public void setmLzbkName(String mLzbkName) {
		this.mLzbkName = mLzbkName;
	}

	public void setmLzbkZf(String mLzbkZf) {
		this.mLzbkZf = mLzbkZf;
	}

}
