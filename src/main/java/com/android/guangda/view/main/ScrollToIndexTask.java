/*
 * Scrolls the index page by a group's measured screen y minus 135, except for group 0;
 * HomeIndexFragment posts it.
 */
package com.android.guangda.view.main;

class ScrollToIndexTask implements Runnable {
	final HomeIndexFragment owner;
	 private final int scrollYDot;
	 private final int index;
	 
	ScrollToIndexTask(HomeIndexFragment owner,int index, int scrollYDot){
		super();
		this.owner = owner;
		this.index = index;
		this.scrollYDot = scrollYDot;
	}
	public void run() {
		 if(index != 0){
			 // For a group at screen y 500, dy is 365.
			 int dy = scrollYDot -135;
			 owner.scrollView.scrollBy(0, dy);
		 }
	}
}
