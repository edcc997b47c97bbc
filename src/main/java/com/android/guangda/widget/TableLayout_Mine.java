/*
 * Draws a scrollable table of string rows straight onto the canvas. The table has a fixed first
 * column, a header row with sort arrows and horizontally scrolling value columns. setRows feeds
 * insertRows, which fills parallel Vectors (rows, rowColors, rowTags, rowStates, rowFlags) that
 * must stay index-aligned. refreshRows and setBounds turn the loaded data into content sizes and
 * scroll limits, and clampScroll turns the scroll offsets into visible row and column ranges for
 * the draw methods. onTouchEvent drags through scrollBy/scrollTo, starts a fling on release, or
 * passes a tap to handleClick. dispatchDraw paints drawBody, drawRows and drawFixedColumn in that
 * order and then calls computeScroll, which advances any running fling one frame at a time.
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

import java.util.Vector;

/**
 * The view keeps its own scrollX/scrollY and visible-range fields and draws every cell itself. Any
 * change to data or offsets has to be followed by refreshRows/clampScroll before the next draw, or
 * the draw loops use stale ranges.
 */
public class TableLayout_Mine extends ViewGroup {
	
	private int cursor = 0;
	/**
	 * When set, drawRows draws the last visible column with drawHighlightCell, and initLayout adds
	 * 15 px to rowHeight if the flag is already set when it runs.
	 */
	private boolean extraRow = false;
	/**
	 * Unit direction of the current fling, set by fling from the velocity components. For example,
	 * velocityX -300 and velocityY 0 give unitX -1 and unitY 0, so only X moves.
	 */
	private float unitX = 0, unitY = 1;
	/**
	 * Set by shouldIntercept once a move passes touchSlop or a fling is still running;
	 * onTouchEvent only scrolls the table while this is true.
	 */
	boolean dragging = false;
	/**
	 * Visible row and column ranges, recomputed by clampScroll from scrollY/scrollX; drawBody and
	 * drawRows loop only over these indexes.
	 */
	private int firstVisibleRow = 0;
	private int lastVisibleRow = 0;
	private int firstVisibleCol = 0;
	private int lastVisibleCol = 0;
	/**
	 * One-based index of the tapped row, where 0 means no selection; getSelectedRow subtracts one,
	 * so it returns -1 when nothing is selected.
	 */
	private int selectedRow = 0;
	private int selectedColumn = 0;
	/**
	 * Given in dip here; the constructor converts both to pixels, for example 6 dip at density 2
	 * becomes 12 px.
	 */
	private int paddingSmall = 3 * 2;
	private int paddingLarge = 5 * 2;

	private boolean disabled;
	private NinePatch highlightPatch;
	private NinePatchDrawable headerBg;

	private Bitmap loadingIcon;
	private Bitmap sortDownArrow;
	private Bitmap sortUpArrow;

	private Bitmap arrowLeft;
	private Bitmap arrowRight;
	private Bitmap separator;

	private NinePatchDrawable downBg;
	private NinePatchDrawable upBg;
	private NinePatchDrawable zeroBg;
	/**
	 * Set only by updateScrollLimits, and only while headerVisible is false. canLoadPrev means
	 * rows exist after lastPageIndex (shown below the list); canLoadNext means rows exist before
	 * firstPageIndex (shown above).
	 */
	private boolean canLoadPrev = false;
	private boolean canLoadNext = false;
	
	private Bitmap loadingFrame;
	private Canvas loadingCanvas;

	/**
	 * Absolute indexes, within totalRows, of the first and last loaded rows; showStatus adds the
	 * visible row offsets to them to build the range text.
	 */
	private int firstPageIndex;
	private int lastPageIndex;
	/**
	 * 3 appends a newly loaded page below the current rows, 2 inserts it at the top; clampScroll
	 * picks the mode before asking for a page, and insertRows reads it.
	 */
	private int loadMode = 3;
	private Rect headerBounds;
	/**
	 * True after a tap on the sort row (headerRect). drawFixedColumn then highlights that row and
	 * drawBody stops highlighting the selected data row.
	 */
	private boolean sortPressed;

	/**
	 * When true, setBounds reserves a strip of subRowHeight below the header for headerRect and
	 * pushes contentRect down by the same amount.
	 */
	private boolean hasSortRow;
	private TouchVelocityTracker velocityTracker;

	// min velocity for fling action
	private int minFlingVelocity;

	// max velocity for fling action
	private int maxFlingVelocity;

	// can slide min distance
	private int touchSlop;

	// last touch pos for move event
	private float downX;
	private float downY;
	GestureDetector.OnGestureListener gestureListener = new TableMineGestureListener(this);

	/**
	 * 0 while scrolled through scrollTo, 1 during a fling, 2 after a touch down that has not
	 * scrolled yet; only state 2 on release counts as a tap.
	 */
	int scrollState;
	private int startX;
	private int startY;
	private int finalX;
	private int finalY;
	/**
	 * Scroll offsets run from a negative minimum up to 0. maxScrollX and maxScrollY are 0 unless
	 * updateScrollLimits adds a loading row, and each min is the negative overflow of content over
	 * the visible area.
	 */
	private int minScrollX;
	private int maxScrollX;
	private int minScrollY;
	private int maxScrollY;

	private long startTime;

	/**
	 * Fling deceleration in pixels per second squared, fixed in the constructor from screen
	 * density and the platform scroll friction.
	 */
	private final float deceleration;
	private boolean finished;
	private int currentX;
	private int currentY;
	private float splineFactor;
	/**
	 * The table's own scroll offsets, separate from the View scroll position. Content is drawn at
	 * its base position plus these values, so a negative scrollY moves rows up.
	 */
	protected int scrollX;
	protected int scrollY;
	private int duration;
	private float velocity;
	private float deltaX;
	private float deltaY;
	private float scaleFactor;
	private float animScale;

	private boolean headerVisible = true;
	/**
	 * headers holds column titles indexed by data column. convertKeys[k] holds a code that makes
	 * insertRows replace cell k of each new row with a display name from TradeCodes.
	 */
	private String[] headers;
	private Vector<String[]> rows;
	private Vector<String> rowTags;
	private Vector<int[]> rowColors;
	private Vector<Integer> rowIds;
	private Vector<Boolean> rowFlags;
	private Vector<Integer> rowStates;
	private String[] convertKeys;
	/**
	 * Sort-row titles and colors drawn by drawFixedColumn; fixedColors must be at least as long as
	 * fixedHeaders.
	 */
	private String[] fixedHeaders;
	private int[] fixedColors;
	private String text;
	private Bounds bounds;
	private String[][][] cellData;
	private int[][][] cellStyles;
	private int[] cellWidths;
	
	/**
	 * Computed in initLayout from the line heights of both paints plus three text paddings, since
	 * each row stacks a large line over a small one.
	 */
	private int rowHeight;
	private int subRowHeight;
	private int contentHeight = 0;
	private int contentWidth = 0;
	/**
	 * rowCount and colCount are refreshed by refreshRows from the row Vector. colCount is the
	 * length of row 0, and the last cell of a row is read as its tag or stock code.
	 */
	private int rowCount = 0;
	private int maxVisibleColumns;
	private int colCount = 0;

	/**
	 * Total row count reported by the data source; it bounds the status range and decides whether
	 * more pages can be loaded.
	 */
	private int totalRows = 0;
	/**
	 * Number of columns available for drawing; it equals colCount unless columnOrder is set, in
	 * which case refreshRows leaves it alone.
	 */
	private int totalColumns;
	/**
	 * Absolute index of the first row in the block passed to the next insertRows, set through
	 * setFirstRow before the call.
	 */
	private int firstRow;
	/**
	 * Number of rows that can be at least partly visible, rounded up with one spare row.
	 */
	private int pageRows;
	private int columnWidth;
	private int firstColWidth;
	private int tableLeft;
	private int tableTop;
	private int tableWidth;
	private int tableHeight;
	/**
	 * With reserveFirst, column 0 is the fixed stock column and the last column is the hidden
	 * code. Without columnOrder, content width then leaves out two columns instead of one.
	 */
	private boolean reserveFirst = true;
	/**
	 * With reserveFirst, simpleMode makes drawBody draw the first column as plain text and
	 * drawRows draw column 1 as a stock cell instead.
	 */
	private boolean simpleMode = false;
	
	/**
	 * Maps a display column to a data column; when set, header text, cell text, colors and sort
	 * lookups all go through it.
	 */
	private byte[] columnOrder = null;
	/**
	 * Looked up by data column in drawBody and onColumnSelected; a true entry marks that column as
	 * sortable.
	 */
	private boolean[] enabledRows = null;	
	private WindowsManager windowsManager;
	private BaseFragment listener;
	private ValueColumnClickListener loadListener;
	private Context hostContext;
	private Context appContext;
	private AttributeSet attrs;
	/**
	 * Text size applied to textPaint at the start of every drawBody, which also resets any size
	 * left from cell drawing.
	 */
	private int bodyTextSize = AppState.largeFontSize;
	private int defaultCols = 4;
	private int headerHeight;
	private Bounds titleRect;
	private Bounds headerRect;
	private Bounds contentRect;
	/**
	 * Badge text for lendable stocks. Its measured width also fixes the size of the HK/US badges
	 * in drawStockCell, so all badges match.
	 */
	private final String loanLabel;
	private int iconPadding = 2;
	private int textPadding = 7;
	private int textColor;

	// input dispathcer
	private GestureDetector gestureDetector;
	private String nameTitle = "\u80a1\u7968\u540d\u79f0";
	private boolean wideMode;
	private Drawable overlayDrawable = null;
	private Drawable customBg = null;

	private int tableAttrs;
	/**
	 * Number of rows in the last opCode 1 insert, used to decide how many old rows to drop past
	 * the 50-row window.
	 */
	private int addedRows = 0;

	/**
	 * A non-zero value makes loadIcons load overlayDrawable and dispatchDraw paint it over the
	 * whole table before the cells.
	 */
	private int bgResId;
	private int headerResId;

	private Paint textPaint;
	private Paint boldPaint;
	private Paint bitmapPaint;

	public void setSelectedColumn(int index) {
		selectedColumn = index;
	}

