/*
 * Scrolls WorldIndexFragment's scroll view so that a newly opened group sits near the top. It is
 * posted after the group's screen position has been measured.
 */
package com.android.guangda.view.main;

class ScrollToTabTask implements Runnable {

	final WorldIndexFragment fragment;
	private final int index;
	private final int offset;

	ScrollToTabTask(WorldIndexFragment fragment, int tabIndex, int screenY) {
		this.fragment = fragment;
		index = tabIndex;
		offset = screenY;
	}

	@Override
	public void run() {
		// Index 0 never scrolls; for screenY 500 the view scrolls by 365px.
		if (index != 0) {
			// 将该分组滚动到距屏幕顶部135px处
			fragment.scrollView.scrollBy(0, offset - 100 - 35);
		}
	}
}
