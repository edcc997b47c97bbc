/*
 * Shows a popup list of saved accounts under the login account field. TradeLogin fills it through
 * setAccounts, supplies the pick and delete listeners, and then calls toggle or hide. The adapter
 * reads the accounts list and deleteListener each time getView runs. Each row therefore carries
 * its account as the delete view's tag, and it uses whichever delete listener is set when the row
 * is built.
 */
package com.android.guangda.trade;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面帐号框下的已存帐号列表。每行是帐号和“删除”，点帐号由选择监听处理，点“删除”由删除监听处理（按钮的 tag 是帐号）。
 */
class AccountDropdown extends PopupWindow {

	private final TradeLogin owner;
	private final ListView listView;
	/**
	 * This list backs the adapter. setAccounts replaces its contents, not the reference, so the
	 * adapter keeps reading the same list.
	 */
	private final List<String> accounts = new ArrayList<String>();
	private View.OnClickListener deleteListener;
	private View anchor;

	AccountDropdown(TradeLogin owner) {
		super(owner);
		this.owner = owner;
		listView = new ListView(owner);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new AccountAdapter());
		setContentView(listView);
		// Focusable and outside-touchable, together with a background drawable, let a touch
		// outside the popup close it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	void setAccounts(List<String> list) {
		accounts.clear();
		// A null list just leaves the dropdown empty, and toggle then refuses to show it.
		if (list != null) {
			accounts.addAll(list);
		}
		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	/** 列表显示在这个视图下面 */
	void attachArrow(ImageView arrow) {
		anchor = arrow;
	}

	void setOnPickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	void setOnDeleteListener(View.OnClickListener listener) {
		deleteListener = listener;
	}

	void hide() {
		if (isShowing()) {
			dismiss();
		}
	}

	/** 显示或收起列表；没有帐号时不显示 */
	void toggle(View defaultAnchor) {
		if (isShowing()) {
			dismiss();
		} else if (!accounts.isEmpty()) {
			// The arrow set by attachArrow takes priority. The caller's view is used only when no
			// arrow was attached.
			showAsDropDown(anchor != null ? anchor : defaultAnchor);
		}
	}

	private class AccountAdapter extends BaseAdapter {
		public int getCount() {
			return accounts.size();
		}

		public Object getItem(int position) {
			return accounts.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is built on every call and convertView is ignored, so rows are never
			// reused.
			LinearLayout row = new LinearLayout(owner);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setPadding(10, 10, 10, 10);
			String account = accounts.get(position);
			TextView accountText = new TextView(owner);
			accountText.setTextColor(Color.BLACK);
			// When TradeLogin.protectAccount is set, the displayed text goes through
			// TradeCodes.coverAccount. The tag set below still holds the account as stored.
			accountText.setText(TradeLogin.protectAccount ? com.android.guangda.trade.protocol.TradeCodes.coverAccount(account) : account);
			row.addView(accountText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			TextView deleteText = new TextView(owner);
			deleteText.setText("删除");
			deleteText.setTextColor(Color.RED);
			deleteText.setGravity(Gravity.CENTER);
			deleteText.setTag(account);
			// deleteListener is read here, so setOnDeleteListener has to run before rows are
			// built. Otherwise the rows keep the earlier, possibly null, listener.
			deleteText.setOnClickListener(deleteListener);
			row.addView(deleteText);
			return row;
		}
	}
}
