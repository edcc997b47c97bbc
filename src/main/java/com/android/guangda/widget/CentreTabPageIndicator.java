package com.android.guangda.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A TabPageIndicator whose tabs share its width equally.
 */
public class CentreTabPageIndicator extends TabPageIndicator {

	public CentreTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		equalTabs = true;
	}
}
