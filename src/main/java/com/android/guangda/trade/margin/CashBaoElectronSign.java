/*
 * Lets the user sign or terminate electronic agreements for records from a list, where the list's
 * query function code comes from the launching extras. initViews either builds one record from the
 * extras or posts a task that requests the list. Each reply comes back through handleResponse,
 * which dispatches on the KEY_ constant that send attached. Choosing a record through
 * showItemDetail sets currentItem, which startSign, openSignDialog and submitSign all read.
 * selectedAccounts and accountMarkets carry the chosen shareholder accounts from the dialog into
 * the 12334 request, and after a successful signing a status task runs queryStatus; release drops
 * every pending task.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * 电子签名。"id_Mark" 为签约列表的功能号（12376、12382、12300 等）。带 id_fundcode 等记录字段打开时只签这一项，
 * 否则先查列表。签署用 12334（1026 为 "flag_opreate"，0 签署），之后按列表查询签署状态（1863 为 "1" 即已签）。
 */
public class CashBaoElectronSign extends WindowsManagerTrade {

	/**
	 * Session keys attached to each request so handleResponse can tell list, sign and status
	 * replies apart.
	 */
	private static final int KEY_LIST = 1;
	private static final int KEY_SIGN = 2;
	private static final int KEY_STATUS = 3;

	private CustomTitle titleBar;
	private LinearLayout itemLayout;
	private TextView detailText;
	private CheckBox agreeBox;

	private int markId;
	private String markName;
	/**
	 * A value of 1 switches the screen to termination mode; the value is also sent as field 1026
	 * of every 12334 request.
	 */
	private int operateFlag;

	/** 可签署的记录 */
	ArrayList<Hashtable<String, String>> signItems = new ArrayList<Hashtable<String, String>>();
	/**
	 * Record the detail pane shows; it is set only by showItemDetail and read by every signing
	 * step.
	 */
	private Hashtable<String, String> currentItem;
	/** 选中的股东账号 */
	HashSet<String> selectedAccounts = new HashSet<String>();
	/**
	 * Maps each offered account code to its market code, so submitSign can send both for every
	 * selected account.
	 */
	private Hashtable<String, String> accountMarkets = new Hashtable<String, String>();

	/**
	 * Reset to 1 after a successful signing, or once it exceeds 3 in retrySign.
	 */
	int retryCount = 1;
	/** 签署后查询状态时要找的基金代码 */
	String requestId;
	/**
	 * Delay in milliseconds before refreshSignList reposts the list task.
	 */
	long refreshDelay = 3000;
	Handler refreshHandler = new Handler();
	/**
	 * Pending callbacks; handleResponse removes the matching one when its reply arrives, and
	 * release removes both.
	 */
	private Runnable listTask;
	private Runnable statusTask;

	@Override
	public void initViews() {
		// The extras are read before the layout so markName can title the bar and operateFlag can
		// choose the button handlers.
		Bundle data = getIntent().getExtras();
		if (data != null) {
			markId = data.getInt("id_Mark");
			markName = data.getString("name_Mark");
			operateFlag = data.getInt("flag_opreate", 0);
		}
		setContentView(R.layout.trade_cashbao_esign);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle(markName != null ? markName : "电子签名");
		itemLayout = (LinearLayout) findViewById(R.id.esign_items);
		detailText = (TextView) findViewById(R.id.esign_text);
		agreeBox = (CheckBox) findViewById(R.id.esign_agree);
		Button signButton = (Button) findViewById(R.id.esign_sign);
		if (operateFlag == 1) {
			// 解约：确认后提交并刷新列表，不需勾选条款
			signButton.setText("解约");
			agreeBox.setVisibility(View.GONE);
			signButton.setOnClickListener(new SignConfirmClickListener(this));
			findViewById(R.id.esign_close).setOnClickListener(new SignFinishClickListener(this));
		} else {
			signButton.setOnClickListener(new SignAgreeClickListener(this));
			findViewById(R.id.esign_close).setOnClickListener(new CashBaoCloseListener(this));
		}

		// A fund code in the extras means the caller already holds the record, so its fields are
		// copied under the reply's field codes and shown directly, with no list query.
		if (data != null && data.getString("id_fundcode") != null) {
			Hashtable<String, String> item = new Hashtable<String, String>();
			putField(item, "1090", data.getString("id_fundcode"));
			putField(item, "1115", data.getString("id_fundcompany"));
			putField(item, "1867", data.getString("id_document"));
			putField(item, "1800", data.getString("id_callARG"));
			putField(item, "1864", data.getString("id_protocol"));
			putField(item, "1865", data.getString("id_prompttext"));
			putField(item, "1819", data.getString("id_signtype"));
			putField(item, "1021", data.getString("id_accounttype"));
			signItems.add(item);
			showItems();
		} else {
			// Otherwise the list is fetched by the timer task, posted at once rather than after
			// refreshDelay.
			listTask = new ElectronSignTimerTask(this);
			refreshHandler.post(listTask);
		}
	}

