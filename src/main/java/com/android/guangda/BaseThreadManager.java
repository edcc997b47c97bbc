/*
 * Runs a repeating 100 ms tick for the app. start() sets running, builds a HeartbeatHandler on the
 * calling thread's looper (or on the main looper when that thread has none), and launches a
 * "BaseThread" whose run() loop posts message 0 to that handler until stop() clears running.
 * HeartbeatHandler processes each tick on the looper thread and calls performHeartbeat, which
 * sends timed requests through the current screen. setScreen and setWarningService also pass their
 * targets to the shared ConnectionManager. The timers live in AppState statics and in the two
 * timestamp fields below, which the handler also reads and writes.
 */
package com.android.guangda;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.guangda.model.FragmentHolder;
import com.android.guangda.net.ConnectionManager;
import com.android.guangda.service.WarningService;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.FileLogger;
import com.android.guangda.view.InitScreen;
import com.android.guangda.view.Level2RankingScreen;
import com.android.guangda.view.MyFutruesScreen;
import com.android.guangda.view.PartstaticScreen;
import com.android.guangda.view.StockPondScreen;
import com.android.guangda.view.screen.NewInitScreen;
import com.android.guangda.view.screen.NewMainScreen;

import java.util.Calendar;

public class BaseThreadManager implements Runnable {
	private static BaseThreadManager instance = null;
	/**
	 * Volatile because the BaseThread loop reads it while start() and stop() write it from other
	 * threads.
	 */
	public volatile boolean running;
	public WindowsManager currentScreen; // current screen
	public WarningService warningService;
	int currentHour;
	private Looper looper;
	private Handler handler;
	
	ConnectionManager holder = null;
	
	// timestamps (ms) of the last heartbeats
	long lastServiceHeartbeat = 0;
	long lastHttpHeartbeat = 0;
	Calendar calendar = null;
	
	private boolean initialized;
	
	BaseThreadManager() {
		holder = new ConnectionManager();
		initialized = false;
	}
	
	/**
	 * Creates the shared instance on first use. After resetInstance, the next call builds a new
	 * instance with a new ConnectionManager.
	 */
	public static BaseThreadManager getInstance(){
		if (null == instance){
			instance = new BaseThreadManager();
		}
		return instance;
	}
	
	public static void resetInstance(){
		instance = null;
	}
	
	/**
	 * Picks the looper of the thread that calls start(). Looper.myLooper() returns null on a
	 * thread without a looper, and then the main looper is used. The block runs only while
	 * initialized is false.
	 */
	private void initHandler() {
		if(!initialized) {
			final Looper threadLooper = Looper.myLooper();
			final Looper mainLooper = Looper.getMainLooper();
			
			if(threadLooper != null) {
				this.looper = threadLooper;
			} else {
				this.looper = mainLooper;
			}
			
			this.handler = new HeartbeatHandler(this , this.looper);
			
			initialized = true;
		}
	}
	
	public void clearScreen(){
		currentScreen = null;
		if (holder != null){
			holder.setWindowManager(null);
		}
	}
	
	public void setScreen(WindowsManager screen){
		currentScreen = screen;
		holder.setWindowManager(currentScreen);
	}
	
	public void setWarningService( WarningService service ) {
		warningService = service;
		holder.setWarningService(warningService);
	}
	
	public ConnectionManager getHolder(){
		return holder;
	}
	
	public void restartIfStopped() {
    	if(!running){
    		AppUtils.logDebug(">>> BaseThread re-Inited successfully");
    		BaseThreadManager.getInstance().start();
        }
	}
	
	public void refreshScreen(){
		if (currentScreen != null){
			currentScreen.dismissProgressDialog();
		}
	}

	public void start() {
		AppUtils.logDebug(">>> BaseThread start handler to run ...");
		this.running = true;
		
		if(handler == null) {
			initialized = false;
			initHandler();
		}
		
		Thread thread = new Thread(this , "BaseThread");
		thread.start();
		
		// Zero makes the first market-heartbeat check only record the time. On the first tick, now
		// minus 0 exceeds 60000, but nothing is sent until a minute later.
		lastServiceHeartbeat = 0;
	}

