/*
 * Fund list queries on the shared AbstractQuirys screen, for services 12344 and 12346, each with
 * its own column keys and names from FundColumnConfig. When actions are enabled on the 12344 list,
 * acting on a row sends a 12348 request built from that row. The reply's message text is then
 * shown to the user.
 */
package com.android.guangda.trade.margin;

import java.util.Hashtable;

import com.android.guangda.net.RequestPacket;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.util.AppUtils;

public class TianFuFundQuirys extends AbstractQuirys {

	private void sendFundQuery(Hashtable<String, String> data) {
		// Row fields copied into the request; any field missing from the row is sent as an empty
		// string.
		String[] attrs = new String[] { "1036",  "1042","1019",  "1021", "1800" };
		TradeResponse response =TradeCodes.createSession(String.valueOf(12348));
		String key = null;
		for (int i = 0; i < attrs.length; i++) {
			key = attrs[i];
			response.put(key, AppUtils.nullToEmpty(data.get(key)));
		}
		TradePacket[] packet = { new TradePacket(response.toString()) };
		enqueueRequestWithType(new RequestPacket(packet,
				21000, this.screenId),
				1);
	}

	@Override
	protected void onItemAction(Object data) {
		if (this.actionEnabled && currentServiceId==12344) 
		{
			sendFundQuery((Hashtable<String, String>) data);			
		}

	}

	@Override
	protected void handleResult(final String responseCode,TradeResponse response) {
		if (responseCode.equals(this.toServiceCode(12348))) 
		{
			showMessage(response.getErrorMessage());
		}

	}

	@Override
	protected void startQuery() 
	{
		if(this.actionEnabled)
		{
			this.requestActionQuery();
		}
		else this.requestQuery();

	}
	@Override
	protected TradeResponse appendQueryParams(TradeResponse response) {
		switch(this.currentServiceId)
		{

			case 12344: 
			{
				// The 12344 query adds "1214" = "1"; other services are sent unchanged.
				response.put("1214", "1");
			}break;
		}
		return response;
	}
	@Override
	public String[] getColumnKeys(int serviceId) 
	{
		String[] keys = null;
		switch (serviceId) {
		case 12344:
			keys = FundColumnConfig.entrustKeys;
		break;
		case 12346:
			keys = FundColumnConfig.queryKeys;
			break;
		}
		// Service ids other than 12344 and 12346 get null keys and names.
		return keys;
	}
	@Override
	public String[] getColumnNames(int serviceId) {
		String[] names = null;
		switch (serviceId) {
		case 12344:
			names = FundColumnConfig.entrustNames;
			break;
		case 12346:
			names = FundColumnConfig.queryNames;
			break;
		}
		return names;
	}
}
