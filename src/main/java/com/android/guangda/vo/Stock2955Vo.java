package com.android.guangda.vo;

import com.android.guangda.net.PacketReader2;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.NumberFormatter;

/**
 * One record of a 2955 list reply, read by the reply's field mask, and its cells for a table
 * whose columns are named by their titles.
 * <p>
 * Every record starts with code, name, decimals (byte), stock type (byte) and six ints: previous
 * close, open, latest, high, low, amount; in list 105 (boards) the board's list id (short)
 * follows. Each mask bit then adds its fields, in bit order:
 * bit 0 a short and the volume (int); bit 3 the volume ratio (short); bit 4 the turnover rate
 * (short); bit 5 the rise speed (int); bit 6 the entrust ratio (int); bit 7 the suspended flag
 * (byte); bit 8 P/E and P/B (shorts); bit 10 entrust ratio, entrust difference, best bid and best
 * ask (ints); bit 11 DDX, DDY (ints), DDZ, 5-day and 10-day DDX (shorts), 20-day DDX and red days
 * (bytes); bit 12 eight ints, the main buy and sell flows first; bit 13 previous open interest,
 * previous settlement, open interest and average price (ints, futures); bit 15 a flag byte whose
 * lowest bit marks a stock open to margin trading.
 */
public class Stock2955Vo {
	
	public String code;
	public String name;
	public int decimals;
	/** 股票类型 */
	public int type;
	public int prevClose;
	public int open;
	public int last;
	public int high;
	public int low;
	public int amount;
	public int volume;
	public int volumeRatio;
	public int turnoverRate;
	public int riseSpeed;
	public int entrustRatio;
	public int suspended;
	public int pe;
	public int pb;
	public int bidPrice;
	public int askPrice;
	public int[] dde = new int[7];
	public int buyFlow;
	public int sellFlow;
	public int openInterest;
	public int averagePrice;
	/** The board's list id in list 105, else the flag byte (0 without mask bit 15). */
	public int cfg;
	public boolean isLoanable;
	private int mask;
	
	/**
	 * Reads one record; catalogId is the list the reply belongs to (105 boards, 106/107 code
	 * lists, others markets).
	 */
	public void decode(PacketReader2 reader, int catalogId, int cfgMask) {
		mask = cfgMask;
		code = reader.readString();
		name = reader.readString();
		decimals = reader.readByte();
		type = reader.readByte();
		prevClose = reader.readInt();
		open = reader.readInt();
		last = reader.readInt();
		high = reader.readInt();
		low = reader.readInt();
		amount = reader.readInt();
		int board = catalogId == 105 ? reader.readShort() : 0;
		volume = volumeRatio = turnoverRate = riseSpeed = entrustRatio = suspended = pe = pb = 0;
		bidPrice = askPrice = buyFlow = sellFlow = openInterest = averagePrice = cfg = 0;
		if ((cfgMask & 0x0001) != 0) {
			reader.readShort();
			volume = reader.readInt();
		}
		if ((cfgMask & 0x0008) != 0) {
			volumeRatio = reader.readShort();
		}
		if ((cfgMask & 0x0010) != 0) {
			turnoverRate = reader.readShort();
		}
		if ((cfgMask & 0x0020) != 0) {
			riseSpeed = reader.readInt();
		}
		if ((cfgMask & 0x0040) != 0) {
			entrustRatio = reader.readInt();
		}
		if ((cfgMask & 0x0080) != 0) {
			suspended = reader.readByte();
		}
		if ((cfgMask & 0x0100) != 0) {
			pe = reader.readShort();
			pb = reader.readShort();
		}
		if ((cfgMask & 0x0400) != 0) {
			entrustRatio = reader.readInt();
			reader.readInt();
			bidPrice = reader.readInt();
			askPrice = reader.readInt();
		}
		if ((cfgMask & 0x0800) != 0) {
			dde[0] = reader.readInt();
			dde[1] = reader.readInt();
			dde[2] = reader.readShort();
			dde[3] = reader.readShort();
			dde[4] = reader.readShort();
			dde[5] = reader.readByte();
			dde[6] = reader.readByte();
		}
		if ((cfgMask & 0x1000) != 0) {
			buyFlow = reader.readInt();
			sellFlow = reader.readInt();
			for (int i = 0; i < 6; i++) {
				reader.readInt();
			}
		}
		if ((cfgMask & 0x2000) != 0) {
			reader.readInt();
			reader.readInt();
			openInterest = reader.readInt();
			averagePrice = reader.readInt();
		}
		if ((cfgMask & 0x8000) != 0) {
			cfg = reader.readByte();
		}
		isLoanable = (cfg & 0x01) == 1;
		if (catalogId == 105) {
			cfg = board;
		}
	}
	
