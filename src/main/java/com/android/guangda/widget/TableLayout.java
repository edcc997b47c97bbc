/*
 * Paints a scrollable data table directly on its own canvas: a header row of column titles, a
 * frozen first column with name and code badges, scrolling data cells, and an optional footer
 * band. Rows arrive in pages through setData, setDataWithFlags or setDataWithValues. Each page is
 * stored in parallel vectors, trimmed to about 50 rows, and then refreshData, updateRowRange and
 * updateScrollLimits recompute the scroll limits. updateVisibleRange turns offsetX and offsetY
 * into the visible row and column ranges that dispatchDraw uses each frame. Touches drag through
 * scrollBy and scrollTo, and startFling starts a fling that computeScroll steps on every draw.
 * Scrolling into the loading row at either end asks the listener and the WindowsManager for
 * another page, so setColumnTitles must be called before the first data page.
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

import java.util.Arrays;
import java.util.Vector;

/**
 * Positions no child views. All content is painted in dispatchDraw from the row vectors, using
 * offsets and visible ranges that touch handling and data loads keep up to date.
 */
public class TableLayout extends ViewGroup {
    private Context context;
    private AttributeSet attrs;
    private int defStyle;
    private Context appContext;
    /**
     * The hosting context, cast in the constructor. It receives status messages, column clicks,
     * page requests and tap callbacks, and it supplies resources.
     */
    private WindowsManager windowsManager;

    private float downY;
    private float downX;
    private Paint textPaint, boldPaint;
    private int viewWidth, viewHeight;
    private Paint bitmapPaint;
    private NinePatchDrawable headerBackground;
    private NinePatch highlightPatch;

    private Bounds headerArea;
    /**
     * Scroll offsets in pixels, added to every content position when drawing. They are 0 at rest
     * and negative once content is scrolled left or up. Drags and flings keep them between
     * minX..maxX and minY..maxY.
     */
    protected int offsetX;
    protected int offsetY;
    private Bounds bodyArea;
    private GestureDetector gestureDetector;
    /**
     * columnWidth is the uniform column width, used whenever columnWidths is null and in
     * refreshData's content width. firstColumnWidth is the frozen first column. rowHeight is the
     * height of every data row.
     */
    private int columnWidth, firstColumnWidth, headerHeight, rowHeight;
    /**
     * Holds one of the DIRECTION_* values, or 0 after finishFling or an edge stop. advanceFling
     * and updateVisibleRange read it to decide edge stops and page requests.
     */
    private int scrollDirection;
    private boolean finished;
    private int currentX;
    private int currentY;
    /**
     * State of the current fling. startFling sets the start time, speed, start offset and clamped
     * end offset, and advanceFling reads them on each frame.
     */
    private long flingStartTime;
    private float flingVelocity;
    private int flingStartX;
    private int flingStartY;
    private int flingEndX;
    private int flingEndY;
    private int startIndex;
    private float timeScale;
    /**
     * Deceleration in pixels per second squared, scaled by screen density and the platform scroll
     * friction. startFling uses it for both the fling duration and the travel distance.
     */
    private final float deceleration;
    private float distanceScaleX;
    private float distanceScaleY;
    /**
     * Unit direction of the current fling. startFling sets them to velocityX/v and velocityY/v.
     * The defaults (0, 1) describe straight vertical travel.
     */
    private float velocityScaleX = 0f;
    private float velocityScaleY = 1f;
    /**
     * Easing curve for advanceFling's gestureState 0 branch. Below x = 1 it returns x - (1 -
     * e^-x). At or above 1 it rises from 1/e towards 1. Both branches give 1/e at x = 1, so the
     * curve is continuous there. The result is scaled by easeAmplitude.
     */
    private float interpolate(float input) {
        float result;
        float x = velocityScaleA * input;
        if (x < 1.0f) {
            result = x - (1.0f - (float)Math.exp(-x));
        } else {
            float start = 0.36787945544371702f; // 1/e
            result = start + (1.0f - (float) Math.exp(0.0f - (x - 1.0f))) * (1.0f - start);
        }
        return result * easeAmplitude;
    }
    private float easeAmplitude;
    private float velocityScaleA;
    /**
     * touchMode 0 is normal display. In mode 1 only the header is painted and no body or footer is
     * drawn. Mode 2 draws the body, with the first header cell showing a downward triangle.
     * Tapping the first header cell switches between 1 and 2.
     */
    private int touchMode;
    /**
     * Set once a touch sequence counts as a drag. It is cleared on up and cancel. onTouchEvent
     * only moves the offsets while it is true.
     */
    boolean dragging = false;
    /**
     * When true, every data load re-measures column widths. setColumnCount turns it off for a
     * fixed column count.
     */
    private boolean autoMeasure = true;

    /**
     * Visible row range from updateVisibleRange. lastRow may reach rowCount or beyond, which is
     * how the bottom loading row is detected.
     */
    private int firstRow = 0;
    private int lastRow = 0;
    /**
     * Visible column range from findFirstRow and findLastRow, both computed from offsetX.
     */
    private int firstCol = 0;
    private int lastCol = 0;
    /**
     * Height of the footer band placed under the header when zoneEnabled is set. initLayoutSizes
     * makes it equal to rowHeight.
     */
    private int headerSubHeight;
    /**
     * When true, setDataInternal skips page trimming and updateScrollLimits shows no loading rows,
     * so no more pages are requested.
     */
    private boolean plainMode;
    private BaseFragment listener;
    private boolean locked;
    /**
     * selectedRow is 1-based with 0 meaning none, which is why getSelectedRow subtracts one.
     * selectedCol is a display column index, mapped through columnOrder where one is set.
     */
    private int selectedRow = 0;
    private int selectedCol = 0;
    /**
     * Set by onSizeChanged for wide views. It lets first-column names keep up to 8 characters
     * before truncating, instead of fontScale.
     */
    private boolean compactMode;
    private int iconPadding = 6;
    private int textPadding = 10;
    private int DIRECTION_UP = 1;
    private int DIRECTION_DOWN = 2;
    private int DIRECTION_LEFT = 3;
    private int DIRECTION_RIGHT = 4;
    private String[] columnTitles = null;
    /**
     * Parallel row stores: index i in rowCells, rowColors, rowKeys and rowTypes (and rowFlags or
     * rowValues when supplied) describes the same row. Every insert and removal touches them
     * together.
     */
    private Vector<String[]> rowCells = null;
    private Vector<String> rowKeys = null;
    private Vector<int[]> rowColors = null;
    private Vector<Integer> rowValues = null;
    private Vector<Boolean> rowFlags = null;
    private Vector<Integer> rowTypes = null;
    /**
     * Field code per column, indexed like the cells. New pages translate some of these columns
     * through TradeCodes.
     */
    private String[] fieldCodes = null;
    /**
     * footerRow's last element is the label returned by getFooterLabel, and drawFooter does not
     * paint it. footerColors is indexed like footerRow.
     */
    private String[] footerRow = null;
    private int[] footerColors = null;
    private String footerLabel = null;
    private String[][][] cellGrid = null;
    private int[][][] cellFlags = null;
    private int[] extraFlags = null;
    private int contentHeight = 0;
    private int contentWidth = 0;
    /**
     * When true and no columnOrder is set, the last data column holds the row code. That column is
     * left out of content width, header titles and body cells.
     */
    private boolean fixedFirstColumn = true;
    /**
     * When true together with fixedFirstColumn, drawRows draws column 1 with badges instead of
     * drawing column 0 that way.
     */
    private boolean inlineTags = false;
    /**
     * Maps a display column index to a data column index. orderCount then limits how many display
     * columns are drawn.
     */
    private byte[] columnOrder = null;
    /**
     * Per data column flag marking columns whose header shows a sort arrow when selected, and
     * whose taps reach notifyCellClick's callbacks.
     */
    private boolean[] highlightFlags = null;
    private int orderCount = 0;
    private String title = "股票名称";
    private int backgroundResId;

    private Drawable backgroundDrawable = null;
    private Drawable fallbackDrawable = null;
    private Bitmap highlightBitmap = null;
    private Bitmap headerBitmap = null;
    private Bitmap loadingBitmap = null;
    private Bitmap ascArrow = null;
    private Bitmap descArrow = null;
    private Bitmap leftArrow = null;
    private Bitmap rightArrow = null;
    private Bitmap separatorBitmap = null;
    private boolean showRightHint = false;
    private boolean showLeftHint = false;
    private Bitmap loadingFrame = null;
    private Canvas loadingCanvas = null;
    /**
     * rowCount mirrors rowCells.size() after refreshData. columns is the cell count of the first
     * stored row, and its last index holds the code used for badges.
     */
    private int rowCount = 0;
    private int columns = 0;
    /**
     * Row count of the most recent new page. loadNextPage and loadPrevPage shift offsetY by this
     * many rows.
     */
    private int pageSize = 0;
    private int totalRows = 0;
    /**
     * 3 appends new pages at the end and trims the oldest rows from the front. 2 inserts them at
     * the front and trims from the end. updateVisibleRange sets it when asking for a page.
     */
    private int insertMode = 3;
    /**
     * When set, setTableArea reserves a footer band (titleArea) of headerSubHeight between the
     * header and the body.
     */
    private boolean zoneEnabled;
    private Rect headerRect = null;
    /**
     * True after a tap on the footer band. drawFooter then highlights the band, and drawHeader
     * skips the row highlight.
     */
    private boolean touchedHeader = false;
    private Bounds titleArea;
    private Bounds tableArea;
    private int textSize = AppState.largeFontSize;
    private int sortMode;
    /**
     * Number of large-font character widths in the first column, also the shortest length names
     * are cut to in portrait.
     */
    private int fontScale = 4;
    private int cellPadding = 7;
    private Bitmap infoIcon = null;
    private int innerPadding = 2;
    private int gridColor;
    private int viewX;
    private int viewY;
    private int columnCount;
    /**
     * Fling speeds are capped at maxFlingVelocity pixels per second. A release only flings when
     * the dominant velocity exceeds minTapDistance pixels per second.
     */
    private int maxFlingVelocity;
    private int minTapDistance;
    private int headerResId;
    private TouchVelocityTracker velocityTracker;

    public TableLayout(Context context) {
        this(context, null);
    }

    public TableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be a WindowsManager, since it is cast to one. A GestureDetector is created
     * with it, so events also reach gestureListener.
     */
    public TableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.attrs = attrs;
        this.defStyle = defStyle;
        this.appContext = context;
        windowsManager = (WindowsManager) appContext;
        gestureDetector = new GestureDetector(windowsManager, gestureListener);
        // Reads plainMode, the first-column title and the two background resource ids by index
        // from the styleable set. The array is recycled right after.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.attrArrayK);
        plainMode = typedArray.getBoolean(3, true);
        String styledTitle = typedArray.getString(1);
        if (styledTitle != null) {
            title = styledTitle;
        }
        backgroundResId = typedArray.getResourceId(5, 0);
        headerResId = typedArray.getResourceId(6, R.drawable.bkg_list_header);
        typedArray.recycle();
        // deceleration is final and must be set in the constructor. It depends on display density,
        // so a denser screen decelerates more pixels per second squared.
        deceleration = context.getResources().getDisplayMetrics().density * 160.0f * 386.0878f
                * ViewConfiguration.getScrollFriction();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(AppState.largeFontSize);
        boldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boldPaint.setTextSize(AppState.smallFontSize);

