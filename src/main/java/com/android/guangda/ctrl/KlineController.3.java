package com.android.guangda.ctrl;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.guangda.Bounds;
import com.android.guangda.R;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.util.NumberFormatter;

/**
 * Draws the indicator panel (KDJ, RSI, BIAS, CCI) under the K-line chart, and rebuilds the day
 * data for the chosen ex-rights adjustment.
 */
public class KlineController extends BoundedView {
	/**实际可见走势列表起点*/
	private int firstVisible;
	/**总共可见列表*/
	private int visibleCount;
	/**当前复权方式*/
	private int exRightType;
	private boolean skipExRights;
	/**指标区高度*/
	private int labelOffset;
	private int currentDate;
	
	private int[][] kdjValues = null;

	
    Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   
    private int halfBarWidth;
    
    private int labelAreaEnd;
    private int labelAreaStart;
    
    private int chartWidth;
    private int chartLeft;
    private int indicatorTop;  
    /**
     * 每根K线占用的宽度
     */
    private int barWidth = basePadding;

    /**
     * Cursor bar position counted from firstVisible; -1 and -100 mean no cursor.
     */
    int cursorIndex = -1;

   private int[][] dayData;
   private long[] dayTimes;
   
   int layoutMode = 1;
   private String exRightLabel;
   public Bounds mainBounds, volumeBounds, indicatorBounds;
  
   private int[][] rsiValues = null;
   private int[][] biasValues = null;
   private int biasMax = 0;
   private int biasMin = 0;
   private int[] cciValues = null;
   private int cciMax = 0;
   private int cciMin = 0;
   /**
    * Unadjusted data, kept so each ex-rights pass starts from the original values rather than an
    * earlier adjustment.
    */
   private int[][] dayDataCopy;
   private long[] dayTimesCopy;
   private int[] exRightOffsets, exRightRatios, exRightDates;
   private int[] exFlags;
   
