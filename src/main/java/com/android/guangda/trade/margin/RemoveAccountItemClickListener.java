/*
 * Deletes the tapped account, recording its position on the RemoveAccount owner first;
 * removeAccountAt then rebuilds the list from the accounts left.
 */
package com.android.guangda.trade.margin;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点一行即删除该账号，列表随后按剩下的账号重建。
 */
class RemoveAccountItemClickListener implements AdapterView.OnItemClickListener {
	final RemoveAccount removeAccount;

	RemoveAccountItemClickListener(RemoveAccount removeAccount) {
		this.removeAccount = removeAccount;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The index is stored before removeAccountAt runs, so the owner holds the tapped position
		// during removal.
		removeAccount.selectedIndex = position;
		removeAccount.removeAccountAt(position);
	}
}
