/*
 * Draws quote fields on a black background in two rows. Field i lands in column i % columns and
 * row i / columns. The parts of one field are drawn one after another from left to right, each in
 * the color at the same index, or white when there is none.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 图表上方的行情字段
 * 
 * @description: texts的每一项是一个字段（一段或几段文字，依次横排），字段分两行排开；每段文字用colors里同一位置的颜色。
 */
public class ChartHeadField extends View {

	private String[][] texts;
	private int[][] colors;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ChartHeadField(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
	}

	public void setData(String[][] texts, int[][] colors) {
		this.texts = texts;
		this.colors = colors;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (texts == null || texts.length == 0) {
			return;
		}
		// Rounds up so two rows hold every field: 5 fields give 3 columns, with fields 0–2 on the
		// first row and 3–4 on the second.
		int columns = (texts.length + 1) / 2;
		float cellWidth = getWidth() / (float) columns;
		float lineHeight = getHeight() / 2f;
		for (int field = 0; field < texts.length; field++) {
			float x = (field % columns) * cellWidth + 4;
			// Puts the baseline half a text size below the middle of the field's row.
			float y = (field / columns) * lineHeight + (lineHeight + paint.getTextSize()) / 2;
			for (int part = 0; part < texts[field].length; part++) {
				// Null parts are skipped and take up no width.
				if (texts[field][part] == null) {
					continue;
				}
				boolean hasColor = colors != null && field < colors.length && part < colors[field].length;
				paint.setColor(hasColor ? colors[field][part] : Color.WHITE);
				canvas.drawText(texts[field][part], x, y, paint);
				x += paint.measureText(texts[field][part]);
			}
		}
	}
}
