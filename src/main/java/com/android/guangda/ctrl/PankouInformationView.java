/*
 * Draws a quote sheet as a single custom View inside a ScrollView. First comes a title bar, then
 * ten rows of four cells holding label, value, label, value for 20 figures. Below that come a
 * second title bar, a three-column header and one row per trade. drawAll both paints and measures:
 * setValues and setTrades run it on a blank Canvas to get the content height, store that height in
 * the layout params, then request layout and a redraw. setScrollView must be called before any
 * drawing, because drawAll reads the scroll position to keep the trade title pinned at the visible
 * top.
 */
package com.android.guangda.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.android.guangda.AppState;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.util.NumberFormatter;

public class PankouInformationView extends View {

		/**
		 * One Paint is shared by all text, so its color is set again before each draw that needs a
		 * different color.
		 */
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private ScrollView scrollView;
		
		private String titleText = "\u76d8\u53e3\u4fe1\u606f";
	private String tradeTitle = "\u9010\u7b14\u6210\u4ea4";
		/**
		 * Twenty labels matched to values by position: cell 2i and cell 2i+1 fill row i.
		 */
		private String[] dataLabels = {"\u6700\u65b0", "\u5747\u4ef7", "\u6da8\u8dcc", "\u6da8\u5e45",
										"\u4eca\u5f00", "\u6628\u6536", "\u603b\u624b", "\u73b0\u624b",
										"\u6362\u624b", "\u632f\u5e45", "\u603b\u989d", "\u91cf\u6bd4",
										"\u5185\u76d8", "\u5916\u76d8", "\u603b\u5e02\u503c", "\u6d41\u901a",
										"\u6700\u9ad8", "\u6700\u4f4e", "\u6da8\u505c", "\u8dcc\u505c"};
		private String[] tradeLabels = {"\u65f6\u95f4", "\u4ef7\u683c", "\u6210\u4ea4\u91cf"};
		/**
		 * Exactly 20 entries once set; valueColors is read at the same indexes.
		 */
		private String[] values;
		private int[] valueColors;
	/**
	 * Each row holds three cells, and tradeColors must have at least as many rows, each with three
	 * colors.
	 */
	private String[][] tradeRows;
	private int[][] tradeColors;
		
