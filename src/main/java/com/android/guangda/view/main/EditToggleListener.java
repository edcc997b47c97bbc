/*
 * Handles header taps and toggles the warning list's edit mode when the view tagged 3 is tapped.
 * It swaps the header's right text between the edit and save strings and redraws the list.
 */
package com.android.guangda.view.main;

import android.view.View;

import com.android.guangda.R;
import com.android.guangda.widget.HeaderListener;

class EditToggleListener implements HeaderListener {
	final MessageWarnFragment fragment;
	
	EditToggleListener(MessageWarnFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onIntercept(View view) {
		boolean event = false;
		// Every view passed in must carry an Integer tag, because the tag is unboxed here.
		int tag = (Integer)view.getTag();
		if(tag==3)
		{
			event = true;
			// With no adapter or an empty list, the tap is still consumed (true), but edit mode
			// stays as it is.
			if(fragment.adapter != null && fragment.adapter.getCount() > 0)
			{
				if(fragment.adapter.editMode)
				{
					fragment.adapter.editMode = false;
					fragment.header.setRightText(fragment.getString(R.string.bianji));
				}else{
					fragment.adapter.editMode = true;
					fragment.header.setRightText(fragment.getString(R.string.save));
				}
				fragment.adapter.notifyDataSetChanged();
				fragment.adapter.notifyDataSetInvalidated();
			}
		}
		return event;
	}
}
