/*
 * Runs the trade jobs from a fresh launch under Robolectric: each test starts on NewMainScreen
 * once ConnectionManager holds the trade server's port, reaches its screen through the home grid,
 * the 我的 tab or a trade menu, registering the phone and logging in on the way, then works the
 * screen with taps and typed text and asserts what it shows. The private helpers build on one
 * another: register and fillLogin come first, then tradeMenu, transferMenu or shouyibao, then
 * open. until and dialogAfter advance the app with run.runFor while they poll. The static helpers
 * are shared with TradeJobs3Test. restarted holds a second trade server started by one test.
 */
package com.android.guangda.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.guangda.AppRun;
import com.android.guangda.AppState;
import com.android.guangda.Bounds;
import com.android.guangda.R;
import com.android.guangda.net.ConnectionManager;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.trade.margin.BargainTable;
import com.android.guangda.trade.margin.CancelTable;
import com.android.guangda.trade.margin.CapitalandHoldingTable;
import com.android.guangda.trade.margin.EntrustNew;
import com.android.guangda.trade.margin.EntrustTable;
import com.android.guangda.trade.margin.HistoryQuiry;
import com.android.guangda.trade.margin.MobileLogin;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.view.main.StockChartJobsTest;
import com.android.guangda.view.market.MarketJobsTest;
import com.android.guangda.view.screen.NewMainScreen;
import com.android.guangda.widget.TableLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The trade jobs from the program's start: dzh, the splash, the main screen, the home grid's
 * 普通交易 (or the 我的 tab), registration and login, then each job's screen against the trade
 * stand-in, through the app's own views and listeners.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TradeStartJobsTest {

	/**
	 * Made anew for each test in start; the failure rule and the helpers read run.current from it.
	 */
	private AppRun run;

	/**
	 * On a failing test, saves the current screen's picture named jt1-fail- plus the test's name;
	 * an error while saving is printed only.
	 */
	@org.junit.Rule
	public org.junit.rules.TestWatcher picture = new org.junit.rules.TestWatcher() {
		@Override
		protected void failed(Throwable e, org.junit.runner.Description d) {
			try {
				AppRun.savePicture(run.current, "jt1-fail-" + d.getMethodName());
			} catch (Exception x) {
				x.printStackTrace();
			}
		}
	};

	@Before
	public void start() throws Exception {
		run = new AppRun();
		// Stored and committed before launch, so the app finds the value from its start.
		RmsAdapter.getInstance().putInt("FIRST_WARN", 1);
		RmsAdapter.getInstance().commit();
		run.launch();
		// Launch must reach the home screen within 10 s.
		run.runUntil(NewMainScreen.class, 10000);
		// The start-up reply (1000) names the trade server.
		until(() -> ConnectionManager.tradeServerPort == run.standIns.trade.getPort());
	}

	@After
	public void stop() throws Exception {
		// restarted is set only by the server restart test; it is closed before run.
		if (restarted != null) {
			restarted.close();
		}
		run.close();
	}

	// ------------------------------------------------------------------ the jobs

	@Test
	public void registrationGetsTheSmsCodeAndTheHandshakeOpensTheTradeLogin() throws Exception {
		// Tapping 普通交易 while logged out leads to the phone registration screen.
		tap(run.current, "普通交易");
		MobileLogin registration = run.runUntil(MobileLogin.class, 5000);
		type(registration, R.id.ml_phone, "13700137000");
		// Asks the trade server to send the SMS code to the phone typed.
		registration.findViewById(R.id.ml_sendpassword).performClick();
		Button sendCode = registration.findViewById(R.id.ml_sendpassword);
		// The code is read from the server only once the send button's text ends with S.
		until(() -> sendCode.getText().toString().endsWith("S"));
		// smsCode returns the code the trade server holds for that phone; it must not be null.
		String code = run.standIns.trade.smsCode("13700137000");
		assertNotNull(code);

		// A code sure to be wrong: 111111 when the real code is 000000, else 000000.
		type(registration, R.id.ml_password, code.equals("000000") ? "111111" : "000000");
		registration.findViewById(R.id.ml_btn).performClick();
		// The wrong code gives a toast and leaves the registration screen current.
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(run.current instanceof MobileLogin);

		// The real code registers the phone and opens the trade login.
		type(registration, R.id.ml_password, code);
		registration.findViewById(R.id.ml_btn).performClick();
		run.runUntil(TradeLogin.class, 5000);
		// Registration stores the phone as accountInfo[0] and saves TRADE_RECORD_43 in RmsAdapter.
		assertEquals("13700137000", TradeConfig.accountInfo[0]);
		assertNotNull(RmsAdapter.getInstance().getBytes("TRADE_RECORD_43"));
	}

	@Test
	public void ordinaryLoginRefusesAWrongPasswordThenOpensTheSessionAndItsHeartbeat() throws Exception {
		// register taps 普通交易, registers the phone and returns the trade login once its account
		// types are in.
		TradeLogin login = register("普通交易");
		fillLogin(login, "310000001", "000000");
		login.findViewById(R.id.login).performClick();
		// The wrong password shows a toast, opens no session and keeps the login screen current.
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertFalse(TradeCodes.hasSession());
		assertTrue(run.current instanceof TradeLogin);

		fillLogin(login, "310000001", "111111");
		login.findViewById(R.id.login).performClick();
		run.runUntil(NewMainScreen.class, 5000);
		assertTrue(TradeCodes.hasSession());
		// A successful login fills TradeCodes.shareholders; the first shareholder's second field
		// is its account code.
		assertEquals("A100000001", TradeCodes.shareholders[0][1]);
		// loginType 0 marks the ordinary account.
		assertEquals(0, TradeLogin.loginType);
		// The session's heartbeat sets lastTradeHeartbeat once it runs.
		until(() -> AppState.lastTradeHeartbeat > 0);
	}

	@Test
	public void deletingASavedAccountKeepsTheSameNumberSavedAsACustomerNumber() throws Exception {
		// Two saved accounts with the same number, one of kind 0 (资金帐户) and one of kind 1 (客户号),
		// are stored before the login screen reads them.
		TradeConfig.accounts = new String[][] { { "0", "", "310000001", "", "", "资金帐户" }, { "1", "", "310000001", "", "", "客户号" } };
		TradeLogin login = register("普通交易");
		// confirmDeleteAccount asks before deleting; its positive button deletes.
		AlertDialog ask = dialogAfter(() -> login.confirmDeleteAccount("310000001"));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run.runFor(200);
		// Only the entry of kind 0 is removed; the entry of kind 1 with the same number stays.
		assertEquals(1, TradeConfig.accounts.length);
		assertEquals("1", TradeConfig.accounts[0][0]);
	}

	@Test
	public void buyAndSellChangeTheFundsAndTheHoldings() throws Exception {
		TradeMenu menu = tradeMenu();
		EntrustNew buy = open(menu, "委托买入", EntrustNew.class);
		TextView funds = buy.findViewById(R.id.can_money_value_text);
		until(() -> funds.getText().length() > 0);
		// The available funds before the buy, read with 元 removed.
		double before = amount(funds);
		// With a null price the order keeps the price the quote filled in, which confirmOrder
		// returns.
		order(buy, "600000", null, "1000");
		String price = confirmOrder(buy);
		until(() -> amount(funds) != before);
		// The funds must fall by more than zero and by no more than 1000 shares at the price
		// ordered, e.g. at 7.50 by at most 7500.
		assertTrue(before - amount(funds) > 0 && before - amount(funds) <= 1000 * Double.parseDouble(price));

		EntrustNew sell = open(menu, "委托卖出", EntrustNew.class);
		type(sell, R.id.stock_code_et, "000001");
		TextView sellable = sell.findViewById(R.id.can_num_value_text);
		until(() -> sellable.getText().length() > 0);
		// The account holds 2000 of 000001 that can be sold before the sell.
		assertEquals("2000", sellable.getText().toString());
		order(sell, "000001", null, "500");
		confirmOrder(sell);
		// The code is typed again so that the screen shows the sellable amount afresh, which must
		// be 1500 after selling 500.
		type(sell, R.id.stock_code_et, "000001");
		until(() -> "1500".equals(sellable.getText().toString()));
	}

	@Test
	public void cancellingAnOpenOrderTakesItOffTheCancelList() throws Exception {
		TradeMenu menu = tradeMenu();
		EntrustNew buy = open(menu, "委托买入", EntrustNew.class);
		// The order at 7.00 is the one the cancel list then shows.
		order(buy, "600000", "7.00", "500");
		confirmOrder(buy);

		CancelTable cancel = open(menu, "委托撤单", CancelTable.class);
		TableLayout table = cancel.findViewById(R.id.funkstock_tableLayout);
		until(() -> table.getRowCount() == 1);
		// The first cell of the row holds the stock code.
		assertEquals("600000", table.getRowCells().get(0)[0]);
		// Tapping the row asks for confirmation; its positive button sends the cancel, and the
		// result dialog's positive button closes it.
		AlertDialog confirm = dialogAfter(() -> tapRow(table, 0));
		dialogAfter(() -> confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The list must empty once the cancel is done.
		until(() -> table.getRowCount() == 0);
	}

	@Test
	public void holdingsShowTheFundsAndTheSecuritiesHeld() throws Exception {
		CapitalandHoldingTable holdings = open(tradeMenu(), "资金股份", CapitalandHoldingTable.class);
		TableLayout table = holdings.findViewById(R.id.funkstock_tableLayout);
		// The holdings table loads four rows for this account.
		until(() -> table.getRowCount() == 4);
		assertEquals("600000", table.getRowCells().get(0)[0]);
		// texts lists every text view in layout order, so the figure is the entry after its label.
		List<String> texts = texts(holdings.getWindow().getDecorView());
		assertEquals("229900.00", texts.get(texts.indexOf("可用资金:") + 1));
	}

	@Test
	public void todaysOrdersAndDealsListTheDaysTrading() throws Exception {
		TradeMenu menu = tradeMenu();
		EntrustNew buy = open(menu, "委托买入", EntrustNew.class);
		// One order at the quote's price and one at 7.00, so the day shows two orders and one
		// deal.
		order(buy, "600000", null, "1000");
		confirmOrder(buy);
		order(buy, "600000", "7.00", "500");
		confirmOrder(buy);

		EntrustTable orders = open(menu, "当日委托", EntrustTable.class);
		TableLayout orderTable = orders.findViewById(R.id.entrustable_tableLayout);
		until(() -> orderTable.getRowCount() == 2);
		// The date stands whole in the first column and each title over its values.
		assertTrue(StockChartJobsTest.texts(orderTable).contains(orderTable.getRowCells().get(0)[0]));
		// Each column's title and its value must share their middle within 2 pixels.
		assertEquals(MarketJobsTest.middleOf(orderTable, "证券代码"), MarketJobsTest.middleOf(orderTable, "600000"), 2);
		BargainTable deals = open(menu, "当日成交", BargainTable.class);
		TableLayout dealTable = deals.findViewById(R.id.entrustable_tableLayout);
		until(() -> dealTable.getRowCount() == 1);
		assertEquals(MarketJobsTest.middleOf(dealTable, "证券代码"), MarketJobsTest.middleOf(dealTable, "600000"), 2);
		assertTrue(java.util.Arrays.asList(dealTable.getRowCells().get(0)).contains("600000"));
	}

	@Test
	public void historyQueriesKeepToTheChosenDates() throws Exception {
		HistoryQuiry history = open(tradeMenu(), "历史委托", HistoryQuiry.class);
		TableLayout table = history.findViewById(R.id.entrustable_tableLayout_h);
		// Five rows load with the screen's own dates.
		until(() -> table.getRowCount() == 5);
		// A start date 15 days back narrows the list to two rows.
		pickDate(history, R.id.historysearch_et1, -15);
		history.findViewById(R.id.historysearch_button1).performClick();
		until(() -> table.getRowCount() == 2);

		// A start date after the end date is refused with a toast, and the table keeps its two
		// rows.
		pickDate(history, R.id.historysearch_et1, 1);
		history.findViewById(R.id.historysearch_button1).performClick();
		assertEquals("　　起始日期,不能比结束日期晚。", ShadowToast.getTextOfLatestToast());
		assertEquals(2, table.getRowCount());
	}

	@Test
	public void theHistoryMenuOpensEachHistoryQueryByItsName() throws Exception {
		TradeMenu menu = tradeMenu();
		// No screen opens 历史查询's own menu: it starts as a trade menu would start it.
		menu.startActivity(new android.content.Intent(menu, HistoryMenu.class));
		HistoryMenu history = run.runUntil(HistoryMenu.class, 5000);
		android.widget.Adapter rows = history.<android.widget.ListView>findViewById(R.id.TradeMenu_ListView).getAdapter();
		java.util.Set<Integer> opened = new java.util.TreeSet<>();
		// Each row's label is tapped in turn; the query it opens must carry a title that starts
		// the label, and its screenId is kept.
		for (int i = 0; i < rows.getCount(); i++) {
			String label = String.valueOf(rows.getItem(i));
			HistoryQuiry query = open(history, label, HistoryQuiry.class);
			assertTrue(label, label.startsWith(query.<TextView>findViewById(R.id.custom_title_text).getText().toString()));
			opened.add(query.getIntent().getExtras().getInt("screenId"));
			query.finish();
		}
		// The set must hold exactly these six screen ids; a TreeSet drops repeats, so two rows
		// opening the same id fail this.
		assertEquals(new java.util.TreeSet<>(java.util.Arrays.asList(11136, 11142, 11148, 11150, 11152, 12024)), opened);
	}

	@Test
	public void bankTransfersMoveMoneyAndAreListed() throws Exception {
		TransferMenu transfers = transferMenu();
		Activity in = open(transfers, "银行转证券", com.android.guangda.trade.margin.Transfer2.class);
		// The transfer form is used only after its bank spinner has items.
		until(() -> in.<android.widget.Spinner>findViewById(R.id.tf_spinner2).getCount() > 0);
		type(in, R.id.tf_tx3, "1000");
		type(in, R.id.tf_tx4, "000000");
		// Bank password 000000 is refused: the confirm dialog's positive button sends the
		// transfer, and a second dialog reports 银行密码错误.
		AlertDialog confirm = dialogAfter(() -> in.findViewById(R.id.tf_btn).performClick());
		AlertDialog refused = dialogAfter(() -> confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		assertTrue(texts(refused.getWindow().getDecorView()).contains("银行密码错误"));
		refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// The amount and the bank password are typed again, with 123456 now accepted.
		type(in, R.id.tf_tx3, "1000");
		type(in, R.id.tf_tx4, "123456");
		AlertDialog again = dialogAfter(() -> in.findViewById(R.id.tf_btn).performClick());
		AlertDialog done = dialogAfter(() -> again.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		// The success text is looked for in the dialog's views, not in its message.
		assertTrue(texts(done.getWindow().getDecorView()).toString(), texts(done.getWindow().getDecorView()).toString().contains("转账成功"));

		Activity query = open(transfers, "转账查询", com.android.guangda.trade.margin.TransferQuiry.class);
		until(() -> query.<android.widget.Spinner>findViewById(R.id.spinner1).getCount() > 0);
		// The transfer query lists after its spinner is filled and the query button is pressed.
		query.findViewById(R.id.query_btn).performClick();
		TableLayout table = query.findViewById(R.id.entrustable_tableLayout);
		until(() -> table.getRowCount() == 1);
		// The one row must show the 1000.00 transferred and its currency 人民币.
		assertTrue(java.util.Arrays.asList(table.getRowCells().get(0)).containsAll(java.util.Arrays.asList("1000.00", "人民币")));
	}

	@Test
	public void internalTransferAndMergeMoveMoneyBetweenFundAccounts() throws Exception {
		TransferMenu transfers = transferMenu();
		Activity move = open(transfers, "资金内转", com.android.guangda.trade.margin.CapitalTransfer.class);
		android.widget.Spinner currency = move.findViewById(R.id.spinner_money_type);
		// The currency spinner holds two items once loaded.
		until(() -> currency.getCount() == 2);
		select(currency, "人民币");
		// 500 moves out of the account ending 011 into the account ending 001, with the trade
		// password 111111.
		select(move.findViewById(R.id.spinner_account_out), "工商银行(310000011)");
		select(move.findViewById(R.id.spinner_account_in), "工商银行(310000001)");
		type(move, R.id.et_out_amount, "500");
		type(move, R.id.et_pass, "111111");
		// The confirm dialog's positive button sends the move; the result dialog's positive button
		// closes it.
		AlertDialog confirm = dialogAfter(() -> move.findViewById(R.id.btn_confirm).performClick());
		dialogAfter(() -> confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Activity merge = open(transfers, "资金归集", com.android.guangda.trade.margin.CapitalMerge.class);
		EditText mergeable = merge.findViewById(R.id.et_valid_amount);
		// The mergeable amount must read 19500.00 after the 500 moved.
		until(() -> "19500.00".equals(mergeable.getText().toString()));
		type(merge, R.id.et_valid_pass, "111111");
		// The merge is asked for, sent, and its result dialog closed the same way as the move.
		AlertDialog ask = dialogAfter(() -> merge.findViewById(R.id.btn_confirm).performClick());
		dialogAfter(() -> ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Activity accounts = open(transfers, "资金账号明细", com.android.guangda.trade.margin.CapitalMergeTable.class);
		TableLayout table = accounts.findViewById(R.id.entrustable_tableLayout);
		// The account detail lists three rows, and after the merge the third row's third cell
		// reads 0.00.
		until(() -> table.getRowCount() == 3);
		assertEquals("0.00", table.getRowCells().get(2)[2]);
	}

	@Test
	public void myAssetsShowTheHoldingsAndSwitchTheAccount() throws Exception {
		// The fourth bottom button shows the 我的 tab, where 我的资产 is.
		run.current.findViewById(R.id.bottom_menu_button4).performClick();
		run.runFor(200);
		TradeLogin login = register("我的资产");
		fillLogin(login, "310000001", "111111");
		login.findViewById(R.id.login).performClick();
		com.android.guangda.trade.margin.MyAssets assets = run.runUntil(com.android.guangda.trade.margin.MyAssets.class, 5000);
		until(() -> find(assets.getWindow().getDecorView(), "贵州茅台") != null);
		// The assets screen shows the market value as one text, label and figure together.
		assertTrue(texts(assets.getWindow().getDecorView()).contains("证券市值:321309.00"));
		// The balance is read only once laid out, so the wait also covers layout.
		until(() -> "229900.00".equals(laidOutFigure(assets.findViewById(R.id.mAsset_Pager), "资金余额:")));

		// The exit button asks first; its positive button logs out and returns to the trade login
		// with no session.
		AlertDialog sure = dialogAfter(() -> assets.findViewById(R.id.right_exit_button).performClick());
		sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TradeLogin again = run.runUntil(TradeLogin.class, 5000);
		assertFalse(TradeCodes.hasSession());
		// Signing in the margin account after the switch opens its assets, their market value from its holdings.
		until(() -> again.departFixed);
		// Tapping 融资融券 picks the margin account kind before its number is filled.
		tap(again, "融资融券");
		fillLogin(again, "310000002", "222222");
		again.findViewById(R.id.login).performClick();
		com.android.guangda.trade.margin.MyAssets margin = run.runUntil(com.android.guangda.trade.margin.MyAssets.class, 5000);
		// 2000 招商银行 at 34.94 and 300 五粮液 at 145.77.
		until(() -> texts(margin.getWindow().getDecorView()).contains("最新市值:113611.00"));
		// laidOutFigure is null until the balance has a height, after which every text in the
		// pager must fit its width.
		View pager = margin.findViewById(R.id.mAsset_Pager);
		until(() -> laidOutFigure(pager, "资金余额:") != null);
		shownWithin(pager, pager);
		View debts = margin.findViewById(R.id.rz_root);
		ViewGroup column = (ViewGroup) debts.getParent();
		// The view shown right before rz_root in its column must be titled 融资负债.
		assertEquals("融资负债", ((TextView) column.getChildAt(column.indexOfChild(debts) - 1)).getText().toString());
	}

	@Test
	public void myAssetsReloadAfterATradeKeepsOneRowPerHolding() throws Exception {
		run.current.findViewById(R.id.bottom_menu_button4).performClick();
		run.runFor(200);
		TradeLogin login = register("我的资产");
		fillLogin(login, "310000001", "111111");
		login.findViewById(R.id.login).performClick();
		com.android.guangda.trade.margin.MyAssets assets = run.runUntil(com.android.guangda.trade.margin.MyAssets.class, 5000);
		// cash_root holds one child per holding row, counted once the holdings have loaded.
		ViewGroup cash = assets.findViewById(R.id.cash_root);
		until(() -> find(cash, "贵州茅台") != null);
		int rows = cash.getChildCount();
		// A trade on another screen reloads the assets when the user comes back.
		android.app.Instrumentation instrumentation = new android.app.Instrumentation();
		// The assets screen is paused, receives the broadcast, then resumes, as when the user
		// comes back from a trade.
		instrumentation.callActivityOnPause(assets);
		assets.sendBroadcast(new android.content.Intent("buyOrSellOrTransfer"));
		run.runFor(200);
		instrumentation.callActivityOnResume(assets);
		run.runFor(2000);
		// The reload must give the same number of rows as before, not add rows to those shown.
		assertEquals(rows, cash.getChildCount());
	}

	@Test
	public void cashBaoTransferOutShowsTheSharesThatCanGo() throws Exception {
		// The account holds 50000 shares of the cash-bao fund BZJLC.
		assertEquals("50000.00", available(transfer(shouyibao(), R.id.button_outto)));
	}

	@Test
	public void cashBaoTransferInIsOrderedOnce() throws Exception {
		// The ordinary login with 收益宝 opened from its trade menu.
		ShouyibaoMarket market = shouyibao();
		TransferIn in = transfer(market, R.id.button_into);
		// Called only to wait until the available amount is shown.
		available(in);
		type(in, R.id.input_et, "1000");
		AlertDialog done = dialogAfter(() -> in.findViewById(R.id.button_transfer).performClick());
		// The result message must carry 合同号.
		String told = String.valueOf(org.robolectric.Shadows.shadowOf(done).getMessage());
		assertTrue(told, told.contains("合同号"));
		// 1000 yuan at the net value 1.0000.
		assertEquals("51000.00", available(transfer(market, R.id.button_outto)));
	}

	@Test
	public void cashBaoTransferOutRedeemsTheShares() throws Exception {
		ShouyibaoMarket market = shouyibao();
		TransferIn out = transfer(market, R.id.button_outto);
		// Waits for the available shares before typing the amount.
		available(out);
		type(out, R.id.input_et, "1000");
		AlertDialog done = dialogAfter(() -> out.findViewById(R.id.button_transfer).performClick());
		String told = String.valueOf(org.robolectric.Shadows.shadowOf(done).getMessage());
		assertTrue(told, told.contains("合同号"));
		// After redeeming 1000 of the 50000 shares, 49000.00 are available.
		assertEquals("49000.00", available(transfer(market, R.id.button_outto)));
	}

	@Test
	public void marginLoginOpensTheMarginMenuAndItsHoldings() throws Exception {
		// register here returns the trade login reached from 融资融券, before the margin kind is
		// picked.
		TradeLogin login = register("融资融券");
		tap(login, "融资融券");
		fillLogin(login, "310000002", "222222");
		login.findViewById(R.id.login).performClick();
		MarginMenu menu = run.runUntil(MarginMenu.class, 5000);
		// loginType 1 marks the margin account, and its first shareholder account code is read
		// from TradeCodes.
		assertEquals(1, TradeLogin.loginType);
		assertEquals("E100000002", TradeCodes.shareholders[0][1]);
		// 综合查询 opens its group in the menu, and 资金股份 is tapped inside it.
		tap(menu, "综合查询");
		run.runFor(20);
		Activity holdings = open(menu, "资金股份", com.android.guangda.trade.margin.HoldQuiry.class);
		TableLayout table = holdings.findViewById(R.id.funkstock_tableLayout);
		until(() -> table.getRowCount() == 2);
		assertEquals("600036", table.getRowCells().get(0)[0]);
		View summary = holdings.findViewById(R.id.auto_table);
		// The summary still shows -- until its figures arrive.
		until(() -> !texts(summary).contains("--"));
		// Each text of the summary must lie within its width.
		shownWithin(summary, summary);
		List<String> rmb = texts(holdings.getWindow().getDecorView());
		// The figure follows its label 资金余额 among the texts.
		assertEquals("92400.00", rmb.get(rmb.indexOf("资金余额") + 1));
		// The account holds no 美元 or 港币: their tabs show no figures.
		for (int tab : new int[] { R.id.funkstock_doller_button, R.id.funkstock_hk_button }) {
			// For each of the two currency tabs, the account having no money in it shows a dialog
			// with 没有资金显示, and the balance reads --.
			AlertDialog none = dialogAfter(() -> holdings.findViewById(tab).performClick());
			assertTrue(texts(none.getWindow().getDecorView()).contains("没有资金显示"));
			none.dismiss();
			List<String> figures = texts(holdings.getWindow().getDecorView());
			assertEquals("--", figures.get(figures.indexOf("资金余额") + 1));
		}
		// The code must be shown whole as a text of the table, and the account kind column's title
		// must be centred within 2 pixels over 上海A股.
		assertTrue(StockChartJobsTest.texts(table).contains("600036"));
		assertEquals(MarketJobsTest.middleOf(table, "帐号类别"), MarketJobsTest.middleOf(table, "上海A股"), 2);
	}

	@Test
	public void idleTradingLogsOutAfterTheProtectionTime() throws Exception {
		TradeMenu menu = tradeMenu();
		long now = SystemClock.uptimeMillis();
		// A DOWN and a CANCEL start the idle timer from a touch, as a user's touch on the menu
		// would.
		menu.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		menu.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 1, 1, 0));
		// One second before sessionTimeoutSeconds the session must still be open.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(AppState.sessionTimeoutSeconds - 1));
		assertTrue(TradeCodes.hasSession());
		// Two seconds more pass the timeout, which closes the session and brings up the trade
		// login.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertFalse(TradeCodes.hasSession());
		run.runUntil(TradeLogin.class, 5000);
	}

	@Test
	public void afterTheTradeServerRestartsTheAppSignsInAgain() throws Exception {
		// The buy form first shows the name from a working connection.
		EntrustNew buy = open(tradeMenu(), "委托买入", EntrustNew.class);
		TextView name = buy.findViewById(R.id.stock_name_text);
		type(buy, R.id.stock_code_et, "600000");
		until(() -> "浦发银行".equals(name.getText().toString()));
		// The session id before the restart, to tell the new login apart.
		String session = TradeLogin.sessionId;
		int port = run.standIns.trade.getPort();
		// The trade server is closed, then another is started on the same port with the data in
		// stubs/servers/data and the quote server's market.
		run.standIns.trade.close();
		restarted = new com.android.guangda.stubs.TradeServer(port, new java.io.File("stubs/servers/data"), run.standIns.quote.market());
		restarted.start();

		// The lost connection shows on a following send; the app then signs in again by itself.
		String[] codes = { "000001", "600519" };
		long end = System.currentTimeMillis() + 8000;
		// Alternates two codes, each typed after clearing the field, so every pass sends a
		// request, until a session with a new id is open or 8 s pass.
		for (int i = 0; !(TradeCodes.hasSession() && !session.equals(TradeLogin.sessionId)) && System.currentTimeMillis() < end; i++) {
			type(buy, R.id.stock_code_et, "");
			type(buy, R.id.stock_code_et, codes[i % 2]);
			run.runFor(500);
		}
		// Fails if no new session opened in the loop.
		until(() -> TradeCodes.hasSession() && !session.equals(TradeLogin.sessionId));
		type(buy, R.id.stock_code_et, "");
		type(buy, R.id.stock_code_et, "600000");
		until(() -> "浦发银行".equals(name.getText().toString()));
		// The signing in again must leave the buy form current, with names looked up again.
		assertTrue(run.current instanceof EntrustNew);
	}

	/**
	 * Set only by the restart test; stop closes it.
	 */
	private com.android.guangda.stubs.TradeServer restarted;

	// ------------------------------------------------------------------ the way there

	/** Taps a home grid function while logged out and registers on the phone screen it leads to. */
	private TradeLogin register(String function) throws Exception {
		// run.current must be a screen showing the function, and the phone is registered on the
		// MobileLogin that follows.
		tap(run.current, function);
		run.runUntil(MobileLogin.class, 5000);
		run.register("13800138000");
		TradeLogin login = run.runUntil(TradeLogin.class, 5000);
		android.widget.Spinner accountTypes = login.findViewById(R.id.account_type);
		// The login form is filled only after departFixed is set and the account types have
		// loaded.
		until(() -> login.departFixed && accountTypes.getCount() > 0);
		return login;
	}

	private void fillLogin(TradeLogin login, String account, String password) {
		type(login, R.id.account, account);
		type(login, R.id.pass, password);
		// The verification code is copied from the text the screen shows.
		type(login, R.id.verify_edit, ((TextView) login.findViewById(R.id.verify_text)).getText());
	}

	/** Registers, logs in the ordinary account and opens 普通交易 from the home page. */
	private TradeMenu tradeMenu() throws Exception {
		TradeLogin login = register("普通交易");
		fillLogin(login, "310000001", "111111");
		login.findViewById(R.id.login).performClick();
		NewMainScreen main = run.runUntil(NewMainScreen.class, 5000);
		// The first bottom button returns the home screen to its first tab, where 普通交易 is.
		main.findViewById(R.id.bottom_menu_button1).performClick();
		run.runFor(200);
		// Once logged in, 普通交易 opens the trade menu and not the login.
		tap(main, "普通交易");
		return run.runUntil(TradeMenu.class, 5000);
	}

	/** Registers, logs in from 我的资产 on the 我的 tab and opens 转账 there. */
	private TransferMenu transferMenu() throws Exception {
		// The fourth bottom button opens the 我的 tab, where 我的资产 is.
		run.current.findViewById(R.id.bottom_menu_button4).performClick();
		run.runFor(200);
		TradeLogin login = register("我的资产");
		fillLogin(login, "310000001", "111111");
		login.findViewById(R.id.login).performClick();
		Activity assets = run.runUntil(com.android.guangda.trade.margin.MyAssets.class, 5000);
		// 转账 is tapped only once it is shown on the assets screen.
		until(() -> find(assets.getWindow().getDecorView(), "转账") != null);
		tap(assets, "转账");
		return run.runUntil(TransferMenu.class, 5000);
	}

	/** Logs in the ordinary account and opens 收益宝. */
	private ShouyibaoMarket shouyibao() throws Exception {
		TradeMenu menu = tradeMenu();
		// 收益宝 asks the counter only for an ordinary login, whose menus don't list it: it opens as MyAssets' row opens it.
		menu.startActivity(new android.content.Intent(menu, ShouyibaoMarket.class));
		return run.runUntil(ShouyibaoMarket.class, 5000);
	}

	/** Taps 收益宝's 转入 or 转出 and waits for the transfer screen. */
	private TransferIn transfer(ShouyibaoMarket market, int button) throws Exception {
		// market becomes current so the transfer screen is looked for from it.
		run.current = market;
		market.findViewById(button).performClick();
		return run.runUntil(TransferIn.class, 5000);
	}

	/** What the transfer screen shows as available, once shown. */
	private String available(TransferIn screen) throws Exception {
		// canuse_amount is empty until the server's reply fills it.
		TextView amount = screen.findViewById(R.id.canuse_amount);
		until(() -> amount.getText().length() > 0);
		return amount.getText().toString();
	}

	/** Picks the spinner's item with the text, as a finger on its drop-down would. */
	private void select(android.widget.Spinner spinner, String text) throws Exception {
		for (int i = 0; i < spinner.getCount(); i++) {
			// The item's text is compared as String.valueOf of what the spinner holds.
			if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
				spinner.setSelection(i);
				run.runFor(20);
				return;
			}
		}
		// A missing item fails the test with the spinner named.
		throw new AssertionError("no " + text + " in " + spinner);
	}

	private <T extends Activity> T open(Activity menu, String item, Class<T> screen) throws Exception {
		// menu becomes current before the tap, so runUntil looks for the new screen from there.
		run.current = menu;
		tap(menu, item);
		return run.runUntil(screen, 5000);
	}

	/** Fills the order form; a null price keeps the one the quote put in. */
	private void order(EntrustNew screen, String code, String price, String quantity) throws Exception {
		// Typing the code starts the quote lookup that fills the name and the price.
		type(screen, R.id.stock_code_et, code);
		TextView name = screen.findViewById(R.id.stock_name_text);
		// Waits for both, so a typed price isn't overwritten by the quote.
		until(() -> name.getText().length() > 0 && screen.<EditText>findViewById(R.id.stock_price_et).getText().length() > 0);
		if (price != null) {
			type(screen, R.id.stock_price_et, price);
		}
		type(screen, R.id.stock_operate_et, quantity);
	}

	/** Taps the order button, confirms, and waits for the contract number; the price ordered. */
	private String confirmOrder(EntrustNew screen) throws Exception {
		// The price is read before sending, so it is the price ordered.
		String price = screen.<EditText>findViewById(R.id.stock_price_et).getText().toString();
		// The order button shows the confirm dialog, and its positive button sends the order.
		dialogAfter(() -> screen.findViewById(R.id.operate_btn).performClick())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The result comes as a toast with the contract number.
		until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("合同号"));
		// The toast is cleared so that the next order's wait isn't met by this one.
		ShadowToast.reset();
		return price;
	}

	/** Taps a date field and picks the day that many days from today in its picker. */
	private void pickDate(Activity screen, int field, int days) throws Exception {
		screen.findViewById(field).performClick();
		// The date field shows a DatePickerDialog, taken as the latest dialog.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		java.util.Calendar day = java.util.Calendar.getInstance();
		// Today moved by the days given, e.g. -15 for fifteen days back; Calendar's months count
		// from 0, as updateDate takes them.
		day.add(java.util.Calendar.DAY_OF_MONTH, days);
		picker.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the field take the picked date before the query.
		run.runFor(20);
	}

	private static double amount(TextView view) {
		// Drops the 元 suffix before parsing, so "1000.00元" gives 1000.0.
		return Double.parseDouble(view.getText().toString().replace("元", ""));
	}

	/** Runs the app until the condition holds (8 s at most). */
	private void until(BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms of app time until 8 s of wall time pass, then checks once more so a
		// timeout fails with the current screen named.
		long end = System.currentTimeMillis() + 8000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			run.runFor(20);
		}
		assertTrue("condition not reached on " + run.current, condition.getAsBoolean());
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

	/**
	 * Sets the text directly, so the field's text watchers run as on typing.
	 */
	static void type(Activity screen, int id, CharSequence text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Taps the shown view with the text as a finger would: its click listener or its list's item click. */
	static void tap(Activity screen, String text) {
		// Looks for the text first as the screen shows it.
		View view = find(screen.getWindow().getDecorView(), text);
		// When it's not found, every shown list is scrolled to the same row and the looper is run,
		// up to 40 rows, each time looking again.
		for (int row = 0; view == null && row < 40; row++) {
			// Scrolls the lists down, row by row, as a finger would to bring the text into view.
			for (android.widget.AbsListView list : lists(screen.getWindow().getDecorView())) {
				list.setSelection(row);
			}
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
			view = find(screen.getWindow().getDecorView(), text);
		}
		if (view == null) {
			throw new AssertionError("no " + text + " on " + screen);
		}
		// Climbs from the found view to the first with a click listener, so a label inside a
		// button or row reaches its clickable ancestor.
		while (!view.hasOnClickListeners()) {
			View parent = (View) view.getParent();
			// A view inside a list gets an item click at its position instead of a click, since
			// list rows are handled by the list.
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(view);
				list.performItemClick(view, position, list.getItemIdAtPosition(position));
				return;
			}
			view = parent;
		}
		view.performClick();
	}

	static List<android.widget.AbsListView> lists(View view) {
		List<android.widget.AbsListView> all = new ArrayList<>();
		// Only lists that are shown are kept; nested lists are found by the recursion.
		if (view instanceof android.widget.AbsListView && view.isShown()) {
			all.add((android.widget.AbsListView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.addAll(lists(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all;
	}

	static View find(View view, String text) {
		// Views not VISIBLE are skipped with their children, so hidden text is never tapped.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The text must match whole after trimming; the first match in depth-first order is
		// returned.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The figure beside the label on a pager's page, once both are laid out with a height; else null. */
	static String laidOutFigure(View pager, String label) {
		View key = find(pager, label);
		// A label with no height isn't laid out yet, so null tells the caller to wait.
		if (key == null || key.getHeight() == 0) {
			return null;
		}
		ViewGroup row = (ViewGroup) key.getParent();
		// The figure is the view right after the label in the same parent.
		TextView figure = (TextView) row.getChildAt(row.indexOfChild(key) + 1);
		return figure.getHeight() > 0 ? figure.getText().toString() : null;
	}

	/** Each shown text under the view is laid out whole within the area's width, each figure on one line. */
	static void shownWithin(View area, View view) {
		// Recurses into groups; only leaf TextViews that are shown are checked.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				shownWithin(area, ((ViewGroup) view).getChildAt(i));
			}
		} else if (view instanceof TextView && view.isShown()) {
			TextView text = (TextView) view;
			int[] in = new int[2], at = new int[2];
			// Both positions are in window coordinates, so the text must lie within the area's
			// left and right edges.
			area.getLocationInWindow(in);
			text.getLocationInWindow(at);
			android.text.Layout lines = text.getLayout();
			String s = text.getText().toString();
			assertTrue(s + " at " + (at[0] - in[0]) + ".." + (at[0] - in[0] + text.getWidth()), at[0] >= in[0] && at[0] + text.getWidth() <= in[0] + area.getWidth());
			// The layout must fit the text's inner height and end at the text's last character, so
			// nothing is cut; a plain number such as -12.50 must stay on one line.
			assertTrue(s + " cut", lines.getHeight() <= text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom()
					&& lines.getLineEnd(lines.getLineCount() - 1) == s.length() && (!s.matches("[-0-9.]+") || lines.getLineCount() == 1));
			// Each line must fit the width left after the padding.
			for (int i = 0; i < lines.getLineCount(); i++) {
				assertTrue(s + " wider than its place", lines.getLineWidth(i) <= text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight());
			}
		}
	}

	static List<String> texts(View view) {
		List<String> all = new ArrayList<>();
		// Every TextView is taken, shown or not, trimmed and in layout order, so callers can read
		// the entry after a label.
		if (view instanceof TextView) {
			all.add(((TextView) view).getText().toString().trim());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all;
	}

	/** A finger's tap on a row of a trade table. */
	private void tapRow(TableLayout table, int row) throws Exception {
		Field body = TableLayout.class.getDeclaredField("bodyArea");
		Field height = TableLayout.class.getDeclaredField("rowHeight");
		body.setAccessible(true);
		height.setAccessible(true);
		// y is the middle of the row: for a body top of 100, rows 40 high and row 0, 100 + 0 + 20
		// = 120.
		int y = ((Bounds) body.get(table)).getTop() + height.getInt(table) * row + height.getInt(table) / 2;
		int x = table.getWidth() / 2;
		long now = SystemClock.uptimeMillis();
		table.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		table.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
