/*
 * Draws a stock candlestick chart as a custom view. The top panel holds price bars and moving
 * averages. A secondary panel shows volume or one of several oscillators. A lower panel shows DDX,
 * DDY, DDZ, SUPL or buy/sell signal data. Taps, drags, pinches and key presses become bar
 * selection, scrolling and zooming. Binary packets arrive through setData and the
 * DDX/DDY/DDZ/SUPL/flag setters. setData parses bar records, merges them with the held rows by
 * full replace, tail refresh or prepend of older history, and recomputes the indicator arrays; the
 * other setters size their series against klineData, so it must run first. setBounds lays out
 * panels and hit areas before drawing, and startIndex, visibleCount, barWidth and selectedIndex
 * are the shared window state that drawing and input read and change.
 */
package com.android.guangda.ctrl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import com.android.guangda.AppState;
import com.android.guangda.Bounds;
import com.android.guangda.R;
import com.android.guangda.Skin;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.util.TouchVelocityTracker;
import com.android.guangda.view.KlineFragment;
import com.android.guangda.view.KlineScreen;
import java.lang.reflect.Array;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * It extends BoundedView; x2, y2, width2, height2, bounds, activity and selected are not declared
 * here, so they come from a superclass and give the drawing rectangle and host screen used
 * everywhere below.
 */
public class KlineController extends BoundedView {
	/**
	 * Starts as 5 dp and the constructor converts it to pixels; it is the default bar width
	 * restored by resetZoom and resetAndRefresh, and zoomIn and zoomOut take their width limits
	 * from it.
	 */
	private int basePadding = 5;
	/**
	 * Static, so every controller shares this paint; drawAlignedText sets its size and alignment
	 * on each call, which is why callers only set its color before calling.
	 */
	private static Paint axisTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Static, so every instance sees the daily-period label that the most recently constructed
	 * controller loaded.
	 */
	public static String defaultText = "";
	/**
	 * While true, setData and the DDX, DDY, DDZ, SUPL and flag setters replace their arrays
	 * outright instead of merging new records in; resetAndRefresh sets it.
	 */
	public boolean frozen;
	/**
	 * Also set by scrollByStep when it asks the host for older bars, which blocks further steps
	 * until setData clears it at the end of parsing.
	 */
	public boolean dataLoading; // 正在解析数据
	/**
	 * Chooses the secondary panel in onDraw: 0 volume, 1 DIFF/DEA, 2 KDJ, 3 RSI, 4 BIAS, 5 CCI, 6
	 * WR, 7 volume plus Bollinger bands on the price panel, 8 DDD; 9 to 12 pick DDE charts in the
	 * second layout, 13 adds signal icons to the bars, and 100 turns drawing off and limits taps
	 * to stock switching.
	 */
	public int chartType;
	/**
	 * Pixels per 10000 units of the SUPL range, recomputed by drawPriceChart on every draw.
	 */
	int yScale;
	private Bounds leftTabBounds;
	private Bounds rightTabBounds;
	private Bounds exRightTabBounds;
	private int marginLeft;
	private int marginRight;
	private int marginTop;
	private int marginBottom;
	private int baseline;
	private boolean fullDataReplaceMode;
	private int scrollOffset;
	private String stockName;
	/**
	 * Number of records in the last full or prepended bar packet; resetZoom and resetAndRefresh
	 * end the window there, and setSupplyData sizes its arrays by it.
	 */
	private int addedCount;
	private int touchStartIndex;
	private int leftWidth;
	private int rightWidth;
	private int tabWidth;
	private int tabGap;
	private int tabHalf;
	private int priceDecimals;
	private boolean addingHead; // 新数据是否加在已有数据前面
	private String stockCode;
	private int totalDays;
	private int dataOffset;
	private int[][] dayData;
	private long[] dayTimes;
	private int[][] pendingData;
	private long[][] pendingTimes;
	private int axisWidth; // 左侧刻度宽度
	/**Width of the plot area*/
	private int plotWidth;
	private int tabTop;
	/**
	 * Panel positions in these fields are relative to y2, so every drawing call adds y2 to them;
	 * setBounds and setLandscape compute them.
	 */
	private int priceTop;
	private int priceHeight;
	/**
	 * The volume panel also hosts the oscillators chosen by chartType, so all drawDiff-style
	 * methods draw between volumeTop and volumeTop + volumeHeight.
	 */
	private int volumeTop;
	private int volumeHeight;
	/**
	 * Top of the lower DDE panel; in the second layout setBounds puts it at volumeTop with the
	 * same height, and setLandscape(false) gives it zero height.
	 */
	private int indicatorTop;
	private int indicatorHeight;
	private int volumeMode;
	private int indicatorMode;
	private int indicatorMode2;
	/**
	 * Unadjusted bar rows kept for applyExRights and computeRecentStats; klineData is rebuilt from
	 * these whenever the ex-rights type changes, so adjustments never stack.
	 */
	private int[][] dayDataCopy;
	/**
	 * Unadjusted volumes matching dayDataCopy row for row.
	 */
	private long[] dayTimesCopy;
	/**
	 * When set, taps and data events are routed to this fragment; when null they go to activity
	 * cast to KlineScreen, so a host without a fragment must be a KlineScreen.
	 */
	KlineFragment listener;
	private Bounds stockButtonBounds;
	private int[][] ddx;
	private int[][] ddy;
	private int[][] ddz;
	private int scrollStep;
	private int[] ma5;
	private int[] ma10;
	private int[] ma20;
	private int[] ma30;
	/**总共可见列表*/
	private int visibleCount;
	private int visibleStart;
	private boolean needsRedraw;
	private String title; // 主图指标
	private String subtitle; // 副图指标
	private int[][] bandUpper;
	private int[][] bandMiddle;
	private int[][] bandLower;
	private TouchVelocityTracker touchTracker; // 用于计算拖动速度
	private float startSpacing;
	private float lastSpacing;
	public Bounds menuBounds1;
	public Bounds menuBounds2;
	public Bounds menuBounds3;
	public Bounds menuBounds4;
	public Bounds menuBounds5;
	public Bounds menuBounds6;
	public Bounds menuBounds7;
	public Bounds menuBounds8;
	public Bounds menuBounds9;
	public Bounds menuBounds10;
	public Bounds menuBounds11;
	public Bounds menuBounds12;
	Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String trendLabel;
	/**
	 * Periods of the four moving averages; index j matches column j of priceAverages and
	 * volumeAverages and color j of lineColors.
	 */
	private int[] maPeriods = {5, 10, 20, 30};
	/**
	 * Info-panel captions, ctrlLabels1 for dataType 0 and ctrlLabels2 for dataType 1;
	 * drawInfoPanel sizes its field arrays from their length, so each must have at least the nine
	 * or ten entries it fills.
	 */
	String[] ctrlLabels1;
	String[] ctrlLabels2;
	/**
	 * One color per moving average in maPeriods order; drawAverages and drawVolumes loop over this
	 * array's length.
	 */
	private int[] lineColors = new int[]{-13311, -630531, -15550466, -5592406};
	private int padding;
	/**
	 * Position of the cursor bar counted from startIndex, so the data row is selectedIndex +
	 * startIndex; -1 and -100 both mean no selection and are tested everywhere before a row is
	 * read.
	 */
	public int selectedIndex = -1;
	/**
	 * X of the previous touch event; ACTION_MOVE measures its horizontal drag from this value and
	 * then updates it.
	 */
	private float lastTouchX;
	private int lastTouchY;
	private long lastTouchTime;
	private String[] detailTitles;
	private int detailCount;
	/**
	 * Per bar five columns built by computeSmoothedTrend: two exponential averages of the close
	 * scaled by 10, their difference, the smoothed difference, and twice the gap between those
	 * two; drawDiff draws them.
	 */
	private int[][] detailRows = null;
	private int maxDiff = 0;
	private int minDiff = 0;
	/**
	 * Per bar K, D and J from computeMomentumLines, on a scale where 10000 is the top of the
	 * range.
	 */
	private int[][] kdjValues = null;
	/**
	 * Per bar the 6, 12 and 24 change up/down ratios, where 1000 means every change in the window
	 * was a gain.
	 */
	private int[][] rsiValues = null;
	/**
	 * Per bar the close's deviation from its 6, 12 and 24 bar average, in thousandths of that
	 * average.
	 */
	private int[][] biasValues = null;
	private int biasMax = 0;
	private int biasMin = 0;
	/**
	 * Per bar value from computeVolatilityIndex; drawCci scales it around a zero line.
	 */
	private int[] cciValues = null;
	private int cciMax = 0;
	private int cciMin = 0;
	private int maxDdx = 0;
	private int minDdx = 0;
	private int maxDdy = 0;
	private int minDdy = 0;
	private int minDdz = 0;
	private int maxDdz = 0;
	private int[][] ddxSeries = null; // ddx data series
	private int[][] ddySeries = null; // ddy data series
	private int[][] ddzSeries = null; // ddz data series
	/**
	 * SUPL supply values aligned with prices; drawPriceChart prepends history to it in step with
	 * prices.
	 */
	private int[] averages = null;
	/**
	 * Number of rows the SUPL arrays are known to cover; drawPriceChart keeps prepending history
	 * while it is below klineData.length, and a value of 1 or less turns off the change columns.
	 */
	private int historyOffset = 0;
	/**
	 * SUPL values per bar; drawPriceChart displays them offset by 5000.
	 */
	private int[] prices = null;
	/**
	 * Absolute day-to-day change of prices for the visible window, written by drawPriceChart while
	 * it scans.
	 */
	private int[] flagRows = null;
	private int minValue = 0;
	private int maxValue = 0;
	private int maxChange = 0;
	/**
	 * Five values per bar for the signal text: two next-day close thresholds for the B/S line, two
	 * for the short-term line, and the energy level.
	 */
	private int[][] signalValues = null;
	/**
	 * Three 0/1 flags per bar from bits 0, 1 and 2 of the flag byte; column 0 is the B/S state and
	 * column 1 the short-term direction.
	 */
	private int[][] flagRows2 = null;
	/**
	 * Element 0 is set to the first date of each first load or prepended chunk; getSelectedDates
	 * hands out this vector itself.
	 */
	private Vector<Integer> selectedDates = new Vector<Integer>();
	public int textOffset = 0;
	private String currentVolumeLabel;
	private String totalVolumeLabel;
	private String highLabel;
	private String lowLabel;
	private int maxHigh5 = Integer.MIN_VALUE; // 最近5根的最高价
	private int minLow5 = Integer.MAX_VALUE; // 最近5根的最低价
	private int sum5 = 0; // 最近5根的收盘价合计
	/**
	 * Number of rows behind sum5; getStatistics divides by it and shows 0 when it is 0.
	 */
	private int count5 = 0;
	private int maxHigh30 = Integer.MIN_VALUE; // 最近30根的最高价
	private int minLow30 = Integer.MAX_VALUE; // 最近30根的最低价
	private int sum30 = 0; // 最近30根的收盘价合计
	private int count30 = 0;
	/**
	 * Set from setLandscape; when false drawGrid leaves out the lower frame and onDraw skips the
	 * DDE charts in layout 1.
	 */
	private boolean portrait = true;
	/**
	 * References taken by setSupplyData; drawPriceChart puts these in front of averages, prices
	 * and flagRows until they cover every bar.
	 */
	private int[] averageHistory = null;
	private int historyCount = 0;
	private int[] priceHistory = null;
	private int[] changeHistory = null;
	/**
	 * Signal history taken by setFlagData; drawSignalText prepends it and signalHistory to the
	 * live arrays until they cover every bar.
	 */
	private int[][] signalValueHistory = null;
	private int[][] signalHistory = null;
	/**
	 * onTouchEvent posts message 0 here 1.5 s after a touch ends, when a listener is set.
	 */
	private Handler uiHandler = new KlineHandler(this);
	/**
	 * 1 selects the three-panel stacked layout; any other value uses the two-panel layout built in
	 * setBounds' else branch.
	 */
	int layoutMode = 1;
	/**
	 * Base cost from setBaseCost; drawInfoPanel passes volume plus cost and cost to
	 * NumberFormatter.formatChangePercent when it is nonzero.
	 */
	private long cost = 0L;
	/**
	 * Together with dateFormatSlash it turns an eight-digit yyyyMMdd value into a slash-separated
	 * date for the axis labels.
	 */
	private SimpleDateFormat dateFormatCompact = new SimpleDateFormat("yyyyMMdd");
	private DateFormat dateFormatSlash = new SimpleDateFormat("yyyy/MM/dd");
	private int maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity(); // 最大滑行的速度
	private int zoomState;
	private float scale;
	private Resources resources;
	private int initialCount;
	/**
	 * Doubles as a release marker: clearBitmap nulls it and isReleased tests for null.
	 */
	private Bitmap tipBitmap;
	/**
	 * Caption of the third tab in the second layout; applyExRights, setLabel, reset and clearData
	 * replace it.
	 */
	private String exRightLabel;
	public static String periodLabel = ""; // 周期文字
	private String indexLabel;
	private Drawable upVlineDrawable;
	private Bitmap addStockBitmap; // 添加自选股
	private Bitmap delStockBitmap; // 移除自选股
	private int touchSlop; // 判断左右滑动灵敏度
	public int cursorMode;
	public Bounds primaryBounds;
	public Bounds secondaryBounds;
	Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int barSpacing = basePadding;
	int cursorIndex = -1;
	private int indicatorType;
	/**
	 * 1 at each bar whose date is an ex-rights date; drawBars draws a triangle on top of the
	 * volume panel there.
	 */
	private int[] exFlags;
	/**
	 * Visible highest high and lowest low set by drawChart; every price-scaled drawing after it in
	 * onDraw maps against these.
	 */
	private int maxPrice = 0;
	private int minPrice = 0;
	private long maxVolume = 0L;
	/**
	 * Per bar volume as a long, in step with klineData rows; applyExRights may replace it with
	 * adjusted copies.
	 */
	private long[] volumes;
	/**
	 * Data row drawn at the left edge of the plot; the window covers rows startIndex up to
	 * startIndex + visibleCount, capped at the data length.
	 */
	private int startIndex;
	private int exFlagType;
	/**
	 * Price decimal count from setData, passed to NumberFormatter whenever prices are formatted.
	 */
	private int decimals;
	/**
	 * Column 5 holds volume divided by 10000 and column 6 amount divided by 100, as setData reads
	 * them; rows may be the same arrays as those in dayDataCopy.
	 */
	private int[][] klineData; // 每根K线: 日期, 开, 高, 低, 收, 量, 额, 附加值
	/**
	 * Four moving averages of the close per bar, columns in maPeriods order; entries before each
	 * period fills stay 0.
	 */
	private int[][] priceAverages;
	private int[][] extraLines;
	/**
	 * Same layout as priceAverages, but averaging volumes.
	 */
	private long[][] volumeAverages;
	/**
	 * Width of the plot right of the axis strip; visibleCount is chartWidth / barWidth.
	 */
	private int chartWidth;
	private int titleTop;
	int displayMode = 1;
	/**实际可见走势列表起点*/
	private int firstVisible;
	/**当前复权方式*/
	private int exRightType;
	/**
	 * When true applyExRights records the type but leaves the data as it is.
	 */
	private boolean skipExRights;
	/**
	 * Date of the newest bar in the first load; forward-adjusted mode (type 1) leaves that bar
	 * unchanged and unflagged.
	 */
	private int currentDate;
	/**
	 * barWidth / 2 - 1, the offset from a bar's left edge to where its wick, cursor and line
	 * points are drawn; barWidth 10 gives 4.
	 */
	private int halfBarWidth;
	private int labelAreaEnd;
	private int labelAreaStart;
	private int chartLeft;
	/**
	 * 每根K线占用的宽度
	 */
	private int barWidth = basePadding; // 格子宽度
	public Bounds mainBounds;
	public Bounds volumeBounds;
	public Bounds indicatorBounds;
	/**
	 * Ex-rights tables from setData(int, int[], int[], int[]): per entry an offset, a ratio in
	 * ten-thousandths and a date; applyExRights' interval tests need the dates in ascending order.
	 */
	private int[] exRightOffsets;
	private int[] exRightRatios;
	private int[] exRightDates;
	public int cursorTimer; // 30 while a bar is selected, 0 once the selection is cleared
	private int[][] dataRows;
	private int leftPadding;
	private int titleHeight;
	private int legendOffset;
	private int topOffset;
	private int plotHeight;
	// earlier values put in front of a series until it covers all data rows
	private int[][] ddxBase;
	private int[][] ddyBase;
	private int[][] ddzBase;
	public Bounds firstBounds;
	public Bounds secondBounds;
	private int bandTop;
	private int bandBottom;
	private int subChartTop;
	private int subChartHeight;
	public Bounds averageBounds;
	public Bounds subBounds;
	public Bounds secondSubBounds;
	Paint measurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Largest SUPL day-to-day change in the window, added above and below the SUPL range;
	 * drawPriceChart sets it to 0 when row 0 is inside the window.
	 */
	private int maxVol = 0;
	public int infoPanelCountdown = 0;
	public Bounds headerArea;
	public Bounds footerArea;
	public Bounds separatorArea;
	private Bounds chartArea; // 控制图区
	private Bounds watchlistButton; // 加入自选
	private int indicatorIndex;
	private boolean intraday;
	/**
	 * Per bar the 10-row average close minus the 50-row average, and the 10-row average of that
	 * gap; 0 before rows 50 and 60.
	 */
	private int[][] dmaValues;
	/**
	 * Per bar the 26-row middle, upper and lower band, scaled by 10 against prices; 0 for the
	 * first 26 rows.
	 */
	private int[][] bollValues;
	/**
	 * Per bar the 14 and 28 row position of the close below the range high, where 10000 means the
	 * close is at the low; 0 until each period fills.
	 */
	private int[][] wrValues;
	private int chartTop;
	private int chartHeight;
	private int middleTop;
	private int middleHeight;
	private int bottomTop;
	private int bottomHeight;
	private int firstVisibleIndex;
	String[] panelTitles = null;
	String[] altPanelTitles = null;
	private int columnWidth = basePadding;
	/** 叉线位置 */
	int crosshairIndex = -1;
	private String[] timeLabels = null;
	private String labelText;
	private int[] overlayHigh;
	private int[] overlayLow;
	private int panelType;
	private int overlayMode;
	private int[] overlayOpen;
	/**
	 * While true, drawInfoPanel counts cursorTimer down once per draw; onPointerUp sets it false.
	 */
	private boolean countdownActive;
	/**
	 * Zeroed by onPointerDown when a press lands outside both the main and lower panels.
	 */
	public int crossOffset;
	private Bounds subChartArea; // 副图区域
	private Bounds lowerChartArea; // 下方图的点击区域
	private int drawOffset;
	/**
	 * Bar period code from setPeriod; 7 turns on ex-rights handling in setData, and
	 * updatePeriodLabel maps codes to labels.
	 */
	private int period;
	private int periodTabWidth;
	private int periodLabelWidth;
	private int smallTabWidth;
	private int arrowGap;
	private int halfTabWidth;
	/**
	 * When true, dates go through AppUtils.formatPackedDateTime instead of yyyyMMdd parsing.
	 */
	private boolean showText;
	private int requestCount;
	private int tabHeight;
	/**
	 * Record layout from the packet's first byte; 1 adds an eighth int per record and switches the
	 * info panel to ctrlLabels2.
	 */
	private int dataType;
	private int[] selectedRange;
	private int adjustType;
	private boolean pressed;
	public Bounds mainArea;
	public Bounds leftLabelArea;
	/** 减号 - */
	public Bounds zoomOutArea;
	/** 加号 + */
	public Bounds zoomInArea;
	public Bounds leftTabArea;
	public Bounds prevTabArea;
	public Bounds rightTabArea;
	public Bounds nextTabArea;
	public Bounds firstPeriodArea;
	public Bounds secondPeriodArea;
	public Bounds rightLabelArea;
	public Bounds parameterArea;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	String[] dateTexts = null;
	String[] valueTexts = null;
	private String[] dateStrings = null; // 日期字符串
	private String label; // 副图指标
	private int offsetStart;
	private int offsetMinute;
	/**
	 * Lower-panel chart code: 9 DDX, 10 DDY, 11 DDZ, 12 SUPL, 13 signal text, and 0 shows a hint
	 * text.
	 */
	private int ddeType;
	private int extraMode;
	private int decimalDigits;
	private int leftMargin;
	private int topMargin;
	private int[] extraValues;
	private int stepCount;
	/**
	 * Y of the last ACTION_DOWN; vertical drag distance is measured from here, horizontal from
	 * lastTouchX.
	 */
	private float downTouchY;
	public Bounds indicatorMenuBounds;
	public Bounds volumeMenuBounds;
	public Bounds mainMenuBounds;
	public Bounds periodBounds;
	public Bounds indexBarBounds;
	public Bounds auxBounds;
	public Bounds extraBounds;
	Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	String[] labelNames = null;
	String[] labelValues = null;
	int selectedPos = -1; // 选定点的位置索引
	int viewMode = 1;
	private int touchMode = 0; // 0=无，1=横向滑动，2=缩放
	private float pinchDistance = 1.0F; // 两指间距
	private String exRightText;
	private String menuText;
	private String periodText;


	/**
	 * Loads skin resources, strings and bitmaps and converts the padding to pixels; the data
	 * arrays stay null until setData and the layout fields stay unset until setBounds, which must
	 * both run before anything is drawn.
	 */
	public KlineController(Context context) {
		super(context);
		// The skin icons must be loaded here because setBounds reads their sizes to place the zoom
		// and tab hit areas.
		Skin.load(context.getResources());
		basePadding = 5;
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		trendLabel = "";
		maPeriods = (new int[] { 5, 10, 20, 30 });
		ctrlLabels1 = null;
		ctrlLabels2 = null;
		lineColors = (new int[] { -13311, -630531, -15550466, -5592406 });
		padding = basePadding;
		selectedIndex = -1;
		lastTouchX = 0;
		lastTouchY = 0;
		lastTouchTime = 0L;
		detailTitles = null;
		detailCount = 0;
		detailRows = null;
		maxDiff = 0;
		minDiff = 0;
		kdjValues = null;
		rsiValues = null;
		biasValues = null;
		biasMax = 0;
		biasMin = 0;
		cciValues = null;
		cciMax = 0;
		cciMin = 0;
		maxDdx = 0;
		minDdx = 0;
		maxDdy = 0;
		minDdy = 0;
		minDdz = 0;
		maxDdz = 0;
		ddxSeries = null;
		ddySeries = null;
		ddzSeries = null;
		averages = null;
		historyOffset = 0;
		prices = null;
		flagRows = null;
		minValue = 0;
		maxValue = 0;
		maxChange = 0;
		signalValues = null;
		flagRows2 = null;
		selectedDates = new Vector<>();
		textOffset = 0;
		currentVolumeLabel = "";
		totalVolumeLabel = "";
		highLabel = "";
		lowLabel = "";
		maxHigh5 = 0x80000000;
		minLow5 = 0x7fffffff;
		sum5 = 0;
		count5 = 0;
		maxHigh30 = 0x80000000;
		minLow30 = 0x7fffffff;
		sum30 = 0;
		count30 = 0;
		portrait = true;
		averageHistory = null;
		historyCount = 0;
		priceHistory = null;
		changeHistory = null;
		signalValueHistory = null;
		signalHistory = null;
		uiHandler = new KlineHandler(this);
		layoutMode = 1;
		cost = 0L;
		dateFormatCompact = new SimpleDateFormat("yyyyMMdd");
		dateFormatSlash = new SimpleDateFormat("yyyy/MM/dd");
		maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
		zoomState = 0;
		scale = 1.0F;
		// Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so 5 dp becomes device pixels, for example 10 px
		// at density 2. barWidth, barSpacing and columnWidth were initialized from the earlier
		// value of 5 and keep it until resetZoom or resetAndRefresh copies basePadding into
		// barWidth.
		basePadding = (int) TypedValue.applyDimension(1, basePadding, context
				.getResources().getDisplayMetrics());
		// padding is assigned again because its earlier assignment used the unconverted value.
		padding = basePadding;
		resources = context.getResources();
		initialCount = 30;

		// Scaled by the app's icon scale relative to screen density; isReleased later tests this
		// bitmap for null.
		tipBitmap = GraphicsUtil.loadScaledBitmap(resources,
				R.drawable.tip1, AppState.iconScale / AppState.density, AppState.iconScale / AppState.density);

		exRightLabel = context.getString(R.string.exright);
		// menuText and the static periodLabel start from fixed entries of the menu arrays;
		// setMenuText and updatePeriodLabel replace them later.
		menuText = resources.getStringArray(R.array.minutekline_menu_array_4)[0];
		periodLabel = resources.getStringArray(R.array.minutekline_menu_array_5)[5];
		trendLabel = resources.getString(R.string.klinetrend);
		defaultText = resources.getString(R.string.kline_day);
		ctrlLabels1 = resources.getStringArray(R.array.klinectrl_label1);
		ctrlLabels2 = resources.getStringArray(R.array.klinectrl_label2);
		currentVolumeLabel = resources.getString(R.string.xianshou);
		totalVolumeLabel = resources.getString(R.string.zongshou);
		highLabel = resources.getString(R.string.zuigao);
		lowLabel = resources.getString(R.string.zuidi);
		upVlineDrawable = GraphicsUtil.loadDrawable(getResources(),
				R.drawable.stock_up_vline);
		addStockBitmap = GraphicsUtil.loadScaledBitmap(getResources(),
				R.drawable.icon_addstock, 0.7f, 0.7f);
		delStockBitmap = GraphicsUtil.loadScaledBitmap(getResources(),
				R.drawable.icon_del, 0.7f, 0.7f);
		// Scaled touch slop; onTouchEvent compares drag distances with it and with 15 times it as
		// the long-drag limit.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}


	/**
	 * Fills detailRows from the closes in klineData. Column 0 blends the previous value with the
	 * close at weight 2/13 and column 1 at weight 2/27, both with the close scaled by 10; column 2
	 * is their difference, column 3 blends that difference in at weight 2/10, and column 4 is
	 * twice the gap between columns 2 and 3. Row 0 seeds both averages with the close, so its
	 * other columns are 0. Example: a previous column 0 of 10000 and a close of 1013 give (110000
	 * + 20260) / 13 = 10020.
	 */
	private void computeSmoothedTrend() {
		detailRows = new int[klineData.length][5];
		detailRows[0][0] = klineData[0][4] * 10;
		detailRows[0][1] = klineData[0][4] * 10;
		detailRows[0][2] = detailRows[0][0] - detailRows[0][1];
		detailRows[0][3] = detailRows[0][2] * 10;
		detailRows[0][4] = detailRows[0][2] - detailRows[0][3];
		for (int i = 1; i < klineData.length; i++) {
			int k = (detailRows[i - 1][0] * 11 + klineData[i][4] * 10 * 2) / 13;
			int l = (detailRows[i - 1][1] * 25 + klineData[i][4] * 10 * 2) / 27;
			int i1 = k - l;
			int j1 = (detailRows[i - 1][3] * 8 + i1 * 2) / 10;
			detailRows[i][0] = k;
			detailRows[i][1] = l;
			detailRows[i][2] = i1;
			detailRows[i][3] = j1;
			detailRows[i][4] = (i1 - j1) * 2;
		}
	}


	/**
	 * Fills kdjValues from klineData. For each bar, the lowest low and highest high of up to nine
	 * bars ending there give the close's position in that range scaled to 10000; K moves a third
	 * of the way from its previous value toward it, D a third toward K, and J is 3K - 2D. Row 0
	 * starts all three at 5000. Example: close 105 in a 100..110 range gives 5000, and with a
	 * previous K of 5000 the new K is 3333 + 1666 = 4999 because of integer division.
	 */
	private void computeMomentumLines() {
		kdjValues = new int[klineData.length][3];
		kdjValues[0][0] = 5000;
		kdjValues[0][1] = 5000;
		kdjValues[0][2] = 5000;
		int min = 0;
		int max = 0;
		for (int i = 1; i < klineData.length; i++) {
			// The j == 0 branch seeds min and max from bar i itself; the i - j >= 0 test stops the
			// window at row 0 near the start of the data.
			for (int j = 0; j < 9; j++) {
				if (j == 0) {
					min = klineData[i - j][3];
					max = klineData[i - j][2];
				}
				if (i - j >= 0) {
					if (min > klineData[i - j][3])
						min = klineData[i - j][3];
					if (max < klineData[i - j][2])
						max = klineData[i - j][2];
				}
			}

			int k1 = klineData[i][4] - min;
			int i2 = max - min;
			// A flat window would divide by zero, so its range is taken as 1 and the raw position
			// becomes 0.
			if (i2 == 0) i2 = 1;
			int j2 = k1 * 10000 / i2;
			int k2 = kdjValues[i - 1][0] * 2 / 3;
			int l2 = k2 + j2 / 3;
			int i3 = kdjValues[i - 1][1] * 2 / 3 + l2 / 3;
			kdjValues[i][0] = l2;
			kdjValues[i][1] = i3;
			kdjValues[i][2] = l2 * 3 - i3 * 2;
		}

	}


	/**
	 * Fills rsiValues with the share of summed gains in the summed moves over the last 6, 12 and
	 * 24 close-to-close changes, scaled so 1000 means every change was a gain; a window with no
	 * movement gives 0, and row 0 is 0. Example: gains of 30 and losses of 10 over six changes
	 * give 30 * 1000 / 40 = 750.
	 */
	private void computeUpDownRatios() {
		int k = 0;
		int i1 = 0;
		int j1 = 0;
		int k1 = 0;
		int l1 = 0;
		rsiValues = new int[klineData.length][3];
		rsiValues[0][0] = 0;
		rsiValues[0][1] = 0;
		rsiValues[0][2] = 0;
		for (int i = 1; i < klineData.length; i++) {
			int k2 = 0;
			int j2 = 0;
			int l2 = 0;
			// Walks back one change at a time; after each step the running gain and loss sums are
			// copied into every window that still includes that step, so each window ends up
			// holding the sums at its own length. Steps that would need a bar before row 0 are
			// skipped.
			for (int i3 = 0; i3 < 24; i3++) {
				if (i - i3 <= 0)
					continue;
				int j3 = klineData[i - i3][4] - klineData[i - i3 - 1][4];
				if (j3 > 0)
					l2 += j3;
				else
					k2 += j3;
				if (i3 < 6) {
					i1 = l2;
					k1 = Math.abs(k2);
				}
				if (i3 < 12) {
					j1 = l2;
					l1 = Math.abs(k2);
				}
				if (i3 < 24) {
					k = l2;
					j2 = Math.abs(k2);
				}
			}

			if (k1 + i1 == 0)
				rsiValues[i][0] = 0;
			else
				rsiValues[i][0] = (i1 * 1000) / (k1 + i1);
			if (l1 + j1 == 0)
				rsiValues[i][1] = 0;
			else
				rsiValues[i][1] = (j1 * 1000) / (l1 + j1);
			if (j2 + k == 0)
				rsiValues[i][2] = 0;
			else
				rsiValues[i][2] = (k * 1000) / (j2 + k);
		}

	}


	/**
	 * Fills biasValues with (close - average) * 1000 / average for averages of the 6, 12 and 24
	 * closes ending at each bar, so 100 means the close sits 10% above its average. Row 0 is 0.
	 * Example: a close of 110 against an average of 100 gives 100.
	 */
	private void computeDeviationRates() {
		int k = 0;
		int i1 = 0;
		int j1 = 0;
		biasValues = new int[klineData.length][3];
		biasValues[0][0] = 0;
		biasValues[0][1] = 0;
		biasValues[0][2] = 0;
		for (int i = 1; i < klineData.length; i++) {
			int k1 = klineData[i][4];
			int i2 = 0;
			for (int j2 = 0; j2 < 24; j2++) {
				// The loop skips i - j2 <= 0, so sums near the start run back only to row 1, and
				// each average divides by the number of closes summed at its last step.
				if (i - j2 <= 0)
					continue;
				i2 += klineData[i - j2][4];
				if (j2 < 6)
					k = i2 / (j2 + 1);
				if (j2 < 12)
					i1 = i2 / (j2 + 1);
				if (j2 < 24)
					j1 = i2 / (j2 + 1);
			}

			biasValues[i][0] = ((k1 - k) * 1000) / k;
			biasValues[i][1] = ((k1 - i1) * 1000) / i1;
			biasValues[i][2] = ((k1 - j1) * 1000) / j1;
		}

	}


	/**
	 * Fills cciValues over up to 14 rows ending at each bar: i is the mean close, j the mean
	 * absolute distance of those closes from i, and the value is 2000 * (typical - i) / 3 / j with
	 * typical = (high + low + close) / 3; a zero spread gives 0. Example: typical 103, mean 100
	 * and spread 2 give 2000 * 3 / 3 / 2 = 1000.
	 */
	private void computeVolatilityIndex() {
		cciValues = new int[klineData.length];
		int i = 0;
		int j = 0;
		for (int k = 0; k < klineData.length; k++) {
			int l = 0;
			for (int l1 = 0; l1 < 14; l1++) {
				if (k - l1 < 0)
					continue;
				l += klineData[k - l1][4];
				i = l / (l1 + 1);
			}

			l = 0;
			for (int i2 = 0; i2 < 14; i2++) {
				if (k - i2 < 0)
					continue;
				l += Math.abs(i - klineData[k - i2][4]);
				j = l / (i2 + 1);
			}

			int j2 = (klineData[k][2] + klineData[k][3] + klineData[k][4]) / 3;
			cciValues[k] = 0;
			if (j != 0)
				cciValues[k] = 2000 * (j2 - i) / 3 / j;
		}

	}


	/**
	 * Clears and recycles the tracker and drops the reference, so handleTouch obtains a fresh one
	 * on the next event; onTouchEvent calls this when a gesture ends.
	 */
	private void releaseTouchTracker() {
		if (touchTracker != null) {
			touchTracker.clearHistory();
			touchTracker.recycle();
			touchTracker = null;
		}
	}


	/**
	 * Distance in pixels between the first two pointers, or 0 with one pointer; the pinch logic
	 * compares successive values of it.
	 */
	private float pointerSpacing(MotionEvent event) {
		float distance = 0.0F;
		if (event.getPointerCount() > 1) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			distance = (float) Math.sqrt(x * x + y * y);
		}
		return distance;
	}


