/*
 * Groups an image view, a button and a table layout, plus the owning HoldQuiry, for one reused
 * view.
 */
package com.android.guangda.trade.margin;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;

class HoldQuiryViewHolder {
	
	final HoldQuiry holdQuiry;
	
	HoldQuiryViewHolder(HoldQuiry holdQuiry) {
		this.holdQuiry = holdQuiry;
	}
	
	ImageView imageView;
	Button button;
	TableLayout tableLayout;
	
	
}
