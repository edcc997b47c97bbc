/*
 * Form screen for a fund split (mark 70) or merge (mark 71) order. A type-2 share query reply
 * fills the name, shareholder code and fund code and sets pendingRefresh, so the next loadData
 * sends the available-amount query. Its type-3 reply fills the available field. submitOrder sends
 * the order as type 4 and clears the form, and its reply shows the contract number or an error.
 * errorCode records which request is outstanding so handleError can pick a message and the back
 * key can warn while an order is unanswered.
 */
package com.android.guangda.trade.margin;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.view.SearchStockScreen;
import com.android.guangda.widget.CustomTitle;

public class FundMS extends WindowsManagerTrade {
	private EditText codeInput;
	EditText nameInput;
	EditText canInput;
	EditText doInput;
	private String fundCode;
	private String fundName = "";
	private CustomTitle titleBar;

	// 70：基金拆分，71：基金合并
	private int operationType;
	/**
	 * Taken from the type-2 reply; while null, "0" is sent in its place.
	 */
	String shareholderCode;
	/**
	 * Set by the type-2 reply and consumed by loadData, which then sends queryCanAmount.
	 */
	private boolean pendingRefresh = false;

	/**
	 * Text of the code field captured before the watcher is attached.
	 */
	String initialCode;
	/**
	 * Holds the code of the last request sent, so handleError can choose a message. -1 means none is
	 * pending.
	 */
	private int errorCode = -1;

	/**
	 * Values other than 70 and 71 leave the layout's label and title as they are.
	 */
	private void updateTitle() {
		switch (operationType) {
		case 70:
			((TextView) findViewById(R.id.fundms_text_do)).setText("拆分份额");
			titleBar.setTitle("基金拆分");
			break;
		case 71:
			((TextView) findViewById(R.id.fundms_text_do)).setText("合并份额");
			titleBar.setTitle("基金合并");
			break;
		}
	}

	/**
	 * Scans TradeCodes.shareholders for a row whose first cell equals fundCode and takes fundName
	 * from its second cell; fundName is emptied first so no match leaves it "", and fundCode must
	 * not be null.
	 */
	private String[] findFundRow() {
		fundName = "";
		String[][] rows = TradeCodes.shareholders;
		int N = rows.length;
		for (int i = 0; i < N; i++) {
			if (fundCode.equals(rows[i][0])) {
				fundName = rows[i][1];
				return rows[i];
			}
		}
		return null;
	}

	/**
	 * fundCode and fundName are kept; only shareholderCode and the four fields are cleared.
	 */
	private void clearInputs() {
		shareholderCode = null;
		codeInput.setText("");
		canInput.setText("");
		doInput.setText("");
		nameInput.setText("");
	}

	@Override
	public void showMessage(String message) {
		runOnUiThread(new ErrorToastTask(this, message));
	}

	@Override
	public void handleResponse(ResponsePacket response) {
		// Any reply clears the outstanding-request code, so later errors show no message and the
		// back key is no longer held.
		errorCode = -1;
		TradePacket[] records = response.getRecords();

		if (response.getSessionKey() == -1369) {
			return;
		}

		TradeResponse tr = TradeResponse.parse(records[0].getData());
		if (response.getSessionKey() == 2) {
			// A failed reply still reaches the row check below.
			if (!tr.isSuccess()) {
				showError(tr.getErrorMessage());
			}
			if (tr.getRowCount() != 0) {
				nameInput.setText(tr.getValue(0, "1037"));
				shareholderCode = tr.getValue(0, "1003");

				fundCode = tr.getValue(0, "1021");
				findFundRow();

				// The amount query waits for loadData instead of being sent from here.
				pendingRefresh = true;
			}
		} else if (response.getSessionKey() == 3) {
			// An empty amount reply shows "0" as available.
			if (tr.getRowCount() == 0)
				canInput.setText("0");
			else
				canInput.setText(tr.getValue(0, "1061"));
		} else if (response.getSessionKey() == 4) {
			if (!tr.isSuccess())
				showError(tr.getErrorMessage());
			else
				showAlert("委托请求提交成功。合同号为：" + tr.getValue(0, "1042"), true);

		}

	}

