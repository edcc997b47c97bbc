/*
 * Draws a fixed-height chart with a legend row, two columns of five axis labels, three date labels
 * and up to three line series, the first with a gradient-filled area beneath it. onSizeChanged
 * stores the view size, and onDraw resets a shared cursor (cursorX, cursorY) to the padding, then
 * calls drawFrame, drawLegend, drawAxes and drawSeries in that order. Each step reads and advances
 * the cursor, and drawAxes sets gridTop, gridBottom and gridRight, which drawSeries plots into, so
 * the order cannot change. The measured height is the graph height plus two legend-text lines,
 * four margins and the vertical padding.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.android.guangda.AppState;
import com.android.guangda.util.GraphicsUtil;

import java.text.DecimalFormat;

public class CsyExpGraph extends View {

    private static final int COLOR_YELLOW = Color.parseColor("#ffd200");
    private static final int COLOR_WHITE = Color.parseColor("#ffffff");
    private static final int COLOR_CYAN = Color.parseColor("#0ff9fc");
    private static final int COLOR_GRAY = Color.parseColor("#797979");
    private static final int COLOR_DARK_GRAY = Color.parseColor("#1c1c1c");
    private static final int COLOR_NEAR_BLACK = Color.parseColor("#101010");

    /**
     * Plot area height in pixels, also used to space the axis labels and to scale every series;
     * being static final, it is computed once when the class is initialised, so later changes to
     * AppState.density do not affect it.
     */
    private static final int GRAPH_HEIGHT = (int)(160 * AppState.density);
    private static final int LEGEND_TEXT_SIZE = (int)(14 * AppState.density);
    private static final int AXIS_TEXT_SIZE = (int)(12 * AppState.density);

    private String priceLabel = "个股价格";
    private String epsLabel = "每股收益EPS(元)";
    private String epsLabelAlt = "每股收益EPS(元)";

    /**
     * Points of the white series, which also gets the filled area; secondaryValues and
     * tertiaryValues hold the yellow and cyan series.
     */
    private double[] primaryValues;
    private double[] secondaryValues;
    private double[] tertiaryValues;

    /**
     * Vertical value ranges: drawSeries scales primaryValues by minValueX..maxValueX, and the
     * yellow and cyan series by minValueY..maxValueY.
     */
    private double maxValueY;
    private double minValueY;
    private double maxValueX;
    private double minValueX;

    /**
     * Drawing cursor that each draw step moves forward; onDraw resets it to the padding before
     * every draw.
     */
    private float cursorX;
    private float cursorY;
    private float gridTop;
    private float gridRight;
    private float gridBottom;
    private float leftLabelX;
    private float rightLabelX;

    /**
     * Horizontal divisors: point i of a series is drawn at x = i * gridRight / pointCountN, so a
     * count equal to the array length minus one puts the last point exactly on gridRight.
     */
    private int pointCount1;
    private int pointCount2;
    private int pointCount3;

    private int viewWidth;
    private int viewHeight;

    private Paint strokePaint = new Paint();
    private Paint fillPaint = new Paint();

    /**
     * Margin and legend-square sizes converted from dp to pixels; at a density of 2 they are 10
     * and 28 pixels.
     */
    private int marginSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            5, getResources().getDisplayMetrics());
    private int legendBoxSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            14, getResources().getDisplayMetrics());

    private Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path areaPath = new Path();

    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    /**
     * Five labels per side, drawn top to bottom; the label columns are sized by measuring the
     * literal "00.00", so longer labels get no extra room.
     */
    private String[] rightLabels = {"00.00", "00.00", "00.00", "00.00", "00.00"};
    private String[] leftLabels = {"00.00", "00.00", "00.00", "00.00", "00.00"};
    /**
     * Date labels drawn below the grid at its left edge, right edge and centre, in that order.
     */
    private String[] dateLabels = {"0000-00-00", "0000-00-00", "0000-00-00"};

    public CsyExpGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses the screen width when unconstrained, the smaller of the screen width and the limit
     * under AT_MOST, and the given size when exact.
     */
    private int resolveWidth(int widthMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);

        int result = 0;
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = AppState.screenWidth;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(AppState.screenWidth,
                        specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * Runs first, while the cursor still sits at the top-left padding, so the frame starts at that
     * corner.
     */
    private void drawFrame(Canvas canvas) {
        GraphicsUtil.fillPaint.setColor(0xff676767);
        GraphicsUtil.strokeRect((int) cursorX, (int) cursorY + 1, viewWidth - 1,
                viewHeight - 1,
                canvas);
    }

    /**
     * The natural height is GRAPH_HEIGHT plus the vertical padding, two legend-text heights each
     * plus one pixel, and four margins; at density 2, with zero padding and a measured text height
     * of 38, this is 320 + 78 + 40 = 438.
     */
    private int resolveHeight(int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);

        int result = 0;
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = GRAPH_HEIGHT
                        + getPaddingTop()
                        + getPaddingBottom()
                        + ((int) measureTextHeight(LEGEND_TEXT_SIZE) + 1) * 2
                        + marginSize * 4;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(GRAPH_HEIGHT
                                + getPaddingTop()
                                + getPaddingBottom()
                                + ((int) measureTextHeight(LEGEND_TEXT_SIZE) + 1) * 2
                                + marginSize * 4,
                        specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * Draws three coloured squares, each followed by its label, across one row starting one margin
     * in from the cursor.
     */
    private void drawLegend(Canvas canvas) {
        strokePaint.setColor(COLOR_WHITE);
        strokePaint.setStyle(Paint.Style.FILL);

        cursorX += marginSize;
        cursorY += marginSize;

        RectF rect = new RectF(cursorX, cursorY, cursorX + legendBoxSize, cursorY + legendBoxSize);
        canvas.drawRect(rect, strokePaint);

        cursorX += legendBoxSize + marginSize;

        strokePaint.setTextSize(LEGEND_TEXT_SIZE);
        strokePaint.setTextAlign(Paint.Align.LEFT);
        strokePaint.setAntiAlias(true);
        // The three text widths are measured to split the leftover row width into two gaps; a
        // 720-pixel row with texts of 100, 200 and 200, squares of 28 and margins of 10 leaves
        // (720 - 500 - 84 - 50) / 2 = 43 pixels per gap.
        float textWidth1 = strokePaint.measureText(priceLabel);
        float textWidth2 = strokePaint.measureText(epsLabel);
        float textWidth3 = strokePaint.measureText(epsLabelAlt);
        // Spread the remaining width evenly between the three legend entries
        int textOffset = (int) ((viewWidth - textWidth1 - textWidth2 - textWidth3 - legendBoxSize * 3 - marginSize * 5) / 2F);
        // Drawing at cursorY minus the (negative) ascent lines the top of the text up with the top
        // of the square.
        canvas.drawText(priceLabel, cursorX, cursorY - strokePaint.ascent(), strokePaint);
        cursorX += textWidth1 + textOffset;

        RectF rect3 = new RectF(cursorX, cursorY, cursorX + legendBoxSize, cursorY + legendBoxSize);
        strokePaint.setColor(COLOR_YELLOW);
        canvas.drawRect(rect3, strokePaint);
        cursorX += legendBoxSize + marginSize;

        strokePaint.setColor(COLOR_WHITE);
        canvas.drawText(epsLabel, cursorX, cursorY - strokePaint.ascent(), strokePaint);
        cursorX += textWidth2 + textOffset;

        RectF rect4 = new RectF(cursorX, cursorY, cursorX + legendBoxSize, cursorY + legendBoxSize);
        strokePaint.setColor(COLOR_CYAN);
        canvas.drawRect(rect4, strokePaint);
        cursorX += legendBoxSize + marginSize;

        strokePaint.setColor(COLOR_WHITE);
        canvas.drawText(epsLabelAlt, cursorX, cursorY - strokePaint.ascent(), strokePaint);
        // Moves the cursor below the legend row and back to the left margin, ignoring the left
        // padding, ready for drawAxes.
        cursorY += legendBoxSize + marginSize;
        cursorX = marginSize;
    }

    /**
     * Draws a separator line at the cursor, then fixes the grid bounds (gridBottom is gridTop +
     * GRAPH_HEIGHT), writes the two label columns and the bottom line, and places the dates under
     * the grid.
     */
    private void drawAxes(Canvas canvas) {
        GraphicsUtil.drawLineWithColor(0, (int) cursorY,
                viewWidth, (int) cursorY, 0xff676767, canvas);
        cursorY += marginSize;

        strokePaint.setTextSize(AXIS_TEXT_SIZE);
        leftLabelX = cursorX + strokePaint.measureText("00.00") + 1;
        // Right labels start where a label the width of "00.00", plus one pixel and a margin,
        // still fits inside the right padding; they are drawn one margin further right.
        rightLabelX = viewWidth - getPaddingRight() - marginSize -
                strokePaint.measureText("00.00")
                - 1;

        strokePaint.setColor(COLOR_WHITE);
        strokePaint.setTextSize(AXIS_TEXT_SIZE);
        strokePaint.setTextAlign(Paint.Align.LEFT);

        gridTop = cursorY;
        gridBottom = cursorY + GRAPH_HEIGHT;
        gridRight = viewWidth - getPaddingRight() - marginSize - 1;

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1);

        // Moves the baseline down half a text height so the first label sits near gridTop; the
        // labels then step by (GRAPH_HEIGHT - AXIS_TEXT_SIZE) / 4 in integer math, which is (320 -
        // 24) / 4 = 74 pixels at density 2.
        cursorY += measureTextHeight(AXIS_TEXT_SIZE) / 2;
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(COLOR_WHITE);
        strokePaint.setTextSize(AXIS_TEXT_SIZE);
        strokePaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < 5; ++i)
            canvas.drawText(leftLabels[i], cursorX,
                    cursorY + (GRAPH_HEIGHT - AXIS_TEXT_SIZE) * i / 4,
                    strokePaint);
        for (int i = 0; i < 5; ++i)
            canvas.drawText(rightLabels[i], rightLabelX + marginSize,
                    cursorY + (GRAPH_HEIGHT - AXIS_TEXT_SIZE) * i / 4,
                    strokePaint);

        GraphicsUtil.drawLineWithColor(0, (int) gridBottom,
                viewWidth, (int) gridBottom,
                0xff676767, canvas);

        strokePaint.setTextSize(LEGEND_TEXT_SIZE);
        strokePaint.setColor(COLOR_WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(0);

        // Dates sit one margin below the bottom line and two margins in from each side.
        GraphicsUtil.drawTextAlignedWithPaint(dateLabels[0], marginSize * 2,
                (int) (gridBottom + marginSize),
                Paint.Align.LEFT, canvas, strokePaint);
        GraphicsUtil.drawTextAlignedWithPaint(dateLabels[1], viewWidth - marginSize * 2,
                (int) (gridBottom + marginSize),
                Paint.Align.RIGHT, canvas, strokePaint);
        GraphicsUtil.drawTextAlignedWithPaint(dateLabels[2], viewWidth / 2,
                (int) (gridBottom + marginSize),
                Paint.Align.CENTER, canvas, strokePaint);
    }

    /**
     * Builds the white line and its area from primaryValues, then the yellow and cyan lines, and
     * draws them only after every path is built; if secondaryValues or tertiaryValues is null or
     * empty, the method returns before drawing anything, including the white line.
     */
    private void drawSeries(Canvas canvas) {
        if (primaryValues == null || primaryValues.length == 0)
            return;

        areaPath.reset();
        // The gradient runs vertically from gridBottom up to the cursor, which drawAxes left half
        // a text height below gridTop; the bottom colour has zero alpha, so the fill fades out
        // toward the base.
        gradientPaint.setShader(new LinearGradient(0, gridBottom,
                0, cursorY,
                0x5f4314,
                0xEE5F4314,
                Shader.TileMode.MIRROR));

        // The area path starts on the bottom edge at x = 0, rises to the first point, follows the
        // data, then drops back to gridBottom under the last point before closing.
        areaPath.moveTo(0, gridBottom);

        float divisionX1 = gridRight / (float) pointCount1;
        float divisionX2 = gridRight / (float) pointCount2;
        float divisionX3 = gridRight / (float) pointCount3;

        // Pixels per value unit: a range of 10 to 20 on a 320-pixel graph gives 32, so the value
        // 15 sits 160 pixels above gridBottom.
        float divisionY1 = (float) (GRAPH_HEIGHT / (maxValueX - minValueX));
        float divisionY2 = (float) (GRAPH_HEIGHT / (maxValueY - minValueY));

        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.STROKE);

        Path path1 = new Path();
        path1.moveTo(0, gridBottom - (float) (primaryValues[0] - minValueX) * divisionY1);

        areaPath.lineTo(0, gridBottom - (float) (primaryValues[0] - minValueX) * divisionY1);

        for (int i = 1; i < primaryValues.length; ++i) {
            path1.lineTo(i * divisionX1, gridBottom - (float) (primaryValues[i] - minValueX) * divisionY1);
            areaPath.lineTo(i * divisionX1, gridBottom - (float) (primaryValues[i] - minValueX) * divisionY1);
        }

        areaPath.lineTo(divisionX1 * (primaryValues.length - 1), gridBottom);
        areaPath.close();

        Path path2 = new Path();

        if (secondaryValues == null || secondaryValues.length == 0)
            return;

        path2.moveTo(0, gridBottom - (float) (secondaryValues[0] - minValueY) * divisionY2);

        for (int i = 1; i < secondaryValues.length; ++i)
            path2.lineTo(i * divisionX2, gridBottom - (float) (secondaryValues[i] - minValueY) * divisionY2);

        Path path3 = new Path();

        if (tertiaryValues == null || tertiaryValues.length == 0)
            return;

        path3.moveTo(0, gridBottom - (float) (tertiaryValues[0] - minValueY) * divisionY2);

        for (int i = 1; i < tertiaryValues.length; ++i)
            path3.lineTo(i * divisionX3, gridBottom - (float) (tertiaryValues[i] - minValueY) * divisionY2);

        // The area is drawn first, under the three lines.
        canvas.drawPath(areaPath, gradientPaint);

        // fillPaint is in stroke mode, so these paths are drawn as lines on top of the area.
        fillPaint.setColor(COLOR_WHITE);
        canvas.drawPath(path1, fillPaint);

        fillPaint.setColor(COLOR_YELLOW);
        canvas.drawPath(path2, fillPaint);

        fillPaint.setColor(COLOR_CYAN);
        canvas.drawPath(path3, fillPaint);
    }

    /**
     * Returns the font line height (descent minus ascent, rounded up) for the given size, using a
     * fresh Paint so the view's own paints are not changed.
     */
    public float measureTextHeight(float desiredTextSize) {
        Paint paint = new Paint();
        paint.setTextSize(desiredTextSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each draw step moves the cursor, so without this reset a second draw would start where
        // the previous one ended.
        cursorX = getPaddingLeft();
        cursorY = getPaddingTop();

        drawFrame(canvas);
        drawLegend(canvas);
        drawAxes(canvas);
        drawSeries(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = resolveWidth(widthMeasureSpec);
        final int height = resolveHeight(heightMeasureSpec);

        // 必须调用下面的方法
        // 设置测量视图大小的最终值
        setMeasuredDimension(width, height);
    }

    /**
     * Records the size the draw steps lay out against and clears the cursor.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        cursorX = 0;
        cursorY = 0;
        viewWidth = w;
        viewHeight = h;
    }

}