	public void stop() {
		this.running = false;
	}
	
	public boolean hasWarningService(){
		return (warningService != null);
	}
	
	public void performHeartbeat() {
		try {
			// Relies on currentScreen being non-null, which HeartbeatHandler checks; a
			// NullPointerException would be caught below. Every timed step is skipped while a
			// progress dialog is showing.
			if( !this.currentScreen.isProgressShowing()){
				if (AppState.userId.length() == 0 &&
						(AppState.phoneNumber == null || AppState.phoneNumber.length() != 11)
						&& AppState.userRanId.length() == 33
						&& currentScreen.screenId != 100
						&& AppState.now - AppState.lastWarnCheck >= 300000){
					currentScreen.checkCachedToken();
					AppState.lastWarnCheck = AppState.now;
				}
				if (AppState.networkState == 0) {
					int page = FragmentHolder.getInstance().getCurrentPage();
					// && binds tighter than ||, so the page list applies only to NewMainScreen,
					// and the other four screen types qualify on any page. Example: NewMainScreen
					// on page 205 passes through the 201..211 range.
					if (currentScreen instanceof StockPondScreen || currentScreen instanceof MyFutruesScreen||
							currentScreen instanceof Level2RankingScreen ||currentScreen instanceof PartstaticScreen
							|| currentScreen instanceof NewMainScreen 
							&& (page == 320
											|| page == 220
											|| page == 420
											|| page == 300
											|| page ==301
											|| (page >= 201 && page <= 211)
											|| (page >= 401 && page <= 412))
							){
						// The first qualifying tick only seeds the timer, so the first stock-info
						// request goes out 60 s later.
						if(AppState.lastSendInfo == 0){
							AppState.lastSendInfo = AppState.now;
						}
						
						if (AppState.now - AppState.lastSendInfo >= 60000){
							currentScreen.sendStockInfoRequest();
							AppState.lastSendInfo = AppState.now;
							AppUtils.logDebug(AppState.lastSendInfo +"handle sendInfo"+AppState.now);
						}
						
					}
				}
			
				if (!(currentScreen instanceof InitScreen)&&
						! (currentScreen instanceof NewInitScreen)&&
						AppState.now - lastServiceHeartbeat > 60000) {
					if (lastServiceHeartbeat != 0){
						FileLogger.writeLog(">>> Send market heartbeat packet");
						currentScreen.sendHeartbeat();
					}
					lastServiceHeartbeat = AppState.now;
				}
				
				if(TradeCodes.checked) {
					if (AppState.now - AppState.lastTradeHeartbeat >= 30000){
						currentScreen.sendTradeRequest();
						AppState.lastTradeHeartbeat = AppState.now;
					}
				}
					
				// every 5 min
				if (!(currentScreen instanceof InitScreen) && !(currentScreen instanceof NewInitScreen)){
					// Seeding on first use delays the first download-list refresh by a full 300000
					// ms.
					if(AppState.lastMineSync == 0){
						AppState.lastMineSync = AppState.now;
					}
					if (AppState.now - AppState.lastMineSync >= 300000){
						currentScreen.refreshDownloadList();
						AppState.lastMineSync = AppState.now;
					}
				}
			}
		} catch (Exception e) {
			// Any failure skips the rest of this tick's steps; the next tick starts again from the
			// top.
			e.printStackTrace();
			FileLogger.writeLog(e.getMessage());
		}
	}
	
	public void requestRefresh(){
		if (handler != null){
			handler.sendEmptyMessage(HeartbeatHandler.REFRESH_UI);
		}
	}
	
	@Override
	public void run() {
		AppUtils.logVerbose("tag", "run");
		while (running) {
			try{
				// Removing a still-queued tick before posting keeps at most one tick pending if
				// the looper thread falls behind.
				handler.removeMessages(0);
				Message msg = handler.obtainMessage(0, 1, 1, "Message order");
				handler.sendMessage(msg);
				
				// Exceptions, including an interrupted sleep, are swallowed, so the loop ends only
				// when running becomes false.
				Thread.sleep(100);
			}
			catch(Exception e){
			}
		}
		AppUtils.logInfo("BaseThread" , ">>> BaseThread exiting now...");
	}
	
}
