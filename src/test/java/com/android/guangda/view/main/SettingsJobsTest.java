/*
 * Drives the whole app through AppRun. start clears the connection and session statics, launches
 * the app, and waits until the start-up reply has set latestVersion; after that, helpers walk to
 * the settings menu, the trade login, the ranking table and the old settings screen. Tests then
 * check what the screens stored in RmsAdapter or AppState, and which dialogs, toasts or activities
 * appeared. run.current is the helpers' record of the front screen, and back resumes the screen
 * underneath by hand and updates it. Every navigation helper needs start to have run first.
 */
package com.android.guangda.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.guangda.AppRun;
import com.android.guangda.AppState;
import com.android.guangda.BaseThreadManager;
import com.android.guangda.R;
import com.android.guangda.WarnActivity;
import com.android.guangda.model.BootstrapManager;
import com.android.guangda.net.ConnectionManager;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.margin.MobileLogin;
import com.android.guangda.view.CashRankingScreen;
import com.android.guangda.view.DecisionSystem;
import com.android.guangda.view.HotKeySettingScreen;
import com.android.guangda.view.LoginScreen;
import com.android.guangda.view.PartstaticScreen;
import com.android.guangda.view.RegisterScreen;
import com.android.guangda.view.SettingScreen;
import com.android.guangda.view.ToldFriendScreen;
import com.android.guangda.view.screen.NewMainScreen;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The settings jobs from the program's start: the settings menu (我的 → 设置, page 441), push
 * switches, keeping the screen on, refresh times, the update and notice dialogs, hot keys, the
 * decision system, and on the old settings screen telling a friend and registering a phone.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	/**
	 * Searches depth first, in child order, for a shown TextView whose text equals the given
	 * string exactly, and returns the first match or null. Hidden views are skipped, so text
	 * inside a panel that is not shown is never found.
	 */
	static View findText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the view, or the nearest parent that listens for taps. */
	static void tap(View v) {
		// Stops at the root, whose parent is not a View, and clicks it even if nothing listens
		// there.
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	static void tapText(Activity screen, String text) {
		View v = findText(screen.getWindow().getDecorView(), text);
		assertNotNull("no \"" + text + "\" on " + screen.getClass().getSimpleName(), v);
		tap(v);
	}

	static void key(Activity screen, int code) {
		// Sends both halves of a press, because a screen may act on either the down event or the
		// up event.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** Lets the screens' own clock (delayed posts, animations) run on by the given time. */
	static void advance(long millis) {
		// Moves the main looper's clock on and runs the tasks that fall due in that span, without
		// waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the app until the condition holds, at most 10 s. */
	static void runUntil(AppRun run, BooleanSupplier condition) throws InterruptedException {
		// 200 rounds of 50 ms make up the 10 s. The final assertion fails the test if the
		// condition still does not hold.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			run.runFor(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The Back key on the screen in front; the system then resumes the screen under it. */
	static void back(AppRun run, Activity under) {
		key(run.current, KeyEvent.KEYCODE_BACK);
		// Checks that the key really finished the front screen before the screen under it is
		// resumed. The caller must pass the screen that is actually underneath.
		assertTrue(run.current.isFinishing());
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(under);
		run.current = under;
	}

	/** The switch the settings screen put into the row with this id. */
	static View switchIn(Activity screen, int rowId) {
		ViewGroup row = (ViewGroup) screen.findViewById(rowId);
		// Relies on the settings screen adding its switch as the row's last child.
		return row.getChildAt(row.getChildCount() - 1);
	}

	/** The system destroys the screens that have finished. */
	static void destroyFinished() {
		// Iterates over a copy of screenStack, so the loop is not disturbed if destroying a screen
		// changes the stack.
		for (Object screen : AppState.screenStack.toArray()) {
			if (((Activity) screen).isFinishing()) {
				ShadowInstrumentation.getInstrumentation().callActivityOnDestroy((Activity) screen);
			}
		}
	}

	/**
	 * The old settings screen: 交易 → the trade login's 排名 (which closes the other screens) → Back
	 * on the last screen opens the old main screen → its grid's 设置.
	 */
	static SettingScreen openOldSettings(AppRun run, NewMainScreen main) throws InterruptedException {
		TradeLogin login = openTradeLogin(run, main);
		// Action 6 on the trade login's bar opens the cash ranking screen; the hot key test casts
		// run.current to that screen after the same tap.
		taskBarButton(login, R.id.mainmenu_btnbar, 6);
		run.runFor(500);
		// Destroys the screens that the ranking closed, so the ranking is the last screen when
		// Back is pressed.
		destroyFinished();
		key(run.current, KeyEvent.KEYCODE_BACK);
		run.runFor(1000);
		GridView grid = (GridView) run.current.findViewById(R.id.mainmenu_gridall);
		grid.performItemClick(null, 11, 11);
		run.runFor(500);
		// The cast fails the test if the tap opened anything other than the old settings screen.
		return (SettingScreen) run.current;
	}

	static void row(Activity screen, int listId, int position) {
		ListView list = (ListView) screen.findViewById(listId);
		// No row view is passed, and the position also serves as the row id.
		list.performItemClick(null, position, position);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static NewMainScreen start(AppRun run) throws InterruptedException {
		// a new process: no connection, session or server address is left from an earlier run
		BootstrapManager.getInstance().resetState();
		BaseThreadManager.resetInstance();
		ConnectionManager.connectState = 0;
		ConnectionManager.clientId = "";
		ConnectionManager.pendingCount = 0;
		AppState.offlineMode = false;
		// The warning list and the FIRST_WARN flag are reset too, and committed before launch, so
		// the app starts from these stored values.
		AppState.warnItems = null;
		RmsAdapter.getInstance().putInt("FIRST_WARN", 1);
		RmsAdapter.getInstance().commit();
		run.launch();
		// Waits up to 15000 ms for the main screen to come to the front.
		NewMainScreen main = run.runUntil(NewMainScreen.class, 15000);
		// connected: the start-up reply has told the server's version
		runUntil(run, () -> AppState.latestVersion != null);
		return main;
	}

	/** 我的 → 设置: the settings menu, page 441. */
	static View openSettingsMenu(AppRun run, NewMainScreen main) throws InterruptedException {
		// The settings menu is drawn inside the main screen's main_page rather than as a new
		// activity, so the page view is returned for callers to search.
		main.findViewById(R.id.bottom_menu_button4).performClick();
		run.runFor(200);
		View page = main.findViewById(R.id.main_page);
		tap(findText(page, "设置"));
		run.runFor(200);
		return page;
	}

	/** 交易 opens the phone registration over the trade login; Back shows the trade login and its task bar. */
	static TradeLogin openTradeLogin(AppRun run, NewMainScreen main) throws InterruptedException {
		main.findViewById(R.id.bottom_menu_button3).performClick();
		TradeLogin login = null;
		// Polls every 20 ms, at most 200 times, until the trade login is in front; the
		// registration then opens over it.
		for (int i = 0; i < 200 && login == null; i++) {
			run.runFor(20);
			if (run.current instanceof TradeLogin) {
				login = (TradeLogin) run.current;
			}
		}
		assertNotNull(login);
		runUntil(run, () -> run.current instanceof MobileLogin);
		// Back closes the registration and resumes the login, which leaves the login's task bar
		// reachable.
		if (run.current != login) {
			back(run, login);
		}
		return login;
	}

	static void taskBarButton(Activity screen, int barId, int action) {
		ViewGroup bar = (ViewGroup) screen.findViewById(barId);
		for (int i = 0; i < bar.getChildCount(); i++) {
			// Bar buttons carry their action number as their view id, so the id is matched against
			// the action.
			if (bar.getChildAt(i).getId() == action) {
				bar.getChildAt(i).performClick();
				return;
			}
		}
		// Fails with the missing action number instead of silently clicking nothing.
		throw new AssertionError("no task bar button " + action);
	}

	@Test
	public void settingsMenuShowsTheAccountAndVersionAndOpensItsRows() throws Exception {
		try (AppRun run = new AppRun()) {
			NewMainScreen main = start(run);
			// The server offers the version the app has: no upgrade prompt at the start, only its notice.
			run.runFor(500);
			advance(2000);
			assertEquals("公告", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			View menu = openSettingsMenu(run, main);
			// A fresh run has no registration and no opened service, so both rows show their empty
			// labels.
			assertEquals("未注册", ((TextView) menu.findViewById(R.id.item_register_right)).getText().toString());
			assertEquals("未开通", ((TextView) menu.findViewById(R.id.right_simple_item)).getText().toString());
			assertEquals("V" + AppState.currentVersion,
					((TextView) menu.findViewById(R.id.textView_version_about)).getText().toString());

			tap(menu.findViewById(R.id.item_syn));
			// Sync needs a registered phone, so the tap only shows a toast.
			assertEquals("请先手机注册,才能同步自选股!", ShadowToast.getTextOfLatestToast());

			// The server announces the version the app has.
			tap(menu.findViewById(R.id.item_version_update));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("您现在使用的: " + AppState.currentVersion + " 版本已经是最新版本！",
					shadowOf(dialog).getMessage().toString());
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			run.runFor(50);

			tap(menu.findViewById(R.id.item_register));
			// peek leaves the intent queued. The register row starts LoginScreen from the main
			// screen, because the menu lives inside it.
			assertEquals(LoginScreen.class.getName(),
					shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void pushSwitchesStoreTheChoiceAndShowTheKindsOfStockPush() throws Exception {
		try (AppRun run = new AppRun()) {
			NewMainScreen main = start(run);
			tap(openSettingsMenu(run, main).findViewById(R.id.item_push));
			run.runFor(200);
			SettingChildScreen push = (SettingChildScreen) run.current;
			View kinds = push.findViewById(R.id.pushChildView);
			// The list of push kinds stays hidden until stock push is switched on.
			assertFalse(kinds.isShown());

			switchIn(push, R.id.stockPushSwitch).performClick();
			// Each switch tap is followed by 300 ms on the looper clock, so the switch's posted
			// work has run before the stored flags are read.
			advance(300);
			assertEquals(1, RmsAdapter.getInstance().getInt("MINE_STOCK_PUSH_FLAG"));
			assertTrue(kinds.isShown());
			switchIn(push, R.id.zfydPushSwitch).performClick();
			switchIn(push, R.id.xxdlPushSwitch).performClick();
			advance(300);
			assertEquals(1, RmsAdapter.getInstance().getInt("ZFYD_PUSH_FLAG"));
			assertEquals(1, RmsAdapter.getInstance().getInt("MINE_MSG_FLAG"));

			// Switching stock push off again hides the kinds and clears ZFYD_PUSH_FLAG, which was
			// 1 just before.
			switchIn(push, R.id.stockPushSwitch).performClick();
			advance(300);
			assertFalse(kinds.isShown());
			assertEquals(0, RmsAdapter.getInstance().getInt("ZFYD_PUSH_FLAG"));
		}
	}

	@Test
	public void screenOnSwitchLetsThisAndTheNextScreensSleep() throws Exception {
		try (AppRun run = new AppRun()) {
			NewMainScreen main = start(run);
			tap(openSettingsMenu(run, main).findViewById(R.id.item_setting));
			run.runFor(200);
			SettingChildScreen functions = (SettingChildScreen) run.current;
			// The function settings screen starts with keep-screen-on set.
			assertTrue(functions.getWindow().getDecorView().getKeepScreenOn());

			switchIn(functions, R.id.screenOn).performClick();
			advance(300);
			assertEquals(1, RmsAdapter.getInstance().getInt("SCREEN_ON_OR_OFF"));
			// The switch writes 1 to SCREEN_ON_OR_OFF and clears the flag on this window at once.
			// The refresh times screen opened next also starts without the flag.
			assertFalse(functions.getWindow().getDecorView().getKeepScreenOn());
			tapText(functions, "刷新设置");
			run.runFor(200);
			assertTrue(run.current instanceof SettingThirdScreen);
			assertFalse(run.current.getWindow().getDecorView().getKeepScreenOn());
		}
	}

	@Test
	public void aLoginAgainWhileTheFunctionSettingsAreOpenKeepsTheSavedAccount() throws Exception {
		try (AppRun run = new AppRun()) {
			// a user who logged in on an earlier run
			RmsAdapter rms = RmsAdapter.getInstance();
			// Saved credentials make the start-up log in, and that login sets a non-zero httpKey.
			rms.putString("USER_NAME", "demo");
			rms.putString("USER_PASSWORD", "123456");
			rms.commit();
			NewMainScreen main = start(run);
			runUntil(run, () -> AppState.httpKey != 0);
			// Kept so that the second login's key can be told apart from the first.
			long firstKey = AppState.httpKey;
			tap(openSettingsMenu(run, main).findViewById(R.id.item_setting));
			run.runFor(200);
			assertTrue(run.current instanceof SettingChildScreen);

			// the phone's network comes back: the app connects and logs in again
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			// A new non-zero key that differs from the first shows that the second login went
			// through.
			runUntil(run, () -> AppState.httpKey != 0 && AppState.httpKey != firstKey);
			run.runFor(200);
			// The saved account must survive the second login, which ran while the function
			// settings were open.
			assertEquals("demo", rms.getString("USER_NAME"));
			assertEquals("123456", rms.getString("USER_PASSWORD"));
		}
	}

	@Test
	public void refreshTimeChosenSetsTheAutoRefreshPeriodOfThePages() throws Exception {
		try (AppRun run = new AppRun()) {
			NewMainScreen main = start(run);
			tap(openSettingsMenu(run, main).findViewById(R.id.item_setting));
			run.runFor(200);
			Activity functions = run.current;
			tapText(functions, "刷新设置");
			run.runFor(200);
			Activity times = run.current;
			ListView list = (ListView) times.findViewById(R.id.settingManagerList);
			// The first row starts at 15秒.
			assertNotNull(findText(list.getChildAt(0), "15秒"));

			list.performItemClick(list.getChildAt(0), 0, 0);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// Picks the first choice in the dialog and confirms it; this turns the row to 5秒.
			dialog.getListView().performItemClick(null, 0, 0);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			run.runFor(100);
			assertNotNull(findText(list.getChildAt(0), "5秒"));
			// After the choice, both the row text and TIME_RANK hold 5.
			assertEquals(5, RmsAdapter.getInstance().getInt("TIME_RANK"));

			// Back on 我的, a ranked page, the main screen refreshes every 5 s.
			back(run, functions);
			// Two Backs return from the refresh times screen, through the function settings, to
			// the main screen.
			back(run, main);
			main.findViewById(R.id.bottom_menu_button4).performClick();
			runUntil(run, () -> main.viewState == 5);
		}
	}

	@Test
	public void updateDialogShowsOnceAndCanBeToldNotToRemindAgain() throws Exception {
		try (AppRun run = new AppRun()) {
			// a new process: nothing shown yet; an app older than the version that the server offers
			AppState.updateDialogShown = false;
			// Sets the installed versionName to 0.9 through the package manager shadow, so the app
			// is older than the 1.0 the server offers.
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
					RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9";
			NewMainScreen main = start(run);
			run.runFor(500);
			advance(2000);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			// The dialog fills three text fields: the installed version, the server's version and
			// its release note.
			assertEquals("当前版本：0.9", ((TextView) dialog.findViewById(R.id.update_tx01)).getText().toString());
			assertEquals("最新版本：1.0", ((TextView) dialog.findViewById(R.id.update_tx02)).getText().toString());
			assertEquals("新版本已发布：行情刷新更快，修正已知问题。", ((TextView) dialog.findViewById(R.id.update_tx03)).getText().toString());

			((CheckBox) dialog.findViewById(R.id.update_cb)).setChecked(true);
			// With the box ticked, the negative button stores 1 under NEEDTIPUPDATE.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			run.runFor(50);
			assertEquals(1, RmsAdapter.getInstance().getInt("NEEDTIPUPDATE"));
		}
	}

	@Test
	public void noticeDialogShowsTheServersStartUpNoticeOnceWhenNoUpdateTipIsDue() throws Exception {
		try (AppRun run = new AppRun()) {
			// A user who asked not to be reminded of this version; the notice and its id come with the 1000 reply.
			AppState.noticeId = 0;
			RmsAdapter rms = RmsAdapter.getInstance();
			rms.putInt("NEEDTIPUPDATE", 1);
			// NEEDTIPUPDATE set to 1, with NEWVERSION equal to the installed versionName, marks
			// the installed version as not to be reminded of.
			rms.putString("NEWVERSION", RuntimeEnvironment.getApplication().getPackageManager()
					.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName);
			rms.commit();
			start(run);
			advance(2000);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals("公告", shadowOf(dialog).getTitle().toString());
			assertEquals("欢迎使用掌上证券。行情与资讯由本机演示服务器提供。", shadowOf(dialog).getMessage().toString());
			// noticeText is null once the notice has been shown.
			assertEquals(null, AppState.noticeText);
		}
	}

	@Test
	public void hotKeysChosenAreStoredForTheRankingTable() throws Exception {
		try (AppRun run = new AppRun()) {
			NewMainScreen main = start(run);
			TradeLogin login = openTradeLogin(run, main);
			// Action 6 on the trade login's bar opens the cash ranking screen, and action 13 on
			// the ranking's table bar opens the hot key settings.
			taskBarButton(login, R.id.mainmenu_btnbar, 6);
			run.runFor(500);
			CashRankingScreen ranking = (CashRankingScreen) run.current;
			taskBarButton(ranking, R.id.table_btnbar, 13);
			run.runFor(300);
			HotKeySettingScreen keys = (HotKeySettingScreen) run.current;
			ListView list = (ListView) keys.findViewById(R.id.hotkey_listview);
			CheckBox first = (CheckBox) list.getChildAt(0).findViewById(R.id.hotkey_check);
			assertEquals("最新", first.getText().toString());
			// The first box's starting state is kept, so the test works whichever way that box was
			// stored.
			boolean was = first.isChecked();

			list.performItemClick(list.getChildAt(0), 0, 0);
			run.runFor(100);
			assertEquals(!was, ((CheckBox) list.getChildAt(0).findViewById(R.id.hotkey_check)).isChecked());
			back(run, ranking);
			// By the time Back has returned to the ranking, both the stored HOTKEY_CHECK JSON
			// array and AppState.hotKeyChecks hold the flipped value at index 0.
			assertEquals(!was, new JSONArray(RmsAdapter.getInstance().getString("HOTKEY_CHECK")).getBoolean(0));
			assertEquals(!was, AppState.hotKeyChecks[0]);
		}
	}

	@Test
	public void decisionSystemListsTheRowsTheRightsAllow() throws Exception {
		try (AppRun run = new AppRun()) {
			NewMainScreen main = start(run);
			TradeLogin login = openTradeLogin(run, main);
			taskBarButton(login, R.id.mainmenu_btnbar, 6);
			run.runFor(500);
			CashRankingScreen ranking = (CashRankingScreen) run.current;
			// The Menu key opens a popup, and item 1 of the popup's grid opens the decision
			// system.
			key(ranking, KeyEvent.KEYCODE_MENU);
			GridView menu = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.popup_gridview);
			menu.performItemClick(null, 1, 1);
			run.runFor(500);
			DecisionSystem decision = (DecisionSystem) run.current;
			// logged in as a guest, without the rights of bit 13: the stock pond, but not 专题监控
			ListView rows = (ListView) decision.findViewById(R.id.myList);
			// A guest gets five rows. 专题监控 is not among them, so findText returns null for it.
			assertEquals(5, rows.getCount());
			assertNotNull(findText(rows, "操盘线"));
			assertNotNull(findText(rows, "阶段统计"));
			assertNotNull(findText(rows, "股票池"));
			assertEquals(null, findText(rows, "专题监控"));

			// Row 3 starts PartstaticScreen, and peek leaves the intent queued.
			rows.performItemClick(null, 3, 3);
			assertEquals(PartstaticScreen.class.getName(),
					shadowOf(decision).peekNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void decisionSystemStaysOpenOnKeysOtherThanBack() throws Exception {
		try (AppRun run = new AppRun()) {
			taskBarButton(openTradeLogin(run, start(run)), R.id.mainmenu_btnbar, 6);
			run.runFor(500);
			key(run.current, KeyEvent.KEYCODE_MENU);
			((GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.popup_gridview)).performItemClick(null, 1, 1);
			run.runFor(500);
			DecisionSystem decision = (DecisionSystem) run.current;
			// A key other than Back must leave the screen open.
			key(decision, KeyEvent.KEYCODE_VOLUME_UP);
			assertFalse(decision.isFinishing());
		}
	}

	@Test
	public void tellAFriendTextsTheTypedPhoneThroughTheServer() throws Exception {
		try (AppRun run = new AppRun()) {
			SettingScreen setting = openOldSettings(run, start(run));
			// Taps row 2 and then row 0 of the old settings list, which opens the tell-a-friend
			// screen.
			row(setting, R.id.setting_list, 2);
			row(setting, R.id.setting_list, 0);
			run.runFor(300);
			ToldFriendScreen told = (ToldFriendScreen) run.current;
			EditText phone = (EditText) told.findViewById(R.id.tf_et1);
			phone.setText("13912345678");
			tap(told.findViewById(R.id.tf_btn1));
			runUntil(run, () -> "短信已发送".equals(ShadowToast.getTextOfLatestToast()));
			// A sent message clears the phone field.
			assertEquals("", phone.getText().toString());

			// no phone number: the server sends nothing and the entry stays for another try
			phone.setText("13912345x78");
			tap(told.findViewById(R.id.tf_btn1));
			runUntil(run, () -> "发送失败，请检查手机号码".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("13912345x78", phone.getText().toString());
		}
	}

	@Test
	public void loginThenBindingAPhoneRegistersItWithTheServersSmsCode() throws Exception {
		try (AppRun run = new AppRun()) {
			SettingScreen setting = openOldSettings(run, start(run));
			// Taps row 0 and then row 5 of the old settings list; without a login, row 5 first
			// shows a warning.
			row(setting, R.id.setting_list, 0);
			row(setting, R.id.setting_list, 5);
			run.runFor(300);
			AlertDialog warn = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("您尚未登录，请先登录！", shadowOf(warn).getMessage().toString());
			// Accepting the warning opens RegisterScreen with its login form.
			warn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			run.runFor(300);
			RegisterScreen login = (RegisterScreen) run.current;
			((EditText) login.findViewById(R.id.loginNick)).setText("demo");
			((EditText) login.findViewById(R.id.loginPwd)).setText("123456");
			tap(login.findViewById(R.id.loginBtn));
			// A successful login puts a WarnActivity in front with the 登录成功 dialog, and accepting
			// that dialog finishes the login form.
			runUntil(run, () -> run.current instanceof WarnActivity);
			assertEquals("登录成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			run.runFor(100);
			assertTrue(login.isFinishing());
			// The settings screen is resumed by hand and made current, the same way back does it.
			ShadowInstrumentation.getInstrumentation().callActivityOnResume(setting);
			run.current = setting;

			row(setting, R.id.setting_list, 5);
			run.runFor(300);
			RegisterScreen bind = (RegisterScreen) run.current;
			((EditText) bind.findViewById(R.id.regok_et1)).setText("13700137000");
			tap(bind.findViewById(R.id.regok_btn1));
			// Waits until the quote server has issued an SMS code for the number, then types that
			// code in.
			runUntil(run, () -> run.standIns.quote.smsCode("13700137000") != null);
			((EditText) bind.findViewById(R.id.sms_et1)).setText(run.standIns.quote.smsCode("13700137000"));
			tap(bind.findViewById(R.id.sms_btn1));
			// The result view exists only once the binding has finished, so the test waits for it
			// to appear.
			runUntil(run, () -> bind.findViewById(R.id.rgww_tv2) != null);
			assertEquals("13700137000", text(bind, R.id.rgww_tv2));
			// The bound number is both shown on screen and saved under PHONE_NUMBER.
			assertEquals("13700137000", RmsAdapter.getInstance().getString("PHONE_NUMBER"));

			back(run, setting);
			row(setting, R.id.setting_list, 0);
			run.runFor(300);
			RegisterScreen rights = (RegisterScreen) run.current;
			// Row 0 now opens the rights page. Its points field fills once the server answers,
			// giving 2400 in rl_tx_jf and 3 in rl_tx_lv.
			runUntil(run, () -> text(rights, R.id.rl_tx_jf).length() > 0);
			assertEquals("2400", text(rights, R.id.rl_tx_jf));
			assertEquals("3", text(rights, R.id.rl_tx_lv));
		}
	}
}
