package com.android.guangda.data;

import com.android.guangda.vo.AdverPice;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The home page's ad pictures, kept in the file cache so the carousel shows before the network
 * answers.
 */
public class AdverModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<AdverPice> pictures;

	public AdverModel(ArrayList<AdverPice> pictures) {
		this.pictures = pictures;
	}

	public ArrayList<AdverPice> getPictures() {
		return pictures;
	}

	public void setAdverList(ArrayList<AdverPice> pictures) {
		this.pictures = pictures;
	}
}
