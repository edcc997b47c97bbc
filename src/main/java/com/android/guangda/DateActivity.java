/*
 * Collects a start and end date for a history query screen and shows them as yyyyMMdd text in two
 * read-only fields. onCreate reads "screenId" from the launching Intent, fills the fields with the
 * TradeCodes defaults and parses the start text into startYear/startMonth/startDay. The end values
 * come from the current Calendar instead. Dialog ids 0 and 1 open date pickers seeded from these
 * package-visible fields, which the external listeners and updateStartDateField/updateEndDateField
 * share. Months are kept 0-based, as Calendar and DatePickerDialog use them, and shifted by one
 * only for display.
 */
package com.android.guangda;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.guangda.trade.protocol.TradeCodes;

import java.util.Calendar;

public class DateActivity extends Activity {

	/**
	 * Assigned in onCreate, so getInstance returns the most recently created activity, or null
	 * before any has been created.
	 */
	private static DateActivity instance;

	public static DateActivity getInstance() {
		return instance;
	}

	int startYear;
	int startMonth;
	int startDay;
	int endYear;
	int endMonth;
	int endDay;
	int screenId;
	EditText startDateField;
	EditText endDateField;

	private Button confirmButton;

	private Button startDateButton;
	private Button endDateButton;

	protected TextView titleView;

	private OnDateSetListener startDateListener = new DateSetStartListener(
			this);
	private OnDateSetListener endDateListener = new DateSetEndListener(this);

	/**
	 * Prefixes values below 10 with "0", so a 0-based month index of 0 shown as 0 + 1 becomes
	 * "01"; values of 10 or more, such as a four-digit year, pass through unchanged.
	 */
	private static String padTwoDigits(int i) {
		return (i < 10) ? "0" + String.valueOf(i) : String.valueOf(i);
	}

	final void updateStartDateField() {
		startDateField.setText(padTwoDigits(startYear)
				+ padTwoDigits(startMonth + 1) + padTwoDigits(startDay));
	}

	final void updateEndDateField() {
		endDateField.setText(padTwoDigits(endYear)
				+ padTwoDigits(endMonth + 1) + padTwoDigits(endDay));
	}

	public void updateTitle() {
		String title = null;
		// Only the listed screen ids set a title; any other id leaves the title view with its
		// layout text.
		switch (screenId) {
		case 3068:
			title = "成交查询";
			break;
		case 3055:
			title = "历史委托查询";
			break;
		case 3087:
			title = "委托历史查询";
			break;
		case 3088:
			title = "资金流水查询";
			break;
		case 3091:
			title = "对账单查询";
			break;
		case 3070:
			title = "基金历史查询";
			break;
		case 3069:
			title = "新股配号查询";
			break;
		}

		if (title != null) {
			titleView.setText(title);
		}
	}

	public void showWarning(int type) {
		// Type 0 and type 1 pick the first two messages; every other value, negative ones
		// included, shows the third message.
		if (type == 0) {
			Toast mToast = Toast.makeText(this, "　　起始日期和结束日期都必须填写。",
					Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.show();
		} else if (type == 1) {
			Toast mToast = Toast.makeText(this, "　　起始日期、结束日期未填写完整。",
					Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.show();
		} else {
			Toast mToast = Toast.makeText(this, "　　起始日期,不能比结束日期晚。",
					Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.show();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;
		// Custom title must be requested before setContentView, and setFeatureInt below only takes
		// effect after the content view is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.datetest_layout);
		// Requires the launching Intent to carry an int extra named "screenId".
		screenId = getIntent().getExtras().getInt("screenId");

		startDateField = (EditText) this.findViewById(R.id.bf_tx1);
		endDateField = (EditText) this.findViewById(R.id.bf_tx2);
		// Disabled and non-focusable, so the text changes only through code such as the update
		// methods.
		startDateField.setEnabled(false);
		endDateField.setEnabled(false);
		startDateField.setFocusable(false);
		endDateField.setFocusable(false);
		startDateField.setTextColor(Color.WHITE);
		endDateField.setTextColor(Color.WHITE);
		startDateField.setText(TradeCodes.getMonthAgoDate());
		System.out.println("begin " + TradeCodes.getMonthAgoDate());
		endDateField.setText(TradeCodes.getToday());

		startDateButton = (Button) this.findViewById(R.id.sd_btn);
		startDateButton.setOnClickListener(new DateStartButtonListener(this));

		endDateButton = (Button) this.findViewById(R.id.ed_btn);
		endDateButton.setOnClickListener(new DateEndButtonListener(this));

		// initialize time display
		startYear = Integer.valueOf(startDateField.getText().toString()
				.substring(0, 4));
		startMonth = Integer.valueOf(
				startDateField.getText().toString().substring(4, 6)).intValue() - 1;
		startDay = Integer.valueOf(startDateField.getText().toString()
				.substring(6, 8));
		Calendar c = Calendar.getInstance();
		endYear = c.get(Calendar.YEAR);
		endMonth = c.get(Calendar.MONTH);
		endDay = c.get(Calendar.DAY_OF_MONTH);

		confirmButton = (Button) findViewById(R.id.bf_btn);
		confirmButton.setOnClickListener(new DateQueryClickListener(this));

		confirmButton.setFocusable(true);
		Window w = this.getWindow();

		w.setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.dateactivity_title_1);

		titleView = (TextView) findViewById(R.id.left_text);
		titleView.setTextColor(Color.WHITE);

		updateTitle();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dlg = null;
		// Ids other than 0 and 1 return null.
		switch (id) {
		case 0:
			dlg = new DatePickerDialog(this, startDateListener, startYear,
					startMonth, startDay);
			dlg.setTitle("请选择开始日期");
			break;
		case 1:
			dlg = new DatePickerDialog(this, endDateListener, endYear, endMonth,
					endDay);
			dlg.setTitle("请选择结束日期");
			break;
		}
		return dlg;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// The activity caches a dialog after its first creation, so each reopening reseeds the
		// picker from the current field values rather than from those it was built with.
		switch (id) {
		case 0:
			((DatePickerDialog) dialog).updateDate(startYear, startMonth,
					startDay);
			break;
		case 1:
			((DatePickerDialog) dialog).updateDate(endYear, endMonth, endDay);
			break;
		}
	}
}