	// Maps a volume value to a y position inside the volume area
	private int valueToY(long value, long range) {
		// Larger values sit higher: 0 lands on the bottom row and value == range on the top row.
		// Example: volumeTop 200, volumeHeight 101, value 50 and range 100 give 300 - 50 = 250.
		// The result excludes y2, which callers add, and range must be nonzero, which drawChart's
		// floor of 2 on maxVolume keeps.
		return (volumeTop + volumeHeight) - 1 - (int) (((volumeHeight - 1) * value) / range);
	}


	/**
	 * Draws the tab strip under the volume panel. In layout 1 the left tab shows menuText and the
	 * right tab periodLabel, each with a small V-shaped chevron right of the text, over about the
	 * same boxes as leftLabelArea and rightLabelArea, which onPointerUp uses to open menus. In the
	 * other layout up to three tabs sit one text height lower and show periodLabel, menuText and,
	 * in portrait, exRightLabel, without chevrons.
	 */
	private void drawTriangleMarkers(Canvas canvas) {
		if (layoutMode == 1) {
			int i = 0;
			AppState.tabBackground.setBounds(x2, y2 + volumeTop + volumeHeight, x2 + axisWidth, y2 + indicatorTop - 2);
			AppState.tabBackground.draw(canvas);
			AppState.tabBackground.setBounds(x2 + width2 - axisWidth, y2 + volumeTop + volumeHeight, x2 + width2, y2 + indicatorTop - 2);
			AppState.tabBackground.draw(canvas);
			textPaint.setColor(-15367708);
			textPaint.setFakeBoldText(false);
			textPaint.setTypeface(Typeface.DEFAULT);
			textPaint.setTextSize(AppState.tabTextSize);

			// Vertical inset that centers text in a strip as tall as the title row; >> binds
			// looser than -, so this is (priceTop - titleTop - 2 - textSize) / 2. Example:
			// priceTop - titleTop of 40 and 18 px text give 10.
			i = (priceTop - titleTop - 2) - (int) textPaint.getTextSize() >> 1;
			GraphicsUtil.drawTextAlignedWithPaint(menuText, x2 + axisWidth / 2,
					(y2 + volumeTop + volumeHeight + i), Paint.Align.CENTER, canvas, textPaint);
			final int menuTextWidth = GraphicsUtil.measureTextScaled(menuText,
					AppState.tabTextSize);
			final int j = (int) textPaint.getTextSize() >> 1;
			// Each chevron is a stroke from 10 px right of the text, 8 px down and back up over 16
			// px. Both chevrons share one Path, so the second moveTo starts a new contour and the
			// second drawPath draws the first chevron again along with it.
			Paint chevronPaint = new Paint();
			Path mPath = new Path();
			chevronPaint.setStrokeWidth(3f);
			chevronPaint.setColor(-15367708);
			chevronPaint.setStyle(Paint.Style.STROKE);
			mPath.moveTo(x2 + axisWidth / 2 + menuTextWidth / 2 + 10, y2 + volumeTop + volumeHeight + i + j);
			mPath.lineTo(x2 + axisWidth / 2 + menuTextWidth / 2 + 10 + 8, y2 + volumeTop + volumeHeight + i
					+ j + 8);
			mPath.lineTo(x2 + axisWidth / 2 + menuTextWidth / 2 + 10 + 16, y2 + volumeTop + volumeHeight + i
					+ j);
			canvas.drawPath(mPath, chevronPaint);
			GraphicsUtil.drawTextAlignedWithPaint(periodLabel, x2 + width2 - axisWidth / 2,
					(y2 + volumeTop + volumeHeight + i), Paint.Align.CENTER, canvas, textPaint);
			final int periodTextWidth = GraphicsUtil.measureTextScaled(periodLabel,
					AppState.tabTextSize);
			mPath.moveTo(x2 + width2 - axisWidth / 2 + periodTextWidth / 2 + 10, y2 + volumeTop + volumeHeight + i
					+ j);
			mPath.lineTo(x2 + width2 - axisWidth / 2 + periodTextWidth / 2 + 10 + 8, y2 + volumeTop + volumeHeight
					+ i + j + 8);
			mPath.lineTo(x2 + width2 - axisWidth / 2 + periodTextWidth / 2 + 10 + 16, y2 + volumeTop + volumeHeight
					+ i + j);
			canvas.drawPath(mPath, chevronPaint);
		} else {
			// Second layout: the tabs span from one text height below the volume panel to three
			// text heights below it, less 2 px.
			AppState.tabBackground.setBounds(x2, y2 + volumeTop + volumeHeight + NumberFormatter.textHeight, x2 + axisWidth, y2
					+ volumeTop + volumeHeight + NumberFormatter.textHeight * 3 - 2);
			AppState.tabBackground.draw(canvas);
			AppState.tabBackground.setBounds(x2 + axisWidth + 1, y2 + volumeTop + volumeHeight + NumberFormatter.textHeight, x2
					+ axisWidth * 2 + 1, y2 + volumeTop + volumeHeight + NumberFormatter.textHeight * 3 - 2);
			AppState.tabBackground.draw(canvas);
			if (portrait) {
				AppState.tabBackground.setBounds(x2 + width2 - axisWidth, y2 + volumeTop + volumeHeight
						+ NumberFormatter.textHeight, x2 + width2, y2 + volumeTop + volumeHeight + NumberFormatter.textHeight
						* 3 - 2);
				AppState.tabBackground.draw(canvas);
			}

			int i = 0;
			textPaint.setColor(-15367708);
			textPaint.setFakeBoldText(false);
			textPaint.setTypeface(Typeface.DEFAULT);
			textPaint.setTextSize(AppState.tabTextSize);
			i = (priceTop - titleTop - 2) - (int) textPaint.getTextSize() >> 1;
			GraphicsUtil.drawTextAlignedWithPaint(periodLabel, x2 + axisWidth / 2,
					(y2 + volumeTop + volumeHeight + NumberFormatter.textHeight + i), Paint.Align.CENTER,
					canvas, textPaint);
			GraphicsUtil.drawTextAlignedWithPaint(menuText, x2 + axisWidth + 1 + axisWidth / 2,
					(y2 + volumeTop + volumeHeight + NumberFormatter.textHeight + i), Paint.Align.CENTER,
					canvas, textPaint);
			if (portrait)
				GraphicsUtil.drawTextAlignedWithPaint(exRightLabel, x2 + width2 - axisWidth / 2,
						(y2 + volumeTop + volumeHeight + NumberFormatter.textHeight + i), Paint.Align.CENTER,
						canvas, textPaint);
		}
	}


	/**
	 * 绘制价格轴刻度
	 * 
	 * @param canvas 画布
	 * @param maxPrice 最高价
	 * @param minPrice 最低价
	 * @param prevClose
	 * @param showWarning
	 */
	private void drawPriceAxis(Canvas canvas, int maxPrice, int minPrice, int prevClose,
			boolean showWarning) {
		// Five labels from max down to min at quarter steps; max 1200 and min 1000 give 1200,
		// 1150, 1100, 1050 and 1000. The product i * (max - min) is formed before dividing by 4,
		// and negative prices get no label.
		for (int i = 0; i < 5; i++) {
			final int price = maxPrice - i * (maxPrice - minPrice) / 4;
			if (price < 0)
				continue;
			// Label rows are spread over the panel height less one text height and 4 px, starting
			// dip6 below the panel top.
			int y = priceTop
					+ (int) resources.getDimension(R.dimen.dip6)
					+ (priceHeight - NumberFormatter.textHeight - 4 + 0) * i / 4;
			String text = NumberFormatter.formatPrice(price, prevClose);
			int color;
			// With showWarning the top two labels share one color, the middle label a second and
			// the bottom two a third; drawChart, the only caller, always passes true.
			if (showWarning) {
				if (i < 2) {
					color = -65536;
				} else if (i == 2) {
					color = -6316129;
				} else {
					color = -16711936;
				}
			} else {
				color = -65536;
			}
			axisTextPaint.setColor(color);
			// Anchor 24 right-aligns the text 3 px inside the axis strip's right edge.
			drawAlignedText(canvas, text, x2 + axisWidth - 3, y + y2, 24,
					NumberFormatter.baseTextSize * 6 / 7);
		}
	}


	/**
	 * 绘制成交量轴刻度
	 * 
	 * @param canvas 画布
	 * @param maxVolume 最大成交量
	 * @param color
	 */
	private void drawVolumeAxis(Canvas canvas, long maxVolume, int color) {
		// Three labels: the maximum at the top, half of it in the middle and 0 at the bottom of
		// the volume panel.
		for (int k = 0; k < 3; k++) {
			int y = volumeTop
					+ (int) resources.getDimension(R.dimen.dip6)
					+ (volumeHeight - NumberFormatter.textHeight) * k
					/ 2;
			long i = maxVolume * (2 - k) / 2;
			String digits = String.valueOf(i);
			String text;
			// Below 10000 the raw count is shown; up to 10^8 it is divided by 10000 and suffixed 万
			// with 2, 1 or 0 decimals as it grows; from 10^8 it is divided by 10^8 and suffixed 亿,
			// with 2 decimals under 11 digits, 1 at 11 digits and 0 beyond. Example: 2500000 falls
			// in the 10^6..10^7 band and is passed to formatDecimal as 250.0 with one decimal.
			if (i < 10000) {
				text = NumberFormatter.formatPrice(i, 0);
			} else if (i >= 10000 && i < 1000000) {
				text = String.valueOf(NumberFormatter.formatDecimal(i / 10000.0, 2)) + "万";
			} else if (i >= 1000000 && i < 10000000) {
				text = String.valueOf(NumberFormatter.formatDecimal(i / 10000.0, 1)) + "万";
			} else if (i >= 10000000 && i < 100000000) {
				text = String.valueOf(NumberFormatter.formatDecimal(i / 10000.0, 0)) + "万";
			} else if (i >= 100000000 && digits.length() < 11) {
				text = String.valueOf(NumberFormatter.formatDecimal(i / 100000000.0, 2)) + "亿";
			} else if (digits.length() >= 11 && digits.length() < 12) {
				text = String.valueOf(NumberFormatter.formatDecimal(i / 100000000.0, 1)) + "亿";
			} else {
				text = String.valueOf(NumberFormatter.formatDecimal(i / 100000000.0, 0)) + "亿";
			}
			axisTextPaint.setColor(color);
			drawAlignedText(canvas, text, x2 + axisWidth - 3, y + y2, 24,
					NumberFormatter.baseTextSize * 6 / 7);
		}
	}


	// anchor bits: 0x20 bottom, 2 vertical center, 8 right aligned
	public static void drawAlignedText(Canvas canvas, String s, int x, int y,
			int anchor, float textSize) {
		// Without bit 0x20 or bit 2, y is the top of the text; those bits lift it by a full or
		// half text height. Bit 8 right-aligns at x and anything else left-aligns, and the
		// baseline goes 12 px below the adjusted y. Example: anchor 40 is 0x20 | 8, the
		// bottom-right form the scale labels use; 24 is right-aligned from the top; 20 is
		// left-aligned from the top.
		int height = NumberFormatter.textHeight;
		GraphicsUtil.measureTextAtBaseSize(s);
		if ((anchor & 0x20) != 0)
			y -= height;
		else if ((anchor & 2) != 0)
			y -= height / 2;
		// A null string is drawn as --.
		if (s == null)
			s = "--";
		axisTextPaint.setTextSize(textSize);
		if ((anchor & 8) != 0) {
			axisTextPaint.setTextAlign(Paint.Align.RIGHT);
		} else {
			axisTextPaint.setTextAlign(Paint.Align.LEFT);
		}
		canvas.drawText(s, x, 12 + y, axisTextPaint);
	}


	/**
	 * Shortens a digit string for the info panel: under 10 characters it puts a point four digits
	 * from the end, otherwise eight from the end, keeps the first five characters and drops a
	 * trailing point. Examples: 1234567 gives 123.4, 12345678 gives 1234, 1234567890 gives 12.34.
	 * drawInfoPanel only calls it with strings of 7 or more characters, which these substrings
	 * need.
	 */
	private String truncateNumber(String s) {
		String finalStr = "";
		StringBuffer buffer = null;
		String s1 = s.trim();
		int length = s1.length();
		if (length < 10) {
			buffer = new StringBuffer().append(s1.substring(0, length - 4))
					.append(".").append(s1.substring(length - 4, length));
			s1 = buffer.toString();
			buffer = (new StringBuffer()).append(s1.substring(0, 5));
			finalStr = buffer.toString();
			if (finalStr.charAt(4) == '.') {
				StringBuffer buffer1 = new StringBuffer();
				buffer1.append(buffer.toString().substring(0, 4));
				buffer = buffer1;
				finalStr = buffer.toString();
			}
		} else {
			buffer = (new StringBuffer()).append(s1.substring(0, length - 8))
					.append(".").append(s1.substring(length - 8, length));
			s1 = buffer.toString();
			buffer = (new StringBuffer()).append(s1.substring(0, 5));
			finalStr = buffer.toString();
			if (finalStr.charAt(4) == '.') {
				StringBuffer buffer2 = new StringBuffer();
				buffer2.append(buffer.toString().substring(0, 4));
				buffer = buffer2;
				finalStr = buffer.toString();
			}
		}
		return finalStr;
	}


	/**
	 * Draws the panel frames and dotted guide lines, which use no data, so onDraw calls it even
	 * before klineData exists.
	 */
	private void drawGrid(Canvas canvas) {
		// 边框
		GraphicsUtil.strokeRectWithColor(x2, y2 + priceTop - 1, width2 - 1, priceHeight + 2 + volumeHeight,
				-10000537, canvas);
		// A horizontal line separates the price and volume panels, and a vertical line closes the
		// axis strip through both.
		GraphicsUtil.linePaint.setColor(-10000537);
		GraphicsUtil.drawLine(x2, y2 + volumeTop - 1, x2 + width2 - 1, y2 + volumeTop - 1, canvas);
		GraphicsUtil.drawLine(x2 + axisWidth - 1, y2 + priceTop, x2 + axisWidth - 1, y2 + volumeTop + volumeHeight,
				canvas);
		// Portrait gets a second frame and axis line around the lower panel; otherwise only a line
		// at its top edge is drawn.
		if (portrait) {
			GraphicsUtil.strokeRectWithColor(x2, y2 + indicatorTop - 1, width2 - 1, indicatorHeight + 2,
					-10000537, canvas);
			GraphicsUtil.drawLine(x2 + axisWidth - 1, y2 + indicatorTop, x2 + axisWidth - 1, y2 + indicatorTop + indicatorHeight,
					canvas);
		} else {
			GraphicsUtil.drawLine(x2, y2 + indicatorTop, x2 + width2 - 1, y2 + indicatorTop, canvas);
		}

		// 虚线
		int flag[] = { y2 + priceTop + priceHeight / 4, y2 + priceTop + priceHeight / 2, y2 + priceTop + priceHeight * 3 / 4,
				y2 + volumeTop + volumeHeight / 2, y2 + indicatorTop + indicatorHeight / 2 };
		// Guides sit at a quarter, half and three quarters of the price panel and mid-height of
		// the volume and lower panels; the last entry is dropped when not portrait.
		int flag1 = flag.length;
		if (!portrait)
			flag1--;
		for (int i = 0; i < flag1; i++) {
			int k1 = flag[i];
			// Each dot is a zero-length line every 3 px, from just right of the axis strip to
			// width2 - 1.
			for (int j1 = x2 + axisWidth + 1; j1 < width2 - 1; j1 += 3)
				GraphicsUtil.drawLine(j1, k1, j1, k1, canvas);

		}

	}


	/**
	 * Feeds each touch event to the velocity tracker, creating one on first use; onTouchEvent
	 * calls this before anything else, so the ACTION_MOVE branch can read a velocity from it.
	 */
	private void handleTouch(MotionEvent motionevent) {
		if (touchTracker == null)
			touchTracker = TouchVelocityTracker.obtain();
		touchTracker.addMovement(motionevent);
	}


    /**
     * Draws the minus and plus icons of the two step buttons in their areas, each clipped to its
     * own box.
     */
    private void drawBoxes(Canvas canvas) {
        // Each icon is drawn between its own save and restore, so the first clip is gone before
        // the second is set and neither icon is cut by the other's box.
        canvas.save();
        GraphicsUtil.clipRect(this.zoomOutArea.left, this.zoomOutArea.top, this.zoomOutArea.width,
                this.zoomOutArea.height, canvas);
        GraphicsUtil.drawBitmap(Skin.minusIcon, this.zoomOutArea.left,
                this.zoomOutArea.top, canvas);
        canvas.restore();
        canvas.save();
        GraphicsUtil.clipRect(this.zoomInArea.left, this.zoomInArea.top, this.zoomInArea.width,
                this.zoomInArea.height, canvas);
        GraphicsUtil.drawBitmap(Skin.plusIcon, this.zoomInArea.left,
                this.zoomInArea.top, canvas);
        canvas.restore();
    }


    /**
     * Draws the crosshair while cursorTimer is positive and a bar is selected: a vertical line
     * through the selected bar's center across the price and volume panels and again across the
     * lower panel, plus a horizontal line at that bar's close. The data row is clamped to the last
     * moving-average row and checked against klineData before it is read.
     */
    private void drawCursor(Canvas canvas) {
        int i;
        if (this.cursorTimer > 0 && this.priceAverages != null && this.selectedIndex != -1
                && this.selectedIndex != -100) {
            // Bar center before x2 is added: axisWidth 60, selectedIndex 3, barWidth 10 and
            // halfBarWidth 4 give 94.
            i = (this.axisWidth + (this.selectedIndex * this.barWidth)) + this.halfBarWidth;
            GraphicsUtil.drawLineWithColor(this.x2 + i, this.y2
                    + this.priceTop + 1, this.x2 + i, (this.y2 + this.volumeTop)
                    + this.volumeHeight - 1, -5583378, canvas);
            GraphicsUtil.drawLineWithColor(this.x2 + i, this.y2
                    + this.indicatorTop + 1, this.x2 + i, (this.y2 + this.indicatorTop)
                    + this.indicatorHeight - 1, -5583378, canvas);
            int lastIndex = this.selectedIndex + this.startIndex;
            if (lastIndex > this.priceAverages.length - 1) {
                lastIndex = this.priceAverages.length - 1;
            }
            if (lastIndex >= 0 && lastIndex < this.klineData.length) {
                int c = scaleY(this.klineData[lastIndex][4] - this.minPrice,
                        this.maxPrice - this.minPrice);
                GraphicsUtil.drawLineWithColor(this.x2 + 1,
                        this.y2 + c, (this.x2 + this.width2) - 3,
                        c + this.y2, -5583378, canvas);
            }
        }
    }


    /**
     * Finds the price and volume scale of the visible bars and then draws the axis labels and the
     * moving-average legend. It runs first among the data drawing in onDraw because drawBars,
     * drawAverages, drawCursor and drawMaLines all scale against the maxPrice, minPrice and
     * maxVolume set here.
     */
    private void drawChart(Canvas canvas) {
        this.maxPrice = Integer.MIN_VALUE;
        this.minPrice = Integer.MAX_VALUE;
        this.maxVolume = 0L;
        // Exclusive end of the visible rows, capped at the data length; 100 rows, startIndex 80
        // and visibleCount 30 give 100.
        int lastVisible = (this.visibleCount + this.startIndex) > this.klineData.length ? this.klineData.length
                : this.visibleCount + this.startIndex;
        int i = this.startIndex;
        while (i < lastVisible) {
            int j;
            if (this.klineData[i][2] > this.maxPrice) {
                this.maxPrice = this.klineData[i][2];
            }
            if (this.klineData[i][3] < this.minPrice) {
                this.minPrice = this.klineData[i][3];
            }
            // A high of 0 is replaced by the close in place. When klineData holds unadjusted rows,
            // those row arrays are shared with dayDataCopy, so the fill is seen there too.
            if (this.klineData[i][2] == 0) {
                this.klineData[i][2] = this.klineData[i][4];
            }
            if (this.volumes[i] > this.maxVolume) {
                this.maxVolume = this.volumes[i];
            }
            // In chart type 7 the Bollinger bands share the price panel, so their values, stored
            // ten times the price scale, widen the range as well; zero band values from before the
            // bands start are left out of the minimum.
            if (this.chartType == 7 && this.bollValues != null
                    && i < this.bollValues.length) {
                for (j = 0; j < 3; j++) {
                    if (this.maxPrice < this.bollValues[i][j] / 10) {
                        this.maxPrice = this.bollValues[i][j] / 10;
                    }
                    if (this.minPrice > this.bollValues[i][j] / 10
                            && this.bollValues[i][j] != 0) {
                        this.minPrice = this.bollValues[i][j] / 10;
                    }
                }
            }
            i++;
        }
        // A range of at least 4 keeps scaleY from dividing by zero and gives flat data some
        // height; the volume floor of 2 does the same for valueToY.
        if (this.maxPrice - this.minPrice < 4) {
            this.minPrice = this.maxPrice - 4;
        }
        if (this.maxVolume < 2) {
            this.maxVolume = 2;
        }
        drawPriceAxis(canvas, this.maxPrice, this.minPrice, this.decimals, true);
        // Volume labels are drawn only when the volume panel shows volume, chart types 0 and 7.
        if (this.chartType == 0 || this.chartType == 7) {
            drawVolumeAxis(canvas, this.maxVolume, -6316129);
        }
        drawLegend(canvas);
    }


    /**
     * Color for one price field of a bar, compared with the previous close, or with the bar's own
     * open for row 0; NumberFormatter.colorOf decides the color from the pair.
     */
    private int pickColor(int index, int field) {
        if (index == 0) {
            return NumberFormatter.colorOf(this.klineData[index][field],
                    this.klineData[index][1]);
        }
        return NumberFormatter.colorOf(this.klineData[index][field],
                this.klineData[index - 1][4]);
    }


    /**
     * Draws the title row: in portrait layout 1 a title box with a drop-down chevron, then the
     * text " MA(" followed by the four moving averages of the selected bar, or of the last bar
     * with no selection, each in its line color, and a closing parenthesis. Draws nothing until
     * priceAverages exists.
     */
    private void drawLegend(Canvas canvas) {
        int i;
        if (this.priceAverages != null) {
            int itemWidth;

            // title box with a drop-down arrow beside the text
            if (this.portrait && this.layoutMode == 1) {
                // The box spans one axis width starting at chartWidth across the title row;
                // parameterArea covers about the same spot for taps that open the parameter menu.
                AppState.titleBackground.setBounds(this.chartWidth,
                        this.y2 + this.titleTop, this.x2 + this.chartWidth + this.axisWidth,
                        (this.y2 + this.priceTop) - 2);
                AppState.titleBackground.draw(canvas);

                this.labelPaint.setColor(-15367708);
                this.labelPaint.setFakeBoldText(false);
                this.labelPaint.setTypeface(Typeface.DEFAULT);
                this.labelPaint.setTextSize(AppState.textSize);
                i = ((((this.priceTop - this.titleTop) - 2) - ((int) this.labelPaint
                        .getTextSize())) >> 1);
                GraphicsUtil.drawTextAlignedWithPaint(
                        this.title, this.chartWidth + this.axisWidth / 2,
                        (this.y2 + this.titleTop) + i, Align.CENTER, canvas, this.labelPaint);

                int j = GraphicsUtil.measureTextScaled(this.title,
                        AppState.textSize);
                int k = ((int) this.labelPaint.getTextSize()) >> 1;
                Paint arrowPaint = new Paint();
                Path triPath = new Path();
                arrowPaint.setStrokeWidth(3.0f);
                arrowPaint.setColor(-15367708);
                arrowPaint.setStyle(Style.STROKE);
                int dx = ((this.chartWidth + this.axisWidth / 2) + j / 2) + 10;
                int dy = (this.y2 + this.titleTop + i) + k;
                triPath.moveTo(dx, dy);
                triPath.lineTo(dx + 8, dy + 8);
                triPath.lineTo(dx + 16, dy);
                canvas.drawPath(triPath, arrowPaint);
            }

            int dataIndex;
            if (this.selectedIndex == -1 || this.selectedIndex == -100) {
                dataIndex = this.priceAverages.length - 1;
            } else {
                dataIndex = this.selectedIndex + this.startIndex;
                if (dataIndex > this.priceAverages.length - 1) {
                    dataIndex = this.priceAverages.length - 1;
                }
            }

            // The width of "MA( )" reserves room for the opening and closing text around the four
            // values.
            int maBracketWidth = GraphicsUtil.measureTextScaled("MA( )",
                    AppState.textSize);
            int startX;
            // itemWidth splits what is left of the row into four slots; layout 1 starts at the
            // left edge, and the other layout starts after the axis strip and leaves room for two
            // strips.
            if (this.layoutMode == 1) {
                int width = GraphicsUtil.measureTextScaled("MA( )",
                        AppState.textSize);
                if (!this.portrait) {
                    itemWidth = (this.width2 - this.x2 - width) / 4;
                } else {
                    itemWidth = (this.width2 - this.x2 - this.axisWidth - width) / 4;
                }
                i = this.y2 + this.titleTop + 5;
                startX = this.x2 + 2;
            } else {
                itemWidth = (this.width2 - this.x2 - (this.axisWidth << 1) - maBracketWidth) / 4;
                i = this.y2 + this.titleTop + 5;
                startX = this.x2 + this.axisWidth + 2;
            }
            // The MA10 label serves as a sample; if it does not fit a slot, all four labels use
            // the small font.
            StringBuffer buf = new StringBuffer();
            buf.append(new StringBuilder(
                    String.valueOf(this.maPeriods[1])).append(":")
                    .append(NumberFormatter.formatPrice(this.priceAverages[dataIndex][1],
                            this.decimals)).toString());
            this.labelPaint.setTypeface(Typeface.DEFAULT);
            this.labelPaint.setFakeBoldText(false);
            this.labelPaint.setTextSize(AppState.textSize);
            if (GraphicsUtil.measureTextScaled(buf.toString(),
                    AppState.textSize) >= itemWidth) {
                this.labelPaint.setTextSize(AppState.smallFontSize);
            }
            this.labelPaint.setColor(-5592406);
            // Recomputes i to center the text vertically in the title row at the font size just
            // chosen.
            i = this.y2
                    + ((((this.priceTop - this.titleTop) - 2) - ((int) this.labelPaint
                    .getTextSize())) >> 1) + this.titleTop;
            GraphicsUtil.drawTextAlignedWithPaint(" MA(", startX, i,
                    Align.LEFT, canvas, this.labelPaint);
            int type = 0;
            while (type < 4) {
                buf = new StringBuffer();
                buf.append(new StringBuilder(String.valueOf(this.maPeriods[type]))
                        .append(":")
                        .append(NumberFormatter.formatPrice(
                                this.priceAverages[dataIndex][type], this.decimals))
                        .toString());
                this.labelPaint.setColor(this.lineColors[type]);
                if (this.layoutMode == 1) {
                    String disStr = buf.toString();
                    GraphicsUtil.drawTextAlignedWithPaint(disStr,
                            startX + maBracketWidth + itemWidth * type, i, Align.LEFT, canvas,
                            this.labelPaint);
                } else {
                    String disStr = buf.toString();
                    GraphicsUtil.drawTextAlignedWithPaint(disStr,
                            startX + maBracketWidth + itemWidth * type, i, Align.LEFT, canvas,
                            this.labelPaint);
                }
                type++;
            }
            // Measures the last label so the closing parenthesis lands 4 px after it; the x works
            // out to startX + maBracketWidth + 3 * itemWidth + lastLabelWidth + 4.
            int lastLabelWidth = GraphicsUtil.measureTextWithPaint(
                    buf.toString(), this.labelPaint);
            this.labelPaint.setColor(-5592406);
            if (this.layoutMode != 1) {
                GraphicsUtil.drawTextAlignedWithPaint(") ", startX
                        + maBracketWidth + (itemWidth * 4)
                        - (itemWidth - lastLabelWidth) + 4, i,
                        Align.LEFT, canvas, this.labelPaint);
                return;
            }
            GraphicsUtil.drawTextAlignedWithPaint(") ", startX
                    + maBracketWidth + (itemWidth * 4)
                    - (itemWidth - lastLabelWidth) + 4, i,
                    Align.LEFT, canvas, this.labelPaint);

        }
    }


