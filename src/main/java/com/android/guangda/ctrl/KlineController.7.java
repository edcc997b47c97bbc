package com.android.guangda.ctrl;
import android.content.res.Resources;
import android.graphics.Paint;

import com.android.guangda.Bounds;
import com.android.guangda.R;
import com.android.guangda.Skin;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.util.TextMeasure;
import com.android.guangda.view.KlineScreen;
import com.android.guangda.view.KlineFragment;

import java.util.Vector;

public class KlineController extends BoundedView {
    public static String defaultText = "";
    public boolean frozen;
    public boolean dataLoading; // 正在解析数据
    public int crossOffset;
    private Bounds chartArea; // 主图加副图区域
    private Bounds subChartArea; // 副图区域
    private Bounds lowerChartArea; // 下方图的点击区域
    private int drawOffset;
    private boolean addingHead; // 新数据是否加在已有数据前面
    private int mode2;
    private String stockCode;
    private int indicatorType;
    private int addedCount;
    private int periodTabWidth;
    private int periodLabelWidth;
    private int smallTabWidth;
    private int arrowGap;
    private int halfTabWidth;
    private int topOffset;
    private boolean showText;
    private String stockName;
    private int requestCount;
    private int[][] klineData; // 每根K线: 日期, 开, 高, 低, 收, 量, 额, 附加值
    private long[] volumes;
    private int axisWidth; // 左侧刻度宽度
    private int chartWidth;
    private int tabHeight;
    private int headerHeight;
    private int mainHeight;
    private int mainBottom;
    private int labelOffset;
    private int lowerTop; // 副图窗口起点
    private int lowerHeight;
    private int[][] dayDataCopy;
    private long[] dayTimesCopy;
    KlineFragment listener;
    private int[][] ddxBase;
    private int[][] ddyBase;
    private int dataType;
    private int[] selectedRange;
    private int adjustType;
    private int currentDate;
    private boolean pressed;
    private String title; // 主图指标
    private String subtitle; // 副图指标
    public Bounds mainArea;
    public Bounds leftLabelArea;
    /** 减号 - */
    public Bounds zoomOutArea;
    /** 加号 + */
    public Bounds zoomInArea;
    public Bounds leftTabArea;
    public Bounds prevTabArea;
    public Bounds rightTabArea;
    public Bounds nextTabArea;
    public Bounds firstPeriodArea;
    public Bounds secondPeriodArea;
    public Bounds rightLabelArea;
    public Bounds parameterArea;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    String[] dateTexts = null;
    String[] valueTexts = null;
    private int barWidth = defaultBarWidth; // 格子宽度
    private String[] dateStrings = null; // 日期字符串
    private int[][] ddxSeries = null;
    private int[][] ddySeries = null;
    private int[] flagRows = null;
    private Vector<Integer> selectedDates = new Vector<Integer>();
    public int textOffset = 0;
    private int maxHigh5 = Integer.MIN_VALUE; // 最近5根的最高价
    private int minLow5 = Integer.MAX_VALUE; // 最近5根的最低价
    private int sum5 = 0; // 最近5根的收盘价合计
    private int count5 = 0;
    private int maxHigh30 = Integer.MIN_VALUE; // 最近30根的最高价
    private int minLow30 = Integer.MAX_VALUE; // 最近30根的最低价
    private int sum30 = 0; // 最近30根的收盘价合计
    private int count30 = 0;
    private boolean portrait = true;
    int layoutMode = 1;
    private Resources resources;
    private String label; // 副图指标

