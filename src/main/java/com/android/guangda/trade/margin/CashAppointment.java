/*
 * A margin-trading form for booking a cash withdrawal, with a bank spinner, an amount field, a
 * date field and a submit button. initViews builds the views and then sends the bank-list query
 * under session key 2. handleResponse fills the spinner from that reply, and a submit sends a
 * request under key 3 whose result text is shown in an alert. The requesting flag is shared by
 * both requests and handleError; a timeout seen while it is set is shown by the next loadData
 * call.
 */
package com.android.guangda.trade.margin;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.view.SearchStockScreen;
import com.android.guangda.widget.CustomTitle;

import java.util.ArrayList;
import java.util.Calendar;

public class CashAppointment extends WindowsManagerTrade {

	private CustomTitle titleBar;

	protected TradeResponse response;
	Spinner bankSpinner;// 转出银行
	EditText amountEdit;// 转账金额
	EditText dateEdit;// 预约日期
	private String title;

	private Button submitButton;// 提交按钮

	private ArrayList<String> bankNames;// 银行名称
	private ArrayAdapter<String> bankAdapter;
	private String[] bankCodes;// 银行代码

	/**
	 * Date picker state, seeded from Calendar in initViews; month is zero-based like
	 * Calendar.MONTH, so updateDateText adds one to it.
	 */
	int year;
	int month;
	int day;

	protected int state = 0;
	protected int cursor = 0;

	public String[][] tableRows = null;
	public int[][] tableIds = null;

	/**
	 * Joins the padded fields with no separators, so a month index of 8 and day 5 end the text
	 * with 0905.
	 */
	final void updateDateText() {
		dateEdit.setText(new StringBuilder().append(padZero(year)).append(
				padZero(month + 1)).append(padZero(day)));
	}

