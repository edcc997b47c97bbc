/*
 * Binds a phone number to the user: the user asks for a verification code, then submits the number
 * and the code, and a successful reply leads to a query of the binding state for this device.
 * onClick checks the inputs and calls requestVerCode, bindPhone or queryBindState, each of which
 * builds a request packet and enqueues it. Replies arrive in handleResponse, which checks the
 * payload ids 2972, 3003, 2903 and 2904 one after another and updates the shared AppState fields
 * and the RmsAdapter store. A 3003 reply carrying inner type 108 closes the screen. settingsStore
 * is assigned in initViews, so response handling depends on initViews having run first.
 */
package com.android.guangda.view;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WarnActivity;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.PacketBuilder;

public class BoundCellphoneScreen extends WindowsManager implements View.OnClickListener{
	private TextView cellphoneView;//客服电话
	private EditText phoneInput, codeInput;
	private Button confirmButton, codeButton;
	/**
	 * Holds the number last submitted through the confirm button; the success path for 2972 type
	 * 120 copies it back into AppState.phoneNumber.
	 */
	private String phoneNumber;
	/**
	 * Every response branch that changes PHONE_NUMBER or another key writes through this store and
	 * follows each put with a commit.
	 */
	private RmsAdapter settingsStore;
	/**
	 * Filled from the extras "BUNDLE_LDB_EXPERT_POSITION" and "type" in initViews; both stay 0
	 * when there are no extras.
	 */
	private int pageType, expertPosition;

	@Override
	public void buildMenu(Menu menu) {

	}

	@Override
	public void handleError(Exception error) {
	}

