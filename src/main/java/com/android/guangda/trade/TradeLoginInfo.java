/*
 * Login notice screen: a list built from the static infoRows through LoginInfoAdapter and a
 * confirm button handled by ConfirmLoginInfoClickListener. requestLoginInfo sends a 12362 session
 * carrying FundMenu.riskLevel in field 1322, tagged 2, and raises the requesting flag.
 * handleResponse clears the flag; for a successful key-2 reply it reads field 1208 of row 0 and
 * shows it in an alert when it is not blank. An error while a request is in flight sets
 * timeoutPending, which loadData turns into a timeout toast through showMessageRes(1).
 */
package com.android.guangda.trade;

import android.view.Gravity;
import android.view.Menu;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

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

public class TradeLoginInfo extends WindowsManagerTrade {

	private Button confirmButton;
	private ListView infoList;

	private CustomTitle titleBar;

	/**
	 * Set true in initViews; static, so other classes can read it.
	 */
	public static boolean isShowing = false;
	/**
	 * Must be filled before the screen is created; initViews hands it to the adapter as is.
	 */
	public static String[][] infoRows;

	/**
	 * Set by handleError and cleared by loadData once the toast is shown.
	 */
	private boolean timeoutPending = false;
	/**
	 * True from sending until a response or error, so only failures of a request still in flight
	 * are flagged.
	 */
	private boolean requesting = false;

	public static void showLoginDialog(WindowsManager parent) {
	}

	@Override
	public void onOptionItemSelected(int itemId) {

	}

	@Override
	public void buildMenu(Menu menu) {

	}

	@Override
	public void handleResponse(ResponsePacket packet) {

		TradePacket records[] = packet.getRecords();
		this.requesting = false;

		// Key -1369 is dropped with no message.
		if (packet.getSessionKey() == -1369) {

		} else if (records == null) { // 空的值
			Toast t = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		} else {

			// Only the first record is parsed.
			TradeResponse resp = TradeResponse.parse(records[0].getData());

			if (!resp.isSuccess()) {

				showMessage(resp.getErrorMessage());
			} else {

				int mode = packet.getSessionKey();
				// Key 2 is the type passed in requestLoginInfo; successful replies with other keys
				// are ignored.
				if (mode == 2) {

					final String mk = resp.getValue(0, "1208");
					processLoginInfo(mk, true);
				}
			}
		}
	}

	@Override
	public void handleError(Exception ex) {

		if (this.requesting) {
			this.timeoutPending = true;
			this.requesting = false;
		}
	}

	/** 显示登录提示（12362 应答的 1208） */
	final void processLoginInfo(String text, boolean show) {
		// Text made only of spaces, such as "  ", trims to length 0 and shows no alert.
		if (show && text != null && text.trim().length() > 0) {
			showAlert(text);
		}
	}

	public void requestLoginInfo() {

		final String code = AppUtils.nullToEmpty(FundMenu.riskLevel);

		TradeResponse req = TradeCodes.createSession("12362").put(
				"1322", code);

		TradePacket[] packets = { new TradePacket(req.toBytes()) };

		// Set before queuing, so an error reported for this request is recognized.
		this.requesting = true;
		this.enqueueRequestWithType(new RequestPacket(packets,
				21000, this.screenId),
				2);

	}

	@Override
	public void initViews() {

		isShowing = true;
		
		setContentView(R.layout.tradelogininfo_layout);

		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);

		titleBar.setTitle("登录提示");

		infoList = (ListView) findViewById(R.id.list_view);

		final LoginInfoAdapter adapter = new LoginInfoAdapter(this, this,
				infoRows);
		infoList.setAdapter(adapter);

		confirmButton = (Button) this.findViewById(R.id.btn1);

		confirmButton.setOnClickListener(new ConfirmLoginInfoClickListener(
				this));
	}

	@Override
	public void loadData() {

		if (this.timeoutPending) {

			// Pack 1 selects the timeout toast in showMessageRes.
			this.showMessageRes(1);
			this.timeoutPending = false;
		}
	}

	@Override
	public void release() {

	}

	@Override
	public void showMessageRes(int pack) {

		// Only pack 1 shows a toast; other values do nothing in this override.
		if (pack == 1) {

			Toast t = Toast.makeText(this, "  网络连接超时请重试......",
					Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		}
	}

}
