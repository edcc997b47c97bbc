/*
 * Switches the manager to the screen at the clicked list position, then dismisses the popup menu
 * so it does not stay over the new screen.
 */
package com.android.guangda;

import android.view.View;
import android.widget.AdapterView;

/**
 * 弹出菜单中列表项的单击事件处理类
 */
class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final WindowsManager manager;
	
	MenuItemClickListener(WindowsManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long arg3) {
		manager.onScreenChanged(index);
		manager.popupWindow.dismiss();
	}

}
