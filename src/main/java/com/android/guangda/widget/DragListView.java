package com.android.guangda.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.android.guangda.R;

/**
 * The list of the self-selected stock editor screens. A row dragged by its move handle moves its
 * stock through the rows it passes over.
 */
public class DragListView extends ListView {

	/** The adapter of the rows: a row's {code, name}, and their removal and insertion. */
	public interface Rows {
		String[] getCodePair(int index);

		void removeCodes(String[] codes);

		void insertCodes(String[] codes, int overPosition);
	}

	/** 拖动中的行，-1 为未拖动 */
	private int dragPosition = -1;

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && getAdapter() instanceof Rows) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != INVALID_POSITION) {
				View handle = getChildAt(position - getFirstVisiblePosition()).findViewById(R.id.move_item);
				if (handle != null && handle.isShown()) {
					Rect rect = new Rect();
					handle.getDrawingRect(rect);
					offsetDescendantRectToMyCoords(handle, rect);
					if (rect.contains((int) ev.getX(), (int) ev.getY())) {
						dragPosition = position;
						return true;
					}
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == -1) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != INVALID_POSITION && position != dragPosition) {
				Rows adapter = (Rows) getAdapter();
				String[] pair = adapter.getCodePair(dragPosition);
				adapter.removeCodes(pair);
				adapter.insertCodes(pair, position);
				dragPosition = position;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragPosition = -1;
			break;
		}
		return true;
	}
}