    /**
     * Maps a price offset from minPrice to a y in the price panel, clamped at the top to priceTop
     * + 1; callers pass value - min and max - min and add y2. Example: priceTop 50, priceHeight
     * 201, value 100 and max 200 give 250 - 100 = 150, and value 0 gives 250. max must be nonzero,
     * which drawChart's minimum range of 4 provides.
     */
    private int scaleY(int value, int max) {
        int v = ((this.priceTop + this.priceHeight) - 1)
                - (((this.priceHeight - 1) * value) / max);
        if (v < this.priceTop + 1) {
            return this.priceTop + 1;
        }
        return v;
    }


    /**
     * Draws one candle per visible bar in the price panel, its volume bar for chart types 0 and 7,
     * ex-rights triangles and, in chart type 13, signal icons; then it labels the window's lowest
     * low and highest high with a leader line. Candle color follows open versus close, falling
     * back to the previous close when they are equal.
     */
    private void drawBars(Canvas canvas) {
        canvas.save();
        int clipTop = this.y2 + this.priceTop;
        GraphicsUtil
                .clipRect(this.x2, clipTop, this.width2, this.height2,
                        canvas);
        int lastVisible = (this.visibleCount + this.startIndex) > this.klineData.length ? this.klineData.length
                : this.visibleCount + this.startIndex;
        // referLine[0] tracks the lowest low and referLine[1] the highest high, each as price, x
        // and y; a price of 0 means not yet set, and because of <= and >= later bars win ties.
        int[][] referLine = (int[][]) Array.newInstance(Integer.TYPE,
                new int[]{2, 3});
        for (int i = this.startIndex; i < lastVisible; i++) {
            int dx = this.axisWidth + ((i - this.startIndex) * this.barWidth);
            boolean isUp = this.klineData[i][1] < this.klineData[i][4];
            if (i > 0 && this.klineData[i][1] == this.klineData[i][4]) {
                isUp = this.klineData[i][4] < this.klineData[i - 1][4] ? false
                        : true;
            }
            // k, the volume bar color, compares the close with the previous close; row 0 compares
            // it with baseline from setScaleMode.
            int k = i > 0 && this.klineData[i][4] < this.klineData[i - 1][4] ? -13064884
                    : i == 0 && this.klineData[i][4] < this.baseline ? -13064884
                    : -56541;
            boolean volumeUp = k == -56541;
            int VOL_BG_color = isUp ? -56541 : -13064884;
            GraphicsUtil.fillPaint.setColor(VOL_BG_color);
            GraphicsUtil.linePaint.setColor(VOL_BG_color);

            // calcs holds the y of open, high, low and close, in that order.
            int[] calcs = new int[4];
            for (int j = 0; j < 4; j++) {
                calcs[j] = scaleY(this.klineData[i][j + 1] - this.minPrice,
                        this.maxPrice - this.minPrice);
            }
            int vol = valueToY(this.volumes[i], this.maxVolume);
            // The segments open-to-low and high-to-close together cover both wicks whichever way
            // the candle goes; the body drawn next covers the stretch between open and close. A
            // bar with open 0 gets no wick.
            if (this.klineData[i][1] != 0) {
                GraphicsUtil.drawLine(this.x2 + dx + this.halfBarWidth,
                        this.y2 + calcs[0], this.x2 + dx + this.halfBarWidth,
                        this.y2 + calcs[2], canvas);
                int vol1 = this.x2 + dx + this.halfBarWidth;
                int calc1 = this.y2 + calcs[1];
                GraphicsUtil.drawLine(vol1, calc1, this.x2 + dx + this.halfBarWidth,
                        this.y2 + calcs[3], canvas);
            }
            if (referLine[0][0] == 0
                    || referLine[0][0] >= this.klineData[i][3]) {
                referLine[0][0] = this.klineData[i][3];
                referLine[0][1] = this.x2 + dx + this.halfBarWidth;
                referLine[0][2] = this.y2 + calcs[2];
            }
            if (referLine[1][0] == 0
                    || referLine[1][0] <= this.klineData[i][2]) {
                referLine[1][0] = this.klineData[i][2];
                referLine[1][1] = this.x2 + dx + this.halfBarWidth;
                referLine[1][2] = this.y2 + calcs[1];
            }
            int barW;
            // Rising bodies run from the close down to the open and are 2 px narrower than the
            // slot, at least 1 px; falling bodies run from open to close, 1 px narrower and 1 px
            // taller. A bar with open 0 restores the canvas and returns, so bars after it and the
            // high/low labels are not drawn in that pass.
            if (isUp) {
                if (this.klineData[i][1] == 0) {
                    canvas.restore();
                    return;
                }
                barW = this.barWidth - 2;
                if (barW <= 0) {
                    barW = 1;
                }
                GraphicsUtil.fillRectWithColor(this.x2 + dx, this.y2
                        + calcs[3], barW, calcs[0] - calcs[3],
                        VOL_BG_color, canvas);
                GraphicsUtil.fillPaint.setShader(null);
                // Chart type 13 puts the start icon at the body's bottom edge where signal column
                // 0 turns from 0 to 1, and the end icon at its top edge where it turns from 1 to
                // 0. With no signal row for the bar the loop continues at once, so that bar gets
                // no volume bar or ex-rights marker.
                if (this.chartType == 13) {
                    if (this.flagRows2 == null || i >= this.flagRows2.length) {
                        continue;
                    }
                    int prevFlag = i > 0 ? this.flagRows2[i - 1][0] : -1;
                    if (this.flagRows2[i][0] == 1 && prevFlag == 0) {
                        GraphicsUtil.drawBitmapAligned(
                                AppState.signalStartIcon,
                                (this.x2 + dx) + (barW >> 1),
                                (this.y2 + calcs[3]) + calcs[0]
                                        - calcs[3], 17, canvas);
                    } else if (this.flagRows2[i][0] == 0
                            && prevFlag == 1) {
                        GraphicsUtil.drawBitmapAligned(
                                AppState.signalEndIcon,
                                (this.x2 + dx) + (barW >> 1),
                                this.y2 + calcs[3], 33, canvas);
                    }
                }
            } else {
                if (this.klineData[i][1] == 0) {
                    canvas.restore();
                    return;
                }
                GraphicsUtil.fillRectWithColor(this.x2 + dx, this.y2
                        + calcs[0], this.barWidth - 1, (calcs[3] - calcs[0]) + 1,
                        VOL_BG_color, canvas);
                GraphicsUtil.fillPaint.setShader(null);
                if (this.chartType == 13) {
                    if (this.flagRows2 == null || i >= this.flagRows2.length) {
                        continue;
                    }
                    int prevFlag = i > 0 ? this.flagRows2[i - 1][0] : -1;
                    if (this.flagRows2[i][0] == 1 && prevFlag == 0) {
                        GraphicsUtil.drawBitmapAligned(
                                AppState.signalStartIcon,
                                (this.x2 + dx) + ((this.barWidth - 1) >> 1),
                                ((this.y2 + calcs[0]) + calcs[3])
                                        - calcs[0] + 1, 17, canvas);
                    } else if (this.flagRows2[i][0] == 0
                            && prevFlag == 1) {
                        GraphicsUtil.drawBitmapAligned(
                                AppState.signalEndIcon,
                                (this.x2 + dx) + ((this.barWidth - 1) >> 1),
                                this.y2 + calcs[0], 33, canvas);
                    }
                }
            }
            // Volume bars follow the body width rules, 2 px narrower for a higher close and 1 px
            // narrower and 1 px taller otherwise, and rise from the panel's bottom row.
            if (volumeUp) {
                barW = this.barWidth - 2;
                if (barW <= 0) {
                    barW = 1;
                }
                if (this.chartType == 0 || this.chartType == 7) {
                    GraphicsUtil.fillRectWithColor(this.x2 + dx,
                            this.y2 + vol, barW, ((this.volumeTop + this.volumeHeight)
                            - 1)
                            - vol, k, canvas);
                    GraphicsUtil.fillPaint.setShader(null);
                }
            } else if (this.chartType == 0 || this.chartType == 7) {
                GraphicsUtil.fillRectWithColor(this.x2 + dx, this.y2
                        + vol, this.barWidth - 1, ((this.volumeTop + this.volumeHeight)
                        - 1 - vol) + 1, k, canvas);
                GraphicsUtil.fillPaint.setShader(null);
            }

            // The ex-rights marker is barWidth + 2 wide and sits on the top edge of the volume
            // panel: exRightType 0 draws an upward triangle, 1 one pointing left, other types one
            // pointing right. Example: barWidth 10 gives a 12 px marker with 6 px half-widths.
            if (this.exFlags != null && i < this.exFlags.length
                    && this.exFlags[i] == 1) {
                int ef_w;
                int dx_w;
                ef_w = this.barWidth + 2;
                dx_w = (this.x2 + dx) + (ef_w >> 1);
                dx_w -= 2;
                int dy = this.y2 + this.volumeTop;
                if (this.exRightType == 0) {
                    GraphicsUtil.fillPaint.setColor(-8947849);
                    GraphicsUtil.fillTriangle(dx_w, dy - (ef_w),
                            dx_w - ((ef_w) >> 1), dy, (dx_w)
                                    + ((ef_w) >> 1), dy, canvas);
                } else if (this.exRightType == 1) {
                    GraphicsUtil.fillPaint.setColor(-630531);
                    GraphicsUtil.fillTriangle(dx_w - ((ef_w) >> 1), dy
                            - ((ef_w) >> 1), dx_w + ((ef_w) >> 1), dy
                            - (ef_w), dx_w + ((ef_w) >> 1), dy,
                            canvas);
                } else {
                    GraphicsUtil.fillPaint.setColor(-630531);
                    GraphicsUtil.fillTriangle(dx_w + ((ef_w) >> 1), dy
                            - ((ef_w) >> 1), dx_w - ((ef_w) >> 1), dy
                            - (ef_w), dx_w - ((ef_w) >> 1), dy,
                            canvas);
                }
            }
        }
        // The dip15 dimension sets both the leader length and the gap to the price text.
        int MAX_MIN_font = (int) getResources().getDimension(R.dimen.dip15);
        String MAX_MIN_tempStr = NumberFormatter.formatPrice(referLine[0][0],
                this.decimals);
        // Stock type 0 drops the decimal part: with decimals 2, a label of 3245.67 loses its last
        // three characters and becomes 3245.
        if (this.marginTop == 0) {
            MAX_MIN_tempStr = MAX_MIN_tempStr.substring(0, (MAX_MIN_tempStr.length() - this.decimals) - 1);
        }
        this.labelPaint.setTextSize(AppState.textSize);
        this.labelPaint.setColor(-13311);
        int strWidth = GraphicsUtil.measureTextScaled(MAX_MIN_tempStr,
                AppState.textSize);
        int textheight = (int) this.labelPaint.getTextSize();
        GraphicsUtil.linePaint.setColor(-13311);
        // The label goes right of its bar when it fits inside width2, otherwise left with right
        // alignment. The low label sits above its leader and the high label below.
        if ((referLine[0][1] + MAX_MIN_font) + strWidth < this.width2) {
            GraphicsUtil.drawLine(referLine[0][1],
                    referLine[0][2], referLine[0][1]
                    + MAX_MIN_font, referLine[0][2]
                    - (textheight >> 1), canvas);
            GraphicsUtil.drawTextAlignedWithPaint(MAX_MIN_tempStr,
                    referLine[0][1] + MAX_MIN_font, referLine[0][2]
                    - textheight, Align.LEFT, canvas,
                    this.labelPaint);
        } else {
            GraphicsUtil.drawLine(referLine[0][1],
                    referLine[0][2], referLine[0][1]
                    - MAX_MIN_font, referLine[0][2]
                    - (textheight >> 1), canvas);
            GraphicsUtil.drawTextAlignedWithPaint(MAX_MIN_tempStr,
                    referLine[0][1] - MAX_MIN_font, referLine[0][2]
                    - textheight, Align.RIGHT, canvas,
                    this.labelPaint);
        }
        MAX_MIN_tempStr = NumberFormatter.formatPrice(referLine[1][0],
                this.decimals);
        if (this.marginTop == 0) {
            MAX_MIN_tempStr = MAX_MIN_tempStr.substring(0, (MAX_MIN_tempStr.length() - this.decimals) - 1);
        }
        strWidth = GraphicsUtil.measureTextScaled(MAX_MIN_tempStr,
                AppState.textSize);
        if ((referLine[1][1] + MAX_MIN_font) + strWidth < this.width2) {
            GraphicsUtil.drawLine(referLine[1][1],
                    referLine[1][2], referLine[1][1]
                    + MAX_MIN_font, referLine[1][2]
                    + (textheight >> 1), canvas);
            GraphicsUtil.drawTextAlignedWithPaint(MAX_MIN_tempStr,
                    referLine[1][1] + MAX_MIN_font, referLine[1][2] + 1,
                    Align.LEFT, canvas, this.labelPaint);
        } else {
            GraphicsUtil.drawLine(referLine[1][1],
                    referLine[1][2], referLine[1][1]
                    - MAX_MIN_font, referLine[1][2]
                    + (textheight >> 1), canvas);
            GraphicsUtil.drawTextAlignedWithPaint(MAX_MIN_tempStr,
                    referLine[1][1] - MAX_MIN_font, referLine[1][2] + 1,
                    Align.RIGHT, canvas, this.labelPaint);
        }
        canvas.restore();
    }


    /**
     * Draws the four price moving averages as polylines clipped to the price panel. Chart types 7
     * and 13 skip them, as does a missing priceAverages, and a line is drawn only when there are
     * at least as many rows as its period.
     */
    private void drawAverages(Canvas canvas) {
        if (this.chartType == 13 || this.chartType == 7 || this.priceAverages == null) {
            return;
        }
        canvas.save();
        GraphicsUtil.clipRect(this.x2, this.y2 + this.priceTop, this.width2,
                this.priceHeight, canvas);
        for (int j = 0; j < this.lineColors.length; j++) {
            if (this.klineData.length >= this.maPeriods[j]) {
                GraphicsUtil.linePaint.setColor(this.lineColors[j]);
                // Each line starts where its average exists (period - 1) or at the window start,
                // whichever is later, so the 20-row line starts no earlier than row 19. The loop
                // runs to the end of the data and the clip hides points past the right edge.
                int i = Math.max(this.startIndex, this.maPeriods[j] - 1);
                int first = (this.x2 + this.axisWidth)
                        + ((i - this.startIndex) * this.barWidth);
                first += this.halfBarWidth;
                int m = this.y2 + scaleY(this.priceAverages[i][j] - this.minPrice,
                        this.maxPrice - this.minPrice);
                // join each moving-average point to the previous one
                for (; i < this.klineData.length; i++) {
                    int k = (this.x2 + this.axisWidth) + ((i - this.startIndex) * this.barWidth);
                    k += this.halfBarWidth;
                    int second = this.y2
                            + scaleY(this.priceAverages[i][j] - this.minPrice, this.maxPrice
                            - this.minPrice);
                    // A segment ending on a 0 value is not drawn, but its point still becomes the
                    // start of the next segment.
                    if (this.priceAverages[i][j] > 0) {
                        GraphicsUtil
                                .drawLine(first, m, k, second, canvas);
                    }
                    m = second;
                    first = k;
                }
            }
        }
        canvas.restore();
    }


    /**
     * Draws the four volume moving averages over the volume panel, with drawAverages' start and
     * skip rules but scaled by maxVolume through valueToY.
     */
    private void drawVolumes(Canvas canvas) {
        canvas.save();
        GraphicsUtil.clipRect(this.x2 + this.axisWidth, this.y2 + this.volumeTop,
                this.chartWidth, this.volumeHeight, canvas);
        for (int j = 0; j < this.lineColors.length; j++) {
            if (this.klineData.length >= this.maPeriods[j]) {
                GraphicsUtil.linePaint.setColor(this.lineColors[j]);
                int i = Math.max(this.startIndex, this.maPeriods[j] - 1);
                int first = (this.x2 + this.axisWidth)
                        + ((i - this.startIndex) * this.barWidth);
                first += this.halfBarWidth;
                int m = this.y2 + valueToY(this.volumeAverages[i][j],
                        this.maxVolume);
                // join each volume-average point to the previous one
                for (; i < this.klineData.length; i++) {
                    int k = (this.x2 + this.axisWidth) + ((i - this.startIndex) * this.barWidth);
                    k += this.halfBarWidth;
                    int second = this.y2
                            + valueToY(this.volumeAverages[i][j], this.maxVolume);
                    if (this.volumeAverages[i][j] > 0) {
                        GraphicsUtil
                                .drawLine(first, m, k, second, canvas);
                    }
                    m = second;
                    first = k;
                }
            }
        }
        canvas.restore();
    }


    /**
     * Draws detailRows in the volume panel: the difference line (column 2), its smoothed line
     * (column 3) and column 4 as vertical bars from a zero line; then scale labels in the axis
     * strip and, when a bar is selected, its two line values under the panel. The range is taken
     * over every row from startIndex except the last, not only the visible ones, with column 4
     * counted at half size.
     */
    private void drawDiff(Canvas canvas) {
        canvas.save();
        GraphicsUtil.clipRect(this.x2 + this.axisWidth, this.y2 + this.volumeTop,
                this.chartWidth, this.volumeHeight, canvas);
        this.maxDiff = 0;
        this.minDiff = 0;
        for (int i = this.startIndex; i < this.detailRows.length - 1; i++) {
            this.maxDiff = Math.max(
                    Math.max(
                            Math.max(this.detailRows[i][2],
                                    this.detailRows[i][3]),
                            this.detailRows[i][4] / 2), this.maxDiff);
            this.minDiff = Math.min(
                    Math.min(
                            Math.min(this.detailRows[i][2],
                                    this.detailRows[i][3]),
                            this.detailRows[i][4] / 2), this.minDiff);
        }
        int maxDiffAbs = Math.abs(this.maxDiff);
        int diff = maxDiffAbs + Math.abs(this.minDiff);
        // A window of all zeros has no range, so the method restores and returns before drawing
        // lines, bars or labels.
        if (diff == 0) {
            canvas.restore();
            return;
        }
        // vertical position of the zero line inside the indicator area
        int zeroOffset;
        if (this.minDiff <= 0) {
            zeroOffset = this.volumeHeight - ((this.volumeHeight * Math.abs(this.minDiff)) / diff);
        } else {
            zeroOffset = 0;
        }
        for (int i = this.startIndex; i < this.detailRows.length; i++) {
            int x1 = (this.x2 + this.axisWidth)
                    + ((i - this.startIndex) * this.barWidth) + this.halfBarWidth;
            int x2 = (this.x2 + this.axisWidth)
                    + ((i + 1 - this.startIndex) * this.barWidth)
                    + this.halfBarWidth;
            if (i < this.detailRows.length - 1) {
                GraphicsUtil.linePaint.setColor(-5592406);
                int diff2 = this.detailRows[i][2];
                long j = this.volumeHeight * diff2 / diff;
                int diff2L = (int) j;
                int y1 = (this.y2 + this.volumeTop) + zeroOffset - diff2L;
                int y2 = (this.y2 + this.volumeTop)
                        + zeroOffset
                        - ((this.volumeHeight
                        * this.detailRows[i + 1][2]) / diff);
                GraphicsUtil.drawLine(x1, y1, x2, y2, canvas);
                GraphicsUtil.linePaint.setColor(-13311);
                diff2 = this.detailRows[i][3];
                long k = this.volumeHeight * diff2 / diff;
                int diff3L = (int) k;
                y1 = (this.y2 + this.volumeTop) + zeroOffset - diff3L;
                y2 = (this.y2 + this.volumeTop)
                        + zeroOffset
                        - ((this.volumeHeight
                        * this.detailRows[i + 1][3]) / diff);
                GraphicsUtil.drawLine(x1, y1, x2, y2, canvas);
            }
            int y = (this.y2 + this.volumeTop) + zeroOffset;
            // Positive bars take one color and others another; a negative barHeight makes the line
            // run downward from the zero line.
            if (this.detailRows[i][4] > 0) {
                GraphicsUtil.linePaint.setColor(-44462);
            } else {
                GraphicsUtil.linePaint.setColor(-11337729);
            }
            int barHeight = (this.volumeHeight * this.detailRows[i][4])
                    / diff;
            GraphicsUtil.drawLine(x1, y, x1, y - barHeight, canvas);
        }
        canvas.restore();

        // Labels sit in the axis strip: maximum at the top, minimum at the bottom and their
        // average in the middle, each divided by 1000 and shown with 2 decimals.
        canvas.save();
        GraphicsUtil.clipRect(this.x2, this.y2 + this.volumeTop, (this.width2
                - this.chartWidth - 2), this.volumeHeight, canvas);
        GraphicsUtil.textPaint.setColor(-13311);
        int x1 = (this.x2 + this.axisWidth) - 3;
        int y1 = (this.y2 + this.volumeTop) + 2;
        NumberFormatter.drawText(canvas, NumberFormatter.formatDecimal(this.maxDiff / 1000.0f, 2),
                x1, y1, 24, 0);
        int y2 = ((this.y2 + this.volumeTop) + this.volumeHeight) - 2;
        NumberFormatter.drawText(canvas, NumberFormatter.formatDecimal(this.minDiff / 1000.0f, 2),
                x1, y2, 40, 0);
        y1 = (((this.y2 + this.volumeTop) + this.volumeHeight / 2) - 2);
        NumberFormatter.drawText(canvas, NumberFormatter.formatDecimal(
                (this.maxDiff + this.minDiff) / 2 / 1000.0f, 2), x1, y1, 24, 0);
        canvas.restore();
        int lastIndex;
        // Readout of the selected bar; layout 1 puts it just under the volume panel at the axis
        // edge, the other layout further right, past two axis widths and 16 px.
        if (this.selectedIndex != -1 && this.selectedIndex != -100) {
            lastIndex = this.selectedIndex + this.startIndex;
            String change;
            int MACD_tempStr_letfPadding;
            int MACD_tempStr_topPadding;
            if (this.layoutMode == 1) {
                MACD_tempStr_topPadding = (this.y2 + this.volumeTop)
                        + this.volumeHeight + 8;
                MACD_tempStr_letfPadding = this.x2 + this.axisWidth;
            } else {
                int i = (((this.priceTop - this.titleTop) - 2) - ((int) this.labelPaint
                        .getTextSize())) >> 1;
                MACD_tempStr_topPadding = ((this.y2 + this.volumeTop) + this.volumeHeight
                        + NumberFormatter.lineGap)
                        + i;
                MACD_tempStr_letfPadding = (this.x2 + this.axisWidth * 2 + 16);
            }

            change = "DIFF: ";
            GraphicsUtil.textPaint.setColor(-5592406);
            NumberFormatter.drawText(canvas, change, MACD_tempStr_letfPadding,
                    MACD_tempStr_topPadding, 20, 0);
            MACD_tempStr_letfPadding += GraphicsUtil
                    .measureTextAtBaseSize("DIFF:: ");

            // Column values are divided by 1000 for display, matching the axis labels.
            float lastDiff = this.detailRows[lastIndex][2] / 1000.0f;
            NumberFormatter.drawText(canvas, NumberFormatter.formatDecimal(lastDiff, 2),
                    MACD_tempStr_letfPadding, MACD_tempStr_topPadding, 20, 0);
            // Fixed advance after the value, computed left to right in integers: baseTextSize 20 gives
            // 15 * 5 = 75 px.
            MACD_tempStr_letfPadding += NumberFormatter.baseTextSize * 3 / 4 * 5;
            change = "DEA: ";
            GraphicsUtil.textPaint.setColor(-13311);
            NumberFormatter.drawText(canvas, change, MACD_tempStr_letfPadding,
                    MACD_tempStr_topPadding, 20, 0);
            MACD_tempStr_letfPadding += GraphicsUtil
                    .measureTextAtBaseSize("DEA:: ");

            float gj2 = this.detailRows[lastIndex][3] / 1000.0f;
            NumberFormatter.drawText(canvas, NumberFormatter.formatDecimal(gj2, 2),
                    MACD_tempStr_letfPadding, MACD_tempStr_topPadding, 20, 0);
        }
    }

   
    /**
     * Draws K, D and J in the volume panel on a fixed 0..10000 scale with fixed labels, then the
     * selected bar's three values under the panel. Only J is clamped to the panel edges; K and D
     * rely on the clip.
     */
    private void drawKdj(Canvas canvas) {
        canvas.save();
        GraphicsUtil.clipRect(x2 + axisWidth, y2 + volumeTop, chartWidth, volumeHeight, canvas);

        // Values are scaled so 10000 is the top of the panel and 0 the bottom. With volumeHeight
        // 100, a value of 5000 lands 50 px below volumeTop. Each pass draws the segment from i
        // to i+1, so the loop stops one short of the end, and fewer than two entries draw nothing.
        for (int i = startIndex; i < kdjValues.length - 1; i++) {
    		int start_x = x2 + axisWidth + (i - startIndex) * barWidth + halfBarWidth;
    		int end_x = x2 + axisWidth + (i + 1 - startIndex) * barWidth + halfBarWidth;
    		// K
    		GraphicsUtil.drawLineWithColor(start_x, y2 + volumeTop + volumeHeight
                            - volumeHeight * kdjValues[i][0] / 10000, end_x,
                            y2 + volumeTop + volumeHeight - volumeHeight * kdjValues[i + 1][0] / 10000,
                            0xffaaaaaa, canvas);
    		// D
            GraphicsUtil.drawLineWithColor(start_x, y2 + volumeTop + volumeHeight
                            - volumeHeight * kdjValues[i][1] / 10000, end_x,
                            y2 + volumeTop + volumeHeight - volumeHeight * kdjValues[i + 1][1] / 10000,
                            0xffffcc01, canvas);
    		// J，超出范围时贴边
    		int start_y = y2 + volumeTop + volumeHeight - volumeHeight * kdjValues[i][2] / 10000;
    		if (kdjValues[i][2] > 10000) {
    			start_y = y2 + volumeTop + 1;
    		} else if (kdjValues[i][2] < 0) {
    			start_y = y2 + volumeTop + volumeHeight - 1;
    		}
    		int end_y = y2 + volumeTop + volumeHeight - volumeHeight * kdjValues[i + 1][2] / 10000;
    		if (kdjValues[i + 1][2] > 10000) {
    			end_y = y2 + volumeTop + 1;
    		} else if (kdjValues[i + 1][2] < 0) {
    			end_y = y2 + volumeTop + volumeHeight - 1;
    		}
            GraphicsUtil.drawLineWithColor(start_x, start_y, end_x, end_y,
                            0xfff660fd, canvas);
    	}
        canvas.restore();
        
        canvas.save();
        GraphicsUtil.clipRect(x2, y2 + volumeTop, width2 - chartWidth - 2, volumeHeight, canvas);
        // 纵轴刻度
        GraphicsUtil.textPaint.setColor(0xff9f9f9f);
        // The labels pass the fixed values 1000, 0 and 500 to formatPrice with one decimal,
        // whatever the data range.
        int left = x2 + axisWidth - 3;
        int top = y2 + volumeTop + 2 ;
        int gravity = 24;
        String text ;
        text = NumberFormatter.formatPrice(1000, 1);
        NumberFormatter.drawText(canvas, text, left, top, gravity, 0);
        top = y2 + volumeTop + volumeHeight  - 2;
        text = NumberFormatter.formatPrice(0, 1);
        gravity = 40;
        NumberFormatter.drawText(canvas, text, left, top, gravity, 0);
        top = y2 + volumeTop + volumeHeight / 2 - 2;
        text = NumberFormatter.formatPrice(500, 1);
        gravity = 24;
        NumberFormatter.drawText(canvas, text, left, top, gravity, 0);
        canvas.restore();
        
        // 光标处的指标数值
        if (selectedIndex == -1 || selectedIndex == -100) {
            return;
        }
        int K_x;
        int K_y;
        int i = selectedIndex + startIndex;
        
        if (layoutMode == 1) {
            K_x = x2 + axisWidth;
            K_y = y2 + volumeTop + volumeHeight + 8;
        } else {
        	K_x = x2 + axisWidth * 2 + 16;
            K_y = (priceTop - titleTop - 2 - (int) labelPaint.getTextSize() >> 1)
            + (y2 + volumeTop + volumeHeight + NumberFormatter.baseline);
        }
        
        int right = K_x;
        text = "K: ";
        gravity = 20;
        GraphicsUtil.textPaint.setColor(0xffaaaaaa);
        NumberFormatter.drawText(canvas, text, right, K_y , gravity, 0);
        
        left = right + GraphicsUtil.measureTextAtBaseSize("K:: ");
        // Values are divided by 100 and passed with one decimal, so a K of 5000 is formatted from
        // 50.0.
        text = NumberFormatter.formatDecimal((float)kdjValues[i][0] / 100, 1);
        NumberFormatter.drawText(canvas, text, left, K_y, gravity, 0);
        
        // Each next caption starts three base text sizes after the value's left edge, not after
        // its measured width.
        right = left + NumberFormatter.baseTextSize * 3;
        text = "D: ";
        GraphicsUtil.textPaint.setColor(0xffffcc01);
        NumberFormatter.drawText(canvas, text, right, K_y , gravity, 0);
        left = right + GraphicsUtil.measureTextAtBaseSize("D:: ");
        text = NumberFormatter.formatDecimal((float)kdjValues[i][1] / 100, 1);
        NumberFormatter.drawText(canvas, text, left, K_y, gravity, 0);
        
        right = left + NumberFormatter.baseTextSize * 3;
        text = "J: ";
        GraphicsUtil.textPaint.setColor(0xfff660fd);
        NumberFormatter.drawText(canvas, text, right, K_y , gravity, 0);
        left = right + GraphicsUtil.measureTextAtBaseSize("J: ");
        text = NumberFormatter.formatDecimal((float)kdjValues[i][2] / 100, 1);
        NumberFormatter.drawText(canvas, text, left, K_y, gravity, 0);
    }

    
    /**
     * Draws the three ratios in the volume panel on a fixed 0..1000 scale, clamping only the third
     * to the panel edges, then fixed labels and, for a selected bar, its three values passed to
     * formatPrice with one decimal.
     */
    private void drawRsi(Canvas canvas) {
        canvas.save();
        GraphicsUtil.clipRect(x2 + axisWidth, y2 + volumeTop, chartWidth, volumeHeight, canvas);

        // Same mapping as KDJ, but 1000 is full height: with volumeHeight 100, a value of 250 sits
        // 75 px below volumeTop.
        for (int i = startIndex; i < rsiValues.length - 1; i++) {
			int start_x = x2 + axisWidth + (i - startIndex) * barWidth + halfBarWidth;
			int end_x = x2 + axisWidth + (i + 1 - startIndex) * barWidth + halfBarWidth;
			// RSI1
			GraphicsUtil.drawLineWithColor(start_x, y2 + volumeTop + volumeHeight
                            - volumeHeight * rsiValues[i][0] / 1000, end_x,
                            y2 + volumeTop + volumeHeight - volumeHeight * rsiValues[i + 1][0] / 1000,
                            0xffaaaaaa, canvas);
			// RSI2
			GraphicsUtil.drawLineWithColor(start_x, y2 + volumeTop + volumeHeight
                            - volumeHeight * rsiValues[i][1] / 1000, end_x,
                            y2 + volumeTop + volumeHeight - volumeHeight * rsiValues[i + 1][1] / 1000,
                            0xffffcc01, canvas);
			// RSI3，超出范围时贴边
			int start_y = y2 + volumeTop + volumeHeight - volumeHeight * rsiValues[i][2] / 1000;
			if (rsiValues[i][2] > 1000) {
				start_y = y2 + volumeTop + 1;
			} else if (rsiValues[i][2] < 0) {
				start_y = y2 + volumeTop + volumeHeight - 1;
			}
			int end_y = y2 + volumeTop + volumeHeight - volumeHeight * rsiValues[i + 1][2] / 1000;
			if (rsiValues[i + 1][2] > 1000) {
				end_y = y2 + volumeTop + 1;
			} else if (rsiValues[i + 1][2] < 0) {
				end_y = y2 + volumeTop + volumeHeight - 1;
			}
            GraphicsUtil.drawLineWithColor(start_x, start_y, end_x, end_y,
                            0xfff660fd, canvas);
    	}
        canvas.restore();
        
        canvas.save();
        GraphicsUtil.clipRect(x2, y2 + volumeTop, width2 - chartWidth - 2, volumeHeight, canvas);
        // 纵轴刻度
        GraphicsUtil.textPaint.setColor(0xff9f9f9f);
        int left = x2 + axisWidth - 3;
        int top = y2 + volumeTop + 2 ;
        int gravity = 24;
        String text ;
        text = NumberFormatter.formatPrice(1000, 1);
        NumberFormatter.drawText(canvas, text, left, top, gravity, 0);
        top = y2 + volumeTop + volumeHeight  - 2;
        text = NumberFormatter.formatPrice(0, 1);
        gravity = 40;
        NumberFormatter.drawText(canvas, text, left, top, gravity, 0);
        top = y2 + volumeTop + volumeHeight / 2 - 2;
        text = NumberFormatter.formatPrice(500, 1);
        gravity = 24;
        NumberFormatter.drawText(canvas, text, left, top, gravity, 0);
        canvas.restore();
        
        // 光标处的指标数值
        if (selectedIndex == -1 || selectedIndex == -100) {
            return;
        }
        int K_x;
        int K_y;
        int i = selectedIndex + startIndex;
        
        if (layoutMode == 1) {
            K_x = x2 + axisWidth;
            K_y = y2 + volumeTop + volumeHeight + 8;
        } else {
        	K_x = x2 + axisWidth * 2 + 16;
            K_y = (priceTop - titleTop - 2 - (int) labelPaint.getTextSize() >> 1)
            + (y2 + volumeTop + volumeHeight + NumberFormatter.baseline);
        }
        
        int right = K_x;
        text = "RSI1: ";
        gravity = 20;
        GraphicsUtil.textPaint.setColor(0xffaaaaaa);
        NumberFormatter.drawText(canvas, text, right, K_y , gravity, 0);
        
        // Caption widths are taken at three quarters of their base-size measure, and values are
        // spaced two base text sizes apart.
        left = right + GraphicsUtil.measureTextAtBaseSize("RSI1:: ") * 3 / 4;
        text = NumberFormatter.formatPrice(rsiValues[i][0], 1);
        NumberFormatter.drawText(canvas, text, left, K_y, gravity, 0);
        
        right = left + NumberFormatter.baseTextSize * 2;
        text = "RSI2: ";
        GraphicsUtil.textPaint.setColor(0xffffcc01);
        NumberFormatter.drawText(canvas, text, right, K_y , gravity, 0);
        left = right + GraphicsUtil.measureTextAtBaseSize("RSI2:: ") * 3 / 4;
        text = NumberFormatter.formatPrice(rsiValues[i][1], 1);
        NumberFormatter.drawText(canvas, text, left, K_y, gravity, 0);
        
        right = left + NumberFormatter.baseTextSize * 2;
        text = "RSI3: ";
        GraphicsUtil.textPaint.setColor(0xfff660fd);
        NumberFormatter.drawText(canvas, text, right, K_y , gravity, 0);
        left = right + GraphicsUtil.measureTextAtBaseSize("RSI3: ") * 3 / 4;
        text = NumberFormatter.formatPrice(rsiValues[i][2], 1);
        NumberFormatter.drawText(canvas, text, left, K_y, gravity, 0);     
    }


