/*
 * Copies the date picked in the end-date dialog into DateActivity's end fields, then has the
 * activity refresh its end-date text. DatePicker delivers the month zero-based.
 */
package com.android.guangda;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * 当选择截止日期时调用该函数来显示所选择的信息
 */
class DateSetEndListener implements DatePickerDialog.OnDateSetListener
{
	final DateActivity activity;
	
	DateSetEndListener(DateActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onDateSet(DatePicker arg0, int year, int month, int day) 
	{
    	activity.endYear = year;
    	activity.endMonth = month;
    	activity.endDay = day;
    	activity.updateEndDateField();
	}

}
