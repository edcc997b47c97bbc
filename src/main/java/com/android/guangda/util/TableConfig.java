package com.android.guangda.util;

/**
 * Column set-up of a market table: the 2955 field mask (its sort column word), the column titles,
 * which columns can be sorted (highlighted), the sort field id sent for each column, and the
 * column sorted at first.
 */
public class TableConfig {
	private final int sortColumn;
	private final String[] columnNames;
	private final boolean[] columnVisible;
	private final int[] columnWidths;
	private final int seqTableId;

	public TableConfig(int sortColumn, String[] columnNames, boolean[] columnVisible, int[] columnWidths,
			int seqTableId) {
		this.sortColumn = sortColumn;
		this.columnNames = columnNames;
		this.columnVisible = columnVisible;
		this.columnWidths = columnWidths;
		this.seqTableId = seqTableId;
	}

	public int getSortColumn() {
		return sortColumn;
	}

	public String[] getColumnNames() {
		return columnNames;
	}

	public boolean[] getColumnVisible() {
		return columnVisible;
	}

	public int[] getColumnWidths() {
		return columnWidths;
	}

	public int getSeqTableId() {
		return seqTableId;
	}
}
