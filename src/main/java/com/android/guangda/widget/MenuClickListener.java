/*
 * Handles clicks on the menu bar. The drop-down button toggles the content panel. Each of the five
 * slot buttons either selects its slot or, when already selected, closes an open panel. After any
 * slot click the change listener hears which menu entry now sits in the current slot.
 */
package com.android.guangda.widget;

import android.view.View;

import com.android.guangda.R;

/**
 * 主菜单点击监听器
 * 
 */
class MenuClickListener implements View.OnClickListener {

	final MenuBar menuBar;

	MenuClickListener(MenuBar menuBar) {
		this.menuBar = menuBar;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// 下拉按钮点击事件
		if (id == R.id.btn_menu_drapdown) {
			// Asks for the opposite of the current contentShown state.
			menuBar.setContentVisible(!menuBar.contentShown);
		} else {
			switch (id) {
			case R.id.btn_menu_bar0:
				// The previous slot is saved in page before currentSlot is overwritten; going from
				// slot 2 to slot 0 leaves page 2 and currentSlot 0.
				if (menuBar.currentSlot != 0) {
					menuBar.page = menuBar.currentSlot;
					menuBar.setSelectedButton(0);
					menuBar.currentSlot = 0;
				} else {
					if (menuBar.contentShown)
						menuBar.setContentVisible(false);
				}
				break;
			case R.id.btn_menu_bar1:
				if (menuBar.currentSlot != 1) {
					menuBar.page = menuBar.currentSlot;
					menuBar.setSelectedButton(1);
					menuBar.currentSlot = 1;
				} else {
					if (menuBar.contentShown)
						menuBar.setContentVisible(false);
				}
				break;
			case R.id.btn_menu_bar2:
				if (menuBar.currentSlot != 2) {
					menuBar.page = menuBar.currentSlot;
					menuBar.setSelectedButton(2);
					menuBar.currentSlot = 2;
				} else {
					if (menuBar.contentShown)
						menuBar.setContentVisible(false);
				}
				break;
			case R.id.btn_menu_bar3:
				if (menuBar.currentSlot != 3) {
					menuBar.page = menuBar.currentSlot;
					menuBar.setSelectedButton(3);
					menuBar.currentSlot = 3;
				} else {
					if (menuBar.contentShown)
						menuBar.setContentVisible(false);
				}
				break;
			case R.id.btn_menu_bar4:
				if (menuBar.currentSlot != 4) {
					menuBar.page = menuBar.currentSlot;
					menuBar.setSelectedButton(4);
					menuBar.currentSlot = 4;
				} else {
					if (menuBar.contentShown)
						menuBar.setContentVisible(false);
				}
				break;
			}
			// 通知监听器更新页卡
			if (menuBar.changeListener != null) {
				if (menuBar.menuNameIndexes.length > menuBar.currentSlot) {
					int from = menuBar.menuNameIndexes[menuBar.currentSlot];
					int to = menuBar.currentSlot;
					menuBar.changeListener.onItemMoved(from, to);
				}
			}
		}
	}
}
