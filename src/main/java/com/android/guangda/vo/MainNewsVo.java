package com.android.guangda.vo;

/**
 * One row of the home page's left news panel: a news item (type 1), or the "more" row that ends
 * a section (type 2, with the section's index 0 to 3 in mGroupIndex).
 */
public class MainNewsVo extends NewsVo {
	
	private int type = 1;
	private int mGroupIndex;
	private boolean showed;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getmGroupIndex() {
		return mGroupIndex;
	}
	public void setmGroupIndex(int mGroupIndex) {
		this.mGroupIndex = mGroupIndex;
	}
	/**
	 * True once the item has been opened.
	 */
	public boolean isShowed() {
		return showed;
	}
	public void setShowed(boolean showed) {
		this.showed = showed;
	}
}
