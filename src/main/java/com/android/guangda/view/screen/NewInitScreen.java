/*
 * Runs the startup splash screen. initViews loads stored settings into AppState, builds the bitmap
 * cache and request queue, shows an optional stored ad image, and either reuses saved server
 * addresses or starts a fresh connector. updateMetrics turns the display size into shared screen,
 * font and row sizes. Each loadData call compares AppState.now with phaseStartTime to step through
 * the ad phases, then openNextScreen picks the next screen from the launch extras and the
 * first-warning flag and finishes this one. getFirstFragment and initMinuteKlineMenus fill further
 * AppState tables, reading the sizes that updateMetrics stored.
 */
package com.android.guangda.view.screen;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;
import com.android.guangda.AppConstants;
import com.android.guangda.AppState;
import com.android.guangda.BaseThreadManager;
import com.android.guangda.Bounds;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.model.BootstrapManager;
import com.android.guangda.net.ConnectionManager;
import com.android.guangda.net.NetworkException;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.service.FileCache;
import com.android.guangda.trade.TradeConfig;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.CacheMapStore;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.view.BulletScreen;
import com.android.guangda.view.MessageCenterScreen;
import com.android.guangda.vo.MainJpNewsVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class NewInitScreen extends WindowsManager {

	/**
	 * Connection states. connState starts at stateIdle, and the timeout in loadData or a
	 * non-network error in onErrorHandled moves it to stateDone (3).
	 */
	private final int stateUnknown = -1;
	private final int stateIdle = 0;
	private final int stateWaiting = 1;
	private final int stateConnecting = 2;
	private final int stateDone = 3;

	private final int modeDefault = 0;
	private final int modeSecond = 1;
	private final int modeThird = 2;

	private TextView appNameView;
	private ImageView adImage;
	private RequestQueue sdkHelper;
	private TelephonyManager telephonyManager;
	ViewFlipper adFlipper;
	/**
	 * Start of the current ad phase, on the same millisecond clock as AppState.now. It is reset
	 * when phase 0 ends, so the phase-1 wait and the connection timeout both count from that
	 * point.
	 */
	long phaseStartTime;
	Bitmap adBitmap;
	private int connState;
	/**
	 * Once true, the timeout branch in loadData and the error branch in onErrorHandled are both
	 * skipped, so each runs at most once.
	 */
	private boolean connectFailed = false;
	/**
	 * Set at the end of the timing setup in initViews; until then loadData returns at once.
	 */
	private boolean started = false;
	/**
	 * True after openNextScreen has run while not paused; it stops loadData from launching the
	 * next screen a second time.
	 */
	private boolean jumped = false;
	/**
	 * 0 is the first splash view, 1 means the ad is showing, and 2 means the screen may be left.
	 */
	private int adPhase;
	private boolean paused = false;
	/**
	 * Taken from the launch extras. They choose the route in openNextScreen, and the notification
	 * route wins if both are set.
	 */
	private boolean fromNotification = false;
	private boolean fromMineNotification = false;
	// Menu ids of the minute/K-line chart menus, one row per menu
	private int[][] menuItems = { { 11, 13, 12, 14, 15 }, { 11, 13, 12, 14, 15 }, { 3, 25, 10, 9, 4 },
			{ 11, 13, 16, 14, 15 }, { 11, 13, 16, 14, 15 }, { 19, 18, 14, 4, 9 }, { 15, 18, 14, 4, 9 },
			{ 6, 7, 8, 9, 10 }, { 19, 18, 12, 14, 15 }, { 20, 18, 12, 14, 15 } };
	/**
	 * Assigned in initSettings when null. initViews reads CONN_FLAG through it only after
	 * initSettings, so that order must be kept.
	 */
	RmsAdapter rms;

	@Override
	protected void onErrorHandled(Exception exception) {
		// A NetworkException skips the waiting and goes straight to the next screen, even during
		// the ad phases.
		if (exception != null && exception instanceof NetworkException) {
			openNextScreen();
		} else {
			// A repeat error, or one that arrives while the activity is finishing, leaves the
			// shared values alone. connState 3 has the same value as stateDone.
			if (!connectFailed && !isFinishing()) {
				connectFailed = true;
				AppState.userLevel = 0;
				AppState.titleBarHeight = 0;
				connState = 3;
			}
		}
	}

	@Override
	public void handleResponse(ResponsePacket response) {

	}

	@Override
	public void buildMenu(Menu menuOut) {
	}

	@Override
	public void onOptionItemSelected(int command) {
	}

	@Override
	public void initViews() {
		sdkHelper = Volley.newRequestQueue(this);
		// One eighth of the memory class, in bytes: a 64 MB class gives 64*1024*1024/8 = 8,388,608
		// bytes for the bitmap cache.
		int memoryClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024 * 1024 / 8;
		AppState.bitmapCache = new BitmapLruCache(this, memoryClass);
		screenId = 100;
		AppState.requestTimestamp = 0;
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		Bundle extras = getIntent().getExtras();
		// Without extras, every notification flag stays false and openNextScreen takes the normal
		// route.
		if (extras != null) {
			fromNotification = extras.getBoolean("isNotification");
			titleText = extras.getString("code");
			subTitle = extras.getString("name");
			fromMineNotification = extras.getBoolean("isMineNotification");
		}
		BaseThreadManager.getInstance().restartIfStopped();
		BootstrapManager.getInstance().checkNetworkType();
		TradeConfig tradeConfig = new TradeConfig(this);
		tradeConfig.close();
		// Must run before the ad image is set below, because it decodes the stored ad picture into
		// adBitmap and assigns rms.
		initSettings();

		setContentView(R.layout.new_init_layout);
		adFlipper = (ViewFlipper) findViewById(R.id.flipper);
		adImage = (ImageView) findViewById(R.id.ads);
		appNameView = (TextView) findViewById(R.id.app_name);
		
		// With no stored picture, the image keeps its layout default and loadData skips the ad
		// phase.
		if (adBitmap != null) {
			adImage.setImageBitmap(adBitmap);
		}

		adFlipper.setInAnimation(this, R.anim.fade_in);
		adFlipper.setOutAnimation(this, R.anim.fade_out);
		adPhase = 0;

		adFlipper.getViewTreeObserver().addOnPreDrawListener(new NewInitPreDrawListener(this));

		// Both clocks get the same value, so the elapsed time that loadData measures begins at
		// zero.
		AppState.now = System.currentTimeMillis();
		phaseStartTime = System.currentTimeMillis();
		started = true;

		// CONN_FLAG 1 reuses the server addresses saved earlier, and later reconnects go to that one
		// server only; any other value starts a fresh connector.
		int i = rms.getInt("CONN_FLAG", 0);
		if(i == 1){
			ConnectionManager.responseBody = rms.getString("SERTRADEIP");
			ConnectionManager.userName = rms.getString("SERIP");
			AppState.useSingleServer = true;
		}else{
			BootstrapManager.getInstance().startConnector();
		}
		// The stored sync account decides SYNCHRO_AUTO, overriding the value initSettings read. A
		// blank or missing account gives 2 and saves an empty account; any other account gives 1
		// and refreshes the download list.
		RmsAdapter rmsAdapter = RmsAdapter.getInstance();
		AppState.syncAccount = rmsAdapter.getString("sync_account");
		rmsAdapter.commit();
		if(AppState.syncAccount == null || AppState.syncAccount.trim().equals("")){
			AppState.syncAccount = "";
			rmsAdapter = RmsAdapter.getInstance();
			AppState.synchroAuto = 2;
			rmsAdapter.putInt("SYNCHRO_AUTO",AppState.synchroAuto);
			rmsAdapter.putString("sync_account", AppState.syncAccount);
			rmsAdapter.commit();
		}else{
			rmsAdapter = RmsAdapter.getInstance();
			AppState.synchroAuto = 1;
			rmsAdapter.putInt("SYNCHRO_AUTO",AppState.synchroAuto);
			rmsAdapter.commit();
			refreshDownloadList();
		}
	}

	@Override
	public void loadData() {
		// Calls made before initViews has finished do nothing.
		if (!started) {
			return;
		}
		// Give up on the connection after 4 seconds
		if (!connectFailed && connState != stateDone && AppState.now - phaseStartTime >= 4000) {
			// The failure is persisted: CONN_FLAG 0 makes the next launch start a fresh connector
			// instead of reusing saved addresses. This call takes no ad-phase step.
			this.handleError(new Exception("socketException!"));
			rms.putInt("CONNCET_SUCCESS", 1);
			rms.putInt("CONN_FLAG", 0);
			rms.commit();
			connectFailed = true;
			connState = stateDone;
		} else {
			// Example with an ad: at 2000 ms phase 0 flips to the ad and restarts the clock, and
			// at 4000 ms in total phase 2 is reached and the next screen opens. Without an ad,
			// phase 2 comes at 2000 ms.
			if (adPhase == 0 && AppState.now - phaseStartTime >= 2000) {
				phaseStartTime = AppState.now;
				if (adBitmap != null) {
					adPhase = 1;
					adFlipper.showNext();
				} else {
					adPhase = 2;
				}
			} else if (adPhase == 1 && AppState.now - phaseStartTime >= 2000) {
				adPhase = 2;
			}

			// While paused, openNextScreen does nothing and jumped stays false, so this check
			// repeats on later calls until the activity resumes.
			if (adPhase == 2 && !jumped) {
				openNextScreen();
			}
		}
	}

	private void openNextScreen() {
		// Nothing happens while paused, so no screen is started over a backgrounded activity.
		// jumped is set only when a screen is actually opened.
		if (!paused) {
			jumped = true;
			// The notification route opens the main screen at page index 220 with the code and
			// name from the launch extras, no menu, and back allowed.
			if (fromNotification) {
				Bundle data = new Bundle();
				data.putInt("page_index", 220);
				data.putString("code", titleText);
				data.putString("name", subTitle);
				data.putBoolean("has_menu", false);
				data.putBoolean("can_back", true);
				openScreenWithData(NewMainScreen.class, data);
				finish();
			} else if (fromMineNotification) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 0);
				openScreenWithData(MessageCenterScreen.class, bundle);
				finish();

			} else {
				// firstWarn 0, read from FIRST_WARN in initSettings, shows the market risk notice
				// (screenId 10) first. Any other value goes straight to the main screen at page
				// index 100.
				if(AppState.firstWarn == 0){
					AppState.riskNoticeShown = true;
					Bundle bundle = new Bundle();
					bundle.putInt("screenId", 10);
					bundle.putString("title", this.getString(R.string.market_risk_title));
					openScreenWithData(BulletScreen.class, bundle);
					finish();
					
				}else{
					Intent openIntent = new Intent(this, NewMainScreen.class);
					Bundle bundle = new Bundle();
					bundle.putInt("page_index", 100);
					openIntent.putExtras(bundle);
					this.startActivity(openIntent);
					this.finish();
				}
			}
		}
	}


	@Override
	public void onBackPressed() {
		onExitRequested();
	}

	@Override
	public void onPause() {
		// Read by openNextScreen, which holds off navigation until onResume clears it.
		paused = true;
		super.onPause();
	}

	@Override
	public void onResume() {
		paused = false;
		super.onResume();
	}

	@Override
	public void updateMetrics() {
		this.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
		Rect frame = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int top = frame.top;
		// userLevel is the content view's top edge. When it is 0, the visible frame's top is used
		// and no title bar is counted. Otherwise the title bar is the gap: a content top of 75
		// with a frame top of 25 gives titleBarHeight 50.
		AppState.userLevel = this.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
		if (AppState.userLevel == 0) {
			AppState.userLevel = top;
			AppState.titleBarHeight = 0;
		} else {
			AppState.titleBarHeight = AppState.userLevel - top;
		}

		// Only on builds whose incremental version contains "Flyme" is the space below the visible
		// frame counted as a navigation bar; elsewhere navBarHeight keeps whatever value it
		// already had.
		if (Build.VERSION.INCREMENTAL.contains("Flyme")) {
			WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display d = w.getDefaultDisplay();
			@SuppressWarnings("deprecation")
			int height = d.getHeight();
			AppState.navBarHeight = height - frame.bottom;
		}

		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		AppState.screenWidth = displaymetrics.widthPixels;
		// Usable height excludes the top area and the nav bar. A square screen counts as
		// orientation 0.
		AppState.screenHeight = displaymetrics.heightPixels - AppState.userLevel - AppState.navBarHeight;
		if (AppState.screenHeight >= AppState.screenWidth) {
			orientation = 0;
		} else {
			orientation = 1;
		}
		AppState.iconScale = 1f;
		AppState.scaleY = 1f;
		AppState.density = this.getResources().getDisplayMetrics().density;
		// Sizes scale from a 320x480 baseline. For a 720x1280 portrait screen with userLevel 50
		// and no nav bar: widthScalePercent 225, heightScalePercent 266, mainFontSize 45 (so
		// lineSpacing 4) and itemFontSize 33.
		if (orientation == 0) {
			AppState.widthScalePercent = AppState.screenWidth * 100 / 320;
			AppState.heightScalePercent = (AppState.screenHeight + AppState.userLevel) * 100 / 480;
			AppState.textScalePercent = AppState.heightScalePercent;
			AppState.iconScale = AppState.screenWidth / 320f;
			AppState.scaleY = (AppState.screenHeight + AppState.userLevel) / 480f;
			AppState.textScale = AppState.scaleY;
			AppState.iconSize = 1;
			AppState.mainFontSize = AppState.widthScalePercent * 20 / 100;
			AppState.textSize = AppState.widthScalePercent * 16 / 100;
			AppState.smallFontSize = AppState.widthScalePercent * 12 / 100;
			AppState.subFontSize = AppState.widthScalePercent * 12 / 100;
			AppState.tinyFontSize = AppState.widthScalePercent * 10 / 100;
			AppState.largeFontSize = AppState.widthScalePercent * 18 / 100;
			AppState.extraLargeFontSize = AppState.widthScalePercent * 24 / 100;
			AppState.tabTextSize = AppState.widthScalePercent * 15 / 100;
			AppState.itemFontSize = AppState.widthScalePercent * 15 / 100;
			AppState.minFontSize = AppState.widthScalePercent * 10 / 100;
			AppState.headerHeight = AppState.widthScalePercent * 54 / 100;
			if (AppState.mainFontSize < 16) {
				GraphicsUtil.lineSpacing = 2;
			} else {
				GraphicsUtil.lineSpacing = 4;
			}
		} else {
			// In landscape, text sizes follow the full height against a base of 320 instead of the
			// width. smallFontSize and tinyFontSize are not set in this branch.
			AppState.widthScalePercent = AppState.screenWidth * 100 / 320;
			AppState.heightScalePercent = (AppState.screenHeight + AppState.userLevel) * 100 / 480;
			AppState.textScalePercent = (AppState.screenHeight + AppState.userLevel) * 100 / 320;
			AppState.iconScale = AppState.screenWidth / 320f;
			AppState.scaleY = (AppState.screenHeight + AppState.userLevel) / 480f;
			AppState.textScale = (AppState.screenHeight + AppState.userLevel) / 320f;
			AppState.iconSize = 1;

			AppState.mainFontSize = AppState.textScalePercent * 20 / 100;
			AppState.textSize = AppState.textScalePercent * 16 / 100;
			AppState.subFontSize = AppState.textScalePercent * 13 / 100;
			AppState.largeFontSize = AppState.textScalePercent * 18 / 100;
			AppState.extraLargeFontSize = AppState.textScalePercent * 24 / 100;
			AppState.tabTextSize = AppState.textScalePercent * 18 / 100;
			AppState.itemFontSize = AppState.textScalePercent * 15 / 100;
			AppState.minFontSize = AppState.textScalePercent * 10 / 100;
			AppState.headerHeight = AppState.textScalePercent * 54 / 100;
			if (AppState.mainFontSize < 16) {
				GraphicsUtil.lineSpacing = 2;
			} else {
				GraphicsUtil.lineSpacing = 4;
			}
		}
		// Converts dp to pixels and truncates; a density of 2 gives 84 and 100.
		AppState.buttonHeight = (int) (42f * AppState.density);
		AppState.barHeight = (int) (50f * AppState.density);
		// The layouts draw the task bar and the bottom buttons this high.
		AppState.taskBarHeight = AppState.bottomBarHeight = AppState.bottomButtonHeight = getResources().getDimensionPixelSize(R.dimen.bottombutton_height);
		// textScalePercent equals heightScalePercent in portrait, so the footer follows the height
		// there and the height-over-320 scale in landscape.
		AppState.footerSize = AppState.textScalePercent * 48 / 100;
		// With itemFontSize 33, rowHeight is 76 and compactRowHeight is 60 (80 percent,
		// truncated).
		AppState.rowHeight = AppState.itemFontSize * 2 + 10;
		AppState.compactRowHeight = (AppState.rowHeight * 80) / 100;
		AppState.fixedMargin = 79;
	}

	@Override
	public void release() {
		// Stops the request queue and frees the ad pixels. Both fields are nulled, so a second
		// call does nothing.
		if (sdkHelper != null) {
			sdkHelper.stop();
			sdkHelper = null;
		}
		if (adBitmap != null) {
			adBitmap.recycle();
			adBitmap = null;
		}
	}

	public void getFirstFragment() {
		String phoneModel = Build.MODEL;
		String phoneVersion = Build.VERSION.RELEASE;
		// Model and release are joined by "+" and cut to 20 characters; a 25-character result
		// keeps its first 20.
		AppState.deviceInfo = phoneModel + "+" + phoneVersion;
		AppUtils.logDebug("DZH>>>>>>>>>" + AppState.deviceInfo);
		if (AppState.deviceInfo.length() > 20) {
			AppState.deviceInfo = AppState.deviceInfo.substring(0, 20);
		}
		// onSetupExtra reads screenWidth, screenHeight, heightScalePercent and mainFontSize, so
		// updateMetrics must already have stored them.
		onSetupExtra();
		onSetupListeners();
		AppState.tenThousandText = getString(R.string.tenthousand);
		AppState.hundredMillionText = getString(R.string.hundredmillion);
		AppState.stateCache.clear();
	}

	@Override
	public void onSetupExtra() {
		AppState.topRightBounds = new Bounds(AppState.screenWidth / 2 + 25, 0, AppState.screenWidth / 2 - 25, 32);
		// The height passed is screenHeight minus 70 percent of heightScalePercent: with 1230 and
		// 266 that is 1230 - 186 = 1044. Rows of mainFontSize + 18 = 63 then fit 1044 / 63 = 16,
		// and the decrement below leaves 15.
		AppState.screenBounds = new Bounds(0, 0, AppState.screenWidth, AppState.screenHeight - AppState.heightScalePercent * 70 / 100);
		AppState.visibleRowCount = AppState.screenBounds.getHeight() / (AppState.mainFontSize + 18);
		AppState.visibleRowCount--;
	}

	@Override
	public void onSetupListeners() {
		// Only the arrays are allocated; every slot starts as null.
		AppState.menuIcons = new Bitmap[21];
		AppState.menuIconsDown = new Bitmap[11];
	}

	private void initSettings() {
		// Startup flags are reset and fresh session containers created on each launch, before any
		// stored value is read.
		AppState.startupFlagPrimary = false;
		AppState.startupFlagSecondary = false;
		AppState.startupFlagTertiary = false;
		AppState.sessionMap = new HashMap();
		AppState.sessionList = new ArrayList();
		AppState.refreshPending = true;
		AppState.reloadPending = true;
		if (rms == null) {
			rms = RmsAdapter.getInstance();
		}
		// Each read below is followed by a commit. Several settings treat a stored 0 as unset and
		// replace it with a default.
		AppState.needTipUpdate = rms.getInt("NEEDTIPUPDATE");
		rms.commit();
		AppState.lastWarnId = rms.getInt("LastWarnId");
		rms.commit();
		AppState.mineWarnId = rms.getInt("LastMineStockWarnId");
		rms.commit();
		AppState.publicWarnId = rms.getInt("LastPublicWarnId");
		rms.commit();
		AppState.latestVersion = rms.getString("NEWVERSION");
		rms.commit();
		AppState.tableStretch = rms.getInt("TABLE_STRETCH");
		rms.commit();
		AppState.warningId = rms.getInt("WARNING_ID");
		rms.commit();
		AppState.stockPondId = rms.getInt("STOCKPOND_ID");
		rms.commit();
		AppState.f10Table = rms.getInt("TABLE_F10");
		rms.commit();
		AppState.firstView = rms.getInt("FIRST_VIEW");
		rms.commit();
		AppState.infoAutoShow = rms.getInt("INFO_AUTO_SHOW");
		rms.commit();
		AppState.synchroAuto = rms.getInt("SYNCHRO_AUTO");
		rms.commit();
		if (AppState.synchroAuto == 0) {
			AppState.synchroAuto = 2;
			rms.putInt("SYNCHRO_AUTO", AppState.synchroAuto);
			rms.commit();
		}
		// The stored type is read and then replaced by 3 whatever it held.
		AppState.synchroAutoType = rms.getInt("SYNCHRO_AUTO_TYPE");
		rms.commit();
		AppState.synchroAutoType = 3;
		AppState.rankRefreshTime = rms.getInt("TIME_RANK");
		if (AppState.rankRefreshTime == 0) {
			AppState.rankRefreshTime = 15;
		}
		rms.commit();
		AppState.klineRefreshTime = rms.getInt("TIME_KLINE");
		if (AppState.klineRefreshTime == 0) {
			AppState.klineRefreshTime = 15;
		}
		rms.commit();
		AppState.minuteRefreshTime = rms.getInt("TIME_MINUTE");
		if (AppState.minuteRefreshTime == 0) {
			AppState.minuteRefreshTime = 5;
		}
		rms.commit();

		// The three refresh times are written back, so the store holds the defaults 15, 15 and 5
		// instead of 0 from then on.
		rms.putInt("TIME_RANK", AppState.rankRefreshTime);
		rms.commit();
		rms.putInt("TIME_MINUTE", AppState.minuteRefreshTime);
		rms.commit();
		rms.putInt("TIME_KLINE", AppState.klineRefreshTime);
		rms.commit();

		// A stored 0 becomes server type 2 in memory only; it is not written back here.
		ConnectionManager.serverType = rms.getInt("SERVER_CHOICE");
		rms.commit();
		if (ConnectionManager.serverType == 0) {
			ConnectionManager.serverType = 2;
		}
		AppState.shortcutChoice = rms.getBytes("SHORTCUT_CHOICE");
		rms.commit();
		if (AppState.shortcutChoice == null) {
			// Default shortcut choice when none is stored.
			AppState.shortcutChoice = new byte[] { 1, 3, 6, 8 };
		}

		AppState.messageBoxChoice = rms.getBytes("MESSAGEBOX_CHOICE");
		if (AppState.messageBoxChoice == null) {
			// The message box default is three zero bytes.
			AppState.messageBoxChoice = new byte[3];
		}
		rms.commit();

		AppState.smsMessageBoxChoice = rms.getInt("SMSMESSAGEBOX_CHOICE");
		if (AppState.smsMessageBoxChoice == 0) {
			AppState.smsMessageBoxChoice = 1;
		}
		rms.commit();
		byte[] buffer = rms.getBytes("STOCK_FREE");
		rms.commit();
		// With no stored watch list, the blue-chip codes are added and saved, so later launches
		// read STOCK_FREE instead.
		if (buffer == null) {
			for (int i = 0; i < AppConstants.blueChipCodes.length; i++) {
				AppUtils.addStockIfAbsent(AppConstants.blueChipCodes[i]);
			}
			AppUtils.saveMyStocks();
		} else {
			AppState.selectedCodes = new PacketReader2(buffer).readStringVector();
		}
		AppState.markName = rms.getInt("MARK_NAME");
		rms.commit();
		AppState.autoLogin = rms.getInt("AUTO_LOGIN");
		rms.commit();
		buffer = rms.getBytes("STOCK_LATER");
		rms.commit();
		// With no stored recent list, the list is cleared and filled from the index codes, if any
		// exist.
		if (buffer != null) {
			AppState.recentCodes = new PacketReader2(buffer).readStringVector();
		} else {
			AppState.recentCodes.removeAllElements();
			if (AppConstants.indexCodes != null && AppConstants.indexCodes.length > 0) {
				for (String code : AppConstants.indexCodes) {
					AppState.recentCodes.addElement(code);
				}
			}
		}
		buffer = rms.getBytes("SHORTCUT_MENU");
		rms.commit();
		// The default shortcut menu is {0, 1, 2, 3}, and it is saved at once.
		if (buffer == null) {
			AppState.shortcutMenu = new int[4];
			AppState.shortcutMenu[1] = 1;
			AppState.shortcutMenu[2] = 2;
			AppState.shortcutMenu[3] = 3;
			AppUtils.saveShortcutMenu();
		} else {
			AppState.shortcutMenu = new PacketReader2(buffer).readIntArray();
		}
		AppState.mineMsgFlag = rms.getInt("MINE_MSG_FLAG");
		rms.commit();
		if (AppState.mineMsgFlag == 0) {
			AppState.mineMsgFlag = 2;
		}
		buffer = rms.getBytes("OPEN_ADS_PICTURE");
		rms.commit();
		// BitmapFactory returns null for bytes it cannot decode. In that case loadData skips the
		// ad as if none were stored.
		if (buffer != null) {
			adBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
		}
		// openNextScreen reads this value to decide whether the risk notice comes first.
		AppState.firstWarn = rms.getInt("FIRST_WARN");
		rms.commit();
		AppState.stockPondWarn = rms.getInt("STOCKPOND_WARN");
		rms.commit();
		AppState.totalCount = rms.getInt("MINESTOCK_SUM");
		rms.commit();
		AppState.cacheMap = CacheMapStore.getInstance().loadMap(this.getApplicationContext());
		// Without a saved map, an empty map is used, so later code always finds a non-null
		// cacheMap.
		if (AppState.cacheMap == null) {
			AppState.cacheMap = new HashMap();
		}
		String json = FileCache.getInstance().read(this, "newsjson");
		if (json != null) {
			AppState.mainJpNews = new MainJpNewsVo();
			AppState.mainJpNews.decode(json, true);
		}
		// A stored 0 means no earlier visit was recorded, so the flag becomes true.
		AppState.firstInMinute = rms.getInt("IS_FIRST_IN_MINUTE") == 0;
		rms.commit();
		AppState.firstInHome = rms.getInt("IS_FIRST_IN_HOME") == 0;
		rms.commit();
		final String sessionId = rms.getString("push_uid");
		if (sessionId != null) {
			AppState.setSessionId(sessionId);
		}
		rms.commit();
	}

	public void initMinuteKlineMenus() {
		AppState.minuteKlineMenuIds = new Vector();
		// Each of the ten menuItems rows goes in as a whole array, so index i of
		// minuteKlineMenuIds matches row i. Menu names come from one string array, and five
		// separate arrays supply the item texts.
		for (int i = 0; i < menuItems.length; i++) {
			AppState.minuteKlineMenuIds.add(menuItems[i]);
		}
		String[] chartsMenu = getResources().getStringArray(R.array.minutekline_menu_name);
		AppState.menuTexts = new Vector();
		AppState.menuNames = new Vector();
		for (int i = 0; i < chartsMenu.length; i++) {
			AppState.menuNames.add(chartsMenu[i]);
		}
		AppState.menuTexts.add(getResources().getStringArray(R.array.minutekline_menu_array_1));
		AppState.menuTexts.add(getResources().getStringArray(R.array.minutekline_menu_array_2));
		AppState.menuTexts.add(getResources().getStringArray(R.array.minutekline_menu_array_3));
		AppState.menuTexts.add(getResources().getStringArray(R.array.minutekline_menu_array_4));
		AppState.menuTexts.add(getResources().getStringArray(R.array.minutekline_menu_array_5));
	}

	@Override
	public void handleError(Exception exception) {

	}
}
