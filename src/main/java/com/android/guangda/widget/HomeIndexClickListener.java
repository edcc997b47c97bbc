package com.android.guangda.widget;

import android.view.View;
import android.widget.AdapterView;

class HomeIndexClickListener implements AdapterView.OnItemClickListener {
	
	final HomeIndexView homeView;
	
	HomeIndexClickListener(HomeIndexView homeView){
		this.homeView = homeView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks are ignored while stockList is null or empty; otherwise listener must be non-null.
		if(homeView.stockList != null && homeView.stockList.size() > 0)
			homeView.listener.onItemMoved(homeView.page, position);
	}
	
}
