/*
 * Menu screen for combined margin queries. initViews inflates the shared trade-menu layout, shows
 * the thirteen menuItems labels in a ListView through ExpandableChildAdapter, and passes clicks to
 * MarComQuiryItemListener; the response, error and menu overrides do nothing.
 */
package com.android.guangda.trade.margin;

import android.view.Menu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.adapter.ExpandableChildAdapter;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.widget.CustomTitle;

/**
 * 融资融券综合查询
 * 
 */
public class MarComQuiry extends WindowsManagerTrade
{
	private ListView listView;
	private ExpandableChildAdapter adapter;

	/**
	 * The labels appear in this order, so the clicked position follows this array.
	 */
	private String[] menuItems =
	{ "资金查询", "股份查询", "当日委托查询", "历史委托查询", "当日成交查询", "历史成交查询", "资产负债查询",
			"合约查询", "融券券源查询", "标的证券查询", "担保品证券查询", "资金流水查询", "交割单" };

	/**
	 * Built during field initialisation with this screen as its argument, so it exists before
	 * initViews attaches it.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new MarComQuiryItemListener(
			this);

	@Override
	public void handleResponse(ResponsePacket response)
	{
	}

	@Override
	public void loadData()
	{
	}

	@Override
	public void release()
	{
	}

	@Override
	public void handleError(Exception e)
	{
	}

	@Override
	public void onOptionItemSelected(int index)
	{
	}

	@Override
	public void buildMenu(Menu menu)
	{
	}

	@Override
	public void initViews()
	{
		setContentView(R.layout.trademenu_layout);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("综合查询");
		listView = (ListView) findViewById(R.id.TradeMenu_ListView);
		adapter = new ExpandableChildAdapter(this, menuItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}
}
