package com.android.guangda.ctrl;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.KeyEvent;

import com.android.guangda.AppState;
import com.android.guangda.Bounds;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.view.KlineFragment;
import com.android.guangda.view.KlineScreen;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class KlineController extends BoundedView {
    // 绘图的工具
    private static Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public int infoPanelCountdown = 0;
    public Bounds headerArea;
    public Bounds secondPopupButton;
    public Bounds stepUpButton;
    public Bounds stepDownButton;
    public Bounds footerArea;
    public Bounds nextStockButton;
    public Bounds separatorArea;
    public Bounds previousStockButton;
    public Bounds extraActionButton;
    public Bounds pageButton;

    public Bounds firstPopupButton;
    public Bounds thirdPopupButton;

    private Bounds chartArea; // 控制图区
    private Bounds chartCloseButton;
    private Bounds indicatorButton; // 分析指标
    private Bounds watchlistButton; // 加入自选

    private int displayMode;
    private int indicatorIndex;
    private boolean intraday;
    private int decimals;

    private int[][] klineData;
    private long[] volumes;
    private int[][] priceAverages;
    private long[][] volumeAverages;
    private int[][] dmaValues;
    private int[][] bollValues;
    private int[][] wrValues;

    private int chartLeft;
    private int chartWidth;
    private int titleHeight;
    private int chartTop;
    private int chartHeight;
    private int middleTop;
    private int middleHeight;
    private int bottomTop;
    private int bottomHeight;
    private int firstVisibleIndex;
    private int barOffset;

    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The columns of priceAverages and volumeAverages follow this period order.
     */
    private int[] maPeriods = {5, 10, 20, 30};
    String[] panelTitles = null;
    String[] altPanelTitles = null;
    private int columnWidth = defaultColumnWidth;
    /** 叉线位置 */
    int crosshairIndex = -1;
    /**
     * These are raw-scale bounds; Bollinger values are compared against them times 10.
     */
    private int maxValue = 0;
    private int minValue = 0;
    private String[] timeLabels = null;
    int layoutMode = 1;

    KlineFragment fragment;

    private SimpleDateFormat dateFormatCompact = new SimpleDateFormat("yyyyMMdd");

    private DateFormat dateFormatSlash = new SimpleDateFormat("yyyy/MM/dd");

    private String labelText;
    private String indicatorKey;

    /** 画布林线 */
    private void drawMaLines(Canvas canvas) {
        canvas.save();
        int[] colors = new int[] {
                -5592406, -13311, -630531
        };
        // Clipping keeps segments that begin left of the visible range inside the chart area.
        GraphicsUtil.clipRect(x2 + chartLeft, y2 + chartTop, chartWidth, chartHeight, canvas);
        for (int i = 0; i < colors.length; i++) {
            if (klineData.length >= 26) {
                GraphicsUtil.linePaint.setColor(colors[i]);
                // Bollinger rows before index 26 are zero, so drawing never starts before that row
                // even if it is visible.
                int startIdx = Math.max(firstVisibleIndex, 26);
                if (startIdx > bollValues.length || startIdx < 0)
                    continue;
                int x = x2 + chartLeft + (startIdx - firstVisibleIndex) * columnWidth + barOffset;
                int y = y2 + scaleY(bollValues[startIdx][i]
                        - minValue * 10, maxValue * 10
                        - minValue * 10);
                for (int j = startIdx; j < bollValues.length; j++) {
                    int xj = x2 + chartLeft + (j - firstVisibleIndex) * columnWidth + barOffset;
                    int yj = y2
                            + scaleY(
                            bollValues[j][i]
                                    - minValue * 10,
                            maxValue * 10
                                    - minValue * 10);
                    // Zero rows are skipped, but x and y still advance, so the next segment starts
                    // from this point.
                    if (bollValues[j][i] > 0) {
                        GraphicsUtil.drawLine(x, y, xj, yj, canvas);
                    }
                    x = xj;
                    y = yj;
                }
            }
        }
        // The clip is restored before the labels so the text can sit outside the chart rectangle.
        canvas.restore();
        // Both -1 and -100 mean no crosshair, so no value labels are drawn.
        if (crosshairIndex == -1 || crosshairIndex == -100) {
            return;
        }
        int xText = x2 + chartLeft;
        int yText = y2 + middleTop + middleHeight + 8;
        if (layoutMode != 1) {
            int topEndHeight = chartTop - titleHeight - 2;
            // The labels are vertically centred in the band above the chart when the layout is not
            // mode 1.
            int j = (topEndHeight - (int) textPaint.getTextSize()) >> 1;
            xText = x2 + chartLeft * 2 + 16;
            yText = y2 + middleTop + middleHeight + NumberFormatter.textOffset + j;
        }
        String[] t = {
                "MID: ", "UPP: ", "LOW: "
        };
        StringBuffer tBuf = new StringBuffer();
        tBuf.append(t[0]).append(NumberFormatter.formatDecimal(bollValues[crosshairIndex + firstVisibleIndex][0], 3));
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setFakeBoldText(false);
        textPaint.setTextSize(NumberFormatter.baseTextSize * 3 / 4);
        // If the MID label alone reaches a third of the chart width less 15, a smaller size is
        // used so that all three labels fit on one row.
        if (GraphicsUtil.measureTextWithSize(tBuf.toString(), NumberFormatter.baseTextSize * 3 / 4) >= (chartWidth - chartLeft)
                / 3 - 15) {
            textPaint.setTextSize(AppState.smallFontSize * 3 / 4);
        }
        for (int i = 0; i < 3; i++) {
            tBuf = new StringBuffer();
            textPaint.setColor(colors[i]);
            tBuf.append(t[i]);
            tBuf.append(NumberFormatter.formatDecimal(bollValues[crosshairIndex + firstVisibleIndex][i], 3));
            GraphicsUtil.drawTextAlignedWithPaint(tBuf.toString(), xText, yText
                            + (AppState.rowHeight - 2 - NumberFormatter.textOffset >> 1), Paint.Align.LEFT,
                    canvas, textPaint);
            // Each label starts 10 pixels after the measured width of the previous one.
            xText = xText
                    + 10
                    + GraphicsUtil.measureTextWithSize(tBuf.toString(), (int) textPaint
                    .getTextSize());
        }
    }

    /** 计算价格与成交量的移动平均 */
    private void computeMaValues() {
        priceAverages = new int[klineData.length][maPeriods.length];
        for (int i = 0; i < maPeriods.length; i++) {
            int k = 0;
            for (int j = 0; j < klineData.length; j++) {
                // This is a sliding sum: once the window is full, the row leaving it is subtracted
                // before the new row is added, so each period costs one pass.
                if (j >= maPeriods[i]) {
                    k -= klineData[j - maPeriods[i]][4];
                }
                k += klineData[j][4];
                // Averages are written only when the window is full; earlier rows stay 0. At that
                // point Math.min(j + 1, period) always equals the period. For example, with period
                // 5 the first value appears at j = 4 as the sum of rows 0 to 4 divided by 5.
                if (j >= maPeriods[i] - 1) {
                    // The sum is scaled by 10 before dividing so the price average keeps one extra
                    // digit, the same ×10 scale used by the Bollinger values.
                    priceAverages[j][i] = NumberFormatter.roundValue(k
                            * 10
                            / Math.min(j + 1, maPeriods[i]));
                }
            }
        }
        volumeAverages = new long[klineData.length][maPeriods.length];
        for (int i = 0; i < maPeriods.length; i++) {
            long k = 0;
            for (int j = 0; j < klineData.length; j++) {
                if (j >= maPeriods[i]) {
                    k -= volumes[j - maPeriods[i]];
                }
                k += volumes[j];
                if (j >= maPeriods[i] - 1) {
                    // Volume sums use long, and the average is truncated by integer division.
                    volumeAverages[j][i] = k / Math.min(j + 1, maPeriods[i]);
                }
            }
        }
    }

    /** 画日期坐标 */
    private void drawDateLabels(Canvas canvas) {
        canvas.save();
        GraphicsUtil.clipRect(x2, y2, width2, height2, canvas);
        // The restore before returning keeps the save/restore calls balanced.
        if (displayMode != 0 && crosshairIndex >= 0) {
            canvas.restore();
            return;
        }
        // This needs at least one row; both the first visible row and the last row are read.
        String title = String.valueOf(klineData[firstVisibleIndex][0]);
        if (intraday) {
            title = AppUtils.formatTime(klineData[firstVisibleIndex][0]);
        } else {
            try {
                Date date = dateFormatCompact.parse(title);
                title = dateFormatSlash.format(date);
            } catch (ParseException e) {
            }
        }
        textPaint.setTextSize(AppState.smallFontSize);
        textPaint.setColor(-5329234);
        GraphicsUtil.drawTextAlignedWithPaint(title, x2 + chartLeft,
                y2
                        + (bottomTop + bottomHeight + 3),
                Paint.Align.CENTER, canvas, textPaint);
        title = String.valueOf(klineData[(klineData.length - 1)][0]);
        if (intraday) {
            title = AppUtils.formatTime(klineData[(klineData.length - 1)][0]);
        } else {
            try {
                Date date = dateFormatCompact.parse(title);
                title = dateFormatSlash.format(date);
            } catch (ParseException e) {
            }
        }
        GraphicsUtil.drawTextAlignedWithPaint(title, x2 + width2
                        - 10,
                y2
                        + (bottomTop + bottomHeight + 3), Paint.Align.RIGHT, canvas, textPaint);

        canvas.restore();
    }

    /** 计算 DMA：10 日均价减 50 日均价，及其 10 日平均 */
    private void computeVolumeAverages() {
        dmaValues = new int[klineData.length][2];
        for (int i = 0; i < klineData.length; i++) {
            int k = 0;
            // Rows before index 50 leave both averages at 0, so the DMA line is 0 there. For
            // example, a 10-row mean of 1050 and a 50-row mean of 1000 give 50.
            if (i >= 50) {
                k = 0;
                for (int j = i - 10 + 1; j <= i; j++) {
                    k += klineData[j][4];
                }
                k /= 10;
            }
            int m = 0;
            if (i >= 50) {
                m = 0;
                for (int j = i - 50 + 1; j <= i; j++) {
                    m += klineData[j][4];
                }
                m /= 50;
            }
            int k1 = k - m;
            dmaValues[i][0] = k1;
            // The signal line averages the last 10 DMA values. Starting at 60 means all ten summed
            // rows (51 and up) already hold real DMA values.
            if (i >= 50 + 10) {
                k = 0;
                for (int j = i - 10 + 1; j <= i; j++) {
                    k += dmaValues[j][0];
                }
                dmaValues[i][1] = (k / 10);
            } else {
                dmaValues[i][1] = 0;
            }
        }
    }

    /** 画信息面板 */
    private void drawInfoPanel(Canvas canvas) {
        if (infoPanelCountdown > 0 && priceAverages != null) {
            // 数据与标题
            int leg = panelTitles.length;
            String[] title = panelTitles;
            if (panelType == 1) {
                leg = altPanelTitles.length;
                title = altPanelTitles;
            }
            // One slot per title. Type 0 writes indices up to 8 and type 1 up to 9, so the title
            // arrays must be at least that long.
            String[] data = new String[leg];
            int[] color = new int[leg];
            if (crosshairIndex == -1 || crosshairIndex == -100) {
                infoPanelCountdown = 0;
                return;
            }
            // 设置数据
            int idx = crosshairIndex + firstVisibleIndex;
            // The index is clamped to the last row so a crosshair past the data shows the final
            // bar.
            if (idx > priceAverages.length - 1) {
                idx = priceAverages.length - 1;
            }
            if (idx < 0 || idx >= klineData.length || idx >= timeLabels.length) {
                return;
            }
            data[0] = String.valueOf(klineData[idx][0]);
            // The first two characters are dropped, so an 8-digit yyyyMMdd value shows as 6
            // digits.
            data[0] = data[0].substring(2, data[0].length());
            if (intraday) {
                data[0] = timeLabels[idx];
                data[0] = data[0].substring(5, data[0].length());
            }
            data[1] = NumberFormatter.formatDecimal(klineData[idx][1], decimals);
            data[2] = NumberFormatter.formatDecimal(klineData[idx][2], decimals);
            data[3] = NumberFormatter.formatDecimal(klineData[idx][3], decimals);
            data[4] = NumberFormatter.formatDecimal(klineData[idx][4], decimals);
            data[5] = String.valueOf(volumes[idx]);
            color[0] = -8224126;
            color[1] = pickColor(idx, 1);
            color[2] = pickColor(idx, 2);
            color[3] = pickColor(idx, 3);
            color[4] = pickColor(idx, 4);
            color[5] = -13311;
            if (panelType == 0) {
                if (klineData[idx][6] == 0) {
                    data[6] = "-";
                } else {
                    // Six zeros are appended as text, which shows the stored value multiplied by
                    // one million.
                    data[6] = klineData[idx][6] + "000000";
                }
                color[6] = -16711681;
                if (idx > 0) {
                    data[7] = NumberFormatter.formatChangePercent(klineData[idx][4],
                            klineData[(idx - 1)][4]);
                    color[7] = NumberFormatter.changeColor(klineData[idx][4],
                            klineData[(idx - 1)][4]);
                } else {
                    data[7] = "";
                    color[7] = 0;
                }
                // A cost of 0 shows "-", which also avoids dividing by zero in the ratio.
                if (cost != 0L) {
                    data[8] = NumberFormatter.formatRatio(volumes[idx] + cost, cost);
                    color[8] = -8224126;
                } else {
                    data[8] = "-";
                    color[8] = -8224126;
                }

            } else {
                if (idx > 0) {
                    data[6] = NumberFormatter.formatChange(klineData[idx][4],
                            klineData[(idx - 1)][4], decimals);
                    color[6] = NumberFormatter.changeColor(klineData[idx][4],
                            klineData[(idx - 1)][4]);
                } else {
                    data[6] = "";
                    color[6] = 0;
                }
                data[7] = String.valueOf(klineData[idx][7]);
                color[7] = -8224126;
                int lines = idx == 0 ? 0 : klineData[idx][7] - klineData[(idx - 1)][7];
                data[8] = String.valueOf(lines);
                color[8] = NumberFormatter.signColor(lines);
                long hold = idx == 0 ? 0L :
                        volumes[idx] - volumes[(idx - 1)];
                data[9] = String.valueOf(hold);
                color[9] = NumberFormatter
                        .signColor((int) hold);
            }
            int h = bottomTop + bottomHeight - chartTop - 2;
            // Each entry takes two rows, a title and then a value below it, so the height is split
            // into 2 × entries slots.
            int dh = h / (data.length * 2);
            // 背景
            GraphicsUtil.fillRectWithColor(x2 + 1,
                    y2 + chartTop + 1, chartLeft - 2, h, -1, canvas);
            AppState.panelBackground.setBounds(x2 + 1, y2 + chartTop + 1,
                    x2 + chartLeft - 1, y2 + chartTop
                            + 1 + h);
            AppState.panelBackground.draw(canvas);
            int baseY = y2 + chartTop;
            int thisTop = dh / 2;
            int offY = thisTop + baseY;
            float dfs = NumberFormatter.baseTextSize * 4 / 5;
            if (layoutMode != 1) {
                dfs = NumberFormatter.baseTextSize * 3 / 5;
            }
            for (int i = 0; i < data.length; i++) {
                // These entries can be long. Values of 7 to 9 characters get the medium unit
                // label, and 10 or more get the large one, each shown with truncateNumber.
                if (i == 5 || (i == 6 && panelType == 0)) {
                    labelPaint.setColor(-8224126);
                    drawAlignedText(canvas, title[i], 1 + x2,
                            offY + 1, 20, dfs);
                    offY += dh;
                    if (data[i].length() < 7) {
                        labelPaint.setColor(color[i]);
                        drawAlignedText(canvas, data[i], x2 + chartLeft - 1, offY + 1, 24, dfs);
                    } else if (data[i].length() < 10) {
                        labelPaint.setColor(-8224126);
                        drawAlignedText(canvas, AppState.tenThousandText,
                                (chartLeft - 2 - NumberFormatter.textOffset - x2), (offY + 1 - 2), 20, dfs);
                        labelPaint.setColor(color[i]);
                        drawAlignedText(canvas, truncateNumber(data[i]),
                                (chartLeft - 2 - NumberFormatter.textOffset - x2), (offY + 1), 24, dfs);
                    } else {
                        labelPaint.setColor(-8224126);
                        drawAlignedText(canvas, AppState.hundredMillionText,
                                (chartLeft - 2 - NumberFormatter.textOffset - x2), (offY + 1 - 2), 20, dfs);
                        labelPaint.setColor(color[i]);
                        drawAlignedText(canvas, truncateNumber(data[i]),
                                (chartLeft - 2 - NumberFormatter.textOffset - x2), (offY + 1), 24, dfs);
                    }
                    offY += dh;
                    continue;
                }
                labelPaint.setColor(-8224126);
                drawAlignedText(canvas, title[i], 1 + x2, offY + 1, 20,
                        dfs);
                offY += dh;
                labelPaint.setColor(color[i]);
                drawAlignedText(canvas, data[i], x2 + chartLeft - 2, offY + 1, 24, dfs);
                offY += dh;
            }
            // The countdown only runs while countdownActive is set. A press clears it, which keeps
            // the panel on screen. It is clamped so it never goes below 0.
            if (countdownActive) {
                infoPanelCountdown -= 1;
            }
            if (infoPanelCountdown < 0) {
                infoPanelCountdown = 0;
            }
            return;
        }
    }

    /** 计算 14 日与 28 日威廉指标 */
    private void computeWilliamsR() {
        wrValues = new int[klineData.length][2];
        for (int i = 0; i < klineData.length; i++) {
            int highPrice, lowPrice, k = 0;
            if (i >= 14) {
                highPrice = 0;
                lowPrice = 100000;
                k = i - 14 + 1;
                while (k <= i) {
                    if (highPrice < klineData[k][2]) {
                        highPrice = klineData[k][2];
                    }
                    if (lowPrice > klineData[k][3]) {
                        lowPrice = klineData[k][3];
                    }
                    k += 1;
                }
                // The result runs from 0 to 10000 in steps of one hundredth of a percent. For
                // example, high 120, low 100 and close 110 give 5000. Rows before the window fills
                // stay 0.
                wrValues[i][0] = ((highPrice - klineData[i][4]) * 10000 / (highPrice - lowPrice));
            } else {
                wrValues[i][0] = 0;
            }
            if (i >= 28) {
                highPrice = 0;
                lowPrice = 100000;
                k = i - 28 + 1;
                while (k <= i) {
                    if (highPrice < klineData[k][2]) {
                        highPrice = klineData[k][2];
                    }
                    if (lowPrice > klineData[k][3]) {
                        lowPrice = klineData[k][3];
                    }
                    k += 1;
                }
                wrValues[i][1] = ((highPrice - klineData[i][4]) * 10000 / (highPrice - lowPrice));
            } else {
                wrValues[i][1] = 0;
            }
        }
    }

    /** 计算 26 日布林线：中轨、上轨、下轨 */
    private void computeBollinger() {
        bollValues = new int[klineData.length][3];
        int i = 0;
        int n = 26;
        // Rows 0 to 25 stay zero because the first full 26-row window ends at index 26. The length
        // check keeps short series from overrunning the array.
        while (i < n && i < klineData.length) {
            bollValues[i][0] = 0;
            bollValues[i][1] = 0;
            bollValues[i][2] = 0;
            i += 1;
        }
        i = n;
        while (i < klineData.length) {
            long sum = 0L;
            int j = i - 26 + 1;
            while (j <= i) {
                sum += klineData[j][4];
                j += 1;
            }
            // The 26-row mean of column 4 is kept at ten times the raw price. The same scale is
            // used for the band values and when plotting them against minValue * 10 and maxValue *
            // 10.
            int midPrice = (int) (10L * sum / 26);
            sum = 0L;
            j = i - 26 + 1;
            while (j <= i) {
                sum += (klineData[j][4] * 10 - midPrice) *
                        (klineData[j][4] * 10 - midPrice);
                j += 1;
            }
            boolean sign = sum > 0L;
            // The squared deviations are on the ×10 scale, so the ×100 here makes the square root
            // come out at ×100. For example, a standard deviation of 3 in raw prices gives
            // deviations of 30, a mean square of 900, 90000 after ×100, and a root of 300.
            long P = Math.abs(sum) * 100L / 26;
            int sii = (int) Math.sqrt(P);
            if (!sign) {
                sii *= -1;
            }
            // 2 * sii / 10 brings two standard deviations back to the ×10 scale of midPrice. With
            // sii = 300 and a mid of 1000 this gives an upper band of 1060 and a lower band of
            // 940.
            int upPrice = (2 * sii / 10 + midPrice);
            int loPrice = (midPrice - sii * 2 / 10);
            bollValues[i][0] = midPrice;
            bollValues[i][1] = upPrice;
            bollValues[i][2] = loPrice;
            i += 1;
        }
    }

    public int getLeft() {
        return displayMode;
    }

    /** 按键事件 */
    @Override
    public void onModeChanged(int keyDown) {
        // Keys are ignored until data is loaded.
        if (klineData != null) {
            if (keyDown == KeyEvent.KEYCODE_DPAD_LEFT) {
                selectIndex(crosshairIndex
                        - 1);
                return;
            }
            if (keyDown == KeyEvent.KEYCODE_DPAD_RIGHT) {
                selectIndex(crosshairIndex + 1);
                return;
            }
            if (keyDown == KeyEvent.KEYCODE_DPAD_UP) {
                zoomIn();
                return;
            } else if (keyDown == KeyEvent.KEYCODE_DPAD_DOWN) {
                zoomOut();
                return;
            } else if (keyDown == KeyEvent.KEYCODE_DPAD_CENTER) {
                activity.finish();
                return;
            }
        }
    }

    /** 点击事件 */
    @Override
    public void onPointerPressed(int mode, int screenWidth) {
        // Any press stops the info panel countdown.
        countdownActive = false;
        // In mode 100 only the next and previous stock buttons respond.
        if (displayMode == 100) {
            if (nextStockButton != null && nextStockButton.isOverlapping(mode, screenWidth)) {
                if (fragment != null) {
                    fragment.switchToAdjacentStock(1);
                } else {
                    ((KlineScreen) activity).switchStock(1);
                }
            } else if (previousStockButton != null && previousStockButton.isOverlapping(mode, screenWidth)) {
                if (fragment != null) {
                    fragment.switchToAdjacentStock(0);
                } else {
                    ((KlineScreen) activity).switchStock(0);
                }
            }
            return;
        }
        // The first matching region wins, so buttons are tested before the chart area that may
        // contain them.
        if (stepUpButton.isOverlapping(mode, screenWidth)) {
            scrollByStep(6);
        } else if (stepDownButton.isOverlapping(mode, screenWidth)) {
            scrollByStep(5);
        } else if (extraActionButton != null && extraActionButton.isOverlapping(mode, screenWidth)) {
            if (fragment == null) {
                ((KlineScreen) activity).handleExtraAction();
            }
        } else if (pageButton != null && pageButton.isOverlapping(mode, screenWidth)) {
            if (fragment != null) {
                fragment.onPageReady();
            } else {
                ((KlineScreen) activity).handlePageAction();
            }
        } else if (nextStockButton != null && nextStockButton.isOverlapping(mode, screenWidth)) {
            if (fragment != null) {
                fragment.switchToAdjacentStock(1);
            } else {
                ((KlineScreen) activity).switchStock(1);
            }
        } else if (previousStockButton != null && previousStockButton.isOverlapping(mode, screenWidth)) {
            if (fragment != null) {
                fragment.switchToAdjacentStock(0);
            } else {
                ((KlineScreen) activity).switchStock(0);
            }
        } else if (watchlistButton != null && watchlistButton.isOverlapping(mode, screenWidth)) {
            if (fragment != null) {
                fragment.toggleWatchlist();
            }
        } else if (chartArea.isOverlapping(mode, screenWidth)) { // 控制图区
            // The close button lies inside the chart area and must not move the crosshair. The
            // column is counted from the left edge of the chart.
            if (!chartCloseButton.isOverlapping(mode, screenWidth)) {
                selectIndex((mode - chartLeft)
                        / columnWidth);
            }
        } else if (indicatorButton.isOverlapping(mode, screenWidth)) { // 分析指标
            int after = indicatorIndex + 1;
            // Indicator indices cycle through 9 to 13 and are passed on as 0 to 4.
            if (after > 13) {
                after = 9;
            }

            if (fragment != null) {
                fragment.selectIndicator(after - 9);
            } else {
                ((KlineScreen) activity).applyIndicator(after - 9);
                ((KlineScreen) activity).refreshIndicator(after - 9);
            }
            if (indicatorKey == AppState.menuTexts
                    .elementAt(4)[5]) {
                indicatorIndex = after;
            }
        } else if (firstPopupButton.isOverlapping(mode, screenWidth)) {
            if (fragment != null) {
                fragment.showPopupByCode(20);
            } else {
                activity.showPopup(20);
            }
        } else if (secondPopupButton.isOverlapping(mode, screenWidth)) {
            if (fragment != null) {
                fragment.showPopupByCode(21);
            } else {
                activity.showPopup(21);
            }
        } else if (thirdPopupButton.isOverlapping(mode, screenWidth)) {
            if (fragment != null) {
                fragment.showPopupByCode(19);
            } else {
                activity.showPopup(19);
            }
        } else {
            clearSelection();
        }
    }

    private int[] overlayHigh;
    private int[] overlayLow;

    /**
     * The arrays are stored by reference, so later changes by the caller show up here.
     */
    public void setData(int overlayMode, int[] overlayOpen, int[] overlayHigh, int[] overlayLow) {
        this.overlayMode = overlayMode;
        this.overlayOpen = overlayOpen;
        this.overlayHigh = overlayHigh;
        this.overlayLow = overlayLow;
    }

    private int panelType;

    private int overlayMode;

    private int[] overlayOpen;

    private boolean countdownActive;

    private long cost = 0L;

    public void setGestureDetector(GestureDetector gd) {
    }

    public void setBaseCost(long cost) {
        this.cost = cost;
    }

}
