/*
 * Draws a panel split into two halves: a title centred in each half, a divider line, a one-line
 * summary row per half, and up to 24 entries per half in a four-column grid. setStats and
 * setDepthData only store the caller's arrays, and onDraw reads them at fixed indexes, so both
 * must be supplied before a half with data is drawn. Sizes come from onSizeChanged, while
 * onMeasure falls back to 60% of the screen width read in the constructor.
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

import com.android.guangda.R;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.util.NumberFormatter;

public class TradeListCtrl extends View
{
	private int titleTextSize = 0;
	private int subTextSize = 0;
	private DisplayMetrics metrics = null;
	private String[] sellData;
	private String[] sellEntries;
	private String[] buyData;
	private String[] buyEntries;
	private String[] buyStats;
	private String[] sellStats;
	private int[] buyColors;
	private int[] sellColors;
	private int viewWidth;
	private int viewHeight;
	/**
	 * The gap per grid row, recomputed in each half of onDraw from the half height and shared by
	 * both halves.
	 */
	private int rowCount = 1;

	public TradeListCtrl(Context context) {
		this(context, null, 0);
	}

	public TradeListCtrl(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TradeListCtrl(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);

		// The display metrics are read once here and are used only by onMeasure.
		final WindowManager wm =(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		final Resources resource = context.getResources();

		titleTextSize = resource.getDimensionPixelSize(R.dimen.font_superest);
		subTextSize = resource.getDimensionPixelSize(R.dimen.subMenuFontWidth);
	}

	/**
	 * Returns price/amount with one decimal, using integer arithmetic on ten times the quotient:
	 * 125 and 4 give 1250/4 = 312 → "31.2", 5 and 10 give 5 → "0.5", and above 999 the decimal is
	 * dropped, so 20000 and 2 give "10000". A "-" in either input or an amount of "0" gives "-",
	 * and other non-numeric text makes Integer.parseInt throw NumberFormatException.
	 */
	private String formatRatio(final String price, final String amount)
	{
		int ratio;
		if(price.equals("-") || amount.equals("-") || amount.equals("0")) {
			return "-";
		}
		ratio = Integer.parseInt(price) * 10;
		ratio /= Integer.parseInt(amount);
		if(ratio > 999)
		{
			return String.valueOf(ratio / 10);
		}
		if(ratio > 9)
		{
			final StringBuffer result = new StringBuffer();
			result.append(ratio / 10).append(".").append(ratio % 10);
			return result.toString();
		}
		else
		{
			final StringBuffer result = new StringBuffer();
			result.append("0.").append(ratio);
			return result.toString();
		}
	}

	/**
	 * The third and fourth arrays feed the upper half (index 19 of the strings, index 9 of the
	 * colours) and the first two feed the lower half (index 1 and index 0), so each must be at
	 * least that long.
	 */
	public void setStats(final String[] retbuy, final int[] cRetbuy, final String[] retSale, final int[] cRetSale)
	{
		buyStats = retbuy;
		buyColors = cRetbuy;
		sellStats = retSale;
		sellColors = cRetSale;
	}

	/**
	 * The first two arrays feed the upper half and the last two the lower half; indexes 0 and 1 of
	 * each data array fill the summary row, and each entries array supplies up to 24 grid cells.
	 */
	public void setDepthData(final String[] buy, final String[] xbuy, final String[] sale, final String[] xsale)
	{
		sellData = buy;
		sellEntries = xbuy;
		buyData = sale;
		buyEntries = xsale;
	}

	@Override
	protected void onDraw(final Canvas canvas)
	{
		int xPos;
		int yPos;
		super.onDraw(canvas);
		canvas.save();
		GraphicsUtil.clipRect(0, 0, viewWidth, viewHeight, canvas);
		GraphicsUtil.fillPaint.setColor(0xff262626);
		int bodyHeight = viewHeight - 2;
		xPos = 0;
		xPos += viewWidth / 2;
		yPos = 0;
		// Shift binds looser than subtraction, so this halves the space the title leaves in the
		// top half: bodyHeight 198 and titleTextSize 30 give (99-30)>>1 = 34.
		yPos += bodyHeight / 2 - titleTextSize >> 1;
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(titleTextSize);
		paint.setColor(0xff292929);
		paint.setFakeBoldText(true);
		GraphicsUtil.drawTextAlignedWithPaint("卖 一", xPos, yPos, Paint.Align.CENTER, canvas, paint);
		xPos = 0;
		xPos += viewWidth / 2;
		yPos = bodyHeight / 2;
		yPos += 0;
		yPos += bodyHeight / 2 - titleTextSize >> 1;
		GraphicsUtil.drawTextAlignedWithPaint("买 一", xPos, yPos, Paint.Align.CENTER, canvas, paint);
		GraphicsUtil.linePaint.setColor(0xff676767);
		int pt1 = 0;
		xPos = 0;
		xPos += viewWidth;
		xPos -= 2;
		yPos = 0;
		yPos += bodyHeight / 2;
		GraphicsUtil.drawLine(pt1, yPos, xPos, yPos, canvas);
		paint.setTextSize(subTextSize);
		paint.setFakeBoldText(false);
		if(sellData != null)
		{
			final String salePrice = sellData[0];
			final String saleAmount = sellData[1];
			final String saleHand = sellStats[19];
			// The fifth summary column is formatRatio of the stats value over the count in index
			// 1, followed by a unit suffix.
			final String sxc = formatRatio(saleHand, saleAmount) + "手/笔";
			int maxLen = GraphicsUtil.measureTextWithSize("卖一" + salePrice, subTextSize);
			final int lenSaleAmount = GraphicsUtil.measureTextWithSize(sellStats[19], subTextSize);
			int lenSalePrice = GraphicsUtil.measureTextWithSize(sellData[1] + "笔", subTextSize);
			final int lenSxc = GraphicsUtil.measureTextWithSize(sxc, subTextSize);
			rowCount = 1;
			// Finds the largest rowCount with rowCount*7 + subTextSize*7 within half the body
			// height: a half of 99 and text size 12 leave 8 at 1, 1 at 2 and -6 at 3, so rowCount
			// ends at 2; if even 1 does not fit, the result is 0.
			while ((bodyHeight / 2 - rowCount * 7 - subTextSize * 7) >= 0) {
				rowCount ++;
			}
			rowCount --;
			pt1 = rowCount;
			// pt1 is the grid's top offset and pt2 its row pitch; cell i goes to column i%4 at
			// viewWidth/4 spacing and row i/4, so 24 cells fill six rows.
			final int pt2 = subTextSize + rowCount;
			// xPos is the gap between the five columns
			xPos = viewWidth - maxLen - lenSaleAmount - lenSalePrice - lenSxc;
			xPos /= 5;
			// When the four texts leave no positive gap, the font shrinks by 2 px and the gap
			// becomes 2 px.
			if(xPos <= 0)
			{
				paint.setTextSize(subTextSize - 2);
				xPos = 2;
			}
			// The upper summary row sits subTextSize+5 above the centre line; the lower one sits 5
			// below it.
			yPos = viewHeight / 2;
			yPos -= subTextSize + 5;
			paint.setColor(0xffc0c0c0);
			GraphicsUtil.drawTextAlignedWithPaint("卖一", xPos, yPos, Paint.Align.LEFT, canvas, paint);
			paint.setColor(sellColors[9]);
			GraphicsUtil.drawTextAlignedWithPaint(salePrice, xPos + subTextSize * 2, yPos, Paint.Align.LEFT, canvas, paint);
			paint.setColor(0xffffff52);
			GraphicsUtil.drawTextAlignedWithPaint(sellStats[19], xPos * 2 + maxLen, yPos, Paint.Align.LEFT, canvas, paint);
			paint.setColor(0xffc0c0c0);
			GraphicsUtil.drawTextAlignedWithPaint(sellData[1] + "笔", xPos * 3 + maxLen + lenSaleAmount, yPos, Paint.Align.LEFT, canvas, paint);
			paint.setColor(0xffc0c0c0);
			GraphicsUtil.drawTextAlignedWithPaint(sxc, xPos * 4 + maxLen + lenSaleAmount + lenSalePrice, yPos, Paint.Align.LEFT, canvas, paint);
			if(sellEntries != null)
			{
				for(int i = 0; i < 24 && i < sellEntries.length; i++)
				{
					GraphicsUtil.textPaint.setColor(0xff00ff00);
					final String content = sellEntries[i];
					yPos = 0;
					yPos += pt1;
					yPos += pt2 * (i / 4 % 7);
					NumberFormatter.drawText(canvas, content, 10 + (viewWidth / 4) * (i % 4), yPos, 20, subTextSize);
				}
			}
		}
		if(buyData != null)
		{
			final String buyPrice = buyData[0];
			final String buyAmount = buyData[1];
			final String buyHand = buyStats[1];
			final String buyXc = formatRatio(buyHand, buyAmount) + "手/笔";
			int maxLen = GraphicsUtil.measureTextWithSize("买一" + buyPrice, subTextSize);
			final int lenBuyAmount = GraphicsUtil.measureTextWithSize(buyStats[1], subTextSize);
			int lenSalePrice = GraphicsUtil.measureTextWithSize(buyData[1] + "笔", subTextSize);
			final int lenBuyXc = GraphicsUtil.measureTextWithSize(buyXc, subTextSize);
			rowCount = 1;
			while (bodyHeight / 2 - (rowCount * 7) - (subTextSize * 7) >= 0) {
				rowCount++;
			}
			rowCount--;
			// Here pt1 also adds subTextSize, so the lower grid starts one text height further
			// below the divider than the upper grid starts below the top.
			pt1 = rowCount + subTextSize;
			final int pt2 = rowCount + subTextSize;
			xPos = viewWidth - maxLen - lenBuyAmount - lenSalePrice - lenBuyXc;
			xPos /= 5;
			if(xPos <= 0)
			{
				paint.setTextSize(subTextSize - 2);
				xPos = 2;
			}
			paint.setColor(0xffc0c0c0);
			yPos = viewHeight / 2;
			yPos += 5;
			GraphicsUtil.drawTextAlignedWithPaint("买一", xPos, yPos, Paint.Align.LEFT, canvas, paint);
			paint.setColor(buyColors[0]);
			GraphicsUtil.drawTextAlignedWithPaint(buyPrice, xPos + subTextSize * 2, yPos, Paint.Align.LEFT, canvas, paint);
			paint.setColor(0xffffff52);
			GraphicsUtil.drawTextAlignedWithPaint(buyStats[1], xPos * 2 + maxLen, yPos, Paint.Align.LEFT, canvas, paint);
			paint.setColor(0xffc0c0c0);
			GraphicsUtil.drawTextAlignedWithPaint(buyData[1] + "笔", xPos * 3 + maxLen + lenBuyAmount, yPos, Paint.Align.LEFT, canvas, paint);
			paint.setColor(0xffc0c0c0);
			GraphicsUtil.drawTextAlignedWithPaint(buyXc, xPos * 4 + maxLen + lenBuyAmount + lenSalePrice, yPos, Paint.Align.LEFT, canvas, paint);
			if(buyEntries != null)
			{
				for(int i = 0; i < 24 && i < buyEntries.length; i++)
				{
					GraphicsUtil.textPaint.setColor(0xffff5252);
					final String content = buyEntries[i];
					xPos = 10;
					xPos += (viewWidth / 4) * (i % 4);
					yPos = 0;
					yPos += pt1;
					yPos += bodyHeight / 2;
					yPos += pt2 * (i / 4 % 7);
					NumberFormatter.drawText(canvas, content, xPos, yPos, 20, subTextSize);
				}
				return;
			}
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		final int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		final int specWidth = MeasureSpec.getSize(widthMeasureSpec);
		final int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
		final int specHeight = MeasureSpec.getSize(heightMeasureSpec);

		int measuredWidth;
		int measuredHeight;

		if(modeWidth == MeasureSpec.EXACTLY)
		{
			// Parent has told us how big to be. So be it.
			measuredWidth = specWidth;
		}
		else
		{
			// Parent has imposed a limit on how big we can be
			measuredWidth = Math.min((int)(metrics.widthPixels * 0.6), specWidth);
		}

		// The fallback for AT_MOST and UNSPECIFIED is also based on the screen width: a
		// widthPixels of 1080 caps it at 648, unless the spec size is smaller.
		if(modeHeight == MeasureSpec.EXACTLY)
		{
			// Parent has told us how big to be. So be it.
			measuredHeight = specHeight;
		}
		else
		{
			// Parent has imposed a limit on how big we can be
			measuredHeight = Math.min((int)(metrics.widthPixels *0.6), specHeight);
		}

		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onSizeChanged(final int newWidth, final int newHeight, final int oldWidth, final int oldHeight)
	{
		super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
		viewWidth = newWidth;
		viewHeight = newHeight;
	}

	/**
	 * Adds no handling of its own; touches go straight to View's default behaviour.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
