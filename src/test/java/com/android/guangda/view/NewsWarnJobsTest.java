package com.android.guangda.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.guangda.AppRun;
import com.android.guangda.AppState;
import com.android.guangda.HttpFetch;
import com.android.guangda.PublicMessWarnActivity;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.model.FragmentHolder;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.stubs.QuoteFrames;
import com.android.guangda.stubs.QuoteServer;
import com.android.guangda.stubs.StandIns;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.margin.MobileLogin;
import com.android.guangda.view.main.CommentListScreen;
import com.android.guangda.view.screen.NewMainScreen;
import com.android.guangda.vo.LeftNewsVo;
import com.android.guangda.vo.news.JsonHDItem;
import com.android.guangda.widget.AppendList;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The news and the price warnings, each from the start: dzh, the splash, the main screen, then the way a user goes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsWarnJobsTest {

	private static AppRun start() throws Exception {
		AppRun run = new AppRun();
		RmsAdapter.getInstance().putInt("FIRST_WARN", 1);
		RmsAdapter.getInstance().commit();
		// As in a new process: no session yet (statics outlive a test).
		AppState.setOfflineMode(false);
		AppState.httpKey = 0;
		run.launch();
		run.runUntil(NewMainScreen.class, 10000);
		// The first request switches from the start-up link to the session's own, dropping what was under way.
		until(run, 10000, () -> AppState.httpKey != 0);
		return run;
	}

	/** Runs the app until the condition holds (at most the given time). */
	private static void until(AppRun run, long millis, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				AppRun.savePicture(run.current, "failed-" + run.current.getClass().getSimpleName());
				throw new AssertionError("condition not met on " + run.current);
			}
			run.runFor(50);
		}
	}

	/** The shown text view with the given text in the screen in front, or null. */
	private static View find(Activity screen, String text) {
		return find(screen.getWindow().getDecorView(), text);
	}

	private static View find(View root, String text) {
		if (root instanceof TextView && !(root instanceof EditText) && text.equals(((TextView) root).getText().toString())
				&& root.isShown()) {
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

	/** Taps what shows the text, as a finger would: its clickable parent, or its row in a list. */
	private static void tap(AppRun run, String text) throws Exception {
		until(run, 10000, () -> find(run.current, text) != null);
		View view = find(run.current, text);
		while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		if (view.getParent() instanceof AdapterView && !view.hasOnClickListeners()) {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		} else {
			view.performClick();
		}
		run.runFor(100);
	}

	/** The system's part when the screen in front closes: the one below it comes back. */
	private static void back(AppRun run, Activity previous) {
		run.current = previous;
		((WindowsManager) previous).onResume();
	}

	private static void type(AppRun run, int field, String text) {
		((EditText) run.current.findViewById(field)).setText(text);
	}

	private static String texts(View view) {
		StringBuilder texts = new StringBuilder();
		collect(view, texts);
		return texts.toString();
	}

	private static String rows(ListView list) {
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			collect(list.getChildAt(i), texts);
			texts.append('\n');
		}
		return texts.toString();
	}

	private static void collect(View view, StringBuilder texts) {
		if (view instanceof TextView && view.isShown()) {
			texts.append(((TextView) view).getText()).append(' ');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** The article the screen in front shows: its title and the body its web view was given. */
	private static String article(AppRun run) throws Exception {
		until(run, 5000, () -> run.current instanceof NewsDetailInfo
				&& ((TextView) run.current.findViewById(R.id.news_title)).getText().length() > 0);
		android.webkit.WebView body = (android.webkit.WebView) run.current.findViewById(R.id.myWeb);
		return ((TextView) run.current.findViewById(R.id.news_title)).getText() + "\n"
				+ shadowOf(body).getLastLoadDataWithBaseURL().data;
	}

	/** A reply of the blocks (id, body, id, body …), framed as the quote server frames one. */
	private static ResponsePacket response(Object... blocks) {
		QuoteFrames.Out frame = new QuoteFrames.Out().u8('{');
		for (int i = 0; i < blocks.length; i += 2) {
			byte[] body = ((QuoteFrames.Out) blocks[i + 1]).toByteArray();
			frame.u16((Integer) blocks[i]).u16(0).u16(body.length).raw(body).u8(i + 2 < blocks.length ? ':' : '}');
		}
		ResponsePacket response = new ResponsePacket();
		response.handleData(frame.toByteArray());
		return response;
	}

	/** On the warning list: 添加预警, find the stock, pick it and save the form with the given prices. */
	private static void addWarning(AppRun run, Activity list, String code, String high) throws Exception {
		tap(run, "添加预警");
		until(run, 5000, () -> run.current instanceof SearchStockWarnScreen);
		type(run, R.id.edit, code);
		tap(run, code);
		until(run, 5000, () -> run.current instanceof AddWarningScreen);
		type(run, R.id.add_warn_edit01, high);
		run.current.findViewById(R.id.addWarnTitle).findViewWithTag(3).performClick();
		until(run, 10000, () -> run.current.isFinishing());
		back(run, list);
	}

	@Test
	public void warningsAreAddedChangedAndDeletedOnTheWarningList() throws Exception {
		try (AppRun run = start()) {
			tap(run, "预警设置");
			until(run, 5000, () -> run.current instanceof MessageWarnScreen);
			Activity warnings = run.current;
			ListView list = (ListView) warnings.findViewById(R.id.message_warn_listview);

			addWarning(run, warnings, "600000", "99.00");
			until(run, 5000, () -> rows(list).contains("股价高于：99.00"));
			assertEquals("浦发银行(600000) 股价高于：99.00 \n", rows(list));

			tap(run, "浦发银行(600000)");
			until(run, 5000, () -> run.current instanceof AddWarningScreen);
			assertEquals("99.00", ((EditText) run.current.findViewById(R.id.add_warn_edit01)).getText().toString());
			type(run, R.id.add_warn_edit01, "");
			type(run, R.id.add_warn_edit02, "5.00");
			run.current.findViewById(R.id.addWarnTitle).findViewWithTag(3).performClick();
			until(run, 10000, () -> run.current.isFinishing());
			back(run, warnings);
			until(run, 5000, () -> rows(list).contains("股价低于：5.00"));
			assertEquals("浦发银行(600000) 股价低于：5.00 \n", rows(list));

			tap(run, "编辑");
			tap(run, "删除");
			AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			until(run, 5000, () -> list.getCount() == 0);

			// The MENU key shows the market menu; its 五分钟涨幅 opens the five-minute movers.
			warnings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(menu.isShowing());
			AdapterView<?> items = (AdapterView<?>) menu.getContentView().findViewById(R.id.popup_gridview);
			items.performItemClick(null, 2, 2);
			until(run, 5000, () -> run.current instanceof FiveMinuteListScreen);
		}
	}

	@Test
	public void aLoneDecimalPointTypedAsTheRiseLeavesItsBarAsItWas() throws Exception {
		try (AppRun run = start()) {
			tap(run, "预警设置");
			until(run, 5000, () -> run.current instanceof MessageWarnScreen);
			tap(run, "添加预警");
			until(run, 5000, () -> run.current instanceof SearchStockWarnScreen);
			type(run, R.id.edit, "600000");
			tap(run, "600000");
			until(run, 5000, () -> run.current instanceof AddWarningScreen);
			SeekBar rise = (SeekBar) run.current.findViewById(R.id.rizhangfuSeek);
			int progress = rise.getProgress();
			type(run, R.id.rizhangfuTv, ".");
			assertEquals(progress, rise.getProgress());
		}
	}

	@Test
	public void theWarningServicesPushesBecomeNotificationsThatOpenTheirScreens() throws Exception {
		try (AppRun run = start()) {
			Activity main = run.current;
			NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
			tap(run, "预警设置");
			until(run, 5000, () -> run.current instanceof MessageWarnScreen);
			// 浦发银行 trades at 7.47, above the price set here: the server sets the warning off.
			addWarning(run, run.current, "600000", "7.00");
			until(run, 10000, () -> shadowOf(notifications).getNotification(1) != null);
			Notification alert = shadowOf(notifications).getNotification(1);
			assertEquals("浦发银行(SH600000)最新价7.47元，已高于预警价7.00元", shadowOf(alert).getContentText().toString());

			alert.contentIntent.send();
			until(run, 5000, () -> run.current instanceof NewMainScreen && run.current != main);
			// The stock's chart page, with the warning over it.
			until(run, 5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
			assertEquals(220, FragmentHolder.getInstance().getCurrentPage());
			assertEquals("SH600000", run.current.getIntent().getStringExtra("code"));
			assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
					.contains("浦发银行(SH600000)最新价7.47元，已高于预警价7.00元"));
			ShadowDialog.getLatestDialog().dismiss();

			back(run, main);
			tap(run, "收件箱");
			until(run, 5000, () -> run.current instanceof MessageCenterScreen);
			ListView history = (ListView) run.current.findViewById(R.id.messageCenterList);
			until(run, 5000, () -> history.getChildCount() > 0);
			assertEquals("浦发银行（SH600000）\n最新价7.47元，已高于预警价7.00元 \n", rows(history));
			// Its other tab: the notices the home page names.
			tap(run, "资讯");
			tap(run, "关于调整交易系统服务时间的通知");
			assertTrue(article(run).startsWith("关于调整交易系统服务时间的通知\n"));

			// The public messages: pushed once, or, if that push went out on the link dropped at the start, listed by
			// the sync of messages that a set warning makes the app send every warnPollSeconds.
			until(run, 20000, () -> shadowOf(notifications).getNotification(2) != null);
			Notification publicMessage = shadowOf(notifications).getNotification(2);
			String text = shadowOf(publicMessage).getContentText().toString();
			publicMessage.contentIntent.send();
			until(run, 5000, () -> run.current instanceof PublicMessWarnActivity);
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("公共信息", shadowOf(dialog).getTitle().toString());
			assertEquals(text, shadowOf(dialog).getMessage().toString());
		}
	}

	@Test
	public void aTipPushedWhileMessagesOnMyStocksAreOffLeavesTheRecordsAfterItReadable() throws Exception {
		try (AppRun run = start()) {
			WindowsManager main = (WindowsManager) run.current;
			RmsAdapter.getInstance().putInt("MINE_MSG_FLAG", 2);
			RmsAdapter.getInstance().commit();
			AppState.mineMsgFlag = 2;
			// A push: a tip (311 without a stock), then a price warning.
			main.handleCommonResponse(response(3001, new QuoteFrames.Out().u8(3)
					.u16(311).u16(0).u16(0).u32(1).u32(5).str("").str("").str("12").str("交易时间调整")
					.u16(304).u16(0).u16(0).u32(2).u32(88).str("SH600000").str("浦发银行").str("现价高于10.00")));
			assertEquals(88, AppState.lastWarnId);
			// A sync's list: a message on a stock, then a public message.
			main.handleCommonResponse(response(3001, new QuoteFrames.Out().u8(2).u16(317).u16(0).u16(0).u32(3).u8(0).u16(2)
					.u8(1).u8(0).u32(6).str("SH600000").str("浦发银行").str("").str("年报披露")
					.u8(2).u8(0).u32(9).str("").str("").str("").str("系统维护通知")));
			assertEquals(9, AppState.publicWarnId);
		}
	}

	@Test
	public void aReplyWithNoNewsToShowStillSetsTheServersTime() throws Exception {
		try (AppRun run = start()) {
			((WindowsManager) run.current).handleCommonResponse(response(2602, new QuoteFrames.Out().u16(0).u16(0),
					2963, new QuoteFrames.Out().u16(2001).u8(2).u8(3).u8(9).u8(30).u8(0)));
			assertEquals("2001-2-3", AppState.serverDate);
		}
	}

	@Test
	public void theSyncOfMessagesIsSentWhileNoPhoneIsKnown() throws Exception {
		try (AppRun run = start()) {
			AtomicBoolean asked = new AtomicBoolean();
			QuoteServer.Block[] warn = new QuoteServer.Block[1];
			warn[0] = run.standIns.quote.register(3001, (s, id, body) -> {
				if ((body[1] & 0xFF | body[2] << 8) == 317) {
					asked.set(true);
				}
				return warn[0].answer(s, id, body);
			});
			AppState.phoneNumber = null;
			((WindowsManager) run.current).sendMineWarnSync();
			until(run, 5000, asked::get);
			AppState.phoneNumber = "";
		}
	}

	@Test
	public void theNewsListsOpenTheirArticles() throws Exception {
		try (AppRun run = start()) {
			tap(run, "资讯");
			until(run, 5000, () -> run.current instanceof NewsListScreen);
			Activity news = run.current;
			// 自选股: the JSON service's news on the stocks of my list (the indexes a new install starts with).
			tap(run, "创业板指午后翻红 新能源领涨");
			assertTrue(article(run).startsWith("创业板指午后翻红 新能源领涨\n"));

			back(run, news);
			tap(run, "沪深");
			tap(run, "两市成交额回升 蓝筹股午后走强");
			String text = article(run);
			assertTrue(text, text.startsWith("两市成交额回升 蓝筹股午后走强\n"));
			assertTrue(text, text.contains("沪深两市午后震荡走高，银行、保险等权重板块领涨。"));
		}
	}

	@Test
	public void theSelfSelectedNewsIsFetchedAgainByAPullDownAfterItsLastPage() throws Exception {
		try (AppRun run = start()) {
			tap(run, "资讯");
			until(run, 5000, () -> run.current instanceof NewsListScreen);
			// The news on the stocks of my list fits one page, so that page is the last.
			until(run, 5000, () -> find(run.current, "创业板指午后翻红 新能源领涨") != null);
			View list = find(run.current, "创业板指午后翻红 新能源领涨");
			while (!(list instanceof AppendList)) {
				list = (View) list.getParent();
			}
			SharedPreferences times = run.current.getSharedPreferences("news_refresh_time", 0);
			long loaded = times.getLong("last_refresh_time_mine", 0);
			run.runFor(100);
			((AppendList) list).startRefresh();
			until(run, 5000, () -> times.getLong("last_refresh_time_mine", 0) > loaded);
		}
	}

	@Test
	public void theSelfSelectedTabsInteractionListsTheJsonServicesTopicsThatOpenTheirComments() throws Exception {
		try (AppRun run = start()) {
			// After a trade login the third tab is the self-selected stocks, whose left menu holds 自选互动.
			run.current.findViewById(R.id.bottom_menu_button3).performClick();
			// The trade login it opens first hands over (through LoginScreen) to the phone registration.
			until(run, 5000, () -> (run.current instanceof MobileLogin || run.current instanceof TradeLogin) && !run.current.isFinishing());
			if (run.current instanceof MobileLogin) {
				run.register("13800138000");
			}
			TradeLogin login = run.runUntil(TradeLogin.class, 5000);
			until(run, 5000, () -> find(login, "资金帐户") != null);
			type(run, R.id.account, "310000001");
			type(run, R.id.pass, "111111");
			type(run, R.id.verify_edit, ((TextView) login.findViewById(R.id.verify_text)).getText().toString());
			login.findViewById(R.id.login).performClick();
			run.runUntil(NewMainScreen.class, 8000);
			run.current.findViewById(R.id.head_left).performClick();
			tap(run, "自选互动");
			// The topics of all stocks, newest first, each with the number of its comments.
			until(run, 5000, () -> find(run.current, "批价回落对业绩影响有多大？") != null);
			AppRun.savePicture(run.current, "jn-topics");
			View row = find(run.current, "批价回落对业绩影响有多大？");
			while (!(row instanceof ListView)) {
				row = (View) row.getParent();
			}
			ListView topics = (ListView) row;
			String list = rows(topics);
			assertTrue(list, list.indexOf("批价回落对业绩影响有多大？") < list.indexOf("零售业务的资产质量拐点到了吗？"));
			assertTrue(list, list.matches("(?s).*白酒研究员 [^\n]*批价回落对业绩影响有多大？ 210 1 \n.*"));
			tap(run, "批价回落对业绩影响有多大？");
			until(run, 5000, () -> run.current instanceof CommentListScreen);
			ListView comments = (ListView) run.current.findViewById(R.id.comment_list);
			until(run, 5000, () -> comments.getChildCount() == 1);
		}
	}

	@Test
	public void aQuestionIsPostedAndATopicsCommentsAreListedAndAddedTo() throws Exception {
		try (AppRun run = start()) {
			Activity main = run.current;
			// As the chart page's 我要提问 opens it (that box stays hidden on every chart page of this version).
			main.startActivity(new Intent(main, PostTopicScreen.class).putExtra("type", 2).putExtra("code", "SH600000"));
			until(run, 5000, () -> run.current instanceof PostTopicScreen);
			type(run, R.id.inputView, "今天为什么放量？");
			run.current.findViewById(R.id.header_right_btn).performClick();
			until(run, 10000, () -> run.current.isFinishing());
			assertEquals(1000, shadowOf(run.current).getResultCode());
			assertEquals("提问成功", ShadowToast.getTextOfLatestToast());

			// As a topic row of the self-selected stocks' 活动 list opens it, with the topic the list was given.
			JsonHDItem topic = new Gson().fromJson("{\"summary\": \"银行股的分红率还会继续提高吗？\", \"ip\": \"价值投资者\", "
					+ "\"otime\": \"2024-05-06 09:31:00\"}", JsonHDItem.class);
			main.startActivity(new Intent(main, CommentListScreen.class).putExtra("data", topic));
			until(run, 5000, () -> run.current instanceof CommentListScreen);
			ListView comments = (ListView) run.current.findViewById(R.id.comment_list);
			until(run, 5000, () -> comments.getChildCount() == 2);
			type(run, R.id.comment_input, "我也关注分红。");
			run.current.findViewById(R.id.comment_send).performClick();
			until(run, 5000, () -> comments.getChildCount() == 3);
			assertTrue(rows(comments).contains("游客\n我也关注分红。"));
		}
	}

	@Test
	public void theHomePagesLeftNewsComesInFourSectionsThatPageOnTheirOwn() throws Exception {
		try (StandIns standIns = StandIns.start(new File("stubs/servers/data"), 0)) {
			String address = RuntimeEnvironment.getApplication().getString(R.string.main_left_jryw);
			LeftNewsVo news = new LeftNewsVo();
			news.decode(HttpFetch.text(address, 908));
			assertEquals(3, news.getTxsVoList().size());
			assertEquals(3, news.getGgywVoList().size());
			assertEquals("", news.getMoreGgyw());

			// The 更多 row of 通讯社 (MainNewsItemClickListener) asks for its next page as 909.
			news.decode(HttpFetch.text(news.getMoreTxs(), 909), 909);
			assertEquals(4, news.getTxsVoList().size());
			assertEquals("", news.getMoreTxs());
		}
	}
}
