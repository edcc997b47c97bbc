/*
 * Draws an intraday chart as a custom View: two price lines from columns 1 and 2 of minuteData and
 * volume bars. In modes 2 and 3 it adds a lower panel whose content tabIndex picks from ddxData,
 * flowData, orderData or volume. Packets arrive through parseMinuteData, parseDdxData,
 * parseFlowData, parseOrderData and appendSeries. parseMinuteData sets writeOffset, which the
 * other parsers and appendSeries use to place follow-up data, so it has to run first for each
 * update. onSizeChanged and setMode call layoutChart to compute the region coordinates, and onDraw
 * computes the value range before drawing each layer. A long press drags a crosshair through
 * setSelectedIndex, which reports the selected row's texts and colors to the listener; taps toggle
 * the expand button, the lower-panel tab and a popup.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.android.guangda.AppState;
import com.android.guangda.Bounds;
import com.android.guangda.R;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.util.NumberFormatter;

import java.util.ArrayList;
import java.util.Arrays;

public class MinuteCtrl extends View {

    /**
     * Static, so every MinuteCtrl shares this one Paint; methods set its size and color right
     * before use because another instance may have changed them.
     */
    private static Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Values 1, 2 and 3 are handled here: layoutChart computes geometry only for 1 and 3, so any
     * other mode keeps the previous layout.
     */
    private int mode = 1;
    private boolean landscape = false;
    private int viewWidth;
    private int viewHeight;
    /**
     * maxPrice and minPrice are recomputed by computeRange on every draw and give the vertical
     * scale used by valueToY; maxVolume does the same for volumeToY.
     */
    private int maxPrice = 0;
    private int minPrice = 0;
    private int maxVolume = 0;
    private int spare = 0;
    private int smallTextSize = 0;
    private int textSize = 0;
    protected DisplayMetrics metrics = null;
    private Bitmap landmineBitmap = null;
    private Bitmap inUpBitmap = null;
    private Bitmap inDownBitmap = null;
    private Bitmap outUpBitmap = null;
    private Bitmap outDownBitmap = null;
    private Drawable buttonBackground = null;
    private Bounds bubbleArea;
    private Bounds toggleArea;
    private Bounds expandArea;
    private Bounds volumeArea;
    private Bounds detailArea;
    public Bounds infoArea;
    public Bounds panelArea;
    Path firstPath;
    Path secondPath;
    private ArrayList<String> infoTexts = new ArrayList<String>();
    private ArrayList<Integer> infoColors = new ArrayList<Integer>();
    private String ddxLabel = "";
    private String flowLabel = "";
    private String accumulateLabel = "";
    private String buyLabel = "";
    private String sellLabel = "";
    public boolean expanded = false;
    private boolean buttonPressed = false;
    private boolean dragging = false;
    private WindowManager windowManager;

    /**
     * Default slot count; parseMinuteData recomputes it from the session table when
     * AppState.pageMode is 2.
     */
    public int totalSlots = 241;
    private int plotLeft;
    private int plotWidth;
    private int chartTop;
    private int chartHeight;
    private int volumeTop;
    private int volumeHeight;
    private int bottomTop;
    private int bottomHeight;
    private int subPanelTop;
    private int subPanelHeight;
    private int topPad;
    private int chartWidth;
    private int tradeDate = 0;
    /**
     * currentSeq comes from setCurrentSeq; lastSeq records the value the bubble was last placed
     * for, so drawCurves moves the bubble only when the two differ or the layout changed.
     */
    private int currentSeq = 0;
    private int lastSeq = 0;
    /**
     * One row per time slot: column 0 is the row key matched against currentSeq and against
     * follow-up packets, columns 1 and 2 are the two plotted lines, column 3 the slot volume and
     * column 4 an optional extra value. Rows stay null until a packet fills them.
     */
    private int[][] minuteData;
    /**
     * Cumulative totals parallel to minuteData; fillGaps turns consecutive differences of these
     * into the per-slot volume in column 3.
     */
    private int[] runningTotal;
    /**
     * Range used by computeRange instead of the scanned prices when displayMode is not 0.
     */
    private int fixedMax;
    private int fixedMin;
    /**
     * Rows of [value, change from the previous row within the same packet], 241 rows once
     * allocated.
     */
    private int[][] ddxData = null;
    private int ddxMax = 0;
    private int ddxMin = 0;
    /**
     * Row count announced by the last minute packet, clamped to totalSlots when the session table
     * is read.
     */
    private int dataCount;
    /**
     * Number of filled rows in minuteData; 0 means no data, and onDraw then draws only the grid
     * and the bubble.
     */
    private int dataLength = 0;
    /**
     * Selected row for the crosshair and info texts, or -1 for none.
     */
    private int selectedIndex = -1;
    private int startIndex;
    private int preClose;
    private byte pricePrecision;
    private int[] flowData = null;
    private int flowMax = 0;
    private int flowMin = 0;
    private int[][] orderData = null;
    private int orderMax = 0;
    private int orderMin = 0;
    /**
     * Values drawn as bars above or below the chart's midline when displayMode is 0; seriesToY
     * scales them.
     */
    private int[] extraSeries = null;
    /**
     * 0 switches computeRange to a percent-based range, abbreviates axis amounts and hides the
     * bubble bitmap; other values use the fixed range.
     */
    private int displayMode;
    private int extraOffset;
    /**
     * Set to 30 when a row is selected and to 0 when selection clears; the crosshair and info
     * texts are built only while it is positive.
     */
    private int highlightTimer;
    /**
     * Selects the lower-panel content: 0 ddxData, 1 flowData, 2 orderData, 3 volume bars.
     */
    private int tabIndex = 1;
    private PopupWindow popupWindow;
    private Handler handler;
    /**
     * Starts true; only onDraw changes it, to false, once the middle slot holds a row, and reset
     * does not restore it.
     */
    private boolean axisOnRight = true;
    /**
     * 1 means each minute row carries a fifth column and the info texts get two more entries.
     */
    private int extraColumns;
    private float motionStartX;
    private float motionStartY;
    /**
     * Set by layoutChart and reset so the next drawCurves re-places the bubble even if currentSeq
     * is unchanged.
     */
    private boolean layoutDirty = false;
    private int touchSlop;
    /**
     * Row at which the last minute packet was merged; parseDdxData, parseFlowData, parseOrderData
     * and appendSeries place follow-up data at this same row so all series stay aligned.
     */
    private int writeOffset = 0;
    private PickerCallback listener;
    private String[] labels;
    private int sideX;
    private int sideWidth;
    private int sideOffset;
    private int sideTextX;
    private int sideCenterX;
    /**
     * Index 6 is used as the previous value when the change for the first row is computed in
     * buildInfoText.
     */
    private int[] baseValues;
    private int[] rangeBounds;
    private int bottomBarHeight;

    public MinuteCtrl(Context context) {
        this(context, null, 0);
    }

    public MinuteCtrl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Loads text sizes, the bubble and expand-button bitmaps, the button background and the panel
     * labels once; the handler receives the delayed message 1000 that setSelectedIndex posts.
     */
    public MinuteCtrl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new CountdownHandler(this);
        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        Resources resources = context.getResources();
        smallTextSize = resources.getDimensionPixelSize(R.dimen.subMenuFontWidth);
        textSize = resources.getDimensionPixelSize(R.dimen.font16);
        bottomBarHeight = resources.getDimensionPixelSize(R.dimen.dip35);
        // Sets the size on the shared static textPaint, which also affects other instances.
        textPaint.setTextSize(smallTextSize);
        landmineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.landmine);
        outUpBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tree_out_btn_up);
        inUpBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tree_in_btn_up);
        outDownBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tree_out_btn_down);
        inDownBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tree_in_btn_down);
        buttonBackground = GraphicsUtil.loadDrawable(getResources(), R.drawable.kline_button);
        ddxLabel = resources.getString(R.string.ddx);
        flowLabel = resources.getString(R.string.zijinliu);
        accumulateLabel = resources.getString(R.string.accumulate);
        buyLabel = resources.getString(R.string.buyorders);
        sellLabel = resources.getString(R.string.sellorders);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Draws the landscape sub-panel strip below the lower panel, only when mode is not 1. It
     * records volumeArea and detailArea, which onTouchEvent tests on release to switch to the
     * volume tab or open the popup.
     */
    private void drawToolbar(Canvas canvas) {
        if (landscape && mode != 1) {
            int left = plotLeft + 4;
            int top = subPanelTop + 4;
            String label = null;
            textPaint.setTextSize(textSize);
            textPaint.setColor(-15367708);
            // The button spans five text heights in width and the sub-panel height less 4 px at
            // top and bottom.
            buttonBackground.setBounds(left, top, left + (textSize * 5), subPanelTop + subPanelHeight - 4);
            buttonBackground.draw(canvas);
            volumeArea = new Bounds(left, top, textSize * 5, subPanelHeight - 8);
            label = "成交量";
            GraphicsUtil.drawTextAlignedWithPaint(label, left + textSize, subPanelTop + ((subPanelHeight - textSize) / 2), Align.LEFT, canvas,
                textPaint);
            // The second button starts 4 px after the first: plotLeft + 4 + 5 * textSize + 4.
            left = plotLeft + 8 + (textSize * 5);
            buttonBackground.setBounds(left, top, left + (textSize * 5), subPanelTop + subPanelHeight - 4);
            buttonBackground.draw(canvas);
            detailArea = new Bounds(left, top, textSize * 5, subPanelHeight - 8);
            label = "L2指标";
            GraphicsUtil.drawTextAlignedWithPaint(label, (textSize / 2) + left, subPanelTop + ((subPanelHeight - textSize) / 2), Align.LEFT, canvas,
                textPaint);
            // A downward triangle 16 px wide and 10 px tall sits inside the second button, four
            // text heights from its left edge.
            int x = left + (textSize * 4);
            int y = subPanelTop + (subPanelHeight / 2);
            GraphicsUtil.fillPaint.setColor(-8487298);
            GraphicsUtil.fillTriangle(x, y, x + 16, y, x + 8, y + 10, canvas);
            textPaint.setColor(-8487298);
            // Shows the change and value columns of the last loaded row; ddxData has 241 rows, so
            // dataLength has to stay within that.
            if (ddxData != null) {
                GraphicsUtil.drawTextAlignedWithPaint("DDX:" + NumberFormatter.formatPrice(ddxData[dataLength - 1][1], 3), viewWidth / 2,
                    subPanelTop + ((subPanelHeight - textSize) / 2), Align.LEFT, canvas, textPaint);
                GraphicsUtil.drawTextAlignedWithPaint("累计:" + NumberFormatter.formatPrice(ddxData[dataLength - 1][0], 3), (viewWidth / 2) + (textSize * 10),
                    subPanelTop + ((subPanelHeight - textSize) / 2), Align.LEFT, canvas, textPaint);
            }
        }
    }

    /**
     * Draws two volume labels: maxValue at the top and half of it at mid height. For maxValue 5000
     * these are 5000 and 2500, placed at volumeTop + 2 and volumeTop + 2 + (volumeHeight -
     * smallTextSize) / 2.
     */
    private void drawLeftAxis(Canvas canvas, int maxValue, int color) {
        GraphicsUtil.textPaint.setColor(color);
        for (int i = 0; i < 2; i++) {
            int y = this.volumeTop + 2 + ((volumeHeight - smallTextSize) * i) / 2;
            int value = maxValue * (2 - i) / 2;
            String text = String.valueOf(value);
            if (displayMode == 0) {
                text = formatAmount(value);
            }
            // axisOnRight places labels against the right edge of the plot; otherwise they sit 2
            // px inside the left edge.
            if (axisOnRight) {
                NumberFormatter.drawText(canvas, text, plotLeft + plotWidth - 3, y, 24, smallTextSize);
            } else {
                NumberFormatter.drawText(canvas, text, plotLeft + 2, y, 20, smallTextSize);
            }
        }
    }

    /**
     * Draws five evenly spaced price labels from max down to min with their distance from preClose
     * as a percent. For max 1100 and min 900 the values are 1100, 1050, 1000, 950 and 900;
     * negative values are skipped.
     */
    private void drawRightAxis(Canvas canvas, int max, int min, int precision, boolean drawPercent) {
        for (int i = 0; i < 5; i++) {
            int value = max - ((max - min) * i / 4);
            if(value >= 0){
                int y = chartTop + 2 + ((chartHeight - smallTextSize - 4) * i) / 4;
                String text = NumberFormatter.formatPrice(value, precision);
                // The percent is the unsigned distance truncated to one decimal: value 1050 with
                // preClose 1000 gives differ 5.0 and the text "5.0%".
                float differ = Math.abs(value - preClose) * 100.0f / preClose;
                String percentText = ((((int) (differ * 10.0f)) / 10.0) + "%");
                if (displayMode == 0) {
                    // Drops the last precision + 1 characters, i.e. the decimal point and its
                    // digits, so "10.50" with precision 2 becomes "10".
                    text = text.substring(0, text.length() - precision - 1);
                }
                if (drawPercent) {
                    // 上涨行情 红色字符
                    if (i < 2) {
                        GraphicsUtil.textPaint.setColor(-56541);
                        textPaint.setColor(-56541);
                    } else if (i == 2) {
                        GraphicsUtil.textPaint.setColor(0xff808080);
                        textPaint.setColor(0xff808080);
                    } else {
                        GraphicsUtil.textPaint.setColor(-13064884);
                        textPaint.setColor(-13064884);
                    }
                } else {
                    GraphicsUtil.textPaint.setColor(-56541);
                    textPaint.setColor(-56541);
                }
                NumberFormatter.drawText(canvas, text, plotLeft + 2, y, 20, smallTextSize);
                GraphicsUtil.drawTextAlignedWithPaint(percentText, viewWidth - 2, y, Align.RIGHT, canvas,
                        textPaint);
            }
        }
    }

    /**
     * Maps a value already offset by minPrice onto the price chart: 0 lands on the chart's bottom
     * edge and range on chartTop + 1. Negative values are raised to 0 and results above the top
     * are clamped to chartTop. For chartHeight 301, range 200 and value 100: 301 - 300 * 100 / 200
     * = 151, so y = chartTop + 151.
     */
    private int valueToY(int value, int range) {
        value = value < 0 ? 0 : value;
        int offset = chartHeight - ((chartHeight - 1) * value / range);
        return (offset > 0 ? offset : 0) + chartTop;
    }

    /**
     * Portrait only: picks one of four bitmaps from expanded and buttonPressed, pins it to the
     * right edge at half height, and records expandArea for onTouchEvent using the size of
     * outUpBitmap for all four.
     */
    private void drawExpandButton(Canvas canvas) {
        if(!landscape){
            int bitmapWidth = outUpBitmap.getWidth();
            int bitmapHeight = outUpBitmap.getHeight();
            if (expanded) {
                if (buttonPressed) {
                    GraphicsUtil.drawBitmap(outDownBitmap, viewWidth - bitmapWidth,
                            viewHeight / 2, canvas);
                } else {
                    GraphicsUtil.drawBitmap(outUpBitmap, viewWidth - bitmapWidth, viewHeight
                            / 2, canvas);
                }
            } else if (buttonPressed) {
                GraphicsUtil.drawBitmap(inDownBitmap, viewWidth - bitmapWidth, viewHeight / 2,
                        canvas);
            } else {
                GraphicsUtil.drawBitmap(inUpBitmap, viewWidth - bitmapWidth, viewHeight / 2,
                        canvas);
            }
            expandArea = new Bounds(viewWidth - bitmapWidth, viewHeight / 2, bitmapWidth,
                    bitmapHeight);
        }
    }

    /**
     * Maps a volume onto the volume band: 0 gives volumeTop + volumeHeight + 1 and maxVolume gives
     * volumeTop + 2. For volumeHeight 101, maxVolume 2000 and volume 1000: 102 - 100 * 1000 / 2000
     * = 52 below volumeTop.
     */
    private int volumeToY(int volume, int maxVolume) {
        return volumeTop + volumeHeight + 1 - ((volumeHeight - 1) * volume / maxVolume);
    }

    /**
     * onDraw calls this before drawCurves, so the bitmap sits where the previous drawCurves pass
     * placed bubbleArea; it is hidden when displayMode is 0.
     */
    private void drawLandmine(Canvas canvas) {
        if (bubbleArea != null && displayMode != 0) {
            int x = bubbleArea.left;
            int y = bubbleArea.top;
            GraphicsUtil.drawBitmap(landmineBitmap, x, y, canvas);
        }
    }

    /**
     * Draws the outer frame, the volume and lower-panel frames, the separators, and dotted guides
     * made of zero-length lines every 3 px at a quarter, half and three quarters of the price
     * chart and at mid height of the volume band and lower panel.
     */
    private void drawGrid(Canvas canvas) {
        GraphicsUtil.fillPaint.setColor(-1907998);
        GraphicsUtil.strokeRect(0, chartTop + 0, viewWidth + 0 - 1, viewHeight - chartTop, canvas);
        GraphicsUtil.strokeRect(1, chartTop + 0 + chartHeight, viewWidth + 0 - 2, volumeHeight, canvas);
        GraphicsUtil.strokeRect(1, chartTop + 0 + chartHeight + volumeHeight, viewWidth + 0 - 2, bottomHeight, canvas);
        GraphicsUtil.linePaint.setColor(-1907998);
        GraphicsUtil.drawLine(0, volumeTop + 0, viewWidth + 0 - 1, volumeTop + 0, canvas);
        GraphicsUtil.drawLine(plotLeft + 0 - 1, chartTop + 0, plotLeft + 0 - 1, volumeTop + 0 + volumeHeight, canvas);
        GraphicsUtil.drawLine(plotLeft + 0 + 1, bottomTop, viewWidth + 0 - 1, bottomTop, canvas);
        int[] yPositions = new int[] { chartTop + 0 + chartHeight / 4, chartTop + 0 + chartHeight / 2,
            chartTop + 0 + (chartHeight * 3) / 4, volumeTop + 0 + volumeHeight / 2, bottomTop + bottomHeight / 2 };
        int position;
        for (int k = 0; k < yPositions.length; k++) {
            position = yPositions[k];
            for (int j = plotLeft + 0 + 1; j < viewWidth - 1; j += 3) {
                GraphicsUtil.drawLine(j, position, j, position, canvas);
            }
        }
    }

    /**
     * Draws every loaded row in one pass: the two price paths, extra series bars, volume bars and
     * the tab-specific lower panel. It also re-places the bubble, and strokes both paths after the
     * loop.
     */
    private void drawCurves(Canvas canvas) {
        if (minuteData != null && minuteData[0] != null) {
            int lastX = plotLeft;
            valueToY(minuteData[0][1] - minPrice, maxPrice - minPrice);
            valueToY(minuteData[0][2] - minPrice, maxPrice - minPrice);
            int lastBuyY = 0;
            int lastSellY = 0;
            int x;
            int y1;
            int y2;
            int y3;
            // Seeds the previous points from row 0 so the first order segment starts at that row's
            // own value instead of y = 0.
            if (mode == 3 || mode == 2) {
                switch (tabIndex) {
                    case 0:
                        if (ddxData != null) {
                            lastBuyY = priceToY(ddxData[0][0]);
                        }
                        break;
                    case 2:
                        if (orderData != null) {
                            lastBuyY = orderToY(orderData[0][0]);
                            lastSellY = orderToY(orderData[0][1]);
                        }
                        break;
                }
            }
            // Paths are reused between frames, so they must be cleared before new points are
            // added.
            resetPaths();
            for (int i = 0; i < dataLength; i++) {
                // Spacing divides by minuteData.length, the total slot count, not dataLength, so a
                // partial day fills only the left part. With plotWidth 482 and 241 slots, row 120
                // lands at 1 + 480 * 120 / 241 = 240.
                x = plotLeft + (plotWidth - 2) * i / minuteData.length;
                y1 = valueToY(minuteData[i][1] - minPrice, maxPrice - minPrice);
                y2 = valueToY(minuteData[i][2] - minPrice, maxPrice - minPrice);
                y3 = volumeToY(minuteData[i][3], maxVolume);
                if (i == 0) {
                    firstPath.moveTo(0 + x, y1 + 0 + 2);
                    secondPath.moveTo(0 + x, y2 + 0 + 2);
                } else {
                    firstPath.lineTo(0 + x, y1 + 0 + 2);
                    secondPath.lineTo(0 + x, y2 + 0 + 2);
                }
                // Only rows that have an extra series value get a bar, drawn from the price
                // midline to seriesToY in a color chosen by the value's sign.
                if (displayMode == 0 && extraSeries != null && extraSeries.length > 0 && i < extraSeries.length) {
                    int extraY = seriesToY(extraSeries[i]);
                    int seriesColor = -2662560;
                    if (extraSeries[i] < 0) {
                        seriesColor = -16145191;
                    }
                    GraphicsUtil.drawLineWithColor(0 + x, extraY, 0 + x, chartTop + 0 + chartHeight / 2, seriesColor, canvas);
                }
                // The bubble moves when currentSeq changed, or when the layout changed and a
                // sequence is set, on the row whose key equals currentSeq or else on the last row.
                // It is centred on the previous row's x and clamped between plotLeft and viewWidth
                // minus half its width.
                boolean shouldUpdateBubble = (lastSeq != currentSeq || ((currentSeq != 0 && layoutDirty)))
                        && (minuteData[i][0] == currentSeq || i == dataLength - 1);
                if (shouldUpdateBubble) {
                    // Copying currentSeq into lastSeq makes later rows in the same pass fail the
                    // test, so only the first matching row positions the bubble.
                    lastSeq = currentSeq;
                    int bubbleWidth = landmineBitmap.getWidth();
                    int bubbleHeight = landmineBitmap.getHeight();
                    int bubbleX = 0 + lastX - (bubbleWidth / 2);
                    if (bubbleX > viewWidth + 0 - (bubbleWidth / 2)) {
                        bubbleX = viewWidth + 0 - (bubbleWidth / 2);
                    } else if (bubbleX < (plotLeft + 0)) {
                        bubbleX = (plotLeft + 0);
                    }
                    bubbleArea = new Bounds(bubbleX, chartTop + 0 + chartHeight / 2 - (bubbleHeight >> 1),
                            bubbleWidth + 10, bubbleHeight + 10);
                    layoutDirty = false;
                }
                // Volume bars in the shared band are drawn in mode 1 or in portrait; in landscape
                // modes 2 and 3 they appear only through tab 3 below.
                if ((mode == 1 || !landscape) && y3 >= 0 && 0 + y3 <= (volumeTop + 0 + volumeHeight)) {
                    canvas.save();
                    GraphicsUtil.clipRect(0, volumeTop + 2, viewWidth, volumeTop + volumeHeight, canvas);
                    GraphicsUtil.drawLineWithColor(0 + x, 0 + y3, 0 + x, volumeTop + 0 + volumeHeight - 1,
                            -13311, canvas);
                    canvas.restore();
                }
                switch (mode) {
                    default:
                        break;
                    case 3:
                    case 2:
                        switch (tabIndex) {
                            case 0:
                                if (ddxData != null) {
                                    lastBuyY = priceToY(ddxData[i][0]);
                                    if (ddxData[i][1] >= 0) {
                                        GraphicsUtil.linePaint.setColor(-56541);
                                    } else {
                                        GraphicsUtil.linePaint.setColor(-13064884);
                                    }
                                    // Each ddx bar runs from the zero line to the row's change
                                    // column, colored by its sign.
                                    GraphicsUtil.drawLine(0 + x, priceToY(0), 0 + x, priceToY(ddxData[i][1]), canvas);
                                }
                                break;
                            case 1:
                                if (flowData != null) {
                                    int flowY = flowToY(flowData[i]);
                                    if (flowData[i] >= 0) {
                                        GraphicsUtil.linePaint.setColor(-56541);
                                    } else {
                                        GraphicsUtil.linePaint.setColor(-13064884);
                                    }
                                    GraphicsUtil.drawLine(0 + x, flowToY(0), 0 + x, flowY, canvas);
                                }
                                break;
                            case 2:
                                if (orderData != null) {
                                    int buyY = orderToY(orderData[i][0]);
                                    GraphicsUtil.linePaint.setColor(-56541);
                                    // The buy and sell lines join the previous row's point to this
                                    // one, so lastBuyY and lastSellY carry the previous y values
                                    // forward.
                                    GraphicsUtil.drawLine(0 + lastX, lastBuyY, 0 + x, buyY, canvas);
                                    int sellY = orderToY(orderData[i][1]);
                                    GraphicsUtil.linePaint.setColor(-13064884);
                                    GraphicsUtil.drawLine(0 + lastX, lastSellY, 0 + x, sellY, canvas);
                                    lastBuyY = buyY;
                                    lastSellY = sellY;
                                }
                                break;
                            case 3:
                                canvas.save();
                                GraphicsUtil.clipRect(0, volumeTop + 2, viewWidth, volumeTop + volumeHeight, canvas);
                                GraphicsUtil.drawLineWithColor(0 + x, 0 + y3, 0 + x, volumeTop + 0 + volumeHeight - 1,
                                        -13311, canvas);
                                canvas.restore();
                        }
                }
                lastX = x;
            }
            // These settings stay on the shared GraphicsUtil linePaint after this method returns.
            GraphicsUtil.linePaint.setAntiAlias(true);
            GraphicsUtil.linePaint.setStyle(Paint.Style.STROKE);
            GraphicsUtil.linePaint.setStrokeWidth(2F);
            GraphicsUtil.linePaint.setColor(-15235879);
            canvas.drawPath(firstPath, GraphicsUtil.linePaint);
            GraphicsUtil.linePaint.setColor(-1263075);
            canvas.drawPath(secondPath, GraphicsUtil.linePaint);
        }
    }

    /**
     * Draws the volume labels in mode 1 or when the volume tab is shown, and always the price
     * labels on the right.
     */
    private void drawAxes(Canvas canvas) {
        if (mode == 1 || tabIndex == 3) {
            drawLeftAxis(canvas, maxVolume, -13311);
        }
        drawRightAxis(canvas, maxPrice, minPrice, pricePrecision, true);
    }

    /**
     * In modes 2 and 3 writes the lower panel's labels and values. Values come from the selected
     * row, or from the last loaded row when nothing is selected.
     */
    private void drawBottomInfo(Canvas canvas) {
        if(mode == 3 || mode == 2){
            drawSideLabels(canvas);
            textPaint.setColor(-7829368);
            switch(tabIndex){
                case 0:
                    drawText(canvas, ddxLabel, plotLeft, bottomTop + 2, 20);
                    drawText(canvas, accumulateLabel, plotLeft + 0 + plotWidth / 2, bottomTop + 2, 20);
                    if(ddxData != null && ddxData.length != 0){
                        if(selectedIndex == -1){
                            GraphicsUtil.textPaint.setColor(-7829368);
                            NumberFormatter.drawText(canvas, ":"
                                    + NumberFormatter.formatPrice(ddxData[dataLength
                                    - 1][1], 3), plotLeft + 0 + (smallTextSize * 2), bottomTop + 2,
                                    20, smallTextSize);
                            GraphicsUtil.textPaint.setColor(-13311);
                            NumberFormatter.drawText(canvas, ":"
                                    + NumberFormatter.formatPrice(ddxData[dataLength
                                    - 1][0], 3), plotLeft + 0 + plotWidth / 2 + (smallTextSize * 2),
                                    bottomTop + 2, 20, smallTextSize);
                        }else{
                            GraphicsUtil.textPaint.setColor(-7829368);
                            NumberFormatter.drawText(canvas, ":"
                                    + NumberFormatter.formatPrice(ddxData[selectedIndex][1], 3),
                                    plotLeft + 0 + (smallTextSize * 2), bottomTop + 2, 20,
                                    smallTextSize);
                            GraphicsUtil.textPaint.setColor(-13311);
                            NumberFormatter.drawText(canvas, ":"
                                    + NumberFormatter.formatPrice(ddxData[selectedIndex][0], 3),
                                    plotLeft + 0 + plotWidth / 2 + (smallTextSize * 2), bottomTop + 2, 20,
                                    smallTextSize);
                        }
                    }
                    break;
                case 1:
                    drawText(canvas, flowLabel, 0 + plotLeft, bottomTop + 2, 20);
                    if (flowData != null && flowData.length == 0) {
                    }
                    break;
                case 2:
                    textPaint.setColor(0xffff0000);
                    drawText(canvas, buyLabel, plotLeft + 0 + plotWidth / 2, bottomTop + 2, 20);
                    textPaint.setColor(-13064884);
                    drawText(canvas, sellLabel, 0 + plotLeft, bottomTop + 2, 20);
                    if (orderData != null && orderData.length != 0) {
                        // The sell value starts just after the measured width of the sell label
                        // plus 2 px, because the sell label sits at the left edge.
                        int sellWidth =
                            GraphicsUtil.measureTextWithSize(sellLabel, smallTextSize) + 2;
                        if (selectedIndex == -1) {
                            GraphicsUtil.textPaint.setColor(0xffff0000);
                            String orderText = ":" + formatAmount(orderData[dataLength - 1][0]);
                            NumberFormatter.drawText(canvas, orderText, plotLeft + 0 + plotWidth / 2 + (smallTextSize * 2),
                                    bottomTop + 2, 20, smallTextSize);
                            GraphicsUtil.textPaint.setColor(-13064884);
                            NumberFormatter.drawText(canvas, ":" + formatAmount(orderData[dataLength - 1][1]),
                                    plotLeft + 0 + sellWidth, bottomTop + 2, 20, smallTextSize);
                        } else {
                            GraphicsUtil.textPaint.setColor(0xffff0000);
                            String orderText = ":" + formatAmount(orderData[selectedIndex][0]);
                            NumberFormatter.drawText(canvas, orderText, plotLeft + 0 + plotWidth / 2 + (smallTextSize * 2),
                                    bottomTop + 2, 20, smallTextSize);
                            GraphicsUtil.textPaint.setColor(-13064884);
                            NumberFormatter.drawText(canvas, ":" + formatAmount(orderData[selectedIndex][1]),
                                    plotLeft + 0 + sellWidth, bottomTop + 2, 20, smallTextSize);
                        }
                    }
                    break;
                // In the volume tab the axes are drawn again here, after drawAxes has already
                // drawn them.
                case 3:
                    drawLeftAxis(canvas, maxVolume, -13311);
                    drawRightAxis(canvas, maxPrice, minPrice, pricePrecision, true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Picks the max and min of the current tab's series and draws them at the top and bottom of
     * the lower panel, only when mode is 0, 2 or 4.
     */
    private void drawSideLabels(Canvas canvas) {
        GraphicsUtil.textPaint.setColor(0xffff0000);
        String maxText = "";
        String minText = "";
        switch (tabIndex) {
            case 0:
                maxText = NumberFormatter.formatPrice(ddxMax, 3);
                minText = NumberFormatter.formatPrice(ddxMin, 3);
                break;
            case 1:
                maxText = String.valueOf(flowMax);
                minText = String.valueOf(flowMin);
                break;
            case 2:
                maxText = String.valueOf(orderMax);
                minText = String.valueOf(orderMin);
                break;
            default:
                break;
        }
        if (mode == 0 || mode == 2 || mode == 4) {
            NumberFormatter.drawText(canvas, maxText, plotLeft - 3, bottomTop + 2 - smallTextSize, 24,
                    smallTextSize);
            NumberFormatter.drawText(canvas, minText, plotLeft - 3, bottomTop + bottomHeight - 2, 40,
                    smallTextSize);
        }
    }

    /**
     * Draws a vertical line at the selected slot through the chart, volume band and lower panel,
     * and a horizontal line at that row's column 1 price. Its x divides plotWidth, not plotWidth -
     * 2 as the curves do, so it can sit a pixel or two off the curve point.
     */
    private void drawCrosshair(Canvas canvas) {
        int left, top, height, y;
        if (highlightTimer > 0 && selectedIndex != -1 && minuteData[selectedIndex] != null) {
            canvas.save();
            GraphicsUtil.clipRect(0, 0, viewWidth, viewHeight, canvas);
            left = plotLeft + (plotWidth * selectedIndex) / minuteData.length;
            top = chartTop + 2;
            height = (volumeTop + volumeHeight - 1 + bottomHeight);
            GraphicsUtil.drawLineWithColor(left, top, left, height + smallTextSize, -5583378,
                    canvas);
            y = valueToY(minuteData[selectedIndex][1] - minPrice, maxPrice - minPrice);
            GraphicsUtil.drawLineWithColor(1, y + 1, viewWidth - 2, y + 1, -5583378, canvas);
            canvas.restore();
        }
    }

    /**
     * Scans loaded rows for the highest and lowest of columns 1 and 2 and the largest volume. It
     * then replaces the price range with one symmetric about preClose so that preClose sits at mid
     * height.
     */
    private void computeRange() {
        if (minuteData != null) {
            maxPrice = Integer.MIN_VALUE;
            minPrice = Integer.MAX_VALUE;
            maxVolume = Integer.MIN_VALUE;
            for (int index = 0; index < dataLength; index++) {
                if (minuteData[index] != null) {
                    if (minuteData[index][1] > maxPrice) {
                        maxPrice = minuteData[index][1];
                    }
                    if (minuteData[index][1] < minPrice) {
                        minPrice = minuteData[index][1];
                    }
                    if (minuteData[index][2] > maxPrice) {
                        maxPrice = minuteData[index][2];
                    }
                    if (minuteData[index][2] < minPrice) {
                        minPrice = minuteData[index][2];
                    }
                    if (minuteData[index][3] > maxVolume) {
                        maxVolume = minuteData[index][3];
                    }
                }
            }
            if (displayMode == 0) {
                // With preClose 1000, a high of 1035 and a low of 990: priceDiff 35 gives 35 * 100
                // / 1000 + 1 = 4 percent, so the range becomes 960 to 1040. A distance equal to
                // preClose, as when the scan found only zeros, is replaced by 28.
                int priceDiff = Math.max(Math.abs(maxPrice - preClose), Math.abs(minPrice - preClose));
                if (priceDiff == preClose) {
                    priceDiff = 28;
                }
                int maxPercent = 0;
                if (preClose != 0) { // 前收盘
                    maxPercent = (priceDiff * 100 / preClose + 1);
                    maxPrice = (maxPercent * preClose / 100 + preClose);
                    minPrice = (preClose - (maxPercent * preClose / 100));
                } else {
                    maxPrice = 2;
                    minPrice = 0;
                }
            } else {
                // The fixed bounds replace the scanned ones. With preClose 1000, fixedMax 1020 and
                // fixedMin 995, priceDiff is 20 and the range becomes 980 to 1020; a distance
                // below 2 is widened to 2.
                maxPrice = fixedMax;
                minPrice = fixedMin;
                int priceDiff = Math.max(Math.abs(maxPrice - preClose), Math.abs(minPrice - preClose));
                if (priceDiff < 2) {
                    priceDiff = 2;
                } else if (priceDiff == preClose) {
                    priceDiff = 28;
                }
                maxPrice = preClose + priceDiff;
                minPrice = preClose - priceDiff;
            }
            // Keeps maxVolume at least 2 so volumeToY never divides by zero.
            if (maxVolume < 2) {
                maxVolume = 2;
            }
        }
    }

    /**
     * Shortens large amounts by cutting digits, with no rounding. 123456 becomes "12.34万", 5678901
     * "567.8万", 23456789 "2345万" and 123456789 "1.23亿". Amounts below 10000, negatives included,
     * stay as plain numbers.
     */
    private String formatAmount(int amount) {
        String amountValue = String.valueOf(amount);
        int amountLength = amountValue.length();
        StringBuffer buffer = new StringBuffer(amountValue);
        String formattedAmount;
        if (amount >= 10000 && amount <= 1000000) {
            buffer.delete(amountLength - 4, amountLength);
            int index = buffer.length();
            formattedAmount = buffer.append(".").append(amountValue.substring(index, index + 2)).toString() + "万";
        } else if (amount > 1000000 && amount <= 10000000) {
            buffer.delete(amountLength - 4, amountLength);
            int index = buffer.length();
            formattedAmount = buffer.append(".").append(amountValue.substring(index, index + 1)).toString() + "万";
        } else if (amount > 10000000 && amount < 100000000) {
            buffer.delete(amountLength - 4, amountLength);
            buffer.length();
            formattedAmount = buffer.toString() + "万";
        } else if (amount >= 100000000) {
            buffer.delete(amountLength - 8, amountLength);
            int index = buffer.length();
            formattedAmount = buffer.append(".").append(amountValue.substring(index, index + 2)).toString() + "亿";
        } else {
            formattedAmount = String.valueOf(amount);
        }
        return formattedAmount;
    }

    /**
     * Rebuilds the info lists for the selected row: five entries, or seven when extraColumns is 1.
     * A row whose key is 0 shows dashes. Nothing changes when no row is selected or the timer has
     * run out.
     */
    private void buildInfoText() {
        String[] rawInfo;
        Integer[] infoColor;
        if (highlightTimer > 0 && selectedIndex != -1 && minuteData[selectedIndex] != null) {
            infoTexts.clear();
            infoColors.clear();
            if (minuteData[selectedIndex][0] == 0) {
                rawInfo = new String[] { "-", "-", "-", "-", "-" };
                infoTexts.addAll(Arrays.asList(rawInfo));
                infoColor = new Integer[] { -8224126, -8224126, -8224126, -8224126,
                    -8224126 };
                infoColors.addAll(Arrays.asList(infoColor));
                if (extraColumns == 1) {
                    rawInfo = new String[] { "-", "-" };
                    infoTexts.addAll(Arrays.asList(rawInfo));
                    infoColor = new Integer[] { -8224126, -8224126 };
                    infoColors.addAll(Arrays.asList(infoColor));
                }
            } else {
                infoTexts.add(NumberFormatter.formatVolume(minuteData[selectedIndex][0]));
                infoTexts.add(NumberFormatter.formatPrice(minuteData[selectedIndex][1], pricePrecision));
                infoTexts.add(NumberFormatter.formatChangePercent(minuteData[selectedIndex][1], preClose));
                infoTexts.add(NumberFormatter.formatPrice(minuteData[selectedIndex][2], pricePrecision));
                infoTexts.add(String.valueOf(minuteData[selectedIndex][3]));
                infoColors.add(-13311);
                infoColors.add(NumberFormatter.colorOf(minuteData[selectedIndex][1], preClose));
                infoColors.add(NumberFormatter.colorOf(minuteData[selectedIndex][1], preClose));
                infoColors.add(NumberFormatter.colorOf(minuteData[selectedIndex][2], preClose));
                infoColors.add(-13311);
                if (extraColumns == 1) {
                    infoTexts.add(String.valueOf(minuteData[selectedIndex][4]));
                    infoColors.add(-8224126);

                    int change;
                    // The change of column 4 is measured against the previous row, or against
                    // baseValues[6] for the first row.
                    if (selectedIndex == 0) {
                        change = minuteData[selectedIndex][4] - baseValues[6];
                    } else {
                        change = minuteData[selectedIndex][4] - minuteData[selectedIndex - 1][4];
                    }
                    infoTexts.add(String.valueOf(change));
                    infoColors.add(NumberFormatter.signColor(change));
                }
            }
        }
    }

    /**
     * Repairs loaded rows so each slot has prices and a volume. A forward pass copies the previous
     * slot's values into zero price columns and zero running totals, a backward pass fills leading
     * zeros from the next slot, and then volumes become differences of running totals.
     */
    private void fillGaps() {
        // An exception, such as one from a null neighbouring row, ends the whole pass and is
        // ignored.
        try {
            for (int index = 1; index < minuteData.length; index++) {
                if (minuteData[index] != null) {
                    if (minuteData[index][1] == 0) {
                        minuteData[index][1] = minuteData[index - 1][1];
                    }
                    if (minuteData[index][2] == 0) {
                        minuteData[index][2] = minuteData[index - 1][2];
                    }
                    if (runningTotal[index] == 0) {
                        runningTotal[index] = runningTotal[index - 1];
                    }
                }
            }
        } catch (Exception ignored) {
        }
        try {
            for (int index = minuteData.length - 2; index >= 0; index--) {
                if (minuteData[index] != null) {
                    if (minuteData[index][1] == 0) {
                        minuteData[index][1] = minuteData[index + 1][1];
                    }
                    if (minuteData[index][2] == 0) {
                        minuteData[index][2] = minuteData[index + 1][2];
                    }
                    if (runningTotal[index] == 0) {
                        runningTotal[index] = runningTotal[index + 1];
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // If slot 0 is still empty after both passes, both lines start at preClose.
        if (minuteData[0][1] == 0) {
            minuteData[0][1] = preClose;
            minuteData[0][2] = preClose;
        }
        // Volume per slot is the difference of the running totals
        for (int j = minuteData.length - 1; j > 0; j--) {
            // Each slot has its own try, so a null row past the loaded data is skipped without
            // stopping the loop. Running totals 500 and 800 give slot 1 a volume of 300.
            try {
                if (minuteData[j][1] == 0) {
                    minuteData[j][1] = preClose;
                }
                if (minuteData[j][2] == 0) {
                    minuteData[j][2] = preClose;
                }
                minuteData[j][3] = (runningTotal[j] - runningTotal[j - 1]);
            } catch (Exception ignored) {
            }
        }
        minuteData[0][3] = minuteData[0][3];
    }

    /**
     * Maps a ddxData value onto the lower panel: ddxMax sits at bottomTop + smallTextSize and
     * -|ddxMin| at the panel's bottom edge. With ddxMax 50, ddxMin -30 and 80 px of usable height,
     * 50 maps to the top, 0 to 50 px below it and -30 to 80 px below it. A zero range is treated
     * as 1.
     */
    private int priceToY(int price) {
        int totalRange = Math.abs(ddxMin) + ddxMax;
        if (totalRange != 0) {
        } else {
            totalRange = 1;
        }
        if (price < 0) {
            price = Math.abs(price) + ddxMax;
        } else {
            price = ddxMax - price;
        }
        return price * (bottomHeight - smallTextSize) / totalRange + (bottomTop + smallTextSize);
    }

    /**
     * Scales extraSeries so 120 reaches a quarter of the chart height minus 2 from the midline.
     * For chartHeight 300, 120 lands 73 px above the middle and -60 lands 36 px below it, since
     * integer division truncates toward zero.
     */
    private int seriesToY(int value) {
        return chartTop + (chartHeight >> 1) - ((chartHeight >> 2) - 2) * value / 120;
    }

    /**
     * orderMin maps to the lower panel's bottom edge and orderMax to smallTextSize below
     * bottomTop; a zero range is treated as 1.
     */
    private int orderToY(int value) {
        int totalRange = orderMax - orderMin;
        if (totalRange != 0) {
        } else {
            totalRange = 1;
        }
        int y = value - orderMin;
        return bottomTop + bottomHeight - y * (bottomHeight - smallTextSize) / totalRange;
    }

    /**
     * Same layout as priceToY for flowData, with 4 px less height and a 2 px offset.
     */
    private int flowToY(int value) {
        int totalRange = Math.abs(flowMin) + flowMax;
        if (totalRange != 0) {
        } else {
            totalRange = 1;
        }
        if (value < 0) {
            value = Math.abs(value) + flowMax;
        } else {
            value = flowMax - value;
        }
        return bottomTop + smallTextSize + (value * (bottomHeight - smallTextSize - 4) / totalRange)
                + 2;
    }

    /**
     * Returns the pixel width of the text's bounding box at smallTextSize, or 0 for null or empty
     * text.
     */
    public int measureText(String text) {
        int width = 0;
        if (text != null && text.length() != 0) {
            textPaint.setTextSize(smallTextSize);
            Rect textRect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), textRect);
            width = textRect.width();
        }
        return width;
    }

    public void resetPaths() {
        if (firstPath == null) {
            firstPath = new Path();
        } else {
            firstPath.reset();
        }
        if (secondPath == null) {
            secondPath = new Path();
        } else {
            secondPath.reset();
        }
    }

    /**
     * Discards all rows; every slot stays null until a packet fills it.
     */
    public void allocateData(int totalSlots) {
        minuteData = new int[totalSlots][];
        runningTotal = new int[totalSlots];
    }

    public void setFixedRange(int max, int min) {
        fixedMax = max;
        fixedMin = min;
    }

    public void setRangeBounds(int max, int min, int maxPercent, int minPercent) {
        rangeBounds = new int[4];
        rangeBounds[0] = max;
        rangeBounds[1] = min;
        rangeBounds[2] = maxPercent;
        rangeBounds[3] = minPercent;
    }

    /**
     * Reads a minute packet and merges it into minuteData. The header gives extraColumns, two
     * skipped bytes, tradeDate and the row count. Rows are then read as key, column 1, running
     * total and column 2, in that order. Any exception ends the parse silently, leaving whatever
     * was already written.
     */
    public void parseMinuteData(int startIndex, byte[] rawData, byte pricePrecision) {
        try {
            PacketReader2 reader = new PacketReader2(rawData);
            this.pricePrecision = pricePrecision;
            extraColumns = reader.readByte();
            reader.readByte();
            reader.readByte();
            tradeDate = reader.readShort();
            dataCount = reader.readShort();
            AppState.tradeDate = tradeDate;
            int[][] readOps;
            // In pageMode 2 the slot count comes from the packet's session table. Sessions
            // 0930-1130 and 1300-1500 at interval 1 give 120 + 120 slots, plus one, so 241.
            if (AppState.pageMode == 2) {
                int interval = reader.readByte();
                int segmentCount = reader.readShort();
                int readTotalSlots = 0;
                // Count slots over the trading sessions, given as hhmm start/end pairs
                for (int i = 0; i < segmentCount; i++) {
                    int startWord = reader.readShort();
                    int endWord = reader.readShort();
                    int startHour = divideByHundred(startWord);
                    int endHour = divideByHundred(endWord);
                    int startMinute = fractionOfHundred(startWord);
                    int endMinute = fractionOfHundred(endWord);
                    // A start hour after the end hour wraps past midnight: 2100 to 0230 gives 60 +
                    // 2 * 60 + 30 + 2 * 60 = 330 minutes.
                    int minutesInSegment = startHour > endHour
                            ? (60 - startMinute + ((23 - startHour) * 60) + (endMinute + (endHour * 60)))
                            : ((endHour - startHour) * 60) + (endMinute - startMinute);
                    readTotalSlots += minutesInSegment / interval;
                }
                if (readTotalSlots < 0) {
                    readTotalSlots = 241;
                }
                totalSlots = ++readTotalSlots;
                dataCount = dataCount > totalSlots ? totalSlots : dataCount;
                // Reallocating drops earlier rows, so this only happens when the slot count
                // changes.
                if (minuteData == null || minuteData.length != totalSlots) {
                    allocateData(totalSlots);
                }
            }
            if (dataCount == 0) {
            }
            if (extraColumns == 1) {
                readOps = new int[dataCount][5];
            } else {
                readOps = new int[dataCount][4];
            }
            for (int i = 0; i < readOps.length; i++) {
                readOps[i][0] = reader.readInt();
                readOps[i][1] = reader.readInt();
                // The third integer is the cumulative total and goes to column 3; the fourth goes
                // to column 2.
                readOps[i][3] = reader.readInt();
                readOps[i][2] = reader.readInt();
                if (extraColumns == 1) {
                    readOps[i][4] = reader.readInt();
                }
                // The first packet writes its running totals from slot 0. A follow-up packet's
                // totals are written after the merge, from writeOffset onward.
                if (dataLength == 0) {
                    runningTotal[i] = readOps[i][3];
                }
            }
            int readCount = readOps.length;
            if (readCount > 0) {
                if (dataLength == 0) {
                    System.arraycopy(readOps, 0, minuteData, 0, readCount);
                    dataLength = readCount;
                } else {
                    // A follow-up packet overwrites from the last row whose key equals its first
                    // key, found by scanning backward, or is appended at dataLength if none
                    // matches. With dataLength 100, a match at row 98 and 5 new rows, writeOffset
                    // becomes 98 and dataLength 103.
                    int seq = readOps[0][0];
                    writeOffset = dataLength;
                    for (int i = dataLength - 1; i >= 0; i--) {
                        if (minuteData[i][0] == seq) {
                            writeOffset = i;
                            break;
                        }
                    }
                    System.arraycopy(readOps, 0, minuteData, writeOffset, readCount);
                    for (int i = 0; i < readCount; i++) {
                        runningTotal[writeOffset + i] = readOps[i][3];
                    }
                    dataLength = writeOffset + readCount;
                }
                // Runs only when rows arrived, so empty packets leave earlier data untouched.
                fillGaps();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Positions text by bit flags: 8 makes x the right edge, 1 centres on x, 32 makes y the bottom
     * and 2 centres on y. Without these bits, as with the value 20 used by callers, x and y are
     * the top-left corner. Subtracting the ascent turns that top into a baseline.
     */
    public void drawText(Canvas canvas, String text, int x, int y, int align) {
        int targetX = x;
        int targetY = y;
        int textWidth = measureText(text);
        if ((align & 8) != 0) {
            targetX = x - textWidth;
        } else if ((align & 1) != 0) {
            targetX = x - textWidth / 2;
        }
        if ((align & 32) != 0) {
            targetY = y - smallTextSize;
        } else if ((align & 2) != 0) {
            targetY = y - smallTextSize / 2;
        }
        // The width was measured before this substitution, so "--" is placed as if it had no
        // width.
        if (text == null) {
            text = "--";
        }
        textPaint.setTextSize(smallTextSize);
        textPaint.setTextAlign(Align.LEFT);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(text, targetX, targetY - fm.ascent, textPaint);
    }

    public void setPopupWindow(PopupWindow window) {
        popupWindow = window;
    }

    public void setListener(PickerCallback callback) {
        listener = callback;
    }

    public void setLabels(String title, String max, String min, String percentage) {
        labels = new String[4];
        labels[0] = title;
        labels[1] = max;
        labels[2] = min;
        labels[3] = percentage;
    }

    /**
     * Reads a count, then one short per row into column 0, and copies the row arrays into ddxData
     * at 0 or at writeOffset. Because the rows are shared rather than copied, the changes computed
     * afterwards in parsedData also appear in ddxData.
     */
    public void parseDdxData(byte[] data) {
        PacketReader2 reader = new PacketReader2(data);
        int[][] parsedData = new int[reader.readShort()][2];
        for (int i = 0; i < parsedData.length; i++) {
            parsedData[i][0] = reader.readShort();
        }
        int length = parsedData.length;
        if (length > 0) {
            if (ddxData == null) {
                ddxData = new int[241][2];
                copyRows(parsedData, ddxData, 0, length);
            } else {
                copyRows(parsedData, ddxData, writeOffset, length);
            }
        }
        // Changes are taken within this packet only, so its first row keeps a change of 0. ddxMax
        // and ddxMin only widen from the values reset leaves.
        for (int i = 1; i < parsedData.length && i < ddxData.length; i++) {
            parsedData[i][1] = parsedData[i][0] - parsedData[i - 1][0];
            ddxMax = Math.max(ddxMax, parsedData[i][1]);
            ddxMin = Math.min(ddxMin, parsedData[i][1]);
        }
    }

    /**
     * On the first call the caller's array is kept as is; later calls build a new array and place
     * the new values at writeOffset.
     */
    public void appendSeries(int[] rawSeries) {
        if (extraSeries == null || extraSeries.length == 0) {
            extraSeries = rawSeries;
        } else if (rawSeries != null && rawSeries.length > 0) {
            int[] series = new int[extraSeries.length + rawSeries.length];
            System.arraycopy(extraSeries, 0, series, 0, extraSeries.length);
            System.arraycopy(rawSeries, 0, series, writeOffset, rawSeries.length);
            extraSeries = series;
        }
    }

    /**
     * Splits an hhmm value: 1130 gives hour 11.
     */
    public int divideByHundred(int value) {
        return value / 100;
    }

    /**
     * Computes region coordinates from the view size and mode and marks the bubble for
     * re-placement. Mode 1 has no lower panel: for viewHeight 302 the chart is 200 px tall, the
     * volume band starts at 201 and is 100 px tall.
     */
    public void layoutChart() {
        layoutDirty = true;
        if (mode == 1) {
            plotLeft = 1;
            plotWidth = viewWidth - plotLeft;
            chartWidth = plotWidth;
            topPad = 0;
            chartTop = 0;
            chartHeight = ((viewHeight - 2) * 2) / 3;
            volumeTop = chartTop + chartHeight + 1;
            volumeHeight = chartHeight / 2;
            bottomTop = 0;
            bottomHeight = 0;
            toggleArea = null;
        } else if (mode == 3) {
            // In landscape the lower panel takes the volume band's place, and a strip of
            // bottomBarHeight below it holds the toolbar buttons.
            if (landscape) {
                plotLeft = 1;
                plotWidth = viewWidth - plotLeft;
                chartWidth = plotWidth;
                topPad = 0;
                chartTop = 0;
                chartHeight = ((viewHeight - bottomBarHeight - 2) * 2) / 3;
                volumeTop = chartTop + chartHeight + 1;
                volumeHeight = chartHeight / 2;
                bottomTop = volumeTop;
                bottomHeight = volumeHeight;
                subPanelTop = bottomTop + bottomHeight + 1;
                subPanelHeight = bottomBarHeight;
                toggleArea = null;
            } else {
                plotLeft = 1;
                plotWidth = viewWidth - plotLeft;
                chartWidth = plotWidth;
                topPad = 0;
                chartTop = 0;
                // Portrait stacks chart, volume band and lower panel. For viewHeight 602:
                // chartHeight 302, volumeTop 303, volumeHeight 151, bottomTop 454, bottomHeight
                // 148. toggleArea covers the panel so a tap cycles its tab.
                chartHeight = 2 + ((viewHeight - 2) * 1) / 2;
                volumeTop = chartTop + chartHeight + 1;
                volumeHeight = chartHeight / 2;
                bottomTop = chartTop + chartHeight + volumeHeight + 1;
                bottomHeight = viewHeight - volumeTop - volumeHeight;
                toggleArea = new Bounds(plotLeft, bottomTop, plotWidth, bottomHeight);
            }
        }
    }

    /**
     * Reads a count and signed 16-bit values; flowMax and flowMin widen over every value read,
     * including any that do not fit the 241-slot table at writeOffset.
     */
    public void parseFlowData(byte[] data) {
        PacketReader2 reader = new PacketReader2(data);
        int[] parsedData = new int[reader.readShort()];
        for (int i = 0; i < parsedData.length; i++) {
            parsedData[i] = (short) reader.readShort();
            flowMax = Math.max(flowMax, parsedData[i]);
            flowMin = Math.min(flowMin, parsedData[i]);
        }
        int length = parsedData.length;
        if (length > 0) {
            if (flowData == null) {
                flowData = new int[241];
                System.arraycopy(parsedData, 0, flowData, 0, copyCount(length, flowData.length, 0));
            } else {
                int count = copyCount(length, flowData.length, writeOffset);
                if (count > 0) {
                    System.arraycopy(parsedData, 0, flowData, writeOffset, count);
                }
            }
        }
    }

    public void setBaseValues(int[] baseValues) {
        this.baseValues = baseValues;
    }

    public int getTradeDate() {
        return tradeDate;
    }

    /**
     * Minutes of an hhmm value: 1130 gives 30.
     */
    public int fractionOfHundred(int value) {
        return value % 100;
    }

    /**
     * Reads buy and sell pairs into a 241-row table at 0 or writeOffset. For the first packet
     * orderMin starts from the first buy value rather than from 0; orderMax starts from 0.
     */
    public void parseOrderData(byte[] data) {
        PacketReader2 reader = new PacketReader2(data);
        int[][] readOps = new int[reader.readShort()][2];
        for (int i = 0; i < readOps.length; i++) {
            int buyValue = reader.readInt();
            int sellValue = reader.readInt();
            readOps[i][0] = buyValue;
            readOps[i][1] = sellValue;
            orderMax = Math.max(orderMax, readOps[i][0]);
            orderMax = Math.max(orderMax, readOps[i][1]);
            if (i == 0 && orderData == null) {
                orderMin = readOps[i][0];
            } else {
                orderMin = Math.min(orderMin, readOps[i][0]);
                orderMin = Math.min(orderMin, readOps[i][1]);
            }
        }
        int length = readOps.length;
        if (length > 0) {
            if (orderData == null) {
                orderData = new int[241][2];
                copyRows(readOps, orderData, 0, length);
            } else {
                copyRows(readOps, orderData, writeOffset, length);
            }
        }
    }

    /**
     * Number of elements that still fit at the offset: length 10, destination 241 and offset 235
     * give 6; an offset past the end gives 0.
     */
    private static int copyCount(int length, int destLength, int offset) {
        return Math.max(0, Math.min(length, destLength - offset));
    }

    private static void copyRows(int[][] source, int[][] dest, int offset, int length) {
        int count = copyCount(length, dest.length, offset);
        if (count > 0) {
            System.arraycopy(source, 0, dest, offset, count);
        }
    }

    public int getMode() {
        return mode;
    }

    /**
     * Clamps the index to the last loaded row and does nothing while no rows are loaded. A valid
     * index rebuilds the info texts, sends them to the listener, which must already be set, and
     * restarts the single pending message 1000 at 1500 ms. An index below -1 is stored and sets
     * the timer to 0, but still takes the first branch.
     */
    public void setSelectedIndex(int index) {
        if (dataLength != 0) {
            if (index >= dataLength - 1) {
                index = dataLength - 1;
            }
            selectedIndex = index;
            if (index >= 0) {
                highlightTimer = 30;
            } else {
                highlightTimer = 0;
            }
            if (index != -1) {
                buildInfoText();
                listener.onItemsChanged(infoTexts, infoColors);
                handler.removeMessages(1000);
                handler.sendMessageDelayed(handler.obtainMessage(1000), 1500);
            } else {
                listener.onItemsChanged(null, null);
            }
        }
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public int[][] getDdxData() {
        return ddxData;
    }

    /**
     * layoutChart uses viewWidth and viewHeight, which stay 0 until onSizeChanged has run.
     */
    public void setMode(int mode) {
        this.mode = mode;
        layoutChart();
    }

    public int[] getFlowData() {
        return flowData;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public int[][] getOrderData() {
        return orderData;
    }

    public int getDataCount() {
        return dataCount;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setPreClose(int preClose) {
        this.preClose = preClose;
    }

    /**
     * Positions are hundredths of AppState.widthPercent, so a unit of 200 gives sideX 550 and width
     * 90.
     */
    public void layoutSide() {
        sideX = (AppState.widthPercent * 275) / 100;
        sideWidth = (AppState.widthPercent * 45) / 100;
        sideOffset = 0;
        int offset = (AppState.widthPercent * 230) / 100;
        // With a unit of 200, offset is 460, so sideCenterX is 550 - 230 = 320.
        sideTextX = (offset >> 1) - 4 - (outUpBitmap.getWidth() * 2);
        sideCenterX = sideX - (offset >> 1);
        int height = chartTop;
        int left = sideX;
        panelArea = new Bounds(left, 0, sideWidth, height);
    }

    public void setExtraOffset(int extraOffset) {
        this.extraOffset = extraOffset;
    }

    /**
     * With a unit of 200: sideX 460, sideWidth and sideOffset 90, sideCenterX 230.
     */
    public void layoutRight() {
        sideX = (AppState.widthPercent * 230) / 100;
        sideWidth = (AppState.widthPercent * 45) / 100;
        sideOffset = (AppState.widthPercent * 45) / 100;
        sideTextX = (sideX >> 1) - 4 - (outUpBitmap.getWidth() * 2);
        sideCenterX = sideX >> 1;
        int height = chartTop;
        int left = sideX;
        infoArea = new Bounds(left, 0, sideOffset, height);
    }

    public void setCurrentSeq(int position) {
        currentSeq = position;
    }

    /**
     * dataLength is zeroed before setSelectedIndex(-1), so that call returns without notifying the
     * listener. Arrays go back to 241 slots and writeOffset to 0, so the next packets are merged
     * as a first load.
     */
    public void reset() {
        dataLength = 0;
        selectedIndex = -1;
        lastSeq = 0;
        currentSeq = 0;
        bubbleArea = null;
        setSelectedIndex(-1);
        allocateData(241);
        layoutDirty = true;
        ddxData = null;
        ddxMax = 0;
        ddxMin = 0;
        orderData = null;
        orderMax = 0;
        orderMin = 0;
        flowData = null;
        flowMax = 0;
        flowMin = 0;
        writeOffset = 0;
        extraSeries = null;
    }

    /**
     * Refreshes the display metrics used by onMeasure; landscape opens on the volume tab and
     * portrait on the flow tab.
     */
    public void setOrientation(int orientation) {
        windowManager.getDefaultDisplay().getMetrics(metrics);
        if (orientation == 1) {
            landscape = true;
            tabIndex = 3;
        } else {
            landscape = false;
            tabIndex = 1;
        }
    }

    public void selectTab(int position) {
        tabIndex = position;
    }

    /**
     * The grid and bubble are drawn even with no data. computeRange must run before drawCurves and
     * drawAxes because both scale with the range it sets.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        GraphicsUtil.fillPaint.setTextSize(smallTextSize);
        textPaint.setTextSize(smallTextSize);
        canvas.save();
        drawGrid(canvas);
        drawLandmine(canvas);
        if (dataLength != 0) {
            // Once the middle slot holds a row, the volume labels move to the left edge.
            if (minuteData[minuteData.length / 2] != null) {
                axisOnRight = false;
            }
            computeRange();
            drawCurves(canvas);
            drawAxes(canvas);
            drawBottomInfo(canvas);
            drawCrosshair(canvas);
            drawExpandButton(canvas);
            drawToolbar(canvas);
            canvas.restore();
        }
    }

    /**
     * An exact spec is used as given; otherwise the size is 60% of the display, capped by the spec
     * size. A 1080 px wide display with an at-most 1080 spec gives 648.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = Math.min((int)(0.6 * (double)metrics.widthPixels), widthSize);
        }
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = Math.min((int)(0.6 * (double)metrics.heightPixels), heightSize);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Every size change recomputes the layout, which also marks the bubble for re-placement.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        viewWidth = width;
        viewHeight = height;
        layoutChart();
    }

    /**
     * Handles taps on the expand button, toggleArea, bubble and toolbar buttons, and long-press
     * dragging of the crosshair; every event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                motionStartX = x;
                motionStartY = y;
                if (expandArea != null && expandArea.isOverlapping((int) x, (int) y)) {
                    buttonPressed = true;
                } else if (mode == 3 && toggleArea != null && toggleArea.isOverlapping((int) x, (int) y)) {
                    // Cycles the tab 0, 1, 2, 0; this tap never selects the volume tab 3.
                    tabIndex = (tabIndex + 1) % 3;
                    if (listener != null) {
                        listener.onPositionChanged(tabIndex);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Sliding off the expand button cancels its press, so releasing elsewhere does not
                // toggle it.
                if (buttonPressed && expandArea != null && !expandArea.isOverlapping((int) x, (int) y)) {
                    buttonPressed = false;
                }
                if (buttonPressed || minuteData == null) {
                    break;
                }
                int position;
                int dx = (int) (x - motionStartX);
                // A long press without horizontal movement starts the crosshair drag
                if (!dragging && Math.abs(dx) < touchSlop
                        && event.getEventTime() - event.getDownTime() > 500) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // Maps x to a slot: x 240 with 241 slots over chartWidth 481 gives slot 120.
                    // Negative results become 0, and setSelectedIndex clamps the top end.
                    position = (int) x * minuteData.length / chartWidth;
                    setSelectedIndex(position >= 0 ? position : 0);
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (buttonPressed) {
                    expanded = !expanded;
                    buttonPressed = false;
                    // The listener must be set, since it is called here without a null check.
                    listener.onEnabledChanged(expanded);
                } else if (bubbleArea != null && bubbleArea.isOverlapping((int) x, (int) y)) {
                    if (listener != null) {
                        listener.onPositionChanged(10);
                    }
                } else if (volumeArea != null && volumeArea.isOverlapping((int) x, (int) y)) {
                    selectTab(3);
                } else if (detailArea != null && detailArea.isOverlapping((int) x, (int) y)
                        && popupWindow != null) {
                    // Opens the popup below the sub-panel strip, six text heights from the left.
                    popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, textSize * 6, subPanelTop + subPanelHeight);
                }
                // Every release ends dragging and lets the parent intercept again; control then
                // falls into default and returns true.
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
            default:
                return true;
        }
        return true;
    }
}
