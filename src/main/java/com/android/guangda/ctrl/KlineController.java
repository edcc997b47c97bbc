package com.android.guangda.ctrl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.FloatMath;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.android.guangda.AppState;
import com.android.guangda.Bounds;
import com.android.guangda.R;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.util.VelocityTracker2;
import com.android.guangda.view.ChartListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Vector;

public class KlineController extends BoundedView {
	private static Paint axisTextPaint = new Paint(1);
	public static String defaultText = "";
	public boolean frozen;
	public boolean dataLoading;
	public int chartType;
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
	private int addedCount;
	private int touchStartIndex;
	private int leftWidth;
	private int rightWidth;
	private int tabWidth;
	private int tabGap;
	private int tabHalf;
	private int priceDecimals;
	private boolean addingHead;
	private String stockCode;
	private int totalDays;
	private int dataOffset;
	private int[][] dayData;
	private long[] dayTimes;
	private int[][] pendingData;
	private long[][] pendingTimes;
	private int axisWidth;
	private int plotWidth;
	private int tabTop;
	private int priceTop;
	private int priceHeight;
	private int volumeTop;
	private int volumeHeight;
	private int indicatorTop;
	private int indicatorHeight;
	private int volumeMode;
	private int indicatorMode;
	private int indicatorMode2;
	private int[][] dayDataCopy;
	private long[] dayTimesCopy;
	ChartListener listener;
	private Bounds stockButtonBounds;
	private int[][] ddx;
	private int[][] ddy;
	private int[][] ddz;
	private int scrollStep;
	private int[] ma5;
	private int[] ma10;
	private int[] ma20;
	private int[] ma30;
	private int visibleCount;
	private int visibleStart;
	private boolean needsRedraw;
	private String title;
	private String subtitle;
	private int[][] bandUpper;
	private int[][] bandMiddle;
	private int[][] bandLower;
	private VelocityTracker2 touchTracker;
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
	private int basePadding;
	Paint textPaint;
	private String trendLabel;
	private int[] maPeriods;
	String[] ctrlLabels1;
	String[] ctrlLabels2;
	private int[] lineColors;
	private int padding;
	int selectedIndex;
	private int lastTouchX;
	private int lastTouchY;
	private long lastTouchTime;
	private String[] detailTitles;
	private int detailCount;
	private int[][] detailRows;
	private int maxDiff;
	private int minDiff;
	private int[][] kdjValues;
	private int[][] rsiValues;
	private int[][] biasValues;
	private int biasMax;
	private int biasMin;
	private int[] cciValues;
	private int cciMax;
	private int cciMin;
	private int maxDdx;
	private int minDdx;
	private int maxDdy;
	private int minDdy;
	private int minDdz;
	private int maxDdz;
	private int[][] ddxSeries;
	private int[][] ddySeries;
	private int[][] ddzSeries;
	private int[] averages;
	private int historyOffset;
	private int[] prices;
	private int[] flagRows;
	private int minValue;
	private int maxValue;
	private int maxChange;
	private int[][] signalValues;
	private int[][] flagRows2;
	private Vector<Integer> selectedDates;
	public int textOffset;
	private String currentVolumeLabel;
	private String totalVolumeLabel;
	private String highLabel;
	private String lowLabel;
	private int maxHigh5;
	private int minLow5;
	private int sum5;
	private int count5;
	private int maxHigh30;
	private int minLow30;
	private int sum30;
	private int count30;
	private boolean portrait;
	private int[] averageHistory;
	private int historyCount;
	private int[] priceHistory;
	private int[] changeHistory;
	private int[][] signalValueHistory;
	private int[][] signalHistory;
	private Handler uiHandler;
	int layoutMode;
	private long cost;
	private SimpleDateFormat dateFormatCompact;
	private DateFormat dateFormatSlash;
	private int maxFlingVelocity;
	private int zoomState;
	private float scale;
	private Resources resources;
	private int initialCount;
	private Bitmap tipBitmap;
	private String exRightLabel;
	private String periodLabel;
	private String indexLabel;
	private Drawable upVlineDrawable;
	private Bitmap addStockBitmap;// 添加自选股
	private Bitmap delStockBitmap;// 移除自选股
	private int touchSlop;

