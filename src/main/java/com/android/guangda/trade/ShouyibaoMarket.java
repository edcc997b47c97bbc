/*
 * Shows a fund account's balance and income figures: amount, income per ten-thousand units,
 * accumulated income, yesterday's income and annualized yield. initViews builds the layout, finds
 * the views and wires the click listeners through initLayout, then requests data only when
 * TradeLogin.loginType is 0. requestMarketData queues a 12628 session tagged 1 and raises the
 * requested flag. handleResponse clears that flag, and for key 1 either fills the five views from
 * one result row or resets them to "--". handleError during an outstanding request sets
 * requestFailed, which loadData later turns into a timeout toast and clears.
 */
package com.android.guangda.trade;

import android.view.Gravity;
import android.view.Menu;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.widget.CustomTitle;

public class ShouyibaoMarket extends WindowsManagerTrade {

	private CustomTitle titleBar;
	private TextView titleView;
	private TextView amountView;
	private TextView yesterdayIncomeMain;
	private TextView accumulatedIncomeMain;
	private TextView yesterdayIncomeSub;
	private TextView accumulatedIncomeSub;
	private TextView thousandIncomeSub;
	private TextView annualYieldSub;

	private LinearLayout topLeftLayout;
	private LinearLayout topRightLayout;
	private Button intoButton;
	private Button outtoButton;

	/**
	 * Used only to reset all five values to "--"; the key-to-view mapping is the if chain in
	 * handleResponse, not the shared index.
	 */
	private TextView[] valueViews;
	/**
	 * Field keys looked up in the chosen row; for example valueKeys[1] "2375" lands in
	 * thousandIncomeSub even though valueViews[1] is yesterdayIncomeSub.
	 */
	private String[] valueKeys;
	/**
	 * Set by handleError and cleared by loadData after it shows the timeout toast.
	 */
	private boolean requestFailed = false;
	/**
	 * True from sending a request until a response or error arrives, so handleError flags only
	 * failures of a request still in flight.
	 */
	private boolean requested = false;
	/**
	 * Sizes both arrays; initLayout assigns exactly five entries to each.
	 */
	private int valueCount = 5;
	protected int recordCount = 0;

	@Override
	public void onOptionItemSelected(int itemId) {

	}

	@Override
	public void buildMenu(Menu menu) {

	}

	@Override
	public void handleResponse(ResponsePacket packet) {
		TradePacket records[] = packet.getRecords();
		// Cleared on every response, so a later error is not reported as a timeout for a request
		// already answered.
		this.requested = false;
		int sessionId = packet.getSessionKey();

		// Key -1369 is dropped with no message and no change to the views.
		if (sessionId == -1369) {

		} else if (records == null) { // 空的值
			showMessage("　　连接失败，请重试!");

		} else if (packet.getSessionKey() == 1) {

			// Key 1 is the type requestMarketData passes to enqueueRequestWithType; responses with
			// other keys are ignored.
			TradeResponse resp = TradeResponse.parse(records[0].getData());
			if (!resp.isSuccess()) {
				showMessage(resp.getErrorMessage());

				for (TextView v : valueViews) {
					v.setText("--");
				}

			} else {

				recordCount = resp.getRowCount();

				if (recordCount > 0) {

					// Picks the first row whose field 1415 is "1", else row 0; for values
					// "0","1","1" the loop stops at row 1.
					int p = 0;

					for (int i = 0; i < recordCount; ++i) {

						String data = resp.getValue(i, "1415");
						if (data != null && data.equals("1")) {
							p = i;
							break;
						}
					}

					for (int i = 0, j = valueKeys.length; i < j; ++i) {

						// A key missing from the row yields whatever getValue returns, which is
						// set on the view as is.
						String s = resp.getValue(p, valueKeys[i]);

						if ("2374".equals(valueKeys[i])) {

							amountView.setText(s);
						} else if ("2375".equals(valueKeys[i])) {
							thousandIncomeSub.setText(s);
						} else if ("2378".equals(valueKeys[i])) {
							accumulatedIncomeSub.setText(s);
						} else if ("2377".equals(valueKeys[i])) {
							yesterdayIncomeSub.setText(s);
						} else if ("2376".equals(valueKeys[i])) {
							annualYieldSub.setText(s);
						}
					}
				} else {

					// A successful reply with zero rows is treated as "no funds to show".
					showMessage("没有资金显示");
					for (TextView v : valueViews) {
						v.setText("--");
					}
				}
			}
		}

	}