    @Override
    public void setBounds(Bounds r) {
        super.setBounds(r);
        this.drawOffset = 0;
        // Room for four characters plus 3 px; with charWidth 10 this is 43 px.
        this.axisWidth = NumberFormatter.charWidth * 4 + 3;
        this.chartWidth = (this.width2 - this.axisWidth) - 1;
        this.tabHeight = this.getResources().getDimensionPixelSize(R.dimen.tlineMinHeight);
        if (this.layoutMode == 1) {
            this.headerHeight = (this.tabHeight + 1) + (NumberFormatter.fontHeight * 2);
            this.mainHeight = (((this.height2 - this.y2) - this.headerHeight) - (NumberFormatter.fontHeight * 3)) / 2;
            this.mainBottom = (this.headerHeight + this.mainHeight) + 1;
            this.labelOffset = (((this.height2 - this.y2) - this.headerHeight) - (NumberFormatter.fontHeight * 3)) / 4;
            // chartArea spans the main chart plus the sub chart below it.
            this.chartArea = new Bounds(this.x2 + this.axisWidth, this.y2 + this.headerHeight, this.chartWidth, (this.mainBottom + this.labelOffset) - this.headerHeight);
            this.mainArea = new Bounds(this.x2 + this.axisWidth, this.y2 + this.headerHeight, this.chartWidth, this.mainBottom - this.headerHeight);
            this.subChartArea = new Bounds(this.x2 + this.axisWidth, this.y2 + this.mainBottom, this.chartWidth, this.labelOffset);
            this.leftLabelArea = new Bounds(this.x2, (this.y2 + this.mainBottom) + this.labelOffset, this.axisWidth, NumberFormatter.fontHeight * 2);
            int i = this.y2 + this.mainBottom;
            // The plus icon sits at the right edge and the minus icon just left of it, shifted 2
            // px further left.
            int width = this.width2 - Skin.plusIcon.getWidth();
            int width2 = width - Skin.minusIcon.getWidth();
            this.zoomOutArea = new Bounds(width2 - 2, i, Skin.minusIcon.getWidth(), Skin.minusIcon.getHeight());
            this.zoomInArea = new Bounds(width, i, Skin.plusIcon.getWidth(), Skin.plusIcon.getHeight());
            // The period tab is 1.2 tab units wide and its label 2.0 units; with tabUnit 100 that
            // gives 120 and 200 px.
            this.periodTabWidth = (Skin.tabUnit * 120) / 100;
            this.periodLabelWidth = (Skin.tabUnit * 200) / 100;
            this.lowerTop = ((this.mainBottom + this.labelOffset) + NumberFormatter.fontHeight) + NumberFormatter.fontHeight;
            this.lowerHeight = (((this.height2 - this.y2) - this.headerHeight) - (NumberFormatter.fontHeight * 3)) / 4;
            this.leftTabArea = new Bounds(this.x2 + 4, this.y2, Skin.tabLeftIcon.getWidth(), this.tabHeight);
            this.prevTabArea = new Bounds(this.x2 + 4, this.y2, Skin.tabLeftIcon.getWidth(), this.tabHeight);
            this.rightTabArea = new Bounds(((this.x2 + this.periodTabWidth) + this.periodLabelWidth) - 4 - Skin.tabRightIcon.getWidth(), this.y2, Skin.tabRightIcon.getWidth(), this.tabHeight);
            this.nextTabArea = new Bounds(((this.x2 + this.periodTabWidth) + this.periodLabelWidth) - 4 - Skin.tabRightIcon.getWidth(), this.y2, Skin.tabRightIcon.getWidth(), this.tabHeight);
            // The period areas exist only in the other layout, so callers must check for null.
            this.firstPeriodArea = null;
            this.secondPeriodArea = null;
            Skin.tabBackgroundSelected.setBounds(this.x2, this.y2 + 1, this.x2 + this.periodTabWidth, (this.y2 + this.tabHeight) - 2);
            Skin.tabBackgroundPressed.setBounds(this.x2, this.y2 + 1, this.x2 + this.periodTabWidth, (this.y2 + this.tabHeight) - 2);
            Skin.tabBackground.setBounds(this.x2, this.y2 + 1, this.x2 + this.periodTabWidth, (this.y2 + this.tabHeight) - 2);
            this.textOffset = 0;
            this.indicatorType = 0;
            this.setMenuText(0);
            this.showText = false;
            this.rightLabelArea = new Bounds(this.x2 + this.chartWidth, (this.y2 + this.mainBottom) + this.labelOffset, this.axisWidth, NumberFormatter.fontHeight * 2);
            this.lowerChartArea = new Bounds(this.x2 + this.axisWidth, this.y2 + this.lowerTop, this.chartWidth, this.lowerHeight);
            this.parameterArea = new Bounds(this.chartWidth, this.y2 + this.tabHeight, this.axisWidth, this.headerHeight - this.tabHeight);
        } else {
            // fontHeight * 3 / 2 multiplies first, so 15 becomes 22 rather than 15.
            this.headerHeight = (this.tabHeight + 1) + (NumberFormatter.fontHeight * 3 / 2);
            this.mainHeight = ((((this.height2 - this.y2) - this.headerHeight) - (NumberFormatter.fontHeight * 3)) * 2) / 3;
            this.mainBottom = (this.headerHeight + this.mainHeight) + 1;
            this.labelOffset = (((this.height2 - this.y2) - this.headerHeight) - (NumberFormatter.fontHeight * 3)) / 3;
            this.chartArea = new Bounds(this.x2 + this.axisWidth, this.y2 + this.headerHeight, this.chartWidth, (this.mainBottom + this.labelOffset) - this.headerHeight);
            this.mainArea = new Bounds(this.x2 + this.axisWidth, this.y2 + this.headerHeight, this.chartWidth, this.mainBottom - this.headerHeight);
            this.subChartArea = new Bounds(this.x2 + this.axisWidth, this.y2 + this.mainBottom, this.chartWidth, this.labelOffset);
            this.leftLabelArea = new Bounds(this.x2 + this.axisWidth, ((this.y2 + this.mainBottom) + this.labelOffset) + NumberFormatter.fontHeight, this.axisWidth, NumberFormatter.fontHeight * 2);
            int i = this.y2 + this.mainBottom;
            int width = this.width2 - Skin.plusIcon.getWidth();
            int width2 = width - Skin.minusIcon.getWidth();
            this.zoomOutArea = new Bounds(width2 - 2, i, Skin.minusIcon.getWidth(), Skin.minusIcon.getHeight());
            this.zoomInArea = new Bounds(width, i, Skin.plusIcon.getWidth(), Skin.plusIcon.getHeight());
            this.periodTabWidth = (Skin.tabUnit * 120) / 100;
            this.periodLabelWidth = (Skin.tabUnit * 200) / 100;
            this.lowerTop = this.headerHeight + this.mainHeight + 1;
            this.lowerHeight = (((this.height2 - this.y2) - this.headerHeight) - (NumberFormatter.fontHeight * 3)) / 3;
            int tabsWidth = (Skin.tabUnit * 230) / 100;
            this.smallTabWidth = (Skin.tabUnit * 45) / 100;
            // The space between the two arrows is half the tab strip, minus 4, minus two arrow
            // widths. With tabUnit 100 and a 20 px arrow: 115 - 4 - 40 = 71.
            this.arrowGap = (tabsWidth >> 1) - 4 - (Skin.tabLeftIcon.getWidth() << 1);
            this.halfTabWidth = tabsWidth >> 1;
            this.leftTabArea = new Bounds(this.x2 + 2, this.y2, Skin.tabLeftIcon.getWidth(), this.headerHeight);
            this.rightTabArea = new Bounds(this.x2 + 2 + this.arrowGap + Skin.tabLeftIcon.getWidth(), this.y2, Skin.tabRightIcon.getWidth(), this.headerHeight);
            int left = tabsWidth + this.x2;
            int top = this.y2;
            int height = this.headerHeight;
            int secondLeft = this.smallTabWidth + left;
            this.firstPeriodArea = new Bounds(left, top, this.smallTabWidth, height);
            this.secondPeriodArea = new Bounds(secondLeft, top, this.smallTabWidth, height);
            Skin.landscapeTabDrawable.setBounds(this.x2, this.y2, this.x2 + Skin.landscapeTabWidth, this.y2 + this.headerHeight);
            // Reserves the width of the 60-minute label plus 10 px, which requires resources to be
            // set before this layout is built.
            this.textOffset = TextMeasure.stringWidth(this.resources.getString(R.string.kline_60min), NumberFormatter.fontHeight) + 10;
            this.indicatorType = 0;
            this.setMenuText(0);
            this.showText = false;
            this.rightLabelArea = new Bounds(this.x2, (this.y2 + this.mainBottom + this.labelOffset) + NumberFormatter.fontHeight, this.axisWidth, NumberFormatter.fontHeight * 2);
            // Empty bounds so taps never match a lower chart in onPointerDown.
            this.lowerChartArea = new Bounds(0, 0, 0, 0); // 没有下方图
            this.parameterArea = new Bounds(this.chartWidth, (this.y2 + this.mainBottom + this.labelOffset) + NumberFormatter.fontHeight, this.axisWidth, NumberFormatter.fontHeight * 2);
        }
    }