	@Override
	public void handleError(Exception error) {
		// 11102 and 11110 give the network message and 11116 the timeout message; -1 shows
		// nothing.
		switch (errorCode) {
		case 11110:
		case 11102:
			showMessage("网络中断，请设置网络连接");
			break;
		case 11116:
			showMessage("请求超时，请查看委托查询，确认是否成功提交  ");
			break;
		}
		errorCode = -1;
	}

	public void queryFundShare() {
		errorCode = 11102;
		String content = codeInput.getText().toString();
		TradeResponse request = TradeCodes.createSession("11102")
				.put("1003", "0").put("1036", content);
		TradePacket[] packets = new TradePacket[] { new TradePacket(
				request.toBytes()) };
		enqueueRequestWithType(
				new RequestPacket(packets, 21000, screenId), 2);
	}

	public void queryCanAmount() {
		errorCode = 11102;
		// Null fund code or name is sent as an empty string.
		if (fundCode == null)
			fundCode = "";
		if (fundName == null)
			fundName = "";
		TradeResponse request = TradeCodes.createSession("11110").put("1021", fundCode).put("1019", fundName)
				.put("1003", shareholderCode == null ? "0" : shareholderCode)
				.put("1036", codeInput.getText().toString()).put("1041", "0")
				.put("1078", "0").put("1247", "0").put("1026", operationType);
		TradePacket[] packets = new TradePacket[] { new TradePacket(
				request.toBytes()) };
		enqueueRequestWithType(
				new RequestPacket(packets, 21000, screenId), 3);
	}

	public void submitOrder() {
		// While this stays 11116, the back key shows a warning instead of leaving.
		errorCode = 11116;
		String code = codeInput.getText().toString();
		String doCount = doInput.getText().toString();

		TradeResponse request = null;
		if (fundCode == null)
			fundCode = "";
		if (fundName == null)
			fundName = "";

		switch (operationType) {
		case 70:
			request = TradeCodes
					.createSession("11116")
					.put("1026", operationType)
					.put("1021", fundCode).put("1019", fundName)
					.put("1003",
							shareholderCode == null ? "0" : shareholderCode)
					.put("1036", code).put("1041", "").put("1029", "1")
					.put("1040", doCount);
			break;
		case 71:
			request = TradeCodes
					.createSession("11116")
					.put("1026", operationType)
					.put("1021", fundCode).put("1019", fundName)
					.put("1003",
							shareholderCode == null ? "0" : shareholderCode)
					.put("1036", code).put("1041", "").put("1029", "1")
					.put("1040", doCount);
			break;
		}

		TradePacket[] packets = new TradePacket[] { new TradePacket(
				request.toBytes()) };
		enqueueRequestWithType(
				new RequestPacket(packets, 21000, screenId), 4);
		// The form is cleared right after sending, before any reply arrives.
		clearInputs();
	}

	@Override
	public void onOptionItemSelected(int id) {

	}

	@Override
	public void buildMenu(Menu menu) {

	}

	@Override
	public void initViews() {
		Bundle data = getIntent().getExtras();
		// Without extras operationType stays 0, so updateTitle changes nothing.
		if (data != null)
			operationType = data.getInt("mark");
		setContentView(R.layout.trade_fundms);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		updateTitle();
		codeInput = (EditText) findViewById(R.id.fundms_code);
		nameInput = (EditText) findViewById(R.id.fundms_name);
		canInput = (EditText) findViewById(R.id.fundms_can);
		doInput = (EditText) findViewById(R.id.fundms_do);

		initialCode = codeInput.getText().toString();
		codeInput.addTextChangedListener(new CodeTextWatcher(this));
		((Button) findViewById(R.id.fundms_certain)).setOnClickListener(new CertainClickListener(this));
	}

	@Override
	public void loadData() {
		if (pendingRefresh) {
			queryCanAmount();
			pendingRefresh = false;
		}
	}

	@Override
	public void release() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			openScreen(SearchStockScreen.class);
		}
		// While an order is unanswered, the back key shows an alert and returns false without
		// calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && errorCode == 11116) {
			showAlert("委托请求已发送，请查看委托查询，确认是否成功提交 ", true);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
