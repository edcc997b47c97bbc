package com.android.guangda.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.guangda.net.PacketReader2;
import com.android.guangda.util.NumberFormatter;

/**
 * K线页下方的技术面个股表
 * 
 * @description: 首行是K线的近5日、30日统计（最高、最低、均价），其下按2973的回复列出个股：名称、代码、最新价、涨幅（涨红跌绿）。
 */
public class KlineTechnicalLay extends LinearLayout {

	private static final String[] STAT_LABELS = { "5日最高", "5日最低", "5日均价", "30日最高", "30日最低", "30日均价" };

	private final TextView statistics;

	public KlineTechnicalLay(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		statistics = new TextView(context);
		statistics.setPadding(10, 6, 10, 6);
		addView(statistics);
	}

	/**
	 * The six values of KlineController.getStatistics, in STAT_LABELS order: three for 5 days on
	 * the first line, three for 30 days on the second.
	 */
	public void setStatistics(String[] values) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < STAT_LABELS.length; i++) {
			if (i == 3) {
				text.append('\n');
			} else if (i > 0) {
				text.append("  ");
			}
			text.append(STAT_LABELS[i]).append(' ').append(values[i]);
		}
		statistics.setText(text);
	}

	/**
	 * 2973: a short whose bit 1 says the list is replaced, a count, then per stock name, code,
	 * decimals, latest price, rise in hundredths of a percent, a DDE short and the amount.
	 */
	public void setTechData(byte[] data) {
		PacketReader2 reader = new PacketReader2(data);
		if ((reader.readShort() >>> 1 & 1) == 0) {
			return;
		}
		removeAllViews();
		addView(statistics);
		int count = reader.readShort();
		for (int i = 0; i < count; i++) {
			String name = reader.readString();
			String code = reader.readString();
			int decimals = reader.readByte();
			int price = reader.readInt();
			int increase = reader.readInt();
			reader.readShort();
			reader.readInt();
			TextView row = new TextView(getContext());
			row.setPadding(10, 6, 10, 6);
			row.setText((i + 1) + ". " + name + " " + code + "  " + NumberFormatter.formatDecimal(price / 100.0f, decimals)
					+ "  " + NumberFormatter.formatChangePercent(10000 + increase, 10000));
			row.setTextColor(NumberFormatter.colorOf(increase, 0));
			addView(row);
		}
	}
}
