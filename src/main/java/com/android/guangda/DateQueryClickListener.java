/*
 * Validates DateActivity's start and end date fields and, if they pass, opens the result table
 * that matches the activity's screenId, passing both dates as sdate and edate extras. Both fields
 * must be non-empty and exactly eight characters long, and the start must not sort after the end.
 * Each failure shows a numbered warning instead of opening a table.
 */
package com.android.guangda;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.guangda.trade.margin.EntrustTable;
import com.android.guangda.trade.margin.FundBargainTable;
import com.android.guangda.trade.margin.FundEntrustTable;

/**
 * 点击查询按钮监听类
 */
class DateQueryClickListener implements View.OnClickListener
{
	final DateActivity activity;
	
	DateQueryClickListener(DateActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) 
	{
        // If either field is empty, control goes to the outer else, which shows warning 0.
        if(activity.startDateField.getText().toString().length() != 0 && 
        		activity.endDateField.getText().toString().length() != 0)
        {
        	// Only the length is checked, not whether the characters are digits; a wrong length
        	// shows warning 1.
        	if(activity.startDateField.getText().toString().length() != 8 || 
        			activity.endDateField.getText().toString().length() != 8)
        	    activity.showWarning(1);
        	else
        	{
        		// On strings of equal length, compareTo compares character by character, so
        		// eight-digit year-month-day text orders the same way the dates do. Equal dates
        		// pass, and a start later than the end shows warning 2.
        		if(activity.startDateField.getText().toString().compareTo(activity.endDateField.getText().toString()) > 0)
            	    activity.showWarning(2);
        	    else
        	    {
        	    	switch(activity.screenId)
        	    	{
	    	        	// Only this case adds a type extra, set to 1; the other two tables receive
	    	        	// the dates alone.
	    	        	case 3055 :
	    	        	{
	    	        		Intent i = new Intent();
	    	        		Bundle b = new Bundle();
	    	        		b.putString("sdate", activity.startDateField.getText().toString());
			    	        b.putString("edate", activity.endDateField.getText().toString());
	    	        		b.putInt("type", 1);
	    	        		i.putExtras(b);
	    	        		i.setClass(activity, EntrustTable.class);
	    	        		activity.startActivity(i);
	    	        	} break;
	    	        	
	    	        	case 3070 : 
	    	        	{
	    	        		Intent i = new Intent();
	    	        		Bundle b = new Bundle();
	    	        		b.putString("sdate", activity.startDateField.getText().toString());
			    	        b.putString("edate", activity.endDateField.getText().toString());
	    	        		i.putExtras(b);
	    	        		i.setClass(activity, FundBargainTable.class);
	    	        		activity.startActivity(i);
	    	        	} break;
	    	        	
	    	        	case 3087 : 
	    	        	{
	    	        		Intent i = new Intent();
	    	        		Bundle b = new Bundle();
	    	        		b.putString("sdate", activity.startDateField.getText().toString());
			    	        b.putString("edate", activity.endDateField.getText().toString());
	    	        		i.putExtras(b);
	    	        		i.setClass(activity, FundEntrustTable.class);
	    	        		activity.startActivity(i);
	    	        	} break;
	    	        	
	    	        	// Any other screenId does nothing, even when both dates are valid.
	    	        	default : break;
        	    	}
        	    }
        	}
        }
        else activity.showWarning(0);
	}

}
