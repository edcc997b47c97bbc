/*
 * Handles clicks on the three extension buttons of a settings row. Each button id maps to an app
 * package, an entry activity class and a download page address, and these are passed to
 * SettingListAdapter.openApp.
 */
package com.android.guangda.adapter;

import android.view.View;

import com.android.guangda.R;

class SettingButtonClickListener implements View.OnClickListener {

	final SettingListAdapter adapter;

	SettingButtonClickListener(SettingListAdapter settingListAdapter) {
		this.adapter = settingListAdapter;
	}

	public void onClick(View v) {
		String packageName = "";
		String className = "";
		String downUrl=null;

		switch (v.getId()) {
		case R.id.ll_btn1:
			packageName = "com.dazhihui.procustom";
			className = "com.dazhihui.procustom.LoginScreen";
			downUrl="http://wap.vendor.example/ad/gp.html";
			break;
		case R.id.ll_btn2:
			packageName = "com.dazhihui.bankfinance";
			className = "com.dazhihui.bankfinance.base.screen.dzh";
			downUrl="http://wap.vendor.example/ad/gp.html";
			break;
		case R.id.ll_btn3:
			packageName = "com.dazhihui.futures_dzh";
			className = "com.dazhihui.futures_dzh.dzh.dzh";
			downUrl="http://wap.vendor.example/ad/gp.html";
			break;
		default:
			break;
		}

		// Any other view id leaves both names empty, so the click is ignored.
		if (packageName==null ||className==null || packageName.length()<=0 || className.length()<=0) {
			return;
		}
		adapter.openApp(packageName,className,downUrl);
	}
};