	/**
	 * Hashtable throws on a null value, so each extra passes through AppUtils.nullToEmpty before
	 * it is stored.
	 */
	private static void putField(Hashtable<String, String> item, String key, String value) {
		item.put(key, AppUtils.nullToEmpty(value));
	}

	/** 查询可签署的列表，直到有应答 */
	final void requestSignList() {
		// markId is the function code, so one screen serves whichever agreement list the caller
		// named; the reply arrives under KEY_LIST.
		TradeResponse request = TradeCodes.createSession(String.valueOf(markId))
				.put("1206", "0")
				.put("1277", String.valueOf(AppState.defaultPageSize));
		send(request, KEY_LIST);
	}

	/** 签署后查询该基金的签署状态，直到有应答 */
	final void queryStatus(String fundCode) {
		// Uses the same function code as the list query, narrowed by fund code under 1090; the
		// reply arrives under KEY_STATUS.
		TradeResponse request = TradeCodes.createSession(String.valueOf(markId))
				.put("1090", AppUtils.nullToEmpty(fundCode))
				.put("1206", "0")
				.put("1277", String.valueOf(AppState.defaultPageSize));
		send(request, KEY_STATUS);
	}

	private void send(TradeResponse request, int key) {
		// Each request goes out as a single packet, which is why handleResponse reads only
		// records[0].
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		enqueueRequestWithType(new RequestPacket(packets, 21000, screenId), key);
	}

	private void showItems() {
		// The rows are rebuilt from scratch on every list reply, so they never accumulate.
		itemLayout.removeAllViews();
		for (int i = 0; i < signItems.size(); i++) {
			Hashtable<String, String> item = signItems.get(i);
			TextView tv = new TextView(this);
			tv.setPadding(6, 10, 6, 10);
			tv.setText(AppUtils.nullToEmpty(item.get("1090")) + "  " + AppUtils.nullToEmpty(item.get("1115"))
					+ "  " + AppUtils.nullToEmpty(item.get("1043")));
			// Each row's listener carries its own index into signItems.
			tv.setOnClickListener(new ElectronSignItemClickListener(this, i));
			itemLayout.addView(tv);
		}
		// With no records, currentItem keeps whatever it held before.
		if (signItems.isEmpty()) {
			detailText.setText("-无记录-");
		} else {
			showItemDetail(this, signItems.get(0));
		}
	}

	/** 显示一条记录的协议内容，并作为待签署的记录 */
	static void showItemDetail(CashBaoElectronSign sign, Hashtable<String, String> item) {
		sign.currentItem = item;
		// The box is unchecked on every selection, so agreement given for one record never carries
		// over to another.
		sign.agreeBox.setChecked(false);
		StringBuilder text = new StringBuilder();
		text.append("产品代码：").append(AppUtils.nullToEmpty(item.get("1090"))).append("\n");
		text.append("产品公司：").append(AppUtils.nullToEmpty(item.get("1115"))).append("\n\n");
		text.append(AppUtils.nullToEmpty(item.get("1864"))).append("\n\n");
		text.append(AppUtils.nullToEmpty(item.get("1865"))).append("\n\n");
		text.append(AppUtils.nullToEmpty(item.get("1867")));
		sign.detailText.setText(text.toString());
	}

