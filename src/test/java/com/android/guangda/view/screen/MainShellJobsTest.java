/*
 * Drives the whole app under Robolectric through start-up, login and reconnection, the home,
 * market, mine and trade tabs, and the crash path, checking shared static state such as AppState,
 * ConnectionManager and MenuNavigator. Each test opens an AppRun in try-with-resources and calls
 * start, which resets that static state before launching. The tests then advance the app with
 * runFor, or with until, which polls a condition every 50 ms. The view helpers search the shown
 * page depth-first for a text and climb to its clickable ancestor, so taps reach the same
 * listeners a user would. The crash tests swap in a SecurityManager and a default exception
 * handler, and restore both in finally.
 */
package com.android.guangda.view.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.guangda.AppRun;
import com.android.guangda.AppState;
import com.android.guangda.BaseThreadManager;
import com.android.guangda.R;
import com.android.guangda.model.BootstrapManager;
import com.android.guangda.model.FragmentHolder;
import com.android.guangda.net.ConnectionManager;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.stubs.StandIns;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.protocol.MenuNavigator;
import com.android.guangda.view.BrowserScreen;
import com.android.guangda.view.MessageCenterScreen;
import com.android.guangda.view.NewsDetailInfo;
import com.android.guangda.view.fragment.HomeMenuFragment;
import com.android.guangda.view.main.HomeFragment;
import com.android.guangda.view.main.MinePageFragment;
import com.android.guangda.view.market.MarketCategoryFragment;
import com.android.guangda.widget.CheckImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Start-up and connection, the home page, the main shell, the personal centre and the crash dialog, each from dzh
 * against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class MainShellJobsTest {

	/** Starts dzh as a fresh process does, with the risk notice accepted, and returns the main screen. */
	private static NewMainScreen start(AppRun run) throws InterruptedException {
		// Static state outlives each test in the same JVM, so the flags the login and screen flow
		// read are reset here; httpKey 0 means no session yet, which the tests' until conditions
		// rely on.
		AppState.httpKey = 0;
		AppState.loggedIn = false;
		AppState.setOfflineMode(false);
		AppState.screenStack.clear();
		BootstrapManager.getInstance().resetState();
		BaseThreadManager.resetInstance();
		// Records the risk notice as accepted and commits it before launch, so start-up goes on to
		// the main screen instead of stopping at the notice.
		RmsAdapter.getInstance().putInt("FIRST_WARN", 1);
		RmsAdapter.getInstance().commit();
		run.launch();
		return run.runUntil(NewMainScreen.class, 10000);
	}

	/** Runs the app until the condition holds, at most 10 s. */
	private static void until(AppRun run, String what, BooleanSupplier condition) throws InterruptedException {
		// The deadline is wall-clock time, not app time: each pass runs the app 50 ms, so a
		// condition never met gets about 200 passes before the assertion below.
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
			run.runFor(50);
		}
		// Checked once more after the loop, so a condition met on the last pass still passes, and
		// one never met fails with what as its message.
		assertTrue(what, condition.getAsBoolean());
	}

	/** The shown text view with exactly this text under root, or null. */
	private static TextView findText(View root, String text) {
		// Only a shown view matches, so text in hidden fragments is skipped; the match is against
		// the whole text, not a substring.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
			return (TextView) root;
		}
		// Depth-first in child order, returning the first hit, so with duplicate texts the
		// earliest one in the tree wins.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The row or cell that holds the text on the shown page. */
	private static View tile(NewMainScreen main, String text) {
		// The search is limited to the main_page container, so the bottom tabs and dialogs are
		// never matched.
		View view = findText(main.findViewById(R.id.main_page), text);
		assertNotNull("no " + text + " on the page", view);
		// Climbs from the text view to the nearest ancestor holding a click listener, the row or
		// grid cell that handles taps; the text must sit inside such a view.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		return view;
	}

	private static void tap(NewMainScreen main, String text) {
		tile(main, text).performClick();
	}

	private static CheckImageView findCheck(View root) {
		if (root instanceof CheckImageView) {
			return (CheckImageView) root;
		}
		// The instanceof test sits in the loop condition, so a leaf that is not a group runs no
		// iterations and yields null.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			CheckImageView found = findCheck(((ViewGroup) root).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static boolean shows(NewMainScreen main, String text) {
		return findText(main.findViewById(R.id.main_page), text) != null;
	}

	@Test
	public void startUpLogsInOnTheConfiguredServerAndReconnectsWhenTheLinkDrops() throws Exception {
		try (AppRun run = new AppRun()) {
			NewMainScreen main = start(run);
			// httpKey becomes non-zero once login has set a session key, which is why start reset
			// it to 0.
			until(run, "logged in", () -> AppState.httpKey != 0);
			assertTrue(AppState.loggedIn);
			String server = run.standIns.quote.address();
			// The login went to the configured quote server: its address is what ends up in
			// ConnectionManager.userName.
			assertEquals(server, ConnectionManager.userName);

			run.standIns.quote.dropConnections();
			// Zeroing localTimeBase gives the reconnect something to observe; a server time reply
			// on the new connection sets it non-zero, which the until below waits for.
			AppState.localTimeBase = 0;
			// The minute's market heartbeat finds the link gone and is sent again on a new one.
			main.sendHeartbeat();
			// The 200 ms between the two heartbeats lets the first one's failure on the dropped
			// link be handled before the second goes out.
			run.runFor(200);
			main.sendHeartbeat();
			until(run, "server time after the reconnect", () -> AppState.localTimeBase != 0);
			// After reconnecting, clientId and pendingCount joined with a colon rebuild the same
			// address, so the new link went to the same server.
			assertEquals(server, ConnectionManager.clientId + ":" + ConnectionManager.pendingCount);
		}
	}

	@Test
	public void whileTheServerIsDownOnlyTheConfiguredServerIsTriedAndTheAppLogsInAgain() throws Exception {
		try (AppRun run = new AppRun()) {
			NewMainScreen main = start(run);
			until(run, "logged in", () -> AppState.httpKey != 0);
			// Kept so that the second login can be told apart by a different key.
			long firstKey = AppState.httpKey;
			String server = run.standIns.quote.address();

			// Unlike dropConnections, closing the quote server also refuses new connects, so every
			// retry fails until a server listens on that port again.
			run.standIns.quote.close();
			// The market heartbeat goes over the link the start kept, the socket or HTTP; the warning heartbeat over the
			// socket either way, the link whose failed connect picks the server anew. Each finds its link gone.
			main.sendHeartbeat();
			main.sendWarningHeartbeat();
			run.runFor(200);
			main.sendHeartbeat();
			main.sendWarningHeartbeat();
			// A failed connect picks the server anew: the configured one, never a listed fixed address.
			until(run, "a failed connect", () -> RmsAdapter.getInstance().getInt("CONNCET_SUCCESS") == 1);
			assertEquals(server, ConnectionManager.userName);
			// A new server set starts on the old port from the same data directory, so the app's
			// next retry connects without the address changing; try-with-resources closes it once
			// the second login is seen.
			try (StandIns again = StandIns.start(new File("stubs/servers/data"), run.standIns.quote.getPort())) {
				until(run, "logged in again", () -> AppState.httpKey != 0 && AppState.httpKey != firstKey);
			}
			assertEquals(server, ConnectionManager.clientId + ":" + ConnectionManager.pendingCount);
		}
	}

	@Test
	public void homePageShowsTheServersFunctionsHeadlinesAndAdvertsAndOpensThem() throws Exception {
		try (AppRun run = new AppRun()) {
			NewMainScreen main = start(run);
			// Fragment tags are page ids written as strings; 100 is the home page, the same id
			// getCurrentPage reports in the tab test.
			HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("100");
			// The home page of the server names 新股申购 and its notices, which the bundled copy lacks.
			until(run, "the server's home page", () -> shows(main, "新股申购")
					&& shows(main, "关于调整交易系统服务时间的通知") && shows(main, "震荡中把握结构性机会"));
			// Requiring the main looper to be idle as well as the ad block to be visible lets
			// queued layout and image work finish before the picture is saved.
			until(run, "the adverts", () -> shadowOf(Looper.getMainLooper()).isIdle()
					&& home.getView().findViewById(R.id.up_block_ad).getVisibility() == View.VISIBLE);
			AppRun.savePicture(main, "ja-home");

			tap(main, "关于调整交易系统服务时间的通知");
			// getNextStartedActivity pops the recorded start intent, so each check sees the
			// activity started by the latest tap.
			Intent detail = shadowOf(main).getNextStartedActivity();
			assertEquals(NewsDetailInfo.class.getName(), detail.getComponent().getClassName());
			assertEquals("通知公告", detail.getStringExtra("title"));
			assertEquals("客户服务中心", detail.getStringExtra("source"));
			assertTrue(detail.getStringExtra("url").startsWith("http://"));

			// 更多 lists every function; one added there joins the home grid.
			tap(main, "更多");
			until(run, "the function list", () -> shows(main, "全球市场"));
			// The function list takes the home page's place, so home stays hidden until back is
			// pressed.
			assertFalse(home.isVisible());
			// findCheck finds the CheckImageView inside the 全球市场 row, whose add button puts that
			// function on the home grid.
			findCheck(tile(main, "全球市场")).getAddButton().performClick();
			main.onBackPressed();
			until(run, "the added function", () -> home.isVisible() && shows(main, "全球市场"));
			// A long press deletes a function the user added, never one the server put there.
			tile(main, "新股申购").performLongClick();
			// No dialog after long-pressing a tile the server supplied shows the delete prompt was
			// withheld; this holds only because no dialog was shown earlier in this test.
			assertNull(ShadowDialog.getLatestDialog());
			tile(main, "全球市场").performLongClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Confirming with the positive button removes the tile; 100 ms of running lets the
			// grid refresh before the checks.
			run.runFor(100);
			assertFalse(shows(main, "全球市场"));
			assertTrue(shows(main, "新股申购"));

			tap(main, "收件箱");
			run.runFor(300);
			// run.current is the foreground screen AppRun tracks; 300 ms gives the inbox screen
			// time to start.
			assertTrue(run.current instanceof MessageCenterScreen);
		}
	}

	@Test
	public void homePageTakesTheTradeMenuFromTheTradeGroupsOfTheServersFunctionList() throws Exception {
		// screenIds is static and can hold an earlier test's menu, so it is cleared to make the
		// until below wait for this run's menu.
		MenuNavigator.screenIds = null;
		try (AppRun run = new AppRun()) {
			start(run);
			// 场内基金 (20010) is on the server's list only; the trade groups come in their order, after 普通交易.
			until(run, "the server's trade menu", () -> MenuNavigator.screenIds != null && MenuNavigator.screenIds.length == 18);
			// Entry 0 is 20001, and the names at 8, 9 and 17 pin the order in which the trade
			// groups are appended.
			assertEquals(20001, MenuNavigator.screenIds[0]);
			assertEquals("场内基金", MenuNavigator.screenNames[8]);
			assertEquals("融资融券", MenuNavigator.screenNames[9]);
			assertEquals("外盘资金流水", MenuNavigator.screenNames[17]);
		}
	}

	@Test
	public void withoutTheServersHomePageTheBundledOneIsShown() throws Exception {
		try (AppRun run = new AppRun()) {
			// Closing the HTTP server before launch means the home page cannot be fetched, leaving
			// only the bundled copy.
			run.standIns.http.close();
			NewMainScreen main = start(run);
			until(run, "the bundled home page", () -> shows(main, "收件箱") && shows(main, "通知公告"));
			// The extra 500 ms gives a late server page time to arrive, so its absence below means
			// it never loaded.
			run.runFor(500);
			assertFalse(shows(main, "新股申购"));
			ListView notices = (ListView) main.findViewById(R.id.NoticesListView);
			// The bundled page shows the 通知公告 heading but lists no notices.
			assertEquals(0, notices.getAdapter().getCount());
		}
	}

	@Test
	public void theBottomTabsSwitchPagesAndTheSecondBackExits() throws Exception {
		try (AppRun run = new AppRun()) {
			NewMainScreen main = start(run);
			FragmentManager pages = main.getSupportFragmentManager();
			main.findViewById(R.id.bottom_menu_button2).performClick();
			run.runFor(300);
			// FragmentHolder's current page id equals the tag of the fragment that is now visible.
			assertEquals(200, FragmentHolder.getInstance().getCurrentPage());
			assertTrue(pages.findFragmentByTag("200") instanceof MarketCategoryFragment);
			assertTrue(pages.findFragmentByTag("200").isVisible());
			assertFalse(pages.findFragmentByTag("100").isVisible());
			main.findViewById(R.id.bottom_menu_button4).performClick();
			run.runFor(300);
			assertTrue(pages.findFragmentByTag("400") instanceof MinePageFragment);
			assertTrue(pages.findFragmentByTag("400").isVisible());
			assertFalse(pages.findFragmentByTag("200").isVisible());
			// The trade tab asks for the trade login first and stays where it was.
			main.findViewById(R.id.bottom_menu_button3).performClick();
			Intent login = shadowOf(main).getNextStartedActivity();
			assertEquals(TradeLogin.class.getName(), login.getComponent().getClassName());
			assertEquals(400, FragmentHolder.getInstance().getCurrentPage());
			main.findViewById(R.id.bottom_menu_button1).performClick();
			run.runFor(300);
			assertTrue(pages.findFragmentByTag("100").isVisible());

			// On the home page the first back only toasts hint_exit, and the second finishes the
			// activity.
			main.onBackPressed();
			assertEquals(main.getString(R.string.hint_exit), ShadowToast.getTextOfLatestToast());
			assertFalse(main.isFinishing());
			main.onBackPressed();
			assertTrue(main.isFinishing());
		}
	}

	@Test
	public void mineTabShowsTheServersMenuAndOpensItsFunctions() throws Exception {
		try (AppRun run = new AppRun()) {
			NewMainScreen main = start(run);
			// Page 400 is the mine tab.
			main.findViewById(R.id.bottom_menu_button4).performClick();
			// 我的客服 is on the server's list only.
			until(run, "the server's mine page", () -> shows(main, "我的客服") && shows(main, "当日委托"));
			AppRun.savePicture(main, "ja-mine");

			tap(main, "设置");
			until(run, "the settings page", () -> shows(main, "推送设置"));
			// Settings opens inside the shell as a HomeMenuFragment tagged 441, not as a new
			// activity.
			assertTrue(main.getSupportFragmentManager().findFragmentByTag("441") instanceof HomeMenuFragment);
			// Back from settings returns to page 400 instead of counting toward the exit, so the
			// activity keeps running.
			main.onBackPressed();
			run.runFor(300);
			assertEquals(400, FragmentHolder.getInstance().getCurrentPage());
			assertFalse(main.isFinishing());

			tap(main, "我的客服");
			Intent browser = shadowOf(main).getNextStartedActivity();
			assertEquals(BrowserScreen.class.getName(), browser.getComponent().getClassName());
			// The 我的客服 entry opens BrowserScreen with its address in the nexturl extra.
			assertEquals("http://portal.example/market/index/", browser.getStringExtra("nexturl"));
		}
	}

	@Test
	public void anUncaughtExceptionShowsTheCrashDialogWhoseButtonEndsTheApp() throws Exception {
		try (AppRun run = new AppRun()) {
			NewMainScreen main = start(run);
			// A plain thread that throws reaches the app's default uncaught exception handler,
			// which shows the crash dialog; join makes sure the throw has happened before polling
			// starts.
			Thread worker = new Thread(() -> {
				throw new IllegalStateException("broken");
			});
			worker.start();
			worker.join();
			until(run, "the crash dialog", () -> ShadowDialog.getLatestDialog() != null
					&& ShadowDialog.getLatestDialog().isShowing());
			AlertDialog crash = (AlertDialog) ShadowDialog.getLatestDialog();
			assertNotNull(findText(crash.getWindow().getDecorView(), main.getString(R.string.tips_app_error)));

			// Taken before the button press so that running can be checked on the same instance
			// after the quit.
			BaseThreadManager ticks = BaseThreadManager.getInstance();
			Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
			// One-element arrays let the anonymous SecurityManager write results back; -1 marks
			// that no exit has been attempted.
			int[] exitStatus = { -1 };
			Thread[] quitThread = { null };
			SecurityManager before = System.getSecurityManager();
			// checkPermission allows everything so that installing the manager breaks nothing
			// else; checkExit intercepts System.exit only on the thread named QuitThread,
			// recording its status and throwing so the JVM running the tests keeps going.
			System.setSecurityManager(new SecurityManager() {
				@Override
				public void checkPermission(java.security.Permission permission) {
				}

				@Override
				public void checkExit(int status) {
					if ("QuitThread".equals(Thread.currentThread().getName())) {
						quitThread[0] = Thread.currentThread();
						exitStatus[0] = status;
						throw new SecurityException("exit");
					}
				}
			});
			// The SecurityException from checkExit leaves QuitThread uncaught, so a do-nothing
			// default handler keeps it from reaching the app's crash handler again.
			Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> { });
			try {
				crash.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
				until(run, "the process exit", () -> exitStatus[0] != -1);
				// Waits up to 5 s for QuitThread to finish the rest of its work before the
				// handlers are restored.
				quitThread[0].join(5000);
			} finally {
				// Restored in finally, so later tests get the original manager and handler even if
				// the wait fails.
				System.setSecurityManager(before);
				Thread.setDefaultUncaughtExceptionHandler(crashHandler);
			}
			assertEquals(0, exitStatus[0]);
			assertTrue(main.isFinishing());
			// Besides exit status 0, quitting finished the main screen and stopped the tick thread
			// manager.
			assertFalse(ticks.running);
		}
	}

	@Test
	public void anUncaughtExceptionWithNoScreenLeftEndsTheApp() throws Exception {
		try (AppRun run = new AppRun()) {
			start(run);
			// clearScreen leaves no screen to show the crash dialog on, so the exit is expected
			// without any button press.
			BaseThreadManager.getInstance().clearScreen();
			Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
			int[] exitStatus = { -1 };
			Thread[] quitThread = { null };
			SecurityManager before = System.getSecurityManager();
			System.setSecurityManager(new SecurityManager() {
				@Override
				public void checkPermission(java.security.Permission permission) {
				}

				@Override
				public void checkExit(int status) {
					if ("QuitThread".equals(Thread.currentThread().getName())) {
						quitThread[0] = Thread.currentThread();
						exitStatus[0] = status;
						throw new SecurityException("exit");
					}
				}
			});
			// Unlike the previous test, the app's handler stays reachable: exceptions from other
			// threads, the worker included, are passed on to it, and only QuitThread's
			// SecurityException is dropped.
			Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
				if (!"QuitThread".equals(thread.getName())) {
					crashHandler.uncaughtException(thread, ex);
				}
			});
			try {
				Thread worker = new Thread(() -> {
					throw new IllegalStateException("broken");
				});
				worker.start();
				worker.join();
				until(run, "the process exit", () -> exitStatus[0] != -1);
				quitThread[0].join(5000);
			} finally {
				System.setSecurityManager(before);
				Thread.setDefaultUncaughtExceptionHandler(crashHandler);
			}
			assertEquals(0, exitStatus[0]);
		}
	}
}
