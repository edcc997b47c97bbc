/*
 * Keeps the header of the group now at the top drawn over the list's rows, and lets the next
 * group's first row push it up as it arrives. The list registers itself as its own scroll
 * listener, so each scroll and each layout call configureHeader with the first visible position.
 * configureHeader asks the adapter, when it implements GroupedItemProvider, for a header state and
 * binds the header view. dispatchDraw then paints the header after the rows, and the touch
 * overrides claim a press that starts on the header and report a release inside it as a click.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 组标题固定在顶部的ExpandableListView
 * 
 * @description: 滚动时当前组的标题停在列表顶部，下一组到来时把它顶上去。适配器须实现GroupedItemProvider。
 *               点固定标题时回调setOnHeaderClickListener给的监听。
 */
public class ExpandableListViewEx extends ExpandableListView implements AbsListView.OnScrollListener {

	private View header;
	private boolean headerVisible;
	private int headerWidth;
	private int headerHeight;
	private OnClickListener headerClickListener;
	private boolean headerTouched;

	public ExpandableListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Because the list is its own scroll listener, a later outside call to setOnScrollListener
		// replaces it, and after that the header follows only layouts.
		setOnScrollListener(this);
	}

	public void setPinnedHeaderView(View view) {
		header = view;
		if (header != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	public void setOnHeaderClickListener(OnClickListener listener) {
		headerClickListener = listener;
	}

	private GroupedItemProvider provider() {
		ExpandableListAdapter adapter = getExpandableListAdapter();
		return adapter instanceof GroupedItemProvider ? (GroupedItemProvider) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (header != null) {
			// The header is never added as a child, so the list measures and places it by hand
			// here, using its own specs.
			measureChild(header, widthMeasureSpec, heightMeasureSpec);
			headerWidth = header.getMeasuredWidth();
			headerHeight = header.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (header != null) {
			// The header goes back to the top first, and configureHeader may then shift it upward.
			header.layout(0, 0, headerWidth, headerHeight);
			configureHeader(getFirstVisiblePosition());
		}
	}

	/**
	 * Binds and places the pinned header for the row at this list position.
	 */
	private void configureHeader(int position) {
		GroupedItemProvider provider = provider();
		if (header == null || provider == null || getChildCount() == 0) {
			headerVisible = false;
			return;
		}
		// The flat position is turned into a packed group and child, and child stays -1 for a
		// group row. A negative group gives state 0, so the header is hidden.
		long packed = getExpandableListPosition(position);
		int group = getPackedPositionGroup(packed);
		int child = getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD ? getPackedPositionChild(packed) : -1;
		int state = group < 0 ? 0 : provider.getHeaderState(group, child);
		// State 0 hides the header and state 2 lets the first row push it up. Any other nonzero
		// state pins it at y 0.
		if (state == 0) {
			headerVisible = false;
			return;
		}
		provider.bindGroupHeader(header, group, child, 255);
		int y = 0;
		if (state == 2) {
			// Example: with headerHeight 40 and a first row whose bottom is at 25, y is -15 and
			// the header slides 15 pixels up. Once that bottom reaches 40 or more, y stays 0.
			int bottom = getChildAt(0).getBottom();
			if (bottom < headerHeight) {
				y = bottom - headerHeight;
			}
		}
		// The header is laid out again only when its offset has changed.
		if (header.getTop() != y) {
			header.layout(0, y, headerWidth, headerHeight + y);
		}
		headerVisible = true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			// Drawing the header after super.dispatchDraw puts it over the rows it covers.
			drawChild(canvas, header, getDrawingTime());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		configureHeader(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// A down at or above the header's bottom edge is taken from the rows, so the row
		// underneath never sees the press.
		if (headerVisible && event.getAction() == MotionEvent.ACTION_DOWN && event.getY() <= header.getBottom()) {
			headerTouched = true;
			return true;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event of a header gesture is consumed until up or cancel. Only an up still within
		// the header's height calls the listener.
		if (headerTouched) {
			if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				headerTouched = false;
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() <= header.getBottom()
						&& headerClickListener != null) {
					headerClickListener.onClick(header);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
