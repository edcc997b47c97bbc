/*
 * Gives a long press on a drop-down row the same effect as a tap: the slot's menu entry is
 * replaced, the helper is notified and an open panel closes.
 */
package com.android.guangda.widget;

import android.view.View;
import android.widget.AdapterView;

class MenuItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final MenuBar menuBar;

	MenuItemLongClickListener(MenuBar menuBar) {
		this.menuBar = menuBar;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// An exception at any step ends the handler quietly, and the press is still reported as
		// handled.
		try {
			MenuBarItem item = menuBar.menuItems.get(position);
			menuBar.replaceMenuItem(item.getPosition(), position);
			if (menuBar.helper != null) {
				menuBar.helper.onSelectionMoved(menuBar.currentSlot,
						item.getPosition());
			}
			if (menuBar.contentShown)
				menuBar.setContentVisible(false);
		} catch (Exception e) {
		}
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}

}
