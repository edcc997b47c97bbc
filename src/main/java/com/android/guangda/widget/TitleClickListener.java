/*
 * Dispatches title bar clicks on the view id. The buttons open the register, search or main
 * screens, reload whichever trade screen is the host, or ask to switch accounts. What happens
 * depends on title.mode, on the host's runtime class tested with instanceof, and on static login
 * state kept in TradeLogin and TradeFragment. Ids not listed here do nothing.
 */
package com.android.guangda.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.margin.BargainTable;
import com.android.guangda.trade.margin.CancelTable;
import com.android.guangda.trade.margin.CapitalMergeTable;
import com.android.guangda.trade.margin.CapitalTransferTable;
import com.android.guangda.trade.margin.CapitalandHoldingTable;
import com.android.guangda.trade.margin.EntrustForeign;
import com.android.guangda.trade.margin.EntrustNew;
import com.android.guangda.trade.margin.EntrustTable;
import com.android.guangda.trade.margin.FundCancelTable;
import com.android.guangda.trade.margin.FundHoldingTable;
import com.android.guangda.trade.margin.FundInfo;
import com.android.guangda.trade.margin.FundOpenTable;
import com.android.guangda.trade.margin.HoldQuiry;
import com.android.guangda.trade.margin.MarEntrust;
import com.android.guangda.trade.margin.MarginQuirys;
import com.android.guangda.trade.margin.MyAssets;
import com.android.guangda.trade.margin.MyCapitalTradeLogin;
import com.android.guangda.view.RegisterScreen;
import com.android.guangda.view.SearchStockScreen;
import com.android.guangda.view.main.TradeFragment;
import com.android.guangda.view.screen.NewMainScreen;

/**
 * Handles title bar button clicks by view id. title.host is the Activity that shows the title.
 */
class TitleClickListener implements View.OnClickListener {
	
	final CustomTitle title;
	
