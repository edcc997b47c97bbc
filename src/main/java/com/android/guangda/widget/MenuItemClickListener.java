/*
 * Applies a choice from the drop-down list. The tapped MenuBarItem's stored position and the row
 * go to replaceMenuItem, the helper hears the current slot and that position, and an open panel
 * closes.
 */
package com.android.guangda.widget;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {

	final MenuBar menuBar;

	MenuItemClickListener(MenuBar menuBar) {
		this.menuBar = menuBar;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Any exception, such as a position outside menuItems, ends the handler quietly and skips
		// the remaining steps.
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
	}

}
