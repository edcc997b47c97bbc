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
 * @description: 按2973的回复列出个股：名称、代码、最新价、涨幅（涨红跌绿）。
 */
public class KlineTechnicalLay extends LinearLayout {

	public KlineTechnicalLay(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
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
			row.setText((i + 1) + ". " + name + " " + code + "  " + NumberFormatter.formatPrice(price / 100.0f, decimals)
					+ "  " + NumberFormatter.toRatio(10000 + increase, 10000));
			row.setTextColor(NumberFormatter.getChangeColor(increase, 0));
			addView(row);
		}
	}
}
