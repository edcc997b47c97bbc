package com.android.guangda.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.guangda.AppRun;
import com.android.guangda.BaseThreadManager;
import com.android.guangda.R;
import com.android.guangda.ctrl.KlineController;
import com.android.guangda.model.FragmentHolder;
import com.android.guangda.net.ConnectionManager;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.stubs.QuoteFrames;
import com.android.guangda.stubs.QuoteServer;
import com.android.guangda.view.screen.NewMainScreen;
import com.android.guangda.widget.CustomHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Stock detail: from the market tab's list to the chart page, its minute chart and its K-line. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StockChartJobsTest {
	private AppRun run;
	private NewMainScreen main;

	@Before
	public void startApp() throws Exception {
		run = new AppRun();
		RmsAdapter.getInstance().putInt("FIRST_WARN", 1);
		RmsAdapter.getInstance().commit();
		// A new process: the socket address comes from SERIP again, and each tab starts anew.
		FragmentHolder.getInstance().release();
		ConnectionManager.clientId = "";
		ConnectionManager.pendingCount = 0;
		BaseThreadManager.resetInstance();
		run.launch();
		main = run.runUntil(NewMainScreen.class, 10000);
	}

	@After
	public void stopApp() throws Exception {
		run.close();
	}

	private void until(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			run.runFor(50);
		}
	}

	private View root() {
		return main.getWindow().getDecorView();
	}

	private CustomHeader header() {
		return (CustomHeader) root().findViewById(R.id.main_title);
	}

	/** The texts the user sees: those of the text views on screen and those the custom views draw. */
	public static List<String> texts(View view) {
		final List<String> texts = new ArrayList<String>();
		Canvas recorder = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}

			@Override
			public void drawText(String text, int start, int end, float x, float y, Paint paint) {
				texts.add(text.substring(start, end));
			}
		};
		view.draw(recorder);
		collect(view, texts);
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		if (v.getVisibility() != View.VISIBLE || v.isAttachedToWindow() && !v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	/** The first view on screen showing the text. */
	static View shown(View v, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = shown(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the text as a finger would: the nearest view around it that listens for clicks. */
	static View tap(View root, String text) {
		View v = shown(root, text);
		while (v != null && !v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		assertNotNull("no " + text + " on screen", v);
		v.performClick();
		return v;
	}

	/** Picks the item of the popup that shows the text. */
	static void pick(String text) {
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		AdapterView<?> list = find(popup.getContentView(), AdapterView.class);
		for (int i = 0; i < list.getCount(); i++) {
			List<String> item = new ArrayList<String>();
			collect(list.getAdapter().getView(i, null, list), item);
			if (item.contains(text)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no " + text + " in the popup");
	}

	static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void touch(View view, int x, int y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The text drawn right after the label (the info panel draws each title, then its value). */
	static String after(List<String> texts, String label) {
		int i = texts.indexOf(label);
		assertTrue("no " + label + " in " + texts, i >= 0 && i + 1 < texts.size());
		return texts.get(i + 1);
	}

	/** The first date under the chart (yyyy/MM/dd). */
	static String firstDate(List<String> texts) {
		for (String text : texts) {
			if (text.matches("\\d{4}/\\d{2}/\\d{2}")) {
				return text;
			}
		}
		throw new AssertionError("no date in " + texts);
	}

	/** 行情, then the top row of the gainers (涨幅榜): returns the texts of that row. */
	private List<String> openTopGainer() throws Exception {
		tap(root(), "行情");
		until(() -> shown(root(), "600036") != null, 5000);
		// The row of the list, not the leader shown under its board.
		View row = shown(root(), "600036");
		while (!row.hasOnClickListeners()) {
			row = (View) row.getParent();
		}
		List<String> rowTexts = new ArrayList<String>();
		collect(row, rowTexts);
		assertEquals("招商银行", rowTexts.get(0));
		row.performClick();
		until(() -> shown(root(), "K线") != null, 5000);
		return rowTexts;
	}

	private KlineController openKline() throws Exception {
		openTopGainer();
		tap(root(), "K线");
		until(() -> {
			KlineController chart = find(root(), KlineController.class);
			return chart != null && !chart.isEmpty() && chart.isShown();
		}, 5000);
		return find(root(), KlineController.class);
	}

	@Test
	public void aListRowOpensTheStocksMinuteChartAndOrderBook() throws Exception {
		// After the close at the exchange, whatever the hour here: the minute chart holds the whole day.
		ZoneId exchange = ZoneId.of("Asia/Shanghai");
		run.standIns.quote.clock = Clock.fixed(LocalDate.now(exchange).atTime(15, 30).atZone(exchange).toInstant(), exchange);
		List<String> row = openTopGainer();
		String price = row.get(2);
		until(() -> texts(root()).contains("卖五") && texts(root()).contains(price), 5000);
		AppRun.savePicture(main, "jd-minute");
		List<String> seen = texts(root());
		assertTrue(seen.toString(), String.join("|", seen).matches("(?s).*招商银行\\s*600036.*"));
		// The latest price of the list is the chart's, and the order book has its five levels a side.
		assertTrue(seen + " lacks " + price, seen.contains(price));
		assertTrue(seen.contains("买五"));
		// The stock can be bought on margin: its header carries the mark.
		assertTrue(header().getState().showMark);
		// 展开, the button at the chart's right edge under its middle, widens the chart to the screen; 收起 brings it back.
		com.android.guangda.widget.MinuteCtrl chart = find(root(), com.android.guangda.widget.MinuteCtrl.class);
		int width = chart.getWidth();
		touch(chart, width - 2, chart.getHeight() / 2 + 2);
		until(() -> chart.getWidth() == root().getWidth(), 2000);
		assertTrue(width + " -> " + chart.getWidth(), width < chart.getWidth() && chart.getWidth() == root().getWidth());
		// Drawn at its new width, the chart shows 收起 at its new right edge.
		AppRun.savePicture(main, "jd-minute-expanded");
		touch(chart, chart.getWidth() - 2, chart.getHeight() / 2 + 2);
		until(() -> chart.getWidth() == width, 2000);
		assertEquals(width, chart.getWidth());
	}

	@Test
	public void theMinuteChartGoesToTheBackgroundAndReturnsTwice() throws Exception {
		openTopGainer();
		StockChartPage page = (StockChartPage) main.getSupportFragmentManager()
				.findFragmentByTag(String.valueOf(FragmentHolder.getInstance().getCurrentPage()));
		// Each pause lets the stock-change receiver go; each resume takes it again.
		for (int i = 0; i < 2; i++) {
			page.klineFragment.onPause();
			page.klineFragment.onResume();
		}
		assertTrue(page.klineFragment instanceof com.android.guangda.view.MinuteFragment);
	}

	@Test
	public void theKlineTakesAnotherPeriodAndIndicatorFromItsTabs() throws Exception {
		KlineController chart = openKline();
		AppRun.savePicture(main, "jd-kline");
		List<String> days = texts(chart);
		assertTrue(days.toString(), days.contains(" MA("));
		assertTrue(days.contains("VOL"));
		assertTrue(days.contains("日线"));

		// The tab under the volume at the right picks the period, the one at the left the indicator.
		touch(chart, chart.rightLabelArea.left + 2, chart.rightLabelArea.top + 2);
		pick("周线");
		until(() -> texts(chart).contains("周线"), 5000);
		touch(chart, chart.leftLabelArea.left + 2, chart.leftLabelArea.top + 2);
		pick("MACD");
		run.runFor(200);
		List<String> weeks = texts(chart);
		AppRun.savePicture(main, "jd-kline-week");
		assertTrue(weeks.contains("周线"));
		assertTrue(weeks.contains("MACD"));
		// A week bar spans five days: the first date shown lies further back.
		assertTrue(firstDate(weeks).compareTo(firstDate(days)) < 0);
	}

	@Test
	public void theKlineDrawsTheWilliamsAndDmaIndicators() throws Exception {
		KlineController chart = openKline();
		// The quote stand-in's daily bars of 600036 {date, open, high, low, close, volume, amount}, newest last.
		QuoteFrames.In reply = new QuoteFrames.In(run.standIns.quote.ask(null, 2944,
				new QuoteFrames.Out().str("SH600036").u16(7).u32(0).u8(150).toByteArray()));
		reply.u8();
		int[][] bars = new int[reply.u16()][7];
		for (int[] bar : bars) {
			for (int i = 0; i < bar.length; i++) {
				bar[i] = reply.u32();
			}
		}
		int last = bars.length - 1;
		// The newest bar's W&R(14), (highest high - close) / (highest high - lowest low), and DMA, 10-day less 50-day mean close.
		int high = 0;
		int low = Integer.MAX_VALUE;
		int ten = 0;
		int fifty = 0;
		for (int i = 0; i < 50; i++) {
			high = i < 14 ? Math.max(high, bars[last - i][2]) : high;
			low = i < 14 ? Math.min(low, bars[last - i][3]) : low;
			ten += i < 10 ? bars[last - i][4] : 0;
			fifty += bars[last - i][4];
		}
		String[][] expected = { { "W&R", "WR1: ", String.format(java.util.Locale.US, "%.2f", (high - bars[last][4]) * 10000 / (high - low) / 100.0) },
				{ "DMA", "DDD: ", String.format(java.util.Locale.US, "%.2f", (ten / 10 - fifty / 50) / 100.0) } };
		for (String[] indicator : expected) {
			touch(chart, chart.leftLabelArea.left + 2, chart.leftLabelArea.top + 2);
			pick(indicator[0]);
			run.runFor(200);
			// The newest bar, at the right edge, shows its values.
			touch(chart, chart.mainArea.left + chart.mainArea.width - 2, chart.mainArea.top + 20);
			List<String> shown = texts(root());
			assertEquals(String.format(java.util.Locale.US, "%.2f", bars[last][4] / 100.0), after(shown, "收盘"));
			assertEquals(indicator[2], after(shown, indicator[1]));
		}
	}

	@Test
	public void eachLowerIndicatorDrawsOnACanvasOfItsOwn() throws Exception {
		KlineController chart = openKline();
		for (String indicator : new String[] { "KDJ", "RSI", "BIAS", "CCI", "W&R", "DMA" }) {
			touch(chart, chart.leftLabelArea.left + 2, chart.leftLabelArea.top + 2);
			pick(indicator);
			run.runFor(200);
			// Alone on a canvas, a restore more than the saves would underflow it.
			assertTrue(indicator, texts(chart).contains(indicator));
		}
	}

	@Test
	public void aFirstReplyWithoutBarsLeavesTheKlineEmpty() throws Exception {
		KlineController chart = new KlineController(main);
		// Type 0, then a count of no records.
		chart.setData(new byte[] { 0, 0, 0 }, 2, 0);
		assertTrue(chart.isEmpty());
	}

	@Test
	public void beforeTheExRightsDateTheBarsAreAdjusted() throws Exception {
		KlineController chart = openKline();
		// A tap on the first bar shows its values in the panel at the left.
		touch(chart, chart.mainArea.left + 1, chart.mainArea.top + 20);
		String close = after(texts(chart), "收盘");

		touch(chart, chart.parameterArea.left + 2, chart.parameterArea.top + 2);
		pick("前复权");
		// The bars are adjusted once the server's ex-rights reply is in.
		until(() -> {
			touch(chart, chart.mainArea.left + 1, chart.mainArea.top + 20);
			List<String> shown = texts(chart);
			return shown.contains("收盘") && Double.parseDouble(after(shown, "收盘")) < Double.parseDouble(close) * 0.95;
		}, 5000);
		touch(chart, chart.mainArea.left + 1, chart.mainArea.top + 20);
		List<String> adjusted = texts(chart);
		AppRun.savePicture(main, "jd-kline-exright");
		assertTrue(Double.parseDouble(after(adjusted, "收盘")) < Double.parseDouble(close) * 0.95);
	}

	/** Opens the item of the chart page's menu (the title bar's more button). */
	private void menu(String item) {
		root().findViewById(R.id.head_more).performClick();
		pick(item);
	}

	@Test
	public void theMenusOrderBookShowsTheQuoteOfTheStock() throws Exception {
		String price = openTopGainer().get(2);
		// 明细 beside the chart tells the day's volume in 万 lots, to two places.
		com.android.guangda.stubs.MarketData.Security bank = run.standIns.quote.market().find("SH600036");
		tap(root(), "明细");
		String volume = BigDecimal.valueOf(bank.volume()).movePointLeft(4).setScale(2, RoundingMode.DOWN) + "万";
		until(() -> texts(root()).contains(volume), 5000);
		assertTrue(texts(root()).contains(volume));
		menu("盘口");
		until(() -> texts(root()).contains("涨停"), 5000);
		AppRun.savePicture(main, "jd-pankou");
		List<String> book = texts(root());
		assertEquals(price, after(book, "最新"));
		assertTrue(after(book, "涨停").matches("\\d+\\.\\d\\d"));
		// 总市值: the shares (in lots) at the price, in 亿 yuan.
		assertEquals((long) bank.shares() * bank.price() / 100000000 + "亿", after(book, "总市值"));
		// 总额: the day's amount (in 万 yuan) in 亿, to two places.
		assertEquals(BigDecimal.valueOf(bank.amount()).movePointLeft(4).setScale(2, RoundingMode.DOWN) + "亿", after(book, "总额"));
	}

	@Test
	public void theMenusDetailNamesItsValuesAndFitsTheTicksOnScreen() throws Exception {
		openTopGainer();
		menu("详情");
		until(() -> root().findViewById(R.id.stockliststock_list) != null
				&& ((ListView) root().findViewById(R.id.stockliststock_list)).getChildCount() > 1, 5000);
		ListView ticks = (ListView) root().findViewById(R.id.stockliststock_list);
		com.android.guangda.stubs.MarketData.Security bank = run.standIns.quote.market().find("SH600036");
		assertEquals(com.android.guangda.util.NumberFormatter.formatPrice(bank.open(), bank.decimals), after(texts(root()), "今开"));
		// The column titles and a tick row: each text within its cell.
		for (ViewGroup row : new ViewGroup[] { (ViewGroup) root().findViewById(R.id.stockliststock_headlayout), (ViewGroup) ticks.getChildAt(0) }) {
			for (int i = 0; i < row.getChildCount(); i++) {
				TextView cell = (TextView) row.getChildAt(i);
				assertTrue(cell.getText() + " overflows", !cell.isShown() || cell.getPaint().measureText(cell.getText().toString()) <= cell.getWidth());
			}
		}
	}

	@Test
	public void aMinuteOnTheChartPopsUpTheMarketsLiveCommentAndOnceSeenOnlyANewerOne() throws Exception {
		openTopGainer();
		// The market-wide 实时解盘 items of the quote stand-in, oldest first.
		List<String> items = new ArrayList<String>();
		for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("stubs/servers/data/session.txt"))) {
			if (line.startsWith("info\t\t")) {
				items.add(line.substring(6));
			}
		}
		// The first pop-up shows the first item; once one is closed, the newest, and that one only once.
		for (String shown : new String[] { items.get(0), items.get(items.size() - 1), null }) {
			// The page asks once a minute: that minute has passed, and the answer is in a moment after it asks.
			com.android.guangda.AppState.lastSendInfo = 1;
			until(() -> com.android.guangda.AppState.lastSendInfo != 1, 5000);
			until(() -> shown != null && popup() != null && popup().isShowing(), shown == null ? 1000 : 5000);
			android.app.AlertDialog popup = popup();
			assertEquals(shown, popup.isShowing() ? Shadows.shadowOf(popup).getMessage().toString() : null);
			popup.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		}
	}

	private static android.app.AlertDialog popup() {
		return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void insideMarketHoursTheMinuteChartTakesTheNextMinuteOnItsOwnAndAfterTheCloseAsksNoMore() throws Exception {
		// 10:00 at the exchange on the stand-in market's day, the date of its newest daily bar.
		QuoteFrames.In bar = new QuoteFrames.In(run.standIns.quote.ask(null, 2944,
				new QuoteFrames.Out().str("SH600036").u16(7).u32(0).u8(1).toByteArray()));
		bar.u8();
		bar.u16();
		LocalDate day = LocalDate.parse(String.valueOf(bar.u32()), DateTimeFormatter.BASIC_ISO_DATE);
		ZoneId exchange = ZoneId.of("Asia/Shanghai");
		run.standIns.quote.clock = Clock.fixed(day.atTime(10, 0).atZone(exchange).toInstant(), exchange);
		AtomicInteger asked = new AtomicInteger();
		QuoteServer.Block[] minutes = new QuoteServer.Block[1];
		minutes[0] = run.standIns.quote.register(2942, (s, id, body) -> {
			asked.incrementAndGet();
			return minutes[0].answer(s, id, body);
		});
		openTopGainer();
		// The crosshair at the chart's right edge tells its last minute, 10:00.
		until(() -> "1000".equals(minuteAt(240)), 5000);
		assertEquals("1000", minuteAt(240));
		// A minute later the page has asked again on its own and draws 10:01.
		run.standIns.quote.clock = Clock.offset(run.standIns.quote.clock, Duration.ofMinutes(1));
		until(() -> "1001".equals(minuteAt(240)), 15000);
		assertEquals("1001", minuteAt(240));
		// After the close it takes the rest of the day, up to 15:00. The hour comes with that answer, by when the page
		// may have asked once more; then it asks no more.
		run.standIns.quote.clock = Clock.fixed(day.atTime(15, 30).atZone(exchange).toInstant(), exchange);
		until(() -> "1500".equals(minuteAt(240)), 15000);
		assertEquals("1500", minuteAt(240));
		// Held over a minute, the crosshair tells its time of day: 13:05, and 9:30, the first, with its figures.
		assertEquals("1305", minuteAt(125));
		assertEquals("930", minuteAt(0));
		int count = asked.get();
		until(() -> asked.get() > count + 1, 12000);
		assertTrue(asked.get() <= count + 1);
	}

	/**
	 * The 时间 the crosshair shows when held over the minute slot (241 slots span the chart's width, less its left
	 * pixel); past the last minute drawn, that minute's.
	 */
	private String minuteAt(int slot) {
		com.android.guangda.widget.MinuteCtrl chart = find(root(), com.android.guangda.widget.MinuteCtrl.class);
		int x = (slot * (chart.getWidth() - 1) + 240) / 241;
		long now = SystemClock.uptimeMillis();
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 20, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_MOVE, x, 20, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 650, MotionEvent.ACTION_UP, x, 20, 0));
		// The strip over the chart shows it once laid out.
		com.android.guangda.widget.MinuteDetailCtrl detail = find(root(), com.android.guangda.widget.MinuteDetailCtrl.class);
		if (!detail.isShown() || detail.getWidth() == 0) {
			return null;
		}
		List<String> shown = texts(detail);
		return shown.contains("时间") ? after(shown, "时间") : null;
	}

	@Test
	public void theMenusF10OpensTheStocksCompanyPage() throws Exception {
		openTopGainer();
		menu("F10");
		until(() -> find(root(), WebView.class) != null, 5000);
		String url = Shadows.shadowOf(find(root(), WebView.class)).getLastLoadedUrl();
		assertTrue(url, url.contains("/stock/SH/600036/"));
	}

	@Test
	public void anIndexsMenuShowsTheContributionOfItsMembers() throws Exception {
		tap(root(), "行情");
		until(() -> shown(root(), "上证指数") != null, 5000);
		tap(root(), "上证指数");
		until(() -> shown(root(), "K线") != null, 5000);
		assertFalse(header().getState().showMark);
		menu("指数贡献");
		until(() -> contributions().size() == 26, 5000);
		AppRun.savePicture(main, "jd-contribution");
		// Each of the index's 13 members in two lists: from the one that raised the index most, and
		// from the one that lowered it most.
		List<Double> contributions = contributions();
		assertEquals(26, contributions.size());
		for (int i = 1; i < 13; i++) {
			assertTrue(contributions.toString(), contributions.get(i) <= contributions.get(i - 1));
			assertTrue(contributions.toString(), contributions.get(13 + i) >= contributions.get(12 + i));
		}
	}

	/** The contributions of the rows shown (name, change, contribution). */
	private List<Double> contributions() {
		List<Double> contributions = new ArrayList<Double>();
		for (String row : texts(root())) {
			if (row.matches("\\S+  [-+]\\d+\\.\\d\\d%  -?\\d+\\.\\d\\d")) {
				contributions.add(Double.parseDouble(row.substring(row.lastIndexOf(' ') + 1)));
			}
		}
		return contributions;
	}

	@Test
	public void theMinuteChartsNewsPagesOnAndOpensAnArticle() throws Exception {
		openTopGainer();
		ListView news = (ListView) root().findViewById(R.id.minutelist);
		until(() -> news.getAdapter() != null && news.getAdapter().getCount() > 0, 5000);
		int firstPage = news.getAdapter().getCount();
		tap(root(), "更多");
		until(() -> news.getAdapter().getCount() > firstPage, 5000);
		List<String> item = new ArrayList<String>();
		collect(news.getChildAt(0), item);
		news.performItemClick(news.getChildAt(0), 0, 0);
		until(() -> !(run.current instanceof NewMainScreen), 5000);
		// The article opened is the row's: its title, once loaded, is the one the row shows.
		String row = String.join("", item);
		List<String> article = new ArrayList<String>();
		until(() -> {
			article.clear();
			collect(run.current.getWindow().getDecorView(), article);
			return article.stream().anyMatch(t -> t.length() > 6 && row.contains(t));
		}, 5000);
		assertTrue(article + " vs " + row, article.stream().anyMatch(t -> t.length() > 6 && row.contains(t)));
	}
}
