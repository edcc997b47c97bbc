/*
 * Draws one row of gray labels, each followed by its value in that value's own color. The font is
 * shrunk until the whole row fits the view width. setData and setMode only store state, and onDraw
 * reads it together with the size cached by onSizeChanged. Mode 1 or 2 switches the labels to one
 * of two fund label arrays.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.guangda.R;
import com.android.guangda.util.GraphicsUtil;

import java.util.ArrayList;

/**
 *     分时成交详情
 */
public class MinuteDetailCtrl extends View{

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);					//画笔
	private int width;
	private int height;  												//控件长宽
	/**
	 * Height cap used by onMeasure whenever the height is not given exactly.
	 */
	private int padding;  												//未指定高度时的最大高度
	private int fontSize;
	private int baseFontSize;
	/**
	 * Must hold at least as many entries as values at draw time; labels[i] pairs with
	 * values.get(i).
	 */
	private String[] labels = null;
	private String[] fundLabels = null;
	private String[] fundLabelsAlt = null;
	private ArrayList<String> values = new ArrayList<String>();
	private ArrayList<Integer> colors = null;
	
	private int mode = 0;								//模式
	/**
	 * 构造函数
	 * @param context Context
	 */
	public MinuteDetailCtrl(Context context) {
		this(context,null,0);
	}

	/**
	 * @param _context Context
	 * @param attrs AttributeSet
	 */
	public MinuteDetailCtrl(Context _context, AttributeSet attrs) {
		this(_context, attrs, 0);
	}

	/**
	 * @param _context Context
	 * @param attrs AttributeSet
	 * @param defStyle
	 */
	public MinuteDetailCtrl(Context _context, AttributeSet attrs, int defStyle) {
		super(_context, attrs, defStyle);

		Resources res = _context.getResources();
		
		padding = res.getDimensionPixelSize(R.dimen.dip35);
		fontSize = res.getDimensionPixelSize(R.dimen.subMenuFontWidth);
		baseFontSize = fontSize;
		labels = res.getStringArray(R.array.minutectrl_label);
		fundLabels = res.getStringArray(R.array.fundline_laber);
		fundLabelsAlt = res.getStringArray(R.array.fundline_laber1);
	}

	/**
	 * 模式
	 * @param _mode 模式
	 */
	public void setMode(int _mode) {
		mode = _mode;
	}
	/**
	 * 数据
	 * @param _values 数据
	 */
	public void setData(ArrayList<String> _values,ArrayList<Integer> _colors) {
		// Stores the lists by reference and does not redraw. colors needs an entry for each value,
		// and onDraw throws if colors is null while values is non-empty.
		values = _values;
		colors = _colors;
	}
	/**
	 * 重绘
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		//动态计算fontSize
		int valueCnt = 0;
		// Other modes keep the array labels last held, so after mode 1 or 2 the fund labels remain
		// in use.
		switch(mode){
		case 1:
			labels = fundLabels;
			break;
		case 2:
			labels = fundLabelsAlt;
			break;
		}
		fontSize = baseFontSize;
		// Each label is counted as fontSize times its length, while each value is measured. The
		// loop shrinks the size by 2 until the total fits the width minus 2 px per gap. With width
		// 400 and 3 values the limit is 400 - 7*2 = 386.
		do{
			valueCnt=0;
			for(int i=0;i<values.size();i++){
				if(values!=null) valueCnt+=GraphicsUtil.measureTextWithSize(values.get(i), fontSize)+fontSize*labels[i].length();
			}
			fontSize-=2;
		}while(valueCnt>(width-(values.size()*2+1)*2));

		// The loop subtracted 2 after its last measurement, so this restores the size whose total
		// passed the test.
		fontSize+=2;
		// The leftover width is split into 2n+1 equal gaps: before the first label, after each
		// label, and after each value. With width 400, total 330 and n = 3, each gap is 10. When
		// values is empty, the divisor is 1.
		int gap = (width-valueCnt)/(values.size()*2+1);
		int x = gap;
		// Half of the height left over after one line of text, to center the row vertically.
		int y =  (height - fontSize) / 2;
		
		paint.setTextSize(fontSize);
		for(int i=0;i< values.size();i++){
			paint.setColor(0xFF828282);
			GraphicsUtil.drawTextAlignedWithPaint(labels[i], x, y, Paint.Align.LEFT , canvas, paint);
			// Advances past the label by the same width estimate used in the fit loop, so the
			// layout matches the measurement.
			x =x+fontSize*labels[i].length()+gap;
			paint.setColor(colors.get(i));
			GraphicsUtil.drawTextAlignedWithPaint(values.get(i), x, y, Paint.Align.LEFT, canvas, paint);
			x =x+GraphicsUtil.measureTextWithSize(values.get(i), fontSize)+gap;
		}

	}


	/**
	 * 测量
	 * @see android.view.View#onMeasure(int, int)
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int nW = MeasureSpec.getSize(widthMeasureSpec);
		int hM = MeasureSpec.getMode(heightMeasureSpec);
		int nH = MeasureSpec.getSize(heightMeasureSpec);
		// For AT_MOST or UNSPECIFIED heights, the measured height is the smaller of the spec size
		// and padding.
		if (hM != MeasureSpec.EXACTLY) {
			nH = Math.min(padding, nH);
		}
		setMeasuredDimension(nW, nH);
	}

	/**
	 * view大小改变时调用
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// 修正控件长高
		width = w;
		height = h;
	}

}
