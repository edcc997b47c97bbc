/*
 * Drives the whole app through AppRun, from launch to the main screen, and opens trade functions
 * from its grid. When a function asks for it, the test signs in with an ordinary or a margin
 * account, then works each screen through its own views, dialogs and toasts. Every wait goes
 * through until, which advances the app 20 ms at a time for up to 8 seconds and saves a picture of
 * the current screen before failing. run.current names the screen in front, and open, item and
 * back set it by hand whenever a screen opens or closes. Tables are read through the rows and
 * column titles of TableLayoutTrade.
 */
package com.android.guangda.trade;

import static com.android.guangda.view.main.StockChartJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.guangda.AppRun;
import com.android.guangda.R;
import com.android.guangda.WarnActivity;
import com.android.guangda.net.ConnectionManager;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.trade.margin.FundAtone;
import com.android.guangda.trade.margin.FundCancelTable;
import com.android.guangda.trade.margin.FundEntrust;
import com.android.guangda.trade.margin.FundEntrustTable;
import com.android.guangda.trade.margin.FundRiskEvaluation;
import com.android.guangda.trade.margin.HistoryQuiry;
import com.android.guangda.trade.margin.MarColTransfer;
import com.android.guangda.trade.margin.MarContrQue;
import com.android.guangda.trade.margin.MarEntrust;
import com.android.guangda.trade.margin.MarginQuirys;
import com.android.guangda.trade.margin.MarginTabHost;
import com.android.guangda.trade.margin.MarginTransaction;
import com.android.guangda.trade.margin.MobileLogin;
import com.android.guangda.trade.margin.NewShareEntrust;
import com.android.guangda.trade.margin.Warrant;
import com.android.guangda.view.LoginScreen;
import com.android.guangda.view.market.MarketJobsTest;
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

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Trade jobs, part 2, from the program's start: dzh, the splash, the main screen's function grid,
 * registration and the login of the account kind the function asks for, then margin trading,
 * funds, new shares, cash-bao, repurchase, foreign trading and warrants against the trade
 * stand-in, through the app's own views and listeners.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TradeJobs2Test {

	/**
	 * Holds the launched app and its servers. Its current field is set here each time the screen
	 * in front changes, so that waits and pictures look at the right screen.
	 */
	private AppRun run;
	/** The main screen in front of which the trade screens open. */
	private NewMainScreen main;

	@Before
	public void start() throws Exception {
		// Spinners tell their listener of a selection at layout, as on a device, not inside setSelection.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		run = new AppRun();
		// Committed before launch, so the app finds it in the store when it starts.
		RmsAdapter.getInstance().putInt("FIRST_WARN", 1);
		RmsAdapter.getInstance().commit();
		run.launch();
		// runUntil waits up to 10 seconds for the main screen.
		main = run.runUntil(NewMainScreen.class, 10000);
		// The start-up reply (1000) names the trade server.
		until(() -> ConnectionManager.tradeServerPort == run.standIns.trade.getPort());
		// The grid counts as ready once its 更多 cell shows, because open uses that cell to reach
		// functions that are not on the grid.
		until(() -> find(main.findViewById(R.id.ItemGrid), "更多") != null);
	}

	@After
	public void stop() throws Exception {
		// Cleared, so the spinner setting does not carry over into other test classes run in the
		// same JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
		run.close();
	}

	// ------------------------------------------------------------------ the jobs

	@Test
	public void marginBuyOnCreditIsOwedUntilRepaidInCash() throws Exception {
		// Buys 1000 招商银行 on credit at the price the screen fills in, checks the deal and repays
		// 10000 in cash. It then starts a repayment in shares and declines it at the confirmation,
		// and finally checks that the open financing is the deal amount less 10000.
		Activity menu = open("融资融券", "310000002", "222222", true);
		placeCredit(menu, "融资买入", null);
		// 当日成交 lists the deal as 融资买入: its amount is its quantity at its price, and what the loan owes.
		MarginQuirys deals = item(menu, "当日成交", MarginQuirys.class);
		String[] deal = rows(deals, R.id.entrustable_tableLayout).get(0);
		List<String> columns = Arrays.asList(((TableLayoutTrade) deals.findViewById(R.id.entrustable_tableLayout)).getColumnTitles());
		// The deal amount must equal 1000 shares times the dealt price, to two places: a price of
		// 35.50 gives 35500.00.
		assertEquals(String.format("%.2f", 1000 * Double.parseDouble(deal[columns.indexOf("成交价格")])), deal[columns.indexOf("成交金额")]);
		assertEquals("融资买入", deal[columns.indexOf("买卖说明")]);
		String owed = deal[columns.indexOf("成交金额")];
		back(deals, menu);

		MarginTransaction repay = item(menu, "现金还款", MarginTransaction.class);
		until(() -> text(repay, R.id.margin_need).length() > 0);
		// The amount to repay equals the deal amount, so the loan owes the whole purchase.
		assertEquals(owed, text(repay, R.id.margin_need));
		type(repay, R.id.margin_also, "10000");
		repay.findViewById(R.id.margin_certain).performClick();
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(message(dialog()).contains("合同号"));
		back(repay, menu);

		// 现券还券 first asks for the code and the amount, then confirms with the stock's name.
		MarginTransaction shares = item(menu, "现券还券", MarginTransaction.class);
		shares.findViewById(R.id.margin_certain).performClick();
		// Pressing confirm with the code and amount empty only shows a toast asking for both.
		toast("都必须填写");
		type(shares, R.id.margin_StockCode, "600036");
		until(() -> text(shares, R.id.margin_can).length() > 0);
		type(shares, R.id.margin_also, "100");
		shares.findViewById(R.id.margin_certain).performClick();
		assertTrue(message(dialog()), message(dialog()).contains("股票名称：招商银行"));
		// The negative button declines, so no shares are repaid and the debt below still shows
		// 1000.
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		back(shares, menu);

		MarContrQue contracts = item(menu, "合约查询", MarContrQue.class);
		MarginQuirys debts = item(contracts, "未平仓融资查询", MarginQuirys.class);
		List<String> debt = Arrays.asList(rows(debts, R.id.entrustable_tableLayout).get(0));
		shot("margin-debts");
		assertTrue(debt.contains("600036"));
		assertTrue(debt.contains("1000"));
		// The remaining debt is the deal amount less the 10000 repaid in cash, formatted like the
		// table's amounts.
		assertTrue(debt.contains(String.format("%.2f", Double.parseDouble(owed) - 10000)));
	}

	@Test
	public void aRefusedCreditOrderIsToldOnce() throws Exception {
		// 1050 is not a multiple of 100, so the order is refused. The stream then counts the
		// showing dialogs that carry the refusal and requires exactly one.
		Activity menu = open("融资融券", "310000002", "222222", true);
		MarEntrust entrust = item(menu, "融资买入", MarEntrust.class);
		type(entrust, R.id.stock_code_et, "600036");
		until(() -> text(entrust, R.id.can_num_value_text).length() > 0);
		type(entrust, R.id.stock_operate_et, "1050");
		entrust.findViewById(R.id.operate_btn).performClick();
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(message(dialog()).contains("100的整数倍"));
		assertEquals(1, ShadowAlertDialog.getShownDialogs().stream()
				.filter(d -> d.isShowing() && message((AlertDialog) d).contains("100的整数倍")).count());
	}

	@Test
	public void newShareSubscriptionIsOrderedAndGetsItsNumbers() throws Exception {
		Activity menu = open("新股申购", "310000001", "111111", false);
		NewShareEntrust entrust = item(menu, "新股申购", NewShareEntrust.class);
		type(entrust, R.id.newshare_code_et, "732999");
		until(() -> text(entrust, R.id.newshare_max_text).length() > 0);
		assertEquals("示例新股", text(entrust, R.id.newshare_name_et));
		assertEquals("12.35", text(entrust, R.id.newshare_price_et));
		// Two taps on plus leave 200 in the amount field, and then 1000 is typed over it.
		entrust.findViewById(R.id.newshare_plus_btn).performClick();
		entrust.findViewById(R.id.newshare_plus_btn).performClick();
		assertEquals("200", text(entrust, R.id.newshare_amount_et));
		type(entrust, R.id.newshare_amount_et, "1000");
		entrust.findViewById(R.id.newshare_submit_btn).performClick();
		// The first dialog asks for confirmation and names the code; the one after it reports the
		// 合同号.
		assertTrue(message(dialog()).contains("732999"));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(message(dialog()).contains("合同号"));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		back(entrust, menu);

		HistoryQuiry numbers = item(menu, "配号查询", HistoryQuiry.class);
		assertTrue(Arrays.asList(rows(numbers, R.id.entrustable_tableLayout_h).get(0)).contains("732999"));
	}

	@Test
	public void warrantExerciseIsSubmittedAndLowersWhatCanBeExercised() throws Exception {
		Activity menu = open("普通交易", "310000001", "111111", false);
		Warrant warrant = item(menu, "权证行权", Warrant.class);
		type(warrant, R.id.warrant_et1, "600000");
		until(() -> text(warrant, R.id.warrant_et5).length() > 0);
		assertEquals("浦发银行", text(warrant, R.id.warrant_et4));
		assertEquals("10000", text(warrant, R.id.warrant_et5));
		type(warrant, R.id.warrant_et2, "7.50");
		type(warrant, R.id.warrant_et3, "1000");
		warrant.findViewById(R.id.warrant_btn).performClick();
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(message(dialog()).contains("合同号"));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		// Typing the code again reloads the amount that can be exercised, which must now be 10000
		// less the 1000 just exercised.
		type(warrant, R.id.warrant_et1, "600000");
		until(() -> text(warrant, R.id.warrant_et5).length() > 0);
		assertEquals("9000", text(warrant, R.id.warrant_et5));
	}

	@Test
	public void openFundPurchaseIsListedAndRedemptionLowersTheShares() throws Exception {
		Activity menu = open("开放基金", "310000001", "111111", false);
		FundEntrust purchase = item(menu, "3.基金申购", FundEntrust.class);
		// The available funds field fills in first, when the screen's opening query answers,
		// before any code is typed.
		until(() -> text(purchase, R.id.mf_etkyzj).length() > 0);
		type(purchase, R.id.mf_etjjdm, "160706");
		until(() -> text(purchase, R.id.mf_tvdmmc).length() > 0);
		assertEquals("嘉实300", text(purchase, R.id.mf_tvdmmc));
		type(purchase, R.id.mf_etsgje, "10000");
		purchase.findViewById(R.id.mf_btsg).performClick();
		assertTrue(message(dialog()).contains("10000"));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		toast("合同号");
		back(purchase, menu);

		FundEntrustTable orders = item(menu, "7.委托查询", FundEntrustTable.class);
		shot("fund-orders");
		assertTrue(Arrays.asList(rows(orders, R.id.entrustable_tableLayout_h).get(0)).contains("160706"));
		back(orders, menu);

		// Cancelled, the purchase leaves the list of today's orders that can be cancelled.
		FundCancelTable cancels = item(menu, "6.基金撤单", FundCancelTable.class);
		assertTrue(Arrays.asList(rows(cancels, R.id.funkstock_tableLayout).get(0)).contains("160706"));
		// Table rows are drawn rather than built as views, so the tap is sent as a touch event at
		// the row's position.
		tapTableRow((com.android.guangda.widget.TableLayout) cancels.findViewById(R.id.funkstock_tableLayout), 0);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		toast("撤单成功");
		// The cancel list reloads after the cancel and must end up empty.
		until(() -> ((TableLayoutTrade) cancels.findViewById(R.id.funkstock_tableLayout)).getRowCount() == 0);
		back(cancels, menu);

		FundAtone redeem = item(menu, "4.基金赎回", FundAtone.class);
		type(redeem, R.id.mf_etjjdm, "160706");
		until(() -> text(redeem, R.id.mf_etkyzj).length() > 0);
		// The shares held before the redemption are kept, to compare with the figure after it.
		String shares = text(redeem, R.id.mf_etkyzj);
		type(redeem, R.id.mf_etsgje, "1000");
		redeem.findViewById(R.id.mf_btsg).performClick();
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		toast("合同号");
		type(redeem, R.id.mf_etjjdm, "160706");
		// The wait ends once the reloaded shares differ from before, and they must then be exactly
		// 1000 fewer.
		until(() -> !text(redeem, R.id.mf_etkyzj).equals(shares));
		assertEquals(Double.parseDouble(shares) - 1000, Double.parseDouble(text(redeem, R.id.mf_etkyzj)), 0.001);
	}

	@Test
	public void riskEvaluationGradesTheAnswersAndTheLevelIsQueried() throws Exception {
		Activity menu = open("开放基金", "310000001", "111111", false);
		// The level starts as 稳健型. Answering every question with its last visible choice must
		// score 11 and change the level to 进取型.
		RiskInformation before = item(menu, "17.风险级别查询", RiskInformation.class);
		assertTrue(Arrays.asList(rows(before, R.id.entrustable_tableLayout).get(0)).contains("稳健型"));
		back(before, menu);

		// The evaluation opens behind a WarnActivity whose dialog must be accepted first.
		item(menu, "16.基金风险承受能力测评", WarnActivity.class);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		FundRiskEvaluation evaluation = run.runUntil(FundRiskEvaluation.class, 5000);
		// Each question answered with its last choice, the one scoring most.
		for (String question : new String[] { "您的投资经验有多少年？", "您能承受的最大亏损是多少？", "您的投资期限是多久？" }) {
			until(() -> text(evaluation, R.id.tvQuestion).equals(question));
			// A short run lets the new question's choices settle before they are read.
			run.runFor(300);
			android.widget.RadioGroup answers = (android.widget.RadioGroup) evaluation.findViewById(R.id.ansRadioGroup);
			View last = null;
			for (int i = 0; i < answers.getChildCount(); i++) {
				// Hidden buttons are skipped, so last ends as the last choice actually shown, or
				// null if none is shown.
				last = answers.getChildAt(i).getVisibility() == View.VISIBLE ? answers.getChildAt(i) : last;
			}
			last.performClick();
			evaluation.findViewById(R.id.btnNext).performClick();
		}
		WarnActivity result = run.runUntil(WarnActivity.class, 5000);
		assertTrue(message(dialog()).contains("得分为：11"));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		// The result WarnActivity's code and intent are handed to the evaluation through
		// receiveResult. The evaluation is then made current again so the app can go on to the
		// next WarnActivity, which names the new level.
		Shadows.shadowOf(evaluation).receiveResult(result.getIntent(), Shadows.shadowOf(result).getResultCode(),
				Shadows.shadowOf(result).getResultIntent());
		run.current = evaluation;
		until(() -> run.current instanceof WarnActivity);
		assertTrue(message(dialog()).contains("进取型"));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);

		RiskInformation after = item(menu, "17.风险级别查询", RiskInformation.class);
		assertTrue(Arrays.asList(rows(after, R.id.entrustable_tableLayout).get(0)).contains("进取型"));
	}

	@Test
	public void collateralTransferMovesSharesIntoTheCreditAccount() throws Exception {
		Activity menu = open("融资融券", "310000002", "222222", true);
		MarColTransfer transfer = item(menu, "担保品划转", MarColTransfer.class);
		android.widget.Spinner direction = (android.widget.Spinner) transfer.findViewById(R.id.Spinner1);
		// The direction starts at 普通转信用, from the ordinary account into the credit account.
		assertEquals("普通转信用", direction.getSelectedItem());
		// Spinner3 fills from a reply, and the code is typed only once the spinner holds items.
		until(() -> ((android.widget.Spinner) transfer.findViewById(R.id.Spinner3)).getCount() > 0);
		type(transfer, R.id.EditText4, "600000");
		until(() -> text(transfer, R.id.EditText5).length() > 0);
		assertEquals("浦发银行", text(transfer, R.id.EditText5));
		type(transfer, R.id.EditText7, "1000");
		transfer.findViewById(R.id.Button01).performClick();
		assertTrue(message(dialog()).contains("600000"));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(message(dialog()).contains("合同号"));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);

		// The other way the table lists what the credit account holds: the shares moved in.
		direction.setSelection(0);
		boolean found = false;
		// Any row holding both 600000 and 1000 counts, and rows waits until the table has at least
		// one row.
		for (String[] row : rows(transfer, R.id.entrustable_tableLayout)) {
			found |= Arrays.asList(row).contains("600000") && Arrays.asList(row).contains("1000");
		}
		shot("collateral");
		assertTrue(found);
	}

	@Test
	public void marginQueriesShowTheDebtAndAnOpenCreditOrderIsCancelled() throws Exception {
		Activity menu = open("融资融券", "310000002", "222222", true);
		// Below the market: the order stays open.
		placeCredit(menu, "融资买入", "30.00");
		MarginQuirys orders = item(menu, "当日委托", MarginQuirys.class);
		assertTrue(Arrays.asList(rows(orders, R.id.entrustable_tableLayout).get(0)).containsAll(Arrays.asList("600036", "30.00")));
		back(orders, menu);

		// 资产负债: the tab host's first page, started as its LocalActivityManager would.
		MarginTabHost balance = item(menu, "资产负债查询", MarginTabHost.class);
		android.widget.TabHost tabs = (android.widget.TabHost) balance.findViewById(R.id.tabhost);
		// The first tab's content intent is used to build and set up the MarginQuirys page. That
		// page becomes current so rows reads its table.
		android.content.Intent page = Shadows.shadowOf(Shadows.shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		run.current = org.robolectric.Robolectric.buildActivity(MarginQuirys.class, page).setup().get();
		List<String> account = Arrays.asList(rows(run.current, R.id.entrustable_tableLayout).get(0));
		shot("margin-balance");
		// Not dealt, the order owes nothing yet.
		TableLayoutTrade accountTable = (TableLayoutTrade) run.current.findViewById(R.id.entrustable_tableLayout);
		List<String> columns = Arrays.asList(accountTable.getColumnTitles());
		assertEquals("0.00", account.get(columns.indexOf("融资负债合计")));
		// Dragged sideways, each title still stands over its value.
		MarketJobsTest.dragLeft(accountTable);
		MarketJobsTest.dragLeft(accountTable);
		assertEquals(MarketJobsTest.middleOf(accountTable, "担保证券市值"),
				MarketJobsTest.middleOf(accountTable, account.get(columns.indexOf("担保证券市值"))), 4);
		back(run.current, menu);
		// The tab host is finished as well, because back only closed the page that had been built
		// by hand.
		balance.finish();

		cancelTheOpenOrder(menu);
		// Never dealt, the cancelled order left no financing open.
		MarginQuirys debts = item(item(menu, "合约查询", MarContrQue.class), "未平仓融资查询", MarginQuirys.class);
		until(() -> texts(debts.findViewById(R.id.entrustable_tableLayout)).contains("-无记录-"));
		back(debts, menu);

		// A 融券卖出 above the market stays open; cancelled, it leaves no short open.
		placeCredit(menu, "融券卖出", "36.00");
		cancelTheOpenOrder(menu);
		MarginQuirys owed = item(item(menu, "合约查询", MarContrQue.class), "未平仓融券查询", MarginQuirys.class);
		until(() -> texts(owed.findViewById(R.id.entrustable_tableLayout)).contains("-无记录-"));
	}

	/**
	 * 1000 招商银行 as the menu's credit order at the price (null: the one the screen fills in), which the dialogs
	 * confirm with a 合同号.
	 */
	private void placeCredit(Activity menu, String order, String price) throws Exception {
		// Waiting for the available quantity makes sure the code lookup has answered, so the name,
		// and when price is null the price as well, are filled in.
		MarEntrust entrust = item(menu, order, MarEntrust.class);
		type(entrust, R.id.stock_code_et, "600036");
		until(() -> text(entrust, R.id.can_num_value_text).length() > 0);
		assertEquals("招商银行", text(entrust, R.id.stock_name_text));
		// With price null, the price the screen put in the field is kept.
		if (price != null) {
			type(entrust, R.id.stock_price_et, price);
		}
		type(entrust, R.id.stock_operate_et, "1000");
		entrust.findViewById(R.id.operate_btn).performClick();
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(message(dialog()).contains("合同号"));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		back(entrust, menu);
	}

	/** 委托撤单 cancels the one open order (600036), and its list empties. */
	private void cancelTheOpenOrder(Activity menu) throws Exception {
		MarginQuirys cancels = item(menu, "委托撤单", MarginQuirys.class);
		assertTrue(Arrays.asList(rows(cancels, R.id.entrustable_tableLayout).get(0)).contains("600036"));
		tapTableRow((com.android.guangda.widget.TableLayout) cancels.findViewById(R.id.entrustable_tableLayout), 0);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(message(dialog()).contains("撤单成功"));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		until(() -> ((TableLayoutTrade) cancels.findViewById(R.id.entrustable_tableLayout)).getRowCount() == 0);
		back(cancels, menu);
	}

	// ------------------------------------------------------------------ navigation

	/**
	 * Taps the home page's function cell; when the app asks for a login, registers the phone
	 * and signs in with the account (on the 融资融券 tab for a margin account). Signed in, the
	 * app shows its trade page: back on the home page the cell is tapped again. A function that
	 * the home page doesn't list (开放基金) is tapped on the page of all functions, its 更多.
	 */
	private Activity open(String function, String account, String password, boolean margin) throws Exception {
		// main is made current first, so waits on run.current see the change when the tap opens a
		// screen.
		run.current = main;
		// A function missing from the grid is looked for on the page that 更多 opens, by searching
		// the whole window.
		if (find(main.findViewById(R.id.ItemGrid), function) == null) {
			tap(find(main.findViewById(R.id.ItemGrid), "更多"));
			until(() -> find(main.getWindow().getDecorView(), function) != null);
			tap(find(main.getWindow().getDecorView(), function));
		} else {
			tap(find(main.findViewById(R.id.ItemGrid), function));
		}
		until(() -> run.current != main);
		// Any of these three login screens means the function needs a sign-in first.
		if (run.current instanceof LoginScreen || run.current instanceof MobileLogin || run.current instanceof TradeLogin) {
			login(account, password, margin);
			// After the sign-in the app may land on a new main screen instead of the function. In
			// that case the home tab is chosen and open runs again from that screen.
			if (run.current instanceof NewMainScreen) {
				main = (NewMainScreen) run.current;
				main.findViewById(R.id.bottom_menu_button1).performClick();
				run.runFor(200);
				return open(function, account, password, margin);
			}
		}
		return run.current;
	}

	private void login(String account, String password, boolean margin) throws Exception {
		// MobileLogin shows first when the phone is not registered yet; run.register handles it,
		// and TradeLogin then follows.
		until(() -> run.current instanceof MobileLogin || run.current instanceof TradeLogin);
		if (run.current instanceof MobileLogin) {
			run.register("13800138000");
		}
		TradeLogin login = run.runUntil(TradeLogin.class, 5000);
		// The form is filled only once departFixed is set and the account type spinner has a
		// selection.
		until(() -> login.departFixed && ((android.widget.Spinner) login.findViewById(R.id.account_type)).getSelectedItem() != null);
		if (margin) {
			// The margin control switches to the margin account's form before the account is
			// typed.
			login.findViewById(R.id.margin).performClick();
		}
		type(login, R.id.account, account);
		type(login, R.id.pass, password);
		// The verification code shown on screen is typed back exactly as shown.
		type(login, R.id.verify_edit, text(login, R.id.verify_text));
		login.findViewById(R.id.login).performClick();
		until(() -> run.current != login);
	}

	/** Taps the menu's item and waits for the screen it opens. */
	private <T extends Activity> T item(Activity menu, String text, Class<T> screen) throws Exception {
		run.current = menu;
		// The first list view in the menu's window is taken as the menu.
		AbsListView list = find(menu.getWindow().getDecorView(), AbsListView.class);
		tapRow(list, text);
		return run.runUntil(screen, 5000);
	}

	/** Closes the screen and goes back to the one under it. */
	private void back(Activity screen, Activity under) {
		// finish alone does not change run.current, so it is set to the screen underneath.
		screen.finish();
		run.current = under;
	}

	// ------------------------------------------------------------------ helpers

	/** Runs the app until the condition holds (8 s at most). */
	private void until(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 8000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			// runFor advances the app between checks, so its queued work and replies get a chance
			// to happen.
			run.runFor(20);
		}
		// On timeout, a picture of the current screen is saved as jt2-failed before the assertion
		// fails.
		if (!condition.getAsBoolean()) {
			AppRun.savePicture(run.current, "jt2-failed");
		}
		assertTrue("condition not reached on " + run.current, condition.getAsBoolean());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void type(Activity screen, int id, CharSequence text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The alert dialog in front, once one shows. */
	private AlertDialog dialog() throws Exception {
		// The latest dialog must also be showing, because a dialog dismissed earlier can still be
		// the latest one.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Waits for a toast showing the text. */
	private void toast(String text) throws Exception {
		until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text));
		// The toasts are reset, so the next check cannot match this toast again.
		ShadowToast.reset();
	}

	private static String message(AlertDialog dialog) {
		// String.valueOf turns a missing message into the text null instead of throwing.
		return String.valueOf(Shadows.shadowOf(dialog).getMessage());
	}

	/** Presses the dialog's button and lets the app go on. */
	private void press(AlertDialog dialog, int button) throws Exception {
		dialog.getButton(button).performClick();
		// 100 ms lets the app handle the click and show any dialog that follows.
		run.runFor(100);
	}

	/** The rows of the screen's trade table once it holds any. */
	private List<String[]> rows(Activity screen, int table) throws Exception {
		TableLayoutTrade rows = (TableLayoutTrade) screen.findViewById(table);
		// Waits until the table holds at least one row, so callers can safely take get(0) from the
		// result.
		until(() -> rows.getRowCells() != null && !rows.getRowCells().isEmpty());
		return rows.getRowCells();
	}

	/** A finger's tap on the view: its own click listener or the clickable cell holding it. */
	private static void tap(View view) {
		// Climbs to the nearest ancestor that has a click listener, the way a real touch on a grid
		// cell's text would reach it.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** Taps the list's row (an expandable list's item, its group opened) showing the text. */
	private static void tapRow(AbsListView list, String text) {
		// An expandable menu keeps its items as children of groups, so every child view is built
		// and searched. Its group is expanded before the click, so that the flat position exists.
		if (list instanceof ExpandableListView) {
			ExpandableListView menu = (ExpandableListView) list;
			ExpandableListAdapter groups = menu.getExpandableListAdapter();
			for (int g = 0; g < groups.getGroupCount(); g++) {
				for (int c = 0; c < groups.getChildrenCount(g); c++) {
					View row = groups.getChildView(g, c, false, null, list);
					if (find(row, text) != null) {
						menu.expandGroup(g);
						long position = ExpandableListView.getPackedPositionForChild(g, c);
						// getFlatListPosition turns the packed group and child into the row index
						// the click needs.
						menu.performItemClick(row, menu.getFlatListPosition(position), groups.getChildId(g, c));
						return;
					}
				}
			}
		}
		// Plain lists, and expandable lists with no matching child, are searched row by row
		// through fresh adapter views.
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (find(row, text) != null) {
				list.performItemClick(row, i, adapter.getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** A finger's tap on a row of a trade table. */
	private static void tapTableRow(com.android.guangda.widget.TableLayout table, int row) throws Exception {
		// The body area and the row height are private fields, so reflection reads them to aim the
		// touch.
		java.lang.reflect.Field body = com.android.guangda.widget.TableLayout.class.getDeclaredField("bodyArea");
		java.lang.reflect.Field height = com.android.guangda.widget.TableLayout.class.getDeclaredField("rowHeight");
		body.setAccessible(true);
		height.setAccessible(true);
		// Aims at the middle of the row: with a body top of 40 and rows 30 high, row 0 is hit at
		// 55 and row 1 at 85.
		int y = ((com.android.guangda.Bounds) body.get(table)).getTop() + height.getInt(table) * row + height.getInt(table) / 2;
		int x = table.getWidth() / 2;
		long now = android.os.SystemClock.uptimeMillis();
		// A down, then an up 50 ms later at the same point, makes a short tap.
		table.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		table.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The view under root showing the text (trimmed). */
	private static View find(View root, String text) {
		// The text is trimmed and then compared exactly. The search is depth-first and returns the
		// first match.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first view of the type under root. */
	private static <T extends View> T find(View root, Class<T> type) {
		// Depth-first as well, so the first view of the type in child order wins, including root
		// itself.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void shot(String name) throws Exception {
		// Pictures get the jt2- prefix, the same prefix the failure picture in until uses.
		AppRun.savePicture(run.current, "jt2-" + name);
	}
}
