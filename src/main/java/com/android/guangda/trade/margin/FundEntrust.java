/*
 * Open-ended fund order form for the subscribe, purchase and plan modes, and base of the redeem,
 * dividend and convert screens. initViews reads the mode first, because the title and button text
 * depend on getActionName, then binds the views and calls setupForm. A six-character code triggers
 * queryFund, and the reply fills the name and the 1255 value kept in extraField. Submit validates
 * the form and opens a confirmation dialog whose confirm button calls submitEntrust. All replies
 * reach handleResponse and are routed by session key, with unknown keys passed to onOtherResponse.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.util.AppUtils;
import com.android.guangda.widget.CustomTitle;

/**
 * 开放式基金委托。extra "screenId" 0 认购、1 申购；子类为赎回（FundAtone）、分红方式（FundDividend）、
 * 转换（FundTransfer），定投由 FundMutualAIPMenu 以 5 打开。业务类别即 11900 的 1026。
 * 认购、申购、定投查 11916 基金信息与 11104 可用资金，其余查 11906 份额。extra "codes" 预填基金代码。
 */
public class FundEntrust extends WindowsManagerTrade {

	/**
	 * Each value is sent unchanged as field 1026 of the 11900 order, so renumbering changes the
	 * order type.
	 */
	static final int SUBSCRIBE = 0;
	static final int PURCHASE = 1;
	static final int REDEEM = 2;
	static final int DIVIDEND = 3;
	static final int CONVERT = 4;
	static final int PLAN = 5;

	/**
	 * KEY_LIST has no case here; it reaches subclasses through onOtherResponse.
	 */
	static final int KEY_INFO = 1;
	static final int KEY_FUNDS = 2;
	static final int KEY_ORDER = 3;
	static final int KEY_LIST = 4;

	private CustomTitle titleBar;
	TextView choiceLabel;
	Spinner choiceSpinner;
	EditText codeEdit;
	TextView nameText;
	TextView availableLabel;
	EditText availableEdit;
	TextView amountLabel;
	EditText amountEdit;
	Button submitButton;

	int mode = PURCHASE;
	/** 11916/11906 应答的 1255 */
	String extraField = "";

	/** 业务名称 */
	String getActionName() {
		switch (mode) {
		case SUBSCRIBE:
			return "认购";
		case PLAN:
			return "定投";
		default:
			return "申购";
		}
	}

	/** 读取业务类别 */
	void setupMode(Bundle bundle) {
		if (bundle != null) {
			// screenId 0 forces SUBSCRIBE; otherwise the "mode" extra is used, defaulting to
			// PURCHASE. FundMutualAIPMenu passes mode 5 and no screenId, so the check sees 1 and
			// mode becomes 5.
			mode = bundle.getInt("screenId", PURCHASE) == SUBSCRIBE ? SUBSCRIBE
					: bundle.getInt("mode", PURCHASE);
		}
	}

	/** 认购、申购、定投按金额，不用选择项 */
	void setupForm() {
		choiceLabel.setVisibility(View.GONE);
		choiceSpinner.setVisibility(View.GONE);
		availableLabel.setText("可用资金");
		amountLabel.setText(getActionName() + "金额");
		// Subclasses that override setupForm without calling super never send this 11104 cash
		// request.
		TradeResponse request = TradeCodes.createSession("11104").put("1028", "0").put("1234", "1");
		send(request, KEY_FUNDS);
	}

	@Override
	public void initViews() {
		Bundle bundle = getIntent().getExtras();
		// Must run before getActionName is used for the title and button text.
		setupMode(bundle);
		setContentView(R.layout.trade_moneyfund);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("基金" + getActionName());
		choiceLabel = (TextView) findViewById(R.id.mf_gdzh);
		choiceSpinner = (Spinner) findViewById(R.id.mf_spgdzh);
		codeEdit = (EditText) findViewById(R.id.mf_etjjdm);
		nameText = (TextView) findViewById(R.id.mf_tvdmmc);
		availableLabel = (TextView) findViewById(R.id.mf_kyzj);
		availableEdit = (EditText) findViewById(R.id.mf_etkyzj);
		availableEdit.setFocusable(false);
		amountLabel = (TextView) findViewById(R.id.mf_sgje);
		amountEdit = (EditText) findViewById(R.id.mf_etsgje);
		submitButton = (Button) findViewById(R.id.mf_btsg);
		submitButton.setText(getActionName());
		FundEntrustClickListener listener = new FundEntrustClickListener(this);
		submitButton.setOnClickListener(listener);
		findViewById(R.id.mf_btqk).setOnClickListener(listener);
		// setupForm runs before the watcher is attached, and the watcher is attached before the
		// prefilled code is set, so a six-digit "codes" extra starts a lookup at once.
		setupForm();
		codeEdit.addTextChangedListener(new FundEntrustCodeWatcher(this));
		if (bundle != null && bundle.getString("codes") != null) {
			codeEdit.setText(bundle.getString("codes").trim());
		}
	}

	void send(TradeResponse request, int key) {
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		enqueueRequestFlagged(new RequestPacket(packets, 21000, screenId), key, false);
	}

