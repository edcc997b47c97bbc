/*
 * Holds the five child views of one search result row, so SearchStockAdapter can rebind a recycled
 * row without looking the views up again.
 */
package com.android.guangda.view;

import android.widget.ImageView;
import android.widget.TextView;

class SearchStockViewHolder
{
	final SearchStockAdapter adapter;
	
	SearchStockViewHolder(SearchStockAdapter adapter)
	{
		this.adapter = adapter;
	}
	TextView stockCodeView;
	TextView stockNameView;
	TextView addedView;
	ImageView addIconView;
	ImageView delIconView;
}
