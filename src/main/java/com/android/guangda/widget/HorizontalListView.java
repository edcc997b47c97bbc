/*
 * Lays out adapter views side by side and scrolls them horizontally, creating only those that
 * cover the visible width. Any scroll is set as a target offset, nextX, or as a Scroller fling,
 * followed by a layout request. onLayout then moves the children by the gap between currentX and
 * the target. It detaches the children that left the view for reuse and fetches new items at
 * either edge. It reposts work while a fling runs. maxX becomes known only once the last adapter
 * item has been laid out.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * 横向滚动的列表
 * 
 * @description: 只创建可见的子项，拖动、快速滑动横向滚动，点按回调点击和选中监听。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	ListAdapter adapter;
	/** Adapter position just left of the first child. */
	int leftViewIndex = -1;
	/**
	 * This is the adapter position of the next item to add on the right. Attached children cover
	 * positions leftViewIndex+1 to rightViewIndex-1.
	 */
	private int rightViewIndex;
	private int currentX;
	int nextX;
	/**
	 * It stays Integer.MAX_VALUE until the last item is added, so scrolling to the right is
	 * unbounded until then.
	 */
	private int maxX = Integer.MAX_VALUE;
	/**
	 * This is the left coordinate of the first child, which goes negative as that child slides
	 * partly off the left edge.
	 */
	private int displayOffset;
	boolean dataChanged;
	OnItemSelectedListener onItemSelected;
	OnItemClickListener onItemClicked;

	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final LinkedList<View> recycled = new LinkedList<View>();
	private final HorizontalDataObserver dataObserver = new HorizontalDataObserver(this);

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new HorizontalGestureListener(this));
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelected = listener;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClicked = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataObserver);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		reset();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * Forgets every child and scrolls back to the start.
	 */
	synchronized void reset() {
		leftViewIndex = -1;
		rightViewIndex = 0;
		displayOffset = 0;
		currentX = 0;
		nextX = 0;
		maxX = Integer.MAX_VALUE;
		// The InLayout variants change children without a layout request of their own. The
		// explicit requestLayout then rebuilds from position 0.
		removeAllViewsInLayout();
		requestLayout();
	}

	private void addChild(View child, int index) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, params, true);
		// AT_MOST lets each child take up to the list's own width and height.
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		// After a data change every child is dropped, but the old offset moves into nextX. This
		// pass then fills fresh children from 0 and shifts them back out to where the user was.
		if (dataChanged) {
			int oldX = currentX;
			leftViewIndex = -1;
			rightViewIndex = 0;
			displayOffset = 0;
			currentX = 0;
			maxX = Integer.MAX_VALUE;
			removeAllViewsInLayout();
			nextX = oldX;
			dataChanged = false;
		}
		if (scroller.computeScrollOffset()) {
			nextX = scroller.getCurrX();
		}
		// Clamping to 0 and to maxX also stops a fling that has run past either end.
		if (nextX <= 0) {
			nextX = 0;
			scroller.forceFinished(true);
		}
		if (nextX >= maxX) {
			nextX = maxX;
			scroller.forceFinished(true);
		}
		// dx is how far the children move in this pass. With currentX 100 and nextX 130, dx is -30
		// and everything shifts 30 pixels left.
		int dx = currentX - nextX;

		// Children that scrolled out go to the recycle queue.
		View child = getChildAt(0);
		// A child whose right edge would sit at or left of 0 after the move is detached. Its width
		// is added to displayOffset, so the next child keeps its place.
		while (child != null && child.getRight() + dx <= 0) {
			displayOffset += child.getMeasuredWidth();
			recycled.offer(child);
			removeViewInLayout(child);
			leftViewIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			recycled.offer(child);
			removeViewInLayout(child);
			rightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}

		// New children fill the gaps on both sides.
		int rightEdge = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getRight() : 0;
		// Items are appended until the right edge, after the move, reaches the view's width or the
		// adapter runs out.
		while (rightEdge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
			View view = adapter.getView(rightViewIndex, recycled.poll(), this);
			addChild(view, -1);
			rightEdge += view.getMeasuredWidth();
			if (rightViewIndex == adapter.getCount() - 1) {
				// When the last item goes in, maxX is the offset at which its right edge meets the
				// view's right edge. Example: currentX 0, content 900 wide and a view 400 wide
				// give maxX 500. Content narrower than the view would give a negative value, which
				// is clamped to 0.
				maxX = currentX + rightEdge - getWidth();
			}
			if (maxX < 0) {
				maxX = 0;
			}
			rightViewIndex++;
		}
		int leftEdge = getChildCount() > 0 ? getChildAt(0).getLeft() : 0;
		// Items before the first child are added at index 0 while a gap would open at the left.
		// Each one moves displayOffset left by its width.
		while (leftEdge + dx > 0 && leftViewIndex >= 0) {
			View view = adapter.getView(leftViewIndex, recycled.poll(), this);
			addChild(view, 0);
			leftEdge -= view.getMeasuredWidth();
			leftViewIndex--;
			displayOffset -= view.getMeasuredWidth();
		}

		if (getChildCount() > 0) {
			// Children are placed one after another from the shifted displayOffset, all with top
			// 0.
			displayOffset += dx;
			int x = displayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View view = getChildAt(i);
				int width = view.getMeasuredWidth();
				view.layout(x, 0, x + width, view.getMeasuredHeight());
				x += width;
			}
		}
		currentX = nextX;
		if (!scroller.isFinished()) {
			// While the Scroller is still running, a runnable is posted to carry the fling on
			// after this pass.
			post(new HorizontalLayoutRunnable(this));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handled = super.dispatchTouchEvent(event);
		// Children get the event first, and the gesture detector sees it whatever they returned.
		handled |= gestureDetector.onTouchEvent(event);
		return handled;
	}

	boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		synchronized (this) {
			// Velocity is negated because a finger moving left has negative velocityX and must
			// raise the offset. The fling is bounded to 0 and maxX.
			scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
		}
		requestLayout();
		return true;
	}

	boolean onDown(MotionEvent e) {
		// A new touch stops a running fling where it is.
		scroller.forceFinished(true);
		return true;
	}
}
