package com.android.guangda.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.guangda.R;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.widget.TableLayout;

/**
 * 净值: the last tab of FundScreen (off for money funds), the fund's net values day by day, newest
 * first. It reads the same 2310/2311 replies as the trend chart: each 2311 point is a date, the
 * net value and the accumulated net value, scaled by the 2310 scale byte; 涨幅 is the rise of the
 * net value over the day before. OverviewFragment asks for them.
 */
public class NetValueFragment extends OverviewFragment {
	private TableLayout table;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View root = inflater.inflate(R.layout.fundshare_layout, null);
		table = (TableLayout) root.findViewById(R.id.fundshare_table);
		table.setListener(this);
		String[] titles = getResources().getStringArray(R.array.fundline_laber);
		table.setColumnTitles(titles);
		table.setHighlightFlags(null);
		table.setSelectedCol(0);
		// Date, net value and rise each under its title, no code line under the date; the column
		// count gives rows that come before the layout the same widths.
		table.setTitle(titles[0]);
		table.setFixedFirstColumn(false);
		table.setColumnCount(4);
		table.setPlainMode(true);
		return root;
	}

	@Override
	void showTrend(byte[] trend, int scale) throws Exception {
		PacketReader2 reader = new PacketReader2(trend);
		int count = reader.readShort();
		String[][] cells = new String[count][3];
		int[][] colors = new int[count][3];
		int previous = 0;
		for (int i = 0; i < count; i++) {
			// The series runs oldest first; the table shows the newest day on top.
			int row = count - 1 - i;
			int date = reader.readInt();
			int value = reader.readInt();
			reader.readInt();
			cells[row][0] = String.valueOf(date);
			colors[row][0] = 0xFFFFFFFF;
			cells[row][1] = NumberFormatter.formatPrice(value, scale);
			colors[row][1] = 0xFFFFFFFF;
			cells[row][2] = NumberFormatter.formatChangeRate(value, previous);
			colors[row][2] = NumberFormatter.colorOf(value, previous == 0 ? value : previous);
			previous = value;
		}
		table.setTotalRows(count);
		table.setStartIndex(0);
		table.setData(1, cells, colors);
		table.setAutoPage(false);
	}
}
