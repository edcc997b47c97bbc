package com.android.guangda.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * 交易查询表格
 * 
 * @description: 交易界面布局里的表格就是TableLayout：分页、固定首列、点行看详情。
 *               翻页时调用宿主的onIndexChanged2(2|3)，点行时调用onPreDestroy()，点表头调用onProgressChanged2(列)。
 *               查询没有记录时在表格中间显示setEmptyText给的提示。
 */
public class TableLayoutTrade extends TableLayout {

	private String emptyText;
	private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TableLayoutTrade(Context context) {
		this(context, null);
	}

	public TableLayoutTrade(Context context, AttributeSet attrs) {
		super(context, attrs);
		emptyPaint.setColor(Color.GRAY);
		emptyPaint.setTextAlign(Paint.Align.CENTER);
		emptyPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
	}

	/**
	 * Shown while the table holds no rows; null shows nothing.
	 */
	public void setEmptyText(String text) {
		emptyText = text;
		postInvalidate();
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (emptyText != null && getRowCount() == 0) {
			canvas.drawText(emptyText, getWidth() / 2f, getHeight() / 2f, emptyPaint);
		}
	}
}
