/*
 * Posts and cancels status-bar notifications for price alerts, public messages, info-mine alerts,
 * URL links and tips through one process-wide instance. getInstance builds it once from the
 * application context and creates the notice channel on API 26 and later. Each kind owns a fixed
 * notification id (1 alert, 2 public, 3 mine, 4 URL, 5 tip), so a new post replaces the previous
 * one of its kind and the matching cancel method removes it. Unread counts live in AppState and
 * appear in the title, while the latest alert and mine code and name, and the URL, stay in fields
 * read through getters.
 */
package com.android.guangda.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.android.guangda.AppState;
import com.android.guangda.PublicMessWarnActivity;
import com.android.guangda.R;
import com.android.guangda.service.StartMinuteActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知辅助类，管理Android系统通知栏消息
 */
public class NotificationHelper {
	/**
	 * Content of the most recent alert; showAlert sets it and any class can read it.
	 */
	public static String lastAlertTitle = null;
	private static final String CHANNEL_ID = "notice";
	private static NotificationHelper instance;
	/**
	 * Code and name of the latest alert; each showAlert call overwrites them.
	 */
	private String alertCode;
	private String alertName;
	private String mineCode;
	private String mineName;
	/**
	 * Per-kind templates: each show method sets ticker and time on its template, then build
	 * replaces the field with the posted notification, which becomes the next call's template.
	 */
	private Notification alertNotification;
	private Notification publicNotification;
	private Notification infoMineNotification;
	private Notification urlNotification;
	private Notification tipNotification;
	private Notification spareNotification;
	private Context appContext;
	private NotificationManager notificationManager;
	private int iconRes;
	private String url;
	
	/**
	 * Distinct codes of the alerts shown since the last clearAlerts, in first-seen order.
	 */
	private List<String> alertCodes;
	
	private String appName;
	
