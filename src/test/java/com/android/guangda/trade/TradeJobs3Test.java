/*
 * Drives the app under Robolectric from launch to its home screen, opens trade functions by
 * tapping their shown text, registers and logs in whenever a login screen comes up, then works
 * each function's screen and asserts what its views and dialogs show. Each test gets a new AppRun
 * in start, which also waits until ConnectionManager holds the trade server's port and the home
 * grid shows 更多, and the run is closed in stop. The view searches and taps come from
 * TradeStartJobsTest. The local until and dialogAfter advance the app with run.runFor while they
 * poll. The tests and the helpers set run.current to the activity the next step acts on before
 * they tap.
 */
package com.android.guangda.trade;

import static com.android.guangda.trade.TradeStartJobsTest.find;
import static com.android.guangda.trade.TradeStartJobsTest.laidOutFigure;
import static com.android.guangda.trade.TradeStartJobsTest.lists;
import static com.android.guangda.trade.TradeStartJobsTest.tap;
import static com.android.guangda.trade.TradeStartJobsTest.texts;
import static com.android.guangda.trade.TradeStartJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.android.guangda.AppRun;
import com.android.guangda.R;
import com.android.guangda.net.ConnectionManager;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.trade.margin.AccountPass;
import com.android.guangda.trade.margin.CancelTable;
import com.android.guangda.trade.margin.CashBaoElectronSign;
import com.android.guangda.trade.margin.CashBaoHandler;
import com.android.guangda.trade.margin.EntrustForeign;
import com.android.guangda.trade.margin.HistoryQuiry;
import com.android.guangda.trade.margin.HoldQuiry;
import com.android.guangda.trade.margin.MobileLogin;
import com.android.guangda.trade.margin.QueryRecordRouter;
import com.android.guangda.view.LoginScreen;
import com.android.guangda.view.SearchStockScreen;
import com.android.guangda.view.screen.NewMainScreen;
import com.android.guangda.widget.TableLayoutTrade;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Trade jobs, part 3, from the program's start: dzh, the splash, the main screen's function grid
 * (or its page of all functions), registration and the login of the account kind the function
 * needs, then cash-bao, offer repurchase, foreign trading and the password change against the
 * trade stand-in, through the app's own views and listeners.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TradeJobs3Test {

	/**
	 * Made anew for each test in start and read by the failure rule; if start fails before it is
	 * set, the rule's NullPointerException is caught and only printed.
	 */
	private AppRun run;
	/**
	 * The home screen found in start; open and item return to it for functions listed on the home
	 * page or its 我的 tab.
	 */
	private NewMainScreen main;

	/**
	 * On a failing test, saves a picture of the current screen named jt3-fail- plus the test's
	 * name; a failure while saving is only printed, so the test's own failure is still the one
	 * reported.
	 */
	@org.junit.Rule
	public org.junit.rules.TestWatcher picture = new org.junit.rules.TestWatcher() {
		@Override
		protected void failed(Throwable e, org.junit.runner.Description d) {
			try {
				AppRun.savePicture(run.current, "jt3-fail-" + d.getMethodName());
			} catch (Exception x) {
				x.printStackTrace();
			}
		}
	};

	@Before
	public void start() throws Exception {
		run = new AppRun();
		// Stored and committed before launch, so the value is already in RmsAdapter when the app
		// starts.
		RmsAdapter.getInstance().putInt("FIRST_WARN", 1);
		RmsAdapter.getInstance().commit();
		run.launch();
		main = run.runUntil(NewMainScreen.class, 10000);
		// The start-up reply (1000) names the trade server.
		until(() -> ConnectionManager.tradeServerPort == run.standIns.trade.getPort());
		// Waiting for 更多 ensures the function grid is filled, because open searches that grid
		// first.
		until(() -> find(main.findViewById(R.id.ItemGrid), "更多") != null);
	}

	@After
	public void stop() throws Exception {
		run.close();
	}

	// ------------------------------------------------------------------ the jobs

	@Test
	public void cashBaoSignsTheProductsThenSetsTheReserveOfTheSignedPlan() throws Exception {
		Activity menu = open("现金赢家", "310000001", "111111");
		CashBaoElectronSign sign = item(menu, "现金赢家签约", CashBaoElectronSign.class);
		// The product list comes from the server, so the signing steps wait until the asset plan's
		// row is shown.
		until(() -> find(sign.getWindow().getDecorView(), "880108  示例资管  集合资产管理计划") != null);
		sign.<android.widget.CheckBox>findViewById(R.id.esign_agree).setChecked(true);
		// The first signing is done with no row tapped and must report 签署成功 in a dialog.
		assertEquals("签署成功", message(dialogAfter(() -> sign.findViewById(R.id.esign_sign).performClick())));
		// The e-contract of the asset plan is signed for the shareholder accounts picked.
		tap(sign, "880108  示例资管  集合资产管理计划");
		sign.<android.widget.CheckBox>findViewById(R.id.esign_agree).setChecked(true);
		// Signing the tapped asset plan first shows a dialog of shareholder accounts; its positive
		// button sends the signing, and a second dialog reports the result.
		AlertDialog accounts = dialogAfter(() -> sign.findViewById(R.id.esign_sign).performClick());
		assertEquals("签署成功", message(dialogAfter(() -> accounts.getButton(DialogInterface.BUTTON_POSITIVE).performClick())));
		shot("cashbao-sign");
		// The sign screen is finished so that the next item is tapped on the menu screen again.
		sign.finish();

		CashBaoHandler reserve = item(menu, "留存金额设置", CashBaoHandler.class);
		TableLayoutTrade plans = reserve.findViewById(R.id.entrustable_tableLayout);
		// The table of signed plans is loaded from the server; the test waits for two rows before
		// it taps the first.
		until(() -> plans.getRowCount() == 2);
		tapRow(plans, 0);
		type(reserve, R.id.AmountEdit, "5000");
		// The confirm dialog comes first; its positive button sends the order, and the result
		// dialog follows it.
		AlertDialog confirm = dialogAfter(() -> reserve.findViewById(R.id.Button01).performClick());
		AlertDialog done = dialogAfter(() -> confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		shot("cashbao-reserve");
		// The 5000 typed comes back formatted with two decimals in the result message.
		assertEquals("留存金额已设置为 5000.00 元", message(done));
	}

	@Test
	public void offerRepurchaseListsTheProductsToOpenAndShowsOne() throws Exception {
		Activity menu = open("报价回购", "310000001", "111111");
		// 新开回购 opens a QueryRecordRouter, whose table lists the products that can be opened.
		Activity products = item(menu, "新开回购", QueryRecordRouter.class);
		TableLayoutTrade table = products.findViewById(R.id.entrustable_tableLayout);
		until(() -> table.getRowCount() == 2);
		shot("repurchase-new");
		// Row 0 must hold the product code 205001 in one of its cells.
		assertTrue(java.util.Arrays.asList(table.getRowCells().get(0)).contains("205001"));
		tapRow(table, 0);
		// Tapping a product row opens its detail on a TradeText screen.
		Activity detail = run.runUntil(com.android.guangda.trade.margin.TradeText.class, 5000);
		shot("repurchase-detail");
		assertTrue(String.join("", texts(detail.getWindow().getDecorView())).contains("报价回购7天"));
	}

	@Test
	public void passwordChangeRefusesAWrongOldPasswordThenTakesTheNewOne() throws Exception {
		Activity menu = open("委托设置", "310000001", "111111");
		AccountPass change = item(menu, "修改交易密码", AccountPass.class);
		// The old password typed, 222222, differs from the 111111 used to log in, so the change
		// must be refused.
		type(change, R.id.et3, "222222");
		type(change, R.id.et2, "654321");
		type(change, R.id.et4, "654321");
		change.findViewById(R.id.btn).performClick();
		// The refusal is a toast and not a dialog, and the screen stays open for another try.
		assertEquals("“旧的密码”填写错误！", String.valueOf(ShadowToast.getTextOfLatestToast()).trim());

		// Only the old password is retyped; the new one and its repeat still hold 654321.
		type(change, R.id.et3, "111111");
		AlertDialog done = dialogAfter(() -> change.findViewById(R.id.btn).performClick());
		shot("password");
		assertEquals("密码修改成功", message(done));
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run.runFor(100);
		// After the success dialog's OK, TradeLogin.password holds the new password and the change
		// screen is finishing.
		assertEquals("654321", TradeLogin.password);
		assertTrue(change.isFinishing());
	}

	@Test
	public void customerInformationShowsTheAccountsDetailsAndKeepsAChangedAddress() throws Exception {
		// Cast to WindowsManager because openScreen is called on it.
		com.android.guangda.WindowsManager menu = (com.android.guangda.WindowsManager) open("委托设置", "310000001", "111111");
		// No menu item leads here (AppropriatenessMenu, which lists it, is opened by nothing): opened as that menu does.
		menu.openScreen(CustomerInformation.class);
		CustomerInformation info = run.runUntil(CustomerInformation.class, 5000);
		// The fields are filled from a server reply, so the test waits until the address is loaded
		// before it reads the name.
		until(() -> "北京市示例路1号".equals(text(info, R.id.lxdz_et)));
		assertEquals("张明", text(info, R.id.khxm_et));
		// All four editable fields are filled before submitting.
		type(info, R.id.lxdz_et, "上海市示例路2号");
		type(info, R.id.czhm_et, "010-88880001");
		type(info, R.id.sjhm_et, "13800138000");
		type(info, R.id.sfdz_et, "北京市示例路1号");
		assertEquals("客户资料修改成功", message(dialogAfter(() -> info.findViewById(R.id.xg_bt).performClick())));
		info.finish();

		// run.current is set back to the menu so that the second opening starts from the same
		// screen as the first.
		run.current = menu;
		menu.openScreen(CustomerInformation.class);
		CustomerInformation again = run.runUntil(CustomerInformation.class, 5000);
		// The reopened screen must load the changed address, not the one it first showed.
		until(() -> "上海市示例路2号".equals(text(again, R.id.lxdz_et)));
	}

	@Test
	public void foreignBuyFromTheFunctionListIsPlacedAndListed() throws Exception {
		EntrustForeign buy = buyTencent();
		// loginType is 2 after logging in the foreign account; the ordinary login gives 0 and the
		// margin login 1 in TradeStartJobsTest.
		assertEquals(2, TradeLogin.loginType);
		until(() -> "腾讯控股".equals(((TextView) buy.findViewById(R.id.foreign_stock_name_text)).getText().toString()));
		// The stock's quote is in once its lot (每手股数) shows.
		until(() -> text(buy, R.id.perStockNum).length() > 0);
		type(buy, R.id.foreign_stock_price_et, "312.40");
		type(buy, R.id.foreign_stock_operate_et, "100");
		// The order button shows a confirm dialog first; its positive button sends the order, and
		// the dialog with the contract number follows it.
		AlertDialog confirm = dialogAfter(() -> buy.findViewById(R.id.foreign_operate_btn).performClick());
		// Hong Kong shares have no up or down limit to warn of.
		assertTrue(message(confirm), !message(confirm).contains("涨停价") && !message(confirm).contains("跌停价"));
		AlertDialog done = dialogAfter(() -> confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		shot("foreign-buy");
		assertTrue(message(done).contains("合同号"));
		buy.finish();

		// 外盘历史委托 is tapped on the home screen, not on a trade menu.
		HistoryQuiry orders = item(main, "外盘历史委托", HistoryQuiry.class);
		TableLayoutTrade table = orders.findViewById(R.id.entrustable_tableLayout_h);
		until(() -> table.getRowCount() == 2);
		// The first row must hold the code, the side, the quantity and the price of the order just
		// placed.
		assertTrue(java.util.Arrays.asList(table.getRowCells().get(0)).containsAll(java.util.Arrays.asList("00700", "买入", "100", "312.40")));

		// The fourth bottom button switches the home screen to the tab that lists 资金股份.
		main.findViewById(R.id.bottom_menu_button4).performClick();
		HoldQuiry funds = item(main, "资金股份", HoldQuiry.class);
		// laidOutFigure returns null until the balance and its label have a height, so this waits
		// for layout as well as data.
		until(() -> "50000.00".equals(laidOutFigure(funds.findViewById(R.id.fundstock_pager), "资金余额:")));
		// The market value figure must end inside its parent and fit within its own width less
		// padding, so it is shown whole.
		TextView worth = (TextView) find(funds.findViewById(R.id.fundstock_pager), "162185.00");
		assertTrue(worth.getRight() <= ((android.view.View) worth.getParent()).getWidth()
				&& worth.getPaint().measureText("162185.00") <= worth.getWidth() - worth.getTotalPaddingLeft() - worth.getTotalPaddingRight());
	}

	@Test
	public void aCancelListRefreshedOnReturnAfterItsLastOrderWentEmptiesItself() throws Exception {
		EntrustForeign buy = buyTencent();
		until(() -> text(buy, R.id.perStockNum).length() > 0);
		type(buy, R.id.foreign_stock_price_et, "312.40");
		type(buy, R.id.foreign_stock_operate_et, "100");
		AlertDialog confirm = dialogAfter(() -> buy.findViewById(R.id.foreign_operate_btn).performClick());
		// Only the order placed matters here; the result dialog is not read.
		dialogAfter(() -> confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		buy.finish();

		// The foreign trade page's 撤单 (21003) starts the list as MenuNavigator does.
		android.content.Intent list = new android.content.Intent(main, CancelTable.class).putExtra("screenId", 3054);
		// main becomes current so that the runUntil below finds the new list.
		run.current = main;
		main.startActivity(list);
		CancelTable cancels = run.runUntil(CancelTable.class, 5000);
		TableLayoutTrade table = cancels.findViewById(R.id.funkstock_tableLayout);
		until(() -> table.getRowCount() == 1);
		// Away from the list, the order is cancelled on a second cancel list and a trade is made elsewhere.
		new android.app.Instrumentation().callActivityOnPause(cancels);
		run.current = main;
		main.startActivity(list);
		CancelTable other = run.runUntil(CancelTable.class, 5000);
		TableLayoutTrade otherTable = other.findViewById(R.id.funkstock_tableLayout);
		until(() -> otherTable.getRowCount() == 1);
		// Tapping the row asks for confirmation; its positive button sends the cancel, and the
		// result dialog's positive button closes it.
		AlertDialog ask = dialogAfter(() -> tapRow(otherTable, 0));
		dialogAfter(() -> ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The second list empties once the cancel is done.
		until(() -> otherTable.getRowCount() == 0);
		other.finish();
		// The broadcast is sent while the first list is still paused, before it resumes.
		cancels.sendBroadcast(new android.content.Intent("buyOrSellOrTransfer"));
		run.runFor(20); // the broadcast reaches the paused list before it resumes
		new android.app.Instrumentation().callActivityOnResume(cancels);
		run.current = cancels;
		// Once resumed, the first list must reload and show no rows, because its only order was
		// cancelled on the other list.
		until(() -> table.getRowCount() == 0);
	}

	@Test
	public void foreignAssetsShowAnAccountHoldingDollarsOnly() throws Exception {
		// Opening 外盘买入 logs in the second foreign account; the buy screen is finished at once,
		// since only the login is needed.
		open("外盘买入", "880000002", "444444").finish();
		main.findViewById(R.id.bottom_menu_button4).performClick();
		com.android.guangda.trade.margin.MyAssets assets = item(main, "我的资产", com.android.guangda.trade.margin.MyAssets.class);
		// The assets pager must show this account's balance of 20000.00 once laid out.
		until(() -> "20000.00".equals(TradeStartJobsTest.laidOutFigure(assets.findViewById(R.id.mAsset_Pager), "资金余额:")));
	}

	@Test
	public void aForeignPriceTypedFromItsDecimalPointGetsItsTick() throws Exception {
		EntrustForeign buy = buyTencent();
		until(() -> "腾讯控股".equals(((TextView) buy.findViewById(R.id.foreign_stock_name_text)).getText().toString()));
		until(() -> text(buy, R.id.perStockNum).length() > 0);
		// The quantity is typed first, then the price is started from a lone decimal point and
		// extended to .3.
		type(buy, R.id.foreign_stock_operate_et, "100");
		type(buy, R.id.foreign_stock_price_et, ".");
		type(buy, R.id.foreign_stock_price_et, ".3");
		// minPriceMargin must show the tick 0.005 for the price typed this way.
		assertEquals("0.005", text(buy, R.id.minPriceMargin));
	}

	// ------------------------------------------------------------------ the way there

	/**
	 * Taps the home page's function (on its page of all functions, 更多, when the home page doesn't
	 * list it); when the app asks for a login, registers the phone and signs in, then taps the
	 * function again from the home page.
	 */
	private Activity open(String function, String account, String password) throws Exception {
		// main is made current, so the wait for another screen below compares against it.
		run.current = main;
		// A function the home grid doesn't show is tapped on the page of all functions; that page
		// is taken as shown once 行情资讯 is found.
		if (find(main.findViewById(R.id.ItemGrid), function) == null) {
			tap(main, "更多");
			until(() -> find(main.getWindow().getDecorView(), "行情资讯") != null);
		}
		tap(main, function);
		// The tap has worked once any other screen is current.
		until(() -> run.current != main);
		// Any of three login screens leads to register, which handles both the phone registration
		// and the trade login.
		if (run.current instanceof LoginScreen || run.current instanceof MobileLogin || run.current instanceof TradeLogin) {
			TradeLogin login = register();
			fillLogin(login, account, password);
			login.findViewById(R.id.login).performClick();
			// After the login, the app goes on to the function's own screen or its menu, which is
			// returned.
			until(() -> run.current != login);
		}
		return run.current;
	}

	/** 外盘买入 on the first foreign account, with 00700 picked through the stock search the code field opens. */
	private EntrustForeign buyTencent() throws Exception {
		EntrustForeign buy = (EntrustForeign) open("外盘买入", "880000001", "333333");
		// The code field opens the stock search screen.
		buy.findViewById(R.id.foreign_stockCode_layout).performClick();
		SearchStockScreen search = run.runUntil(SearchStockScreen.class, 5000);
		type(search, R.id.edit, "00700");
		ListView found = search.findViewById(R.id.searchstock_listview);
		// The search results load asynchronously; the first row must show 00700 before it is
		// clicked.
		until(() -> found.getChildCount() > 0
				&& "00700".equals(((TextView) found.getChildAt(0).findViewById(R.id.searchListStockCode)).getText().toString()));
		// Clicking the row sets the search screen's result.
		found.performItemClick(found.getChildAt(0), 0, 0);
		// The search's result code and intent are handed to buy as its activity result, and buy is
		// resumed, so the picked code reaches the order form.
		Shadows.shadowOf(buy).receiveResult(search.getIntent(), Shadows.shadowOf(search).getResultCode(),
				Shadows.shadowOf(search).getResultIntent());
		new android.app.Instrumentation().callActivityOnResume(buy);
		// buy becomes current so that later waits and pictures use the order form.
		run.current = buy;
		return buy;
	}

	/** Registers the phone on the registration screen the app shows and waits for the trade login. */
	private TradeLogin register() throws Exception {
		// The app shows MobileLogin while the phone is not registered, and TradeLogin directly
		// otherwise.
		until(() -> run.current instanceof MobileLogin || run.current instanceof TradeLogin);
		if (run.current instanceof MobileLogin) {
			run.register("13800138000");
		}
		// The login form is filled only after departFixed is set and the account types have
		// loaded.
		TradeLogin login = run.runUntil(TradeLogin.class, 5000);
		android.widget.Spinner accountTypes = login.findViewById(R.id.account_type);
		until(() -> login.departFixed && accountTypes.getCount() > 0);
		return login;
	}

	private void fillLogin(TradeLogin login, String account, String password) {
		type(login, R.id.account, account);
		type(login, R.id.pass, password);
		// The verification code is copied from the text the screen shows.
		type(login, R.id.verify_edit, ((TextView) login.findViewById(R.id.verify_text)).getText());
	}

	private <T extends Activity> T item(Activity menu, String text, Class<T> screen) throws Exception {
		// menu becomes current before the tap, so runUntil looks from there for the new screen.
		run.current = menu;
		tap(menu, text);
		return run.runUntil(screen, 5000);
	}

	// ------------------------------------------------------------------ helpers

	/** Runs the app until the condition holds (8 s at most). */
	private void until(BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms of app time until 8 s of wall time pass, then checks once more so a
		// timeout fails with the current screen and the latest toast.
		long end = System.currentTimeMillis() + 8000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			run.runFor(20);
		}
		assertTrue("condition not reached on " + run.current + ", toast " + ShadowToast.getTextOfLatestToast(), condition.getAsBoolean());
	}

	interface Action {
		void run() throws Exception;
	}

	/** The alert dialog the action shows (now or once its reply came). */
	private AlertDialog dialogAfter(Action action) throws Exception {
		// The dialog shown before the action is remembered, so an old dialog is never taken for
		// the new one.
		AlertDialog previous = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		// The new dialog must also be showing, since some appear only after a server reply.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != previous
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String message(AlertDialog dialog) {
		// The message is trimmed and turned to text, so a null message reads as "null".
		return String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getMessage()).trim();
	}

	/** A finger's tap on a row of a trade table. */
	private void tapRow(com.android.guangda.widget.TableLayout table, int row) throws Exception {
		// bodyArea and rowHeight are private in TableLayout, so they are read by reflection.
		java.lang.reflect.Field body = com.android.guangda.widget.TableLayout.class.getDeclaredField("bodyArea");
		java.lang.reflect.Field height = com.android.guangda.widget.TableLayout.class.getDeclaredField("rowHeight");
		body.setAccessible(true);
		height.setAccessible(true);
		// y is the middle of the row: for a body top of 100, rows 40 high and row 1, 100 + 40 + 20
		// = 160.
		int y = ((com.android.guangda.Bounds) body.get(table)).getTop() + height.getInt(table) * row + height.getInt(table) / 2;
		int x = table.getWidth() / 2;
		long now = android.os.SystemClock.uptimeMillis();
		// DOWN then UP at the same point 50 ms apart makes a tap, not a drag.
		table.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		table.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		// Lets the table's tap handling run before the caller goes on.
		run.runFor(20);
	}

	private void shot(String name) throws Exception {
		// Saves the current screen's picture with the jt3- prefix.
		AppRun.savePicture(run.current, "jt3-" + name);
	}
}
