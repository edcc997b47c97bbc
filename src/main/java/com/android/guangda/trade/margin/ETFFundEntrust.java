/*
 * Places ETF subscription (mode 0) or redemption (mode 1) orders on a shared entrust layout that
 * initViews relabels, and open starts the screen with the mode and title in its extras.
 * loadAccounts fills the account spinner from TradeCodes.shareholders, so spinner position i
 * stands for shareholders[i], and requests the available funds. queryCode looks a code up; its
 * reply fills the name and price, keeps the security type and moves the spinner to the account
 * whose market matches. submitEntrust shows the order for confirmation, and confirmEntrust sends
 * the 11116 order, whose reply reports the contract number and clears the inputs.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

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

/**
 * ETF申购（mode 0）/赎回（mode 1）。11102 查代码，11104 可用资金，11116 下单（1026 申购 34，赎回 35）。
 */
public class ETFFundEntrust extends WindowsManagerTrade {

	/**
	 * Session keys that route code-lookup, funds and order replies in handleResponse.
	 */
	private static final int KEY_INFO = 1;
	private static final int KEY_FUNDS = 2;
	private static final int KEY_ORDER = 3;

	private CustomTitle titleBar;
	private Spinner accountSpinner;
	private TextView nameText;
	EditText codeEdit;
	EditText amountEdit;
	private EditText fundsEdit;
	private EditText limitEdit;

	private int mode;
	private String title;
	/**
	 * Security type sent as 1003 in the order. It is "0" until a code lookup succeeds and then
	 * holds the last looked-up value, which clearInfo leaves alone.
	 */
	private String stockType = "0";

	public static void open(WindowsManager manager, int mode, String title) {
		Bundle bundle = new Bundle();
		bundle.putInt("mode", mode);
		bundle.putString("title", title);
		manager.openScreenWithData(ETFFundEntrust.class, bundle);
	}

