/*
 * Draws a two-row quote header for one instrument in one of two layouts, chosen by setAltLayout
 * and dispatched from onDraw. Callers push data in through setData (type, base value, decimals and
 * a market kind taken from the uid), setCurrentValue, setPairValues, setExtraTexts and
 * setTopBottomTexts. These setters only store fields, so a redraw must be requested separately;
 * setAltLayout is the exception and posts one itself. drawNormal reads viewWidth and viewHeight,
 * which onSizeChanged caches, and sets arrowWidth, which onTouchEvent then uses to turn a press on
 * either arrow into a ValueListener callback.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.guangda.R;
import com.android.guangda.trade.margin.EntrustForeign;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.util.NumberFormatter;

public class TlineTitle extends View
{
	private String bottomLeftText = "";
	private String topLeftText = "";
	private int viewWidth;
	private int viewHeight;
	private int priceType;
	private int stockKind;
	/**
	 * currentValue and baseValue are formatted together with decimals; NumberFormatter derives the
	 * colour, price text, change and percent from the pair.
	 */
	private int currentValue;
	private int baseValue;
	private int decimals;
	/**
	 * Indexes 0 and 1 hold the two values shown with highLabel and lowLabel in drawNormal's
	 * non-turnover branch; extraTexts holds the two strings shown in its turnover branch.
	 */
	private int[] pairValues;
	private String[] extraTexts;
	private String turnoverLabel;
	private String volumeRatioLabel;
	private String highLabel;
	private String lowLabel;
	private Bitmap leftArrow;
	private Bitmap rightArrow;
	private Bitmap redUpIcon;
	private Bitmap greenDownIcon;
	/**
	 * Only assigned inside drawNormal; until that method has run it is 0, which shrinks both touch
	 * zones in onTouchEvent.
	 */
	private int arrowWidth;
	private boolean altLayout;
	private int priceTextSize;
	private int incTextSize;
	private int minTextSize;
	private int bigTextSize;
	private int minHeight;
	private int minWidth;
	private boolean showArrows;
	private ValueListener listener;
	Paint paint;

	public TlineTitle(final Context context) {
		this(context, null, 0);
	}

	public TlineTitle(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TlineTitle(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);

		bottomLeftText = "";
		topLeftText = "";
		priceType = 0;
		stockKind = 0;
		currentValue = 0;
		baseValue = 0;
		decimals = 0;
		pairValues = new int[2];
		extraTexts = new String[2];
		turnoverLabel = "";
		volumeRatioLabel = "";
		highLabel = "";
		lowLabel = "";
		leftArrow = null;
		rightArrow = null;
		redUpIcon = null;
		greenDownIcon = null;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		listener = null;
		showArrows = true;
		final Resources resource = context.getResources();

		priceTextSize = resource.getDimensionPixelSize(R.dimen.tlinePrice);
		incTextSize = resource.getDimensionPixelSize(R.dimen.tlineInc);
		minTextSize = resource.getDimensionPixelSize(R.dimen.tlineMin);
		bigTextSize = resource.getDimensionPixelSize(R.dimen.font24);
		minHeight = resource.getDimensionPixelSize(R.dimen.tlineMinHeight);
		minWidth = resource.getDimensionPixelSize(R.dimen.tlineMinWidth);
		leftArrow = Bitmap.createBitmap(BitmapFactory.decodeResource(resource, R.drawable.larrow));
		// The right arrow is not loaded from a resource but derived from leftArrow through
		// GraphicsUtil.rotateBitmap with 180.
		rightArrow = GraphicsUtil.rotateBitmap(leftArrow, 180);
		redUpIcon = Bitmap.createBitmap(BitmapFactory.decodeResource(resource, R.drawable.red_up));
		greenDownIcon = Bitmap.createBitmap(BitmapFactory.decodeResource(resource, R.drawable.green_down));
		turnoverLabel = resource.getString(R.string.huanshou);
		volumeRatioLabel = resource.getString(R.string.liangbi);
		highLabel = resource.getString(R.string.zuigao);
		lowLabel = resource.getString(R.string.zuidi);
	}

	/**
	 * Zeroes the quote values and replaces both arrays with fresh ones, so the later draws see 0
	 * values and null extra texts until the setters run again; priceType, stockKind and the label
	 * texts are kept.
	 */
	public void reset()
	{
		currentValue = 0;
		baseValue = 0;
		decimals = 0;
		pairValues = new int[2];
		extraTexts = new String[2];
	}

	public void setCurrentValue(final int soucre) {
		currentValue = soucre;
	}

	/**
	 * Writes into the current pairValues array, so a later reset discards these values.
	 */
	public void setPairValues(final int price, final int Amount) {
		pairValues[0] = price;
		pairValues[1] = Amount;
	}

	/**
	 * Splits the width into a left half (arrows, price, change, percent) and a right half (two
	 * label/value rows); for example, viewWidth 720 with 40 px arrows gives left 640, leftEnd 335
	 * and rightStart 305.
	 */
	public void drawNormal(final Canvas graphic)
	{
		final int color = NumberFormatter.colorOf(currentValue, baseValue);
		final String price = NumberFormatter.formatPrice(currentValue, decimals);
		final String percent = NumberFormatter.formatChangePercent(currentValue, baseValue);
		final String change = NumberFormatter.formatChange(currentValue, baseValue, decimals);

		final int changeLen = GraphicsUtil.measureTextWithSize(change, incTextSize);
		final int percentLen = GraphicsUtil.measureTextWithSize(percent, incTextSize);
		arrowWidth = leftArrow.getWidth();

		final int left = viewWidth - arrowWidth * 2;
		final int leftEnd = left / 2 + 15;
		final int rightStart = left / 2 - 15;

		paint.setColor(color);
		paint.setFakeBoldText(false);
		paint.setTypeface(Typeface.DEFAULT);

		final int arrowTop = (viewHeight - leftArrow.getHeight()) / 2;
		int x;
		int y;

		if(showArrows)
		{
			GraphicsUtil.drawBitmap(leftArrow, 4, arrowTop, graphic);
			// The right arrow sits 15 px past the centre, which is the spot onTouchEvent's second
			// hit range covers.
			GraphicsUtil.drawBitmap(rightArrow, viewWidth / 2 + 15, arrowTop, graphic);
		}

		paint.setTextSize(incTextSize);
		x = leftEnd - changeLen - percentLen;

		// The free width of the left half is split into thirds so change and percent get equal
		// gaps: with leftEnd 335, changeLen 80 and percentLen 90, gap is 55, change starts at
		// 40+4+55 = 99 and percent at 99+80+55 = 234.
		final int gap = x / 3;
		x = arrowWidth + 4 + gap;
		GraphicsUtil.drawTextAlignedWithPaint(change, x, viewHeight - incTextSize - 12, Paint.Align.LEFT, graphic, paint);
		final int percentStart = x + changeLen + gap;
		GraphicsUtil.drawTextAlignedWithPaint(percent, percentStart, viewHeight - incTextSize - 12, Paint.Align.LEFT, graphic, paint);

		paint.setTextSize(priceTextSize);
		paint.setFakeBoldText(true);
		x = (leftEnd - GraphicsUtil.measureTextWithPaint(price, paint)) / 2;
		// the price is right-aligned just before the end of the percent text
		final int priceRight = percentStart + percentLen - 15;
		GraphicsUtil.drawTextAlignedWithPaint(price, priceRight, 12, Paint.Align.RIGHT, graphic, paint);
		// In compact mode an icon is drawn left of the price when the colour from colorOf equals
		// either of these two constants; any other colour gets no icon.
		if(color == 0xFFFF2323 && EntrustForeign.compactMode)
		{
			x = priceRight - x - GraphicsUtil.measureTextWithSize(price, priceTextSize);
			GraphicsUtil.drawBitmap(redUpIcon, x, 12, graphic);
		}
		else if(color == 0xFF3AA34E && EntrustForeign.compactMode)
		{
			x = priceRight - x - GraphicsUtil.measureTextWithSize(price, priceTextSize);
			GraphicsUtil.drawBitmap(greenDownIcon, x, 12, graphic);
		}
		paint.setColor(0xffaaaaaa);
		paint.setTextSize(minTextSize);
		paint.setFakeBoldText(false);
		paint.setTypeface(Typeface.DEFAULT);
		// Right-half text starts just past the right arrow; with viewWidth 720 and arrowWidth 40
		// that is 415.
		x = viewWidth / 2 + 15 + arrowWidth;

		// Market kinds 0, 1, 2, 11, 12 and 13 with a nonzero priceType show the two label rows
		// with extraTexts; every other case shows highLabel and lowLabel with the values from
		// pairValues.
		if(priceType != 0 && (stockKind == 0 || stockKind == 1 || stockKind == 11 || stockKind == 12 || stockKind == 2 || stockKind == 13))
		{
			final String amount = extraTexts[0];
			final String hand = extraTexts[1];
			int maxHandLen = GraphicsUtil.measureTextWithSize(amount, minTextSize);
			y = GraphicsUtil.measureTextWithSize(hand, minTextSize);
			if(maxHandLen <= y)
			{
				maxHandLen = y;
			}
			int maxWidth = GraphicsUtil.measureTextWithSize(turnoverLabel, minTextSize);
			maxWidth += maxHandLen;
			// One third of what rightStart leaves after the label width plus the widest value
			// becomes both the left indent and the right margin: label 60 and value 100 give
			// (305-160)/3 = 48, so values end at 720-48 = 672.
			maxWidth = (rightStart - maxWidth) / 3;
			x += maxWidth;
			// Compact mode still does the layout arithmetic but draws nothing in the right half.
			if(!EntrustForeign.compactMode)
			{
				GraphicsUtil.drawTextAlignedWithPaint(turnoverLabel, x, 12, Paint.Align.LEFT, graphic, paint);
				GraphicsUtil.drawTextAlignedWithPaint(volumeRatioLabel, x, viewHeight - minTextSize - 12, Paint.Align.LEFT, graphic, paint);
				paint.setColor(0xff4a4a4a);
				GraphicsUtil.drawTextAlignedWithPaint(extraTexts[0], viewWidth - maxWidth, 12, Paint.Align.RIGHT, graphic, paint);
				GraphicsUtil.drawTextAlignedWithPaint(extraTexts[1], viewWidth - maxWidth, viewHeight - minTextSize - 12, Paint.Align.RIGHT, graphic, paint);
			}
		}
		else
		{
			final String highValue = NumberFormatter.formatPrice(pairValues[0], decimals);
			final String lowValue = NumberFormatter.formatPrice(pairValues[1], decimals);
			int maxValueWidth = GraphicsUtil.measureTextWithSize(highValue, minTextSize);
			y = GraphicsUtil.measureTextWithSize(lowValue, minTextSize);
			if(maxValueWidth <= y)
			{
				maxValueWidth = y;
			}
			int maxLabelWidth = GraphicsUtil.measureTextWithSize(highLabel, minTextSize);
			maxLabelWidth += maxValueWidth;
			maxLabelWidth = (rightStart - maxLabelWidth) / 3;
			x += maxLabelWidth;
			if(!EntrustForeign.compactMode)
			{
				GraphicsUtil.drawTextAlignedWithPaint(highLabel, x, 12, Paint.Align.LEFT, graphic, paint);
				GraphicsUtil.drawTextAlignedWithPaint(lowLabel, x, viewHeight - minTextSize - 12, Paint.Align.LEFT, graphic, paint);
				paint.setColor(0xff0db800);
				// Each of the two values is coloured by comparing it with baseValue, as the main
				// price is.
				paint.setColor(NumberFormatter.colorOf(pairValues[0], baseValue));
				GraphicsUtil.drawTextAlignedWithPaint(highValue, viewWidth - maxLabelWidth, 12, Paint.Align.RIGHT, graphic, paint);
				paint.setColor(NumberFormatter.colorOf(pairValues[1], baseValue));
				GraphicsUtil.drawTextAlignedWithPaint(lowValue, viewWidth - maxLabelWidth, viewHeight - minTextSize - 12, Paint.Align.RIGHT,
						graphic, paint);
			}
		}
	}

	public void setListener(final ValueListener source) {
		listener = source;
	}

	/**
	 * stockKind comes from AppUtils.marketType(uid) and, together with type, picks the right-half
	 * branch in drawNormal.
	 */
	public void setData(final String uid, final int type, final int base, final int decimals)
	{
		priceType = type;
		baseValue = base;
		this.decimals = decimals;
		stockKind = AppUtils.marketType(uid);
	}

	/**
	 * Writes into the current extraTexts array, so a later reset discards these texts.
	 */
	public void setExtraTexts(final String capacity, final String volume)
	{
		extraTexts[0] = capacity;
		extraTexts[1] = volume;
	}

	public void setShowArrows(final boolean flag) {
		showArrows = flag;
	}

	/**
	 * Only 1 selects drawAltLayout; any other value returns to drawNormal, and postInvalidate
	 * requests the redraw and may be called from any thread.
	 */
	public void setAltLayout(final int value)
	{
		if(value == 1) {
			altLayout = true;
		} else {
			altLayout = false;
		}
		postInvalidate();
	}

	/**
	 * Draws the top and bottom left texts stacked at x=10, with the narrower one centred against
	 * the wider, then the price right-aligned at the view centre, followed by change and percent
	 * to its right.
	 */
	public void drawAltLayout(final Canvas graphic)
	{
		final int color = NumberFormatter.colorOf(currentValue, baseValue);
		final String price = NumberFormatter.formatPrice(currentValue, decimals);
		final String percent = NumberFormatter.formatChangePercent(currentValue, baseValue);
		final String change = NumberFormatter.formatChange(currentValue, baseValue, decimals);

		final int len = GraphicsUtil.measureTextWithSize(topLeftText, priceTextSize);
		final int wid = GraphicsUtil.measureTextWithSize(bottomLeftText, incTextSize);

		paint.setTextSize(priceTextSize);
		paint.setColor(0xffffffff);
		paint.setFakeBoldText(false);
		// The narrower text is indented by half the width difference: a top text 100 px wide and a
		// bottom text 60 px wide put the bottom text at 10 + 20 = 30.
		if(len > wid)
		{
			GraphicsUtil.drawTextAlignedWithPaint(topLeftText, 10, 12, Paint.Align.LEFT, graphic, paint);

			paint.setTextSize(incTextSize);
			GraphicsUtil.drawTextAlignedWithPaint(bottomLeftText, 10 + (len - wid) / 2, viewHeight - incTextSize - 12, Paint.Align.LEFT,
					graphic, paint);
		}
		else
		{
			GraphicsUtil.drawTextAlignedWithPaint(topLeftText, 10 + (wid - len) / 2, 12, Paint.Align.LEFT, graphic, paint);

			paint.setTextSize(incTextSize);
			GraphicsUtil.drawTextAlignedWithPaint(bottomLeftText, 10, viewHeight - incTextSize - 12, Paint.Align.LEFT, graphic, paint);
		}

		paint.setTypeface(Typeface.DEFAULT);
		paint.setFakeBoldText(true);
		paint.setColor(color);
		paint.setTextSize(bigTextSize);
		GraphicsUtil.drawTextAlignedWithPaint(price, viewWidth / 2, (viewHeight - bigTextSize) / 2 , Paint.Align.RIGHT, graphic, paint);

		paint.setTextSize(priceTextSize);
		GraphicsUtil.drawTextAlignedWithPaint(change, viewWidth / 2+60 , (viewHeight - priceTextSize) / 2 , Paint.Align.LEFT, graphic, paint);
		// Change starts at centre+60 and percent at centre+90 plus the change width, which leaves
		// a 30 px gap between them.
		GraphicsUtil.drawTextAlignedWithPaint(percent, GraphicsUtil.measureTextWithSize(change, priceTextSize)+viewWidth / 2+90 , (viewHeight - priceTextSize) / 2 , Paint.Align.LEFT, graphic, paint);

	}

	public void setTopBottomTexts(final String topStr, final String bottomStr)
	{
		topLeftText = topStr;
		bottomLeftText = bottomStr;
	}

	@Override
	protected void onDraw(final Canvas canvas)
	{
		if(altLayout) {
			drawAltLayout(canvas);
		} else {
			drawNormal(canvas);
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		// Each dimension follows its own spec: EXACTLY takes the spec size, AT_MOST the smaller of
		// the resource minimum and the spec size, and UNSPECIFIED the resource minimum.
		final int measuredWidth = resolveSize(minWidth, widthMeasureSpec);
		final int measuredHeight = resolveSize(minHeight, heightMeasureSpec);

		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	/**
	 * Caches the size for both draw methods and the touch hit test; until this has run both values
	 * are 0.
	 */
	@Override
	protected void onSizeChanged(final int newWidth, final int newHeight, final int oldWidth, final int oldHeight)
	{
		super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
		viewWidth = newWidth;
		viewHeight = newHeight;
	}

	/**
	 * Only ACTION_DOWN is handled here, and it is consumed even when the press misses both arrows,
	 * so the view keeps receiving the rest of the gesture. The left zone reports 1; the centre
	 * zone, padded by 10 px on each side of the right arrow, reports 0.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean reBool = true;
		final int action = event.getAction();
		final int x = (int)event.getX();
		final int y = (int)event.getY();
		switch(action)
		{
		case MotionEvent.ACTION_DOWN:
			if(4 <= x && x <= 4 + arrowWidth)
			{ // left arrow
				if(listener != null) {
					listener.onValueChanged(1);
				}
			}
			else if(x >= viewWidth / 2 - 10 && x <= viewWidth / 2 + arrowWidth + 4 + 10)
			{ // right arrow
				if(listener != null) {
					listener.onValueChanged(0);
				}
			}
			break;
		default:
			reBool = super.onTouchEvent(event);
		}
		return reBool;
	}
}
