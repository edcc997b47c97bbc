/*
 * On a click of the start-date button, shows the activity's managed dialog with id 0; the end-date
 * button uses id 1.
 */
package com.android.guangda;

import android.view.View;

/**
 * 点击开始日期按钮监听类
 */
class DateStartButtonListener implements View.OnClickListener
{
	final DateActivity activity;
	
	DateStartButtonListener(DateActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) 
	{
		activity.showDialog(0); 
	}

}
