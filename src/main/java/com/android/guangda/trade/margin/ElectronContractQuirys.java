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
		// Only these two keys are copied from the row. A missing key is sent as an empty string,
		// so the request always carries both fields.
		String[] params = new String[] { "1042", "1800" };
		Hashtable<String, String> re = (Hashtable<String, String>) result;
		TradeResponse response = TradeCodes.createSession(String.valueOf(12442));
		for (int i = 0; i < params.length; i++)
		{
			String key = params[i];
			response.addField(key, AppUtils.nullToEmpty(re.get(key)));
		}
		TradePacket[] packets = new TradePacket[] { new TradePacket(response.encode()) };
		this.sendRequest(new RequestPacket(packets, 21000, this.requestTag), 1);

	}

	@Override
	protected void dispatchResult(Object result)
	{
		switch (this.historySelectLayout)
		{
			case 12442:
				requestSignInfo(result);
				break;

			default:
				break;
		}
	}

	@Override
	protected void onQueryResult(String nullToEmpty, TradeResponse response)
	{
		switch (this.historySelectLayout)
		{
			case 12442:
				// Only the first row's 1208 value is shown.
				showMessage(response.getValue(0, "1208"));
				break;
			default:
				break;
		}
	}

	@Override
	protected void confirmSelected()
	{
		if (this.historySelectLayout > 0)
		{
			getActionLabel();
		}
		else
		{
			getDetailTitle();
		}
	}

	@Override
	protected TradeResponse handleResponse(TradeResponse response)
	{
		// Only for offset 12438 are fields 1022 and 1023 added, both empty. Other offsets pass the
		// response through unchanged.
		if (this.lastOffset == 12438)
		{
			response.addField("1022", "");
			response.addField("1023", "");
		}
		return response;
	}

	@Override
	public String[] requery(int requestCode)
	{
		String[] names = null;
		// Any offset other than these three returns null.
		switch (this.lastOffset)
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
	public String[] getTitles(int requestCode)
	{
		String[] names = null;
		switch (this.lastOffset)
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
