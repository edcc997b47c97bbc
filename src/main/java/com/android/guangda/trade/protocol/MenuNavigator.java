/*
 * Maps menu function ids to screens, login prompts or account-switch dialogs according to the
 * shared TradeLogin.loginType, and offers helpers that open entrust and margin screens directly.
 * openScreen is the central dispatcher. For each id it reads loginType once and then does one of
 * three things: opens the target screen; stores a per-function code in TradeLogin.nextFunction and
 * calls openLogin; or stores that code and calls showConfirmDialog with a flag naming the account
 * type to switch to. showConfirmDialog turns the flag into a pair of listeners and hands them to
 * showDialog, which builds and shows the AlertDialog. openTradeScreen and openTradeScreenOrLogin
 * either start TradeLogin for a result or, once logged in, queue a request through
 * sendQuoteRequest.
 */
package com.android.guangda.trade.protocol;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.trade.CashBaoMenu;
import com.android.guangda.trade.FundMenu;
import com.android.guangda.trade.IFundMenu;
import com.android.guangda.trade.MarginMenu;
import com.android.guangda.trade.NewShareMenu;
import com.android.guangda.trade.OfferRepurchaseMenu;
import com.android.guangda.trade.SetupMenu;
import com.android.guangda.trade.TradeConfig;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.TradeMenu;
import com.android.guangda.trade.TransferMenu;
import com.android.guangda.trade.margin.BargainTable;
import com.android.guangda.trade.margin.CancelTable;
import com.android.guangda.trade.margin.CapitalandHoldingTable;
import com.android.guangda.trade.margin.EntrustForeign;
import com.android.guangda.trade.margin.EntrustNew;
import com.android.guangda.trade.margin.EntrustTable;
import com.android.guangda.trade.margin.HistoryQuiry;
import com.android.guangda.trade.margin.HoldQuiry;
import com.android.guangda.trade.margin.IFundAtone;
import com.android.guangda.trade.margin.IFundEntrust;
import com.android.guangda.trade.margin.MarColMenu;
import com.android.guangda.trade.margin.MarColTrade;
import com.android.guangda.trade.margin.MarComQuiry;
import com.android.guangda.trade.margin.MarCreTrade;
import com.android.guangda.trade.margin.MarEntrust;
import com.android.guangda.trade.margin.MarEntrust2;
import com.android.guangda.trade.margin.MarginQuirys;
import com.android.guangda.trade.margin.MyAssets;
import com.android.guangda.trade.margin.MyCapitalTradeLogin;
import com.android.guangda.trade.margin.Warrant;
import com.android.guangda.view.BrowserScreen;
import com.android.guangda.view.LoginScreen;
import com.android.guangda.view.base.BaseFragment;

import java.util.HashMap;

/**
 * Routes trade menu ids to screens according to TradeLogin.loginType. In the branches below, -1
 * means no trade login. State 0 leads to the normal screens (TradeMenu), 1 to the margin screens
 * (MarginMenu, MarEntrust) and 2 to the foreign screens (EntrustForeign, HistoryQuiry).
 */
public class MenuNavigator {

	public static String[] screenNames = null;

	public static int[] screenIds = null;

	public static double[] scales = null;

	public static int[] counts = null;

	public static String[] labels = null;

	public static String[] codes = null;

	public static boolean[] checkedStates = null;

	/**
	 * Held in a static field, so the reference outlives any single call; each setScreenCallback
	 * call replaces it.
	 */
	private static BaseFragment screenCallback;

	/**
	 * Starts false; the static initializer separately sets loaded to false after filling the maps.
	 */
	public static boolean initialized = false;

	// 默认交易菜单
	public static final Integer[] defaultIcons = { R.drawable.item_ptjy, R.drawable.item_kfjj, R.drawable.item_xjyj,
			R.drawable.item_bjhg, R.drawable.item_xgsg, R.drawable.item_yzzz, R.drawable.item_rzrq,
			R.drawable.item_setup };

	/**
	 * Parallel default menu arrays: entry i of defaultIcons, defaultNames, defaultIds,
	 * defaultScales, defaultCounts, defaultCheckedStates, defaultLabels and defaultCodes describes
	 * the same item, so all eight arrays hold eight entries and must be edited together. For
	 * example, index 6 pairs 融资融券 with id 20002 and R.drawable.item_rzrq.
	 */
	public static final String[] defaultNames = { "普通交易", "开放基金", "现金赢家", "报价回购", "新股申购", "银证转账", "融资融券",
			"委托设置" };

	/**
	 * Each of these ids has its own case in openScreen; 20008, which openScreen also handles, is
	 * not among the defaults.
	 */
	public static final int[] defaultIds = { 20001, 20003, 20007, 20004, 20005, 20006, 20002, 20009 };

	/**
	 * Every default scale is 1.0, the same value stored for each id in functionScales.
	 */
	public static final double[] defaultScales = { 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0 };

	/**
	 * Java zero-fills new arrays, so each default count is 0 and each checked state below is
	 * false.
	 */
	public static final int[] defaultCounts = new int[8];

	public static final boolean[] defaultCheckedStates = new boolean[8];

	public static final String[] defaultLabels = { "", "", "", "", "", "", "", "" };

	public static final String[] defaultCodes = { "", "", "", "", "", "", "", "" };

	/**
	 * Keyed by function id rather than by menu position. The static block fills it with nine ids,
	 * the eight defaults plus 20008, so a get for any other id returns null.
	 */
	private static HashMap<Integer, Double> functionScales = new HashMap<>();

	/**
	 * Has the same nine keys as functionScales, each mapped to an ht_ drawable. This differs from
	 * the item_ drawable that defaultIcons uses for the same id, for example ht_iptjy against
	 * item_ptjy for 20001.
	 */
	private static HashMap<Integer, Integer> functionIcons = new HashMap<>();

	private static boolean loaded;