	public int getSelectedRow() {
		// Converts the one-based selection into a row index, giving -1 when nothing is selected.
		return (selectedRow - 1);
	}
	
	/**
	 * Direction codes stored in flingDirection; 0 means none, which finishFling and the drag-edge
	 * branches set.
	 */
	private int directionUp = 1;
	private int directionDown = 2;
	private int directionLeft = 3;
	private int directionRight = 4;
	/**
	 * Read per row by drawHighlightCell: 2 picks zeroBg, 1 picks downBg, and any other value or a
	 * missing entry picks upBg.
	 */
	private int[] cellStates = null;

	private Bitmap headerBitmap = null;

	private Bitmap infoIcon = null;
	private Bitmap highlightBitmap = null;
	/**
	 * 0 is the normal table, 1 shows only the title row, and 2 shows title and rows with a
	 * down-pointing marker. In modes 1 and 2, a title tap within the first column width switches
	 * between 1 and 2.
	 */
	private int mode;
	/**
	 * While true, clampScroll does not request another page; the view sets it when it requests a
	 * page, and only setPaging clears it.
	 */
	private boolean paging;
	private int flingDirection;

	/**
	 * 0 draws the down arrow on the sorted column; 1 draws the up arrow and makes onColumnSelected
	 * reset sorting to column 0.
	 */
	private int sortOrder;

	public TableLayout_Mine(Context context) {
		this(context, null);
	}

	public TableLayout_Mine(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Casts the context to WindowsManager, so the view throws ClassCastException inside any other
	 * kind of context. The paints must exist before initLayout, because it reads their font
	 * metrics and loadIcons scales bitmaps by the resulting rowHeight.
	 */
	public TableLayout_Mine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		hostContext = context;
		this.attrs = attrs;
		this.tableAttrs = defStyle;
		this.appContext = hostContext;
		windowsManager = (WindowsManager) appContext;
		gestureDetector = new GestureDetector(windowsManager, gestureListener);

		// Attributes are read by index within StyleableIds.attrArrayK.
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.attrArrayK);
		headerVisible = a.getBoolean(3, true);
		// TypedArray.getString returns null when the attribute is absent; the default title is
		// then kept.
		String title = a.getString(1);
		if (title != null) {
			nameTitle = title;
		}

		bgResId = a.getResourceId(5, 0);
		headerResId = a.getResourceId(6, R.drawable.bkg_list_header);
		a.recycle();
		
		// Turns the scroll friction into pixels per second squared. With density 2 and the
		// platform default friction of 0.015, that is 320 × 386.0878 × 0.015 ≈ 1853 px/s².
		float density = context.getResources().getDisplayMetrics().density;
		float ppi = density * 160.0f;
		float inchesPerSecond = ppi * 386.0878f;
		deceleration = inchesPerSecond * ViewConfiguration.getScrollFriction();

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(AppState.largeFontSize);
		boldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		boldPaint.setTextSize(AppState.smallFontSize);
		boldPaint.setFakeBoldText(true);
		bitmapPaint = new Paint();

		ViewConfiguration configuration = ViewConfiguration.get(appContext);

		// set threshold for judge fling
		float density2 = context.getResources().getDisplayMetrics().density;
		// Fling thresholds in pixels per second: at density 2 the minimum is 100 and the maximum
		// 8000. onTouchEvent caps measured velocity at the maximum and ignores anything up to the
		// minimum.
		minFlingVelocity = (int) (50.0f * density2 + 0.5f);
		maxFlingVelocity = (int) (density2 * 4000.0f + 0.5f);

		touchSlop = configuration.getScaledTouchSlop();

