package com.android.guangda.widget;

import java.util.ArrayList;

/**
 * Receives the day labels and values of the selected data.
 */
public interface FundLineListener {

	/**
	 * 选中数据
	 * 
	 * @param day
	 *            日期
	 * @param value
	 *            数值
	 */
	void onSelected(ArrayList<String> day, ArrayList<Integer> value);

}
