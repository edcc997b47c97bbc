/*
 * Draws a scrollable data table entirely on its own canvas: a header row, a fixed first column,
 * horizontally scrolling data columns, an optional summary row and, when paging is enabled, a
 * loading row at either end. Rows arrive through addRows into parallel Vectors indexed the same
 * way, and updateRowBounds and updatePagingFlags turn their size into scroll limits. Touch drags
 * and flings move currentScrollX and currentScrollY, which run from zero down to negative limits.
 * updateVisibleRange converts these offsets into the first and last row and column indices that
 * the draw methods loop over. computeScroll, called at the end of each dispatchDraw, advances a
 * fling and keeps requesting frames until it ends. setTableRect must run before drawing or touch
 * handling, because it builds the header, body and summary rectangles that both rely on.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.android.guangda.AppState;
import com.android.guangda.Bounds;
import com.android.guangda.R;
import com.android.guangda.StyleableIds;
import com.android.guangda.WindowsManager;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.util.TouchVelocityTracker;
import com.android.guangda.view.base.BaseFragment;

import java.util.Iterator;
import java.util.Vector;

public class TableLayout_Module extends ViewGroup {
    private final String loanLabel;
    private boolean detailMode;
    private float flingDecay;
    private float flingScale;
    private float splineTimeScale;
    private float flingDistanceX;
    private float flingDistanceY;
    /**
     * Scroll limits in pixels; the maximum starts at zero and the minimum is zero or negative, so
     * content is shifted left or up by the absolute offset.
     */
    private int minScrollX;
    private int minScrollY;
    private int maxScrollX;
    private int maxScrollY;
    private boolean pagingLocked;
    private boolean touchLocked;
    /**
     * Live scroll offsets added to every drawn coordinate; zero shows the first row and column,
     * and negative values move content left or up.
     */
    protected int currentScrollX;
    protected int currentScrollY;
    /**
     * Positions produced by updateFling; computeScroll copies them into currentScrollX and
     * currentScrollY while an animation runs.
     */
    private int flingCurrentX;
    private int flingCurrentY;
    private long flingStartTime;
    private int flingDuration;
    private float unitX;
    private float unitY;
    /**
     * Fling start and clamped end positions set by startFling; finishFling jumps straight to the
     * end values.
     */
    private int flingStartX;
    private int flingStartY;
    private int flingEndX;
    private int flingEndY;
    /**
     * True while the current gesture counts as a drag; handleTouchEvent sets it and onTouchEvent
     * reads it for MOVE and UP.
     */
    boolean dragging;
    private boolean scrollFinished;
    private float downX;
    private float downY;
    private float initialVelocity;
    /**
     * One of the four DIRECTION values, or zero once a fling ends; updateVisibleRange reads it to
     * decide whether to request another page.
     */
    private int flingDirection;
    /**
     * Zero after scrollTo, one after startFling and two after ACTION_DOWN; updateFling picks its
     * formula from it, and UP treats a value of two as a tap.
     */
    int flingState;
    private TouchVelocityTracker velocityTracker;
    /**
     * Index range of loaded rows and display columns inside the body, recomputed by
     * updateVisibleRange from the scroll offsets.
     */
    private int firstRowIndex;
    private int lastRowIndex;
    private int firstColumnIndex;
    private int lastColumnIndex;
    /**
     * Selected row is 1-based with zero meaning none; selected column is a display index where
     * zero is the fixed first column.
     */
    private int selectedRow;
    private int selectedColumn;
    private int leftPaddingDp;
    private int topPaddingDp;
    /**
     * Values one to four; DIRECTION_LEFT and DIRECTION_UP also serve as loadDirection values,
     * where LEFT appends a page after the loaded rows and UP inserts one before them.
     */
    private int DIRECTION_DOWN;
    private int DIRECTION_UP;
    private int DIRECTION_LEFT;
    private int DIRECTION_RIGHT;
    private String[] headerTitles;
    /**
     * Parallel per-row stores: cell text, cell colors, row code, highlight flag and row state, all
     * indexed by loaded row position.
     */
    private Vector<String[]> rowData;
    private Vector<String> rowCodes;
    private Vector<int[]> rowColors;
    private Vector<Integer> rowStates;
    private Vector<Boolean> rowHighlights;
    private Vector<Integer> rowIds;
    private String[] columnCodes;
    private String[] summaryLabels;
    private int[] summaryColors;
    private String sortField;
    private String[][][] cellTextGrid;
    private int[][][] cellColorGrid;
    private int[] sortFlags;
    private int totalRowsHeight;
    private int totalColumnsWidth;
    private boolean keepFirstColumn;
    private boolean detailOnly;
    /**
     * When non-null, maps a display column index to the data column index used for titles, cells
     * and clickability.
     */
    private byte[] columnOrder;
    private boolean[] columnClickable;
    private int columnTotal;
    /**
     * Starts at DIRECTION_LEFT, so the first page added with action one is appended.
     */
    private int loadDirection;
    private Context context;
    /**
     * Receives row, footer, column and page callbacks; every call site checks it for null.
     */
    private BaseFragment tableListener;
    private Context appContext;
    /**
     * The hosting context cast to WindowsManager; it also receives the tap, column, page and
     * status-message calls.
     */
    private WindowsManager host;
    private AttributeSet attributes;
    private int defStyleAttr;
    private int visibleRowCount;
    private int visibleColumnCount;
    private Bounds headerRect;
    private Bounds bodyRect;
    private Bounds summaryRect;
    private Bounds tableRect;
    private String titleText;
    private Drawable headerBackground;
    private Drawable cellBackground;
    private Bitmap highlightBitmap;
    private Bitmap headerBitmap;
    private int backgroundResId;
    private int headerResId;
    private NinePatch selectionPatch;
    private NinePatchDrawable backgroundPatch;
    private NinePatchDrawable upBackground;
    private NinePatchDrawable downBackground;
    private NinePatchDrawable zeroBackground;
    private Bitmap sortUpArrow;
    private Bitmap sortDownArrow;
    private Bitmap leftArrow;
    private Bitmap rightArrow;
    private Bitmap loadingBitmap;
    private Bitmap separatorBitmap;
    private Bitmap loadingFrame;
    private Canvas loadingCanvas;
    private int contentWidth;
    private int contentHeight;
    private int contentLeft;
    private int contentTop;
    private int firstColumnWidth;
    private int columnWidth;
    private int rowHeight;
    private int headerHeight;
    private int summaryHeight;
    private int arrowState;
    private Paint textPaint;
    private Paint boldTextPaint;
    private Paint bitmapPaint;
    private final float flingDeceleration;
    private int flingMinVelocity;
    private int flingMaxVelocity;
    private int touchSlop;
    /**
     * rowCount is the number of loaded rows, and dataColumnCount is the length of the first loaded
     * row, whose last cell holds the row code.
     */
    private int rowCount;
    private int dataColumnCount;
    /**
     * pageSize holds the row count of the last appended or prepended page and drives trimming and
     * page scrolling; totalRowCount is the full result size reported by the caller.
     */
    private int pageSize;
    private int totalRowCount;
    /**
     * Absolute positions, within the whole result set, of the first and last loaded rows;
     * updatePageStatus and hasMoreRows read them.
     */
    private int firstVisibleRow;
    private int lastVisibleRow;
    private Rect headerBounds;
    /**
     * Zero shows the normal table; one and two switch the header to a triangle-and-title toggle,
     * and in mode one no body is drawn.
     */
    private int viewMode;
    private boolean summaryPressed;
    private boolean hasSummaryRow;
    /**
     * Absolute index of the first row of the page being added, set by the caller before addRows.
     */
    private int baseRowIndex;
    /**
     * hasMoreAbove is set when rows exist after the last loaded one and triggers an append;
     * hasMoreBelow is set when rows exist before the first loaded one and triggers a prepend.
     */
    private boolean hasMoreAbove;
    private boolean hasMoreBelow;
    private int textSize;
    private int firstColumnCharCount;
    private int cellPaddingY;
    private int cellPaddingX;
    /**
     * Set by onSizeChanged for wide views; it widens the first column and raises the minimum kept
     * characters when trimming names.
     */
    private boolean narrowLayout;
    GestureDetector.OnGestureListener gestureListener;
    private GestureDetector gestureDetector;
    private boolean paginated;
    private int dividerColor;
    private boolean colorsResolved;
    int loadingRotation;


    public TableLayout_Module(Context context) {
        this(context, null, 0);
    }

    public TableLayout_Module(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Styled attribute index 3 controls paging (default true), 1 the title, 5 an optional
     * background drawable and 6 the header drawable.
     */
    public TableLayout_Module(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        detailMode = false;
        unitX = 0.0F;
        unitY = 1.0F;
        dragging = false;
        firstRowIndex = 0;
        lastRowIndex = 0;
        firstColumnIndex = 0;
        lastColumnIndex = 0;
        selectedRow = 0;
        selectedColumn = 0;

        leftPaddingDp = 6;
        topPaddingDp = 10;
        DIRECTION_DOWN = 1;
        DIRECTION_UP = 2;
        DIRECTION_LEFT = 3;
        DIRECTION_RIGHT = 4;
        headerTitles = null;
        rowData = null;
        rowCodes = null;
        rowColors = null;
        rowStates = null;
        rowHighlights = null;
        rowIds = null;
        columnCodes = null;
        summaryLabels = null;
        summaryColors = null;
        sortField = null;
        cellTextGrid = null;
        cellColorGrid = null;
        sortFlags = null;
        totalRowsHeight = 0;
        totalColumnsWidth = 0;
        keepFirstColumn = true;
        detailOnly = false;
        columnOrder = null;
        columnClickable = null;
        columnTotal = 0;
        titleText = "股票名称";
        headerBackground = null;
        cellBackground = null;
        highlightBitmap = null;
        headerBitmap = null;
        loadingBitmap = null;
        sortUpArrow = null;
        sortDownArrow = null;
        leftArrow = null;
        rightArrow = null;
        separatorBitmap = null;
        upBackground = null;
        downBackground = null;
        zeroBackground = null;
        hasMoreAbove = false;
        hasMoreBelow = false;
        loadingFrame = null;
        loadingCanvas = null;
        rowCount = 0;
        dataColumnCount = 0;
        pageSize = 0;
        totalRowCount = 0;
        loadDirection = 3;
        headerBounds = null;
        summaryPressed = false;
        hasSummaryRow = false;
        textSize = AppState.largeFontSize;
        firstColumnCharCount = 4;
        cellPaddingY = 7;
        cellPaddingX = 2;
        gestureListener = new TableModuleGestureListener(this);
        colorsResolved = false;
        loadingRotation = 0;
        this.context = context;
        attributes = attrs;
        this.defStyleAttr = defStyle;
        appContext = context;
        // The context must be a WindowsManager, otherwise this cast throws ClassCastException
        // during construction.
        host = (WindowsManager) appContext;
        gestureDetector = new GestureDetector(
                host, gestureListener);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                StyleableIds.attrArrayK);
        paginated = typedArray.getBoolean(3, true);
        String styledTitle = typedArray.getString(1);
        if (styledTitle != null) {
            titleText = styledTitle;
        }
        backgroundResId = typedArray.getResourceId(5, 0);
        headerResId = typedArray.getResourceId(6,
                R.drawable.bkg_list_header);
        typedArray.recycle();
        float density = context.getResources().getDisplayMetrics().density * 160.0F;
        // deceleration in pixels per second squared, derived from gravity in inches and the scroll friction
        flingDeceleration = density * 386.0878F * ViewConfiguration.getScrollFriction();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(AppState.largeFontSize);
        boldTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boldTextPaint.setTextSize(AppState.smallFontSize);
        boldTextPaint.setFakeBoldText(true);
        bitmapPaint = new Paint();
        // From here on, density holds the plain display density rather than the pixels-per-inch
        // value used just above.
        ViewConfiguration viewConfig = ViewConfiguration.get(appContext);
        density = context.getResources().getDisplayMetrics().density;
        // Fling thresholds are 50 and 4000 dp per second, rounded to pixels; at density 2 they
        // become 100 and 8000 px/s.
        flingMinVelocity = (int) (50.0F * density + 0.5F);
        flingMaxVelocity = (int) (density * 4000.0F + 0.5F);
        touchSlop = viewConfig.getScaledTouchSlop();
        // Converts the 6 dp and 10 dp defaults to pixels; at density 2 they become 12 and 20.
        leftPaddingDp = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, leftPaddingDp, getResources()
                        .getDisplayMetrics());
        topPaddingDp = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, topPaddingDp, getResources()
                        .getDisplayMetrics());
        // initLayout reads font metrics from both paints and builds the row Vectors, so it must
        // come after the paints are created.
        initLayout();
        // The label drawn after a row code whenever that row's highlight flag is set.
        loanLabel = host.getString(R.string.securities_loan);
        dividerColor = host.getResources().getColor(R.color.white_gray_slight);
    }

    /**
     * Runs its body once per data load, because insertRows clears colorsResolved. It replaces
     * opaque white (0xffffffff, i.e. -1) in every column from index 1 on with dividerColor. Column
     * 0 is skipped because drawHeader reads -1 there as the marker that appends a star to the
     * name. The caller's color arrays are changed in place.
     */
    private void resolveColors() {
        if (!colorsResolved) {
            colorsResolved = true;
            if (rowColors != null) {
                Iterator<int[]> iterator = rowColors.iterator();
                int[] colors;
                int colorIdx;
                while (iterator.hasNext()) {
                    colors = iterator.next();
                    if (colors != null) {
                        for (colorIdx = 1; colorIdx < colors.length; ++colorIdx) {
                            if (colors[colorIdx] == 0xffffffff) {
                                colors[colorIdx] = dividerColor;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Piecewise easing curve. For t below one it returns t - 1 + e^-t; at t = 1 that is e^-1 ≈
     * 0.36788, which equals the constant in the second branch, so the curve is continuous. For
     * larger t the second branch climbs toward 1. The result is then scaled by flingScale.
     */
    private float flingCurve(float elapsedTime) {
        float time = elapsedTime * flingDecay;
        float delta;
        if (time < 1.0F) {
            delta = time - (1.0F - (float) Math.exp(-time));
        } else {
            delta = 0.36787945F + (1.0F - 0.36787945F)
                    * (1.0F - (float) Math.exp(1.0F - time));
        }
        return delta * flingScale;
    }

    /**
     * Action one adds a page, appending or prepending according to loadDirection. Any other action
     * overwrites positions 0 to n-1 with set, so the Vectors must already hold that many rows.
     * Rows that are null or have a null first cell are skipped and reduce the counted row total.
     */
    private void insertRows(int action, String[][] data, int[][] colors,
                            boolean[] highlights, int[] state) {
        if (data == null || data.length == 0) {
            return;
        }
        int i = 0;
        int rows = data.length;
        boolean hasHighlights = highlights != null;
        // When no state array is given, a zero-filled one is used, so every added row gets id
        // zero.
        int[] emptyState = state != null ? state : new int[rows];
        // an appended page trims the rows on the opposite side once more than 50 are held
        if (action == 1 && !paginated) {
            pageSize = data.length;
            if (rowCount + pageSize > 50) {
                // Appending drops pageSize rows from the front. For example, holding 40 rows and
                // adding 20 gives 60, which is over 50, so the first 20 are removed before the new
                // 20 are added, leaving 40.
                if (loadDirection == DIRECTION_LEFT) {
                    for (int position = 0; position < pageSize; ++position) {
                        this.rowData.removeElementAt(0);
                        this.rowColors.removeElementAt(0);
                        rowCodes.removeElementAt(0);
                        rowIds.removeElementAt(0);
                        if (hasHighlights) {
                            rowHighlights.removeElementAt(0);
                        }
                    }
                } else if (loadDirection == DIRECTION_UP) {
                    // Prepending removes rows from the end. With rowCount 40 and pageSize 20 the
                    // start is 19, and the loop removes positions 39 down to 20, which is 20 rows.
                    int deleteStartPosition =
                            rowCount - 1 - pageSize > 0 ? rowCount - 1
                                    - pageSize : 0;
                    for (int position = rowCount - 1;
                         position > deleteStartPosition; --position) {
                        this.rowData.removeElementAt(this.rowData.size() - 1);
                        this.rowColors.removeElementAt(this.rowColors.size() - 1);
                        rowCodes.removeElementAt(rowCodes.size() - 1);
                        rowIds.removeElementAt(rowIds.size() - 1);
                        if (hasHighlights) {
                            rowHighlights.removeElementAt(rowHighlights.size()
                                    - 1);
                        }
                    }
                }
            }
        }
        for (int position = 0; position < data.length; ++position) {
            if (data[position] != null && data[position][0] != null) {
                // The code is read from the last column (using the first row's width) before the
                // prefix is stripped. rowCodes therefore keeps the full value while the displayed
                // cell may be shortened.
                String rowId = data[position][data[0].length - 1];
                if (detailOnly) {
                    rowId = data[position][data[0].length - 1];
                }
                // Only values longer than two characters go through AppUtils.stripMarketPrefix.
                if (data[position][data[0].length - 1].length() > 2) {
                    data[position][data[0].length - 1] =
                            AppUtils.stripMarketPrefix(data[position][data[0].length - 1]);
                }
                // For added pages, cells in columns whose code matches one of the five listed
                // codes are replaced by the matching TradeCodes lookup. The length check guards
                // rows shorter than columnCodes. The caller's arrays are changed in place.
                if (action == 1 && columnCodes != null) {
                    for (i = 0; i < columnCodes.length; ++i) {
                        if (columnCodes[i].equals("1026")) {
                            if (i < data[position].length) {
                                data[position][i] = TradeCodes.businessName(data[position][i]);
                            }
                        } else if (columnCodes[i].equals("1028")) {
                            if (i < data[position].length) {
                                data[position][i] =
                                        TradeCodes.currencyName(data[position][i]);
                            }
                        } else if (columnCodes[i].equals("1214")) {
                            if (i < data[position].length) {
                                data[position][i] =
                                        TradeCodes.cancelFlagName(data[position][i]);
                            }
                        } else if (columnCodes[i].equals("1193")) {
                            if (i < data[position].length) {
                                data[position][i] =
                                        TradeCodes.fundFlowName(data[position][i]);
                            }
                        } else if (columnCodes[i].equals("1021")) {
                            if (i < data[position].length) {
                                data[position][i] =
                                        TradeCodes.accountTypeName(data[position][i]);
                            }
                        }
                    }
                }
                if (action == 1) {
                    if (loadDirection == DIRECTION_LEFT) {
                        this.rowData.add(data[position]);
                        rowColors.add(colors[position]);
                        rowCodes.add(rowId);
                        rowIds.add(emptyState[position]);
                        if (hasHighlights) {
                            rowHighlights.add(highlights[position]);
                        }
                    } else if (loadDirection == DIRECTION_UP) {
                        // Inserting at the page-relative position keeps the page's own order: page
                        // row 0 ends up at index 0, ahead of the rows already held.
                        this.rowData.add(position, data[position]);
                        rowColors.add(position, colors[position]);
                        rowCodes.add(position, rowId);
                        rowIds.add(position, emptyState[position]);
                        if (hasHighlights) {
                            rowHighlights.add(position, highlights[position]);
                        }
                    }
                } else {
                    this.rowData.set(position, data[position]);
                    rowColors.set(position, colors[position]);
                    rowCodes.set(position, rowId);
                    rowIds.set(position, emptyState[position]);
                    if (hasHighlights) {
                        rowHighlights.set(position, highlights[position]);
                    }
                }
            } else {
                --rows;
            }
        }
        // updateRowBounds recomputes rowCount and the scroll limits first, because the visible-row
        // arithmetic below and updatePagingFlags depend on them.
        updateRowBounds();
        if (action == 1) {
            // After an append, lastVisibleRow is the absolute index of the newest row, and
            // firstVisibleRow is counted back by rowCount. With base 40, 20 rows and 40 held,
            // these give 59 and 20. After a prepend, firstVisibleRow is the base itself.
            if (loadDirection == DIRECTION_LEFT) {
                lastVisibleRow = baseRowIndex + rows - 1;
                firstVisibleRow = rowCount > 0 ? lastVisibleRow - rowCount + 1 : 0;
            } else {
                firstVisibleRow = baseRowIndex;
                lastVisibleRow = firstVisibleRow + rowCount - 1;
            }
        }
        updatePagingFlags();
        // Clearing the flag lets the next drawHeader pass rewrite white colors in the new rows.
        colorsResolved = false;
        super.postInvalidate();
    }

    /**
     * Draws the loading text to the right of a spinner frame. Each call turns the spinner by
     * another 30 degrees, 12 steps per turn, so it spins only as fast as redraws arrive.
     */
    private void drawLoading(Canvas canvas, int x, int y) {
        canvas.save();
        textPaint.setColor(Color.WHITE);
        GraphicsUtil.drawTextAlignedWithPaint("载入中...", loadingBitmap.getWidth() + x,
                y + (rowHeight - AppState.largeFontSize >> 1), Paint.Align.LEFT, canvas, textPaint);
        loadingCanvas.save();
        loadingCanvas.rotate(loadingRotation, loadingFrame.getWidth() / 2,
                loadingFrame.getHeight() / 2);
        loadingRotation = (loadingRotation + 30) % 360;
        loadingCanvas.drawBitmap(loadingBitmap, 0.0F, 0.0F, bitmapPaint);
        loadingCanvas.restore();
        canvas.drawBitmap(loadingFrame, x, y, bitmapPaint);
        canvas.restore();
    }

    /**
     * n picks the alignment: one centers the text in cellWidth, eight right-aligns it at the
     * cell's right edge, and any other value left-aligns it at x. The vertical offset centres one
     * large-font line within rowHeight. Fake bold is left switched on in the shared textPaint.
     */
    private void drawCell(Canvas canvas, String text, int x, int y,
                          int cellWidth, int n, int cellColor) {
        if (text != null) {
            textPaint.setFakeBoldText(true);
            textPaint.setColor(cellColor);
            if (n == 1) {
                GraphicsUtil.drawTextAlignedWithPaint(text, x + cellWidth / 2,
                        y + (rowHeight - AppState.largeFontSize) / 2,
                        Paint.Align.CENTER, canvas, textPaint);
            } else if (n == 8) {
                GraphicsUtil.drawTextAlignedWithPaint(text, x + cellWidth,
                        y + (rowHeight - AppState.largeFontSize) / 2,
                        Paint.Align.RIGHT, canvas, textPaint);
            } else {
                GraphicsUtil.drawTextAlignedWithPaint(text,
                        x, y + (rowHeight - AppState.largeFontSize) / 2,
                        Paint.Align.LEFT, canvas, textPaint);
            }
        }
    }

    /**
     * Draws a two-line cell, with the name on the top line in textPaint and the code on the bottom
     * line in the smaller bold paint. A null name or code draws nothing.
     */
    private void drawRowWithLabel(Canvas canvas, String name, String code,
                                  boolean hasLoan, int x, int y, int cellWidth, int n,
                                  int highlightColor, int normalColor) {
        if (name == null || code == null) {
            return;
        }
        textPaint.setFakeBoldText(false);
        textPaint.setColor(-13158601);
        boldTextPaint.setColor(-7829368);
        // Only the part before the first '#' is shown, and only when that '#' is not the first
        // character.
        if (code.indexOf("#") > 0) {
            code = code.split("#")[0];
        }
        int centerX = cellWidth / 2 + x;
        // Only a star that is both the first star and the last character is split off and drawn in
        // a separate color. "AB*" qualifies, but "A*B*" is drawn whole.
        if (!TextUtils.isEmpty(name)
                && name.indexOf("*") == name.length() - 1) {
            String mainName = name.substring(0, name.length() - 1);
            GraphicsUtil.drawTextAlignedWithPaint(mainName, x
                            + cellPaddingX, y + cellPaddingY,
                    Paint.Align.LEFT, canvas, textPaint);
            textPaint.setColor(-25600);
            GraphicsUtil.drawTextAlignedWithPaint(
                    "*",
                    (int) (x + cellPaddingX
                            + textPaint.measureText(mainName) + 1.0F),
                    y + cellPaddingY, Paint.Align.LEFT, canvas,
                    textPaint);
            textPaint.setColor(highlightColor);
        } else {
            GraphicsUtil.drawTextAlignedWithPaint(name, x
                    + cellPaddingX, y + cellPaddingY, Paint.Align.LEFT,
                    canvas, textPaint);
        }
        GraphicsUtil.drawTextAlignedWithPaint(code, x
                + cellPaddingX, rowHeight + y - 4 - cellPaddingY
                - AppState.smallFontSize, Paint.Align.LEFT, canvas,
                boldTextPaint);
        if (hasLoan) {
            // The label starts after the code plus twice the horizontal padding and once the
            // vertical padding. A 40 px code at x 0 gives 40 + 4 + 7 = 51.
            x = x
                    + (int) boldTextPaint.measureText(code) + cellPaddingX * 2
                    + cellPaddingY;
            boldTextPaint.setColor(-25600);
            GraphicsUtil.drawTextAlignedWithPaint(loanLabel, x, rowHeight
                    + y - 4 - cellPaddingY - AppState.smallFontSize,
                    Paint.Align.LEFT, canvas, boldTextPaint);
            int labelWidth = (int) boldTextPaint
                    .measureText(loanLabel);
            Paint.FontMetrics fontMetrics = boldTextPaint
                    .getFontMetrics();
            // The outline is a square whose side is the smaller of the label width and the line
            // height, plus the horizontal padding.
            int height = Math.min(labelWidth,
                    (int) (fontMetrics.descent - fontMetrics.ascent))
                    + cellPaddingX;
            GraphicsUtil.strokeRectWithColor(x - 2, rowHeight + y
                    - height - 2 - cellPaddingY, height, height,
                    -25600, canvas);
            boldTextPaint.setColor(normalColor);
        }
    }

    /**
     * text must hold at least three '#'-separated parts, a label, a value and a change; with fewer
     * parts, exp[1] or exp[2] throws ArrayIndexOutOfBoundsException. The tile is inset 10 px
     * horizontally and 5 px vertically, and its width comes from columnWidth, not a parameter.
     */
    private void drawSummaryCell(Canvas canvas, String text, int x, int y,
                                 int n, int numrow, int textColor) {
        if (text == null) {
            return;
        }
        textPaint.setFakeBoldText(false);
        textPaint.setColor(Color.WHITE);
        boldTextPaint.setColor(Color.WHITE);
        String[] exp = text.split("#");
        String label = exp[0];
        text = exp[1] + " " + exp[2];
        int textX = columnWidth / 2 + x;
        int textY = rowHeight / 2 + y;
        Rect drawable = new Rect(x + 10, y + 5, x + columnWidth - 10, y + rowHeight - 5);
        // The background is chosen by the third part. "-" or "0.00%" uses the zero tile, any other
        // value containing '-' uses the down tile, and everything else uses the up tile. For
        // example, "X#12.3#-1.2%" gets the down tile.
        if (exp[2].equals("-") || exp[2].equals("0.00%")) {
            zeroBackground.setBounds(drawable);
            zeroBackground.draw(canvas);
        } else if (exp[2].contains("-")) {
            downBackground.setBounds(drawable);
            downBackground.draw(canvas);
        } else {
            upBackground.setBounds(drawable);
            upBackground.draw(canvas);
        }
        GraphicsUtil.drawTextAlignedWithPaint(label, textX, y + 10,
                Paint.Align.CENTER, canvas, textPaint);
        GraphicsUtil.drawTextAlignedWithPaint(text, textX, rowHeight
                + y - 14 - AppState.smallFontSize, Paint.Align.CENTER,
                canvas, boldTextPaint);
    }

    /**
     * Measures a fixed sample label with padding and makes the first column and every data column
     * the larger of that width and the current columnWidth, so the two widths are equal
     * afterwards.
     */
    private void updateColumnWidth() {
        if (textPaint == null) {
            return;
        }
        int width = Math.round(textPaint.measureText("上证指数*"))
                + cellPaddingX + 1;
        firstColumnWidth = Math.max(columnWidth, width);
        columnWidth = firstColumnWidth;
    }

    private void initLayout() {
        // Starting widths allow for four large-font characters plus 10 px; onSizeChanged and
        // updateColumnWidth may change them later.
        firstColumnWidth = AppState.largeFontSize * firstColumnCharCount + 10;
        columnWidth = AppState.largeFontSize * 4 + 10;
        rowHeight = AppState.rowHeight;
        Paint.FontMetrics fontMetrics = boldTextPaint.getFontMetrics();
        Paint.FontMetrics textMetrics = textPaint.getFontMetrics();
        float paintLineHeight = textMetrics.descent - textMetrics.ascent;
        // The row holds one small bold line and one large line plus three paddings. For lines of
        // 20 and 28 px and padding 7, this gives 48 + 21 = 69.
        rowHeight = (int) (fontMetrics.descent - fontMetrics.ascent + paintLineHeight);
        rowHeight += cellPaddingY * 3;
        // detailMode is read only here, during construction, so later setDetailMode calls do not
        // change the row height.
        if (detailMode) {
            rowHeight += 15;
        }
        AppUtils.logVerbose("TableLayout", ">>>>>> Cell Height: global-"
                + AppState.rowHeight + " | calc value: " + rowHeight);
        headerHeight = AppState.headerHeight;
        summaryHeight = rowHeight;
        flingCurrentX = 0;
        flingCurrentY = 0;
        // The row Vectors are created here, and clearRows, insertRows and the draw methods rely on
        // them being non-null.
        rowCodes = new Vector<>();
        rowData = new Vector<>();
        rowColors = new Vector<>();
        rowStates = new Vector<>();
        rowHighlights = new Vector<>();
        rowIds = new Vector<>();
        // loadBitmaps scales the spinner from rowHeight, so it must run after the height is
        // computed.
        loadBitmaps();
        updateColumnWidth();
    }

    public void loadBitmaps() {
        highlightBitmap = GraphicsUtil.loadBitmap(host.getResources(),
                R.drawable.highlight_pressed_grid);
        headerBitmap = GraphicsUtil.loadBitmap(host.getResources(),
                R.drawable.bkg_list_header);
        if (backgroundResId != 0) {
            headerBackground = GraphicsUtil.loadDrawable(host.getResources(),
                    backgroundResId);
        }
        // The nine-patch from the pressed-grid bitmap paints the selected row and the pressed
        // summary row.
        selectionPatch = new NinePatch(highlightBitmap,
                highlightBitmap.getNinePatchChunk(), null);
        backgroundPatch = (NinePatchDrawable) host.getResources()
                .getDrawable(R.drawable.bkg_list_header);
        sortUpArrow = GraphicsUtil.loadBitmap(host.getResources(),
                R.drawable.dfpx_arrow);
        sortDownArrow = GraphicsUtil.loadBitmap(host.getResources(),
                R.drawable.zfpx_arrow);
        loadingBitmap = GraphicsUtil.loadBitmap(host.getResources(),
                R.drawable.loading);
        leftArrow = GraphicsUtil.loadBitmap(host.getResources(),
                R.drawable.tbl_arrow_left);
        rightArrow = GraphicsUtil.loadBitmap(host.getResources(),
                R.drawable.tbl_arrow_right);
        separatorBitmap = GraphicsUtil.loadBitmap(host.getResources(),
                R.drawable.list_header_separator);
        upBackground = (NinePatchDrawable) host.getResources().getDrawable(
                R.drawable.main_laterstock_zf_up_bg);
        downBackground = (NinePatchDrawable) host.getResources().getDrawable(
                R.drawable.main_laterstock_zf_down_bg);
        zeroBackground = (NinePatchDrawable) host.getResources().getDrawable(
                R.drawable.main_laterstock_zf_zero_bg);
        // The sort arrows are scaled to half the header height; a 60 px header with 15 px arrows
        // gives a scale of 2. The separator is stretched to the header height minus three times
        // the height scale.
        if (AppState.headerHeight > 0) {
            float scale = AppState.headerHeight / (2.0F * sortUpArrow.getHeight());
            sortUpArrow = GraphicsUtil.scaleBitmap(sortUpArrow, scale, scale);
            sortDownArrow = GraphicsUtil.scaleBitmap(sortDownArrow, scale, scale);
            float ratio = 1.0F * (AppState.headerHeight
                    - 3.0F * (AppState.heightScale > 0.0F ? AppState.heightScale : 1.0F))
                    / separatorBitmap.getHeight();
            separatorBitmap = GraphicsUtil.scaleBitmap(separatorBitmap, 1.0F
                    * (AppState.heightScale > 1.0F ? AppState.heightScale : 1.0F), ratio);
        }
        // The spinner is scaled from a 30 px basis to the row height, so a 60 px row doubles it.
        float loadingScale = rowHeight / 30.0F;
        loadingBitmap = GraphicsUtil.scaleBitmap(loadingBitmap,
                loadingScale, loadingScale);
        // An offscreen frame the size of the spinner; drawLoading rotates its canvas to animate
        // the spinner.
        this.loadingFrame = Bitmap.createBitmap(loadingBitmap.getWidth(),
                loadingBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        this.loadingCanvas = new Canvas(loadingFrame);
        this.loadingCanvas.drawBitmap(loadingBitmap, 0.0F, 0.0F, bitmapPaint);
        this.loadingCanvas.save(31);
        this.loadingCanvas.restore();
    }

    public void setVisibleColumnCount(int columnCount) {
        this.visibleColumnCount = columnCount;
    }

    /**
     * Mode 0 handles header, summary and body taps. The other modes only toggle between modes one
     * and two from the header's first column, and accept body taps in mode two.
     */
    public void handleTap(int touchX, int touchY) {
        if (viewMode == 0) {
            if (headerRect.isOverlapping(touchX, touchY)) {
                if (touchX > firstColumnWidth) {
                    // Header taps use a ceiling division of the scrolled offset past the first
                    // column. With x 250, scroll -60, first width 100 and column width 80, the
                    // offset is 210, giving display column 3, which drawHeader places from 160 to
                    // 240.
                    touchX = touchX - currentScrollX - firstColumnWidth;
                    if (touchX % columnWidth == 0) {
                        touchX /= columnWidth;
                    } else {
                        touchX = touchX / columnWidth + 1;
                    }
                    selectedColumn = touchX;
                } else {
                    selectedColumn = 0;
                }
                notifyColumnClick();
                summaryPressed = false;
            } else if (summaryRect != null && summaryRect.isOverlapping(touchX, touchY)) {
                // Marks the summary row as pressed so drawSummaryRow highlights it and drawHeader
                // skips the row highlight.
                summaryPressed = true;
                if (tableListener != null) {
                    tableListener.onFooterRowClick();
                }
                host.onSessionIdle();
            } else if (bodyRect.isOverlapping(touchX, touchY)) {
                // The parameters are reused as scratch values: touchX becomes the y offset inside
                // the body and touchY the whole-row quotient. A 130 px offset with 60 px rows and
                // no scroll gives selectedRow 3, which getSelectedRowIndex reports as 2.
                touchX = touchY - bodyRect.getTop();
                touchY = (touchX - currentScrollY) / rowHeight;
                if ((touchX - currentScrollY) % rowHeight == 0) {
                    selectedRow = touchY;
                } else {
                    selectedRow = touchY + 1;
                }
                summaryPressed = false;
                if (tableListener != null) {
                    tableListener.onPageReady();
                }
                host.onPreDestroy();
            }
        } else if (headerRect.isOverlapping(touchX, touchY)) {
            if (touchX <= columnWidth) {
                if (viewMode == 1) {
                    viewMode = 2;
                } else {
                    viewMode = 1;
                }
            }
            summaryPressed = false;
        } else if (viewMode == 2 && bodyRect.isOverlapping(touchX, touchY)) {
            touchX = touchY - bodyRect.getTop();
            touchY = (touchX - currentScrollY) / rowHeight;
            if ((touchX - currentScrollY) % rowHeight == 0) {
                selectedRow = touchY;
            } else {
                selectedRow = touchY + 1;
            }
            summaryPressed = false;
            if (tableListener != null) {
                tableListener.onPageReady();
            }
            host.onPreDestroy();
        }
    }

    /**
     * Constant deceleration model. Duration in ms is 1000·v/decel and distance is v²/(2·decel).
     * With v 2000 px/s and decel 10000, the fling lasts 200 ms and travels 200 px. The end point
     * is clamped to the scroll limits.
     */
    public void startFling(int startX, int startY, int vX, int vY) {
        flingState = 1;
        scrollFinished = false;
        float velocity = (float) Math.hypot(vX, vY);
        // The dominant axis sets the direction. A negative x velocity means LEFT, and a negative y
        // velocity means DOWN, with content moving up toward later rows.
        if (Math.abs(vX) > Math.abs(vY)) {
            if (vX < 0) {
                flingDirection = DIRECTION_LEFT;
            } else {
                flingDirection = DIRECTION_RIGHT;
            }
        } else if (vY < 0) {
            flingDirection = DIRECTION_DOWN;
        } else {
            flingDirection = DIRECTION_UP;
        }
        initialVelocity = velocity;
        flingDuration = (int) (1000.0F * velocity / flingDeceleration);
        flingStartTime = AnimationUtils.currentAnimationTimeMillis();
        flingStartX = startX;
        flingStartY = startY;
        // A zero velocity uses unit 1 on both axes to avoid dividing by zero; the distance is zero
        // in that case anyway.
        unitX = velocity == 0.0F ? 1.0F : vX / velocity;
        unitY = velocity == 0.0F ? 1.0F : vY / velocity;
        int distance = (int) (velocity * velocity / (2.0F * flingDeceleration));
        flingEndX = Math.round(distance * unitX) + startX;
        flingEndX = Math.min(flingEndX, maxScrollX);
        flingEndX = Math.max(flingEndX, minScrollX);
        flingEndY = Math.round(distance * unitY) + startY;
        flingEndY = Math.min(flingEndY, maxScrollY);
        flingEndY = Math.max(flingEndY, minScrollY);
    }

    /**
     * Public entry point for loading rows; without highlights or state, every row gets id zero and
     * the highlight Vector is left unchanged.
     */
    public void addRows(int action, String[][] data, int[][] colors) {
        insertRows(action, data, colors, null, null);
    }

    /**
     * Needs a summary rect, which exists only when hasSummaryRow was set before setTableRect.
     * summaryColors must be at least as long as summaryLabels.
     */
    public void drawSummaryRow(Canvas canvas) {
        if (summaryRect == null || summaryLabels == null || contentWidth == 0 || contentHeight == 0) {
            return;
        }
        canvas.save();
        if (summaryPressed) {
            int n = summaryRect.getTop();
            RectF rectF = new RectF(contentLeft, n, contentWidth,
                    n + summaryRect.getHeight());
            selectionPatch.draw(canvas, rectF);
        }
        int left = contentLeft + firstColumnWidth;
        int right = contentLeft + contentWidth;
        int top = summaryRect.getTop();
        int bottom = top + summaryRect.getHeight();
        // The first label is centered in the fixed first column before clipping; later labels are
        // clipped to the scrolling area and shifted by currentScrollX.
        drawCell(canvas, summaryLabels[0], contentLeft, top, firstColumnWidth, 1,
                summaryColors[0]);
        canvas.clipRect(new Rect(left, top, right, bottom));
        int i = 1;
        // The loop covers indices 1 through length-2.
        while (i < summaryLabels.length && i < summaryLabels.length - 1) {
            String label = summaryLabels[i];
            int color = summaryColors[i];
            drawCell(canvas, label, contentLeft + currentScrollX + firstColumnWidth
                    + columnWidth * (i - 1), top, columnWidth, 1, color);
            ++i;
        }
        canvas.restore();
        // fillPaint is a shared static paint, so its stroke width is set back to 1 after drawing
        // the thicker bottom line.
        GraphicsUtil.fillPaint.setStrokeWidth(2.0F);
        GraphicsUtil.drawLineWithColor(contentLeft, bottom, contentWidth, bottom,
                -7829368, canvas);
        GraphicsUtil.fillPaint.setStrokeWidth(1.0F);
    }

    /**
     * Derives the header, body and optional summary rectangles from the given bounds, recomputes
     * column widths and horizontal limits, and clamps the current horizontal offset. A null
     * argument is ignored.
     */
    public void setTableRect(Bounds bounds) {
        if (bounds == null) {
            return;
        }
        tableRect = bounds;
        contentLeft = bounds.left;
        contentTop = bounds.top;
        contentWidth = bounds.width;
        contentHeight = bounds.height;
        headerRect = new Bounds(contentLeft, contentTop, contentWidth, headerHeight);
        bodyRect = new Bounds(contentLeft, contentTop + headerHeight, contentWidth,
                contentHeight - headerHeight);
        headerBounds = new Rect(contentLeft, contentTop, contentLeft + contentWidth,
                contentTop + headerHeight);
        // One extra row is counted for a partial row at the bottom and one for scrolling. A 500 px
        // body with 60 px rows leaves remainder 20, giving 8 + 2 = 10; a 480 px body gives 9.
        visibleRowCount = bodyRect.height % rowHeight == 0 ? bodyRect.height / rowHeight + 1 :
                bodyRect.height / rowHeight + 2;
        // The summary row sits directly under the header and pushes the body down by its height.
        if (hasSummaryRow) {
            summaryRect = new Bounds(contentLeft, contentTop + headerHeight, contentWidth, summaryHeight);
            this.bodyRect = new Bounds(contentLeft, contentTop + headerHeight + summaryHeight,
                    contentWidth, contentHeight - headerHeight - summaryHeight);
            visibleRowCount = bodyRect.height % rowHeight == 0 ? bodyRect.height / rowHeight + 1 :
                    bodyRect.height / rowHeight + 2;
        }
        // With more than one visible column, data columns share the width equally, excluding the
        // first column. The width then grows to fit the widest title, and updateColumnWidth makes
        // it equal to the first column's width.
        if (visibleColumnCount > 0 && contentWidth > 0) {
            int temp_columnWidth = visibleColumnCount - 1;
            if (temp_columnWidth > 0) {
                columnWidth = contentWidth / temp_columnWidth;
                if (headerTitles != null) {
                    for (int i = 0; i < headerTitles.length; ++i) {
                        int width = GraphicsUtil.measureTextWithPaint(headerTitles[i],
                                textPaint);
                        if (columnWidth < width) {
                            columnWidth = width;
                        }
                    }
                    updateColumnWidth();
                }
            }
        }
        // With keepFirstColumn and no columnOrder, the last data column, which holds the row code,
        // is not shown as a column. Ten columns, 80 px each with a 100 px first column, give 8·80
        // + 100 = 740.
        if (keepFirstColumn && columnOrder == null) {
            totalColumnsWidth = (columnTotal - 2) * columnWidth + firstColumnWidth;
        } else {
            totalColumnsWidth = (columnTotal - 1) * columnWidth + firstColumnWidth;
        }
        maxScrollX = 0;
        // minScrollX is the negative overflow measured from contentLeft; when everything fits, the
        // horizontal range collapses to zero.
        if (totalColumnsWidth > contentWidth) {
            minScrollX = contentLeft - (totalColumnsWidth - bounds.width);
        } else {
            minScrollX = maxScrollX;
        }
        if (currentScrollX > maxScrollX) {
            currentScrollX = maxScrollX;
        } else if (currentScrollX < minScrollX) {
            currentScrollX = minScrollX;
        }
        postInvalidate();
    }

    public void setTableListener(BaseFragment listener) {
        tableListener = listener;
    }

    /**
     * Drops trailing characters until the title fits columnWidth at the large font, but never
     * shortens it below four characters.
     */
    public void setTitleText(String title) {
        String text = title;
        for (; GraphicsUtil.measureTextWithSize(text,
                AppState.largeFontSize) > columnWidth && text.length() > 4; text
                = text.substring(0, text.length() - 1)) {
        }
        titleText = text;
    }

    public void setHeaderFlag(boolean flag) {
    }

    /**
     * Columns are widened to fit titles only after setTableRect has run; updateColumnWidth is
     * called either way.
     */
    public void setHeaderTitles(String[] titles) {
        headerTitles = titles;
        if (tableRect != null && headerTitles != null) {
            for (int i = 0; i < headerTitles.length; ++i) {
                int width = GraphicsUtil.measureTextWithPaint(headerTitles[i],
                        textPaint);
                if (columnWidth < width) {
                    columnWidth = width;
                }
            }
        }
        updateColumnWidth();
    }

    public void setColumnClickable(boolean[] clickable) {
        this.columnClickable = clickable;
    }

    /**
     * Decides whether the gesture is a drag and returns that. Raw actions 0, 1, 2 and 3 are down,
     * up, move and cancel. When the host is enabled, dragging is forced true first, and a move
     * during a drag returns immediately.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        boolean handled = true;
        int action = event.getAction();
        if (host.isEnabled()) {
            dragging = true;
        }
        if (!(action == 2 && dragging)) {
            float x = event.getX();
            float y = event.getY();
            switch (action & 255) {
                case 0:
                    downX = x;
                    downY = y;
                    // A touch that lands during a running fling counts as a drag straight away.
                    dragging = !isScrollFinished();
                    // The parent may not intercept while a finger is down, and is allowed to again
                    // on up or cancel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;

                case 1:
                case 3:
                    dragging = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;

                case 2:
                    // When nothing scrolls vertically and the finger is below the last row, the
                    // move is not treated as a drag.
                    if (minScrollY == maxScrollY && y > bodyRect.getTop() + totalRowsHeight) {
                        dragging = false;
                    } else {
                        int distanceX = (int) Math.abs(x - downX);
                        int distanceY = (int) Math.abs(y - downY);
                        if (distanceX > distanceY) {
                            // Horizontal drags start only in mode 0 and past touchSlop; vertical
                            // drags start in any mode past touchSlop.
                            if (viewMode == 0 && distanceX > touchSlop) {
                                dragging = true;
                            }
                        } else if (distanceX <= distanceY && distanceY > touchSlop) {
                            dragging = true;
                        }
                    }
                    break;

                default:
                    break;
            }
            handled = dragging;
        }
        return handled;
    }

    /**
     * Recomputes row and column counts and both scroll ranges from the loaded rows. If no rows are
     * loaded, it returns without changing anything. Without a body rect it first lays the table
     * out over the whole screen.
     */
    public void updateRowBounds() {
        if (rowData == null || rowData.size() == 0) {
            return;
        }
        if (bodyRect == null) {
            AppUtils.logError("tableCtrl", "rect is null");
            setTableRect(new Bounds(0, 0, AppState.screenBounds
                    .getWidth(), AppState.screenBounds.getHeight()));
        }
        dataColumnCount = rowData.elementAt(0).length;
        rowCount = rowData.size();
        // columnTotal follows the data width only when there is no columnOrder.
        if (columnOrder == null) {
            columnTotal = dataColumnCount;
        }
        if (keepFirstColumn && columnOrder == null) {
            totalColumnsWidth = (columnTotal - 2) * columnWidth + firstColumnWidth;
        } else {
            totalColumnsWidth = (columnTotal - 1) * columnWidth + firstColumnWidth;
        }
        totalRowsHeight = rowHeight * rowCount;
        maxScrollX = 0;
        if (totalColumnsWidth > contentWidth) {
            minScrollX = 0 - (totalColumnsWidth - contentWidth);
        } else {
            minScrollX = maxScrollX;
        }
        maxScrollY = 0;
        int bodyHeight = bodyRect != null ? bodyRect.getHeight() : 0;
        // With 30 rows of 60 px in a 500 px body, minScrollY is -(1800 - 500) = -1300.
        if (totalRowsHeight > bodyHeight) {
            minScrollY = 0 - (totalRowsHeight - bodyHeight);
        } else {
            minScrollY = maxScrollY;
        }
        postInvalidate();
    }

    public void setTotalRowCount(int count) {
        this.totalRowCount = count;
    }

    /**
     * Draws the row highlight, header titles, title cell, fixed first column and the row divider
     * lines. drawBody draws the remaining cells.
     */
    public void drawHeader(Canvas canvas) {
        if (contentWidth == 0 || contentHeight == 0 || headerTitles == null) {
            return;
        }

        int currentScrollX = this.currentScrollX;
        int currentScrollY = this.currentScrollY;
        if (viewMode == 0 || viewMode == 2) {
            if (rowData != null) {
                if (summaryPressed == false) {
                    // The highlight follows the 1-based selectedRow and the vertical scroll, and
                    // is skipped while the summary row is pressed.
                    if ((rowCount > 0) && (selectedRow > 0)
                            && selectedRow <= rowData.size()) {
                        int n = bodyRect.getTop() + currentScrollY + rowHeight
                                * (selectedRow - 1);
                        RectF rectF = new RectF(contentLeft, n, contentWidth, n
                                + rowHeight);
                        this.selectionPatch.draw(canvas, rectF);
                    }
                }
            }
        } else if (viewMode == 2) {
            GraphicsUtil.fillRectWithColor(contentLeft, contentTop,
                    contentWidth, contentHeight, Color.BLACK, canvas);
        }
        int startX = firstColumnWidth;
        int endX = firstColumnWidth + contentWidth;
        int startY = this.contentTop;
        int endY = this.contentTop + headerHeight;

        this.textPaint.setTextSize(this.textSize);
        if (this.viewMode != 1) {
            int separatorX = startX - 1 - this.separatorBitmap.getWidth();
            canvas.save();
            canvas.clipRect(new Rect(startX, startY, endX, endY));
            this.textPaint.setFakeBoldText(false);
            // Titles start after the columns scrolled fully off to the left. With keepFirstColumn
            // and no columnOrder, the last title is skipped, matching the hidden code column.
            for (int i = this.firstColumnIndex + 1; i < this.headerTitles.length
                    && (!this.keepFirstColumn || this.columnOrder != null || i < this.headerTitles.length - 1)
                    && i < this.headerTitles.length; ++i) {
                String text;
                if (this.columnOrder != null) {
                    if (i >= this.columnTotal) {
                        break;
                    }
                    text = this.headerTitles[this.columnOrder[i]];
                } else {
                    text = this.headerTitles[i];
                }
                this.textPaint.setColor(-7303024);
                int textWidth = GraphicsUtil.measureTextWithPaint(text,
                        this.textPaint);
                // The origin of data column 1. Display column i starts (i-1)·columnWidth to its
                // right and moves with the horizontal scroll.
                int temp_selectedColumn = currentScrollX + this.contentLeft
                        + this.firstColumnWidth;
                int x;
                if (this.selectedColumn == i) {
                    int col = this.selectedColumn;
                    if (this.columnOrder != null) {
                        col = this.columnOrder[this.selectedColumn];
                    }
                    // A clickable selected column centres its title and sort arrow together. With
                    // width 80, text 40 and arrow 10, the text starts (80-40-10-2)/2 = 14 px in.
                    // arrowState 0 picks the up arrow; any other value picks the down arrow.
                    if (this.columnClickable != null && this.columnClickable[col]) {
                        x = temp_selectedColumn
                                + this.columnWidth * (i - 1)
                                + ((this.columnWidth - textWidth
                                - this.sortUpArrow.getWidth()
                                - 2) >> 1);
                        if (this.arrowState == 0) {
                            GraphicsUtil.drawBitmap(
                                    this.sortUpArrow,
                                    x + textWidth
                                            + 2,
                                    this.contentTop
                                            + ((this.headerHeight - this.sortUpArrow
                                            .getHeight()) >> 1),
                                    canvas);
                        } else {
                            GraphicsUtil.drawBitmap(
                                    this.sortDownArrow,
                                    x + textWidth
                                            + 2,
                                    this.contentTop
                                            + ((this.headerHeight - this.sortDownArrow
                                            .getHeight()) >> 1),
                                    canvas);
                        }
                    } else {
                        x = temp_selectedColumn
                                + this.columnWidth * (i - 1)
                                + ((this.columnWidth - textWidth) >> 1);
                    }
                } else {
                    x = temp_selectedColumn + this.columnWidth
                            * (i - 1) + ((this.columnWidth - textWidth) >> 1);
                }
                int columnSeparatorX = temp_selectedColumn + this.columnWidth * (i - 1)
                        - this.separatorBitmap.getWidth();
                // Titles of nine or more characters are drawn left-aligned from the column start,
                // one size smaller; the size is then restored for the next title.
                if (text.length() >= 9) {
                    x = temp_selectedColumn + this.columnWidth * (i - 1) - 5 + 3;
                    this.textPaint.setTextSize(this.textSize - 1);
                    GraphicsUtil.drawTextAlignedWithPaint(text, x, startY
                                    + ((this.headerHeight - this.textSize) >> 1),
                            Paint.Align.LEFT, canvas, this.textPaint);
                    this.textPaint.setTextSize(this.textSize);
                } else {
                    GraphicsUtil.drawTextAlignedWithPaint(text, x, startY
                                    + ((this.headerHeight - this.textSize) >> 1),
                            Paint.Align.LEFT, canvas, this.textPaint);
                }
            }
            canvas.restore();
        }
        this.textPaint.setFakeBoldText(false);
        this.textPaint.setColor(-7303024);
        if (this.viewMode == 1) {
            // The triangle side is five ninths of the text size, 10 px for size 18. Mode one draws
            // it pointing right and mode two pointing down, each followed by the title.
            int size = this.textSize * 5 / 9;
            int x = this.contentLeft + (this.firstColumnWidth + 8 - 2 - size
                    - GraphicsUtil.measureTextWithPaint(this.titleText,
                    this.textPaint) >> 1);
            int y = this.contentTop
                    + ((this.rowHeight - size) >> 1);
            GraphicsUtil.fillPaint
                    .setColor(-16777216);
            GraphicsUtil.fillTriangle(x, y, x, y + size,
                    x + size,
                    y + (size >> 1), canvas);
            GraphicsUtil.drawTextAlignedWithPaint(this.titleText, x + size + 2,
                    this.contentTop + ((this.headerHeight - this.textSize) >> 1),
                    Paint.Align.LEFT, canvas, this.textPaint);
        } else if (this.viewMode == 2) {
            int size = this.textSize * 5 / 9;
            int x = this.contentLeft + (this.firstColumnWidth + 8 - 2 - size
                    - GraphicsUtil.measureTextWithPaint(this.titleText,
                    this.textPaint) >> 1);
            int y = this.contentTop + ((this.rowHeight - size) >> 1);
            GraphicsUtil.fillPaint.setColor(-16777216);
            GraphicsUtil.fillTriangle(x, y, x + size, y,
                    x + (size >> 1),
                    y + size, canvas);
            GraphicsUtil.drawTextAlignedWithPaint(this.titleText, x + size + 2,
                    this.contentTop + ((this.headerHeight - this.textSize) >> 1),
                    Paint.Align.LEFT, canvas, this.textPaint);
        } else {
            int x = this.contentLeft + this.firstColumnWidth / 2;
            GraphicsUtil.drawTextAlignedWithPaint(this.titleText, x,
                    this.contentTop + ((this.headerHeight - this.textSize) >> 1),
                    Paint.Align.CENTER, canvas, this.textPaint);
        }
        if (this.rowData != null && this.rowData.size() != 0) {
            if (this.viewMode != 1) {
                startX = this.contentLeft;
                endX = this.contentLeft + this.firstColumnWidth;
                startY = this.bodyRect.getTop();
                endY = this.contentTop + this.contentHeight;
                canvas.save();
                canvas.clipRect(new Rect(startX, startY, endX, endY));
                // Rows run from firstRowIndex to the smaller of lastRowIndex and the last loaded
                // row.
                int endRow = this.lastRowIndex;
                if (endRow > this.rowCount - 1) {
                    endRow = this.rowCount - 1;
                }
                for (int i = this.firstRowIndex; i <= endRow && i < this.rowCount; ++i) {
                    if (this.rowData.elementAt(i).length <= 0) {
                        continue;
                    }
                    String text = this.rowData.elementAt(i)[0];
                    int textColor = this.rowColors.elementAt(i)[0];
                    int minChars = this.narrowLayout ? 8 : this.firstColumnCharCount;
                    boolean trimmed = false;
                    // Trims the name until it fits the first column or reaches the minimum length
                    // (8 in a wide layout, otherwise firstColumnCharCount). A trimmed name then
                    // loses one more character and gets "..".
                    while (GraphicsUtil.measureTextWithSize(text, AppState.largeFontSize) > this.firstColumnWidth
                            && text.length() > minChars) {
                        text = text.substring(0, text.length() - 1);
                        trimmed = true;
                    }
                    if (trimmed) {
                        String trimed = text.substring(0, text.length() - 1);
                        text = trimed + "..";
                    }
                    // A first-column color of -1 marks the row for a trailing star, which
                    // drawRowWithLabel splits off and colors separately.
                    if (textColor == -1 && this.keepFirstColumn) {
                        text = text + "*";
                    }
                    if (textColor != -1) {
                        int color = this.dividerColor;
                    }
                    // resolveColors does its work only once per data load, although it is called
                    // for every row.
                    resolveColors();
                    String code = this.rowData.elementAt(i)[this.dataColumnCount - 1];
                    boolean hasLoan = false;
                    if (this.rowHighlights.size() > i) {
                        Boolean temp = this.rowHighlights.get(i);
                        hasLoan = temp;
                    }
                    // With keepFirstColumn, and not in detailOnly mode, the first column shows
                    // name and code on two lines; otherwise it shows a single centred cell.
                    if (this.keepFirstColumn && !this.detailOnly) {
                        drawRowWithLabel(
                                canvas,
                                text,
                                code,
                                hasLoan,
                                this.contentLeft,
                                currentScrollY + startY + this.rowHeight * i,
                                this.firstColumnWidth,
                                1,
                                this.dividerColor,
                                this.dividerColor);
                    } else {
                        drawCell(canvas, text, startX, currentScrollY + startY
                                + this.rowHeight * i, this.firstColumnWidth, 1, this.dividerColor);
                    }
                }
                canvas.restore();
                startX = this.contentLeft;
                endX = this.contentLeft + this.contentWidth;
                canvas.save();
                canvas.clipRect(new Rect(startX, startY, endX, endY));
                // Draws a divider under each visible row across the full content width.
                for (int i = this.firstRowIndex; i <= endRow && endRow >= 0; ++i) {
                    int n2 = startY + currentScrollY + this.rowHeight * (i + 1);
                    GraphicsUtil.drawLineWithColor(this.contentLeft, n2,
                            this.contentWidth, n2, -921103, canvas);
                }
                canvas.restore();
            }
        }
    }

    public void setPagingLocked(boolean locked) {
        this.pagingLocked = locked;
    }

    /**
     * Only tables that are not paginated set the flags. Each flag adds one row of scroll room at
     * its end. Because the extra room is added on top of the current limits, this must follow
     * updateRowBounds, which resets them.
     */
    public void updatePagingFlags() {
        hasMoreAbove = false;
        hasMoreBelow = false;
        if (!paginated) {
            if (lastVisibleRow < totalRowCount - 1) {
                hasMoreAbove = true;
            }
            if (firstVisibleRow > 0) {
                hasMoreBelow = true;
            }
        }
        // leave one row of room for the loading indicator
        if (hasMoreAbove) {
            minScrollY -= rowHeight;
        }
        if (hasMoreBelow) {
            maxScrollY += rowHeight;
        }
        updateVisibleRange();
    }

    /**
     * Draws data cells for display columns firstColumnIndex+1 through lastColumnIndex, clipped to
     * the area right of the first column, then the loading rows and the column arrow hints.
     */
    public void drawBody(Canvas canvas) {
        if (rowData == null || rowData.size() == 0 || contentWidth == 0
                || contentHeight == 0) {
            return;
        }
        canvas.save();
        int x = firstColumnWidth;
        int y = bodyRect.getTop();
        int endX = firstColumnWidth + contentWidth;
        int endY = contentTop + contentHeight;
        canvas.clipRect(new Rect(x, y, endX, endY));
        int scrollX = currentScrollX;
        int scrollY = currentScrollY;
        for (int i = firstColumnIndex + 1; i <= lastColumnIndex; ++i) {
            if (i == 0) {
                continue;
            }
            // Column eligibility matches the header loop. The first column past the range ends the
            // whole loop.
            if ((!keepFirstColumn || columnOrder != null || i < columnTotal - 1)
                    && (i < columnTotal)) {
                for (int j = firstRowIndex; j <= lastRowIndex
                        && j < rowCount; ++j) {
                    if (rowData.elementAt(j).length <= 0) {
                        continue;
                    }
                    int startX = contentLeft + scrollX + firstColumnWidth;
                    int startY = y + scrollY + rowHeight * j;
                    String text;
                    int textColor;
                    if (columnOrder != null) {
                        text = rowData.elementAt(j)[columnOrder[i]];
                        textColor = rowColors.elementAt(j)[columnOrder[i]];
                    } else {
                        text = rowData.elementAt(j)[i];
                        textColor = rowColors.elementAt(j)[i];
                    }
                    // In detailOnly mode with keepFirstColumn, display column 1 is drawn as a
                    // name-and-code cell. In detailMode, any other cell containing '#' after its
                    // first character becomes a summary tile.
                    if (!detailOnly || !keepFirstColumn || i != 1) {
                        if (detailMode && text.indexOf("#") > 0) {
                            drawSummaryCell(canvas, text, startX + columnWidth * (i - 1),
                                    startY, columnWidth, 1, textColor);
                            continue;
                        }
                        drawCell(canvas, text, startX + columnWidth * (i - 1),
                                startY, columnWidth, 1, textColor);
                        continue;
                    }
                    String code = rowData.elementAt(j)[dataColumnCount - 1];
                    boolean hasLoan = false;
                    if (rowHighlights.size() > j) {
                        Boolean temp = rowHighlights.get(j);
                        hasLoan = temp;
                    }
                    drawRowWithLabel(canvas, text, code, hasLoan, startX
                                    + columnWidth * (i - 1), y + scrollY + rowHeight * j,
                            columnWidth, 1, textColor, dividerColor);
                }
                continue;
            }
            break;
        }
        canvas.restore();
        // Loading rows appear only while a page request is pending: below the last row when more
        // rows follow, or above the first row when the view is pulled past the top.
        if (pagingLocked) {
            if (hasMoreAbove && lastRowIndex >= rowCount) {
                drawLoading(canvas, contentLeft, y + scrollY + rowHeight * rowCount);
                int lineY = y + scrollY + rowHeight * (rowCount + 1);
                GraphicsUtil.drawLineWithColor(contentLeft, lineY,
                        contentWidth, lineY, -256, canvas);
            }
            if (hasMoreBelow && currentScrollY > 0 && firstRowIndex == 0) {
                drawLoading(canvas, contentLeft, y + scrollY - rowHeight);
                int lineY = y + scrollY;
                GraphicsUtil.drawLineWithColor(contentLeft, lineY,
                        contentWidth, lineY, -256, canvas);
            }
        }
        int arrowWidth = rightArrow.getWidth();
        int arrowHeight = rightArrow.getHeight();
        // The right arrow appears while columns remain beyond lastColumnIndex, the last one being
        // excluded when it holds row codes. The left arrow appears once the first data column has
        // scrolled away.
        if (keepFirstColumn && columnOrder == null) {
            if (lastColumnIndex < columnTotal - 2) {
                GraphicsUtil.drawBitmapAligned(rightArrow,
                        contentLeft + contentWidth - 2 - arrowWidth,
                        headerHeight / 2, 2, canvas);
            }
        } else if (lastColumnIndex < columnTotal - 1) {
            GraphicsUtil.drawBitmapAligned(rightArrow, contentLeft
                            + contentWidth - 2 - arrowWidth,
                    headerHeight / 2, 2, canvas);
        }
        if (firstColumnIndex > 0) {
            arrowWidth = leftArrow.getWidth();
            arrowHeight = leftArrow.getHeight();
            GraphicsUtil.drawBitmapAligned(leftArrow, contentLeft
                    + firstColumnWidth + 1, headerHeight / 2, 2, canvas);
        }
    }

    public void setDetailMode(boolean mode) {
        this.detailMode = mode;
    }

    public void setBaseRowIndex(int index) {
        this.baseRowIndex = index;
    }

    /**
     * Copies the fling position into the live offsets and requests another frame for as long as
     * updateFling reports activity; dispatchDraw calls it after each draw.
     */
    @Override
    public void computeScroll() {
        if (updateFling()) {
            int oldX = currentScrollX;
            int oldY = currentScrollY;
            int x = getCurrentScrollX();
            int y = getCurrentScrollY();
            if (x != oldX || y != oldY) {
                currentScrollX = x;
                currentScrollY = y;
                updateVisibleRange();
            }
            postInvalidate();
        }
    }

    public void setArrowState(int state) {
        this.arrowState = state;
    }

    public final boolean isScrollFinished() {
        return scrollFinished;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first, then the optional background, header, body and summary row;
        // the body and summary row are drawn only in modes 0 and 2.
        super.dispatchDraw(canvas);
        if (this.backgroundResId != 0) {
            this.headerBackground.setBounds(new Rect(0, 0,
                    this.contentWidth, this.contentHeight));
            this.headerBackground.draw(canvas);
        }
        drawHeader(canvas);
        if (this.viewMode == 0 || this.viewMode == 2) {
            drawBody(canvas);
            drawSummaryRow(canvas);
            computeScroll();
        }
    }

    /**
     * Returns the fling position, not the live offset in currentScrollX.
     */
    public final int getCurrentScrollX() {
        return flingCurrentX;
    }

    public void setSelectedColumn(int position) {
        this.selectedColumn = position;
    }

    public final int getCurrentScrollY() {
        return flingCurrentY;
    }

    /**
     * Returns true while a scroll animation is active, including the final frame that snaps to the
     * end position, and false once scrollFinished is set.
     */
    public boolean updateFling() {
        boolean running = false;
        if (!scrollFinished) {
            int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - flingStartTime);
            if (timePassed < flingDuration) {
                switch (flingState) {
                    case 0: {
                        // State 0 follows the eased curve, scaled by the stored distances.
                        float curved = flingCurve(timePassed * splineTimeScale);
                        flingCurrentX = flingStartX + Math.round(flingDistanceX * curved);
                        flingCurrentY = Math.round(curved * flingDistanceY) + flingStartY;
                        break;
                    }
                    case 1: {
                        // A fling already at the limit in its own direction stops at once;
                        // vertical stops also refresh the status message, and only the right-edge
                        // stop releases the parent's touch interception.
                        if (currentScrollX >= maxScrollX
                                && flingDirection == DIRECTION_RIGHT) {
                            currentScrollX = maxScrollX;
                            updateVisibleRange();
                            finishFling();
                            getParent().requestDisallowInterceptTouchEvent(false);
                            return running;
                        } else if (currentScrollX <= minScrollX
                                && flingDirection == DIRECTION_LEFT) {
                            currentScrollX = minScrollX;
                            updateVisibleRange();
                            finishFling();
                            return running;
                        } else if (currentScrollY <= minScrollY
                                && flingDirection == DIRECTION_DOWN) {
                            currentScrollY = minScrollY;
                            updateVisibleRange();
                            finishFling();
                            updatePageStatus();
                            return running;
                        } else if (currentScrollY >= maxScrollY
                                && flingDirection == DIRECTION_UP) {
                            currentScrollY = maxScrollY;
                            updateVisibleRange();
                            finishFling();
                            updatePageStatus();
                            return running;
                        }
                        // Position along the fling under constant deceleration, v·t - a·t²/2,
                        // clamped to the limits. With v 2000, a 10000 and t 0.1 s, it gives 200 -
                        // 50 = 150 px.
                        float timeInSeconds = timePassed / 1000.0F;
                        float distance = initialVelocity * timeInSeconds - (flingDeceleration * timeInSeconds)
                                * timeInSeconds / 2.0F;
                        flingCurrentX = flingStartX + Math.round(distance * unitX);
                        flingCurrentX = Math.min(flingCurrentX, maxScrollX);
                        flingCurrentX = Math.max(flingCurrentX, minScrollX);
                        flingCurrentY = flingStartY + Math.round(distance * unitY);
                        flingCurrentY = Math.min(flingCurrentY, maxScrollY);
                        flingCurrentY = Math.max(flingCurrentY, minScrollY);
                        break;
                    }
                    default:
                        break;
                }
            } else {
                // When time runs out, the position jumps to the clamped end point; vertical flings
                // also refresh the status message.
                if (flingDirection == DIRECTION_DOWN || flingDirection == DIRECTION_UP) {
                    updatePageStatus();
                }
                flingCurrentX = flingEndX;
                flingCurrentY = flingEndY;
                scrollFinished = true;
            }
            running = true;
        }
        return running;
    }

    /**
     * Clearing the direction keeps updateVisibleRange from triggering a page request on the final
     * frame.
     */
    public void finishFling() {
        this.flingCurrentX = this.flingEndX;
        this.flingCurrentY = this.flingEndY;
        this.scrollFinished = true;
        this.flingDirection = 0;
    }

    public void resetScroll() {
        // The end position is zeroed too, so finishFling cannot move the view back to an old fling
        // target.
        this.flingEndX = this.flingEndY = currentScrollX = currentScrollY = 0;
        finishFling();
        updateVisibleRange();
    }

    public void resetScrollY() {
        this.flingEndY = currentScrollY = 0;
        finishFling();
        updateVisibleRange();
    }

    /**
     * Empties all row stores and resets the counters and the selection; scroll offsets and limits
     * are left as they are.
     */
    public void clearRows() {
        if (this.rowData != null) {
            this.rowData.removeAllElements();
            this.rowColors.removeAllElements();
            this.rowCodes.removeAllElements();
            this.rowStates.removeAllElements();
            this.rowHighlights.removeAllElements();
            this.rowIds.removeAllElements();
            this.rowCount = 0;
            this.totalRowCount = 0;
            this.firstVisibleRow = 0;
            this.lastVisibleRow = 0;
            this.baseRowIndex = 0;
            this.selectedRow = 0;
            super.postInvalidate();
        }
    }

    /**
     * Only display columns 1 to columnTotal-1 that map, through columnOrder when set, to a
     * clickable data column notify the listener and then the host.
     */
    public void notifyColumnClick() {
        if (this.columnClickable == null) {
            return;
        }
        if (this.selectedColumn > 0 && this.selectedColumn < this.columnTotal) {
            int col = this.selectedColumn;
            if (this.columnOrder != null) {
                col = this.columnOrder[this.selectedColumn];
            }
            if (this.columnClickable[col]) {
                if (this.tableListener != null) {
                    this.tableListener.onTabChanged(col);
                }
                this.host.onTableColumnClick(col);
            }
        }
    }

    public void updateVisibleRange() {
        if (this.bodyRect == null) {
            setTableRect(new Bounds(0, 0, AppState.screenBounds
                    .getWidth(), AppState.screenBounds
                    .getHeight()));
        }
        // The first row is the whole rows scrolled past, and is 0 when pulled past the top.
        if (this.currentScrollY > 0) {
            this.firstRowIndex = 0;
        } else {
            this.firstRowIndex = Math.abs(this.currentScrollY) / this.rowHeight;
        }
        // The last row is a ceiling of the visible bottom edge minus one. A 500 px body scrolled
        // -130 with 60 px rows gives 630/60 = 10 remainder 30, so rows 2 through 10.
        if ((this.bodyRect.height - this.currentScrollY) % this.rowHeight == 0) {
            this.lastRowIndex = ((this.bodyRect.height - this.currentScrollY) / this.rowHeight - 1);
        } else {
            this.lastRowIndex = ((this.bodyRect.height - this.currentScrollY)
                    / this.rowHeight + 1 - 1);
        }
        // Columns use the same arithmetic on the body width. A width of 400, scroll -100 and 80 px
        // columns give first 1 and last 6.
        this.firstColumnIndex = (Math.abs(this.currentScrollX) / this.columnWidth);
        if ((this.bodyRect.width - this.currentScrollX)
                % this.columnWidth == 0) {
            this.lastColumnIndex = ((this.bodyRect.width - this.currentScrollX) / this.columnWidth - 1);
        } else {
            this.lastColumnIndex = ((this.bodyRect.width - this.currentScrollX)
                    / this.columnWidth + 1 - 1);
        }
        // scrolling past the loaded rows asks the host for the next or previous page
        if (!this.pagingLocked) {
            // When rows follow, the loading row is reached and the user is moving DOWN, this locks
            // paging, asks for an appended page, snaps to the bottom limit and stops the fling.
            // The lock stays on until setPagingLocked(false).
            if (this.hasMoreAbove && this.lastRowIndex >= this.rowCount) {
                if (this.flingDirection == DIRECTION_DOWN) {
                    this.pagingLocked = true;
                    this.loadDirection = DIRECTION_LEFT;
                    if (this.tableListener != null) {
                        this.tableListener.onSubPageChanged(this.loadDirection);
                    }
                    this.host.onTablePageChanged(this.loadDirection);
                    this.currentScrollY = this.minScrollY;
                    finishFling();
                    updatePageStatus();
                }
            } else if (this.hasMoreBelow && this.currentScrollY > 0
                    && this.firstRowIndex == 0 && this.flingDirection == DIRECTION_UP) {
                this.pagingLocked = true;
                this.loadDirection = DIRECTION_UP;
                if (this.tableListener != null) {
                    this.tableListener.onSubPageChanged(this.loadDirection);
                }
                this.host.onTablePageChanged(this.loadDirection);
                this.currentScrollY = this.maxScrollY;
                finishFling();
                updatePageStatus();
            }
        }
    }

    /**
     * Reports the 1-based absolute range on screen. With firstVisibleRow 20, rows 2 to 10 visible
     * and 100 in total, it shows 23 to 31 of 100. The upper end is capped at the total, and a
     * total of zero or less shows 0.
     */
    public void updatePageStatus() {
        int showFrom = this.firstVisibleRow + this.firstRowIndex + 1;
        int showTo = this.firstVisibleRow + this.lastRowIndex + 1;
        if (showTo > this.totalRowCount) {
            showTo = this.totalRowCount;
        }
        if (this.totalRowCount <= 0) {
            this.totalRowCount = 0;
            showFrom = 0;
        }
        this.host.showMessage("当前显示:" + showFrom + " ~ " + showTo
                + " 总共: " + this.totalRowCount);
    }

    /**
     * Returns -1 when no row is selected.
     */
    public int getSelectedRowIndex() {
        return this.selectedRow - 1;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            // The table rect starts at the view's own origin and spans its full size.
            setTableRect(new Bounds(0, 0, r - l, b - t));
            int w = r - l;
            int h = b - t;
        }
        super.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A view at least 50 px wider than tall gets an eight-character first column and the wide
        // trimming minimum.
        if (w >= h + 50) {
            this.firstColumnWidth = AppState.largeFontSize * 8 + 10;
            this.narrowLayout = true;
        } else {
            this.firstColumnWidth = AppState.largeFontSize
                    * this.firstColumnCharCount + 10;
            this.narrowLayout = false;
        }
        if (this.keepFirstColumn && this.columnOrder == null) {
            this.totalColumnsWidth = (this.columnTotal - 2)
                    * this.columnWidth + this.firstColumnWidth;
        } else {
            this.totalColumnsWidth = (this.columnTotal - 1)
                    * this.columnWidth + this.firstColumnWidth;
        }
        this.maxScrollX = 0;
        // The rect height comes from the screen bounds rather than the new view height.
        setTableRect(new Bounds(0, 0, w,
                AppState.screenBounds.getHeight()));
        if (this.totalColumnsWidth > this.contentWidth) {
            this.minScrollX = (this.contentLeft - (this.totalColumnsWidth - w));
        } else {
            this.minScrollX = this.maxScrollX;
        }
        if (this.currentScrollX > this.maxScrollX) {
            this.currentScrollX = this.maxScrollX;
        } else if (this.currentScrollX < this.minScrollX) {
            this.currentScrollX = this.minScrollX;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean res = false;
        // The gesture detector sees every event first; a DOWN on a screen edge is then dropped.
        gestureDetector.onTouchEvent(e);
        if (e.getAction() == MotionEvent.ACTION_DOWN && e.getEdgeFlags() != 0) {
            return res;
        }
        if (velocityTracker == null) {
            velocityTracker = TouchVelocityTracker.obtain();
        }
        velocityTracker.addMovement(e);
        int action = e.getAction();
        float x = e.getX();
        float y = e.getY();
        // Touches outside the table, or while touchLocked is set, are consumed without effect.
        // tableRect must be set before the first touch.
        if (tableRect.isOverlapping((int) x, (int) y) && !touchLocked) {
            switch (action & 0xFF) {
                case MotionEvent.ACTION_DOWN:
                    handleTouchEvent(e);
                    if (!isScrollFinished()) {
                        finishFling();
                    }
                    // Flag state two marks a tap candidate; any movement that reaches scrollTo
                    // resets it to zero, so the UP is no longer a tap.
                    flingState = 2;
                    this.downX = x;
                    this.downY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    handleTouchEvent(e);
                    if (dragging) {
                        // Movement is applied incrementally against the last position. The
                        // dominant axis moves, and is pinned at a limit when the step would cross
                        // it.
                        int deltaX = (int) (-downX + x);
                        int deltaY = (int) (-downY + y);
                        downX = x;
                        downY = y;
                        if (Math.abs(deltaX) >= Math.abs(deltaY)) {
                            // At a horizontal limit, the parent may intercept again, so a
                            // containing scroller can take over the gesture.
                            if (currentScrollX + deltaX >= maxScrollX && deltaX >= 0) {
                                currentScrollX = maxScrollX;
                                updateVisibleRange();
                                flingDirection = 0;
                                getParent()
                                        .requestDisallowInterceptTouchEvent(false);
                            } else if (currentScrollX + deltaX <= minScrollX && deltaX < 0) {
                                currentScrollX = minScrollX;
                                updateVisibleRange();
                                flingDirection = 0;
                                getParent()
                                        .requestDisallowInterceptTouchEvent(false);
                            } else {
                                getParent()
                                        .requestDisallowInterceptTouchEvent(true);
                                scrollBy(deltaX, 0);
                            }
                        } else {
                            if (currentScrollY + deltaY >= maxScrollY && deltaY >= 0) {
                                currentScrollY = maxScrollY;
                                updateVisibleRange();
                                flingDirection = 0;
                            } else if (currentScrollY + deltaY <= minScrollY && deltaY < 0) {
                                currentScrollY = minScrollY;
                                updateVisibleRange();
                                flingDirection = 0;
                            } else {
                                scrollBy(0, deltaY);
                            }
                        }
                        // Any drag clears the row selection.
                        selectedRow = 0;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    System.out.println("TableLayout.onTouchEvent()#UP");
                    if (dragging) {
                        TouchVelocityTracker velocityTracker2 = velocityTracker;
                        // Velocity is measured in pixels per second, capped at flingMaxVelocity,
                        // and a fling starts along the dominant axis only above flingMinVelocity.
                        velocityTracker2.computeVelocity(1000, flingMaxVelocity);
                        int initialVelocityX = (int) velocityTracker2.getXVelocity();
                        int initialVelocityY = (int) velocityTracker2.getYVelocity();
                        if (Math.abs(initialVelocityX) > Math.abs(initialVelocityY)) {
                            if (Math.abs(initialVelocityX) > flingMinVelocity) {
                                startFling(currentScrollX, currentScrollY,
                                        initialVelocityX, 0);
                            }
                        } else if (Math.abs(initialVelocityY) > flingMinVelocity) {
                            startFling(currentScrollX, currentScrollY, 0,
                                    initialVelocityY);
                        }
                        dragging = false;
                        if (velocityTracker != null) {
                            velocityTracker.recycle();
                            velocityTracker = null;
                        }
                        selectedRow = 0;
                        // A vertical drag that ends without a fling still updates the status
                        // message.
                        if (flingState != 1 &&
                                ((flingDirection == DIRECTION_UP || flingDirection == DIRECTION_DOWN))) {
                            updatePageStatus();
                        }
                        if (flingState == 2) {
                            handleTap((int) x, (int) y);
                        }
                    } else if (flingState == 2) {
                        handleTap((int) x, (int) y);
                    }
                    dragging = false;
                    break;
                default:
                    break;
            }
            super.postInvalidate();
            res = true;
        } else {
            res = true;
        }
        return res;
    }

    public Vector<String[]> getRowData() {
        return this.rowData;
    }

    public Vector<int[]> getRowColors() {
        return this.rowColors;
    }

    public Vector<String> getRowCodes() {
        return this.rowCodes;
    }

    public int getRowCount() {
        return this.rowCount;
    }

    /**
     * Positive y sets UP, negative y sets DOWN, and otherwise x decides, with zero counted as
     * LEFT. The direction must be set before scrollTo because updateVisibleRange reads it for
     * paging.
     */
    @Override
    public void scrollBy(int x, int y) {
        if (y > 0) {
            flingDirection = DIRECTION_UP;
        } else if (y < 0) {
            flingDirection = DIRECTION_DOWN;
        } else if (x > 0) {
            flingDirection = DIRECTION_RIGHT;
        } else {
            flingDirection = DIRECTION_LEFT;
        }
        scrollTo(currentScrollX + x, currentScrollY + y);
    }

    /**
     * No clamping happens here; callers keep the offsets inside the limits.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (currentScrollX != x || currentScrollY != y) {
            this.flingState = 0;
            this.currentScrollX = x;
            this.currentScrollY = y;
            updateVisibleRange();
        }
    }

    public int getFirstVisibleRow() {
        return this.firstVisibleRow;
    }

    public int getLastVisibleRow() {
        return this.lastVisibleRow;
    }

    /**
     * Moves forward by one page of rows only once firstRowIndex reaches 50 minus the visible row
     * count; 20 rows of 60 px move the offset by 1200 px.
     */
    public void scrollForwardPage() {
        int pageTest = 50 - this.visibleRowCount;
        if (this.firstRowIndex >= pageTest) {
            this.currentScrollY += this.pageSize * this.rowHeight;
            updateVisibleRange();
        }
    }

    public void scrollBackPage() {
        this.currentScrollY -= this.pageSize * this.rowHeight;
        updateVisibleRange();
    }

    /**
     * True while the last loaded row is not the last row of the whole result set.
     */
    public boolean hasMoreRows() {
        return this.lastVisibleRow < this.totalRowCount - 1;
    }

}
