/*
 * Holds the views of one warning row (seven text lines, the icon and the delete button) so
 * WarnSetAdapter can reuse recycled rows without looking the views up again.
 */
package com.android.guangda.view.main;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder{
	final WarnSetAdapter owner;
	TextView[] textViews;
	ImageView icon;
	Button actionButton;
	
	public ViewHolder(WarnSetAdapter warnSetAdapter) {
		owner = warnSetAdapter;
		textViews = new TextView[7];
	}
}
