/*
 * Edits a cash reserved-withdrawal, where the launching extras choose new (0) or modify (1) and
 * may carry a call argument, fund code and date. initViews fills the form and requests the bank
 * list (12092), whose reply fills bankNames and the parallel bankCodes array. The date field opens
 * the picker from onCreateDialog, and the picker's listener writes year, month and day and then
 * calls updateDateText. sendReserve reads the spinner, amount and date into one 12312 request
 * whose 1026 is the mode, or "2" for cancellation. A successful reply shows its message and closes
 * the screen.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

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
import java.util.Calendar;

/**
 * 现金宝预约取款。"id_Mark" 0 为新增，1 为修改（带 id_callARG、id_fundcode、id_DATE），
 * 即 12312 的 1026；撤销为 1026=2。
 */
public class CashBaoReserve extends WindowsManagerTrade {

	/**
	 * Session keys that tell the bank-list reply from the submit reply.
	 */
	private static final int KEY_BANKS = 2;
	private static final int KEY_SUBMIT = 3;

	private CustomTitle titleBar;
	private Spinner bankSpinner;
	EditText amountEdit;
	EditText dateEdit;
	/**
	 * Backing list of bankAdapter; it is cleared and refilled in place, so notifyDataSetChanged is
	 * enough to update the spinner.
	 */
	private ArrayList<String> bankNames = new ArrayList<String>();
	private ArrayAdapter<String> bankAdapter;
	/**
	 * Bank codes indexed by spinner position, parallel to bankNames.
	 */
	private String[] bankCodes = new String[0];

	private int operationMark;
	private String callArg = "";
	private String fundCode = "";

	/**
	 * Picker state with a zero-based month, as DatePickerDialog uses it; package-visible so
	 * CashBaoReserveDateListener can set it.
	 */
	int year;
	int month;
	int day;

	@Override
	public void initViews() {
		String name = "预约取款";
		String date = TradeCodes.getToday();
		Bundle data = getIntent().getExtras();
		if (data != null) {
			operationMark = data.getInt("id_Mark", 0);
			if (data.getString("name_Mark") != null) {
				name = data.getString("name_Mark");
			}
			callArg = AppUtils.nullToEmpty(data.getString("id_callARG"));
			fundCode = AppUtils.nullToEmpty(data.getString("id_fundcode"));
			// An empty or missing id_DATE keeps today's date from TradeCodes.getToday.
			if (data.getString("id_DATE") != null && data.getString("id_DATE").length() > 0) {
				date = data.getString("id_DATE");
			}
		}
		setContentView(R.layout.trade_cash_appointment);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle(name);

		bankSpinner = (Spinner) findViewById(R.id.cash_xzyh_sp);
		bankAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, bankNames);
		bankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bankSpinner.setAdapter(bankAdapter);
		amountEdit = (EditText) findViewById(R.id.cash_zzje_et);
		dateEdit = (EditText) findViewById(R.id.cash_blrq_et);
		dateEdit.setText(date);
		// The picker starts from the device's current date, not from the id_DATE value shown in
		// the field.
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		dateEdit.setOnClickListener(new CashBaoReserveDateClickListener(this));
		findViewById(R.id.cash_sq_bt).setOnClickListener(new ReserveSubmitClickListener(this));

