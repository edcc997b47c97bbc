/*
 * Animates a view open or closed by sliding its LinearLayout bottom margin between minus its
 * measured height and zero. toggle picks the direction from the target's visibility and starts a
 * 300 ms ViewHelper. If an animation is already running, toggle instead arranges a click on the
 * container for when that animation ends. The target has to be measured already and laid out in a
 * LinearLayout.
 */
package com.android.guangda.widget;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class ViewHelper extends Animation{
	
	private View view;
	private int measuredHeight;
	private LinearLayout.LayoutParams params;
	private int mode;

	/**
	 * 为修改高度的视图开启动画
	 * @param view 目标视图
	 * @param mode 动画模式，0为展开，其他为合拢
	 */
	public ViewHelper(View view, int mode) {
		super();
		this.view = view;
		// The height is read once, so a size change during the animation is not tracked.
		this.measuredHeight = this.view.getMeasuredHeight();
		this.params = (LinearLayout.LayoutParams)view.getLayoutParams();
		this.mode = mode;
		// Opening starts fully hidden at margin -height, and closing starts fully shown. The view
		// is made visible either way so that it can be drawn while it moves.
		if(this.mode == 0)
			params.bottomMargin = -measuredHeight;
		else
			params.bottomMargin = 0;
		view.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 在指定视图上开启视图切换
	 * @param container 动画进行中时，动画结束后被点击的视图
	 * @param target 需要展开|合拢的视图
	 */
	public static void toggle(final View container, final View target){
		final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)target.getLayoutParams();
		if(target.getVisibility() == View.VISIBLE)
			params.bottomMargin = 0;
		else
			params.bottomMargin = 0 - target.getMeasuredHeight();
		Animation anim = target.getAnimation();
		if(anim != null && anim.hasStarted() && !anim.hasEnded()){
			anim.setAnimationListener(
				new ClickAfterAnimationListener(container)
			);
		}else{
			target.setAnimation(null);
			// A visible target closes (mode 1), and any other target opens (mode 0).
			int type = (target.getVisibility() == View.VISIBLE) ? 1: 0;
			Animation a = new ViewHelper(target, type);
			a.setDuration(300);
			target.startAnimation(a);
		}
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if(interpolatedTime < 1.0f) {
			// For example, with height 200 at time 0.25, opening gives -200 + 50 = -150 and
			// closing gives -50.
			if(mode == 0)
				params.bottomMargin = -measuredHeight + (int)(measuredHeight * interpolatedTime);
			else
				params.bottomMargin = -(int)(measuredHeight * interpolatedTime);
			Log.d("ExpandCollapseAnimation", "anim height "+ params.bottomMargin);
			this.view.requestLayout();
		}else{
			if(mode == 0){
				params.bottomMargin = 0;
				this.view.requestLayout();
			}else{
				// A closed view ends GONE, which makes the next toggle choose to open it.
				params.bottomMargin = -measuredHeight;
				this.view.setVisibility(View.GONE);
				this.view.requestLayout();
			}
		}
	}

}