	@Override
	public void initViews() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mode = bundle.getInt("mode");
			title = bundle.getString("title");
		}
		setContentView(R.layout.trade_etffund_entrust);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle(title != null ? title.trim() : "ETF申赎");
		accountSpinner = (Spinner) findViewById(R.id.accountSpinner);
		((TextView) findViewById(R.id.codeText)).setText("ETF代码：");
		codeEdit = (EditText) findViewById(R.id.codeEdit);
		nameText = (TextView) findViewById(R.id.codeNameText);
		fundsEdit = (EditText) findViewById(R.id.canEdit);
		limitEdit = (EditText) findViewById(R.id.limitEidt);
		amountEdit = (EditText) findViewById(R.id.operateEidt);
		((TextView) findViewById(R.id.limitText)).setText("最新价格：");
		((TextView) findViewById(R.id.operateText)).setText(mode == 0 ? "申购份额：" : "赎回份额：");
		Button submit = (Button) findViewById(R.id.confrimBtn);
		submit.setText(mode == 0 ? "申购" : "赎回");
		submit.setOnClickListener(new EtfSubmitClickListener(this));
		findViewById(R.id.clearBtn).setOnClickListener(new EtfRefreshClickListener(this));
		codeEdit.addTextChangedListener(new EtfCodeWatcher(this));
		loadAccounts();
	}

	/** 股东账号列表、清空输入并查可用资金 */
	final void loadAccounts() {
		// A null shareholder array yields an empty spinner instead of failing.
		int count = TradeCodes.shareholders == null ? 0 : TradeCodes.shareholders.length;
		String[] accounts = new String[count];
		for (int i = 0; i < count; i++) {
			accounts[i] = TradeCodes.shareholders[i][1];
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, accounts);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner.setAdapter(adapter);
		codeEdit.setText("");
		amountEdit.setText("");
		TradeResponse request = TradeCodes.createSession("11104").put("1028", "0").put("1234", "1");
		send(request, KEY_FUNDS);
	}

	/** 代码满六位时查名称 */
	final void queryCode(String code) {
		TradeResponse request = TradeCodes.createSession("11102").put("1003", "0").put("1036", code);
		send(request, KEY_INFO);
	}

	final void clearInfo() {
		nameText.setText("");
		limitEdit.setText("");
	}

	private void send(TradeResponse request, int key) {
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		// Lookups and fund queries use enqueueRequestFlagged with false, while the order goes
		// through enqueueRequestWithMode in confirmEntrust.
		enqueueRequestFlagged(new RequestPacket(packets, 21000, screenId), key, false);
	}

	private String[] selectedAccount() {
		int position = accountSpinner.getSelectedItemPosition();
		// Each shareholder entry holds the market code at [0] and the account at [1]. A missing
		// array or no valid selection returns three empty strings, so callers can index without
		// checks.
		if (TradeCodes.shareholders == null || position < 0 || position >= TradeCodes.shareholders.length) {
			return new String[] { "", "", "" };
		}
		return TradeCodes.shareholders[position];
	}

	/** 确认框 */
	final void submitEntrust() {
		StringBuilder b = new StringBuilder();
		b.append("股东帐号：").append(selectedAccount()[1]).append("\n");
		b.append("ETF代码：").append(codeEdit.getText()).append("\n");
		b.append("ETF名称：").append(nameText.getText()).append("\n");
		b.append(mode == 0 ? "申购份额：" : "赎回份额：").append(amountEdit.getText()).append("\n");
		new AlertDialog.Builder(this).setTitle(mode == 0 ? "ETF申购" : "ETF赎回")
				.setMessage(b.toString())
				.setPositiveButton(R.string.confirm, new EtfConfirmYesListener(this))
				.setNegativeButton(R.string.cancel, new EtfCancelListener(this)).show();
	}

	/** 下单 */
	final void confirmEntrust() {
		String[] account = selectedAccount();
		// 1026 is 34 for subscription and 35 for redemption. The market and account both come from
		// the same spinner entry, and 1041 goes out empty.
		TradeResponse request = TradeCodes.createSession("11116")
				.put("1026", mode == 0 ? "34" : "35")
				.put("1021", account[0])
				.put("1019", account[1])
				.put("1003", stockType)
				.put("1036", codeEdit.getText().toString())
				.put("1041", "")
				.put("1040", amountEdit.getText().toString());
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		enqueueRequestWithMode(new RequestPacket(packets, 21000, screenId), KEY_ORDER, 2);
	}

	@Override
	public void handleResponse(ResponsePacket packet) {
		if (packet.getSessionKey() == -1369) {
			return;
		}
		TradePacket[] records = packet.getRecords();
		if (records == null) {
			// With no records, only an order gets a message, because its outcome is unknown and
			// the user is pointed to today's orders.
			if (packet.getSessionKey() == KEY_ORDER) {
				showMessage("　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。");
			}
			return;
		}
		TradeResponse response = TradeResponse.parse(records[0].getData());
		if (!response.isSuccess()) {
			// A failed lookup also marks the code as unknown before the error is shown.
			if (packet.getSessionKey() == KEY_INFO) {
				nameText.setText("无此代码");
			}
			showMessage(response.getErrorMessage());
			return;
		}
		switch (packet.getSessionKey()) {
		case KEY_INFO:
			if (response.getRowCount() == 0) {
				nameText.setText("无此代码");
				return;
			}
			stockType = AppUtils.nullToEmpty(response.getValue(0, "1003"));
			nameText.setText(AppUtils.nullToEmpty(response.getValue(0, "1037")));
			limitEdit.setText(AppUtils.nullToEmpty(response.getValue(0, "1181")).trim());
			String market = response.getValue(0, "1021");
			// The first shareholder whose market equals the reply's 1021 is selected; with no
			// match, the spinner stays where it was.
			for (int i = 0; TradeCodes.shareholders != null && i < TradeCodes.shareholders.length; i++) {
				if (TradeCodes.shareholders[i][0].equals(market)) {
					accountSpinner.setSelection(i);
					break;
				}
			}
			break;
		case KEY_FUNDS:
			if (response.getRowCount() > 0) {
				// Available funds come from 1078 of the first row; an empty reply leaves the field
				// unchanged.
				fundsEdit.setText(AppUtils.nullToEmpty(response.getValue(0, "1078")).trim());
			}
			break;
		case KEY_ORDER:
			showMessage("　　委托请求提交成功。合同号为：" + AppUtils.nullToEmpty(response.getValue(0, "1042")));
			// The inputs are cleared only after a confirmed order, so a failed one can be resent
			// as typed.
			codeEdit.setText("");
			amountEdit.setText("");
			break;
		default:
			break;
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