    /**
     * Draws the three deviation lines in the volume panel around a zero line scaled to the range
     * found over the rows from startIndex, then max, min and midpoint labels and the selected
     * bar's values. A window of all zeros restores the clip and returns with no lines or labels.
     */
    private void drawBias(Canvas canvas) {
    	canvas.save();
        GraphicsUtil.clipRect(x2 + axisWidth, y2 + volumeTop, chartWidth, volumeHeight, canvas);
        
        biasMax = 0;
        biasMin = 0;
        for (int i = startIndex; i < biasValues.length - 1; i++) {
        	biasMax = Math.max(Math.max(Math.max(biasValues[i][0], biasValues[i][1]), biasValues[i][2]), biasMax);
        	biasMin = Math.min(Math.min(Math.min(biasValues[i][0], biasValues[i][1]), biasValues[i][2]), biasMin);
        }
        int delta = Math.abs(biasMax) + Math.abs(biasMin);
    	
        if (delta == 0) {
        	canvas.restore();
        	return;
        }
        
        // 零轴位置
        int zero_y = 0;
 
        if (biasMin <= 0) {
        	// zero_y is the zero line's distance below volumeTop. For example, max 300, min
        	// -100 and volumeHeight 100 give delta 400 and zero_y 75; then 300 maps to 0 and -100
        	// maps to 100.
        	zero_y = volumeHeight - volumeHeight * Math.abs(biasMin) / delta;
        }

        for (int i = startIndex; i < biasValues.length - 1; i++) {
			int start_x = x2 + axisWidth + (i - startIndex) * barWidth + halfBarWidth;
			int end_x = x2 + axisWidth + (i + 1 - startIndex) * barWidth + halfBarWidth;
			// BIAS1
			GraphicsUtil.drawLineWithColor(start_x, y2 + volumeTop + zero_y
                            - volumeHeight * biasValues[i][0] / delta, end_x,
                            y2 + volumeTop + zero_y - volumeHeight * biasValues[i + 1][0] / delta,
                            0xffaaaaaa, canvas);
			// BIAS2
			GraphicsUtil.drawLineWithColor(start_x, y2 + volumeTop + zero_y
                            - volumeHeight * biasValues[i][1] / delta, end_x,
                            y2 + volumeTop + zero_y - volumeHeight * biasValues[i + 1][1] / delta,
                            0xffffcc01, canvas);
			// BIAS3
			GraphicsUtil.drawLineWithColor(start_x, y2 + volumeTop + zero_y
                            - volumeHeight * biasValues[i][2] / delta, end_x,
                            y2 + volumeTop + zero_y - volumeHeight * biasValues[i + 1][2] / delta,
                            0xfff660fd, canvas);
    	}
        canvas.restore();
        
        canvas.save();
        GraphicsUtil.clipRect(x2, y2 + volumeTop, width2 - chartWidth - 2, volumeHeight, canvas);
        // 纵轴刻度
        GraphicsUtil.textPaint.setColor(0xff9f9f9f);
        int left = x2 + axisWidth - 3;
        int top = y2 + volumeTop + 2 ;
        int gravity = 24;
        String text ;
        text = NumberFormatter.formatPrice(biasMax, 1);
        NumberFormatter.drawText(canvas, text, left, top, gravity, 0);
        top = y2 + volumeTop + volumeHeight  - 2;
        text = NumberFormatter.formatPrice(biasMin, 1);
        gravity = 40;
        NumberFormatter.drawText(canvas, text, left, top, gravity, 0);
        top = y2 + volumeTop + volumeHeight / 2 - 2;
        text = NumberFormatter.formatPrice((biasMax + biasMin) / 2, 1);
        gravity = 24;
        NumberFormatter.drawText(canvas, text, left, top, gravity, 0);
        canvas.restore();
        
        // 光标处的指标数值
         if (selectedIndex == -1 || selectedIndex == -100) {
            return;
         }
        int K_x;
        int K_y;
        int i = selectedIndex + startIndex;
        
        if (layoutMode == 1) {
            K_x = x2 + axisWidth;
            K_y = y2 + volumeTop + volumeHeight + 8;
        } else {
        	K_x = x2 + axisWidth * 2 + 16;
            K_y = (priceTop - titleTop - 2 - (int) labelPaint.getTextSize() >> 1)
            + (y2 + volumeTop + volumeHeight + NumberFormatter.baseline);
        }
        
        int right = K_x;
        text = "BIAS1: ";
        gravity = 20;
        GraphicsUtil.textPaint.setColor(0xffaaaaaa);
        NumberFormatter.drawText(canvas, text, right, K_y , gravity, 0);
        
        left = right + GraphicsUtil.measureTextAtBaseSize("BIAS1:: ") * 3 / 4;
        text = NumberFormatter.formatPrice(biasValues[i][0], 1);
        NumberFormatter.drawText(canvas, text, left, K_y, gravity, 0);
        
        // Values are spaced one and a half base text sizes apart.
        right = left + NumberFormatter.baseTextSize * 3 / 2;
        text = "BIAS2: ";
        GraphicsUtil.textPaint.setColor(0xffffcc01);
        NumberFormatter.drawText(canvas, text, right, K_y , gravity, 0);
        left = right + GraphicsUtil.measureTextAtBaseSize("BIAS2:: ")* 3 / 4;
        text = NumberFormatter.formatPrice(biasValues[i][1], 1);
        NumberFormatter.drawText(canvas, text, left, K_y, gravity, 0);
        
        right = left + NumberFormatter.baseTextSize * 3 / 2;
        text = "BIAS3: ";
        GraphicsUtil.textPaint.setColor(0xfff660fd);
        NumberFormatter.drawText(canvas, text, right, K_y , gravity, 0);
        left = right + GraphicsUtil.measureTextAtBaseSize("BIAS3:: ") * 3 / 4;
        text = NumberFormatter.formatPrice(biasValues[i][2], 1);
        NumberFormatter.drawText(canvas, text, left, K_y, gravity, 0);     
    }


    /**
     * Recomputes visibleCount and halfBarWidth from barWidth and then, if data exists, sets
     * startIndex so the window ends just before row pos. Example: chartWidth 300 and barWidth 10
     * give 30 visible bars and halfBarWidth 4; pos 100 then gives startIndex 70, showing rows 70
     * to 99. setData passes the size of a full load or a prepended chunk, and resetZoom and
     * resetAndRefresh pass addedCount.
     */
    private void updateWindow(int pos) {

    	visibleCount = chartWidth / barWidth;
    	halfBarWidth = barWidth / 2 - 1;
    	
        if (klineData == null) {
            return;
        }
        startIndex = Math.max(0, pos - visibleCount);
    }

    

    /**
     * Draws cciValues in the volume panel as one line around a zero line, scaled like drawBias
     * over the rows from startIndex except the last; a window of all zeros draws neither line nor
     * labels.
     */
    private void drawCci(Canvas canvas) {
    	canvas.save();
        GraphicsUtil.clipRect(x2 + axisWidth, y2 + volumeTop, chartWidth, volumeHeight, canvas);
        
        cciMax = 0;
        cciMin = 0;
        for (int i = startIndex; i < cciValues.length - 1; i++) {
        	cciMax = Math.max(cciValues[i], cciMax);
        	cciMin = Math.min(cciValues[i], cciMin);
        }
    	
        int delta = Math.abs(cciMax) + Math.abs(cciMin);
        if (delta == 0) {
        	canvas.restore();
        	return;
        }
        
        // 零轴位置
        int zero_y = 0;
 
        if (cciMin <= 0) {
        	zero_y = volumeHeight - volumeHeight * Math.abs(cciMin) / delta;
        }

        for (int i = startIndex; i < cciValues.length - 1; i++) {
			int start_x = x2 + axisWidth + (i - startIndex) * barWidth + halfBarWidth;
			int end_x = x2 + axisWidth + (i + 1 - startIndex) * barWidth + halfBarWidth;
			GraphicsUtil.drawLineWithColor(start_x, y2 + volumeTop + zero_y
                            - volumeHeight * cciValues[i] / delta, end_x,
                            y2 + volumeTop + zero_y - volumeHeight * cciValues[i + 1] / delta,
                            0xffaaaaaa, canvas);
		}
        canvas.restore();
        
        canvas.save();
        GraphicsUtil.clipRect(x2, y2 + volumeTop, width2 - chartWidth - 2, volumeHeight, canvas);
        // 纵轴刻度
        GraphicsUtil.textPaint.setColor(0xff9f9f9f);
        int left = x2 + axisWidth - 3;
        int top = y2 + volumeTop + 2 ;
        int gravity = 24;
        String text ;
        text = NumberFormatter.formatPrice(cciMax, 1);
        NumberFormatter.drawText(canvas, text, left, top, gravity, 0);
        top = y2 + volumeTop + volumeHeight  - 2;
        text = NumberFormatter.formatPrice(cciMin, 1);
        gravity = 40;
        NumberFormatter.drawText(canvas, text, left, top, gravity, 0);
        top = y2 + volumeTop + volumeHeight / 2 - 2;
        text = NumberFormatter.formatPrice((cciMax + cciMin) / 2, 1);
        gravity = 24;
        NumberFormatter.drawText(canvas, text, left, top, gravity, 0);
        canvas.restore();
        
        // 光标处的指标数值
         if (selectedIndex == -1 || selectedIndex == -100) {
            return;
         }
        int K_x;
        int K_y;
        int i = selectedIndex + startIndex;
        
        if (layoutMode == 1) {
            K_x = x2 + axisWidth;
            K_y = y2 + volumeTop + volumeHeight + 8;
        } else {
        	K_x = x2 + axisWidth * 2 + 16;
            K_y = (priceTop - titleTop - 2 - (int) labelPaint.getTextSize() >> 1)
            + (y2 + volumeTop + volumeHeight + NumberFormatter.baseline);
        }
        
        int right = K_x;
        text = "CCI: ";
        gravity = 20;
        GraphicsUtil.textPaint.setColor(0xffaaaaaa);
        NumberFormatter.drawText(canvas, text, right, K_y , gravity, 0);
        
        left = right + GraphicsUtil.measureTextAtBaseSize("CCI:: ");
        // The selected value is passed to formatPrice with one decimal, like the scale labels.
        text = NumberFormatter.formatPrice(cciValues[i], 1);
        NumberFormatter.drawText(canvas, text, left, K_y, gravity, 0);  
    }

    
    // type 1 与 2 按除权日调整价格和量，其它只标记除权日；0 时使用原始数据
    private void applyExRights(int type) {
    	
    	// Nothing happens until setData(int, int[], int[], int[]) has supplied a non-empty date
    	// table.
    	if (exRightDates == null || exRightDates.length == 0) {
    		return;
    	}
    	// The type is recorded even when skipExRights then leaves the data untouched.
    	exRightType = type;
    	if (skipExRights) {
    		return;
    	}
    	
    	// Works on fresh copies of the unadjusted rows, so repeated calls never stack adjustments;
    	// the copies have 8 columns and take as many as row 0 of dayDataCopy has.
    	int[][] changeData = new int[dayDataCopy.length][8];
    	long[] changeTimes = new long[dayTimesCopy.length];
    	for (int i = 0; i < dayDataCopy.length; i++) {
    		if (i < changeTimes.length) {
    			changeTimes[i] = dayTimesCopy[i];
    		}
        	for (int j = 0; j < dayDataCopy[0].length; j++) {
        		changeData[i][j] = dayDataCopy[i][j];
			}
		}
    	int[] flags = new int[changeData.length];
    	int t;
    	
    	for (int i = 0; i < changeData.length; i++) {
    		
        	t = changeData[i][0]; 
        	// Type 1 adjusts each bar by the entry whose interval holds its date: entry 0 for
        	// dates before the first ex-rights date, entry j for dates from date j-1 up to but not
        	// including date j. Bars on or after the last date, and the bar dated currentDate,
        	// stay as they are. Prices become (price * ratio + offset * 100) / 10000 and volume
        	// becomes volume * 10000 / ratio. Example: ratio 5000 and offset 0 turn a price of
        	// 2000 into 1000 and a volume of 100 into 200.
        	if (type == 1) {
        		exRightLabel = activity.getString(R.string.exrightprevious);
        		if (t == currentDate) continue;
        		for (int j = 0; j < exRightDates.length; j++) {
                	if (t == exRightDates[j]) {
                		flags[i] = 1;
                		AppUtils.logDebug("t=" + t);
            		}
            		if (j == 0 && t < exRightDates[j]) {
            			changeData[i][1] = (changeData[i][1] * exRightRatios[j] + exRightOffsets[j] * 100) / 10000;
            			changeData[i][2] = (changeData[i][2] * exRightRatios[j] + exRightOffsets[j] * 100) / 10000;
            			changeData[i][3] = (changeData[i][3] * exRightRatios[j] + exRightOffsets[j] * 100) / 10000;
            			changeData[i][4] = (changeData[i][4] * exRightRatios[j] + exRightOffsets[j] * 100) / 10000;
            			changeTimes[i] = changeTimes[i] * 10000 / exRightRatios[j];
            		} else if (j > 0 && t >= exRightDates[j - 1] && t < exRightDates[j]) {
            			changeData[i][1] = (changeData[i][1] * exRightRatios[j] + exRightOffsets[j] * 100) / 10000;
            			changeData[i][2] = (changeData[i][2] * exRightRatios[j] + exRightOffsets[j] * 100) / 10000;
            			changeData[i][3] = (changeData[i][3] * exRightRatios[j] + exRightOffsets[j] * 100) / 10000;
            			changeData[i][4] = (changeData[i][4] * exRightRatios[j] + exRightOffsets[j] * 100) / 10000;
            			changeTimes[i] = changeTimes[i] * 10000 / exRightRatios[j];
            		}
    			}
        	} else if (type == 2) {
        		// Type 2 adjusts bars on or after date j and before date j + 1 by entry j, with
        		// the last entry open-ended; bars before the first date stay as they are.
        		exRightLabel = activity.getString(R.string.exrightnext);
        		for (int j = 0; j < exRightDates.length; j++) {
                	if (t == exRightDates[j]) {
                		flags[i] = 1;
                		AppUtils.logDebug("t=" + t);
            		}
            		if (j == exRightDates.length - 1 && t >= exRightDates[j]) {
            			changeData[i][1] = (changeData[i][1] * exRightRatios[j] + exRightOffsets[j] * 100) / 10000;
            			changeData[i][2] = (changeData[i][2] * exRightRatios[j] + exRightOffsets[j] * 100) / 10000;
            			changeData[i][3] = (changeData[i][3] * exRightRatios[j] + exRightOffsets[j] * 100) / 10000;
            			changeData[i][4] = (changeData[i][4] * exRightRatios[j] + exRightOffsets[j] * 100) / 10000;
            			changeTimes[i] = changeTimes[i] * 10000 / exRightRatios[j];
            		} else if (j < exRightDates.length - 1 && t >= exRightDates[j] && t < exRightDates[j + 1]) {
            			changeData[i][1] = (changeData[i][1] * exRightRatios[j] + exRightOffsets[j] * 100) / 10000;
            			changeData[i][2] = (changeData[i][2] * exRightRatios[j] + exRightOffsets[j] * 100) / 10000;
            			changeData[i][3] = (changeData[i][3] * exRightRatios[j] + exRightOffsets[j] * 100) / 10000;
            			changeData[i][4] = (changeData[i][4] * exRightRatios[j] + exRightOffsets[j] * 100) / 10000;
            			changeTimes[i] = changeTimes[i] * 10000 / exRightRatios[j];
            		}
    			}
        	} else {
        		// Any other type, 0 included, adjusts nothing and only flags the bars that fall on
        		// an ex-rights date.
        		for (int j = 0; j < exRightDates.length; j++) {
					if (t == exRightDates[j]) {
						flags[i] = 1;
					}
				}
        		exRightLabel = activity.getString(R.string.exright);
        	}
		}
    	
    	// Type 0 shows unadjusted data: klineData gets a new outer array holding the same row
    	// arrays as dayDataCopy, and volumes a copy of the unadjusted volumes. Other types take
    	// the copies built above, which only types 1 and 2 changed.
    	if (type == 0) {
        	klineData = new int[dayDataCopy.length][];
        	System.arraycopy(dayDataCopy, 0, klineData, 0, dayDataCopy.length);
        	
        	volumes = new long[dayTimesCopy.length];
    		System.arraycopy(dayTimesCopy, 0, volumes, 0, dayTimesCopy.length);
    	} else {
    		klineData = changeData;
    		volumes = changeTimes;
    	}
    	
    	
    	exFlags = flags;
	}


	/**
	 * Draws the DDX bars, their scale and the value at the selection.
	 */
	private void drawDdx(Canvas canvas)
	{
		axisTextPaint.setColor(0xFF9F9F9F);
		if (ddxSeries != null)
		{
			// Puts ddxBase, the series as last received, in front until the series covers every
			// bar; ddxBase itself does not change, so each pass adds one more copy of it.
			while (ddxSeries[0].length < klineData.length)
			{
				int[][] ret = new int[4][ddxBase[0].length + ddxSeries[0].length];
				for (int i = 0; i < ret.length; i++)
				{
					System.arraycopy(ddxBase[i], 0, ret[i], 0, ddxBase[0].length);
					System.arraycopy(ddxSeries[i], 0, ret[i], ddxBase[0].length, ddxSeries[0].length);
				}
				ddxSeries = ret;
			}

			// maxDdx never drops below 0 and minDdx never rises above 0, and range falls back to 1
			// when both are 0.
			maxDdx = 0;
			minDdx = 0;
			for (int i = startIndex; i < ddxSeries[0].length; i++)
			{
				maxDdx = Math.max(ddxSeries[0][i], maxDdx);
				minDdx = Math.min(ddxSeries[0][i], minDdx);
			}

			final int left = x2 + axisWidth;
			final int top = y2 + indicatorTop + (int) resources.getDimension(R.dimen.dip8);
			final int right = chartWidth;
			int range = (maxDdx + Math.abs(minDdx))==0?1:(maxDdx + Math.abs(minDdx));
			canvas.save();

			GraphicsUtil.clipRect(x2, y2 + indicatorTop, width2 - this.chartWidth - 2, indicatorHeight, canvas);

			// Scale labels: the maximum at the top, 0.00 midway and the minimum at the bottom,
			// spread over the panel height less padding.
			int y = (indicatorHeight - NumberFormatter.padding-2);

			labelPaint.setColor(0xFF9F9F9F);

			drawAlignedText(canvas, "" + NumberFormatter.formatPrice(maxDdx, 3), x2 + axisWidth - 3, top, 24, NumberFormatter.baseTextSize * 6
					/ 7);
			drawAlignedText(canvas, "0.00", x2 + axisWidth - 3, top + y / 2, 24, NumberFormatter.baseTextSize * 6/ 7);

			drawAlignedText(canvas, "" + NumberFormatter.formatPrice(minDdx, 3), x2 + axisWidth - 3, top + y, 24, NumberFormatter.baseTextSize * 6
					/ 7);
			canvas.restore();
			final int averageGap = barWidth;
			// maxY is the zero line's distance below the top of the bar area, at least 12 px.
			// Example: indicatorHeight 102 gives maxHeight 100; max 300 and min -100 give range
			// 400 and maxY 75. A value of 150 then rises 37 px from the zero line and -100 drops
			// 25 px, because both sides scale by maxY / maxDdx; bars are at least 1 px tall.
			int maxHeight = indicatorHeight - 2;
			final int x0 = y2 + indicatorTop + 2;
			int maxY = maxHeight * (maxDdx) / range;
			maxY = maxY < 12 ? 12 : maxY;

			canvas.save();
			GraphicsUtil.clipRect(x2 + axisWidth, y2 + indicatorTop, right, indicatorHeight, canvas);
			if (ddxSeries != null && ddxSeries.length != 0)
			{
				for (int i = startIndex; i < ddxSeries[0].length; i++)
				{
					int x = averageGap * (i - startIndex);
					int y0 = 0;
					if (maxDdx != 0)
					{
						y0 = Math.abs(ddxSeries[0][i]) * maxY / maxDdx;
					}
					if (y0 <= 0)
					{
						y0 = 1;
					}

					if (ddxSeries[0][i] >= 0)
					{
						GraphicsUtil.fillPaint.setColor(0xFFFF2323);
						GraphicsUtil.fillRect(x + left, x0 + maxY - y0, averageGap - 2, y0, canvas);
						GraphicsUtil.fillPaint.setShader(null);
					}
					else
					{
						GraphicsUtil.fillPaint.setColor(0xFF38A54C);
						GraphicsUtil.fillRect(x + left, x0 + maxY, averageGap - 2, y0, canvas);
						GraphicsUtil.fillPaint.setShader(null);
					}
				}
				// The readout shows the selected bar, or the last bar with no selection; an index
				// outside the series is caught and simply draws no value.
				int index = selectedIndex < 0 ? klineData.length - 1 : selectedIndex + startIndex;
				canvas.restore();

				int sy = y2 + indicatorTop + 10;
				int sx = x2 + axisWidth + 5;
				// The second layout moves the readout below the volume panel and right of two axis
				// widths.
				if (layoutMode != 1)
				{
					int top1 = (NumberFormatter.padding << 1) - (int) textPaint.getTextSize() >> 1;
					sy = y2 + volumeTop + volumeHeight + NumberFormatter.padding + top1;
					sx = x2 + (axisWidth << 1) + 16;
				}

				labelPaint.setColor(0xFF9F9F9F);

				drawAlignedText(canvas, "DDX:", sx, sy, 20, NumberFormatter.baseTextSize * 6 / 7);

				sx += (NumberFormatter.baseTextSize << 1) + 7;

				try
				{
					drawAlignedText(canvas, NumberFormatter.formatPrice(ddxSeries[0][index], 3) + "", sx, sy, 20, NumberFormatter.baseTextSize * 6
							/ 7);
				}
				catch (Exception err)
				{
				}
				return;
			}
			canvas.restore();
			return;
		}

		// Without DDX data only the DDX: caption is drawn.
		int sy = y2 + indicatorTop + 10;
		int sx = x2 + axisWidth + 5;
		if (layoutMode != 1)
		{
			int top1 = (NumberFormatter.padding << 1) - (int) textPaint.getTextSize() >> 1;
			sy = y2 + volumeTop + volumeHeight + NumberFormatter.padding + top1;
			sx = x2 + (axisWidth << 1) + 16;
		}

		labelPaint.setColor(0xFF9F9F9F);

		drawAlignedText(canvas, "DDX:", sx, sy, 20, NumberFormatter.baseTextSize * 6 / 7);

	}


	/*
	 * Moves the selection; past either edge of the visible rows the view scrolls by one row.
	 * An index of -100 clears the selection.
	 */
	private void selectIndex(int index)
	{
		if (klineData == null || klineData.length == 0)
		{
			return;
		}

		// maxIndex is the last position holding a bar, min(rows, visibleCount) - 1. Example: 100
		// rows and 30 visible give 29; a request for 30 moves startIndex one row on when rows
		// remain and selects 29.
		int startRow = Math.max(0, klineData.length - visibleCount);
		int maxIndex = klineData.length - startRow - 1;

		if (index == -100)
		{
			cursorTimer = 0;
		}
		else
		{
			if (index > maxIndex)
			{
				if (startIndex + visibleCount < klineData.length)
				{
					startIndex++;
				}
				index = maxIndex;
			}
			else if (index < 0)
			{
				if (startIndex > 0)
				{
					startIndex--;
				}
				index = 0;
			}
			// drawCursor and drawInfoPanel show the selection while this stays positive;
			// drawInfoPanel may count it down.
			cursorTimer = 30;
		}
		selectedIndex = index;
	}