    private void drawKdj(Canvas canvas) {
        canvas.save();
        GraphicsUtil.clipRect(x2 + chartLeft, y2 + indicatorTop, chartWidth, labelOffset, canvas);

        // Values are scaled so 10000 is the top of the panel and 0 the bottom. With labelOffset
        // 100, a value of 5000 lands 50 px below indicatorTop. Each pass draws the segment from i
        // to i+1, so the loop stops one short of the end, and fewer than two entries draw nothing.
        for (int i = firstVisible; i < kdjValues.length - 1; i++) {
    		int start_x = x2 + chartLeft + (i - firstVisible) * barWidth + halfBarWidth;
    		int end_x = x2 + chartLeft + (i + 1 - firstVisible) * barWidth + halfBarWidth;
    		// K
    		GraphicsUtil.drawLineWithColor(start_x, y2 + indicatorTop + labelOffset
                            - labelOffset * kdjValues[i][0] / 10000, end_x,
                            y2 + indicatorTop + labelOffset - labelOffset * kdjValues[i + 1][0] / 10000,
                            0xffaaaaaa, canvas);
    		// D
            GraphicsUtil.drawLineWithColor(start_x, y2 + indicatorTop + labelOffset
                            - labelOffset * kdjValues[i][1] / 10000, end_x,
                            y2 + indicatorTop + labelOffset - labelOffset * kdjValues[i + 1][1] / 10000,
                            0xffffcc01, canvas);
    		// J，超出范围时贴边
    		int start_y = y2 + indicatorTop + labelOffset - labelOffset * kdjValues[i][2] / 10000;
    		// J is held 1 px inside the panel edge when it falls outside 0..10000. K and D are not
    		// held and are cut by the clip rect instead.
    		if (kdjValues[i][2] > 10000) {
    			start_y = y2 + indicatorTop + 1;
    		} else if (kdjValues[i][2] < 0) {
    			start_y = y2 + indicatorTop + labelOffset - 1;
    		}
    		int end_y = y2 + indicatorTop + labelOffset - labelOffset * kdjValues[i + 1][2] / 10000;
    		if (kdjValues[i + 1][2] > 10000) {
    			end_y = y2 + indicatorTop + 1;
    		} else if (kdjValues[i + 1][2] < 0) {
    			end_y = y2 + indicatorTop + labelOffset - 1;
    		}
            GraphicsUtil.drawLineWithColor(start_x, start_y, end_x, end_y,
                            0xfff660fd, canvas);
    	}
        canvas.restore();
        
        GraphicsUtil.clipRect(x2, y2 + indicatorTop, width2 - chartWidth - 2, labelOffset, canvas);
        // 纵轴刻度
        GraphicsUtil.textPaint.setColor(0xff9f9f9f);
        // Scale labels sit just left of the chart at the top, bottom and middle of the panel.
        int left = x2 + chartLeft - 3;
        int top = y2 + indicatorTop + 2 ;
        int gravity = 24;
        String text ;
        text = NumberFormatter.formatScaled(1000, 1);
        NumberFormatter.drawAxisLabel(canvas, text, left, top, gravity);
        top = y2 + indicatorTop + labelOffset  - 2;
        text = NumberFormatter.formatInt(0, 1);
        gravity = 40;
        NumberFormatter.drawAxisLabel(canvas, text, left, top, gravity);
        top = y2 + indicatorTop + labelOffset / 2 - 2;
        text = NumberFormatter.formatScaled(500, 1);
        gravity = 24;
        NumberFormatter.drawAxisLabel(canvas, text, left, top, gravity);
        canvas.restore();
        
        // 光标处的指标数值
        if (cursorIndex == -1 || cursorIndex == -100) {
            return;
        }
        int K_x;
        int K_y;
        // cursorIndex counts from the first visible bar, so firstVisible is added to index the
        // full arrays.
        int i = cursorIndex + firstVisible;
        
        // Layout 1 puts cursor values 8 px below the panel. Otherwise they start past the left
        // margin and are centred vertically in the label band.
        if (layoutMode == 1) {
            K_x = x2 + chartLeft;
            K_y = y2 + indicatorTop + labelOffset + 8;
        } else {
        	K_x = x2 + chartLeft * 2 + 16;
            // Shift binds looser than minus, so the whole difference is halved. A band of 40 with
            // text size 20 gives (40 - 2 - 20) >> 1 = 9 px.
            K_y = (labelAreaEnd - labelAreaStart - 2 - (int) labelPaint.getTextSize() >> 1)
            + (y2 + indicatorTop + labelOffset + NumberFormatter.baseline);
        }
        
        int right = K_x;
        text = "K: ";
        gravity = 20;
        GraphicsUtil.textPaint.setColor(0xffaaaaaa);
        NumberFormatter.drawLabel(canvas, text, right, K_y , gravity);
        
        left = right + GraphicsUtil.measureTextAtBaseSize("K:: ");
        // KDJ values carry two implied decimals, so 5123 is shown from 51.23.
        text = NumberFormatter.formatFloat((float)kdjValues[i][0] / 100, 1);
        NumberFormatter.drawValue(canvas, text, left, K_y, gravity);
        
        right = left + NumberFormatter.textSpacing * 3;
        text = "D: ";
        GraphicsUtil.textPaint.setColor(0xffffcc01);
        NumberFormatter.drawLabel(canvas, text, right, K_y , gravity);
        left = right + GraphicsUtil.measureTextAtBaseSize("D:: ");
        text = NumberFormatter.formatFloat((float)kdjValues[i][1] / 100, 1);
        NumberFormatter.drawValue(canvas, text, left, K_y, gravity);
        
        right = left + NumberFormatter.textSpacing * 3;
        text = "J: ";
        GraphicsUtil.textPaint.setColor(0xfff660fd);
        NumberFormatter.drawLabel(canvas, text, right, K_y , gravity);
        left = right + GraphicsUtil.measureTextAtBaseSize("J: ");
        text = NumberFormatter.formatFloat((float)kdjValues[i][2] / 100, 1);
        NumberFormatter.drawValue(canvas, text, left, K_y, gravity);
    }
    