	/**
	 * Fills texts and colors, one cell per column title; a title this record has no value for
	 * gets "-". With bit i of columnMask set, column i stays "-" (the market does not offer it).
	 */
	public void getData(String[] columnNames, String[] texts, int[] colors, int columnMask) {
		int priceColor = NumberFormatter.colorOf(last, prevClose);
		for (int i = 0; i < columnNames.length && i < texts.length; i++) {
			String column = columnNames[i];
			String text = "-";
			int color = 0xFFFFFFFF;
			if (i < 32 && ((columnMask >>> i) & 1) != 0) {
				// not offered
			} else if (column.endsWith("名称")) {
				text = name;
				color = suspended == 1 ? 0xFFFFFFFF : 0xFFFF9C00;
			} else if (column.equals("代码")) {
				text = code;
				color = 0xFF00FFFF;
			} else if (column.equals("最新")) {
				text = NumberFormatter.formatPrice(last, decimals);
				color = priceColor;
			} else if (column.startsWith("涨幅")) {
				text = NumberFormatter.formatChangeRate(last, prevClose);
				color = priceColor;
			} else if (column.equals("涨跌")) {
				text = NumberFormatter.formatChange(last, prevClose, decimals);
				color = priceColor;
			} else if (column.equals("昨收")) {
				text = NumberFormatter.formatPrice(prevClose, decimals);
			} else if (column.equals("今开")) {
				text = NumberFormatter.formatPrice(open, decimals);
				color = NumberFormatter.colorOf(open, prevClose);
			} else if (column.equals("最高")) {
				text = NumberFormatter.formatPrice(high, decimals);
				color = NumberFormatter.colorOf(high, prevClose);
			} else if (column.equals("最低")) {
				text = NumberFormatter.formatPrice(low, decimals);
				color = NumberFormatter.colorOf(low, prevClose);
			} else if (column.equals("成交量") || column.equals("总手")) {
				text = (mask & 0x0001) == 0 ? "-" : AppUtils.formatAmount(NumberFormatter.unpackLong(volume));
			} else if (column.equals("成交额") || column.equals("金额")) {
				text = AppUtils.formatAmount(NumberFormatter.unpackLong(amount) * 10000L);
			} else if (column.startsWith("振幅")) {
				text = NumberFormatter.formatAmplitude(high - low, prevClose);
			} else if (column.startsWith("涨速")) {
				text = NumberFormatter.formatByPrice(riseSpeed, NumberFormatter.formatPrice(last, decimals));
				color = NumberFormatter.colorOf(riseSpeed + 10000, 10000);
			} else if (column.startsWith("换手")) {
				text = NumberFormatter.formatRate(turnoverRate);
			} else if (column.equals("量比")) {
				text = NumberFormatter.formatPrice(volumeRatio, 2);
			} else if (column.startsWith("委比")) {
				text = NumberFormatter.formatDecimal(entrustRatio / 100f, 2);
				color = NumberFormatter.signColor(entrustRatio);
			} else if (column.startsWith("市盈")) {
				text = NumberFormatter.formatRate(pe);
			} else if (column.startsWith("市净")) {
				text = NumberFormatter.formatRate(pb);
			} else if (column.equals("持仓")) {
				text = AppUtils.formatCount(openInterest);
			} else if (column.equals("均价")) {
				text = NumberFormatter.formatPrice(averagePrice, decimals);
				color = NumberFormatter.colorOf(averagePrice, prevClose);
			} else if (column.equals("委买")) {
				text = NumberFormatter.formatPrice(bidPrice, decimals);
				color = NumberFormatter.colorOf(bidPrice, prevClose);
			} else if (column.equals("委卖")) {
				text = NumberFormatter.formatPrice(askPrice, decimals);
				color = NumberFormatter.colorOf(askPrice, prevClose);
			} else if (column.endsWith("DDX") || column.equals("DDY") || column.equals("DDZ")) {
				int index = column.equals("DDX") ? 0 : column.equals("DDY") ? 1 : column.equals("DDZ") ? 2
						: column.startsWith("5") ? 3 : column.startsWith("10") ? 4 : 5;
				text = NumberFormatter.formatPrice(dde[index], index == 5 ? 0 : 3);
				color = NumberFormatter.signColor(dde[index]);
			} else if (column.equals("飘红天数")) {
				text = String.valueOf(dde[6]);
				color = 0xFFC0C0C0;
			} else if (column.contains("净流") || column.startsWith("资金")) {
				long net = (long) buyFlow - sellFlow;
				text = AppUtils.formatAmount(net);
				color = net >= 0 ? 0xFFFF2323 : 0xFF3AA34E;
			}
			texts[i] = text;
			colors[i] = color;
		}
	}
}
