package com.android.guangda.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.android.guangda.trade.protocol.TradeResponse;

import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Vector;

/**
 * 交易查询表格
 * 
 * @description: 交易界面布局里的表格就是TableLayout：分页、固定首列、点行看详情。
 *               翻页时调用宿主的onIndexChanged2(2|3)，点行时调用onPreDestroy()，点表头调用onProgressChanged2(列)。
 *               查询没有记录时在表格中间显示setEmptyText给的提示。
 *               setResponse把应答的各条记录跟随刚放入的各行保存，getSelectedRecord取回点中行的全部字段。
 */
public class TableLayoutTrade extends TableLayout {

	private String emptyText;
	private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** The page last given to setData, and the reply record of each row held. */
	private String[][] lastPage;
	private final IdentityHashMap<String[], Hashtable<String, String>> rowRecords = new IdentityHashMap<String[], Hashtable<String, String>>();

	public TableLayoutTrade(Context context) {
		this(context, null);
	}

	public TableLayoutTrade(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Every trade query pages through onTablePageChanged, which only runs with plain mode off.
		setPlainMode(false);
		// As the quote tables do: the header steps its titles by the column width that a column count fixes.
		setColumnCount(5);
		emptyPaint.setColor(Color.GRAY);
		emptyPaint.setTextAlign(Paint.Align.CENTER);
		emptyPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
	}

	/**
	 * Shown while the table holds no rows; null shows nothing.
	 */
	public void setEmptyText(String text) {
		emptyText = text;
		postInvalidate();
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (emptyText != null && getRowCount() == 0) {
			canvas.drawText(emptyText, getWidth() / 2f, getHeight() / 2f, emptyPaint);
		}
	}

	@Override
	public void setData(int newDataIndex, String[][] data, int[][] colors) {
		lastPage = data;
		super.setData(newDataIndex, data, colors);
	}

	/**
	 * Keeps the reply's records with the rows of the page just given to setData, row for row.
	 * Records of rows the table has dropped are let go.
	 */
	public void setResponse(int newDataIndex, TradeResponse response) {
		Hashtable<String, String>[] records = response.getRows();
		for (int i = 0; lastPage != null && i < lastPage.length && i < records.length; i++) {
			rowRecords.put(lastPage[i], records[i]);
		}
		Vector<String[]> rows = getRowCells();
		if (rows != null) {
			rowRecords.keySet().retainAll(rows);
		}
	}

	/**
	 * The reply record of the selected row, or null when no row is selected.
	 */
	public Hashtable<String, String> getSelectedRecord() {
		int row = getSelectedRow();
		Vector<String[]> rows = getRowCells();
		if (rows == null || row < 0 || row >= rows.size()) {
			return null;
		}
		return rowRecords.get(rows.get(row));
	}

	@Override
	public void clearData() {
		super.clearData();
		rowRecords.clear();
	}
}
