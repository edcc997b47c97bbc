package com.android.guangda.ctrl;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Typeface;

import com.android.guangda.AppState;
import com.android.guangda.Bounds;
import com.android.guangda.R;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.util.NumberFormatter;

import java.lang.reflect.Array;

/**
 * Draws a candlestick chart over three stacked areas (price, volume, indicator) from the row
 * arrays below; all y offsets are relative to viewTop and all x offsets to viewLeft.
 */
public class KlineController extends BoundedView {
    public int cursorMode;
    public Bounds primaryBounds;
    public Bounds secondaryBounds;
    Paint labelPaint = new Paint(1);
    /**
     * Average periods, parallel to lineColors: slot j of priceAverages and volumeAverages is drawn
     * with lineColors[j] and labelled with maPeriods[j].
     */
    private int[] maPeriods = new int[]{5, 10, 20, 30};
    private int[] lineColors = new int[]{-13311, -630531, -15550466,
            -5592406};
    private int barSpacing = this.basePadding;
    private int baseline;
    private int marginTop;
    private int visibleCount;
    /**
     * Both -1 and -100 are treated as "no cursor" throughout; any other value is an offset from
     * startIndex.
     */
    int cursorIndex = -1;
    private int chartType;
    private int indicatorType;
    private int[] exFlags;
    private int maxPrice = 0;
    private int minPrice = 0;
    private long maxVolume = 0L;
    private long[] volumes;
    private int startIndex;
    private int barOffset;
    private int exFlagType;
    private int decimals;
    private int priceTop;
    private int priceHeight;
    private int volumeTop;
    private int volumeHeight;
    private int indicatorTop;
    private int indicatorHeight;
    private int[][] klineData;
    private int[][] priceAverages;
    private int[][] extraLines;
    private long[][] volumeAverages;
    private int axisWidth;
    private int chartWidth;
    private int titleTop;
    private int[][] detailRows = null;
    private int maxDiff = 0;
    private int minDiff = 0;
    private int[][] flagRows2 = null;
    private String title;
    private boolean portrait = true;

    int displayMode = 1;

    /**
     * Each bitmap is clipped to its own bounds so it cannot spill outside that box.
     */
    private void drawBoxes(Canvas canvas) {
        canvas.save();
        GraphicsUtil.clipRect(this.secondaryBounds.left, this.secondaryBounds.top, this.secondaryBounds.width,
                this.secondaryBounds.height, canvas);
        GraphicsUtil.drawBitmap(AppState.secondaryIcon, this.secondaryBounds.left,
                this.secondaryBounds.top, canvas);
        canvas.restore();
        GraphicsUtil.clipRect(this.primaryBounds.left, this.primaryBounds.top, this.primaryBounds.width,
                this.primaryBounds.height, canvas);
        GraphicsUtil.drawBitmap(AppState.primaryIcon, this.primaryBounds.left,
                this.primaryBounds.top, canvas);
        canvas.restore();
    }

    private void drawCursor(Canvas canvas) {
        int i;
        // The cursor is drawn only when cursor mode is on, averages exist and the cursor is set.
        if (this.cursorMode > 0 && this.priceAverages != null && this.cursorIndex != -1
                && this.cursorIndex != -100) {
            // Same x as the wick of the bar under the cursor, so the crosshair runs through its
            // centre.
            i = (this.axisWidth + (this.cursorIndex * this.barSpacing)) + this.barOffset;
            // The first vertical segment spans the price area down through the bottom of the
            // volume area; the next one covers the indicator area separately.
            GraphicsUtil.drawLineWithColor(this.viewLeft + i, this.viewTop
                    + this.priceTop + 1, this.viewLeft + i, (this.viewTop + this.volumeTop)
                    + this.volumeHeight - 1, -5583378, canvas);
            GraphicsUtil.drawLineWithColor(this.viewLeft + i, this.viewTop
                    + this.indicatorTop + 1, this.viewLeft + i, (this.viewTop + this.indicatorTop)
                    + this.indicatorHeight - 1, -5583378, canvas);
            int lastIndex = this.cursorIndex + this.startIndex;
            // Clamped to the last average row, but not below zero, hence the range check that
            // follows.
            if (lastIndex > this.priceAverages.length - 1) {
                lastIndex = this.priceAverages.length - 1;
            }
            if (lastIndex >= 0 && lastIndex < this.klineData.length) {
                // The horizontal line sits at the column-4 value of the bar under the cursor.
                int c = scaleY(this.klineData[lastIndex][4] - this.minPrice,
                        this.maxPrice - this.minPrice);
                GraphicsUtil.drawLineWithColor(this.viewLeft + 1,
                        this.viewTop + c, (this.viewLeft + this.viewWidth) - 3,
                        c + this.viewTop, -5583378, canvas);
            }
        }
    }