    public void setListener(KlineFragment listener) {
        this.listener = listener;
    }

    public void setLabel(String str) {
        this.label = str;
    }

    public void setTitles(String s, String s1) {
        this.title = s;
        this.subtitle = s1;
    }

    /**
     * Passing false with layoutMode other than 2 rebuilds the 2/3 and 1/3 split with no lower
     * chart height. Any other call rebuilds the normal layout through setBounds. The value is
     * stored in portrait as given.
     */
    public void setLandscape(boolean b) {
        this.portrait = b;
        if (!b && this.layoutMode != 2) {
            this.mainHeight = ((((this.height2 - this.y2) - this.headerHeight) - (NumberFormatter.fontHeight * 3)) * 2) / 3;
            this.mainBottom = (this.headerHeight + this.mainHeight) + 1;
            this.labelOffset = (((this.height2 - this.y2) - this.headerHeight) - (NumberFormatter.fontHeight * 3)) / 3;
            this.chartArea = new Bounds(this.x2 + this.axisWidth, this.y2 + this.headerHeight, this.chartWidth, (this.mainBottom + this.labelOffset) - this.headerHeight);
            this.mainArea = new Bounds(this.x2 + this.axisWidth, this.y2 + this.headerHeight, this.chartWidth, this.mainBottom - this.headerHeight);
            this.subChartArea = new Bounds(this.x2 + this.axisWidth, this.y2 + this.mainBottom, this.chartWidth, this.labelOffset);
            this.leftLabelArea = new Bounds(this.x2, (this.y2 + this.mainBottom) + this.labelOffset, this.axisWidth, NumberFormatter.fontHeight * 2);
            int i = this.y2 + this.mainBottom;
            int width = this.width2 - Skin.plusIcon.getWidth();
            int width2 = width - Skin.minusIcon.getWidth();
            this.zoomOutArea = new Bounds(width2 - 2, i, Skin.minusIcon.getWidth(), Skin.minusIcon.getHeight());
            this.zoomInArea = new Bounds(width, i, Skin.plusIcon.getWidth(), Skin.plusIcon.getHeight());
            this.periodTabWidth = (Skin.tabUnit * 120) / 100;
            this.periodLabelWidth = (Skin.tabUnit * 200) / 100;
            this.lowerTop = ((this.mainBottom + this.labelOffset) + NumberFormatter.fontHeight) + NumberFormatter.fontHeight;
            this.lowerHeight = 0;
            // Tab areas are rebuilt only in display mode 0; otherwise the previous ones are kept.
            if (this.activity.displayMode == 0) {
                this.leftTabArea = new Bounds(this.x2 + 4, this.y2, Skin.tabLeftIcon.getWidth(), this.tabHeight);
                this.prevTabArea = new Bounds(this.x2 + 4, this.y2, Skin.tabLeftIcon.getWidth(), this.tabHeight);
                this.rightTabArea = new Bounds(((this.x2 + this.periodTabWidth) + this.periodLabelWidth) - 4 - Skin.tabRightIcon.getWidth(), this.y2, Skin.tabRightIcon.getWidth(), this.tabHeight);
                this.nextTabArea = new Bounds(((this.x2 + this.periodTabWidth) + this.periodLabelWidth) - 4 - Skin.tabRightIcon.getWidth(), this.y2, Skin.tabRightIcon.getWidth(), this.tabHeight);
                this.firstPeriodArea = null;
                this.secondPeriodArea = null;
                Skin.tabBackgroundSelected.setBounds(this.x2, this.y2 + 1, this.x2 + this.periodTabWidth, (this.y2 + this.tabHeight) - 2);
                Skin.tabBackgroundPressed.setBounds(this.x2, this.y2 + 1, this.x2 + this.periodTabWidth, (this.y2 + this.tabHeight) - 2);
                Skin.tabBackground.setBounds(this.x2, this.y2 + 1, this.x2 + this.periodTabWidth, (this.y2 + this.tabHeight) - 2);
                this.textOffset = 0;
            }
            this.indicatorType = 0;
            this.setMenuText(0);
            this.showText = false;
            this.rightLabelArea = new Bounds(this.x2 + this.chartWidth, this.y2 + this.mainBottom + this.labelOffset, this.axisWidth, NumberFormatter.fontHeight * 2);
            this.lowerChartArea = new Bounds(this.x2 + this.axisWidth, this.y2 + this.lowerTop, this.chartWidth, this.lowerHeight);
            this.parameterArea = new Bounds(this.chartWidth, this.y2 + this.tabHeight, this.axisWidth, this.headerHeight - this.tabHeight);
        } else {
            setBounds(this.bounds);
        }
    }