    private void drawRsi(Canvas canvas) {
        canvas.save();
        GraphicsUtil.clipRect(x2 + chartLeft, y2 + indicatorTop, chartWidth, labelOffset, canvas);

        // Same mapping as KDJ, but 1000 is full height: with labelOffset 100, a value of 250 sits
        // 75 px below indicatorTop.
        for (int i = firstVisible; i < rsiValues.length - 1; i++) {
			int start_x = x2 + chartLeft + (i - firstVisible) * barWidth + halfBarWidth;
			int end_x = x2 + chartLeft + (i + 1 - firstVisible) * barWidth + halfBarWidth;
			// RSI1
			GraphicsUtil.drawLineWithColor(start_x, y2 + indicatorTop + labelOffset
                            - labelOffset * rsiValues[i][0] / 1000, end_x,
                            y2 + indicatorTop + labelOffset - labelOffset * rsiValues[i + 1][0] / 1000,
                            0xffaaaaaa, canvas);
			// RSI2
			GraphicsUtil.drawLineWithColor(start_x, y2 + indicatorTop + labelOffset
                            - labelOffset * rsiValues[i][1] / 1000, end_x,
                            y2 + indicatorTop + labelOffset - labelOffset * rsiValues[i + 1][1] / 1000,
                            0xffffcc01, canvas);
			// RSI3，超出范围时贴边
			int start_y = y2 + indicatorTop + labelOffset - labelOffset * rsiValues[i][2] / 1000;
			// RSI3 is held inside the edge like J; RSI1 and RSI2 rely on the clip.
			if (rsiValues[i][2] > 1000) {
				start_y = y2 + indicatorTop + 1;
			} else if (rsiValues[i][2] < 0) {
				start_y = y2 + indicatorTop + labelOffset - 1;
			}
			int end_y = y2 + indicatorTop + labelOffset - labelOffset * rsiValues[i + 1][2] / 1000;
			if (rsiValues[i + 1][2] > 1000) {
				end_y = y2 + indicatorTop + 1;
			} else if (rsiValues[i + 1][2] < 0) {
				end_y = y2 + indicatorTop + labelOffset - 1;
			}
            GraphicsUtil.drawLineWithColor(start_x, start_y, end_x, end_y,
                            0xfff660fd, canvas);
    	}
        canvas.restore();
        
        GraphicsUtil.clipRect(x2, y2 + indicatorTop, width2 - chartWidth - 2, labelOffset, canvas);
        // 纵轴刻度
        GraphicsUtil.textPaint.setColor(0xff9f9f9f);
        int left = x2 + chartLeft - 3;
        int top = y2 + indicatorTop + 2 ;
        int gravity = 24;
        String text ;
        text = NumberFormatter.formatScaled(1000, 1);
        NumberFormatter.drawAxisLabel(canvas, text, left, top, gravity);
        top = y2 + indicatorTop + labelOffset  - 2;
        text = NumberFormatter.formatInt(0, 1);
        gravity = 40;
        NumberFormatter.drawAxisLabel(canvas, text, left, top, gravity);
        top = y2 + indicatorTop + labelOffset / 2 - 2;
        text = NumberFormatter.formatScaled(500, 1);
        gravity = 24;
        NumberFormatter.drawAxisLabel(canvas, text, left, top, gravity);
        canvas.restore();
        
        // 光标处的指标数值
        if (cursorIndex == -1 || cursorIndex == -100) {
            return;
        }
        int K_x;
        int K_y;
        int i = cursorIndex + firstVisible;
        
        if (layoutMode == 1) {
            K_x = x2 + chartLeft;
            K_y = y2 + indicatorTop + labelOffset + 8;
        } else {
        	K_x = x2 + chartLeft * 2 + 16;
            K_y = (labelAreaEnd - labelAreaStart - 2 - (int) labelPaint.getTextSize() >> 1)
            + (y2 + indicatorTop + labelOffset + NumberFormatter.baseline);
        }
        
        int right = K_x;
        text = "RSI1: ";
        gravity = 20;
        GraphicsUtil.textPaint.setColor(0xffaaaaaa);
        NumberFormatter.drawLabel(canvas, text, right, K_y , gravity);
        
        left = right + GraphicsUtil.measureTextAtBaseSize("RSI1:: ") * 3 / 4;
        text = NumberFormatter.formatScaled(rsiValues[i][0], 1);
        NumberFormatter.drawValue(canvas, text, left, K_y, gravity);
        
        right = left + NumberFormatter.textSpacing * 2;
        text = "RSI2: ";
        GraphicsUtil.textPaint.setColor(0xffffcc01);
        NumberFormatter.drawLabel(canvas, text, right, K_y , gravity);
        left = right + GraphicsUtil.measureTextAtBaseSize("RSI2:: ") * 3 / 4;
        text = NumberFormatter.formatScaled(rsiValues[i][1], 1);
        NumberFormatter.drawValue(canvas, text, left, K_y, gravity);
        
        right = left + NumberFormatter.textSpacing * 2;
        text = "RSI3: ";
        GraphicsUtil.textPaint.setColor(0xfff660fd);
        NumberFormatter.drawLabel(canvas, text, right, K_y , gravity);
        left = right + GraphicsUtil.measureTextAtBaseSize("RSI3: ") * 3 / 4;
        text = NumberFormatter.formatScaled(rsiValues[i][2], 1);
        NumberFormatter.drawValue(canvas, text, left, K_y, gravity);     
    }

