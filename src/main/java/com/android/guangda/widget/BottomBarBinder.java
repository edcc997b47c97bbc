/*
 * Turns a click on one of the layout's four bottom buttons into a page switch on the main screen.
 * Button i becomes the layout's selection and sets page_index to (i+1)*100. If the context is
 * already NewMainScreen, it opens that page in place; otherwise it launches NewMainScreen with the
 * bundle and finishes the current activity.
 */
package com.android.guangda.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.guangda.WindowsManager;
import com.android.guangda.view.screen.NewMainScreen;

/**
 * 底部菜单的点击处理
 * 
 * @description: 第i个按钮打开主界面的第i页（page_index 100、200、300、400），当前选中的按钮不响应。
 */
public class BottomBarBinder implements View.OnClickListener {
	final CustomBottomLayout layout;

	public BottomBarBinder(CustomBottomLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < 4; i++) {
			if (layout.buttons[i] == v) {
				// Clicking the button that is already selected does nothing, so the page is not
				// reopened.
				if (i == layout.getSelectedIndex()) {
					return;
				}
				layout.setSelectedIndex(i);
				Context context = layout.getContext();
				Bundle bundle = new Bundle();
				// For example, the third button (i = 2) gives page_index 300.
				bundle.putInt("page_index", (i + 1) * 100);
				if (context instanceof NewMainScreen) {
					((NewMainScreen) context).onOpenPage(2005, bundle);
				} else {
					WindowsManager.launchScreenWithData(context, NewMainScreen.class, bundle);
					if (context instanceof Activity) {
						((Activity) context).finish();
					}
				}
				return;
			}
		}
	}
}
