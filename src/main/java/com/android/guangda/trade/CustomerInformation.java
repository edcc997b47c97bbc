/*
 * Shows the logged-in customer's profile in a form and sends edited contact details back.
 * initViews sets screenId, binds the ten text fields and two buttons, shows the loading toast and
 * calls queryCustomer, which enqueues a request with type 2; handleResponse fills the fields from
 * the reply that carries that session key. submitModify reads the seven editable fields and
 * enqueues them with type 3, and handleResponse shows the type-3 reply as an alert or an error.
 * showMessageRes and showFieldError give the centered toasts for loading, submitting and form
 * checks.
 */
package com.android.guangda.trade;

import android.graphics.Color;
import android.view.Gravity;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.widget.CustomTitle;

/*------------------------------------------------------------------------------------------------------------------------------------------
            客户信息查询
 ------------------------------------------------------------------------------------------------------------------------------------------*/
public class CustomerInformation extends WindowsManagerTrade{
	
	//直接操作的控件
	private CustomTitle titleBar;	//标题栏

	/**
	 * The first three fields, name, customer number and ID number, are filled by the query but
	 * never sent by submitModify; initViews paints them gray.
	 */
	private EditText khxmET;
	private EditText khhET;
	private EditText zjhmET;
	/**
	 * The seven package-visible fields from here on are both filled from the query reply and read
	 * back into the modify request in submitModify.
	 */
	EditText lxdhET;	
	EditText czhmET;
	EditText sjhmET;
	EditText dzxxET;
	EditText yzbmET;
	EditText lxdzET;
	EditText sfdzET;
	private Button xg_bt;
	private Button qx_bt;
	
	@Override
	public void buildMenu(Menu menu) {
		
	}

	@Override
	public void onOptionItemSelected(int itemId) {
		
	}