    private void drawBias(Canvas canvas) {
    	canvas.save();
        GraphicsUtil.clipRect(x2 + chartLeft, y2 + indicatorTop, chartWidth, labelOffset, canvas);
        
        // Max and min start at 0, so the scale always contains the zero line and biasMax >= 0 >=
        // biasMin. This makes delta equal to biasMax - biasMin.
        biasMax = 0;
        biasMin = 0;
        for (int i = firstVisible; i < biasValues.length - 1; i++) {
        	biasMax = Math.max(Math.max(Math.max(biasValues[i][0], biasValues[i][1]), biasValues[i][2]), biasMax);
        	biasMin = Math.min(Math.min(Math.min(biasValues[i][0], biasValues[i][1]), biasValues[i][2]), biasMin);
        }
        int delta = Math.abs(biasMax) + Math.abs(biasMin);
    	
        // A window of all zeros would divide by zero below, so the panel is left empty, cursor
        // values included.
        if (delta == 0) {
        	canvas.restore();
        	return;
        }
        
        // 零轴位置
        int zero_y = 0;
 
        if (biasMin < 0) {
        	// zero_y is the zero line's distance below indicatorTop. For example, max 300, min
        	// -100 and labelOffset 100 give delta 400 and zero_y 75; then 300 maps to 0 and -100
        	// maps to 100.
        	zero_y = labelOffset - labelOffset * Math.abs(biasMin) / delta;
        }

        for (int i = firstVisible; i < biasValues.length - 1; i++) {
			int start_x = x2 + chartLeft + (i - firstVisible) * barWidth + halfBarWidth;
			int end_x = x2 + chartLeft + (i + 1 - firstVisible) * barWidth + halfBarWidth;
			// BIAS1
			GraphicsUtil.drawLineWithColor(start_x, y2 + indicatorTop + zero_y
                            - labelOffset * biasValues[i][0] / delta, end_x,
                            y2 + indicatorTop + zero_y - labelOffset * biasValues[i + 1][0] / delta,
                            0xffaaaaaa, canvas);
			// BIAS2
			GraphicsUtil.drawLineWithColor(start_x, y2 + indicatorTop + zero_y
                            - labelOffset * biasValues[i][1] / delta, end_x,
                            y2 + indicatorTop + zero_y - labelOffset * biasValues[i + 1][1] / delta,
                            0xffffcc01, canvas);
			// BIAS3
			GraphicsUtil.drawLineWithColor(start_x, y2 + indicatorTop + zero_y
                            - labelOffset * biasValues[i][2] / delta, end_x,
                            y2 + indicatorTop + zero_y - labelOffset * biasValues[i + 1][2] / delta,
                            0xfff660fd, canvas);
    	}
        canvas.restore();
        
        GraphicsUtil.clipRect(x2, y2 + indicatorTop, width2 - chartWidth - 2, labelOffset, canvas);
        // 纵轴刻度
        GraphicsUtil.textPaint.setColor(0xff9f9f9f);
        int left = x2 + chartLeft - 3;
        int top = y2 + indicatorTop + 2 ;
        int gravity = 24;
        String text ;
        text = NumberFormatter.formatScaled(biasMax, 1);
        NumberFormatter.drawAxisLabel(canvas, text, left, top, gravity);
        top = y2 + indicatorTop + labelOffset  - 2;
        text = NumberFormatter.formatScaled(biasMin, 1);
        gravity = 40;
        NumberFormatter.drawAxisLabel(canvas, text, left, top, gravity);
        top = y2 + indicatorTop + labelOffset / 2 - 2;
        // The middle label is the midpoint of the range, drawn at half height to match the linear
        // scale.
        text = NumberFormatter.formatScaled((biasMax + biasMin) / 2, 1);
        gravity = 24;
        NumberFormatter.drawAxisLabel(canvas, text, left, top, gravity);
        canvas.restore();
        
        // 光标处的指标数值
         if (cursorIndex == -1 || cursorIndex == -100) {
            return;
         }
        int K_x;
        int K_y;
        int i = cursorIndex + firstVisible;
        
        if (layoutMode == 1) {
            K_x = x2 + chartLeft;
            K_y = y2 + indicatorTop + labelOffset + 8;
        } else {
        	K_x = x2 + chartLeft * 2 + 16;
            K_y = (labelAreaEnd - labelAreaStart - 2 - (int) labelPaint.getTextSize() >> 1)
            + (y2 + indicatorTop + labelOffset + NumberFormatter.baseline);
        }
        
        int right = K_x;
        text = "BIAS1: ";
        gravity = 20;
        GraphicsUtil.textPaint.setColor(0xffaaaaaa);
        NumberFormatter.drawLabel(canvas, text, right, K_y , gravity);
        
        left = right + GraphicsUtil.measureTextAtBaseSize("BIAS1:: ") * 3 / 4;
        text = NumberFormatter.formatScaled(biasValues[i][0], 1);
        NumberFormatter.drawValue(canvas, text, left, K_y, gravity);
        
        right = left + NumberFormatter.textSpacing * 3 / 2;
        text = "BIAS2: ";
        GraphicsUtil.textPaint.setColor(0xffffcc01);
        NumberFormatter.drawLabel(canvas, text, right, K_y , gravity);
        left = right + GraphicsUtil.measureTextAtBaseSize("BIAS2:: ")* 3 / 4;
        text = NumberFormatter.formatScaled(biasValues[i][1], 1);
        NumberFormatter.drawValue(canvas, text, left, K_y, gravity);
        
        right = left + NumberFormatter.textSpacing * 3 / 2;
        text = "BIAS3: ";
        GraphicsUtil.textPaint.setColor(0xfff660fd);
        NumberFormatter.drawLabel(canvas, text, right, K_y , gravity);
        left = right + GraphicsUtil.measureTextAtBaseSize("BIAS3:: ") * 3 / 4;
        text = NumberFormatter.formatScaled(biasValues[i][2], 1);
        NumberFormatter.drawValue(canvas, text, left, K_y, gravity);     
    }