	@Override
	public void handleResponse(ResponsePacket packet) {
		
		// Each payload id is checked on its own, so one response may carry several payloads and
		// every matching block runs, in this order.
		byte[] buf2972 = packet.getPayload(2972);
		if (buf2972 != null) {
			PacketReader2 pr = new PacketReader2(buf2972);
			// The reads follow a fixed layout: a leading byte, the inner type as a short, two
			// skipped shorts, then a one-byte result sign. Dropping any read would shift every
			// later field.
			pr.readByte();
			int type = pr.readShort();
			pr.readShort();
			pr.readShort();
			int sign = pr.readByte();
			// 登录验证码
			if(type == 111){
				// Type 111 answers requestVerCode. Signs 0, 1 and 2 each show a message, and any
				// other sign is only logged.
				switch(sign){
				case 0:
					showMessage(getString(R.string.checksuccess));
					break;
				case 1:
					showMessage(getString(R.string.checkfallnumber));
					break;
				case 2:
					showMessage(getString(R.string.checkfallother));
					break;
				}
				AppUtils.logDebug("register sign = " + sign);
			}else if(type == 120){
				switch (sign) {
				case 0:
					// 成功
					AppState.userId = "" + pr.readInt(); // uid
					AppState.userName = pr.readString(); // uname
					pr.readString();

					// A zero id clears the number in memory only; the stored PHONE_NUMBER is left
					// unchanged.
					if(AppState.userId.equals("0")){
						AppState.phoneNumber = "";
						showMessage(getString(R.string.checknumberiswrong));
					}else{
						AppState.phoneNumber = phoneNumber;
						settingsStore.putString("PHONE_NUMBER", AppState.phoneNumber);
						settingsStore.commit();
						// The stored number is updated before the binding query, so a failed 3003
						// reply later resets it to empty.
						queryBindState(AppState.phoneNumber);
					}
					
					break;

				case 2:
				case 4:
					AppState.phoneNumber = "";
					settingsStore.putString("PHONE_NUMBER", AppState.phoneNumber);
					settingsStore.commit();
					showMessage(getString(R.string.phonenumberiswrong));
					break;

				default:
					AppState.phoneNumber = "";
					settingsStore.putString("PHONE_NUMBER", AppState.phoneNumber);
					settingsStore.commit();
					showMessage(getString(R.string.checknumberiswrong));
					break;
				}

				AppUtils.logDebug("CHECK sign = " + sign);
			}
		}
		
		byte[] buf3003 = packet.getPayload(3003);
		if (buf3003 != null) {
			
			// An empty 3003 body counts as a bind failure and, like the other failure branches,
			// clears the number both in memory and in the store.
			if(buf3003.length == 0){
				AppState.phoneNumber = "";
				settingsStore.putString("PHONE_NUMBER", AppState.phoneNumber);
				settingsStore.commit();
				showMessage(getResources().getString(R.string.bindFail));
			}else{
				PacketReader2 pr = new PacketReader2(buf3003);
				int i = pr.readByte();
				AppUtils.logDebug("====flag: "+ i);

				// The error byte is reached only when the leading byte is 2 and the inner type is
				// 108, the type that queryBindState writes. Both outcomes of that byte close the
				// screen, while the other failure branches leave it open.
				if (i == 2) {
					int iType = pr.readShort();
					pr.readShort();
					pr.readShort();
					if (iType == 108) {
						int errorInfo = pr.readByte();
						AppUtils.logDebug("====error: "+ errorInfo);
						if (errorInfo == 0) {
							showMessage(getResources().getString(R.string.bindSuccess));
							finish();
						}else {
							showMessage(getResources().getString(R.string.bindFail));
							finish();
						}
					} else {
						AppState.phoneNumber = "";
						settingsStore.putString("PHONE_NUMBER", AppState.phoneNumber);
						settingsStore.commit();
						showMessage(getResources().getString(R.string.bindFail));
					}
				}else{
					AppState.phoneNumber = "";
					settingsStore.putString("PHONE_NUMBER", AppState.phoneNumber);
					settingsStore.commit();
					showMessage(getResources().getString(R.string.bindFail));
				}
				
			}
			
			
		}

		byte[] buf2903 = packet.getPayload(2903);
		if (buf2903 != null) {
			PacketReader2 pr = new PacketReader2(buf2903);
			// The 2903 reply is a single sign byte: 0 means success, 1 means a number problem, and
			// any other value shows the third message.
			int sign = pr.readByte();
			if (sign == 0) {
				showMessage(getString(R.string.checksuccess));
			} else if(sign == 1){
				showMessage(getString(R.string.checkfallnumber));
			} else {
				showMessage(getString(R.string.checkfallother));
			}
			AppUtils.logDebug("register sign = " + sign);
		}
		byte[] buf2904 = packet.getPayload(2904);
		if (buf2904 != null) {
			PacketReader2 pr = new PacketReader2(buf2904);
			int sign = pr.readByte();

			switch (sign) {
			// Success stores the phone number that onClick already placed in AppState. It then
			// reads an int user id, a long of permission bits and an int array, in that order.
			case 0:
				// 成功
				//存储手机号至RMS
				settingsStore.putString("PHONE_NUMBER", AppState.phoneNumber);
				settingsStore.commit();
				
				AppState.userId = "" + pr.readInt(); // uid
				// 保存 userId
				settingsStore.putString("USER_ID", AppState.userId);
				settingsStore.commit();
				
				// The suffix "A" is added at most once, so repeated successes leave systemId
				// unchanged after the first one.
				if(!AppState.systemId.endsWith("A"))
					AppState.systemId += "A";
				// 保存 SystemId
				settingsStore.putString("SYSTEM_ID", AppState.systemId);
				settingsStore.commit();

				long limitBits = pr.readLong();
				int[] limitList = pr.readIntArray();
				// The permission data is read in every case, but when screenId is 503, AppState
				// and LIMITS are not updated.
				if (screenId != 503) {
					AppState.permissionFlags = limitBits;
					AppState.permissionValues = limitList;
					// 保存 limits
					settingsStore.putLong("LIMITS", AppState.permissionFlags);
					settingsStore.commit();
				}
				queryBindState(AppState.phoneNumber);
				break;

			case 2:
			// Signs 2 and 4 open WarnActivity with type 8, and any other nonzero sign opens it
			// with type 9. Both paths clear only the in-memory number.
			case 4: {
				AppState.phoneNumber = "";
				Bundle datas = new Bundle();
				datas.putInt("type", 8);
				Intent intent = new Intent();
				intent.putExtras(datas);
				intent.setClass(this, WarnActivity.class);
				startActivity(intent);
				break;
			}

			default: {
				AppState.phoneNumber = "";
				Bundle datas = new Bundle();
				datas.putInt("type", 9);
				Intent intent = new Intent();
				intent.putExtras(datas);
				intent.setClass(this, WarnActivity.class);
				startActivity(intent);
				break;
			}
			}

			AppUtils.logDebug("CHECK sign = " + sign);
		}
	}

