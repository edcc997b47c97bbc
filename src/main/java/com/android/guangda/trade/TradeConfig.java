/*
 * Keeps the trade records in static fields that live for the whole process and persists them
 * through RmsAdapter. The static initializer loads every id in RECORDS the first time the class is
 * used. save writes one record, apply saves every id, removeEntry resets a field and deletes its
 * key, and clear does that for every id. write and read map an id to its field, while the array
 * and matrix helpers convert between those fields and DataBuffer. Instances hold no state of their
 * own.
 */
package com.android.guangda.trade;

import android.content.Context;

import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.trade.protocol.DataBuffer;

/**
 * 交易资料的持久记录。各记录放在静态字段中，save(编号) 把一条记录写入 RmsAdapter（键 TRADE_RECORD_编号），
 * 类首次使用时读回全部记录。
 * <pre>
 * 19 entries        券商入口表           25 stockAccounts      股东账户列表
 * 29 tradeAttribute 交易属性             30/31/32 columnKeys/columnTitles/columnIds 栏目定义
 * 35 brokerList     用过的券商           39 accounts           保存的交易账号
 * 43 注册资料 [帐号, 密码, 券商]         45 手机登录参数 [令牌, 随机码]
 * 46 foreignAccounts 保存的外盘账号      47 credential / 48 foreignCredential 握手凭证 [摘要, 种子]
 * 49 foreignAccountKey 外盘注册资料
 * </pre>
 */
public class TradeConfig {

	/**
	 * Each key is this prefix followed by the record id; for example, record 39 is stored under
	 * TRADE_RECORD_39.
	 */
	private static final String KEY_PREFIX = "TRADE_RECORD_";

	/** 19 券商入口表：第 1 列地区，第 2 列名称，第 3 列登录方式 */
	public static String[][] entries;
	/** 券商入口表的完整列数 */
	public static int columnCount;
	/** 当前券商名称 */
	public static String brokerName;

	/** 25 股东账户列表 */
	public static String[][] stockAccounts;
	/** 29 交易属性 */
	public static String tradeAttribute = "";
	/** 30 栏目定义的表号 */
	public static String[] columnKeys;
	/** 31 栏目标题 */
	public static String[][] columnTitles;
	/** 32 栏目字段号 */
	public static String[][] columnIds;
	/** 35 用过的券商 */
	public static String[] brokerList = { "无" };
	/** 39 保存的交易账号 */
	public static String[][] accounts;

	/** 43 注册资料 [帐号, 密码, 券商] */
	public static String[] accountInfo;

	/** 45 手机登录参数 [令牌, 随机码] */
	public static String[] credentials;

	/** 46 保存的外盘账号 */
	public static String[][] foreignAccounts;
	/** 47 握手凭证 [摘要, 种子] */
	public static String[] credential;
	/** 48 外盘握手凭证 [摘要, 种子] */
	public static String[] foreignCredential;
	/** 49 外盘注册资料 */
	public static String[] foreignAccountKey;

	/**
	 * These are the ids that are loaded at start-up and handled by apply and clear. An id handled
	 * in write and read but missing here is never loaded or saved in bulk.
	 */
	private static final int[] RECORDS = { 19, 25, 29, 30, 31, 32, 35, 39, 43, 45, 46, 47, 48, 49 };