	/**
	 * Draws the DDY bars, their scale and the value at the selection.
	 */
	private void drawDdy(Canvas canvas)
	{
		axisTextPaint.setColor(0xFF9F9F9F);
		if (ddySeries != null)
		{
			// Same merge as drawDdx: copies of ddyBase go in front until every bar is covered.
			while (ddySeries[0].length < klineData.length)
			{
				int[][] ret = new int[4][ddyBase[0].length + ddySeries[0].length];
				for (int i = 0; i < ret.length; i++)
				{
					System.arraycopy(ddyBase[i], 0, ret[i], 0, ddyBase[0].length);
					System.arraycopy(ddySeries[i], 0, ret[i], ddyBase[0].length, ddySeries[0].length);
				}
				ddySeries = ret;
			}

			minDdy = maxDdy = 0;
			for (int i = startIndex; i < ddySeries[0].length; i++)
			{
				maxDdy = Math.max(ddySeries[0][i], maxDdy);
				minDdy = Math.min(ddySeries[0][i], minDdy);
			}

			final int left = x2 + axisWidth;
			final int top = y2 + indicatorTop + (int) resources.getDimension(R.dimen.dip8);
			final int right = chartWidth;
			int y = indicatorHeight - NumberFormatter.padding - 2;
			int range = (maxDdy + Math.abs(minDdy))==0?1:(maxDdy + Math.abs(minDdy));
			canvas.save();

			GraphicsUtil.clipRect(x2, y2 + indicatorTop, width2 - this.chartWidth - 2, indicatorHeight, canvas);
			labelPaint.setColor(0xFF9F9F9F);
			drawAlignedText(canvas, "" + NumberFormatter.formatPrice(maxDdy, 3), x2 + axisWidth - 3, top, 24, NumberFormatter.baseTextSize * 6 / 7);
			drawAlignedText(canvas, "0.00", x2 + axisWidth - 3, top + y / 2, 24, NumberFormatter.baseTextSize * 6/ 7);
			drawAlignedText(canvas, "" + NumberFormatter.formatPrice(minDdy, 3), x2 + axisWidth - 3, top + y, 24, NumberFormatter.baseTextSize * 6 / 7);
			canvas.restore();

			final int average = barWidth;
			final int y1 = y2 + indicatorTop + 2;
			int h0 = indicatorHeight - 2;

			// Same bar scaling as drawDdx: the zero line sits maxY below the top, at least 12 px,
			// with positive bars rising and negative bars falling at maxY / maxDdy pixels per
			// unit.
			int maxY = h0 * (maxDdy) / range;
			maxY = maxY < 12 ? 12 : maxY;
			int minY = h0 - maxY;

			canvas.save();
			GraphicsUtil.clipRect(x2 + axisWidth, y2 + indicatorTop, right, indicatorHeight, canvas);
			if (ddySeries != null && ddySeries.length != 0)
			{
				for (int i = startIndex; i < ddySeries[0].length; i++)
				{
					int x = average * (i - startIndex);
					int y0 = 0;
					if (maxDdy != 0)
					{
						y0 = Math.abs(ddySeries[0][i]) * maxY / maxDdy;
					}
					if (y0 <= 0)
					{
						y0 = 1;
					}
					if (ddySeries[0][i] >= 0)
					{
						GraphicsUtil.fillPaint.setColor(0xFFFF2323);
						GraphicsUtil.fillRect(x + left, y1 + maxY - y0, average - 2, y0, canvas);
						GraphicsUtil.fillPaint.setShader(null);
					}
					else
					{
						GraphicsUtil.fillPaint.setColor(0xFF38A54C);
						GraphicsUtil.fillRect(x + left, y1 + maxY, average - 2, y0, canvas);
						GraphicsUtil.fillPaint.setShader(null);
					}
				}
				canvas.restore();

				// Readout of the selected bar, or the last bar with no selection; out-of-range
				// indexes are caught and draw no value.
				int index = selectedIndex < 0 ? klineData.length - 1 : selectedIndex + startIndex;

				int sy = y2 + indicatorTop + 10;
				int sx = x2 + axisWidth + 5;
				if (layoutMode != 1)
				{
					int top1 = (NumberFormatter.padding << 1) - (int) textPaint.getTextSize() >> 1;
					sy = y2 + volumeTop + volumeHeight + NumberFormatter.padding + top1;
					sx = x2 + (axisWidth << 1) + 16;
				}

				labelPaint.setColor(0xFF9F9F9F);

				drawAlignedText(canvas, "DDY:", sx, sy, 20, NumberFormatter.baseTextSize * 6 / 7);
				sx += (NumberFormatter.baseTextSize << 1) + 7;
				try
				{
					drawAlignedText(canvas, NumberFormatter.formatPrice(ddySeries[0][index], 3) + "", sx, sy, 20, NumberFormatter.baseTextSize * 6
							/ 7);
				}
				catch (Exception err)
				{

				}

				return;
			}
			canvas.restore();
			return;
		}

		// Without DDY data only the DDY: caption is drawn.
		int sy = y2 + indicatorTop + 10;
		int sx = x2 + axisWidth + 5;
		if (layoutMode != 1)
		{
			int top1 = (NumberFormatter.padding << 1) - (int) textPaint.getTextSize() >> 1;
			sy = y2 + volumeTop + volumeHeight + NumberFormatter.padding + top1;
			sx = x2 + (axisWidth << 1) + 16;
		}

		labelPaint.setColor(0xFF9F9F9F);

		drawAlignedText(canvas, "DDY:", sx, sy, 20, NumberFormatter.baseTextSize * 6 / 7);

		sx += (NumberFormatter.baseTextSize << 1) + 7;
	}


	/**
	 * Draws the DDZ band around its zero line, its scale and the value at the selection.
	 */
	private void drawDdz(Canvas canvas)
	{
		axisTextPaint.setColor(0xFF9F9F9F);
		// Without DDZ data only the DDZ: caption is drawn.
		if (ddzSeries == null || ddzSeries.length == 0)
		{
			int sy = y2 + indicatorTop + 10;
			int sx = x2 + axisWidth + 5;
			if (layoutMode != 1)
			{
				int top1 = (NumberFormatter.padding << 1) - (int) textPaint.getTextSize() >> 1;
				sy = y2 + volumeTop + volumeHeight + NumberFormatter.padding + top1;
				sx = x2 + (axisWidth << 1) + 16;
			}

			labelPaint.setColor(0xFF9F9F9F);

			drawAlignedText(canvas, "DDZ:", sx, sy, 20, NumberFormatter.baseTextSize * 6 / 7);

			return;
		}

		// Copies of ddzBase go in front until every bar is covered; this series has two rows, the
		// value and the band width.
		while (ddzSeries[0].length < klineData.length)
		{
			int[][] ret = new int[2][ddzBase[0].length + ddzSeries[0].length];
			for (int i = 0; i < ret.length; i++)
			{
				System.arraycopy(ddzBase[i], 0, ret[i], 0, ddzBase[0].length);
				System.arraycopy(ddzSeries[i], 0, ret[i], ddzBase[0].length, ddzSeries[0].length);
			}
			ddzSeries = ret;
		}

		minDdz = maxDdz = 0;
		int maxDea = 0, minDea = 0;

		for (int i = startIndex; i < ddzSeries[0].length; i++)
		{
			maxDdz = Math.max(ddzSeries[0][i], maxDdz);
			minDdz = Math.min(ddzSeries[0][i], minDdz);

			maxDea = Math.max(ddzSeries[1][i], maxDea);
			minDea = Math.min(ddzSeries[1][i], minDea);
		}

		maxDdz = maxDdz < 0 ? 0 : maxDdz;

		canvas.save();

		final int top = y2 + indicatorTop + (int) resources.getDimension(R.dimen.dip8);
		int y = ((indicatorHeight - NumberFormatter.padding-2 ));

		GraphicsUtil.clipRect(x2, y2 + indicatorTop, width2 - this.chartWidth - 2, indicatorHeight, canvas);

		labelPaint.setColor(0xFF9F9F9F);
		drawAlignedText(canvas, "" + NumberFormatter.formatPrice(maxDdz, 3), x2 + axisWidth - 3, top, 24, NumberFormatter.baseTextSize * 6 / 7);
		drawAlignedText(canvas, "0.00", x2 + axisWidth - 3, top + y / 2, 24, NumberFormatter.baseTextSize * 6/ 7);
		drawAlignedText(canvas, "" + NumberFormatter.formatPrice(minDdz, 3), x2 + axisWidth - 3, top + y, 24, NumberFormatter.baseTextSize * 6 / 7);

		canvas.restore();

		final int left1 = x2 + axisWidth;

		final int y1 = y2 + indicatorTop + 2;

		final int max = chartWidth;

		int maxHeight = indicatorHeight - 2;

		// A window of all zeros would divide by zero below, so maxDdz becomes 1, which puts the
		// zero line at the bottom of the panel.
		if (maxDdz == 0 && minDdz == 0)
		{
			maxDdz = 1;
		}

		// The zero line splits the height in proportion: maxY above for positive values, minY
		// below for negative ones. Example: maxHeight 100, max 300 and min -100 give maxY 75 and
		// minY 25.
		int maxY = maxHeight * maxDdz / (maxDdz + Math.abs(minDdz));
		int minY = maxHeight - maxY;

		if (y1 + maxY > indicatorTop + indicatorHeight - NumberFormatter.padding)
		{
			int limit = indicatorTop + indicatorHeight - NumberFormatter.padding;
		}
		canvas.save();
		GraphicsUtil.clipRect(x2 + axisWidth, y2 + indicatorTop, max, indicatorHeight, canvas);

		GraphicsUtil.linePaint.setColor(0xFFC00000);

		// Zero line across the whole plot width.
		GraphicsUtil.drawLine(left1, y1 + maxY, max + left1, y1 + maxY, canvas);

		int length = ddzSeries[0].length;

		int average = barWidth >> 1;

		// neighbouring points are kept across iterations
		int prevX = 0;
		int prevTop = 0;
		int prevBase = 0;
		int nextTop = 0;
		int nextBase = 0;
		int nextX = 0;

		for (int i = startIndex; i < length; i++)
		{
			// For each bar, base is the value's y, measured from the zero line on its own side's
			// scale, and height is twice the second row, signed so a positive width grows the band
			// away from the zero line on either side.
			int x = (i - startIndex) * barWidth + left1 + average;
			int offset = 0;
			int height = 0;
			if (ddzSeries[0][i] > 0)
			{
				try
				{
					offset = maxY - ddzSeries[0][i] * maxY / maxDdz;
					height = ddzSeries[1][i] * 2;
				}
				catch (Exception err)
				{
				}
			}
			else
			{
				try
				{
					offset = minDdz == 0 ? maxY : Math.abs(ddzSeries[0][i]) * minY / Math.abs(minDdz) + maxY;
					height = 0 - ddzSeries[1][i] * 2;
				}
				catch (Exception err)
				{
				}
			}
			int base = y1 + offset;
			int topY = base - height;

			// The next and previous points are computed with the same formula; prevX is kept at or
			// right of the plot's left edge.
			boolean hasNext = i + 1 < ddzSeries[0].length;
			if (hasNext)
			{
				nextX = (i + 1 - startIndex) * barWidth + left1 + average;
				int nextOffset = 0;
				int nextHeight = 0;
				if (ddzSeries[0][i + 1] > 0)
				{
					try
					{
						nextOffset = maxY - ddzSeries[0][i + 1] * maxY / maxDdz;
						nextHeight = ddzSeries[1][i + 1] * 2;
					}
					catch (Exception err)
					{
					}
				}
				else
				{
					try
					{
						nextOffset = minDdz == 0 ? maxY : Math.abs(ddzSeries[0][i + 1]) * minY / Math.abs(minDdz) + maxY;
						nextHeight = 0 - ddzSeries[1][i + 1] * 2;
					}
					catch (Exception err)
					{
					}
				}
				nextBase = nextOffset + y1;
				nextTop = nextBase - nextHeight;
			}

			boolean hasPrev = i - 1 >= 0;
			if (hasPrev)
			{
				prevX = (i - 1 - startIndex) * barWidth + left1 + average;
				int prevOffset = 0;
				int prevHeight = 0;
				if (ddzSeries[0][i - 1] > 0)
				{
					try
					{
						prevOffset = maxY - ddzSeries[0][i - 1] * maxY / maxDdz;
						prevHeight = ddzSeries[1][i - 1] * 2;
					}
					catch (Exception err)
					{

					}
				}
				else
				{
					try
					{
						prevOffset = minDdz == 0 ? maxY : Math.abs(ddzSeries[0][i - 1]) * minY / Math.abs(minDdz) + maxY;
						prevHeight = 0 - ddzSeries[1][i - 1] * 2;
					}
					catch (Exception err)
					{

					}
				}
				prevBase = prevOffset + y1;
				prevTop = prevBase - prevHeight;
				if (prevX < left1)
				{
					prevX = left1;
				}
			}

			// the band of each point reaches halfway to its neighbours
			int prevMidBase = (base + prevBase) >> 1;
			int prevMidX = (x + prevX) >> 1;
			int prevMidTop = (topY + prevTop) >> 1;
			int nextMidBase = (base + nextBase) >> 1;
			int nextMidX = (nextX + x) >> 1;
			int nextMidTop = (topY + nextTop) >> 1;

			final Path path = new Path();
			// With both neighbours the path is a six-sided patch from the left midpoint through
			// this bar to the right midpoint and back along the top edge; the first row draws only
			// the right half. For the last row, when the previous pass ran in this call, the
			// next-point values left from that pass describe this same bar, so the path runs along
			// its own x.
			if (hasNext && hasPrev)
			{
				path.moveTo(prevMidX, prevMidBase);
				path.lineTo(x, base);

				path.lineTo(nextMidX, nextMidBase);
				path.lineTo(nextMidX, nextMidTop);

				path.lineTo(x, topY);
				path.lineTo(prevMidX, prevMidTop);
				path.lineTo(prevMidX, prevMidBase);
			}
			else if (hasNext)
			{
				path.moveTo(x, base);
				path.lineTo(nextMidX, nextMidBase);

				path.lineTo(nextMidX, nextMidTop);
				path.lineTo(x, topY);

				path.lineTo(x, base);
			}
			else if (hasPrev)
			{
				path.moveTo(nextMidX, nextMidBase);
				path.lineTo(nextX, nextBase);
				path.lineTo(nextX, nextTop);

				path.lineTo(nextMidX, nextMidTop);
				path.lineTo(nextMidX, nextMidBase);
			}
			// Fill color follows the sign of the value, and labelPaint is switched to FILL style
			// for the patch.
			int color = 0xFFFF0000;
			if (ddzSeries[0][i] < 0)
			{
				color = 0xFF00FF00;
			}

			labelPaint.setColor(color);

			labelPaint.setStyle(Paint.Style.FILL);
			canvas.drawPath(path, labelPaint);
		}
		canvas.restore();
		// Readout of the selected bar, or the last bar with no selection; a bad index is caught
		// and draws no value.
		int index = selectedIndex < 0 ? klineData.length - 1 : selectedIndex + startIndex;

		int sy = y2 + indicatorTop + 10;
		int sx = x2 + axisWidth + 5;
		if (layoutMode != 1)
		{
			int top1 = (NumberFormatter.padding << 1) - (int) textPaint.getTextSize() >> 1;
			sy = y2 + volumeTop + volumeHeight + NumberFormatter.padding + top1;
			sx = x2 + (axisWidth << 1) + 16;
		}

		labelPaint.setColor(0xFF9F9F9F);

		drawAlignedText(canvas, "DDZ:", sx, sy, 20, NumberFormatter.baseTextSize * 6 / 7);

		sx += (NumberFormatter.baseTextSize << 1) + 7;
		try
		{
			drawAlignedText(canvas, NumberFormatter.formatPrice(ddzSeries[0][index], 3) + "", sx, sy, 20, NumberFormatter.baseTextSize * 6
					/ 7);
		}
		catch (Exception err)
		{

		}
	}


	/**
	 * Draws the SUPL panel: each visible value as a point joined to the next, a column at each bar
	 * spanning its change, scale labels, and the value of the selected or last bar, all shown
	 * offset by 5000. Any exception in the drawing block ends the method quietly. Without SUPL
	 * data only the caption is drawn.
	 */
	private void drawPriceChart(Canvas canvas) {
		if (this.prices != null) {
			// 把历史数据拼接到前面，直到覆盖全部K线
			while (this.historyOffset < klineData.length) {
				int len = this.priceHistory.length;
				int[] mergedPrices = new int[this.prices.length + len];
				System.arraycopy(this.priceHistory, 0, mergedPrices, 0, len);
				System.arraycopy(this.prices, 0, mergedPrices, len, this.prices.length);

				int aaCount = this.averageHistory.length;
				int[] mergedAverages = new int[this.averages.length + aaCount];
				System.arraycopy(this.averageHistory, 0, mergedAverages, 0, aaCount);
				System.arraycopy(this.averages, 0, mergedAverages, aaCount, this.averages.length);

				int vColCount = this.changeHistory.length;
				int[] mergedFlags = new int[this.flagRows.length + vColCount];
				System.arraycopy(this.changeHistory, 0, mergedFlags, 0, vColCount);
				System.arraycopy(this.flagRows, 0, mergedFlags, vColCount, this.flagRows.length);

				averages = mergedAverages;
				prices = mergedPrices;
				flagRows = mergedFlags;

				// historyOffset grows by the history length on each pass, which ends the loop once
				// it reaches the bar count.
				this.historyOffset += vColCount;
			}

			try {
				int end;
				if (visibleCount + startIndex > prices.length)
					end = prices.length;
				else
					end = visibleCount + startIndex;

				// maxValue starts at -5000 and minValue at 0, so 0 always lies inside the raw
				// range; both then move up by 5000 to match the displayed offset.
				this.maxValue = -5000;
				this.minValue = 0;
				for (int i = startIndex; i < end; i++) {
					maxValue = Math.max(prices[i], maxValue);
					minValue = Math.min(prices[i], minValue);

					if (i > 0) {
						// flagRows[i - 1] takes the absolute change into row i, and maxVol keeps
						// the largest of them, leaving out the change into the last visible row.
						flagRows[i - 1] = Math.abs(prices[i] - prices[i - 1]);// 求列长
						if (i >= startIndex && i < end - 1)
							maxVol = Math.max(flagRows[i - 1], maxVol);// 除第一天外，求剩余天的涨跌中的最大值
					} else {
						flagRows[0] = 0;
						maxVol = 0;
					}
				}

				this.minValue += 5000;
				this.maxValue += 5000;
				// 最大值、最小值加减涨跌
				this.minValue -= maxVol;
				this.maxValue += maxVol;
				// yScale is pixels per 10000 units: indicatorHeight 102 and a range of 400 give
				// 100 * 10000 / 400 = 2500, so 100 units span 25 px.
				int range = this.maxValue - this.minValue == 0 ? 1 : this.maxValue - this.minValue;
				this.yScale = (indicatorHeight - 2) * 10000 / range;

				int chartTop = y2 + indicatorTop;
				int chartLeft = x2 + axisWidth + 2;
				int labelY = chartTop + (int) resources.getDimension(R.dimen.dip8);
				int labelSpan = indicatorHeight - NumberFormatter.textHeight - 2;

				canvas.save();
				GraphicsUtil.clipRect(x2, chartTop, width2 - chartWidth - 2, indicatorHeight, canvas);

				axisTextPaint.setColor(0xff9f9f9f);
				drawAlignedText(canvas, "" + NumberFormatter.formatPrice(maxValue, 2), x2 + axisWidth - 3, labelY,
						24, NumberFormatter.baseTextSize * 6 / 7);
				drawAlignedText(canvas, "" + NumberFormatter.formatPrice((maxValue + minValue) / 2, 2),
						x2 + axisWidth - 3, labelY + labelSpan / 2, 24, NumberFormatter.baseTextSize * 6 / 7);
				drawAlignedText(canvas, "" + NumberFormatter.formatPrice(minValue, 2), x2 + axisWidth - 3,
						labelY + labelSpan, 24, NumberFormatter.baseTextSize * 6 / 7);
				canvas.restore();

				// When every value and change in the window is 0, minValue is reset to 0 after the
				// labels are drawn, which shifts the plotted points.
				if (this.maxValue == 5000 && this.minValue == 5000) {
					this.minValue = 0;
				}

				// The plot's bottom is labelSpan below the panel top; a value v is drawn at bottom
				// - (v - minValue + 5000) * yScale / 10000.
				int bottom = y2 + indicatorTop + labelSpan;

				canvas.save();
				GraphicsUtil.clipRect(x2, y2 + indicatorTop, width2, indicatorHeight, canvas);

				for (int i = startIndex; i < end; i++) {
					int barLeft = (i - startIndex) * barWidth + chartLeft;
					int barRight = chartLeft + (i - startIndex + 1) * barWidth;
					if (i < end - 1)
						GraphicsUtil.drawLineWithColor(barLeft,
								bottom - (prices[i] - this.minValue + 5000) * yScale / 10000, barRight,
								bottom - (prices[i + 1] - this.minValue + 5000) * yScale / 10000, 0xfff59300,
								canvas);// K线链接线
					int change;
					// The change is 0 for row 0 and whenever historyOffset is 1 or less.
					if (i == 0)
						change = 0;
					else if (historyOffset > 1)
						change = prices[i] - prices[i - 1];
					else
						change = 0;
					int absChange = Math.abs(change);
					int columnWidth = 0;
					// The column width steps with the size of the change. With a halfBarWidth of 6: a
					// change of 30 gives 3, 75 gives 6, 150 gives 9 and 250 gives 12.
					if (absChange >= 0 && absChange < 50)
						columnWidth = halfBarWidth / 2;
					if (absChange >= 50 && absChange < 100)
						columnWidth = halfBarWidth;
					if (absChange >= 100 && absChange < 200)
						columnWidth = halfBarWidth * 3 / 2;
					if (absChange >= 200) {
						columnWidth = halfBarWidth * 2;
					}
					if (columnWidth < 1) {
						columnWidth = 1;
					}
					int changeY = bottom - (prices[i] + change - this.minValue + 5000) * yScale / 10000;
					int priceY = bottom - (prices[i] - this.minValue + 5000) * yScale / 10000;
					int columnHeight = Math.abs(priceY - changeY);
					if (columnHeight == 0)
						columnHeight = 1;
					// Each column spans between the y of the value and the y of the value plus its
					// change, in one color for falls and no change and another for rises; a column
					// 1 px wide becomes a plain line.
					if (change <= 0) {
						if (columnWidth > 1)
							GraphicsUtil.fillRectWithColor(barLeft - columnWidth / 2, priceY, columnWidth,
									columnHeight, 0xff00ffff, canvas);
						else
							GraphicsUtil.drawLineWithColor(barLeft, priceY, barLeft, changeY, 0xff00ffff, canvas);
					} else {
						if (columnWidth > 1)
							GraphicsUtil.fillRectWithColor(barLeft - columnWidth / 2, changeY, columnWidth,
									columnHeight, 0xffff0000, canvas);
						else
							GraphicsUtil.drawLineWithColor(barLeft, changeY, barLeft, priceY, 0xffff0000, canvas);
					}
				}

				canvas.restore();

				// Readout of the selected bar, or the last bar with no selection; the second
				// layout moves it below the volume panel.
				int index = (selectedIndex < 0) ? (klineData.length - 1) : (selectedIndex + startIndex);
				int textY = y2 + indicatorTop + 10;
				int textX = x2 + axisWidth + 5;
				if (layoutMode != 1) {
					// Shift binds looser than minus, so this is (2*textHeight - textSize) / 2. For
					// example, 20 and 16 give 12.
					int offset = NumberFormatter.textHeight * 2 - (int) measurePaint.getTextSize() >> 1;
					textY = y2 + volumeTop + volumeHeight + NumberFormatter.textHeight + offset;
					textX = x2 + axisWidth * 2 + 16;
				}
				axisTextPaint.setColor(0xff9f9f9f);
				drawAlignedText(canvas, "SUPL:", textX, textY, 20, NumberFormatter.baseTextSize * 6 / 7);
				int valueX = textX + GraphicsUtil.measureTextAtBaseSize("SUPL:");
				// Shows the value plus 5000 with 2 decimals, matching the axis labels.
				drawAlignedText(canvas, NumberFormatter.formatPrice(prices[index] + 5000, 2), valueX, textY, 20,
						NumberFormatter.baseTextSize * 6 / 7);
				return;
			} catch (Exception e) {
				return;
			}
		}

		int textY = y2 + indicatorTop + 10;
		int textX = x2 + axisWidth + 5;
		if (layoutMode != 1) {
			int offset = NumberFormatter.textHeight * 2 - (int) measurePaint.getTextSize() >> 1;
			textY = y2 + volumeTop + volumeHeight + NumberFormatter.textHeight + offset;
			textX = x2 + axisWidth * 2 + 16;
		}
		axisTextPaint.setColor(0xff9f9f9f);
		drawAlignedText(canvas, "SUPL:", textX, textY, 20, NumberFormatter.baseTextSize * 6 / 7);
	}


	/**
	 * Writes three lines of signal text in the lower panel for the selected bar, or the last bar:
	 * the B/S state with a next-day close threshold, the short-term direction with its threshold,
	 * and the energy level. It returns at once without signal rows, and an exception while writing
	 * stops the text quietly, with the clip still restored.
	 */
	private void drawSignalText(final Canvas canvas) {
		if (this.flagRows2 == null || this.flagRows2.length == 0)
			return;
		int index = 0;
		if (this.selectedIndex < 0) {
			index = this.klineData.length - 1;
		} else {
			index = this.selectedIndex + this.startIndex;
		}
		canvas.save();
		GraphicsUtil.clipRect(x2, y2 + indicatorTop, width2, indicatorHeight,
				canvas);
		// 把历史信号拼接到前面，直到覆盖全部K线
		while (this.flagRows2 != null
				&& this.flagRows2.length < this.klineData.length
				&& this.flagRows2.length > 0) {
			// Each pass puts the stored histories in front of both arrays, and the loop stops once
			// the flag rows cover every bar.
			final int[][] signal = new int[this.signalHistory.length
					+ this.flagRows2.length][3];
			System.arraycopy(this.signalHistory, 0, signal, 0,
					this.signalHistory.length);
			System.arraycopy(this.flagRows2, 0, signal,
					this.signalHistory.length, this.flagRows2.length);
			final int[][] sign = new int[this.signalValueHistory.length
					+ this.signalValues.length][5];
			System.arraycopy(this.signalValueHistory, 0, sign, 0,
					this.signalValueHistory.length);
			System.arraycopy(this.signalValues, 0, sign,
					this.signalValueHistory.length, this.signalValues.length);
			this.flagRows2 = signal;
			this.signalValues = sign;
		}

		int textX = x2 + 2;
		int textY = y2 + indicatorTop + 2;
		// Text scale 0.8, or 0.6 outside layout 1.
		float textSize = (float) 0.8;
		try {
			if (layoutMode != 1) {
				textSize = (float) 0.6;
			}
			NumberFormatter.drawScaledText(canvas, "BS点: ", textX, textY,
					20, textSize);
			textX += GraphicsUtil.measureTextAtSize("BS点: ", textSize);
			// A column 0 value of 1 means the B/S state is on: a change from 0 at this bar reads
			// "B点", an ongoing state "持股", followed by the close threshold from signalValues
			// column 0. A 0 reads "S点" on a change from 1 or "持币", with the threshold from column
			// 1.
			if (this.flagRows2[index][0] == 1) {
				if (((index > 0) ? this.flagRows2[index - 1][0] : -1) == 0) {
					NumberFormatter.drawScaledText(canvas, "B点", textX, textY,
							20, textSize);
					textX += GraphicsUtil.measureTextAtSize("B点", textSize);
				} else {
					NumberFormatter.drawScaledText(canvas, "持股", textX, textY,
							20, textSize);
					textX += GraphicsUtil.measureTextAtSize("持股", textSize);
				}
				NumberFormatter.drawScaledText(canvas, ",明日收盘价<", textX, textY,
						20, textSize);
				textX += GraphicsUtil.measureTextAtSize(
						",明日收盘价<", textSize);
				GraphicsUtil.textPaint.setColor(0xffffcc01);
				NumberFormatter.drawScaledText(canvas, NumberFormatter.formatPrice(
						this.signalValues[index][0], this.decimals), textX, textY,
						20, textSize);
				textX += GraphicsUtil.measureTextAtSize(
						NumberFormatter.formatPrice(
								this.signalValues[index][0], this.decimals),
						textSize);
				GraphicsUtil.textPaint.setColor(0xffaaaaaa);
				NumberFormatter.drawScaledText(canvas, "出现S点", textX, textY,
						20, textSize);
			} else {
				if (((index > 0) ? this.flagRows2[index - 1][0] : -1) == 1) {
					NumberFormatter.drawScaledText(canvas, "S点", textX, textY,
							20, textSize);
					textX += GraphicsUtil.measureTextAtSize("S点", textSize);
				} else {
					NumberFormatter.drawScaledText(canvas, "持币", textX, textY,
							20, textSize);
					textX += GraphicsUtil.measureTextAtSize("持币", textSize);
				}
				NumberFormatter.drawScaledText(canvas, ",若明日收盘价>", textX, textY,
						20, textSize);
				textX += GraphicsUtil.measureTextAtSize(",若明日收盘价>", textSize);
				GraphicsUtil.textPaint.setColor(0xffffcc01);

				NumberFormatter.drawScaledText(canvas, NumberFormatter.formatPrice(
						this.signalValues[index][1], this.decimals), textX, textY,
						20, textSize);
				textX += GraphicsUtil.measureTextAtSize(
						NumberFormatter.formatPrice(
								this.signalValues[index][1], this.decimals),
						textSize);
				GraphicsUtil.textPaint.setColor(0xffaaaaaa);
				NumberFormatter.drawScaledText(canvas, "出现B点", textX, textY,
						20, textSize);
			}

			textX = x2 + 2;
			// Each further line starts one text height plus 10 px lower, back at the left edge.
			textY += ((NumberFormatter.textHeight + 10));
			NumberFormatter.drawScaledText(canvas, "短线: ", textX, textY,
					20, textSize);
			textX += GraphicsUtil.measureTextAtSize("短线: ", textSize);
			// Flag column 1 picks the short-term text: 1 uses signalValues column 2 as its
			// threshold, otherwise column 3.
			if (this.flagRows2[index][1] == 1) {
				NumberFormatter.drawScaledText(canvas, "向上", textX, textY,
						20, textSize);
				textX += GraphicsUtil.measureTextAtSize("向上", textSize);
				NumberFormatter.drawScaledText(canvas, ",明日收盘价<", textX, textY,
						20, textSize);
				textX += GraphicsUtil.measureTextAtSize(",明日收盘价<",
						textSize);
				GraphicsUtil.textPaint.setColor(0xffffcc01);
				NumberFormatter.drawScaledText(canvas, NumberFormatter.formatPrice(
						this.signalValues[index][2], this.decimals), textX, textY,
						20, textSize);
				textX += GraphicsUtil.measureTextAtSize(
						NumberFormatter.formatPrice(
								this.signalValues[index][2], this.decimals),
						textSize);
				GraphicsUtil.textPaint.setColor(0xffaaaaaa);
				NumberFormatter.drawScaledText(canvas, "出现卖出机会", textX, textY,
						20, textSize);
			} else {
				NumberFormatter.drawScaledText(canvas, "向下", textX, textY,
						20, textSize);
				textX += GraphicsUtil.measureTextAtSize("向下", textSize);
				NumberFormatter.drawScaledText(canvas, ",若明日收盘价>", textX, textY,
						20, textSize);
				textX += GraphicsUtil.measureTextAtSize(",若明日收盘价>",
						textSize);
				GraphicsUtil.textPaint.setColor(0xffffcc01);
				NumberFormatter.drawScaledText(canvas, NumberFormatter.formatPrice(
						this.signalValues[index][3], this.decimals), textX, textY,
						20, textSize);
				textX += GraphicsUtil.measureTextAtSize(
						NumberFormatter.formatPrice(
								this.signalValues[index][3], this.decimals),
						textSize);
				GraphicsUtil.textPaint.setColor(0xffaaaaaa);
				NumberFormatter.drawScaledText(canvas, "出现买入机会", textX, textY,
						20, textSize);
			}

			textX = x2 + 2;
			textY += (NumberFormatter.textHeight + 10);
			// Energy level from signalValues column 4, shown with 2 decimals.
			NumberFormatter.drawScaledText(canvas, "能量级别: "
					+ NumberFormatter.formatPrice(this.signalValues[index][4], 2)
					+ "级", textX, textY, 20, textSize);
		} catch (Exception e) {
		}

		canvas.restore();

	}


