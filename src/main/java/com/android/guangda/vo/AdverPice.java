/*
 * Serializable holder for one advert: an info url and an href url, set by the two-argument
 * constructor or by setters, plus sgamer, which only its setter fills.
 */
package com.android.guangda.vo;

import java.io.Serializable;

public class AdverPice implements Serializable {
	
	private String advInfoUrl;
	private String advHrefUrl;
	private String sgamer;
	
	/**
	 * Leaves all three fields null.
	 */
	public AdverPice() {}
	
	public AdverPice(String advInfoUrl, String advHrefUrl) {
		this.advInfoUrl = advInfoUrl;
		this.advHrefUrl = advHrefUrl;
	}
	
	public String getAdvHrefUrl() {
		return advHrefUrl;
	}
	public String getAdvInfoUrl() {
		return advInfoUrl;
	}
	public String getSgamer() {
		return sgamer;
	}
	public void setAdvHrefUrl(final String advHrefUrl) {
		this.advHrefUrl = advHrefUrl;
	}
	public void setAdvInfoUrl(final String advInfoUrl) {
		this.advInfoUrl = advInfoUrl;
	}
	public void setSgamer(final String sgamer) {
		this.sgamer = sgamer;
	}
	

}
