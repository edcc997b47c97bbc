package com.android.guangda.ctrl;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.android.guangda.Bounds;
import com.android.guangda.R;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.util.NumberFormatter;

/**
 * Draws the DDX, DDY and DDZ indicator panels for the visible rows and moves the row selection
 * that their value labels follow.
 */
public class KlineController extends BoundedView
{
	/**
	 * Shared by every instance, so its colour and style are set again before each use.
	 */
	private static Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public int cursorTimer; // 30 while a bar is selected, 0 once the selection is cleared

	private int[][] dataRows;

	private int leftPadding;

	/**Width of the plot area*/
	private int plotWidth;

	private int titleHeight;
	private int legendOffset;

	private int topOffset;
	private int plotHeight;

	private int visibleCount;
	private int startIndex;

	// earlier values put in front of a series until it covers all data rows
	private int[][] ddxBase;
	private int[][] ddyBase;
	private int[][] ddzBase;

	public Bounds firstBounds, secondBounds;

	Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int barSpacing = defaultBarSpacing;

	/**
	 * Counts from startIndex. A negative value means no selection, and the labels then show the
	 * last data row.
	 */
	int selectedIndex = -1;

	private int maxDdx = 0, minDdx = 0;

	private int maxDdy = 0, minDdy = 0;

	private int minDdz = 0, maxDdz = 0;

	private int[][] ddxSeries = null; // ddx data series
	private int[][] ddySeries = null; // ddy data series
	private int[][] ddzSeries = null; // ddz data series

	/**
	 * At 1 the value label sits at the top left of the plot; any other value moves it into the
	 * title row.
	 */
	int displayMode = 1;

	private Resources resources;

