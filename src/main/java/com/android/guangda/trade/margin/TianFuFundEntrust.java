/*
 * Form for buying (申购) or redeeming (赎回) a fund; markId 0 or 1 chooses the labels, the request
 * fields and the confirmation text. A fund query (11102, session key 0) fills in the fund name and
 * picks the account. Its reply then triggers a pre-order query (12124, key 2) that fills the limit
 * and available fields. submitOrder sends the order (12342, key 3), and its reply shows the
 * contract number. Replies are routed by function id in onTradeResponse. The spinner and the
 * request fields both index TradeCodes.shareholders, whose rows hold the account, a second field
 * that is both shown and sent, and a default flag.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.util.AppUtils;
import com.android.guangda.widget.CustomTitle;

public class TianFuFundEntrust extends WindowsManagerTrade 
{
	private Spinner accountSpinner;
	private TextView codeNameText;
	EditText codeEdit;
	
	private Button clearButton;
	private Button confirmButton;
	private CustomTitle titleBar;
	
	private EditText limitEdit,canEdit;
	EditText operateEdit;
	
	private TextView limitText,operateText,codeText;
	
	/**
	 * 隐藏field -- 0买入,1赎回
	 */
	private int markId; 
	/**
	 * Used as the screen title and as the confirmation dialog title.
	 */
	private String markName;
	
	/**
	 * Opens the form only when TradeCodes reports a non-empty row; otherwise openWarn is shown
	 * instead. The bundle keys must match those read in initViews.
	 */
	public static void launch(WindowsManager manger,int markId,String markName)
	{
		if(TradeCodes.hasNonEmptyRow()==false)
		{
			TradeCodes.openWarn(manger);
			return;
		}
		Bundle bundle=new Bundle();
		bundle.putInt("mARK_ID", markId);
		bundle.putString("mARK_name", markName);
		manger.openScreenWithData(TianFuFundEntrust.class, bundle);
	}

	private void onTradeResponse(TradeResponse response) {
		String code=response.getFunctionId();
		// Compares the reply's function id with each of the three services this form sends.
		if (code.equals(toServiceCode(11102)))
		{
			String stockAcco = response.getValue(0, "1021");
			for (int i = 0; i < TradeCodes.shareholders.length; i++) {
				// Each shareholder row whose account equals the reply's "1021" is selected in
				// turn, so the last match wins unless a row flagged "1" as default stops the loop
				// first. Example: matches at rows 0 and 2, with row 0 as default, select row 0.
				if (TradeCodes.shareholders[i][0].equals(stockAcco)) {
					String isDefault = TradeCodes.shareholders[i][2];
					if(isDefault != null && isDefault.equals("1")) {
						this.accountSpinner.setSelection(i);
						break;
					} else {
						this.accountSpinner.setSelection(i);
					}
				}
			}
			codeNameText.setText(response.getValue(0, "1037"));
			// In buy mode the limit field shows the per-unit net value from "1178"; in redeem mode
			// it is filled later from the pre-order reply's "1462".
			if(markId == 0)
				limitEdit.setText(response.getValue(0, "1178"));
			// The pre-order query uses the account just selected and the typed code, so it is sent
			// only after this reply.
			sendPreOrder();
		} else if (code.equals(toServiceCode(12124))) 
		{
			if(markId == 1)
				limitEdit.setText(response.getValue(0, "1462"));
			canEdit.setText(response.getValue(0, "1078"));
		}
		else if(code.equals(toServiceCode(12342)))
		{
			String contractNum=response.getValue(0, "1042");
			showAlert("　　委托请求提交成功。合同号为："+contractNum, true);
		}
	}
	private void setupViews() {
		this.titleBar.setTitle(markName);
		if(markId == 0) {
			setBuyLabels();
		} else if(markId == 1) {
			setRedeemLabels();
		}
		String[] accounts=new String[TradeCodes.shareholders.length];
		for(int num=0;num<accounts.length;num++)
		{
			accounts[num]=TradeCodes.shareholders[num][1];
		}
		// Spinner positions equal shareholder row indexes, which getSelectedAccount relies on.
		ArrayAdapter adapter=new ArrayAdapter(this, android.R.layout.simple_spinner_item,accounts);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner.setAdapter(adapter);
		this.codeEdit.addTextChangedListener(new TianFuFundCodeWatcher(this));
		this.confirmButton.setOnClickListener(new ConfirmClickListener(this));
		this.clearButton.setOnClickListener(new ClearClickListener(this));
	}
	
	private void setBuyLabels() {
		this.limitText.setText("每份净值：");
		this.operateText.setText("申购份额：");
		this.confirmButton.setText("申购");
	}
	private void setRedeemLabels() {
		this.limitText.setText("赎回上限：");
		this.operateText.setText("赎回份额：");
		this.confirmButton.setText("赎回");
	}
	
	/**
	 * Clears the order inputs but keeps the fund code, which resetForm also clears. The name
	 * becomes four tabs rather than empty, and neither method clears the available amount.
	 */
	final void clearInputs(){
		this.limitEdit.setText("");
		this.codeNameText.setText("\t\t\t\t");
		this.operateEdit.setText("");
	}
	
	final void resetForm(){
		this.codeEdit.setText("");
		this.limitEdit.setText("");
		this.codeNameText.setText("\t\t\t\t");
		this.operateEdit.setText("");
	}
	
	final void showConfirmDialog(){
		String summary = buildSummary();
	    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(markName) 
			.setMessage(summary)
			.setPositiveButton(R.string.confirm, new ConfirmDialogListener(this))
			.setNegativeButton(R.string.cancel,new CancelDialogListener(this)).show();
	}
	
	private String buildSummary() {
		String str = "";
		// Any markId other than 0 or 1 gives an empty dialog message.
		if(markId == 0)
			str = buildBuySummary();
		else if(markId == 1)
			str = buildRedeemSummary();
		return str;
	}
	
	private String buildBuySummary() {
		StringBuilder b = new StringBuilder();
		String acco = this.accountSpinner.getSelectedItem().toString();
		String code =this. codeEdit.getText().toString();
		String num = this.operateEdit.getText().toString();
		b.append("股东帐号：").append(acco).append("\n");
		b.append("基金代码：").append(code).append("\n");
		b.append("申购份额：").append(num).append("\n");
		return b.toString();
	}
	private String buildRedeemSummary() {
		StringBuilder b = new StringBuilder();
		String acco = this.accountSpinner.getSelectedItem().toString();
		String code = this.codeEdit.getText().toString();
		String num = this.operateEdit.getText().toString();
		b.append("股东帐号：").append(acco).append("\n");
		b.append("基金代码：").append(code).append("\n");
		b.append("赎回份额：").append(num).append("\n");
		return b.toString();
	}
	/**
	 * Sends the fund query for the typed code, with "1003" fixed to "0", under session key 0; its
	 * reply is handled by the 11102 branch of onTradeResponse.
	 */
	final void queryFundInfo() {
		this.getSelectedAccount();
		String code = codeEdit.getText().toString();
		String data = TradeCodes.createSession(
				String.valueOf(11102))
				.put("1003", "0")
				.put("1036", code).
				toString();
		TradePacket[] packet = { new TradePacket(data) };
		enqueueRequestFlagged(new RequestPacket(packet,
				21000, screenId),
				0, false);
	}
	
	private void sendPreOrder() {
		String[] acco = this.getSelectedAccount();
		String code = codeEdit.getText().toString();
		String orderType = "";
		String canRed = "0";
		// Order type is 34 for buy and 35 for redeem, and any other markId sends an empty type;
		// "1028" is "0" in every case.
		if(markId == 0) {
			orderType = "34";
			canRed = "0"; 
		} else if(markId == 1) {
			orderType = "35";
			canRed = "0";
		}
		String data = TradeCodes.createSession(
				String.valueOf(12124))
				.put("1026", orderType)
				.put("1021", acco[0])
				.put("1019", acco[1])
				.put("1036", code)
				.put("1041", "")
				.put("1221", "")
				.put("1028", canRed)
				.put("1906", "")
				.toString();
		TradePacket[] packet = { new TradePacket(data) };
		enqueueRequestFlagged(new RequestPacket(packet,
				21000, screenId),
				2, false);
	}
	
	final void submitOrder() {
		String[] acco = this.getSelectedAccount();
		String code = codeEdit.getText().toString();
		// The order type field carries markId itself, "0" or "1", unlike the pre-order query's 34
		// or 35.
		String mallType = AppUtils.nullToEmpty(String.valueOf(this.markId));
		String amount = operateEdit.getText().toString();
		String data = TradeCodes.createSession(
				String.valueOf(12342))
				.put("1906", "1")
				.put("1026", mallType)
				.put("1021", acco[0])
				.put("1019", acco[1])
				.put("1036", code)
				.put("1040", amount)
				.put("1945", "1").
				toString();
		TradePacket[] packet = { new TradePacket(data) };
		// Session key 3 makes handleResponse show the error message of a failed reply.
		enqueueRequestWithType(new RequestPacket(packet,
				21000, screenId),
				3);
	}
	
	private String[] getSelectedAccount() {
		// The spinner's item id is used as the shareholder index. With no shareholders, an array
		// of three empty strings is returned, so "1021" and "1019" are sent empty.
		int selectId = (int)this.accountSpinner.getSelectedItemId();
		return (TradeCodes.shareholders.length == 0)? 
				new String[]{"","",""} : TradeCodes.shareholders[selectId];
	}
	@Override
	public void release() {
		
	}
	@Override
	public void loadData() {
		
	}
	@Override
	public void buildMenu(Menu menu) {
		
	}
	@Override
	public void onOptionItemSelected(int menuId) {
		
	}
	@Override
	public void handleResponse(ResponsePacket response) 
	{
		TradePacket[] packets=response.getRecords();
		if(response.getSessionKey()==-1369)
		{
			return;
		}
		// Empty replies are ignored without any message.
		if(packets==null || packets.length==0)
		{
			return;
		}
		TradeResponse besSend=TradeResponse.parse(packets[0].getData());
		if(besSend.isSuccess())
		{
			onTradeResponse(besSend);
		}
		else
		{
		  // Only a failed order submission (key 3) shows an error; failed fund or pre-order
		  // queries show nothing.
		  switch(response.getSessionKey())
			{
				case 3:
				{
					String errorInfo =besSend.getErrorMessage();
					this.showError(errorInfo);
				}
				break;
			}
		}
	}
	@Override
	public void handleError(Exception error) {
		
	}
	@Override
	public void initViews() {
		Bundle bundle=this.getIntent().getExtras();
		// Without extras, markId stays 0 (buy) and markName stays null.
		if(bundle!=null)
		{
			this.markId=bundle.getInt("mARK_ID");
			this.markName=bundle.getString("mARK_name");
		}
		this.setContentView(R.layout.trade_etffund_entrust);
		titleBar=(CustomTitle)this.findViewById(R.id.mainmenu_upbar);
		accountSpinner=(Spinner)this.findViewById(R.id.accountSpinner);
		codeNameText=(TextView)this.findViewById(R.id.codeNameText);
		codeEdit=(EditText)this.findViewById(R.id.codeEdit);
		canEdit=(EditText)this.findViewById(R.id.canEdit);
		limitEdit=(EditText)this.findViewById(R.id.limitEidt);
		limitText=(TextView)this.findViewById(R.id.limitText);
		operateEdit=(EditText)findViewById(R.id.operateEidt);
		operateText=(TextView)findViewById(R.id.operateText);
		confirmButton=(Button)findViewById(R.id.confrimBtn);
		clearButton=(Button)findViewById(R.id.clearBtn);
		codeText=(TextView)findViewById(R.id.codeText);
		codeText.setText("基金代码：");
		setupViews();
		
	}
}