	/** 签署：记录不需股东账号（1819 为 "0"）时直接提交，否则先选账号 */
	final void startSign() {
		// A 1819 of "0" means no account is needed, so the selections are cleared and submitSign
		// sends empty 1021 and 1019 lists.
		if ("0".equals(AppUtils.nullToEmpty(currentItem.get("1819")).trim())) {
			selectedAccounts.clear();
			accountMarkets.clear();
			submitSign();
		} else {
			openSignDialog();
		}
	}

	/** 重新查询列表，直到有应答 */
	final void refreshSignList() {
		// Created lazily because initViews skips creating it when a single record came in the
		// extras.
		if (listTask == null) {
			listTask = new ElectronSignTimerTask(this);
		}
		// Removing before posting keeps at most one list task pending, so repeated refreshes
		// within 3000 ms end in one query.
		refreshHandler.removeCallbacks(listTask);
		refreshHandler.postDelayed(listTask, refreshDelay);
	}

	final boolean isAgreed() {
		return agreeBox.isChecked() && currentItem != null;
	}

	/**
	 * Lists the shareholder accounts whose market is among the record's "1021" codes (all accounts
	 * when the record names none); every account starts out selected.
	 */
	final void openSignDialog() {
		// Cleared first so an earlier dialog leaves no stale accounts behind.
		selectedAccounts.clear();
		accountMarkets.clear();
		if (TradeCodes.shareholders == null || TradeCodes.shareholders.length == 0) {
			showError("无股东账号");
			return;
		}
		// Wrapping in commas makes indexOf match whole codes: for a 1021 of "1,2" the text becomes
		// ",1,2,", so market "1" matches through ",1," while market "12" does not. An empty 1021
		// gives ",," of length 2, which admits every account.
		String markets = "," + AppUtils.nullToEmpty(currentItem.get("1021")) + ",";
		for (int i = 0; i < TradeCodes.shareholders.length; i++) {
			String[] holder = TradeCodes.shareholders[i];
			if (markets.length() == 2 || markets.indexOf("," + holder[0] + ",") >= 0) {
				// Keyed by account code, so a repeated account appears once, with the market of
				// its last entry.
				accountMarkets.put(holder[1], holder[0]);
			}
		}
		if (accountMarkets.isEmpty()) {
			showError("没有匹配的股东账号");
			return;
		}
		// Hashtable key order is unspecified, so the dialog's order need not follow the
		// shareholder array.
		String[] accounts = accountMarkets.keySet().toArray(new String[0]);
		boolean[] checks = new boolean[accounts.length];
		// Every account starts checked, and selectedAccounts is filled in step with checks, so
		// confirming without changes signs for all of them.
		for (int i = 0; i < accounts.length; i++) {
			checks[i] = true;
			selectedAccounts.add(accounts[i]);
		}
		new AlertDialog.Builder(this).setTitle("请选择股东帐号")
				.setMultiChoiceItems(accounts, checks, new ElectronSignMultiChoiceListener(this, accounts))
				.setPositiveButton(R.string.confirm, new CashBaoSignConfirmListener(this))
				.setNegativeButton(R.string.cancel, new CashBaoDialogDismissListener(this))
				.setOnCancelListener(new CashBaoCancelListener(this)).show();
	}

