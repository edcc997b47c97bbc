/*
 * Slides a view in a LinearLayout by animating its bottom margin, then hides it at the end if it
 * started visible.
 */
package com.android.guangda.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class SlideAnimation extends Animation {

	private View target;
	private LinearLayout.LayoutParams params;
	private boolean wasVisible = false;
	private int startMargin;
	private int endMargin;
	private boolean finished = false;

	public SlideAnimation(View target, int duration) {
		setDuration(duration);
		this.target = target;
		params = (LinearLayout.LayoutParams) target.getLayoutParams();
		wasVisible = target.getVisibility() == View.VISIBLE;
		startMargin = params.bottomMargin;
		// A zero margin means shown, so the view slides to minus its height; any other margin
		// slides back to 0. For example, a height of 120 animates from 0 to -120. getHeight is
		// read here, so the view must already be laid out.
		endMargin = startMargin==0 ? -target.getHeight() : 0; 
		target.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if(interpolatedTime < 1.0f) {
			params.bottomMargin = startMargin + (int)((endMargin - startMargin) * interpolatedTime);
			target.requestLayout();
		} else if(!finished) {
			params.bottomMargin = endMargin;
			target.requestLayout();
			if(wasVisible) {
				target.setVisibility(View.GONE);
			}
			finished = true;
		}
	}

}
