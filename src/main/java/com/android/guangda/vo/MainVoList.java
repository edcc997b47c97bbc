package com.android.guangda.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the home page's index strip: the first one shown on the left, and the others that
 * take turns on the right.
 */
public class MainVoList {
	
	private MainScreenStockVo leftVo;
	private List<MainScreenStockVo> hideVos = new ArrayList<MainScreenStockVo>();
	
	public MainScreenStockVo getLeftVo() {
		return leftVo;
	}
	public void setLeftVo(MainScreenStockVo leftVo) {
		this.leftVo = leftVo;
	}
	public List<MainScreenStockVo> getHideVos() {
		return hideVos;
	}
	public void setListData(List<MainScreenStockVo> hideVos) {
		this.hideVos = hideVos;
	}
}
