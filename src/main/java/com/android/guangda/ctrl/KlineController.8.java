package com.android.guangda.ctrl;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.android.guangda.AppState;
import com.android.guangda.Bounds;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.util.VelocityTracker2;
import com.android.guangda.view.KlineFragment;
import com.android.guangda.view.KlineScreen;

/**
 * Draws a K-line chart with a switchable indicator panel and handles taps, drags and pinch zoom on
 * it. Series set from packets are right-aligned to the rows of klineData.
 */
public class KlineController extends BoundedView {
	private static Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public static String periodLabel = "";// 周期文字
	public boolean frozen;
	public boolean dataLoading;
	public int selectedIndex;
	private Bounds infoBounds;
	private int volumeMode;
	private int baseline;
	private int offsetStart;
	private int offsetMinute;
	private boolean addingHead;
	private int mode2;
	private int chartType;
	private int addedCount;
	private int ddeType;
	private int extraMode;
	private int decimalDigits;
	private int[][] klineData;
	private int leftMargin;
	private int chartWidth;
	private int topMargin;
	private int visibleCount;
	private int scrollOffset;
	private int halfBarWidth;
	KlineFragment listener;
	private int[][] ddxBase;
	private int[][] ddyBase;
	private int[][] ddzBase;
	private int[] extraValues;
	private int stepCount;
	private VelocityTracker2 touchTracker;// 用于计算拖动速度
	private float lastTouchX;
	private float downTouchY;
	public Bounds chartBounds;// 图像区域
	public Bounds volumeBounds;
	public Bounds scrollLeftBounds;// 滚动左边按钮
	public Bounds scrollRightBounds;// 滚动右边按钮
	public Bounds indicatorMenuBounds;
	public Bounds volumeMenuBounds;
	public Bounds mainMenuBounds;
	public Bounds periodBounds;
	public Bounds indexBarBounds;
	public Bounds exRightBounds;
	public Bounds auxBounds;
	public Bounds extraBounds;
	private int basePadding = 5;
	Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	String[] labelNames = null;
	String[] labelValues = null;
	private int barWidth = basePadding;
	int selectedPos = -1;// 选定点的位置索引
	private int maxDdx = 0;
	private int minDdx = 0;
	private int maxDdy = 0;
	private int minDdy = 0;
	private int minDdz = 0;
	private int maxDdz = 0;
	private int[][] ddxSeries = null;
	private int[][] ddySeries = null;
	private int[][] ddzSeries = null;
	private int[] averages = null;
	private int historyOffset = 0;
	private int[] prices = null;
	private int[] flagRows = null;
	private int maxValue = 0;
	private int minValue = 0;
	private int maxChange = 0;
	private int[][] signalValues = null;
	private int[][] flagRows2 = null;
	public int textOffset = 0;
	private int maxHigh5 = Integer.MIN_VALUE;
	private int minLow5 = Integer.MAX_VALUE;
	private int sum5 = 0;
	private int count5 = 0;
	private int maxHigh30 = Integer.MIN_VALUE;
	private int minLow30 = Integer.MAX_VALUE;
	private int sum30 = 0;
	private int count30 = 0;
	private boolean portrait = true;
	private int[] averageHistory = null;
	private int historyCount = 0;
	private int[] priceHistory = null;
	private int[] changeHistory = null;
	private int[][] signalValueHistory = null;
	private int[][] signalHistory = null;
	private Handler uiHandler = new KlineHandler(this);
	int viewMode = 1;
	private long cost = 0L;
	private int maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();// 最大滑行的速度
	private int touchMode = 0;// 0=无，1=横向滑动，2=缩放
	private float pinchDistance = 1.0F;// 两指间距
	private Resources resources;
	private Bitmap tipBitmap;
	private String exRightText;
	private String menuText;
	private String periodText;
	private int touchSlop;// 判断左右滑动灵敏度

