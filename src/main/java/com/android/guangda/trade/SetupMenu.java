/*
 * Settings menu of the trading section, listing timeout protection, change trade password and
 * switch account through ExpandableChildAdapter, with taps handled by SetupMenuItemClickListener.
 * Static helpers start the AccountPass and AccountPass2 screens for a result, each passing the
 * same number as both the "screenId" extra and the request code. Other helpers build
 * confirm/cancel dialogs whose buttons delegate to listener classes that receive the owning
 * screen. When the AccountPass screen returns result 4097, this screen returns 4097 to its own
 * caller and closes. The network and menu callbacks are empty.
 */
package com.android.guangda.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;

import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.adapter.ExpandableChildAdapter;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.margin.AccountPass;
import com.android.guangda.trade.margin.AccountPass2;
import com.android.guangda.widget.CustomTitle;

public class SetupMenu extends WindowsManagerTrade {

	/**
	 * Labels in display order, as handed to the adapter.
	 */
	private String menuItems[] = new String[] { "超时保护", "修改交易密码",
			"切换账号", };

	private ExpandableChildAdapter menuAdapter;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 3086:

			// Result 4097 is forwarded to this screen's caller before finishing, so screens
			// waiting on 4097 can close in turn; any other result keeps the menu open.
			if (resultCode == 4097) {
				this.setResult(4097);
				finish();
			}
			
		}
		
	}

	/**
	 * The result returns to the passed-in activity; only when that activity is a SetupMenu does
	 * the 3086 case above see it.
	 */
	public static void startAccountPass(Activity context) {
		
		Bundle budle = new Bundle();
		budle.putInt("screenId", 3086);
		Intent intent = new Intent(context, AccountPass.class);
		intent.putExtras(budle);
		context.startActivityForResult(intent,
				3086);
		
	}
	
	/**
	 * Same pattern with 3153 as both extra and request code; this class has no branch for 3153 in
	 * onActivityResult.
	 */
	public static void startAccountPass2(Activity context){
		
		Bundle budle = new Bundle();
		budle.putInt("screenId", 3153);
		Intent intent = new Intent(context, AccountPass2.class);
		intent.putExtras(budle);
		context.startActivityForResult(intent,
				3153);
	}

	/**
	 * Static so other screens can raise it; the positive listener receives parent, not a
	 * SetupMenu.
	 */
	public static void showChangeAccountDialog(WindowsManager parent) {

		new AlertDialog.Builder(parent)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle("你确定更换账号？")
				.setPositiveButton(R.string.confirm,
						new ChangeAccountPositiveListener(parent))
				.setNegativeButton(R.string.cancel,
						new ChangeAccountNegativeListener()).show();
	}

	@Override
	public void buildMenu(Menu menu) {

	}

	@Override
	public void handleResponse(ResponsePacket packet) {

	}

	@Override
	public void handleError(Exception e) {

	}

	@Override
	public void onOptionItemSelected(int itemId) {

	}

	public void showQuitDialog() {

		//提示语
		String message = getResources().getString(R.string.ifwantwtquit);
		// loginType 1 swaps in the alternate quit prompt; every other mode keeps the default.
		if(TradeLogin.loginType == 1) {
			
			message = getResources().getString(R.string.ifwantmgquit);
		}
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(message)
				.setPositiveButton(R.string.confirm,
						new QuitPositiveListener(this))
				.setNegativeButton(R.string.cancel,
						new QuitNegativeListener(this)).show();
	}

	/**
	 * Both buttons get this screen so their listeners can act on it.
	 */
	public void showSwitchAccountDialog() {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle("您确定切换账号？")
				.setPositiveButton(R.string.confirm,
						new SwitchAccountPositiveListener(this))
				.setNegativeButton(R.string.cancel,
						new SwitchAccountNegativeListener(this)).show();
	}

	@Override
	public void initViews() {

		// Set before the layout is built, as with the other trade screens.
		screenId = 3121;

		setContentView(R.layout.trademenu_layout);
	
		CustomTitle title = (CustomTitle) this.findViewById(R.id.mainmenu_upbar);
		title.setTitle("委托设置");

		ListView list = (ListView) findViewById(R.id.TradeMenu_ListView);

		menuAdapter = new ExpandableChildAdapter(this, menuItems);

		list.setAdapter(menuAdapter);

		// The listener receives this screen to act on the tapped entry.
		list.setOnItemClickListener(new SetupMenuItemClickListener(this));

	}

	@Override
	public void loadData() {

	}

	@Override
	public void release() {

	}

}
