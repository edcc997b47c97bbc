/*
 * Runnable that, while its NewsListMoreScreen is not loading, calls completeLoad on the screen's
 * appendList with its position, 3000 and true.
 */
package com.android.guangda.view;

class DelayedNewsLoad implements Runnable {
	private final NewsListMoreScreen screen;
	private final int position;

	DelayedNewsLoad(NewsListMoreScreen screen, int position) {
		this.screen = screen;
		this.position = position;
	}

	@Override
	public void run() {
		if (!screen.loading) {
			screen.appendList.completeLoad(position, 3000, true);
		}
	}
}