    /**
     * Reads a short count and then count pairs of a date int and a value. Only row 0 receives
     * values; rows 1..3 stay zero.
     */
    public void setPriceData(byte[] data, int type) {
        if (data != null) {
            PacketReader2 reader = new PacketReader2(data);
            int count;
            if ((count = reader.readShort()) > 0) {
                int[] dates = new int[count];
                int[][] values = new int[4][count];

                for (int i = 0; i < count; ++i) {
                    dates[i] = reader.readInt();
                    AppUtils.logDebug("ddx day[" + i + "] = " + dates[i]);
                    values[0][i] = reader.readValue();
                }

                // With an existing series and not frozen, new values are merged only when the last
                // setData prepended; otherwise this packet is dropped.
                if (this.ddxSeries != null && !this.frozen) {
                    if (this.ddxSeries != null && this.addingHead) { // 加在已有数据前面
                        int oldLength = this.ddxSeries[0].length;
                        int[][] merged = new int[4][count + oldLength];

                        for (int row = 0; row < merged.length; ++row) {
                            System.arraycopy(values[row], 0, merged[row], 0, count);
                            System.arraycopy(this.ddxSeries[row], 0, merged[row], count, oldLength);
                        }

                        this.ddxSeries = merged;
                    }
                } else if (this.klineData.length > count) { // 数据比K线少时前面补零
                    int[][] padded = new int[4][this.klineData.length];
                    int padding = this.klineData.length - count;
                    int[][] zeros = new int[4][padding];

                    for (int row = 0; row < padded.length; ++row) {
                        System.arraycopy(zeros[row], 0, padded[row], 0, padding);
                        System.arraycopy(values[row], 0, padded[row], padding, count);
                    }

                    this.ddxSeries = padded;
                } else {
                    this.ddxSeries = values;
                }

                // The base shares the series array and is not a copy.
                this.ddxBase = this.ddxSeries;
            }
        }
    }

