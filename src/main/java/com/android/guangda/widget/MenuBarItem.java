/*
 * Plain holder for one menu entry's title and the position number it carries; the item click
 * listeners pass that number to replaceMenuItem and to the selection helper.
 */
package com.android.guangda.widget;

class MenuBarItem {

	int position;
	String title;
	final MenuBar menuBar;

	MenuBarItem(MenuBar menuBar) {
		this.menuBar = menuBar;
	}

	public String getTitle() {
		return title;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPosition() {
		return position;
	}
}
