package com.android.guangda.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.widget.TableLayout;

/**
 * 排名: the fourth tab of FundScreen, the ranking of the funds of the fund's kind as the fund lists
 * of FundListScreen give it: the exchange-traded funds (2300) or, for a money fund, the open funds
 * (2301) with their yields. The fund itself is marked in yellow.
 */
public class RankFragment extends BaseFragment {
	private String fundCode;
	private boolean currency;
	private TableLayout table;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		fundCode = getArgs().getString("code");
		currency = getArgs().getBoolean("is_currency");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View root = inflater.inflate(R.layout.fundshare_layout, null);
		table = (TableLayout) root.findViewById(R.id.fundshare_table);
		table.setListener(this);
		table.setColumnTitles(getResources().getStringArray(
				currency ? R.array.fund_table_header_2 : R.array.fund_table_header_1));
		table.setHighlightFlags(null);
		table.setSelectedCol(0);
		table.setTitle(getResources().getStringArray(R.array.fund_gallery_name)[currency ? 1 : 0]);
		table.setPlainMode(true);
		return root;
	}

	/**
	 * The request goes out once the fragment is registered with its screen (BaseFragment does that
	 * in onActivityCreated); one sent from onCreateView would be dropped.
	 */
	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		loadData();
	}

	/**
	 * The list byte (0 exchange-traded, 1 open), sort type 0, start row and row count.
	 */
	@Override
	public void loadData() {
		RequestPacket2 request = new RequestPacket2(currency ? 2301 : 2300);
		request.writeByte(currency ? 1 : 0);
		request.writeByte(0);
		request.writeInt(0);
		request.writeInt(AppState.defaultPageSize);
		sendRequest(new RequestPacket(request, getWindowType()), true);
		request.close();
	}

	@Override
	public void prepareReload() {
	}

	/**
	 * Rows keep the wire order: code, name, decimals, then four values (2300: net value, previous
	 * net value, accumulated net value, volume; 2301: unit net value, accumulated net value, yield
	 * per ten thousand, seven-day yield, date).
	 */
	@Override
	public void handlePacket(ResponsePacket packet) {
		byte[] data = packet.getPayload(currency ? 2301 : 2300);
		if (data == null || table == null) {
			return;
		}
		try {
			PacketReader2 reader = new PacketReader2(data);
			int count = reader.readShort();
			String[][] cells = new String[count][7];
			int[][] colors = new int[count][7];
			for (int row = 0; row < count; row++) {
				String code = reader.readString();
				cells[row][0] = reader.readString();
				colors[row][0] = code.equals(fundCode) ? 0xFFFFFF00 : 0xFFFF9C00;
				int decimals = reader.readByte();
				int first = reader.readInt();
				int second = reader.readInt();
				int third = reader.readInt();
				java.util.Arrays.fill(colors[row], 1, 7, 0xFFFFFFFF);
				if (currency) {
					int fourth = reader.readInt();
					cells[row][1] = NumberFormatter.formatPrice(first, decimals);
					cells[row][2] = NumberFormatter.formatPrice(second, decimals);
					cells[row][3] = NumberFormatter.formatPrice(third, decimals);
					cells[row][4] = NumberFormatter.formatPrice(fourth, decimals);
					cells[row][5] = String.valueOf(reader.readInt());
				} else {
					cells[row][1] = NumberFormatter.formatPrice(first, decimals);
					colors[row][1] = NumberFormatter.colorOf(first, second);
					cells[row][2] = NumberFormatter.formatChangePercent(first, second);
					colors[row][2] = colors[row][1];
					cells[row][3] = NumberFormatter.formatPrice(third, decimals);
					cells[row][4] = String.valueOf(reader.readInt());
					cells[row][5] = NumberFormatter.formatPrice(second, decimals);
				}
				cells[row][6] = code;
				colors[row][6] = 0xFFFFFF00;
			}
			table.setTotalRows(reader.readShort());
			table.setStartIndex(0);
			table.setData(1, cells, colors);
			table.setAutoPage(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