	static {
		// An exception from the store stops the loop, so the remaining records keep their field
		// initializers; malformed record data is caught separately inside readArray and
		// readMatrix.
		try {
			RmsAdapter rms = RmsAdapter.getInstance();
			for (int i = 0; i < RECORDS.length; i++) {
				byte[] data = rms.getBytes(KEY_PREFIX + RECORDS[i]);
				// A missing key leaves the field at its initializer; brokerList, for example,
				// stays {"无"}.
				if (data != null) {
					read(RECORDS[i], new DataBuffer(data));
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public TradeConfig(Context context) {
	}

	/** 写入一条记录 */
	public void save(int id) {
		RmsAdapter rms = RmsAdapter.getInstance();
		DataBuffer db = new DataBuffer();
		// A null field makes write return false, so the stored key is removed instead of keeping
		// stale data.
		if (write(id, db)) {
			rms.putBytes(KEY_PREFIX + id, db.toByteArray());
		} else {
			rms.remove(KEY_PREFIX + id);
		}
		// Every save commits, so apply commits once for each record id.
		rms.commit();
	}

	/** 写入全部记录 */
	public void apply() {
		for (int i = 0; i < RECORDS.length; i++) {
			save(RECORDS[i]);
		}
	}

	/** 删除一条记录 */
	public void removeEntry(int id) {
		DataBuffer empty = new DataBuffer(new byte[0]);
		// Reading an empty buffer resets the field through read's fallbacks: null for most
		// records, "" for record 29 and {"无"} for record 35. The key is deleted after that.
		read(id, empty);
		RmsAdapter rms = RmsAdapter.getInstance();
		rms.remove(KEY_PREFIX + id);
		rms.commit();
	}

	/** 删除全部记录 */
	public void clear() {
		for (int i = 0; i < RECORDS.length; i++) {
			removeEntry(RECORDS[i]);
		}
	}

	public void close() {
		RmsAdapter.getInstance().commit();
	}

	/** 把记录 id 写入 db；记录为空时返回 false */
	private static boolean write(int id, DataBuffer db) {
		switch (id) {
		case 19:
			return writeMatrix(db, entries);
		case 25:
			return writeMatrix(db, stockAccounts);
		case 29:
			// A null attribute removes the stored key, while an empty string is still written as a
			// one-element array.
			return writeArray(db, tradeAttribute == null ? null : new String[] { tradeAttribute });
		case 30:
			return writeArray(db, columnKeys);
		case 31:
			return writeMatrix(db, columnTitles);
		case 32:
			return writeMatrix(db, columnIds);
		case 35:
			return writeArray(db, brokerList);
		case 39:
			return writeMatrix(db, accounts);
		case 43:
			return writeArray(db, accountInfo);
		case 45:
			return writeArray(db, credentials);
		case 46:
			return writeMatrix(db, foreignAccounts);
		case 47:
			return writeArray(db, credential);
		case 48:
			return writeArray(db, foreignCredential);
		case 49:
			return writeArray(db, foreignAccountKey);
		default:
			// Unknown ids write nothing, so save removes their key.
			return false;
		}
	}

	/** 从 db 读回记录 id；db 为空时记录清空 */
	private static void read(int id, DataBuffer db) {
		switch (id) {
		case 19:
			entries = readMatrix(db);
			break;
		case 25:
			stockAccounts = readMatrix(db);
			break;
		case 29:
			String[] attr = readArray(db);
			// Missing or empty data gives "", so tradeAttribute is never null after a load.
			tradeAttribute = attr == null || attr.length == 0 ? "" : attr[0];
			break;
		case 30:
			columnKeys = readArray(db);
			break;
		case 31:
			columnTitles = readMatrix(db);
			break;
		case 32:
			columnIds = readMatrix(db);
			break;
		case 35:
			String[] list = readArray(db);
			// The list is never left empty: missing or empty data restores the single "无" entry.
			brokerList = list == null || list.length == 0 ? new String[] { "无" } : list;
			break;
		case 39:
			accounts = readMatrix(db);
			break;
		case 43:
			accountInfo = readArray(db);
			break;
		case 45:
			credentials = readArray(db);
			break;
		case 46:
			foreignAccounts = readMatrix(db);
			break;
		case 47:
			credential = readArray(db);
			break;
		case 48:
			foreignCredential = readArray(db);
			break;
		case 49:
			foreignAccountKey = readArray(db);
			break;
		default:
			break;
		}
	}

	private static boolean writeArray(DataBuffer db, String[] value) {
		if (value == null) {
			return false;
		}
		db.writeStringArray(nonNull(value));
		return true;
	}

	private static boolean writeMatrix(DataBuffer db, String[][] value) {
		if (value == null) {
			return false;
		}
		// Writes a copy, so the field itself is not changed. A null row becomes an empty row and
		// null cells become ""; for example, {{"a", null}, null} is written as {{"a", ""}, {}}.
		String[][] rows = new String[value.length][];
		for (int i = 0; i < value.length; i++) {
			rows[i] = nonNull(value[i]);
		}
		db.writeStringMatrix(rows);
		return true;
	}

	private static String[] nonNull(String[] value) {
		if (value == null) {
			return new String[0];
		}
		String[] ret = new String[value.length];
		for (int i = 0; i < value.length; i++) {
			ret[i] = value[i] == null ? "" : value[i];
		}
		return ret;
	}

	private static String[] readArray(DataBuffer db) {
		try {
			// Any RuntimeException while decoding, such as from truncated data, returns null
			// instead of propagating.
			return db.readStringArray();
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String[][] readMatrix(DataBuffer db) {
		try {
			return db.readStringMatrix();
		} catch (RuntimeException e) {
			return null;
		}
	}
}
