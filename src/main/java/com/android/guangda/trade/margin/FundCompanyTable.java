/*
 * Fund account opening screen. initViews sends a 11916 fund info request with an empty code, and
 * the reply fills the list with the distinct non-empty company names from field 1089. Tapping a
 * row goes through confirmOpen, whose dialog confirm button calls openAccount, which sends 11924
 * with that company. Both requests share one send path and are told apart on return by their
 * session keys.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.guangda.AppState;
import com.android.guangda.R;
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
 * 基金开户：从 11916 基金信息中列出各基金公司（1089），选定后以 11924 在该公司开立基金账户。
 */
public class FundCompanyTable extends WindowsManagerTrade {

	/**
	 * Session keys that let handleResponse tell the list reply from the account opening reply.
	 */
	private static final int KEY_LIST = 2;
	private static final int KEY_OPEN = 3;

	private CustomTitle titleBar;
	private ArrayAdapter<String> adapter;
	/**
	 * Backs the adapter directly, so changes appear only after notifyDataSetChanged. Each company
	 * appears once, in reply order.
	 */
	ArrayList<String> companies = new ArrayList<String>();

	@Override
	public void initViews() {
		setContentView(R.layout.trademenu_layout);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("基金开户");
		ListView list = (ListView) findViewById(R.id.TradeMenu_ListView);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, companies);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new FundCompanyItemClickListener(this));
		TradeResponse request = TradeCodes.createSession("11916").put("1090", "")
				.put("1206", "0").put("1277", String.valueOf(AppState.defaultPageSize)).put("1321", "0");
		// Sent from initViews, so the list loads once each time the screen is built.
		send(request, KEY_LIST);
	}

	private void send(TradeResponse request, int key) {
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		enqueueRequestWithType(new RequestPacket(packets, 21000, screenId), key);
	}

	/** 确认后开户 */
	final void confirmOpen(int position) {
		// Ignores positions outside the list, for example a tap after a reload has shrunk it.
		if (position < 0 || position >= companies.size()) {
			return;
		}
		String company = companies.get(position);
		new AlertDialog.Builder(this).setTitle("基金开户").setMessage("在基金公司 " + company + " 开立基金账户吗？")
				.setPositiveButton(R.string.confirm, new FundCompanyConfirmListener(this, company))
				.setNegativeButton(R.string.cancel, null).show();
	}

	final void openAccount(String company) {
		send(TradeCodes.createSession("11924").put("1089", company), KEY_OPEN);
	}

	@Override
	public void handleResponse(ResponsePacket packet) {
		TradePacket[] records = packet.getRecords();
		// Session key -1369 and a missing record array are both dropped without a message.
		if (packet.getSessionKey() == -1369 || records == null) {
			return;
		}
		TradeResponse response = TradeResponse.parse(records[0].getData());
		if (!response.isSuccess()) {
			showMessage(response.getErrorMessage());
			return;
		}
		if (packet.getSessionKey() == KEY_LIST) {
			companies.clear();
			for (int i = 0; i < response.getRowCount(); i++) {
				String company = AppUtils.nullToEmpty(response.getValue(i, "1089")).trim();
				// Blank names are skipped and repeats collapse, so ten fund rows from two
				// companies give two entries.
				if (company.length() > 0 && !companies.contains(company)) {
					companies.add(company);
				}
			}
			adapter.notifyDataSetChanged();
		} else if (packet.getSessionKey() == KEY_OPEN) {
			// The result is only displayed; the company list is not reloaded after an account is
			// opened.
			showMessage(AppUtils.nullToEmpty(response.getValue(0, "1208")));
		}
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
