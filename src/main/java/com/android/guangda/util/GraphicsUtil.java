/*
 * Static helpers for Android drawing, text measuring, bitmap transforms, and lenient number
 * parsing and formatting. Most calls go through shared static Paint objects, and the color, style,
 * text size or alignment that one call sets stays for the next, so fillRect, strokeRect,
 * fillTriangle and drawLine draw with whatever color was set last. wrapText builds on
 * measureTextWithPaint to split a string into lines that fit a pixel width.
 */
package com.android.guangda.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.android.guangda.AppState;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GraphicsUtil {
	public static int lineSpacing;
	/**
	 * Shared by the fill, stroke, bitmap and several measuring methods; measureText and
	 * measureTextAtBaseSize also change its text size.
	 */
	public static Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public static Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public static Paint auxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Created without anti-aliasing; drawLineWithColor turns it on, and it stays on.
	 */
	public static Paint linePaint = new Paint();

	public static Paint tempPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicsUtil() {
	}

	/* 每次fontMetrics使用前都会更新一下 */
	public static  Paint.FontMetrics fontMetrics = null;

	/**
	 * 返回文字宽度
	 * @param s
	 * @return
	 */
	public static int measureText(String s) {
		if (s == null || s.length() == 0)
			return 0;
		// getTextBounds gives the tight box around the drawn glyphs, which can be narrower than
		// the advance width.
		fillPaint.setTextSize(AppState.largeFontSize);
		Rect rect = new Rect();
		fillPaint.getTextBounds(s, 0, s.length(), rect);

		return rect.width();

	}

	/**
	 * 按逻辑尺寸放大: measures the text at the text size its callers give (AppState.textSize and the
	 * like are already in px).
	 */
	public static int measureTextScaled(String s, float scale) {
		if (s == null || s.length() == 0)
			return 0;
		// The scale argument is used as the text size in pixels, not as a factor, and it stays set
		// on fillPaint.
		fillPaint.setTextSize(scale);
		Rect rect = new Rect();
		fillPaint.getTextBounds(s, 0, s.length(), rect);
		return rect.width();
	}

	public static int measureTextWithSize(String s, int size) {

		if (s == null || s.length() == 0)
			return 0;
		// A new Paint leaves the shared fillPaint's text size untouched.
		Paint fp = new Paint(Paint.ANTI_ALIAS_FLAG);
		fp.setTextSize(size);
		Rect rect = new Rect();
		fp.getTextBounds(s, 0, s.length(), rect);
		return rect.width();

	}

	/**
	 * 使用规定的paint，计算字符串的宽值
	 * @param s
	 * @param paint
	 * @return
	 */
	public static int measureTextWithPaint(String s, Paint paint) {
		if (s == null || s.length() == 0)
			return 0;
		Rect rect = new Rect();
		// The result depends on the paint's current text size and typeface.
		paint.getTextBounds(s, 0, s.length(), rect);

		int w = rect.width();

		return w;
	}

	public static Drawable loadDrawable(Resources resources, int resID) {
		return resources.getDrawable(resID);
	}

	public static Bitmap loadBitmap(Resources resources, int resID) {
		return BitmapFactory.decodeResource(resources, resID);
	}
	
	public static Bitmap loadScaledBitmap(Resources resources, int resID,
			float width, float height) {
		Bitmap src = BitmapFactory.decodeResource(resources, resID);
		int w = src.getWidth(), h = src.getHeight();
		Matrix m = new Matrix();
		// width and height are scale factors, not pixel sizes: 0.5F and 0.5F turn a 200x100 image
		// into 100x50.
		m.postScale(1.0F * width, 1.0F * height);
		return Bitmap.createBitmap(src, 0, 0, w, h, m, true);
	}
	
	/**
	 * 缩放bitmap
	 * @param src
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap scaleBitmap(Bitmap src, float width, float height) {
		int w = src.getWidth(), h = src.getHeight();
		Matrix m = new Matrix();
		m.postScale(1.0F * width, 1.0F * height);
		return Bitmap.createBitmap(src, 0, 0, w, h, m, true);
	}
	
	/**
	 * 旋转变换bitmap degree是旋转的角度
	 * */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degree){
		Matrix m = new Matrix();
		// Rotates about the origin, and createBitmap returns the bounding box of the result, so 90
		// degrees turns 200x100 into 100x200.
		m.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), 
				bitmap.getHeight(), m, true);
	}

	public static double parseDouble(String s) {
		// Null or non-numeric input returns 0.0 after printing the stack trace, the same value as
		// a real "0".
		double ret = 0.0D;
		try {
			ret = Double.parseDouble(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static int parseInt(String s) {
		// Integer.parseInt rejects decimals, so "12.5" returns 0.
		int ret = 0;
		try {
			ret = Integer.parseInt(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static String formatNumber(double n, String format) {
		DecimalFormat df = new DecimalFormat(format);
		// With the pattern "0.00", 3.14159 becomes "3.14", using DecimalFormat's default half-even
		// rounding.
		return df.format(n);
	}
	
	public static String formatNumericString(String n, String format){
		DecimalFormat df = new DecimalFormat(format);
		// An unparsable string formats as zero: "abc" with "0.00" gives "0.00".
		return df.format(parseDouble(n));
	}

	/**
	 * 将过长的文本分为多行显示
	 * @param text
	 * @param width
	 * @param paint
	 * @return
	 */
	public static List<String> wrapText(String text, int width, Paint paint) {
		List<String> vt = new ArrayList<String>();

		// Text that fits, including empty or null text (which measures 0), is returned as a single
		// line.
		if (measureTextWithPaint(text, paint) > width) {
			String temp = text.substring(0, 1);

			// n estimates how many characters fit from the first character's width, and end jumps
			// by n after each emitted line. With every character 20 px wide, width 100 and 12
			// characters, n is 5 and the lines are [0,5), [5,10), then the last 2 characters.
			int n = Math.max(1, width / Math.max(1, measureTextWithPaint(temp, paint)));// 得到前面几个字符是安全的
			int start = 0, end = (n > text.length() ? text.length() : n);
			int b = 0;
			while (true) {

				temp = text.substring(start, end);
				

				b = measureTextWithPaint(temp,paint);
				// Shrinks one character at a time until the piece fits, but never below one
				// character, so a character wider than width still becomes its own line and the
				// loop moves on.
				if (b > width && end > start + 1) {
					end -= 1;
					continue;
				}
				if (b <= width || end == start + 1) {

					// end at the text's length means the rest fits, so it is the last line.
					if(end+1 > text.length()){
						vt.add(text.substring(start));
						break;
					}

					temp = text.substring(start, end+1);
					
					b = measureTextWithPaint(temp, paint);
					// Emits the line when one more character would reach or exceed width; the next
					// line starts at end and tries n characters.
					if(b>=width){
						vt.add(text.substring(start,end));
						start = end;
						end += n;
						end=(end>text.length()?text.length():end);
					}else{
						end += 1;
						end=(end>text.length()?text.length():end);
					}
			
				}
			}

		} else {
			vt.add(text);
		}

		return vt;
	}

	public static void fillRectWithColor(int x, int y, int w, int h, int color,
			Canvas canvas) {
		fillPaint.setColor(color);
		fillPaint.setStyle(Paint.Style.FILL);
		// The color and fill style stay set on fillPaint for later calls.
		canvas.drawRect(x, y, x + w, y + h, fillPaint);
	}

	public static void fillRoundRect(int x, int y, int w, int h, int rx, int ry,
			int color, Canvas canvas) {
		fillPaint.setColor(color);
		fillPaint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(new RectF(x, y, x + w, y + h), rx, ry, fillPaint);
	}

	/**
	 * 填充三角形
	 * 
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @param x3
	 * @param y3
	 * @param canvas
	 */
	public static void fillTriangle(int x1, int y1, int x2, int y2, int x3,
			int y3, Canvas canvas) {
		Path path = new Path();
		// No color is set here, so the triangle uses fillPaint's last color, as fillRect and
		// strokeRect do.
		fillPaint.setStyle(Paint.Style.FILL);
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		path.lineTo(x1, y1);
		canvas.drawPath(path, fillPaint);
	}

	public static void fillRect(int x, int y, int w, int h, Canvas canvas) {
		fillPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + w, y + h, fillPaint);
	}

	/**
	 * 画线框
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param color
	 * @param canvas
	 */
	public static void strokeRectWithColor(int x, int y, int w, int h,
			int color, Canvas canvas) {
		fillPaint.setColor(color);
		fillPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x + w, y + h, fillPaint);
	}

	public static void strokeRect(int x, int y, int w, int h, Canvas canvas) {
		fillPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x + w, y + h, fillPaint);
	}

	public static void openActivity(Activity activity, Class<?> cls) {
		Intent it = new Intent();
		it.setClass(activity, cls);
		activity.startActivity(it);
	}

	/**
	 * The source and destination rectangles have the same size, so the region is copied unscaled
	 * with its top-left corner at (destx, desty).
	 */
	public static void drawBitmapRegion(Bitmap bitmap, int srcx, int srcy,
			int subWidth, int subHeight, int destx, int desty, Canvas canvas) {
		// alignment topleft
		canvas.drawBitmap(bitmap, new Rect(srcx, srcy, srcx + subWidth, srcy
				+ subHeight), new RectF(destx, desty, destx + subWidth, desty
				+ subHeight), fillPaint);
	}

	/**
	 * 使用规定的画笔画文字
	 * @param s
	 * @param x
	 * @param y
	 * @param pos
	 * @param canvas
	 * @param paint
	 */
	public static void drawTextAlignedWithPaint(String s, int x, int y,
			Paint.Align pos, Canvas canvas, Paint paint) {

		/**
		 * 画文本将paint的alignment改变一下
		 */
		paint.setTextAlign(pos);
		// null is drawn as "--", and the literal string "null" as blank.
		if (null == s) {
			s = "--";
		} else if (s.equals("null")) {
			s = "";
		}
		fontMetrics = paint.getFontMetrics();
		
		// Subtracting the negative ascent moves the baseline down, so y is the top of the text
		// rather than its baseline.
		canvas.drawText(s, x, y - fontMetrics.ascent, paint);
	}

	/**
	 * 画文本
	 * @param s
	 * @param x
	 * @param y
	 * @param pos
	 * @param canvas
	 */
	public static void drawTextAligned(String s, int x, int y,
			Paint.Align pos, Canvas canvas) {
		/**
		 * 画文本将paint的alignment改变一下
		 */
		textPaint.setTextAlign(pos);
		fontMetrics = textPaint.getFontMetrics();
		canvas.drawText(s, x, y - fontMetrics.ascent, textPaint);
	}
	
	/**
	 * 画图
	 * @param bitmap
	 * @param x
	 * @param y
	 * @param canvas
	 */
	public static void drawBitmap(Bitmap bitmap, int x, int y, 
			Canvas canvas){
		canvas.drawBitmap(bitmap, x, y, fillPaint);
	}
	
	// alignment 为锚点标志位的组合
	public static void drawBitmapAligned(Bitmap bitmap, int x, int y,
			int alignment, Canvas canvas) {
		// Each bit moves the anchor: 0x20 lifts it by the full height, 8 shifts it right by the
		// width, 2 lifts it by half the height, and 1 shifts it left by half the width. A 40x20
		// bitmap at (100,100) with 0x21 is drawn at (80,80).
		if ((alignment & 0x20) == 0x20) {
			y -= bitmap.getHeight();
		}
		if ((alignment & 8) == 8) {
			x = x + bitmap.getWidth();
		}
		if ((alignment & 2) == 2) {
			y = y - bitmap.getHeight() / 2;
		}
		if ((alignment & 1) == 1) {
			x = x - bitmap.getWidth() / 2;
		}
		canvas.drawBitmap(bitmap, x, y, fillPaint);
	}

	public static void drawLine(int x1, int y1, int x2, int y2, Canvas canvas) {
		// The end point is pushed one pixel further along each moving axis so the last pixel is
		// drawn: (0,0) to (10,0) draws to (11,0), and (0,0) to (10,-5) draws to (11,-6).
		if (x1 == x2) {
			canvas.drawLine(x1, y1, x2, y2 + 1, linePaint);
		} else if (y1 == y2) {
			canvas.drawLine(x1, y1, x2 + 1, y2, linePaint);
		} else {
			if (y2 > y1) {
				if (x2 > x1) {
					canvas.drawLine(x1, y1, x2 + 1, y2 + 1, linePaint);
				} else {
					canvas.drawLine(x1, y1, x2 - 1, y2 + 1, linePaint);
				}
			} else {
				if (x2 > x1) {
					canvas.drawLine(x1, y1, x2 + 1, y2 - 1, linePaint);
				} else {
					canvas.drawLine(x1, y1, x2 - 1, y2 - 1, linePaint);
				}
			}
		}
	}
	

	public static void drawLineWithColor(int x1, int y1, int x2, int y2, int color,
			Canvas canvas) {
		// These settings stay on linePaint, so later drawLine calls are also anti-aliased, 1 px
		// wide and in this color.
		linePaint.setAntiAlias(true);
		linePaint.setColor(color);
		linePaint.setStrokeWidth(1.0f);
		if (x1 == x2) {
			canvas.drawLine(x1, y1, x2, y2 + 1, linePaint);
		} else if (y1 == y2) {
			canvas.drawLine(x1, y1, x2 + 1, y2, linePaint);
		} else {
			if (y2 > y1) {
				if (x2 > x1) {
					canvas.drawLine(x1, y1, x2 + 1, y2 + 1, linePaint);
				} else {
					canvas.drawLine(x1, y1, x2 - 1, y2 + 1, linePaint);
				}
			} else {
				if (x2 > x1) {
					canvas.drawLine(x1, y1, x2 + 1, y2 - 1, linePaint);
				} else {
					canvas.drawLine(x1, y1, x2 - 1, y2 - 1, linePaint);
				}
			}
		}

}
	
	public static boolean rectsIntersect(int x1, int y1, int w1, int h1,
			int x2, int y2, int w2, int h2) {
		// Edges that only touch count as intersecting: (0,0,10,10) and (10,0,5,5) give true
		// because 10 >= 10.
		return x1 + w1 >= x2 && x2 + w2 >= x1 && y1 + h1 >= y2 && y2 + h2 >= y1;
	}
	
	public static void clipRect(int x, int y, int w, int h, Canvas canvas){
		// The clip stays on the canvas until the caller restores a saved state.
		canvas.clipRect(x, y, x + w, y + h);
	}
	/**
	 * 使用基本的字体尺寸计算文字宽度
	 * @param s
	 * @return
	 */
		public static int measureTextAtBaseSize(String s){
			if(s==null||s.length()==0)
			return 0;
			// NumberFormatter.baseTextSize stays set on fillPaint afterwards.
			fillPaint.setTextSize(NumberFormatter.baseTextSize);
			Rect rect = new Rect();
			fillPaint.getTextBounds(s,0,s.length(),rect);
			return rect.width();
		}
	
		public static int measureTextAtSize(String s, float textSize){
			if(s==null||s.length()==0)
			return 0;
			Paint fp = new Paint(Paint.ANTI_ALIAS_FLAG);
			fp.setTextSize(textSize);
			Rect rect = new Rect();
			fp.getTextBounds(s,0,s.length(),rect);
			return rect.width();
		}
		
}
