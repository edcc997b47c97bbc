/*
 * Menu screen for contract queries. initViews inflates the shared trade-menu layout, lists the
 * four menuItems labels (open and closed financing and securities-lending contracts) through
 * ExpandableChildAdapter, and sends clicks to MarContrQueItemListener; the other overrides are
 * empty.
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
 * 合约查询
 * 
 */
public class MarContrQue extends WindowsManagerTrade
{
	private ListView listView;
	private ExpandableChildAdapter adapter;

	/**
	 * The labels are shown exactly as written, including any trailing spaces, and in this order.
	 */
	private String[] menuItems =
	{ "未平仓融资查询 ", "未平仓融券查询 ", "已平仓融资查询", "已平仓融券查询" };

	private AdapterView.OnItemClickListener itemClickListener = new MarContrQueItemListener(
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
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("合约查询");
		listView = (ListView) findViewById(R.id.TradeMenu_ListView);
		adapter = new ExpandableChildAdapter(this, menuItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}
}
