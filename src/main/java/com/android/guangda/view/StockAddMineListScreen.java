/*
 * Lets the user reorder or delete the codes in AppState.selectedCodes through a DragListView whose
 * DeleteStockAdapter shows currentCodes and nameList. initViews takes codes and names from the
 * intent extras. When those are absent or start with null, it requests the list as packet 2955,
 * and handleResponse appends the decoded records. saveStockOrder writes the edited order back only
 * when it differs from originalCodes, then persists it, sends a download request and broadcasts
 * the change. It runs on the back key and on onAdReady id 5, while id 4 picks one of the dialogs
 * built by onCreateDialog.
 */
package com.android.guangda.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;

import com.android.guangda.AppState;
import com.android.guangda.DzhApplication;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.widget.DragListView;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 自选股列表修改界面
 */
public class StockAddMineListScreen extends WindowsManager {

	private Vector<String> stockList;
	/** lists shared with the DeleteStockAdapter */
	ArrayList<String> currentCodes = new ArrayList<String>();
	ArrayList<String> nameList = new ArrayList<String>();
	DeleteStockAdapter listAdapter;
	private DragListView listView;
	int dragIndex;
	/**
	 * Order the screen opened with, used by saveStockOrder as the baseline; it must be non-null
	 * before a save.
	 */
	private String[] originalCodes = null;
	private String[] originalNames = null;
	private String dialogMessage = "";