    /**
     * Scans only the visible window [startIndex, min(startIndex + visibleCount, length)) for the
     * price and volume ranges.
     */
    private void drawChart(Canvas canvas) {
        this.maxPrice = Integer.MIN_VALUE;
        this.minPrice = Integer.MAX_VALUE;
        this.maxVolume = 0L;
        int lastVisible = (this.visibleCount + this.startIndex) > this.klineData.length ? this.klineData.length
                : this.visibleCount + this.startIndex;
        int i = this.startIndex;
        while (i < lastVisible) {
            int j;
            if (this.klineData[i][2] > this.maxPrice) {
                this.maxPrice = this.klineData[i][2];
            }
            if (this.klineData[i][3] < this.minPrice) {
                this.minPrice = this.klineData[i][3];
            }
            // This runs after the max check, so a zero in column 2 never raises maxPrice, but
            // later drawing sees the column-4 value in its place.
            if (this.klineData[i][2] == 0) {
                this.klineData[i][2] = this.klineData[i][4];
            }
            if (this.volumes[i] > this.maxVolume) {
                this.maxVolume = this.volumes[i];
            }
            // For chart type 7 the first three extra-line values are stored at ten times the price
            // scale. They widen the range, and zeros are ignored for the minimum only.
            if (this.chartType == 7 && this.extraLines != null
                    && i < this.extraLines.length) {
                for (j = 0; j < 3; j++) {
                    if (this.maxPrice < this.extraLines[i][j] / 10) {
                        this.maxPrice = this.extraLines[i][j] / 10;
                    }
                    if (this.minPrice > this.extraLines[i][j] / 10
                            && this.extraLines[i][j] != 0) {
                        this.minPrice = this.extraLines[i][j] / 10;
                    }
                }
            }
            i++;
        }
        // Forces a span of at least 4 so scaleY never divides by zero; for example, max = min =
        // 1000 gives min = 996.
        if (this.maxPrice - this.minPrice < 4) {
            this.minPrice = this.maxPrice - 4;
        }
        // Keeps the volume scale at 2 or more when it is passed to the axis and to valueToY.
        if (this.maxVolume < 2) {
            this.maxVolume = 2;
        }
        drawPriceAxis(canvas, this.maxPrice, this.minPrice, this.decimals, true);
        if (this.chartType == 0 || this.chartType == 7) {
            drawVolumeAxis(canvas, this.maxVolume, -6316129);
        }
        drawLegend(canvas);
    }

    /**
     * The first row is coloured against its own column 1; every later row is coloured against the
     * previous row's column 4.
     */
    private int pickColor(int index, int field) {
        if (index == 0) {
            return NumberFormatter.getChangeColor(this.klineData[index][field],
                    this.klineData[index][1]);
        }
        return NumberFormatter.getChangeColor(this.klineData[index][field],
                this.klineData[index - 1][4]);
    }