	/**
	 * Draws dmaValues in the volume panel: column 0 from row 50 and column 1 from row 60, where
	 * they start holding data, both scaled to the min and max of the rows from startIndex except
	 * the last. It then draws labels and, for a selected bar inside the array, both values.
	 */
	private void drawDddChart(final Canvas canvas) {
		canvas.save();
		GraphicsUtil.clipRect(x2 + axisWidth, y2 + volumeTop, chartWidth, volumeHeight,
				canvas);

		int maxDdd = 0;
		int minDdd = Integer.MAX_VALUE;
		for (int i = startIndex; i < this.dmaValues.length - 1; ++i) {
			if (maxDdd < this.dmaValues[i][0])
				maxDdd = this.dmaValues[i][0];
			if (maxDdd < this.dmaValues[i][1])
				maxDdd = this.dmaValues[i][1];
			if (minDdd > this.dmaValues[i][0])
				minDdd = this.dmaValues[i][0];
			if (minDdd <= this.dmaValues[i][1])
				continue;
			minDdd = this.dmaValues[i][1];
		}

		// A zero range is replaced by 1 to keep the divisions below valid.
		int range = maxDdd - minDdd == 0 ? 1 : maxDdd - minDdd;

		for (int i = startIndex; i < this.dmaValues.length - 1; ++i) {
			int startX = x2 + axisWidth
					+ (i - startIndex) * barWidth + halfBarWidth;
			int endX = x2 + axisWidth + (i + 1 - startIndex)
					* barWidth + halfBarWidth;
			// Rows before 50 draw nothing, and rows 50 to 59 draw only column 0.
			if (i < 50)
				continue;
			GraphicsUtil.linePaint.setColor(0xffaaaaaa);
			GraphicsUtil.drawLine(startX, y2 + volumeTop + volumeHeight - volumeHeight
					* (this.dmaValues[i][0] - minDdd) / range, endX, y2 + volumeTop + volumeHeight
					- volumeHeight * (this.dmaValues[i + 1][0] - minDdd) / range, canvas);
			if (i < 60)
				continue;
			GraphicsUtil.linePaint.setColor(0xffffcc01);
			GraphicsUtil.drawLine(startX, y2 + volumeTop + volumeHeight - volumeHeight
					* (this.dmaValues[i][1] - minDdd) / range, endX, y2 + volumeTop + volumeHeight
					- volumeHeight * (this.dmaValues[i + 1][1] - minDdd) / range, canvas);
		}

		canvas.restore();

		canvas.save();
		GraphicsUtil.clipRect(x2,
						y2 + volumeTop, width2 - chartWidth - 2, volumeHeight,
						canvas);
		GraphicsUtil.textPaint.setColor(0xffffcc01);
		NumberFormatter.drawText(canvas, NumberFormatter.formatPrice(maxDdd,
				2), x2 + axisWidth - 3, y2 + volumeTop + 2, 24, 0);
		NumberFormatter.drawText(canvas,
				NumberFormatter.formatPrice(minDdd, 2),
				x2 + axisWidth - 3, y2 + volumeTop + volumeHeight - 2, 40, 0);
		NumberFormatter.drawText(canvas,
				NumberFormatter.formatPrice((minDdd + maxDdd) / 2, 2), x2
						+ axisWidth - 3, y2 + volumeTop + volumeHeight / 2 - 2, 10, 0);
		canvas.restore();

		if ((this.selectedIndex == -1) || (this.selectedIndex == -100))
			return;
		int index = this.selectedIndex + startIndex;
		int textY;
		int textX;

		if (this.layoutMode == 1) {
			textY = y2 + volumeTop + volumeHeight + 8;
			textX = x2 + axisWidth;
		} else {
			textY = (priceTop - titleTop - 2 - (int) measurePaint.getTextSize() >> 1)
					+ (y2 + volumeTop + volumeHeight + NumberFormatter.textHeight);
			textX = x2 + axisWidth * 2 + 16;
		}
		// A selection past the end of the array draws no readout.
		if (index >= this.dmaValues.length)
			return;
		GraphicsUtil.textPaint.setColor(0xffaaaaaa);
		NumberFormatter.drawText(canvas, "DDD: ", textX, AppState.textHeight / 2
				+ textY, 6, 0);

		textX += GraphicsUtil
				.measureTextAtBaseSize("DDD: ");
		NumberFormatter.drawText(canvas, NumberFormatter.formatPrice(
				this.dmaValues[index][0], 2), textX, AppState.textHeight / 2 + textY, 6, 0);

		// The second caption starts three and a half base text sizes after the first value.
		textX += NumberFormatter.baseTextSize * 7 / 2;
		GraphicsUtil.textPaint.setColor(0xffffcc01);

		NumberFormatter.drawTextWithColor(canvas, "AMA: ", textX, textY + AppState.textHeight / 2, -3355583, 6, 0);

		textX += GraphicsUtil
				.measureTextAtBaseSize("AMA: ");
		NumberFormatter.drawTextWithColor(canvas, NumberFormatter.formatPrice(
				this.dmaValues[index][1], 2), textX, textY + AppState.textHeight / 2, -3355583, 6, 0);
	}


	/**
	 * Draws both WR columns in the volume panel scaled to the min and max of the rows from
	 * startIndex except the last, then labels and the selected bar's values; a flat window
	 * restores the clip and returns with no lines or labels.
	 */
	private void drawWrChart(final Canvas canvas) {
		canvas.save();
		GraphicsUtil.clipRect(x2 + axisWidth, y2 + volumeTop, chartWidth, volumeHeight,
				canvas);

		int maxWr = 0;
		int minWr = Integer.MAX_VALUE;
		for (int i = startIndex; i < this.wrValues.length - 1; ++i) {
			if (maxWr < this.wrValues[i][0])
				maxWr = this.wrValues[i][0];
			if (maxWr < this.wrValues[i][1])
				maxWr = this.wrValues[i][1];
			if (minWr > this.wrValues[i][0])
				minWr = this.wrValues[i][0];
			if (minWr <= this.wrValues[i][1])
				continue;
			minWr = this.wrValues[i][1];
		}

		int range = maxWr - minWr;

		if (range == 0) {
			canvas.restore();
			return;
		}
		for (int i = startIndex; i < this.wrValues.length - 1; ++i) {
			int startX = x2 + axisWidth
					+ (i - startIndex) * barWidth + halfBarWidth;
			int endX = x2 + axisWidth + (i + 1 - startIndex)
					* barWidth + halfBarWidth;

			GraphicsUtil.linePaint.setColor(0xffaaaaaa);
			GraphicsUtil.drawLine(startX, y2 + volumeTop + volumeHeight - volumeHeight
					* (this.wrValues[i][0] - minWr) / range, endX, y2 + volumeTop + volumeHeight
					- volumeHeight * (this.wrValues[i + 1][0] - minWr) / range, canvas);

			GraphicsUtil.linePaint.setColor(0xffffcc01);
			GraphicsUtil.drawLine(startX, y2 + volumeTop + volumeHeight - volumeHeight
					* (this.wrValues[i][1] - minWr) / range, endX, y2 + volumeTop + volumeHeight
					- volumeHeight * (this.wrValues[i + 1][1] - minWr) / range, canvas);
		}

		canvas.restore();

		canvas.save();
		GraphicsUtil.clipRect(x2,
						y2 + volumeTop, width2 - chartWidth - 2, volumeHeight,
						canvas);
		GraphicsUtil.textPaint.setColor(0xffffcc01);
		NumberFormatter.drawText(canvas, NumberFormatter.formatPrice(maxWr,
				2), x2 + axisWidth - 3, y2 + volumeTop + 2, 24, 0);
		NumberFormatter.drawText(canvas,
				NumberFormatter.formatPrice(minWr, 2),
				x2 + axisWidth - 3, y2 + volumeTop + volumeHeight - 2, 40, 0);
		NumberFormatter.drawText(canvas,
				NumberFormatter.formatPrice((minWr + maxWr) / 2, 2), x2
						+ axisWidth - 3, y2 + volumeTop + volumeHeight / 2 - 2, 10, 0);
		canvas.restore();

		if ((this.selectedIndex == -1) || (this.selectedIndex == -100))
			return;
		int index = this.selectedIndex + startIndex;
		int textY;
		int textX;

		if (this.layoutMode == 1) {
			textY = y2 + volumeTop + volumeHeight + 8;
			textX = x2 + axisWidth;
		} else {
			textY = (priceTop - titleTop - 2 - (int) measurePaint.getTextSize() >> 1)
					+ (y2 + volumeTop + volumeHeight + NumberFormatter.textHeight);
			textX = x2 + axisWidth * 2 + 16;
		}
		if (index >= this.wrValues.length)
			return;
		GraphicsUtil.textPaint.setColor(0xffaaaaaa);
		NumberFormatter.drawText(canvas, "WR1: ", textX, AppState.textHeight / 2
				+ textY, 6, 0);

		textX += GraphicsUtil
				.measureTextAtBaseSize("WR1: ");
		NumberFormatter.drawText(canvas, NumberFormatter.formatPrice(
				this.wrValues[index][0], 2), textX, AppState.textHeight / 2 + textY, 6, 0);

		GraphicsUtil.textPaint.setColor(0xffffcc01);

		// The second caption starts three base text sizes after the first value.
		textX += NumberFormatter.baseTextSize * 3;
		NumberFormatter.drawText(canvas, "WR2: ", textX, AppState.textHeight / 2 + textY, 6, 0);

		textX += GraphicsUtil
				.measureTextAtBaseSize("WR2: ");
		NumberFormatter.drawText(canvas, NumberFormatter.formatPrice(
				this.wrValues[index][1], 2), textX, textY + AppState.textHeight / 2, 6, 0);
	}


    /** 画布林线 */
    private void drawMaLines(Canvas canvas) {
        canvas.save();
        // Middle, upper and lower band colors, in bollValues' column order.
        int[] colors = new int[] {
                -5592406, -13311, -630531
        };
        GraphicsUtil.clipRect(x2 + axisWidth, y2 + priceTop, chartWidth, priceHeight, canvas);
        for (int i = 0; i < colors.length; i++) {
            // Needs at least 26 rows; lines start at row 26 or the window start, whichever is
            // later.
            if (klineData.length >= 26) {
                GraphicsUtil.linePaint.setColor(colors[i]);
                int startIdx = Math.max(startIndex, 26);
                if (startIdx >= bollValues.length || startIdx < 0)
                    continue;
                int x = x2 + axisWidth + (startIdx - startIndex) * barWidth + halfBarWidth;
                // Band values are ten times the price scale, so minPrice and maxPrice are scaled
                // by 10 to match. Example: minPrice 1000 and maxPrice 1100 put a band value of
                // 10500 halfway up the panel.
                int y = y2 + scaleY(bollValues[startIdx][i]
                        - minPrice * 10, maxPrice * 10
                        - minPrice * 10);
                for (int j = startIdx; j < bollValues.length; j++) {
                    int xj = x2 + axisWidth + (j - startIndex) * barWidth + halfBarWidth;
                    int yj = y2
                            + scaleY(
                            bollValues[j][i]
                                    - minPrice * 10,
                            maxPrice * 10
                                    - minPrice * 10);
                    // Segments ending on a 0 band value are not drawn.
                    if (bollValues[j][i] > 0) {
                        GraphicsUtil.drawLine(x, y, xj, yj, canvas);
                    }
                    x = xj;
                    y = yj;
                }
            }
        }
        canvas.restore();
        if (selectedIndex == -1 || selectedIndex == -100) {
            return;
        }
        // Readout under the volume panel; layout 1 starts at the axis edge, the other layout
        // further right.
        int xText = x2 + axisWidth;
        int yText = y2 + volumeTop + volumeHeight + 8;
        if (layoutMode != 1) {
            int topEndHeight = priceTop - titleTop - 2;
            int j = (topEndHeight - (int) textPaint.getTextSize()) >> 1;
            xText = x2 + axisWidth * 2 + 16;
            yText = y2 + volumeTop + volumeHeight + NumberFormatter.textOffset + j;
        }
        String[] t = {
                "MID: ", "UPP: ", "LOW: "
        };
        StringBuffer tBuf = new StringBuffer();
        tBuf.append(t[0]).append(NumberFormatter.formatPrice(bollValues[selectedIndex + startIndex][0], 3));
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setFakeBoldText(false);
        textPaint.setTextSize(NumberFormatter.baseTextSize * 3 / 4);
        // If the middle band's text is too wide for a third of the plot width less 15 px, all
        // three texts use the smaller font.
        if (GraphicsUtil.measureTextWithSize(tBuf.toString(), NumberFormatter.baseTextSize * 3 / 4) >= (chartWidth - axisWidth)
                / 3 - 15) {
            textPaint.setTextSize(AppState.smallFontSize * 3 / 4);
        }
        for (int i = 0; i < 3; i++) {
            tBuf = new StringBuffer();
            textPaint.setColor(colors[i]);
            tBuf.append(t[i]);
            tBuf.append(NumberFormatter.formatPrice(bollValues[selectedIndex + startIndex][i], 3));
            GraphicsUtil.drawTextAlignedWithPaint(tBuf.toString(), xText, yText
                            + (AppState.rowHeight - 2 - NumberFormatter.textOffset >> 1), Paint.Align.LEFT,
                    canvas, textPaint);
            // Each next text starts 10 px after the previous one's measured width.
            xText = xText
                    + 10
                    + GraphicsUtil.measureTextWithSize(tBuf.toString(), (int) textPaint
                    .getTextSize());
        }
    }


    /** 计算价格与成交量的移动平均 */
    private void computeMaValues() {
        priceAverages = new int[klineData.length][maPeriods.length];
        for (int i = 0; i < maPeriods.length; i++) {
            int k = 0;
            // Rolling sum: the close leaving the window is subtracted before the new one is added,
            // so each row costs constant time; entries before period - 1 stay 0. Example for
            // period 5: at row 5 the sum holds rows 1 to 5.
            for (int j = 0; j < klineData.length; j++) {
                if (j >= maPeriods[i]) {
                    k -= klineData[j - maPeriods[i]][4];
                }
                k += klineData[j][4];
                if (j >= maPeriods[i] - 1) {
                    // The sum is scaled by 10 before dividing, and the average is rounded back to
                    // the price scale.
                    priceAverages[j][i] = NumberFormatter.roundValue(k
                            * 10
                            / Math.min(j + 1, maPeriods[i]));
                }
            }
        }
        // Volume averages use the same rolling sum on volumes, kept as long and not rounded.
        volumeAverages = new long[klineData.length][maPeriods.length];
        for (int i = 0; i < maPeriods.length; i++) {
            long k = 0;
            for (int j = 0; j < klineData.length; j++) {
                if (j >= maPeriods[i]) {
                    k -= volumes[j - maPeriods[i]];
                }
                k += volumes[j];
                if (j >= maPeriods[i] - 1) {
                    volumeAverages[j][i] = k / Math.min(j + 1, maPeriods[i]);
                }
            }
        }
    }


    /** 画日期坐标 */
    private void drawDateLabels(Canvas canvas) {
        // Writes the first visible bar's date at the left of the plot and the last data row's date
        // at the right edge, below the lower panel. Skipped when a bar is selected in any chart
        // type other than 0.
        canvas.save();
        GraphicsUtil.clipRect(x2, y2, width2, height2, canvas);
        if (chartType != 0 && selectedIndex >= 0) {
            canvas.restore();
            return;
        }
        String title = String.valueOf(klineData[startIndex][0]);
        // With showText the packed value goes through AppUtils.formatPackedDateTime; otherwise an
        // eight-digit yyyyMMdd value is rewritten as yyyy/MM/dd, and a value that fails to parse
        // is shown as it is.
        if (showText) {
            title = AppUtils.formatPackedDateTime(klineData[startIndex][0]);
        } else {
            try {
                Date date = dateFormatCompact.parse(title);
                title = dateFormatSlash.format(date);
            } catch (ParseException e) {
            }
        }
        textPaint.setTextSize(AppState.smallFontSize);
        textPaint.setColor(-5329234);
        GraphicsUtil.drawTextAlignedWithPaint(title, x2 + axisWidth,
                y2
                        + (indicatorTop + indicatorHeight + 3),
                Paint.Align.CENTER, canvas, textPaint);
        title = String.valueOf(klineData[(klineData.length - 1)][0]);
        if (showText) {
            title = AppUtils.formatPackedDateTime(klineData[(klineData.length - 1)][0]);
        } else {
            try {
                Date date = dateFormatCompact.parse(title);
                title = dateFormatSlash.format(date);
            } catch (ParseException e) {
            }
        }
        GraphicsUtil.drawTextAlignedWithPaint(title, x2 + width2
                        - 10,
                y2
                        + (indicatorTop + indicatorHeight + 3), Paint.Align.RIGHT, canvas, textPaint);

        canvas.restore();
    }


    /** 计算 DMA：10 日均价减 50 日均价，及其 10 日平均 */
    private void computeVolumeAverages() {
        dmaValues = new int[klineData.length][2];
        for (int i = 0; i < klineData.length; i++) {
            int k = 0;
            // Rows before 50 get 0 in column 0 and rows before 60 get 0 in column 1, so the 10-row
            // average of column 0 only uses rows that hold data; integer division truncates each
            // average.
            if (i >= 50) {
                k = 0;
                for (int j = i - 10 + 1; j <= i; j++) {
                    k += klineData[j][4];
                }
                k /= 10;
            }
            int m = 0;
            if (i >= 50) {
                m = 0;
                for (int j = i - 50 + 1; j <= i; j++) {
                    m += klineData[j][4];
                }
                m /= 50;
            }
            int k1 = k - m;
            dmaValues[i][0] = k1;
            if (i >= 50 + 10) {
                k = 0;
                for (int j = i - 10 + 1; j <= i; j++) {
                    k += dmaValues[j][0];
                }
                dmaValues[i][1] = (k / 10);
            } else {
                dmaValues[i][1] = 0;
            }
        }
    }


    /** 画信息面板 */
    private void drawInfoPanel(Canvas canvas) {
        // Fills the axis strip, from the price panel's top to the lower panel's bottom, with
        // caption/value pairs for the selected bar while cursorTimer is positive. dataType 0 shows
        // date, open, high, low, close, volume, amount, change percent and a percent against cost;
        // dataType 1 replaces the last three with change, the extra field, its change and the
        // volume change. With no selection it zeroes cursorTimer and returns.
        if (cursorTimer > 0 && priceAverages != null) {
            // 数据与标题
            int leg = ctrlLabels1.length;
            String[] title = ctrlLabels1;
            if (dataType == 1) {
                leg = ctrlLabels2.length;
                title = ctrlLabels2;
            }
            String[] data = new String[leg];
            int[] color = new int[leg];
            if (selectedIndex == -1 || selectedIndex == -100) {
                cursorTimer = 0;
                return;
            }
            // 设置数据
            int idx = selectedIndex + startIndex;
            if (idx > priceAverages.length - 1) {
                idx = priceAverages.length - 1;
            }
            if (idx < 0 || idx >= klineData.length || idx >= dateStrings.length) {
                return;
            }
            data[0] = String.valueOf(klineData[idx][0]);
            // Drops the first two characters of the date, so an eight-digit yyyyMMdd value keeps
            // yyMMdd; with showText the formatted string is used from index 5.
            data[0] = data[0].substring(2, data[0].length());
            if (showText) {
                data[0] = dateStrings[idx];
                data[0] = data[0].substring(5, data[0].length());
            }
            data[1] = NumberFormatter.formatPrice(klineData[idx][1], decimals);
            data[2] = NumberFormatter.formatPrice(klineData[idx][2], decimals);
            data[3] = NumberFormatter.formatPrice(klineData[idx][3], decimals);
            data[4] = NumberFormatter.formatPrice(klineData[idx][4], decimals);
            data[5] = String.valueOf(volumes[idx]);
            color[0] = -8224126;
            color[1] = pickColor(idx, 1);
            color[2] = pickColor(idx, 2);
            color[3] = pickColor(idx, 3);
            color[4] = pickColor(idx, 4);
            color[5] = -13311;
            if (dataType == 0) {
                if (klineData[idx][6] == 0) {
                    data[6] = "-";
                } else {
                    // The stored amount, already divided by 100 when read, gets six zeros appended
                    // as text.
                    data[6] = klineData[idx][6] + "000000";
                }
                color[6] = -16711681;
                if (idx > 0) {
                    data[7] = NumberFormatter.formatChangePercent(klineData[idx][4],
                            klineData[(idx - 1)][4]);
                    color[7] = NumberFormatter.colorOf(klineData[idx][4],
                            klineData[(idx - 1)][4]);
                } else {
                    data[7] = "";
                    color[7] = 0;
                }
                if (cost != 0L) {
                    data[8] = NumberFormatter.formatChangePercent((int) (volumes[idx] + cost), (int) cost);
                    color[8] = -8224126;
                } else {
                    data[8] = "-";
                    color[8] = -8224126;
                }

            } else {
                if (idx > 0) {
                    data[6] = NumberFormatter.formatChange(klineData[idx][4],
                            klineData[(idx - 1)][4], decimals);
                    color[6] = NumberFormatter.colorOf(klineData[idx][4],
                            klineData[(idx - 1)][4]);
                } else {
                    data[6] = "";
                    color[6] = 0;
                }
                data[7] = String.valueOf(klineData[idx][7]);
                color[7] = -8224126;
                int lines = idx == 0 ? 0 : klineData[idx][7] - klineData[(idx - 1)][7];
                data[8] = String.valueOf(lines);
                color[8] = NumberFormatter.signColor(lines);
                long hold = idx == 0 ? 0L :
                        volumes[idx] - volumes[(idx - 1)];
                data[9] = String.valueOf(hold);
                color[9] = NumberFormatter
                        .signColor((int) hold);
            }
            // h spans the price panel top to the lower panel bottom, and each field takes two rows
            // of dh, caption then value. Example: h 400 and 9 fields give dh 22.
            int h = indicatorTop + indicatorHeight - priceTop - 2;
            int dh = h / (data.length * 2);
            // 背景
            GraphicsUtil.fillRectWithColor(x2 + 1,
                    y2 + priceTop + 1, axisWidth - 2, h, -1, canvas);
            AppState.panelBackground.setBounds(x2 + 1, y2 + priceTop + 1,
                    x2 + axisWidth - 1, y2 + priceTop
                            + 1 + h);
            AppState.panelBackground.draw(canvas);
            int baseY = y2 + priceTop;
            int thisTop = dh / 2;
            int offY = thisTop + baseY;
            float dfs = NumberFormatter.baseTextSize * 4 / 5;
            if (layoutMode != 1) {
                dfs = NumberFormatter.baseTextSize * 3 / 5;
            }
            for (int i = 0; i < data.length; i++) {
                // Field 5, and field 6 for dataType 0, can be long: under 7 characters it prints
                // as is; 7 to 9 characters print the AppState.tenThousandText caption and
                // truncateNumber's four-digit split; 10 or more print AppState.hundredMillionText
                // and the eight-digit split.
                if (i == 5 || (i == 6 && dataType == 0)) {
                    axisTextPaint.setColor(-8224126);
                    drawAlignedText(canvas, title[i], 1 + x2,
                            offY + 1, 20, dfs);
                    offY += dh;
                    if (data[i].length() < 7) {
                        axisTextPaint.setColor(color[i]);
                        drawAlignedText(canvas, data[i], x2 + axisWidth - 1, offY + 1, 24, dfs);
                    } else if (data[i].length() < 10) {
                        axisTextPaint.setColor(-8224126);
                        drawAlignedText(canvas, AppState.tenThousandText,
                                (axisWidth - 2 - NumberFormatter.textOffset - x2), (offY + 1 - 2), 20, dfs);
                        axisTextPaint.setColor(color[i]);
                        drawAlignedText(canvas, truncateNumber(data[i]),
                                (axisWidth - 2 - NumberFormatter.textOffset - x2), (offY + 1), 24, dfs);
                    } else {
                        axisTextPaint.setColor(-8224126);
                        drawAlignedText(canvas, AppState.hundredMillionText,
                                (axisWidth - 2 - NumberFormatter.textOffset - x2), (offY + 1 - 2), 20, dfs);
                        axisTextPaint.setColor(color[i]);
                        drawAlignedText(canvas, truncateNumber(data[i]),
                                (axisWidth - 2 - NumberFormatter.textOffset - x2), (offY + 1), 24, dfs);
                    }
                    offY += dh;
                    continue;
                }
                axisTextPaint.setColor(-8224126);
                drawAlignedText(canvas, title[i], 1 + x2, offY + 1, 20,
                        dfs);
                offY += dh;
                axisTextPaint.setColor(color[i]);
                drawAlignedText(canvas, data[i], x2 + axisWidth - 2, offY + 1, 24, dfs);
                offY += dh;
            }
            // The countdown only runs while countdownActive is true; at 0 both drawCursor and this
            // panel stop drawing.
            if (countdownActive) {
                cursorTimer -= 1;
            }
            if (cursorTimer < 0) {
                cursorTimer = 0;
            }
            return;
        }
    }


    /** 计算 14 日与 28 日威廉指标 */
    private void computeWilliamsR() {
        wrValues = new int[klineData.length][2];
        for (int i = 0; i < klineData.length; i++) {
            int highPrice, lowPrice, k = 0;
            // Takes the highest high and lowest low of the 14 rows ending at i; (high - close) *
            // 10000 / (high - low) is 10000 at the low and 0 at the high. Example: high 110, low
            // 100 and close 104 give 6000. A flat window throws ArithmeticException, which setData
            // and loadData catch, leaving that row and all later rows at 0.
            if (i >= 14) {
                highPrice = 0;
                lowPrice = Integer.MAX_VALUE;
                k = i - 14 + 1;
                while (k <= i) {
                    if (highPrice < klineData[k][2]) {
                        highPrice = klineData[k][2];
                    }
                    if (lowPrice > klineData[k][3]) {
                        lowPrice = klineData[k][3];
                    }
                    k += 1;
                }
                wrValues[i][0] = ((highPrice - klineData[i][4]) * 10000 / (highPrice - lowPrice));
            } else {
                wrValues[i][0] = 0;
            }
            if (i >= 28) {
                highPrice = 0;
                lowPrice = Integer.MAX_VALUE;
                k = i - 28 + 1;
                while (k <= i) {
                    if (highPrice < klineData[k][2]) {
                        highPrice = klineData[k][2];
                    }
                    if (lowPrice > klineData[k][3]) {
                        lowPrice = klineData[k][3];
                    }
                    k += 1;
                }
                wrValues[i][1] = ((highPrice - klineData[i][4]) * 10000 / (highPrice - lowPrice));
            } else {
                wrValues[i][1] = 0;
            }
        }
    }


    /** 计算 26 日布林线：中轨、上轨、下轨 */
    private void computeBollinger() {
        bollValues = new int[klineData.length][3];
        int i = 0;
        int n = 26;
        while (i < n && i < klineData.length) {
            bollValues[i][0] = 0;
            bollValues[i][1] = 0;
            bollValues[i][2] = 0;
            i += 1;
        }
        // Rows 0 to 25 stay 0 and the bands start at row 26.
        i = n;
        while (i < klineData.length) {
            long sum = 0L;
            int j = i - 26 + 1;
            while (j <= i) {
                sum += klineData[j][4];
                j += 1;
            }
            // The middle band is the 26-row average close scaled by 10. sii is the square root of
            // (sum of squared deviations * 100 / 26), ten times the standard deviation at that
            // scale, so 2 * sii / 10 puts the bands two deviations out. Example: closes
            // alternating 99 and 101 give a middle of 1000, squared deviations of 100 each, P
            // 10000, sii 100 and bands at 1020 and 980.
            int midPrice = (int) (10L * sum / 26);
            sum = 0L;
            j = i - 26 + 1;
            while (j <= i) {
                sum += (klineData[j][4] * 10 - midPrice) *
                        (klineData[j][4] * 10 - midPrice);
                j += 1;
            }
            boolean sign = sum > 0L;
            long P = Math.abs(sum) * 100L / 26;
            int sii = (int) Math.sqrt(P);
            if (!sign) {
                sii *= -1;
            }
            int upPrice = (2 * sii / 10 + midPrice);
            int loPrice = (midPrice - sii * 2 / 10);
            bollValues[i][0] = midPrice;
            bollValues[i][1] = upPrice;
            bollValues[i][2] = loPrice;
            i += 1;
        }
    }


    public int getDisplayMode() {
        return displayMode;
    }


    /** 按键事件 */
    @Override
    public void onModeChanged(int keyDown) {
        // Left and right move the selection one bar through selectIndex, which scrolls at the
        // edges; up and down zoom; center finishes the host activity. Keys are ignored until data
        // exists.
        if (klineData != null) {
            if (keyDown == KeyEvent.KEYCODE_DPAD_LEFT) {
                selectIndex(selectedIndex
                        - 1);
                return;
            }
            if (keyDown == KeyEvent.KEYCODE_DPAD_RIGHT) {
                selectIndex(selectedIndex + 1);
                return;
            }
            if (keyDown == KeyEvent.KEYCODE_DPAD_UP) {
                zoomIn();
                return;
            } else if (keyDown == KeyEvent.KEYCODE_DPAD_DOWN) {
                zoomOut();
                return;
            } else if (keyDown == KeyEvent.KEYCODE_DPAD_CENTER) {
                activity.finish();
                return;
            }
        }
    }


