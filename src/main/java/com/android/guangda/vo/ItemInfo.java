/*
 * Holds one function-grid entry: plain string fields, two flags and a list of child entries, each
 * read and written through its own accessor with no checks or defaults. Because the class is
 * Serializable and childrenList holds ItemInfo objects, writing an entry with ObjectOutputStream
 * also writes its whole subtree of children; a null childrenList is written as null.
 */
package com.android.guangda.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能单品: one entry of the function grid (home page, 我的, add-function lists). The home list is
 * kept with ObjectOutputStream, so every field stays serializable.
 */
public class ItemInfo implements Serializable {
	
	/**
	 * Every string field starts as null and stays null until its setter is called; the getters
	 * hand back the stored value unchanged.
	 */
	private String funid;
	private String funname;
	private String funSubname;
	private String title;
	private String shorttitle;
	private String imgurl;
	private String linktype;
	private String linkurl;
	private String mytype;
	private String sgamer;
	private String compversion;
	private boolean isNew;
	/**
	 * farther and childrenList are set independently, and nothing here keeps them consistent with
	 * each other.
	 */
	private boolean farther;
	/**
	 * Null until setChildrenList is called; the getter returns the very list it was given, so
	 * changes made through either reference are shared.
	 */
	private ArrayList<ItemInfo> childrenList;
	
	public String getFunid() {
		return funid;
	}
	public void setFunid(String funid) {
		this.funid = funid;
	}
	public String getFunname() {
		return funname;
	}
	public void setFunname(String funname) {
		this.funname = funname;
	}
	public void setFunSubname(String funSubname) {
		this.funSubname = funSubname;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getShorttitle() {
		return shorttitle;
	}
	public void setShorttitle(String shorttitle) {
		this.shorttitle = shorttitle;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getLinktype() {
		return linktype;
	}
	public void setLinktype(String linktype) {
		this.linktype = linktype;
	}
	public String getLinkurl() {
		return linkurl;
	}
	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}
	public String getMytype() {
		return mytype;
	}
	public void setMytype(String mytype) {
		this.mytype = mytype;
	}
	public String getSgamer() {
		return sgamer;
	}
	public void setSgamer(String sgamer) {
		this.sgamer = sgamer;
	}
	public String getCompversion() {
		return compversion;
	}
	public void setCompversion(String compversion) {
		this.compversion = compversion;
	}
	public boolean isNew() {
		return isNew;
	}
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
	public boolean isFarther() {
		return farther;
	}
	public void setFarther(boolean farther) {
		this.farther = farther;
	}
	public ArrayList<ItemInfo> getChildrenList() {
		return childrenList;
	}
	public void setChildrenList(ArrayList<ItemInfo> childrenList) {
		this.childrenList = childrenList;
	}
}
