/*
 * When the menu key is pressed down, closes the manager's popup window if it is showing.
 */
package com.android.guangda;

import android.view.KeyEvent;
import android.view.View;

/**
 * menu键被按下时的处理监听器
 */
class MenuKeyListener implements View.OnKeyListener {
	final WindowsManager manager;
	
	MenuKeyListener(WindowsManager manager)
	{
		this.manager = manager;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch(keyCode)
			{
				case android.view.KeyEvent.KEYCODE_MENU : 
				{
					// The null check covers the case where the popup has not been created yet.
					if(manager.popupWindow != null 
							&& manager.popupWindow.isShowing())
					{
						manager.popupWindow.dismiss();
					}
					break;
				}
			}
		}
		// Returning false leaves the key event unconsumed, so the view's other key handling still
		// runs.
		return false;
	}
}
