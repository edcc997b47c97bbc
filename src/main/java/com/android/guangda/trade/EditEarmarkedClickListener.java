/*
 * Clicking edit only calls Security.startAccountVerify. Any editing follows from what that
 * verification does.
 */
package com.android.guangda.trade;

import android.view.View;

/**
 * 修改预留信息：先验证帐号密码。
 */
class EditEarmarkedClickListener implements View.OnClickListener {
	final Security security;

	EditEarmarkedClickListener(Security security) {
		this.security = security;
	}

	@Override
	public void onClick(View v) {
		security.startAccountVerify();
	}
}
