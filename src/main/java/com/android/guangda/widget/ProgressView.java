/*
 * Thin horizontal bar drawn only while running: a gray track filled in yellow up to the progress
 * percentage. start resets progress and turns drawing on, setProgress stores a value and schedules
 * a redraw from any thread, and stop sets 100 and turns drawing off. The bar covers the whole
 * view, with its size taken from onSizeChanged.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.android.guangda.util.GraphicsUtil;

/**
 * 进度条
 *
 */
public class ProgressView extends View{

	public boolean running = false;
	private int progress;
	private int originX, originY, barWidth, barHeight;
	public ProgressView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ProgressView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	
	}

	public void start()
	{
		// Schedules no redraw; the bar appears on the next draw.
		progress = 0;
		running = true;
	}
	
	public void setProgress(int _progress)
	{
		progress = _progress;
		postInvalidate();
	}

	public void stop()
	{
		progress = 100;
		running = false;
		postInvalidate();
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		if (running)
		{
			canvas.save();
			super.onDraw(canvas);
			
			GraphicsUtil.clipRect(originX, originY, barWidth, barHeight, canvas);
			
			GraphicsUtil.fillRectWithColor(originX, originY, barWidth, barHeight, Color.GRAY, canvas);
			// Fill width is barWidth * progress / 100 in integer math, so 720 px at 35 gives 252.
			// Progress is not clamped to 0..100, and the clip set above limits drawing to the bar.
			GraphicsUtil.fillRectWithColor(originX, originY, barWidth * (progress * 100 / 100) / 100, barHeight, Color.YELLOW, canvas);
			// Drawn over the same span with corner radius 6, which rounds the leading end of the
			// fill.
			GraphicsUtil.fillRoundRect(originX, originY, barWidth * (progress * 100 / 100) / 100, barHeight, 6, 6, Color.YELLOW, canvas);
			
			canvas.restore();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		// Any height that is not exact falls back to 6 px.
		if (heightMode != MeasureSpec.EXACTLY)
			height = 6;
		
		setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		originX = 0;
		originY = 0;
		barWidth = w;
		barHeight = h;
	}

}
