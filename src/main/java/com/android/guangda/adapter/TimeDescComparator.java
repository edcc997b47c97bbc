/*
 * Orders DaDanJYVo records newest first: compare returns the second time minus the first, so 1015
 * against 930 gives -85 and the larger time sorts ahead.
 */
package com.android.guangda.adapter;

import com.android.guangda.vo.DaDanJYVo;

import java.util.Comparator;

class TimeDescComparator implements Comparator {

  final TradeRecordAdapter adapter;

  TimeDescComparator(TradeRecordAdapter tradeRecordAdapter) {
	this.adapter = tradeRecordAdapter;
}

  public int compareByTime(DaDanJYVo data1, DaDanJYVo data2) {

	return data2.getTimeData() - data1.getTimeData();
}

  @Override
  public int compare(Object lhs, Object rhs) {
	return this.compareByTime((DaDanJYVo) lhs, (DaDanJYVo) rhs);
}
}