	/**
	 * Draws the DDX bars, their scale and the value at the selection.
	 */
	private void drawDdx(Canvas canvas)
	{
		if (ddxSeries != null)
		{
			// Each pass puts all of ddxBase in front, so the series grows by its length until it
			// covers dataRows. For example, base 20, series 50 and 100 rows give 70, 90, then 110.
			// Rows 0 to 3 are copied from both arrays, but only row 0 is read.
			while (ddxSeries[0].length < dataRows.length)
			{
				int[][] ret = new int[4][ddxBase[0].length + ddxSeries[0].length];
				for (int i = 0; i < ret.length; i++)
				{
					System.arraycopy(ddxBase[i], 0, ret[i], 0, ddxBase[0].length);
					System.arraycopy(ddxSeries[i], 0, ret[i], ddxBase[0].length, ddxSeries[0].length);
				}
				ddxSeries = ret;
			}

			maxDdx = 0;
			minDdx = 0;
			// Only the visible rows from startIndex count. Both bounds start at 0, so the scale
			// always includes zero.
			for (int i = startIndex; i < ddxSeries[0].length; i++)
			{
				maxDdx = Math.max(ddxSeries[0][i], maxDdx);
				minDdx = Math.min(ddxSeries[0][i], minDdx);
			}

			final int left = x2 + leftPadding;
			final int top = y2 + topOffset + (int) resources.getDimension(R.dimen.dip8);
			final int right = plotWidth;
			// Kept at 1 or more so the division below cannot be by zero.
			int range = (maxDdx + Math.abs(minDdx))==0?1:(maxDdx + Math.abs(minDdx));
			canvas.save();

			// The scale text is clipped to the strip left of the plot.
			GraphicsUtil.clipRect(x2, y2 + topOffset, width2 - this.plotWidth - 2, plotHeight, canvas);

			int y = (plotHeight - NumberFormatter.padding-2);

			labelPaint.setColor(0xFF9F9F9F);

			drawAlignedText(canvas, "" + NumberFormatter.format(maxDdx, 3), x2 + leftPadding - 3, top, 24, NumberFormatter.baseFontSize * 6
					/ 7);
			drawAlignedText(canvas, "0.00", x2 + leftPadding - 3, top + y / 2, 24, NumberFormatter.baseFontSize * 6/ 7);

			drawAlignedText(canvas, "" + NumberFormatter.format(minDdx, 3), x2 + leftPadding - 3, top + y, 24, NumberFormatter.baseFontSize * 6
					/ 7);
			canvas.restore();
			final int averageGap = barSpacing;
			int maxHeight = plotHeight - 2;
			final int x0 = y2 + topOffset + 2;
			// Pixel distance from the plot top to the zero line, at least 12. For example,
			// plotHeight 102, max 300 and min -100 give 100 * 300 / 400 = 75.
			int maxY = maxHeight * (maxDdx) / range;
			maxY = maxY < 12 ? 12 : maxY;

			canvas.save();
			GraphicsUtil.clipRect(x2 + leftPadding, y2 + topOffset, right, plotHeight, canvas);
			if (ddxSeries != null && ddxSeries.length != 0)
			{
				for (int i = startIndex; i < ddxSeries[0].length; i++)
				{
					int x = averageGap * (i - startIndex);
					int y0 = 0;
					if (maxDdx != 0)
					{
						// Both signs use the same factor, so maxDdx reaches the zero line offset
						// and -100 gives 100 * 75 / 300 = 25 pixels below it. Bars that run past
						// the plot are clipped.
						y0 = Math.abs(ddxSeries[0][i]) * maxY / maxDdx;
					}
					// A zero value still gets a 1-pixel bar.
					if (y0 <= 0)
					{
						y0 = 1;
					}

					if (ddxSeries[0][i] >= 0)
					{
						GraphicsUtil.fillPaint.setColor(0xFFFF2323);
						// Positive bars rise from the zero line. Each row takes barSpacing pixels,
						// and the bar is 2 narrower to leave a gap.
						GraphicsUtil.fillRect(x + left, x0 + maxY - y0, averageGap - 2, y0, canvas);
						GraphicsUtil.fillPaint.setShader(null);
					}
					else
					{
						GraphicsUtil.fillPaint.setColor(0xFF38A54C);
						// Negative bars hang down from the zero line.
						GraphicsUtil.fillRect(x + left, x0 + maxY, averageGap - 2, y0, canvas);
						GraphicsUtil.fillPaint.setShader(null);
					}
				}
				// An index past the series end throws in the label call below, and that exception
				// is swallowed.
				int index = selectedIndex < 0 ? dataRows.length - 1 : selectedIndex + startIndex;
				canvas.restore();

				int sy = y2 + topOffset + 10;
				int sx = x2 + leftPadding + 5;
				if (displayMode != 1)
				{
					// The shift binds looser than the subtraction, so this is (2 * padding -
					// textSize) / 2. For example, padding 10 and text size 16 give 2.
					int top1 = (NumberFormatter.padding << 1) - (int) textPaint.getTextSize() >> 1;
					sy = y2 + titleHeight + legendOffset + NumberFormatter.padding + top1;
					sx = x2 + (leftPadding << 1) + 16;
				}

				labelPaint.setColor(0xFF9F9F9F);

				drawAlignedText(canvas, "DDX:", sx, sy, 20, NumberFormatter.baseFontSize * 6 / 7);

				// The value is drawn to the right of the label, shifted by twice the base font
				// size plus 7.
				sx += (NumberFormatter.baseFontSize << 1) + 7;

				try
				{
					drawAlignedText(canvas, NumberFormatter.format(ddxSeries[0][index], 3) + "", sx, sy, 20, NumberFormatter.baseFontSize * 6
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

		int sy = y2 + topOffset + 10;
		int sx = x2 + leftPadding + 5;
		if (displayMode != 1)
		{
			int top1 = (NumberFormatter.padding << 1) - (int) textPaint.getTextSize() >> 1;
			sy = y2 + titleHeight + legendOffset + NumberFormatter.padding + top1;
			sx = x2 + (leftPadding << 1) + 16;
		}

		labelPaint.setColor(0xFF9F9F9F);

		drawAlignedText(canvas, "DDX:", sx, sy, 20, NumberFormatter.baseFontSize * 6 / 7);

	}

	/*
	 * Moves the selection; past either edge of the visible rows the view scrolls by one row.
	 * An index of -100 clears the selection.
	 */
	private void selectIndex(int index)
	{
		if (dataRows == null || dataRows.length == 0)
		{
			return;
		}

		// For example, 100 rows and visibleCount 60 give startRow 40 and maxIndex 59. With fewer
		// rows than visibleCount, maxIndex is the last row.
		int startRow = Math.max(0, dataRows.length - visibleCount);
		int maxIndex = dataRows.length - startRow - 1;

		// The -100 is also stored as selectedIndex. Being negative, it makes the labels fall back
		// to the last row.
		if (index == -100)
		{
			cursorTimer = 0;
		}
		else
		{
			// Moving past the right edge scrolls one row while more rows remain, then clamps to
			// the edge.
			if (index > maxIndex)
			{
				if (startIndex + visibleCount < dataRows.length)
				{
					startIndex++;
				}
				index = maxIndex;
			}
			else if (index < 0)
			{
				// Moving past the left edge scrolls back one row while startIndex is above 0.
				if (startIndex > 0)
				{
					startIndex--;
				}
				index = 0;
			}
			// Every move starts the selection time again.
			cursorTimer = 30;
		}
		selectedIndex = index;
	}

	/**
	 * Draws the DDY bars, their scale and the value at the selection.
	 */
	private void drawDdy(Canvas canvas)
	{
		if (ddySeries != null)
		{
			// This works the same way as for DDX: ddyBase is put in front until the series covers
			// dataRows.
			while (ddySeries[0].length < dataRows.length)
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

			final int left = x2 + leftPadding;
			final int top = y2 + topOffset + (int) resources.getDimension(R.dimen.dip8);
			final int right = plotWidth;
			int y = plotHeight - NumberFormatter.padding - 2;
			int range = (maxDdy + Math.abs(minDdy))==0?1:(maxDdy + Math.abs(minDdy));
			canvas.save();

			GraphicsUtil.clipRect(x2, y2 + topOffset, width2 - this.plotWidth - 2, plotHeight, canvas);
			labelPaint.setColor(0xFF9F9F9F);
			drawAlignedText(canvas, "" + NumberFormatter.format(maxDdy, 3), x2 + leftPadding - 3, top, 24, NumberFormatter.baseFontSize * 6 / 7);
			drawAlignedText(canvas, "0.00", x2 + leftPadding - 3, top + y / 2, 24, NumberFormatter.baseFontSize * 6/ 7);
			drawAlignedText(canvas, "" + NumberFormatter.format(minDdy, 3), x2 + leftPadding - 3, top + y, 24, NumberFormatter.baseFontSize * 6 / 7);
			canvas.restore();

			final int average = barSpacing;
			final int y1 = y2 + topOffset + 2;
			int h0 = plotHeight - 2;

			int maxY = h0 * (maxDdy) / range;
			maxY = maxY < 12 ? 12 : maxY;
			int minY = h0 - maxY;

			canvas.save();
			GraphicsUtil.clipRect(x2 + leftPadding, y2 + topOffset, right, plotHeight, canvas);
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

				int index = selectedIndex < 0 ? dataRows.length - 1 : selectedIndex + startIndex;

				int sy = y2 + topOffset + 10;
				int sx = x2 + leftPadding + 5;
				if (displayMode != 1)
				{
					int top1 = (NumberFormatter.padding << 1) - (int) textPaint.getTextSize() >> 1;
					sy = y2 + titleHeight + legendOffset + NumberFormatter.padding + top1;
					sx = x2 + (leftPadding << 1) + 16;
				}

				labelPaint.setColor(0xFF9F9F9F);

				drawAlignedText(canvas, "DDY:", sx, sy, 20, NumberFormatter.baseFontSize * 6 / 7);
				sx += (NumberFormatter.baseFontSize << 1) + 7;
				try
				{
					drawAlignedText(canvas, NumberFormatter.format(ddySeries[0][index], 3) + "", sx, sy, 20, NumberFormatter.baseFontSize * 6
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

		int sy = y2 + topOffset + 10;
		int sx = x2 + leftPadding + 5;
		if (displayMode != 1)
		{
			int top1 = (NumberFormatter.padding << 1) - (int) textPaint.getTextSize() >> 1;
			sy = y2 + titleHeight + legendOffset + NumberFormatter.padding + top1;
			sx = x2 + (leftPadding << 1) + 16;
		}

		labelPaint.setColor(0xFF9F9F9F);

		drawAlignedText(canvas, "DDY:", sx, sy, 20, NumberFormatter.baseFontSize * 6 / 7);

		sx += (NumberFormatter.baseFontSize << 1) + 7;
	}

	/**
	 * Draws the DDZ band around its zero line, its scale and the value at the selection.
	 */
	private void drawDdz(Canvas canvas)
	{
		if (ddzSeries == null || ddzSeries.length == 0)
		{
			int sy = y2 + topOffset + 10;
			int sx = x2 + leftPadding + 5;
			if (displayMode != 1)
			{
				int top1 = (NumberFormatter.padding << 1) - (int) textPaint.getTextSize() >> 1;
				sy = y2 + titleHeight + legendOffset + NumberFormatter.padding + top1;
				sx = x2 + (leftPadding << 1) + 16;
			}

			labelPaint.setColor(0xFF9F9F9F);

			drawAlignedText(canvas, "DDZ:", sx, sy, 20, NumberFormatter.baseFontSize * 6 / 7);

			return;
		}

		while (ddzSeries[0].length < dataRows.length)
		{
			// DDZ has two rows. Row 0 places the point, and row 1 gives the band thickness.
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

		final int top = y2 + topOffset + (int) resources.getDimension(R.dimen.dip8);
		int y = ((plotHeight - NumberFormatter.padding-2 ));

		GraphicsUtil.clipRect(x2, y2 + topOffset, width2 - this.plotWidth - 2, plotHeight, canvas);

		labelPaint.setColor(0xFF9F9F9F);
		drawAlignedText(canvas, "" + NumberFormatter.format(maxDdz, 3), x2 + leftPadding - 3, top, 24, NumberFormatter.baseFontSize * 6 / 7);
		drawAlignedText(canvas, "0.00", x2 + leftPadding - 3, top + y / 2, 24, NumberFormatter.baseFontSize * 6/ 7);
		drawAlignedText(canvas, "" + NumberFormatter.format(minDdz, 3), x2 + leftPadding - 3, top + y, 24, NumberFormatter.baseFontSize * 6 / 7);

		canvas.restore();

		final int left1 = x2 + leftPadding;

		final int y1 = y2 + topOffset + 2;

		final int max = plotWidth;

		int maxHeight = plotHeight - 2;

		// When all visible values are zero, the zero line goes to the bottom, and the division
		// below is not by zero.
		if (maxDdz == 0 && minDdz == 0)
		{
			maxDdz = 1;
		}

		// For example, maxHeight 100, maxDdz 300 and minDdz -100 give maxY 75 and minY 25.
		int maxY = maxHeight * maxDdz / (maxDdz + Math.abs(minDdz));
		int minY = maxHeight - maxY;

		if (y1 + maxY > topOffset + plotHeight - NumberFormatter.padding)
		{
			int limit = topOffset + plotHeight - NumberFormatter.padding;
		}
		canvas.save();
		GraphicsUtil.clipRect(x2 + leftPadding, y2 + topOffset, max, plotHeight, canvas);

		GraphicsUtil.linePaint.setColor(0xFFC00000);

		// This is the zero line that both halves are measured from.
		GraphicsUtil.drawLine(left1, y1 + maxY, max + left1, y1 + maxY, canvas);

		int length = ddzSeries[0].length;

		// Half a bar spacing places each point at the centre of its bar slot.
		int average = barSpacing >> 1;

		// neighbouring points are kept across iterations
		int prevX = 0;
		int prevTop = 0;
		int prevBase = 0;
		int nextTop = 0;
		int nextBase = 0;
		int nextX = 0;

		for (int i = startIndex; i < length; i++)
		{
			int x = (i - startIndex) * barSpacing + left1 + average;
			int offset = 0;
			int height = 0;
			if (ddzSeries[0][i] > 0)
			{
				try
				{
					// Positive values lie above the zero line in proportion to maxDdz. The band
					// reaches up from the point by twice row 1.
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
					// Values of zero or below lie below the zero line in proportion to minDdz. The
					// band height is negated.
					offset = Math.abs(ddzSeries[0][i]) * minY / Math.abs(minDdz) + maxY;
					height = 0 - ddzSeries[1][i] * 2;
				}
				catch (Exception err)
				{
				}
			}
			int base = y1 + offset;
			int topY = base - height;

			boolean hasNext = i + 1 < ddzSeries[0].length;
			if (hasNext)
			{
				nextX = (i + 1 - startIndex) * barSpacing + left1 + average;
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
						nextOffset = Math.abs(ddzSeries[0][i + 1]) * minY / Math.abs(minDdz) + maxY;
						nextHeight = 0 - ddzSeries[1][i + 1] * 2;
					}
					catch (Exception err)
					{
					}
				}
				nextBase = nextOffset + y1;
				nextTop = nextBase - nextHeight;
			}

			// This tests against 0, not startIndex, so the first visible point still joins the row
			// before it. Its x is then clamped to the plot edge.
			boolean hasPrev = i - 1 >= 0;
			if (hasPrev)
			{
				prevX = (i - 1 - startIndex) * barSpacing + left1 + average;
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
						prevOffset = Math.abs(ddzSeries[0][i - 1]) * minY / Math.abs(minDdz) + maxY;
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
			if (hasNext && hasPrev)
			{
				path.lineTo(prevMidX, prevMidBase);
				path.lineTo(x, base);

				path.lineTo(nextMidX, nextMidBase);
				path.lineTo(nextMidX, nextMidTop);

				path.lineTo(x, topY);
				path.lineTo(prevMidX, prevMidTop);
				path.lineTo(prevMidX, prevMidBase);
			}
			else if (hasNext)
			{
				path.lineTo(x, base);
				path.lineTo(nextMidX, nextMidBase);

				path.lineTo(nextMidX, nextMidTop);
				path.lineTo(x, topY);

				path.lineTo(x, base);
			}
			else if (hasPrev)
			{
				path.lineTo(nextMidX, nextMidBase);
				path.lineTo(nextX, nextBase);
				path.lineTo(nextX, nextTop);

				path.lineTo(nextMidX, nextMidTop);
				path.lineTo(nextMidX, nextMidBase);
			}
			// Red for zero and above and green below, matching the bar colours.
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
		int index = selectedIndex < 0 ? dataRows.length - 1 : selectedIndex + startIndex;

		int sy = y2 + topOffset + 10;
		int sx = x2 + leftPadding + 5;
		if (displayMode != 1)
		{
			int top1 = (NumberFormatter.padding << 1) - (int) textPaint.getTextSize() >> 1;
			sy = y2 + titleHeight + legendOffset + NumberFormatter.padding + top1;
			sx = x2 + (leftPadding << 1) + 16;
		}

		labelPaint.setColor(0xFF9F9F9F);

		drawAlignedText(canvas, "DDZ:", sx, sy, 20, NumberFormatter.baseFontSize * 6 / 7);

		sx += (NumberFormatter.baseFontSize << 1) + 7;
		try
		{
			drawAlignedText(canvas, NumberFormatter.format(ddzSeries[0][index], 3) + "", sx, sy, 20, NumberFormatter.baseFontSize * 6
					/ 7);
		}
		catch (Exception err)
		{

		}
	}

}
