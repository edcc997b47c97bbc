/*
 * Shows holding records in a list that grows page by page. Replies arrive through appendItems,
 * which stores the server's total count and creates the adapter on first use. The scroll listener
 * compares that total with the loaded rows to ask the callback for more. Item clicks and
 * visibility changes are also reported to the callback.
 */
package com.android.guangda.trade.margin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.guangda.R;
import com.android.guangda.trade.model.ListReply;

public class HoldingFragment extends Fragment {
	
	private View rootView;
    private GestureDetector gestureDetector;
	private ListView listView;
	HoldingFragmentCallback listener;
	HoldingAdapter adapter;
	/**
	 * Total records reported by the latest reply; it stays 0 until one arrives, which keeps
	 * load-more from firing.
	 */
	int totalCount = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.holding_fragment, null);
		gestureDetector = new GestureDetector(rootView.getContext(), new HoldingGestureListener(this));
		listView = (ListView)rootView.findViewById(R.id.holding_listView);
		listView.setOnScrollListener(new HoldingScrollListener(this));
		listView.setOnItemClickListener(new HoldingItemClickListener(this));
		return rootView;
	}
	
	public void clearItems() {
		if (adapter != null) {
			adapter.getItems().clear();
			adapter.notifyDataSetChanged();
		}
	}
	
	public void appendItems(ListReply listReply) {
		if (listReply != null) {
			totalCount = listReply.getCount();
			// onCreateView must have run first, since listView is set there and used when the
			// adapter is created.
			if (adapter == null) {
				adapter = new HoldingAdapter(this, getActivity());
				adapter.getItems().addAll(listReply.getRecords());
				listView.setAdapter(adapter);
			} else {
				adapter.getItems().addAll(listReply.getRecords());
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	public void setCallback(HoldingFragmentCallback callback) {
		this.listener = callback;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (listener != null)
				listener.onShown();
		}
	}
	
}
