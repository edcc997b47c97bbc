/*
 * Shows one adapter page at a time as its only child, sized to fill the view, and turns pages on
 * horizontal flings. Every change of page, whether from setAdapter, a data change, a fling or a
 * direct call, goes through setSelection. setSelection rebuilds the child and then notifies the
 * attached indicator and item listener. The view takes all touches from its page and feeds them to
 * a gesture detector, so a tap is reported as an item click instead of reaching the page's own
 * views.
 */
package com.android.guangda.widget.adv;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * 左右滑动翻页的广告栏
 * 
 * @description: 每次显示适配器的一页，横向快速滑动翻到前后一页，点击回调OnItemClickListener。
 *               轮播用的适配器条数可以远大于实际页数，setBufferSize告诉指示器实际页数。
 */
public class ViewFlow extends AdapterView<Adapter> {

	private Adapter adapter;
	private int position;
	private int bufferSize;
	private CircleFlowIndicator indicator;
	private ItemSelectListener itemSelectListener;
	private final GestureDetector gestureDetector;

	/**
	 * After a data change the current position is shown again, clamped to the new count.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			setSelection(position);
		}

		@Override
		public void onInvalidated() {
			setSelection(position);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event lets the detector receive the rest of the gesture.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				View child = getSelectedView();
				if (child != null && adapter != null) {
					performItemClick(child, position, adapter.getItemId(position));
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Flings more vertical than horizontal are left alone, a leftward fling (negative
				// velocity) shows the next page, and a rightward one shows the previous page.
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				setSelection(velocityX < 0 ? position + 1 : position - 1);
				return true;
			}
		});
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// The old adapter's observer is removed so its changes no longer move this view, and a new
		// adapter always starts at page 0.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	/**
	 * Shows the page at this adapter position (clamped to the adapter).
	 */
	@Override
	public void setSelection(int newPosition) {
		int count = adapter == null ? 0 : adapter.getCount();
		// Clamps to 0..count-1; with an empty adapter count-1 is -1, so position becomes 0 and no
		// page is shown.
		position = Math.max(0, Math.min(newPosition, count - 1));
		View old = getSelectedView();
		removeAllViewsInLayout();
		if (count > 0) {
			// The outgoing page is offered to the adapter for reuse.
			View child = adapter.getView(position, old, this);
			addViewInLayout(child, 0, generateDefaultLayoutParams(), true);
			if (indicator != null) {
				indicator.onSwitched(child, position);
			}
			if (itemSelectListener != null) {
				itemSelectListener.onItemChanged(child, position);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	public int getSelectedItemPosition() {
		return position;
	}

	/**
	 * The number of distinct pages, for the indicator.
	 */
	public void setBufferSize(int size) {
		bufferSize = size;
		if (indicator != null) {
			indicator.requestLayout();
			indicator.invalidate();
		}
	}

	int getPageCount() {
		// A positive buffer size overrides the adapter count, e.g. a looping adapter of 1000 items
		// over 5 pages reports 5.
		if (bufferSize > 0) {
			return bufferSize;
		}
		return adapter == null ? 0 : adapter.getCount();
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
		// The indicator must not be null, and it is synced to the current position at once.
		indicator.setViewFlow(this);
		indicator.onSwitched(getSelectedView(), position);
	}

	public void setOnItemSelectedListener(ItemSelectListener listener) {
		itemSelectListener = listener;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View child = getSelectedView();
		if (child != null) {
			child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		View child = getSelectedView();
		if (child != null) {
			child.layout(0, 0, right - left, bottom - top);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
