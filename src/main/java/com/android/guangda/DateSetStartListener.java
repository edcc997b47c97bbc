/*
 * Copies the date picked in the start-date dialog into DateActivity's start fields, then has the
 * activity refresh its start-date text. DatePicker delivers the month zero-based.
 */
package com.android.guangda;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * 当选择开始日期时调用该函数来显示所选择的信息
 */
class DateSetStartListener implements DatePickerDialog.OnDateSetListener
{
	final DateActivity activity;
	
	DateSetStartListener(DateActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onDateSet(DatePicker arg0, int year, int month, int day) 
	{
    	activity.startYear = year;
    	activity.startMonth = month;
    	activity.startDay = day;
    	activity.updateStartDateField();
	}

}
