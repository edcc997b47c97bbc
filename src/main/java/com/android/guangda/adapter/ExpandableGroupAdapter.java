/*
 * Feeds an expandable list from a list of ItemGroup objects: each group row shows the group name
 * with an arrow, and each child row shows a MenuItem name. Group and child views are inflated once
 * and then reused through ExpandableGroupHolder and ExpandableGroupChildHolder tags. Besides the
 * BaseExpandableListAdapter methods, it answers getHeaderState and bindGroupHeader. The header
 * state of a group row depends on the supplied GroupExpandCallback. Group and child IDs are simply
 * their positions.
 */
package com.android.guangda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.model.ItemGroup;
import com.android.guangda.vo.news.MenuItem;
import com.android.guangda.widget.GroupedItemProvider;

import java.util.List;

/**
 * Adapter for expandable list view.
 * 
 */
public class ExpandableGroupAdapter extends BaseExpandableListAdapter
		implements GroupedItemProvider {

	private Context context;
	private LayoutInflater inflater;
	private GroupExpandCallback groupExpandCallback;
	/**
	 * Kept by reference from the caller, and every group and child lookup indexes straight into
	 * it, so it must not be null.
	 */
	private List<ItemGroup> groups;

	public ExpandableGroupAdapter(Context context,
			GroupExpandCallback groupExpandCallback, List<ItemGroup> groups) {

		this.context = context;
		this.groupExpandCallback = groupExpandCallback;

		this.inflater = LayoutInflater.from(this.context);

		this.groups = groups;

	}

	/**
	 * Returns 0, 1 or 2. With 3 children, child 2 gives 2 and child 0 or 1 gives 1. Child -1, the
	 * group row, gives 1 only if the callback accepts the group, and 0 otherwise. A group with no
	 * children always gives 0, whatever childPosition is.
	 */
	@Override
	public int getHeaderState(int groupPosition, int childPosition) {
		int count = getChildrenCount(groupPosition);
		int position = 0;
		if (count != 0) {
			if (childPosition == count - 1 && count != 0) {
				position = 2; // last group item
			} else if (childPosition == -1) {
				// group header row: state 1 only when the callback accepts
				// this group
				if (groupExpandCallback.isGroupExpandable(groupPosition)) {
					position = 1;
				}
			} else {
				position = 1; // rest of the items in group except the last one
			}
		}
		return position;
	}

	/**
	 * Puts the group's name into the parent_tv view of the header view passed in.
	 */
	@Override
	public void bindGroupHeader(View groupHeaderView, int groupPosition,
			int position, int dummy) {

		TextView textView = (TextView) groupHeaderView
				.findViewById(R.id.parent_tv);
		textView.setText((groups.get(groupPosition)).getName());
	}

	// child View Item
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return (groups.get(groupPosition)).getItem(childPosition);
	}

	/**
	 * IDs are the positions themselves, and hasStableIds reports them as stable.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ExpandableGroupChildHolder holder;

		if (convertView == null) {
			holder = new ExpandableGroupChildHolder(this);
			convertView = inflater.inflate(R.layout.ui_expandable_child, null);

			holder.label = (TextView) convertView.findViewById(R.id.child_tv);

			convertView.setTag(holder);
		} else {
			holder = (ExpandableGroupChildHolder) convertView.getTag();
		}
		// Every child must be a MenuItem or this cast throws.
		MenuItem item = (MenuItem) getChild(groupPosition, childPosition);

		holder.label.setText(item.getName());

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int grpSize = 0;
		// Any exception from the lookup, such as one from an out-of-range groupPosition, is
		// swallowed and the count stays 0, so getHeaderState then treats the group as empty.
		try {
			grpSize = (groups.get(groupPosition)).getSize();
		} catch (Exception elocal) {
		}
		return grpSize;
	}

	// group View Item
	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ExpandableGroupHolder holder;
		// Inflated without a parent; the holder is stored as the view's tag so recycled views skip
		// the findViewById calls.
		if (convertView == null) {
			holder = new ExpandableGroupHolder(this);
			convertView = inflater.inflate(R.layout.ui_custom_parent, null);
			holder.arrow = (ImageView) convertView
					.findViewById(R.id.parent_iv);
			holder.title = (TextView) convertView.findViewById(R.id.parent_tv);
			convertView.setTag(holder);
		} else {
			holder = (ExpandableGroupHolder) convertView.getTag();
		}
		// The arrow drawable follows the expanded state passed in by the list view.
		if (isExpanded) {
			holder.arrow.setImageResource(R.drawable.expand_true_new);
		} else {
			holder.arrow.setImageResource(R.drawable.expand_false_new);
		}
		// INVISIBLE rather than GONE keeps the arrow's space in the row layout when a group has no
		// items.
		if ((groups.get(groupPosition)).getSize() == 0)
			holder.arrow.setVisibility(View.INVISIBLE);
		else
			holder.arrow.setVisibility(View.VISIBLE);

		holder.title.setText((groups.get(groupPosition)).getName());

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