	public KlineController(Context context) {
		super(context);
		basePadding = 5;
		textPaint = new Paint(1);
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
		// Extremes start at Integer.MIN_VALUE and MAX_VALUE, so the first compared value always
		// replaces them.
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
		// Unit 1 is dip, so the 5 becomes pixels. padding is reassigned because it was set before
		// the conversion.
		basePadding = (int) TypedValue.applyDimension(1, basePadding, context
				.getResources().getDisplayMetrics());
		padding = basePadding;
		resources = context.getResources();
		initialCount = 30;

		tipBitmap = GraphicsUtil.loadScaledBitmap(resources,
				R.drawable.tip1, AppState.iconScale / AppState.density, AppState.iconScale / AppState.density);

		exRightLabel = context.getString(R.string.exright);
		periodLabel = AppState.menuLabels.elementAt(3)[0];
		indexLabel = AppState.menuLabels.elementAt(4)[5];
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
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private void computeSmoothedTrend() {
		// Row 0 seeds both averages with the first close times 10, so columns 2 to 4 start at 0.
		// Expects at least one row in dayData.
		detailRows = new int[dayData.length][5];
		detailRows[0][0] = dayData[0][4] * 10;
		detailRows[0][1] = dayData[0][4] * 10;
		detailRows[0][2] = detailRows[0][0] - detailRows[0][1];
		detailRows[0][3] = detailRows[0][2] * 10;
		detailRows[0][4] = detailRows[0][2] - detailRows[0][3];
		for (int i = 1; i < dayData.length; i++) {
			// Integer smoothing with weights 2/13 and 2/27, all values scaled by 10. Example:
			// closes 1000 then 1130 give row 1 = 10200, 10096, 104, 20, 168; truncation drops the
			// remainders.
			int k = (detailRows[i - 1][0] * 11 + dayData[i][4] * 10 * 2) / 13;
			int l = (detailRows[i - 1][1] * 25 + dayData[i][4] * 10 * 2) / 27;
			int i1 = k - l;
			int j1 = (detailRows[i - 1][3] * 8 + i1 * 2) / 10;
			detailRows[i][0] = k;
			detailRows[i][1] = l;
			detailRows[i][2] = i1;
			detailRows[i][3] = j1;
			detailRows[i][4] = (i1 - j1) * 2;
		}
	}

	private void computeMomentumLines() {
		kdjValues = new int[dayData.length][3];
		kdjValues[0][0] = 5000;
		kdjValues[0][1] = 5000;
		kdjValues[0][2] = 5000;
		int min = 0;
		int max = 0;
		for (int i = 1; i < dayData.length; i++) {
			// Takes the lowest column 3 and highest column 4 sibling column 2 over up to nine rows
			// ending at i. Near the start, the window only covers the rows that exist.
			for (int j = 0; j < 9; j++) {
				if (j == 0) {
					min = dayData[i - j][3];
					max = dayData[i - j][2];
				}
				if (i - j >= 0) {
					if (min > dayData[i - j][3])
						min = dayData[i - j][3];
					if (max < dayData[i - j][2])
						max = dayData[i - j][2];
				}
			}

			int k1 = dayData[i][4] - min;
			int i2 = max - min;
			// A flat window would divide by zero, so the range is forced to 1 and the ratio
			// becomes 0.
			if (i2 == 0) i2 = 1;
			int j2 = k1 * 10000 / i2;
			// Each line keeps two thirds of its previous value and adds one third of the new
			// input. The third line is 3*first - 2*second and can leave the 0..10000 range.
			int k2 = kdjValues[i - 1][0] * 2 / 3;
			int l2 = k2 + j2 / 3;
			int i3 = kdjValues[i - 1][1] * 2 / 3 + l2 / 3;
			kdjValues[i][0] = l2;
			kdjValues[i][1] = i3;
			kdjValues[i][2] = l2 * 3 - i3 * 2;
		}

	}

	private void computeUpDownRatios() {
		int k = 0;
		int i1 = 0;
		int j1 = 0;
		int k1 = 0;
		int l1 = 0;
		rsiValues = new int[dayData.length][3];
		rsiValues[0][0] = 0;
		rsiValues[0][1] = 0;
		rsiValues[0][2] = 0;
		for (int i = 1; i < dayData.length; i++) {
			int k2 = 0;
			int j2 = 0;
			int l2 = 0;
			// Sums up moves and down moves over the last 6, 12 and 24 close-to-close changes. The
			// skip at i - i3 <= 0 keeps i - i3 - 1 from going below 0. The totals are snapshotted
			// while still inside each window.
			for (int i3 = 0; i3 < 24; i3++) {
				if (i - i3 <= 0)
					continue;
				int j3 = dayData[i - i3][4] - dayData[i - i3 - 1][4];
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

			// Ratios are per mille of the up-move share. A window with no movement yields 0 rather
			// than dividing by zero.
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

	private void computeDeviationRates() {
		int k = 0;
		int i1 = 0;
		int j1 = 0;
		biasValues = new int[dayData.length][3];
		biasValues[0][0] = 0;
		biasValues[0][1] = 0;
		biasValues[0][2] = 0;
		for (int i = 1; i < dayData.length; i++) {
			int k1 = dayData[i][4];
			int i2 = 0;
			// Averages the last 6, 12 and 24 closes. Row 0 is never included, and near the start
			// fewer closes are averaged.
			for (int j2 = 0; j2 < 24; j2++) {
				if (i - j2 <= 0)
					continue;
				i2 += dayData[i - j2][4];
				if (j2 < 6)
					k = i2 / (j2 + 1);
				if (j2 < 12)
					i1 = i2 / (j2 + 1);
				if (j2 < 24)
					j1 = i2 / (j2 + 1);
			}

			// Deviation of today's close from each average, in per mille of that average.
			biasValues[i][0] = ((k1 - k) * 1000) / k;
			biasValues[i][1] = ((k1 - i1) * 1000) / i1;
			biasValues[i][2] = ((k1 - j1) * 1000) / j1;
		}

	}

	private void computeVolatilityIndex() {
		cciValues = new int[dayData.length];
		int i = 0;
		int j = 0;
		for (int k = 0; k < dayData.length; k++) {
			int l = 0;
			// 14-row mean of column 4, then the mean absolute distance of those closes from it.
			// Near the start, fewer rows are used.
			for (int l1 = 0; l1 < 14; l1++) {
				if (k - l1 < 0)
					continue;
				l += dayData[k - l1][4];
				i = l / (l1 + 1);
			}

			l = 0;
			for (int i2 = 0; i2 < 14; i2++) {
				if (k - i2 < 0)
					continue;
				l += Math.abs(i - dayData[k - i2][4]);
				j = l / (i2 + 1);
			}

			// Typical value is (column 2 + column 3 + column 4) / 3. Dividing by 0.015 times the
			// mean distance and scaling by 10 gives 2000/3. Example: typical minus mean 30,
			// distance 20 gives 1000.
			int j2 = (dayData[k][2] + dayData[k][3] + dayData[k][4]) / 3;
			cciValues[k] = 0;
			// A zero mean distance leaves the value at 0 instead of dividing by zero.
			if (j != 0)
				cciValues[k] = 2000 * (j2 - i) / 3 / j;
		}

	}

	/**
	 * Nulls the field so that handleTouch obtains a fresh tracker next time.
	 */
	private void releaseTouchTracker() {
		if (touchTracker != null) {
			touchTracker.clearHistory();
			touchTracker.recycle();
			touchTracker = null;
		}
	}

	private float pointerSpacing(MotionEvent event) {
		float distance = 0.0F;
		// Returns 0 when only one pointer is down.
		if (event.getPointerCount() > 1) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			distance = FloatMath.sqrt(x * x + y * y);
		}
		return distance;
	}

	// Maps a volume value to a y position inside the volume area
	private int valueToY(long value, long range) {
		// value == range maps to volumeTop, and value 0 maps to the bottom row volumeTop +
		// volumeHeight - 1. Example: volumeHeight 101 with value at half the range lands 50 px
		// above the bottom.
		return (volumeTop + volumeHeight) - 1 - (int) (((volumeHeight - 1) * value) / range);
	}

	private void drawTriangleMarkers(Canvas canvas) {
		if (layoutMode == 1) {
			int i = 0;
			AppState.tabBackground.setBounds(areaLeft, areaTop + volumeTop + volumeHeight, areaLeft + axisWidth, areaTop + indicatorTop - 2);
			AppState.tabBackground.draw(canvas);
			AppState.tabBackground.setBounds(areaLeft + areaWidth - axisWidth, areaTop + volumeTop + volumeHeight, areaLeft + areaWidth, areaTop + indicatorTop - 2);
			AppState.tabBackground.draw(canvas);
			textPaint.setColor(-15367708);
			textPaint.setFakeBoldText(false);
			textPaint.setTypeface(Typeface.DEFAULT);
			textPaint.setTextSize(AppState.tabTextSize);

			// Shift binds looser than minus, so the whole difference is halved, giving the top
			// margin that centres the label vertically in the tab.
			i = (priceTop - tabTop - 2) - (int) textPaint.getTextSize() >> 1;
			GraphicsUtil.drawTextAlignedWithPaint(periodLabel, areaLeft + axisWidth / 2,
					(areaTop + volumeTop + volumeHeight + i), Paint.Align.CENTER, canvas, textPaint);
			final int itemWidth1 = GraphicsUtil.measureTextScaled(periodLabel,
					AppState.tabTextSize);
			final int j = (int) textPaint.getTextSize() >> 1;
			Paint ptrGreenBig = new Paint();
			Path mPath = new Path();
			ptrGreenBig.setStrokeWidth(3f);
			ptrGreenBig.setColor(-15367708);
			ptrGreenBig.setStyle(Paint.Style.STROKE);
			// The chevron is 16 px wide and 8 px deep, drawn 10 px right of the label's right
			// edge.
			mPath.moveTo(areaLeft + axisWidth / 2 + itemWidth1 / 2 + 10, areaTop + volumeTop + volumeHeight + i + j);
			mPath.lineTo(areaLeft + axisWidth / 2 + itemWidth1 / 2 + 10 + 8, areaTop + volumeTop + volumeHeight + i
					+ j + 8);
			mPath.lineTo(areaLeft + axisWidth / 2 + itemWidth1 / 2 + 10 + 16, areaTop + volumeTop + volumeHeight + i
					+ j);
			canvas.drawPath(mPath, ptrGreenBig);
			GraphicsUtil.drawTextAlignedWithPaint(indexLabel, areaLeft + areaWidth - axisWidth / 2,
					(areaTop + volumeTop + volumeHeight + i), Paint.Align.CENTER, canvas, textPaint);
			final int itemWidth2 = GraphicsUtil.measureTextScaled(indexLabel,
					AppState.tabTextSize);
			// mPath still holds the first chevron, so this second drawPath strokes both chevrons.
			mPath.moveTo(areaLeft + areaWidth - axisWidth / 2 + itemWidth2 / 2 + 10, areaTop + volumeTop + volumeHeight + i
					+ j);
			mPath.lineTo(areaLeft + areaWidth - axisWidth / 2 + itemWidth2 / 2 + 10 + 8, areaTop + volumeTop + volumeHeight
					+ i + j + 8);
			mPath.lineTo(areaLeft + areaWidth - axisWidth / 2 + itemWidth2 / 2 + 10 + 16, areaTop + volumeTop + volumeHeight
					+ i + j);
			canvas.drawPath(mPath, ptrGreenBig);
		} else {
			// In other layouts the tabs sit one line height lower. The third tab and its label
			// appear only in portrait.
			AppState.tabBackground.setBounds(areaLeft, areaTop + volumeTop + volumeHeight + NumberFormatter.lineHeight, areaLeft + axisWidth, areaTop
					+ volumeTop + volumeHeight + NumberFormatter.lineHeight * 3 - 2);
			AppState.tabBackground.draw(canvas);
			AppState.tabBackground.setBounds(areaLeft + axisWidth + 1, areaTop + volumeTop + volumeHeight + NumberFormatter.lineHeight, areaLeft
					+ axisWidth * 2 + 1, areaTop + volumeTop + volumeHeight + NumberFormatter.lineHeight * 3 - 2);
			AppState.tabBackground.draw(canvas);
			if (portrait) {
				AppState.tabBackground.setBounds(areaLeft + areaWidth - axisWidth, areaTop + volumeTop + volumeHeight
						+ NumberFormatter.lineHeight, areaLeft + areaWidth, areaTop + volumeTop + volumeHeight + NumberFormatter.lineHeight
						* 3 - 2);
				AppState.tabBackground.draw(canvas);
			}

			int i = 0;
			textPaint.setColor(-15367708);
			textPaint.setFakeBoldText(false);
			textPaint.setTypeface(Typeface.DEFAULT);
			textPaint.setTextSize(AppState.tabTextSize);
			i = (priceTop - tabTop - 2) - (int) textPaint.getTextSize() >> 1;
			GraphicsUtil.drawTextAlignedWithPaint(indexLabel, areaLeft + axisWidth / 2,
					(areaTop + volumeTop + volumeHeight + NumberFormatter.lineHeight + i), Paint.Align.CENTER,
					canvas, textPaint);
			GraphicsUtil.drawTextAlignedWithPaint(periodLabel, areaLeft + axisWidth + 1 + axisWidth / 2,
					(areaTop + volumeTop + volumeHeight + NumberFormatter.lineHeight + i), Paint.Align.CENTER,
					canvas, textPaint);
			if (portrait)
				GraphicsUtil.drawTextAlignedWithPaint(exRightLabel, areaLeft + areaWidth - axisWidth / 2,
						(areaTop + volumeTop + volumeHeight + NumberFormatter.lineHeight + i), Paint.Align.CENTER,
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
		for (int i = 0; i < 5; i++) {
			// Five evenly spaced ticks from maxPrice down to minPrice. Example: 1200 and 1000 give
			// 1200, 1150, 1100, 1050, 1000. Negative ticks are skipped.
			final int price = maxPrice - i * (maxPrice - minPrice) / 4;
			if (price < 0)
				continue;
			int y = priceTop
					+ (int) resources.getDimension(R.dimen.dip6)
					+ (priceHeight - NumberFormatter.lineHeight - 4 + 0) * i / 4;
			String text = NumberFormatter.formatPrice(price, prevClose);
			int color;
			// With showWarning, the upper two ticks, the middle tick and the lower two each get
			// their own colour. Otherwise every tick uses the top colour.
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
			// Anchor 24 sets bit 8, which right-aligns the text. Its 0x10 bit is not tested by
			// drawAlignedText, so y is not shifted.
			drawAlignedText(canvas, text, areaLeft + axisWidth - 3, y + areaTop, 24,
					NumberFormatter.fontSize * 6 / 7);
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
		for (int k = 0; k < 3; k++) {
			int y = volumeTop
					+ (int) resources.getDimension(R.dimen.dip6)
					+ (volumeHeight - NumberFormatter.lineHeight) * k
					/ 2;
			// Three ticks: the maximum, half of it and 0.
			long i = maxVolume * (2 - k) / 2;
			String s1 = String.valueOf(i);
			String text;
			// Below 10000 the value is printed raw. Up to eight digits it is shown in 万 with 2, 1
			// or 0 decimals; beyond that in 亿, with decimals chosen by digit count. Example:
			// 2345678 becomes 234.6万.
			if (i < 10000) {
				text = NumberFormatter.formatDecimal(i, 0);
			} else if (i >= 10000 && i < 1000000) {
				text = String.valueOf(NumberFormatter.formatDecimal(i / 10000.0, 2)) + "万";
			} else if (i >= 1000000 && i < 10000000) {
				text = String.valueOf(NumberFormatter.formatDecimal(i / 10000.0, 1)) + "万";
			} else if (i >= 10000000 && i < 100000000) {
				text = String.valueOf(NumberFormatter.formatDecimal(i / 10000.0, 0)) + "万";
			} else if (i >= 100000000 && s1.length() < 11) {
				text = String.valueOf(NumberFormatter.formatDecimal(i / 100000000.0, 2)) + "亿";
			} else if (s1.length() >= 11 && s1.length() < 12) {
				text = String.valueOf(NumberFormatter.formatDecimal(i / 100000000.0, 1)) + "亿";
			} else {
				text = String.valueOf(NumberFormatter.formatDecimal(i / 100000000.0, 0)) + "亿";
			}
			axisTextPaint.setColor(color);
			drawAlignedText(canvas, text, areaLeft + axisWidth - 3, y + areaTop, 24,
					NumberFormatter.fontSize * 6 / 7);
		}
	}

	// anchor bits: 0x20 bottom, 2 vertical center, 8 right aligned
	public static void drawAlignedText(Canvas canvas, String s, int x, int y,
			int anchor, float textSize) {
		int height = NumberFormatter.lineHeight;
		GraphicsUtil.measureTextAtBaseSize(s);
		// The bottom bit wins over the centre bit. The text is drawn 12 px below the adjusted y.
		if ((anchor & 0x20) != 0)
			y -= height;
		else if ((anchor & 2) != 0)
			y -= height / 2;
		if (s == null)
			s = "--";
		// axisTextPaint is shared by all callers. Callers set the colour first; size and alignment
		// are reset here on every call.
		axisTextPaint.setTextSize(textSize);
		if ((anchor & 8) != 0) {
			axisTextPaint.setTextAlign(Paint.Align.RIGHT);
		} else {
			axisTextPaint.setTextAlign(Paint.Align.LEFT);
		}
		canvas.drawText(s, x, 12 + y, axisTextPaint);
	}

	private String truncateNumber(String s) {
		String finalStr = "";
		StringBuffer buffer = null;
		String s1 = s.trim();
		int length = s1.length();
		// Under 10 characters, a dot goes four digits from the end; otherwise eight. The result is
		// cut to five characters, and a trailing dot is dropped. Example: "12345678" becomes
		// "1234.5678", then "1234".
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

	private void drawGrid(Canvas canvas) {
		// 边框
		GraphicsUtil.strokeRectWithColor(areaLeft, areaTop + priceTop - 1, areaWidth - 1, priceHeight + 2 + volumeHeight,
				-10000537, canvas);
		GraphicsUtil.linePaint.setColor(-10000537);
		GraphicsUtil.drawLine(areaLeft, areaTop + volumeTop - 1, areaLeft + areaWidth - 1, areaTop + volumeTop - 1, canvas);
		GraphicsUtil.drawLine(areaLeft + axisWidth - 1, areaTop + priceTop, areaLeft + axisWidth - 1, areaTop + volumeTop + volumeHeight,
				canvas);
		if (portrait) {
			GraphicsUtil.strokeRectWithColor(areaLeft, areaTop + indicatorTop - 1, areaWidth - 1, indicatorHeight + 2,
					-10000537, canvas);
			GraphicsUtil.drawLine(areaLeft + axisWidth - 1, areaTop + indicatorTop, areaLeft + axisWidth - 1, areaTop + indicatorTop + indicatorHeight,
					canvas);
		} else {
			GraphicsUtil.drawLine(areaLeft, areaTop + indicatorTop, areaLeft + areaWidth - 1, areaTop + indicatorTop, canvas);
		}

		// 虚线
		int flag[] = { areaTop + priceTop + priceHeight / 4, areaTop + priceTop + priceHeight / 2, areaTop + priceTop + priceHeight * 3 / 4,
				areaTop + volumeTop + volumeHeight / 2, areaTop + indicatorTop + indicatorHeight / 2 };
		int flag1 = flag.length;
		if (!portrait)
			flag1--;
		for (int i = 0; i < flag1; i++) {
			int k1 = flag[i];
			// Dashes are single-pixel dots every 3 px.
			for (int j1 = areaLeft + axisWidth + 1; j1 < areaWidth - 1; j1 += 3)
				GraphicsUtil.drawLine(j1, k1, j1, k1, canvas);

		}

	}

	private void handleTouch(MotionEvent motionevent) {
		if (touchTracker == null)
			touchTracker = VelocityTracker2.obtain();
		touchTracker.addMovement(motionevent);
	}

}