    /** 点击事件 */
    @Override
    public void onPointerUp(int mode, int screenWidth) {
        // Handles the end of a touch as a tap; onTouchEvent passes the touch x and y as the two
        // parameters. Hit areas are tested in a fixed order and only the first match acts, so an
        // area listed earlier wins where two overlap, and a tap that matches nothing clears the
        // cursor.
        countdownActive = false;
        // Chart type 100 answers only the stock-switch arrows: prevTabArea passes 1 and
        // nextTabArea passes 0.
        if (chartType == 100) {
            if (prevTabArea != null && prevTabArea.isOverlapping(mode, screenWidth)) {
                if (listener != null) {
                    listener.switchToAdjacentStock(1);
                } else {
                    ((KlineScreen) activity).switchStock(1);
                }
            } else if (nextTabArea != null && nextTabArea.isOverlapping(mode, screenWidth)) {
                if (listener != null) {
                    listener.switchToAdjacentStock(0);
                } else {
                    ((KlineScreen) activity).switchStock(0);
                }
            }
            return;
        }
        if (zoomOutArea.isOverlapping(mode, screenWidth)) {
            scrollByStep(6);
        } else if (zoomInArea.isOverlapping(mode, screenWidth)) {
            scrollByStep(5);
        } else if (firstPeriodArea != null && firstPeriodArea.isOverlapping(mode, screenWidth)) {
            if (listener == null) {
                ((KlineScreen) activity).handleExtraAction();
            }
        } else if (secondPeriodArea != null && secondPeriodArea.isOverlapping(mode, screenWidth)) {
            if (listener != null) {
                listener.onPageReady();
            } else {
                ((KlineScreen) activity).handlePageAction();
            }
        } else if (prevTabArea != null && prevTabArea.isOverlapping(mode, screenWidth)) {
            if (listener != null) {
                listener.switchToAdjacentStock(1);
            } else {
                ((KlineScreen) activity).switchStock(1);
            }
        } else if (nextTabArea != null && nextTabArea.isOverlapping(mode, screenWidth)) {
            if (listener != null) {
                listener.switchToAdjacentStock(0);
            } else {
                ((KlineScreen) activity).switchStock(0);
            }
        } else if (watchlistButton != null && watchlistButton.isOverlapping(mode, screenWidth)) {
            if (listener != null) {
                listener.toggleWatchlist();
            }
        } else if (chartArea.isOverlapping(mode, screenWidth)) { // 控制图区
            if (!subChartArea.isOverlapping(mode, screenWidth)) {
                // A tap in the price panel selects the bar under x; in the volume panel it does
                // nothing. Example: axisWidth 60 and barWidth 10 turn x 155 into position 9.
                selectIndex((mode - axisWidth)
                        / barWidth);
            }
        } else if (lowerChartArea.isOverlapping(mode, screenWidth)) { // 分析指标
            // Cycles the lower-panel chart: 9 becomes 10 and so on, with 13 wrapping to 9, and the
            // host gets the new chart as 0 to 4. ddeType itself only advances when periodLabel is
            // the same String object as entry 5 of menu group 4.
            int after = ddeType + 1;
            if (after > 13) {
                after = 9;
            }

            if (listener != null) {
                listener.selectIndicator(after - 9);
            } else {
                ((KlineScreen) activity).handleToolbarAction(after - 9);
                ((KlineScreen) activity).setTabPosition(after - 9);
            }
            if (periodLabel == AppState.menuTexts.elementAt(4)[5]) {
                ddeType = after;
            }
        } else if (rightLabelArea.isOverlapping(mode, screenWidth)) {
            if (listener != null) {
                listener.showPopupByCode(20);
            } else {
                activity.showPopupByCode(20);
            }
        } else if (leftLabelArea.isOverlapping(mode, screenWidth)) {
            if (listener != null) {
                listener.showPopupByCode(21);
            } else {
                activity.showPopupByCode(21);
            }
        } else if (parameterArea.isOverlapping(mode, screenWidth)) {
            if (listener != null) {
                listener.showPopupByCode(19);
            } else {
                activity.showPopupByCode(19);
            }
        } else {
            clearCursor();
        }
    }


    /**
     * Takes the ex-rights table (2958): the mode, then per entry its date, ratio and offset, which
     * applyExRights uses. The arrays are stored by reference, so later changes by the caller show
     * up here.
     */
    public void setData(int overlayMode, int[] overlayOpen, int[] overlayHigh, int[] overlayLow) {
        this.exRightType = overlayMode;
        this.exRightDates = overlayOpen;
        this.exRightRatios = overlayHigh;
        this.exRightOffsets = overlayLow;
    }


    /**
     * Keeps nothing; gestures are recognized directly in onTouchEvent.
     */
    public void setGestureDetector(GestureDetector gd) {
    }


    /**
     * drawInfoPanel uses this for its last dataType 0 field and shows a dash there while it is 0.
     */
    public void setBaseCost(long cost) {
        this.cost = cost;
    }

    /**
     * Lays out every panel and hit area from the new bounds, then resets chartType to 0 and the
     * menu text. Panel positions kept in priceTop and the other panel fields are relative to y2;
     * most Bounds built here add x2 and y2 themselves.
     */
    @Override
    public void setBounds(Bounds r) {
        super.setBounds(r);
        this.drawOffset = 0;
        // The axis strip is four characters wide plus 3 px, and the plot takes the rest less 1 px.
        this.axisWidth = NumberFormatter.charWidth * 4 + 3;
        this.chartWidth = (this.width2 - this.axisWidth) - 1;
        this.tabHeight = this.getResources().getDimensionPixelSize(R.dimen.tlineMinHeight);
        this.titleTop = this.tabHeight + 1;
        if (this.layoutMode == 1) {
            // Layout 1 stacks three panels: after the tab row and two text rows, the height left
            // less three text rows is split one half price, one quarter volume and one quarter
            // lower panel, with two text rows of tabs between volume and lower panel. Example:
            // height2 - y2 620, tabHeight 40 and textHeight 20 give priceTop 81, priceHeight 239,
            // volumeTop 321, volumeHeight 119, indicatorTop 480 and indicatorHeight 119.
            this.priceTop = (this.tabHeight + 1) + (NumberFormatter.textHeight * 2);
            this.priceHeight = (((this.height2 - this.y2) - this.priceTop) - (NumberFormatter.textHeight * 3)) / 2;
            this.volumeTop = (this.priceTop + this.priceHeight) + 1;
            this.volumeHeight = (((this.height2 - this.y2) - this.priceTop) - (NumberFormatter.textHeight * 3)) / 4;
            this.chartArea = new Bounds(this.x2 + this.axisWidth, this.y2 + this.priceTop, this.chartWidth, (this.volumeTop + this.volumeHeight) - this.priceTop);
            this.mainArea = new Bounds(this.x2 + this.axisWidth, this.y2 + this.priceTop, this.chartWidth, this.volumeTop - this.priceTop);
            this.subChartArea = new Bounds(this.x2 + this.axisWidth, this.y2 + this.volumeTop, this.chartWidth, this.volumeHeight);
            this.leftLabelArea = new Bounds(this.x2, (this.y2 + this.volumeTop) + this.volumeHeight, this.axisWidth, NumberFormatter.textHeight * 2);
            int i = this.y2 + this.volumeTop;
            // The plus button sits at the right edge and the minus button to its left with a 2 px
            // gap, both at the top of the volume panel.
            int width = this.width2 - Skin.plusIcon.getWidth();
            int width2 = width - Skin.minusIcon.getWidth();
            this.zoomOutArea = new Bounds(width2 - 2, i, Skin.minusIcon.getWidth(), Skin.minusIcon.getHeight());
            this.zoomInArea = new Bounds(width, i, Skin.plusIcon.getWidth(), Skin.plusIcon.getHeight());
            this.periodTabWidth = (Skin.tabUnit * 120) / 100;
            this.periodLabelWidth = (Skin.tabUnit * 200) / 100;
            this.indicatorTop = ((this.volumeTop + this.volumeHeight) + NumberFormatter.textHeight) + NumberFormatter.textHeight;
            this.indicatorHeight = (((this.height2 - this.y2) - this.priceTop) - (NumberFormatter.textHeight * 3)) / 4;
            this.leftTabArea = new Bounds(this.x2 + 4, this.y2, Skin.tabLeftIcon.getWidth(), this.tabHeight);
            this.prevTabArea = new Bounds(this.x2 + 4, this.y2, Skin.tabLeftIcon.getWidth(), this.tabHeight);
            this.rightTabArea = new Bounds(((this.x2 + this.periodTabWidth) + this.periodLabelWidth) - 4 - Skin.tabRightIcon.getWidth(), this.y2, Skin.tabRightIcon.getWidth(), this.tabHeight);
            this.nextTabArea = new Bounds(((this.x2 + this.periodTabWidth) + this.periodLabelWidth) - 4 - Skin.tabRightIcon.getWidth(), this.y2, Skin.tabRightIcon.getWidth(), this.tabHeight);
            this.firstPeriodArea = null;
            this.secondPeriodArea = null;
            Skin.tabBackgroundSelected.setBounds(this.x2, this.y2 + 1, this.x2 + this.periodTabWidth, (this.y2 + this.tabHeight) - 2);
            Skin.tabBackgroundPressed.setBounds(this.x2, this.y2 + 1, this.x2 + this.periodTabWidth, (this.y2 + this.tabHeight) - 2);
            Skin.tabBackground.setBounds(this.x2, this.y2 + 1, this.x2 + this.periodTabWidth, (this.y2 + this.tabHeight) - 2);
            this.textOffset = 0;
            this.chartType = 0;
            this.setMenuText(0);
            this.showText = false;
            this.rightLabelArea = new Bounds(this.x2 + this.chartWidth, (this.y2 + this.volumeTop) + this.volumeHeight, this.axisWidth, NumberFormatter.textHeight * 2);
            this.lowerChartArea = new Bounds(this.x2 + this.axisWidth, this.y2 + this.indicatorTop, this.chartWidth, this.indicatorHeight);
            this.parameterArea = new Bounds(this.chartWidth, this.y2 + this.tabHeight, this.axisWidth, this.priceTop - this.tabHeight);
        } else {
            // The other layout uses two panels: price takes two thirds and volume one third of the
            // height left after the tab row, one and a half text rows and three more text rows;
            // the lower panel starts at volumeTop with the same height, so it shares that space.
            this.priceTop = (this.tabHeight + 1) + (NumberFormatter.textHeight * 3 / 2);
            this.priceHeight = ((((this.height2 - this.y2) - this.priceTop) - (NumberFormatter.textHeight * 3)) * 2) / 3;
            this.volumeTop = (this.priceTop + this.priceHeight) + 1;
            this.volumeHeight = (((this.height2 - this.y2) - this.priceTop) - (NumberFormatter.textHeight * 3)) / 3;
            this.chartArea = new Bounds(this.x2 + this.axisWidth, this.y2 + this.priceTop, this.chartWidth, (this.volumeTop + this.volumeHeight) - this.priceTop);
            this.mainArea = new Bounds(this.x2 + this.axisWidth, this.y2 + this.priceTop, this.chartWidth, this.volumeTop - this.priceTop);
            this.subChartArea = new Bounds(this.x2 + this.axisWidth, this.y2 + this.volumeTop, this.chartWidth, this.volumeHeight);
            this.leftLabelArea = new Bounds(this.x2 + this.axisWidth, ((this.y2 + this.volumeTop) + this.volumeHeight) + NumberFormatter.textHeight, this.axisWidth, NumberFormatter.textHeight * 2);
            int i = this.y2 + this.volumeTop;
            int width = this.width2 - Skin.plusIcon.getWidth();
            int width2 = width - Skin.minusIcon.getWidth();
            this.zoomOutArea = new Bounds(width2 - 2, i, Skin.minusIcon.getWidth(), Skin.minusIcon.getHeight());
            this.zoomInArea = new Bounds(width, i, Skin.plusIcon.getWidth(), Skin.plusIcon.getHeight());
            this.periodTabWidth = (Skin.tabUnit * 120) / 100;
            this.periodLabelWidth = (Skin.tabUnit * 200) / 100;
            this.indicatorTop = this.priceTop + this.priceHeight + 1;
            this.indicatorHeight = (((this.height2 - this.y2) - this.priceTop) - (NumberFormatter.textHeight * 3)) / 3;
            int tabsWidth = (Skin.tabUnit * 230) / 100;
            this.smallTabWidth = (Skin.tabUnit * 45) / 100;
            this.arrowGap = (tabsWidth >> 1) - 4 - (Skin.tabLeftIcon.getWidth() << 1);
            this.halfTabWidth = tabsWidth >> 1;
            // Arrow tabs and the two period tabs sit left to right in the top row, with widths
            // taken from Skin.tabUnit.
            this.leftTabArea = new Bounds(this.x2 + 2, this.y2, Skin.tabLeftIcon.getWidth(), this.priceTop);
            this.rightTabArea = new Bounds(this.x2 + 2 + this.arrowGap + Skin.tabLeftIcon.getWidth(), this.y2, Skin.tabRightIcon.getWidth(), this.priceTop);
            int left = tabsWidth + this.x2;
            int top = this.y2;
            int height = this.priceTop;
            int secondLeft = this.smallTabWidth + left;
            this.firstPeriodArea = new Bounds(left, top, this.smallTabWidth, height);
            this.secondPeriodArea = new Bounds(secondLeft, top, this.smallTabWidth, height);
            Skin.landscapeTabDrawable.setBounds(this.x2, this.y2, this.x2 + Skin.landscapeTabWidth, this.y2 + this.priceTop);
            this.textOffset = GraphicsUtil.measureTextWithSize(this.resources.getString(R.string.kline_60min), NumberFormatter.textHeight) + 10;
            this.chartType = 0;
            this.setMenuText(0);
            this.showText = false;
            this.rightLabelArea = new Bounds(this.x2, (this.y2 + this.volumeTop + this.volumeHeight) + NumberFormatter.textHeight, this.axisWidth, NumberFormatter.textHeight * 2);
            this.lowerChartArea = new Bounds(0, 0, 0, 0); // 没有下方图
            this.parameterArea = new Bounds(this.chartWidth, (this.y2 + this.volumeTop + this.volumeHeight) + NumberFormatter.textHeight, this.axisWidth, NumberFormatter.textHeight * 2);
        }
    }


    /**
     * When set, this fragment receives the taps and requests that would otherwise go to the
     * KlineScreen host.
     */
    public void setListener(KlineFragment listener) {
        this.listener = listener;
    }


    public void setLabel(String str) {
        this.exRightLabel = str;
    }


    /**
     * drawLegend shows newTitle in the portrait title box.
     */
    public void setTitles(String newTitle, String newSubtitle) {
        this.title = newTitle;
        this.subtitle = newSubtitle;
    }


    /**
     * b is stored as portrait. Passing false outside layout 2 rebuilds the layout 1 bounds with a
     * two-thirds/one-third split and a lower panel of zero height; any other call rebuilds
     * everything through setBounds. Both paths reset chartType to 0.
     */
    public void setLandscape(boolean b) {
        this.portrait = b;
        if (!b && this.layoutMode != 2) {
            this.priceHeight = ((((this.height2 - this.y2) - this.priceTop) - (NumberFormatter.textHeight * 3)) * 2) / 3;
            this.volumeTop = (this.priceTop + this.priceHeight) + 1;
            this.volumeHeight = (((this.height2 - this.y2) - this.priceTop) - (NumberFormatter.textHeight * 3)) / 3;
            this.chartArea = new Bounds(this.x2 + this.axisWidth, this.y2 + this.priceTop, this.chartWidth, (this.volumeTop + this.volumeHeight) - this.priceTop);
            this.mainArea = new Bounds(this.x2 + this.axisWidth, this.y2 + this.priceTop, this.chartWidth, this.volumeTop - this.priceTop);
            this.subChartArea = new Bounds(this.x2 + this.axisWidth, this.y2 + this.volumeTop, this.chartWidth, this.volumeHeight);
            this.leftLabelArea = new Bounds(this.x2, (this.y2 + this.volumeTop) + this.volumeHeight, this.axisWidth, NumberFormatter.textHeight * 2);
            int i = this.y2 + this.volumeTop;
            int width = this.width2 - Skin.plusIcon.getWidth();
            int width2 = width - Skin.minusIcon.getWidth();
            this.zoomOutArea = new Bounds(width2 - 2, i, Skin.minusIcon.getWidth(), Skin.minusIcon.getHeight());
            this.zoomInArea = new Bounds(width, i, Skin.plusIcon.getWidth(), Skin.plusIcon.getHeight());
            this.periodTabWidth = (Skin.tabUnit * 120) / 100;
            this.periodLabelWidth = (Skin.tabUnit * 200) / 100;
            this.indicatorTop = ((this.volumeTop + this.volumeHeight) + NumberFormatter.textHeight) + NumberFormatter.textHeight;
            this.indicatorHeight = 0;
            // The tab hit areas are rebuilt here only when the host's orientation field is 0.
            if (this.activity.orientation == 0) {
                this.leftTabArea = new Bounds(this.x2 + 4, this.y2, Skin.tabLeftIcon.getWidth(), this.tabHeight);
                this.prevTabArea = new Bounds(this.x2 + 4, this.y2, Skin.tabLeftIcon.getWidth(), this.tabHeight);
                this.rightTabArea = new Bounds(((this.x2 + this.periodTabWidth) + this.periodLabelWidth) - 4 - Skin.tabRightIcon.getWidth(), this.y2, Skin.tabRightIcon.getWidth(), this.tabHeight);
                this.nextTabArea = new Bounds(((this.x2 + this.periodTabWidth) + this.periodLabelWidth) - 4 - Skin.tabRightIcon.getWidth(), this.y2, Skin.tabRightIcon.getWidth(), this.tabHeight);
                this.firstPeriodArea = null;
                this.secondPeriodArea = null;
                Skin.tabBackgroundSelected.setBounds(this.x2, this.y2 + 1, this.x2 + this.periodTabWidth, (this.y2 + this.tabHeight) - 2);
                Skin.tabBackgroundPressed.setBounds(this.x2, this.y2 + 1, this.x2 + this.periodTabWidth, (this.y2 + this.tabHeight) - 2);
                Skin.tabBackground.setBounds(this.x2, this.y2 + 1, this.x2 + this.periodTabWidth, (this.y2 + this.tabHeight) - 2);
                this.textOffset = 0;
            }
            this.chartType = 0;
            this.setMenuText(0);
            this.showText = false;
            this.rightLabelArea = new Bounds(this.x2 + this.chartWidth, this.y2 + this.volumeTop + this.volumeHeight, this.axisWidth, NumberFormatter.textHeight * 2);
            this.lowerChartArea = new Bounds(this.x2 + this.axisWidth, this.y2 + this.indicatorTop, this.chartWidth, this.indicatorHeight);
            this.parameterArea = new Bounds(this.chartWidth, this.y2 + this.tabHeight, this.axisWidth, this.priceTop - this.tabHeight);
        } else {
            setBounds(this.bounds);
        }
    }


    public void setPriceData(byte[] data, int type) {
        // Reads a DDX packet, a count and then a date and a value per record, into row 0 of a
        // four-row array. With an existing series and not frozen, the packet goes in front only
        // when setData last prepended and is otherwise dropped; with no series, or while frozen,
        // it replaces the series, zero-padded at the front to klineData's length when shorter, so
        // setData must have run. ddxBase keeps the result for drawDdx to prepend.
        if (data != null) {
            PacketReader2 reader = new PacketReader2(data);
            int count;
            // Dates are read and logged but not kept; records line up with bars by position from
            // the end.
            if ((count = reader.readShort()) > 0) {
                int[] dates = new int[count];
                int[][] values = new int[4][count];

                for (int i = 0; i < count; ++i) {
                    dates[i] = reader.readInt();
                    AppUtils.logDebug("ddx day[" + i + "] = " + dates[i]);
                    values[0][i] = reader.readInt();
                }

                if (this.ddxSeries != null && !this.frozen) {
                    if (this.ddxSeries != null && this.addingHead) { // 加在已有数据前面
                        int oldLength = this.ddxSeries[0].length;
                        int[][] merged = new int[4][count + oldLength];

                        for (int row = 0; row < merged.length; ++row) {
                            System.arraycopy(values[row], 0, merged[row], 0, count);
                            System.arraycopy(this.ddxSeries[row], 0, merged[row], count, oldLength);
                        }

                        this.ddxSeries = merged;
                    }
                } else if (this.klineData.length > count) { // 数据比K线少时前面补零
                    int[][] padded = new int[4][this.klineData.length];
                    int padding = this.klineData.length - count;
                    int[][] zeros = new int[4][padding];

                    for (int row = 0; row < padded.length; ++row) {
                        System.arraycopy(zeros[row], 0, padded[row], 0, padding);
                        System.arraycopy(values[row], 0, padded[row], padding, count);
                    }

                    this.ddxSeries = padded;
                } else {
                    this.ddxSeries = values;
                }

                this.ddxBase = this.ddxSeries;
            }
        }
    }


    /**
     * Parses a bar packet and merges it into the held data. Layout: a byte for dataType, a short
     * count, then per record date, open, high, low, close, packed volume, packed amount and, for
     * dataType 1, one more int. count becomes the decimal count and adjust the ex-rights type for
     * day bars. With records it picks one of three merges and recomputes indicators; afterwards it
     * refreshes the oscillators and the period label, and with no DDX data asks the host to switch
     * the lower chart.
     */
    public void setData(byte[] data, int count, int adjust) {
        this.adjustType = adjust;
        if (data != null && data.length > 0) {
            AppUtils.logDebug("set data begin");
            this.dataLoading = true;
            PacketReader2 packetReader = new PacketReader2(data);
            this.decimals = count;
            this.dataType = packetReader.readByte();
            int count2;
            this.addingHead = false;
            if ((count2 = packetReader.readShort()) > 0) {
                int[][] tempData = new int[count2][8];
                long[] times = new long[count2];
                String[] temp = new String[count2];
                for (int i = 0; i < count2; i++) {
                    tempData[i][0] = packetReader.readInt();
                    if ((i == 0) && (this.klineData != null)) { // 比较首日期, 区分是追加还是刷新
                        AppUtils.logDebug(tempData[i][0] + "------" + this.klineData[0][0]);
                        // A first date earlier than the held first date marks the packet as older
                        // history to prepend; otherwise it refreshes the tail.
                        if (tempData[i][0] >= this.klineData[0][0]) {
                            AppUtils.logDebug("all ready have this data");
                            this.addingHead = false;
                        } else { // 从前面添加
                            AppUtils.logDebug("add data on head");
                            this.addingHead = true;
                        }
                    }
                    // selectedDates[0] takes the first date of a first load or prepended chunk,
                    // and the newest date of a first load becomes currentDate.
                    if ((i == 0) && (this.addingHead || (this.klineData == null))) {
                        if (this.selectedDates.size() < 1) {
                            this.selectedDates.add(new Integer(tempData[i][0]));
                        } else {
                            this.selectedDates.set(0, new Integer(tempData[i][0]));
                        }
                    } else if ((this.klineData == null) && (i == (count2 - 1))) {
                        this.currentDate = tempData[i][0];
                    }
                    temp[i] = Integer.toString(tempData[i][0]);
                    if (this.showText) {
                        temp[i] = AppUtils.formatPackedDateTime(tempData[i][0]);
                    }

                    tempData[i][1] = packetReader.readInt();
                    tempData[i][2] = packetReader.readInt();
                    tempData[i][3] = packetReader.readInt();
                    tempData[i][4] = packetReader.readInt();
                    // The unpacked volume is kept as a long in volumes while column 5 keeps it
                    // divided by 10000; column 6 is the unpacked amount divided by 100.
                    times[i] = NumberFormatter.unpackLong(packetReader.readInt());

                    tempData[i][5] = (int) (times[i] / 10000);
                    tempData[i][6] = (int) (NumberFormatter.unpackLong(packetReader.readInt()) / 100);

                    if (this.dataType == 1) {
                        tempData[i][7] = packetReader.readInt();
                    }
                }
                // Full replace on first load or while frozen: the parsed arrays become both the
                // shown and the unadjusted data, ex-rights apply for day bars (period 7), and the
                // window ends at the newest bar.
                if ((this.klineData == null) || this.frozen) {
                    AppUtils.logDebug("isReset");
                    this.addedCount = count2;
                    this.klineData = tempData;
                    this.volumes = times;
                    this.dateStrings = temp;
                    this.dayDataCopy = tempData;
                    this.dayTimesCopy = times;
                    if (this.period == 7) {
                        applyExRights(adjust);
                    }
                    updateWindow(count2);
                } else if ((this.klineData == null) || !this.addingHead) {
                    AppUtils.logDebug("refresh");
                    int k = tempData[0][0];
                    // 从尾部查找与新数据首日期相同的位置, 找不到则接在末尾
                    int i2;
                    for (i2 = this.klineData.length - 1; i2 >= 0 && this.klineData[i2][0] != k; i2--) {
                    }
                    if (i2 < 0) {
                        i2 = this.klineData.length;
                    }
                    int[][] newTempData = new int[i2 + count2][];
                    System.arraycopy(this.klineData, 0, newTempData, 0, i2);
                    System.arraycopy(tempData, 0, newTempData, i2, count2);
                    long[] newTimes = new long[i2 + count2];
                    System.arraycopy(this.volumes, 0, newTimes, 0, i2);
                    System.arraycopy(times, 0, newTimes, i2, count2);
                    int[][] newDayDataCopy = new int[i2 + count2][];
                    System.arraycopy(this.dayDataCopy, 0, newDayDataCopy, 0, i2);
                    System.arraycopy(tempData, 0, newDayDataCopy, i2, count2);
                    long[] newCopyTimes = new long[i2 + count2];
                    System.arraycopy(this.dayTimesCopy, 0, newCopyTimes, 0, i2);
                    System.arraycopy(times, 0, newCopyTimes, i2, count2);
                    String[] newStrings = new String[i2 + count2];
                    System.arraycopy(this.dateStrings, 0, newStrings, 0, i2);
                    System.arraycopy(temp, 0, newStrings, i2, count2);
                    this.klineData = newTempData;
                    this.volumes = newTimes;
                    this.dateStrings = newStrings;

                    this.dayDataCopy = newDayDataCopy;
                    this.dayTimesCopy = newCopyTimes;
                } else { // 从前面添加
                    // Prepend: older records go in front of both the shown and unadjusted arrays,
                    // ex-rights are re-applied for day bars, and the window is placed to end at
                    // the last prepended row.
                    AppUtils.logDebug("isAddData");
                    this.addedCount = count2;
                    int l = this.klineData.length;
                    int[][] merged = new int[l + count2][];
                    System.arraycopy(tempData, 0, merged, 0, count2);
                    System.arraycopy(this.klineData, 0, merged, count2, l);
                    long[] mergedTimes = new long[l + count2];
                    System.arraycopy(times, 0, mergedTimes, 0, count2);
                    System.arraycopy(this.volumes, 0, mergedTimes, count2, l);
                    String[] s = new String[l + count2];
                    System.arraycopy(temp, 0, s, 0, count2);
                    System.arraycopy(this.dateStrings, 0, s, count2, l);
                    l = this.dayDataCopy.length;

                    int[][] mergedCopy = new int[l + count2][];
                    System.arraycopy(tempData, 0, mergedCopy, 0, count2);
                    System.arraycopy(this.dayDataCopy, 0, mergedCopy, count2, l);
                    long[] mergedCopyTimes = new long[l + count2];
                    System.arraycopy(times, 0, mergedCopyTimes, 0, count2);
                    System.arraycopy(this.dayTimesCopy, 0, mergedCopyTimes, count2, l);

                    this.klineData = merged;
                    this.volumes = mergedTimes;
                    this.dateStrings = s;
                    this.dayDataCopy = mergedCopy;
                    this.dayTimesCopy = mergedCopyTimes;
                    if (this.period == 7) {
                        applyExRights(adjust);
                    }
                    updateWindow(count2);
                }
                // Runs after any of the three merge paths, but only when the packet held records.
                // Each indicator runs in its own try so that one failure does not stop the
                // others; a failed one is skipped silently.
                try {
                    computeBollinger();
                } catch (Exception exception6) {
                }
                try {
                    computeWilliamsR();
                } catch (Exception exception7) {
                }
                try {
                    computeVolumeAverages();
                } catch (Exception exception8) {
                }
                computeMaValues();
                computeRecentStats();
            }
            // The calls that follow also run for a packet with zero records once data is loaded.
            if (this.klineData == null) {
                this.dataLoading = false;
                return;
            }
            computeSmoothedTrend();
            computeMomentumLines();
            computeUpDownRatios();
            computeDeviationRates();
            computeVolatilityIndex();
            updatePeriodLabel();
            this.dataLoading = false;
            AppUtils.logDebug("set data end");
            if (this.ddxSeries == null) { // 没有DDX数据时切换副图指标
                if (this.layoutMode == 1) {
                    if (this.listener != null) {
                        this.listener.selectIndicator(0);
                    }
                    else
                    {
                        ((KlineScreen) this.activity).handleToolbarAction(0);
                    }
                } else {
                    // In the second layout chart types 0 to 8 map to indexes 5 to 13, types 9 to
                    // 13 to 0 to 4, and anything else to 5.
                    int index;
                    if (this.chartType == 0) {
                        index = 5;
                    } else if (this.chartType == 1) {
                        index = 6;
                    } else if (this.chartType == 2) {
                        index = 7;
                    } else if (this.chartType == 3) {
                        index = 8;
                    } else if (this.chartType == 4) {
                        index = 9;
                    } else if (this.chartType == 5) {
                        index = 10;
                    } else if (this.chartType == 6) {
                        index = 11;
                    } else if (this.chartType == 7) {
                        index = 12;
                    } else if (this.chartType == 8) {
                        index = 13;
                    } else if (this.chartType == 9) {
                        index = 0;
                    } else if (this.chartType == 10) {
                        index = 1;
                    } else if (this.chartType == 11) {
                        index = 2;
                    } else if (this.chartType == 12) {
                        index = 3;
                    } else if (this.chartType == 13) {
                        index = 4;
                    } else {
                        index = 5;
                    }
                    if (this.listener != null) {
                        this.listener.selectIndicator(index);
                    }
                    else
                    {
                        ((KlineScreen) this.activity).handleToolbarAction(index);
                    }
                }
            }
        } else {
            this.dataLoading = false;
        }
    }


    /** 最近5根与30根K线的统计, 按未复权数据计算 */
    private void computeRecentStats() {
        maxHigh5 = maxHigh30 = Integer.MIN_VALUE;
        minLow5 = minLow30 = Integer.MAX_VALUE;
        sum5 = sum30 = count5 = count30 = 0;
        int n = dayDataCopy.length;
        // Scans the last 30 rows, or all rows if fewer; rows among the last five also feed the
        // five-row values. Example: 40 rows scan rows 10 to 39, and rows 35 to 39 count toward
        // both.
        for (int i = Math.max(0, n - 30); i < n; i++) {
            if (n - i <= 5) {
                maxHigh5 = Math.max(maxHigh5, dayDataCopy[i][2]);
                minLow5 = Math.min(minLow5, dayDataCopy[i][3]);
                sum5 += dayDataCopy[i][4];
                count5++;
            }
            maxHigh30 = Math.max(maxHigh30, dayDataCopy[i][2]);
            minLow30 = Math.min(minLow30, dayDataCopy[i][3]);
            sum30 += dayDataCopy[i][4];
            count30++;
        }
    }


    public int getTopOffset() {
        return this.topOffset;
    }


    @Override
    public void checkOverlap(int i, int j) {
        // Marks a press; onPointerDown clears the mark again.
        this.pressed = true;
    }


    public void setStockInfo(String code, String name) {
        this.stockCode = code;
        this.stockName = name;
    }


    /**
     * Affects drawing right away and dates parsed afterwards; dateStrings already built keep the
     * format they were built with.
     */
    public void setShowText(boolean b) {
        this.showText = b;
    }


