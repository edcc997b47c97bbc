/*
 * Reuses the CashBaoQuirys screen, but its applyAction returns the response unchanged.
 */
package com.android.guangda.trade.margin;

import com.android.guangda.trade.protocol.TradeResponse;

public class ElectronSgin extends CashBaoQuirys
{
	@Override
	protected TradeResponse applyAction(TradeResponse response)
	{
		return response;
	}

}
