/*
 * Draws a panel of large-order statistics from a StockSummary: a title with the inflow figure, a
 * two-column box with buy totals on the left and sell totals on the right, one row per large trade
 * with its time, colored type name and volume, and an optional tap-for-more tip. setData stores
 * the summary and requests layout, and onMeasure derives the height from the trade count unless
 * the height is exact. onSizeChanged records the size that onDraw lays out against. onDraw also
 * records the tip's hit box, which onTouchEvent checks on ACTION_DOWN before calling the
 * MoreButtonListener.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.android.guangda.Bounds;
import com.android.guangda.R;
import com.android.guangda.entity.BigTradeItem;
import com.android.guangda.entity.StockSummary;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.util.NumberFormatter;

import java.util.Arrays;
import java.util.Vector;

public class ListTable extends View {
	/**
	 * Index i of the labels and colors lines up with index i of the summary's count and ratio
	 * arrays; each side has two rows.
	 */
	private static final String[] buyLabels = new String[] { "特大买单", "大买单" };
	private static final String[] sellLabels = new String[] { "特大卖单", "大卖单" };
	private static final int[] buyColors = new int[] { 0xffff1818, 0xffc24042 };
	private static final int[] sellColors = new int[] { 0xff06c240, 0xff38a54c };
	private int originX, originY, width, height;
	protected DisplayMetrics metrics = null;
	private int textSize = 0;
	private int titleHeight = 0;
	private int gapSize = 0;
	private int rowHeight = 0;
	private StockSummary tradeData = null;
	/**
	 * Used for the height when showMore is false; onMeasure replaces it with the trade count only
	 * when showMore is true.
	 */
	private int rowCount = 10;
	private boolean showMore = true;
	/**
	 * Hit box of the tip from the last draw; it is null after setData until onDraw runs with
	 * showMore set and at least one trade.
	 */
	private Bounds moreButtonArea;
	/**
	 * Text color per trade type, indexed by getType().
	 */
	private int[] sideColors = new int[] { 0xffff5254, 0xff38a54c, 0xffff5254,
			0xff38a54c, 0xffff5254, 0xff38a54c };
	private int gridColor = 0xffeaeaea;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String[] typeNames = null;
	private MoreButtonListener clickListener = null;
	private int lineStroke;

	public ListTable(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ListTable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		Resources resources = context.getResources();
		titleHeight = resources.getDimensionPixelSize(R.dimen.largeTradeTitle);
		textSize = resources.getDimensionPixelSize(R.dimen.list_table_size);
		// A fixed pixel gap that is not scaled by density; each table row steps down by rowHeight
		// + gapSize.
		gapSize = 12;
		rowHeight = textSize + gapSize;
		lineStroke = resources.getDimensionPixelSize(R.dimen.lineStroke);

		typeNames = resources.getStringArray(R.array.bigtrade_type);
	}

	public void setData(StockSummary data, boolean showMore) {
		tradeData = data;
		this.showMore = showMore;
		// Drops the old hit box so a tap cannot hit a tip the new data may not draw; requestLayout
		// is needed because the height depends on the trade list.
		moreButtonArea = null;
		requestLayout();
	}

	public void setClickListener(MoreButtonListener l) {
		clickListener = l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tradeData == null) {
			return;
		}
		canvas.save();
		int halfWidth = width / 2;
		// 设置显示区域
		GraphicsUtil.clipRect(originX, originY, width, height, canvas);
		GraphicsUtil.fillPaint.setColor(gridColor);
		GraphicsUtil.strokeRect(originX, originY, width, height, canvas);
		// 画标题栏
		paint.setColor(0xff7e7e7e);
		paint.setTextSize(textSize + 6);
		String title = "大单流入" + tradeData.getInflow();
		int titleWidth = GraphicsUtil.measureTextWithSize(title, textSize + 6);
		// Centered using the width measured at textSize + 6, the same size set on the paint above.
		GraphicsUtil.drawTextAlignedWithPaint(title,
				(width - titleWidth) / 2, (titleHeight - textSize) / 2,
				Paint.Align.LEFT, canvas, paint);
		// 画大单统计边框
		int currentY = originY + titleHeight;
		GraphicsUtil.fillPaint.setColor(gridColor);
		// Each half box is three rows tall: the header row plus the two label rows.
		GraphicsUtil.strokeRect(originX, currentY, width / 2 - 1,
				(rowHeight + gapSize) * 3, canvas);
		GraphicsUtil.strokeRect(originX + width / 2 + 1, currentY,
				width / 2 - 1, (rowHeight + gapSize) * 3, canvas);
		// A light fill behind each half's header row, inset one pixel inside the border.
		GraphicsUtil
				.fillRectWithColor(originX + 1, currentY + 1,
						width / 2 - 2, rowHeight + gapSize - 2,
						0xfff6f6f6, canvas);
		GraphicsUtil.fillRectWithColor(width / 2 + 2, currentY + 1, width / 2 - 2,
				rowHeight + gapSize - 2, 0xfff6f6f6, canvas);
		// 画大单统计表头
		paint.setTextSize(textSize);
		int[] buyTradeStats = tradeData.getBuyCounts();
		int[] sellTradeStats = tradeData.getSellCounts();
		String[] buyTradeValues = tradeData.getBuyRatios();
		String[] sellTradeValues = tradeData.getSellRatios();
		// 第一行信息
		int tempY = currentY + gapSize;
		String buyNum = "共" + tradeData.getBuyOrderCount() + "单";
		String buyHand = tradeData.getBuyHandsPerOrder() + "手/单";
		String sellNum = "共" + tradeData.getSellOrderCount() + "单";
		String sellHand = tradeData.getSellHandsPerOrder() + "手/单";
		int buyWidth = GraphicsUtil.measureTextWithSize(buyNum, textSize + 4);
		int sellWidth = GraphicsUtil
				.measureTextWithSize(sellNum, textSize + 4);
		NumberFormatter.drawTextWithColor(canvas, buyNum, originX + 5 , tempY,
				0xff7e7e7e, 20, textSize + 4);
		NumberFormatter
				.drawTextWithColor(canvas, buyHand, originX + 15 + buyWidth, tempY,
						0xff7e7e7e, 20, textSize + 4);
		NumberFormatter.drawTextWithColor(canvas, sellNum, halfWidth + 5, tempY,
				0xff7e7e7e, 20, textSize + 4);
		NumberFormatter.drawTextWithColor(canvas, sellHand, halfWidth + 15
				+ sellWidth, tempY, 0xff7e7e7e, 20,
				textSize + 4);
		// maxLength is the digit count of the widest count on either side; a string of that many
		// zeros is measured as the count column's width.
		int maxLength = 0;
		// 三个字段的长度计算
		int factor = textSize;
		for (int i = 0; i < buyTradeStats.length; i++) {
			if (maxLength < String.valueOf(buyTradeStats[i]).length()) {
				maxLength = String.valueOf(buyTradeStats[i]).length();
			}
		}
		for (int i = 0; i < sellTradeStats.length; i++) {
			if (maxLength < String.valueOf(sellTradeStats[i]).length()) {
				maxLength = String.valueOf(sellTradeStats[i]).length();
			}
		}
		char[] chars = new char[maxLength];
		Arrays.fill(chars, '0');
		String strNum = new String(chars);
		int firstWidth, secondWidth, thirdWidth;
		// Steps the font down by 2 until the label, ratio template and count widths fit in
		// halfWidth - 20, then adds the last 2 back so factor is the size that fit. Example:
		// textSize 30, too wide at 30 and 28, fits at 26, so factor ends at 26.
		while (true) {
			firstWidth = GraphicsUtil.measureTextWithSize("特大买单", factor);
			secondWidth = GraphicsUtil.measureTextWithSize("00.00%", factor);
			thirdWidth = GraphicsUtil.measureTextWithSize(strNum, factor);
			factor -= 2;
			if (firstWidth + secondWidth + thirdWidth > halfWidth - 20) {
				continue;
			}
			factor += 2;
			break;
		}
		// 剩余宽度的一半作为间距
		int extra = (halfWidth - firstWidth - secondWidth - thirdWidth) / 2;
		paint.setColor(0xff7e7e7e);
		paint.setTextSize(factor);
		// 第二至三行信息
		tempY += rowHeight + gapSize;
		// Each pass draws one buy row and one sell row. The label sits at the left edge, the count
		// is right-aligned after extra + label + count width, and the ratio is right-aligned at
		// the column's right edge. All four stats arrays need at least two entries.
		for (int i = 0; i < buyLabels.length; i++) {
			paint.setColor(buyColors[i]);
			GraphicsUtil.drawTextAlignedWithPaint(buyLabels[i], originX + 2, tempY,
							Paint.Align.LEFT, canvas, paint);
			paint.setColor(0xff7e7e7e);
			GraphicsUtil.drawTextAlignedWithPaint(String.valueOf(buyTradeStats[i]),
							originX + 2 + extra
									+ firstWidth + thirdWidth,
							tempY, Paint.Align.RIGHT, canvas, paint);
			GraphicsUtil.drawTextAlignedWithPaint(buyTradeValues[i],
					halfWidth - 2 - lineStroke / 2, tempY, Paint.Align.RIGHT,
					canvas, paint);
			paint.setColor(sellColors[i]);
			GraphicsUtil.drawTextAlignedWithPaint(sellLabels[i], halfWidth + 2 + lineStroke / 2,
					 tempY, Paint.Align.LEFT, canvas, paint);
			paint.setColor(0xff7e7e7e);
			GraphicsUtil.drawTextAlignedWithPaint(String.valueOf(sellTradeStats[i]), 
					halfWidth + 2 + lineStroke / 2 + extra 
					+ firstWidth + thirdWidth,
					tempY, Paint.Align.RIGHT, canvas, paint);
			GraphicsUtil.drawTextAlignedWithPaint(sellTradeValues[i], width - 2, 
					tempY, Paint.Align.RIGHT, canvas, paint);
			tempY += rowHeight;
			// The separator goes only between rows; the line under the last row is drawn after the
			// loop.
			if (i != buyLabels.length - 1) {
				GraphicsUtil.drawLineWithColor(originX, tempY, width, 
						tempY, gridColor, canvas);
			}
			tempY += gapSize;
		}
		GraphicsUtil.drawLineWithColor(originX, tempY - gapSize + 2, width,
				tempY - gapSize + 2, gridColor, canvas);
		tempY += lineStroke;
		// 画大单
		Vector<BigTradeItem> bigTradePackage = tradeData.getTrades();
		// With no trades, drawing stops here, so the tip and its hit box are not drawn.
		if (bigTradePackage == null || bigTradePackage.size() == 0) {
			canvas.restore();
			return;
		}
		for (int i = 0; i < bigTradePackage.size(); i++) {
			paint.setColor(0xff7e7e7e);
			GraphicsUtil.drawTextAlignedWithPaint(bigTradePackage.get(i)
					.getTime(), originX + 5, tempY, 
							Paint.Align.LEFT, canvas, paint);
			GraphicsUtil.drawTextAlignedWithPaint(
							String.valueOf(bigTradePackage.get(i)
									.getVolume()), width - 2, tempY, 
									Paint.Align.RIGHT, canvas, paint);
			int type = bigTradePackage.get(i).getType();
			// A type outside typeNames leaves the middle column blank.
			if (type >= 0 && type < typeNames.length) {
				paint.setColor(sideColors[type]);
				GraphicsUtil.drawTextAlignedWithPaint(typeNames[type], halfWidth, 
						tempY, Paint.Align.CENTER, canvas, paint);
			} else {
				paint.setColor(sideColors[0]);
				GraphicsUtil.drawTextAlignedWithPaint("", halfWidth, tempY, 
						Paint.Align.CENTER, canvas, paint);
			}
			tempY += rowHeight + gapSize;
		}
		// 显示更多按钮
		paint.setColor(0xff7e7e7e);
		if (showMore) {
			int tempX = 0;
			int tempWidth = 0;
			// The tip sits at the bottom of the view, not after the last trade; onMeasure's extra
			// row reserves that space when showMore is true.
			tempY = height - rowHeight;
			String tip = "点击查看更多";
			tempWidth = GraphicsUtil.measureTextWithSize(tip, textSize);
			GraphicsUtil.drawTextAlignedWithPaint(tip, width / 2, tempY,
					Paint.Align.CENTER, canvas, paint);
			// The hit box spans the tip's text width and one rowHeight, starting at the text y.
			moreButtonArea = new Bounds(
					(width - tempWidth) / 2, tempY, tempWidth,
					rowHeight);
			// The two lines run from each edge toward the tip, leaving tempWidth + 4 pixels around
			// the text.
			tempX = (width - tempWidth - 4) / 2;
			tempY = height - gapSize - textSize / 2;
			GraphicsUtil.linePaint.setColor(0xff7e7e7e);
			GraphicsUtil.drawLine(originX, tempY, tempX, tempY, canvas);
			GraphicsUtil
					.drawLine(originX + tempX + 4 + tempWidth, tempY, width,
							tempY, canvas);
		}
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		// An EXACTLY height is kept as given. Otherwise the height is title + rows * (rowHeight +
		// gapSize) + lineStroke, with 3 rows for the stats box, one per trade and one more for the
		// tip. Example: titleHeight 60, rowHeight 36, 5 trades, showMore, lineStroke 2 give 60 +
		// 48*9 + 2 = 494.
		if (mode != MeasureSpec.EXACTLY) {
			if (tradeData == null
					|| tradeData.getTrades().size() == 0) {
				measuredHeight = titleHeight + (rowHeight + gapSize) * 3
						+ lineStroke;
			} else {
				if (showMore) {
					rowCount = tradeData.getTrades()
							.size();
					measuredHeight = titleHeight + (rowHeight + gapSize)
							* (rowCount + 4) + lineStroke;
				} else {
					measuredHeight = titleHeight + (rowHeight + gapSize)
							* (rowCount + 3) + lineStroke;
				}
			}
		}
		this.setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.width = w;
		this.height = h;
		// Drawing always starts at the view's top-left corner.
		originX = 0;
		originY = 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isConsumed = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int x = (int) event.getX();
			int y = (int) event.getY();
			// A listener must be set whenever showMore is true, because a hit calls it without a
			// null check.
			if (moreButtonArea != null && moreButtonArea.isOverlapping(x, y)) {
				clickListener.onMoreButtonClick();
				isConsumed = true;
				break;
			}
			// 未点中按钮时交由父类处理
		default:
			isConsumed = super.onTouchEvent(event);
			break;
		}
		return isConsumed;
	}

}