	/** 提交签署 */
	final void submitSign() {
		if (currentItem == null) {
			showError("-无记录-");
			return;
		}
		StringBuilder markets = new StringBuilder();
		StringBuilder codes = new StringBuilder();
		// Both lists are built in one pass over the same iteration, so the n-th market belongs to
		// the n-th account. For example, accounts A1 in market 1 and B2 in market 2 give 1021
		// "1,2," and 1019 "A1,B2,", or both in the other order; every entry, including the last,
		// ends in a comma.
		Iterator<String> iter = selectedAccounts.iterator();
		while (iter.hasNext()) {
			String account = iter.next();
			markets.append(accountMarkets.get(account)).append(",");
			codes.append(account).append(",");
		}
		// The record's 1819 value is sent under 1820, and operateFlag under 1026 tells signing (0)
		// from termination (1).
		TradeResponse request = TradeCodes.createSession("12334")
				.put("1026", String.valueOf(operateFlag))
				.put("1021", markets.toString())
				.put("1019", codes.toString())
				.put("1820", AppUtils.nullToEmpty(currentItem.get("1819")))
				.put("1090", AppUtils.nullToEmpty(currentItem.get("1090")))
				.put("1800", AppUtils.nullToEmpty(currentItem.get("1800")));
		send(request, KEY_SIGN);
	}

	/** 失败后重试，最多三次 */
	final void retrySign() {
		// Past 3 the counter goes back to 1 and the user is told to try later instead of the
		// request being resubmitted.
		if (retryCount > 3) {
			retryCount = 1;
			showError("签署多次失败，请稍后再试");
		} else {
			submitSign();
		}
	}

	@Override
	public void showError(String message) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(message)
				.setPositiveButton(R.string.confirm, null).show();
	}

	@Override
	public void handleResponse(ResponsePacket packet) {
		// Replies under session key -1369, and replies without records, are dropped without a
		// message.
		if (packet.getSessionKey() == -1369) {
			return;
		}
		TradePacket[] records = packet.getRecords();
		if (records == null) {
			return;
		}
		TradeResponse response = TradeResponse.parse(records[0].getData());
		switch (packet.getSessionKey()) {
		case KEY_LIST:
			// The pending list task is removed before the success check, so a failed reply also
			// stops the list query.
			refreshHandler.removeCallbacks(listTask);
			if (!response.isSuccess()) {
				showError(response.getErrorMessage());
				return;
			}
			signItems.clear();
			Hashtable<String, String>[] rows = response.getRows();
			// A null rows array leaves the list empty, and showItems then shows the no-record
			// text.
			for (int i = 0; rows != null && i < rows.length; i++) {
				signItems.add(rows[i]);
			}
			showItems();
			break;
		case KEY_SIGN:
			if (!response.isSuccess()) {
				// A failed signing offers a retry through CashBaoRetryListener, while cancel and
				// back go to the dismissal listeners.
				new AlertDialog.Builder(this).setTitle("签署失败").setMessage(response.getErrorMessage())
						.setPositiveButton("重试", new CashBaoRetryListener(this))
						.setNegativeButton(R.string.cancel, new CashBaoDialogDismissListener(this))
						.setOnCancelListener(new CashBaoCancelListener(this)).show();
				return;
			}
			retryCount = 1;
			// Termination ends here with the server's 1208 text or a default message; no status
			// query follows.
			if (operateFlag == 1) {
				String result = response.getValue(0, "1208");
				showError(result != null && result.length() > 0 ? result : "解约成功");
				return;
			}
			// The fund code is kept so the status reply can be matched to this record.
			requestId = currentItem.get("1090");
			statusTask = new ElectronSignRefreshTask(this);
			refreshHandler.post(statusTask);
			break;
		case KEY_STATUS:
			refreshHandler.removeCallbacks(statusTask);
			if (!response.isSuccess()) {
				showError(response.getErrorMessage());
				return;
			}
			boolean signed = false;
			// Every row is scanned and the last one whose 1090 equals requestId decides, with a
			// trimmed 1863 of "1" counting as signed. When no row matches, signed stays false and
			// the submitted-check-later message is shown.
			for (int i = 0; i < response.getRowCount(); i++) {
				if (AppUtils.nullToEmpty(requestId).equals(AppUtils.nullToEmpty(response.getValue(i, "1090")))) {
					signed = "1".equals(AppUtils.nullToEmpty(response.getValue(i, "1863")).trim());
				}
			}
			showError(signed ? "签署成功" : "签署已提交，请稍后查询签署状态");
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
		// A null token removes every pending callback and message, so neither the list task nor
		// the status task can fire after release.
		refreshHandler.removeCallbacksAndMessages(null);
	}
}