    /**
     * Reads a DDY packet, a count and then a date and a value per record, into row 0 of a four-row
     * array. With no series or while frozen it replaces the series, zero-padded at the front to
     * klineData's length when shorter; otherwise it puts the packet in front only when setData
     * last prepended. Dates are read but not kept, and ddyBase keeps the result for drawDdy.
     */
    public void setVolumeData(byte[] data, int i) {
        if (data != null) {
            PacketReader2 packetReader = new PacketReader2(data);
            int count;
            if ((count = packetReader.readShort()) > 0) {
                int[] tempDate = new int[count];
                int[][] tempData = new int[4][count];
                for (int pos = 0; pos < count; pos++) {
                    tempDate[pos] = packetReader.readInt();
                    tempData[0][pos] = packetReader.readInt();
                }
                if ((this.ddySeries == null) || this.frozen) {
                    if (this.klineData.length > count) { // 数据比K线少时前面补零
                        int[][] padded = new int[4][this.klineData.length];
                        int i1 = this.klineData.length - count;
                        int[][] zeros = new int[4][i1];
                        for (int j1 = 0; j1 < padded.length; j1++) {
                            System.arraycopy(zeros[j1], 0, padded[j1], 0, i1);
                            System.arraycopy(tempData[j1], 0, padded[j1], i1,
                                    count);
                        }
                        this.ddySeries = padded;
                    } else {
                        this.ddySeries = tempData;
                    }
                } else if ((this.ddySeries != null) && this.addingHead) { // 加在已有数据前面
                    int l1 = this.ddySeries[0].length;
                    int[][] merged = new int[4][count + l1];
                    for (int k2 = 0; k2 < merged.length; k2++) {
                        System.arraycopy(tempData[k2], 0, merged[k2], 0, count);
                        System.arraycopy(this.ddySeries[k2], 0, merged[k2], count, l1);
                    }

                    this.ddySeries = merged;
                }

                this.ddyBase = this.ddySeries;
            }
        }
    }


    /**
     * Returns the vector itself, so callers see later changes made by setData.
     */
    public Vector<Integer> getSelectedDates() {
        return this.selectedDates;
    }


    /**
     * setBounds and the drawing methods read this; hit areas built earlier keep the old layout
     * until setBounds runs again.
     */
    public void setMode(int i) {
        this.layoutMode = i;
    }


    // 点击K线图或下方图时选中对应的K线
    @Override
    public void onPointerDown(int x, int y) {
        pressed = false;
        // Outside the main and lower panels a press only zeroes crossOffset; inside, the bar under
        // x is selected, and selectIndex scrolls one row when x lies past the last position.
        if (this.chartType != 100 && this.bounds.isOverlapping(x, y)) {
            if (!this.mainArea.isOverlapping(x, y) && !this.lowerChartArea.isOverlapping(x, y)) {
                this.crossOffset = 0;
            } else {
                this.selectIndex((x - this.axisWidth) / this.barWidth);
            }
        }
    }

	/**
	 * Reads a DDZ packet, a count and then per record a date, a value and a byte for the band
	 * width, into a two-row array; it merges under the same rules as setVolumeData, and ddzBase
	 * keeps the result for drawDdz.
	 */
	public void setDayData(byte[] data, int to) {
		if (data == null) {
			return;
		}
		PacketReader2 reader = new PacketReader2(data);
		int count = reader.readShort();
		if (count > 0) {
			int[] buf1 = new int[count];
			int[][] buffer2 = new int[2][count];
			for (int i = 0; i < count; i++) {
				buf1[i] = reader.readInt();
				AppUtils.logDebug("ddz day[" + i + "] = " + buf1[i]);
				buffer2[0][i] = reader.readInt();
				buffer2[1][i] = reader.readByte();
			}

			// 整体替换，或在加载更早数据时插入在头部
			if (ddzSeries == null || frozen) {
				if (klineData.length > count) {
					int i = klineData.length - count;
					int[][] padded = new int[2][klineData.length];
					int[][] zeros = new int[2][i];
					for (int j = 0; j < padded.length; ++j) {
						System.arraycopy(zeros[j], 0, padded[j], 0, i);
						System.arraycopy(buffer2[j], 0, padded[j], i, count);
					}
					ddzSeries = padded;
				} else {
					ddzSeries = buffer2;
				}
			} else if (ddzSeries != null && addingHead) { // 插入在头部
				int v = ddzSeries[0].length;
				int[][] dst = new int[2][v + count];
				for (int i = 0; i < dst.length; ++i) {
					System.arraycopy(buffer2[i], 0, dst[i], 0, count);
					System.arraycopy(ddzSeries[i], 0, dst[i], count, v);
				}
				ddzSeries = dst;
			}
			ddzBase = ddzSeries;
		}
	}


	/**
	 * Restores the default bar width, ends the window at the last loaded chunk and sets frozen, so
	 * the next data packets replace the held arrays instead of merging.
	 */
	public void resetAndRefresh() {
		barWidth = basePadding;
		updateWindow(addedCount);
		frozen = true;
	}


	public void setExtraMode(int ae) {
		this.extraMode = ae;
	}


	/**
	 * Called on ACTION_DOWN and on moves over the buttons: minus steps the window back one bar and
	 * plus forward one through scrollByStep, and each such move event steps again.
	 */
	@Override
	public void isOverlapping(int x, int y) {
		if (zoomOutArea.isOverlapping(x, y)) {
			scrollByStep(6);
		} else if (zoomInArea.isOverlapping(x, y)) {
			scrollByStep(5);
		}
	}


	/**
	 * Reads a SUPL packet, a count and then a supply value and a price value per record, up to
	 * addedCount records, into arrays sized addedCount with the rest left 0, so setData must have
	 * run. With no data or while frozen it replaces, zero-padding the front to klineData's length;
	 * otherwise it prepends only after a prepending setData. The results also become the history
	 * drawPriceChart puts in front.
	 */
	public void setSupplyData(byte[] data, int to) {
		if (data == null)
			return;
		PacketReader2 in = new PacketReader2(data);
		int count = in.readShort();
		if (count > 0) {// 有点数据才处理
			int[] newSupplys = new int[addedCount];
			int[] newPrices = new int[addedCount];
			minValue = 0;
			maxValue = 0;
			maxChange = 0;
			// Change slots start at 0; drawPriceChart fills them as it scans the window.
			int[] newChanges = new int[count > 1 ? addedCount - 1 : 1];
			for (int i = 0; i < addedCount; i++) {
				if (i < count) {
					newSupplys[i] = in.readInt();
					AppUtils.logDebug("supl day[" + i + "] = " + newSupplys[i]);
					newPrices[i] = in.readInt();
				} else {
					newPrices[i] = 0;
				}
			}

			if (prices == null || frozen) {
				if (klineData.length > count) {
					int[] paddedAverages = new int[klineData.length];
					int i = klineData.length - count;
					int[] zeros = new int[i];
					System.arraycopy(zeros, 0, paddedAverages, 0, i);
					System.arraycopy(newSupplys, 0, paddedAverages, i, count);
					averages = paddedAverages;
					int[] paddedPrices = new int[klineData.length];
					System.arraycopy(zeros, 0, paddedPrices, 0, i);
					System.arraycopy(newPrices, 0, paddedPrices, i, count);
					prices = paddedPrices;
					// After padding historyOffset equals the bar count, so drawPriceChart has
					// nothing to prepend at first.
					historyOffset = klineData.length;
				} else {
					averages = newSupplys;
					prices = newPrices;
					historyOffset = count;
				}
				flagRows = newChanges;
			} else {
				if (prices != null && addingHead) { // 插入在头部
					int i = prices.length;
					int[] mergedPrices = new int[newPrices.length + i];
					System.arraycopy(newPrices, 0, mergedPrices, 0, newPrices.length);
					System.arraycopy(prices, 0, mergedPrices, newPrices.length, i);
					i = averages.length;
					int[] mergedAverages = new int[newSupplys.length + i];
					System.arraycopy(newSupplys, 0, mergedAverages, 0, newSupplys.length);
					System.arraycopy(averages, 0, mergedAverages, newSupplys.length, i);
					i = flagRows.length;
					int[] mergedFlags = new int[newChanges.length + i];
					System.arraycopy(newChanges, 0, mergedFlags, 0, newChanges.length);
					System.arraycopy(flagRows, 0, mergedFlags, newChanges.length, i);
					averages = mergedAverages;
					prices = mergedPrices;
					flagRows = mergedFlags;
					historyOffset += count;
				}
			}
			averageHistory = averages;
			priceHistory = prices;
			changeHistory = flagRows;
			historyCount = historyOffset;
		}
	}


	/**
	 * Same as resetAndRefresh but leaves frozen unchanged.
	 */
	public void resetZoom() {
		barWidth = basePadding;
		updateWindow(addedCount);
	}


	/**
	 * baseline is what drawBars compares row 0's close with to color its volume bar.
	 */
	public void setScaleMode(int baseline) {
		this.baseline = baseline;
	}


	public void setOffset(int start, int minute) {
		offsetStart = start;
		offsetMinute = minute;
	}


	/** The chart draws neither volume of the 2940 quote snapshot, so it keeps none. */
	public void setVolumes(long current, long total) {
	}


	/**
	 * Reads a signal packet: a count, then per record a flag byte whose bits 0, 1 and 2 become
	 * three 0/1 columns, and five ints for signalValues. With no data or while frozen it replaces
	 * both arrays, and a count of 0 then leaves empty arrays that drawSignalText skips; otherwise
	 * it prepends only after a prepending setData.
	 */
	public void setFlagData(byte[] data, int to) {
		if (data == null)
			return;
		PacketReader2 in = new PacketReader2(data);
		int count = in.readShort();
		int[][] buffer = new int[count][3];
		int[][] buffer2 = new int[count][5];
		AppUtils.logDebug("count = " + count);
		for (int i = 0; i < count; i++) {
			int b = in.readByte();
			buffer[i][0] = (b & 1) != 0 ? 1 : 0;
			buffer[i][1] = (b & 2) != 0 ? 1 : 0;
			buffer[i][2] = (b & 4) != 0 ? 1 : 0;
			buffer2[i][0] = in.readInt();
			buffer2[i][1] = in.readInt();
			buffer2[i][2] = in.readInt();
			buffer2[i][3] = in.readInt();
			buffer2[i][4] = in.readInt();
		}
		if (flagRows2 == null || frozen) {
			flagRows2 = buffer;
			signalValues = buffer2;
		} else {
			if (flagRows2 != null && addingHead) {
				int i = flagRows2.length;
				int[][] mergedFlags = new int[buffer.length + i][3];
				System.arraycopy(buffer, 0, mergedFlags, 0, buffer.length);
				System.arraycopy(flagRows2, 0, mergedFlags, buffer.length, i);
				i = signalValues.length;
				int[][] mergedValues = new int[buffer2.length + i][5];
				System.arraycopy(buffer2, 0, mergedValues, 0, buffer2.length);
				System.arraycopy(signalValues, 0, mergedValues, buffer2.length, i);
				flagRows2 = mergedFlags;
				signalValues = mergedValues;
			}
		}
		signalHistory = flagRows2;
		signalValueHistory = signalValues;
	}


	/**
	 * Maps the period code to its label; code 6 and unknown codes keep the current label.
	 * periodLabel is static, so every controller in the process sees the change.
	 */
	public void updatePeriodLabel() {
		switch (period) {
		case 1:
			periodLabel = resources.getString(com.android.guangda.R.string.kline_1min);
			break;
		case 2:
			periodLabel = resources.getString(com.android.guangda.R.string.kline_5min);
			break;
		case 3:
			periodLabel = resources.getString(com.android.guangda.R.string.kline_15min);
			break;
		case 4:
			periodLabel = resources.getString(com.android.guangda.R.string.kline_30min);
			break;
		case 5:
			periodLabel = resources.getString(com.android.guangda.R.string.kline_60min);
			break;
		case 7:
			periodLabel = resources.getString(com.android.guangda.R.string.kline_day);
			break;
		case 8:
			periodLabel = resources.getString(com.android.guangda.R.string.kline_week);
			break;
		case 9:
			periodLabel = resources.getString(com.android.guangda.R.string.kline_month);
			break;
		default:
			break;
		}
	}


	public void setVolumeMode(int volumeMode) {
		this.volumeMode = volumeMode;
	}


	/**
	 * Returns the base cost from setBaseCost.
	 */
	public long getLastUpdate() {
		return cost;
	}


	/**
	 * postInvalidate requests the redraw from whatever thread calls this.
	 */
	public void setPeriod(int i) {
		period = i;
		updatePeriodLabel();
		// 周期变了需要刷新
		postInvalidate();
	}


	/**
	 * Only stores the type; setData already computed every indicator array, so switching needs no
	 * recomputation.
	 */
	public void setChartType(int i) {
		this.chartType = i;
	}


	public boolean isEmpty() {
		return klineData == null;
	}


	public int getDefaultSize() {
		return 150;
	}


	/**
	 * Stores the lower-panel chart code that onDraw and onPointerUp read.
	 */
	public void setLeftPadding(int dde) {
		this.ddeType = dde;
	}


	/** The DDE chart chosen with setLeftPadding: 9 to 13, or 0 for none. */
	public int getIndicator() {
		return ddeType;
	}


	/** marginTop holds the stock type; type 0 (an index) shows its high and low without decimals. */
	public void setStockType(int type) {
		this.marginTop = type;
	}


	/**
	 * Returns cursorTimer, not selectedIndex; it is nonzero while the cursor is shown.
	 */
	public int getSelectedIndex() {
		return cursorTimer;
	}


	/**
	 * Re-applies ex-rights type i to the unadjusted rows and recomputes every indicator from the
	 * result; the 5 and 30 row statistics are left as they are because they come from the
	 * unadjusted rows. Data must already be loaded.
	 */
	public void loadData(int i) {
		applyExRights(i);
		computeMaValues();
		try {
			computeBollinger();
		} catch (Exception e) {
		}
		try {
			computeWilliamsR();
		} catch (Exception e) {
		}
		try {
			computeVolumeAverages();
		} catch (Exception e) {
		}
		computeSmoothedTrend();
		computeMomentumLines();
		computeUpDownRatios();
		computeDeviationRates();
		computeVolatilityIndex();// 震荡指数
		updatePeriodLabel();
	}


	// 归0化
	public void reset() {
		// Also drops the lower-panel choice, so onDraw shows the hint text there again.
		clearData();
		ddeType = 0;
		exRightLabel = getContext().getString(com.android.guangda.R.string.exright);
	}


	/**
	 * 按步移动可视区，offset 到头时请求更早的数据
	 */
	public void scrollByStep(int i) {
		// Ignored while a packet is being parsed or a request for older data is pending, and
		// before any data arrives.
		if (dataLoading || klineData == null) {
			AppUtils.logDebug("isReadData = " + dataLoading);
		} else {
			AppUtils.logDebug("offset = " + startIndex);
			// Step 5 moves one bar toward the newest data when rows remain and selects the last
			// visible position.
			if (i == 5) {
				if (startIndex + visibleCount < klineData.length)
					startIndex++;
				selectIndex(klineData.length
						- Math.max(0, klineData.length - visibleCount) - 1);
			} else if (i == 6) {
				if (startIndex > 0) {
					startIndex--;
				} else {
					dataLoading = true;
					if (listener != null)
						listener.applySelectedIndex(5);
					else
						((KlineScreen) activity).applySelectedIndex(5);
				}
				selectIndex(0);
			}
		}
	}


	/**
	 * Drops the bars, the selection and every DDE, SUPL and signal array with its history;
	 * afterwards isEmpty is true and onDraw draws only the grid.
	 */
	public void clearData() {
		klineData = null;
		selectedIndex = -1;
		startIndex = 0;
		maxDdx = 0;
		minDdx = 0;
		maxDdy = 0;
		minDdy = 0;
		minDdz = 0;
		maxDdz = 0;
		ddxSeries = null;
		ddySeries = null;
		ddzSeries = null;
		ddxBase = null;
		ddyBase = null;
		ddzBase = null;
		averages = null;
		historyOffset = 0;
		prices = null;
		flagRows = null;
		maxValue = 0;
		minValue = 0;
		maxChange = 0;
		signalValues = null;
		flagRows2 = null;
		stepCount = 0;
		exRightLabel = getContext().getString(com.android.guangda.R.string.exright);
		averageHistory = null;
		historyCount = 0;
		changeHistory = null;
		priceHistory = null;
		signalHistory = null;
		signalValueHistory = null;
	}


	/**
	 * Sets the static period label straight from menu group 4; onPointerUp compares periodLabel
	 * with entry 5 of that group by reference.
	 */
	public void setPeriodText(int i) {
		periodLabel = AppState.menuTexts.elementAt(4)[i];
	}


	/**
	 * Widens bars by 2 px while they are under basePadding + 11, recomputes how many fit, and
	 * shifts startIndex so the right edge stays on the same row, clamped to the data. Example:
	 * chartWidth 300 and barWidth 10 going to 12 turn 30 visible bars into 25 and startIndex 70
	 * into 75, keeping row 99 last. Needs klineData.
	 */
	public void zoomIn() {
		int oc = visibleCount;
		int offsetOld = startIndex;
		if (barWidth < basePadding + 11)
			barWidth += 2;
		visibleCount = chartWidth / barWidth;
		halfBarWidth = barWidth / 2 - 1;
		int max;
		startIndex = oc - visibleCount + offsetOld;
		max = Math.max(0, klineData.length - visibleCount);
		if (startIndex < 0) {
			startIndex = 0;
		} else if (startIndex > max) {
			startIndex = max;
		}
	}


	/**
	 * Picks the secondary-panel caption: menu group 3 in layout 1, the landscape menu array
	 * otherwise.
	 */
	public void setMenuText(int i) {
		if (layoutMode == 1) {
			menuText = AppState.menuTexts.elementAt(3)[i];
		} else {
			menuText = getResources().getStringArray(
					com.android.guangda.R.array.minutekline_menu_array_4_landscape)[i];
		}
	}


	/**
	 * Narrows bars by 2 px while they are wider than basePadding - 3, keeping the right edge in
	 * place as zoomIn does. Example: with basePadding 10, bars go 10, 8, 6 and stop.
	 */
	public void zoomOut() {
		int oc = visibleCount;
		int offsetOld = startIndex;
		if (barWidth > basePadding - 3)
			barWidth -= 2;
		visibleCount = chartWidth / barWidth;
		halfBarWidth = barWidth / 2 - 1;
		int max;
		startIndex = oc - visibleCount + offsetOld;
		max = Math.max(0, klineData.length - visibleCount);
		if (startIndex < 0) {
			startIndex = 0;
		} else if (startIndex > max) {
			startIndex = max;
		}
	}


	/**
	 * Acts only with a fragment listener: it steps forward one bar, which selects the last
	 * position, then clears the touch point and the selection, so the net effect is one step and
	 * no cursor.
	 */
	public void clearCursor() {
		if (listener != null) {
			scrollByStep(5);
			listener.touchX = -1;
			listener.touchY = -1;
			cursorTimer = 0;
			selectedIndex = -1;
			invalidate();
		}
	}


	/**
	 * Draws in a fixed order: grid, scales and legend, candles, averages, dates, then the
	 * secondary panel by chartType, the tab strip, the lower panel, cursor and info panel so they
	 * sit on top, and the zoom buttons last. Layout 1 picks the lower chart from ddeType in
	 * portrait only; the other layout picks it from chartType 9 to 12 and uses ddeType only to
	 * show the hint when it is 0. Chart type 100 draws nothing here.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		canvas.save();
		GraphicsUtil.clipRect(x2, y2, width2, height2, canvas);
		if (chartType != 100) {
			drawGrid(canvas);
			// Without data only the grid is drawn.
			if (klineData == null) {
				canvas.restore();
				return;
			}
			drawChart(canvas);
			drawBars(canvas);
			drawAverages(canvas);
			drawDateLabels(canvas);
			if (layoutMode == 1) {
				if (chartType == 0) {
					drawVolumes(canvas);
				} else if (chartType == 1) {
					drawDiff(canvas);
				} else if (chartType == 2) {
					drawKdj(canvas);
				} else if (chartType == 3) {
					drawRsi(canvas);
				} else if (chartType == 4) {
					drawBias(canvas);
				} else if (chartType == 5) {
					drawCci(canvas);
				} else if (chartType == 6) {
					drawWrChart(canvas);
				} else if (chartType == 8) {
					drawDddChart(canvas);
				} else if (chartType == 7) {
					drawVolumes(canvas);
					drawMaLines(canvas);
				}
				drawTriangleMarkers(canvas);
				if (portrait) {
					if (ddeType == 9) {
						drawDdx(canvas);
					} else if (ddeType == 10) {
						drawDdy(canvas);
					} else if (ddeType == 11) {
						drawDdz(canvas);
					} else if (ddeType == 12) {
						drawPriceChart(canvas);
					} else if (ddeType == 0) {
						textPaint.setColor(0xFF9F9F9F);
						drawAlignedText(canvas, resources
								.getString(com.android.guangda.R.string.kline_dde_hint),
								x2 + axisWidth + 5, y2 + indicatorTop + 10, 20,
								NumberFormatter.baseTextSize * 6 / 7);
					}
				}
				drawCursor(canvas);
				drawInfoPanel(canvas);
				if (ddeType == 13 && portrait) {
					drawSignalText(canvas);
				}
			} else {
				drawTriangleMarkers(canvas);
				if (chartType == 0) {
					drawVolumes(canvas);
				} else if (chartType == 1) {
					drawDiff(canvas);
				} else if (chartType == 2) {
					drawKdj(canvas);
				} else if (chartType == 3) {
					drawRsi(canvas);
				} else if (chartType == 4) {
					drawBias(canvas);
				} else if (chartType == 5) {
					drawCci(canvas);
				} else if (chartType == 6) {
					drawWrChart(canvas);
				} else if (chartType == 8) {
					drawDddChart(canvas);
				} else if (chartType == 7) {
					drawVolumes(canvas);
					drawMaLines(canvas);
				} else if (chartType == 9) {
					if (ddeType == 0) {
						textPaint.setColor(0xFF9F9F9F);
						drawAlignedText(canvas, resources
								.getString(com.android.guangda.R.string.kline_dde_hint),
								x2 + axisWidth + 5, y2 + indicatorTop + 10, 20,
								NumberFormatter.baseTextSize * 6 / 7);
					} else
						drawDdx(canvas);
				} else if (chartType == 10) {
					if (ddeType == 0) {
						textPaint.setColor(0xFF9F9F9F);
						drawAlignedText(
								canvas,
								resources
										.getString(com.android.guangda.R.string.kline_dde_hint),
								x2 + axisWidth + 5, y2 + indicatorTop + 10, 20,
								NumberFormatter.baseTextSize * 6 / 7);
					} else
						drawDdy(canvas);
				} else if (chartType == 11) {
					if (ddeType == 0) {
						textPaint.setColor(0xFF9F9F9F);
						drawAlignedText(
								canvas,
								resources
										.getString(com.android.guangda.R.string.kline_dde_hint),
								x2 + axisWidth + 5, y2 + indicatorTop + 10, 20,
								NumberFormatter.baseTextSize * 6 / 7);
					} else
						drawDdz(canvas);
				} else if (chartType == 12) {
					if (ddeType == 0) {
						textPaint.setColor(0xFF9F9F9F);
						drawAlignedText(
								canvas,
								resources
										.getString(com.android.guangda.R.string.kline_dde_hint),
								x2 + axisWidth + 5, y2 + indicatorTop + 10, 20,
								NumberFormatter.baseTextSize * 6 / 7);
					} else {
						drawPriceChart(canvas);
					}
				} else if (chartType == 0) {
					textPaint.setColor(0xFF9F9F9F);
					drawAlignedText(canvas, resources
							.getString(com.android.guangda.R.string.kline_dde_hint),
							x2 + axisWidth + 5, y2 + indicatorTop + 10, 20,
							NumberFormatter.baseTextSize * 6 / 7);
				}
				drawCursor(canvas);
				drawInfoPanel(canvas);
				if (chartType == 13 && ddeType != 0) {
					drawSignalText(canvas);
				}

			}

			// The zoom buttons go on top of everything, then the base view draws.
			drawBoxes(canvas);
			canvas.restore();
			super.onDraw(canvas);
		}
	}


	/**
	 * Every event goes to the velocity tracker first. ACTION_DOWN outside bounds or inside the
	 * volume panel returns false, which stops the rest of that gesture from reaching this view;
	 * every other event ends with invalidate and returns true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		boolean handled = false;
		int action = e.getAction();
		int x = (int) e.getX();
		int y = (int) e.getY();
		handleTouch(e);
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			touchMode = 0;
			lastTouchX = e.getX();
			downTouchY = e.getY();
			// A press inside bounds hits the zoom buttons at once, records the touch point with
			// the host and sets selected.
			if (bounds.isOverlapping(x, y)) {
				isOverlapping(x, y);
				if (!subChartArea.isOverlapping(x, y)) {
					if (listener != null) {
						listener.touchX = x;
						listener.touchY = y;
					} else {
						((KlineScreen) activity).touchX = x;
						((KlineScreen) activity).touchY = y;
					}
					selected = true;
					break;
				}
			}
			// 落在图像区域外或信息框内时不处理
			return handled;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchMode = 0;
			lastTouchX = e.getX();
			if (listener != null) {
				listener.touchX = -1;
				listener.touchY = -1;
			} else {
				((KlineScreen) activity).touchX = -1;
				((KlineScreen) activity).touchY = -1;
			}
			// Release: the touch point is cleared, the release is handled as a tap at its
			// position, and with a listener message 0 is posted 1.5 s later, replacing any pending
			// one.
			checkOverlap(x, y);
			onPointerUp(x, y);
			if (listener != null) {
				uiHandler.removeMessages(0);
				Message message = Message.obtain();
				message.what = 0;
				uiHandler.sendMessageDelayed(message, 1500L);
			}
			releaseTouchTracker();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger more than 10 px away starts pinch mode and stops the parent from
			// taking over the gesture.
			pinchDistance = pointerSpacing(e);
			if (pinchDistance > 10) {
				this.getParent().requestDisallowInterceptTouchEvent(true);
				touchMode = 2;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode != 0 && touchMode != 1) {
				// Pinch: a spacing change of more than 20 and less than 200 px since the previous
				// event zooms one step, in for spreading and out for closing; the spacing is
				// updated on every event, so changes of 20 px or less between two events do
				// nothing.
				if (touchMode == 2) {// 缩放
					float newDist = pointerSpacing(e);
					float d = newDist - pinchDistance;
					if (d > 20 && d < 200) {
						zoomIn();
					} else if (d < -20 && d > -200) {
						zoomOut();
					}
					pinchDistance = newDist;
				}
				break;
			}
			// In the price panel the drag is classed by direction: mostly sideways drags keep the
			// gesture here unless they pass 15 touch slops or fling faster than 1500 px/s, which
			// hands it back to the parent; mostly vertical drags past the slop, or 15 slops after
			// a sideways drag, hand it back in portrait.
			if (mainArea.isOverlapping(x, y)) {
				final float moveX = e.getX();
				final float moveY = e.getY();
				int dx = (int) (moveX - lastTouchX);
				int dy = (int) Math.abs(moveY - downTouchY);
				if (Math.abs(dx) > dy) {
					touchMode = 1;
					touchTracker.computeVelocity(1000, maxFlingVelocity);// 获取X轴方向的速度
					float xv = touchTracker.getXVelocity();
					if ((dx > touchSlop * 15 && dx > dy) || xv > 1500) {
						touchMode = 0;
						this.getParent()
								.requestDisallowInterceptTouchEvent(false);
					} else {
						this.getParent()
								.requestDisallowInterceptTouchEvent(true);
					}
				} else {
					boolean jt = false;
					if (touchMode == 1) {
						jt = dy > touchSlop * 15;
					} else {
						jt = dy > touchSlop;
					}
					if (portrait && jt) {
						touchMode = 0;
						this.getParent()
								.requestDisallowInterceptTouchEvent(false);
					}
				}
			} else {
				this.getParent().requestDisallowInterceptTouchEvent(false);
			}
			// Away from the zoom buttons a move updates the touch point and moves the selection
			// through onPointerDown; over them it steps the window again.
			if (!zoomOutArea.isOverlapping(x, y) && !zoomInArea.isOverlapping(x, y)) {
				if (listener != null) {
					listener.touchX = x;
					listener.touchY = y;
				}
				onPointerDown(x, y);
			} else {
				isOverlapping(x, y);
			}
			lastTouchX = e.getX();
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}


	/**
	 * Returns the DDX rows as merged so far.
	 */
	public int[][] getMaData() {
		return ddxSeries;
	}


	/**
	 * Returns the DDY rows as merged so far.
	 */
	public int[][] getBollData() {
		return ddySeries;
	}


	/**
	 * Returns the DDZ rows as merged so far.
	 */
	public int[][] getEmaData() {
		return ddzSeries;
	}


	/**
	 * Returns the SUPL values, including any history drawPriceChart has prepended.
	 */
	public int[] getSupplyData() {
		return prices;
	}


	/**
	 * Returns the five signal values per bar.
	 */
	public int[][] getFlagData() {
		return signalValues;
	}


	public void clearBitmap() {
		tipBitmap = null;
	}


	/** True once clearBitmap has run; the screens then build a new controller. */
	public boolean isReleased() {
		return tipBitmap == null;
	}


	/**
	 * Returns six strings: the 5-row highest high, lowest low and average close, then the same for
	 * 30 rows, each formatted with the price decimals; a value never computed, or with no rows
	 * counted, shows 0. Example: sum5 5150 over 5 rows gives an average of 1030 before formatting.
	 */
	public String[] getStatistics() {
		String[] buffer = new String[6];
		if (maxHigh5 == Integer.MIN_VALUE) {
			buffer[0] = "0";
		} else
			buffer[0] = NumberFormatter.formatPrice(maxHigh5,
					decimals);
		if (minLow5 == Integer.MAX_VALUE) {
			buffer[1] = "0";
		} else
			buffer[1] = NumberFormatter.formatPrice(minLow5,
					decimals);
		if (count5 == 0) {
			buffer[2] = "0";
		} else
			buffer[2] = NumberFormatter.formatPrice(sum5 / count5,
					decimals);
		if (maxHigh30 == Integer.MIN_VALUE) {
			buffer[3] = "0";
		} else
			buffer[3] = NumberFormatter.formatPrice(maxHigh30,
					decimals);
		if (minLow30 == Integer.MAX_VALUE) {
			buffer[4] = "0";
		} else
			buffer[4] = NumberFormatter.formatPrice(minLow30,
					decimals);
		if (count30 == 0) {
			buffer[5] = "0";
		} else
			buffer[5] = NumberFormatter.formatPrice(sum30 / count30,
					decimals);
		return buffer;
	}
}
