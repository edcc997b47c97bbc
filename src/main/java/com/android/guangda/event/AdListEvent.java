package com.android.guangda.event;

import com.android.guangda.vo.AdverPice;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The "我的" page's ad pictures, kept in the file cache so the carousel shows before the network
 * answers.
 */
public class AdListEvent implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<AdverPice> list;

	public AdListEvent(ArrayList<AdverPice> list) {
		this.list = list;
	}

	public ArrayList<AdverPice> getList() {
		return list;
	}

	public void setList(ArrayList<AdverPice> list) {
		this.list = list;
	}
}
