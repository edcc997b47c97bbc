/*
 * Handles a tap on the 更多 tile. It clears the hasMore marker if set, updates the tab indicator,
 * then asks HomeFragment to navigate with a MarketVo titled 更多 and page settings in a bundle.
 */
package com.android.guangda.view.main;

import android.os.Bundle;
import android.view.View;

import com.android.guangda.model.MarketVo;
import com.android.guangda.rms.RmsAdapter;

class MoreClickListener implements View.OnClickListener {

	final GridAdapter adapter;

	MoreClickListener(GridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		
		// Only a tap while hasMore is true stores add_has_click and redraws the grid. Later taps
		// go straight to navigation.
		if(adapter.hasMore){
			adapter.hasMore = false;
			RmsAdapter.getInstance().putInt("add_has_click",
					1); // 写入点击标志
			adapter.notifyDataSetChanged();
		}
		
		adapter.home.updateTabIndicator();
		
		MarketVo vo = new MarketVo("更多", false, false, -100);
		vo.setOffset(0);
		Bundle data = new Bundle();
		data.putInt("page_index", 146);
		data.putParcelable("market_vo", vo);
		data.putBoolean("has_menu", false);
		data.putBoolean("can_back", true);
		adapter.home.navigate(
				2002, data);

	}

}