    private void drawLegend(Canvas canvas) {
        int i;
        if (this.priceAverages != null) {
            int itemWidth;

            // title box with a drop-down arrow beside the text
            if (this.portrait && this.displayMode == 1) {
                AppState.titleBackground.setBounds(this.chartWidth,
                        this.viewTop + this.titleTop, this.viewLeft + this.chartWidth + this.axisWidth,
                        (this.viewTop + this.priceTop) - 2);
                AppState.titleBackground.draw(canvas);

                this.labelPaint.setColor(-15367708);
                this.labelPaint.setFakeBoldText(false);
                this.labelPaint.setTypeface(Typeface.DEFAULT);
                this.labelPaint.setTextSize(AppState.textSize);
                // Vertical centring offset inside the title band: a 40 px band with 24 px text
                // gives (40 - 2 - 24) >> 1 = 7.
                i = ((((this.priceTop - this.titleTop) - 2) - ((int) this.labelPaint
                        .getTextSize())) >> 1);
                GraphicsUtil.drawTextAlignedWithPaint(
                        this.title, this.chartWidth + this.axisWidth / 2,
                        (this.viewTop + this.titleTop) + i, Align.CENTER, canvas, this.labelPaint);

                int j = GraphicsUtil.measureTextScaled(this.title,
                        AppState.textSize);
                int k = ((int) this.labelPaint.getTextSize()) >> 1;
                Paint paint2 = new Paint();
                Path triPath = new Path();
                paint2.setStrokeWidth(3.0f);
                paint2.setColor(-15367708);
                paint2.setStyle(Style.STROKE);
                // The arrow starts 10 px right of the centred title's right edge and forms a V
                // that is 16 px wide and 8 px deep.
                int dx = ((this.chartWidth + this.axisWidth / 2) + j / 2) + 10;
                int dy = (this.viewTop + this.titleTop + i) + k;
                triPath.moveTo(dx, dy);
                triPath.lineTo(dx + 8, dy + 8);
                triPath.lineTo(dx + 16, dy);
                canvas.drawPath(triPath, paint2);
            }

            int dataIndex;
            // With no cursor the legend shows the latest row; otherwise it shows the cursor row,
            // capped at the last row.
            if (this.cursorIndex == -1 || this.cursorIndex == -100) {
                dataIndex = this.priceAverages.length - 1;
            } else {
                dataIndex = this.cursorIndex + this.startIndex;
                if (dataIndex > this.priceAverages.length - 1) {
                    dataIndex = this.priceAverages.length - 1;
                }
            }

            int green = GraphicsUtil.measureTextScaled("MA( )",
                    AppState.textSize);
            int startX;
            if (this.displayMode == 1) {
                int width = GraphicsUtil.measureTextScaled("MA( )",
                        AppState.textSize);
                if (!this.portrait) {
                    // The width left after the "MA( )" prefix is split into four equal slots. For
                    // example, (720 - 0 - 80 - 60) / 4 = 145 px in portrait.
                    itemWidth = (this.viewWidth - this.viewLeft - width) / 4;
                } else {
                    itemWidth = (this.viewWidth - this.viewLeft - this.axisWidth - width) / 4;
                }
                i = this.viewTop + this.titleTop + 5;
                startX = this.viewLeft + 2;
            } else {
                itemWidth = (this.viewWidth - this.viewLeft - (this.axisWidth << 1) - green) / 4;
                i = this.viewTop + this.titleTop + 5;
                startX = this.viewLeft + this.axisWidth + 2;
            }
            StringBuffer buf = new StringBuffer();
            buf.append(new StringBuilder(
                    String.valueOf(this.maPeriods[1])).append(":")
                    .append(NumberFormatter.formatPrice(this.priceAverages[dataIndex][1],
                            this.decimals)).toString());
            this.labelPaint.setTypeface(Typeface.DEFAULT);
            this.labelPaint.setFakeBoldText(false);
            this.labelPaint.setTextSize(AppState.textSize);
            // The period-10 label is used as a sample; if it does not fit one slot at normal size,
            // all four labels use the small size.
            if (GraphicsUtil.measureTextScaled(buf.toString(),
                    AppState.textSize) >= itemWidth) {
                this.labelPaint.setTextSize(AppState.smallFontSize);
            }
            this.labelPaint.setColor(-5592406);
            // Recomputed after the size may have changed, so centring uses the final text size.
            i = this.viewTop
                    + ((((this.priceTop - this.titleTop) - 2) - ((int) this.labelPaint
                    .getTextSize())) >> 1) + this.titleTop;
            GraphicsUtil.drawTextAlignedWithPaint(" MA(", startX, i,
                    Align.LEFT, canvas, this.labelPaint);
            int type = 0;
            while (type < 4) {
                buf = new StringBuffer();
                buf.append(new StringBuilder(String.valueOf(this.maPeriods[type]))
                        .append(":")
                        .append(NumberFormatter.formatPrice(
                                this.priceAverages[dataIndex][type], this.decimals))
                        .toString());
                this.labelPaint.setColor(this.lineColors[type]);
                if (this.displayMode == 1) {
                    String disStr = buf.toString();
                    GraphicsUtil.drawTextAlignedWithPaint(disStr,
                            startX + green + itemWidth * type, i, Align.LEFT, canvas,
                            this.labelPaint);
                } else {
                    String disStr = buf.toString();
                    GraphicsUtil.drawTextAlignedWithPaint(disStr,
                            startX + green + itemWidth * type, i, Align.LEFT, canvas,
                            this.labelPaint);
                }
                type++;
            }
            // Measured after the last label, so ") " lands 4 px past the end of the fourth label:
            // the start of slot 3 plus this width plus 4.
            int green4 = GraphicsUtil.measureTextWithPaint(
                    buf.toString(), this.labelPaint);
            this.labelPaint.setColor(-5592406);
            if (this.displayMode != 1) {
                GraphicsUtil.drawTextAlignedWithPaint(") ", startX
                        + green + (itemWidth * 4)
                        - (itemWidth - green4) + 4, i,
                        Align.LEFT, canvas, this.labelPaint);
                return;
            }
            GraphicsUtil.drawTextAlignedWithPaint(") ", startX
                    + green + (itemWidth * 4)
                    - (itemWidth - green4) + 4, i,
                    Align.LEFT, canvas, this.labelPaint);

        }
    }

