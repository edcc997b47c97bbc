package com.android.guangda.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list under the name the news and message screens' layouts use.
 */
public class AppendList_HT extends AppendList {

	public AppendList_HT(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