	public void setDayData(byte[] data, int to) {
		if (data == null) {
			return;
		}
		PacketReader2 reader = new PacketReader2(data);
		int count = reader.readCount();
		if (count > 0) {
			int[] buf1 = new int[count];
			int[][] buffer2 = new int[2][count];
			for (int i = 0; i < count; i++) {
				buf1[i] = reader.readInt();
				AppUtils.logDebug("ddz day[" + i + "] = " + buf1[i]);
				buffer2[0][i] = reader.readValue();
				buffer2[1][i] = reader.readByte();
			}

			// 整体替换，或在加载更早数据时插入在头部
			if (ddzSeries == null || frozen) {
				// When the series is shorter than the K-line rows, it is right-aligned and the
				// head is padded with zeros, so index i matches row i of klineData. For example,
				// 100 rows and 60 values give 40 zeros and then the 60 values. klineData must
				// already be set here.
				if (klineData.length > count) {
					int i = klineData.length - count;
					int[][] buf2 = new int[2][klineData.length];
					int[][] buf3 = new int[2][i];
					for (int j = 0; j < buf2.length; ++j) {
						System.arraycopy(buf3[j], 0, buf2[j], 0, i);
						System.arraycopy(buffer2[j], 0, buf2[j], i, count);
					}
					ddzSeries = buf2;
				} else {
					ddzSeries = buffer2;
				}
			} else if (ddzSeries != null && addingHead) { // 插入在头部
				// Earlier data goes in front: new values fill 0..count-1 and the old ones shift
				// right by count.
				int v = ddzSeries[0].length;
				int[][] dst = new int[2][v + count];
				for (int i = 0; i < dst.length; ++i) {
					System.arraycopy(buffer2[i], 0, dst[i], 0, count);
					System.arraycopy(ddzSeries[i], 0, dst[i], count, v);
				}
				ddzSeries = dst;
			}
			// ddzBase refers to the same arrays as ddzSeries, not a copy.
			ddzBase = ddzSeries;
		}
	}

	public void resetAndRefresh() {
		barWidth = basePadding;
		updateWindow(addedCount);
		// frozen makes the next data packets replace the series rather than prepend to them.
		frozen = true;
	}

	public void setExtraMode(int ae) {
		this.extraMode = ae;
	}

	@Override
	public void onTap(int x, int y) {
		if (scrollLeftBounds.isOverlapping(x, y)) {
			scrollByStep(6);
		} else if (scrollRightBounds.isOverlapping(x, y)) {
			scrollByStep(5);
		}
	}

	public void setSupplyData(byte[] data, int to) {
		if (data == null)
			return;
		PacketReader2 in = new PacketReader2(data);
		int count = in.readCount();
		if (count > 0) {// 有点数据才处理
			// The buffers are sized by addedCount, not count. Entries past count stay 0, and if
			// count exceeds addedCount only the first addedCount entries are read.
			int[] newSupplys = new int[addedCount];
			int[] newPrices = new int[addedCount];
			// The range trackers restart at 0 for every packet.
			minValue = 0;
			maxValue = 0;
			maxChange = 0;
			// newChanges holds only zeros. Its length is addedCount - 1 when more than one entry
			// arrived, else 1.
			int[] newChanges = new int[count > 1 ? addedCount - 1 : 1];
			for (int i = 0; i < addedCount; i++) {
				if (i < count) {
					newSupplys[i] = in.readInt();
					AppUtils.logDebug("supl day[" + i + "] = " + newSupplys[i]);
					newPrices[i] = in.readVolume();
				} else {
					newPrices[i] = 0;
				}
			}

			if (prices == null || frozen) {
				// Same right-alignment as the DDZ series; historyOffset becomes the full row
				// count, e.g. 100.
				if (klineData.length > count) {
					int[] buf2 = new int[klineData.length];
					int i = klineData.length - count;
					int[] buf3 = new int[i];
					System.arraycopy(buf3, 0, buf2, 0, i);
					System.arraycopy(newSupplys, 0, buf2, i, count);
					averages = buf2;
					int[] buf4 = new int[klineData.length];
					System.arraycopy(buf3, 0, buf4, 0, i);
					System.arraycopy(newPrices, 0, buf4, i, count);
					prices = buf4;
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
					int[] buf2 = new int[newPrices.length + i];
					System.arraycopy(newPrices, 0, buf2, 0, newPrices.length);
					System.arraycopy(prices, 0, buf2, newPrices.length, i);
					i = averages.length;
					int[] buf3 = new int[newSupplys.length + i];
					System.arraycopy(newSupplys, 0, buf3, 0, newSupplys.length);
					System.arraycopy(averages, 0, buf3, newSupplys.length, i);
					i = flagRows.length;
					int[] buf4 = new int[newChanges.length + i];
					System.arraycopy(newChanges, 0, buf4, 0, newChanges.length);
					System.arraycopy(flagRows, 0, buf4, newChanges.length, i);
					averages = buf3;
					prices = buf2;
					flagRows = buf4;
					historyOffset += count;
				}
			}
			// The history fields refer to the live arrays, not copies.
			averageHistory = averages;
			priceHistory = prices;
			changeHistory = flagRows;
			historyCount = historyOffset;
		}
	}

