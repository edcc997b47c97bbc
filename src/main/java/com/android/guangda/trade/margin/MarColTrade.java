/*
 * Shows a list screen built from trademenu_layout, titled through the layout's CustomTitle bar,
 * whose entries come from tradeItems through an ExpandableChildAdapter, with taps handled by
 * MarColTradeItemListener. All setup happens in initViews; the remaining overridden callbacks are
 * empty, so the screen loads no data and ignores responses and errors.
 */
package com.android.guangda.trade.margin;

import android.view.Menu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.adapter.ExpandableChildAdapter;
import com.android.guangda.widget.CustomTitle;

/**
 * 担保品交易
 */
public class MarColTrade extends WindowsManagerTrade {
	private ListView listView;
	/**
	 * Created with this screen when the field initializes, but only attached to the list in
	 * initViews.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new MarColTradeItemListener(this);
	private ExpandableChildAdapter adapter;

	/**
	 * 菜单数据
	 */
	private String[] tradeItems = { "普通买入", "普通卖出" };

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
		setContentView(R.layout.trademenu_layout);
		CustomTitle title = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		title.setTitle("担保品交易");
		this.listView = ((ListView) findViewById(R.id.TradeMenu_ListView));
		this.adapter = new ExpandableChildAdapter(this, this.tradeItems);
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
