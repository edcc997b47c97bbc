/*
 * Lazy singleton that closes the trade link and runs an idle timeout. Each resetIdleTimer call
 * records the window and reposts one delayed task on the main looper. When the task fires during a
 * session, it clears the packet keys, logs out, closes other screens and opens TradeLogin from the
 * last window. disconnect, close and reset all stop the timer first.
 */
package com.android.guangda.trade.protocol;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.android.guangda.AppState;
import com.android.guangda.BaseThreadManager;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.ConnectionManager;
import com.android.guangda.trade.TradeLogin;

/**
 * 交易连接：断开交易链路，以及超时保护（交易登录后 AppState.sessionTimeoutSeconds 秒无按键、无触摸即退出交易）。
 */
public class TradeConnection {

	private static TradeConnection instance;

	private Handler handler;
	private WindowsManager lastWindow;
	/**
	 * A single instance, so removeCallbacks always finds the one pending timeout.
	 */
	private final Runnable idleRunnable = new Runnable() {
		public void run() {
			onIdleTimeout();
		}
	};

	public static synchronized TradeConnection getInstance() {
		if (instance == null) {
			instance = new TradeConnection();
		}
		return instance;
	}

	/** 断开交易链路 */
	public void disconnect() {
		stopIdleTimer();
		ConnectionManager holder = BaseThreadManager.getInstance().getHolder();
		if (holder != null) {
			holder.closeTradeHandlers();
		}
	}

	/** 断开交易链路 */
	public void close() {
		disconnect();
	}

	/** 断开交易链路，清除会话密钥 */
	public void reset() {
		disconnect();
		TradePacket.clear();
	}

	/** 有操作：已登录交易时重新计时 */
	public void resetIdleTimer(WindowsManager window) {
		lastWindow = window;
		if (handler == null) {
			// Bound to the main looper, so the timeout runs on the UI thread whichever thread
			// called.
			handler = new Handler(Looper.getMainLooper());
		}
		// Removing first keeps at most one timeout pending, so each user action pushes the
		// deadline back.
		handler.removeCallbacks(idleRunnable);
		if (TradeCodes.hasSession() && AppState.sessionTimeoutSeconds > 0) {
			// Example: 300 seconds becomes 300000 ms. The long literal keeps large settings from
			// overflowing int. Without a session, or with a timeout of 0 or less, no timer runs.
			handler.postDelayed(idleRunnable, AppState.sessionTimeoutSeconds * 1000L);
		}
	}

	private void stopIdleTimer() {
		if (handler != null) {
			handler.removeCallbacks(idleRunnable);
		}
	}

	private void onIdleTimeout() {
		// The session may have ended after the task was posted; then nothing happens.
		if (!TradeCodes.hasSession()) {
			return;
		}
		TradeCodes.checked = false;
		// reset closes the link and clears the packet key and serial before logout.
		reset();
		TradeCodes.logout();
		WindowsManager window = lastWindow;
		// Cleared, so a later timeout with no new resetIdleTimer call shows nothing.
		lastWindow = null;
		// With no window, or one already finishing, logout still happens but no toast or login
		// screen is shown.
		if (window != null && !window.isFinishing()) {
			Toast t = Toast.makeText(window, "　　长时间未操作，已退出交易，请重新登录。", Toast.LENGTH_LONG);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
			window.finishOtherScreens(1000);
			Bundle bundle = new Bundle();
			bundle.putInt("login_state", TradeLogin.loginState);
			window.openScreenWithData(TradeLogin.class, bundle);
		}
	}
}
