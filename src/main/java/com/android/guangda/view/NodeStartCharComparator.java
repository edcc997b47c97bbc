/*
 * Sorts NodeVo items by ascending start character. The raw Comparator overload casts both
 * arguments, so it can only compare NodeVo values.
 */
package com.android.guangda.view;

import com.android.guangda.vo.NodeVo;

import java.util.Comparator;

 class NodeStartCharComparator implements Comparator {
	final MyFutruesScreen screen;
 	NodeStartCharComparator(MyFutruesScreen screen) {
		this.screen = screen;
	} 
	public int compare(NodeVo lhs, NodeVo rhs) {
		return lhs.getStartChar() - rhs.getStartChar();
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compare((NodeVo) lhs, (NodeVo) rhs);
	}
}