	@Override
	public void onOptionItemSelected(int resId) {

	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void handleResponse(ResponsePacket response) {
		try {
			byte[] data = response.getPayload(2955);
			if (data != null) {
				PacketReader2 reader = new PacketReader2(data);
				reader.readShort();
				reader.readShort();
				reader.readShort();
				reader.readShort();
				// The header's four shorts, count included, are skipped, and the loop reads
				// stockList.size() records instead. Each record is a code, a name and a fixed run
				// of skipped fields: two bytes, six ints, a short, an int, two shorts, two ints, a
				// byte and two shorts.
				String[] codes = new String[stockList.size()];
				String[] names = new String[stockList.size()];
				for (int i = 0; i < stockList.size(); i++) {
					codes[i] = reader.readString();
					names[i] = reader.readString();
					reader.readByte();
					reader.readByte();
					reader.readInt();
					reader.readInt();
					reader.readInt();
					reader.readInt();
					reader.readInt();
					reader.readInt();
					reader.readShort();
					reader.readInt();
					reader.readShort();
					reader.readShort();
					reader.readInt();
					reader.readInt();
					reader.readByte();
					reader.readShort();
					reader.readShort();

				}
				// The decoded arrays become the baseline for saveStockOrder. They are also
				// appended to the adapter's lists, which are then handed back to it.
				originalCodes = codes;
				originalNames = names;
				for (int i = 0; i < originalCodes.length; i++) {
					currentCodes.add(originalCodes[i]);
				}
				for (int i = 0; i < originalNames.length; i++) {
					nameList.add(originalNames[i]);
				}
				listAdapter.setItems(currentCodes, nameList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void handleError(Exception e) {

	}

	public void getFirstFragment() {
		// Dialog 5000 asks to clear all stocks when the adapter holds any; dialog 5001 says there
		// are none.
		if (listAdapter.getCount() > 0) {
			showDialog(5000);
		} else {
			showDialog(5001);
		}
	}

	public void saveStockOrder() {
		boolean isModified = false;
		// A change means a different length or any index where a non-null original differs. With
		// original [A,B,C], current [B,A,C] differs at index 0 and [A,B] differs in length. An
		// unchanged [A,B,C] returns early without saving. A null original entry never counts as a
		// change.
		if (currentCodes.size() == originalCodes.length) {
			for (int i = 0; i < currentCodes.size(); i++) {
				if (originalCodes[i] != null
						&& !originalCodes[i].equals(currentCodes.get(i))) {
					isModified = true;
					break;
				}
			}
		} else {
			isModified = true;
		}
		if (!isModified) {
			return;
		}
		// The global list is replaced in place and persisted, followed by sendDownloadRequest(2)
		// and the broadcast.
		AppState.selectedCodes.clear();
		AppState.selectedCodes.addAll(currentCodes);
		AppUtils.saveMyStocks();
		sendDownloadRequest(2);
		DzhApplication.getInstance().getRmsManager().broadcastMyStockChanged();
	}

	@Override
	public void initViews() {

		screenId = 1101;
		setContentView(R.layout.stockaddmine_layout);
		listView = (DragListView) findViewById(R.id.stockaddmine_listview);
		listAdapter = new DeleteStockAdapter(this, this);
		listView.setAdapter(listAdapter);
		final Bundle extras = getIntent().getExtras();
		// When either array is missing, empty or starts with null, the list comes from
		// AppState.selectedCodes. It is requested as packet 2955 with 107 and 505 ahead of the
		// codes, and nothing is sent if that list is empty.
		originalCodes = extras.getStringArray("codes");
		originalNames = extras.getStringArray("names");
		if (originalCodes == null || originalCodes.length == 0
				|| originalCodes[0] == null || originalNames == null
				|| originalNames.length == 0 || originalNames[0] == null) {
			stockList = AppState.selectedCodes;
			if (stockList != null && stockList.size() > 0) {
				RequestPacket2 requestPackets[] = new RequestPacket2[1];
				requestPackets[0] = new RequestPacket2(2955);
				requestPackets[0].writeShort(107);
				requestPackets[0].writeShort(505);
				requestPackets[0].writeStringArray(stockList);
				enqueueRequestQuiet(new RequestPacket(requestPackets,
						screenId), true);
			}
		}
		for (int i = 0; i < originalCodes.length; i++) {
			currentCodes.add(originalCodes[i]);
		}
		for (int i = 0; i < originalNames.length; i++) {
			nameList.add(originalNames[i]);
		}
		listAdapter.setItems(currentCodes, nameList);
	}

	@Override
	public void loadData() {

	}

	@Override
	public void release() {

	}

	@Override
	public void onAdReady(int id) {
		// id 4 shows a confirmation dialog, id 5 saves the order and id 16 closes the screen;
		// other ids are ignored.
		if (id == 4) {
			getFirstFragment();
		} else if (id == 5) {
			saveStockOrder();
		} else if (id == 16) {
			finish();
		}

	};

	/**
	 * 此对话框中，根据传入的参数不同显示不同对话框内容
	 * id = 5000 对话框内容展示删除确认，点击'确定'清除自选股
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// 删除自选股
		if (id == 5000) {
			dialogMessage = getString(R.string.delAllminestock);
			dialog = new AlertDialog.Builder(this).setIcon(
					R.drawable.alert_dialog_icon).setMessage(dialogMessage)
					.setPositiveButton(R.string.confirm,
							new ClearMineListListener(this))
					.setNegativeButton(R.string.cancel,
							new ClearMineListCancelListener(this))
					.create();

		} else if (id == 5001) {
			dialogMessage = getString(R.string.hasnoneminestock);
			dialog = new AlertDialog.Builder(this).setIcon(
					R.drawable.alert_dialog_icon).setMessage(dialogMessage)
					.setPositiveButton(R.string.confirm,
							new NoMineStockOkListener(this)).create();
		} else {
			// Any id other than 5000 and 5001 builds the single-stock delete confirmation.
			dialogMessage = getString(R.string.delete_minestock);
			dialog = new AlertDialog.Builder(this).setIcon(
					R.drawable.alert_dialog_icon).setMessage(dialogMessage)
					.setPositiveButton(R.string.confirm,
							new DeleteMineStockListener(this))
					.setNegativeButton(R.string.cancel,
							new DeleteMineStockCancelListener(this)).create();
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back saves and then finishes, and search opens SearchStockScreen. Every key returns
		// false without calling super.onKeyDown.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 按下"返回"键时保存并关闭界面
			saveStockOrder();
			finish();

			break;
		// 按下"搜索"键时进入搜索界面
		case KeyEvent.KEYCODE_SEARCH:
			openScreen(SearchStockScreen.class);
			break;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

}