	static {
		// Runs once when the class is initialized, before any static method can read either map.
		functionScales.put(20001, 1.0);
		functionScales.put(20003, 1.0);
		functionScales.put(20007, 1.0);
		functionScales.put(20004, 1.0);
		functionScales.put(20005, 1.0);
		functionScales.put(20006, 1.0);
		functionScales.put(20008, 1.0);
		functionScales.put(20002, 1.0);
		functionScales.put(20009, 1.0);
		functionIcons.put(20001, R.drawable.ht_iptjy);
		functionIcons.put(20003, R.drawable.ht_ikfjj);
		functionIcons.put(20007, R.drawable.ht_ixjyj);
		functionIcons.put(20004, R.drawable.ht_ibjhg);
		functionIcons.put(20005, R.drawable.ht_ixgsg);
		functionIcons.put(20006, R.drawable.ht_iyzzz);
		functionIcons.put(20008, R.drawable.ht_ilccp);
		functionIcons.put(20002, R.drawable.ht_irzrq);
		functionIcons.put(20009, R.drawable.ht_iwtsz);
		loaded = false;
	}

	/**
	 * Reads TradeLogin.loginType on every call without caching, so the result reflects a login or
	 * logout made after earlier calls.
	 */
	public static int getLoginState() {
		return TradeLogin.loginType;
	}

	/**
	 * Dispatches a menu id by TradeLogin.loginType. If not logged in, most cases store the
	 * function's code in TradeLogin.nextFunction and call openLogin. If logged into another
	 * account type, they store the same code and show a switch dialog. type, url and names are
	 * read only by the default branch.
	 */
	public static void openScreen(int mid, WindowsManager activity, int type, String url, String names) {
		// Each case copies TradeLogin.loginType into a local once and branches on that copy. The
		// codes written to TradeLogin.nextFunction differ per case, except that 23001 and 23002
		// reuse 14 and 15 from 21001 and 21002.
		switch (mid) {
		case 30001: {// 我的资产
			int loginType = TradeLogin.loginType;
			// With no login, code 12 is written first, so it is already set whichever login screen
			// opens. TradeLogin.useCapitalLogin selects MyCapitalTradeLogin; otherwise TradeLogin
			// opens with login_state 0. Any logged-in state (0, 1 or 2) opens MyAssets.
			if (loginType == -1) {// 未登录，跳转登录界面

				TradeLogin.nextFunction = 12;
				if (TradeLogin.useCapitalLogin){
					activity.openScreen(MyCapitalTradeLogin.class);
				}else{
					Bundle bundle = new Bundle();
					bundle.putInt("login_state", 0);
					activity.openScreenWithData(TradeLogin.class, bundle);//资产查询
				}
			} else { // 已登录，跳转登录后的界面
				activity.openScreen(MyAssets.class);

			}
			break;
		}
		// Only states 0 and 1 show an exit dialog, each provided by its own menu class. For -1 and
		// 2 the case reaches break without showing anything.
		case 20011: { // 退出
			int loginType = TradeLogin.loginType;
			if (loginType == 0) {
				TradeMenu.showQuitDialog(activity);
			} else if (loginType == 1) {
				MarginMenu.showExitDialog(activity);

			}
			break;
		}

		// Switch messages here use flag 1, which showConfirmDialog maps to SwitchToNormalListener,
		// because the target is a normal-trade screen. The same rule applies throughout this
		// switch: flag 2 for margin targets and flag 3 for foreign ones.
		case 20001: { // 普通交易

			int loginType = TradeLogin.loginType;
			if (loginType == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 0;
				openLogin(activity, 0);
			} else if (loginType == 1) {
				TradeLogin.nextFunction = 0;
				showConfirmDialog("您当前已经登录融资融券，是否退出后切换到普通交易或外盘交易", 1, activity);
			} else if (loginType == 2) {
				TradeLogin.nextFunction = 0;
				showConfirmDialog("您当前已经登录普通交易，是否退出后切换到普通交易或外盘交易", 1, activity);
			} else if (loginType == 0) { // 已登录，跳转普通交易界面
				activity.openScreen(TradeMenu.class);
			}
		}
			break;
		// Margin target. With no login, openLogin receives 1, which becomes KEY_LOGIN_VIEW_TYPE 2
		// when TradeLogin.showLoginViewType is set. Logged in as normal or foreign, the switch
		// dialog uses flag 2 for SwitchToMarginListener.
		case 20002: // 融资融券

			int loginType2 = TradeLogin.loginType;
			if (loginType2 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 9;
				openLogin(activity, 1);

			} else if (loginType2 == 0) {
				TradeLogin.nextFunction = 9;
				showConfirmDialog("您已登录普通交易账户，是否切换退出", 2, activity);
			} else if (loginType2 == 1) {
				activity.openScreen(MarginMenu.class);
			} else if (loginType2 == 2) {
				TradeLogin.nextFunction = 9;
				showConfirmDialog("您已登录外盘交易账户，是否切换退出", 2, activity);
			}
			break;

		case 20003: { // 开放基金

			int loginType = TradeLogin.loginType;
			if (loginType == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 1;
				openLogin(activity, 0);
			} else if (loginType == 1) {
				TradeLogin.nextFunction = 1;
				showConfirmDialog("您当前已经登录融资融券，是否退出后切换到普通交易", 1, activity);
			} else if (loginType == 2) {
				TradeLogin.nextFunction = 1;
				showConfirmDialog("您当前已经登录外盘交易，是否退出后切换到普通交易", 1, activity);
			} else if (loginType == 0) { // 已登录，跳转普通交易界面
				activity.openScreen(FundMenu.class);
			}

		}
			break;
		case 20004: { // 报价回购

			int loginType1 = TradeLogin.loginType;
			if (loginType1 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 3;
				openLogin(activity, 0);
			} else if (loginType1 == 1) {
				TradeLogin.nextFunction = 3;
				showConfirmDialog("您当前已经登录融资融券，是否退出后切换到普通交易", 1, activity);
			} else if (loginType1 == 2) {
				TradeLogin.nextFunction = 3;
				showConfirmDialog("您当前已经登录外盘交易，是否退出后切换到普通交易", 1, activity);
			} else if (loginType1 == 0) { // 已登录，跳转普通交易界面
				activity.openScreen(OfferRepurchaseMenu.class);
			}

		}
			break;
		// Unlike 20001, any logged-in state, including margin (1) and foreign (2), opens
		// NewShareMenu without a switch dialog; only -1 leads to login.
		case 20005: // 新股申购

			int loginType5 = TradeLogin.loginType;
			if (loginType5 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 6;
				openLogin(activity, 0);
			} else {
				activity.openScreen(NewShareMenu.class);
			}
			break;
		case 20006: // 银证转账

			// openLogin receives -2, which matches none of 0, 1 or 2, so the view type stays 0
			// and, when account info is saved, TradeLogin gets login_state -2. Any logged-in state
			// opens TransferMenu.
			int loginType6 = TradeLogin.loginType;
			if (loginType6 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 7;
				openLogin(activity, -2);
			} else {
				activity.openScreen(TransferMenu.class);
			}
			break;
		case 20007: // 现金宝

			int loginType7 = TradeLogin.loginType;
			if (loginType7 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 2;
				openLogin(activity, 0);
			} else if (loginType7 == 0) {
				activity.openScreen(CashBaoMenu.class);
			} else if (loginType7 == 1) {
				TradeLogin.nextFunction = 2;
				showConfirmDialog("您当前已经登录融资融券，是否退出后切换到普通交易", 1, activity);
			} else if (loginType7 == 2) {
				TradeLogin.nextFunction = 2;
				showConfirmDialog("您当前已经登录外盘交易，是否退出后切换到普通交易", 1, activity);
			}
			break;

		case 20008: // 理财产品
			// Flag 0 gives a dialog with only a confirm button and no listeners, so pressing it
			// just dismisses. Login state is not checked for this id.
			showConfirmDialog("理财产品功能未定", 0, activity);
			break;
		// Same pattern as 20006: openLogin with -2 when logged out, and SetupMenu for any
		// logged-in state.
		case 20009: // 委托设置

			int loginType9 = TradeLogin.loginType;
			if (loginType9 == -1) {// 未登录，显示选择登陆对话框
				Bundle bundle = new Bundle();

				TradeLogin.nextFunction = 11;

				openLogin(activity, -2);
			} else {
				activity.openScreen(SetupMenu.class);
			}

			break;
		// State 0 opens IFundMenu directly; states 1 and 2 store code 13 and offer a flag 1
		// switch.
		case 20010: // 沪深双融

			int loginType10 = TradeLogin.loginType;
			if (loginType10 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 13;
				openLogin(activity, 0);
			} else if (loginType10 == 0) {
				activity.openScreen(IFundMenu.class);
			} else if (loginType10 == 1) {
				TradeLogin.nextFunction = 13;
				showConfirmDialog("您当前已经登录沪深双融，是否退出后切换到沪深普通", 1, activity);
			} else if (loginType10 == 2) {
				TradeLogin.nextFunction = 13;
				showConfirmDialog("您当前已经登录外盘交易，是否退出后切换到沪深普通", 1, activity);
			}
			break;
		// Cases 21001 and 21002 open the same EntrustNew screen and differ only in the screenId
		// extra, 0 for this case and 1 for the next.
		case 21001: // 买入

			int mtype5 = TradeLogin.loginType;
			if (mtype5 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 14;
				openLogin(activity, 0);
			} else if (mtype5 == 0) {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 0);
				activity.openScreenWithData(EntrustNew.class, bundle);
			} else if (mtype5 == 1) {
				TradeLogin.nextFunction = 14;
				showConfirmDialog("您已登录融资融券账户，是否切换退出", 1, activity);
			} else if (mtype5 == 2) {
				TradeLogin.nextFunction = 14;
				showConfirmDialog("您已登录外盘交易账户，是否切换退出", 1, activity);
			}
			break;
		case 21002:
			int mtype52 = TradeLogin.loginType;
			if (mtype52 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 15;
				openLogin(activity, 0);
			} else if (mtype52 == 0) {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 1);
				activity.openScreenWithData(EntrustNew.class, bundle);
			} else if (mtype52 == 1) {
				TradeLogin.nextFunction = 15;
				showConfirmDialog("您已登录融资融券账户，是否切换退出", 1, activity);
			} else if (mtype52 == 2) {
				TradeLogin.nextFunction = 15;
				showConfirmDialog("您已登录外盘交易账户，是否切换退出", 1, activity);
			}
			break;
		// A foreign login (2) is not sent to a switch dialog here: it opens CancelTable with
		// screenId 3054. Only a margin login (1) is asked to switch.
		case 21003: // 撤单

