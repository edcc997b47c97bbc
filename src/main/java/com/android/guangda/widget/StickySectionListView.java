/*
 * Draws a pinned section header over the rows when the adapter implements SectionIndexer.
 * updateStickyHeader picks the header row from the first visible position, and records in
 * stickyPosition where the next section's header sits among the visible children. dispatchDraw
 * then paints the header view over the rows. setOnScrollListener passes callers' listeners to the
 * StickyScrollListener as its delegate, so the one installed in the constructor stays in place.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 分组标题固定在顶部的列表
 * 
 * @description: 适配器实现SectionIndexer时，当前分组的标题画在列表顶部，下一组的标题到来时把它顶上去。
 */
public class StickySectionListView extends ListView {

	SectionIndexer sectionIndexer;
	/** Child index of the next section's header among the visible rows, or -1. */
	int stickyPosition = -1;
	boolean stickyEnabled;

	private final StickyHeaderView headerView;
	private final StickyScrollListener scrollListener;
	/**
	 * Registered on each adapter that has sections, so the section list and the shown header
	 * follow data changes.
	 */
	private final DataSetObserver sectionObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			headerView.updateSections();
			updateStickyHeader(getFirstVisiblePosition());
		}
	};

	public StickySectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = new StickyHeaderView(this, context, this);
		headerView.setWillNotDraw(false);
		scrollListener = new StickyScrollListener(this);
		// super is needed here because this class's own setOnScrollListener only sets a delegate.
		super.setOnScrollListener(scrollListener);
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener.setDelegate(listener);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		ListAdapter old = getAdapter();
		// The observer was registered only when the old adapter had sections, so it is
		// unregistered only then.
		if (old != null && sectionIndexer != null) {
			old.unregisterDataSetObserver(sectionObserver);
		}
		super.setAdapter(adapter);
		sectionIndexer = adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
		stickyEnabled = sectionIndexer != null;
		headerView.clearHeader();
		// -1 means no header row is shown, so the first updateStickyHeader that finds a valid
		// section sets one.
		headerView.currentSection = -1;
		if (stickyEnabled) {
			adapter.registerDataSetObserver(sectionObserver);
			headerView.updateSections();
		}
	}

	/**
	 * Shows the header of the section that holds the first visible row.
	 */
	void updateStickyHeader(int firstVisible) {
		int section = sectionIndexer.getSectionForPosition(firstVisible);
		int headerRow = section < 0 ? -1 : sectionIndexer.getPositionForSection(section);
		if (headerRow != headerView.currentSection) {
			headerView.setCurrentSection(headerRow);
		}
		// Example: with sections starting at rows 0, 12 and 30, first visible row 10 and 8
		// children, the section is 0, its header row 0 and the next header row 12. That is child
		// 2, so stickyPosition is 2. With first visible row 3, 12 - 3 = 9 is past the 8 children,
		// and stickyPosition is -1.
		int nextRow = sectionIndexer.getPositionForSection(section + 1);
		stickyPosition = nextRow >= firstVisible && nextRow - firstVisible < getChildCount() ? nextRow - firstVisible : -1;
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The header view is not a child of the list, so it gets the list's full size by hand on
		// every layout.
		headerView.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
		headerView.layout(0, 0, r - l, b - t);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (stickyEnabled) {
			// Drawn after the rows so that it lies over them.
			headerView.draw(canvas);
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.section = headerView.currentSection;
		return state;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState saved = (SavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		// Only the stored row comes back here; the header's content is not rebuilt.
		headerView.currentSection = saved.section;
	}

	/**
	 * Keeps the row of the header shown at the top.
	 */
	static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = new StickySavedStateCreator();
		int section;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			// Read in the order writeToParcel wrote: the base state first, then the section row.
			section = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(section);
		}
	}
}