    private void updateWindow(int pos) {

    	// barWidth must be above 0. For example, chartWidth 300 and barWidth 6 give 50 bars and
    	// halfBarWidth 2.
    	visibleCount = chartWidth / barWidth;
    	halfBarWidth = barWidth / 2 - 1;
    	
        // visibleCount and halfBarWidth are refreshed even without data, so they always follow the
        // current widths.
        if (dayData == null) {
            return;
        }
        // The window ends at pos: pos 120 with 50 visible bars starts at 70. When fewer bars than
        // fit have been passed, it starts at 0.
        firstVisible = Math.max(0, pos - visibleCount);
    }
    

    private void drawCci(Canvas canvas) {
    	canvas.save();
        GraphicsUtil.clipRect(x2 + chartLeft, y2 + indicatorTop, chartWidth, labelOffset, canvas);
        
        // Same range rules as BIAS: starting at 0 keeps the zero line on the scale.
        cciMax = 0;
        cciMin = 0;
        for (int i = firstVisible; i < cciValues.length - 1; i++) {
        	cciMax = Math.max(cciValues[i], cciMax);
        	cciMin = Math.min(cciValues[i], cciMin);
        }
    	
        int delta = Math.abs(cciMax) + Math.abs(cciMin);
        // An all-zero window would divide by zero, so nothing more is drawn.
        if (delta == 0) {
        	canvas.restore();
        	return;
        }
        
        // 零轴位置
        int zero_y = 0;
 
        if (cciMin < 0) {
        	zero_y = labelOffset - labelOffset * Math.abs(cciMin) / delta;
        }

        for (int i = firstVisible; i < cciValues.length - 1; i++) {
			int start_x = x2 + chartLeft + (i - firstVisible) * barWidth + halfBarWidth;
			int end_x = x2 + chartLeft + (i + 1 - firstVisible) * barWidth + halfBarWidth;
			GraphicsUtil.drawLineWithColor(start_x, y2 + indicatorTop + zero_y
                            - labelOffset * cciValues[i] / delta, end_x,
                            y2 + indicatorTop + zero_y - labelOffset * cciValues[i + 1] / delta,
                            0xffaaaaaa, canvas);
		}
        canvas.restore();
        
        GraphicsUtil.clipRect(x2, y2 + indicatorTop, width2 - chartWidth - 2, labelOffset, canvas);
        // 纵轴刻度
        GraphicsUtil.textPaint.setColor(0xff9f9f9f);
        int left = x2 + chartLeft - 3;
        int top = y2 + indicatorTop + 2 ;
        int gravity = 24;
        String text ;
        text = NumberFormatter.formatScaled(cciMax, 1);
        NumberFormatter.drawAxisLabel(canvas, text, left, top, gravity);
        top = y2 + indicatorTop + labelOffset  - 2;
        text = NumberFormatter.formatScaled(cciMin, 1);
        gravity = 40;
        NumberFormatter.drawAxisLabel(canvas, text, left, top, gravity);
        top = y2 + indicatorTop + labelOffset / 2 - 2;
        text = NumberFormatter.formatScaled((cciMax + cciMin) / 2, 1);
        gravity = 24;
        NumberFormatter.drawAxisLabel(canvas, text, left, top, gravity);
        canvas.restore();
        
        // 光标处的指标数值
         if (cursorIndex == -1 || cursorIndex == -100) {
            return;
         }
        int K_x;
        int K_y;
        int i = cursorIndex + firstVisible;
        
        if (layoutMode == 1) {
            K_x = x2 + chartLeft;
            K_y = y2 + indicatorTop + labelOffset + 8;
        } else {
        	K_x = x2 + chartLeft * 2 + 16;
            K_y = (labelAreaEnd - labelAreaStart - 2 - (int) labelPaint.getTextSize() >> 1)
            + (y2 + indicatorTop + labelOffset + NumberFormatter.baseline);
        }
        
        int right = K_x;
        text = "CCI: ";
        gravity = 20;
        GraphicsUtil.textPaint.setColor(0xffaaaaaa);
        NumberFormatter.drawLabel(canvas, text, right, K_y , gravity);
        
        left = right + GraphicsUtil.measureTextAtBaseSize("CCI:: ");
        text = NumberFormatter.formatScaled(cciValues[i], 1);
        NumberFormatter.drawValue(canvas, text, left, K_y, gravity);  
    }
    