    /**
     * Maps a value in [0, max] to a y in the price area, from priceTop + priceHeight - 1 at 0 up
     * to priceTop + 1. For example, priceTop 30, height 201, value 50, max 100 gives 230 - 100 =
     * 130. Values above max are pinned at the top; negative values fall below the area unclamped.
     */
    private int scaleY(int value, int max) {
        int v = ((this.priceTop + this.priceHeight) - 1)
                - (((this.priceHeight - 1) * value) / max);
        if (v < this.priceTop + 1) {
            return this.priceTop + 1;
        }
        return v;
    }

    private void drawBars(Canvas canvas) {
        canvas.save();
        // The clip runs from the top of the price area down through the volume area.
        int clipTop = this.viewTop + this.priceTop;
        GraphicsUtil
                .clipRect(this.viewLeft, clipTop, this.viewWidth, this.viewHeight,
                        canvas);
        int lastVisible = (this.visibleCount + this.startIndex) > this.klineData.length ? this.klineData.length
                : this.visibleCount + this.startIndex;
        // A zero-filled 2x3 array. Row 0 holds the lowest column-3 value with its x and y, and row
        // 1 the highest column-2 value. A zero value means "not yet set".
        int[][] referLine = (int[][]) Array.newInstance(Integer.TYPE,
                new int[]{2, 3});
        for (int i = this.startIndex; i < lastVisible; i++) {
            int dx = this.axisWidth + ((i - this.startIndex) * this.barSpacing);
            // A bar is up when column 4 exceeds column 1. On a tie it counts as up unless column 4
            // fell below the previous row's column 4.
            boolean isUp = this.klineData[i][1] < this.klineData[i][4];
            if (i > 0 && this.klineData[i][1] == this.klineData[i][4]) {
                isUp = this.klineData[i][4] < this.klineData[i - 1][4] ? false
                        : true;
            }
            // The volume colour follows column 4 against the previous row, and against baseline
            // for the first row. It can differ from the candle colour.
            int k = i > 0 && this.klineData[i][4] < this.klineData[i - 1][4] ? -13064884
                    : i == 0 && this.klineData[i][4] < this.baseline ? -13064884
                    : -56541;
            boolean volumeUp = k == -56541;
            int VOL_BG_color = isUp ? -56541 : -13064884;
            GraphicsUtil.fillPaint.setColor(VOL_BG_color);
            GraphicsUtil.linePaint.setColor(VOL_BG_color);

            int[] calcs = new int[4];
            for (int j = 0; j < 4; j++) {
                calcs[j] = scaleY(this.klineData[i][j + 1] - this.minPrice,
                        this.maxPrice - this.minPrice);
            }
            int vol = valueToY(this.volumes[i], this.maxVolume);
            if (this.klineData[i][1] != 0) {
                // Two wick segments, from the column-1 y to the column-3 y and from the column-2 y
                // to the column-4 y. Together they span the whole high-low range whatever the body
                // direction. They are skipped when column 1 is zero.
                GraphicsUtil.drawLine(this.viewLeft + dx + this.barOffset,
                        this.viewTop + calcs[0], this.viewLeft + dx + this.barOffset,
                        this.viewTop + calcs[2], canvas);
                int vol1 = this.viewLeft + dx + this.barOffset;
                int calc1 = this.viewTop + calcs[1];
                GraphicsUtil.drawLine(vol1, calc1, this.viewLeft + dx + this.barOffset,
                        this.viewTop + calcs[3], canvas);
            }
            if (referLine[0][0] == 0
                    || referLine[0][0] >= this.klineData[i][3]) {
                referLine[0][0] = this.klineData[i][3];
                referLine[0][1] = this.viewLeft + dx + this.barOffset;
                referLine[0][2] = this.viewTop + calcs[2];
            }
            if (referLine[1][0] == 0
                    || referLine[1][0] <= this.klineData[i][2]) {
                referLine[1][0] = this.klineData[i][2];
                referLine[1][1] = this.viewLeft + dx + this.barOffset;
                referLine[1][2] = this.viewTop + calcs[1];
            }
            int barW;
            if (isUp) {
                // A zero in column 1 ends the whole pass: the canvas is restored and neither later
                // bars nor the high/low labels are drawn.
                if (this.klineData[i][1] == 0) {
                    canvas.restore();
                    return;
                }
                // Up bodies are barSpacing - 2 wide, at least 1 px; down bodies below are
                // barSpacing - 1 wide and 1 px taller.
                barW = this.barSpacing - 2;
                if (barW <= 0) {
                    barW = 1;
                }
                GraphicsUtil.fillRectWithColor(this.viewLeft + dx, this.viewTop
                        + calcs[3], barW, calcs[0] - calcs[3],
                        VOL_BG_color, canvas);
                GraphicsUtil.fillPaint.setShader(null);
                if (this.indicatorType == 13) {
                    if (this.flagRows2 == null || i >= this.flagRows2.length) {
                        // When flags are missing for this row, the continue also skips this bar's
                        // volume bar and ex-flag mark.
                        continue;
                    }
                    // The first row gets -1 as its previous flag, so it never shows a start or end
                    // icon. The start icon marks a 0→1 change and the end icon a 1→0 change.
                    int prevFlag = i > 0 ? this.flagRows2[i - 1][0] : -1;
                    if (this.flagRows2[i][0] == 1 && prevFlag == 0) {
                        GraphicsUtil.drawBitmapAligned(
                                AppState.signalStartIcon,
                                (this.viewLeft + dx) + (barW >> 1),
                                (this.viewTop + calcs[3]) + calcs[0]
                                        - calcs[3], 17, canvas);
                    } else if (this.flagRows2[i][0] == 0
                            && prevFlag == 1) {
                        GraphicsUtil.drawBitmapAligned(
                                AppState.signalEndIcon,
                                (this.viewLeft + dx) + (barW >> 1),
                                this.viewTop + calcs[3], 33, canvas);
                    }
                }
            } else {
                if (this.klineData[i][1] == 0) {
                    canvas.restore();
                    return;
                }
                GraphicsUtil.fillRectWithColor(this.viewLeft + dx, this.viewTop
                        + calcs[0], this.barSpacing - 1, (calcs[3] - calcs[0]) + 1,
                        VOL_BG_color, canvas);
                GraphicsUtil.fillPaint.setShader(null);
                if (this.indicatorType == 13) {
                    if (this.flagRows2 == null || i >= this.flagRows2.length) {
                        continue;
                    }
                    int prevFlag = i > 0 ? this.flagRows2[i - 1][0] : -1;
                    if (this.flagRows2[i][0] == 1 && prevFlag == 0) {
                        GraphicsUtil.drawBitmapAligned(
                                AppState.signalStartIcon,
                                (this.viewLeft + dx) + ((this.barSpacing - 1) >> 1),
                                ((this.viewTop + calcs[0]) + calcs[3])
                                        - calcs[0] + 1, 17, canvas);
                    } else if (this.flagRows2[i][0] == 0
                            && prevFlag == 1) {
                        GraphicsUtil.drawBitmapAligned(
                                AppState.signalEndIcon,
                                (this.viewLeft + dx) + ((this.barSpacing - 1) >> 1),
                                this.viewTop + calcs[0], 33, canvas);
                    }
                }
            }
            if (volumeUp) {
                barW = this.barSpacing - 2;
                if (barW <= 0) {
                    barW = 1;
                }
                if (this.chartType == 0 || this.chartType == 7) {
                    GraphicsUtil.fillRectWithColor(this.viewLeft + dx,
                            this.viewTop + vol, barW, ((this.volumeTop + this.volumeHeight)
                            - 1)
                            - vol, k, canvas);
                    GraphicsUtil.fillPaint.setShader(null);
                }
            } else if (this.chartType == 0 || this.chartType == 7) {
                GraphicsUtil.fillRectWithColor(this.viewLeft + dx, this.viewTop
                        + vol, this.barSpacing - 1, ((this.volumeTop + this.volumeHeight)
                        - 1 - vol) + 1, k, canvas);
                GraphicsUtil.fillPaint.setShader(null);
            }

            if (this.exFlags != null && i < this.exFlags.length
                    && this.exFlags[i] == 1) {
                int ef_w;
                int dx_w;
                // The mark is a triangle barSpacing + 2 px wide, sitting on the top edge of the
                // volume area. Type 0 points up, type 1 and any other type are mirror-image
                // wedges.
                ef_w = this.barSpacing + 2;
                dx_w = (this.viewLeft + dx) + (ef_w >> 1);
                dx_w -= 2;
                int dy = this.viewTop + this.volumeTop;
                if (this.exFlagType == 0) {
                    GraphicsUtil.fillPaint.setColor(-8947849);
                    GraphicsUtil.fillTriangle(dx_w, dy - (ef_w),
                            dx_w - ((ef_w) >> 1), dy, (dx_w)
                                    + ((ef_w) >> 1), dy, canvas);
                } else if (this.exFlagType == 1) {
                    GraphicsUtil.fillPaint.setColor(-630531);
                    GraphicsUtil.fillTriangle(dx_w - ((ef_w) >> 1), dy
                            - ((ef_w) >> 1), dx_w + ((ef_w) >> 1), dy
                            - (ef_w), dx_w + ((ef_w) >> 1), dy,
                            canvas);
                } else {
                    GraphicsUtil.fillPaint.setColor(-630531);
                    GraphicsUtil.fillTriangle(dx_w + ((ef_w) >> 1), dy
                            - ((ef_w) >> 1), dx_w - ((ef_w) >> 1), dy
                            - (ef_w), dx_w - ((ef_w) >> 1), dy,
                            canvas);
                }
            }
        }
        // A dimension resource used as the horizontal length of the leader line to each extreme
        // label.
        int MAX_MIN_font = (int) getResources().getDimension(R.dimen.dip15);
        String MAX_MIN_tempStr = NumberFormatter.formatPrice(referLine[0][0],
                this.decimals);
        if (this.marginTop == 0) {
            // Drops the decimal point and fraction, so "12.34" with 2 decimals becomes "12". This
            // assumes the formatted string ends in exactly decimals + 1 such characters.
            MAX_MIN_tempStr = MAX_MIN_tempStr.substring(0, (MAX_MIN_tempStr.length() - this.decimals) - 1);
        }
        this.labelPaint.setTextSize(AppState.textSize);
        this.labelPaint.setColor(-13311);
        int strWidth = GraphicsUtil.measureTextScaled(MAX_MIN_tempStr,
                AppState.textSize);
        int textheight = (int) this.labelPaint.getTextSize();
        GraphicsUtil.linePaint.setColor(-13311);
        // The label goes right of its bar when it fits inside viewWidth, otherwise left with right
        // alignment. The low label sits above its leader and the high label below.
        if ((referLine[0][1] + MAX_MIN_font) + strWidth < this.viewWidth) {
            GraphicsUtil.drawLine(referLine[0][1],
                    referLine[0][2], referLine[0][1]
                    + MAX_MIN_font, referLine[0][2]
                    - (textheight >> 1), canvas);
            GraphicsUtil.drawTextAlignedWithPaint(MAX_MIN_tempStr,
                    referLine[0][1] + MAX_MIN_font, referLine[0][2]
                    - textheight, Align.LEFT, canvas,
                    this.labelPaint);
        } else {
            GraphicsUtil.drawLine(referLine[0][1],
                    referLine[0][2], referLine[0][1]
                    - MAX_MIN_font, referLine[0][2]
                    - (textheight >> 1), canvas);
            GraphicsUtil.drawTextAlignedWithPaint(MAX_MIN_tempStr,
                    referLine[0][1] - MAX_MIN_font, referLine[0][2]
                    - textheight, Align.RIGHT, canvas,
                    this.labelPaint);
        }
        MAX_MIN_tempStr = NumberFormatter.formatPrice(referLine[1][0],
                this.decimals);
        if (this.marginTop == 0) {
            MAX_MIN_tempStr = MAX_MIN_tempStr.substring(0, (MAX_MIN_tempStr.length() - this.decimals) - 1);
        }
        strWidth = GraphicsUtil.measureTextScaled(MAX_MIN_tempStr,
                AppState.textSize);
        if ((referLine[1][1] + MAX_MIN_font) + strWidth < this.viewWidth) {
            GraphicsUtil.drawLine(referLine[1][1],
                    referLine[1][2], referLine[1][1]
                    + MAX_MIN_font, referLine[1][2]
                    + (textheight >> 1), canvas);
            GraphicsUtil.drawTextAlignedWithPaint(MAX_MIN_tempStr,
                    referLine[1][1] + MAX_MIN_font, referLine[1][2] + 1,
                    Align.LEFT, canvas, this.labelPaint);
        } else {
            GraphicsUtil.drawLine(referLine[1][1],
                    referLine[1][2], referLine[1][1]
                    - MAX_MIN_font, referLine[1][2]
                    + (textheight >> 1), canvas);
            GraphicsUtil.drawTextAlignedWithPaint(MAX_MIN_tempStr,
                    referLine[1][1] - MAX_MIN_font, referLine[1][2] + 1,
                    Align.RIGHT, canvas, this.labelPaint);
        }
        canvas.restore();
    }

