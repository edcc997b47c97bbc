/*
 * Treats every message on its looper as one tick of BaseThreadManager's loop. REFRESH_UI messages
 * first dismiss the screen's progress dialog and call onComplete when the screen is an
 * ActionListener. While the owner is running, each tick refreshes AppState.now and the current
 * hour. It then drives the current screen (data load, performHeartbeat, HTTP heartbeat,
 * auto-refresh) or, when there is no screen, the warning service, and finally polls the
 * ConnectionManager.
 */
package com.android.guangda;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.guangda.callback.ActionListener;
import com.android.guangda.util.FileLogger;
import com.android.guangda.view.InitScreen;
import com.android.guangda.view.screen.NewInitScreen;

import java.util.Calendar;
import java.util.GregorianCalendar;

class HeartbeatHandler extends Handler {
	/**
	 * Differs from the loop's message code 0, so only requestRefresh reaches this case; both kinds
	 * of message still run the tick below.
	 */
	public static final int REFRESH_UI = 0xFFEE;
	final BaseThreadManager owner;
	
	HeartbeatHandler(BaseThreadManager owner , Looper looper) {
		super(looper);
		
		this.owner = owner;
	}
	
	@Override
    public void handleMessage(Message inputMessage) {
        switch (inputMessage.what) {
        	case REFRESH_UI: // refresh the current screen
        		if(owner.currentScreen != null) {
        			owner.currentScreen.dismissProgressDialog();
        			if (owner.currentScreen instanceof ActionListener){
        				((ActionListener)owner.currentScreen).onComplete();
        			}
        		}
        		break;
        }
        
        // Ticks still queued after stop() do nothing.
        if(owner.running) {
					AppState.now = System.currentTimeMillis();
					owner.calendar = new GregorianCalendar();
					owner.currentHour = owner.calendar.get(Calendar.HOUR_OF_DAY);
					
					if(owner.currentScreen != null || owner.warningService != null) {
						if(owner.currentScreen != null) {
							if(owner.currentScreen.refreshTime == 0){
								owner.currentScreen.refreshTime = System.currentTimeMillis();
							}
							
							owner.currentScreen.advanceFlashIndex();
							owner.currentScreen.loadData();
							owner.currentScreen.updateScreenState();
							
							owner.performHeartbeat();
							
							// With watched items, sendMineWarnSync goes out every warnPollSeconds;
							// otherwise sendWarningHeartbeat goes out every heartbeatSeconds. Both
							// use lastHttpHeartbeat. Example: with warnPollSeconds 30, a send
							// happens once now exceeds the last send by 30000 ms.
							if (AppState.warnItems != null && AppState.warnItems.size() != 0){
								if (!(owner.currentScreen instanceof InitScreen) &&
										!(owner.currentScreen instanceof NewInitScreen) &&
										AppState.now - owner.lastHttpHeartbeat > AppState.warnPollSeconds * 1000){
									owner.currentScreen.sendMineWarnSync();
									owner.lastHttpHeartbeat = AppState.now;
									FileLogger.logMessage("Activity:send non-warning http heartbeat");
								}
							}
							else {
								if (!(owner.currentScreen instanceof InitScreen) &&
										! (owner.currentScreen instanceof  NewInitScreen)){
									if (AppState.now - owner.lastHttpHeartbeat > AppState.heartbeatSeconds * 1000){
										owner.currentScreen.sendWarningHeartbeat();
										owner.lastHttpHeartbeat = AppState.now;
									}
								}								
							}
							
							// viewState is read as a period in seconds. With 5, autoSendPacket
							// runs once 5000 ms have passed since refreshTime; 0 or less turns
							// this off.
							if (owner.currentScreen.viewState > 0) {
								if (AppState.now - owner.currentScreen.refreshTime >= owner.currentScreen.viewState * 1000){
									owner.holder.autoSendPacket();
									owner.currentScreen.updateRefreshTime();
								}
							}
						} else if(owner.warningService != null) {
							// only between 8 and 17 o'clock
							if(owner.currentHour >= 8 && owner.currentHour <= 17) {
								if (AppState.warnItems != null && AppState.warnItems.size() != 0){
									if (AppState.now - owner.lastServiceHeartbeat > AppState.warnPollSeconds * 1000){
										owner.warningService.sendWarningQuery();
										owner.lastServiceHeartbeat = AppState.now;
										FileLogger.logMessage("WarningService:send non-warning http heartbeat");
									}
								}
								else {
									if (AppState.now - owner.lastServiceHeartbeat > AppState.heartbeatSeconds * 1000){
										owner.warningService.sendHeartbeat();
										owner.lastServiceHeartbeat = AppState.now;
									}
								}
							} else {
								// Outside the window, the holder's handlers are closed on every
								// tick.
								owner.holder.closeHandlers();
							}
						}
						
						// Polling runs in both branches, after any sends made in this tick.
						owner.holder.pollAll();
						owner.holder.pollResponses();
					}
				}
    }
}
