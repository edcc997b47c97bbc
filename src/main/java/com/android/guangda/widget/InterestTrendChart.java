/*
 * Draws one or two price lines inside a grey frame, with one time slot per tick, plus a white
 * cursor at the touched slot. setSellData and setBuyData supply rows whose third column is the
 * price. setDataMode supplies the tick count that sets the slot width. Until setDataMode sets a
 * mode other than -1 and a count above 0, only the frame is drawn. A touch turns its x position
 * into a slot index, passes it to InterestView.showDetail and redraws with the cursor.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 关注度走势图
 * 
 * @description: 按成交价画出卖方序列（红）和买方序列（黄，仅模式1），两者已由InterestView按时间对齐。
 *               手指按到或滑到某一笔时，竖线标出它，InterestView显示这一笔的详情。
 */
public class InterestTrendChart extends View {

	private InterestView interestView;
	private int mode;
	private int[][] sellData;
	private int[][] buyData;
	private int dataMode = -1;
	private int maxCount;
	private int selectedIndex = -1;

	private final Paint gridPaint = new Paint();
	private final Paint sellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint buyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint cursorPaint = new Paint();

	public InterestTrendChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		gridPaint.setColor(Color.DKGRAY);
		gridPaint.setStyle(Paint.Style.STROKE);
		sellPaint.setColor(0xFFE53935);
		sellPaint.setStrokeWidth(2);
		buyPaint.setColor(0xFFFFC107);
		buyPaint.setStrokeWidth(2);
		cursorPaint.setColor(Color.WHITE);
	}

	public void setInterestView(InterestView interestView) {
		this.interestView = interestView;
	}

	/**
	 * Mode 1 draws the buy series as well.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		invalidate();
	}

	public void setSellData(int[][] data, int decimals) {
		sellData = data;
	}

	public void setBuyData(int[][] data, int decimals) {
		buyData = data;
	}

	/**
	 * -1 no data, 0 sell times are the reference, 1 buy times are; maxCount is the number of ticks.
	 */
	public void setDataMode(int dataMode, int maxCount) {
		this.dataMode = dataMode;
		this.maxCount = maxCount;
		// This keeps an existing cursor inside a shorter range. A maxCount of 0 gives -1, which
		// hides the cursor.
		if (selectedIndex >= maxCount) {
			selectedIndex = maxCount - 1;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, gridPaint);
		if (dataMode == -1 || maxCount == 0) {
			return;
		}
		int max = Integer.MIN_VALUE;
		int min = Integer.MAX_VALUE;
		// The buy series takes part only in mode 1, both in the price range and in drawing.
		int[][][] series = { sellData, mode == 1 ? buyData : null };
		for (int[][] data : series) {
			if (data != null) {
				for (int[] row : data) {
					// A price of 0 counts as missing and is left out of the range.
					if (row[2] != 0) {
						max = Math.max(max, row[2]);
						min = Math.min(min, row[2]);
					}
				}
			}
		}
		// With no nonzero price at all, no line and no cursor are drawn.
		if (max == Integer.MIN_VALUE) {
			return;
		}
		// The range is at least 1, so a flat series does not divide by zero and is drawn at y 1.
		float range = Math.max(1, max - min);
		float step = getWidth() / (float) maxCount;
		float height = getHeight() - 2;
		for (int s = 0; s < series.length; s++) {
			int[][] data = series[s];
			if (data == null) {
				continue;
			}
			Paint paint = s == 0 ? sellPaint : buyPaint;
			for (int i = 1; i < data.length; i++) {
				if (data[i - 1][2] == 0 || data[i][2] == 0) {
					continue;
				}
				// Segment i joins the centres of slots i-1 and i, so with maxCount 10 on a
				// 200-pixel view, point 0 is at x 10 and point 1 at x 30. y runs from 1 at the
				// maximum to getHeight()-1 at the minimum. A segment with a zero price at either
				// end is skipped, which leaves a gap.
				canvas.drawLine((i - 0.5f) * step, 1 + (max - data[i - 1][2]) / range * height, (i + 0.5f) * step,
						1 + (max - data[i][2]) / range * height, paint);
			}
		}
		if (selectedIndex >= 0) {
			float x = (selectedIndex + 0.5f) * step;
			canvas.drawLine(x, 0, x, getHeight(), cursorPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && maxCount > 0 && getWidth() > 0) {
			// Example: a width of 300, maxCount 60 and x 152 give index 30. The clamp keeps a drag
			// past either edge on the first or last slot.
			int index = (int) (event.getX() * maxCount / getWidth());
			selectedIndex = Math.max(0, Math.min(index, maxCount - 1));
			if (interestView != null) {
				interestView.showDetail(selectedIndex);
			}
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
