/*
 * On a click of the end-date button, shows the activity's managed dialog with id 1; the start-date
 * button uses id 0.
 */
package com.android.guangda;

import android.view.View;

/**
 * 点击截止日期按钮监听类
 */
class DateEndButtonListener implements View.OnClickListener
{
	final DateActivity activity;
	
	DateEndButtonListener(DateActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View arg0) 
	{
		activity.showDialog(1); 
	}
}
