/*
 * Lets the user edit a list of hot key entries passed in through intent extras. The entries are
 * shown through a HotKeyAdapter, and its click, select and button listeners all receive this
 * screen. On back, the adapter's checks, titles and ids are copied into one of three AppState
 * sets, chosen by the "type" extra, and each array is written to RmsAdapter with a commit. The
 * screen is then closed.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Button;
import android.widget.ListView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.widget.TitleView;

public class HotKeySettingScreen extends WindowsManager {

	private ListView hotKeyList;
	private int hotKeyType;
	private RmsAdapter settingsStore;
	HotKeyAdapter hotKeyAdapter;

	@Override
	public void onOptionItemSelected(int code) {

	}

	int focusIndex = 0;
	/** The row of the key last moved up or down. */
	int currentEntry;
	String selectAllText = "";
	String noSelectText = "";

	@Override
	public void buildMenu(Menu menu) {

	}

	@Override
	public void handleResponse(ResponsePacket pkt) {

	}

	@Override
	public void handleError(Exception err) {

	}

	@Override
	public void initViews() {
		screenId = 700;
		selectAllText = getString(R.string.selectall);
		noSelectText = getString(R.string.noselect);
		Bundle extras = getIntent().getExtras();
		// The intent must carry extras with the titles, check states, ids and type; getExtras
		// returning null would stop here.
		String[] items = extras.getStringArray("hotkey");
		boolean[] doHideItems = extras.getBooleanArray("ishotkeycheck");
		byte[] itemIds = extras.getByteArray("hotkeyid");
		hotKeyType = extras.getInt("type");

		setContentView(R.layout.hotkeyset_layout);
		setMainView(findViewById(R.id.hotkey_layout));
		TitleView tview = (TitleView) findViewById(R.id.hotkey_upbar);
		tview.setTitle(getString(R.string.zdsz));
		hotKeyList = (ListView) findViewById(R.id.hotkey_listview);
		hotKeyAdapter = new HotKeyAdapter(this, items, doHideItems, itemIds);

		hotKeyList.setAdapter(hotKeyAdapter);
		settingsStore = RmsAdapter.getInstance();

		hotKeyList.setOnItemClickListener(new HotKeyItemClickListener(this));
		hotKeyList.setOnItemSelectedListener(new HotKeyItemSelectListener(this));

		Button btn = (Button) findViewById(R.id.hotkey_btn3);
		btn.setOnClickListener(new HotKeyButtonListener(this, btn));
	}

	@Override
	public void loadData() {

	}

	@Override
	public void release() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// Type 0, 1 and 2 each save to their own AppState arrays and store keys. Any other
			// type saves nothing but still leaves the screen.
			if (hotKeyType == 0) {
				// The AppState arrays must be at least as long as the adapter's arrays, or
				// arraycopy throws.
				System.arraycopy(hotKeyAdapter.checks, 0,
						AppState.hotKeyChecks, 0, hotKeyAdapter.checks.length);
				System.arraycopy(hotKeyAdapter.titles, 0,
						AppState.hotKeyTitles, 0, hotKeyAdapter.titles.length);
				System.arraycopy(hotKeyAdapter.ids, 0, AppState.hotKeyIds, 0,
						hotKeyAdapter.ids.length);

				// Each array is written and committed separately.
				settingsStore.putStrings("HOTKEY_TITLE", AppState.hotKeyTitles);
				settingsStore.commit();
				settingsStore.putBooleans("HOTKEY_CHECK", AppState.hotKeyChecks);
				settingsStore.commit();
				settingsStore.putBytes("HOTKEY_ID", AppState.hotKeyIds);
				settingsStore.commit();

			} else if (hotKeyType == 1) {
				System.arraycopy(hotKeyAdapter.checks, 0,
						AppState.hotKeyChecks2, 0, hotKeyAdapter.checks.length);
				System.arraycopy(hotKeyAdapter.titles, 0,
						AppState.hotKeyTitles2, 0, hotKeyAdapter.titles.length);
				System.arraycopy(hotKeyAdapter.ids, 0, AppState.hotKeyIds2, 0,
						hotKeyAdapter.ids.length);

				settingsStore.putStrings("HOTKEY_TITLE_2", AppState.hotKeyTitles2);
				settingsStore.commit();
				settingsStore.putBooleans("HOTKEY_CHECK_2", AppState.hotKeyChecks2);
				settingsStore.commit();
				settingsStore.putBytes("HOTKEY_ID_2", AppState.hotKeyIds2);
				settingsStore.commit();
			} else if (hotKeyType == 2) {
				System.arraycopy(hotKeyAdapter.checks, 0,
						AppState.hotKeyChecks3, 0, hotKeyAdapter.checks.length);
				System.arraycopy(hotKeyAdapter.titles, 0,
						AppState.hotKeyTitles3, 0, hotKeyAdapter.titles.length);
				System.arraycopy(hotKeyAdapter.ids, 0, AppState.hotKeyIds3, 0,
						hotKeyAdapter.ids.length);

				settingsStore.putStrings("HOTKEY_TITLE_3", AppState.hotKeyTitles3);
				settingsStore.commit();
				settingsStore.putBooleans("HOTKEY_CHECK_3", AppState.hotKeyChecks3);
				settingsStore.commit();
				settingsStore.putBytes("HOTKEY_ID_3", AppState.hotKeyIds3);
				settingsStore.commit();
			}

			// With one screen or fewer left on the stack, the main screen is opened before this
			// one is removed and finished.
			if (AppState.screenStack.size() <= 1) {
				openScreen(MainScreen.class);
			}
			AppState.screenStack.removeElement(this);
			finish();

			break;

		case KeyEvent.KEYCODE_SEARCH:
			openScreen(SearchStockScreen.class);
			break;
		}
		// Returns false for every key, including the ones handled above.
		return false;
	}
}