		private Context context;
		public PankouInformationView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			this.context = context;
		}

		public PankouInformationView(Context context, AttributeSet attrs) {
			super(context, attrs);
			this.context = context;
		}

		public PankouInformationView(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		protected void onDraw(Canvas canvas) {			
			super.onDraw(canvas);
			drawAll(canvas);
		}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
		
	// Draws the quote table and the trade list, returns the total content height
	private int drawAll(Canvas canvas) {
		// Spacing is given in dip and converted to pixels for the current display density.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, context.getResources().getDisplayMetrics());
		int startX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
		int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());

			// Without a full set of 20 values nothing is drawn, not even the trades, and the
			// measured height is 0.
			if( values == null || values.length != 20 )
				return 0;
				// Width of each of four equal columns inside the side margins; for example, a 720
				// px screen with a 10 px margin gives (720 - 20) / 4 = 175.
				int rectWidth = (AppState.screenWidth - startX * 2) / 4;
				int yPosition = 0;
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics()));
				
		GraphicsUtil.fillRectWithColor(0, yPosition, AppState.screenWidth, NumberFormatter.textHeight + padding * 2, 0xFFF3F3F3, canvas);
				yPosition += padding;
		paint.setColor(0xFF828282);
		GraphicsUtil.drawTextAlignedWithPaint(titleText, startX, yPosition + 2, Align.LEFT, canvas, paint);
		yPosition += NumberFormatter.textHeight + padding + space;
				
			// Ten rows. Text is centred at 0.5, 1.5, 2.5 and 3.5 column widths from the left
			// margin.
			for(int i=0; i<values.length / 2; ++i){
				
				GraphicsUtil.strokeRectWithColor(startX, yPosition, AppState.screenWidth - startX * 2, NumberFormatter.textHeight + padding * 2, 0xFFE0E0E0, canvas);
				GraphicsUtil.drawLineWithColor(startX + rectWidth, yPosition, startX + rectWidth, NumberFormatter.textHeight + yPosition + padding * 2, 0xFFE0E0E0, canvas);
				GraphicsUtil.drawLineWithColor(startX + rectWidth * 2, yPosition, startX + rectWidth * 2, NumberFormatter.textHeight + yPosition + padding * 2, 0xFFE0E0E0, canvas);
				GraphicsUtil.drawLineWithColor(startX + rectWidth * 3, yPosition, startX + rectWidth * 3, NumberFormatter.textHeight + yPosition + padding * 2, 0xFFE0E0E0, canvas);
				yPosition += padding;
				
				paint.setColor(0xFF878787);
				GraphicsUtil.drawTextAlignedWithPaint(dataLabels[i*2], rectWidth / 2 + startX, yPosition + 2, Align.CENTER, canvas, paint);
				paint.setColor(valueColors[i*2]);				
				GraphicsUtil.drawTextAlignedWithPaint(values[i*2], rectWidth * 3 / 2 + startX, yPosition + 2, Align.CENTER, canvas, paint);
				paint.setColor(0xFF878787);
				GraphicsUtil.drawTextAlignedWithPaint(dataLabels[i*2+1], rectWidth * 5 / 2 + startX, yPosition + 2, Align.CENTER, canvas, paint);
				paint.setColor(valueColors[i*2+1]);
				GraphicsUtil.drawTextAlignedWithPaint(values[i*2+1], rectWidth * 7 / 2 + startX, yPosition + 2, Align.CENTER, canvas, paint);				
					// After the padding added above, this brings the row's total advance to 2 *
					// padding + textHeight, equal to the outlined height, so rows sit edge to
					// edge.
					yPosition += (padding + NumberFormatter.textHeight);
				}
			yPosition += space;
			// Top of the trade title bar, used to pin the title while scrolling
			int tradeTitleTop = yPosition;
		GraphicsUtil.fillRectWithColor(0, yPosition, AppState.screenWidth, NumberFormatter.textHeight + padding * 2, 0xFFF3F3F3, canvas);
			yPosition += padding;
		paint.setColor(0xFF878787);
		GraphicsUtil.drawTextAlignedWithPaint(tradeTitle, startX, yPosition + 2, Align.LEFT, canvas, paint);
			yPosition += NumberFormatter.textHeight + padding + space;
			
		// The trade table splits the same inner width into three columns instead of four.
		int itemWidth = (AppState.screenWidth - startX * 2) / 3;
		GraphicsUtil.strokeRectWithColor(startX, yPosition, AppState.screenWidth - startX * 2, padding * 2 + NumberFormatter.textHeight,				
				0xFFE0E0E0, canvas);
		GraphicsUtil.drawLineWithColor(startX + itemWidth, yPosition, startX + itemWidth, padding * 2 + NumberFormatter.textHeight + yPosition, 0xFFE0E0E0, canvas);
		GraphicsUtil.drawLineWithColor(startX + itemWidth * 2, yPosition, startX + itemWidth * 2, padding * 2 + NumberFormatter.textHeight + yPosition, 0xFFE0E0E0, canvas);
		yPosition += padding;
		
		// The header labels reuse the gray color set for the trade title just above.
		GraphicsUtil.drawTextAlignedWithPaint(tradeLabels[0], itemWidth / 2 + startX, yPosition + 2, Align.CENTER, canvas, paint);
		GraphicsUtil.drawTextAlignedWithPaint(tradeLabels[1], itemWidth * 3 / 2 + startX, yPosition + 2, Align.CENTER, canvas, paint);
		GraphicsUtil.drawTextAlignedWithPaint(tradeLabels[2], itemWidth * 5 / 2 + startX, yPosition + 2, Align.CENTER, canvas, paint);
		yPosition += (padding + NumberFormatter.textHeight);
		
		// With no trades set, only the column header row is drawn.
		if( tradeRows != null )
			for(int i=0; i<tradeRows.length; ++i){
				GraphicsUtil.strokeRectWithColor(startX, yPosition, AppState.screenWidth - startX * 2, NumberFormatter.textHeight + padding * 2, 0xFFE0E0E0, canvas);
				GraphicsUtil.drawLineWithColor(startX + itemWidth, yPosition, startX + itemWidth, NumberFormatter.textHeight + yPosition + padding * 2, 0xFFE0E0E0, canvas);
				GraphicsUtil.drawLineWithColor(startX + itemWidth * 2, yPosition, startX + itemWidth * 2, NumberFormatter.textHeight + yPosition + padding * 2, 0xFFE0E0E0, canvas);
				yPosition += padding;
				
				paint.setColor(tradeColors[i][0]);
				GraphicsUtil.drawTextAlignedWithPaint(tradeRows[i][0], itemWidth / 2 + startX, yPosition + 2, Align.CENTER, canvas, paint);
				paint.setColor(tradeColors[i][1]);
				GraphicsUtil.drawTextAlignedWithPaint(tradeRows[i][1], itemWidth * 3 / 2 + startX, yPosition + 2, Align.CENTER, canvas, paint);
				paint.setColor(tradeColors[i][2]);
				GraphicsUtil.drawTextAlignedWithPaint(tradeRows[i][2], itemWidth * 5 / 2 + startX, yPosition + 2, Align.CENTER, canvas, paint);
				yPosition += (padding + NumberFormatter.textHeight);
			}
		
		// Once the title's top has scrolled to or above the viewport top, it is painted again at
		// scrollY over the rows there. Doing this last keeps it on top.
		int scrollY = scrollView.getScrollY();
		if( tradeTitleTop - scrollY <= 0 )
		{
			GraphicsUtil.fillRectWithColor(0, scrollY, AppState.screenWidth, padding * 2 + NumberFormatter.textHeight, 0xFFF3F3F3, canvas);
			paint.setColor(0xFF878787);
			GraphicsUtil.drawTextAlignedWithPaint(tradeTitle, startX, scrollY + padding + 2, Align.LEFT, canvas, paint);
		}
				
		// The measured height includes one extra padding below the last row.
		return yPosition + padding;
	}
	
	public void setScrollView(ScrollView scrollView){
		this.scrollView = scrollView;		
	}
		
		public void setValues(String[] newValues, int[] newColors) {
			// Arrays that are not exactly 20 long are ignored. The colors array is not checked and
			// must hold at least 20 entries.
			if( newValues == null || newValues.length != 20 )
				return;
			
			values = newValues;
			valueColors = newColors;
		// The drawing here only measures; the height is then written into the layout params, which
		// must already exist, meaning the view has been added to a parent.
		int height = drawAll(new Canvas());
		ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
		layoutParams.height = height ;
		this.setLayoutParams(layoutParams);
		this.requestLayout();
		this.invalidate();
		}
		
	public void setTrades(String[][] newTrades, int[][] newValueColors) {
		// A null trade list is ignored; an empty one shrinks the view to end after the header row.
		if( newTrades == null )
			return;
		
		tradeRows = newTrades;
		tradeColors = newValueColors;
		
		int height = drawAll(new Canvas());
		ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
		layoutParams.height = height ;
		this.setLayoutParams(layoutParams);
		this.requestLayout();
		this.invalidate();
	}

}
