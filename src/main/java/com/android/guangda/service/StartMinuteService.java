/*
 * Handles a notification tap as a started service, with the same routing as the activity launcher.
 * Each start reads the notification id from the intent, cancels the matching notification through
 * NotificationHelper, and opens a screen chosen by the warning-service state and the user level.
 * Alert and mine codes and names, and the link, come from NotificationHelper getters, not from
 * intent extras. Every start ends by calling onDestroy, which stops this service.
 */
package com.android.guangda.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.guangda.AppState;
import com.android.guangda.BaseThreadManager;
import com.android.guangda.R;
import com.android.guangda.util.NotificationHelper;
import com.android.guangda.view.BrowserScreen;
import com.android.guangda.view.MessageCenterScreen;
import com.android.guangda.view.screen.NewInitScreen;
import com.android.guangda.view.screen.NewMainScreen;

public class StartMinuteService extends Service {
	
	private int notificationId;

	public void startScreen(Service service, Class<?> mclass, Bundle bundle) {
		Intent intent = new Intent();
		// NEW_TASK is needed because a service context has no task to start an activity in.
		// MULTIPLE_TASK is added alongside it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		if (bundle == null) {
			intent.setClass(service, mclass);
			service.startActivity(intent);
		} else {
			intent.putExtras(bundle);
			intent.setClass(service, mclass);
			service.startActivity(intent);
		}
	}
	
	public void startScreen(Class<?> mclass, Bundle bundle) {
		startScreen(this, mclass, bundle);
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Stops this service by its class, so the direct onDestroy calls in onStart end the
		// service after a single notification is handled.
		this.stopService(new Intent(this, StartMinuteService.class));
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// getExtras may return null. In that case only the warning-service start and the final
		// onDestroy run.
		Bundle bundle = intent.getExtras();
		String url;
		NotificationHelper notificationHelper = NotificationHelper.getInstance(this.getApplication()); 
		String newCode;
		String newName;
		/*********啟動告警服務*********/
		if(AppState.userLevel == 0) {
			WarningService.startService(this.getApplication());
		}
		if (bundle != null) {
			notificationId = bundle.getInt("notificationId");
			/*****预警推送*****/
			if(notificationId == 1){
				notificationHelper.cancelAlert();
				// If clearAlertsIfPending returns false, the service stops itself without opening
				// any screen.
				if(!notificationHelper.clearAlertsIfPending()){
					this.onDestroy();
					return;
				}
				Bundle bld;
				if(!BaseThreadManager.getInstance().hasWarningService()){//没有WarningService服务
					// The alert code and name are read from NotificationHelper. Both branches that
					// open the main screen send identical extras.
					newCode = notificationHelper.getAlertCode();
					newName = notificationHelper.getAlertName();
					bld = new Bundle();
					bld.putString("code", newCode);
					bld.putString("name", newName);
					bld.putBoolean("has_menu", false);
					bld.putBoolean("can_back", true);
					bld.putBoolean("isWarn", true);
					bld.putInt("page_index", 220);
					startScreen(NewMainScreen.class, bld);
				}else{
					if(AppState.userLevel != 0){
						/****进入预警详情****/
						newCode = notificationHelper.getAlertCode();
						newName = notificationHelper.getAlertName();
						bld = new Bundle();
						bld.putString("code", newCode);
						bld.putString("name", newName);
						bld.putBoolean("has_menu", false);
						bld.putBoolean("can_back", true);
						bld.putBoolean("isWarn", true);
						bld.putInt("page_index", 220);
						startScreen(NewMainScreen.class, bld);
					}else{
						bld = new Bundle();
						newCode = notificationHelper.getAlertCode();
						newName = notificationHelper.getAlertName();
						bld.putBoolean("isNotification", true);
						bld.putString("code", newCode);
						bld.putString("name", newName);
						startScreen(NewInitScreen.class, bld);
					} 
				}
			}else if(notificationId == 3){
				/*****信鸽推送*****/
				notificationHelper.cancelMineAlert();
				// A null or one-character mine code cannot be split below, so nothing is opened.
				String code = notificationHelper.getMineCode();
				String name = notificationHelper.getMineName();
				if(code == null || code.length() < 2){
					this.onDestroy();
					return;
				}
				// For a mine code "AB1234", the address uses "AB" and "1234" as two path segments.
				url = "http://mnews.gw.com.cn/wap/news/stock/"+ code.substring(0,2) + "/" +
						code.substring(2,code.length())+"/index_gaoduan.html";
				// This is the negation of the test used for ids 4 and 5. Level 0 or below with the
				// warning service running goes to the init screen, and every other case opens the
				// browser directly.
				if(!BaseThreadManager.getInstance().hasWarningService() || AppState.userLevel > 0){
					Bundle bld = new Bundle();
					bld.putString("nexturl", url);
					bld.putString("names", name);
					startScreen(BrowserScreen.class, bld);
				}else{
					Bundle bld = new Bundle();
					bld.putBoolean("isMineNotification", true);
					bld.putString("names", name);
					bld.putString("MineUrl", url);
					startScreen(NewInitScreen.class, bld);
				}
			}else if(notificationId == 4){
				/*****链接推送*****/
				notificationHelper.cancelUrlMessage();
				url = notificationHelper.getUrl();
				if(BaseThreadManager.getInstance().hasWarningService() && AppState.userLevel <= 0){
					Bundle bld = new Bundle();
					bld.putBoolean("isMineNotification", true);
					bld.putString("names", this.getResources().getString(R.string.com_name));
					bld.putString("MineUrl", url);
					startScreen(NewInitScreen.class, bld);
				}else{
					Bundle bld = new Bundle();
					bld.putString("nexturl", url);
					bld.putString("names", this.getResources().getString(R.string.com_name));
					startScreen(BrowserScreen.class, bld);
				}
			}else if(notificationId == 5){
				notificationHelper.cancelTip();
				/****公告提示*****/
				AppState.noticeId = 0;
				// When the warning service is not running or the level is positive, the message
				// center opens with type 1.
				if(BaseThreadManager.getInstance().hasWarningService() && AppState.userLevel <= 0){
					Bundle bld = new Bundle();
					bld.putBoolean("isMineStockNotification", true);
					startScreen(NewInitScreen.class, bld);
				}else{
					Bundle bld = new Bundle();
					bld.putInt("type", 1);
					startScreen(MessageCenterScreen.class, bld);
				}
			}
		}
		// Runs for a null bundle, an unknown id and every handled id that did not return early, so
		// each start stops the service once it has routed.
		this.onDestroy();
	}
}