	@Override
	public void initViews() {
		setContentView(R.layout.bound_cellphone_screen);
		
		//返回按钮
		View backs = findViewById(R.id.title_back);
		TextView title_str = (TextView) findViewById(R.id.title_str);
		title_str.setText("绑定手机号");
		backs.setOnClickListener(new BoundCellphoneCloseListener(this));
		
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			expertPosition = extras.getInt("BUNDLE_LDB_EXPERT_POSITION");
			pageType = extras.getInt("type");
		}
		
		// 存储类
		settingsStore = RmsAdapter.getInstance();
		// The device id loaded here is later placed between '#' marks by queryBindState.
		AppState.deviceId = settingsStore.getString("DEVICE_ID");
		settingsStore.commit();
		
		phoneInput = (EditText)findViewById(R.id.boundNumber);
		codeInput = (EditText)findViewById(R.id.verCode);
		codeButton = (Button)findViewById(R.id.getVerCode);
		confirmButton = (Button)findViewById(R.id.boundConfirmBtn);
		cellphoneView = (TextView) findViewById(R.id.cellphone);
		cellphoneView.setText(getResources().getString(R.string.phonenumber)
				+ " ");
		// The underline marks the service number as tappable; onClick dials it.
		cellphoneView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);


		codeButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		cellphoneView.setOnClickListener(this);
	}

	@Override
	public void loadData() {

	}

	@Override
	public void release() {
	}
	
	@Override
	public void onOptionItemSelected(int id) {
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.getVerCode:
			// Only the character count is checked, and it must be exactly 11.
			if(phoneInput==null||phoneInput.length()!=11)
				showMessage("请输入11位手机号码");
			else
				requestVerCode(phoneInput.getText().toString());
			break;
		case R.id.boundConfirmBtn:
			// Both fields must be filled. The number is stored in the field and in AppState before
			// the request, so the response handlers can save it.
			if(phoneInput==null||phoneInput.length()!=11||codeInput==null||codeInput.getText().toString().equals("")||codeInput.getText().toString().length()<0)
				showMessage("请输入手机号码和验证码");
			else{
				phoneNumber = phoneInput.getText().toString();
				AppState.phoneNumber = phoneNumber;
				bindPhone(phoneNumber, codeInput.getText().toString());
			}
			break;
		case R.id.cellphone:
			// This local variable hides the field and holds the service number resource, not the
			// user's input.
			String phoneNumber = getString(R.string.phonenumber);
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri
					.parse("tel:" + phoneNumber));
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * 请求登录验证码
	 * @param phoneNum
	 */
	private void requestVerCode(String phoneNum) {
		// The outer 2972 packet starts with byte 2 and wraps a complete inner type-111 packet
		// built by PacketBuilder; the 2972 branch of handleResponse reads the matching reply.
		RequestPacket2 pk = new RequestPacket2(2972);
		pk.writeByte(2);

		RequestPacket2 hq2102 = new RequestPacket2(111);
		hq2102.writeByte(2);
		hq2102.writeString(phoneNum);

		pk.writeBytes(new PacketBuilder(hq2102).getBytes());

		RequestPacket request = new RequestPacket(pk, screenId);
		enqueueRequestQuiet(request, true);

		pk.close();
	}

	/**
	 * 请求绑定手机号
	 * 
	 * @param phoneNumber
	 * @param verCode
	 */
	private void bindPhone(String phoneNumber, String verCode) {
		RequestPacket2 pk = new RequestPacket2(2904);
		// Integer.parseInt throws NumberFormatException for text that is not a decimal int, such
		// as letters or more than ten digits. Leading zeros are dropped, so "0123" is sent as 123.
		pk.writeInt(Integer.parseInt(verCode));
		pk.writeString(phoneNumber);

		RequestPacket request = new RequestPacket(pk, screenId);
		enqueueRequestQuiet(request, true);

		pk.close();
	}
	
	private void queryBindState(String phone) {
		RequestPacket2 pk = new RequestPacket2(3003);

		pk.writeByte(2);

		// Inner type 108 carries the phone number and the device id framed by '#', so a device id
		// of abc becomes "#abc#". The outer 3003 packet starts with byte 2, as in requestVerCode,
		// and no screenId is passed to this RequestPacket.
		RequestPacket2 hq2102 = new RequestPacket2(108);
		hq2102.writeString(phone);
		hq2102.writeString("#" + AppState.deviceId + "#");
		pk.writeBytes(new PacketBuilder(hq2102).getBytes());
		RequestPacket request = new RequestPacket(pk);
		pk.close();
		hq2102.close();
		enqueueRequestQuiet(request, true);
	}


}
