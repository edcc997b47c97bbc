package com.android.guangda;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.guangda.dzh.dzh;
import com.android.guangda.model.BootstrapManager;
import com.android.guangda.model.FragmentHolder;
import com.android.guangda.net.ConnectionManager;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.stubs.StandIns;
import com.android.guangda.trade.TradeConfig;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.protocol.TradeCodes;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a run: starts the stand-ins, points the app's settings at them, grants the manifest's
 * permissions as an install would, launches the launcher activity and follows each activity the app starts.
 */
public class AppRun implements Closeable {
	public final StandIns standIns;
	public Activity current;
	/** The activities this run has started, the latest last, with their controllers. */
	private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

	public AppRun() throws Exception {
		newProcess();
		standIns = StandIns.start(new File("stubs/servers/data"), 0);
		PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
				RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
		RmsAdapter rms = RmsAdapter.getInstance();
		rms.putInt("CONN_FLAG", 1);
		rms.putString("SERIP", standIns.quote.address());
		rms.putString("SERTRADEIP", standIns.quote.tradeAddress());
		rms.commit();
	}

	/** As in a new process: the app's statics keep no session, connection, page or trade login of an earlier run. */
	private static void newProcess() {
		BaseThreadManager.getInstance().getHolder().closeTradeHandlers();
		BaseThreadManager.resetInstance();
		BootstrapManager.getInstance().resetState();
		FragmentHolder.getInstance().release();
		TradeCodes.checked = false;
		TradeCodes.logout();
		TradeLogin.nextFunction = 0;
		new TradeConfig(RuntimeEnvironment.getApplication()).clear();
		ConnectionManager.connectState = 0;
		ConnectionManager.clientId = "";
		ConnectionManager.pendingCount = 0;
		ConnectionManager.tradeServerPort = 0;
		AppState.lastTradeHeartbeat = 0;
		AppState.setOfflineMode(false);
		AppState.httpKey = 0;
		AppState.lastSendInfo = 0;
		AppState.stockInfoIndex = 0;
		AppState.lastStockInfoId = 0;
		com.android.guangda.view.main.StockChartPage.currentStockCode = "";
	}

	/** Launches dzh as the launcher does. */
	public Activity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		started.add(Robolectric.buildActivity(dzh.class, intent).setup());
		current = started.get(started.size() - 1).get();
		return current;
	}

	/** Lets the app run for the given time (its sockets and timers are real), following started activities. */
	public Activity runFor(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			follow();
		} while (System.currentTimeMillis() < end);
		return current;
	}

	/** Runs until an activity of the given class is in front (at most the given time). */
	public <T extends Activity> T runUntil(Class<T> screen, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!screen.isInstance(current) && System.currentTimeMillis() < end) {
			runFor(20);
		}
		if (!screen.isInstance(current)) {
			throw new AssertionError("never reached " + screen.getSimpleName() + ", stayed on " + current);
		}
		return screen.cast(current);
	}

	/**
	 * Starts the activity that the one in front has asked for, if any. With FLAG_ACTIVITY_CLEAR_TOP, as for a standard
	 * activity, a running one of its class and those above it finish and are destroyed first.
	 */
	public boolean follow() {
		Intent next = shadowOf(current).getNextStartedActivity();
		if (next == null) {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (next == null || next.getComponent() == null) {
			return false;
		}
		try {
			Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			for (int i = started.size() - 1; (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && i >= 0; i--) {
				if (started.get(i).get().getClass() == screen && !started.get(i).get().isFinishing()) {
					while (started.size() > i) {
						ActivityController<? extends Activity> top = started.remove(started.size() - 1);
						top.get().finish();
						top.close();
					}
					break;
				}
			}
			started.add(Robolectric.buildActivity(screen, next).setup());
			current = started.get(started.size() - 1).get();
			return true;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Registers the phone on the registration screen in front, with the SMS code that the trade stand-in sent it. */
	public void register(String phone) throws InterruptedException {
		Activity registration = current;
		// The start-up login switches to the session's own link, dropping the requests under way: wait for it.
		long end = System.currentTimeMillis() + 10000;
		while (AppState.httpKey == 0 && System.currentTimeMillis() < end) {
			runFor(20);
		}
		((TextView) registration.findViewById(R.id.ml_phone)).setText(phone);
		ShadowToast.reset();
		registration.findViewById(R.id.ml_sendpassword).performClick();
		// The phone has the code once the app tells that it is sent.
		end = System.currentTimeMillis() + 5000;
		while (!String.valueOf(ShadowToast.getTextOfLatestToast()).contains("已发送") && System.currentTimeMillis() < end) {
			runFor(20);
		}
		((TextView) registration.findViewById(R.id.ml_password)).setText(standIns.trade.smsCode(phone));
		registration.findViewById(R.id.ml_btn).performClick();
	}

	/** Draws the activity, and a dialog showing over it, into target/screens/NAME.png. */
	public static File savePicture(Activity screen, String name) throws IOException {
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View window = dialog.getWindow().getDecorView();
			canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Override
	public void close() throws IOException {
		// The process ends: its activities stop (and with them their refresh threads) before the next run.
		for (int i = started.size() - 1; i >= 0; i--) {
			if (!started.get(i).get().isDestroyed()) {
				started.get(i).close();
			}
		}
		BaseThreadManager.getInstance().stop();
		standIns.close();
	}
}