		paddingSmall = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingSmall, getResources()
				.getDisplayMetrics());
		paddingLarge = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingLarge, getResources()
				.getDisplayMetrics());

		// Runs after windowsManager, the paints and textPadding are ready, because it loads
		// resources through windowsManager and measures text.
		initLayout();

		loanLabel = windowsManager.getString(R.string.securities_loan);
		textColor = windowsManager.getResources().getColor(R.color.ht_black);
	}

	/**
	 * Maps elapsed time to a fraction of the distance for scrollState 0. The two pieces meet at x
	 * = 1: the first gives 1 − (1 − e^-1) ≈ 0.3679, which equals start in the second.
	 */
	private float interpolate(float t) {
		float x = splineFactor * t;
		if (x < 1.0f) {
			// t -> e ^ (-t)
			x -= 1.0f - (float) Math.exp(-x);
		} else {
			final float start = 0.36787945f;
			x = start + (1.0f - start) * (1.0f - (float) Math.exp(1.0f - x));
		}

		return x * scaleFactor;
	}
	
	int loadingAngle = 0;	

	/**
	 * Draws the loading label and a spinner made by rotating loadingIcon into loadingFrame. The
	 * angle advances 30 degrees per call, so twelve redraws make a full turn.
	 */
	private void drawLoading(Canvas canvas, int x, int y) {
		canvas.save();
		
		textPaint.setColor(Color.WHITE);
		GraphicsUtil.drawTextAlignedWithPaint("\u8f7d\u5165\u4e2d...", x + loadingIcon.getWidth(), y + ((rowHeight-AppState.largeFontSize) >> 1), Paint.Align.LEFT, canvas, textPaint);
		// The frame is cleared first because each rotated copy is drawn into the same bitmap, and
		// the previous angle would otherwise stay visible.
		loadingFrame.eraseColor(Color.TRANSPARENT);
		loadingCanvas.save();
		loadingCanvas.rotate(loadingAngle, loadingFrame.getWidth()/2, loadingFrame.getHeight()/2);
		loadingAngle = (loadingAngle + 30) % 360;				
		loadingCanvas.drawBitmap(loadingIcon, 0, 0, bitmapPaint);		
		loadingCanvas.restore();
		
		canvas.drawBitmap(loadingFrame, x, y, bitmapPaint);		
		canvas.restore();
	}	

	// textAlign: 1 centered, 8 right-aligned, otherwise left-aligned
	private void drawCellText(Canvas canvas, String text, int left, int top, int width, int textAlign, int textColor) {
		// A "#" in the text switches to two lines, a large value at the top and a small one at the
		// bottom, centered on columnWidth whatever textAlign is. For example, "12.30#+1.5%" draws
		// "12.30" large and "+1.5%" small below it.
		if (text != null) {			
			// Leaves textPaint bold; drawHighlightCell and drawStockCell set it back to non-bold
			// before they draw.
			textPaint.setFakeBoldText(true);			
			textPaint.setColor(textColor);
			boldPaint.setColor(textColor);
			String[] values = text.split("#");			
			if (values == null || values.length < 2) {
				if (textAlign == 1) {
					int x = left + width / 2;
					// Centers one line vertically: with rowHeight 60 and font size 24 the text top
					// is at top + 18.
					int y = top + (rowHeight - AppState.largeFontSize) / 2;
					GraphicsUtil.drawTextAlignedWithPaint(text, x, y, Paint.Align.CENTER, canvas, textPaint);
				} else if (textAlign == 8) {
					int x = left + width;
					GraphicsUtil.drawTextAlignedWithPaint(text, x, top + (rowHeight - AppState.largeFontSize) / 2, Paint.Align.RIGHT, canvas, textPaint);
				} else {
					GraphicsUtil.drawTextAlignedWithPaint(text, left, top + (rowHeight - AppState.largeFontSize) / 2, Paint.Align.LEFT,
							canvas, textPaint);
				}
			} else {
				String leftText = values[0];
				String rightText = values[1];
				// draw the left text in big text
				int x = left + columnWidth / 2;
				int y = top + rowHeight / 2;
				int textWidth = GraphicsUtil.measureTextWithSize(leftText, AppState.largeFontSize);
				int rightWidth = GraphicsUtil.measureTextWithSize(rightText, AppState.smallFontSize);
				GraphicsUtil.drawTextAlignedWithPaint(leftText, (x), top + 10, Paint.Align.CENTER, canvas, textPaint);
				// The small text is shifted by half the width difference so its right edge lines
				// up with the large text's right edge, x + textWidth/2.
				GraphicsUtil.drawTextAlignedWithPaint(rightText, (x + (textWidth - rightWidth) / 2), top + rowHeight - 14 - AppState.smallFontSize, Paint.Align.CENTER, canvas, boldPaint);
			}
		}
	}

	/** large + highlight */
	private void drawHighlightCell(Canvas canvas, String text, int left, int top, int width, int textAlign, int textColor, int row) {
		// Draws a state-colored background inset 10 px left and right and 5 px top and bottom,
		// then the text in white at 1.2 times the current size. With size 24 that is 28.8,
		// restored to 24 afterwards.
		if (text != null) {
			textPaint.setFakeBoldText(false);
			textPaint.setColor(Color.WHITE);
			boldPaint.setColor(Color.WHITE);

			int x = left + columnWidth / 2;
			int y = top + rowHeight / 2;

			Rect bounds = new Rect(left + 10, top + 5, left + columnWidth - 10, top + rowHeight - 5);
			if (cellStates != null && cellStates.length > row) {
				if (cellStates[row] == 2) {
					zeroBg.setBounds(bounds);
					zeroBg.draw(canvas);
				} else if (cellStates[row] == 1) {
					downBg.setBounds(bounds);
					downBg.draw(canvas);
				} else {
					upBg.setBounds(bounds);
					upBg.draw(canvas);
				}
			} else {
				upBg.setBounds(bounds);
				upBg.draw(canvas);
			}

			float textSize = textPaint.getTextSize();
			textPaint.setTextSize(1.2f * textSize);
			GraphicsUtil.drawTextAlignedWithPaint(text, x, top + (rowHeight - AppState.largeFontSize - 10) / 2, Paint.Align.CENTER, canvas, textPaint);
			textPaint.setTextSize(textSize);
		}
	}

	// 股票行情表
	private void drawStockCell(Canvas canvas, String text, String cellId, boolean lendCode, int left, int top, int width, int textAlign,
			int textColor, int altColor) {
		// Draws a stock cell as two lines: the name at the top and the code below in the small
		// paint. An optional market badge (HK, or US for NY/NS prefixes) and an optional loan
		// badge sit at the lower left.
		if (text != null && cellId != null) {		

			textPaint.setFakeBoldText(false);

			textPaint.setColor(0xff373737);
			boldPaint.setColor(0xff888888);			

			int x = left + width / 2;
			// All badges are sized from the loan label's width so they take the same square; the
			// two-letter badge text is shrunk to fit inside it.
			int labelWidth = (int) boldPaint.measureText(loanLabel) + 2;
			if (cellId != null && cellId.length() > 2) {
				String exchange = cellId.substring(0, 2);
				// HK and NY/NS codes get a two-letter market badge
				if (exchange.equals("HK")) {
					GraphicsUtil.strokeRectWithColor(left + 2, top + rowHeight-4-textPadding-AppState.smallFontSize, labelWidth+2, labelWidth+2, 0xfff7b519, canvas);
					textPaint.setColor(Color.WHITE);
					float size = boldPaint.getTextSize();
					// Shrinks the bold paint by 0.5 at a time until "HK" is narrower than the
					// badge minus 2 px; the size saved before the loop is put back afterwards.
					while (boldPaint.measureText("HK") >= labelWidth - 2) {
						float s = boldPaint.getTextSize();
						boldPaint.setTextSize(s - 0.5f);
					}
					boldPaint.setColor(0xfff7b519);
					GraphicsUtil.drawTextAlignedWithPaint("HK", left + 4, top + rowHeight-4-textPadding-AppState.smallFontSize + 4, Paint.Align.LEFT, canvas, boldPaint);
					boldPaint.setTextSize(size);
					textPaint.setColor(0xff373737);
					boldPaint.setColor(0xff888888);
				} else if (exchange.equals("NY")||exchange.equals("NS")) {
					GraphicsUtil.strokeRectWithColor(left + 2, top + rowHeight-4-textPadding-AppState.smallFontSize, labelWidth+2, labelWidth+2, 0xfff7b519, canvas);
					textPaint.setColor(Color.WHITE);
					float size = boldPaint.getTextSize();
					while (boldPaint.measureText("US") >= (labelWidth - 2)) {
						float s = boldPaint.getTextSize();
						boldPaint.setTextSize(s - 0.5f);
					}
					boldPaint.setColor(0xfff7b519);
					GraphicsUtil.drawTextAlignedWithPaint("US", left + 4, top + rowHeight-4-textPadding-AppState.smallFontSize + 4, Paint.Align.LEFT, canvas, boldPaint);
					boldPaint.setTextSize(size);
					textPaint.setColor(0xff373737);
					boldPaint.setColor(0xff888888);
				}
			}
			// The market prefix is removed only after it has chosen the badge, so the code line
			// shows the bare code.
			cellId = AppUtils.stripMarketPrefix(cellId);
			if (lendCode) {	
				GraphicsUtil.strokeRectWithColor(left + 2, top + rowHeight-4-textPadding-AppState.smallFontSize, labelWidth + 2, labelWidth + 2, 0xff45cbff, canvas);
				boldPaint.setColor(0xff45cbff);					
				
				GraphicsUtil.drawTextAlignedWithPaint(loanLabel, left + 4, top + rowHeight-4-textPadding-AppState.smallFontSize + 2, Paint.Align.LEFT, canvas, boldPaint);

				textPaint.setColor(0xff373737);
				boldPaint.setColor(0xff888888);
			}
			// Both text lines start after the badge area, whether or not a badge is drawn, so
			// names and codes stay aligned from row to row.
			int x1 = left + iconPadding + labelWidth + 8;
			int x4 = left + iconPadding + labelWidth + 13;
			// A trailing "*" is a marker: it is removed and the info icon is drawn after the name.
			// drawBody appends it for rows whose first color is -1.
			if (TextUtils.isEmpty(text) || !text.endsWith("*")) {
				GraphicsUtil.drawTextAlignedWithPaint(text, x1, top + textPadding, Paint.Align.LEFT, canvas, textPaint);				
			} else {								
				text = text.substring(0, text.length() - 1);
				GraphicsUtil.drawTextAlignedWithPaint(text, x1, top + textPadding, Paint.Align.LEFT, canvas, textPaint);
				// The info icon goes right after the measured name, at the same top offset as the
				// name.
				float x3 = left + iconPadding + textPaint.measureText(text) + labelWidth + 10;				
				GraphicsUtil.drawBitmap(infoIcon, (int) (x3), top + textPadding, canvas);
				textPaint.setColor(textColor);
			}									
			GraphicsUtil.drawTextAlignedWithPaint(cellId, x4, top + rowHeight-4-textPadding-AppState.smallFontSize, Paint.Align.LEFT, canvas, boldPaint);
		}
	}

	// 插入数据
	private void insertRows(int opCode, String[][] data, int[][] newRowColors, boolean[] stockFlags, int[] newRowStates) {
		// Rows with opCode 1 are added, appended for loadMode 3 and inserted at the front for
		// loadMode 2; any other opCode overwrites rows 0..n-1 in place, which needs that many rows
		// to exist already. newRowColors must be non-null and at least as long as data; stockFlags
		// may be null.
		if (data == null || data.length == 0) {
			return;
		}

		int newRowCount = data.length;
		boolean hasFlag = (stockFlags != null);
		if (newRowStates == null) {
			newRowStates = new int[newRowCount];
		}

		// Keeps the row window at 50 rows or fewer. For example, rowCount 45 with 10 new rows
		// gives 55: loadMode 3 drops the first 10 rows before appending, and loadMode 2 drops rows
		// from the end before inserting. This only happens for opCode 1 with headerVisible false.
		if (opCode == 1 && (headerVisible == false)) {
			addedRows = data.length;
			if (rowCount + addedRows > 50) {
				if (loadMode == 3) {
					for (int i = 0; i < addedRows; ++i) {
						rows.removeElementAt(0);
						rowColors.removeElementAt(0);
						rowTags.removeElementAt(0);
						rowStates.removeElementAt(0);
						if (hasFlag) {
							rowFlags.removeElementAt(0);
						}
					}
				} else if (loadMode == 2) {
					int len, j;
					// With rowCount 45 and 10 new rows, len is 34 and the loop runs for j = 44
					// down to 35, removing 10 rows from the tail. When the count would go
					// negative, len is 0 and all but one row are removed.
					if ((rowCount - 1 - addedRows) > 0) {
						len = rowCount - 1 - addedRows;
					} else {
						len = 0;
					}

					for (j = rowCount - 1; j > len; --j) {
						rows.removeElementAt(rows.size() - 1);
						rowColors.removeElementAt(rowColors.size() - 1);
						rowTags.removeElementAt(rowTags.size() - 1);
						rowStates.removeElementAt(rowStates.size() - 1);
						if (hasFlag) {
							rowFlags.removeElementAt(rowFlags.size() - 1);
						}
					}
				}
			}
		}

		for (int i = 0; i < data.length; ++i) {
			// Skipped rows lower newRowCount, so the page-index arithmetic after the loop counts
			// only the rows that were actually stored.
			if (data[i] == null || data[i][0] == null) {
				--newRowCount;
				continue;
			}
			// The tag is the last cell of the row; all rows are expected to be equally wide.
			String rowTag = data[i][data[i].length - 1];
			if (simpleMode) {
			}

			// Conversion runs only for added rows, on the caller's own arrays, so a row keeps its
			// converted text once stored.
			if (opCode == 1 && convertKeys != null) {
				for (int k = 0; k < convertKeys.length; ++k) {
					if (convertKeys[k].equals("1026")) {
						if (k < data[i].length)
							data[i][k] = TradeCodes.businessName(data[i][k]);
					} else if (convertKeys[k].equals("1028")) {
						if (k < data[i].length)
							data[i][k] = TradeCodes.currencyName(data[i][k]);
					} else if (convertKeys[k].equals("1214")) {
						if (k < data[i].length)
							data[i][k] = TradeCodes.cancelFlagName(data[i][k]);
					} else if (convertKeys[k].equals("1193")) {
						if (k < data[i].length)
							data[i][k] = TradeCodes.fundFlowName(data[i][k]);
					} else if (convertKeys[k].equals("1021")) {
						if (k < data[i].length)
							data[i][k] = TradeCodes.accountTypeName(data[i][k]);
					}
				}
			}

			if (opCode == 1) {
				if (loadMode == 3) {
					rows.add(data[i]);
					this.rowColors.add(newRowColors[i]);
					rowTags.add(rowTag);
					rowStates.add(newRowStates[i]);
					if (hasFlag) {
						rowFlags.add(stockFlags[i]);
					}
				} else if (loadMode == 2) {
					// Inserting at i rather than 0 keeps the new block in its original order at
					// the top of the list.
					rows.add(i, data[i]);
					this.rowColors.add(i, newRowColors[i]);
					rowTags.add(i, rowTag);
					rowStates.add(i, newRowStates[i]);
					if (hasFlag) {
						rowFlags.add(i, stockFlags[i]);
					}
				}
			} else {
				// Overwrite mode needs at least data.length rows already present in every parallel
				// Vector; set throws otherwise.
				rows.set(i, data[i]);
				this.rowColors.set(i, newRowColors[i]);
				rowTags.set(i, rowTag);
				rowStates.set(i, newRowStates[i]);
				if (hasFlag) {
					rowFlags.set(i, stockFlags[i]);
				}
			}
		}

		// refreshRows recomputes rowCount and the scroll limits first, because the page-index
		// arithmetic below and updateScrollLimits both depend on them.
		refreshRows();
		if (opCode == 1) {
			if (loadMode == 3) {
				// For an append with firstRow 100, 20 new rows and 50 rows kept, lastPageIndex is
				// 119 and firstPageIndex is 70.
				lastPageIndex = firstRow + newRowCount - 1;
				if (rowCount > 0) {
					firstPageIndex = lastPageIndex - rowCount + 1;
				} else {
					firstPageIndex = 0;
				}
			} else {
				// For an insert at the top, firstRow is the index of the new first row, and the
				// loaded range runs rowCount rows from there.
				firstPageIndex = firstRow;
				lastPageIndex = firstPageIndex + rowCount - 1;
			}
		}
		updateScrollLimits();
		// Clearing the flag lets the next drawBody run applyDefaultColors again over the newly
		// added color arrays.
		needsColorFix = false;
		postInvalidate();
	}

	/**
	 * Makes the columns at least as wide as a fixed sample name plus the "*" marker, then gives
	 * the value columns that same width. With a measure of 100 px and iconPadding 2, the minimum
	 * is 103.
	 */
	private void updateColumnWidth() {
		if(textPaint != null) {
			int tmp = Math.round(textPaint.measureText("上证指数*")) + iconPadding + 1;
			firstColWidth = Math.max(columnWidth, tmp);
			columnWidth = firstColWidth;
		}
	}
	
	private void initLayout() {
		firstColWidth = AppState.largeFontSize * defaultCols + 10;
		columnWidth = AppState.largeFontSize * 4 + 10;

		rowHeight = AppState.cellHeight;
		Paint.FontMetrics fontMetrics = boldPaint.getFontMetrics();
		Paint.FontMetrics textMetrics = textPaint.getFontMetrics();
		float textLineHeight = textMetrics.descent - textMetrics.ascent;
		// For example, a bold line of 20 px and a text line of 28 px with textPadding 7 give 48 +
		// 21 = 69 px.
		rowHeight = (int) ((fontMetrics.descent - fontMetrics.ascent) + textLineHeight);
		rowHeight += textPadding * 3;
		if (extraRow) {
			rowHeight += 15;
		}

		AppUtils.logVerbose("TableLayout", ">>>>>> Cell Height: global-" + AppState.cellHeight + " | calc value: " + rowHeight);

		headerHeight = AppState.headerHeight;
		subRowHeight = rowHeight;

		currentX = 0;
		currentY = 0;

		rowTags = new Vector<String>();
		rows = new Vector<String[]>();
		rowColors = new Vector<int[]>();
		rowIds = new Vector<Integer>();
		rowFlags = new Vector<Boolean>();
		rowStates = new Vector<Integer>();
		// loadIcons scales the spinner by rowHeight, so it must run after rowHeight is computed.
		loadIcons();
		updateColumnWidth();
	}
	
	private boolean needsColorFix = false;
	
	/**
	 * Runs once per data load and replaces color -1 or 0 with textColor in every column except
	 * column 0. Column 0 keeps its value so drawBody can still see the -1 that marks the info
	 * icon.
	 */
	private void applyDefaultColors() {
		if(!needsColorFix) {
			needsColorFix = true;
			if(rowColors != null) {
				for(int[] rowColor : rowColors) {
					if(rowColor != null) {
						for(int col = 1; col < rowColor.length; ++col) {
							if(rowColor[col] == -1 || rowColor[col] == 0) {
								rowColor[col] = textColor;
							}
						}
					}
				}
			}
		}
	}	

	public void reset() {
		currentX = 0;
		currentY = 0;
		scrollX = 0;
		scrollY = 0;
	}

	public void setColumnCount(int maxVisibleColumns) {
		this.maxVisibleColumns = maxVisibleColumns;
	}

	/**
	 * Routes a tap by area. A title tap picks a sort column, a sort-row tap notifies the listener,
	 * and a content tap selects a row and notifies either loadListener or listener and
	 * windowsManager.
	 */
	public void handleClick(int x, int y) {
		if (mode == 0) {
			if (titleRect.isOverlapping(x, y)) {
				if (x > firstColWidth) {
					// The column index is pos divided by columnWidth, rounded up. With
					// firstColWidth 200, columnWidth 150 and scrollX -100, tap x = 400 gives pos
					// 300 and column 2, and x = 401 gives pos 301 and column 3.
					int pos = x - scrollX - firstColWidth;
					if (pos % columnWidth == 0) {
						selectedColumn = pos / columnWidth;
					} else {
						selectedColumn = pos / columnWidth + 1;
					}
				} else {
					selectedColumn = 0;
				}
				onColumnSelected();
				sortPressed = false;
			} else if (headerRect != null && headerRect.isOverlapping(x, y)) {
				sortPressed = true;
				if (listener != null) {					
					listener.onFooterRowClick();
				}
				windowsManager.onSessionIdle();
			} else if (contentRect.isOverlapping(x, y)) {
				int top = y - contentRect.getTop();// 首行在【表头、表体】中分界线距y坐标的值
				// selectedRow is one-based. With content top 100, tap y = 250, scrollY -60 and
				// rowHeight 69: 150 + 60 = 210, 210 / 69 = 3 with remainder 3, so selectedRow is
				// 4, which is row index 3.
				int relaRow = (top - scrollY) / rowHeight;
				if ((top - scrollY) % rowHeight == 0) {
					selectedRow = relaRow;
				} else {
					selectedRow = relaRow + 1;
				}				

				sortPressed = false;
				// Taps right of two column widths on an existing row go to loadListener when one
				// is set; all other content taps go to the listener's onPageReady and
				// windowsManager.onPreDestroy.
				if (loadListener != null && x > columnWidth * 2 && (selectedRow <= getRowCount())) {
					loadListener.onValueColumnClick();
				} else {					
					if (listener != null) {
						listener.onPageReady();
					}
					windowsManager.onPreDestroy();
				}				
			}
		} else {
			if (titleRect.isOverlapping(x, y)) {
				if (x <= columnWidth) {
					if (mode == 1) {
						mode = 2;
					} else {
						mode = 1;
					}
				}
				sortPressed = false;
			} else if (mode == 2 && contentRect.isOverlapping(x, y)) {

				int top = y - contentRect.getTop();
				int relaRow = (top - scrollY) / rowHeight;
				if ((top - scrollY) % rowHeight == 0) {
					selectedRow = relaRow;
				} else {
					selectedRow = relaRow + 1;
				}				

				sortPressed = false;
				if (listener != null) {
					listener.onPageReady();
				}
				windowsManager.onPreDestroy();
			}
		}
	}

	/**
	 * Plans a fling that stops under constant deceleration. With velocity 3000 and deceleration
	 * 1853, the duration is about 1619 ms and the distance about 2428 px; the end point is clamped
	 * to the scroll limits.
	 */
	public void fling(int startX, int startY, int velocityX, int velocityY) {
		scrollState = 1;
		finished = false;
		float velocity = (float) Math.hypot(velocityX, velocityY);
		if (Math.abs(velocityX) > Math.abs(velocityY)) {
			if (velocityX < 0) {
				flingDirection = directionLeft;
			} else {
				flingDirection = directionRight;
			}
		} else {
			if (velocityY < 0) {
				flingDirection = directionUp;
			} else {
				flingDirection = directionDown;
			}
		}

		this.velocity = velocity;
		duration = (int) (1000 * velocity / deceleration);
		startTime = AnimationUtils.currentAnimationTimeMillis();
		this.startX = startX;
		this.startY = startY;
		unitX = velocity == 0 ? 1.0f : velocityX / velocity;
		unitY = velocity == 0 ? 1.0f : velocityY / velocity;
		// Stopping distance v²/(2·deceleration), laid along the unit direction so that
		// advanceFling's formula ends at the same point.
		int distance = (int) (velocity * velocity / (2 * deceleration));
		finalX = startX + Math.round(unitX * distance);
		finalX = Math.min(finalX, maxScrollX);
		finalX = Math.max(finalX, minScrollX);
		finalY = startY + Math.round(unitY * distance);
		finalY = Math.min(finalY, maxScrollY);
		finalY = Math.max(finalY, minScrollY);
	}

	public void setRows(int opCode, String[][] data, int[][] rowColors, boolean[] stockFlags, int[] rowStates) {
		insertRows(opCode, data, rowColors, stockFlags, rowStates);
	}	

	/**
	 * Draws the sort row under the header. Entry 0 goes in the fixed first column; entries 1 to
	 * length − 2 scroll with scrollX inside a clip; the last entry is not drawn. A 2 px divider
	 * line follows.
	 */
	public void drawFixedColumn(Canvas canvas) {
		if (headerRect == null || fixedHeaders == null || tableWidth == 0 || tableHeight == 0) {
			return;
		}
		canvas.save();

		if (sortPressed) {
			int top = headerRect.getTop();
			int width1 = tableWidth;
			RectF highlightRect = new RectF(tableLeft, top, width1, top + headerRect.getHeight());
			highlightPatch.draw(canvas, highlightRect);
		}
		int left = tableLeft + firstColWidth;
		int right = tableLeft + tableWidth;
		int top = headerRect.getTop();
		int bottom = top + headerRect.getHeight();
		
		drawCellText(canvas, fixedHeaders[0], tableLeft , top, firstColWidth, 1, fixedColors[0]);

		canvas.clipRect(new Rect(left, top, right, bottom));
		for (int i = 1; i < fixedHeaders.length; ++i) {
			if (i >= fixedHeaders.length - 1) {
				break;
			}
			String text = fixedHeaders[i];
			int align = 1;
			int color = fixedColors[i];
			drawCellText(canvas, text, tableLeft + scrollX + firstColWidth + columnWidth * (i - 1), top, columnWidth, align,
					color);
		}
		canvas.restore();

		GraphicsUtil.fillPaint.setStrokeWidth(2);
		GraphicsUtil.drawLineWithColor(tableLeft, bottom, tableWidth, bottom, 0xff888888, canvas);
		GraphicsUtil.fillPaint.setStrokeWidth(1);
	}

	public void setBounds(Bounds bounds) {
		if (bounds == null) {
			return;
		}
		this.bounds = bounds;
		tableLeft = bounds.left;
		tableTop = bounds.top;
		tableWidth = bounds.width;
		tableHeight = bounds.height;

		titleRect = new Bounds(tableLeft, tableTop, tableWidth, headerHeight);
		contentRect = new Bounds(tableLeft, tableTop + headerHeight, tableWidth, tableHeight - headerHeight);
		headerBounds = new Rect(tableLeft, tableTop, tableLeft + tableWidth, tableTop + headerHeight);
		// Counts rows that can be at least partly visible. Content height 600 with rowHeight 69
		// leaves remainder 48, giving 600/69 + 2 = 10; an exact 690 gives 10 + 1 = 11.
		pageRows = (contentRect.height % rowHeight) == 0 ? contentRect.height / rowHeight + 1 : contentRect.height
				/ rowHeight + 2;

		if (hasSortRow) {
			headerRect = new Bounds(tableLeft, tableTop + headerHeight, tableWidth, subRowHeight);
			contentRect = new Bounds(tableLeft, tableTop + headerHeight + subRowHeight,
					tableWidth, tableHeight - headerHeight - subRowHeight);
			pageRows = (contentRect.height % rowHeight) == 0 ? contentRect.height / rowHeight + 1
					: contentRect.height / rowHeight + 2;

		}

		// Shares the table width among maxVisibleColumns − 1 columns, widens that to the widest
		// header, then updateColumnWidth sets the first column to the same width.
		if (maxVisibleColumns > 0 && tableWidth > 0) {
			int cols = maxVisibleColumns - 1;
			if (cols > 0) {
				columnWidth = tableWidth / cols;
				if (headers != null) {
					for (int i = 0; i < headers.length; ++i) {
						int itemSize = GraphicsUtil.measureTextWithPaint(headers[i], textPaint);
						if (columnWidth < itemSize) {
							columnWidth = itemSize;
						}
					}
					updateColumnWidth();
				}
			}
		}

		// With reserveFirst and no columnOrder, the fixed first column and the hidden code column
		// are left out. For example, 8 columns, columnWidth 150 and firstColWidth 200 give 6 × 150
		// + 200 = 1100.
		if (reserveFirst && columnOrder == null) {
			contentWidth = columnWidth * (totalColumns - 2) + firstColWidth;
		} else {
			contentWidth = columnWidth * (totalColumns - 1) + firstColWidth;
		}
		maxScrollX = 0;
		if (contentWidth > tableWidth) {
			// With content width 1100, table width 720 and tableLeft 0, minScrollX is -380, so the
			// last column can scroll just into view.
			minScrollX = tableLeft - (contentWidth - bounds.width);
		} else {
			minScrollX = maxScrollX;
		}

		// Brings the current offset back into the new range after a resize or a column-width
		// change.
		if (scrollX > maxScrollX) {
			scrollX = maxScrollX;
		} else if (scrollX < minScrollX) {
			scrollX = minScrollX;
		}
		postInvalidate();
	}

	public void setListener(BaseFragment listener) {
		this.listener = listener;
	}

	public void setLoadListener(ValueColumnClickListener listener) {
		loadListener = listener;
	}

	public void setTitle(String title) {
		// Drops trailing characters while the title is wider than one column, but stops at four
		// characters even if it still does not fit.
		while (GraphicsUtil.measureTextWithSize(title, AppState.largeFontSize) > columnWidth) {
			if (title.length() > 4) {
				title = title.substring(0, title.length() - 1);
			} else {
				break;
			}
		}
		nameTitle = title;
	}

	public void setHeaderVisible(boolean visible) {
		headerVisible = visible;
	}
	
	public void setColumnTypes(int[] cellStates) {
		this.cellStates = cellStates;
	}	

	public void setHeaders(String[] headers) {
		this.headers = headers;

		// Headers are measured against the column width only once bounds exist; before setBounds,
		// only updateColumnWidth applies.
		if (bounds != null && this.headers != null) {
			for (int i = 0; i < this.headers.length; ++i) {
				int itemSize = GraphicsUtil.measureTextWithPaint(this.headers[i], textPaint);
				if (columnWidth < itemSize) {
					columnWidth = itemSize;
				}
			}
		}
		updateColumnWidth();
	}

	public void setEnabledRows(boolean[] flags) {
		this.enabledRows = flags;
	}

	/**
	 * Decides from the gesture so far whether touches should scroll the table, and asks the parent
	 * not to intercept while a gesture starts.
	 */
	public boolean shouldIntercept(MotionEvent ev) {
		boolean result = true;
		boolean inXRange;
		int action = ev.getAction();
		if (windowsManager.isEnabled()) {
			dragging = true;
		}
		// a move while already dragging is kept without further checks
		if ((action != MotionEvent.ACTION_MOVE) || (!dragging)) {
			float x = ev.getX();
			float y = ev.getY();
			switch (action & MotionEvent.ACTION_MASK) {
			// disable slide for MotionEvent.ACTION_CANCEL and
			// MotionEvent.ACTION_UP
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				dragging = false;
				getParent().requestDisallowInterceptTouchEvent(false);
				break;

			case MotionEvent.ACTION_DOWN: {
				// record touch down pos
				downX = x;
				downY = y;

				// can stop scrollBar
				dragging = !isFinished();
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				// When rows cannot scroll vertically and the touch is below the last row, any move
				// counts as a drag.
				if ((minScrollY == maxScrollY) && (y > (contentRect.getTop() + contentHeight))) {
					dragging = true;
				} else {
					int deltaX = (int) Math.abs(x - downX);
					int deltaY = (int) Math.abs(y - downY);
					inXRange = deltaX > deltaY;
					if (inXRange) {
						// slide mode and slide distance >= base slide distance
						if (mode == 0 && deltaX > touchSlop) {
							dragging = true;
						}
					} else if (deltaX <= deltaY) {
						// slide distance >= base slide distance
						if (deltaY > touchSlop) {
							dragging = true;
						}
					}
				}
				break;
			}
			default:
				break;
			}

			result = dragging;
		}

		return result;
	}
	
	/**
	 * Loads the bitmaps and nine-patches used by the draw methods and scales them. It needs
	 * rowHeight, so it runs from initLayout after that is computed.
	 */
	public void loadIcons() {
		infoIcon = GraphicsUtil.loadBitmap(windowsManager.getResources(), R.drawable.xinxidilei);
		highlightBitmap = GraphicsUtil.loadBitmap(windowsManager.getResources(), R.drawable.highlight_pressed_grid);

		headerBitmap = GraphicsUtil.loadBitmap(windowsManager.getResources(), R.drawable.bkg_list_header);
		if (bgResId != 0) {
			overlayDrawable = GraphicsUtil.loadDrawable(windowsManager.getResources(), bgResId);
		}

		highlightPatch = new NinePatch(highlightBitmap, highlightBitmap.getNinePatchChunk(), null);
		headerBg = (NinePatchDrawable) windowsManager.getResources().getDrawable(R.drawable.bkg_list_header);

		sortDownArrow = GraphicsUtil.loadBitmap(windowsManager.getResources(), R.drawable.dfpx_arrow);
		sortUpArrow = GraphicsUtil.loadBitmap(windowsManager.getResources(), R.drawable.zfpx_arrow);

		loadingIcon = GraphicsUtil.loadBitmap(windowsManager.getResources(), R.drawable.loading);
		arrowLeft = GraphicsUtil.loadBitmap(windowsManager.getResources(), R.drawable.tbl_arrow_left);
		arrowRight = GraphicsUtil.loadBitmap(windowsManager.getResources(), R.drawable.tbl_arrow_right);

		separator = GraphicsUtil.loadBitmap(windowsManager.getResources(), R.drawable.list_header_separator);

		upBg =(NinePatchDrawable) windowsManager.getResources().getDrawable(R.drawable.mine_up_bg);
		downBg = (NinePatchDrawable) windowsManager.getResources().getDrawable(R.drawable.mine_down_bg);
		zeroBg = (NinePatchDrawable) windowsManager.getResources().getDrawable(R.drawable.mine_zero_bg);

		if (AppState.headerHeight > 0) {
			// Scales the sort arrows to half the header height; with header 60 and arrow 20 the
			// factor is 1.5 and the arrows become 30 px.
			float arrowScale = AppState.headerHeight / (2.0f * sortDownArrow.getHeight());
			sortDownArrow = GraphicsUtil.scaleBitmap(sortDownArrow, arrowScale, arrowScale);
			sortUpArrow = GraphicsUtil.scaleBitmap(sortUpArrow, arrowScale, arrowScale);
			float scale = AppState.heightScale>0?AppState.heightScale:1;
			float yScale = ((AppState.headerHeight - scale * 3.0f) * 1.0f / separator.getHeight());			
			float xScale = (1.0f * (AppState.heightScale>1?AppState.heightScale:1));			
			separator = GraphicsUtil.scaleBitmap(separator, xScale,yScale);
		}
		
		// Scales the spinner to the row; rowHeight 69 gives 2.3, and loadingFrame is then created
		// at the scaled size so drawLoading can rotate inside it.
		float loadingScale = rowHeight / 30.0F;
		loadingIcon = GraphicsUtil.scaleBitmap(loadingIcon, loadingScale, loadingScale);
		
		loadingFrame = Bitmap.createBitmap(loadingIcon.getWidth(), loadingIcon.getHeight(), Bitmap.Config.ARGB_8888);
		loadingCanvas = new Canvas(loadingFrame);
		loadingCanvas.drawBitmap(loadingIcon, 0, 0, bitmapPaint);
		int accuracy = Canvas.MATRIX_SAVE_FLAG;
		int flags = Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
				| Canvas.CLIP_TO_LAYER_SAVE_FLAG;
		loadingCanvas.save(accuracy | flags);
		loadingCanvas.restore();		
	}
	
	public void setTotalRows(int totalRows) {
		this.totalRows = totalRows;
	}	

	/**
	 * Paints the header background and the selected-row highlight, then the column titles, the
	 * name title and the fixed first column with row divider lines. It returns early until the
	 * size and headers are known.
	 */
	public void drawBody(Canvas canvas) {
		if (tableWidth == 0 || tableHeight == 0 || headers == null) {
			return;
		}

		int paintX = scrollX;
		int paintY = scrollY;
		// header draw
		if (mode == 0 || mode == 2) {
			GraphicsUtil.fillRectWithColor(tableLeft, tableTop, tableWidth, headerHeight, 0xfff3f3f3, canvas);
			if (rows != null && !sortPressed && rowCount > 0 && (selectedRow > 0)) {
				if (selectedRow <= rows.size()) {
					int top = contentRect.getTop() + rowHeight * (selectedRow - 1) + paintY;
					RectF highlightRect = new RectF(tableLeft, top, tableWidth, top + rowHeight);
					highlightPatch.draw(canvas, highlightRect);
				}
			}
		} else if (mode == 1) {

		} else if (mode == 2) {
			GraphicsUtil.fillRectWithColor(tableLeft, tableTop, tableWidth, tableHeight, Color.BLACK, canvas);
		}

		int left = firstColWidth;
		int right = tableWidth + firstColWidth;
		int top = tableTop;
		int bottom = top + headerHeight;
		textPaint.setTextSize(bodyTextSize);
		if (mode != 1) {
			// draw column headers

			int xExpand = 2;
			int sepPadding = firstColWidth - 1 - separator.getWidth();
			canvas.save();
			canvas.clipRect(new Rect(left, top, right, bottom));
			textPaint.setFakeBoldText(false);
			// Starts after the columns scrolled off to the left, but draws every later title; the
			// clip hides those past the right edge.
			for (int i = 1 + firstVisibleCol; i < headers.length; ++i) {
				if (reserveFirst && columnOrder == null) {
					if (i >= headers.length - 1) {
						break;
					}
				}
				if (i >= headers.length) {
					break;
				}

				String text;
				if (columnOrder != null) {
					if (i >= totalColumns) {
						break;
					}
					text = headers[columnOrder[i]];
				} else {
					text = headers[i];
				}
				textPaint.setColor(-7303024);
				int textWidth = GraphicsUtil.measureTextWithPaint(text, textPaint);
				int x = tableLeft + paintX + firstColWidth;
				int x2;
				// On a sortable selected column, text and arrow are centered together. With
				// columnWidth 150, text 60, arrow 30 and expand 2, the offset is (150 − 60 − 30 −
				// 2) >> 1 = 29.
				if (selectedColumn == i) {
					
					int testColumn = selectedColumn;
					if (columnOrder != null) {
						testColumn = columnOrder[selectedColumn];
					}
					if (enabledRows != null && enabledRows[testColumn]) {
						x2 = x + columnWidth * (i - 1) + ((columnWidth - textWidth - sortDownArrow.getWidth() - xExpand) >> 1);
						if (sortOrder == 0) { 
							GraphicsUtil.drawBitmap(sortDownArrow, x2 + textWidth + xExpand, tableTop + ((headerHeight - sortDownArrow.getHeight()) >> 1), canvas);
						} else {
							GraphicsUtil.drawBitmap(sortUpArrow, x2 + textWidth + xExpand, tableTop + ((headerHeight - sortUpArrow.getHeight()) >> 1), canvas);
						}
					} else {
						x2 = x + columnWidth * (i - 1) + ((columnWidth - textWidth) >> 1);
					}
				} else {
					x2 = x + columnWidth * (i - 1) + ((columnWidth - textWidth) >> 1);
				}
				int x3 = x + columnWidth * (i - 1) - separator.getWidth();
				// Titles of nine or more characters are drawn one size smaller and left-aligned at
				// the column edge so they fit.
				if (text.length() >= 9) {
					int xs = x + columnWidth * (i - 1) - 2;
					textPaint.setTextSize(bodyTextSize - 1);
					GraphicsUtil.drawTextAlignedWithPaint(text, xs, tableTop + ((headerHeight - bodyTextSize) >> 1), Paint.Align.LEFT, canvas, textPaint);
					textPaint.setTextSize(bodyTextSize);
				} else {
					GraphicsUtil.drawTextAlignedWithPaint(text, x2, tableTop + ((headerHeight - bodyTextSize) >> 1), Paint.Align.LEFT, canvas, textPaint);
				}
			}
			canvas.restore();
		}

		textPaint.setFakeBoldText(false);
		textPaint.setColor(-7303024);
		if (mode == 1) {
			// The title marker is a triangle 5/9 of the text size (27 gives 15); mode 1 points
			// right and mode 2 points down.
			int x = tableLeft + (((firstColWidth + 8 - 2 - (bodyTextSize * 5 / 9)) - GraphicsUtil
					.measureTextWithPaint(nameTitle, textPaint)) >> 1);
			int y = tableTop + ((rowHeight - (bodyTextSize * 5 / 9)) >> 1);
			GraphicsUtil.fillPaint.setColor(Color.BLACK);
			int size = (bodyTextSize * 5 / 9);
			GraphicsUtil.fillTriangle(x, y, x, y + size, x + size, y + (size >> 1), canvas);
			GraphicsUtil.drawTextAlignedWithPaint(nameTitle, x + size + 2, tableTop + ((headerHeight - bodyTextSize) >> 1), Paint.Align.LEFT, canvas, textPaint);
		} else if (mode == 2) {
			int x = tableLeft + (((firstColWidth + 8 - 2 - (bodyTextSize * 5 / 9)) - GraphicsUtil
					.measureTextWithPaint(nameTitle, textPaint)) >> 1);
			int y = tableTop + ((rowHeight - (bodyTextSize * 5 / 9)) >> 1);
			GraphicsUtil.fillPaint.setColor(Color.BLACK);
			int size = (bodyTextSize * 5 / 9);
			GraphicsUtil.fillTriangle(x, y, x + size, y, x + (size >> 1), y + size, canvas);
			GraphicsUtil.drawTextAlignedWithPaint(nameTitle, x + size + 2, tableTop + ((headerHeight - bodyTextSize) >> 1), Paint.Align.LEFT, canvas, textPaint);

		} else {
			int x = tableLeft + (firstColWidth / 2);
			GraphicsUtil.drawTextAlignedWithPaint(nameTitle, x, tableTop + ((headerHeight - bodyTextSize) >> 1), Paint.Align.CENTER, canvas, textPaint);
		}

		if (rows == null || rows.size() == 0 || mode == 1) {
			return;
		}

		left = tableLeft;
		right = tableLeft + firstColWidth;
		top = contentRect.getTop(); // first row - top at column title's
									// bottom
		bottom = tableTop + tableHeight;

		canvas.save();
		Rect cutRect = new Rect(left, top, right, bottom);
		canvas.clipRect(cutRect);
		int last = lastVisibleRow;
		if (last > rowCount - 1) {
			last = rowCount - 1;
		}

		// fixed first column
		for (int i = firstVisibleRow; i <= last; ++i) {
			if (i >= rowCount) {
				break;
			}

			String text;
			int color;
			if (rows.elementAt(i).length > 0) {
				text = rows.elementAt(i)[0];
				color = rowColors.elementAt(i)[0];
			} else {
				continue;
			}

			// Cuts the name while it is too wide, but keeps at least countEllipse characters (8 in
			// wide mode, otherwise defaultCols). It then replaces the last kept character with
			// "..".
			int countEllipse = wideMode?8:defaultCols;
			boolean hasEllipse = false;
			int len = infoIcon.getWidth() + iconPadding;
			while (GraphicsUtil.measureTextWithSize(text, AppState.largeFontSize + len) > firstColWidth
					&& text.length() > countEllipse) {
				text = text.substring(0, text.length() - 1);	
				hasEllipse = true;
			}
			if(hasEllipse) {
				String tmp = text.substring(0, text.length()-1);
				text = tmp + "..";
			}
			
			// A -1 in color column 0 marks the row for the info icon; the appended "*" is what
			// drawStockCell reads to draw it.
			if(color == -1&&reserveFirst) {
				text += "*";
			}
			
			int textColor = color != -1 ? this.textColor : color;
			// Called after column 0's color is read, so the -1 marker is seen before the first
			// pass rewrites the other columns.
			applyDefaultColors();
			
			// The last cell of the row is the stock code that drawStockCell shows under the name.
			String cellId = rows.elementAt(i)[colCount - 1];
			boolean stockFlag = false;
			if (rowFlags.size() > i) {
				stockFlag = rowFlags.get(i);
			}

			if (reserveFirst && simpleMode == false) {
				drawStockCell(canvas, text, cellId, stockFlag, tableLeft, top + paintY + rowHeight * i, firstColWidth,
						1, this.textColor, this.textColor);
			} else {
				drawCellText(canvas, text, tableLeft, top + paintY + rowHeight * i, firstColWidth, 1,
						this.textColor);
			}
		}
		canvas.restore();

		// normal columns
		left = tableLeft;
		right = tableLeft + tableWidth;
		cutRect = new Rect(left, top, right, bottom);
		canvas.save();
		canvas.clipRect(cutRect);
		for (int i = firstVisibleRow; i <= last; ++i) {
			if (last >= 0) {
				GraphicsUtil.drawLineWithColor(tableLeft, top + paintY + rowHeight * (i + 1), tableWidth, top + paintY
						+ rowHeight * (i + 1), 0xfff1f1f1, canvas);
			}
		}
		canvas.restore();			
		
	}

	public void setPaging(boolean paging) {
		this.paging = paging;
	}
	
	/**
	 * Recomputes rowCount, colCount, content size and scroll limits from the current rows. When no
	 * bounds have been set yet, it falls back to screen-sized bounds.
	 */
	public void refreshRows() {
		if ((rows == null) || (rows.size() == 0)) {
			return;
		}
		if (contentRect == null) {
			AppUtils.logError("tableCtrl", "rect is null");
			setBounds(new Bounds(0, 0, AppState.screenBounds.getWidth(), AppState.screenBounds.getHeight()));
		}

		colCount = rows.elementAt(0).length;
		rowCount = rows.size();

		if (columnOrder == null) {
			totalColumns = colCount; // data column count
		}

		if (reserveFirst && columnOrder == null) {
			contentWidth = columnWidth * (totalColumns - 2) + firstColWidth;
		} else {
			contentWidth = columnWidth * (totalColumns - 1) + firstColWidth;
		}
		// For example, 30 rows of 69 px are 2070 px high; with a content area of 600 px,
		// minScrollY becomes -1470.
		contentHeight = rowHeight * rowCount;

		maxScrollX = 0;
		if (contentWidth > tableWidth) {
			minScrollX = 0 - (contentWidth - tableWidth);
		} else {
			minScrollX = maxScrollX;
		}
		maxScrollY = 0;
		if (contentHeight > (contentRect != null ? contentRect.getHeight() : 0)) {
			minScrollY = 0 - (contentHeight - (contentRect != null ? contentRect.getHeight() : 0));
		} else {
			minScrollY = maxScrollY;
		}

		postInvalidate();
	}	

	public void setFirstRow(int row) {
		firstRow = row;
	
	}	

	/**
	 * Draws the value cells for the visible columns and rows inside a clip that starts after the
	 * first column. It then draws the loading rows while paging and the arrows that show more
	 * columns to either side.
	 */
	public void drawRows(Canvas canvas) {	
		if ((rows == null) || (rows.size() == 0)) {
			return;
		}

		if (tableWidth == 0 || tableHeight == 0) {
			return;
		}		

		canvas.save();
		int left = firstColWidth;
		int right = tableWidth + firstColWidth;
		int top = contentRect.getTop(); // first row - top at column
										// title's bottom
		int bottom = tableTop + tableHeight;
		Rect cutRect = new Rect(left, top, right, bottom);
		canvas.clipRect(cutRect);

		int paintX = scrollX;
		int paintY = scrollY;
		for (int i = 1 + firstVisibleCol; i <= lastVisibleCol; ++i) {
			if (i == 0) {
				continue;
			}

			if (reserveFirst && columnOrder == null) {
				if (i >= totalColumns - 1) {
					break;
				}
			}
			if (i >= totalColumns) {
				break;
			}

			for (int j = firstVisibleRow; j <= lastVisibleRow; ++j) {
				if (j >= rowCount) {
					break;
				}

				if (rows.elementAt(j).length <= 0) {
					continue;
				}

				// Column i starts at the first column's right edge plus scrollX plus (i − 1)
				// column widths, matching the header positions in drawBody.
				int x = tableLeft + paintX + firstColWidth;
				String text;
				int color;
				if (columnOrder != null) {
					text = rows.elementAt(j)[columnOrder[i]];
					color = rowColors.elementAt(j)[columnOrder[i]];
				} else {
					text = rows.elementAt(j)[i];
					color = rowColors.elementAt(j)[i];
				}
				if (simpleMode && reserveFirst && i == 1) {
					String cellId = rows.elementAt(j)[colCount - 1];
					boolean stockFlag = false;
					if (rowFlags.size() > j) {
						stockFlag = rowFlags.get(j);
					}
					drawStockCell(canvas, text, cellId, stockFlag, x + columnWidth * (i - 1), top + paintY + rowHeight
							* j, columnWidth, 1, -1, -1);
				} else {					
					if (extraRow && i == lastVisibleCol) {
						drawHighlightCell(canvas, text, x + columnWidth * (i - 1), top + paintY + rowHeight * j, columnWidth, 1, color, j);
					} else {
						drawCellText(canvas, text, x + columnWidth * (i - 1), top + paintY + rowHeight * j, columnWidth, 1, color);
					}
				}
			}
		}
		canvas.restore();

		if (paging) {
			// The loading row is drawn just below the last row when more rows follow, or just
			// above the first row when earlier rows exist and the list is pulled down.
			if (canLoadPrev && lastVisibleRow >= rowCount) {
				drawLoading(canvas, tableLeft, top + paintY + rowHeight * rowCount);							
				GraphicsUtil.drawLineWithColor(tableLeft, top + paintY + rowHeight * (rowCount + 1), tableWidth, top + paintY
						+ rowHeight * (rowCount + 1), 0xffffff00, canvas);								
			}
			if (canLoadNext && scrollY > 0 && firstVisibleRow == 0) {
				drawLoading(canvas, tableLeft, top + paintY - rowHeight);				
				GraphicsUtil.drawLineWithColor(tableLeft, top + paintY, tableWidth, top + paintY, 0xffffff00, canvas);										
			}
		}

		int xExpand = 2;

		int arrowWidth = arrowRight.getWidth();
		int arrowHeight = arrowRight.getHeight();

		// The right arrow shows while columns remain beyond lastVisibleCol, counted without the
		// hidden code column when reserveFirst applies.
		if (reserveFirst && columnOrder == null) {
			if (lastVisibleCol < totalColumns - 2)
				GraphicsUtil.drawBitmapAligned(arrowRight, tableLeft + tableWidth - xExpand - arrowWidth, headerHeight/2, 2, canvas);
		} else {
			if (lastVisibleCol < totalColumns - 1)
				GraphicsUtil.drawBitmapAligned(arrowRight, tableLeft + tableWidth - xExpand - arrowWidth, headerHeight/2, 2, canvas);
		}

		if (firstVisibleCol > 0) {
			arrowWidth = arrowLeft.getWidth();
			arrowHeight = arrowLeft.getHeight();

			GraphicsUtil.drawBitmapAligned(arrowLeft, tableLeft + firstColWidth + 1, headerHeight/2, 2, canvas);
		}
	}

	public void setExtraRow(boolean content) {
		extraRow = content;
	}

	@Override
	public void computeScroll() {
		// advanceFling returns true while a fling runs, including its final frame. The new
		// position is copied in, visible ranges are recomputed, and another frame is requested.
		if (advanceFling()) {
			int oldX = scrollX;
			int oldY = scrollY;
			int x = getCurrentX();
			int y = getCurrentY();
			if (x != oldX || y != oldY) {
				scrollX = x;
				scrollY = y;
				clampScroll();
			}
			postInvalidate();
		}
	}

	public void refresh() {
		// Recomputes layout from the current bounds, for example after headers or the column count
		// change.
		setBounds(bounds);
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * Order matters: the overlay first, then title and fixed column, then the value cells, then
	 * the sort row on top. computeScroll last advances the fling and schedules the next frame.
	 */
	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (bgResId != 0) {			
			overlayDrawable.setBounds(new Rect(0, 0, tableWidth, tableHeight));
			overlayDrawable.draw(canvas);
		}

		drawBody(canvas);
		if (mode == 0 || mode == 2) {
			drawRows(canvas);
			drawFixedColumn(canvas);
			computeScroll();
		}
	}

	/**
	 * Widens the scroll range by one row at each end where another page can load, leaving room for
	 * the loading row. It adjusts the limits refreshRows set, so it has to follow refreshRows. For
	 * example, lastPageIndex 49 with totalRows 120 moves minScrollY from -1470 to -1539.
	 */
	public void updateScrollLimits() {
		canLoadPrev = false;
		canLoadNext = false;
		if (!headerVisible) {

			if (lastPageIndex < totalRows - 1) {
				canLoadPrev = true;

			}
			if (firstPageIndex > 0) {
				canLoadNext = true;
			}
		}

		if (canLoadPrev) {
			minScrollY -= rowHeight;
		}
		if (canLoadNext) {
			maxScrollY += rowHeight;

		}
		clampScroll();
	}

	public final boolean isFinished() {
		return finished;
	}

	public final int getCurrentX() {
		return currentX;
	}

	public final int getCurrentY() {
		return currentY;
	}

	/**
	 * Moves currentX/currentY one step along the active scroll or fling and returns true while
	 * anything is running. It stops a fling early once it reaches the edge it is heading toward.
	 */
	public boolean advanceFling() {
		if (!finished) {
			// 经过的时间，毫秒数
			int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
			if (timePassed < duration) {
				switch (scrollState) {
				// scroll mode
				case 0: {
					float sc = timePassed * animScale;
					sc = interpolate(sc);
					currentX = startX + Math.round(deltaX * sc);
					currentY = Math.round(sc * deltaY) + startY;
					break;
				}

				// fling模式
				case 1:
					// slide forward exceed right side
					if (scrollX >= maxScrollX && flingDirection == directionRight) {
						scrollX = maxScrollX;
						clampScroll();
						finishFling();
						getParent().requestDisallowInterceptTouchEvent(false);
						return false;
					}
					// slide forward exceed left side
					if (scrollX <= minScrollX && flingDirection == directionLeft) {
						scrollX = minScrollX;
						clampScroll();
						finishFling();
						return false;
					}
					// slide to top
					if (scrollY <= minScrollY && flingDirection == directionUp) {
						scrollY = minScrollY;
						clampScroll();
						finishFling();
						showStatus();
						return false;
					}
					// slide to bottom
					if (scrollY >= maxScrollY && flingDirection == directionDown) {
						scrollY = maxScrollY;
						clampScroll();
						finishFling();
						showStatus();
						return false;
					}

					// slide forward
					float durationTime = timePassed / 1000.0f;
					// Distance under constant deceleration, v·t − d·t²/2. With v 3000, d 1853 and
					// t 0.5 s, that is 1500 − 231.6 ≈ 1268 px.
					float distance = velocity * durationTime - durationTime * (deceleration * durationTime) / 2.0f;
					currentX = startX + Math.round(unitX * distance);
					currentX = Math.min(currentX, maxScrollX);
					currentX = Math.max(currentX, minScrollX);

					currentY = Math.round(distance * unitY) + startY;
					currentY = Math.min(currentY, maxScrollY);
					currentY = Math.max(currentY, minScrollY);
					break;
				default:
					break;
				}
			} else {
				// slide finished
				if (flingDirection == directionUp || flingDirection == directionDown)
					showStatus();
				// At the end of the duration the position snaps to the planned end point, so
				// rounding never leaves the table short of it.
				currentX = finalX;
				currentY = finalY;
				finished = true;
			}
			return true;
		}
		return false;
	}

	/**
	 * Ends the fling at its planned end point and clears flingDirection, so clampScroll no longer
	 * treats the motion as a request for a page.
	 */
	public void finishFling() {
		currentX = finalX;
		currentY = finalY;

		finished = true;
		flingDirection = 0;
	}

	/**
	 * Empties every parallel Vector and resets the counts, the page indexes and the selection, so
	 * the next insertRows starts from an empty table.
	 */
	public void clearRows() {
		if (rows != null) {
			rows.removeAllElements();
			rowColors.removeAllElements();
			rowTags.removeAllElements();
			rowIds.removeAllElements();
			rowFlags.removeAllElements();
			rowStates.removeAllElements();
			rowCount = 0;
			totalRows = 0;
			firstPageIndex = lastPageIndex = 0;
			firstRow = 0;
			selectedRow = 0;
			postInvalidate();
		}
	}

	/**
	 * check if selected column need sort
	 */
	public void onColumnSelected() {
		// Maps the display column to a data column and acts only if that column is sortable. With
		// sortOrder 1 the listener gets column 0 and the selection is cleared; otherwise it gets
		// the data column.
		if (enabledRows != null && selectedColumn > 0 && selectedColumn < totalColumns) {
			int col;
			if (columnOrder != null) {
				col = columnOrder[selectedColumn];
			} else {
				col = selectedColumn;
			}

			if (enabledRows[col]) {
				if (listener != null) {
					if (sortOrder == 1) {
						listener.onTabChanged(0);
						selectedColumn = 0;
					} else {
						listener.onTabChanged(col);
					}
				}
				windowsManager.onTableColumnClick(col);
			}
		}
	}

	/**
	 * Recomputes the visible row and column ranges from the offsets, and asks for another page
	 * when a fling runs into the loading row. It does not bound scrollX/scrollY itself.
	 */
	public void clampScroll() {
		if (AppState.screenBounds == null) {
			return;
		}
		if (contentRect == null) {
			setBounds(new Bounds(0, 0, AppState.screenBounds.getWidth(), AppState.screenBounds.getHeight()));
		}

		if (scrollY > 0) {
			firstVisibleRow = 0;
		} else {
			// With scrollY -150 and rowHeight 69, firstVisibleRow is 2. For a 600 px content area,
			// (600 + 150) = 750 leaves remainder 60, so lastVisibleRow is 750/69 = 10.
			firstVisibleRow = Math.abs(scrollY) / rowHeight;
		}

		lastVisibleRow = (contentRect.height - scrollY) % rowHeight == 0 ? (contentRect.height - scrollY) / rowHeight - 1
				: (contentRect.height - scrollY) / rowHeight + 1 - 1;
		firstVisibleCol = Math.abs(scrollX) / columnWidth;
		lastVisibleCol = (contentRect.width - scrollX) % columnWidth == 0 ? (contentRect.width - scrollX) / columnWidth - 1
				: (contentRect.width - scrollX) / columnWidth + 1 - 1;

		if (!paging) {

			// An upward fling that shows the row after the last loaded one requests the next page
			// with loadMode 3. It pins scrollY to the limit, stops the fling and sets paging so no
			// second request follows.
			if (canLoadPrev && lastVisibleRow >= rowCount) {

				if (flingDirection == directionUp) {
					paging = true;
					loadMode = 3;
					if (listener != null) {
						listener.onSubPageChanged(loadMode);
					}
					windowsManager.onTablePageChanged(loadMode);
					scrollY = minScrollY;
					finishFling();
					showStatus();
				}
			} else if (canLoadNext && scrollY > 0 && firstVisibleRow == 0) {
				if (flingDirection == directionDown) {
					paging = true;
					loadMode = 2;
					if (listener != null) {
						listener.onSubPageChanged(loadMode);
					}
					windowsManager.onTablePageChanged(loadMode);
					scrollY = maxScrollY;
					finishFling();
					showStatus();
				}
			}
		}
	}

	public void showStatus() {

		// Builds a one-based range: firstPageIndex 70 with visible rows 2 to 10 shows 73 to 81,
		// capped at totalRows.
		int firstIndex = firstPageIndex + firstVisibleRow + 1;
		int lastIndex = firstPageIndex + lastVisibleRow + 1;
		if (lastIndex > totalRows) {
			lastIndex = totalRows;
		}

		if (totalRows <= 0) {
			totalRows = 0;
			firstIndex = 0;
		}

		windowsManager.showMessage("当前显示:" + firstIndex + " ~ " + lastIndex + " 总共: " + totalRows);
	}

	/**
	 * Lays the table out over the whole view area when the size changed.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Lays the table over the whole view, but only when the size actually changed.
		if (changed) {
			setBounds(new Bounds(0, 0, right - left, bottom - top));
			int width = right - left;
			int height = bottom - top;
		}
		invalidate();
	}

	/**
	 * Widens the first column when the view is in landscape and recomputes the
	 * horizontal scroll range.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Treats a view at least 50 px wider than it is tall as wide, giving the first column room
		// for eight characters. It then recomputes the horizontal range for the new width.
		if (w >= (h + 50)) {
			firstColWidth = AppState.largeFontSize * 8 + 10;
			wideMode = true;
		} else {
			firstColWidth = AppState.largeFontSize * defaultCols + 10;
			wideMode = false;
		}

		if (reserveFirst && columnOrder == null) {
			contentWidth = columnWidth * (totalColumns - 2) + firstColWidth;
		} else {
			contentWidth = columnWidth * (totalColumns - 1) + firstColWidth;
		}
		maxScrollX = 0;

		setBounds(new Bounds(0, 0, w, AppState.screenBounds.getHeight()));

		if (contentWidth > tableWidth) {
			minScrollX = tableLeft - (contentWidth - w);
		} else {
			minScrollX = maxScrollX;
		}
		if (scrollX > maxScrollX) {
			scrollX = maxScrollX;
		} else if (scrollX < minScrollX) {
			scrollX = minScrollX;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		int action;
		float x, y;

		// The gesture detector sees every event, including those this method then ignores.
		gestureDetector.onTouchEvent(event);

		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
			// disable edge
		} else {
			if (velocityTracker == null) {
				velocityTracker = TouchVelocityTracker.obtain();
			}
			velocityTracker.addMovement(event);

			action = event.getAction();
			x = event.getX();
			y = event.getY();

			// 检查点是否在区域内
			if (!bounds.isOverlapping((int) x, (int) y) || disabled) {
				result = true;
			} else {
				// 判断是哪种事件
				switch (action & MotionEvent.ACTION_MASK) {
				// 按下
				case MotionEvent.ACTION_DOWN:
					shouldIntercept(event);
					if (!isFinished()) {
						finishFling();
					}
					// Marks a possible tap; scrollTo or fling later change scrollState, and only a
					// release still in state 2 calls handleClick.
					scrollState = 2;
					// 记录当前按下点
					downX = x;
					downY = y;
					break;

				// 移动
				case MotionEvent.ACTION_MOVE:
					shouldIntercept(event);
					if (dragging) {
						int deltaX = (int) (-downX + x);
						int deltaY = (int) (-downY + y);

						downX = x;
						downY = y;

						// The larger of the two moves decides the axis. Reaching a horizontal
						// limit hands the gesture back to the parent and clears flingDirection, so
						// clampScroll does not page.
						if (Math.abs(deltaX) >= Math.abs(deltaY)) {
							if (((scrollX + deltaX) >= maxScrollX) && (deltaX >= 0)) {// 滑到最后一列
								scrollX = maxScrollX;
								clampScroll();
								flingDirection = 0;
								getParent().requestDisallowInterceptTouchEvent(false);
							} else if (((scrollX + deltaX) <= minScrollX) && (deltaX < 0)) {
								scrollX = minScrollX;
								clampScroll();
								flingDirection = 0;
								getParent().requestDisallowInterceptTouchEvent(false);
							} else {
								getParent().requestDisallowInterceptTouchEvent(true);
								scrollBy(deltaX, 0);
							}
						} else {
							if (((scrollY + deltaY) >= maxScrollY) && (deltaY >= 0)) {// 滑到第最后一行
								scrollY = maxScrollY;
								clampScroll();
								flingDirection = 0;
							} else if (((scrollY + deltaY) <= minScrollY) && (deltaY < 0)) {
								scrollY = minScrollY;
								clampScroll();
								flingDirection = 0;
							} else {
								scrollBy(0, deltaY);
							}
						}
						selectedRow = 0;
					}
					break;
				// 抬起
				case MotionEvent.ACTION_UP:
					System.out.println("TableLayout.onTouchEvent()#UP");
					if (dragging) {
						TouchVelocityTracker velocityTracker2 = velocityTracker;
						velocityTracker2.computeVelocity(1000, maxFlingVelocity);
						int velocityX = (int) velocityTracker2.getXVelocity();
						int velocityY = (int) velocityTracker2.getYVelocity();
						// 与滑动速度做比较，如果达到了相应的滑动速度
						if (Math.abs(velocityX) > Math.abs(velocityY)) {
							if (Math.abs(velocityX) > minFlingVelocity) {
								fling(scrollX, scrollY, velocityX, 0);
							}
						} else {
							if (Math.abs(velocityY) > minFlingVelocity) {
								fling(scrollX, scrollY, 0, velocityY);
							}
						}
						dragging = false;
						if (velocityTracker != null) {
							velocityTracker.recycle();
							velocityTracker = null;
						}
						selectedRow = 0;
						if (scrollState != 1 && (flingDirection == directionDown || flingDirection == directionUp)) {
							showStatus();
						}
						if (scrollState == 2) {
							handleClick((int) x, (int) y);
						}
					} else {
						if (scrollState == 2) {
							handleClick((int) x, (int) y);
						}
					}
					dragging = false;
					break;
				default:
					break;
				}
				postInvalidate();
				result = true;
			}
		}
		return result;
	}

	public Vector<String[]> getRows() {
		return rows;
	}

	public Vector<String> getRowTags() {
		return rowTags;
	}

	public int getRowCount() {
		return rowCount;
	}

	public Vector<Integer> getRowStates() {
		return rowStates;
	}

	/**
	 * Records the direction of the last drag step for the paging checks; vertical movement wins,
	 * and a zero step counts as left.
	 */
	@Override
	public void scrollBy(int deltaX, int deltaY) {
		if (deltaY > 0) {
			flingDirection = directionDown;
		} else if (deltaY < 0) {
			flingDirection = directionUp;
		} else if (deltaX > 0) {
			flingDirection = directionRight;
		} else {
			flingDirection = directionLeft;
		}
		scrollTo(scrollX + deltaX, scrollY + deltaY);
	}

	@Override
	public void scrollTo(int x, int y) {
		// Only a real change sets scrollState to 0, which stops a touch from being handled as a
		// tap, and then refreshes the visible ranges.
		if (scrollX != x || scrollY != y) {
			scrollState = 0;
			scrollX = x;
			scrollY = y;
			clampScroll();
		}
	}

	/**
	 * Returns the live Vector, so changes made by the caller show in the next draw.
	 */
	public Vector<Boolean> getRowFlags() {
		return rowFlags;
	}

}
