package com.android.guangda.ctrl;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.guangda.AppState;
import com.android.guangda.Bounds;
import com.android.guangda.R;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.util.NumberFormatter;

/**
 * Draws the K-line sub-chart panels: a price line with change columns, the buy/sell signal text,
 * and the DDD and WR indicator lines, all with axis labels and readouts for the selected bar.
 */
public class KlineController extends BoundedView {
	private static Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	int yScale;
	private int priceDecimals;
	private int[][] klineData;
	private int axisWidth;
	private int chartWidth;
	private int bandTop;
	private int bandBottom;
	private int indicatorTop;
	private int indicatorHeight;
	private int subChartTop;
	private int subChartHeight;
	private int visibleCount;
	private int startIndex;
	private int barOffset;
	private int[][] dddData;
	private int[][] wrData;
	public Bounds mainBounds;
	public Bounds averageBounds;
	public Bounds subBounds;
	public Bounds secondSubBounds;

	Paint measurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int barWidth = defaultBarWidth;

	// 选中k线
	int selectedIndex = -1;

	private int[] averages = null;
	/**
	 * Grows by the change-history length each time history is prepended in drawPriceChart; change
	 * columns stay zero until it exceeds 1.
	 */
	private int historyOffset = 0;
	private int[] prices = null;
	private int[] flagRows = null;
	private int minValue = 0;
	private int maxValue = 0;
	private int maxVol = 0;
	private int[][] signalValues = null;
	private int[][] flagRows2 = null;
	private int[] averageHistory = null;
	private int[] priceHistory = null;
	private int[] changeHistory = null;
	private int[][] signalValueHistory = null;
	private int[][] signalHistory = null;
	int displayMode = 1;
	private Resources resources;