    /**
     * Reads one K-line packet: a dataType byte, a short record count, then per record a date,
     * open, high, low and close ints, a packed volume, a packed amount, and one extra int only
     * when dataType is 1. The reads must stay in this order to keep the stream aligned. Null or
     * empty data only clears dataLoading, though adjustType is still stored first.
     */
    public void setData(byte[] data, int count, int adjust) {
        this.adjustType = adjust;
        if (data != null && data.length > 0) {
            AppUtils.logDebug("set data begin");
            this.dataLoading = true;
            PacketReader2 packetReader = new PacketReader2(data);
            this.requestCount = count;
            this.dataType = packetReader.readByte();
            int count2;
            this.addingHead = false;
            if ((count2 = packetReader.readShort()) > 0) {
                int[][] tempData = new int[count2][8];
                long[] times = new long[count2];
                String[] temp = new String[count2];
                for (int i = 0; i < count2; i++) {
                    tempData[i][0] = packetReader.readInt();
                    // Only the first record decides the merge mode. A first date earlier than the
                    // current first bar means older history to prepend; an equal or later date
                    // means a refresh of the tail.
                    if ((i == 0) && (this.klineData != null)) { // 比较首日期, 区分是追加还是刷新
                        AppUtils.logDebug(tempData[i][0] + "------" + this.klineData[0][0]);
                        if (tempData[i][0] >= this.klineData[0][0]) {
                            AppUtils.logDebug("all ready have this data");
                            this.addingHead = false;
                        } else { // 从前面添加
                            AppUtils.logDebug("add data on head");
                            this.addingHead = true;
                        }
                    }
                    // selectedDates[0] tracks the earliest loaded date and is updated on first
                    // load or on a prepend.
                    if ((i == 0) && (this.addingHead || (this.klineData == null))) {
                        if (this.selectedDates.size() < 1) {
                            this.selectedDates.add(new Integer(tempData[i][0]));
                        } else {
                            this.selectedDates.set(0, new Integer(tempData[i][0]));
                        }
                    } else if ((this.klineData == null) && (i == (count2 - 1))) {
                        this.currentDate = tempData[i][0];
                    }
                    // Date labels default to the raw date int and are formatted only when showText
                    // is on.
                    temp[i] = Integer.toString(tempData[i][0]);
                    if (this.showText) {
                        temp[i] = AppUtils.formatPackedDateTime(tempData[i][0]);
                    }

                    tempData[i][1] = packetReader.readInt();
                    tempData[i][2] = packetReader.readInt();
                    tempData[i][3] = packetReader.readInt();
                    tempData[i][4] = packetReader.readInt();
                    times[i] = NumberFormatter.unpackLong(packetReader.readInt());

                    // Column 5 is the unpacked volume / 10000 and column 6 the unpacked amount /
                    // 100, both truncated. An unpacked volume of 1,234,567 stores 123; the full
                    // value stays in volumes.
                    tempData[i][5] = (int) (times[i] / 10000);
                    tempData[i][6] = (int) (NumberFormatter.unpackLong(packetReader.readInt()) / 100);

                    if (this.dataType == 1) {
                        tempData[i][7] = packetReader.readInt();
                    }

                    // count2 - i <= 5 selects the packet's last five records; with count2 = 100
                    // that is i = 95..99. The same test with 30 selects i = 70..99. These
                    // accumulators only grow here, starting from the field initialisers.
                    if (count2 - i <= 5) {
                        if (tempData[i][2] > this.maxHigh5) {
                            this.maxHigh5 = tempData[i][2];
                        }
                        if (tempData[i][3] < this.minLow5) {
                            this.minLow5 = tempData[i][3];
                        }
                        this.sum5 += tempData[i][4];
                        count5++;
                    }
                    if (count2 - i <= 30) {
                        if (tempData[i][2] > this.maxHigh30) {
                            this.maxHigh30 = tempData[i][2];
                        }
                        if (tempData[i][3] < this.minLow30) {
                            this.minLow30 = tempData[i][3];
                        }
                        this.sum30 += tempData[i][4];
                        count30++;
                    }
                }
                // Reset path on first load or while frozen: every series is replaced by this
                // packet, and the copies point at the same arrays.
                if ((this.klineData == null) || this.frozen) {
                    AppUtils.logDebug("isReset");
                    this.addedCount = count2;
                    this.klineData = tempData;
                    this.volumes = times;
                    this.dateStrings = temp;
                    this.dayDataCopy = tempData;
                    this.dayTimesCopy = times;
                    if (this.mode2 == 7) {
                        applyExRights(adjust);
                    }
                    updateWindow(count2);
                    // Each indicator runs in its own try so that one failure does not stop the
                    // others; a failed one is skipped silently.
                    try {
                        computeBollinger();
                    } catch (Exception exception6) {
                    }
                    try {
                        computeWilliamsR();
                    } catch (Exception exception7) {
                    }
                    try {
                        computeVolumeAverages();
                    } catch (Exception exception8) {
                    }
                } else if ((this.klineData == null) || !this.addingHead) {
                    AppUtils.logDebug("refresh");
                    int k = tempData[0][0];
                    // 从尾部查找与新数据首日期相同的位置, 找不到则接在末尾
                    int i2;
                    for (i2 = this.klineData.length - 1; i2 >= 0 && this.klineData[i2][0] != k; i2--) {
                    }
                    if (i2 < 0) {
                        i2 = this.klineData.length;
                    }
                    int[][] newTempData = new int[i2 + count2][];
                    // arraycopy of int[][] copies row references, so klineData and dayDataCopy
                    // share the same row arrays from tempData.
                    System.arraycopy(this.klineData, 0, newTempData, 0, i2);
                    System.arraycopy(tempData, 0, newTempData, i2, count2);
                    long[] newTimes = new long[i2 + count2];
                    System.arraycopy(this.volumes, 0, newTimes, 0, i2);
                    System.arraycopy(times, 0, newTimes, i2, count2);
                    int[][] newDayDataCopy = new int[i2 + count2][];
                    System.arraycopy(this.dayDataCopy, 0, newDayDataCopy, 0, i2);
                    System.arraycopy(tempData, 0, newDayDataCopy, i2, count2);
                    long[] newCopyTimes = new long[i2 + count2];
                    System.arraycopy(this.dayTimesCopy, 0, newCopyTimes, 0, i2);
                    System.arraycopy(times, 0, newCopyTimes, i2, count2);
                    this.klineData = newTempData;
                    this.volumes = newTimes;

                    this.dayDataCopy = newDayDataCopy;
                    this.dayTimesCopy = newCopyTimes;
                } else { // 从前面添加
                    AppUtils.logDebug("isAddData");
                    this.addedCount = count2;
                    int l = this.klineData.length;
                    int[][] merged = new int[l + count2][];
                    System.arraycopy(tempData, 0, merged, 0, count2);
                    System.arraycopy(this.klineData, 0, merged, count2, l);
                    long[] mergedTimes = new long[l + count2];
                    System.arraycopy(times, 0, mergedTimes, 0, count2);
                    System.arraycopy(this.volumes, 0, mergedTimes, count2, l);
                    String[] s = new String[l + count2];
                    System.arraycopy(temp, 0, s, 0, count2);
                    System.arraycopy(this.dateStrings, 0, s, count2, l);
                    l = this.dayDataCopy.length;

                    int[][] mergedCopy = new int[l + count2][];
                    System.arraycopy(tempData, 0, mergedCopy, 0, count2);
                    System.arraycopy(this.dayDataCopy, 0, mergedCopy, count2, l);
                    long[] mergedCopyTimes = new long[l + count2];
                    System.arraycopy(times, 0, mergedCopyTimes, 0, count2);
                    System.arraycopy(this.dayTimesCopy, 0, mergedCopyTimes, count2, l);

                    this.klineData = merged;
                    this.volumes = mergedTimes;
                    this.dateStrings = s;
                    this.dayDataCopy = mergedCopy;
                    this.dayTimesCopy = mergedCopyTimes;
                    if (this.mode2 == 7) {
                        applyExRights(adjust);
                    }
                    updateWindow(count2);
                    try {
                        computeBollinger();
                    } catch (Exception exception3) {
                    }
                    try {
                        computeWilliamsR();
                    } catch (Exception exception4) {
                    }
                    try {
                        computeVolumeAverages();
                    } catch (Exception exception5) {
                    }
                }
                // Runs after any of the three merge paths, but only when the packet held records.
                // The calls that follow run even for a packet with zero records.
                computeMaValues();
            }
            computeSmoothedTrend();
            computeMomentumLines();
            computeUpDownRatios();
            computeDeviationRates();
            computeVolatilityIndex();
            updatePeriodLabel();
            this.dataLoading = false;
            AppUtils.logDebug("set data end");
            // With no DDX series, another indicator is selected. Layout 1 picks 0. Other layouts
            // map indicatorType t in 0..13 to (t + 5) mod 14, so 0 becomes 5 and 9 becomes 0; any
            // other value becomes 5.
            if (this.ddxSeries == null) { // 没有DDX数据时切换副图指标
                if (this.layoutMode == 1) {
                    if (this.listener != null) {
                        this.listener.selectIndicator(0);
                    }
                    else
                    {
                        ((KlineScreen) this.activity).selectIndicator(0);
                    }
                } else {
                    int index;
                    if (this.indicatorType == 0) {
                        index = 5;
                    } else if (this.indicatorType == 1) {
                        index = 6;
                    } else if (this.indicatorType == 2) {
                        index = 7;
                    } else if (this.indicatorType == 3) {
                        index = 8;
                    } else if (this.indicatorType == 4) {
                        index = 9;
                    } else if (this.indicatorType == 5) {
                        index = 10;
                    } else if (this.indicatorType == 6) {
                        index = 11;
                    } else if (this.indicatorType == 7) {
                        index = 12;
                    } else if (this.indicatorType == 8) {
                        index = 13;
                    } else if (this.indicatorType == 9) {
                        index = 0;
                    } else if (this.indicatorType == 10) {
                        index = 1;
                    } else if (this.indicatorType == 11) {
                        index = 2;
                    } else if (this.indicatorType == 12) {
                        index = 3;
                    } else if (this.indicatorType == 13) {
                        index = 4;
                    } else {
                        index = 5;
                    }
                    if (this.listener != null) {
                        this.listener.selectIndicator(index);
                    }
                    else
                    {
                        ((KlineScreen) this.activity).selectIndicator(index);
                    }
                }
            }
        } else {
            this.dataLoading = false;
        }
    }

