/*
 * Lists the funds available for a regular investment plan and opens the order form for the one
 * tapped. open passes a function code and title as extras. initViews sends that code as the
 * request under session key 2, and handleResponse rebuilds the parallel name and code lists from
 * fields 1090 and 1091. openPlan then opens FundEntrust in PLAN mode with the tapped code
 * prefilled.
 */
package com.android.guangda.trade.margin;

import android.os.Bundle;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.util.AppUtils;
import com.android.guangda.widget.CustomTitle;

import java.util.ArrayList;

/**
 * 基金定投：列出可定投的基金（功能号 "mark_id"，如 11916 基金信息），点选后以定投方式打开 FundEntrust。
 */
public class FundMutualAIPMenu extends WindowsManagerTrade {

	private CustomTitle titleBar;
	private ListView fundList;
	private ArrayAdapter<String> adapter;
	private ArrayList<String> fundNames = new ArrayList<String>();
	/**
	 * Parallel to fundNames: index i in both lists comes from the same reply row, which is how a
	 * tapped position maps to a code.
	 */
	ArrayList<String> fundCodes = new ArrayList<String>();
	private int markId;
	private String title;

	public static void open(WindowsManager wm, int markId, String title) {
		Bundle bundle = new Bundle();
		bundle.putInt("mark_id", markId);
		bundle.putString("mark_name", title);
		wm.openScreenWithData(FundMutualAIPMenu.class, bundle);
	}

	@Override
	public void initViews() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras, markId stays 0 and title stays null, and the request goes out with
			// function "0".
			markId = bundle.getInt("mark_id");
			title = bundle.getString("mark_name");
		}
		setContentView(R.layout.trademenu_layout);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle(title);
		fundList = (ListView) findViewById(R.id.TradeMenu_ListView);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, fundNames);
		fundList.setAdapter(adapter);
		fundList.setOnItemClickListener(new FundMutualAIPItemClickListener(this));
		TradeResponse request = TradeCodes.createSession(String.valueOf(markId)).put("1090", "")
				.put("1206", "0").put("1277", String.valueOf(AppState.defaultPageSize)).put("1321", "0");
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		// Key 2 is the only one handleResponse accepts.
		enqueueRequestWithType(new RequestPacket(packets, 21000, screenId), 2);
	}

	/** 以定投方式打开基金委托 */
	final void openPlan(int position) {
		// The "- 无记录 -" placeholder has no code, so tapping it is ignored here.
		if (position < 0 || position >= fundCodes.size()) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putInt("mode", FundEntrust.PLAN);
		// FundEntrust's code watcher looks this code up as soon as it is set.
		bundle.putString("codes", fundCodes.get(position));
		openScreenWithData(FundEntrust.class, bundle);
	}

	@Override
	public void handleResponse(ResponsePacket packet) {
		if (packet.getSessionKey() != 2) {
			return;
		}
		TradePacket[] records = packet.getRecords();
		if (records == null) {
			showMessage("　　连接失败，请重试!");
			return;
		}
		TradeResponse response = TradeResponse.parse(records[0].getData());
		if (!response.isSuccess()) {
			showMessage(response.getErrorMessage());
			return;
		}
		// Both lists are cleared together to keep their indices aligned.
		fundNames.clear();
		fundCodes.clear();
		for (int i = 0; i < response.getRowCount(); i++) {
			String code = AppUtils.nullToEmpty(response.getValue(i, "1090")).trim();
			// Empty codes are kept so that every name still has a code at the same index.
			fundCodes.add(code);
			fundNames.add(code + "  " + AppUtils.nullToEmpty(response.getValue(i, "1091")).trim());
		}
		if (fundNames.isEmpty()) {
			fundNames.add("- 无记录 -");
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void handleError(Exception e) {
	}

	@Override
	public void loadData() {
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void onOptionItemSelected(int id) {
	}

	@Override
	public void release() {
	}
}
