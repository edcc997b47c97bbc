/*
 * Supplies MyFutruesScreen's list with one row per NodeVo, showing the node's name. Each row is
 * inflated from R.layout.item_futruelist, and a FutureNodeViewHolder stored in the row's tag lets
 * recycled rows skip the view lookup.
 */
package com.android.guangda.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.vo.NodeVo;

import java.util.ArrayList;
import java.util.List;

class FutureNodeAdapter extends BaseAdapter {
	final MyFutruesScreen screen;
	private List<NodeVo> nodes;

	FutureNodeAdapter(MyFutruesScreen screen, List nodes) {
		this.screen = screen;
		this.nodes = nodes;
		// A null list becomes an empty one, so getCount and getItem never need their own null
		// checks.
		if (this.nodes == null) {
			this.nodes = new ArrayList<NodeVo>();
		}
	}

	public void setNodes(List<NodeVo> nodes) {
		this.nodes = nodes;
		if (this.nodes == null) {
			this.nodes = new ArrayList<NodeVo>();
		}
		// setNodes swaps the list reference itself, and this notification tells the list view to
		// redraw from the new list.
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return nodes.size();
	}

	public Object getItem(int index) {
		return nodes.get(index);
	}

	public long getItemId(int index) {
		return index;
	}

	public View getView(int index, View convertView, ViewGroup parent) {
		FutureNodeViewHolder holder;
		// A recycled row already carries its holder in its tag, so findViewById runs only once for
		// each inflated row.
		if (convertView != null) {
			holder = (FutureNodeViewHolder) convertView
					.getTag();
		} else {
			holder = new FutureNodeViewHolder(this);
			convertView = LayoutInflater.from(screen).inflate(
					R.layout.item_futruelist, null);
			holder.name = (TextView) convertView.findViewById(R.id.myTv);
			convertView.setTag(holder);
		}
		holder.name.setText(nodes.get(index).getName());
		return convertView;
	}
}
