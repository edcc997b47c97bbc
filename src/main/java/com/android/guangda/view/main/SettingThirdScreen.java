/*
 * Builds one settings page from the screenType extra and keeps its values both in AppState and in
 * RmsAdapter, committing after each change. Refresh-time and data-clearing items open dialogs made
 * in onCreateDialog, where for refresh times the id indexes itemNames. onPrepareDialog records
 * that id and clears the choice, onClick records the picked index, and refresh() turns the pair
 * into seconds. Screen 7 shows a phone field instead of a list; its 2908 request is answered in
 * handleResponse.
 */
package com.android.guangda.view.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.rms.RmsAdapter;

/**
 * Third-level settings, chosen by the "screenType" extra: 0 account (修改昵称), 4 quote refresh
 * times, 5 data clearing, 6 and 10 the first screen, 7 tell a friend, 8 the risk notice.
 */
public class SettingThirdScreen extends WindowsManager implements DialogInterface.OnClickListener {

	/** Refresh choices in seconds, in the order of mainmenu_sub_setting_array_5. */
	private static final int[] REFRESH_TIMES = { 5, 15, 20, 30, 60 };

	/**
	 * A missing extra gives 0, the account page; any value not handled by the switch gets the
	 * first-screen page.
	 */
	int screenType;
	RmsAdapter rmsAdapter;
	ThirdScreenListAdapter listAdapter;
	String[] itemNames;
	/**
	 * Set only for types 0 and 4; the other pages leave it null.
	 */
	String[] itemInfos;
	/**
	 * Exists only on the type 7 page; recommendToFriend and handleResponse read it.
	 */
	EditText phoneInput;

	/** Refresh item whose dialog is open, and the time picked in it. */
	private int refreshItem = -1;
	/**
	 * -1 means no time picked, and refresh() then stores nothing.
	 */
	private int refreshChoice = -1;

