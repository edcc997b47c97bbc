/*
 * Dispatches taps on task bar image buttons by view id to the host screen held in
 * taskBar.windowsManager. Some ids open another screen with a screenId or other extras, and some
 * of these also finish the current screen or all others. Other ids call a method on the host
 * itself. Several cases cast the host to one screen class and so only fit that screen.
 */
package com.android.guangda.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.guangda.AppState;
import com.android.guangda.WarnActivity;
import com.android.guangda.util.AppUtils;
import com.android.guangda.view.BondScreen;
import com.android.guangda.view.BrowserScreen;
import com.android.guangda.view.CashRankingScreen;
import com.android.guangda.view.FundListScreen;
import com.android.guangda.view.HotKeySettingScreen;
import com.android.guangda.view.MainScreen;
import com.android.guangda.view.StockListScreen;
import com.android.guangda.view.StockMineListScreen;

/**
 * 任务栏之OnClickListener
 * 
 * @description: 用于响应任务栏按钮点击事件
 */
class TaskBarClickListener implements View.OnClickListener {
	final TaskBar taskBar;

	TaskBarClickListener(TaskBar taskBar) {
		this.taskBar = taskBar;
	}

	@Override
	public void onClick(View v) {
		ImageView button = (ImageView) v;
		int buttonId = button.getId();
		// An id of -1 is skipped before taking the absolute value, so negative ids map to the same
		// cases, e.g. -9 runs case 9; ids without a case do nothing.
		if (buttonId != -1) {
			switch (Math.abs(button.getId())) {
			case 0:
				taskBar.windowsManager.openScreen(StockMineListScreen.class);
				taskBar.windowsManager.finishOtherScreens(1000);
				break;
			case 3:
				taskBar.windowsManager.canClose();
				break;
			case 4:
				taskBar.windowsManager.onLoadComplete();
				break;
			case 5:
				// On the main screen this does nothing; a browser host runs getFirstFragment, and
				// any other host runs its delayed refresh.
				if(!(taskBar.windowsManager instanceof MainScreen)) {
					if (taskBar.windowsManager instanceof BrowserScreen) {
						((BrowserScreen) taskBar.windowsManager).getFirstFragment();
					} else {
						taskBar.windowsManager.updateRefreshTimeWithDelay();
					}
				}
				break;
			case 6:
				Bundle data = new Bundle();
				data.putInt("screenId", 4013);
				taskBar.windowsManager.openScreenWithData(
						CashRankingScreen.class, data);
				taskBar.windowsManager.finishOtherScreens(1000);
				break;
			case 7:
				// Only when AppUtils.checkPageAccess passes does the list open and the current
				// screen finish; on failure the host stays as it is.
				if (AppUtils.checkPageAccess(0,
						taskBar.windowsManager)) {
					// 权限校验成功
					Bundle bundle = new Bundle();
					bundle.putInt("screenId", 20102);
					taskBar.windowsManager.openScreenWithData(
							StockListScreen.class, bundle);
					taskBar.windowsManager.finish();
				}
				break;
			case 8:
				// Same target as case 7 with a different screenId and no access check.
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 20101);
				taskBar.windowsManager.openScreenWithData(
						StockListScreen.class, bundle);
				taskBar.windowsManager.finish();
				break;
			// Cases 9 and 10 cast the host to FundListScreen, so they assume that host; any other
			// host throws ClassCastException.
			case 9:
				((FundListScreen) taskBar.windowsManager).showScreen(2601, true);
				break;
			case 10:
				((FundListScreen) taskBar.windowsManager).showScreen(2602, false);
				break;
			case 11:
				// Cases 11 and 12 open BondScreen with their own screenId and finish the current
				// screen.
				Bundle bundle2 = new Bundle();
				bundle2.putInt("screenId", 20013);
				taskBar.windowsManager.openScreenWithData(BondScreen.class,
						bundle2);
				taskBar.windowsManager.finish();
				break;
			case 12:
				Bundle bundle3 = new Bundle();
				bundle3.putInt("screenId", 20023);
				taskBar.windowsManager.openScreenWithData(BondScreen.class,
						bundle3);
				taskBar.windowsManager.finish();
				break;
			case 13:
				// Each supported host prepares itself, then opens the hot key settings with its
				// own AppState arrays and a type of 0, 1 or 2; other hosts do nothing.
				if (taskBar.windowsManager instanceof CashRankingScreen) {
					((CashRankingScreen) taskBar.windowsManager).beforeHotKeySetting();
					Bundle hkData = new Bundle();
					hkData.putStringArray("hotkey", AppState.cashRankingHotKeys);
					hkData.putBooleanArray("ishotkeycheck", AppState.cashRankingHotKeyChecks);
					hkData.putByteArray("hotkeyid", AppState.cashRankingHotKeyIds);
					hkData.putInt("type", 0);
					taskBar.windowsManager.openScreenWithData(
							HotKeySettingScreen.class, hkData);
				} else if(taskBar.windowsManager instanceof StockListScreen){
					((StockListScreen) taskBar.windowsManager).prepareHotKeySetting();
					Bundle hkData = new Bundle();
					hkData.putStringArray("hotkey", AppState.stockListHotKeys);
					hkData.putBooleanArray("ishotkeycheck", AppState.stockListHotKeyChecks);
					hkData.putByteArray("hotkeyid", AppState.stockListHotKeyIds);
					hkData.putInt("type", 1);
					taskBar.windowsManager.openScreenWithData(
							HotKeySettingScreen.class, hkData);
				} else if(taskBar.windowsManager instanceof StockMineListScreen){
					((StockMineListScreen) taskBar.windowsManager).resetSortSeq();
					Bundle hkData = new Bundle();
					hkData.putStringArray("hotkey", AppState.mineListHotKeys);
					hkData.putBooleanArray("ishotkeycheck", AppState.mineListHotKeyChecks);
					hkData.putByteArray("hotkeyid", AppState.mineListHotKeyIds);
					hkData.putInt("type", 2);
					taskBar.windowsManager.openScreenWithData(
							HotKeySettingScreen.class, hkData);
				}
				break;
			case 14:
				// Starts WarnActivity through an explicit Intent with the host as context, passing
				// type 34 in the extras.
				Bundle bundleAlert = new Bundle();
				bundleAlert.putInt("type",34);
				Intent intent = new Intent();
				intent.putExtras(bundleAlert);
				intent.setClass(taskBar.windowsManager,WarnActivity.class);
				taskBar.windowsManager.startActivity(intent);	
				break;
			}
		}
	}
}