	TitleClickListener(CustomTitle title){
		this.title = title;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// The bundle carries a screenId and is used only by the two register cases.
		Bundle btn = new Bundle();
		switch (viewId) {
		case R.id.user_button: {
			// RegisterScreen gets screenId 504 from this button and 502 from the login button
			// below.
			btn.putInt("screenId", 504);
			WindowsManager.launchScreenWithData((Context) title.host, RegisterScreen.class, btn);
			break;
		}
		case R.id.denglu_button:{
			// In mode 3 the login button reloads the host instead. Each instanceof test is a
			// separate if, so a host matching several types receives each matching call.
			if(title.mode == 3){

				if(title.host instanceof CapitalandHoldingTable){
					CapitalandHoldingTable cp=(CapitalandHoldingTable) title.host;
					cp.reload();
				}
				if(title.host instanceof EntrustNew){
					EntrustNew et=(EntrustNew)title.host;
					et.resetQuery();
				}
				if(title.host instanceof MarEntrust){
					MarEntrust et=(MarEntrust)title.host;
					et.requestStockNameFromInput();
				}
				if(title.host instanceof HoldQuiry){
					HoldQuiry hq=(HoldQuiry)title.host;
					hq.refreshHoldList();
				}
			
			}else if(!(title.host instanceof RegisterScreen)){
				// Outside mode 3, the button opens RegisterScreen unless the host already is one,
				// in which case the click does nothing.
				btn.putInt("screenId", 502);
				WindowsManager.launchScreenWithData((Context) title.host, RegisterScreen.class, btn);
			}
			break;
		}
		case R.id.main_left_title_icon_ctrl:
			// Left icon: the host always finishes at the end, and a login host may first send the
			// user to the main screen at page_index 100.
			if(title.host instanceof TradeLogin){
				// A pending trade switch returns to the main screen, resets loginStep to 0 and
				// clears the switch flag.
				if(TradeFragment.switching){
					Bundle bundle = new Bundle();
					bundle.putInt("page_index",100);
					WindowsManager.launchScreenWithData((Context) title.host, NewMainScreen.class, bundle);
					TradeLogin.loginStep = 0;
					TradeFragment.switching = false;
				}
				// Because the block above sets loginStep to 0, at most one NewMainScreen launch
				// happens per click. Here loginStep 2 returns to main only when capitalLogin is
				// false.
				if(TradeLogin.loginStep == 2 && !TradeLogin.capitalLogin){
					Bundle bundle = new Bundle();
					bundle.putInt("page_index",100);
					WindowsManager.launchScreenWithData((Context) title.host, NewMainScreen.class, bundle);
					TradeLogin.loginStep = 0;
				}
			}else if(title.host instanceof MyCapitalTradeLogin || 
					(title.host instanceof TradeLogin) ){
				// On this branch, loginStep 2 alone is enough to return to the main screen, and
				// capitalLogin is not checked.
				if(TradeLogin.loginStep == 2){
					Bundle bundle = new Bundle();
					bundle.putInt("page_index", 100);
					WindowsManager.launchScreenWithData((Context) title.host, NewMainScreen.class, bundle);
					TradeLogin.loginStep = 0;
				}
			}
			// finish runs for every host, whether or not a screen was launched.
			title.host.finish();
			break;
		case R.id.search_button:
			// The search button toggles: on the search screen it closes that screen, and anywhere
			// else it opens it.
			if (title.host instanceof SearchStockScreen) {
				title.host.finish();
			} else {
				WindowsManager.launchScreen(title.host, SearchStockScreen.class);
			}
			break;
		case R.id.right_exit_button:
			// Switching accounts is offered only on MyAssets. Confirm logs out and reopens login,
			// and cancel leaves everything as it was.
			if (title.host instanceof MyAssets) {
				//弹出选择对话框
				new AlertDialog.Builder(title.host)
                .setIcon(R.drawable.alert_dialog_icon)
                .setTitle("您确定切换账号？")
                .setPositiveButton(R.string.confirm, new SwitchAccountConfirmListener(this))
                .setNegativeButton(R.string.cancel, new SwitchAccountCancelListener(this))
                .show();
				
			}
			break;
		case R.id.right_refresh_button:
			// Refresh acts only in mode 5. It first sets the static CustomTitle.forceRefresh, then
			// calls the host's own reload method. The type checks are independent ifs, so a host
			// of none of these types only gets the flag set.
			if(title.mode == 5){
				CustomTitle.forceRefresh = true;
				if(title.host instanceof BargainTable){
					BargainTable btable=(BargainTable) title.host;
					btable.resetPaging();
				}
				if(title.host instanceof EntrustTable){
					EntrustTable et=(EntrustTable)title.host;
					et.resetQuery();
				}
				if(title.host instanceof CapitalandHoldingTable){
					CapitalandHoldingTable cp=(CapitalandHoldingTable) title.host;
					cp.resetQuery();
				}
				if(title.host instanceof CancelTable){
					CancelTable et=(CancelTable)title.host;
					et.resetAndQuery();
				}
				if(title.host instanceof HoldQuiry){
					HoldQuiry hq=(HoldQuiry)title.host;
					hq.reloadHold();
				}
				if(title.host instanceof EntrustForeign){
					EntrustForeign ef=(EntrustForeign)title.host;
					ef.loadStockInfo();
				}
				if(title.host instanceof MyAssets){
					MyAssets et=(MyAssets)title.host;
					et.loadAssets();
				}
				if(title.host instanceof MarginQuirys ){
					MarginQuirys et=(MarginQuirys)title.host;
					et.reloadCurrent();
				}
				if(title.host instanceof FundInfo ){
					FundInfo et=(FundInfo)title.host;
					et.resetQuery();
				}
				if(title.host instanceof CapitalTransferTable ){
					CapitalTransferTable et=(CapitalTransferTable)title.host;
					et.loadFirstPage();
				}
				if(title.host instanceof CapitalMergeTable ){
					CapitalMergeTable et=(CapitalMergeTable)title.host;
					et.resetQuery();
				}
				if(title.host instanceof FundOpenTable ){
					FundOpenTable et=(FundOpenTable)title.host;
					et.reset();
				}
				if(title.host instanceof FundHoldingTable ){
					FundHoldingTable et=(FundHoldingTable)title.host;
					et.reset();
				}
				if(title.host instanceof FundCancelTable ){
					FundCancelTable et=(FundCancelTable)title.host;
					et.requery();
				}
				
			}
			break;

		}

	}
	
}
