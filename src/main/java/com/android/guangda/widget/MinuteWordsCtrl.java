/*
 * Draws a stock-quote side panel that shows one of several pages: a buy/sell price ladder, a
 * merged ladder split by a center line, labelled detail rows, a recent time-and-price table, or
 * two trade pages. Callers push data through the setters (and through buildQuote after
 * setQuoteData) and choose the page with mode, category and tabIndex; onDraw switches on mode and
 * then on tabIndex, pairing a label method with a value method. Each pair lays out its rows on the
 * shared grid step cellHeight or cellHeightFull, which onSizeChanged, reset, setRows and
 * buildQuote all rewrite, so whichever of these ran last sets the spacing. A finished tap moves
 * tabIndex on through advanceTab and redraws. Every draw method changes the one shared Paint, and
 * some also change the static paints in GraphicsUtil, so each sets the text size or color it needs
 * before drawing.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.android.guangda.R;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.util.NumberFormatter;

import java.util.Arrays;

// 文字类控件
public class MinuteWordsCtrl extends View {
	/**
	 * Picks the drawing branch in onDraw and the tab cycle in advanceTab. The constructor sets 1
	 * and reset sets 0, and onSizeChanged uses a 12-row grid only when this is 0.
	 */
	private int mode = 1; // 控件的显示模式
	/**
	 * onDraw reads 0 to 3 for most modes, and modes 7, 8 and 17 use only 0 and 1; setTabIndex and
	 * advanceTab are the only writers besides reset.
	 */
	private int tabIndex = 0; // 标签索引，0五档，1中线，2明细，3分时
	/**
	 * Values 2 and 13 switch several layouts together: volume labels, a tag row, skipping item 6
	 * and the two-tab cycle. In mode 0, the values 0, 1 and 4 select the full quote table, with 4
	 * adding a row.
	 */
	private int category = 0; // 显示数据的种类
	/**
	 * Receives the new tabIndex from advanceTab, and only in the modes and categories that
	 * advanceTab notifies.
	 */
	private CycleListener listener; // 点击切换标签时通知的监听器
	/**
	 * A length of 12 or more makes setRows divide the view height by that count. drawRowValues
	 * formats items 7, 8, 11 and 12 specially.
	 */
	private String[] rowLabels = null; // 每行显示的文字，一般为右对齐的数字
	/**
	 * Read at the same index as rowLabels in every value method, so it needs at least as many
	 * entries.
	 */
	private int[] rowColors = null; // 每行数字的显示颜色
	/**
	 * Holds two strings per ladder row, a centered price and a right-aligned amount, so it must be
	 * twice as long as footColors.
	 */
	private String[] footLabels = null; // 五档行情的文字
	private int[] footColors = null; // 五档行情文字的颜色
	private int footSpacing = 0; // 五档行情的行间距
	/**
	 * The column arrays tableMidColors and tableRightColors are indexed by the same absolute row
	 * number, so they must be as long as this table.
	 */
	private String[][] tableRows = null; // 分时明细表格，每行依次为时间、价格、量
	private int[] tableMidColors = null; // 表格中间一列显示的颜色
	private int[] tableRightColors = null; // 表格中右侧一列显示的颜色
	private String[] extraLabels = null; // 额外添加的文字
	/**
	 * Must be set before buildQuote, which returns at once without it. Index 1 goes to every
	 * formatPrice call in buildQuote, and index 7 (or index 3 when index 7 is 0) serves as the
	 * reference price for colors and changes.
	 */
	private int[] quoteData = null; // 统一的报价数据，用于所有和报价有关的显示
	/**
	 * Fifteen entries each for leftTexts and rightTexts, filled by buildQuote and read by
	 * drawDepthLeft and drawDepthRight.
	 */
	public String[] leftTexts = null; // 交易第一页显示的数值
	public int[] leftColors = null; // 交易第一页数值的颜色
	public String[] rightTexts = null; // 交易第二页显示的数值
	public int[] rightColors = null; // 交易第二页数值的颜色
	/**
	 * Like the sell and buy halves of footLabels: two strings for each entry of the matching color
	 * array.
	 */
	private String[] sellTexts;
	private String[] buyTexts;
	private int[] sellColors;
	private int[] buyColors;
	/**
	 * Only cleared by reset in this class.
	 */
	private int scrollOffset = 0;
	private int scrollRange = 0;
	private int drawStyle = 1;
	private String tagText = ""; // 标签文字
	private int tagColor = 0xFF7E7E7E; // 标签文字的颜色
	private String[] labelTitles = { "盘", "详", "明" };
	/**
	 * Used when each ladder side has exactly five rows; numerals covers up to ten rows per side.
	 */
	private String[] smallNumerals = { "一", "二", "三", "四", "五" }; // 用于标识每行的一二三四等中文
	private String[] numerals = { "一", "二", "三", "四", "五", "六", "七", "八", "九",
			"十" }; // 用于标识每行的一二三四等中文
	protected DisplayMetrics metrics = null; // 屏幕尺寸信息
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); // 用于绘图的画笔
	/**
	 * Drawn as a strip the width of the view and two pixels high, as a separator between rows.
	 */
	private Bitmap separator = null; // 文字分隔线
	private int viewWidth; // 控件宽度
	private int viewHeight; // 控件高度
	/**
	 * topMargin keeps its initial 0 here, so this equals cellHeightFull. The two would differ only
	 * if a top margin were set.
	 */
	private int cellHeight = 0; // 除去上边距后每行所占用的高度
	private int cellHeightFull = 0; // 按整个控件高度计算的每行高度
	private int topMargin = 0; // 整个控件的上边距
	/**
	 * Shrinks the border rectangle by this much at both the top and the bottom.
	 */
	private int barInset = 0; // 背景上下边界空缺的值
	private int textSize = 0; // 用于控件的字体

	public MinuteWordsCtrl(Context context) {
		this(context, null);
	}

	public MinuteWordsCtrl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Reads the screen metrics that onMeasure uses for default sizes, takes the text size from a
	 * dimension resource, and decodes the separator bitmap once for all draws.
	 */
	public MinuteWordsCtrl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);

		textSize = context.getResources().getDimensionPixelSize(
				R.dimen.minutewords_text);
		paint.setTextSize(textSize);
		separator = BitmapFactory.decodeResource(getResources(),
				R.drawable.tline_word_sep);

		mode = 1;
		tabIndex = 0;
	}

	/**
	 * 根据原始的值格式化金额大小，按位数换算为万、亿或万亿
	 */
	private String formatAmount(String rawValue) {
		String temp = rawValue;
		int len = temp.length();
		StringBuffer value = new StringBuffer(rawValue);
		if (len >= 5 && len < 7) {
			value.delete(len - 4, len);
			rawValue = value.append(".").append(temp.substring(len - 4, len - 2)).toString() + "万";
		} else if (len >= 7 && len < 8) {
			value.delete(len - 4, len);
			rawValue = value.append(".").append(temp.substring(len - 4, len - 3)).toString() + "万";
		} else if (len >= 8 && len < 9){
			value.delete(len - 4, len);			
			rawValue = value.toString() + "万";
		} else if (len >= 9 && len < 11) {
			value.delete(len - 8, len);
			rawValue = value.append(".").append(temp.substring(len - 8, len - 6)).toString() + "亿";
		} else if (len >= 11 && len < 12) {
			value.delete(len - 8, len);
			rawValue = value.append(".").append(temp.substring(len - 8, len - 7)).toString() + "亿";			
		} else if (len >= 12 && len < 13){
			value.delete(len - 8, len);			
			rawValue = value.toString() + "亿";
		}else if (len >= 13 && len < 15) {
			value.delete(len - 12, len);
			rawValue = value.append(".").append(temp.substring(len - 12, len - 10)).toString() + "万亿";			
		}
		return rawValue;
	}

	// 以万为单位的值换算为万亿显示
	private String formatVolume(String rawValue) {
		String temp = rawValue;
		int len = temp.length();
		StringBuffer value = new StringBuffer(rawValue);
		if (len >= 5 && len < 7) {
			value.delete(len - 4, len);
			rawValue = value.append(".").append(temp.substring(len - 4, len - 2)).toString() + "万亿";
		} else if (len >= 7) {
			value.delete(len - 4, len);
			rawValue = value.append(".").append(temp.substring(len - 4, len - 3)).toString() + "万亿";			
		}				
		return rawValue;
	}

	// 去掉末四位，并保留两位小数
	private String formatHundredMillion(String rawValue) {
		String temp = rawValue;
		int len = temp.length();
		StringBuffer value = new StringBuffer(rawValue);
		value.delete(len - 4, len);
		return value.append(".").append(temp.substring(len - 4, len - 2)).toString();
	}

	// 画一条中线
	private void drawCenterLine(Canvas canvas) {
		// The stroke width and the fill style are restored because paint is shared by all drawing
		// methods. The color stays changed.
		float lineWidth = paint.getStrokeWidth();
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(0xFFE2E2E2);
		// Drawn at half the full view height, the same split drawRows uses to start the buy rows.
		canvas.drawLine(0, viewHeight / 2, viewWidth, viewHeight / 2, paint);
		paint.setStrokeWidth(lineWidth);
		paint.setStyle(Style.FILL);
	}

	/**
	 * 绘制五档行情的文字，上半部分为卖档，下半部分为买档
	 * 
	 * @param canvas
	 * @param rows
	 *            每行两项，前一项是价格，后一项是数量
	 * @param colors
	 *            每行价格的颜色值
	 */
	private void drawRows(Canvas canvas, String[] rows, int[] colors) {
		int drawY = 0;
		int drawBottomY = 0;
		int textGap = 0; // 随当前文字字号变化的间隔间距
		int lineCount = 0; // 卖档或买档各自的行数
		String[] rowNumerals;
		if (colors == null) {
			return;
		}
		lineCount = colors.length / 2;
		if (lineCount == 5) {
			rowNumerals = smallNumerals;
		} else {
			rowNumerals = numerals;
		}

		// The size shrinks in steps of 2 until every row plus 2 pixels fits in the height. For
		// example, with textSize 24, ten entries and a height of 200, it goes 24, 22, 20, 18 and
		// stops at 18, because 20 × 10 = 200 is no longer greater.
		int rowTextSize = textSize;
		// 缩小字号直到所有行都能放下
		while ((rowTextSize + 2) * colors.length > viewHeight) {
			rowTextSize -= 2;
		}

		// The save and restore cover only canvas state. The new text size and color stay on paint,
		// which is why the other draw methods set their own.
		canvas.save();
		paint.setTextSize(rowTextSize);
		// 绘制文字，先绘制卖档区域，再绘制买档区域
		textGap = ((viewHeight - topMargin) / 2 - rowTextSize * lineCount)
				/ lineCount;
		// 在居中时，考虑到字符本身就有占位空间，所以上下都有空隙
		int diffRow = textGap / 2;
		// textGap spreads half the usable height over each side's rows. For example, with height
		// 400, text 18 and five rows, it is (200 − 90) / 5 = 22, so diffRow is 11 and sell row i
		// sits at 11 + 40 × i. Colors needs at least two entries; with fewer, lineCount is 0 and
		// the division throws ArithmeticException.
		diffRow = (diffRow <= 0) ? 1 : diffRow;

		// 前半部分依次写“卖五”到“卖一”，后半部分依次写“买一”到“买五”
		for (int i = 0; i < lineCount; i++) {
			// 绘制卖档
			paint.setColor(0xFF7E7E7E);
			// The numerals are reversed on the upper side, so the first row reads 卖五 and the last
			// reads 卖一 when there are five rows.
			GraphicsUtil.drawTextAlignedWithPaint("卖"
					+ rowNumerals[lineCount - i - 1], 4, topMargin
					+ diffRow + (textGap + rowTextSize) * i, Align.LEFT, canvas,
					paint);
			GraphicsUtil.drawTextAlignedWithPaint("" + rows[i * 2 + 1], viewWidth
					- 4, topMargin + diffRow + (textGap + rowTextSize) * i,
					Align.RIGHT, canvas, paint);
			paint.setColor(colors[i]);
			GraphicsUtil.drawTextAlignedWithPaint(rows[i * 2], viewWidth / 2 - 10,
					topMargin + diffRow + (textGap + rowTextSize) * i, Align.CENTER, canvas,
					paint);

			// The thin line sits at the top of row i's slot and is skipped for the first row, so
			// lines fall only between rows.
			if (i != 0) {
				// 行与行之间画一条细线做为分隔
				drawY = (textGap + rowTextSize) * i;
				paint.setColor(0xFFE2E2E2);
				canvas.drawLine(0, drawY, viewWidth, drawY, paint);
			}
		}

		// 绘制买档区域
		for (int i = lineCount; i < colors.length; i++) {
			// 绘制买档
			paint.setColor(0xFF7E7E7E);
			// The buy side starts at half height and counts up from 一. Its colors come from the
			// second half of colors, and its texts from entries lineCount × 2 onward of rows.
			GraphicsUtil.drawTextAlignedWithPaint("买"
					+ rowNumerals[i - colors.length / 2], 4,
					topMargin + viewHeight / 2
							+ (textGap + rowTextSize) * (i - lineCount)
							+ diffRow, Align.LEFT, canvas, paint);
			GraphicsUtil.drawTextAlignedWithPaint("" + rows[i * 2 + 1], viewWidth
					- 4, topMargin + viewHeight / 2
					+ (textGap + rowTextSize) * (i - lineCount) + diffRow,
					Align.RIGHT, canvas, paint);
			paint.setColor(colors[i]);
			GraphicsUtil.drawTextAlignedWithPaint(rows[i * 2], viewWidth / 2 - 10,
					topMargin + viewHeight / 2
							+ (textGap + rowTextSize) * (i - lineCount)
							+ diffRow, Align.CENTER, canvas, paint);

			// The first buy row gets no line, because the divider or center line already separates
			// the two halves.
			if (i != lineCount) {
				// 行与行之间画一条细线做为分隔
				drawBottomY = topMargin + viewHeight / 2
						+ (textGap + rowTextSize) * (i - lineCount);
				paint.setColor(0xFFE2E2E2);
				canvas.drawLine(0, drawBottomY, viewWidth, drawBottomY, paint);
			}
		}

		canvas.restore();
	}

	/**
	 * 前进到后续的子标签页。不同类型的图表控件点击跳转的逻辑也不完全相同
	 */
	private void advanceTab() {
		// Only the listed modes cycle. Any other mode, such as 6, leaves tabIndex unchanged, so a
		// tap just redraws.
		switch (mode) {
		case 1:
		case 2:
		case 3:
		case 10:
		case 11:
		case 12:
		case 15:
		case 16:
		case 18:
			// Increments and wraps past 3 back to 2, so the trace is 0 to 1, 1 to 2, 2 to 3 and
			// then 3 to 2; once on tab 2 or 3, it alternates between them.
			if (category == 2 || category == 13) {
				// 在第三、第四页之间切换
				tabIndex++;
				tabIndex = (tabIndex <= 3) ? tabIndex : 2;
				if (listener != null) {
					listener.onCycle(tabIndex);
				}
			} else if (tabIndex != 1) {
				// Cycles 0 to 3, 3 to 2 and 2 back to 0. Tab 1 is left as it is, with no listener
				// call, so the center-line page is reached only through setTabIndex.
				switch (tabIndex) {
				case 2:
					tabIndex = 0;
					break;
				case 0:
					tabIndex = 3;
					break;
				case 3:
					tabIndex = 2;
					break;
				}

				// 通知监听器标签已切换
				if (listener != null) {
					listener.onCycle(tabIndex);
				}
			}
			break;
		case 7:
		case 8:
		case 17:
			// Toggles between the two trade pages without notifying the listener.
			tabIndex = (tabIndex + 1) % 2;
			break;
		}
	}

	/**
	 * Builds one price ladder for drawRows out of the separate buy and sell arrays. Buy entries
	 * fill the first half of both merged arrays, which drawRows draws in the upper area, and sell
	 * entries fill the second half.
	 */
	private void drawBoard(Canvas canvas) {
		String[] rows;
		String[] sellRows2 = sellTexts;
		String[] buyRows2 = buyTexts;
		int[] sellColors2 = sellColors;
		int[] buyColors2 = buyColors;
		int offset1 = 0;
		int offset2 = 0;
		
		// Only the color arrays are checked, so buyTexts and sellTexts must be non-null and hold
		// two strings per color. For example, five buy and five sell colors give 20 row strings
		// and 10 colors.
		if (sellColors != null && buyColors != null) {
			rows = new String[(sellColors2.length + buyColors2.length) * 2];
			int[] colors = new int[sellColors2.length + buyColors2.length];
			
			// The fills are fully overwritten by the copies below, because the merged sizes equal
			// the sums of the sources.
			Arrays.fill(rows, new String());
			Arrays.fill(colors, 0);
			System.arraycopy(buyRows2, offset2, rows, 0, buyColors2.length * 2);
			System.arraycopy(sellRows2, offset1, rows, buyColors2.length * 2,
					sellColors2.length * 2);
			System.arraycopy(buyColors2, offset2, colors, 0, buyColors2.length);
			System.arraycopy(sellColors2, offset1, colors,
					buyColors2.length, sellColors2.length);
	
			// 填充显示的文字和颜色
			drawRows(canvas, rows, colors);
		}
	}

	// 根据背景画面的大小画出图表的背景
	private void drawBackground(Canvas canvas) {
		// Draws a light-gray outline that is inset by barInset at the top and bottom and stops two
		// pixels short of the right edge.
		GraphicsUtil.strokeRectWithColor(0, barInset, viewWidth - 2, viewHeight
				- 1 - barInset, 0xFFE2E2E2, canvas);
	}

	// 画条分割线
	private void drawDivider(Canvas canvas) {
		// Splits the area below topMargin in half, one pixel low. It uses GraphicsUtil.fillPaint,
		// whose color is whatever was last set on that shared paint.
		canvas.drawLine(1, (viewHeight - topMargin) / 2 + topMargin + 1,
				viewWidth - 2, (viewHeight - topMargin) / 2 + topMargin + 1,
				GraphicsUtil.fillPaint);
	}

	// 类型A的报价表左侧文字
	private void drawQuoteLabelsA(Canvas canvas) {
		// firstY centers text in the first cell, and each later label steps one cellHeightFull
		// down. Without category 4 there are twelve labels, which matches the 12-row grid used in
		// mode 0.
		int firstY = (cellHeightFull - textSize) / 2;
		int drawY = firstY;

		paint.setColor(0xFF7E7E7E);
		paint.setTextSize(textSize);

		GraphicsUtil.drawTextAlignedWithPaint("今开", 4, drawY, Align.LEFT, canvas, paint);
		drawY += cellHeightFull;
		GraphicsUtil.drawTextAlignedWithPaint("昨收", 4, drawY, Align.LEFT, canvas, paint);
		drawY += cellHeightFull;
		GraphicsUtil.drawTextAlignedWithPaint("成交额", 4, drawY, Align.LEFT, canvas, paint);
		drawY += cellHeightFull;
		GraphicsUtil.drawTextAlignedWithPaint("成交量", 4, drawY, Align.LEFT, canvas, paint);
		
		// 类型为4时多显示一行换手
		if (category == 4) {
			// The extra 换手 row pushes every later label down one cell, giving 13 labels on a
			// 12-row grid, so the last one falls past the height check and is skipped.
			drawY += cellHeightFull;
			GraphicsUtil.drawTextAlignedWithPaint("换手", 4, drawY, Align.LEFT, canvas, paint);			
		}		
		
		drawY += cellHeightFull;
		GraphicsUtil.drawTextAlignedWithPaint("振幅", 4, drawY, Align.LEFT, canvas, paint);	
		drawY += cellHeightFull;
		GraphicsUtil.drawTextAlignedWithPaint("总市值", 4, drawY, Align.LEFT, canvas, paint);	
		
		// 画一条分隔线
		GraphicsUtil.drawBitmapRegion(separator, 0, 0, viewWidth, 2, 2, drawY - firstY, canvas);
		// drawY − firstY above is the top edge of the 总市值 cell, so the separator divides it from
		// the row above.
		GraphicsUtil.fillPaint.setColor(0xFF7E7E7E);
		GraphicsUtil.linePaint.setColor(0xFF7E7E7E);
		// Each deeper label is drawn only while its position stays within viewHeight, so a short
		// view loses rows from the bottom up.
		if ((drawY += cellHeightFull) <= viewHeight) {
			GraphicsUtil.drawTextAlignedWithPaint("流通值", 4, drawY, Align.LEFT, canvas, paint);	
			if ((drawY += cellHeightFull) <= viewHeight) {
				GraphicsUtil.drawTextAlignedWithPaint("均价", 4, drawY, Align.LEFT, canvas, paint);	
				if ((drawY += cellHeightFull) <= viewHeight) {
					GraphicsUtil.drawTextAlignedWithPaint("加权均价", 4, drawY, Align.LEFT, canvas, paint);	
					if ((drawY += cellHeightFull) <= viewHeight) {
						GraphicsUtil.fillPaint.setColor(0xFF7E7E7E);
						if (drawY <= viewHeight) {
							GraphicsUtil.drawTextAlignedWithPaint("上涨", 4, drawY, Align.LEFT, canvas, paint);
							GraphicsUtil.drawTextAlignedWithPaint("家", viewWidth - 4, drawY, Align.RIGHT, canvas, paint);
							
							GraphicsUtil.drawBitmapRegion(separator, 0, 0, viewWidth, 2, 2, drawY - firstY, canvas);
							
							// The last three rows step by cellHeight instead of cellHeightFull.
							// The 家 unit is drawn at the right edge, where drawQuoteGrid leaves
							// room by shifting those values left by textSize.
							if ((drawY += cellHeight) <= viewHeight) {
								GraphicsUtil.drawTextAlignedWithPaint("平盘", 4, drawY, Align.LEFT, canvas, paint);
								GraphicsUtil.drawTextAlignedWithPaint("家", viewWidth - 4, drawY, Align.RIGHT, canvas, paint);
								if ((drawY += cellHeight) <= viewHeight) {
									GraphicsUtil.drawTextAlignedWithPaint("下跌", 4, drawY, Align.LEFT, canvas, paint);
									GraphicsUtil.drawTextAlignedWithPaint("家", viewWidth - 4, drawY, Align.RIGHT, canvas, paint);
								}
							}
						}
					}
				}
			}
		}
	}

	// 绘制价格类图形的左侧文字
	private void drawPriceLabels(Canvas canvas) {
		// Seven labels on the full-height grid pair with the seven values of drawCompactGrid. Each
		// label from 昨收 on gets a separator at the top edge of its cell.
		int firstY = (cellHeightFull - textSize) / 2;
		int drawY = firstY;
		
		paint.setColor(0xFF7E7E7E);
		paint.setTextSize(textSize);

		GraphicsUtil.drawTextAlignedWithPaint("今开", 4, drawY, Align.LEFT, canvas, paint);
		drawY += cellHeightFull;
		GraphicsUtil.drawTextAlignedWithPaint("昨收", 4, drawY, Align.LEFT, canvas, paint);	
		// 画一条分隔线
		GraphicsUtil.drawBitmapRegion(separator, 0, 0, viewWidth, 2, 0, drawY - firstY, canvas);
		
		// Every row from here on repeats the same pattern: advance one cell, draw the label, draw
		// the separator at the top edge of the cell.
		drawY += cellHeightFull;
		GraphicsUtil.drawTextAlignedWithPaint("最高", 4, drawY, Align.LEFT, canvas, paint);	
		GraphicsUtil.drawBitmapRegion(separator, 0, 0, viewWidth, 2, 0, drawY - firstY, canvas);

		drawY += cellHeightFull;
		GraphicsUtil.drawTextAlignedWithPaint("最低", 4, drawY, Align.LEFT, canvas, paint);	
		GraphicsUtil.drawBitmapRegion(separator, 0, 0, viewWidth, 2, 0, drawY - firstY, canvas);
		
		drawY += cellHeightFull;
		GraphicsUtil.drawTextAlignedWithPaint("涨跌", 4, drawY, Align.LEFT, canvas, paint);
		GraphicsUtil.drawBitmapRegion(separator, 0, 0, viewWidth, 2, 0, drawY - firstY, canvas);
		
		drawY += cellHeightFull;
		GraphicsUtil.drawTextAlignedWithPaint("涨幅", 4, drawY, Align.LEFT, canvas, paint);
		GraphicsUtil.drawBitmapRegion(separator, 0, 0, viewWidth, 2, 0, drawY - firstY, canvas);
		
		drawY += cellHeightFull;
		GraphicsUtil.drawTextAlignedWithPaint("金额", 4, drawY, Align.LEFT, canvas, paint);	
		GraphicsUtil.drawBitmapRegion(separator, 0, 0, viewWidth, 2, 0, drawY - firstY, canvas);
		
		drawY += cellHeightFull;
		// No label follows; this closes the table with a separator under 金额.
		GraphicsUtil.drawBitmapRegion(separator, 0, 0, viewWidth, 2, 0, drawY - firstY, canvas);
	}

	// 画含换手、量比的左侧文字
	private void drawTurnoverLabels(Canvas canvas) {
		// diff centers text in a cell. The first six labels are always drawn, and each later one
		// only while diff plus its row offset stays within viewHeight.
		int diff = (cellHeight - textSize) / 2;
		int position = topMargin;

		paint.setTextSize(textSize);
		paint.setColor(0xFF7E7E7E);
		GraphicsUtil.drawTextAlignedWithPaint("今开", 4, diff + position, Align.LEFT, canvas, paint);
		GraphicsUtil.drawTextAlignedWithPaint("均价", 4, diff + position + cellHeight, Align.LEFT, canvas, paint);
		GraphicsUtil.drawTextAlignedWithPaint("涨跌", 4, diff + position + cellHeight * 2, Align.LEFT, canvas, paint);
		GraphicsUtil.drawTextAlignedWithPaint("涨幅", 4, diff + position + cellHeight * 3, Align.LEFT, canvas, paint);
		GraphicsUtil.drawTextAlignedWithPaint("总手", 4, diff + position + cellHeight * 4, Align.LEFT, canvas, paint);
		GraphicsUtil.drawTextAlignedWithPaint("现手", 4, diff + position + cellHeight * 5, Align.LEFT, canvas, paint);

		// The grid normally has 13 rows, so all thirteen labels fit. But setRows with twelve
		// labels sets cellHeight to height / 12; with height 360, cellHeight 30 and text 20, the
		// check for 昨收 is 5 + 360 = 365 > 360, so that label is dropped.
		if (diff + cellHeight * 6 > viewHeight) {
			return;
		}

		// From this row on, labels start at x 5 instead of 4.
		GraphicsUtil.drawTextAlignedWithPaint("换手", 5, diff + position + cellHeight * 6, Align.LEFT, canvas, paint);

		if (diff + cellHeight * 7 > viewHeight) {
			return;
		}

		GraphicsUtil.drawTextAlignedWithPaint("量比", 5, diff + position + cellHeight * 7, Align.LEFT, canvas, paint);

		if (diff + cellHeight * 8 > viewHeight) {
			return;
		}

		GraphicsUtil.drawTextAlignedWithPaint("内盘", 5, diff + position + cellHeight * 8, Align.LEFT, canvas, paint);
		
		if (diff + cellHeight * 9 > viewHeight) {
			return;
		}

		GraphicsUtil.drawTextAlignedWithPaint("外盘", 5, diff + position + cellHeight * 9, Align.LEFT, canvas, paint);

		if (diff + cellHeight * 10 > viewHeight) {
			return;
		}

		GraphicsUtil.fillPaint.setColor(0xFF7E7E7E);

		GraphicsUtil.drawTextAlignedWithPaint("最高",5, diff + position	+ cellHeight * 10, Align.LEFT, canvas, paint);

		if (diff + cellHeight * 11 > viewHeight) {
			return;
		}

		GraphicsUtil.drawTextAlignedWithPaint("最低", 5, diff + position	+ cellHeight * 11, Align.LEFT, canvas, paint);

		if (diff + cellHeight * 12 > viewHeight) {
			return;
		}

		GraphicsUtil.drawTextAlignedWithPaint("昨收",5, diff + position + cellHeight * 12, Align.LEFT, canvas, paint);
	}	

	// 画含流通值、总市值的左侧文字
	private void drawFlowLabels(Canvas canvas) {
		// These thirteen labels line up with drawRowValues for categories other than 2 and 13. For
		// example, item 7 (formatted with formatAmount) lands on 总手, and items 8, 11 and 12
		// (formatted in 亿 or 万) land on 金额, 流通值 and 总市值.
		int diff = (cellHeight - textSize) / 2;
		int position = topMargin;

		paint.setTextSize(textSize);
		paint.setColor(0xFF7E7E7E);
		GraphicsUtil.drawTextAlignedWithPaint("今开", 4, diff + position, Align.LEFT, canvas, paint);
		GraphicsUtil.drawTextAlignedWithPaint("昨收", 4, diff + position + cellHeight, Align.LEFT, canvas, paint);
		GraphicsUtil.drawTextAlignedWithPaint("最高", 4, diff + position + cellHeight * 2, Align.LEFT, canvas, paint);
		GraphicsUtil.drawTextAlignedWithPaint("最低", 4, diff + position + cellHeight * 3, Align.LEFT, canvas, paint);
		GraphicsUtil.drawTextAlignedWithPaint("均价", 4, diff + position + cellHeight * 4, Align.LEFT, canvas, paint);
		GraphicsUtil.drawTextAlignedWithPaint("振幅", 4, diff + position + cellHeight * 5, Align.LEFT, canvas, paint);

		// Each check below stops at the first row that would start past viewHeight, so later
		// labels are never drawn out of order.
		if (diff + cellHeight * 6 > viewHeight) {
			return;
		}

		GraphicsUtil.drawTextAlignedWithPaint("现手", 5, diff + position + cellHeight * 6, Align.LEFT, canvas, paint);

		if (diff + cellHeight * 7 > viewHeight) {
			return;
		}
		GraphicsUtil.drawTextAlignedWithPaint("总手", 5, diff + position + cellHeight * 7, Align.LEFT, canvas, paint);

		if (diff + cellHeight * 8 > viewHeight) {
			return;
		}

		GraphicsUtil.drawTextAlignedWithPaint("金额", 5, diff + position + cellHeight * 8, Align.LEFT, canvas, paint);
		
		if (diff + cellHeight * 9 > viewHeight) {
			return;
		}
		
		GraphicsUtil.drawTextAlignedWithPaint("内盘", 5, diff + position + cellHeight * 9, Align.LEFT, canvas, paint);

		if (diff + cellHeight * 10 > viewHeight) {
			return;
		}

		GraphicsUtil.drawTextAlignedWithPaint("外盘", 5, diff + position + cellHeight * 10, Align.LEFT, canvas, paint);

		if (diff + cellHeight * 11 > viewHeight) {
			return;
		}

		// drawRowValues draws its separator below item length − 3; with thirteen items that is
		// item 10, which puts the line between 外盘 and 流通值.
		GraphicsUtil.drawTextAlignedWithPaint("流通值", 5, diff + position + cellHeight * 11, Align.LEFT, canvas, paint);
		
		if (diff + cellHeight * 12 > viewHeight) {
			return;
		}
		
		GraphicsUtil.drawTextAlignedWithPaint("总市值", 5, diff + position + cellHeight * 12, Align.LEFT, canvas, paint);
	}
	
	// 画含总量、金额的左侧文字
	private void drawVolumeLabels(Canvas canvas) {
		// Used with drawRowValues for categories 2 and 13. There the tag text fills the 最新 row,
		// values 0 to 5 shift down one row, and item 6 is skipped, so value 7 lands on 总量 and
		// value 8 on 金额.
		int diff = (cellHeight - textSize) / 2;
		int position = topMargin;

		paint.setTextSize(textSize);
		paint.setColor(0xFF7E7E7E);
		GraphicsUtil.drawTextAlignedWithPaint("最新", 4, diff + position, Align.LEFT, canvas, paint);
		GraphicsUtil.drawTextAlignedWithPaint("今开", 4, diff + position + cellHeight, Align.LEFT, canvas, paint);
		GraphicsUtil.drawTextAlignedWithPaint("昨收", 4, diff + position + cellHeight * 2, Align.LEFT, canvas, paint);
		GraphicsUtil.drawTextAlignedWithPaint("最高", 4, diff + position + cellHeight * 3, Align.LEFT, canvas, paint);
		GraphicsUtil.drawTextAlignedWithPaint("最低", 4, diff + position + cellHeight * 4, Align.LEFT, canvas, paint);
		GraphicsUtil.drawTextAlignedWithPaint("均价", 4, diff + position + cellHeight * 5, Align.LEFT, canvas, paint);
		GraphicsUtil.drawTextAlignedWithPaint("振幅", 4, diff + position + cellHeight * 6, Align.LEFT, canvas, paint);

		if (diff + cellHeight * 7 > viewHeight) {
			return;
		}

		// Stops at 外盘, row 10, after eleven labels in all.
		GraphicsUtil.drawTextAlignedWithPaint("总量", 5, diff + position + cellHeight * 7, Align.LEFT, canvas, paint);

		if (diff + cellHeight * 8 > viewHeight) {
			return;
		}

		GraphicsUtil.drawTextAlignedWithPaint("金额", 5, diff + position + cellHeight * 8, Align.LEFT, canvas, paint);

		if (diff + cellHeight * 9 > viewHeight) {
			return;
		}

		GraphicsUtil.drawTextAlignedWithPaint("内盘", 5, diff + position + cellHeight * 9, Align.LEFT, canvas, paint);

		if (diff + cellHeight * 10 > viewHeight) {
			return;
		}

		GraphicsUtil.drawTextAlignedWithPaint("外盘", 5, diff + position + cellHeight * 10, Align.LEFT, canvas, paint);
	}

	// 画含量比、昨收的左侧文字
	private void drawLatestLabels(Canvas canvas) {
		// Pairs with drawRowValuesSimple, which puts value i in row i with no special formatting.
		int diff = (cellHeight - textSize) / 2;
		int position = topMargin;

		paint.setTextSize(textSize);
		paint.setColor(0xFF7E7E7E);
		GraphicsUtil.drawTextAlignedWithPaint("最新", 4, diff + position, Align.LEFT, canvas, paint);
		GraphicsUtil.drawTextAlignedWithPaint("今开", 4, diff + position + cellHeight, Align.LEFT, canvas, paint);
		GraphicsUtil.drawTextAlignedWithPaint("均价", 4, diff + position + cellHeight * 2, Align.LEFT, canvas, paint);
		GraphicsUtil.drawTextAlignedWithPaint("涨跌", 4, diff + position + cellHeight * 3, Align.LEFT, canvas, paint);
		GraphicsUtil.drawTextAlignedWithPaint("涨幅", 4, diff + position + cellHeight * 4, Align.LEFT, canvas, paint);
		GraphicsUtil.drawTextAlignedWithPaint("总手", 4, diff + position + cellHeight * 5, Align.LEFT, canvas, paint);

		if (diff + cellHeight * 6 > viewHeight) {
			return;
		}

		// As in the other label methods, rows from 6 on are drawn only while they start within
		// viewHeight.
		GraphicsUtil.drawTextAlignedWithPaint("现手", 5, diff + position + cellHeight * 6, Align.LEFT, canvas, paint);

		if (diff + cellHeight * 7 > viewHeight) {
			return;
		}
		GraphicsUtil.drawTextAlignedWithPaint("量比", 5, diff + position + cellHeight * 7, Align.LEFT, canvas, paint);

		if (diff + cellHeight * 8 > viewHeight) {
			return;
		}

		GraphicsUtil.drawTextAlignedWithPaint("内盘", 5, diff + position + cellHeight * 8, Align.LEFT, canvas, paint);

		if (diff + cellHeight * 9 > viewHeight) {
			return;
		}

		GraphicsUtil.drawTextAlignedWithPaint("外盘", 5, diff + position + cellHeight * 9, Align.LEFT, canvas, paint);

		if (diff + cellHeight * 10 > viewHeight) {
			return;
		}

		GraphicsUtil.drawTextAlignedWithPaint("最高", 5, diff + position + cellHeight * 10, Align.LEFT, canvas, paint);
		
		if (diff + cellHeight * 11 > viewHeight) {
			return;
		}
		
		GraphicsUtil.drawTextAlignedWithPaint("最低", 5, diff + position + cellHeight * 11, Align.LEFT, canvas, paint);

		if (diff + cellHeight * 12 > viewHeight) {
			return;
		}

		GraphicsUtil.drawTextAlignedWithPaint("昨收", 5, diff + position + cellHeight * 12, Align.LEFT, canvas, paint);
	}

	/**
	 * 根据提供的报价列表，填充品种数据
	 * 
	 * @param canvas
	 */
	private void drawRowValues(Canvas canvas) {
		// The value methods return when rowLabels is null, but rowColors is read without a check
		// and must be set along with it.
		if (rowLabels == null) {
			return;
		}

		int top = topMargin;
		// margin centers text vertically in a cellHeight row.
		int margin = (cellHeight - textSize) / 2;
		int drawY;

		paint.setTextSize(textSize);

		// 类型为2或13时，首行先显示标签文字
		if (category == 2 || category == 13) {
			// For categories 2 and 13, the first row holds the tag text in tagColor and the values
			// start one row lower.
			paint.setColor(tagColor);
			GraphicsUtil.drawTextAlignedWithPaint(tagText, viewWidth - 4, top + margin, Align.RIGHT, canvas, paint);
			// Starting one cell down makes the values line up with drawVolumeLabels, whose first
			// label has no value of its own.
			drawY = cellHeight + margin;
		} else {
			drawY = margin;
		}

		for (int i = 0; i < rowLabels.length; i++) {
			paint.setColor(rowColors[i]);

			if (i == 7) {
				// 处理金额，转换显示格式
				String amountText = formatAmount(rowLabels[i]);
				// Uses formatAmount, so for example "1234567" shows as "123.4万".
				GraphicsUtil.drawTextAlignedWithPaint(amountText, viewWidth - 4, top + drawY, Align.RIGHT, canvas,
						paint);
			} else if (i == 8 || i == 11 || i == 12) {
				// 这几项按万或亿显示，"--"原样显示
				if (rowLabels[i].equals("--")) {
					// These items print "--" as it is. Five or more characters go through
					// formatHundredMillion with 亿, so "123456" becomes "12.34亿"; shorter strings
					// get 万 appended.
					GraphicsUtil.drawTextAlignedWithPaint(rowLabels[i], viewWidth - 4, top + drawY, Align.RIGHT, canvas, paint);
				} else if (rowLabels[i].length() >= 5) {
					GraphicsUtil.drawTextAlignedWithPaint(formatHundredMillion(rowLabels[i]) + "亿", viewWidth - 4, top + drawY, Align.RIGHT, canvas, paint);
				} else {
					GraphicsUtil.drawTextAlignedWithPaint(rowLabels[i] + "万", viewWidth - 4, top + drawY, Align.RIGHT, canvas, paint);
				}
			} else if (i == 6 && (category == 2 || category == 13)) {
				// 该类型不显示第七项，后面的行随之上移
				continue;
			} else {
				// 其他的直接显示，不做处理
				GraphicsUtil.drawTextAlignedWithPaint(rowLabels[i], viewWidth - 4, top + drawY, Align.RIGHT, canvas, paint);
			}
			
			// The skipped item 6 never reaches this step, so it uses no row and later items move
			// up one row.
			drawY += cellHeight;
			// Drawing stops once the next row would start below the view, so any later items and
			// the separator are dropped.
			if (drawY > viewHeight) {
				// 如果超出了显示范围，就不再画下面的了
				return;
			}
			// Resets the color before the separator draw; the next item sets its own color again.
			paint.setColor(0xFF7E7E7E);
			// 在倒数第三行下方画分割线
			if (i == (rowLabels.length - 3) && category != 2 && category != 13) {
				// drawY − margin is the top edge of the next cell. The separator is skipped for
				// categories 2 and 13, whose drawVolumeLabels layout has no matching group.
				GraphicsUtil.drawBitmapRegion(separator, 0, 0, viewWidth, 2, 2, top + drawY
						- margin, canvas);
			}
		}
	}

	/**
	 * 按行填充数值，每行之间画分割线
	 * 
	 * @param canvas
	 */
	private void drawRowValuesSimple(Canvas canvas) {
		// Unlike drawRowValues, there is no height check, so every item is drawn even when it
		// falls below the view.
		if (rowLabels == null) {
			return;
		}

		int top = topMargin;
		int textGap = (cellHeight - textSize) / 2;
		int drawY = textGap;

		paint.setTextSize(textSize);
		for (int i = 0; i < rowLabels.length; i++) {
			paint.setColor(rowColors[i]);
			GraphicsUtil.drawTextAlignedWithPaint(rowLabels[i], viewWidth - 4, top + drawY, Align.RIGHT, canvas, paint);
			drawY += cellHeight;
			paint.setColor(0xFF7E7E7E);
			// 最后一行不再画分割
			if (i != (rowLabels.length - 1)) {
				// A separator goes at the top edge of each following cell, with none after the
				// last item.
				GraphicsUtil.drawBitmapRegion(separator, 0, 0, viewWidth, 2, 2, top + drawY
						- textGap, canvas);
			}
		}
	}

	// 分时明细表格，表头为时、价、量
	private void drawTimeHeader(Canvas canvas) {
		// Draws a header row with three column titles, then as many of the latest table rows as
		// fit under it, with the line gap made as wide as the space allows.
		int top = topMargin;

		GraphicsUtil.fillPaint.setColor(0xFF7E7E7E);
		paint.setTextSize(textSize);

		// 表头单独一行表示三个项目名称
		NumberFormatter.drawTextWithColor(canvas, "时", textSize + 1, top + 2, 0xFF7E7E7E, 20, textSize);
		NumberFormatter.drawTextWithColor(canvas, "价", viewWidth / 2 + 1, top + 2, 0xFF7E7E7E, 17, textSize);
		NumberFormatter.drawTextWithColor(canvas, "量", viewWidth + 0 - textSize - 1, top + 2, 0xFF7E7E7E, 24, textSize);
		// topPosition steps over the header: 2 pixels, one line of text and 3 more. The separator
		// sits there, and 3 further pixels of space precede the first row.
		int topPosition = 2 + (textSize + 3);
		// 在表头的下方画一条分隔线
		GraphicsUtil.drawBitmapRegion(separator, 0, 0, viewWidth, 2, 2, top + topPosition, canvas);		
		topPosition += 3;

		// With no rows, only the header and its separator are drawn.
		if (tableRows == null || tableRows.length == 0) {
			return;
		}
		// 可以显示文字的区域高度
		int showHeight = viewHeight - topPosition - topMargin;
		// rowUnit starts at 7, the same gap used in the row estimate below, and the loop then
		// widens it.
		int rowUnit = 7;
		// 可以显示的行数
		int showLine = showHeight / (textSize + 7);
		// lineCount counts every row in the table, not just the ones that fit on screen.
		int lineCount = tableRows.length;

		// 在放得下的前提下尽量加大行距
		while (showHeight - (showLine - 1) * rowUnit - textSize * showLine >= 0) {
			// Grows the gap until showLine rows no longer fit, and rowGap then takes the last gap
			// that did. For example, with text 20, height 300 and topPosition 28: showHeight is
			// 272, showLine is 10, the test holds at 7 and 8 (272 − 72 − 200 = 0) and fails at 9,
			// so rowGap is 8.
			rowUnit++;
		}

		int rowGap = rowUnit - 1;
		int startLine;

		// 行数超出时只显示最后的若干行
		if (lineCount - showLine > 0) {
			// Shows the newest rows. For example, 25 rows with room for 10 start at row 15.
			startLine = lineCount - showLine;
		} else {
			startLine = 0;
		}

		// 向前找到最近一条完整的时间，放到首行显示
		int fullTimeLine = startLine;
		while (tableRows[fullTimeLine][0].length() < 4 && --fullTimeLine >= 0);

		// Walks back from the first shown row to the nearest time of at least four characters.
		// When that time has more than four characters, it is written into the caller's tableRows
		// array, so the change stays after this draw.
		if (tableRows[fullTimeLine][0].length() > 4) {
			tableRows[startLine][0] = tableRows[fullTimeLine][0];
		}

		for (int i = startLine; i < showLine + startLine; i++) {
			// 如果不够一页，显示完为止
			if (i < tableRows.length) {
				paint.setColor(0xFFFFCC01);
				// 时间较短时向右偏移
				if (tableRows[i][0].length() < 4) {
					// A short time is indented by one text width plus 2, so it lines up under the
					// longer times.
					GraphicsUtil.drawTextAlignedWithPaint(tableRows[i][0], textSize + 2, top + topPosition, Align.LEFT, canvas, paint);
				} else {
					GraphicsUtil.drawTextAlignedWithPaint(tableRows[i][0], 2, top + topPosition, Align.LEFT, canvas, paint);
				}

				// Column colors are indexed by the absolute row, not by the position on screen.
				paint.setColor(tableMidColors[i]);
				GraphicsUtil.drawTextAlignedWithPaint(tableRows[i][1], viewWidth / 2, top + topPosition, Align.CENTER, canvas, paint);
				paint.setColor(tableRightColors[i]);
				GraphicsUtil.drawTextAlignedWithPaint(tableRows[i][2], viewWidth - 4, top + topPosition, Align.RIGHT, canvas, paint);
				// Each row advances by one line of text plus the widened gap.
				topPosition = textSize + rowGap + topPosition;
			}
		}
	}

	// 类型A的报价表右侧数值
	private void drawQuoteGrid(Canvas canvas) {
		// The value column for the mode 0 quote layout of categories 0, 1 and 4, which lines up
		// row for row with drawQuoteLabelsA. It needs rowLabels and rowColors with at least column
		// + 3 entries: 12 in general and 13 for category 4.
		int textGap = (cellHeightFull - textSize) / 2;
		int column = 0;
		int drawY = textGap;

		if (category == 4) {
			// 多一行换手
			column = 10;
		} else {
			// column marks where the last three rows begin, which is one row later for category 4
			// because of its extra 换手 row.
			column = 9;
		}

		paint.setTextSize(textSize);

		// 前六行
		for (int i = 0; i < 6; i++) {
			paint.setColor(rowColors[i]);

			// Item 2 is shown in 亿 when it has five or more characters, for example "123456" as
			// "12.34亿", and in 万 when it is shorter.
			if (i == 2) {
				if (rowLabels[i].length() >= 5) {
					GraphicsUtil.drawTextAlignedWithPaint(formatHundredMillion(rowLabels[i]) + "亿", viewWidth - 4, drawY, Align.RIGHT, canvas, paint);
				} else {
					GraphicsUtil.drawTextAlignedWithPaint(rowLabels[i] + "万", viewWidth - 4, drawY, Align.RIGHT, canvas, paint);
				}
			} else if (i == 3) {
				// 处理金额，转换显示格式
				String amountText = formatAmount(rowLabels[i]);
				// Item 3 uses formatAmount, the same format as drawRowValues uses for item 7.
				GraphicsUtil.drawTextAlignedWithPaint(amountText, viewWidth - 4, drawY, Align.RIGHT, canvas, paint);
			} else if (i == 5) {
				// Items 5 and 6 are taken to be in units of 万 and shown as 万亿 through
				// formatVolume.
				String volumeText = formatVolume(rowLabels[i]);
				GraphicsUtil.drawTextAlignedWithPaint(volumeText, viewWidth - 4, drawY, Align.RIGHT, canvas, paint);
			} else {
				// 其他的直接显示，不做处理
				GraphicsUtil.drawTextAlignedWithPaint(rowLabels[i], viewWidth - 4, drawY, Align.RIGHT, canvas, paint);
			}
			
			drawY += cellHeightFull;
		}

		// 循环处理第二组的数据
		for (int i = 6; i < column; i++) {
			paint.setColor(rowColors[i]);
			
			// Unlike the labels, the values have no height check, so all of them are drawn even
			// when the grid runs past the view.
			if (i == 6) {
				String volumeText = formatVolume(rowLabels[i]);
				GraphicsUtil.drawTextAlignedWithPaint(volumeText, viewWidth - 4, drawY, Align.RIGHT, canvas, paint);
			} else {
				// 其他的直接显示，不做处理
				GraphicsUtil.drawTextAlignedWithPaint(rowLabels[i], viewWidth - 4, drawY, Align.RIGHT, canvas, paint);
			}
			drawY += cellHeightFull;
		}

		// 最后三行，右侧留出单位的位置
		for (int i = column; i < column + 3; i++) {
			paint.setColor(rowColors[i]);
			// These values end textSize pixels short of the edge, which leaves the space where
			// drawQuoteLabelsA writes 家.
			GraphicsUtil.drawTextAlignedWithPaint(rowLabels[i], viewWidth - textSize
					- 4, drawY, Align.RIGHT, canvas, paint);
			drawY += cellHeightFull;
		}
	}

	// 绘制类型B的表格
	private void drawCompactGrid(Canvas canvas) {
		// Pairs with drawPriceLabels: six values as they stand, then item 6 in 亿 or 万 on the 金额
		// row. rowLabels needs at least seven entries.
		int textGap = (cellHeightFull - textSize) / 2;
		int drawY = textGap;

		paint.setTextSize(textSize);

		for (int i = 0; i < 6; i++) {
			paint.setColor(rowColors[i]);
			// 其他的直接显示，不做处理
			GraphicsUtil.drawTextAlignedWithPaint(rowLabels[i], viewWidth - 4, drawY, Align.RIGHT, canvas, paint);
			drawY += cellHeightFull;
		}

		// The same five-character rule applies as for the other 亿 values, so "98765" shows as
		// "9.87亿".
		if (rowLabels[6].length() >= 5) {
			GraphicsUtil.drawTextAlignedWithPaint(formatHundredMillion(rowLabels[6]) + "亿", viewWidth - 4, drawY, Align.RIGHT, canvas, paint);
		} else {
			GraphicsUtil.drawTextAlignedWithPaint(rowLabels[6] + "万", viewWidth - 4, drawY, Align.RIGHT, canvas, paint);
		}
	}

	// 交易第一页的左侧文字
	private void drawTradeHeaderA(Canvas canvas) {
		// Labels for the first trade page, thirteen rows on the full-height grid; drawDepthLeft
		// fills the values beside them.
		int position = (cellHeightFull - textSize) / 2;

		paint.setColor(0xFF7E7E7E);
		// The color is passed straight to NumberFormatter here, so the paint color set just above
		// does not affect these labels.
		NumberFormatter.drawTextWithColor(canvas, "卖出", 4, position, 0xFF7E7E7E, 20, textSize);
		NumberFormatter.drawTextWithColor(canvas, "买入", 4, position + cellHeightFull, 0xFF7E7E7E, 20, textSize);
		NumberFormatter.drawTextWithColor(canvas, "最新", 4, position + cellHeightFull * 2, 0xFF7E7E7E, 20, textSize);
		NumberFormatter.drawTextWithColor(canvas, "涨幅", 4, position + cellHeightFull * 3, 0xFF7E7E7E, 20, textSize);
		NumberFormatter.drawTextWithColor(canvas, "涨跌", 4, position + cellHeightFull * 4, 0xFF7E7E7E, 20, textSize);
		// 画一条分隔线
		GraphicsUtil.drawBitmapRegion(separator, 0, 0, viewWidth, 2, 2, cellHeightFull * 4, canvas);
		// The separator drawn just before sits at the top of the fifth row, between 涨幅 and 涨跌.
		NumberFormatter.drawTextWithColor(canvas, "均价", 4, position + cellHeightFull * 5, 0xFF7E7E7E, 20, textSize);		

		// Rows from 6 on follow the same height rule as the other label methods.
		if (position + cellHeightFull * 6 > viewHeight) {
			return;
		}

		NumberFormatter.drawTextWithColor(canvas, "总手", 4, position + cellHeightFull * 6, 0xFF7E7E7E, 20, textSize);

		if (position + cellHeightFull * 7 > viewHeight) {
			return;
		}

		NumberFormatter.drawTextWithColor(canvas, "现手", 4, position + cellHeightFull * 7, 0xFF7E7E7E, 20, textSize);		

		if (position + cellHeightFull * 8 > viewHeight) {
			return;
		}

		NumberFormatter.drawTextWithColor(canvas, "持仓", 4, position + cellHeightFull * 8, 0xFF7E7E7E, 20, textSize);		
		
		if (position + cellHeightFull * 9 > viewHeight) {
			return;
		}

		NumberFormatter.drawTextWithColor(canvas, "增仓", 5, position + cellHeightFull * 9, 0xFF7E7E7E, 20, textSize);		
		
		if (position + cellHeightFull * 10 > viewHeight) {
			return;
		}

		NumberFormatter.drawTextWithColor(canvas, "日增", 5, position + cellHeightFull * 10, 0xFF7E7E7E, 20, textSize);		
		
		if (position + cellHeightFull * 11 > viewHeight) {
			return;
		}

		NumberFormatter.drawTextWithColor(canvas, "结算", 5, position + cellHeightFull * 11, 0xFF7E7E7E, 20, textSize);		

		if (position + cellHeightFull * 12 > viewHeight) {
			return;
		}

		NumberFormatter.drawTextWithColor(canvas, "前结", 5, position + cellHeightFull * 12, 0xFF7E7E7E, 20, textSize);
	}

	// 交易第一页右侧的数值
	private void drawDepthLeft(Canvas canvas) {
		// Lays the fifteen leftTexts over thirteen rows: items 0 and 1 share the first row, items
		// 2 and 3 share the second, and items 4 to 14 take one row each. Traced through
		// buildQuote, item 5 (the change rate) lands on 涨幅, item 6 on 涨跌, item 14 (quoteData[7])
		// on 前结, and so on.
		int drawPosition = 0;
		
		// leftColors is read at the same indexes and must have fifteen entries as well. Both
		// arrays are filled by buildQuote.
		if (leftTexts != null) {
			paint.setTextSize(textSize);

			drawPosition = (cellHeightFull - textSize) / 2;

			for (int i = 0; i < 6; i++) {
				// When i is 1, the loop reads items 2 and 3, so the passes for i = 2 and 3 draw
				// nothing and leave the position alone.
				if (i < 2) {
					// 前两行每行显示两项
					GraphicsUtil.textPaint.setColor(leftColors[i * 2]);
					// The first value of each paired row ends textSize × 2 pixels left of the
					// second value, which is right-aligned near the edge.
					NumberFormatter.drawText(canvas, leftTexts[i * 2],
							viewWidth - 4 - textSize * 2, drawPosition, 24, textSize);
					GraphicsUtil.textPaint.setColor(leftColors[i * 2 + 1]);
					NumberFormatter.drawText(canvas, leftTexts[i * 2 + 1], viewWidth - 4,
							drawPosition, 24, textSize);

					drawPosition += cellHeightFull;
				} else if (i >= 4) {
					// Colors go on GraphicsUtil.textPaint before each NumberFormatter.drawText
					// call, not on this view's paint.
					GraphicsUtil.textPaint.setColor(leftColors[i]);
					NumberFormatter.drawText(canvas, leftTexts[i], viewWidth - 4, drawPosition,
							24, textSize);

					drawPosition += cellHeightFull;
				}
			}

			// 填充第6至10项
			for (int i = 6; i < 11; i++) {
				// Continues one row per item with no height check, so on a short view these rows
				// can fall below the view.
				GraphicsUtil.textPaint.setColor(leftColors[i]);
				NumberFormatter.drawText(canvas, leftTexts[i], viewWidth - 4, drawPosition, 24, textSize);

				drawPosition += cellHeightFull;
			}

			// Items 11 to 14 fill the last four rows, from 增仓 through 前结.
			for (int i = 11; i < 15; i++) {
				GraphicsUtil.textPaint.setColor(leftColors[i]);
				NumberFormatter.drawText(canvas, leftTexts[i], viewWidth - 4, drawPosition, 24, textSize);

				drawPosition += cellHeightFull;
			}
		}
	}	

	// 交易第二页的左侧文字
	private void drawTradeHeaderB(Canvas canvas) {
		// Labels for the second trade page. The first four match the first page; the rest show
		// range and limit fields, and drawDepthRight places its values beside them.
		int position = (cellHeightFull - textSize) / 2;

		paint.setColor(0xFF7E7E7E);
		
		NumberFormatter.drawTextWithColor(canvas, "卖出", 4, position, 0xFF7E7E7E, 20, textSize);
		NumberFormatter.drawTextWithColor(canvas, "买入", 4, position + cellHeightFull, 0xFF7E7E7E, 20, textSize);
		NumberFormatter.drawTextWithColor(canvas, "最新", 4, position + cellHeightFull * 2, 0xFF7E7E7E, 20, textSize);
		NumberFormatter.drawTextWithColor(canvas, "涨幅", 4, position + cellHeightFull * 3, 0xFF7E7E7E, 20, textSize);
		// As on the first page, a separator is drawn at the top of the fifth row, here between 涨幅
		// and 最高.
		NumberFormatter.drawTextWithColor(canvas, "最高", 4, position + cellHeightFull * 4, 0xFF7E7E7E, 20, textSize);
		// 画一条分隔线
		GraphicsUtil.drawBitmapRegion(separator, 0, 0, viewWidth, 2, 2, cellHeightFull * 4, canvas);
		NumberFormatter.drawTextWithColor(canvas, "最低", 4, position + cellHeightFull * 5, 0xFF7E7E7E, 20, textSize);

		if (position + cellHeightFull * 6 > viewHeight) {
			return;
		}

		NumberFormatter.drawTextWithColor(canvas, "昨收", 4, position + cellHeightFull * 6, 0xFF7E7E7E, 20, textSize);

		if (position + cellHeightFull * 7 > viewHeight) {
			return;
		}

		NumberFormatter.drawTextWithColor(canvas, "振幅", 4, position + cellHeightFull * 7, 0xFF7E7E7E, 20, textSize);		

		if (position + cellHeightFull * 8 > viewHeight) {
			return;
		}

		NumberFormatter.drawTextWithColor(canvas, "量比", 4, position + cellHeightFull * 8, 0xFF7E7E7E, 20, textSize);		
		
		if (position + cellHeightFull * 9 > viewHeight) {
			return;
		}

		NumberFormatter.drawTextWithColor(canvas, "内盘", 5, position + cellHeightFull * 9, 0xFF7E7E7E, 20, textSize);		
		
		if (position + cellHeightFull * 10 > viewHeight) {
			return;
		}

		NumberFormatter.drawTextWithColor(canvas, "外盘", 5, position + cellHeightFull * 10, 0xFF7E7E7E, 20, textSize);		
		
		if (position + cellHeightFull * 11 > viewHeight) {
			return;
		}

		NumberFormatter.drawTextWithColor(canvas, "涨停", 5, position + cellHeightFull * 11, 0xFF7E7E7E, 20, textSize);		

		if (position + cellHeightFull * 12 > viewHeight) {
			return;
		}

		NumberFormatter.drawTextWithColor(canvas, "跌停", 5, position + cellHeightFull * 12, 0xFF7E7E7E, 20, textSize);
	}

	// 交易第二页右侧的数值
	private void drawDepthRight(Canvas canvas) {
		// Same row layout as drawDepthLeft, but reading rightTexts. Traced through buildQuote,
		// header[2] and header[3] land on 最高 and 最低, quoteData[3] on 昨收, and quoteData[4] and
		// quoteData[5] on 涨停 and 跌停.
		int drawPosition = 0;
		
		if (rightTexts != null) {
			paint.setTextSize(textSize);

			drawPosition = (cellHeightFull - textSize) / 2;

			// Rows pair items 0 and 1, then items 2 and 3; the passes for i = 2 and 3 are skipped
			// because those items are already drawn.
			for (int i = 0; i < 6; i++) {
				if (i < 2) {
					// 前两行每行显示两项
					GraphicsUtil.textPaint.setColor(rightColors[i * 2]);
					NumberFormatter.drawText(canvas, rightTexts[i * 2],
							viewWidth - 4 - textSize * 2, drawPosition, 24, textSize);
					GraphicsUtil.textPaint.setColor(rightColors[i * 2 + 1]);
					NumberFormatter.drawText(canvas, rightTexts[i * 2 + 1], viewWidth - 4,
							drawPosition, 24, textSize);

					drawPosition += cellHeightFull;
				} else if (i >= 4) {
					GraphicsUtil.textPaint.setColor(rightColors[i]);
					NumberFormatter.drawText(canvas, rightTexts[i], viewWidth - 4,
							drawPosition, 24, textSize);

					drawPosition += cellHeightFull;
				}
			}

			// 填充第6至10项
			for (int i = 6; i < 11; i++) {
				// Items 6 to 10 fill the rows 最高 through 量比.
				GraphicsUtil.textPaint.setColor(rightColors[i]);
				NumberFormatter.drawText(canvas, rightTexts[i], viewWidth - 4,
						drawPosition, 24, textSize);

				drawPosition += cellHeightFull;
			}

			// Items 11 and 12 are the green and red amounts that buildQuote sets, drawn on the 内盘
			// and 外盘 rows.
			for (int i = 11; i < 15; i++) {
				GraphicsUtil.textPaint.setColor(rightColors[i]);
				NumberFormatter.drawText(canvas, rightTexts[i], viewWidth - 4,
						drawPosition, 24, textSize);

				drawPosition += cellHeightFull;
			}
		}
	}

	/**
	 * 将图形控件初始化，显示没数据时的初始状态
	 */
	public void reset() {
		// Mode 0 draws only the border until rowLabels is set again, so after reset the panel
		// looks empty. tagText, the listener and topMargin are kept.
		mode = 0;
		tabIndex = 0;
		category = 0;

		rowLabels = null;
		rowColors = null;
		footLabels = null;
		footColors = null;
		footSpacing = 0;
		tableRows = null;
		tableMidColors = null;
		tableRightColors = null;
		extraLabels = null;
		quoteData = null;
		leftTexts = null; 
		leftColors = null;
		rightTexts = null;
		rightColors = null;

		// Rebuilds the 12-row grid that mode 0 expects, the same rows onSizeChanged would choose
		// for mode 0.
		cellHeight = (viewHeight - topMargin) / 12;
		cellHeightFull = viewHeight / 12;

		sellTexts = null;
		buyTexts = null;
		sellColors = null;
		buyColors = null;
		scrollOffset = 0;
		scrollRange = 0;
	}

	/**
	 * Does not recompute the row grid; only onSizeChanged looks at mode when picking 12 or 13
	 * rows.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	/**
	 * Only advanceTab calls the listener, so a direct setTabIndex causes no callback.
	 */
	public void setListener(CycleListener listener) {
		this.listener = listener;
	}

	/**
	 * Drawn only by drawRowValues, and only when category is 2 or 13.
	 */
	public void setTagText(String tagText, int tagColor) {
		this.tagText = tagText;
		this.tagColor = tagColor;
	}

	/**
	 * 设置报价相关的基础数据
	 */
	public void setQuoteData(int array[]) {
		// The array is kept by reference, so later writes by the caller show up in the next
		// buildQuote. It needs at least eight entries.
		this.quoteData = array;
	}
	
	/**
	 * 填充交易页需要使用的数据，结合已经设定过的报价数据填充
	 * 
	 * @param header
	 *            报价数据
	 * @param data
	 *            买卖档数据，每档依次为价格、数量
	 */
	public void buildQuote(int[] header, int[] data) {
		// Without quoteData this returns early and leaves the previous page texts in place.
		if (quoteData == null) {
			return;
		}
		
		leftTexts = new String[15];
		rightTexts = new String[15];
		leftColors = new int[15];
		rightColors = new int[15];
		
		// header needs at least thirteen entries, indexes 0 to 12, all read below.
		int lastPrice = header[0];
		
		int preClosePrice = 0;
		// For example, with quoteData[7] = 0 and quoteData[3] = 1520, the price 1520 becomes the
		// reference for every color and change that follows.
		if (quoteData[7] == 0) {
			preClosePrice = quoteData[3];
		} else {
			preClosePrice = quoteData[7];
		}
		
		// 填入最新价格
		rightTexts[4] = leftTexts[4] = NumberFormatter.formatPrice(lastPrice,
				quoteData[1]);
		// The last price and its rate appear on both pages, sharing the same strings and colors.
		rightColors[4] = leftColors[4] = NumberFormatter.colorOf(lastPrice,
				preClosePrice);
		rightTexts[5] = leftTexts[5] = NumberFormatter.formatChangeRate(lastPrice,
				preClosePrice);
		// The change rate and the change reuse the color of the last price rather than working out
		// their own.
		rightColors[5] = leftColors[5] = leftColors[4];
		
		leftTexts[6] = NumberFormatter.formatChange(lastPrice, 
				preClosePrice, quoteData[1]);
		leftColors[6] = leftColors[5];
		
		// 填入文字及文字颜色
		rightTexts[6] = NumberFormatter.formatPrice(header[2], quoteData[1]);
		// header[2] and header[3] go on the second page and are colored by comparing each with the
		// reference price.
		rightColors[6] = NumberFormatter.colorOf(header[2], preClosePrice);
		rightTexts[7] = NumberFormatter.formatPrice(header[3], quoteData[1]);
		rightColors[7] = NumberFormatter.colorOf(header[3], preClosePrice);
		rightTexts[8] = NumberFormatter.formatPrice(quoteData[3], quoteData[1]);
		rightColors[8] = 0xFF7E7E7E;
		// The amplitude is the range header[2] − header[3] measured against the reference price.
		rightTexts[9] = NumberFormatter.formatAmplitude(header[2] - header[3],
				preClosePrice);
		rightColors[9] = 0xFF7E7E7E;
		// Raw integers are turned into strings as they are, with no unit formatting.
		leftTexts[8] = String.valueOf(header[4]);
		leftColors[8] = 0xFF7E7E7E;		
		// Fixed colors: green for header[6] and red for header[4] − header[6] on the next line.
		rightTexts[11] = String.valueOf(header[6]);
		rightColors[11] = 0xFF00FF00;

		// For example, header[4] = 5000 and header[6] = 3200 give 1800.
		int missingData = header[4] - header[6];
		rightTexts[12] = String.valueOf(missingData);
		rightColors[12] = 0xFFFF0000;
		
		leftTexts[9] = String.valueOf(header[7]);
		leftColors[9] = 0xFF7E7E7E;		
		leftTexts[7] = NumberFormatter.formatPrice(header[8], quoteData[1]);
		leftColors[7] = 0xFF7E7E7E;
		
		// These locals only hold header[9], header[10] and header[11] for the calls below.
		int upper = header[9];
		int lower = header[10];
		int average = header[11];
		
		// header[9] ends up as item 13, the 结算 row of the first page.
		leftTexts[13] = NumberFormatter.formatPrice(upper, quoteData[1]);
		leftColors[13] = 0xFF7E7E7E;
		leftTexts[10] = NumberFormatter.formatVolume(lower);
		leftColors[10] = 0xFF7E7E7E;
		leftTexts[11] = NumberFormatter.formatVolume(average);
		leftColors[11] = 0xFF7E7E7E;

		// A change of header[10] against quoteData[6], with 0 passed as the last argument.
		leftTexts[12] = NumberFormatter.formatChange(lower,
				quoteData[6], 0);
		leftColors[12] = 0xFF7E7E7E;
		
		// Unlike the other prices, this one passes the fixed value 2 instead of quoteData[1].
		rightTexts[10] = NumberFormatter.formatPrice(header[12], 2);
		rightColors[10] = 0xFF7E7E7E;

		// 买卖档中间的两档
		int alternate = (data.length >> 2);
		// data holds price and volume pairs, and alternate is the number of pairs in half of it.
		// For example, 20 entries give alternate 5, so pair 5 (data[8] and data[9]) and pair 6
		// (data[10] and data[11]), the two next to the middle, fill the first two rows.
		rightTexts[0] = leftTexts[0] = NumberFormatter.formatPrice(
				data[(alternate - 1) * 2], quoteData[1]);
		rightColors[0] = leftColors[0] = NumberFormatter
				.colorOf(data[(alternate - 1) * 2], preClosePrice);
		rightTexts[1] = leftTexts[1] = String.valueOf(data[(alternate - 1) * 2 + 1]);
		rightColors[1] = leftColors[1] = 0xFF7E7E7E;
		rightTexts[2] = leftTexts[2] = NumberFormatter
				.formatPrice(data[alternate * 2], quoteData[1]);
		rightColors[2] = leftColors[2] = NumberFormatter
				.colorOf(data[alternate * 2], preClosePrice);
		rightTexts[3] = leftTexts[3] = String
				.valueOf(data[alternate * 2 + 1]);
		rightColors[3] = leftColors[3] = 0xFF7E7E7E;

		// The raw quoteData[7] is shown here, even when the reference price fell back to
		// quoteData[3].
		leftTexts[14] = NumberFormatter.formatPrice(quoteData[7], quoteData[1]);
		leftColors[14] = 0xFF7E7E7E;
		// Fixed red and green for quoteData[4] and quoteData[5].
		rightTexts[13] = NumberFormatter.formatPrice(quoteData[4], quoteData[1]);
		rightColors[13] = 0xFFFF0000;

		rightTexts[14] = NumberFormatter.formatPrice(quoteData[5], quoteData[1]);
		rightColors[14] = 0xFF00FF00;

		// The trade pages use thirteen rows, so the grid is redone here without waiting for a size
		// change.
		cellHeight = (viewHeight - topMargin) / 13;
		cellHeightFull = viewHeight / 13;
	}
	
	/**
	 * Stored only; no method in this class reads it.
	 */
	public void setExtraLabels(String[] extraLabels) {
		this.extraLabels = extraLabels;
	}
	
	/**
	 * Both arrays are kept by reference and must be the same length.
	 */
	public void setRows(String[] rows, int[] rowColor) {
		this.rowLabels = rows;
		this.rowColors = rowColor;

		// Twelve or more labels spread the grid over the label count. For example, 14 labels on a
		// 420-pixel view give 30-pixel rows. Fewer labels leave the current grid as it is.
		if (this.rowLabels != null && this.rowLabels.length >= 12) {
			cellHeight = (viewHeight - topMargin) / this.rowLabels.length;
			cellHeightFull = viewHeight / this.rowLabels.length;
		}
	}
	
	/**
	 * drawBoard checks only the two color arrays, so each text array must be present whenever its
	 * colors are.
	 */
	public void setSplitRows(String[] sellRows, int[] sellRowColor,
			String[] buyRows, int[] buyRowColor) {
		this.sellTexts = sellRows;
		this.sellColors = sellRowColor;
		this.buyTexts = buyRows;
		this.buyColors = buyRowColor;
	}	

	// 设置图表中显示表格的行信息和颜色信息
	public void setTable(String[][] rows, int[] midRowColors,
			int[] rightRowColors) {
		// Row times may be rewritten in place by drawTimeHeader.
		this.tableRows = rows;
		this.tableMidColors = midRowColors;
		this.tableRightColors = rightRowColors;
	}

	// 设置图表点击面板tab页切换参数
	public void setTabIndex(int tabIndex) {
		// Neither redraws nor notifies the listener; the caller has to invalidate the view itself.
		this.tabIndex = tabIndex;
	}
	
	/**
	 * 设置五档行情的文字和颜色值
	 * 
	 * @param footLabels
	 *            五档行情的文字
	 * @param footColors
	 *            五档行情文字的颜色
	 */
	public void setFooter(String[] footLabels, int[] footColors) {
		// A null color array is ignored, so the previous footer stays on screen.
		if (footColors != null) {
			this.footLabels = footLabels;
			this.footColors = footColors;
			// Splits the free height evenly around the rows. For example, height 400, ten colors
			// (five rows) and text 20 give (400 − 100) / 6 = 50.
			footSpacing = ((viewHeight - (this.footColors.length / 2)
					* textSize))
					/ ((this.footColors.length / 2) + 1);
		}
	}

	// 设置图表的汇总数据类型
	public void setCategory(int category) {
		// Takes effect on the next draw; nothing is invalidated here.
		this.category = category;
	}

	/**
	 * The border is drawn first, then mode picks the page family and tabIndex picks the page
	 * within it. Some pages check that their data is present and others rely on the draw method to
	 * check.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Sets the text size of the shared fillPaint each frame, because other code may change it.
		GraphicsUtil.fillPaint.setTextSize(textSize);

		// 先绘制边框，再根据配置绘制图表信息
		drawBackground(canvas);

		// Each group of modes below also appears in advanceTab, which decides how taps move
		// through these pages.
		switch (mode) {
		// Mode 0 draws only tab 0, and only when rowLabels is set; any other tab shows just the
		// border.
		case 0:
			switch (tabIndex) {
			case 0:
				if (rowLabels != null) {
					switch (category) {
					case 0:
					case 1:
					case 4:
						drawQuoteLabelsA(canvas);
						drawQuoteGrid(canvas);
						break;
					default:
						drawPriceLabels(canvas);
						drawCompactGrid(canvas);
						break;
					}
				}				
				break;
			default:
				break;
			}
			break;
		// Tab 2 picks the label set by category so that it lines up with the rows drawRowValues
		// produces.
		case 1:
		case 2:
		case 10:
		case 11:
		case 16:
			switch (tabIndex) {
			case 0:
				drawDivider(canvas);
				drawRows(canvas, footLabels, footColors);
				break;
			// drawBoard draws nothing unless both split color arrays are set, so this tab can show
			// only the center line.
			case 1:
				drawCenterLine(canvas);
				drawBoard(canvas);
				break;
			case 2:
				// The null check skips both the labels and the values when no rows are set.
				if (rowLabels != null) {
					if (category == 2 || category == 13) {
						drawVolumeLabels(canvas);
					} else {
						drawFlowLabels(canvas);
					}
					drawRowValues(canvas);
				}
				break;
			case 3:
				drawTimeHeader(canvas);
				break;
			}
			break;
		// These modes share the ladder, board and table pages, but tab 2 uses the plain value
		// layout.
		case 3:
		case 12:
		case 15:
		case 18:
			switch (tabIndex) {
			case 0:
				drawDivider(canvas);
				drawRows(canvas, footLabels, footColors);
				break;
			case 1:
				drawCenterLine(canvas);
				drawBoard(canvas);
				break;
			case 2:
				if (rowLabels != null) {
					drawLatestLabels(canvas);
					drawRowValuesSimple(canvas);
				}
				break;
			case 3:
				drawTimeHeader(canvas);
				break;
			}
			break;
		// advanceTab has no case for mode 6, so only setTabIndex changes its page.
		case 6:
			if (tabIndex != 1) {
				drawLatestLabels(canvas);
				drawRowValuesSimple(canvas);
			}
			break;
		// The two trade pages, filled by buildQuote.
		case 7:
		case 8:
		case 17:
			switch (tabIndex) {
			case 0:
				drawTradeHeaderA(canvas);
				drawDepthLeft(canvas);
				break;
			case 1:
				drawTradeHeaderB(canvas);
				drawDepthRight(canvas);
				break;
			}
			break;
		// Covers every mode not listed above. Tab 2 draws its labels even without rows, while
		// drawRowValues returns when rowLabels is null.
		default:
			switch (tabIndex) {
			case 0:
				// 五档
				drawDivider(canvas);
				drawRows(canvas, footLabels, footColors);
				break;
			case 1:
				// 中线
				drawCenterLine(canvas);
				drawBoard(canvas);
				break;
			case 2:
				// 明细
				drawTurnoverLabels(canvas);
				drawRowValues(canvas);
				break;
			case 3:
				// 分时
				drawTimeHeader(canvas);
				break;
			}
			break;
		}

	}
	
	/**
	 * An EXACTLY spec is taken as it is. Otherwise the default is 40% of the screen width and 60%
	 * of its height, capped by the spec size in both other spec modes. For example, a
	 * 1080-pixel-wide screen gives 432.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width;
		int height;
		if (widthMode == MeasureSpec.EXACTLY) {
			// Parent has told us how big to be. So be it.
			width = widthSize;
		} else {
			// With an UNSPECIFIED spec whose size is 0, the cap makes the width 0.
			width = (int) (metrics.widthPixels * 0.4);
			if (widthMode == MeasureSpec.UNSPECIFIED) {
				// Can't be bigger than...
				width = Math.min(width, widthSize);
			} else {
				// Can't be bigger than...
				width = Math.min(width, widthSize);
			}
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			// Parent has told us how big to be. So be it.
			height = heightSize;
		} else {
			// The height follows the same rule as the width, based on the screen height.
			height = (int) (metrics.heightPixels * 0.6);
			if (heightMode == MeasureSpec.UNSPECIFIED) {
				// Can't be bigger than...
				height = Math.min(height, heightSize);
			} else {
				// Can't be bigger than...
				height = Math.min(height, heightSize);
			}
		}

		setMeasuredDimension(width, height);
	}	

	/**
	 * Stores the size and rebuilds the row grid: 13 rows unless mode is 0. For example, height 390
	 * gives 30-pixel rows, or 32 with 12 rows because of integer division.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		viewWidth = w;
		viewHeight = h;
		// 计算一个格的占用高度
		int cellCount = 13;

		// Only mode 0, set by reset, uses the 12-row layout drawn by drawQuoteLabelsA.
		if (mode == 0) {
			cellCount = 12;
		}

		// A later change of mode does not run this again; reset, setRows and buildQuote rewrite
		// these values themselves.
		cellHeight = (viewHeight - topMargin) / cellCount;
		cellHeightFull = viewHeight / cellCount;
	}

	/**
	 * Every finished tap on the view moves to the next page and redraws.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isOk = true;

		switch (event.getAction()) {
		// Returning true for the down event makes the view receive the matching up event.
		case MotionEvent.ACTION_DOWN:
			break;
		// Advances the page first, so the redraw shows the new tab.
		case MotionEvent.ACTION_UP:
			advanceTab();
			invalidate();
			break;
		// Other actions, such as moves, go to the View default handling, whose result is returned.
		default:
			isOk = super.onTouchEvent(event);
			break;
		}

		return isOk;
	}
}