	public void resetZoom() {
		barWidth = basePadding;
		updateWindow(addedCount);
	}

	public void setScaleMode(int baseline) {
		this.baseline = baseline;
	}

	public void setOffset(int start, int minute) {
		offsetStart = start;
		offsetMinute = minute;
	}

	public void setFlagData(byte[] data, int to) {
		if (data == null)
			return;
		PacketReader2 in = new PacketReader2(data);
		int count = in.readCount();
		// There is no count > 0 guard, so an empty packet still replaces the flags with empty
		// arrays when frozen or when nothing is held.
		int[][] buffer = new int[count][3];
		int[][] buffer2 = new int[count][5];
		AppUtils.logDebug("count = " + count);
		for (int i = 0; i < count; i++) {
			// The low three bits of the byte become three 0/1 flags; for example, 5 gives {1, 0,
			// 1}.
			int b = in.readByte();
			buffer[i][0] = (b & 1) != 0 ? 1 : 0;
			buffer[i][1] = (b & 2) != 0 ? 1 : 0;
			buffer[i][2] = (b & 4) != 0 ? 1 : 0;
			// Each record is one flag byte, four ints and a volume, read in this order.
			buffer2[i][0] = in.readInt();
			buffer2[i][1] = in.readInt();
			buffer2[i][2] = in.readInt();
			buffer2[i][3] = in.readInt();
			buffer2[i][4] = in.readVolume();
		}
		if (flagRows2 == null || frozen) {
			flagRows2 = buffer;
			signalValues = buffer2;
		} else {
			if (flagRows2 != null && addingHead) {
				int i = flagRows2.length;
				int[][] dst = new int[buffer.length + i][3];
				// arraycopy on int[][] copies row references, so the merged arrays share rows with
				// buffer and with the previous arrays.
				System.arraycopy(buffer, 0, dst, 0, buffer.length);
				System.arraycopy(flagRows2, 0, dst, buffer.length, i);
				i = signalValues.length;
				int[][] dst2 = new int[buffer2.length + i][5];
				System.arraycopy(buffer2, 0, dst2, 0, buffer2.length);
				System.arraycopy(signalValues, 0, dst2, buffer2.length, i);
				flagRows2 = dst;
				signalValues = dst2;
			}
		}
		signalHistory = flagRows2;
		signalValueHistory = signalValues;
	}