	/** 代码满六位时查基金 */
	void queryFund(String code) {
		TradeResponse request = TradeCodes.createSession("11916").put("1090", code)
				.put("1206", "0").put("1277", "1").put("1321", "0");
		send(request, KEY_INFO);
	}

	/** 基金信息应答 */
	void onFundInfo(TradeResponse response) {
		nameText.setText(AppUtils.nullToEmpty(response.getValue(0, "1091")));
		// Kept until the next lookup or clear, and sent back as 1255 in the order.
		extraField = AppUtils.nullToEmpty(response.getValue(0, "1255"));
	}

	final void clearFundInfo() {
		nameText.setText("");
		extraField = "";
	}

	final void clearInputs() {
		codeEdit.setText("");
		amountEdit.setText("");
		clearFundInfo();
	}

	/** 选择项（分红方式、目标基金）显示在确认框中的文字 */
	String getChoiceText() {
		return choiceSpinner.getSelectedItem() == null ? "" : choiceSpinner.getSelectedItem().toString();
	}

	final void confirmEntrust() {
		// Only the length is checked, so an order can be confirmed even after a lookup showed
		// "无此基金".
		if (codeEdit.getText().length() != 6) {
			showMessage("　　基金代码须为完整 6 位。");
			return;
		}
		// Skipped when a subclass hides the amount row, as FundDividend does.
		if (amountEdit.getVisibility() == View.VISIBLE && amountEdit.getText().toString().trim().length() == 0) {
			showMessage("　　请输入" + amountLabel.getText());
			return;
		}
		StringBuilder msg = new StringBuilder();
		msg.append("基金代码：").append(codeEdit.getText()).append("\n");
		msg.append("基金名称：").append(nameText.getText()).append("\n");
		if (choiceSpinner.getVisibility() == View.VISIBLE) {
			msg.append(choiceLabel.getText()).append("：").append(getChoiceText()).append("\n");
		}
		if (amountEdit.getVisibility() == View.VISIBLE) {
			msg.append(amountLabel.getText()).append("：").append(amountEdit.getText()).append("\n");
		}
		new AlertDialog.Builder(this).setTitle("您确认" + submitButton.getText() + "吗？").setMessage(msg.toString())
				.setPositiveButton(R.string.confirm, new FundEntrustConfirmListener(this))
				.setNegativeButton(R.string.cancel, null).show();
	}

	/** 子类补充的字段（分红方式、目标基金） */
	TradeResponse appendFields(TradeResponse request) {
		return request;
	}

	final void submitEntrust() {
		// 1092 and 1097 start empty; appendFields may overwrite 1097 (dividend) or add 1096
		// (target fund).
		TradeResponse request = TradeCodes.createSession("11900")
				.put("1088", "1")
				.put("1026", String.valueOf(mode))
				.put("1090", codeEdit.getText().toString())
				.put("1093", amountEdit.getText().toString().trim())
				.put("1092", "")
				.put("1097", "")
				.put("1255", extraField);
		request = appendFields(request);
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		// Orders go through enqueueRequestWithMode with mode 2, while lookups use send.
		enqueueRequestWithMode(new RequestPacket(packets, 21000, screenId), KEY_ORDER, 2);
	}

	/** 其他应答（子类的列表） */
	void onOtherResponse(int key, TradeResponse response) {
	}

	@Override
	public void handleResponse(ResponsePacket packet) {
		if (packet.getSessionKey() == -1369) {
			return;
		}
		TradePacket[] records = packet.getRecords();
		if (records == null) {
			// A lost order reply gets a warning because the order may still have reached the
			// server; lost lookups stay silent.
			if (packet.getSessionKey() == KEY_ORDER) {
				showMessage("　　网络连接异常，请查询当日委托，检查本次委托是否提交成功。");
			}
			return;
		}
		TradeResponse response = TradeResponse.parse(records[0].getData());
		if (!response.isSuccess()) {
			if (packet.getSessionKey() == KEY_INFO) {
				nameText.setText("无此基金");
			}
			showMessage(response.getErrorMessage());
			return;
		}
		switch (packet.getSessionKey()) {
		case KEY_INFO:
			// onFundInfo reads row 0, so it is only called when at least one row came back.
			if (response.getRowCount() == 0) {
				nameText.setText("无此基金");
			} else {
				onFundInfo(response);
			}
			break;
		case KEY_FUNDS:
			if (response.getRowCount() > 0) {
				availableEdit.setText(AppUtils.nullToEmpty(response.getValue(0, "1078")).trim());
			}
			break;
		case KEY_ORDER:
			String result = response.getValue(0, "1208");
			// Uses the server's 1208 text when present; otherwise builds a message from the
			// contract number in 1042.
			showMessage(result != null && result.length() > 0 ? result
					: "　　委托请求提交成功。合同号为：" + AppUtils.nullToEmpty(response.getValue(0, "1042")));
			// Clearing the code fires the watcher, which clears the fund info a second time.
			clearInputs();
			break;
		default:
			onOtherResponse(packet.getSessionKey(), response);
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
