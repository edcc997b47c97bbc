package com.android.guangda.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the self-selected stock editor screens.
 */
public class DragListView extends ListView {

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
