/*
 * Posted three seconds after each pull load. If no response has been parsed by then, it closes the
 * pull at the given position.
 */
package com.android.guangda.view.main;

class LoadTimeoutTask implements Runnable {
	final NewsListFragment fragment;
	private final int position;

	LoadTimeoutTask(NewsListFragment paramNewsListFragment, int paramInt) {
		this.fragment = paramNewsListFragment;
		this.position = paramInt;
	}

	@Override
	public void run() {
		if (!fragment.isRefreshing)
			fragment.appendList.completeLoad(this.position, 3000, true);
	}
}
