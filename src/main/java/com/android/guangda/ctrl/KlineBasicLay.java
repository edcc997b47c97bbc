/*
 * Paints a numbered list of columns from a KLineBasicLayVo and sizes itself to fit. setData stores
 * the data and runs the drawing pass on a bare Canvas only to learn the total height. It writes
 * that height into the layout params and invalidates, and onDraw then repeats the same pass on the
 * real canvas. Each column gets a shaded band with a numbered badge and its key name. Below that
 * comes either a framed list of titles or a single title wrapped to the screen width.
 */
package com.android.guangda.ctrl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.vo.KLineBasicLayVo;

import java.util.List;

public class KlineBasicLay extends View{

	private Context context;
	private DisplayMetrics metrics;
	private Paint paint;
	private Drawable numBackground;
	private KLineBasicLayVo layoutVo;

	public KlineBasicLay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		this.context = context;
		metrics = this.context.getResources().getDisplayMetrics();
		paint.setColor(0xffffa302);

		Resources resources = getResources();
		// The badge drawable is loaded once per view and reused for every column number.
		numBackground = GraphicsUtil.loadDrawable(resources,R.drawable.num_bg);
	}

	public KlineBasicLay(Context context, AttributeSet attrs) {
		super(context,attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		this.context = context;
		metrics = this.context.getResources().getDisplayMetrics();
		paint.setColor(0xffffa302);

		Resources resources = getResources();
		numBackground = GraphicsUtil.loadDrawable(resources,R.drawable.num_bg);
	}

	public KlineBasicLay(Context context) {
		super(context);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		this.context = context;
		metrics = this.context.getResources().getDisplayMetrics();
		paint.setColor(0xffffa302);
		
		Resources resources = getResources();
		numBackground = GraphicsUtil.loadDrawable(resources,R.drawable.num_bg);
	}
	
	// draws all columns and returns the total height used
	private int drawColumns(Canvas canvas) {
		// Sizes scale with display density: at density 2, gap is 16 px and the left inset x is 10
		// px.
		int gap = (int)(8 * metrics.density);// spacing between rows
		int x = (int)(5 * metrics.density);
		int y = gap;
		int i = 1;
		if (layoutVo != null) {
			List<KLineBasicLayVo.ColumnItem> items = layoutVo.getItems();
			for (KLineBasicLayVo.ColumnItem item : items) {
				int titleWidth;
				paint.setTextSize(16 * metrics.density);
				paint.setColor(0xffffa302);

				// The band starts one gap above y and spans the header height plus two gaps, so
				// the badge row gets padding above and below.
				GraphicsUtil.fillRectWithColor(0, y - gap, AppState.screenWidth, NumberFormatter.textHeight + gap * 2, 0xfff3f3f3, canvas);
				// draw number background
				numBackground.setBounds(x, y, x + NumberFormatter.textHeight, y + NumberFormatter.textHeight);
				numBackground.draw(canvas);
				// i is the 1-based column number, centered on the badge.
				GraphicsUtil.drawTextAlignedWithPaint(i + "", x + NumberFormatter.textHeight / 2, y, Paint.Align.CENTER,canvas, paint);
				GraphicsUtil.drawTextAlignedWithPaint(item.keyName, x + NumberFormatter.textHeight + 2, y + 2, Paint.Align.LEFT, canvas,paint);
				y = y + NumberFormatter.textHeight + gap;

				paint.setTextSize(14 * metrics.density);
				paint.setColor(0xff8f8f8f);

				// The frame holds one slot of textHeight + 2*gap per title, and a separator
				// follows every title but the last. At least one title is needed, since the last
				// one is read by index count - 1. Example: with textHeight 20 and gap 16, three
				// titles give a 156 px frame, and y advances 52 + 52 + 68 = 172.
				if(item.typ.equals("2")){// list of titles in a framed box
					int count = 0;
					List<String> titles = item.titles;
					count = titles.size();
					GraphicsUtil.strokeRectWithColor(x ,y, AppState.screenWidth - x * 2, (NumberFormatter.textHeight+gap*2) * count, Color.WHITE, canvas);
					for(int j = 0; j < count-1; j++) {
						GraphicsUtil.drawTextAlignedWithPaint(titles.get(j), x + 5, y + gap + 2, Paint.Align.LEFT, canvas,paint);
						y = y + gap + NumberFormatter.textHeight + gap;
						GraphicsUtil.drawLineWithColor(x, y, AppState.screenWidth + x - x * 2, y, Color.WHITE, canvas);
					}
					GraphicsUtil.drawTextAlignedWithPaint(titles.get(count - 1), x + 5, y + gap + 2, Paint.Align.LEFT, canvas,paint);
					y = y + gap + NumberFormatter.textHeight + gap * 2;
				}else{// single title, wrapped when too wide
					titleWidth = GraphicsUtil.measureTextWithPaint(item.title, paint);
					// Wrapping happens only when the measured width exceeds the screen width minus
					// both insets; each line, wrapped or not, advances y by textHeight + gap.
					if (titleWidth > AppState.screenWidth - x * 2) {
						List<String> list = GraphicsUtil.wrapText(item.title, AppState.screenWidth - x * 2, paint);
						for (String line : list) {
							GraphicsUtil.drawTextAlignedWithPaint(line, x, y + 2, Paint.Align.LEFT, canvas,paint);
							y = y + NumberFormatter.textHeight + gap;
						}
					} else {
						GraphicsUtil.drawTextAlignedWithPaint(item.title, x, y + 2, Paint.Align.LEFT, canvas,paint);
						y = y + NumberFormatter.textHeight + gap;
					}
				}
				
				// A separator and one gap close every column, and after the loop one more gap pads
				// the bottom.
				GraphicsUtil.drawLineWithColor(x, y, AppState.screenWidth + x - x * 2, y,0xaaaaaaaa, canvas);
				y = y + gap;
				i = i + 1;
			}
			y = y + gap;
		}
		// With no data, only the initial gap is returned, so the view keeps a small height.
		return y;
	}

	public void setData(KLineBasicLayVo lay) {
		this.layoutVo = lay;
		// This Canvas has no bitmap; the pass is run only to compute the height from the new data.
		Canvas canvas = new Canvas();
		int h = drawColumns(canvas);
		ViewGroup.LayoutParams params = getLayoutParams();
		// The view must already have layout params, for example by being inside a parent layout,
		// before setData is called.
		params.height = h;
		setLayoutParams(params);
		invalidate();
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each frame repeats the same layout math, so what is painted matches the height set in
		// setData as long as screen width and text height are unchanged.
		drawColumns(canvas);
	}


}
