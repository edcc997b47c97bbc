/*
 * Draws one selected K-line event as a table on a custom View. Mode "1" shows a trade-report
 * header and a three-column table of names with buy and sell amounts; modes "2" to "4" show a
 * two-column key/value table. The public setters store the mode, title, date and item, and the
 * key/value setters also fill the ordered row map. Each setter then calls refreshHeight, which
 * runs drawContent on a blank Canvas to measure the height and writes it into the layout params.
 * onDraw repeats the same routine on the real canvas, so measuring and painting share one layout
 * path.
 */
package com.android.guangda.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.vo.KLineCjhbVo;
import com.android.guangda.vo.KLineCjhbVo.CjhbItem;
import com.android.guangda.vo.KLineCjhbVo.MinData;
import com.android.guangda.vo.KLineDzjyVo;
import com.android.guangda.vo.KLineDzjyVo.DzjyItem;
import com.android.guangda.vo.KLineGdzjcVo;
import com.android.guangda.vo.KLineGdzjcVo.GdzjcItem;
import com.android.guangda.vo.KLineRzrqVo;
import com.android.guangda.vo.KLineRzrqVo.RzrqItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KlineDataTableView extends View {

	/**
	 * Shared by measuring and painting. Text size is reset on each drawContent call, and mode 1
	 * switches the colour to orange for amounts and back to grey for names.
	 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private DisplayMetrics displayMetrics;
	
	/**
	 * Insertion order is kept, so key/value rows are drawn in the order the setters put them.
	 */
	private Map<String, String> rows = new LinkedHashMap<String, String>();
	
	/**
	 * Only the item matching the current mode is used, but setters do not clear the other items.
	 * Modes 2 to 4 go on drawing while any one of these three items is non-null.
	 */
	private KLineRzrqVo.RzrqItem rzrqItem;
	private KLineGdzjcVo.GdzjcItem gdzjcItem;
	private KLineDzjyVo.DzjyItem dzjyItem;
	private KLineCjhbVo.CjhbItem cjhbItem;
	private KLineCjhbVo cjhbVo;
	
	/**
	 * "1" selects the trade-report table and "2", "3" or "4" the key/value table. Any other value
	 * draws nothing and yields a height of 3*top.
	 */
	private String mode;
	private String title;
	private String date;

	private Context context;

	public KlineDataTableView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public KlineDataTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public KlineDataTableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * Returns the total height in pixels that the drawing needs. With density 2 and a screenWidth
	 * of 720, top is 22, margin is 10 and cellWidth is 140. Mode 1 splits the width into five
	 * cells: the name spans cells 1 to 3 (centre at 1.5 cells), buy is cell 4 (centre 3.5) and
	 * sell is cell 5 (centre 4.5).
	 */
	private int drawContent(Canvas canvas) {
		int top = (int) (11 * displayMetrics.density);
		int margin = (int) (5 * displayMetrics.density);
		int cellWidth = (AppState.screenWidth - 2 * margin) / 5;

		paint.setTextSize(14 * displayMetrics.density);
		int contentHeight = top;
		if (mode.equals("1")) {
			// 成交回报
			if (cjhbItem == null) return 0;
			GraphicsUtil.drawTextAlignedWithPaint(cjhbItem.jzrq, margin, contentHeight + 2, Paint.Align.LEFT,
					canvas, paint);
			// The change text sits to the right of the date with a 10-pixel gap, so its width
			// limit excludes both margins, the date width and that gap.
			int titleTextWidth = GraphicsUtil.measureTextWithPaint(cjhbItem.jzrq, paint);
			String zdfText = cjhbItem.zdfname + cjhbItem.zdfvalue
					+ context.getResources().getString(R.string.kline_data_cjhb_security);
			int labelWidth = AppState.screenWidth - 2 * margin - titleTextWidth - 10;
			int textWidth = GraphicsUtil.measureTextWithPaint(zdfText, paint);
			// If the text does not fit, it is wrapped and drawn left-aligned after the date, and
			// each line adds top+textHeight. Otherwise a single line is right-aligned to the
			// screen edge.
			if (textWidth >= labelWidth) {
				List<String> lines = GraphicsUtil.wrapText(zdfText, labelWidth, paint);
				int y = contentHeight;
				for (String line : lines) {
					GraphicsUtil.drawTextAlignedWithPaint(line, margin + titleTextWidth + 10, y + 2, Paint.Align.LEFT,
							canvas, paint);
					y += top + NumberFormatter.textHeight;
				}
				contentHeight = y;
			} else {
				GraphicsUtil.drawTextAlignedWithPaint(zdfText, AppState.screenWidth - margin, contentHeight + 2,
						Paint.Align.RIGHT, canvas, paint);
				contentHeight += top + NumberFormatter.textHeight;
			}

			int top1 = contentHeight;
			// The header row is 2*top+textHeight tall, with dividers at 3 and 4 cell widths
			// matching the body rows.
			GraphicsUtil.strokeRectWithColor(margin, top1, AppState.screenWidth - 2 * margin, 2 * top + NumberFormatter.textHeight,
					0xffaaaaaa, canvas);
			GraphicsUtil.drawLineWithColor(margin + cellWidth * 3, top1, margin + cellWidth * 3, top1
					+ 2 * top + NumberFormatter.textHeight, 0xffaaaaaa, canvas);
			GraphicsUtil.drawLineWithColor(margin + cellWidth * 4, top1, margin + cellWidth * 4, top1
					+ 2 * top + NumberFormatter.textHeight, 0xffaaaaaa, canvas);
			GraphicsUtil.drawTextAlignedWithPaint(
					context.getResources().getString(R.string.kline_data_cjhb_yybmc),
					margin + cellWidth * 3 / 2, top1 + top + 2, Paint.Align.CENTER, canvas, paint);
			// The unit string from cjhbVo is appended to the buy and sell headings.
			GraphicsUtil.drawTextAlignedWithPaint(
					context.getResources().getString(R.string.kline_data_cjhb_buy) + "(" + cjhbVo.getDw() + ")",
					margin + cellWidth * 7 / 2, top1 + top + 2, Paint.Align.CENTER, canvas, paint);
			GraphicsUtil.drawTextAlignedWithPaint(
					context.getResources().getString(R.string.kline_data_cjhb_sell) + "(" + cjhbVo.getDw() + ")",
					margin + cellWidth * 9 / 2, top1 + top + 2, Paint.Align.CENTER, canvas, paint);
			// Moves below the header row by exactly its height.
			top1 += top + NumberFormatter.textHeight + top;

			// Names wrap inside the three-cell column, less a margin on each side.
			for (MinData minData : cjhbItem.minDataItems) {
				List<String> lines = GraphicsUtil.wrapText(minData.yybmc, cellWidth * 3 - 2 * margin, paint);
				int lineCount = lines.size();
				// Each row grows with the wrapped name: lineCount * (top + textHeight) + top, so
				// two name lines give 2*top + 2*textHeight + top.
				GraphicsUtil.strokeRectWithColor(margin, top1, AppState.screenWidth - 2 * margin, lineCount
						* (top + NumberFormatter.textHeight) + top, 0xffaaaaaa, canvas);
				GraphicsUtil.drawLineWithColor(cellWidth * 3 + margin, top1, margin + cellWidth * 3, top1
						+ lineCount * (top + NumberFormatter.textHeight) + top, 0xffaaaaaa, canvas);
				GraphicsUtil.drawLineWithColor(cellWidth * 4 + margin, top1, margin + cellWidth * 4, top1
						+ lineCount * (top + NumberFormatter.textHeight) + top, 0xffaaaaaa, canvas);
				paint.setColor(0xffba7305);
				// Centres the single-line amount vertically: the row's top plus half of (row
				// height - textHeight).
				GraphicsUtil.drawTextAlignedWithPaint(minData.mrje, margin + cellWidth * 7 / 2, top1
						+ (lineCount * (top + NumberFormatter.textHeight) + top - NumberFormatter.textHeight) / 2, Paint.Align.CENTER,
						canvas, paint);
				GraphicsUtil.drawTextAlignedWithPaint(minData.mcje, margin + cellWidth * 9 / 2, top1
						+ (lineCount * (top + NumberFormatter.textHeight) + top - NumberFormatter.textHeight) / 2, Paint.Align.CENTER,
						canvas, paint);

				// Restores grey so the names and any later text are not drawn orange.
				paint.setColor(0xff828282);
				// After the loop, top2 equals top1 + top + lineCount*(top+textHeight), which is
				// exactly the row height. With two lines, top 22 and textHeight 30, that is 22 +
				// 104 = 126, so the next row starts at this row's bottom edge.
				int top2 = top1 + top;
				for (String line : lines) {
					GraphicsUtil.drawTextAlignedWithPaint(line, margin + cellWidth * 3 / 2, top2 + 2,
							Paint.Align.CENTER, canvas, paint);
					top2 += top + NumberFormatter.textHeight;
				}
				top1 = top2;
			}
			// Adds bottom padding of 2*top after the last row.
			contentHeight = 2 * top + top1;
		} else if (mode.equals("2") || mode.equals("3") || mode.equals("4")) {
			// 键值表格
			int leftWidth = (int) (100 * displayMetrics.density);
			// Returns 0 only when none of the three key/value items is set. The keys are drawn in
			// a fixed column 100dp wide.
			if (rzrqItem == null && gdzjcItem == null && dzjyItem == null)
				return 0;

			int titleWidth = GraphicsUtil.measureTextWithPaint(title, paint);
			int labelWidth = AppState.screenWidth - 2 * margin;
			// A title wider than the content width is wrapped and left-aligned; otherwise it is
			// centred on one line.
			if (titleWidth > labelWidth) {
				int y = contentHeight;
				List<String> lines = GraphicsUtil.wrapText(title, labelWidth, paint);
				for (String line : lines) {
					GraphicsUtil
							.drawTextAlignedWithPaint(line, margin, y + 2, Paint.Align.LEFT, canvas, paint);
					y += top + NumberFormatter.textHeight;
				}
				contentHeight = y;
			} else {
				GraphicsUtil.drawTextAlignedWithPaint(title, AppState.screenWidth / 2, contentHeight + 2,
						Paint.Align.CENTER, canvas, paint);
				contentHeight += top + NumberFormatter.textHeight;
			}
			// Paints a white band one single-line row tall, at the point where the rows begin.
			GraphicsUtil.fillRectWithColor(margin, contentHeight, AppState.screenWidth - 2 * margin, 2 * top
					+ NumberFormatter.textHeight, 0xffffffff, canvas);

			for (Map.Entry<String, String> entry : rows.entrySet()) {
				// Value width leaves one margin on each outer side, one on each side of the value
				// text, and the key column.
				int valueWidth = AppState.screenWidth - 4 * margin - leftWidth;
				int y = contentHeight;
				List<String> lines = GraphicsUtil.wrapText(entry.getValue(), valueWidth, paint);
				int lineCount = lines.size();
				GraphicsUtil.strokeRectWithColor(margin, y, AppState.screenWidth - 2 * margin,
						lineCount * (top + NumberFormatter.textHeight) + top, 0xffaaaaaa, canvas);
				GraphicsUtil.drawLineWithColor(margin + leftWidth, y, margin + leftWidth, y
						+ lineCount * (top + NumberFormatter.textHeight) + top, 0xffaaaaaa, canvas);
				// The key is inset by two margins and centred vertically over the row's height, as
				// many lines as its wrapped value.
				GraphicsUtil.drawTextAlignedWithPaint(entry.getKey(), margin + margin, y + (lineCount
						* (top + NumberFormatter.textHeight) + top - NumberFormatter.textHeight) / 2, Paint.Align.LEFT,
						canvas, paint);
				// Uses the same accounting as the mode 1 rows, so contentHeight advances by
				// exactly the row height.
				int top2 = contentHeight + top;
				for (String line : lines) {
					GraphicsUtil.drawTextAlignedWithPaint(line, margin + leftWidth + margin, top2 + 2,
							Paint.Align.LEFT, canvas, paint);
					top2 += top + NumberFormatter.textHeight;
				}
				contentHeight = top2;
			}
			contentHeight += 2 * top;
		} else {
			contentHeight += 2 * top;
		}
		return contentHeight;
	}

	/**
	 * Mode "2" is the default, so before any data arrives drawContent returns 0.
	 */
	private void init() {
		displayMetrics = context.getResources().getDisplayMetrics();
		paint.setColor(0xff828282);
		mode = "2";
	}

	/**
	 * drawContent works the same on a Canvas with no bitmap, so this pass only measures. The view
	 * must already have layout params, or getLayoutParams gives nothing to set.
	 */
	private void refreshHeight() {
		Canvas canvas = new Canvas();
		int realHeight = drawContent(canvas);
		ViewGroup.LayoutParams lpm = getLayoutParams();
		lpm.height = realHeight;
		setLayoutParams(lpm);
		invalidate();
	}

	/**
	 * Chooses the item whose newsid equals the given one. If none matches, cjhbItem stays null and
	 * the measured height becomes 0. The row map is not touched here because mode 1 does not read
	 * it.
	 */
	public void setCjhbData(String mode, String flag, String date, KLineCjhbVo cjhbVo, String newsid) {
		this.cjhbVo = cjhbVo;
		this.mode = mode;
		this.title = flag;
		this.date = date;
		List<CjhbItem> cjhbItems = this.cjhbVo.getItems();
		cjhbItem = null;
		for(CjhbItem item : cjhbItems) {
			if(item.newsid.equals(newsid)) {
				cjhbItem = item;
				break;
			}
		}
		refreshHeight();
	}

	/**
	 * Rows are cleared first. A null item returns before refreshHeight, so the view keeps its
	 * previous height.
	 */
	public void setDzjyData(String mode, String flag, String date, DzjyItem dzjyItem) {
		rows.clear();
		this.mode = mode;
		this.title = flag;
		this.date = date;
		this.dzjyItem = dzjyItem;
		if (this.dzjyItem == null)
			return;
		// Reduces a "yyyy-MM-dd hh:mm:ss" string to its "yyyy-MM-dd" part. If parsing fails, the
		// original string is kept as given.
		try {
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			Date d = format.parse(this.date);
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			this.date = df.format(d);
		} catch (ParseException e) {
		}

		// The date row comes first, under the same label that the margin-trading table uses,
		// followed by the item's fields in a fixed order.
		rows.put(context.getResources().getString(R.string.kline_data_rzrq_rq), this.date);
		rows.put(context.getResources().getString(R.string.kline_data_dzjy_cjje),
				this.dzjyItem.cjje);
		rows.put(context.getResources().getString(R.string.kline_data_dzjy_cjl), this.dzjyItem.cjl);
		rows.put(context.getResources().getString(R.string.kline_data_dzjy_drsp), this.dzjyItem.drsp);
		rows.put(context.getResources().getString(R.string.kline_data_dzjy_jg), this.dzjyItem.jg);
		rows.put(context.getResources().getString(R.string.kline_data_dzjy_jyrq), this.dzjyItem.jyrq);
		rows.put(context.getResources().getString(R.string.kline_data_dzjy_mcf), this.dzjyItem.mcf);
		rows.put(context.getResources().getString(R.string.kline_data_dzjy_mrf), this.dzjyItem.mrf);
		rows.put(context.getResources().getString(R.string.kline_data_dzjy_zyjbl),
				this.dzjyItem.zyjbl);
		refreshHeight();
	}

	/**
	 * Follows the same sequence as setDzjyData: clear the rows, store the values, return early on
	 * a null item, shorten the date, fill the rows, then measure.
	 */
	public void setGdzjcData(String mode, String title, String date, GdzjcItem gdzjcItem) {
		rows.clear();
		this.mode = mode;
		this.title = title;
		this.date = date;
		this.gdzjcItem = gdzjcItem;
		if (this.gdzjcItem == null)
			return;
		try {
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			Date d = format.parse(this.date);
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			this.date = df.format(d);
		} catch (ParseException e) {
		}

		rows.put(context.getResources().getString(R.string.kline_data_rzrq_rq), this.date);
		rows.put(context.getResources().getString(R.string.kline_data_gdzjc_bdfx), this.gdzjcItem.bdfx);
		rows.put(context.getResources().getString(R.string.kline_data_gdzjc_bdjz), this.gdzjcItem.bdjz);
		rows.put(context.getResources().getString(R.string.kline_data_gdzjc_bdsl), this.gdzjcItem.bdsl);
		rows.put(context.getResources().getString(R.string.kline_data_gdzjc_gdlx), this.gdzjcItem.gdlx);
		rows.put(context.getResources().getString(R.string.kline_data_gdzjc_gdmc), this.gdzjcItem.gdmc);
		rows.put(context.getResources().getString(R.string.kline_data_gdzjc_zzgb), this.gdzjcItem.zzgb);
		refreshHeight();
	}

	/**
	 * Follows the same sequence as setDzjyData for the margin-trading item; its own closing date
	 * is shown in a separate row after the shortened date.
	 */
	public void setRzrqData(String mode, String title, String date, RzrqItem rzrqItem) {
		rows.clear();
		this.mode = mode;
		this.title = title;
		this.date = date;
		this.rzrqItem = rzrqItem;
		if (this.rzrqItem == null)
			return;
		try {
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			Date d = format.parse(this.date);
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			this.date = df.format(d);
		} catch (ParseException e) {
		}

		rows.put(context.getResources().getString(R.string.kline_data_rzrq_rq), this.date);
		rows.put(context.getResources().getString(R.string.kline_data_rzrq_jzrq), this.rzrqItem.jzrq);
		rows.put(context.getResources().getString(R.string.kline_data_rzrq_rqmcl), this.rzrqItem.rqmcl);
		rows.put(context.getResources().getString(R.string.kline_data_rzrq_rqye), this.rzrqItem.rqye);
		rows.put(context.getResources().getString(R.string.kline_data_rzrq_rqyl), this.rzrqItem.rqyl);
		rows.put(context.getResources().getString(R.string.kline_data_rzrq_rzmre), this.rzrqItem.rzmre);
		rows.put(context.getResources().getString(R.string.kline_data_rzrq_rzye), this.rzrqItem.rzye);
		refreshHeight();
	}

	/**
	 * The height returned by drawContent is ignored here; only refreshHeight uses it.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawContent(canvas);
	}
}