	@Override
	public void handleError(Exception ex) {

		// An error with no request in flight changes nothing.
		if (this.requested) {

			this.requestFailed = true;
			this.requested = false;
		}

	}

	public void initLayout() {
		// Set before any request because RequestPacket carries this id.
		screenId = 3071;
		setContentView(R.layout.shouyibao_market);
		titleBar = (CustomTitle) this.findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("收益宝");
		titleView = (TextView) this.findViewById(R.id.title_tv);
		amountView = (TextView) this.findViewById(R.id.amount_tv);
		yesterdayIncomeMain = (TextView) this.findViewById(R.id.income_yestoday_main);
		accumulatedIncomeMain = (TextView) this.findViewById(R.id.accumulated_income_main);
		yesterdayIncomeSub = (TextView) this.findViewById(R.id.income_yestoday_sub);
		accumulatedIncomeSub = (TextView) this.findViewById(R.id.accumulated_income_sub);
		thousandIncomeSub = (TextView) this.findViewById(R.id.thousands_of_income_sub);
		annualYieldSub = (TextView) this.findViewById(R.id.qiri_annualized_yield_sub);

		topLeftLayout = (LinearLayout) this.findViewById(R.id.top_left);
		topRightLayout = (LinearLayout) this.findViewById(R.id.top_right);

		valueViews = new TextView[valueCount];

		valueViews[0] = amountView;
		valueViews[1] = yesterdayIncomeSub;
		valueViews[2] = accumulatedIncomeSub;
		valueViews[3] = thousandIncomeSub;
		valueViews[4] = annualYieldSub;
		
		valueKeys = new String[valueCount];

		valueKeys[0] = "2374";
		valueKeys[1] = "2375";
		valueKeys[2] = "2378";
		valueKeys[3] = "2377";
		valueKeys[4] = "2376";

		intoButton = (Button) this.findViewById(R.id.button_into);
		outtoButton = (Button) this.findViewById(R.id.button_outto);

		intoButton.setOnClickListener(new IntoButtonClickListener(this));
		outtoButton.setOnClickListener(new OutButtonClickListener(this));

		yesterdayIncomeMain
				.setOnClickListener(new YesterdayIncomeTitleClickListener(this));
		yesterdayIncomeSub
				.setOnClickListener(new YesterdayIncomeValueClickListener(this));
		accumulatedIncomeMain
				.setOnClickListener(new AccumulatedIncomeTitleClickListener(this));
		accumulatedIncomeSub
				.setOnClickListener(new AccumulatedIncomeValueClickListener(this));
		// The two top panels open the same yesterday and accumulated views as their titles and
		// values.
		topLeftLayout.setOnClickListener(new YesterdayIncomePanelClickListener(this));
		topRightLayout.setOnClickListener(new AccumulatedIncomePanelClickListener(this));
	}

	/**
	 * 发送请求
	 */
	private void requestMarketData() {

		// Session 12628 carries no fields beyond what createSession adds.
		TradeResponse req = TradeCodes.createSession("12628");

		TradePacket packet = new TradePacket(req.toBytes());
		RequestPacket p = new RequestPacket(new TradePacket[] { packet },
				21000, this.screenId);
		this.enqueueRequestWithType(p, 1);
		// Marks the request as outstanding so handleError and handleResponse can settle it.
		this.requested = true;
	}

	@Override
	public void initViews() {
		this.initLayout();

		// Data is requested only for loginType 0. In other modes the layout shows no values.
		if (TradeLogin.loginType == 0) {

			this.requestMarketData();
		}

	}

	/**
	 * 显示读取失败提示
	 */
	public void showMarketToast(int pack) {

		// 0 means no data came back and 1 a network timeout; any other value shows nothing.
		if (pack == 0) {
			Toast t = Toast.makeText(this, "未从服务器上取到数据请重试！",
					Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		}
		if (pack == 1) {
			Toast t = Toast.makeText(this, "  网络连接超时请重试......",
					Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		}
	}

	@Override
	public void loadData() {
		// The toast is shown once per failure because the flag is cleared right after.
		if (this.requestFailed) {
			showMarketToast(1);
			this.requestFailed = false;
		}

	}

	@Override
	public void release() {

	}

}
