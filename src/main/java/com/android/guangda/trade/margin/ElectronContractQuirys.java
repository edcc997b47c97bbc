/*
 * Sets up a query screen on top of AbstractQuirys for three queries, 12436, 12438 and 12440, plus
 * one row action, 12442. getColumnNames and getColumnKeys select matching label and field-key
 * arrays from ForeignEntrustFormHelper based on currentServiceId. appendQueryParams can add fields
 * to a query's TradeResponse. When actionServiceId is 12442, onItemAction sends a request built
 * from the chosen row, and handleResult shows one field of the reply.
 */
package com.android.guangda.trade.margin;

import com.android.guangda.net.RequestPacket;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.util.AppUtils;

import java.util.Hashtable;

public class ElectronContractQuirys extends AbstractQuirys
{
	// Copies the selected row's fields into a 12442 request and sends it
	private void requestSignInfo(Object result)
	{
		// Only these two fields are copied from the row. A key missing from the row is sent as an
		// empty string through nullToEmpty.
		String[] params = new String[] { "1042", "1800" };
		// Unchecked cast: the row object must be a Hashtable of field codes to values, or this
		// throws ClassCastException.
		Hashtable<String, String> re = (Hashtable<String, String>) result;
		TradeResponse response = TradeCodes.createSession(String.valueOf(12442));
		for (int i = 0; i < params.length; i++)
		{
			String key = params[i];
			response.put(key, AppUtils.nullToEmpty(re.get(key)));
		}
		TradePacket[] packets = new TradePacket[] { new TradePacket(response.toBytes()) };
		this.sendRequest(new RequestPacket(packets, 21000, this.screenId), 1);

	}

	@Override
	protected void onItemAction(Object result)
	{
		// Any action id other than 12442 is ignored.
		switch (this.actionServiceId)
		{
			case 12442:
				requestSignInfo(result);
				break;

			default:
				break;
		}
	}

	@Override
	protected void handleResult(String nullToEmpty, TradeResponse response)
	{
		switch (this.actionServiceId)
		{
			case 12442:
				// Reads field 1208 from row index 0 of the reply.
				showMessage(response.getValue(0, "1208"));
				break;
			default:
				break;
		}
	}

	@Override
	protected TradeResponse appendQueryParams(TradeResponse response)
	{
		// Only for query 12438 are fields 1022 and 1023 added, both empty. Other queries pass the
		// response through unchanged.
		if (this.currentServiceId == 12438)
		{
			response.put("1022", "");
			response.put("1023", "");
		}
		return response;
	}

	@Override
	public String[] getColumnNames(int requestCode)
	{
		String[] names = null;
		// Any query other than these three returns null.
		switch (this.currentServiceId)
		{
			case 12436:
				names = ForeignEntrustFormHelper.optionNames1;
				break;
			case 12438:
				names = ForeignEntrustFormHelper.optionNames2;
				break;
			case 12440:
				names = ForeignEntrustFormHelper.optionNames3;
				break;
		}
		return names;
	}

	@Override
	public String[] getColumnKeys(int requestCode)
	{
		String[] names = null;
		// Returns the key array that pairs with the label array getColumnNames picks for the same
		// query, or null for any other query.
		switch (this.currentServiceId)
		{
			case 12436:
				names = ForeignEntrustFormHelper.optionValues1;
				break;
			case 12438:
				names = ForeignEntrustFormHelper.optionValues2;
				break;
			case 12440:
				names = ForeignEntrustFormHelper.optionValues3;
				break;
		}
		return names;
	}
}