    public int getTopOffset() {
        return this.topOffset;
    }

    @Override
    public void checkOverlap(int i, int j) {
        this.pressed = true;
    }

    public void setStockInfo(String s, String s1) {
        this.stockCode = s;
        this.stockName = s1;
    }

    public void setShowText(boolean b) {
        this.showText = b;
    }

    /**
     * Same packet layout as setPriceData, with the branch order reversed: no series or frozen
     * rebuilds with front padding; an existing series plus addingHead prepends; otherwise the
     * packet is dropped. This needs klineData set.
     */
    public void setVolumeData(byte[] data, int i) {
        if (data != null) {
            PacketReader2 packetReader = new PacketReader2(data);
            int count;
            if ((count = packetReader.readShort()) > 0) {
                int[] tempDate = new int[count];
                int[][] tempData = new int[4][count];
                for (int pos = 0; pos < count; pos++) {
                    tempDate[pos] = packetReader.readInt();
                    tempData[0][pos] = packetReader.readValue();
                }
                if ((this.ddySeries == null) || this.frozen) {
                    if (this.klineData.length > count) { // 数据比K线少时前面补零
                        int[][] padded = new int[4][this.klineData.length];
                        int i1 = this.klineData.length - count;
                        int[][] zeros = new int[4][i1];
                        for (int j1 = 0; j1 < padded.length; j1++) {
                            System.arraycopy(zeros[j1], 0, padded[j1], 0, i1);
                            System.arraycopy(tempData[j1], 0, padded[j1], i1,
                                    count);
                        }
                        this.ddySeries = padded;
                    } else {
                        this.ddySeries = tempData;
                    }
                } else if ((this.ddySeries != null) && this.addingHead) { // 加在已有数据前面
                    int l1 = this.ddySeries[0].length;
                    int[][] merged = new int[4][count + l1];
                    for (int k2 = 0; k2 < merged.length; k2++) {
                        System.arraycopy(tempData[k2], 0, merged[k2], 0, count);
                        System.arraycopy(this.ddySeries[k2], 0, merged[k2], count, l1);
                    }

                    this.ddySeries = merged;
                }

                this.ddyBase = this.ddySeries;
            }
        }
    }

    public Vector<Integer> getSelectedDates() {
        return this.selectedDates;
    }

    public void setMode(int i) {
        this.layoutMode = i;
    }

    // 点击K线图或下方图时选中对应的K线
    @Override
    public void onPointerDown(int x, int y) {
        pressed = false;
        if (this.indicatorType != 100 && this.bounds.isOverlapping(x, y)) {
            if (!this.mainArea.isOverlapping(x, y) && !this.lowerChartArea.isOverlapping(x, y)) {
                this.crossOffset = 0;
            } else {
                this.selectIndex((x - this.axisWidth) / this.barWidth);
            }
        }
    }
}
