/*
 * Checks the two authentication codes on RegisteredAuthentication and, if they pass, queues an
 * 11108 request through the owner; every message is shown through the owner's showMessageRes.
 */
package com.android.guangda.trade.margin;

import android.view.View;

import com.android.guangda.net.RequestPacket;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;

/**
 * 认证口令的确定：两个口令都要填写（提示 0）、须一致（1）、长 6 到 10 位（2），通过后以 11108
 * （1349=1，1033 为新口令）提交，应答以会话号 2 返回。
 */
class AuthenticationSubmitListener implements View.OnClickListener {
	final RegisteredAuthentication owner;

	AuthenticationSubmitListener(RegisteredAuthentication owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		String code = owner.authCodeInput.getText().toString();
		String confirm = owner.confirmCodeInput.getText().toString();
		if (code.length() == 0 || confirm.length() == 0) {
			owner.showMessageRes(0);
		} else if (!code.equals(confirm)) {
			owner.showMessageRes(1);
		} else if (code.length() < 6 || code.length() > 10) {
			owner.showMessageRes(2);
		} else {
			owner.showMessageRes(3);
			TradeResponse request = TradeCodes.createSession("11108").put("1033", code).put("1349", "1");
			TradePacket[] packets = { new TradePacket(request.toBytes()) };
			owner.sendRequest(new RequestPacket(packets, 21000, owner.screenId), 2);
		}
	}
}
