/*
 * Handles clicks on the title bar's buttons. An optional ViewClickCallback sees every click first.
 * The view id then picks the built-in action, which opens a screen or calls onAdReady on the host
 * with a code chosen by the title's titleType.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.trade.margin.CapitalandHoldingTable;
import com.android.guangda.trade.margin.EntrustNew;
import com.android.guangda.view.MainScreen;
import com.android.guangda.view.MessageCenterScreen;
import com.android.guangda.view.RegisterScreen;
import com.android.guangda.view.SearchStockScreen;
import com.android.guangda.view.StockMineListScreen;

class TitleButtonClickListener implements View.OnClickListener {
	final TitleView titleView;

	TitleButtonClickListener(TitleView titleView) {
		this.titleView = titleView;
	}
	
	/**
	 * When null, only the built-in handling runs.
	 */
	ViewClickCallback listener;
	
	@Override
	public void onClick(View view) {
		if(listener != null) {
			listener.onViewClick(view);
		}
		
		// Paired case labels share one action.
		switch (view.getId()) {
		case R.id.title_userHead:
		case R.id.headCont:
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 504);
			WindowsManager.launchScreenWithData(
					(Context) titleView.windowsManager,
					RegisterScreen.class, bundle);
			break;
		case R.id.title_MessageBox:
		case R.id.messageBoxContent:
			Bundle listBundle = new Bundle();
			listBundle.putInt("type", 2);
			titleView.windowsManager.openScreenWithData(
					MessageCenterScreen.class, listBundle);
			break;
		case R.id.Signsearch:
		case R.id.search:
			// Only this case checks for a missing host; without one it starts SearchStockScreen
			// from the title's own context.
			if(titleView.windowsManager != null) {
				titleView.windowsManager.openScreen(SearchStockScreen.class);
			} else {
				Intent intent = new Intent(titleView.getContext(),
						SearchStockScreen.class);
				titleView.getContext().startActivity(
						intent );
			}
			break;
		case R.id.refresh:
			// Four host types get onAdReady(1); every other host gets a delayed refresh.
			if(titleView.windowsManager instanceof MainScreen
					|| titleView.windowsManager instanceof
					CapitalandHoldingTable
					|| titleView.windowsManager instanceof
						StockMineListScreen
					|| titleView.windowsManager instanceof
						EntrustNew) {
				titleView.windowsManager.onAdReady(1);
			} else {
				titleView.windowsManager
						.updateRefreshTimeWithDelay();
			}
			break;
		case R.id.fontSet:
			// Title types without a case, here and below, ignore the click.
			switch(titleView.titleType){
			case 5:
			case 10:
				titleView.windowsManager.onAdReady(2);
			    break;
			case 8:
			case 9:
				titleView.windowsManager.onAdReady(15);
			     break;
			}
			break;
		case R.id.btn_addMine:
			// Type 2 sends codes 16 and 5 in that order and then opens the stock search; types 4,
			// 6 and 7 send one code each.
			if (titleView.titleType == 2) {
				titleView.windowsManager.onAdReady(16);
				titleView.windowsManager.onAdReady(5);
				titleView.windowsManager.openScreen(SearchStockScreen.class);
			} else if (titleView.titleType == 4) {
				titleView.windowsManager.onAdReady(6);
			} else if (titleView.titleType == 6) {
				titleView.windowsManager.onAdReady(7);
			} else if (titleView.titleType == 7) {
				titleView.windowsManager.onAdReady(8);
			}
			break;
		case R.id.btnClear:
			// The clear codes use the same types as the add button but different values, e.g. type
			// 4 sends 11.
			if (titleView.titleType == 2) {
				titleView.windowsManager.onAdReady(4);
			} else if (titleView.titleType == 4) {
				titleView.windowsManager.onAdReady(11);
			} else if (titleView.titleType == 6) {
				titleView.windowsManager.onAdReady(10);
			} else if (titleView.titleType == 7) {
				titleView.windowsManager.onAdReady(9);
			} 
			break;
		case R.id.title_back:
			 // Back sends 22 only for title types 10 to 14.
			 switch(titleView.titleType) {
			 case 10:
			 case 11:
			 case 12:
			 case 13:
			 case 14:
				 titleView.windowsManager.onAdReady(22);
			     break;
			 }
			 break;
		}
	}
}