	/**
	 * Synchronized so concurrent first calls create a single instance; context arguments on later
	 * calls are ignored.
	 */
	public static synchronized NotificationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationHelper(context.getApplicationContext());
		}
		return instance;
	}
	
	private NotificationHelper(Context context) {
		appContext = context;
		// The same service name as Context.NOTIFICATION_SERVICE.
		notificationManager = (NotificationManager)appContext.getSystemService("notification");
		iconRes = R.drawable.icon_logo;
		initNotifications();
		alertCodes = new ArrayList<String>();
		appName = context.getString(R.string.app_name);
		// On API 26 and later the system does not show notifications that have no channel, so the
		// channel is created before anything is posted.
		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	/**
	 * The notification to show: icon, ticker, time and defaults come from the template n.
	 */
	private Notification build(Notification n, String title, String text, PendingIntent intent) {
		Notification.Builder builder = new Notification.Builder(appContext).setSmallIcon(n.icon).setTicker(n.tickerText)
				.setWhen(n.when).setDefaults(n.defaults).setContentTitle(title).setContentText(text).setContentIntent(intent);
		// The channel id only applies on API 26 and later, where it matches the channel created in
		// the constructor.
		if (Build.VERSION.SDK_INT >= 26) {
			builder.setChannelId(CHANNEL_ID);
		}
		return builder.build();
	}
	
	/**
	 * All templates share the logo icon and DEFAULT_ALL, so sound, vibration and lights follow the
	 * system defaults.
	 */
	private void initNotifications() {
		alertNotification = new Notification();
		alertNotification.icon = iconRes;
		alertNotification.when = System.currentTimeMillis();
		alertNotification.defaults = Notification.DEFAULT_ALL;
		
		publicNotification = new Notification();
		publicNotification.icon = iconRes;
		publicNotification.when = System.currentTimeMillis();
		publicNotification.defaults = Notification.DEFAULT_ALL;
		
		infoMineNotification = new Notification();
		infoMineNotification.icon = iconRes;
		infoMineNotification.when = System.currentTimeMillis();
		infoMineNotification.defaults = Notification.DEFAULT_ALL;
		
		urlNotification = new Notification();
		urlNotification.icon = iconRes;
		urlNotification.when = System.currentTimeMillis();
		urlNotification.defaults = Notification.DEFAULT_ALL;
		
		tipNotification = new Notification();
		tipNotification.icon = iconRes;
		tipNotification.when = System.currentTimeMillis();
		tipNotification.defaults = Notification.DEFAULT_ALL;
		
		spareNotification = new Notification();
		spareNotification.icon = iconRes;
		spareNotification.when = System.currentTimeMillis();
		spareNotification.defaults = Notification.DEFAULT_ALL;
	}
	
	/**
	 * Index in alertCodes of the code from the latest showAlert, or -1 before any alert and after
	 * clearAlerts.
	 */
	private int alertIndex = -1;
	
	public void cancelAlert() {
		notificationManager.cancel(1);
	}
	
	public void showPublicMessage(String content) {
		if (AppState.pendingWarnings == null) {
			AppState.pendingWarnings = new ArrayList<String>();
		}
		
		AppState.pendingWarnings.add(content);
		String displayName = appName;
		// The pending list grows on each call, so the second message shows the app name followed
		// by a count of 2 in the title.
		if (AppState.pendingWarnings.size() > 1) {
			displayName = appName + "（" + AppState.pendingWarnings.size() + "条新公共信息）";
		}
		publicNotification.tickerText = appName + ":" + content;
		publicNotification.when = System.currentTimeMillis();
		Intent notificationIntent = new Intent(appContext, PublicMessWarnActivity.class);
		notificationIntent.putExtra("notificationId", 2);
		PendingIntent contentIntent = PendingIntent.getActivity(appContext, 0, notificationIntent, 0 | PendingIntent.FLAG_IMMUTABLE);
		publicNotification = build(publicNotification, displayName, content, contentIntent);
		notificationManager.notify(2, publicNotification);
	}
	
	public void showUrlMessage(String title, String url) {
		this.url = url;
		urlNotification.tickerText = appName + ":" + title;
		urlNotification.when = System.currentTimeMillis();
		Intent notificationIntent = new Intent(appContext, StartMinuteActivity.class);
		notificationIntent.putExtra("notificationId", 4);
		notificationIntent.putExtra("url", url);
		// FLAG_UPDATE_CURRENT rewrites the extras of an existing PendingIntent, so a tap opens the
		// most recent URL rather than the first one.
		PendingIntent contentIntent = PendingIntent.getActivity(appContext, 2, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		urlNotification = build(urlNotification, appName, title, contentIntent);
		notificationManager.notify(4, urlNotification);
	}
	
	public void showAlert(String name, String code, String content) {
		// A null code skips the code bookkeeping, but the alert is still counted and posted.
		addAlertCode(code);
		alertCode = code;
		alertName = name;
		AppState.alertCount++;
		alertNotification.tickerText = appName + ":" + content;
		alertNotification.when = System.currentTimeMillis();
		String displayName = appName;
		// Example: the third alert since the last clearAlerts gives alertCount 3, and the title
		// becomes the app name plus the suffix with 3.
		if (AppState.alertCount > 1) {
			displayName = appName + "（" + AppState.alertCount + "条新预警信息）";
		}

		lastAlertTitle = content;

		Intent notificationIntent = new Intent(appContext, StartMinuteActivity.class);
		notificationIntent.putExtra("notificationId", 1);
		notificationIntent.putExtra("code", code);
		notificationIntent.putExtra("name", name);
		notificationIntent.setFlags(notificationIntent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		PendingIntent contentIntent = PendingIntent.getActivity(appContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		alertNotification = build(alertNotification, displayName, content, contentIntent);
		notificationManager.notify(1, alertNotification);
	}
	
	public void showMineAlert(String name, String code, String title, String content) {
		AppState.mineAlertCount++;
		String displayName = appName;
		if (AppState.mineAlertCount > 1) {
			displayName = appName + "（" + AppState.mineAlertCount + "条信息地雷）";
		}
		mineCode = code;
		mineName = name;
		// Unlike the other kinds, the ticker here uses displayName, so it also carries the mine
		// count once that exceeds 1.
		infoMineNotification.tickerText = displayName + ":" + title;
		infoMineNotification.when = System.currentTimeMillis();
		Intent notificationIntent = new Intent(appContext, StartMinuteActivity.class);
		notificationIntent.putExtra("notificationId", 3);
		notificationIntent.putExtra("code", code);
		notificationIntent.putExtra("name", name);
		PendingIntent contentIntent = PendingIntent.getActivity(appContext, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		infoMineNotification = build(infoMineNotification, displayName, title, contentIntent);
		notificationManager.notify(3, infoMineNotification);
	}
	
	public void cancelPublicMessage() {
		notificationManager.cancel(2);
	}
	
	public void showTip(String message) {
		// Tips use the plain app name as their title and keep no count.
		String displayName = appName;
		tipNotification.tickerText = appName + ":" + message;
		tipNotification.when = System.currentTimeMillis();
		Intent notificationIntent = new Intent(appContext, StartMinuteActivity.class);
		notificationIntent.putExtra("notificationId", 5);
		PendingIntent contentIntent = PendingIntent.getActivity(appContext, 5, notificationIntent, 5 | PendingIntent.FLAG_IMMUTABLE);
		tipNotification = build(tipNotification, displayName, message, contentIntent);
		notificationManager.notify(5, tipNotification);
	}
	
	public void cancelTip() {
		notificationManager.cancel(5);
	}
	
	/**
	 * A linear search keeps alertCodes free of duplicates: a repeated code only moves alertIndex
	 * to its existing slot, while a new code is appended and alertIndex points at the end. A null
	 * code changes nothing.
	 */
	public void addAlertCode(String code) {
		if (code != null) {
			boolean found = false;
			for (int i = 0; i < alertCodes.size(); i++) {
				if (code.equals(alertCodes.get(i))) {
					alertIndex = i;
					found = true;
					break;
				}
			}
			
			if (!found) {
				alertCodes.add(code);
				alertIndex = alertCodes.size() - 1;
			}
		}
	}
	
	public void cancelMineAlert() {
		// With the count reset, the next mine alert shows a title without a count.
		AppState.mineAlertCount = 0;
		notificationManager.cancel(3);
	}
	
	public void cancelUrlMessage() {
		notificationManager.cancel(4);
	}
	
	/**
	 * Resets the alert bookkeeping and count but leaves notification 1 on screen; cancelAlert is
	 * what removes it.
	 */
	public void clearAlerts() {
		alertCodes.clear();
		alertIndex = -1;
		AppState.alertCount = 0;
	}
	
	/**
	 * Returns true and clears only when an alert code has been recorded since the last clear;
	 * alerts shown only with null codes leave this false.
	 */
	public boolean clearAlertsIfPending() {
		if (alertIndex >= 0 && alertCodes.size() > 0) {
			clearAlerts();
			return true;
		}
		
		return false;
	}
	
	public String getAlertCode() {
		return alertCode;
	}
	
	public String getAlertName() {
		return alertName;
	}
	
	public String getMineCode() {
		return mineCode;
	}
	
	public String getMineName() {
		return mineName;
	}
	
	public String getUrl() {
		return url;
	}
}