	private void drawPriceChart(Canvas canvas) {
		if (this.prices != null) {
			// 把历史数据拼接到前面，直到覆盖全部K线
			while (this.historyOffset < klineData.length) {
				// Each pass prepends one whole copy of the three history arrays. The merged arrays
				// stay index-aligned only while the three history arrays have equal length.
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

				// The loop ends once this offset reaches the K-line count, so the prepended data
				// always covers at least that many entries.
				this.historyOffset += vColCount;
			}

			// Any exception here, such as a selected index past the data, ends drawing silently.
			try {
				int end;
				if (visibleCount + startIndex > prices.length)
					end = prices.length;
				else
					end = visibleCount + startIndex;

				// Scanning starts from max -5000 and min 0. After the +5000 shift both bounds are
				// pulled toward 5000, for example prices 100..300 give min 5000 and max 5300.
				this.maxValue = -5000;
				this.minValue = 0;
				for (int i = startIndex; i < end; i++) {
					maxValue = Math.max(prices[i], maxValue);
					minValue = Math.min(prices[i], minValue);

					if (i > 0) {
						flagRows[i - 1] = Math.abs(prices[i] - prices[i - 1]);// 求列长
						// The step into the last visible bar does not count toward maxVol.
						if (i >= startIndex && i < end - 1)
							maxVol = Math.max(flagRows[i - 1], maxVol);// 除第一天外，求剩余天的涨跌中的最大值
					} else {
						// maxVol is reset only when the window starts at index 0; otherwise it
						// keeps its value from earlier calls.
						flagRows[0] = 0;
						maxVol = 0;
					}
				}

				this.minValue += 5000;
				this.maxValue += 5000;
				// 最大值、最小值加减涨跌
				this.minValue -= maxVol;
				this.maxValue += maxVol;
				// A flat range is forced to 1 to avoid dividing by zero.
				int range = this.maxValue - this.minValue == 0 ? 1 : this.maxValue - this.minValue;
				// Pixels per value unit, times 10000. For example, a subChartHeight of 102 and a
				// range of 500 give 2000, so a 500-unit move spans 100 px.
				this.yScale = (subChartHeight - 2) * 10000 / range;

				int chartTop = y2 + subChartTop;
				int chartLeft = x2 + axisWidth + 2;
				int labelY = chartTop + (int) resources.getDimension(R.dimen.dip8);
				int labelSpan = subChartHeight - NumberFormatter.lineHeight - 2;

				canvas.save();
				GraphicsUtil.clipRect(x2, chartTop, width2 - chartWidth - 2, subChartHeight, canvas);

				labelPaint.setColor(0xff9f9f9f);
				drawLabelText(canvas, "" + NumberFormatter.toDecimalString(maxValue, 2), x2 + axisWidth - 3, labelY,
						24, NumberFormatter.fontSize * 6 / 7);
				drawLabelText(canvas, "" + NumberFormatter.toDecimalString((maxValue + minValue) / 2, 2),
						x2 + axisWidth - 3, labelY + labelSpan / 2, 24, NumberFormatter.fontSize * 6 / 7);
				drawLabelText(canvas, "" + NumberFormatter.toDecimalString(minValue, 2), x2 + axisWidth - 3,
						labelY + labelSpan, 24, NumberFormatter.fontSize * 6 / 7);
				canvas.restore();

				// This is reached only when every visible price is 0 and no step occurred. It runs
				// after the labels are drawn, so they still show 5000 while the plot uses 0 as its
				// floor.
				if (this.maxValue == 5000 && this.minValue == 5000) {
					this.minValue = 0;
				}

				// The plot baseline uses labelSpan rather than the full sub-chart height, leaving
				// a line of room at the bottom.
				int bottom = y2 + subChartTop + labelSpan;

				canvas.save();
				GraphicsUtil.clipRect(x2, y2 + subChartTop, width2, subChartHeight, canvas);

				for (int i = startIndex; i < end; i++) {
					int barLeft = (i - startIndex) * barWidth + chartLeft;
					int barRight = chartLeft + (i - startIndex + 1) * barWidth;
					// Stored prices sit 5000 below the shown value, so adding 5000 puts them on
					// the same scale as minValue and maxValue.
					if (i < end - 1)
						GraphicsUtil.drawLineWithColor(barLeft,
								bottom - (prices[i] - this.minValue + 5000) * yScale / 10000, barRight,
								bottom - (prices[i + 1] - this.minValue + 5000) * yScale / 10000, 0xfff59300,
								canvas);// K线链接线
					// The first bar, and every bar while no history has been merged (historyOffset
					// at most 1), gets a zero change.
					int change;
					if (i == 0)
						change = 0;
					else if (historyOffset > 1)
						change = prices[i] - prices[i - 1];
					else
						change = 0;
					int absChange = Math.abs(change);
					int columnWidth = 0;
					// The column width steps with the size of the change. With a barOffset of 6: a
					// change of 30 gives 3, 75 gives 6, 150 gives 9 and 250 gives 12.
					if (absChange >= 0 && absChange < 50)
						columnWidth = barOffset / 2;
					if (absChange >= 50 && absChange < 100)
						columnWidth = barOffset;
					if (absChange >= 100 && absChange < 200)
						columnWidth = barOffset * 3 / 2;
					if (absChange >= 200) {
						columnWidth = barOffset * 2;
					}
					if (columnWidth < 1) {
						columnWidth = 1;
					}
					// The column spans from the price to the price plus its change, not to the
					// previous price.
					int changeY = bottom - (prices[i] + change - this.minValue + 5000) * yScale / 10000;
					int priceY = bottom - (prices[i] - this.minValue + 5000) * yScale / 10000;
					int columnHeight = Math.abs(priceY - changeY);
					if (columnHeight == 0)
						columnHeight = 1;
					// A flat or falling change draws cyan downward from the price, and a rise
					// draws red down to the price. Widths of 1 fall back to a line.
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

				// With no selection, the readout shows the last K-line; otherwise the selection is
				// relative to startIndex.
				int index = (selectedIndex < 0) ? (klineData.length - 1) : (selectedIndex + startIndex);
				int textY = y2 + subChartTop + 10;
				int textX = x2 + axisWidth + 5;
				if (displayMode != 1) {
					// Shift binds looser than minus, so this is (2*lineHeight - textSize) / 2. For
					// example, 20 and 16 give 12.
					int offset = NumberFormatter.lineHeight * 2 - (int) measurePaint.getTextSize() >> 1;
					textY = y2 + indicatorTop + indicatorHeight + NumberFormatter.lineHeight + offset;
					textX = x2 + axisWidth * 2 + 16;
				}
				labelPaint.setColor(0xff9f9f9f);
				drawLabelText(canvas, "SUPL:", textX, textY, 20, NumberFormatter.fontSize * 6 / 7);
				int valueX = textX + GraphicsUtil.measureTextAtBaseSize("SUPL:");
				// The readout adds back the 5000 offset that the stored price lacks.
				drawLabelText(canvas, NumberFormatter.toDecimalString(prices[index] + 5000, 2), valueX, textY, 20,
						NumberFormatter.fontSize * 6 / 7);
				return;
			} catch (Exception e) {
				return;
			}
		}

		// Without price data, only the label is drawn.
		int textY = y2 + subChartTop + 10;
		int textX = x2 + axisWidth + 5;
		if (displayMode != 1) {
			int offset = NumberFormatter.lineHeight * 2 - (int) measurePaint.getTextSize() >> 1;
			textY = y2 + indicatorTop + indicatorHeight + NumberFormatter.lineHeight + offset;
			textX = x2 + axisWidth * 2 + 16;
		}
		labelPaint.setColor(0xff9f9f9f);
		drawLabelText(canvas, "SUPL:", textX, textY, 20, NumberFormatter.fontSize * 6 / 7);
	}

	/**
	 * Writes three text rows for the current bar: the buy/sell state with its next-day close
	 * threshold, the short-term direction with its threshold, and the energy level.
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
		GraphicsUtil.clipRect(x2, y2 + subChartTop, width2, subChartHeight,
				canvas);
		// 把历史信号拼接到前面，直到覆盖全部K线
		while (this.flagRows2 != null
				&& this.flagRows2.length < this.klineData.length
				&& this.flagRows2.length > 0) {
			// arraycopy copies row references over the freshly allocated rows, so the merged
			// arrays share rows with their sources. Signal rows are 3 wide and value rows are 5
			// wide.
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
		int textY = y2 + subChartTop + 2;
		// The text scale is 0.8 in display mode 1 and 0.6 otherwise.
		float textSize = (float) 0.8;
		try {
			if (displayMode != 1) {
				textSize = (float) 0.6;
			}
			NumberFormatter.drawScaledText(canvas, "BS点: ", textX, textY,
					20, textSize);
			textX += GraphicsUtil.measureTextAtSize("BS点: ", textSize);
			// A 1 in column 0 after a 0 on the previous bar reads as a new B point. Index 0
			// compares against -1, so the first bar never counts as a change.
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
				// textPaint is shared, so the highlight colour stays in effect until it is set
				// back to grey below.
				GraphicsUtil.textPaint.setColor(0xffffcc01);
				NumberFormatter.drawScaledText(canvas, NumberFormatter.toDecimalString(
						this.signalValues[index][0], this.priceDecimals), textX, textY,
						20, textSize);
				textX += GraphicsUtil.measureTextAtSize(
						NumberFormatter.toDecimalString(
								this.signalValues[index][0], this.priceDecimals),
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

				NumberFormatter.drawScaledText(canvas, NumberFormatter.toDecimalString(
						this.signalValues[index][1], this.priceDecimals), textX, textY,
						20, textSize);
				textX += GraphicsUtil.measureTextAtSize(
						NumberFormatter.toDecimalString(
								this.signalValues[index][1], this.priceDecimals),
						textSize);
				GraphicsUtil.textPaint.setColor(0xffaaaaaa);
				NumberFormatter.drawScaledText(canvas, "出现B点", textX, textY,
						20, textSize);
			}

			textX = x2 + 2;
			textY += ((NumberFormatter.lineHeight + 10));
			NumberFormatter.drawScaledText(canvas, "短线: ", textX, textY,
					20, textSize);
			textX += GraphicsUtil.measureTextAtSize("短线: ", textSize);
			// Column 1 selects the short-term direction. Values 2 and 3 hold its up and down
			// thresholds, and value 4 holds the energy level.
			if (this.flagRows2[index][1] == 1) {
				NumberFormatter.drawScaledText(canvas, "向上", textX, textY,
						20, textSize);
				textX += GraphicsUtil.measureTextAtSize("向上", textSize);
				NumberFormatter.drawScaledText(canvas, ",明日收盘价<", textX, textY,
						20, textSize);
				textX += GraphicsUtil.measureTextAtSize(",明日收盘价<",
						textSize);
				GraphicsUtil.textPaint.setColor(0xffffcc01);
				NumberFormatter.drawScaledText(canvas, NumberFormatter.toDecimalString(
						this.signalValues[index][2], this.priceDecimals), textX, textY,
						20, textSize);
				textX += GraphicsUtil.measureTextAtSize(
						NumberFormatter.toDecimalString(
								this.signalValues[index][2], this.priceDecimals),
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
				NumberFormatter.drawScaledText(canvas, NumberFormatter.toDecimalString(
						this.signalValues[index][3], this.priceDecimals), textX, textY,
						20, textSize);
				textX += GraphicsUtil.measureTextAtSize(
						NumberFormatter.toDecimalString(
								this.signalValues[index][3], this.priceDecimals),
						textSize);
				GraphicsUtil.textPaint.setColor(0xffaaaaaa);
				NumberFormatter.drawScaledText(canvas, "出现买入机会", textX, textY,
						20, textSize);
			}

			textX = x2 + 2;
			textY += (NumberFormatter.lineHeight + 10);
			NumberFormatter.drawScaledText(canvas, "能量级别: "
					+ NumberFormatter.toDecimalString(this.signalValues[index][4], 2)
					+ "级", textX, textY, 20, textSize);
		} catch (Exception e) {
		}

		canvas.restore();

	}

	/**
	 * Draws the two DDD series scaled between their visible min and max, the axis labels, and a
	 * readout for the selected bar.
	 */
	private void drawDddChart(final Canvas canvas) {
		canvas.save();
		GraphicsUtil.clipRect(x2 + axisWidth, y2 + indicatorTop, chartWidth, indicatorHeight,
				canvas);

		// The maximum starts at 0, so the top of the scale is never below 0.
		int maxDdd = 0;
		int minDdd = Integer.MAX_VALUE;
		// The loop stops one short of the end because each segment also reads the next entry.
		for (int i = startIndex; i < this.dddData.length - 1; ++i) {
			if (maxDdd < this.dddData[i][0])
				maxDdd = this.dddData[i][0];
			if (maxDdd < this.dddData[i][1])
				maxDdd = this.dddData[i][1];
			if (minDdd > this.dddData[i][0])
				minDdd = this.dddData[i][0];
			if (minDdd <= this.dddData[i][1])
				continue;
			minDdd = this.dddData[i][1];
		}

		int range = maxDdd - minDdd;

		for (int i = startIndex; i < this.dddData.length - 1; ++i) {
			int startX = x2 + axisWidth
					+ (i - startIndex) * barWidth + barOffset;
			int endX = x2 + axisWidth + (i + 1 - startIndex)
					* barWidth + barOffset;
			// These are absolute indices, not indices relative to startIndex: the first series
			// starts at index 50 and the second at 60.
			if (i < 50)
				continue;
			GraphicsUtil.linePaint.setColor(0xffaaaaaa);
			GraphicsUtil.drawLine(startX, y2 + indicatorTop + indicatorHeight - indicatorHeight
					* (this.dddData[i][0] - minDdd) / range, endX, y2 + indicatorTop + indicatorHeight
					- indicatorHeight * (this.dddData[i + 1][0] - minDdd) / range, canvas);
			if (i < 60)
				continue;
			GraphicsUtil.linePaint.setColor(0xffffcc01);
			GraphicsUtil.drawLine(startX, y2 + indicatorTop + indicatorHeight - indicatorHeight
					* (this.dddData[i][1] - minDdd) / range, endX, y2 + indicatorTop + indicatorHeight
					- indicatorHeight * (this.dddData[i + 1][1] - minDdd) / range, canvas);
		}

		canvas.restore();

		GraphicsUtil.clipRect(x2,
						y2 + indicatorTop, width2 - chartWidth - 2, indicatorHeight,
						canvas);
		GraphicsUtil.textPaint.setColor(0xffffcc01);
		NumberFormatter.drawAxisText(canvas, NumberFormatter.formatDecimal(maxDdd,
				2), x2 + axisWidth - 3, y2 + indicatorTop + 2, 24);
		NumberFormatter.drawAxisText(canvas,
				NumberFormatter.formatLowerBound(minDdd, 2),
				x2 + axisWidth - 3, y2 + indicatorTop + indicatorHeight - 2, 40);
		NumberFormatter.drawAxisText(canvas,
				NumberFormatter.formatDecimal((minDdd + maxDdd) / 2, 2), x2
						+ axisWidth - 3, y2 + indicatorTop + indicatorHeight / 2 - 2, 10);
		canvas.restore();

		// Both -1 and -100 mean no selection, and no readout is drawn.
		if ((this.selectedIndex == -1) || (this.selectedIndex == -100))
			return;
		int index = this.selectedIndex + startIndex;
		int textY;
		int textX;

		if (this.displayMode == 1) {
			textY = y2 + indicatorTop + indicatorHeight + 8;
			textX = x2 + axisWidth;
		} else {
			// As above, the shift applies to the whole difference, which is halved.
			textY = (bandBottom - bandTop - 2 - (int) measurePaint.getTextSize() >> 1)
					+ (y2 + indicatorTop + indicatorHeight + NumberFormatter.lineHeight);
			textX = x2 + axisWidth * 2 + 16;
		}
		if (index >= this.dddData.length)
			return;
		GraphicsUtil.textPaint.setColor(0xffaaaaaa);
		NumberFormatter.drawLabel(canvas, "DDD: ", textX, AppState.textHeight / 2
				+ textY, 6);

		textX += GraphicsUtil
				.measureTextAtBaseSize("DDD: ");
		NumberFormatter.drawValue(canvas, NumberFormatter.formatDecimal(
				this.dddData[index][0], 2), textX, AppState.textHeight / 2 + textY, 6);

		textX += NumberFormatter.fontSize * 7 / 2;
		GraphicsUtil.textPaint.setColor(0xffffcc01);

		NumberFormatter.drawColoredText(canvas, "AMA: ", textX, textY + AppState.textHeight / 2, -3355583, 6);

		textX += GraphicsUtil
				.measureTextAtBaseSize("AMA: ");
		NumberFormatter.drawColoredText(canvas, NumberFormatter.formatDecimal(
				this.dddData[index][1], 2), textX, textY + AppState.textHeight / 2, -3355583, 6);
	}

	/**
	 * Draws the WR1 and WR2 series the same way as the DDD chart, but draws every segment in the
	 * window.
	 */
	private void drawWrChart(final Canvas canvas) {
		canvas.save();
		GraphicsUtil.clipRect(x2 + axisWidth, y2 + indicatorTop, chartWidth, indicatorHeight,
				canvas);

		int maxWr = 0;
		int minWr = Integer.MAX_VALUE;
		for (int i = startIndex; i < this.wrData.length - 1; ++i) {
			if (maxWr < this.wrData[i][0])
				maxWr = this.wrData[i][0];
			if (maxWr < this.wrData[i][1])
				maxWr = this.wrData[i][1];
			if (minWr > this.wrData[i][0])
				minWr = this.wrData[i][0];
			if (minWr <= this.wrData[i][1])
				continue;
			minWr = this.wrData[i][1];
		}

		int range = maxWr - minWr;

		// A flat range returns before any lines or labels are drawn, keeping the save and restore
		// balanced.
		if (range == 0) {
			canvas.restore();
			return;
		}
		for (int i = startIndex; i < this.wrData.length - 1; ++i) {
			int startX = x2 + axisWidth
					+ (i - startIndex) * barWidth + barOffset;
			int endX = x2 + axisWidth + (i + 1 - startIndex)
					* barWidth + barOffset;

			GraphicsUtil.linePaint.setColor(0xffaaaaaa);
			GraphicsUtil.drawLine(startX, y2 + indicatorTop + indicatorHeight - indicatorHeight
					* (this.wrData[i][0] - minWr) / range, endX, y2 + indicatorTop + indicatorHeight
					- indicatorHeight * (this.wrData[i + 1][0] - minWr) / range, canvas);

			GraphicsUtil.linePaint.setColor(0xffffcc01);
			GraphicsUtil.drawLine(startX, y2 + indicatorTop + indicatorHeight - indicatorHeight
					* (this.wrData[i][1] - minWr) / range, endX, y2 + indicatorTop + indicatorHeight
					- indicatorHeight * (this.wrData[i + 1][1] - minWr) / range, canvas);
		}

		canvas.restore();

		GraphicsUtil.clipRect(x2,
						y2 + indicatorTop, width2 - chartWidth - 2, indicatorHeight,
						canvas);
		GraphicsUtil.textPaint.setColor(0xffffcc01);
		NumberFormatter.drawAxisText(canvas, NumberFormatter.formatDecimal(maxWr,
				2), x2 + axisWidth - 3, y2 + indicatorTop + 2, 24);
		NumberFormatter.drawAxisText(canvas,
				NumberFormatter.formatLowerBound(minWr, 2),
				x2 + axisWidth - 3, y2 + indicatorTop + indicatorHeight - 2, 40);
		NumberFormatter.drawAxisText(canvas,
				NumberFormatter.formatDecimal((minWr + maxWr) / 2, 2), x2
						+ axisWidth - 3, y2 + indicatorTop + indicatorHeight / 2 - 2, 10);
		canvas.restore();

		if ((this.selectedIndex == -1) || (this.selectedIndex == -100))
			return;
		int index = this.selectedIndex + startIndex;
		int textY;
		int textX;

		if (this.displayMode == 1) {
			textY = y2 + indicatorTop + indicatorHeight + 8;
			textX = x2 + axisWidth;
		} else {
			textY = (bandBottom - bandTop - 2 - (int) measurePaint.getTextSize() >> 1)
					+ (y2 + indicatorTop + indicatorHeight + NumberFormatter.lineHeight);
			textX = x2 + axisWidth * 2 + 16;
		}
		if (index >= this.wrData.length)
			return;
		GraphicsUtil.textPaint.setColor(0xffaaaaaa);
		NumberFormatter.drawLabel(canvas, "WR1: ", textX, AppState.textHeight / 2
				+ textY, 6);

		textX += GraphicsUtil
				.measureTextAtBaseSize("WR1: ");
		NumberFormatter.drawValue(canvas, NumberFormatter.formatDecimal(
				this.wrData[index][0], 2), textX, AppState.textHeight / 2 + textY, 6);

		GraphicsUtil.textPaint.setColor(0xffffcc01);

		// The WR2 label sits a fixed three font widths after the WR1 label, whatever the width of
		// the WR1 value.
		textX += NumberFormatter.fontSize * 3;
		NumberFormatter.drawHighlightText(canvas, "WR2: ", textX, AppState.textHeight / 2 + textY, 6);

		textX += GraphicsUtil
				.measureTextAtBaseSize("WR2: ");
		NumberFormatter.drawHighlightText(canvas, NumberFormatter.formatDecimal(
				this.wrData[index][1], 2), textX, textY + AppState.textHeight / 2, 6);
	}

}
