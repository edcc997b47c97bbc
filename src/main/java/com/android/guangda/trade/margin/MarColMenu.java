/*
 * Shows a list screen built from trademenu_layout whose entries come from menuItems through an
 * ExpandableChildAdapter, with taps handled by MarColMenuItemListener. All setup happens in
 * initViews; the other overridden callbacks are empty, so this screen loads no data and handles no
 * responses or errors itself.
 */
package com.android.guangda.trade.margin;

import android.view.Menu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.adapter.ExpandableChildAdapter;

/**
 * 担保品划转
 */
public class MarColMenu extends WindowsManagerTrade {
	private ListView listView;
	private AdapterView.OnItemClickListener itemClickListener = new MarColMenuItemListener(this);
	private ExpandableChildAdapter adapter;

	/**
	 * 菜单数据
	 */
	private String[] menuItems = { "担保品划转","担保品划转撤单"  };

	@Override
	public void loadData() {
	}

	@Override
	public void release() {
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void onOptionItemSelected(int per) {

	}

	@Override
	public void initViews() {
		// The layout must be set before the findViewById call below, or the list lookup finds
		// nothing.
		setContentView(R.layout.trademenu_layout);
		this.listView = ((ListView) findViewById(R.id.TradeMenu_ListView));
		this.adapter = new ExpandableChildAdapter(this, this.menuItems);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(this.itemClickListener);
	}

	@Override
	public void handleResponse(com.android.guangda.net.ResponsePacket responsePacket) {
	}

	@Override
	public void handleError(Exception exception) {

	}
}
