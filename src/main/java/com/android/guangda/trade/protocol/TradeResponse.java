/*
 * Builds trade requests and parses answers in the field-separated text format. Requests collect
 * fields with put on a header kept in insertion order; toString or toBytes serialises them. parse
 * fills the header and a flat list of rows, with table sizes taken from 21000 and 21004. The
 * getters read the header first, then row 0, with defaults for missing or non-numeric values.
 */
package com.android.guangda.trade.protocol;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 交易文本包：请求的拼装和应答的解析。
 * <pre>
 * 包体是 DataBuffer.encodeUtf8 编码的文本，每个字段写成 (char)1 + 键 + "=" + 值，最后以 (char)1 结尾：
 *   头部字段   21001=功能号（应答为请求功能号加一）  21002=返回码（"0" 成功）  21003=出错信息  以及其它单值字段
 *   每张表     21000=行数  21004=每行字段数  然后逐行写出各字段（每行字段数个）
 * 多张表依次相连，行号跨表连续编号（登录应答：第 0 行登录数据，随后股东行，随后栏目定义行）。
 * </pre>
 */
public class TradeResponse {

	/**
	 * Also leads the text, so a request reads (char)1 "21001=11116" (char)1 "1026=64" (char)1.
	 */
	public static final char SEPARATOR = (char) 1;
	public static final String KEY_FUNCTION = "21001";
	public static final String KEY_RETURN_CODE = "21002";
	public static final String KEY_MESSAGE = "21003";
	public static final String KEY_ROWS = "21000";
	public static final String KEY_COLUMNS = "21004";

	/** 头部字段，按加入的顺序 */
	private LinkedHashMap<String, String> header = new LinkedHashMap<String, String>();
	/** 各表的行，跨表连续 */
	private ArrayList<Hashtable<String, String>> rows = new ArrayList<Hashtable<String, String>>();

	/**
	 * 新的请求；function 为 null 时只是一个字段表（如会话参数）。
	 */
	public TradeResponse(String function) {
		// parse passes null, so a parsed response starts with an empty header.
		if (function != null) {
			header.put(KEY_FUNCTION, function);
		}
	}

	public TradeResponse(int function) {
		this(String.valueOf(function));
	}

	// ---------------------------------------------------------------- 请求

	/** 设置一个字段，null 值不写 */
	public TradeResponse put(String key, String value) {
		// A repeated key replaces the value but keeps its first position, since LinkedHashMap
		// keeps insertion order.
		if (key != null && value != null) {
			header.put(key, value);
		}
		return this;
	}

	public TradeResponse put(String key, int value) {
		return put(key, String.valueOf(value));
	}

	/** 编码成包体 */
	public byte[] toBytes() {
		return DataBuffer.encodeUtf8(toString());
	}

	/** 文本形式 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(SEPARATOR);
		for (Map.Entry<String, String> e : header.entrySet()) {
			appendField(sb, e.getKey(), e.getValue());
		}
		// Rows come only from parse. 21004 is taken from row 0 alone, and each row is written in
		// Hashtable enumeration order, not by field number.
		if (!rows.isEmpty()) {
			appendField(sb, KEY_ROWS, String.valueOf(rows.size()));
			for (int i = 0; i < rows.size(); i++) {
				Hashtable<String, String> row = rows.get(i);
				if (i == 0) {
					appendField(sb, KEY_COLUMNS, String.valueOf(row.size()));
				}
				for (Enumeration<String> en = row.keys(); en.hasMoreElements();) {
					String k = en.nextElement();
					appendField(sb, k, row.get(k));
				}
			}
		}
		return sb.toString();
	}

	private static void appendField(StringBuffer sb, String key, String value) {
		sb.append(key).append('=').append(value).append(SEPARATOR);
	}

	// ---------------------------------------------------------------- 应答

	/** 解析包体；不是文本时得到一个空的应答 */
	public static TradeResponse parse(byte[] data) {
		// null data and undecodable data both give an empty response through parse(String) with
		// null.
		if (data == null) {
			return parse((String) null);
		}
		String text;
		try {
			text = DataBuffer.decodeUtf8(data);
		} catch (RuntimeException e) {
			text = null;
		}
		return parse(text);
	}