	@Override
	public void handleResponse(ResponsePacket packet) {
		TradePacket[] records = packet.getRecords();
		
		// Replies with session key -1369 are ignored entirely.
		if (packet.getSessionKey() == -1369){
			
		}
		else	{		
			// With no records, only a failed submit (key 3) shows a network toast; a failed query
			// (key 2) leaves the form empty without notice.
			if (records == null){
				if (packet.getSessionKey() == 3){
					Toast toast = Toast.makeText(this, "　　网络连接异常。", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
			else{
				// Only the first record is parsed; keys 2 and 3 match the types that queryCustomer
				// and submitModify enqueue with.
				TradeResponse response = TradeResponse.parse(records[0].getData());
				if (packet.getSessionKey() == 2){
					// A successful query with zero rows leaves every field as it was.
					if (response.isSuccess() && response.getRowCount() > 0){

						String td_name = response.getValue(0, "1018");	//户名
						// Each missing value becomes an empty string, so setText never receives
						// null and any earlier text is cleared.
						if(td_name == null ){
							td_name = "";					
						}
						khxmET.setText(td_name);
						
						String td_zjzh = response.getValue(0, "1016");	//客户号
						// Unlike the other fields, an empty customer number is also replaced, here
						// with TradeLogin.account; for example a null or "" value in 1016 shows
						// the login account instead.
						if(td_zjzh == null || td_zjzh.length() == 0 ){
							td_zjzh = TradeLogin.account;					
						}
						khhET.setText(td_zjzh);
						
						String td_zjhm = response.getValue(0, "1183");	//证件号码
						if(td_zjhm == null ){
							td_zjhm = "";					
						}
						zjhmET.setText(td_zjhm);
						
						String td_lxdh = response.getValue(0, "1024");	//联系电话
						if(td_lxdh == null ){
							td_lxdh = "";					
						}
						lxdhET.setText(td_lxdh);		
						
						String td_czhm = response.getValue(0, "3147");	//传真号码
						if(td_czhm == null ){
							td_czhm = "";					
						}
						czhmET.setText(td_czhm);	
						
						String td_sjhm = response.getValue(0, "2002");	//手机号码
						if(td_sjhm == null ){
							td_sjhm = "";					
						}
						sjhmET.setText(td_sjhm);	
						
						String td_dzxx = response.getValue(0, "1025");	//电子信箱
						if(td_dzxx == null ){
							td_dzxx = "";					
						}
						dzxxET.setText(td_dzxx);	
						
						String td_yzbm = response.getValue(0, "1185");	//邮政编码
						if(td_yzbm == null ){
							td_yzbm = "";					
						}
						yzbmET.setText(td_yzbm);	
						
						String td_lxdz = response.getValue(0, "1182");	//联系地址
						if(td_lxdz == null ){
							td_lxdz = "";					
						}
						lxdzET.setText(td_lxdz);	
						
						String td_sfdz = response.getValue(0, "1853");	//身份证地址
						if(td_sfdz == null ){
							td_sfdz = "";
						}
						sfdzET.setText(td_sfdz);	
					}
				}else if (packet.getSessionKey() == 3){
					// On success the server's text in field 1208 is shown through showAlert; on
					// failure the response's error message goes to showError.
					if (response.isSuccess()){
						String td_error = response.getValue(0, "1208");
						if(td_error == null ){
							td_error = "";
						}
						showAlert(td_error, true);
					}else{
						String error = response.getErrorMessage();
						showError(error);
					}
				}
			}
		}
	}

	@Override
	public void handleError(Exception ex) {
		
	}

	@Override
	public void initViews() {
		
		// screenId must be set before queryCustomer runs, because the request packet is built with
		// it.
		screenId = 7001;
		setContentView(R.layout.trade_customer_information);
		
		titleBar = (CustomTitle)findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("客户信息查询修改");

		khxmET = (EditText)findViewById(R.id.khxm_et);
		khxmET.setBackgroundColor(Color.GRAY);
		khhET = (EditText)findViewById(R.id.khh_et);
		khhET.setBackgroundColor(Color.GRAY);
		zjhmET = (EditText)findViewById(R.id.zjhm_et);
		zjhmET.setBackgroundColor(Color.GRAY);
		lxdhET = (EditText)findViewById(R.id.lxdh_et);	
		czhmET = (EditText)findViewById(R.id.czhm_et);
		sjhmET = (EditText)findViewById(R.id.sjhm_et);
		dzxxET = (EditText)findViewById(R.id.dzxx_et);
		yzbmET = (EditText)findViewById(R.id.yzbm_et);
		lxdzET = (EditText)findViewById(R.id.lxdz_et);
		sfdzET = (EditText)findViewById(R.id.sfdz_et);
		
		xg_bt = (Button)findViewById(R.id.xg_bt);
		xg_bt.setOnClickListener(new CustomerInfoSubmitClick(this));
		
		qx_bt = (Button)findViewById(R.id.qx_bt);
		qx_bt.setOnClickListener(new CustomerInfoCloseClick(this));
		
		// Message 7 is the loading toast, shown just before the query is queued.
		this.showMessageRes(7);
		queryCustomer();
	}

	@Override
	public void loadData() {
		
	}

	@Override
	public void release() {
		
	}
	/** 表单检查的提示：0 到 6 为相应的项没有填写，8 手机号码不是 11 位，9 正在提交 */
	public void showFieldError(int type) {
		// Indexes 0 to 6 map to these labels in the same order as showMessageRes codes 0 to 6; for
		// example type 2 gives the mobile number prompt. Codes 8 and 9 have fixed texts, and any
		// other value, including 7, returns without a toast.
		String[] messages = { "联系电话", "传真号码", "手机号码", "电子信箱", "邮政编码", "联系地址", "身份证地址" };
		String text;
		if (type >= 0 && type < messages.length) {
			text = "　　没有填写“" + messages[type] + "”！";
		} else if (type == 8) {
			text = "　　手机号码应为11位。";
		} else if (type == 9) {
			text = "　　正在提交，请稍候……";
		} else {
			return;
		}
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Builds a modify request from the current text of the seven contact fields, which are not
	 * checked here, and enqueues it with type 3 so handleResponse routes the reply to the alert
	 * branch.
	 */
	final void submitModify()	{

		TradeResponse telephone
			= TradeCodes.createSession("12366")//通讯信息修改
			.put("1185", yzbmET.getText().toString())	//邮政编码1185
			.put("1182", lxdzET.getText().toString())	//联系地址1182
			.put("1853", sfdzET.getText().toString())//身份证地址1853
			.put("1024", lxdhET.getText().toString())//联系电话1024
			.put("3147", czhmET.getText().toString())	//传真号码3147
			.put("2002", sjhmET.getText().toString())	//手机号码2002
			.put("1025", dzxxET.getText().toString());//电子信箱1025

		TradePacket[] packets = {new TradePacket(telephone.toBytes())};
		RequestPacket pack = new RequestPacket(packets, 21000, screenId);
		enqueueRequestWithType(pack, 3);
	}
	public void queryCustomer()	{

		// The query session carries no fields besides its code; the first row of the reply
		// supplies the form values.
		TradeResponse query = TradeCodes.createSession("12364");//客户信息查询
		TradePacket[] packets = {new TradePacket(query.toBytes())};
		RequestPacket pack = new RequestPacket(packets, 21000, screenId);	

		//发送给服务端的查询请求
		enqueueRequestWithType(pack, 2);
	}

	@Override
	public void showMessageRes(int messageRes){

		// Each code shows one centered short toast and returns, and codes outside 0 to 9 show
		// nothing. Unlike showFieldError, code 7 here is the loading message and code 9 says data
		// is being submitted.
		if (messageRes == 0)
		{
			Toast toast = Toast.makeText(this, "　　请输入联系电话！" , Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;				
		}
		else if (messageRes == 1)
		{
			Toast toast = Toast.makeText(this, "　　请输入传真号码！" , Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;				
		}		
		else if (messageRes == 2)
		{
			Toast toast = Toast.makeText(this, "　　请输入手机号码！" , Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;				
		}		
		else if (messageRes == 8)
		{
			Toast toast = Toast.makeText(this, "　　请输入正确的手机号码！" , Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;				
		}		
		else if (messageRes == 3)
		{
			Toast toast = Toast.makeText(this, "　　请输入电子信箱！" , Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;				
		}		
		else if (messageRes == 4)
		{
			Toast toast = Toast.makeText(this, "　　请输入邮政编码！" , Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;				
		}		
		else if (messageRes == 5)
		{
			Toast toast = Toast.makeText(this, "　　请输入联系地址！" , Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;				
		}		
		else if (messageRes == 6)
		{
			Toast toast = Toast.makeText(this, "　　请输入身份证地址！" , Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;				
		}		
		else if (messageRes == 7)
		{
			Toast toast = Toast.makeText(this, "　　正在读取中，请稍候……" , Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;				
		}								
		else if (messageRes == 9)
		{
			Toast toast = Toast.makeText(this, "　　数据提交中，请稍候……" , Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;				
		}		
	}
}