		TradeResponse request = TradeCodes.createSession("12092");
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		enqueueRequestWithType(new RequestPacket(packets, 21000, screenId), KEY_BANKS);
	}

	/** 金额与日期必填，日期不早于当日 */
	final boolean validateInput() {
		String amount = amountEdit.getText().toString().trim();
		String date = dateEdit.getText().toString().trim();
		if (amount.length() == 0) {
			showMessage("　　请输入转账金额！");
			return false;
		}
		if (date.length() == 0) {
			showMessage("　　请选择预约转出日期！");
			return false;
		}
		// This is a plain string comparison, so dates order correctly only when both strings share
		// one fixed-width digit form, such as the one updateDateText writes.
		if (date.compareTo(TradeCodes.getToday()) < 0) {
			showMessage("　　预约转出日期大于等于当日！");
			return false;
		}
		return true;
	}

	private void sendReserve(String type) {
		int position = bankSpinner.getSelectedItemPosition();
		// An out-of-range position, including -1 for no selection, sends an empty bank code.
		String bank = position >= 0 && position < bankCodes.length ? bankCodes[position] : "";
		TradeResponse request = TradeCodes.createSession("12312")
				.put("1026", type)
				.put("1287", dateEdit.getText().toString().trim())
				.put("1192", amountEdit.getText().toString().trim())
				.put("1090", fundCode)
				.put("1186", bank)
				.put("1800", callArg);
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		enqueueRequestWithType(new RequestPacket(packets, 21000, screenId), KEY_SUBMIT);
	}

	/** 新增或修改预约 */
	final void submitReserve() {
		sendReserve(String.valueOf(operationMark));
	}

	/** 撤销预约 */
	final void cancelReserve() {
		sendReserve("2");
	}

	final void updateDateText() {
		// The month is zero-based, so month < 9 holds exactly when month + 1 is a single digit:
		// index 8 gives "09" and index 9 gives "10". The day is padded below 10 the same way.
		dateEdit.setText(new StringBuilder().append(year).append(month < 9 ? "0" : "").append(month + 1)
				.append(day < 10 ? "0" : "").append(day));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The dialog id is ignored. Android creates a managed dialog once and reuses it, so later
		// openings keep the picker's own last date.
		DatePickerDialog dialog = new DatePickerDialog(this, new CashBaoReserveDateListener(this), year, month, day);
		dialog.setTitle("请选择预约日期");
		return dialog;
	}

	@Override
	public void handleResponse(ResponsePacket packet) {
		if (packet.getSessionKey() == -1369) {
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
		if (packet.getSessionKey() == KEY_BANKS) {
			int count = response.getRowCount();
			bankNames.clear();
			bankCodes = new String[count];
			int selected = 0;
			for (int i = 0; i < count; i++) {
				bankNames.add(AppUtils.nullToEmpty(response.getValue(i, "1187")));
				bankCodes[i] = AppUtils.nullToEmpty(response.getValue(i, "1186"));
				// The last row whose 1415 is "1" becomes the default bank; when no row has it, the
				// first row is selected.
				if ("1".equals(response.getValue(i, "1415"))) {
					selected = i;
				}
			}
			bankAdapter.notifyDataSetChanged();
			if (count > 0) {
				bankSpinner.setSelection(selected);
			}
		} else if (packet.getSessionKey() == KEY_SUBMIT) {
			// Success shows the 1208 text and closes the screen.
			showMessage(AppUtils.nullToEmpty(response.getValue(0, "1208")));
			finish();
		}
	}

	@Override
	public void buildMenu(Menu menu) {
		// Only modify mode gets the menu with the modify and cancel items.
		if (operationMark == 1) {
			inflateMenu(R.menu.trade_cashbao_reserve, menu);
		}
	}

	@Override
	public void onOptionItemSelected(int id) {
		// Modify validates the input first, while cancel only asks for confirmation and skips
		// validation.
		if (id == R.id.menu_modify) {
			if (validateInput()) {
				submitReserve();
			}
		} else if (id == R.id.menu_cancel) {
			new AlertDialog.Builder(this).setTitle("撤销预约").setMessage("你确认撤销该预约取款吗？")
					.setPositiveButton(R.string.confirm, new ReserveConfirmYesListener(this))
					.setNegativeButton(R.string.cancel, new ReserveCancelListener(this)).show();
		}
	}

	@Override
	public void handleError(Exception e) {
	}

	@Override
	public void loadData() {
	}

	@Override
	public void release() {
	}
}