    // type 1 与 2 按除权日调整价格和量，其它只标记除权日；0 时使用原始数据
    private void applyExRights(int type) {
    	
    	// With no ex-rights dates nothing changes, not even exRightType.
    	if (exRightDates == null || exRightDates.length == 0) {
    		return;
    	}
    	exRightType = type;
    	// The chosen type is remembered, but the data and flags are left as they were.
    	if (skipExRights) {
    		return;
    	}
    	
    	int[][] changeData = new int[dayDataCopy.length][8];
    	long[] changeTimes = new long[dayTimesCopy.length];
    	for (int i = 0; i < dayDataCopy.length; i++) {
    		// dayTimesCopy may be shorter than dayDataCopy; rows past its end keep a time of 0.
    		if (i < changeTimes.length) {
    			changeTimes[i] = dayTimesCopy[i];
    		}
        	// Copies only as many columns as row 0 has, so every row needs at least that many and
        	// no more than 8.
        	for (int j = 0; j < dayDataCopy[0].length; j++) {
        		changeData[i][j] = dayDataCopy[i][j];
			}
		}
    	int[] flags = new int[changeData.length];
    	int t;
    	
    	for (int i = 0; i < changeData.length; i++) {
    		
        	t = changeData[i][0]; 
        	if (type == 1) {
        		exRightLabel = activity.getString(R.string.exrightprevious);
        		// The row dated currentDate is skipped as a whole: it is neither flagged nor
        		// adjusted.
        		if (t == currentDate) continue;
        		// Assumes exRightDates is ascending. A row before the first date takes entry 0,
        		// and a row in [dates[j-1], dates[j]) takes entry j. Rows on or after the last
        		// date stay unchanged, so each row is adjusted at most once.
        		for (int j = 0; j < exRightDates.length; j++) {
                	if (t == exRightDates[j]) {
                		flags[i] = 1;
                		AppUtils.logDebug("t=" + t);
            		}
            		if (j == 0 && t < exRightDates[j]) {
            			// Adjusted value is (v * ratio + offset * 100) / 10000 in int arithmetic.
            			// For example, v 1000, ratio 5000 and offset 20 give (5000000 + 2000) /
            			// 10000 = 500. The product must fit in an int, and the division truncates.
            			changeData[i][1] = (changeData[i][1] * exRightRatios[j] + exRightOffsets[j] * 100) / 10000;
            			changeData[i][2] = (changeData[i][2] * exRightRatios[j] + exRightOffsets[j] * 100) / 10000;
            			changeData[i][3] = (changeData[i][3] * exRightRatios[j] + exRightOffsets[j] * 100) / 10000;
            			changeData[i][4] = (changeData[i][4] * exRightRatios[j] + exRightOffsets[j] * 100) / 10000;
            			// The times entry is scaled by the inverse factor, 10000 / ratio, so ratio
            			// 5000 doubles it. A ratio of 0 throws ArithmeticException.
            			changeTimes[i] = changeTimes[i] * 10000 / exRightRatios[j];
            		} else if (j > 0 && t >= exRightDates[j - 1] && t < exRightDates[j]) {
            			changeData[i][1] = (changeData[i][1] * exRightRatios[j] + exRightOffsets[j] * 100) / 10000;
            			changeData[i][2] = (changeData[i][2] * exRightRatios[j] + exRightOffsets[j] * 100) / 10000;
            			changeData[i][3] = (changeData[i][3] * exRightRatios[j] + exRightOffsets[j] * 100) / 10000;
            			changeData[i][4] = (changeData[i][4] * exRightRatios[j] + exRightOffsets[j] * 100) / 10000;
            			changeTimes[i] = changeTimes[i] * 10000 / exRightRatios[j];
            		}
    			}
        	} else if (type == 2) {
        		exRightLabel = activity.getString(R.string.exrightnext);
        		// This mirrors type 1. A row in [dates[j], dates[j+1]) takes entry j, and a row on
        		// or after the last date takes the last entry. Rows before the first date stay
        		// unchanged.
        		for (int j = 0; j < exRightDates.length; j++) {
                	if (t == exRightDates[j]) {
                		flags[i] = 1;
                		AppUtils.logDebug("t=" + t);
            		}
            		if (j == exRightDates.length - 1 && t >= exRightDates[j]) {
            			changeData[i][1] = (changeData[i][1] * exRightRatios[j] + exRightOffsets[j] * 100) / 10000;
            			changeData[i][2] = (changeData[i][2] * exRightRatios[j] + exRightOffsets[j] * 100) / 10000;
            			changeData[i][3] = (changeData[i][3] * exRightRatios[j] + exRightOffsets[j] * 100) / 10000;
            			changeData[i][4] = (changeData[i][4] * exRightRatios[j] + exRightOffsets[j] * 100) / 10000;
            			changeTimes[i] = changeTimes[i] * 10000 / exRightRatios[j];
            		} else if (j < exRightDates.length - 1 && t >= exRightDates[j] && t < exRightDates[j + 1]) {
            			changeData[i][1] = (changeData[i][1] * exRightRatios[j] + exRightOffsets[j] * 100) / 10000;
            			changeData[i][2] = (changeData[i][2] * exRightRatios[j] + exRightOffsets[j] * 100) / 10000;
            			changeData[i][3] = (changeData[i][3] * exRightRatios[j] + exRightOffsets[j] * 100) / 10000;
            			changeData[i][4] = (changeData[i][4] * exRightRatios[j] + exRightOffsets[j] * 100) / 10000;
            			changeTimes[i] = changeTimes[i] * 10000 / exRightRatios[j];
            		}
    			}
        	} else {
        		for (int j = 0; j < exRightDates.length; j++) {
					if (t == exRightDates[j]) {
						flags[i] = 1;
					}
				}
        		exRightLabel = activity.getString(R.string.exright);
        	}
		}
    	
    	// Type 0 restores the unadjusted rows. Only the outer array is new; the row arrays are
    	// shared with dayDataCopy, so writing into dayData also changes the copy.
    	if (type == 0) {
        	dayData = new int[dayDataCopy.length][];
        	System.arraycopy(dayDataCopy, 0, dayData, 0, dayDataCopy.length);
        	
        	dayTimes = new long[dayTimesCopy.length];
    		System.arraycopy(dayTimesCopy, 0, dayTimes, 0, dayTimesCopy.length);
    	} else {
    		// Any type other than 0, 1 or 2 lands here with an unadjusted copy and only the flags
    		// set.
    		dayData = changeData;
    		dayTimes = changeTimes;
    	}
    	
    	
    	// Flags are replaced on every call that gets this far; 1 marks a row whose date equals an
    	// ex-rights date.
    	exFlags = flags;
	}
}