    private void drawAverages(Canvas canvas) {
        // No price averages are drawn for chart types 13 and 7.
        if (this.chartType == 13 || this.chartType == 7 || this.priceAverages == null) {
            return;
        }
        canvas.save();
        GraphicsUtil.clipRect(this.viewLeft, this.viewTop + this.priceTop, this.viewWidth,
                this.priceHeight, canvas);
        for (int j = 0; j < this.lineColors.length; j++) {
            // A line is drawn only when there are at least as many rows as its period. It starts
            // at row period - 1, the first row with a full window, or at startIndex if that is
            // later.
            if (this.klineData.length >= this.maPeriods[j]) {
                GraphicsUtil.linePaint.setColor(this.lineColors[j]);
                int i = Math.max(this.startIndex, this.maPeriods[j] - 1);
                int first = (this.viewLeft + this.axisWidth)
                        + ((i - this.startIndex) * this.barSpacing);
                first += this.barOffset;
                int m = this.viewTop + scaleY(this.priceAverages[i][j] - this.minPrice,
                        this.maxPrice - this.minPrice);
                // join each moving-average point to the previous one
                for (; i < this.klineData.length; i++) {
                    int k = (this.viewLeft + this.axisWidth) + ((i - this.startIndex) * this.barSpacing);
                    k += this.barOffset;
                    int second = this.viewTop
                            + scaleY(this.priceAverages[i][j] - this.minPrice, this.maxPrice
                            - this.minPrice);
                    if (this.priceAverages[i][j] > 0) {
                        GraphicsUtil
                                .drawLine(first, m, k, second, canvas);
                    }
                    m = second;
                    first = k;
                }
            }
        }
        canvas.restore();
    }