	@Override
	public void initViews() {
		screenType = getIntent().getIntExtra("screenType", 0);
		rmsAdapter = RmsAdapter.getInstance();
		// Type 7 returns before the list is built, so listAdapter stays null; refresh() checks for
		// that.
		if (screenType == 7) {
			showToldFriend();
			return;
		}
		setContentView(R.layout.setting_user_manager);
		findViewById(R.id.title_back).setOnClickListener(new ThirdScreenBackClickListener(this));
		findViewById(R.id.reLogin).setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.title_str);
		ListView list = (ListView) findViewById(R.id.settingManagerList);
		listAdapter = new ThirdScreenListAdapter(this);
		list.setAdapter(listAdapter);
		switch (screenType) {
		case 0:
			title.setText("修改昵称");
			itemNames = new String[] { "用户名", "手机号码" };
			itemInfos = new String[] { AppState.userName, AppState.phoneNumber };
			list.setOnItemClickListener(new ThirdScreenNoopItemListener(this));
			break;
		case 4:
			title.setText("行情更新设置");
			itemNames = getResources().getStringArray(R.array.mainmenu_sub_setting_array_6);
			// The values come from AppState, so the rows show the current times, e.g. "15秒".
			fillRefreshTimes();
			list.setOnItemClickListener(new ThirdScreenItemDialogListener(this));
			break;
		case 5:
			title.setText("数据清理");
			itemNames = new String[] { "清除数据", "恢复默认设置" };
			list.setOnItemClickListener(new ThirdScreenItemDialogListener(this));
			break;
		case 8:
			title.setText("风险提示函");
			itemNames = new String[] { getString(R.string.market_risk_content) };
			list.setOnItemClickListener(new ThirdScreenNoopItemListener(this));
			break;
		default:
			title.setText("首选界面");
			itemNames = getResources().getStringArray(R.array.mainmenu_sub_setting_array_4);
			list.setOnItemClickListener(new FirstViewItemClickListener(this));
			break;
		}
	}

	private void showToldFriend() {
		setContentView(R.layout.toldfriend_layout);
		((TextView) findViewById(R.id.tf_tv1)).setText("告诉好友");
		phoneInput = (EditText) findViewById(R.id.tf_et1);
		findViewById(R.id.buttonContact).setVisibility(View.GONE);
		((Button) findViewById(R.id.tf_btn1)).setOnClickListener(new PhoneInputClickListener(this));
		((Button) findViewById(R.id.tf_btn2)).setOnClickListener(new ThirdScreenCloseClickListener(this));
	}

	private void fillRefreshTimes() {
		// The order matches refreshItem in refresh(): 0 rank, 1 minute, 2 kline.
		itemInfos = new String[] { AppState.rankRefreshTime + "秒", AppState.minuteRefreshTime + "秒",
				AppState.klineRefreshTime + "秒" };
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (screenType == 4) {
			// -1 opens with nothing checked; each tap reaches onClick on this activity.
			return new AlertDialog.Builder(this).setTitle(itemNames[id])
					.setSingleChoiceItems(R.array.mainmenu_sub_setting_array_5, -1, this)
					.setPositiveButton(R.string.confirm, new ThirdScreenRefreshListener(this))
					.setNegativeButton(R.string.cancel, new ThirdDialogNoopListener(this)).create();
		}
		if (screenType == 5 && id == 0) {
			return new AlertDialog.Builder(this).setTitle(R.string.warn).setMessage("确定清除数据吗？")
					.setPositiveButton(R.string.confirm, new ClearDataConfirmListener(this))
					.setNegativeButton(R.string.cancel, new ClearDataCancelListener(this)).create();
		}
		if (screenType == 5 && id == 1) {
			return new AlertDialog.Builder(this).setTitle(R.string.warn).setMessage("确定恢复默认设置吗？")
					.setPositiveButton(R.string.confirm, new ResetConfirmListener(this))
					.setNegativeButton(R.string.cancel, new ResetCancelListener(this)).create();
		}
		// Other ids and screen types are left to the superclass.
		return super.onCreateDialog(id);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Runs before every showing, for type 5 dialogs too, so refreshItem holds the last dialog
		// id shown; refresh() uses it only for type 4.
		refreshItem = id;
		// Clearing the choice on each showing means confirming without a tap changes nothing.
		refreshChoice = -1;
	}

	/**
	 * A refresh time was picked in the open dialog; refresh() stores it.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		refreshChoice = which;
	}

	/**
	 * Stores a refresh time picked in the dialog, then redraws the list.
	 */
	void refresh() {
		// Example: refreshItem 1 and refreshChoice 2 give REFRESH_TIMES[2] = 20, written to
		// minuteRefreshTime and TIME_MINUTE.
		if (screenType == 4 && refreshItem >= 0 && refreshChoice >= 0) {
			int seconds = REFRESH_TIMES[refreshChoice];
			if (refreshItem == 0) {
				AppState.rankRefreshTime = seconds;
				rmsAdapter.putInt("TIME_RANK", seconds);
			} else if (refreshItem == 1) {
				AppState.minuteRefreshTime = seconds;
				rmsAdapter.putInt("TIME_MINUTE", seconds);
			} else {
				AppState.klineRefreshTime = seconds;
				rmsAdapter.putInt("TIME_KLINE", seconds);
			}
			rmsAdapter.commit();
			// The labels are rebuilt before the redraw below, so the changed row shows its new
			// seconds.
			fillRefreshTimes();
		}
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 0 clears the registration and user data, 1 restores the default settings.
	 */
	void resetData(int which) {
		// Any value other than 0 restores the defaults.
		if (which == 0) {
			AppState.phoneNumber = "";
			AppState.userId = "";
			AppState.userName = "";
			AppState.userPassword = "";
			rmsAdapter.putString("PHONE_NUMBER", "");
			rmsAdapter.putString("USER_ID", "");
			rmsAdapter.putString("USER_NAME", "");
			rmsAdapter.putString("USER_PASSWORD", "");
		} else {
			// Defaults are 15 s rank, 5 s minute and 15 s kline, with firstView, infoAutoShow and
			// screenOnFlag all 0.
			AppState.rankRefreshTime = 15;
			AppState.minuteRefreshTime = 5;
			AppState.klineRefreshTime = 15;
			AppState.firstView = 0;
			AppState.infoAutoShow = 0;
			AppState.screenOnFlag = 0;
			rmsAdapter.putInt("TIME_RANK", 15);
			rmsAdapter.putInt("TIME_MINUTE", 5);
			rmsAdapter.putInt("TIME_KLINE", 15);
			rmsAdapter.putInt("FIRST_VIEW", 0);
			rmsAdapter.putInt("INFO_AUTO_SHOW", 0);
			rmsAdapter.putInt("SCREEN_ON_OR_OFF", 0);
		}
		// Both branches share this one commit after all their puts.
		rmsAdapter.commit();
	}

	/**
	 * Sends the typed phone number (2908) so the server texts the friend an invitation.
	 */
	void recommendToFriend() {
		RequestPacket2 rp = new RequestPacket2(2908);
		// When the service number is null or shorter than 11 characters, the toldfriend_comphone
		// string is sent in its place.
		if (AppState.servicePhone == null || AppState.servicePhone.length() < 11) {
			rp.writeString(getString(R.string.toldfriend_comphone));
		} else {
			rp.writeString(AppState.servicePhone);
		}
		// The typed text is sent as it stands, as a one-element array.
		rp.writeStringArray(new String[] { phoneInput.getText().toString() });
		enqueueRequestQuiet(new RequestPacket(rp, screenId), true);
		rp.close();
	}

	@Override
	public void handleResponse(ResponsePacket response) {
		byte[] data = response.getPayload(2908);
		// A null payload means no 2908 data and is ignored.
		if (data != null) {
			// A first byte of 0 clears the field and shows the success message; any other value
			// shows the failure message.
			if (new PacketReader2(data).readByte() == 0) {
				phoneInput.setText("");
				showMessage(getString(R.string.toldfriendsuccess));
			} else {
				showMessage(getString(R.string.toldfriendfall));
			}
		}
	}

	@Override
	public void handleError(Exception exception) {
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void onOptionItemSelected(int index) {
	}

	@Override
	public void loadData() {
	}

	@Override
	public void release() {
	}
}