			int mtype6 = TradeLogin.loginType;
			if (mtype6 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 16;
				openLogin(activity, 0);
			} else if (mtype6 == 0) {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 3054);
				activity.openScreen(CancelTable.class);
			} else if (mtype6 == 1) {
				TradeLogin.nextFunction = 16;
				showConfirmDialog("您当前已经登录融资融券，是否退出后切换到普通交易或外盘交易", 1, activity);
			} else if (mtype6 == 2) {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 3054);
				activity.openScreenWithData(CancelTable.class, bundle);
			}
			break;
		// Normal and foreign logins reach different screens: state 0 opens CapitalandHoldingTable
		// and state 2 opens HoldQuiry. A margin login is asked to switch with flag 1.
		case 21004: // 资金持仓

			int mtype7 = TradeLogin.loginType;
			if (mtype7 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 17;
				openLogin(activity, 0);
			} else if (mtype7 == 0) {
				activity.openScreen(CapitalandHoldingTable.class);
			} else if (mtype7 == 1) {
				TradeLogin.nextFunction = 17;
				showConfirmDialog("您当前已经登录融资融券，是否退出后切换到普通交易或外盘交易", 1, activity);

			} else if (mtype7 == 2) {
				activity.openScreen(HoldQuiry.class);// 外盘持仓查询入口
			}

			break;
		// BargainTable serves both state 0 and state 2; only state 1 gets the flag 1 switch
		// dialog.
		case 21005: // 成交表

			int mtype8 = TradeLogin.loginType;
			if (mtype8 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 18;
				openLogin(activity, 0);
			} else if (mtype8 == 0) {
				activity.openScreen(BargainTable.class);
			} else if (mtype8 == 1) {
				TradeLogin.nextFunction = 18;
				showConfirmDialog("您当前已经登录融资融券，是否退出后切换到普通交易或外盘交易", 1, activity);
			} else if (mtype8 == 2) {
				activity.openScreen(BargainTable.class);// 外盘成交查询入口
			}
			break;
		// Cases 21006 to 21008 accept only a normal login (0). Margin and foreign logins store
		// codes 19, 20 and 21 respectively and get a flag 1 switch dialog.
		case 21006:

			int mtype10 = TradeLogin.loginType;
			if (mtype10 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 19;
				openLogin(activity, 0);
			} else if (mtype10 == 0) {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 0);
				activity.openScreenWithData(IFundEntrust.class, bundle);
			} else if (mtype10 == 1) {
				TradeLogin.nextFunction = 19;
				showConfirmDialog("您当前已经登录融资融券，是否退出后切换到普通交易", 1, activity);
			} else if (mtype10 == 2) {
				TradeLogin.nextFunction = 19;
				showConfirmDialog("您当前已经登录外盘交易，是否退出后切换到普通交易", 1, activity);
			}
			break;
		case 21007:

			int mtype11 = TradeLogin.loginType;
			if (mtype11 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 20;
				openLogin(activity, 0);
			} else if (mtype11 == 0) {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 0);
				activity.openScreenWithData(IFundEntrust.class, bundle);
			} else if (mtype11 == 1) {
				TradeLogin.nextFunction = 20;
				showConfirmDialog("您当前已经登录融资融券，是否退出后切换到普通交易", 1, activity);
			} else if (mtype11 == 2) {
				TradeLogin.nextFunction = 20;
				showConfirmDialog("您当前已经登录外盘交易，是否退出后切换到普通交易", 1, activity);
			}
			break;

		case 21008:
			int mtype12 = TradeLogin.loginType;
			if (mtype12 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 21;
				openLogin(activity, 0);
			} else if (mtype12 == 0) {
				activity.openScreen(IFundAtone.class);
			} else if (mtype12 == 1) {
				TradeLogin.nextFunction = 21;
				showConfirmDialog("您当前已经登录融资融券，是否退出后切换到普通交易", 1, activity);
			} else if (mtype12 == 2) {
				TradeLogin.nextFunction = 21;
				showConfirmDialog("您当前已经登录外盘交易，是否退出后切换到普通交易", 1, activity);
			}
			break;
		// Cases 21009 to 21014 all open MarEntrust from a margin login (1) and differ only in
		// margin_trading_mark: 101, 102, 301, 304, 305 and 302. Both other account types get a
		// flag 2 switch dialog.
		case 21009: // 买入

			int mtype13 = TradeLogin.loginType;
			if (mtype13 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 22;
				openLogin(activity, 1);
			} else if (mtype13 == 0) {
				TradeLogin.nextFunction = 22;
				showConfirmDialog("您已登录普通交易账户，是否切换退出", 2, activity);
			} else if (mtype13 == 1) {
				Bundle bundle = new Bundle();
				bundle.putInt("margin_trading_mark", 101);
				activity.openScreenWithData(MarEntrust.class, bundle);
			} else if (mtype13 == 2) {
				TradeLogin.nextFunction = 22;
				showConfirmDialog("您已登录外盘交易账户，是否切换退出", 2, activity);
			}
			break;
		case 21010: // 卖出

			int mtype14 = TradeLogin.loginType;
			if (mtype14 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 23;
				openLogin(activity, 1);
			} else if (mtype14 == 0) {
				TradeLogin.nextFunction = 23;
				showConfirmDialog("您已登录普通交易账户，是否切换退出", 2, activity);
			} else if (mtype14 == 1) {
				Bundle bundle = new Bundle();
				bundle.putInt("margin_trading_mark", 102);
				activity.openScreenWithData(MarEntrust.class, bundle);
			} else if (mtype14 == 2) {
				TradeLogin.nextFunction = 23;
				showConfirmDialog("您已登录外盘交易账户，是否切换退出", 2, activity);
			}
			break;
		case 21011: // 担保品买入

			int mtype15 = TradeLogin.loginType;
			if (mtype15 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 24;
				openLogin(activity, 1);
			} else if (mtype15 == 0) {
				TradeLogin.nextFunction = 24;
				showConfirmDialog("您已登录普通交易账户，是否切换退出", 2, activity);
			} else if (mtype15 == 1) {
				Bundle bundle = new Bundle();
				bundle.putInt("margin_trading_mark", 301);
				activity.openScreenWithData(MarEntrust.class, bundle);
			} else if (mtype15 == 2) {
				TradeLogin.nextFunction = 24;
				showConfirmDialog("您已登录外盘交易账户，是否切换退出", 2, activity);
			}
			break;
		case 21012: // 担保品卖出

			int mtype16 = TradeLogin.loginType;
			if (mtype16 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 25;
				openLogin(activity, 1);
			} else if (mtype16 == 0) {
				TradeLogin.nextFunction = 25;
				showConfirmDialog("您已登录普通交易账户，是否切换退出", 2, activity);
			} else if (mtype16 == 1) {
				Bundle bundle = new Bundle();
				bundle.putInt("margin_trading_mark", 304);
				activity.openScreenWithData(MarEntrust.class, bundle);

			} else if (mtype16 == 2) {
				TradeLogin.nextFunction = 25;
				showConfirmDialog("您已登录外盘交易账户，是否切换退出", 2, activity);
			}
			break;
		case 21013: // 担保品转入

			int mtype17 = TradeLogin.loginType;
			if (mtype17 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 26;
				openLogin(activity, 1);
			} else if (mtype17 == 0) {
				TradeLogin.nextFunction = 26;
				showConfirmDialog("您当前已经登录普通交易，是否退出后切换到融资融券", 2, activity);
			} else if (mtype17 == 1) {
				Bundle bundle = new Bundle();
				bundle.putInt("margin_trading_mark", 305);
				activity.openScreenWithData(MarEntrust.class, bundle);// 担保品转入

			} else if (mtype17 == 2) {
				TradeLogin.nextFunction = 26;
				showConfirmDialog("您当前已经登录外盘交易，是否退出后切换到融资融券", 2, activity);
			}
			break;
		case 21014: // 担保品转出

			int mtype18 = TradeLogin.loginType;
			if (mtype18 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 27;
				openLogin(activity, 1);
			} else if (mtype18 == 0) {
				TradeLogin.nextFunction = 27;
				showConfirmDialog("您当前已经登录普通交易，是否退出后切换到融资融券", 2, activity);
			} else if (mtype18 == 1) {
				Bundle bundle = new Bundle();
				bundle.putInt("margin_trading_mark", 302);
				activity.openScreenWithData(MarEntrust.class, bundle);// 担保品转出

			} else if (mtype18 == 2) {
				TradeLogin.nextFunction = 27;
				showConfirmDialog("您当前已经登录外盘交易，是否退出后切换到融资融券", 2, activity);
			}
			break;
		// 21015 and 21016 follow the same pattern but open MarEntrust2 instead, with marks 306 and
		// 303.
		case 21015: // 实时还款

			int mtype19 = TradeLogin.loginType;
			if (mtype19 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 28;
				openLogin(activity, 1);
			} else if (mtype19 == 0) {
				TradeLogin.nextFunction = 28;
				showConfirmDialog("您当前已经登录普通交易，是否退出后切换到融资融券", 2, activity);
			} else if (mtype19 == 1) {
				Bundle bundle = new Bundle();
				bundle.putInt("margin_trading_mark", 306);
				activity.openScreenWithData(MarEntrust2.class, bundle);// 归还融资融券

			} else if (mtype19 == 2) {
				TradeLogin.nextFunction = 28;
				showConfirmDialog("您当前已经登录外盘交易，是否退出后切换到融资融券", 2, activity);
			}
			break;
		case 21016: // 实时卖券还款

			int mtype20 = TradeLogin.loginType;
			if (mtype20 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 29;
				openLogin(activity, 1);
			} else if (mtype20 == 0) {
				TradeLogin.nextFunction = 29;
				showConfirmDialog("您当前已经登录普通交易，是否退出后切换到融资融券", 2, activity);
			} else if (mtype20 == 1) {
				Bundle bundle = new Bundle();
				bundle.putInt("margin_trading_mark", 303);
				activity.openScreenWithData(MarEntrust2.class, bundle);// 卖券还款

			} else if (mtype20 == 2) {
				TradeLogin.nextFunction = 29;
				showConfirmDialog("您当前已经登录外盘交易，是否退出后切换到融资融券", 2, activity);
			}
			break;
		// From a margin login this opens MarginQuirys with mark 401, the same mark openMarginQuiry
		// sends. A foreign login instead opens CancelTable with screenId 3168, compared with 3054
		// in case 21003.
		case 21017: // 当日委托

			int mtype21 = TradeLogin.loginType;
			if (mtype21 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 30;
				openLogin(activity, 1);
			} else if (mtype21 == 0) {
				TradeLogin.nextFunction = 30;
				showConfirmDialog("您当前已经登录普通交易，是否退出后切换到融资融券或外盘交易", 2, activity);
			} else if (mtype21 == 1) {
				Bundle bundle = new Bundle();
				bundle.putInt("margin_trading_mark", 401);
				activity.openScreenWithData(MarginQuirys.class, bundle);

			} else if (mtype21 == 2) {
				//外盘 当日委托查询
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 3168);
				activity.openScreenWithData(CancelTable.class, bundle);
			}
			break;
		// Margin and foreign logins both open HoldQuiry with no extras; only a normal login is
		// asked to switch.
		case 21018: // 资金持仓

			int mtype22 = TradeLogin.loginType;
			if (mtype22 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 31;
				openLogin(activity, 1);
			} else if (mtype22 == 0) {
				TradeLogin.nextFunction = 31;
				showConfirmDialog("您当前已经登录普通交易，是否退出后切换到融资融券或外盘交易", 2, activity);
			} else if (mtype22 == 1) {
				activity.openScreen(HoldQuiry.class);
			} else if (mtype22 == 2) {
				// 外盘资金持仓入口
				activity.openScreen(HoldQuiry.class);
			}
			break;
		case 21019:

			int mtype23 = TradeLogin.loginType;
			if (mtype23 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 32;
				openLogin(activity, 1);
			} else if (mtype23 == 0) {
				TradeLogin.nextFunction = 32;
				showConfirmDialog("您当前已经登录普通交易，是否退出后切换到融资融券", 2, activity);
			} else if (mtype23 == 2) {
				TradeLogin.nextFunction = 32;
				showConfirmDialog("您当前已经登录外盘交易，是否退出后切换到融资融券", 2, activity);
			}
			break;
		case 21020:

			int mtype24 = TradeLogin.loginType;
			if (mtype24 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 33;
				openLogin(activity, 1);
			} else if (mtype24 == 0) {
				TradeLogin.nextFunction = 33;
				showConfirmDialog("您当前已经登录普通交易，是否退出后切换到融资融券", 2, activity);
			}
			break;
		// 21021 opens EntrustTable for both normal and foreign logins and uses flag 1 for the
		// margin switch. 21022 differs: normal logins get a flag 2 switch and margin logins open
		// MarginQuirys with mark 503.
		case 21021:

			int mtype25 = TradeLogin.loginType;
			if (mtype25 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 34;
				openLogin(activity, 0);
			} else if (mtype25 == 0) {
				activity.openScreen(EntrustTable.class);
			} else if (mtype25 == 1) {
				TradeLogin.nextFunction = 34;

				showConfirmDialog("您当前已经登录融资融券，是否退出后切换到普通交易或外盘交易", 1, activity);
			} else if (mtype25 == 2) {
				activity.openScreen(EntrustTable.class);
			}
			break;
		case 21022:
			int mtype26 = TradeLogin.loginType;
			if (mtype26 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 35;
				openLogin(activity, 1);
			} else if (mtype26 == 0) {
				TradeLogin.nextFunction = 35;
				showConfirmDialog("您当前已经登录普通交易，是否退出后切换到融资融券或外盘交易", 2, activity);
			} else if (mtype26 == 1) {
				Bundle bundle = new Bundle();
				bundle.putInt("margin_trading_mark", 503);
				activity.openScreenWithData(MarginQuirys.class, bundle);
			} else if (mtype26 == 2) {
				activity.openScreen(EntrustTable.class);
			}
			break;
		// Cases 21023 to 21026 target foreign screens. Logged out, they pass 2 to openLogin, which
		// opens TradeLogin with login_state 2 regardless of saved account info. From a foreign
		// login they open HistoryQuiry with screenId 15022, 15018, 11152 or 15024. Normal and
		// margin logins get a flag 3 switch.
		case 21023:
			int mtype27 = TradeLogin.loginType;
			if (mtype27 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 36;
				openLogin(activity, 2);
			} else if (mtype27 == 0) {
				TradeLogin.nextFunction = 36;
				showConfirmDialog("您当前已经登录普通交易，是否退出后切换到外盘交易", 3, activity);
			} else if (mtype27 == 1) {
				TradeLogin.nextFunction = 36;
				showConfirmDialog("您当前已经登录融资融券，是否退出后切换到外盘交易", 3, activity);
			} else if (mtype27 == 2) {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 15022);
				activity.openScreenWithData(HistoryQuiry.class, bundle);
			}
			break;
		case 21024:// 外盘历史数据
			int mtype28 = TradeLogin.loginType;
			if (mtype28 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 37;
				openLogin(activity, 2);
			} else if (mtype28 == 0) {
				TradeLogin.nextFunction = 37;
				showConfirmDialog("您当前已经登录普通交易，是否退出后切换到外盘交易", 3, activity);
			} else if (mtype28 == 1) {
				TradeLogin.nextFunction = 37;
				showConfirmDialog("您当前已经登录融资融券，是否退出后切换到外盘交易", 3, activity);
			} else if (mtype28 == 2) {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 15018);
				activity.openScreenWithData(HistoryQuiry.class, bundle);
			}
			break;
		case 21025:// 外盘委托记录功能
			int mtype29 = TradeLogin.loginType;
			if (mtype29 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 38;
				openLogin(activity, 2);
			} else if (mtype29 == 0) {
				TradeLogin.nextFunction = 38;
				showConfirmDialog("您当前已经登录普通交易，是否退出后切换到外盘交易", 3, activity);
			} else if (mtype29 == 1) {
				TradeLogin.nextFunction = 38;
				showConfirmDialog("您当前已经登录融资融券，是否退出后切换到外盘交易", 3, activity);
			} else if (mtype29 == 2) {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 11152);
				activity.openScreenWithData(HistoryQuiry.class, bundle);
			}
			break;
		
		case 21026:// 外盘实时撤单功能
			int mtype30 = TradeLogin.loginType;
			if (mtype30 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 39;
				openLogin(activity, 2);
			} else if (mtype30 == 0) {
				TradeLogin.nextFunction = 39;
				showConfirmDialog("您当前已经登录普通交易，是否退出后切换到外盘交易", 3, activity);
			} else if (mtype30 == 1) {
				TradeLogin.nextFunction = 39;
				showConfirmDialog("您当前已经登录融资融券，是否退出后切换到外盘交易", 3, activity);
			} else if (mtype30 == 2) {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 15024);
				activity.openScreenWithData(HistoryQuiry.class, bundle);
			}
			break;

		// Cases 21027 to 21031 each open a margin screen (MarColTrade, MarCreTrade, MarComQuiry,
		// MarColMenu, Warrant) with no extras from state 1. In every other state they store codes
		// 40 to 44 respectively.
		case 21027:
			int mtype31 = TradeLogin.loginType;
			if (mtype31 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 40;
				openLogin(activity, 1);
			} else if (mtype31 == 0) {
				TradeLogin.nextFunction = 40;
				showConfirmDialog("您当前已经登录普通交易，是否退出后切换到融资融券", 2, activity);
			} else if (mtype31 == 1) {

				activity.openScreen(MarColTrade.class);
			} else if (mtype31 == 2) {
				TradeLogin.nextFunction = 40;
				showConfirmDialog("您当前已经登录外盘交易，是否退出后切换到融资融券", 2, activity);
			}
			break;

		case 21028:
			int mtype32 = TradeLogin.loginType;
			if (mtype32 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 41;
				openLogin(activity, 1);
			} else if (mtype32 == 0) {
				TradeLogin.nextFunction = 41;
				showConfirmDialog("您当前已经登录普通交易，是否退出后切换到融资融券", 2, activity);
			} else if (mtype32 == 1) {

				activity.openScreen(MarCreTrade.class);
			} else if (mtype32 == 2) {
				TradeLogin.nextFunction = 41;
				showConfirmDialog("您当前已经登录外盘交易，是否退出后切换到融资融券", 2, activity);
			}
			break;

		case 21029:
			int mtype33 = TradeLogin.loginType;
			if (mtype33 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 42;
				openLogin(activity, 1);
			} else if (mtype33 == 0) {
				TradeLogin.nextFunction = 42;
				showConfirmDialog("您当前已经登录普通交易，是否退出后切换到融资融券", 2, activity);
			} else if (mtype33 == 1) {

				activity.openScreen(MarComQuiry.class);
			} else if (mtype33 == 2) {
				TradeLogin.nextFunction = 42;
				showConfirmDialog("您当前已经登录外盘交易，是否退出后切换到融资融券", 2, activity);
			}
			break;

		case 21030:
			int mtype34 = TradeLogin.loginType;
			if (mtype34 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 43;
				openLogin(activity, 1);
			} else if (mtype34 == 0) {
				TradeLogin.nextFunction = 43;
				showConfirmDialog("您当前已经登录普通交易，是否退出后切换到融资融券", 2, activity);
			} else if (mtype34 == 1) {

				activity.openScreen(MarColMenu.class);
			} else if (mtype34 == 2) {
				TradeLogin.nextFunction = 43;
				showConfirmDialog("您当前已经登录外盘交易，是否退出后切换到融资融券", 2, activity);
			}
			break;

		case 21031:
			int mtype35 = TradeLogin.loginType;
			if (mtype35 == -1) {// 未登录，显示选择登陆对话框
				TradeLogin.nextFunction = 44;
				openLogin(activity, 1);
			} else if (mtype35 == 0) {
				TradeLogin.nextFunction = 44;
				showConfirmDialog("您当前已经登录普通交易，是否退出后切换到融资融券", 2, activity);
			} else if (mtype35 == 1) {

				activity.openScreen(Warrant.class);
			} else if (mtype35 == 2) {
				TradeLogin.nextFunction = 44;
				showConfirmDialog("您当前已经登录外盘交易，是否退出后切换到融资融券", 2, activity);
			}
			break;

		// Codes 14 and 15 stored by 23001 and 23002 equal those stored by 21001 and 21002. The
		// foreign cases differ by passing 2 to openLogin and flag 3 to the dialog.
		case 23001: // 外盘交易

			int state01 = TradeLogin.loginType;
			if (state01 == -1) {
				TradeLogin.nextFunction = 14;
				openLogin(activity, 2);
			} else if (state01 == 0) {
				TradeLogin.nextFunction = 14;
				showConfirmDialog("您已登录普通交易账户，是否切换退出", 3, activity);
			} else if (state01 == 1) {
				TradeLogin.nextFunction = 14;
				showConfirmDialog("您已登录融资融券账户，是否切换退出", 3, activity);
			} else if (state01 == 2) {
				// A foreign login opens EntrustForeign with screenId 0 here and 1 in 23002.
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 0);
				activity.openScreenWithData(EntrustForeign.class, bundle);
			}

			break;

		case 23002:
			int log2 = TradeLogin.loginType;
			if (log2 == -1) {
				TradeLogin.nextFunction = 15;
				// Only this logged-out branch sets foreignEntrustMode to -1; the other branches of
				// 23001 and 23002 leave it as it was.
				TradeLogin.foreignEntrustMode = -1;
				openLogin(activity, 2);

			} else if (log2 == 0) {
				TradeLogin.nextFunction = 15;
				showConfirmDialog("您已登录普通交易账户，是否切换退出", 3, activity);

			} else if (log2 == 1) {
				TradeLogin.nextFunction = 15;
				showConfirmDialog("您已登录融资融券账户，是否切换退出", 3, activity);

			} else if (log2 == 2) {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 1);
				activity.openScreenWithData(EntrustForeign.class, bundle);
			}
			break;

		// Any id without its own case ends here. Only type 1 does anything: it opens BrowserScreen
		// with url under nexturl and names under names, so url must be non-null whenever type is
		// 1.
		default:
			if (type == 1) {
				Bundle bundle = new Bundle();
				bundle.putString("nexturl",url.toString());
				bundle.putString("names",names);
				activity.openScreenWithData(BrowserScreen.class,bundle);
			}

			break;
		}

	}

	/**
	 * 打开交易功能菜单，在菜单界面自动判断登陆，若已经登陆直接打开，未登陆则打开登陆界面。
	 *
	 * @param menuId
	 *            功能菜单ID
	 * @param tradeType
	 *            交易类型
	 */
	public static void openTradeScreen(WindowsManager windowsManager,
			int menuId, int tradeType) {
		// Fixes flag at 10 and passes it on together with the caller's menuId and tradeType.
		openTradeScreenOrLogin(windowsManager, menuId, 10,
				tradeType);
	}

	/**
	 * 打开交易功能菜单或创建交易登录界面
	 *
	 * @param menuId
	 *            功能菜单ID
	 * @param tradeType
	 *            交易类型
	 */
	public static void openTradeScreenOrLogin(WindowsManager windowsManager,
			int menuId, int flag, int tradeType) {

		// When logged out, menuId, flag and tradeType are not stored; only nextFunction 1000 is
		// set before TradeLogin starts, and no request is queued by this call.
		if (TradeLogin.loginType == -1) {// 没有登录交易系统，跳到登录窗口

			TradeLogin.nextFunction = 1000;

			Intent intent = new Intent(windowsManager, TradeLogin.class);
			Bundle bundle = new Bundle();
			bundle.putInt("login_state", 0);

			intent.putExtras(bundle);
			// Started for a result with request code 1, so the outcome arrives in windowsManager's
			// onActivityResult. startLogin uses request code 2 for the same TradeLogin screen.
			windowsManager.startActivityForResult(intent, 1);

		} else {
			// Logged in with any account type, the request is queued at once without opening a
			// screen here.
			sendQuoteRequest(windowsManager, menuId, flag, tradeType);

		}

	}

	/**
	 * Opens EntrustNew without checking TradeLogin.loginType, so the caller is responsible for the
	 * login state. screenID takes the role that 0 and 1 play in cases 21001 and 21002.
	 */
	public static void openEntrustScreen(WindowsManager activity, int screenID,
			String stockCode) {

		Bundle bundle = new Bundle();

		bundle.putInt("screenId", screenID);
		bundle.putString("scode", stockCode);
		activity.openScreenWithData(EntrustNew.class, bundle);
	}

	/**
	 * 打开融资融券查询界面
	 */

	public static void openMarginQuiry(WindowsManager windowsManager,
			String stockCode) {
		// No login check here either. Mark 401 matches the margin-login branch of case 21017, with
		// the stock code added under scode.
		Bundle bundle = new Bundle();
		bundle.putInt("margin_trading_mark", 401);
		bundle.putString("scode", stockCode);
		windowsManager.openScreenWithData(MarginQuirys.class, bundle);
	}

	/**
	 * Replaces any earlier callback; passing null clears it.
	 */
	public static void setScreenCallback(BaseFragment screenCallback) {
		MenuNavigator.screenCallback = screenCallback;
	}

	/**
	 * Maps flag to a listener pair: 1 for normal, 2 for margin, 3 for foreign. Flag 0, or any
	 * other value such as 4, leaves both listeners null and gives a confirm-only dialog.
	 */
	public static void showConfirmDialog(String message, int flag,
			WindowsManager windowsManager) {
		DialogInterface.OnClickListener okListener = null;
		DialogInterface.OnClickListener cancelListener = null;
		if (flag == 0) {// 仅提示，无按钮回调
			okListener = null;
			cancelListener = null;
		} else if (flag == 3) {
			okListener = new SwitchToForeignListener(windowsManager);
			cancelListener = new SwitchToForeignCancelListener();

		} else if (flag == 2) {
			okListener = new SwitchToMarginListener(windowsManager);
			cancelListener = new SwitchToMarginCancelListener();
		} else if (flag == 1) {
			okListener = new SwitchToNormalListener(windowsManager);

			cancelListener = new SwitchToNormalCancelListener();
		}

		// Every flag, including 0, goes through the same builder, so all dialogs share the warn
		// title and confirm label.
		showDialog(message, okListener, cancelListener, windowsManager);

	}

	private static void showDialog(String message,
			DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener,
			WindowsManager windowsManager) {
		// The positive button is always added, even with a null listener, in which case Android
		// simply dismisses the dialog when it is pressed.
		AlertDialog.Builder dialog = new AlertDialog.Builder(windowsManager)
				.setTitle(R.string.warn).setMessage(message)
				.setPositiveButton(R.string.confirm, okListener);
		// Skipping the negative button when cancelListener is null is what makes flag 0 dialogs
		// single-button.
		if (cancelListener != null) {
			dialog.setNegativeButton(R.string.cancel, cancelListener);

		}

		// DialogCancelListener handles cancellation by back key or outside touch, separately from
		// the negative button's listener, for every flag.
		dialog.setOnCancelListener(new DialogCancelListener());// cancel OnCancelListener

		dialog.show();
	}

	/* 打开登录界面；未保存账户信息且 loginType 不为 2 时打开 LoginScreen */
	static void openLogin(WindowsManager activity, int loginType) {
		Bundle bundle = new Bundle();

		// Converts the login kind to a view type only when TradeLogin.showLoginViewType is set: 0
		// (normal) gives 1, 1 (margin) gives 2, and 2 or -2 give 0. Otherwise the bundle gets no
		// view type.
		if (TradeLogin.showLoginViewType) {
			int viewType = 0;
			if (loginType == 1) {
				viewType = 2;
			} else if (loginType == 0) {
				viewType = 1;
			}
			bundle.putInt("KEY_LOGIN_VIEW_TYPE", viewType);
		}

		// The checks short-circuit in order, so a null array is never indexed and an empty one
		// never reaches [0]. Foreign logins (2) skip this test and always go to TradeLogin. For
		// example, openLogin(activity, 1) with accountInfo null opens LoginScreen with
		// first=false.
		if (loginType != 2
				&& (TradeConfig.accountInfo == null
						|| TradeConfig.accountInfo.length == 0
						|| TradeConfig.accountInfo[0].equals("") || TradeConfig.accountInfo[1]
						.equals(""))) {
			bundle.putBoolean("first", false);

			activity.openScreenWithData(LoginScreen.class, bundle);

		} else {

			// login_state carries the caller's kind unchanged, so cases 20006 and 20009 send -2
			// here.
			bundle.putInt("login_state", loginType);

			activity.openScreenWithData(TradeLogin.class, bundle);
		}

	}

	public static void sendQuoteRequest(WindowsManager windowsManager,
			int menuId, int flag, int tradeType) {
		// The session data is wrapped as a single TradePacket. The RequestPacket also carries
		// 21000 and the current screen id, while menuId travels with enqueueRequestWithType rather than in
		// the packet.
		TradeResponse response = TradeCodes.createSession("16500").put("8000", "30");

		// The single packet wraps the serialized bytes of the session built on the line above.
		TradePacket[] packets = new TradePacket[] { new TradePacket(
				response.toBytes()) };

		RequestPacket request = new RequestPacket(packets, 21000,
				windowsManager.getScreenId());
		// tradeType becomes the request mode and is set before the request is handed to the queue.
		request.setMode(tradeType);
		windowsManager.enqueueRequestWithType(request,menuId);

	}

	/**
	 * type is stored as margin_trading_mark, so it takes the values openScreen uses, such as 101
	 * as in case 21009. The login state is not checked.
	 */
	public static void openMarginEntrust(WindowsManager activity, int type, String stockCode) {
		Bundle bundle = new Bundle();

		bundle.putInt("margin_trading_mark", type);
		bundle.putString("scode", stockCode);
		activity.openScreenWithData(MarEntrust.class, bundle);
	}


	/**
	 * 外盘、融资融券、普通交易登录
	 */
	public static void startLogin(BaseFragment fragment) {
		// Unlike openTradeScreenOrLogin, this starts TradeLogin without checking loginType, and it
		// launches from the fragment. The result with request code 2 therefore goes to the
		// fragment's onActivityResult.
		TradeLogin.nextFunction = 1000;

		Intent intent = new Intent(fragment.getActivity(), TradeLogin.class);
		Bundle bundle = new Bundle();
		bundle.putInt("login_state", 0);
		intent.putExtras(bundle);
		fragment.startActivityForResult(intent, 2);
	}

}