	/** 解析文本 */
	public static TradeResponse parse(String text) {
		TradeResponse resp = new TradeResponse((String) null);
		if (text == null) {
			return resp;
		}
		String[] fields = split(text);
		int i = 0;
		while (i < fields.length) {
			String f = fields[i++];
			int eq = f.indexOf('=');
			// Fields with no '=' or an empty key are skipped.
			if (eq <= 0) {
				continue;
			}
			String key = f.substring(0, eq);
			String value = f.substring(eq + 1);
			// Every field other than 21000 goes to the header, including a 21004 that appears
			// outside a table.
			if (!key.equals(KEY_ROWS)) {
				resp.header.put(key, value);
				continue;
			}
			int rowCount = toInt(value, 0);
			int columns = 0;
			// 21004 counts only directly after 21000. Otherwise columns stays 0 and every row is
			// empty.
			if (i < fields.length && fields[i].startsWith(KEY_COLUMNS + "=")) {
				columns = toInt(fields[i].substring(KEY_COLUMNS.length() + 1), 0);
				i++;
			}
			// Example: 21000=2, 21004=3 takes the next six fields as two rows of three. The fields
			// after that are header fields again, and a later table appends rows that continue the
			// numbering.
			for (int r = 0; r < rowCount; r++) {
				Hashtable<String, String> row = new Hashtable<String, String>();
				// If the text ends early, the last rows are short or empty but still added, so
				// getRowCount equals the declared count.
				for (int c = 0; c < columns && i < fields.length; c++) {
					String cell = fields[i++];
					int e = cell.indexOf('=');
					if (e > 0) {
						row.put(cell.substring(0, e), cell.substring(e + 1));
					}
				}
				resp.rows.add(row);
			}
		}
		return resp;
	}

	private static String[] split(String text) {
		ArrayList<String> list = new ArrayList<String>();
		int start = 0;
		// i reaches text.length(), so a last field with no closing separator is kept. Empty pieces
		// between adjacent separators are dropped: (char)1 "a=1" (char)1 (char)1 "b=2" gives
		// "a=1", "b=2".
		for (int i = 0; i <= text.length(); i++) {
			if (i == text.length() || text.charAt(i) == SEPARATOR) {
				if (i > start) {
					list.add(text.substring(start, i));
				}
				start = i + 1;
			}
		}
		return list.toArray(new String[list.size()]);
	}

	private static int toInt(String value, int def) {
		if (value == null) {
			return def;
		}
		try {
			// Surrounding spaces are trimmed, so " 3 " gives 3.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** 返回码为 "0"（或没有返回码）时成功 */
	public boolean isSuccess() {
		String code = header.get(KEY_RETURN_CODE);
		// A missing 21002 counts as success, so an empty parse result also reports success.
		return code == null || code.trim().equals("0");
	}

	/** 出错码，成功时为 null */
	public String getErrorCode() {
		return isSuccess() ? null : header.get(KEY_RETURN_CODE);
	}

	/** 出错信息 */
	public String getErrorMessage() {
		String msg = header.get(KEY_MESSAGE);
		return msg == null ? "" : msg;
	}

	/** 功能号 */
	public String getFunctionId() {
		return header.get(KEY_FUNCTION);
	}

	/** 行数 */
	public int getRowCount() {
		return rows.size();
	}

	/** 第 row 行的字段，没有时为 null */
	public String getValue(int row, String key) {
		if (row < 0 || row >= rows.size() || key == null) {
			return null;
		}
		return rows.get(row).get(key);
	}

	/** 头部字段；头部没有时取第 0 行 */
	public String getValue(String key) {
		if (key == null) {
			return null;
		}
		// The header wins over row 0 when both hold the key.
		String v = header.get(key);
		if (v == null) {
			v = getValue(0, key);
		}
		return v;
	}

	/** 在原始文本 raw 中找字段 key 的值，没有时为 null */
	public String getField(String raw, String key) {
		if (raw == null || key == null) {
			return null;
		}
		// The leading separator keeps key "19" from matching inside "1019=". A field at the very
		// start of raw with no separator before it is not found.
		String tag = SEPARATOR + key + "=";
		int start = raw.indexOf(tag);
		if (start < 0) {
			return null;
		}
		start += tag.length();
		int end = raw.indexOf(SEPARATOR, start);
		// A last field with no closing separator runs to the end of raw.
		return end < 0 ? raw.substring(start) : raw.substring(start, end);
	}

	/** 整数字段，没有或不是数字时为 -1 */
	public int getInt(String key) {
		// Through getValue(key), so the header is tried before row 0.
		return toInt(getValue(key), -1);
	}

	/** 第 row 行的整数字段，没有或不是数字时为 -1 */
	public int getInt(int row, String key) {
		return toInt(getValue(row, key), -1);
	}

	/** 各行的字段值（按字段号排序） */
	public String[][] toTable() {
		String[][] table = new String[rows.size()][];
		for (int i = 0; i < table.length; i++) {
			// Keys sort as strings, e.g. "1036" before "21000" before "3". Columns line up across
			// rows only when every row holds the same keys.
			java.util.TreeMap<String, String> sorted = new java.util.TreeMap<String, String>(rows.get(i));
			table[i] = sorted.values().toArray(new String[sorted.size()]);
		}
		return table;
	}

	/** 各行的字段表 */
	@SuppressWarnings("unchecked")
	public Hashtable<String, String>[] getRows() {
		// The array is new, but its Hashtables are the ones held here, so changes to them show in
		// this response.
		return rows.toArray(new Hashtable[rows.size()]);
	}
}