        // boldPaint draws the smaller second line and badges. textPaint draws cell text.
        boldPaint.setFakeBoldText(true);
        bitmapPaint = new Paint();

        ViewConfiguration vc = ViewConfiguration.get(appContext);
        float displayDensity = context.getResources().getDisplayMetrics().density;
        // With density 2.0, minTapDistance is 100 px/s and maxFlingVelocity is 8000 px/s, both
        // rounded to nearest.
        minTapDistance = (int) (50.0f * displayDensity + 0.5f);
        maxFlingVelocity = (int) (displayDensity * 4000.0f + 0.5f);
        touchSlop = vc.getScaledTouchSlop();

        iconPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0f,
                getResources().getDisplayMetrics());
        textPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f,
                getResources().getDisplayMetrics());
        // Must run after both paints exist, since it reads their font metrics and measures text
        // with them.
        initLayoutSizes();

        // loanLabel is final and is read by drawRowWithBadges and drawHeader to size badges. Its
        // text comes from the app's string resources.
        loanLabel = windowsManager.getString(R.string.securities_loan);
        gridColor = windowsManager.getResources().getColor(R.color.white_gray_slight);
    }
    /**
     * Widens columnWidth to fit one bold header character plus a sample first-column name, inner
     * padding and the info icon. It then copies the result into firstColumnWidth. The width only
     * grows, and infoIcon must already be loaded.
     */
    private void updateColumnWidth() {

        if (textPaint != null) {

            int headerWidth=0,contentWidth = 0;
            if(boldPaint != null) {
                headerWidth= Math.round(boldPaint.measureText("融"));
            }
            contentWidth =  Math.round(textPaint.measureText("上证指数*")) + innerPadding + infoIcon.getWidth();

            columnWidth = Math.max(columnWidth, headerWidth + contentWidth);
            firstColumnWidth = columnWidth;
        }
    }
    /**
     * rowHeight fits two lines plus three paddings, replacing AppState.cellHeight. For example,
     * bold metrics of 20 px and text metrics of 30 px with cellPadding 7 give 71. All row vectors
     * are replaced by empty ones, so calling this again through setFontScale discards loaded rows.
     */
    private void initLayoutSizes() {
        firstColumnWidth = AppState.largeFontSize * fontScale + (cellPadding+3);
        columnWidth = AppState.largeFontSize * 4 + (cellPadding+3);
        rowHeight = AppState.cellHeight;
        Paint.FontMetrics fm = boldPaint.getFontMetrics();
        Paint.FontMetrics textMetrics = textPaint.getFontMetrics();
        float textHeight = textMetrics.descent - textMetrics.ascent;
        rowHeight = (int) (fm.descent - fm.ascent + textHeight);
        rowHeight += cellPadding * 3;
        AppUtils.logVerbose("TableLayout", ">>>>>> Cell Height: " + "global-"+AppState.cellHeight + " | calc value: " + rowHeight);

        headerHeight = AppState.headerHeight;
        headerSubHeight = rowHeight;
        currentX = 0;
        currentY = 0;
        rowKeys = new Vector<String>();
        rowCells = new Vector<String[]>();
        rowColors = new Vector<int[]>();
        rowValues = new Vector<Integer>();
        rowFlags = new Vector<Boolean>();
        rowTypes = new Vector<Integer>();

        // loadBitmaps scales the spinner by rowHeight, so it must follow the rowHeight
        // calculation. updateColumnWidth reads infoIcon, so it must follow loadBitmaps.
        loadBitmaps();
        updateColumnWidth();
    }
    /**
     * Returns the first visible column: the column whose span [sum of earlier widths, sum
     * including itself) contains |offsetX|. With widths 100, 80, 80 and offsetX -120, it returns
     * 1. With uniform widths it is |offsetX| / columnWidth, and it falls back to 0 when nothing
     * matches.
     */
    private int findFirstRow() {
        int firstRow = 0;
        if (columnWidths != null) {
            for (int i = 0; i < columnWidths.length; i++)     {
                if(Math.abs(offsetX) >= sumColumnWidths(i-1) && Math.abs(offsetX) < sumColumnWidths(i)) {
                    firstRow = i;
                    break;
                }
            }
        } else {
            firstRow = Math.abs(offsetX) / columnWidth;
        }
        return firstRow;
    }
    /**
     * Returns the last visible column by locating the right edge, viewWidth - offsetX, among the
     * cumulative spans. If the edge lies past all columns, the last index is returned. With widths
     * 100, 80, 80, viewWidth 200 and offsetX 0, the edge 200 falls in [180, 260), giving 2.
     */
    private int findLastRow() {
        int lastRow = 0;
        int rightOffset = viewWidth;
        if (columnWidths != null) {
            for (int i = 0; i < columnWidths.length; i++) {
                if(viewWidth-offsetX >= sumColumnWidths(columnWidths.length-1)) {
                    lastRow = columnWidths.length-1;
                    break;
                }
                if(rightOffset-offsetX >= sumColumnWidths(i-1) && viewWidth - offsetX < sumColumnWidths(i)) {
                    lastRow = i;
                    break;
                }
            }
        } else {
            // For uniform widths, an edge exactly on a boundary belongs to the column on its left.
            // Width 300 over columns of 100 gives 2, and 350 gives 3.
            if((rightOffset-offsetX)%columnWidth == 0) {
                lastRow = (rightOffset-offsetX)/columnWidth -1;
            } else {
                lastRow = ((rightOffset-offsetX)/columnWidth +1) -1;
            }
        }
        return lastRow;
    }
    /**
     * gestureState 0 means offsets were set by scrollTo, 1 means a fling from startFling, and 2
     * means a finger went down and the touch may still be a tap.
     */
    int gestureState;
    /**
     * Current spinner rotation in degrees. It advances 30 degrees per drawLoading call, giving 12
     * frames per full turn.
     */
    int spinAngle = 0;
    /**
     * Runs once per data load; cellsFilled is cleared by setDataInternal and setDataWithValues. It replaces -1 with
     * gridColor in every column except 0, so column 0 can still carry -1 as the marker drawHeader
     * checks.
     */
    private void replaceUnsetColors() {
        if (!cellsFilled) {
            cellsFilled = true;
            if (rowColors != null) {
                for (int[] colors : rowColors) {
                    if (colors != null) {
                        for (int i = 1; i < colors.length; i++) {
                            if (colors[i] == -1) {
                                colors[i] = gridColor;
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Scroll limits for offsetX and offsetY. maxX is always 0 and maxY is 0 or rowHeight. minX and
     * minY are 0 or negative, equal to minus the content overflow.
     */
    private int minY;
    private int maxY;
    private int minX;
    private int maxX;
    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor hands it to the GestureDetector.
     */
    GestureDetector.OnGestureListener gestureListener = new TableGestureListener(this);
    /**
     * Fling length in milliseconds. advanceFling jumps to the end position once elapsed time
     * reaches it.
     */
    private int flingDuration;
    /**
     * Measured width per column. null means every column uses the uniform columnWidth. clearData
     * resets it so the next load measures again.
     */
    private int[] columnWidths = null;
    private boolean cellsFilled = false;
    /**
     * Draws the loading text just right of the spinner and the rotated spinner at (x, y). In the
     * text's y term, >> binds after the subtraction, so it halves rowHeight minus font size.
     */
    private void drawLoading(Canvas canvas, int x, int y) {
        canvas.save();
        textPaint.setColor(Color.WHITE);
        GraphicsUtil.drawTextAlignedWithPaint("载入中...", x + loadingBitmap.getWidth(), (rowHeight - AppState.largeFontSize >> 1) + y, Paint.Align.LEFT, canvas, textPaint);
        // The frame is cleared before each rotation so earlier angles do not stay visible. The
        // rotation is about the frame's center.
        loadingFrame.eraseColor(Color.TRANSPARENT);
        loadingCanvas.save();
        loadingCanvas.rotate(spinAngle, loadingFrame.getWidth() / 2, loadingFrame.getHeight() / 2);
        spinAngle = (spinAngle + 30) % 360;
        loadingCanvas.drawBitmap(loadingBitmap, 0, 0, bitmapPaint);
        loadingCanvas.restore();
        
        canvas.drawBitmap(loadingFrame, x, y, bitmapPaint);
        canvas.restore();
    }
    /**
     * Draws one cell's text at the given color. align 1 centers in the cell, 8 right-aligns at the
     * cell edge, and anything else left-aligns. Text is vertically centered by font size. null
     * text draws nothing, and textPaint is left in fake-bold mode.
     */
    private void drawCellText(Canvas canvas, String text, int colX, int rowY, int cellW, int align, int color) {
        String shown = text;
        if (shown != null) {
            textPaint.setFakeBoldText(true);
            textPaint.setColor(color);
            if (align == 1) {
                GraphicsUtil.drawTextAlignedWithPaint(shown, colX + (cellW / 2), rowY + (rowHeight - AppState.largeFontSize) / 2, Paint.Align.CENTER, canvas, textPaint);
            } else if (align == 8) {
                GraphicsUtil.drawTextAlignedWithPaint(shown, colX + cellW, rowY + (rowHeight - AppState.largeFontSize) / 2, Paint.Align.RIGHT, canvas, textPaint);
            } else {
                GraphicsUtil.drawTextAlignedWithPaint(shown, colX, rowY + (rowHeight - AppState.largeFontSize) / 2, Paint.Align.LEFT, canvas, textPaint);
            }
        }
    }
    private final String loanLabel;


    /**
     * Draws a two-line cell: the name on top and the code, without its market prefix, underneath
     * in boldPaint. A square badge of the loan label's width plus 2 marks codes starting with HK,
     * NY or NS. A starred row gets an outlined loan badge at the bottom left. Nothing is drawn
     * when name or code is null.
     */
    private void drawRowWithBadges(Canvas canvas, String name, String code, boolean starred, int rowX, int rowY, int cellW, int align, int errorColor, int priceColor) {
        if (name == null || code == null) {
            return;
        }
        textPaint.setFakeBoldText(false);
        textPaint.setColor(-13158601);
        boldPaint.setColor(Color.GRAY);
        int centerX = rowX + (cellW / 2);
        // labelSize sizes every badge square, so HK and US badges match the loan badge.
        int labelSize = ((int) boldPaint.measureText(loanLabel)) + 2;
        if (code != null && code.length() > 2) {
            String marketCode = code.substring(0, 2);
            if (marketCode.equals("HK")) {
                GraphicsUtil.fillRectWithColor(rowX + 2, cellPadding + rowY, labelSize + 2, labelSize + 2, -543463, canvas);
                textPaint.setColor(Color.WHITE);
                float originalLabelTextSize = boldPaint.getTextSize();
                // Shrinks the badge text by half a point until it fits within labelSize - 2. The
                // original size is restored after drawing so later text is unaffected.
                while (boldPaint.measureText("HK") >= labelSize - 2) {
                    boldPaint.setTextSize(boldPaint.getTextSize() - 0.5f);
                }
                boldPaint.setColor(Color.WHITE);
                GraphicsUtil.drawTextAlignedWithPaint("HK", rowX + 4, cellPadding + rowY + 4, Paint.Align.LEFT, canvas, boldPaint);
                boldPaint.setTextSize(originalLabelTextSize);
                textPaint.setColor(-13158601);
                boldPaint.setColor(Color.GRAY);
            } else if (marketCode.equals("NY") || marketCode.equals("NS")) {
                GraphicsUtil.fillRectWithColor(rowX + 2, cellPadding + rowY, labelSize + 2, labelSize + 2, -543463, canvas);
                textPaint.setColor(Color.WHITE);
                float originalLabelTextSize2 = boldPaint.getTextSize();
                while (boldPaint.measureText("US") >= labelSize-2) {
                    boldPaint.setTextSize(boldPaint.getTextSize() - 0.5f);
                }
                boldPaint.setColor(Color.WHITE);
                GraphicsUtil.drawTextAlignedWithPaint("US", rowX + 4, cellPadding + rowY + 4, Paint.Align.LEFT, canvas, boldPaint);
                boldPaint.setTextSize(originalLabelTextSize2);
                textPaint.setColor(-13158601);
                boldPaint.setColor(Color.GRAY);
            }
        }
        String bareCode = AppUtils.stripMarketPrefix(code);
        if (starred) {
            GraphicsUtil.strokeRectWithColor(rowX + 2, (rowHeight + rowY) - 4 - cellPadding - AppState.smallFontSize, labelSize + 2, labelSize + 2, -12203009, canvas);
            boldPaint.setColor(-12203009);
            GraphicsUtil.drawTextAlignedWithPaint(loanLabel, rowX + 4, (rowHeight + rowY) - 4 - cellPadding - AppState.smallFontSize + 2, Paint.Align.LEFT, canvas, boldPaint);
            textPaint.setColor(-13158601);
            boldPaint.setColor(Color.GRAY);
        }
        // A trailing asterisk, added by drawHeader for rows whose column-0 color is -1, is removed
        // and replaced by the info icon after the name. textPaint keeps errorColor afterwards.
        if (!TextUtils.isEmpty(name) && name.endsWith("*")) {
            String shortName = name.substring(0, name.length() - 1);
            GraphicsUtil.drawTextAlignedWithPaint(shortName, innerPadding + rowX + labelSize+8, cellPadding + rowY, Paint.Align.LEFT, canvas, textPaint);
            float nameLeft = innerPadding + rowX;
            GraphicsUtil.drawBitmap(infoIcon, (int) (textPaint.measureText(shortName) + nameLeft + labelSize + 10.0f), cellPadding + rowY, canvas);
            textPaint.setColor(errorColor);
        }else{
            GraphicsUtil.drawTextAlignedWithPaint(name, innerPadding + rowX + labelSize+8, rowY + cellPadding, Paint.Align.LEFT, canvas, textPaint);
        }
        GraphicsUtil.drawTextAlignedWithPaint(bareCode, innerPadding + rowX + labelSize+8+5, (rowHeight + rowY) - 4 - cellPadding - AppState.smallFontSize, Paint.Align.LEFT, canvas, boldPaint);
    }
    /**
     * Widens columnWidths so each column from 1 upward fits its widest cell from row 1 on, and its
     * title, plus innerPadding on both sides. Widths only grow: a 60 px cell with innerPadding 2
     * needs 64. Every non-null row must have at least columnTitles.length entries.
     */
    private void measureColumns(String[][] rowArray) {
        if (rowArray != null && rowArray.length > 0) {
            if (columnWidths == null) {
                // Created lazily with every column starting at firstColumnWidth, so narrow columns
                // still keep that minimum.
                columnWidths = new int[columnTitles.length];
                Arrays.fill(columnWidths, firstColumnWidth);
            }
            for (int col = 1; col < columnTitles.length; col++) {
                int currentColumnWidth = columnWidths[col];
                for (int row = 1; row < rowArray.length; row++) {
                    if (rowArray[row] == null) {
                        continue;
                    }
                    if (rowArray[row][col] == null) {
                        // null cells are replaced in the caller's array, so the drawn text and the
                        // measured text agree.
                        rowArray[row][col] = "--";
                    }
                    int cellWidth = (int) textPaint.measureText(rowArray[row][col]);
                    if (currentColumnWidth <= (innerPadding * 2) + cellWidth) {
                        currentColumnWidth = (innerPadding * 2) + cellWidth;
                    }
                }
                columnWidths[col] = currentColumnWidth;
            }
            for (int col = 1; col < columnTitles.length; col++) {
                int cellWidth = (int) (textPaint.measureText(columnTitles[col]) + innerPadding * 2);
                if (columnWidths[col] < cellWidth) {
                    columnWidths[col] = cellWidth;
                }
            }
        }
    }
    /**
     * Stores one page of rows. With newDataStartIndex 1, rows are added as a new page, appended in
     * mode 3 or inserted at the front in mode 2. Otherwise rows overwrite the stored rows at the
     * same indices. Rows that are null or have a null first cell are skipped.
     */
    private void setDataInternal(int newDataStartIndex, String[][] data, int[][] colors, boolean[] flags, int[] types) {
        if (data == null || data.length == 0) {
            return;
        }
        int validRowCount = data.length;
        // Measuring is skipped for pages of 100 rows or more unless autoMeasure is set.
        if (validRowCount < 100 || autoMeasure) {
            measureColumns(data);
        }
        boolean hasFlags = flags != null;
        // Without types, every row gets type 0. rowFlags is only changed when flags are given.
        int[] typesNonNull = types == null ? new int[validRowCount] : types;
        if (newDataStartIndex == 1 && !plainMode) {
            pageSize = data.length;
            // The row store is kept to about 50 rows; rowCount here is still the count from before
            // this page. In mode 3 the oldest pageSize rows are dropped from the front. For
            // example, 40 held plus 20 new removes 20 and leaves 40 after adding. No more rows are
            // removed than the vectors hold.
            if (rowCount + pageSize > 50) {
                if (insertMode == 3) {
                    for (int i = 0; i < pageSize && !rowCells.isEmpty(); i++) {
                        rowCells.removeElementAt(0);
                        rowColors.removeElementAt(0);
                        rowKeys.removeElementAt(0);
                        rowTypes.removeElementAt(0);
                        if (hasFlags) {
                            rowFlags.removeElementAt(0);
                        }
                    }
                } else if (insertMode == 2) {
                    // In mode 2 the newest rows are dropped from the end. With 45 stored and a
                    // page of 20, lowest is 24, and the loop removes 20 rows for i from 44 down to
                    // 25.
                    int lowest = rowCount - 1 - pageSize > 0 ? rowCount - 1 - pageSize : 0;
                    for (int i = rowCount - 1; i > lowest; i--) {
                        rowCells.removeElementAt(rowCells.size() - 1);
                        rowColors.removeElementAt(rowColors.size() - 1);
                        rowKeys.removeElementAt(rowKeys.size() - 1);
                        rowTypes.removeElementAt(rowTypes.size() - 1);
                        if (hasFlags) {
                            rowFlags.removeElementAt(rowFlags.size() - 1);
                        }
                    }
                }
            }
        }
        for (int row = 0; row < data.length; row++) {
            if (data[row] != null && data[row][0] != null) {
                // The row key is the last cell, read before the market prefix is stripped. So
                // rowKeys keeps the full code while the cell holds the stripped one.
                String code = data[row][data[0].length - 1];
                if (inlineTags) {
                }
                if (data[row][data[0].length - 1].length() > 2) {
                    data[row][data[0].length - 1] = AppUtils.stripMarketPrefix(data[row][data[0].length - 1]);
                }
                // Code translation only runs for new pages. In-place updates store the data
                // exactly as given.
                if (newDataStartIndex == 1 && fieldCodes != null) {
                    for (int col = 0; col < fieldCodes.length; col++) {
                        if (fieldCodes[col].equals("1026")) {
                            if (col < data[row].length) {
                                data[row][col] = TradeCodes.businessName(data[row][col]);
                            }
                        } else if (fieldCodes[col].equals("1028")) {
                            if (col < data[row].length) {
                                data[row][col] = TradeCodes.currencyName(data[row][col]);
                            }
                        } else if (fieldCodes[col].equals("1214")) {
                            if (col < data[row].length) {
                                data[row][col] = TradeCodes.cancelFlagName(data[row][col]);
                            }
                        } else if (fieldCodes[col].equals("1193")) {
                            if (col < data[row].length) {
                                data[row][col] = TradeCodes.fundFlowName(data[row][col]);
                            }
                        } else if (fieldCodes[col].equals("1021") && col < data[row].length) {
                            data[row][col] = TradeCodes.accountTypeName(data[row][col]);
                        }
                    }
                }
                if (newDataStartIndex == 1) {
                    if (insertMode == 3) {
                        rowCells.add(data[row]);
                        rowColors.add(colors[row]);
                        rowKeys.add(code);
                        rowTypes.add(Integer.valueOf(typesNonNull[row]));
                        if (hasFlags) {
                            rowFlags.add(Boolean.valueOf(flags[row]));
                        }
                    } else if (insertMode == 2) {
                        // Inserting at index row keeps the new page in its own order at the top of
                        // the store.
                        rowCells.add(row, data[row]);
                        rowColors.add(row, colors[row]);
                        rowKeys.add(row, code);
                        rowTypes.add(row, Integer.valueOf(typesNonNull[row]));
                        if (hasFlags) {
                            rowFlags.add(row, Boolean.valueOf(flags[row]));
                        }
                    }
                } else {
                    rowCells.set(row, data[row]);
                    rowColors.set(row, colors[row]);
                    rowKeys.set(row, code);
                    rowTypes.set(row, Integer.valueOf(typesNonNull[row]));
                    if (hasFlags) {
                        rowFlags.set(row, Boolean.valueOf(flags[row]));
                    }
                }
            } else {
                validRowCount--;
            }
        }
        // refreshData recomputes rowCount from the vectors before it is used to derive the visible
        // window.
        refreshData();
        if (newDataStartIndex == 1) {
            if (insertMode == 3) {
                // The window is reported as absolute positions. With startIndex 40, 20 valid rows
                // and 40 rows held, lastVisible is 59 and firstVisible is 20.
                lastVisible = startIndex + validRowCount - 1;
                firstVisible = rowCount > 0 ? (lastVisible - rowCount) + 1 : 0;
            } else {
                firstVisible = startIndex;
                lastVisible = firstVisible + rowCount - 1;
            }
        }
        updateRowRange();
        updateScrollLimits();
        // Clearing cellsFilled lets replaceUnsetColors process the new color arrays on the next
        // draw.
        cellsFilled = false;
        postInvalidate();
    }
    /**
     * Width of one column. Past the measured columns it returns 0. Without measured widths it
     * returns the uniform columnWidth.
     */
    private int getColumnWidth(int col) {
        if (columnWidths != null) {
            if (col >= columnWidths.length) {
                return 0;
            }
            return columnWidths[col];
        }
        return columnWidth;
    }
    /**
     * Sum of widths of columns 0 through numberOfColumn, inclusive. A negative argument gives 0,
     * and an index past the end gives the total. With uniform width 100, an argument of 2 gives
     * 300.
     */
    private int sumColumnWidths(int numberOfColumn) {
        int sum = 0;
        if (numberOfColumn < 0) {
            return 0;
        }
        if (columnWidths != null) {
            if (numberOfColumn >= columnWidths.length) {
                for (int width : columnWidths) {
                    sum += width;
                }
                return sum;
            }
            for (int i = 0; i <= numberOfColumn; i++) {
                sum += columnWidths[i];
            }
            return sum;
        }
        return columnWidth * (numberOfColumn + 1);
    }
    /**
     * Maps a view x to the column under it after removing offsetX, using the same spans as
     * findFirstRow. Without measured widths, x up to columnWidth is column 0. With width 100,
     * offsetX -50 and x 250, the exact boundary 300 gives column 2, while x 260 gives 3.
     */
    private int findColumnIndex(int x) {
        int col = 0;

        if (columnWidths != null) {
            for (int i = 0; i < columnWidths.length; i++)     {
                if((x - offsetX) >= sumColumnWidths(i-1) && (x - offsetX) < sumColumnWidths(i)) {
                    col = i;
                    break;
                }
            }
        } else {
            if(x > columnWidth){
                if((x - offsetX)%columnWidth == 0) {
                    col = (x - offsetX)/columnWidth -1;
                } else {
                    col = ((x- offsetX)/columnWidth);
                }
            } else {
                col = 0;
            }
        }
        return col;
    }

    public Vector<String> getRowKeys() {
        return rowKeys;
    }

    public Vector<Integer> getRowValues() {
        return rowValues;
    }

    public String[] getColumnTitles() {
        return columnTitles;
    }

    public String getFooterLabel() {
        return footerLabel;
    }

    public String[] getFooterRow() {
        return footerRow;
    }

    public int getRowCount() {
        return rowCount;
    }
    public int getFirstVisible() {
        return firstVisible;
    }
    public int getLastVisible() {
        return lastVisible;
    }
    /**
     * lastVisible is an absolute row index, so more rows remain while it is below totalRows - 1.
     */
    public boolean hasMoreRows(){
        return lastVisible<totalRows-1;
    }
    /**
     * Only shifts when the first visible row is within pageRowCount of the 50-row store limit. The
     * shift moves offsetY by one page of rows.
     */
    public void loadNextPage() {
        if(firstRow>=50-pageRowCount)
        {
            offsetY += pageSize*rowHeight;
            updateVisibleRange();
        }
    }
    public void loadPrevPage() {
        offsetY -= pageSize*rowHeight;
        updateVisibleRange();
    }

    public Vector<Integer> getRowTypes() {
        return rowTypes;
    }

    public Vector<Boolean> getRowFlags() {
        return rowFlags;
    }

    public void resetScroll() {
        currentX = 0;
        currentY = 0;
        offsetX = 0;
        offsetY = 0;
    }

    public void setFontScale(int scale) {
        fontScale = scale;
        initLayoutSizes();
        updateVisibleRange();
    }

    /**
     * Handles a tap at view coordinates. In touchMode 0, a header tap selects a column, a
     * footer-band tap reports a footer click, and a body tap selects a row. In other modes, a tap
     * on the first header column switches between modes 1 and 2, and mode 2 still selects body
     * rows.
     */
    public void handleTap(int x, int y) {
        if (touchMode == 0) {
            if (headerArea.isOverlapping(x, y)) {
                selectedCol = findColumnIndex(x);
                notifyCellClick();
                touchedHeader = false;
            } else if (titleArea != null && titleArea.isOverlapping(x, y)) {
                touchedHeader = true;
                if (listener != null) {
                    listener.onFooterRowClick();
                }
                windowsManager.onSessionIdle();
            } else if (bodyArea.isOverlapping(x, y)) {
                int localY = y - bodyArea.getTop();
                // The row is 1-based, and a tap exactly on a boundary selects the row above. With
                // rowHeight 50, offsetY -100 and localY 30, 130 / 50 is 2 with remainder 30, so
                // selectedRow is 3.
                int row = (localY - offsetY) / rowHeight;
                if (((localY - offsetY) % rowHeight) == 0) {
                    selectedRow = row;
                } else {
                    selectedRow = row + 1;
                }
                touchedHeader = false;
                if (listener != null) {
                    listener.onPageReady();
                }
                windowsManager.onPreDestroy();
            }
        } else if (headerArea.isOverlapping(x, y)) {
            if (x <= columnWidth) {
                if (touchMode == 1) {
                    touchMode = 2;
                } else {
                    touchMode = 1;
                }
            }
            touchedHeader = false;
        } else if (touchMode == 2 && bodyArea.isOverlapping(x, y)) {
            int localY = y - bodyArea.getTop();
            int row = (localY - offsetY) / rowHeight;
            if (((localY - offsetY) % rowHeight) == 0) {
                selectedRow = row;
            } else {
                selectedRow = row + 1;
            }
            touchedHeader = false;
            if (listener != null) {
                listener.onPageReady();
            }
            windowsManager.onPreDestroy();
        }
    }

    /**
     * Starts a fling from offset (x, y) along the dominant velocity axis. Duration in ms is
     * 1000·v/deceleration, and distance is v²/(2·deceleration), clamped to the scroll limits. With
     * v 1000 and deceleration 2000, it lasts 500 ms and travels 250 px. Callers pass one velocity
     * as 0.
     */
    public void startFling(int x, int y, int velocityX, int velocityY) {
        float fallbackScale = 1.0f;
        gestureState = 1;
        finished = false;
        float velocity = (float) Math.hypot(velocityX, velocityY);
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            if (velocityX < 0) {
                scrollDirection = DIRECTION_LEFT;
            } else {
                scrollDirection = DIRECTION_RIGHT;
            }
        } else if (velocityY < 0) {
            scrollDirection = DIRECTION_UP;
        } else {
            scrollDirection = DIRECTION_DOWN;
        }
        flingVelocity = velocity;
        flingDuration = (int) (1000.0f * velocity / deceleration);
        flingStartTime = AnimationUtils.currentAnimationTimeMillis();
        flingStartX = x;
        flingStartY = y;
        velocityScaleX = velocity == 0.0f ? 1.0f : velocityX / velocity;
        velocityScaleY = velocity != 0.0f ? velocityY / velocity : fallbackScale;
        int endScale = (int) (velocity * velocity / (2.0f * deceleration));
        flingEndX = Math.round(endScale * velocityScaleX) + x;
        flingEndX = Math.min(flingEndX, maxX);
        flingEndX = Math.max(flingEndX, minX);
        flingEndY = Math.round(endScale * velocityScaleY) + y;
        flingEndY = Math.min(flingEndY, maxY);
        flingEndY = Math.max(flingEndY, minY);
    }
    public void setData(int newDataIndex, String[][] data, int[][] colors) {
        setDataInternal(newDataIndex, data, colors, null, null);
    }
    private int firstVisible;
    private int lastVisible;
    private int pageRowCount;

    /**
     * Same page handling as setDataInternal, but stores an int per row in rowValues instead of
     * flags and types. values needs an entry for every row. Unlike setDataInternal, trimming also
     * runs in plainMode, and only autoMeasure triggers measuring.
     */
    public void setDataWithValues(int dataIndex, String[][] data, int[][] colors, int[] values) {
        int emptyFirst = 0;
        if (data == null || data.length == 0) {
            return;
        }
        if (autoMeasure) {
            measureColumns(data);
        }
        int validRowCount = data.length;
        if (dataIndex == 1) {
            pageSize = data.length;
            if (rowCount + pageSize > 50) {
                if (insertMode == 3) {
                    for (int i2 = 0; i2 < pageSize; i2++) {
                        rowCells.removeElementAt(0);
                        rowColors.removeElementAt(0);
                        rowKeys.removeElementAt(0);
                        rowValues.removeElementAt(0);
                    }
                } else if (insertMode == 2) {
                    int j2 = rowCount - 1 - pageSize > 0 ? (rowCount - 1) - pageSize : 0;
                    for (int j = rowCount - 1; j > j2; j--) {
                        rowCells.removeElementAt(rowCells.size() - 1);
                        rowColors.removeElementAt(rowColors.size() - 1);
                        rowKeys.removeElementAt(rowKeys.size() - 1);
                        rowValues.removeElementAt(rowValues.size() - 1);
                    }
                }
            }
        }
        for (int row = 0; row < data.length; row++) {
            if (data[row] != null && data[row][0] != null) {
                String key = data[row][data[0].length - 1];
                if (data[row][data[0].length - 1].length() > 2) {
                    data[row][data[0].length - 1] = AppUtils.stripMarketPrefix(data[row][data[0].length - 1]);
                }
                if (dataIndex == 1 && fieldCodes != null) {
                    for (int i3 = 0; i3 < fieldCodes.length; i3++) {
                        if (fieldCodes[i3].equals("1026")) {
                            if (i3 < data[row].length) {
                                data[row][i3] = TradeCodes.businessName(data[row][i3]);
                            }
                        } else if (fieldCodes[i3].equals("1028")) {
                            if (i3 < data[row].length) {
                                data[row][i3] = TradeCodes.currencyName(data[row][i3]);
                            }
                        } else if (fieldCodes[i3].equals("1214")) {
                            if (i3 < data[row].length) {
                                data[row][i3] = TradeCodes.cancelFlagName(data[row][i3]);
                            }
                        } else if (fieldCodes[i3].equals("1193")) {
                            if (i3 < data[row].length) {
                                data[row][i3] = TradeCodes.fundFlowName(data[row][i3]);
                            }
                        } else if (fieldCodes[i3].equals("1021") && i3 < data[row].length) {
                            data[row][i3] = TradeCodes.accountTypeName(data[row][i3]);
                        }
                    }
                }
                if (dataIndex == 1) {
                    if (insertMode == 3) {
                        rowCells.add(data[row]);
                        rowColors.add(colors[row]);
                        rowKeys.add(key);
                        rowValues.add(Integer.valueOf(values[row]));
                    } else if (insertMode == 2) {
                        rowCells.add(row, data[row]);
                        rowColors.add(row, colors[row]);
                        rowKeys.add(row, key);
                        rowValues.add(row, Integer.valueOf(values[row]));
                    }
                } else {
                    rowCells.set(row, data[row]);
                    rowColors.set(row, colors[row]);
                    rowKeys.set(row, key);
                    rowValues.set(row, Integer.valueOf(values[row]));
                }
            } else {
                validRowCount--;
            }
        }
        // rowTypes is rebuilt with one zero per stored row so it stays the same length as
        // rowCells.
        rowTypes.removeAllElements();
        for (int i4 = 0; i4 < rowCells.size(); i4++) {
            rowTypes.add(Integer.valueOf(0));
        }
        refreshData();
        if (dataIndex == 1) {
            if (insertMode == 3) {
                lastVisible = startIndex + validRowCount - 1;
                firstVisible = rowCount > 0 ? (lastVisible - rowCount) + 1 : emptyFirst;
            } else {
                firstVisible = startIndex;
                lastVisible = firstVisible + rowCount - 1;
            }
        }
        updateRowRange();
        updateScrollLimits();
        cellsFilled = false;
        postInvalidate();
    }
    public void setDataWithFlags(int dataIndex, String[][] data, int[][] colors, boolean[] flags, int[] types) {
        setDataInternal(dataIndex, data, colors, flags, types);
    }
    /**
     * Paints the footer band, highlighting it after a footer tap. Cell 0 stays fixed in column 0.
     * The others are clipped to the area right of it and shifted by offsetX like body cells. The
     * last element is not drawn because it is the footer label. A 2 px line closes the band, and
     * the stroke width is reset to 1.
     */
    public void drawFooter(Canvas canvas) {
        if (titleArea != null && footerRow != null && viewWidth != 0 && viewHeight != 0) {
            canvas.save();
            if (touchedHeader) {
                int top = titleArea.getTop();
                RectF rect = new RectF((float)viewX, top, viewWidth, top + titleArea.getHeight());
                highlightPatch.draw(canvas, rect);
            }

            int columnWidth = getColumnWidth(0);
            int x_start = viewX + columnWidth;
            int x_width = viewX + viewWidth;
            int yOffset = titleArea.getTop();
            // This local viewHeight is the band's bottom y, not the view height.
            int viewHeight = yOffset + titleArea.getHeight();
            drawCellText(canvas, footerRow[0], viewX, yOffset, columnWidth, 1, footerColors[0]);
            canvas.clipRect(new Rect(x_start, yOffset, x_width, viewHeight));

            for (int i = 1; i < footerRow.length && i < footerRow.length-1; i++) {
                String cellText = footerRow[i];
                int cellColor = footerColors[i];
                int dstX = viewX + offsetX + sumColumnWidths(i-1);
                drawCellText(canvas, cellText, dstX, yOffset, getColumnWidth(i), 1, cellColor);
            }
            canvas.restore();
            GraphicsUtil.fillPaint.setStrokeWidth(2);
            GraphicsUtil.drawLineWithColor(viewX, viewHeight, viewWidth, viewHeight, -7829368, canvas);
            GraphicsUtil.fillPaint.setStrokeWidth(1);
        }
    }

    /**
     * Decides whether the current touch sequence is a drag. A move that is already dragging
     * returns true at once, and an enabled WindowsManager forces dragging on. On down, the touch
     * is a drag only if a fling is still running. Moves count once they pass touchSlop, but
     * horizontal moves only count in touchMode 0.
     */
    public boolean shouldInterceptTouch(MotionEvent event) {
        boolean result = true;
        int action = event.getAction();
        if (windowsManager.isEnabled()) {
            dragging = true;
        }
        if (action != 2 || !dragging) {
            float x = event.getX();
            float y = event.getY();
            switch (action & 0xff) {
                case 0:
                    downX = x;
                    downY = y;
                    dragging = !getFinished();
                    // The parent is asked not to intercept from down until up or cancel, so it
                    // cannot take over a scroll inside the table.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case 1:
                case 3:
                    dragging = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                case 2:
                    // When content fits vertically and the finger is below the last row, the touch
                    // is not treated as a drag.
                    if (minY == maxY && y > bodyArea.getTop() + contentHeight) {
                        dragging = false;
                        break;
                    }
                    int xDiff = (int) Math.abs(x - downX);
                    int yDiff = (int) Math.abs(y - downY);
                    if (xDiff > yDiff) {
                        if (touchMode == 0 && xDiff > touchSlop) {
                            dragging = true;
                        }
                        break;
                    }
                    if (xDiff <= yDiff && yDiff > touchSlop) {
                        dragging = true;
                    }
                    break;
                default:
                    break;
            }
            result = dragging;
        }
        return result;
    }
    private int touchSlop;
    /**
     * Loads every bitmap and drawable the table paints. highlight_pressed_grid must be a
     * nine-patch, since its chunk builds highlightPatch. bkg_list_header is cast to
     * NinePatchDrawable.
     */
    public void loadBitmaps() {
        infoIcon = GraphicsUtil.loadBitmap(windowsManager.getResources(), R.drawable.xinxidilei);
        highlightBitmap = GraphicsUtil.loadBitmap(windowsManager.getResources(), R.drawable.highlight_pressed_grid);
        headerBitmap = GraphicsUtil.loadBitmap(windowsManager.getResources(), R.drawable.bkg_list_header);
        if (backgroundResId != 0) {
            backgroundDrawable = GraphicsUtil.loadDrawable(windowsManager.getResources(), backgroundResId);
        }
        highlightPatch = new NinePatch(highlightBitmap, highlightBitmap.getNinePatchChunk(), null);
        headerBackground = (NinePatchDrawable) windowsManager.getResources().getDrawable(R.drawable.bkg_list_header);
        ascArrow = GraphicsUtil.loadBitmap(windowsManager.getResources(), R.drawable.dfpx_arrow);
        descArrow = GraphicsUtil.loadBitmap(windowsManager.getResources(), R.drawable.zfpx_arrow);
        loadingBitmap = GraphicsUtil.loadBitmap(windowsManager.getResources(), R.drawable.ht_loading);
        leftArrow = GraphicsUtil.loadBitmap(windowsManager.getResources(), R.drawable.tbl_arrow_left);
        rightArrow = GraphicsUtil.loadBitmap(windowsManager.getResources(), R.drawable.tbl_arrow_right);
        separatorBitmap = GraphicsUtil.loadBitmap(windowsManager.getResources(), R.drawable.list_header_separator);

        if (AppState.headerHeight > 0) {
            // Sort arrows are scaled to half the header height; for example, header 80 and arrow
            // 20 gives a factor of 2.0. The separator is stretched to the header height less 3 ×
            // heightScale.
            float scaleFactor = (AppState.headerHeight / (2.0f * ascArrow.getHeight()));
            ascArrow = GraphicsUtil.scaleBitmap(ascArrow, scaleFactor, scaleFactor);
            descArrow = GraphicsUtil.scaleBitmap(descArrow, scaleFactor, scaleFactor);
            float heightFactor = (AppState.headerHeight - (AppState.heightScale > 0.0f ? AppState.heightScale : 1.0f) * 3.0f) * 1.0f / separatorBitmap.getHeight();
            float widthFactor = (AppState.heightScale > 1.0f ? AppState.heightScale : 1.0f) * 1.0f;
            separatorBitmap = GraphicsUtil.scaleBitmap(separatorBitmap,
                    widthFactor, heightFactor);
        }

        // Scales the spinner by rowHeight / 180, so rowHeight 90 halves it. loadingFrame is a
        // same-sized transparent bitmap that drawLoading rotates the spinner into.
        float scaleFactor = rowHeight / 180.0f;
        loadingBitmap = GraphicsUtil.scaleBitmap(loadingBitmap, scaleFactor, scaleFactor);
        loadingFrame = Bitmap.createBitmap(loadingBitmap.getWidth(), loadingBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        loadingCanvas = new Canvas(loadingFrame);
        loadingCanvas.drawBitmap(loadingBitmap, 0, 0, bitmapPaint);
        loadingCanvas.save(Canvas.ALL_SAVE_FLAG);
        loadingCanvas.restore();
    }


    /**
     * A positive count fixes the number of columns. setTableArea then gives each column viewWidth
     * / (count - 1), for example 200 px for count 4 in a 600 px view, and automatic measuring
     * stops.
     */
    public void setColumnCount(int count) {
        if (count > 0) {
            autoMeasure = false;
        } else {
            autoMeasure = true;
        }
        this.columnCount = count;
    }

    /**
     * Draws the selected-row highlight, then the scrolling header titles, then the first column
     * header, then the frozen first-column cells and row separators. Nothing is drawn until the
     * view has a size and column titles are set.
     */
    public void drawHeader(Canvas canvas) {
        if (viewWidth != 0 && viewHeight != 0 && columnTitles != null) {
            int x = offsetX;
            int y = offsetY;

            if (touchMode != 0 && touchMode != 2) {
                if (touchMode == 2) {
                    GraphicsUtil.fillRectWithColor(viewX, viewY, viewWidth, viewHeight, Color.BLACK, canvas);
                }
            } else if (rowCells != null && !touchedHeader && rowCount > 0 && selectedRow > 0 &&
                    selectedRow <= rowCells.size()) {
                // selectedRow is 1-based, so the highlight top is the body top plus (selectedRow -
                // 1) rows plus offsetY.
                int highlightTop = bodyArea.getTop() + (rowHeight * (selectedRow - 1) + y);
                RectF hightlightBox = new RectF(viewX, highlightTop, viewWidth,
                        highlightTop + rowHeight);
                highlightPatch.draw(canvas, hightlightBox);
            }


            int left = firstColumnWidth;
            int right = viewWidth + (left);
            int headerTopY = viewY;
            int headerBottomY = headerHeight + headerTopY;
            textPaint.setTextSize(textSize);
            if (touchMode != 1) {
                int separatorAlignOffsetX = (left - 1) - separatorBitmap.getWidth();
                canvas.save();
                canvas.clipRect(new Rect(left, headerTopY, right, headerBottomY));
                textPaint.setFakeBoldText(false);
                // Titles start after the first visible column. With fixedFirstColumn and no
                // columnOrder the last title is skipped, matching the code column. With
                // columnOrder, drawing stops at orderCount.
                for (int i = firstCol + 1; i < columnTitles.length
                        && (!fixedFirstColumn || columnOrder != null || i < columnTitles.length - 1)
                        && i < columnTitles.length; i++) {
                    String title;
                    if (columnOrder != null) {
                        if (i >= orderCount) {
                            break;
                        }
                        title = columnTitles[columnOrder[i]];
                    } else {
                        title = columnTitles[i];
                    }
                    textPaint.setColor(-7303024);
                    int textWidth = GraphicsUtil.measureTextWithPaint(title, textPaint);
                    int cellLeft = viewX + x;
                    int columnStart = firstColumnWidth + cellLeft;
                    int titleLeft = columnWidths != null ? sumColumnWidths(i - 1) + cellLeft : columnWidth * (i - 1) + columnStart;
                    int textLeftStart;
                    if (selectedCol == i) {
                        int actualHighlightedCol = selectedCol;
                        if (columnOrder != null) {
                            actualHighlightedCol = columnOrder[selectedCol];
                        }
                        if (highlightFlags != null && highlightFlags[actualHighlightedCol]) {
                            // A selected sortable column centers the title and arrow together,
                            // with a 2 px gap. sortMode 0 uses ascArrow and any other value uses
                            // descArrow.
                            textLeftStart = (getColumnWidth(i) - textWidth - ascArrow.getWidth() - 2 >> 1) + titleLeft;
                            if (sortMode == 0) {
                                GraphicsUtil.drawBitmap(ascArrow, textWidth + textLeftStart + 2, viewY + (headerHeight - ascArrow.getHeight() >> 1), canvas);
                            } else {
                                GraphicsUtil.drawBitmap(descArrow, textWidth + textLeftStart + 2, viewY + (headerHeight - descArrow.getHeight() >> 1), canvas);
                            }
                        } else {
                            textLeftStart = titleLeft + (getColumnWidth(i) - textWidth >> 1);
                        }
                    } else {
                        textLeftStart = titleLeft + (getColumnWidth(i) - textWidth >> 1);
                    }

                    int separatorAlignOffsetX2 = columnWidth * (i - 1) + columnStart - separatorBitmap.getWidth();
                    // Titles of 9 or more characters are drawn one size smaller and left-aligned
                    // near the column start instead of centered.
                    if (title.length() >= 9) {
                        int textLeftStart2 = titleLeft - 2;
                        textPaint.setTextSize(textSize - 1);
                        GraphicsUtil.drawTextAlignedWithPaint(title, textLeftStart2, viewY + ((headerHeight - textSize) >> 1), Paint.Align.LEFT, canvas, textPaint);
                        textPaint.setTextSize(textSize);
                    } else {
                        GraphicsUtil.drawTextAlignedWithPaint(title, textLeftStart, viewY + ((headerHeight - textSize) >> 1), Paint.Align.LEFT, canvas, textPaint);
                    }
                }
                canvas.restore();
            }
            textPaint.setFakeBoldText(false);
            textPaint.setColor(-7303024);
            if (touchMode == 1) {
                int iconSize = (textSize * 5) / 9;
                // In modes 1 and 2, a triangle and the title are centered together in the first
                // column. Mode 1 points right and mode 2 points down.
                int iconX = viewX + (firstColumnWidth + 8 - 2 - iconSize - GraphicsUtil.measureTextWithPaint(title, textPaint) >> 1);
                int iconY = viewY + ((rowHeight - iconSize) >> 1);
                GraphicsUtil.fillPaint.setColor(Color.BLACK);
                GraphicsUtil.fillTriangle(iconX, iconY, iconX, iconY + iconSize, iconX + iconSize, iconY + (iconSize >> 1), canvas);
                GraphicsUtil.drawTextAlignedWithPaint(title, iconX + iconSize + 2, ((headerHeight - textSize) >> 1) + viewY, Paint.Align.LEFT, canvas, textPaint);
            } else if (touchMode == 2) {
                int iconSize = (textSize * 5) / 9;
                int iconX = viewX + (firstColumnWidth + 8 - 2 - iconSize - GraphicsUtil.measureTextWithPaint(title, textPaint) >> 1);
                int iconY = viewY + ((rowHeight - iconSize) >> 1);
                GraphicsUtil.fillPaint.setColor(Color.BLACK);
                GraphicsUtil.fillTriangle(iconX, iconY, iconX + iconSize, iconY, iconX + (iconSize >> 1), iconY + iconSize, canvas);
                GraphicsUtil.drawTextAlignedWithPaint(title, iconX + iconSize + 2, ((headerHeight - textSize) >> 1) + viewY, Paint.Align.LEFT, canvas, textPaint);
            } else {
                GraphicsUtil.drawTextAlignedWithPaint(title, firstColumnWidth / 2 + viewX, viewY + ((headerHeight - textSize) >> 1), Paint.Align.CENTER, canvas, textPaint);
            }

            if (rowCells == null || rowCells.size() == 0 || touchMode == 1) {
                return;
            }
            int firstColumnLeft = viewX;
            int firstColumnRight = firstColumnWidth + firstColumnLeft;
            int bodyTopY = bodyArea.getTop();
            int bodyBottomY = viewY + viewHeight;
            canvas.save();
            canvas.clipRect(new Rect(firstColumnLeft, bodyTopY, firstColumnRight, bodyBottomY));
            // lastRow can run past the stored rows, so it is clamped to rowCount - 1 before
            // drawing.
            int displayLastRow = lastRow;
            if (displayLastRow > rowCount - 1) {
                displayLastRow = rowCount - 1;
            }
            for (int i2 = firstRow; i2 <= displayLastRow && i2 < rowCount; i2++) {
                if (rowCells.elementAt(i2).length > 0) {
                    String displayText = rowCells.elementAt(i2)[0];
                    int textColor = rowColors.elementAt(i2)[0];
                    int maxChars = compactMode ? 8 : fontScale;
                    boolean isDisplayTruncated = false;
                    int badgeWidth = (int) boldPaint.measureText(loanLabel) + infoIcon.getWidth() + 2;
                    // Removes characters until the name plus badge width fits firstColumnWidth,
                    // keeping at least maxChars characters. A truncated name then loses one more
                    // character for the "..". For example, with maxChars 4, a 9-character name
                    // that fits at 6 ends as 5 characters plus "..".
                    while (GraphicsUtil.measureTextWithSize(displayText, AppState.largeFontSize) + badgeWidth > firstColumnWidth && displayText.length() > maxChars) {
                        displayText = displayText.substring(0, displayText.length() - 1);
                        isDisplayTruncated = true;
                    }
                    if (isDisplayTruncated) {
                        displayText = displayText.substring(0, displayText.length() - 1) + "..";
                    }
                    // A column-0 color of -1 marks the row, and the added asterisk makes
                    // drawRowWithBadges show the info icon.
                    if (textColor == -1 && fixedFirstColumn) {
                        displayText = displayText + "*";
                    }
                    if (textColor != -1) {
                        int unusedColor = gridColor;
                    }
                    // Runs inside the loop but only acts once per load, after this row's column-0
                    // color has been read.
                    replaceUnsetColors();
                    String str = rowCells.elementAt(i2)[columns - 1];
                    boolean dropRow = false;
                    if (rowFlags.size() > i2) {
                        dropRow = rowFlags.get(i2).booleanValue();
                    }
                    if (fixedFirstColumn && !inlineTags) {
                        drawRowWithBadges(canvas, displayText, str, dropRow, viewX, bodyTopY + y + (rowHeight * i2), firstColumnWidth, 1, gridColor, gridColor);
                    } else {
                        drawCellText(canvas, displayText, viewX, bodyTopY + y + (rowHeight * i2), firstColumnWidth, 1, gridColor);
                    }
                }
            }
            canvas.restore();
            int rowx1 = viewX;
            int gridRight = viewX + viewWidth;
            canvas.save();
            canvas.clipRect(new Rect(rowx1, bodyTopY, gridRight, bodyBottomY));
            // One separator line under each visible row, across the full width.
            for (int row = firstRow; row <= displayLastRow && displayLastRow >= 0; row++) {
                GraphicsUtil.drawLineWithColor(viewX, bodyTopY + y + (rowHeight * (row + 1)),
                        viewWidth, bodyTopY + y + (rowHeight * (row + 1)), -921103, canvas);
            }
            canvas.restore();
        }
    }


    public void setCellTextSize(int size) {
       this.textSize = size;
    }
    /**
     * Paints body cells for visible columns firstCol+1..lastCol and rows firstRow..lastRow. Cells
     * are clipped to the area right of column 0 and placed at offsetX plus the sum of earlier
     * widths. It then adds loading rows at the ends while paging, and arrows hinting at hidden
     * columns.
     */
    public void drawRows(Canvas canvas) {
        if (rowCells == null || rowCells.size() == 0 || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        canvas.save();
        int left = getColumnWidth(0);
        int right = sumColumnWidths(columnTitles.length) + left;
        // Despite its name, this holds the body top, the y origin for row positions.
        int arrowTipLeftMargin = bodyArea.getTop();
        int bottom = viewY + viewHeight;
        canvas.clipRect(new Rect(left, arrowTipLeftMargin, right, bottom));
        int xOffset = offsetX;
        int yOffset = offsetY;
        for (int j = firstCol + 1; j <= lastCol; j++) {
            if (j != 0) {
                // Stops before the code column when fixedFirstColumn is set without columnOrder,
                // and otherwise at orderCount.
                if ((fixedFirstColumn && columnOrder == null && j >= orderCount - 1) || j >= orderCount) {
                    break;
                }
                for (int i = firstRow; i <= lastRow && i < rowCount; i++) {
                    if (rowCells.elementAt(i).length > 0) {
                        int cellX = viewX + xOffset;
                        String cellText = null;
                        int cellTextColor = 0;
                        if (columnOrder != null) {
                            cellText = rowCells.elementAt(i)[columnOrder[j]];
                            cellTextColor = rowColors.elementAt(i)[columnOrder[j]];
                        } else {
                            cellText = rowCells.elementAt(i)[j];
                            cellTextColor = rowColors.elementAt(i)[j];
                        }
                        if (!inlineTags || !fixedFirstColumn || j != 1) {
                            drawCellText(canvas, cellText, cellX + sumColumnWidths(j-1), arrowTipLeftMargin + yOffset + (rowHeight * i), getColumnWidth(j), 1, cellTextColor);
                        } else {
                            String cellText2 = rowCells.elementAt(i)[columns - 1];
                            boolean dropColumn = false;
                            if (rowFlags.size() > i) {
                                dropColumn = rowFlags.get(i).booleanValue();
                            }
                            drawRowWithBadges(canvas, cellText, cellText2, dropColumn, cellX + sumColumnWidths(j-1), arrowTipLeftMargin + yOffset + (rowHeight * i), getColumnWidth(j), 1, cellTextColor, gridColor);
                        }
                    }
                }
            }
        }
        canvas.restore();
        if (autoPage) {
            // While paging, a spinner row appears after the last stored row once scrolled into
            // view. It also appears above the first row when pulled down at the top.
            if (showRightHint && lastRow >= rowCount) {
                drawLoading(canvas, viewX, arrowTipLeftMargin + yOffset + (rowHeight * rowCount));
                GraphicsUtil.drawLineWithColor(viewX, arrowTipLeftMargin + yOffset + (rowHeight * (rowCount + 1)), viewWidth, arrowTipLeftMargin + yOffset + (rowHeight * (rowCount + 1)), -256, canvas);
            }
            if (showLeftHint && offsetY > 0 && firstRow == 0) {
                drawLoading(canvas, viewX, arrowTipLeftMargin + yOffset - rowHeight);
                GraphicsUtil.drawLineWithColor(viewX, arrowTipLeftMargin + yOffset, viewWidth, arrowTipLeftMargin + yOffset, -256, canvas);
            }
        }

        int arrowTipWidth = rightArrow.getWidth();
        int arrowTipHeight = rightArrow.getHeight();
        if (fixedFirstColumn && columnOrder == null) {
            // A right arrow appears while columns remain beyond lastCol. A left arrow appears once
            // any column is scrolled out to the left.
            if (lastCol < orderCount - 2) {
                GraphicsUtil.drawBitmapAligned(rightArrow, (viewX + viewWidth) - 2 - arrowTipWidth, headerHeight / 2, 2, canvas);
            }
        } else if (lastCol < orderCount - 1) {
            GraphicsUtil.drawBitmapAligned(rightArrow, (viewX + viewWidth) - 2 - arrowTipWidth, headerHeight / 2, 2, canvas);
        }
        if (firstCol > 0) {
            arrowTipWidth = leftArrow.getWidth();
            arrowTipHeight = leftArrow.getHeight();
            GraphicsUtil.drawBitmapAligned(leftArrow, viewX + left + 1, headerHeight / 2, 2, canvas);
        }
    }
    public void setPlainMode(boolean plain) {
        plainMode = plain;
    }
    /**
     * Steps the active fling, copies its position into the offsets, and refreshes the visible
     * range when it moved. Invalidating while advanceFling returns true keeps frames coming until
     * the fling finishes.
     */
    @Override
    public void computeScroll() {
        if (advanceFling()) {
            int oldX = offsetX;
            int oldY = offsetY;
            int x = getCurrentX();
            int y = getCurrentY();
            if (!(x == oldX && y == oldY)) {
                offsetX = x;
                offsetY = y;

                updateVisibleRange();
            }
            postInvalidate();
        }
    }

    public void refreshLayout() {
        setTableArea(tableArea);
    }

    public void setTotalRows(int rows) {
        totalRows = rows;
    }

    public int getTotalRows() {
        return totalRows;
    }

    /**
     * Field codes of the columns; new pages translate code values of fields 1026, 1028, 1214,
     * 1193 and 1021 into names.
     */
    public void setFieldCodes(String[] codes) {
        fieldCodes = codes;
    }
    public void setAutoPage(boolean auto){
        autoPage = auto;
    }

    /**
     * The draw order puts the background under everything and the row highlight under the text. In
     * touchMode 1, rows and footer are skipped, and the fling is only stepped in modes 0 and 2.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (backgroundResId != 0) {
            backgroundDrawable.setBounds(new Rect(0, 0, viewWidth, viewHeight));
            backgroundDrawable.draw(canvas);
        }

        drawHeader(canvas);
        if (touchMode == 0 || touchMode == 2) {
            drawRows(canvas);
            drawFooter(canvas);
            computeScroll();
        }
    }
    /**
     * Recomputes rowCount and horizontal limits from the measured widths. Content width excludes
     * the code column when fixedFirstColumn is set without columnOrder. With content 900, view 600
     * and viewX 0, minX is -300.
     */
    public void updateRowRange() {
        if (rowCells == null || rowCells.size() == 0) {
            return;
        }
        rowCount = rowCells.size();
        if (columnOrder == null) {
            orderCount = columnTitles.length;
        }

        if (fixedFirstColumn && columnOrder == null) {
            contentWidth = sumColumnWidths(orderCount - 2);
        } else {
            contentWidth = sumColumnWidths(orderCount - 1);
        }
        maxX = 0;
        if (contentWidth > viewWidth) {
            minX = viewX - (contentWidth - viewWidth);
        } else {
            minX = maxX;
        }
    }
    /**
     * Recomputes row and column counts and both scroll ranges, using the uniform columnWidth. If
     * no table area exists yet, it uses the screen bounds. For example, 30 rows of 50 px in a 1000
     * px body give minY -500.
     */
    public void refreshData() {
        if (rowCells == null || rowCells.size() == 0) {
            return;
        }
        if (bodyArea == null) {
            AppUtils.logError("tableCtrl", "rect is null");
            setTableArea(new Bounds(0, 0, AppState.screenBounds.getWidth(), AppState.screenBounds.getHeight()));
        }
        columns = rowCells.elementAt(0).length;
        rowCount = rowCells.size();
        if (columnOrder == null) {
            orderCount = columns;
        }
        if (fixedFirstColumn && columnOrder == null) {
            contentWidth = columnWidth * (orderCount - 2) + firstColumnWidth;
        } else {
            contentWidth = columnWidth * (orderCount - 1) + firstColumnWidth;
        }
        contentHeight = rowHeight * rowCount;
        maxX = 0;
        if (contentWidth > viewWidth) {
            minX = 0 - (contentWidth - viewWidth);
        } else {
            minX = maxX;
        }
        maxY = 0;
        int bodyHeight;
        if (bodyArea != null) {
            bodyHeight = bodyArea.getHeight();
        } else {
            bodyHeight = 0;
        }
        if (contentHeight > bodyHeight) {
            minY = 0 - (contentHeight - bodyHeight);
        } else {
            minY = maxY;
        }
        postInvalidate();
    }
    public void setStartIndex(int index) {
        startIndex = index;
    }
    public void enableZone() {
        zoneEnabled = true;
    }

    public void setSortMode(int mode) {
        sortMode = mode;
    }

    public void disableZone() {
        zoneEnabled = false;
        titleArea = null;
    }

    public void setSelectedCol(int col) {
        selectedCol = col;
    }

    private boolean autoPage;

    /**
     * Outside plainMode, a loading row is shown at the bottom while rows remain past lastVisible,
     * and at the top while firstVisible > 0. Each hint extends the scroll range by one row. It
     * relies on refreshData having just reset minY and maxY, as both data paths do.
     */
    public void updateScrollLimits() {
        showRightHint = false;
        showLeftHint = false;
        if (!plainMode) {
            if (lastVisible < totalRows - 1) {
                showRightHint = true;
            }
            if (firstVisible > 0) {
                showLeftHint = true;
            }
        }

        if (showRightHint) {
            minY = minY - rowHeight;
        }
        if (showLeftHint) {
            maxY = maxY + rowHeight;
        }
        updateVisibleRange();
    }

    public final boolean getFinished() {
        return finished;
    }
    public final int getCurrentX() {
        return currentX;
    }
    public final int getCurrentY() {
        return currentY;
    }
    /**
     * Advances the fling by elapsed time and returns true until the step that sets finished. In
     * state 1, reaching a limit in the direction of travel pins the offset and ends the fling.
     * Vertical edge stops also report the status text. State 2 only keeps the loop alive.
     */
    public boolean advanceFling() {
        boolean returnVal = false;
        if (!finished) {
            int elapsedTime = (int) (AnimationUtils.currentAnimationTimeMillis() - flingStartTime);
            if (elapsedTime < flingDuration) {
                switch (gestureState) {
                    case 0: {
                        float interpolatedX = interpolate(elapsedTime * timeScale);
                        currentX = flingStartX + Math.round(distanceScaleX * interpolatedX);
                        int i = flingStartY;
                        currentY = Math.round(interpolatedX * distanceScaleY) + i;
                        break;
                    }
                    case 1: {
                        if (offsetX >= maxX && scrollDirection == DIRECTION_RIGHT) {
                            offsetX = maxX;
                            updateVisibleRange();
                            finishFling();
                            getParent().requestDisallowInterceptTouchEvent(false);
                            return false;
                        }
                        if (offsetX <= minX && scrollDirection == DIRECTION_LEFT) {
                            offsetX = minX;
                            updateVisibleRange();
                            finishFling();
                            return false;
                        }
                        if (offsetY <= minY && scrollDirection == DIRECTION_UP) {
                            offsetY = minY;
                            updateVisibleRange();
                            finishFling();
                            updateStatusText();
                            return false;
                        }
                        if (offsetY >= maxY && scrollDirection == DIRECTION_DOWN) {
                            offsetY = maxY;
                            updateVisibleRange();
                            finishFling();
                            updateStatusText();
                            return false;
                        }
                        float timeIndex = elapsedTime / 1000.0f;
                        // Distance is v·t - deceleration·t²/2. With v 1000 and deceleration 2000,
                        // at t = 0.25 s it is 250 - 62.5, so 188 px after rounding, split by the
                        // direction factors and clamped.
                        float flingDistance = flingVelocity * timeIndex - timeIndex * (deceleration * timeIndex) / 2.0f;
                        currentX = flingStartX + Math.round(velocityScaleX * flingDistance);
                        currentX = Math.min(currentX, maxX);
                        currentX = Math.max(currentX, minX);
                        currentY = Math.round(flingDistance * velocityScaleY) + flingStartY;
                        currentY = Math.min(currentY, maxY);
                        currentY = Math.max(currentY, minY);
                        break;
                    }
                    default:
                        break;
                }
            } else {
                if (scrollDirection == DIRECTION_UP || scrollDirection == DIRECTION_DOWN) {
                    updateStatusText();
                }
                currentX = flingEndX;
                currentY = flingEndY;
                finished = true;
            }
            returnVal = true;
        }
        return returnVal;
    }

    /**
     * Jumps the current position to the fling end and clears the direction. Callers that pin an
     * offset must set it themselves, since offsets are not touched here.
     */
    public void finishFling() {
        currentX = flingEndX;
        currentY = flingEndY;
        finished = true;
        scrollDirection = 0;
    }
    public void resetAll() {
        flingEndX = 0;
        flingEndY = 0;
        offsetX = 0;
        offsetY = 0;
        finishFling();
        updateVisibleRange();
    }

    /**
     * Returns the horizontal offset and fling end to 0. The vertical position is left unchanged.
     */
    public void resetScrollY() {
        flingEndX = 0;
        offsetX = 0;
        finishFling();
        updateVisibleRange();
    }

    public void resetOffsetY() {
        flingEndY = 0;
        offsetY = 0;
        finishFling();
        updateVisibleRange();
    }

    /**
     * Whenever bounds change, the table area becomes the view's own size, origin at (0, 0).
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            setTableArea(new Bounds(0, 0, r - l, b - t));
            int width = r - l;
            int height = b - t;
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A view at least 50 px wider than tall gets an 8-character first column and compactMode.
        // The height is taken from the screen bounds, and offsetX is clamped into the new range.
        if (w >= h + 50) {
            firstColumnWidth = (AppState.largeFontSize * 8) + 10;
            compactMode = true;
        } else {
            firstColumnWidth = (AppState.largeFontSize * fontScale) + 10;
            compactMode = false;
        }

        if (fixedFirstColumn && columnOrder == null) {
            contentWidth = ((orderCount - 2) * columnWidth) + firstColumnWidth;
        } else {
            contentWidth = ((orderCount - 1) * columnWidth) + firstColumnWidth;
        }
        maxX = 0;
        setTableArea(new Bounds(0, 0, w, AppState.screenBounds.getHeight()));
        if (contentWidth > viewWidth) {
            minX = viewX - (contentWidth - w);
        } else {
            minX = maxX;
        }
        if (offsetX > maxX) {
            offsetX = maxX;
        } else if (offsetX < minX) {
            offsetX = minX;
        }
    }

    /**
     * Feeds every event to the gesture detector and velocity tracker. It then acts only on touches
     * inside tableArea while not locked. Down events that touch a screen edge are ignored. All
     * other events are reported as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        gestureDetector.onTouchEvent(event);
        if (event.getAction() != MotionEvent.ACTION_DOWN || event.getEdgeFlags() == 0) {
            if (velocityTracker == null) {
                velocityTracker = TouchVelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
            int action = event.getAction();
            float absoluteX = event.getX();
            float absoluteY = event.getY();
            if (tableArea.isOverlapping((int) absoluteX, (int) absoluteY) && !locked) {
                switch (action & 0xff) {
                    case 0:
                        // A touch during a fling stops it. gestureState 2 marks a possible tap
                        // until a scroll changes it.
                        shouldInterceptTouch(event);
                        if (!getFinished()) {
                            finishFling();
                        }
                        gestureState = 2;
                        downX = absoluteX;
                        downY = absoluteY;
                        break;
                    case 1:
                        System.out.println("TableLayout.onTouchEvent()#UP");
                        if (dragging) {
                            TouchVelocityTracker vt = velocityTracker;
                            // Velocity in pixels per second, capped at maxFlingVelocity. Only the
                            // dominant axis flings, and only past minTapDistance. startFling sets
                            // gestureState 1, so no tap follows a fling.
                            vt.computeVelocity(1000, maxFlingVelocity);
                            int x = (int) vt.getXVelocity();
                            int y = (int) vt.getYVelocity();
                            if (Math.abs(x) > Math.abs(y)) {
                                if (Math.abs(x) > minTapDistance) {
                                    startFling(offsetX, offsetY, x, 0);
                                }
                            } else if (Math.abs(y) > minTapDistance) {
                                startFling(offsetX, offsetY, 0, y);
                            }
                            dragging = false;
                            if (velocityTracker != null) {
                                velocityTracker.recycle();
                                velocityTracker = null;
                            }
                            selectedRow = 0;
                            if (gestureState != 1 && (scrollDirection == DIRECTION_DOWN || scrollDirection == DIRECTION_UP)) {
                                updateStatusText();
                            }
                            // A drag that never moved the offsets leaves gestureState at 2, so it
                            // still counts as a tap.
                            if (gestureState == 2) {
                                handleTap((int) absoluteX, (int) absoluteY);
                            }
                        } else if (gestureState == 2) {
                            handleTap((int) absoluteX, (int) absoluteY);
                        }
                        dragging = false;
                        break;
                    case 2:
                        shouldInterceptTouch(event);
                        if (dragging) {
                            // Offsets move by the change since the previous move event. At a
                            // horizontal limit the parent may intercept again, letting it take
                            // over horizontal swipes.
                            int dragOffsetX = (int) (-downX + absoluteX);
                            int dragOffsetY = (int) (-downY + absoluteY);
                            downX = absoluteX;
                            downY = absoluteY;
                            if (Math.abs(dragOffsetX) >= Math.abs(dragOffsetY)) {
                                if (offsetX + dragOffsetX >= maxX && dragOffsetX >= 0) {
                                    offsetX = maxX;
                                    updateVisibleRange();
                                    scrollDirection = 0;
                                    getParent().requestDisallowInterceptTouchEvent(false);
                                } else if (offsetX + dragOffsetX <= minX && dragOffsetX < 0) {
                                    offsetX = minX;
                                    updateVisibleRange();
                                    scrollDirection = 0;
                                    getParent().requestDisallowInterceptTouchEvent(false);
                                } else {
                                    getParent().requestDisallowInterceptTouchEvent(true);
                                    scrollBy(dragOffsetX, 0);
                                }
                            } else if (offsetY + dragOffsetY >= maxY && dragOffsetY >= 0) {
                                offsetY = maxY;
                                updateVisibleRange();
                                scrollDirection = 0;
                            } else if (offsetY + dragOffsetY <= minY && dragOffsetY < 0) {
                                offsetY = minY;
                                updateVisibleRange();
                                scrollDirection = 0;
                            } else {
                                scrollBy(0, dragOffsetY);
                            }
                            selectedRow = 0;
                        }
                        break;
                    default:
                        break;
                }
                postInvalidate();
                handled = true;
            } else {
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Empties every row store and resets counts, window and selection. Clearing columnWidths makes
     * the next load measure again. The vectors must exist, as initLayoutSizes creates them.
     */
    public void clearData() {
        if (rowCells != null) {
            rowCells.removeAllElements();
            rowColors.removeAllElements();
            rowKeys.removeAllElements();
            rowValues.removeAllElements();
            rowFlags.removeAllElements();
            rowTypes.removeAllElements();
            rowCount = 0;
            totalRows = 0;
            firstVisible = 0;
            lastVisible = 0;
            startIndex = 0;
            selectedRow = 0;
            columnWidths = null;
            postInvalidate();
        }
    }


    /**
     * Maps the selected display column to its data column. Only sortable columns, those with a
     * highlightFlags entry set, notify the listener and the WindowsManager.
     */
    public void notifyCellClick() {
        if (highlightFlags != null && selectedCol > 0 && selectedCol < orderCount) {
            int col;
            if (columnOrder != null) {
                col = columnOrder[selectedCol];
            } else {
                col = selectedCol;
            }
            if (highlightFlags[col]) {
                if (listener != null) {
                    listener.onTabChanged(col);
                }
                windowsManager.onTableColumnClick(col);
            }
        }
    }

    /**
     * Derives the visible rows from offsetY and body height. With rowHeight 50, body 420 and
     * offsetY -120, firstRow is 2 and 540 / 50 gives lastRow 10. An exact multiple, such as 500,
     * gives 9. It also requests a page when the loading row is reached.
     */
    public void updateVisibleRange() {
        if (bodyArea == null) {
            setTableArea(new Bounds(0, 0, AppState.screenBounds.getWidth(), AppState.screenBounds.getHeight()));
        }
        if (offsetY > 0) {
            firstRow = 0;
        } else {
            firstRow = Math.abs(offsetY) / rowHeight;
        }
        if (((bodyArea.height - offsetY) % rowHeight) == 0) {
            lastRow = ((bodyArea.height - offsetY) / rowHeight) - 1;
        } else {
            lastRow = (((bodyArea.height - offsetY) / rowHeight) + 1) - 1;
        }
        firstCol = findFirstRow();
        lastCol = findLastRow();
        // Only one page request runs at a time: autoPage is set here and cleared only through
        // setAutoPage. Scrolling up into the bottom loading row asks for an appended page (mode
        // 3). Pulling down at the top asks for a prepended page (mode 2).
        if (!autoPage) {
            if (showRightHint && lastRow >= rowCount) {
                if (scrollDirection == DIRECTION_UP) {
                    autoPage = true;
                    insertMode = 3;
                    if (listener != null) {
                        listener.onSubPageChanged(insertMode);
                    }
                    windowsManager.onTablePageChanged(insertMode);
                    offsetY = minY;
                    finishFling();
                    updateStatusText();
                }
            } else if (showLeftHint && offsetY > 0 && firstRow == 0 && scrollDirection == DIRECTION_DOWN) {
                autoPage = true;
                insertMode = 2;
                if (listener != null) {
                    listener.onSubPageChanged(insertMode);
                }
                windowsManager.onTablePageChanged(insertMode);
                offsetY = maxY;
                finishFling();
                updateStatusText();
            }
        }
    }

    /**
     * Vertical movement takes priority in setting the direction, and zero on both axes counts as
     * left.
     */
    @Override
    public void scrollBy(int x, int y) {
        if (y > 0) {
            scrollDirection = DIRECTION_DOWN;
        } else if (y < 0) {
            scrollDirection = DIRECTION_UP;
        } else if (x > 0) {
            scrollDirection = DIRECTION_RIGHT;
        } else {
            scrollDirection = DIRECTION_LEFT;
        }
        scrollTo(offsetX + x, offsetY + y);
    }

    /**
     * gestureState becomes 0 only when the offset actually changes. This is what cancels tap
     * handling after a real drag.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (!(offsetX == x && offsetY == y)) {
            gestureState = 0;
            offsetX = x;
            offsetY = y;
            updateVisibleRange();
        }
    }

    /**
     * Shows the 1-based range of visible rows and the total. With firstVisible 20, firstRow 3,
     * lastRow 12 and 100 total, it shows 24 to 33. The first number is 0 when totalRows is not
     * positive, and the last is capped at totalRows.
     */
    public void updateStatusText() {
        int firstRowRange = 0;
        int firstShown = firstVisible + firstRow + 1;
        int lastRowRange = firstVisible + lastRow + 1;
        if (lastRowRange > totalRows) {
            lastRowRange = totalRows;
        }
        if (totalRows <= 0) {
            totalRows = 0;
        } else {
            firstRowRange = firstShown;
        }
        windowsManager.showMessage("当前显示:" + firstRowRange + " ~ " + lastRowRange + " 总共: " + totalRows);
    }

    public String getTitle() {
        return title;
    }
    public String[][][] getCellGrid() {
        return cellGrid;
    }
    public int[][][] getCellFlags() {
        return cellFlags;
    }
    /**
     * selectedRow is 1-based, so this returns the 0-based row index, or -1 when nothing is
     * selected.
     */
    public int getSelectedRow() {
        return selectedRow - 1;
    }
    public Vector<String[]> getRowCells() {
        return rowCells;
    }
    public Vector<int[]> getRowColors() {
        return rowColors;
    }
    /**
     * Trims the first-column title from the end until it fits columnWidth, but never below 4
     * characters.
     */
    public void setTitle(String s) {
        while (GraphicsUtil.measureTextWithSize(s, AppState.largeFontSize) > columnWidth && s.length() > 4) {
            s = s.substring(0, s.length() - 1);
        }
        title = s;
    }
    public void setShadowVisible(boolean visible) {
    }

    /**
     * When a table area exists, widens the uniform columnWidth to the widest title. It then
     * applies updateColumnWidth's minimum.
     */
    public void setColumnTitles(String[] titles) {
        columnTitles = titles;
        if (tableArea != null && columnTitles != null) {
            for (int i = 0; i < columnTitles.length; i++) {
                int titleWidth = GraphicsUtil.measureTextWithPaint(columnTitles[i], textPaint);
                if (columnWidth < titleWidth) {
                    columnWidth = titleWidth;
                }
            }

        }
        updateColumnWidth();
    }
    /**
     * The last element becomes the footer label. The first cell is trimmed in place, keeping at
     * least 4 characters, to fit columnWidth. Empty or null rows leave the previous footer
     * unchanged.
     */
    public void setFooter(String[] row, int[] colors) {
        if (row != null && row.length != 0) {
            footerLabel = row[row.length - 1];
            while (GraphicsUtil.measureTextWithSize(row[0], AppState.largeFontSize) > columnWidth && row[0].length() > 4) {
                row[0] = row[0].substring(0, row[0].length() - 1);
            }
            footerRow = row;
            footerColors = colors;
        }
    }

    public void setHighlightFlags(boolean[] flags) {
        highlightFlags = flags;
    }
    /**
     * Copies the string grid into new arrays and keeps flags and extra as given. Each cells[i] and
     * cells[i][j] must be non-null, since their lengths are read before the loop's null checks.
     */
    public void setCellGrid(String[][][] cells, int[][][] flags, int[] extra) {
        if (cells != null) {
            cellGrid = new String[cells.length][][];
            for (int i = 0; i < cells.length; i++) {
                cellGrid[i] = new String[cells[i].length][];
                for (int j = 0; cells[i] != null && j < cells[i].length; j++) {
                    cellGrid[i][j] = new String[cells[i][j].length];
                    for (int k = 0; cells[i][j] != null && k < cells[i][j].length; k++) {
                        cellGrid[i][j][k] = cells[i][j][k];
                    }
                }
            }
            cellFlags = flags;
            extraFlags = extra;
        }
    }
    public void setListener(BaseFragment baseFragment) {
        listener = baseFragment;
    }
    /**
     * Splits bounds into a header strip, an optional footer band and a body. pageRowCount counts
     * rows fitting the body plus one or two for partial rows: 420 / 50 gives 10, and 400 gives 9.
     * It then recomputes column width, horizontal limits and offsetX.
     */
    public void setTableArea(Bounds bounds) {
        if (bounds != null) {
            tableArea = bounds;
            viewX = bounds.left;
            viewY = bounds.top;
            viewWidth = bounds.width;
            viewHeight = bounds.height;
            headerArea = new Bounds(viewX, viewY, viewWidth, headerHeight);
            bodyArea = new Bounds(viewX, viewY + headerHeight, viewWidth, viewHeight - headerHeight);
            headerRect = new Rect(viewX, viewY, viewX + viewWidth, viewY + headerHeight);
            // pageRowCount is computed again below when the footer band shrinks the body.
            pageRowCount = ((bodyArea.height % rowHeight) == 0) ? ((bodyArea.height / rowHeight) + 1)
                    : ((bodyArea.height / rowHeight) + 2);
            if (zoneEnabled) {
                titleArea = new Bounds(viewX, viewY + headerHeight, viewWidth, headerSubHeight);
                bodyArea = new Bounds(viewX, viewY + headerHeight + headerSubHeight, viewWidth, viewHeight - headerHeight - headerSubHeight);
                pageRowCount = ((bodyArea.height % rowHeight) == 0) ? ((bodyArea.height / rowHeight) + 1)
                        : ((bodyArea.height / rowHeight) + 2);
            }
            if (columnCount > 0 && viewWidth > 0) {
                int wp = columnCount - 1;
                if (wp > 0) {
                    columnWidth = viewWidth / wp;
                    if (columnTitles != null) {
                        for (int i = 0; i < columnTitles.length; i++) {
                            int titleWidth = GraphicsUtil.measureTextWithPaint(columnTitles[i], textPaint);
                            if (columnWidth < titleWidth) {
                                columnWidth = titleWidth;
                            }
                        }
                        updateColumnWidth();
                    }
                }
            }
            if (fixedFirstColumn && columnOrder == null) {
                contentWidth = ((orderCount - 2) * columnWidth) + firstColumnWidth;
            } else {
                contentWidth = ((orderCount - 1) * columnWidth) + firstColumnWidth;
            }
            maxX = 0;
            if (contentWidth > viewWidth) {
                minX = viewX - (contentWidth - bounds.width);
            } else {
                minX = maxX;
            }
            if (columnWidths != null) {
                updateRowRange();
            }
            if (offsetX > maxX) {
                offsetX = maxX;
            } else if (offsetX < minX) {
                offsetX = minX;
            }
            postInvalidate();
        }
    }
    public void setFixedFirstColumn(boolean fixed) {
        fixedFirstColumn = fixed;
    }
    /**
     * order maps each display column to a data column, and count limits how many display columns
     * are drawn.
     */
    public void setColumnOrder(byte[] order, int count) {
        columnOrder = order;
        orderCount = count;
    }
}
