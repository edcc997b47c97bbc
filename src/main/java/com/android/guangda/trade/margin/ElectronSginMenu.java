/*
 * Lists signing records and lets the user act on them. onStart sends a 12376 status request.
 * handleResponse stores the rows from a successful reply and lists each row's field 1862 in the
 * ListView. handleSignInfo checks a record's flags and either shows a message or opens
 * CashBaoElectronSign with the record's fields in a Bundle. initViews reads mark_id and mark_name
 * from the Intent. These set the title and choose the labels returned by getDetailLabel and
 * getActionLabel.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.adapter.ExpandableChildAdapter;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.util.AppUtils;
import com.android.guangda.widget.CustomTitle;

import java.util.Hashtable;

public class ElectronSginMenu extends WindowsManagerTrade
{

	private int markId;
	private String markName;
	private CustomTitle titleBar;
	private ListView menuList;
	/**
	 * Rows from the last successful status reply. Index i matches list position i, because
	 * populateList builds accountNames in the same order.
	 */
	Hashtable<String, String>[] signRecords;
	/**
	 * Only an initial value: initViews replaces it with getFieldNames, which returns this same
	 * array unless it is null.
	 */
	String[] signKeys = TradeFormHelper.optionNames12;
	String[] detailKeys = TradeFormHelper.optionValues12;
	private ExpandableChildAdapter adapter;
	private String[] accountNames;
	private AdapterView.OnItemClickListener itemClickListener = new MenuItemClickListener(this);

	void handleSignData(Object result)
	{
		// Unchecked cast: result must be a Hashtable of field codes to values.
		handleSignInfo((Hashtable<String, String>) result);
	}

	void showConfirmDialog(String message, String title, String okText, Object result)
	{
		// The first argument becomes the dialog's title and the second its body text. result is
		// handed to the confirm listener.
		new AlertDialog.Builder(this).setTitle(message).setMessage(title).setPositiveButton(okText, new MenuConfirmYesListener(this, result)).setNegativeButton(R.string.cancel,
				new MenuCancelListener(this)).show();
	}

	private void handleSignInfo(Hashtable<String, String> info)
	{

		// Order matters: a 1863 value of "1" wins over the 1871 check. A missing field counts as
		// empty, so neither test matches and the sign screen opens. Example: 1863 absent and 1871
		// "0" gives the second message.
		if (AppUtils.nullToEmpty(info.get("1863")).equals("1"))
		{
			showMessage("\t\t" + "已签署");
		}
		else if (AppUtils.nullToEmpty(info.get("1871")).equals("0"))
		{
			showMessage("不允许签约");
		}
		else
		{
			String accountnumber = AppUtils.nullToEmpty(info.get("1021"));
			String accountname = AppUtils.nullToEmpty(info.get("1862"));
			String custodian = AppUtils.nullToEmpty(info.get("1043"));
			String signtype = AppUtils.nullToEmpty(info.get("1819"));
			String fundcode = AppUtils.nullToEmpty(info.get("1090"));
			String fundcompany = AppUtils.nullToEmpty(info.get("1115"));
			String protocol = AppUtils.nullToEmpty(info.get("1864"));
			String prompttext = AppUtils.nullToEmpty(info.get("1865"));
			String limit = AppUtils.nullToEmpty(info.get("1866"));
			String document = AppUtils.nullToEmpty(info.get("1867"));
			String callARG = AppUtils.nullToEmpty(info.get("1800"));
			Bundle bundle = new Bundle();
			// markId is passed on so the sign screen receives the same mark.
			bundle.putInt("id_Mark", markId);
			bundle.putString("id_fundcode", fundcode);
			bundle.putString("id_fundcompany", fundcompany);
			bundle.putString("id_document", document);
			bundle.putString("id_callARG", callARG);
			bundle.putString("id_protocol", protocol);
			bundle.putString("id_prompttext", prompttext);
			bundle.putString("id_signtype", signtype);
			// The value from field 1021 is stored under the id_accounttype key.
			bundle.putString("id_accounttype", accountnumber);
			openScreenWithData(CashBaoElectronSign.class, bundle);
		}
	}

	final String getDetailLabel()
	{
		String label = null;
		// Only 12300 uses markName. Every other mark, including 12376 and 12382, gets the same
		// detail label.
		switch (this.markId)
		{
			case 12300:
				label = markName;
				break;
			case 12376:
			case 12382:
				label = "详细信息";
				break;
			default:
				label = "详细信息";
				break;
		}
		return label;
	}

	final String getActionLabel()
	{
		String label = null;
		// 12300 uses markName, 12314 and the pair 12376/12382 have their own labels, and any other
		// mark falls to the default.
		switch (this.markId)
		{
			case 12300:
				label = markName;
				break;
			case 12314:
				label = "撤销";
				break;
			case 12376:
			case 12382:
				label = "签署";
				break;
			default:
				label = "解约";
				break;
		}
		return label;
	}

	private void requestSignStatus()
	{
		// Builds a 12376 session packet with no fields added.
		TradeResponse response = TradeCodes.createSession(String.valueOf(12376));
		TradePacket[] packets = new TradePacket[] { new TradePacket(response.toBytes()) };
		// The status request carries no fields. Its rows arrive in handleResponse.
		this.sendRequest(new RequestPacket(packets, 21000, this.screenId), 0);
	}

	private void populateList()
	{
		// signRecords stays null until a reply with rows arrives, so an earlier call leaves the
		// list untouched.
		if (signRecords != null)
		{
			int size = signRecords.length;
			accountNames = new String[size];
			for (int i = 0; i < size; i++)
			{
				Hashtable<String, String> info = signRecords[i];
				String accountnumber = AppUtils.nullToEmpty(info.get("1862"));
				accountNames[i] = accountnumber;
			}
			// A new adapter is built on each reply, replacing any earlier list contents.
			adapter = new ExpandableChildAdapter(this, accountNames);
			menuList.setAdapter(adapter);
		}
	}

	@Override
	public void onOptionItemSelected(int arg0)
	{

	}

	@Override
	public void buildMenu(Menu menu)
	{

	}

	@Override
	public void handleResponse(ResponsePacket packet)
	{
		TradePacket[] packets = packet.getRecords();
		// Only packets with session key 0 are handled. Any other key is ignored.
		if (packet.getSessionKey() == 0)
		{
			// Only the first record of the packet is parsed.
			TradeResponse response = TradeResponse.parse(packets[0].getData());
			if (!response.isSuccess())
			{
				showMessage(response.getErrorMessage());
			}
			else
			{
				// A successful reply with zero rows keeps the previous records and list.
				if (response.getRowCount() > 0)
				{
					signRecords = response.getRows();
					populateList();
				}
			}
		}
	}

	@Override
	public void handleError(Exception arg0)
	{

	}

	public String[] getFieldNames()
	{
		String[] outEntrustName = TradeFormHelper.optionNames12;
		// Fallback to a single label. getFieldKeys has a matching single-key fallback, so names
		// and keys stay the same length.
		if (outEntrustName == null)
		{
			return new String[] { "证券代码*" };
		}
		return outEntrustName;
	}

	public String[] getFieldKeys()
	{
		String[] outEntrustKey = TradeFormHelper.optionValues12;
		if (outEntrustKey == null)
		{
			return new String[] { "1036" };
		}
		return outEntrustKey;
	}

	@Override
	public void initViews()
	{
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras, markId stays 0 and markName stays null, so the title is set to null and
		// the labels use their default branches.
		if (bundle != null)
		{
			markId = bundle.getInt("mark_id");
			markName = bundle.getString("mark_name");
		}
		setContentView(R.layout.trademenu_layout);
		// setContentView must run first, or findViewById returns null here.
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle(markName);
		menuList = (ListView) findViewById(R.id.TradeMenu_ListView);
		menuList.setOnItemClickListener(itemClickListener);
		signKeys = getFieldNames();
		detailKeys = getFieldKeys();
	}

	@Override
	public void loadData()
	{

	}

	@Override
	public void release()
	{

	}

	@Override
	public void onStart()
	{
		super.onStart();
		// The status request is resent on every onStart, so the list refreshes each time the
		// screen becomes visible.
		requestSignStatus();
	}

}