	public void updatePeriodLabel() {
		// Code 6 and any code not listed leave the label as it was. periodLabel is static, so it
		// is shared by all instances.
		switch (mode2) {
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

	public long getLastUpdate() {
		return cost;
	}

	public void setPeriod(int i) {
		mode2 = i;
		updatePeriodLabel();
		// 周期变了需要刷新
		postInvalidate();
	}

	public void setChartType(int i) {
		this.chartType = i;
	}

	public boolean isEmpty() {
		return klineData == null;
	}

	public int getDefaultSize() {
		return 150;
	}

	public void setLeftPadding(int dde) {
		this.ddeType = dde;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void loadData(int i) {
		applyExRights(i);
		computeMaValues();
		// Failures in these three passes are swallowed so the later passes still run. The other
		// passes are not guarded and will propagate.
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
		clearData();
		ddeType = 0;
		exRightText = getContext().getString(com.android.guangda.R.string.exright);
	}

	/**
	 * 按步移动可视区，offset 到头时请求更早的数据
	 */
	public void scrollByStep(int i) {
		// Ignored while a request for earlier data is pending or nothing is loaded.
		if (dataLoading || klineData == null) {
			AppUtils.logDebug("isReadData = " + dataLoading);
		} else {
			AppUtils.logDebug("offset = " + scrollOffset);
			// 5 moves the window one bar towards the end, 6 one bar towards the start.
			if (i == 5) {
				if (scrollOffset + visibleCount < klineData.length)
					scrollOffset++;
				// Selects the last visible slot, min(length, visibleCount) - 1. For example, 100
				// rows with 40 visible give 39, and 30 rows give 29.
				selectIndex(klineData.length
						- Math.max(0, klineData.length - visibleCount) - 1);
			} else if (i == 6) {
				if (scrollOffset > 0) {
					scrollOffset--;
				} else {
					// At the left edge the flag is set before asking for earlier data, so repeated
					// taps send no second request while one is pending.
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

	public void clearData() {
		klineData = null;
		selectedPos = -1;
		scrollOffset = 0;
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
		exRightText = getContext().getString(com.android.guangda.R.string.exright);
		averageHistory = null;
		historyCount = 0;
		changeHistory = null;
		priceHistory = null;
		signalHistory = null;
		signalValueHistory = null;
	}

	public void setPeriodText(int i) {
		periodText = AppState.menuTexts.elementAt(4)[i];
	}

	public void zoomIn() {
		int oc = visibleCount;
		int offsetOld = scrollOffset;
		// Width steps by 2 from 5 and stops at 17, since the step is taken only below 16.
		if (barWidth < basePadding + 11)
			barWidth += 2;
		visibleCount = chartWidth / barWidth;
		halfBarWidth = barWidth / 2 - 1;
		int max;
		// Shifting by the change in visibleCount keeps offset + visibleCount, the right edge, in
		// place. For example, with chartWidth 350 and width going from 5 to 7, visible drops from
		// 70 to 50 and offset 10 becomes 30.
		scrollOffset = oc - visibleCount + offsetOld;
		// Then clamp to [0, length - visibleCount]; klineData must be non-null here.
		max = Math.max(0, klineData.length - visibleCount);
		if (scrollOffset < 0) {
			scrollOffset = 0;
		} else if (scrollOffset > max) {
			scrollOffset = max;
		}
	}

	public void setMenuText(int i) {
		if (viewMode == 1) {
			menuText = AppState.menuTexts.elementAt(3)[i];
		} else {
			menuText = getResources().getStringArray(
					com.android.guangda.R.array.minutekline_menu_array_4_landscape)[i];
		}
	}

	public void zoomOut() {
		int oc = visibleCount;
		int offsetOld = scrollOffset;
		// Steps down by 2 while above 2, so from 5 it goes to 3 and then 1. At 1, halfBarWidth is
		// -1.
		if (barWidth > basePadding - 3)
			barWidth -= 2;
		visibleCount = chartWidth / barWidth;
		halfBarWidth = barWidth / 2 - 1;
		int max;
		scrollOffset = oc - visibleCount + offsetOld;
		max = Math.max(0, klineData.length - visibleCount);
		if (scrollOffset < 0) {
			scrollOffset = 0;
		} else if (scrollOffset > max) {
			scrollOffset = max;
		}
	}

	public void clearCursor() {
		// Does nothing without a fragment listener.
		if (listener != null) {
			scrollByStep(5);
			listener.touchX = -1;
			listener.touchY = -1;
			selectedIndex = 0;
			selectedPos = -1;
			invalidate();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.save();
		GraphicsUtil.clipRect(x2, y2, width2, height2, canvas);
		if (chartType != 100) {
			drawGrid(canvas);
			if (klineData == null) {
				// Restoring before returning keeps save and restore balanced; without data only
				// the grid is drawn.
				canvas.restore();
				return;
			}
			drawChart(canvas);
			drawBars(canvas);
			drawAverages(canvas);
			drawDateLabels(canvas);
			// In portrait (viewMode 1) the DDE chart is chosen by ddeType. Otherwise chartTypes 9
			// to 12 show it in the lower panel, with a hint while ddeType is 0.
			if (viewMode == 1) {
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
								x2 + leftMargin + 5, y2 + topMargin + 10, 20,
								NumberFormatter.unitSize * 6 / 7);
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
								x2 + leftMargin + 5, y2 + topMargin + 10, 20,
								NumberFormatter.unitSize * 6 / 7);
					} else
						drawDdx(canvas);
				} else if (chartType == 10) {
					if (ddeType == 0) {
						textPaint.setColor(0xFF9F9F9F);
						drawAlignedText(
								canvas,
								resources
										.getString(com.android.guangda.R.string.kline_dde_hint),
								x2 + leftMargin + 5, y2 + topMargin + 10, 20,
								NumberFormatter.unitSize * 6 / 7);
					} else
						drawDdy(canvas);
				} else if (chartType == 11) {
					if (ddeType == 0) {
						textPaint.setColor(0xFF9F9F9F);
						drawAlignedText(
								canvas,
								resources
										.getString(com.android.guangda.R.string.kline_dde_hint),
								x2 + leftMargin + 5, y2 + topMargin + 10, 20,
								NumberFormatter.unitSize * 6 / 7);
					} else
						drawDdz(canvas);
				} else if (chartType == 12) {
					if (ddeType == 0) {
						textPaint.setColor(0xFF9F9F9F);
						drawAlignedText(
								canvas,
								resources
										.getString(com.android.guangda.R.string.kline_dde_hint),
								x2 + leftMargin + 5, y2 + topMargin + 10, 20,
								NumberFormatter.unitSize * 6 / 7);
					} else {
						drawPriceChart(canvas);
					}
				} else if (chartType == 0) {
					textPaint.setColor(0xFF9F9F9F);
					drawAlignedText(canvas, resources
							.getString(com.android.guangda.R.string.kline_dde_hint),
							x2 + leftMargin + 5, y2 + topMargin + 10, 20,
							NumberFormatter.unitSize * 6 / 7);
				}
				drawCursor(canvas);
				drawInfoPanel(canvas);
				if (chartType == 13 && ddeType != 0) {
					drawSignalText(canvas);
				}

			}

			drawBoxes(canvas);
			canvas.restore();
			super.onDraw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		boolean handled = false;
		int action = e.getAction();
		int x = (int) e.getX();
		int y = (int) e.getY();
		// Every event reaches handleTouch before the switch, including ones the DOWN branch
		// rejects.
		handleTouch(e);
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			touchMode = 0;
			lastTouchX = e.getX();
			downTouchY = e.getY();
			if (bounds.isOverlapping(x, y)) {
				isOverlapping(x, y);
				if (!infoBounds.isOverlapping(x, y)) {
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
			checkOverlap(x, y);
			if (listener != null) {
				// Replacing any pending message 0 means only the last release starts the 1.5 s
				// delay.
				uiHandler.removeMessages(0);
				Message message = Message.obtain();
				message.what = 0;
				uiHandler.sendMessageDelayed(message, 1500L);
			}
			releaseTouchTracker();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			pinchDistance = pointerSpacing(e);
			// A pinch starts only when the two pointers are more than 10 px apart. The parent is
			// then stopped from intercepting.
			if (pinchDistance > 10) {
				this.getParent().requestDisallowInterceptTouchEvent(true);
				touchMode = 2;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode != 0 && touchMode != 1) {
				if (touchMode == 2) {// 缩放
					float newDist = pointerSpacing(e);
					float d = newDist - pinchDistance;
					// A change of 20 to 200 px zooms one step, and larger jumps are ignored. The
					// baseline is reset on each move, so steps count from the previous event.
					if (d > 20 && d < 200) {
						zoomIn();
					} else if (d < -20 && d > -200) {
						zoomOut();
					}
					pinchDistance = newDist;
				}
				break;
			}
			if (chartBounds.isOverlapping(x, y)) {
				final float moveX = e.getX();
				final float moveY = e.getY();
				// dx is measured from the previous move, since lastTouchX is updated at the end of
				// each move. dy is measured from the down point.
				int dx = (int) (moveX - lastTouchX);
				int dy = (int) Math.abs(moveY - downTouchY);
				if (Math.abs(dx) > dy) {
					touchMode = 1;
					// Units of 1000 give the velocity in pixels per second.
					touchTracker.computeVelocity(1000, maxFlingVelocity);// 获取X轴方向的速度
					float xv = touchTracker.getXVelocity();
					// A long horizontal drag (over 15 touch slops) or a fling faster than 1500
					// px/s hands the gesture back to the parent. Slower drags keep it here.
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
						// Once a horizontal drag is running, vertical movement must exceed 15
						// slops to release it; otherwise one slop is enough. This applies only in
						// portrait.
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
			// Over the scroll buttons a move only updates hit state instead of moving the cursor.
			if (!scrollLeftBounds.isOverlapping(x, y) && !scrollRightBounds.isOverlapping(x, y)) {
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
		// Every event except a rejected DOWN is consumed.
		return true;
	}

	public int[][] getMaData() {
		return ddxSeries;
	}

	public int[][] getBollData() {
		return ddySeries;
	}

	public int[][] getEmaData() {
		return ddzSeries;
	}

	public int[] getSupplyData() {
		return prices;
	}

	public int[][] getFlagData() {
		return signalValues;
	}

	public void clearBitmap() {
		tipBitmap = null;
	}

	public String[] getStatistics() {
		String[] buffer = new String[6];
		// The MIN_VALUE and MAX_VALUE sentinels and zero counts mean no data, and are shown as "0"
		// rather than formatted.
		if (maxHigh5 == Integer.MIN_VALUE) {
			buffer[0] = "0";
		} else
			buffer[0] = NumberFormatter.formatPrice(maxHigh5,
					decimalDigits);
		if (minLow5 == Integer.MAX_VALUE) {
			buffer[1] = "0";
		} else
			buffer[1] = NumberFormatter.formatPrice(minLow5,
					decimalDigits);
		if (count5 == 0) {
			buffer[2] = "0";
		} else
			buffer[2] = NumberFormatter.formatPrice(sum5 / count5,
					decimalDigits);
		if (maxHigh30 == Integer.MIN_VALUE) {
			buffer[3] = "0";
		} else
			buffer[3] = NumberFormatter.formatPrice(maxHigh30,
					decimalDigits);
		if (minLow30 == Integer.MAX_VALUE) {
			buffer[4] = "0";
		} else
			buffer[4] = NumberFormatter.formatPrice(minLow30,
					decimalDigits);
		if (count30 == 0) {
			buffer[5] = "0";
		} else
			buffer[5] = NumberFormatter.formatPrice(sum30 / count30,
					decimalDigits);
		return buffer;
	}
}
