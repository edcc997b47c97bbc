/*
 * Shows one notice dialog chosen by the "screenId" extra of the launching intent, then acts on the
 * user's choice. initViews stores that extra in bulletType and, on first creation only, calls
 * showDialog, which routes to onCreateDialog to build an update, risk-warning or plain-message
 * dialog. The texts come from static AppState fields (bulletMessage, currentVersion,
 * latestVersion, riskContent). handleDialogResult reads the same bulletType to choose between
 * opening the first screen, opening downloadUrl or just closing. It also clears
 * AppState.bulletMessage.
 */
package com.android.guangda.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.view.screen.NewMainScreen;

public class BulletScreen extends WindowsManager {

	/**
	 * Dialog title: the "title" extra, or R.string.gonggao when that is absent; onCreateDialog
	 * overwrites it for ids 1 and 2.
	 */
	String title;
	/**
	 * Set from the "screenId" extra; Bundle.getInt gives 0 for a missing key, so such a launch
	 * acts as type 0.
	 */
	int bulletType;

	@Override
	public void onOptionItemSelected(int id) {
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void handleResponse(ResponsePacket responsePacket) {
	}

	@Override
	public void handleError(Exception e) {
	}
	
	/**
	 * Chooses the next screen: LeadScreen (with "gallry" = 1 and startPageId 1000) while leadShown
	 * is 0, otherwise NewMainScreen at page_index 100. It does not finish this screen, so callers
	 * finish it themselves.
	 */
	public void getFirstFragment(){
		if(AppState.leadShown == 0){ // 显示引导页
			AppState.startPageId=1000;
			Bundle bulle=new Bundle();
			bulle.putInt("gallry", 1);
			openScreenWithData(LeadScreen.class, bulle);
			
		}else{
			Intent intent = new Intent(this,NewMainScreen.class); 
			Bundle bundle=new Bundle();
			bundle.putInt("page_index", 100);
			intent.putExtras(bundle);
			startActivity(intent);
			
		}
	}

	@Override
	public void initViews() {
		screenId = 101;
		setContentView(R.layout.bullet_layout);
		Bundle bundle = getIntent().getExtras();
		// Without extras no dialog is built and only shouldFinish is set.
		if (bundle == null) {
			shouldFinish = true;
		} else {
			bulletType = bundle.getInt("screenId");
			title = bundle.getString("title");
			if (title == null) {
				title = getString(R.string.gonggao);
			}
			// On recreation savedState is non-null and the dialog is not shown again; dialogs
			// opened through showDialog are restored by the framework instead.
			if (savedState == null) {
				showDialog(bulletType);
			}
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
		Dialog dialog = null;
		String okButtonString = null;
		String cancleButtonString = null;

		// Ids other than 0, 1, 2, 3 and 10 leave both button texts null and fall through to the
		// plain-message dialog.
		switch (id) {
		case 0:
			okButtonString = getString(R.string.confirm);
			cancleButtonString = getString(R.string.quit);
			break;
		case 1:
		case 2:
			title = getString(R.string.xtsjts);
			okButtonString = getString(R.string.xzsj);
			cancleButtonString = getString(R.string.xczs);
			break;
		case 3:
			okButtonString = getString(R.string.confirm);
			cancleButtonString = getString(R.string.quit);
			break;
		case 10:
			okButtonString = getString(R.string.agree);
			cancleButtonString = getString(R.string.quit);
			break;
		}
		if (id == 1 || id == 2) {
			ScrollView scrollView = (ScrollView) inflateView(R.layout.update_layout);
			TextView nowV = (TextView) scrollView
					.findViewById(R.id.update_tx01);
			TextView newV = (TextView) scrollView
					.findViewById(R.id.update_tx02);
			TextView content = (TextView) scrollView
					.findViewById(R.id.update_tx03);
			final CheckBox checkBox = (CheckBox) scrollView
					.findViewById(R.id.update_cb);
			// The box stays hidden, but its checked state still comes from needTipUpdate and is
			// handed to all three update listeners.
			if (AppState.needTipUpdate == 1) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
			
			checkBox.setVisibility(View.GONE);
			
			nowV.setText(getString(R.string.nowversion) + AppState.currentVersion);
			newV.setText(getString(R.string.newversion) + AppState.latestVersion);
			content.setText(AppState.bulletMessage);

			dialog = new AlertDialog.Builder(this).setTitle(title)
					.setView(scrollView).setPositiveButton(okButtonString,
							new TipUpdateListener(this, checkBox)).setNegativeButton(
							cancleButtonString, new TipCheckOkListener(this, checkBox)).setOnCancelListener(
							new TipCheckCancelListener(this, checkBox)).create();
		} else if (id == 10) {
			String defaultRiskStr = getString(R.string.market_risk_content);
			// Cleared before the risk text is chosen: riskContent when it holds more than
			// whitespace, else market_risk_content.
			AppState.bulletMessage = null;
			String message = (AppState.riskContent != null && !AppState.riskContent.trim().equals("")) ? AppState.riskContent
					: defaultRiskStr;
			dialog = new AlertDialog.Builder(this).setTitle(title).setMessage(
					message).setPositiveButton(okButtonString,
					new FirstWarnOkListener(this)).setNegativeButton(
					cancleButtonString, new BulletOkListener(this)).setOnKeyListener(
					new BulletSearchKeyListener(this)).setOnCancelListener(
					new BulletCancelDismissListener(this)).create();
		}else {
			// Used for ids 0 and 3 and any unknown id: bulletMessage with a positive button only,
			// plus key and cancel listeners.
			dialog = new AlertDialog.Builder(this).setTitle(title).setMessage(
					AppState.bulletMessage).setPositiveButton(okButtonString,
					new BulletNegativeListener(this)).setOnKeyListener(
					new BulletNegativeKeyListener(this)).setOnCancelListener(
					new BulletCancelListener(this)).create();
		}

		return dialog;
	}

	@Override
	protected void onSaveInstanceState(Bundle res) {
		super.onSaveInstanceState(res);
	}

	public void handleDialogResult(int res) {
		// Result 0 acts per type: 0 and 10 open the first screen, 1 and 2 open downloadUrl, 3 only
		// closes. Any other result closes, and only type 1 also opens the first screen.
		if (res == 0) {
			if (bulletType == 0
					|| bulletType == 10) {
				getFirstFragment();
				finish();
				AppState.screenStack.remove(this);
			} else if (bulletType == 1
					|| bulletType == 2) {
				Uri uri = Uri.parse(AppState.downloadUrl);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
				finish();
				AppState.screenStack.remove(this);
			} else if (bulletType == 3) {
				finish();
				AppState.screenStack.remove(this);
			}
		} else {
			if (bulletType == 1) {
				getFirstFragment();
			}
			finish();
			AppState.screenStack.remove(this);
		}
		// Runs after every branch, so a later dialog never shows a stale message.
		AppState.bulletMessage = null;
	}

}
