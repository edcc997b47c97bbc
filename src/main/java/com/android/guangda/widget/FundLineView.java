/*
 * Plots one or two integer series as a line chart from a binary packet. load reads a short point
 * count and, per point, an int key and one or two int values into rows of key, first series and
 * second series, then fillGaps replaces zero values with neighbours. onDraw draws a dotted grid
 * and, when there are points, recomputes the range, then draws the lines, value labels, first and
 * last keys and the cursor. Touches map x to a point index; select stores it, builds labels for a
 * FundLineListener and posts a delayed message to a FundLineHandler.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.guangda.R;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.util.NumberFormatter;

import java.util.ArrayList;
import java.util.Arrays;

public class FundLineView extends View {
    private FundLineListener listener;
    /**
     * Passed to NumberFormatter.formatPrice with every series value shown.
     */
    private byte scale;
    private boolean singleSeries;
    private Handler handler = new FundLineHandler(this);
    private int textSize;
    private int height = 0;
    private int marginLeft = 0;
    private int marginTop = 0;
    private int width = 0;
    private int[][] data = null;
    private int firstIndex = 0;
    private ArrayList<String> labels = new ArrayList();
    private ArrayList<Integer> labelColors = new ArrayList();

    private int maxValue = 0;
    private int minValue = 0;
    private int reserved = 0;
    private int reservedL = 0;
    private int reservedM = 0;
    private long reservedLong = 0;

    private int plotHeight;
    private int plotWidth;
    /**
     * -1 means no selected point; updateLabels and drawCursor then do nothing.
     */
    private int selectedIndex = -1;
    private int paddingLeft;
    private int paddingTop;
    private boolean reservedFlag = true;
    /**
     * Equals data.length once load has run.
     */
    private int pointCount = 0;

    public FundLineView(Context context) {
        this(context, null, 0);
    }

    public FundLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FundLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.textSize = context.getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth);
    }

    // Maps a value within the given range to a y coordinate inside the plot area
    private int toY(int value, int range) {
        // Maps 0 to the plot bottom (4 px inset) and range to the plot top; a zero range is
        // treated as 1. Example: plotHeight 104, value 25, range 100 gives paddingTop + 75.
        if (range == 0) {
            range = 1;
        }
        return this.paddingTop + this.plotHeight - 4 - (this.plotHeight - 4) * value / range;
    }

    // Replaces zero values with the neighbouring row's value, first forwards, then backwards
    private void fillGaps() {
        // The forward pass copies each zero from the row before, filling runs that follow a
        // nonzero value; the backward pass then fills leading zeros from the row after. Example:
        // 0,0,5,0,7 becomes 0,0,5,5,7, then 5,5,5,5,7. Any exception, such as from a null
        // neighbouring row, silently ends that pass.
        try {
            for (int row = 1; row < data.length; row++) {
                if (data[row] != null) {
                    if (data[row][1] == 0) {
                        data[row][1] = data[row - 1][1];
                    }
                    if (data[row][2] == 0) {
                        data[row][2] = data[row - 1][2];
                    }
                }
            }
        } catch (Exception e) {
        }
        try {
            for (int row = -2 + data.length; row >= 0; row--) {
                if (data[row] != null) {
                    if (data[row][1] == 0) {
                        data[row][1] = data[(row + 1)][1];
                    }
                    if (data[row][2] == 0) {
                        data[row][2] = data[(row + 1)][2];
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private void drawGrid(Canvas canvas) {
        GraphicsUtil.fillPaint.setColor(-10000537);
        GraphicsUtil.linePaint.setColor(-10000537);
        // A frame, then three horizontal dotted lines at quarters of plotHeight and two vertical
        // ones at thirds of plotWidth, with dots drawn as zero-length lines every 3 px. Example:
        // plotHeight 160 puts the rows 40, 80 and 120 px below the plot top.
        GraphicsUtil.strokeRect(1 + this.marginLeft, -1 + (this.marginTop + this.paddingTop), -2 + this.width, this.plotHeight, canvas);
        int row = 0;
        int x;
        while (row < 3) {
            for (x = 1 + (this.marginLeft + this.paddingLeft); x < -1 + this.width; x += 3) {
                GraphicsUtil.drawLine(x, this.marginTop + this.paddingTop + this.plotHeight / 4 * (row + 1), x, this.marginTop + this.paddingTop + this.plotHeight / 4 * (row + 1), canvas);
            }
            row++;
        }
        x = 0;
        while (x < 2) {
            // Vertical dots stop 2 × textSize above the bottom, leaving room for the key labels.
            for (row = 1 + (this.marginTop + this.paddingTop); row < -1 + this.height - this.textSize * 2; row += 3) {
                GraphicsUtil.drawLine(this.marginLeft + this.paddingLeft + this.plotWidth / 3 * (x + 1), row, this.marginLeft + this.paddingLeft + this.plotWidth / 3 * (x + 1), row, canvas);
            }
            x++;
        }
    }

    private void drawAxisLabels(Canvas canvas, int maxValue, int minValue, int scale, boolean displayValue) {
        int[] levels = new int[5];
        levels[0] = maxValue;
        // Five evenly spaced levels from max down to min: max 200 and min 100 give 200, 175, 150,
        // 125, 100. Negative levels get no label.
        levels[1] = (maxValue - (maxValue - minValue) / 4);
        levels[2] = (maxValue - (maxValue - minValue) * 2 / 4);
        levels[3] = (maxValue - 3 * (maxValue - minValue) / 4);
        levels[4] = minValue;
        int length = levels.length;
        for (int i = 0; i < length; i++) {
            int level = levels[i];
            if (level < 0) {
                continue;
            }
            // Label rows are spread over plotHeight less 4 px and one text height, so the last
            // label stays inside the plot.
            int y = 2 + this.paddingTop + (this.plotHeight - 4 - this.textSize) * i / 4;
            String str = NumberFormatter.formatPrice(level, scale);
            GraphicsUtil.textPaint.setColor(-65536);
            NumberFormatter.drawText(canvas, str, 3 + (this.marginLeft + this.paddingLeft), y + this.marginTop, 20, this.textSize);
        }
        GraphicsUtil.textPaint.setColor(-8355712);
        // The last point's first-series value is also drawn just above the plot top.
        String str = NumberFormatter.formatPrice(this.data[(-1 + this.pointCount)][1], scale);
        NumberFormatter.drawText(canvas, str, this.marginLeft + this.paddingLeft, -3 + (this.marginTop + this.paddingTop), 36, this.textSize);
    }

    private void computeRange() {
        // Sentinels let the first point set both bounds. If every value is equal the range is 0;
        // toY treats it as 1 and all lines sit on the plot bottom.
        this.maxValue = Integer.MIN_VALUE;
        this.minValue = Integer.MAX_VALUE;
        for (int i = 0; i < this.pointCount; i++) {
            if (this.data[i][1] > this.maxValue) {
                this.maxValue = this.data[i][1];
            }
            if (this.data[i][1] < this.minValue) {
                this.minValue = this.data[i][1];
            }
            // The second series widens the range only in two-series mode, the only mode where it
            // is drawn.
            if (!this.singleSeries) {
                if (this.data[i][2] > this.maxValue) {
                    this.maxValue = this.data[i][2];
                }
                if (this.data[i][2] < this.minValue) {
                    this.minValue = this.data[i][2];
                }
            }
        }
    }

    private void drawYAxis(Canvas canvas) {
        drawAxisLabels(canvas, this.maxValue, this.minValue, this.scale, true);
    }

    private void updateLabels() {
        if (this.selectedIndex == -1) {
            return;
        }
        this.labels.clear();
        this.labelColors.clear();
        // A zero key marks a point without data and yields three dashes, even in single-series
        // mode.
        if (this.data[this.selectedIndex][0] == 0) {
            this.labels.addAll(Arrays.asList(new String[]{"-", "-", "-"}));
            this.labelColors.addAll(Arrays.asList(new Integer[]{Integer.valueOf(-8224126), Integer.valueOf(-8224126), Integer.valueOf(-13311)}));
        } else {
            this.labels.add(String.valueOf(this.data[this.selectedIndex][0]));
            this.labels.add(NumberFormatter.formatPrice(this.data[this.selectedIndex][1], this.scale));
            if (!this.singleSeries) {
                this.labels.add(NumberFormatter.formatPrice(this.data[this.selectedIndex][2], this.scale));
            }
            this.labelColors.add(Integer.valueOf(-8224126));
            this.labelColors.add(Integer.valueOf(-8224126));
            if (!this.singleSeries) {
                this.labelColors.add(Integer.valueOf(-13311));
            }
        }
    }

    private void drawSeries(Canvas canvas) {
        // Starting from point 0 makes the first segment zero-length; each later step joins point
        // i-1 to point i.
        int x1 = 2 + this.paddingLeft;
        int y1 = toY(this.data[0][1] - this.minValue, this.maxValue - this.minValue);
        int y2 = toY(this.data[0][2] - this.minValue, this.maxValue - this.minValue);
        for (int i = 0; i < this.pointCount; i++) {
            // x grows by plotWidth / data.length per point: 300 px and 60 points give 5 px steps.
            int x2 = 2 + this.paddingLeft + this.plotWidth * i / this.data.length;
            int y3 = toY(this.data[i][1] - this.minValue, this.maxValue - this.minValue);
            int y4 = toY(this.data[i][2] - this.minValue, this.maxValue - this.minValue);
            if (!this.singleSeries) {
                // The second series is drawn before the first so the first lies on top where they
                // cross.
                GraphicsUtil.linePaint.setColor(-13311);
                GraphicsUtil.drawLine(x1 + this.marginLeft, y2 + this.marginTop, x2 + this.marginLeft, y4 + this.marginTop, canvas);
            }
            GraphicsUtil.linePaint.setColor(-8355712);
            GraphicsUtil.drawLine(x1 + this.marginLeft, y1 + this.marginTop, x2 + this.marginLeft, y3 + this.marginTop, canvas);
            y2 = y4;
            x1 = x2;
            y1 = y3;
        }
    }

    private void drawXLabels(Canvas canvas) {
        GraphicsUtil.textPaint.setColor(-2236963);
        // Keys of the first and last point go below the plot, in the space onSizeChanged reserves.
        String str = String.valueOf(this.data[this.firstIndex][0]);
        NumberFormatter.drawText(canvas, str, this.marginLeft + this.paddingLeft, -5 + (this.marginTop + this.paddingTop) + this.height, 36, this.textSize);
        str = String.valueOf(this.data[(-1 + this.data.length)][0]);
        NumberFormatter.drawText(canvas, str, -2 + (this.marginLeft + this.width), -5 + (this.marginTop + this.paddingTop) + this.height, 40, this.textSize);
    }

    private void drawCursor(Canvas canvas) {
        if (this.selectedIndex == -1) {
            return;
        }
        int x1 = this.paddingLeft + this.plotWidth * this.selectedIndex / this.data.length;
        // Two adjacent 1 px lines make a 2 px cursor from the plot top to 2 px above its bottom.
        GraphicsUtil.drawLineWithColor(x1 + this.marginLeft, this.marginTop + this.paddingTop, x1 + this.marginLeft, -2 + (this.marginTop + (this.paddingTop + this.plotHeight)), -5583378, canvas);
        GraphicsUtil.drawLineWithColor(1 + x1 + this.marginLeft, this.marginTop + this.paddingTop, 1 + x1 + this.marginLeft, -2 + (this.marginTop + (this.paddingTop + this.plotHeight)), -5583378, canvas);
    }

    /**
     * An index below -1 wraps to the last point; pointCount or above clears the selection. The
     * listener, when set, hears the selection; a cleared selection reports nulls.
     */
    public void select(int index) {
        // Without points nothing changes and the listener is not called.
        if (this.pointCount == 0) {
            return;
        }
        if (index < -1) {
            index = -1 + this.pointCount;
        }
        if (index >= this.pointCount) {
            index = -1;
        }
        this.selectedIndex = index;
        if (index != -1) {
            updateLabels();
            if (this.listener != null) {
                this.listener.onSelected(this.labels, this.labelColors);
            }
            // Dropping the pending message first keeps a single 2-second timer, restarted by each
            // new selection.
            this.handler.removeMessages(1000);
            this.handler.sendMessageDelayed(this.handler.obtainMessage(1000), 2000L);
            return;
        }
        if (this.listener != null) {
            this.listener.onSelected(null, null);
        }
    }

    public int getPointCount() {
        return this.pointCount;
    }

    public void setListener(FundLineListener listener) {
        this.listener = listener;
    }

    public void setSingleSeries(boolean singleSeries) {
        this.singleSeries = singleSeries;
    }

    public void load(byte[] buffer, byte scale) {
        PacketReader2 reader = new PacketReader2(buffer);
        this.scale = scale;
        // setSingleSeries must be called before load, since it decides whether two or three ints
        // are read per point; in single-series mode the third column stays 0. Nothing here
        // requests a redraw.
        this.pointCount = reader.readShort();
        this.data = new int[this.pointCount][3];
        for (int i = 0; i < this.data.length; i++) {
            if (this.singleSeries) {
                this.data[i][0] = reader.readInt();
                this.data[i][1] = reader.readInt();
            } else {
                this.data[i][0] = reader.readInt();
                this.data[i][1] = reader.readInt();
                this.data[i][2] = reader.readInt();
            }
        }
        fillGaps();
    }

    protected void onDraw(Canvas canvas) {
        drawGrid(canvas);
        if (this.pointCount == 0) {
            return;
        }
        computeRange();
        drawSeries(canvas);
        drawYAxis(canvas);
        drawXLabels(canvas);
        drawCursor(canvas);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // Any other height mode than EXACTLY gets 200 px; width always takes the spec size.
        if (heightMode != View.MeasureSpec.EXACTLY) {
            measuredHeight = 200;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    protected void onSizeChanged(int currentWidth, int currentHeight, int previousWidth, int previousHeight) {
        super.onSizeChanged(currentWidth, currentHeight, previousWidth, previousHeight);
        this.width = currentWidth;
        this.height = currentHeight;
        this.paddingLeft = 0;
        this.plotWidth = (this.width - this.paddingLeft);
        this.paddingTop = 0;
        // The bottom 2 × textSize is kept for the key labels; both paddings are fixed at 0.
        this.plotHeight = (this.height - this.paddingTop - 2 * this.textSize);
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean handled;
        int x = (int) motionEvent.getX();
        switch (motionEvent.getAction()) {
            // Example: plotWidth 300, 60 points, x 150 gives index 30. Negative x clamps to 0, and
            // past the end clears the selection via select().
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                // With no data loaded the case falls through to default and the superclass handles
                // the event.
                if (this.data != null) {
                    int index = x * this.data.length / this.plotWidth;
                    if (index < 0) {
                        index = 0;
                    }
                    select(index);
                    // Redraws so the cursor follows the touch.
                    invalidate();
                    handled = true;
                    break;
                }
            default:
                handled = super.onTouchEvent(motionEvent);
        }
        return handled;
    }

}
