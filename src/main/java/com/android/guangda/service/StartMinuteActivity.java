/*
 * Handles a tap on one of the app's notifications with an activity that shows no title and has no
 * screen of its own. It reads the notification id, code and name from the launching intent and
 * cancels the matching notification through NotificationHelper. It then opens the screen that fits
 * that notification, chosen by whether BaseThreadManager reports a running warning service and by
 * AppState.userLevel. Every path finishes the activity before onCreate returns.
 */
package com.android.guangda.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.android.guangda.AppState;
import com.android.guangda.BaseThreadManager;
import com.android.guangda.R;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.NotificationHelper;
import com.android.guangda.view.BrowserScreen;
import com.android.guangda.view.MessageCenterScreen;
import com.android.guangda.view.screen.NewInitScreen;
import com.android.guangda.view.screen.NewMainScreen;

public class StartMinuteActivity extends Activity {
	
	private int notificationId;
	
	/**
	 * Both branches start mclass from the given activity. A non-null bundle is attached as extras,
	 * and a null bundle launches the screen with no extras.
	 */
	public void startScreen(Activity activity, Class<?> mclass, Bundle bundle) {
		Intent intent = new Intent();
		if (bundle == null) {
			intent.setClass(activity, mclass);
			activity.startActivity(intent);
		} else {
			intent.putExtras(bundle);
			intent.setClass(activity, mclass);
			activity.startActivity(intent);
		}
	}
	
	public void startScreen(Class<?> mclass, Bundle bundle) {
		startScreen(this, mclass, bundle);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		NotificationHelper notificationHelper = NotificationHelper.getInstance(this.getApplication()); 
		Bundle bundle = this.getIntent().getExtras();
		/********************啟動告警服務*********************/
		if(AppState.userLevel == 0) {
			// Only level-0 users start the warning service here. This runs before the notification
			// is handled, even when the intent has no extras.
			WarningService.startService(this.getApplication());
		}
		if (bundle != null) {
			// getInt gives 0 when the key is missing. That matches none of the handled ids (1, 3,
			// 4, 5), so such an intent only reaches the final finish.
			notificationId = bundle.getInt("notificationId");
			String code = bundle.getString("code");
			String name = bundle.getString("name");
			AppUtils.logDebug(">>> Notification: " + name + "|" + code);
			if(notificationId == 1){
				/*****取消預警推送*****/
				notificationHelper.cancelAlert();
				// When clearAlertsIfPending returns false, no screen is opened and the activity
				// ends at once.
				if(!notificationHelper.clearAlertsIfPending()){
					this.finish();
					return;
				}
				String newCode;
				String newName;
				Bundle bld;
				// Without the warning service, the alert opens the main screen directly. With it,
				// only a non-zero user level does so, and level 0 goes to the init screen flagged
				// as a notification, carrying the same code and name.
				if(!(BaseThreadManager.getInstance().hasWarningService())){//没有WarningService服务
					/****进入预警详情****/
					bld = new Bundle();
					bld.putInt("page_index", 220);
					bld.putString("code", code);
					bld.putString("name", name);
					bld.putBoolean("has_menu", false);
					bld.putBoolean("can_back", true);
					bld.putBoolean("isWarn", true);
					startScreen(NewMainScreen.class, bld);
				}else{
					if(AppState.userLevel != 0){
						/****进入预警详情****/
						newCode = code;
						newName = name;
						bld = new Bundle();
						bld.putString("code", newCode);
						bld.putString("name", newName);
						bld.putBoolean("isWarn", true);
						bld.putInt("page_index", 220);
						bld.putBoolean("has_menu", false);
						bld.putBoolean("can_back", true);
						startScreen(NewMainScreen.class, bld);
					}else{
						bld = new Bundle();
						newCode = code;
						newName = name;
						bld.putBoolean("isNotification", true);
						bld.putString("code", newCode);
						bld.putString("name", newName);
						startScreen(NewInitScreen.class, bld);
					} 
				}
				}else if(notificationId == 3){
					/*****取消信鴿推送*****/
					notificationHelper.cancelMineAlert();
					String url;
					try {
						// A code such as "AB1234" splits into "AB" and "1234" as two path
						// segments. A null code, or one shorter than two characters, throws inside
						// substring, is caught, and ends the activity without opening anything.
						url = "http://mnews.gw.com.cn/wap/news/stock/"+ code.substring(0,2) + "/" +
								code.substring(2,code.length())+"/index_gaoduan.html";
					} catch (Exception e) {
						e.printStackTrace();
						AppUtils.logError("StartMinuteActivity", "Failed to jump because of invalid stock code format");
						finish();
						return;
					}
					
					// Level 0 or below with the warning service running goes to the init screen
					// with the built address. Otherwise the message center opens with type 0 and
					// the address is not passed on.
					if(BaseThreadManager.getInstance().hasWarningService() && AppState.userLevel <= 0){
						Bundle bld = new Bundle();
						bld.putBoolean("isMineNotification", true);
						bld.putString("names", name);
						bld.putString("MineUrl", url);
						startScreen(NewInitScreen.class, bld);
					}else{
						Bundle bld = new Bundle();
						bld.putInt("type", 0);
						startScreen(MessageCenterScreen.class, bld);
					}
				
			}else if(notificationId == 4){
				/*****取消链接推送*****/
				notificationHelper.cancelUrlMessage();
				// The link is taken straight from the intent extras. Both target screens use the
				// com_name string resource as their title.
				String url = bundle.getString("url");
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
			}else if(notificationId==5) {
				notificationHelper.cancelTip();
				/****信鸽推送的股市_消息中心_公告提示****/
				AppState.noticeId = 0;
				if(BaseThreadManager.getInstance().hasWarningService() && AppState.userLevel <= 0){
					Bundle bld = new Bundle();
					bld.putBoolean("isMineStockNotification", true);
					startScreen(NewInitScreen.class, bld);
				}else{
					Bundle bld = new Bundle();
					bld.putInt("type", 0);
					startScreen(MessageCenterScreen.class, bld);
				}
			}
		}
		// Reached for a missing bundle, an unknown id and every handled id that did not return
		// early, so the activity never stays open.
		this.finish();
	}
}
