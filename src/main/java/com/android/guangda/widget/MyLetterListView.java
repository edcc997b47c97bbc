/*
 * Draws the letters A to Z as a vertical strip of equal cells and turns a finger's height into one
 * of them. onTouchEvent maps the touch to a cell index and stores it in chosen. It tells the
 * TextListener only when the index changes, then redraws. onDraw paints the chosen letter red and
 * the rest gray. Lifting or cancelling the touch resets chosen to -1, so no letter stays
 * highlighted.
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
 * 字母索引条
 * 
 * @description: 竖排A到Z，手指按到或滑到某个字母时回调该字母。
 */
public class MyLetterListView extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextListener listener;
	private int chosen = -1;

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnLetterChangedListener(TextListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each letter gets an equal slice of the height, and the text is 80 % of the smaller of
		// slice height and view width, so it fits both ways.
		float cell = getHeight() / (float) LETTERS.length;
		paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == chosen ? Color.RED : Color.GRAY);
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: a touch at y = 150 in a 260-pixel view gives 150 / 260 * 26 = 15, the letter P;
		// touches above or below the view are clamped to A or Z on the next line.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(index, LETTERS.length - 1));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != chosen) {
				chosen = index;
				if (listener != null) {
					listener.onTextChanged(LETTERS[index]);
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			chosen = -1;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