	/**
	 * Only values below ten get a leading zero, so 7 becomes 07 and 12 stays 12.
	 */
	private static String padZero(int num) {
		return num >= 10 ? String.valueOf(num) : "0" + String.valueOf(num);
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new CashAppointmentDateListener(
			this);

	@Override
	public void onOptionItemSelected(int refreshStatus) {
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void onTapEvent(MotionEvent touchState) {

	}

	/**
	 * 重写返回的信息处理
	 */
	@Override
	public void handleResponse(ResponsePacket responses) {

		TradePacket[] packets = responses.getRecords();

		TradeResponse tResponse = null;

		// Responses carrying session key -1369 are skipped entirely, and requesting is left
		// unchanged.
		if (responses.getSessionKey() != -1369) {
			if (packets == null) {// 检查返回的包是否为空
				Toast tMessage = Toast.makeText(CashAppointment.this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
				tMessage.setGravity(Gravity.CENTER, 0, 0);
				tMessage.show();
			} else {
				// Only the first record is parsed; any further packets are ignored.
				tResponse = TradeResponse.parse(packets[0].getData());
				if (!tResponse.isSuccess()) {// 检查返回包是否为错误包
					showMessage(tResponse.getErrorMessage());
				} else {
					// Key 2 matches the sendRequest call in queryDefaultBank.
					if (responses.getSessionKey() == 2) {// 加载银行列表
						int count = tResponse.getRowCount();
						if (count > 0) {
							this.response = tResponse;
							String[] bank = new String[count];
							String[] bankState = new String[count];
							bankCodes = new String[count];
							// Missing values become empty strings, and a missing state becomes
							// "0", so later equals calls and spinner lookups never see null.
							for (int i = 0; i < bank.length; i++) {
								bank[i] = tResponse.getValue(i, "1187");// 银行名称
								if (bank[i] == null)
									bank[i] = "";

								bankCodes[i] = tResponse.getValue(i, "1186");// 银行代码
								if (bankCodes[i] == null)
									bankCodes[i] = "";

								bankState[i] = tResponse.getValue(i, "1415");// 银行状态
								if (bankState[i] == null)
									bankState[i] = "0";
								// Names are appended to the list that backs the adapter, so a
								// second bank-list reply adds to the entries already there.
								bankNames.add(bank[i]);
							}
							bankAdapter.notifyDataSetChanged();// 更新银行列表
							// A default is picked only when there is more than one bank: the first
							// row whose state is "1" is selected, and if none has it the spinner
							// keeps its current selection.
							if (bankState.length > 1) {
								for (int i = 0; i < bankState.length; i++) {
									if (bankState[i].equals("1")) {
										bankSpinner.setSelection(i);
										break;
									}
								}
							}
						}
					} else if (responses.getSessionKey() == 3) {// 预约取款返回结果
						if (tResponse.isSuccess()) {
							// The text is taken from the first row, and null is shown as an empty
							// alert.
							String result = tResponse.getValue(0, "1208");
							// 提示操作结果
							showAlert(result == null ? "" : result, true);
						}
					}
				}
				// Cleared once a response carries packets; one without packets leaves it set.
				requesting = false;
			}
		}

	}

	private boolean pendingTimeout = false;
	private boolean requesting = false;

	/**
	 * Errors that arrive when no request is in flight are ignored.
	 */
	@Override
	public void handleError(Exception e) {
		// A timeout toast is queued only while requesting is set, and loadData shows it once.
		if (this.requesting) {
			pendingTimeout = true;
			requesting = false;
		}
	}

	/**
	 * 查询转出银行列表
	 */
	public void queryDefaultBank() {
		TradeResponse request = TradeCodes.createSession("12092");

		TradePacket[] trades = new TradePacket[] { new TradePacket(request
				.toBytes()) };

		RequestPacket packets = new RequestPacket(trades, 21000, screenId);

		// The flag is set before sending, so an error raised for this request can queue the
		// timeout toast.
		requesting = true;
		sendRequest(packets, 2);

	}

	/**
	 * 提交预约取款
	 */
	public void submitAppointment() {
		// Amount and date are sent as the raw field text. The bank code is looked up by the
		// spinner's selected item id, so the bank list must already be loaded for that index to
		// exist in bankCodes.
		TradeResponse request = TradeCodes.createSession("12312").put(
				"1192", amountEdit.getText().toString())// 转账金额
				.put("1287", dateEdit.getText().toString())// 预约取款日期
				.put("1737", amountEdit.getText().toString())

				// 转出银行
				.put("1186",
						bankCodes[(byte) bankSpinner.getSelectedItemId()]);
		TradePacket[] trades = new TradePacket[] { new TradePacket(request
				.toBytes()) };
		RequestPacket packets = new RequestPacket(trades, 21000, screenId);
		requesting = true;
		sendRequest(packets, 3);
	}

	@Override
	public void initViews() {
		// The screen id must be set here, because queryDefaultBank at the end of this method
		// passes it into the request.
		screenId = -1000;
		title = "预约取款";
		setContentView(R.layout.trade_cash_appointment);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle(title);

		// 转出银行下拉选项
		bankSpinner = (Spinner) findViewById(R.id.cash_xzyh_sp);
		// The list is created before the adapter that wraps it, and handleResponse later adds to
		// this same list.
		bankNames = new ArrayList<String>();
		bankAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, bankNames);
		bankAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bankSpinner.setAdapter(bankAdapter);
		bankSpinner.setOnItemSelectedListener(new CashAppointmentItemSelectedListener(
				this));
		// 转账金额
		amountEdit = (EditText) findViewById(R.id.cash_zzje_et);

		// 预约取款日期
		dateEdit = (EditText) findViewById(R.id.cash_blrq_et);
		// The shown text comes from TradeCodes.getToday, while the picker fields below are read
		// separately from Calendar.
		dateEdit.setText(TradeCodes.getToday());
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		dateEdit.setOnClickListener(new CashAppointmentDateClickListener(this));

		// 提交按钮
		submitButton = (Button) findViewById(R.id.cash_sq_bt);
		submitButton.setOnClickListener(new CashAppointmentConfirmListener(this));

		// 加载银行列表
		this.queryDefaultBank();
	}

	@Override
	public boolean canRefresh() {
		return false;
	}

	@Override
	public void loadData() {
		// Shows the queued timeout toast once, then clears the flag so it is not shown again.
		if (pendingTimeout) {
			showStatusToast(1);
			pendingTimeout = false;
		}
	}

	@Override
	public void release() {
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The dialog opens on the current year, month and day fields, and the chosen date goes to
		// dateSetListener.
		DatePickerDialog dialog = new DatePickerDialog(this, dateSetListener, year, month, day);
		dialog.setTitle("请选择保留日期");
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key opens the stock search screen, and the event is still passed on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			this.openScreen(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	
	
	
	/**
	 * Only codes 1 to 3 show a message; any other value shows nothing.
	 */
	public void showErrorMessage(int errorType) {
		if (errorType == 1) {
			showMessage("　　请输入转账金额！");
		}else if (errorType == 2) {
			showMessage("　　请选择预约转出日期！");
		}else if (errorType == 3) {
			showMessage("　　预约转出日期大于等于当日！");
		}
		
	}

	/**
	 * The parameter hides the state field. Values 0 to 2 each show a centred short toast, and any
	 * other value shows nothing.
	 */
	public void showStatusToast(int state) {
		if (state == 0) {
			Toast tMessage = Toast.makeText(CashAppointment.this, "正在查询请等待......",
					Toast.LENGTH_SHORT);
			tMessage.setGravity(Gravity.CENTER, 0, 0);
			tMessage.show();
		}
		if (state == 1) {
			Toast tMessage = Toast.makeText(CashAppointment.this,
					"  网络连接超时请重试......", Toast.LENGTH_SHORT);
			tMessage.setGravity(Gravity.CENTER, 0, 0);
			tMessage.show();
		}
		if (state == 2) {
			Toast tMessage = Toast.makeText(CashAppointment.this, "没有取到数据 ",
					Toast.LENGTH_SHORT);
			tMessage.setGravity(Gravity.CENTER, 0, 0);
			tMessage.show();
		}
	}

	@Override
	public void refreshLayout() {
		if (this.state == 0) {

		}
	}

}
