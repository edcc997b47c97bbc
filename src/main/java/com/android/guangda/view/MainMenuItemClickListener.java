/*
 * Routes each of the twelve main menu positions, 0 to 11, to a screen, and ignores any other
 * position. Some entries pass a screenId in the bundle. The decision entry derives its screenId
 * from AppState, and the trade entry depends on whether a trade session exists.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.AppState;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.TradeMenu;
import com.android.guangda.trade.protocol.TradeCodes;

class MainMenuItemClickListener implements AdapterView.OnItemClickListener {

	final MainScreen screen;

	MainMenuItemClickListener(MainScreen s) {
		screen = s;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
		switch (position) {
		case 0: {
			screen.openScreen(StockMineListScreen.class);
		}
			break;
		case 1: {
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 1110);
			screen.openScreenWithData(StockListScreen.class, bundle);
		}
			break;
		case 2: {
			Bundle bundle = new Bundle();
			screen.openScreenWithData(CashRankingScreen.class, bundle);
		}
			break;
		case 3: {
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 20101);
			screen.openScreenWithData(StockListScreen.class, bundle);
		}
			break;

		case 4: {
			screen.openScreen(InLandMarket.class);
		}
			break;
		case 5: {
			screen.openScreen(InternationMarket.class);
		}
			break;
		case 6: {
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 4500);
			screen.openScreenWithData(StockRegionListScreen.class, bundle);
		}
			break;
		case 7:{
			// bit 13 of the rights mask grants the decision feature
			AppState.hasDecisionRight = false;
			// The flag is reset first, so a right granted earlier does not carry over. For
			// example, permissionFlags 0x2000 shifts down to 1 and grants the right, while 0x1FFF
			// shifts down to 0 and leaves it false.
			if(((AppState.permissionFlags >>> 13) & 0x01) == 1){
				AppState.hasDecisionRight = true;
			}
			Bundle bundle = new Bundle();
			// The four screenIds cover each combination: 1001 for enabled with the right, 1003 for
			// the right only, 1004 for enabled only, and 1002 for neither.
			if(AppState.decisionEnabled && AppState.hasDecisionRight){
				bundle.putInt("screenId", 1001);
			}else if(!AppState.decisionEnabled && AppState.hasDecisionRight){
				bundle.putInt("screenId", 1003);
			}else if(AppState.decisionEnabled && !AppState.hasDecisionRight){
				bundle.putInt("screenId", 1004);
			}else{
				bundle.putInt("screenId", 1002);
			}
			screen.openScreenWithData(DecisionSystem.class, bundle);
			break;
		}
		case 8: {
			screen.openScreen(MessageWarnScreen.class);
		}
			break;
		case 9: {
			screen.openScreen(NewsList.class);
		}
			break;
		case 10: {
			// Without a trade session, the trade entry opens the trade login screen instead of the
			// trade menu.
			if(!TradeCodes.hasSession()){
				screen.openScreen(TradeLogin.class);
			}else{
				screen.openScreen(TradeMenu.class);
			}
		}
			break;

		case 11: {
			screen.openScreen(SettingScreen.class);
		}
			break;
		default:
			break;
		}
	}

}
