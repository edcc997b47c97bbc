/*
 * Hosts three MarginQuirys activities in a TabHost, one for each of marks 505, 506 and 507. Each
 * tab's intent carries its mark under margin_trading_mark, and the same mark is used as the tab
 * tag.
 */
package com.android.guangda.trade.margin;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.android.guangda.R;
import com.android.guangda.widget.TitleView;

/**
 * 资产负债查询：资产负债（505）、未平仓融资（506）、未平仓融券（507）三个查询页签，每页是一个 MarginQuirys。
 */
public class MarginTabHost extends ActivityGroup {

	/**
	 * marks and names are parallel arrays: names[i] labels the tab for marks[i], so both must keep
	 * the same length.
	 */
	private static final int[] marks = { 505, 506, 507 };
	private static final String[] names = { "资产负债", "融资负债", "融券负债" };

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fundtabhost_layout);

		TabHost tabHost = (TabHost) findViewById(R.id.tabhost);
		// TabHost needs setup with the local activity manager before it can take tabs whose
		// content is an intent.
		tabHost.setup(getLocalActivityManager());
		((TitleView) findViewById(R.id.fundtab_upbar)).setTitle(MarginTradeUtils.getTitle(505));

		for (int i = 0; i < marks.length; i++) {
			Intent intent = new Intent(this, MarginQuirys.class);
			intent.putExtra("margin_trading_mark", marks[i]);
			TabSpec tab = tabHost.newTabSpec(String.valueOf(marks[i]));
			tab.setIndicator(names[i]);
			tab.setContent(intent);
			tabHost.addTab(tab);
		}
	}
}