    /**
     * Same walk as drawAverages, over volumeAverages, scaled by maxVolume into the volume area.
     */
    private void drawVolumes(Canvas canvas) {
        canvas.save();
        GraphicsUtil.clipRect(this.viewLeft + this.axisWidth, this.viewTop + this.volumeTop,
                this.chartWidth, this.volumeHeight, canvas);
        for (int j = 0; j < this.lineColors.length; j++) {
            if (this.klineData.length >= this.maPeriods[j]) {
                GraphicsUtil.linePaint.setColor(this.lineColors[j]);
                int i = Math.max(this.startIndex, this.maPeriods[j] - 1);
                int first = (this.viewLeft + this.axisWidth)
                        + ((i - this.startIndex) * this.barSpacing);
                first += this.barOffset;
                int m = this.viewTop + valueToY(this.volumeAverages[i][j],
                        this.maxVolume);
                // join each volume-average point to the previous one
                for (; i < this.klineData.length; i++) {
                    int k = (this.viewLeft + this.axisWidth) + ((i - this.startIndex) * this.barSpacing);
                    k += this.barOffset;
                    int second = this.viewTop
                            + valueToY(this.volumeAverages[i][j], this.maxVolume);
                    if (this.volumeAverages[i][j] > 0) {
                        GraphicsUtil
                                .drawLine(first, m, k, second, canvas);
                    }
                    m = second;
                    first = k;
                }
            }
        }
        canvas.restore();
    }

