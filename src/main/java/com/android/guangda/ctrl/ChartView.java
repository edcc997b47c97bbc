/*
 * Wraps FundLineView so a screen can place it with margin layout params, feed it data, and move
 * its selected point by touch x or by the left and right keys. Touch maps x proportionally onto
 * point indexes, while the keys step the index and wrap at both ends. Each change calls select and
 * then redraws.
 */
package com.android.guangda.ctrl;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.android.guangda.Bounds;
import com.android.guangda.widget.FundLineListener;
import com.android.guangda.widget.FundLineView;

/**
 * 基金净值走势图
 * 
 * @description: FundLineView放在屏幕给定的矩形里；屏幕转来的按键和触点（以图的左上角为原点）移动选中的点。
 *               宿主实现FundLineListener时由它显示选中点的数据。
 */
public class ChartView extends FundLineView {

	private int selected = -1;

	public ChartView(Context context) {
		super(context);
		if (context instanceof FundLineListener) {
			setListener((FundLineListener) context);
		}
	}

	/**
	 * load parses the data before the redraw is requested.
	 */
	public void setData(byte[] data, byte type) {
		load(data, type);
		invalidate();
	}

	/**
	 * Places the chart at these bounds inside its parent.
	 */
	public void setBounds(Bounds bounds) {
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(bounds.getWidth(), bounds.getHeight());
		params.leftMargin = bounds.getLeft();
		params.topMargin = bounds.getTop();
		setLayoutParams(params);
	}

	private void selectAt(int x) {
		if (getWidth() > 0 && getPointCount() > 0) {
			// Example: a width of 300 with 50 points and x 150 gives 150 * 50 / 300 = 25. An x
			// past the width clamps to 49 and a negative x to 0, while zero width or no points
			// leaves the selection unchanged.
			selected = Math.min(getPointCount() - 1, Math.max(0, x * getPointCount() / getWidth()));
			select(selected);
			invalidate();
		}
	}

	public void onPointerDown(int x, int y) {
		selectAt(x);
	}

	public void onPointerMove(int x, int y) {
		selectAt(x);
	}

	public void onPointerUp(int x, int y) {
		selectAt(x);
	}

	/**
	 * Left and right move the selected point by one.
	 */
	public void handleKey(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			// From -1 (nothing selected yet) or 0, left wraps to the last point.
			selected = selected <= 0 ? getPointCount() - 1 : selected - 1;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			// Right from -1 goes to 0, and right past the last point wraps back to 0.
			selected = selected + 1 >= getPointCount() ? 0 : selected + 1;
		} else {
			return;
		}
		select(selected);
		invalidate();
	}
}
