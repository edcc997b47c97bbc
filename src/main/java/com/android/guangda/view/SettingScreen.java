/*
 * Drives a settings list screen that has a main page (screenType 1001) and sub-pages 1002 to 1005.
 * Each page refills the one ListView and adapter, and taps are sent on by page and row to setting
 * dialogs, other screens, browser pages or warning screens. The setting dialogs preselect options
 * from AppState and hand their choices to listener objects that receive this screen. Requests
 * 2954, 2912 and 2953 are queued through the base class, and handleResponse reads whichever
 * payload comes back, using requestAction to interpret a 2912 reply. initViews must run before
 * switchPage or returnToMain, because it builds the title arrays and the adapter they use.
 */
package com.android.guangda.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WarnActivity;
import com.android.guangda.WindowsManager;
import com.android.guangda.adapter.GridImageAdapter;
import com.android.guangda.adapter.SettingListAdapter;
import com.android.guangda.model.ListItem;
import com.android.guangda.parser.ContentParser;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.TradeMenu;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.widget.TaskBar;
import com.android.guangda.widget.TitleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/***************************************************************************************************
 * 
 * 菜单下面的说明界面, like登陆，注册，说明信息等等信息
 * 
 ***************************************************************************************************/
public class SettingScreen extends WindowsManager implements
		AdapterView.OnItemClickListener {
	/**
	 * Rows for the page on screen, replaced by a new list on every loadSettingItems call.
	 */
	private List<ListItem> settingItems;
	private SettingListAdapter settingAdapter;
	/**
	 * Row 0 holds the main page titles and rows 1 to 4 the sub-page titles; row 0 also supplies
	 * the sub-page headings.
	 */
	private String[][] settingTitles;
	/**
	 * Per-row child markers: a positive entry at index j gives row j a child marker.
	 */
	private int[][] settingFlags;
	/**
	 * Only element 0 of each row is read, as the index of the row to mark selected; 0 marks none.
	 */
	private int[][] settingAdjust;
	private ListView listView;
	private TitleView titleView;
	/**
	 * 1-based position of the radio option preselected in the current dialog, matching the button
	 * ids (option i has id i+1).
	 */
	int checkedIndex = -1;
	/**
	 * SMS push mask last sent with 2953; it is copied to AppState only when the reply reports
	 * success.
	 */
	private int savedSmsFlags = 0;
	/**
	 * Each of these holds one masked bit of the SMS mask (0 or 1, 0 or 2, 0 or 4), so OR-ing them
	 * rebuilds the whole mask.
	 */
	int smsFlag1 = 0;
	int smsFlag2 = 0;
	int smsFlag3 = 0;
	/**
	 * Which page the list shows: 1001 is the main list and 1002 to 1005 the sub-pages; onItemClick
	 * and the back key branch on it.
	 */
	private int screenType;
	RmsAdapter rmsAdapter;
	/**
	 * Created by the refresh-time dialog; entries 0, 1 and 2 stand for the rank, minute and K-line
	 * refresh times.
	 */
	Spinner[] spinners;
	/**
	 * Action sent by the last synchronize call; the 2912 reply is read against it, so only one
	 * pending synchronisation is tracked.
	 */
	private int requestAction;
	/**
	 * Refresh choices by spinner position; indexOfOption maps a value to its position and
	 * getRefreshOption maps a position back.
	 */
	private int[] refreshOptions = new int[] { 5, 15, 20, 30, 60 };
	/**
	 * The message-push dialog's working copy of AppState.messageBoxChoice, where 1 means
	 * unchecked.
	 */
	byte[] pushFlags;
	/**
	 * Popup icons; their order matches the cases of onScreenChanged, and popupItems supplies their
	 * labels.
	 */
	private Integer[] iconIds = new Integer[] { R.drawable.menu_broadcast,
			R.drawable.menu_community, R.drawable.menu_recommand,
			R.drawable.yjfk };
	private String[] popupItems = null;

	/**
	 * Reached from the back key on a sub-page. It rebuilds the main rows with the same arrays that
	 * initViews uses, so the main row markers come back, and then sets screenType to 1001 so taps
	 * are handled as main-list taps again.
	 */
	private void returnToMain() {
		titleView.setTitle(getString(R.string.sz));
		loadSettingItems(settingTitles[0], settingFlags[0], settingAdjust[0]);
		if (settingAdapter != null && settingItems != null) {
			settingAdapter.setItems(settingItems);
		}
		screenType = 1001;
	}

	@Override
	public void onOptionItemSelected(int index) {
	}

	/**
	 * Builds one of three dialog bodies inside a scroll view, depending on type. Types below 4 and
	 * types 9, 11 and 15 get a radio group. Other types of 6 or more get three refresh-time
	 * spinners. Types 4 and 5 get three check boxes. The confirm button passes type to
	 * SettingChoiceDialogListener, and the cancel button and the cancel listener receive this
	 * screen. The dialog is stored in menuDialog.
	 */
	public void showSettingDialog(int type, String title) {
		ScrollView scrollView = new ScrollView(this);
		scrollView.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT));
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// A type below 4 with no matching array below leaves optionsArray null, so only 0 to 3 are
		// expected here.
		if (type < 4 || type == 9 || type == 11 || type == 15) {
			RadioGroup radioGroup = new RadioGroup(this);
			radioGroup.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			String[] optionsArray = null;
			if (type == 0) {
				optionsArray = getResources().getStringArray(
						R.array.mainmenu_sub_setting_array_1);
			} else if (type == 1) {
				optionsArray = getResources().getStringArray(
						R.array.mainmenu_sub_setting_array_2);
			} else if (type == 2) {
				optionsArray = getResources().getStringArray(
						R.array.mainmenu_sub_setting_array_3);
			} else if (type == 3) {
				optionsArray = getResources().getStringArray(
						R.array.mainmenu_sub_setting_array_4);
			} else if (type == 9) {
				optionsArray = getResources().getStringArray(
						R.array.mainmenu_sub_setting_array_9);
			} else if (type == 11) {
				optionsArray = getResources().getStringArray(
						R.array.mainmenu_sub_setting_array_11);
			} else if (type == 15) {
				optionsArray = getResources().getStringArray(
						R.array.mine_stock_msg_setting);
			}
			RadioButton[] optionBtns = new RadioButton[optionsArray.length];
			for (int i = 0; i < optionsArray.length; i++) {
				optionBtns[i] = new RadioButton(this);
				optionBtns[i].setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.FILL_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT));
				optionBtns[i].setText(optionsArray[i]);
				// Ids start at 1 rather than 0, so the checked id of the group equals checkedIndex
				// for the same option.
				optionBtns[i].setId(i + 1);
				radioGroup.addView(optionBtns[i]);
			}
			linearLayout.addView(radioGroup);
			// Defaults to the first option's id for types that set nothing below.
			checkedIndex = 0;
			if (type == 2) {
				// f10Table 0 selects option 1, and any other value selects option 2.
				if (AppState.f10Table == 0) {
					checkedIndex = 1;
					optionBtns[0].setChecked(true);
				} else {
					checkedIndex = 2;
					optionBtns[1].setChecked(true);
				}
			} else if (type == 3) {
				// checkedIndex follows the raw firstView; only the button choice is clamped to the
				// first option.
				checkedIndex = AppState.firstView + 1;
				if (AppState.firstView < 0) {
					AppState.firstView = 0;
				}
				optionBtns[AppState.firstView].setChecked(true);
			} else if (type == 1) {
				if (AppState.infoAutoShow == 0) {
					checkedIndex = 1;
					optionBtns[0].setChecked(true);
				} else {
					checkedIndex = 2;
					optionBtns[1].setChecked(true);
				}
			} else if (type == 9) {
				// Here a value of 1 selects the first option, the reverse of infoAutoShow and
				// f10Table, where 0 does.
				if (AppState.synchroAuto == 1) {
					checkedIndex = 1;
					optionBtns[0].setChecked(true);
				} else {
					checkedIndex = 2;
					optionBtns[1].setChecked(true);
				}
			} else if (type == 11) {
				// Type 11 always opens with the third option checked, whatever the stored setting
				// is.
				checkedIndex = 3;
				optionBtns[2].setChecked(true);
			} else if (type == 15) {
				if (AppState.mineMsgFlag == 1) {
					checkedIndex = 1;
					optionBtns[0].setChecked(true);
				} else {
					checkedIndex = 2;
					optionBtns[1].setChecked(true);
				}
			}
			radioGroup.setOnCheckedChangeListener(new RadioSelectionListener(
					this));
		} else if (type >= 6) {
			// Three spinners are set below, so this array must have at least three entries; all
			// spinners share one adapter of the option strings.
			String[] array = getResources().getStringArray(
					R.array.mainmenu_sub_setting_array_6);
			spinners = new Spinner[array.length];
			String[] spinnerOptions = getResources().getStringArray(
					R.array.mainmenu_sub_setting_array_5);
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, spinnerOptions);
			arrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			for (int i = 0; i < array.length; i++) {
				TextView optionsView = new TextView(this);
				optionsView.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.FILL_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT));
				optionsView.setText(array[i]);
				spinners[i] = new Spinner(this);
				spinners[i].setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.FILL_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT));
				spinners[i].setAdapter(arrayAdapter);
				spinners[i].setId(i + 1);
				linearLayout.addView(optionsView);
				linearLayout.addView(spinners[i]);
			}
			// Select each spinner's option from the current setting
			spinners[0].setSelection(indexOfOption(AppState.rankRefreshTime));
			spinners[1].setSelection(indexOfOption(AppState.minuteRefreshTime));
			spinners[2].setSelection(indexOfOption(AppState.klineRefreshTime));
		} else {
			CheckBox checkBoxOne = new CheckBox(this);
			checkBoxOne.setId(1);
			checkBoxOne.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.FILL_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			// Every box starts checked and is unchecked below where its stored bit or flag is off.
			checkBoxOne.setChecked(true);
			CheckBox checkBoxTwo = new CheckBox(this);
			checkBoxTwo.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.FILL_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			checkBoxTwo.setId(2);
			checkBoxTwo.setChecked(true);
			CheckBox checkBoxThree = new CheckBox(this);
			checkBoxThree.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.FILL_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			checkBoxThree.setId(3);
			checkBoxThree.setChecked(true);
			linearLayout.addView(checkBoxOne);
			linearLayout.addView(checkBoxTwo);
			linearLayout.addView(checkBoxThree);

			if (type == 4) {
				String[] array = getResources().getStringArray(
						R.array.stockpond_smspush_array);
				checkBoxOne.setText(array[0]);
				checkBoxTwo.setText(array[1]);
				checkBoxThree.setText(array[2]);
				// Example: a stored mask of 5 gives flags 1, 0 and 4, so boxes one and three stay
				// checked and box two is cleared.
				savedSmsFlags = AppState.smsMessageBoxChoice;
				smsFlag1 = AppState.smsMessageBoxChoice & 1;
				smsFlag2 = AppState.smsMessageBoxChoice & 2;
				smsFlag3 = AppState.smsMessageBoxChoice & 4;
				if (smsFlag1 == 0) {
					checkBoxOne.setChecked(false);
				}
				if (smsFlag2 == 0) {
					checkBoxTwo.setChecked(false);
				}
				if (smsFlag3 == 0) {
					checkBoxThree.setChecked(false);
				}
				checkBoxOne
						.setOnCheckedChangeListener(new SmsPushFirstCheckListener(
								this));
				checkBoxTwo
						.setOnCheckedChangeListener(new SmsPushSecondCheckListener(
								this));
				checkBoxThree
						.setOnCheckedChangeListener(new SmsPushThirdCheckListener(
								this));
			} else {
				String[] array = getResources().getStringArray(
						R.array.stockpond_msgpush_array);
				checkBoxOne.setText(array[0]);
				checkBoxTwo.setText(array[1]);
				checkBoxThree.setText(array[2]);
				// Here the meaning is reversed compared with the SMS mask: a stored 1 means the
				// box is cleared.
				if (AppState.messageBoxChoice[0] == 1) {
					checkBoxOne.setChecked(false);
				}
				if (AppState.messageBoxChoice[1] == 1) {
					checkBoxTwo.setChecked(false);
				}
				if (AppState.messageBoxChoice[2] == 1) {
					checkBoxThree.setChecked(false);
				}
				// The copy holds the dialog's choices apart from AppState.messageBoxChoice.
				pushFlags = new byte[AppState.messageBoxChoice.length];
				System.arraycopy(AppState.messageBoxChoice, 0, pushFlags, 0,
						pushFlags.length);
				checkBoxOne
						.setOnCheckedChangeListener(new MessagePushFirstCheckListener(
								this));
				checkBoxTwo
						.setOnCheckedChangeListener(new MessagePushSecondCheckListener(
								this));
				checkBoxThree
						.setOnCheckedChangeListener(new MessagePushThirdCheckListener(
								this));
			}
		}
		scrollView.addView(linearLayout);
		// Dialog results come through the listeners; nothing here reads the views back after
		// show().
		menuDialog = new AlertDialog.Builder(this)
				.setTitle(title)
				.setView(scrollView)
				.setPositiveButton(getString(R.string.confirm),
						new SettingChoiceDialogListener(this, type))
				.setNegativeButton(getString(R.string.cancel),
						new SettingChoiceCancelClickListener(this))
				.setOnCancelListener(new SettingCancelListener(this)).show();
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void handleResponse(ResponsePacket response) {
		byte[] data = null;
		data = response.getPayload(2954);
		if (data != null) {
			PacketReader2 reader = new PacketReader2(data);
			// The leading short is skipped; only the string after it is used.
			reader.readShort();
			String content = reader.readString();
			ContentParser contentParser = new ContentParser(this);
			contentParser.parse(content.getBytes());
			String text = contentParser.getText();
			// The parser's prefix is cut from the front of its text, so a prefix of length 4 drops
			// the first four characters.
			String body = text.substring(contentParser.getPrefix().length());
			Bundle bundle = new Bundle();

			bundle.putInt("type", 103);
			bundle.putString("body", body);
			bundle.putString("title", getString(R.string.fxts));

			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(this, WarnActivity.class);
			WarnActivity.setCaller(this);
			startActivity(intent);
		}
		data = response.getPayload(2912);
		if (data != null) {
			PacketReader2 reader = new PacketReader2(data);
			int result = reader.readByte();
			// Every nonzero result keeps type 29; only a result of 0 chooses a message from
			// requestAction.
			int type = 29;
			if (result == 0) {
				if (requestAction == 0) {
					// Action 0 replaces the local list with the server's codes and saves it before
					// showing message 31.
					String[] stockCodes = reader.readStringArray();
					AppState.selectedCodes = new Vector<String>();
					for (int i = 0; i < stockCodes.length; i++) {
						AppState.selectedCodes.add(stockCodes[i]);
					}
					AppUtils.saveMyStocks();
					type = 31;
				} else if (requestAction == 1) {
					type = 30;
				} else if (requestAction == 2) {
					// Action 2 merges the server's codes into the local list and saves it without
					// opening any warning screen.
					String[] stockCodes = reader.readStringArray();
					for (int i = 0; i < stockCodes.length; i++) {
						AppUtils.addStockIfAbsent(stockCodes[i]);
					}
					AppUtils.saveMyStocks();
					return;
				} else if (requestAction == 3) {
					type = 28;
				}
			} else if (result == 1) {
				type = 29;
			} else if (result == 2) {
				type = 29;
			} else if (result == 3) {
				type = 29;
			}
			Bundle bundle = new Bundle();
			bundle.putInt("type", type);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(this, WarnActivity.class);
			WarnActivity.setCaller(this);
			startActivity(intent);
		} else {
			data = response.getPayload(2953);
			if (data != null) {
				PacketReader2 reader = new PacketReader2(data);
				// The 2953 result is read as an int, whereas the 2912 result is read as a byte.
				int result = reader.readInt();
				int type = 21;
				if (result == 0) {
					type = 21;
					// Only a success reply makes the mask sent by sendSettingUpdate current: it
					// goes into AppState and is written to the store under SMSMESSAGEBOX_CHOICE.
					AppState.smsMessageBoxChoice = savedSmsFlags;
					rmsAdapter.putInt("SMSMESSAGEBOX_CHOICE",
							AppState.smsMessageBoxChoice);
					rmsAdapter.commit();

				} else if (result == 1) {
					type = 22;
				} else if (result == 2) {
					type = 23;
				} else if (result == 3) {
					type = 24;
				}
				Bundle bundle = new Bundle();
				bundle.putInt("type", type);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(this, WarnActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	public void handleError(Exception exception) {
	}

	/**
	 * Builds a fresh row list; callers must then pass settingItems to the adapter. A row gets the
	 * child marker when flags has a positive entry at its index, and rows beyond flags.length get
	 * none. A row is marked selected when adjust[0] is positive and equal to its index, so with
	 * the main arrays, flags {1,2,3} mark rows 0 to 2 and adjust {9} marks row 9 when there are at
	 * least ten rows.
	 */
	public void loadSettingItems(String[] items, int[] flags, int[] adjust) {
		settingItems = new ArrayList<ListItem>();
		for (int j = 0; j < items.length; j++) {
			ListItem listItem = new ListItem();
			listItem.setTitle(items[j]);
			if (j < flags.length && flags[j] > 0) {
				listItem.setHasChildren(true);
			} else {
				listItem.setHasChildren(false);
			}
			if (adjust[0] > 0 && adjust[0] == j) {
				listItem.setSelected(true);
			} else {
				listItem.setSelected(false);
			}
			settingItems.add(listItem);
		}
	}

	/**
	 * Walks both strings segment by segment, splitting at each dot. The loop runs once more than
	 * the larger dot count, and a string with no segments left supplies "0". For "1.2.5" against
	 * "1.3" there are three passes: "1" with "1", "2" with "3" and "5" with "0". A compareNumbers
	 * result of 0 returns true, 2 returns false, and any other result moves on to the next
	 * segment; if no pass decides, the answer is false. onItemClick shows the update text on true.
	 */
	public boolean compareVersions(String currentVersion, String newVersion) {
		String pointCharacter = ".";
		char point = pointCharacter.charAt(0);
		int currentMajorVersion = 0, newMajorVersion = 0;
		currentMajorVersion = AppUtils.countChar(currentVersion, point);
		newMajorVersion = AppUtils.countChar(newVersion, point);
		int majorVersion = newMajorVersion > currentMajorVersion ? newMajorVersion
				: currentMajorVersion;
		int index = 0x00;
		String smallerVersion = null;
		String largerVersion = null;
		String versionOne = currentVersion;
		String versionTwo = newVersion;
		char pointDot = pointCharacter.charAt(0x00);
		for (int i = majorVersion; i >= 0; i--) {
			index = AppUtils.indexOfChar(versionOne, pointDot);
			if (index >= 0) {
				smallerVersion = versionOne.substring(0, index);
				if (index < versionOne.length() - 1) {
					// A trailing dot, as in "2.", leaves nothing after it, so the remainder
					// becomes "0" instead of an empty string.
					versionOne = versionOne.substring(index + 1);
				} else {
					versionOne = "0";
				}
			} else {
				smallerVersion = versionOne;
				versionOne = "0";
			}
			index = AppUtils.indexOfChar(versionTwo, pointDot);
			if (index >= 0) {
				largerVersion = versionTwo.substring(0, index);
				if (index < versionTwo.length() - 1) {
					versionTwo = versionTwo.substring(index + 1);
				} else {
					versionTwo = "0";
				}
			} else {
				largerVersion = versionTwo;
				versionTwo = "0";
			}
			int result = AppUtils.compareNumbers(smallerVersion, largerVersion);
			if (result == 0) {
				return true;
			} else if (result == 2) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Sends request 2954; its reply is shown in a warning screen.
	 */
	public void sendSettingQuery() {
		// The packet is closed only after it has been wrapped and queued.
		RequestPacket2 packet = new RequestPacket2(2954);
		packet.writeByte(0);
		packet.writeByte(0);
		enqueueRequestQuiet(new RequestPacket(packet, screenId), true);
		packet.close();
	}

	/**
	 * Asks the server to synchronize the self-selected stocks; its 2912 reply is read by
	 * handleResponse with this action: 0 puts the server's list in place of the local one, 1
	 * uploads the local list, 2 merges the server's codes into the local list.
	 */
	public void synchronize(int action) {
		requestAction = action;
		RequestPacket2 packet = new RequestPacket2(2912);
		packet.writeByte(action);
		packet.writeString(AppState.userName);
		// Only action 1 sends the local codes; every other action sends an empty list and expects
		// the server's codes in the reply.
		packet.writeStringArray(action == 1 ? AppState.selectedCodes : new Vector<String>());
		enqueueRequestQuiet(new RequestPacket(packet, screenId), true);
		packet.close();
	}

	/**
	 * Uploads the local list now.
	 */
	public void startSynchro() {
		synchronize(1);
	}

	public void sendSettingUpdate() {
		// Example: flags 1, 0 and 4 give a mask of 5, which is written as a short; AppState keeps
		// its old value until the 2953 reply reports success.
		savedSmsFlags = smsFlag1 | smsFlag2 | smsFlag3;
		RequestPacket2 packet = new RequestPacket2(2953);
		packet.writeShort(savedSmsFlags);
		enqueueRequestQuiet(new RequestPacket(packet, screenId), true);
		packet.close();
	}

	@Override
	public void onScreenChanged(int which) {
		switch (which) {
		case 0: {
			String names = getResources().getString(R.string.zjzb);
			Bundle bundle = new Bundle();
			bundle.putString("nexturl",
					"http://news.example/wap/html/1/market/zbxw/1.html");
			bundle.putString("names", names);
			openScreenWithData(BrowserScreen.class, bundle);
			break;
		}

		case 1: {
			// The community address passes through AppUtils.buildSignedUrl before it is opened.
			String url = AppUtils.buildSignedUrl("http://forum.example/market/");
			String names = getResources().getString(R.string.sq);
			Bundle bundle = new Bundle();
			bundle.putString("nexturl", url);
			bundle.putString("names", names);
			openScreenWithData(BrowserScreen.class, bundle);
			break;
		}

		case 2: {
			openScreen(ToldFriendScreen.class);
			break;
		}

		case 3: {
			String url = getResources().getString(R.string.yjfk);
			String names = url;
			// The feedback address carries the platform, version, client type and phone number
			// from AppState as query values.
			url = "http://forum.example/feedback/mobile/index.php?r=yjfk.show&platform="
					+ AppState.platformType
					+ "&version="
					+ AppState.currentVersion
					+ "&platname="
					+ AppState.clientType
					+ "&phonenumber="
					+ AppState.phoneNumber;
			Bundle bundle = new Bundle();
			bundle.putString("nexturl", url);
			bundle.putString("names", names);
			openScreenWithData(BrowserScreen.class, bundle);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void initViews() {
		setContentView(R.layout.ui_setting_layout);
		// A missing extras bundle selects the main list. Any other page number is applied by
		// switchPage at the end, once the adapter exists.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			screenType = bundle.getInt("type");
		} else {
			screenType = 1001;
		}
		rmsAdapter = RmsAdapter.getInstance();
		setMainView(findViewById(R.id.fatherId));
		listView = (ListView) findViewById(R.id.setting_list);
		titleView = (TitleView) findViewById(R.id.setting_upbar);
		TaskBar taskBar = (TaskBar) findViewById(R.id.setting_btnbar);
		taskBar.setBarType(14);
		taskBar.setSelectedIndex(-1);
		popupItems = getResources().getStringArray(
				R.array.mainmenu_popwin_array_2);
		settingTitles = new String[5][];
		settingTitles[0] = getResources()
				.getStringArray(R.array.settingList_main);
		settingTitles[1] = getResources().getStringArray(R.array.settinList_1);
		settingTitles[2] = getResources().getStringArray(R.array.settinList_2);
		settingTitles[3] = getResources().getStringArray(R.array.settinList_3);
		settingTitles[4] = getResources().getStringArray(R.array.settinList_4);
		// Only the main page's first three rows get child markers; each sub-page array is {0},
		// which marks none.
		settingFlags = new int[][] { new int[] { 1, 2, 3 }, new int[1],
				new int[1], new int[1], new int[1] };
		// Main-page row 9 is marked selected; entries 1 and 2 are 0 and select nothing.
		settingAdjust = new int[][] { new int[] { 9 }, new int[1], new int[1] };
		loadSettingItems(settingTitles[0], settingFlags[0], settingAdjust[0]);
		settingAdapter = new SettingListAdapter(this, settingItems);
		listView.setAdapter(settingAdapter);
		listView.setOnItemClickListener(this);
		// The layout height is computed once and kept in AppState for later screens.
		if (AppState.layoutHeight == 0) {
			AppState.layoutHeight = (int) (NumberFormatter.textHeight
					* AppState.rowHeight + 4.0F * AppState.density);
		}
		// Example: with a screen height of 800, a layout height of 60, a title bar of 50 and a
		// bottom bar of 70, 620 remains; with margins of 10 and 10 the list is 600 high.
		int index = AppState.screenHeight - AppState.layoutHeight
				- AppState.titleBarHeight - AppState.bottomBarHeight;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView
				.getLayoutParams();
		layoutParams.height = index - layoutParams.topMargin
				- layoutParams.bottomMargin;
		listView.setLayoutParams(layoutParams);
		if (screenType != 1001) {
			switchPage(screenType);
		}
	}

	@Override
	public void loadData() {
	}

	@Override
	public void release() {

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 5002:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.warn)
					.setMessage(getString(R.string.mainmenu_delall_1))
					.setPositiveButton(R.string.confirm,
							new ClearAccountListener(this))
					.setNegativeButton(R.string.cancel,
							new ClearAccountCancelListener(this)).create();
			break;
		case 5003:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.warn)
					.setMessage(getString(R.string.mainmenu_delall_2))
					.setPositiveButton(R.string.confirm,
							new ClearTradeCacheListener(this))
					.setNegativeButton(R.string.cancel,
							new ClearTradeCacheCancelListener(this)).create();
			break;
		case 5004:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.warn)
					.setMessage(getString(R.string.mainmenu_delall_3))
					.setPositiveButton(R.string.confirm,
							new ClearQuoteCacheConfirmListener(this))
					.setNegativeButton(R.string.cancel,
							new SettingDialogCancelListener(this)).create();
			break;
		case 5005:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.warn)
					.setMessage(getString(R.string.mainmenu_delall_4))
					.setPositiveButton(R.string.confirm,
							new LogoutListener(this))
					.setNegativeButton(R.string.cancel,
							new SettingDialogCancelListener(this)).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Passed as screenId to BulletScreen: 2 when an update is reported and 3 when the
		// installed version is current.
		int reqCount = 2;
		if (screenType == 1001) {
			switch (position) {
			case 0:
				switchPage(1002);
				break;

			case 1:
				switchPage(1003);
				break;

			case 2:
				switchPage(1005);
				break;

			case 3:
				// Row 3 needs both a stored user name and a password; without them it opens
				// registration screen 504 instead of the synchronise dialog.
				if (AppState.userName.length() == 0
						|| AppState.userPassword.length() == 0) {
					Bundle b = new Bundle();
					b.putInt("screenId", 504);
					openScreenWithData(RegisterScreen.class, b);
				} else {
					showSettingDialog(9, getString(R.string.synchro_set));
				}
				break;

			case 4:
				showSettingDialog(15, getString(R.string.zxg_msg_setting));
				break;

			case 5:
				Bundle b5 = new Bundle();
				b5.putInt("gallry", 0);
				openScreenWithData(LeadScreen.class, b5);
				break;

			case 6:
				Bundle b = new Bundle();
				// Without the latest version text, the tap only logs and does nothing else.
				if (TextUtils.isEmpty(AppState.latestVersion)) {
					AppUtils.logDebug(">>> New Version info N/A");
					return;
				}
				if (compareVersions(AppState.currentVersion.trim(),
						AppState.latestVersion.trim())) {
					AppState.versionMessage = AppState.updateInfo;
				} else {
					AppState.versionMessage = "您当前版本为: "
							+ AppState.currentVersion + " 您已经是最新版本！";
					reqCount = 3;
				}

				b.putInt("screenId", reqCount);
				openScreenWithData(BulletScreen.class, b);

				break;

			case 7: {
				sendSettingQuery();
				break;
			}
			case 8: {
				Bundle b2 = new Bundle();
				b2.putInt("type", 34);
				Intent intent = new Intent();
				intent.putExtras(b2);
				intent.setClass(this, WarnActivity.class);
				startActivity(intent);
				break;
			}
			default:
				break;
			}
		} else if (screenType == 1002) {

			switch (position) {
			case 0:
				Bundle b4 = new Bundle();
				b4.putInt("screenId", 504);
				openScreenWithData(RegisterScreen.class, b4);
				break;

			case 1:
				// Stored credentials while loginMode is not 1 show warning 16 instead of opening
				// screen 502.
				if (AppState.loginMode != 1
						&& AppState.userName.length() != 0
						&& AppState.userPassword.length() != 0) {
					WarnActivity.setCaller(this);
					Bundle bundle = new Bundle();
					bundle.putInt("type", 16);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(this, WarnActivity.class);
					startActivity(intent);
					return;
				}
				Bundle bundle2 = new Bundle();
				bundle2.putInt("screenId", 502);
				openScreenWithData(RegisterScreen.class, bundle2);
				break;

			case 2: {
				// 利用拼接的字符串,执行跳转
				String url = "http://forum.example/market/register";
				// A nonzero fromId appends "/from/<id>/", so channel 7 gives
				// ".../register/from/7/".
				if (0 != AppState.fromId) {
					String channel = "http://forum.example/market/register";
					StringBuilder channelStr = new StringBuilder(channel);
					channelStr.append("/from/");
					channelStr.append(AppState.fromId);
					channelStr.append("/");
					url = channelStr.toString();
				}
				AppUtils.handleUrlScheme(this, null, url, null);
				break;
			}

			case 3:
				String url = "http://forum.example/market/changepwd";
				AppUtils.handleUrlScheme(this, null, url, null);
				break;

			case 4: {
				// Payment opens only when loginMode is not 1 and both account fields are set;
				// otherwise warning 33 is shown.
				if (AppState.loginMode == 1 || AppState.userName.length() == 0
						|| AppState.userPassword.length() == 0) {
					Bundle bundle = new Bundle();
					bundle.putInt("type", 33);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(this, WarnActivity.class);
					WarnActivity.setCaller(this);
					startActivity(intent);
					return;
				}
				// Open the payment page for the logged-in account
				String s = "http://payment.example/mpayx.jsp?a="
						+ AppState.userName;
				AppUtils.handleUrlScheme(this, null, s, null);
				break;

			}

			case 5:
				// A running session goes straight to screen 503. Otherwise, with loginMode 0 and
				// both account fields set, stored phone credentials show warning 35 and missing
				// ones open 503; every other case shows warning 33.
				if (AppState.running) {
					Bundle bundle = new Bundle();
					bundle.putInt("screenId", 503);
					openScreenWithData(RegisterScreen.class, bundle);
					return;
				}
				if (AppState.loginMode == 0 && AppState.userName.length() > 0
						&& AppState.userPassword.length() > 0) {
					if (AppState.phoneNumber.length() > 0
							&& AppState.phonePassword.length() > 0) {
						Bundle bundle = new Bundle();
						bundle.putInt("type", 35);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(this, WarnActivity.class);
						WarnActivity.setCaller(this);
						startActivity(intent);

					} else {
						Bundle bundle = new Bundle();
						bundle.putInt("screenId", 503);
						openScreenWithData(RegisterScreen.class, bundle);
					}
				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("type", 33);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(this, WarnActivity.class);
					WarnActivity.setCaller(this);
					startActivity(intent);
				}
				break;

			case 6:
				Bundle b = new Bundle();
				b.putInt("screenId", 5500);
				// 委托交易: the trade menu with a session, else the trade login (as KlineScreen.openTrade).
				openScreenWithData(TradeCodes.hasSession() ? TradeMenu.class : TradeLogin.class, b);
				break;

			default:
				break;
			}

		} else if (screenType == 1003) {
			switch (position) {
			case 0:
				showSettingDialog(6,
						getString(R.string.mainmenu_setting_title_1));
				break;

			case 1:
				showSettingDialog(3,
						getString(R.string.mainmenu_setting_title_2));
				break;

			case 2:
				showSettingDialog(2,
						getString(R.string.mainmenu_setting_title_3));
				break;

			case 3:
				showSettingDialog(1,
						getString(R.string.mainmenu_setting_title_4));
				break;

			case 4:
				showSettingDialog(0,
						getString(R.string.mainmenu_setting_title_7));
				break;

			default:
				break;
			}
		} else if (screenType == 1004) {
			switch (position) {
			case 0: {
				// Each row on this page shows warning 27 unless loginMode is not 1 and both
				// account fields are set.
				if (AppState.loginMode == 1 || AppState.userName.length() == 0
						|| AppState.userPassword.length() == 0) {
					Bundle bundle = new Bundle();
					bundle.putInt("type", 27);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(this, WarnActivity.class);
					WarnActivity.setCaller(this);
					startActivity(intent);
					return;
				}
				break;
			}

			case 1: {
				if (AppState.loginMode == 1 || AppState.userName.length() == 0
						|| AppState.userPassword.length() == 0) {
					Bundle bundle = new Bundle();
					bundle.putInt("type", 27);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(this, WarnActivity.class);
					WarnActivity.setCaller(this);
					startActivity(intent);
					return;
				}
				break;
			}

			case 2: {
				if (AppState.loginMode == 1 || AppState.userName.length() == 0
						|| AppState.userPassword.length() == 0) {
					Bundle bundle = new Bundle();
					bundle.putInt("type", 27);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(this, WarnActivity.class);
					WarnActivity.setCaller(this);
					startActivity(intent);
					return;
				}
				break;
			}

			default:
				break;
			}
		} else if (screenType == 1005) {
			switch (position) {
			// tell a friend
			case 0:
				openScreen(ToldFriendScreen.class);
				break;
			case 1: {
				String url = "http://forum.example/feedback/mobile/index.php?r=yjfk.show&platform="
						+ AppState.platformType
						+ "&version="
						+ AppState.currentVersion
						+ "&platname="
						+ AppState.clientType
						+ "&phonenumber=" + AppState.phoneNumber;
				AppUtils.handleUrlScheme(this, null, url, null);
				break;
			}

			case 2: {
				// This opens through an ACTION_VIEW intent, so the system picks the viewing app,
				// whereas row 1 goes through AppUtils.handleUrlScheme.
				Uri uri = Uri.parse("http://news.example/wap/news/jptj/android.html");
				Intent intentUp = new Intent();
				intentUp.setAction(Intent.ACTION_VIEW);
				intentUp.setData(uri);
				startActivity(intentUp);
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on a sub-page returns to the main list without closing the screen. On the main list
		// the screen finishes and leaves AppState.screenStack; MainScreen is opened first when at
		// most one screen is on the stack.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (screenType != 1001) {
				returnToMain();
			} else {
				if (AppState.screenStack.size() <= 1) {
					openScreen(MainScreen.class);
				}
				finish();
				AppState.screenStack.remove(this);
			}
			break;

		case KeyEvent.KEYCODE_SEARCH:
			openScreen(SearchStockScreen.class);
			break;
		}
		return false;
	}

	@Override
	public void showPopupWindow() {
		GridImageAdapter gridImageAdapter = new GridImageAdapter(this, 2,
				iconIds, popupItems);
		int popupPosition = AppState.screenWidth;
		int popupHeight;
		int itemCount = iconIds.length;
		int column = 4;
		// Rows are rounded up over four columns: four icons give one row, five would give two. The
		// height is rows times rowHeight times density, plus 1.
		if (itemCount % column == 0) {
			popupHeight = itemCount / column;
		} else {
			popupHeight = itemCount / column + 1;
		}
		// The cast drops fractions after the multiplication: one row with a rowHeight of 48 and a
		// density of 1.5 gives 72, so the popup is 73 high and as wide as the screen.
		int height = (int) (popupHeight * AppState.rowHeight * AppState.density);
		setPopupConfig(popupPosition, height + 1, gridImageAdapter);
		super.showPopupWindow();
	}

	/**
	 * Each page refills settingItems, hands them to the adapter, records the page in screenType
	 * and takes its heading from the main titles, so the adapter must already exist. Page 1002
	 * reuses settingAdjust[0], so its row 9 is marked selected when present. Any other number
	 * changes nothing.
	 */
	public void switchPage(int screenIndex) {
		switch (screenIndex) {
		case 1002:
			loadSettingItems(settingTitles[1], settingFlags[1], settingAdjust[0]);
			settingAdapter.setItems(settingItems);
			screenType = 1002;
			// Page titles come from the main list entries, so settingTitles[0] needs at least three
			// entries.
			titleView.setTitle(settingTitles[0][0]);
			break;

		case 1003:
			loadSettingItems(settingTitles[2], settingFlags[2], settingAdjust[1]);
			settingAdapter.setItems(settingItems);
			screenType = 1003;
			titleView.setTitle(settingTitles[0][1]);
			break;

		case 1004:
			loadSettingItems(settingTitles[3], settingFlags[3], settingAdjust[1]);
			settingAdapter.setItems(settingItems);
			screenType = 1004;
			titleView.setTitle(settingTitles[0][2]);
			break;

		case 1005:
			loadSettingItems(settingTitles[4], settingFlags[3], settingAdjust[0]);
			settingAdapter.setItems(settingItems);
			screenType = 1005;
			titleView.setTitle(settingTitles[0][2]);
			break;

		default:
			break;
		}
	}

	/**
	 * Maps a stored refresh value to its spinner position: 5, 15, 20, 30 and 60 give 0 to 4, and
	 * any other value gives 0.
	 */
	public int indexOfOption(int option) {
		int i = 0;
		switch (option) {
		case 5:
			i = 0;
			break;
		case 15:
			i = 1;
			break;
		case 20:
			i = 2;
			break;
		case 30:
			i = 3;
			break;
		case 60:
			i = 4;
			break;
		}
		return i;
	}

	/**
	 * The reverse of indexOfOption: position 3 gives 30, and a position outside 0 to 4, such as 7
	 * or -1, gives 15.
	 */
	public int getRefreshOption(int pos) {
		return pos < 0 || pos >= refreshOptions.length ? 15 : refreshOptions[pos];
	}

}