    /**
     * Draws columns 2 and 3 of detailRows as two lines and column 4 as a histogram around a zero
     * line, all in the volume area. Values are stored in thousandths.
     */
    private void drawDiff(Canvas canvas) {
        canvas.save();
        GraphicsUtil.clipRect(this.viewLeft + this.axisWidth, this.viewTop + this.volumeTop,
                this.chartWidth, this.volumeHeight, canvas);
        // Both bounds start at 0, so the range always includes zero. The last row is left out of
        // the scan but is still drawn as a bar.
        this.maxDiff = 0;
        this.minDiff = 0;
        for (int i = this.startIndex; i < this.detailRows.length - 1; i++) {
            this.maxDiff = Math.max(
                    Math.max(
                            Math.max(this.detailRows[i][2],
                                    this.detailRows[i][3]),
                            this.detailRows[i][4] / 2), this.maxDiff);
            this.minDiff = Math.min(
                    Math.min(
                            Math.min(this.detailRows[i][2],
                                    this.detailRows[i][3]),
                            this.detailRows[i][4] / 2), this.minDiff);
        }
        int maxDiffAbs = Math.abs(this.maxDiff);
        int diff = maxDiffAbs + Math.abs(this.minDiff);
        // An all-zero range would divide by zero below, so nothing is drawn.
        if (diff == 0) {
            canvas.restore();
            return;
        }
        // vertical position of the zero line inside the indicator area
        int zeroOffset;
        if (this.minDiff < 0) {
            zeroOffset = this.volumeHeight - ((this.volumeHeight * Math.abs(this.minDiff)) / diff);
        } else {
            zeroOffset = 0;
        }
        for (int i = this.startIndex; i < this.detailRows.length; i++) {
            int x1 = (this.viewLeft + this.axisWidth)
                    + ((i - this.startIndex) * this.barSpacing) + this.barOffset;
            int x2 = (this.viewLeft + this.axisWidth)
                    + ((i + 1 - this.startIndex) * this.barSpacing)
                    + this.barOffset;
            // Line segments join row i to row i + 1, so the last row gets only its bar.
            if (i < this.detailRows.length - 1) {
                GraphicsUtil.linePaint.setColor(-5592406);
                int diff2 = this.detailRows[i][2];
                long j = this.volumeHeight * diff2 / diff;
                int diff2L = (int) j;
                int y1 = (this.viewTop + this.volumeTop) + zeroOffset - diff2L;
                int y2 = (this.viewTop + this.volumeTop)
                        + zeroOffset
                        - ((this.volumeHeight
                        * this.detailRows[i + 1][2]) / diff);
                GraphicsUtil.drawLine(x1, y1, x2, y2, canvas);
                GraphicsUtil.linePaint.setColor(-13311);
                diff2 = this.detailRows[i][3];
                long k = this.volumeHeight * diff2 / diff;
                int diff3L = (int) k;
                y1 = (this.viewTop + this.volumeTop) + zeroOffset - diff3L;
                y2 = (this.viewTop + this.volumeTop)
                        + zeroOffset
                        - ((this.volumeHeight
                        * this.detailRows[i + 1][3]) / diff);
                GraphicsUtil.drawLine(x1, y1, x2, y2, canvas);
            }
            int y = (this.viewTop + this.volumeTop) + zeroOffset;
            // Positive bars use one colour; zero and negative bars use the other.
            if (this.detailRows[i][4] > 0) {
                GraphicsUtil.linePaint.setColor(-44462);
            } else {
                GraphicsUtil.linePaint.setColor(-11337729);
            }
            int barHeight = (this.volumeHeight * this.detailRows[i][4])
                    / diff;
            GraphicsUtil.drawLine(x1, y, x1, y - barHeight, canvas);
        }
        canvas.restore();

        canvas.save();
        GraphicsUtil.clipRect(this.viewLeft, this.viewTop + this.volumeTop, (this.viewWidth
                - this.chartWidth - 2), this.volumeHeight, canvas);
        GraphicsUtil.textPaint.setColor(-13311);
        int x1 = (this.viewLeft + this.axisWidth) - 3;
        int y1 = (this.viewTop + this.volumeTop) + 2;
        // Axis labels divide by 1000; for example, a stored 1500 becomes 1.5f before formatting to
        // two places.
        NumberFormatter.drawAnchoredText(canvas, NumberFormatter.formatDecimal(this.maxDiff / 1000.0f, 2),
                x1, y1, 24);
        int y2 = ((this.viewTop + this.volumeTop) + this.volumeHeight) - 2;
        NumberFormatter.drawAnchoredText(canvas, NumberFormatter.formatDecimal(this.minDiff / 1000.0f, 2),
                x1, y2, 40);
        y1 = (((this.viewTop + this.volumeTop) + this.volumeHeight / 2) - 2);
        // The midpoint is halved in integer arithmetic before scaling.
        NumberFormatter.drawAnchoredText(canvas, NumberFormatter.formatDecimal(
                (this.maxDiff + this.minDiff) / 2 / 1000.0f, 2), x1, y1, 24);
        canvas.restore();
        int lastIndex;
        if (this.cursorIndex != -1 && this.cursorIndex != -100) {
            // Not clamped here; the cursor must already index an existing row.
            lastIndex = this.cursorIndex + this.startIndex;
            String change;
            int MACD_tempStr_letfPadding;
            int MACD_tempStr_topPadding;
            if (this.displayMode == 1) {
                MACD_tempStr_topPadding = (this.viewTop + this.volumeTop)
                        + this.volumeHeight + 8;
                MACD_tempStr_letfPadding = this.viewLeft + this.axisWidth;
            } else {
                int i = (((this.priceTop - this.titleTop) - 2) - ((int) this.labelPaint
                        .getTextSize())) >> 1;
                MACD_tempStr_topPadding = ((this.viewTop + this.volumeTop) + this.volumeHeight
                        + NumberFormatter.lineGap)
                        + i;
                MACD_tempStr_letfPadding = (this.viewLeft + this.axisWidth * 2 + 16);
            }

            change = "DIFF: ";
            GraphicsUtil.textPaint.setColor(-5592406);
            NumberFormatter.drawLabelText(canvas, change, MACD_tempStr_letfPadding,
                    MACD_tempStr_topPadding, 20);
            MACD_tempStr_letfPadding += GraphicsUtil
                    .measureTextAtBaseSize("DIFF:: ");

            float gj1 = this.detailRows[lastIndex][2] / 1000.0f;
            NumberFormatter.drawValueText(canvas, NumberFormatter.formatDecimal(gj1, 2),
                    MACD_tempStr_letfPadding, MACD_tempStr_topPadding, 20);
            // Fixed advance after the value, computed left to right in integers: fontSize 20 gives
            // 15 * 5 = 75 px.
            MACD_tempStr_letfPadding += NumberFormatter.fontSize * 3 / 4 * 5;
            change = "DEA: ";
            GraphicsUtil.textPaint.setColor(-13311);
            NumberFormatter.drawLabelText(canvas, change, MACD_tempStr_letfPadding,
                    MACD_tempStr_topPadding, 20);
            MACD_tempStr_letfPadding += GraphicsUtil
                    .measureTextAtBaseSize("DEA:: ");

            float gj2 = this.detailRows[lastIndex][3] / 1000.0f;
            NumberFormatter.drawValueText(canvas, NumberFormatter.formatDecimal(gj2, 2),
                    MACD_tempStr_letfPadding, MACD_tempStr_topPadding, 20);
        }
    }

}
