/*
 * Drives the register, login, SMS-code and permission-query pages of one activity: initViews picks
 * a layout from the screenId extra and wires each page's widgets to listener objects. Requests are
 * built as RequestPacket2 bodies, wrapped in a RequestPacket and queued. Every reply arrives in
 * handleResponse, which checks each known payload type on its own, so one response can update
 * several things. Shared state lives in AppState static fields and is saved through settingsStore,
 * which initViews must set before any reply or tick touches it. submitMode records which path
 * started the work and decides how later requests are queued and how onResetState reacts.
 */
package com.android.guangda.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WarnActivity;
import com.android.guangda.WindowsManager;
import com.android.guangda.ctrl.ControlItem;
import com.android.guangda.model.BootstrapManager;
import com.android.guangda.model.LoadListener;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.util.AppUtils;

import java.util.Random;

public class RegisterScreen extends WindowsManager {

	/**
	 * Set by each init method to mark the page on screen: 2 for SMS code, 3 for permission list, 4
	 * for either register-word page, 5 for login, 6 for the one-key register page.
	 */
	private int pageState;
	private Button loginButton, cancelButton;
	private Button registerWordButton1;
	private Button registerWordButton2;
	EditText passwordField;
	EditText userNameField;
	/**
	 * Parsed as an int and sent as the verification code by requestPhoneVerify, so it must hold
	 * decimal digits within int range.
	 */
	String pendingPhone = "";
	/**
	 * userName and password are written into AppState and saved on every tick by onTimeTick once
	 * either is non-empty. They are also sent by submitRegistration.
	 */
	String userName = "";
	String password = "";
	/**
	 * 0 by default. requestPhoneVerify sets it to 1, and screen 505 sets it to 2. Only 0 makes
	 * submitRegistration queue with true and makes onResetState open the warning page.
	 */
	int submitMode = 0;
	/**
	 * Assigned in initViews. handleResponse and onTimeTick write to it without a null check, so
	 * they depend on that having run first.
	 */
	RmsAdapter settingsStore;

	private TextView ggscText;
	private TextView whscText;
	private TextView wmzsText;
	private TextView lv2Text;
	private TextView lv2ShText;
	private TextView hmText;
	private TextView jfText;
	private TextView lvText;
	private TextView bsText;
	private TextView hjncText;
	private TextView yhmText;
	private TextView gpcText;
	private TextView ddeText;
	private TextView fxjText;
	private TextView yjText;
	private TextView jdtjText;
	private TextView zbText;
	private TextView zjjgText;

	private Button smsButton1, smsButton2;
	EditText smsEditText;
	
	/**
	 * Shows the SMS-code page. Its image opens the call listener, the first button triggers code
	 * verification and the second triggers a refresh. The page's fields are read by those
	 * listeners, not here.
	 */
	final void initSmsScreen() {
		pageState = 2;
		setContentView(R.layout.sms_layout); // 填写手机验证码界面
		smsButton1 = (Button) findViewById(R.id.sms_btn1);
		smsButton2 = (Button) findViewById(R.id.sms_btn2);
		smsEditText = (EditText) findViewById(R.id.sms_et1);
		ImageView imageView = (ImageView) findViewById(R.id.sms_btn3);
		imageView.setOnClickListener(new RegisterSmsCallListener(this));
		smsButton1.setOnClickListener(new RegisterCodeVerifyListener(this));
		smsButton2.setOnClickListener(new RegisterRefreshListener(this));
	}

	/**
	 * 产品权限查询界面
	 */
	private void initRegisterListScreen() {
		pageState = 3; // 产品权限查询
		setContentView(R.layout.registerlist_layout);
		zjjgText = (TextView) findViewById(R.id.rl_tx_zjjg);
		yjText = (TextView) findViewById(R.id.rl_tx_yj);
		jdtjText = (TextView) findViewById(R.id.rl_tx_jdtj);
		zbText = (TextView) findViewById(R.id.rl_tx_zb);
		ggscText = (TextView) findViewById(R.id.rl_tx_ggsc);
		whscText = (TextView) findViewById(R.id.rl_tx_whsc);
		wmzsText = (TextView) findViewById(R.id.rl_tx_wmzs);
		lv2Text = (TextView) findViewById(R.id.rl_tx_lv2);
		lv2ShText = (TextView) findViewById(R.id.rl_tx_lv2_sh);
		hmText = (TextView) findViewById(R.id.rl_tx_hm);
		jfText = (TextView) findViewById(R.id.rl_tx_jf);
		lvText = (TextView) findViewById(R.id.rl_tx_lv);
		bsText = (TextView) findViewById(R.id.rl_tx_bs);
		hjncText = (TextView) findViewById(R.id.rl_tx_hjnc);
		yhmText = (TextView) findViewById(R.id.rl_tx_yhm);
		gpcText = (TextView) findViewById(R.id.rl_tx_gpc);
		ddeText = (TextView) findViewById(R.id.rl_tx_dde);
		fxjText = (TextView) findViewById(R.id.rl_tx_fxj);
		TableRow tableRow = (TableRow) findViewById(R.id.rl_row_gpc);

		// The row is hidden rather than removed when hasTopItems is false, so the table keeps its
		// layout. The flag is set by the 2949 handling in handleResponse.
		if (AppState.hasTopItems == true) {
			tableRow.setVisibility(View.VISIBLE);
		} else {
			tableRow.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 请求注册签名
	 */
	final void requestRegisterSign() {
		// Request type 2903 carries only the login phone number. Its reply is only logged in
		// handleResponse.
		RequestPacket2 requestPacket = new RequestPacket2(2903); // 注册签名
		requestPacket.writeString(AppState.phoneNumber); // 登录手机号
		RequestPacket request = new RequestPacket(requestPacket, screenId); // 数据拼装
		enqueueRequestQuiet(request, true);
		// The body is closed only after enqueueRequestQuiet has been given the wrapping request.
		requestPacket.close();
	}

	/**
	 * 校验短信验证码
	 */
	final void requestPhoneVerify() {
		// Switching to mode 1 makes a later submitRegistration queue with false and stops
		// onResetState from opening the warning page.
		submitMode = 1;
		
		RequestPacket2 requestPacket = new RequestPacket2(2904); // 检查手机验证码
		// Integer.parseInt throws NumberFormatException for an empty or non-numeric code, so
		// callers must check pendingPhone first.
		requestPacket.writeInt(Integer.parseInt(pendingPhone)); // 验证码
		requestPacket.writeString(AppState.phoneNumber); // 登录手机号
		RequestPacket request = new RequestPacket(requestPacket, screenId); // 数据拼装
		enqueueRequestQuiet(request, true);
		requestPacket.close();
	}

	/**
	 * 获得积分和等级
	 */
	private void requestStatus() {
		// The reply fills the permission-list labels, so this is sent only after
		// initRegisterListScreen has created them (see initViews, screen 504).
		RequestPacket2 requestPacket = new RequestPacket2(2910); // 获取客户当前积分情况
		RequestPacket request = new RequestPacket(requestPacket, screenId);
		enqueueRequestQuiet(request, true);
		requestPacket.close();
	}

	/**
	 * 提交注册
	 */
	final void submitRegistration() {
		// Two bodies travel in one request: customer-info maintenance and the top-three suggestion
		// list. handleResponse reads both payloads from the same reply.
		RequestPacket2[] requestPacket = new RequestPacket2[2];
		requestPacket[0] = new RequestPacket2(2936); // 客户信息维护
		// A user id shorter than two characters writes the fixed 100000. Otherwise the id must
		// parse as an int or parseInt throws.
		if (AppState.userId.length() < 2)
			requestPacket[0].writeInt(100000);
		else
			requestPacket[0].writeInt(Integer.parseInt(AppState.userId)); // 客户号
		// A phone number shorter than 11 characters is sent as an empty string.
		if (AppState.phoneNumber.length() < 11)
			requestPacket[0].writeString("");
		else
			requestPacket[0].writeString(AppState.phoneNumber); // 登录手机号
		if(this.userName.length()==0){
			requestPacket[0].writeString("");
		}
		else{
			requestPacket[0].writeString(this.userName); // 用户姓名
		}
		if(this.password.length()==0){
			requestPacket[0].writeString("");
		}
		else{
			requestPacket[0].writeString(this.password); // 用户登录密码
		}
		requestPacket[1] = new RequestPacket2(2949); // 获取前三项建议
		// The request is tagged with screen id 500, not the current screenId.
		RequestPacket request = new RequestPacket(requestPacket, 500);

		if (submitMode == 0) {
			enqueueRequestQuiet(request, true);
		} else
			enqueueRequestQuiet(request, false);
	}

	@Override
	public void onOptionItemSelected(int id) {

	}

	@Override
	protected void onTimeTick(long currentTickCount) {
		// Nothing is saved until a user name or password is set. After that both are written and
		// committed on every tick, one commit per key.
		if (userName.length() == 0 && password.length() == 0) {
			return;
		}
		AppState.userName = userName;
		AppState.userPassword = password;
		settingsStore.putString("USER_NAME", AppState.userName);
		settingsStore.commit();
		settingsStore.putString("USER_PASSWORD", AppState.userPassword);
		settingsStore.commit();	
	}

	@Override
	public void buildMenu(Menu arg0) {

	}

	@Override
	public void handleResponse(ResponsePacket response) {
		// Each payload type is looked up on its own, and a missing one returns null and is
		// skipped. Several blocks can therefore run for the same response, in the order written.
		byte[] byteResponse = response.getPayload(2903);
		if (byteResponse != null) {
			PacketReader2 reader = new PacketReader2(byteResponse);
			int sign = reader.readByte();
			AppUtils.logDebug("register sign = " + sign);
		}
		// 检查手机验证短信
		byteResponse = response.getPayload(2904);
		if (byteResponse != null) {
			PacketReader2 reader = new PacketReader2(byteResponse);
			int sign = reader.readByte();
			// The reads below must follow the reply's field order: status byte, user id int,
			// permission long, then an int array.
			if (sign == 0) { // 正常
				settingsStore.putString("PHONE_NUMBER", AppState.phoneNumber);
				settingsStore.commit();

				AppState.userId = "" + reader.readInt();
				settingsStore.putString("USER_ID", AppState.userId);
				settingsStore.commit();
				
				// The "A" suffix is appended only once, so repeated successful checks do not stack
				// suffixes.
				if(!AppState.systemId.endsWith("A")){
					AppState.systemId += "A";
				}
				settingsStore.putString("SYSTEM_ID", AppState.systemId);
				settingsStore.commit();
				long permissionFlags = reader.readLong();
				int[] permissionValues = reader.readIntArray();
				
				// On screen 503 the new permissions are not stored. A successful check there goes
				// straight on to submitRegistration.
				if (screenId != 503) {
					AppState.permissionFlags = permissionFlags;
					AppState.permissionValues = permissionValues;
					settingsStore.putLong("LIMITS",AppState.permissionFlags);
					settingsStore.commit();
				}
				if (screenId == 503) {
					submitRegistration();
				}
			} else if (sign == 1) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 9);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(this, WarnActivity.class);
				startActivity(intent);
			} else if (sign == 2 || sign == 4) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 8);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(this, WarnActivity.class);
				startActivity(intent);
			} else if (sign == 3) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 39);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(this, WarnActivity.class);
				startActivity(intent);
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 40);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(this, WarnActivity.class);
				startActivity(intent);
			}
			AppUtils.logDebug("CHECK sign = " + sign);
		}
		// 获得客户当前积分、等级及权限
		byteResponse = response.getPayload(2910);
		if (byteResponse != null) {
			PacketReader2 reader = new PacketReader2(byteResponse);
			// Reads two ints, points and then level. The labels they fill exist only after
			// initRegisterListScreen.
			int jifen = reader.readInt();
			int jibie = reader.readInt();
			AppUtils.logDebug("积分 = " + jifen);
			AppUtils.logDebug("等级 = " + jibie);

			lvText.setText(String.valueOf(jibie));
			jfText.setText(String.valueOf(jifen));
			if (AppState.phoneNumber.length() > 0)
				hmText.setText(AppState.phoneNumber);
			else
				hmText.setText(this.getString(R.string.notbind));
			// The permission rows are filled only when permissionValues holds entries, because
			// getLimitValue indexes into that array.
			if (AppState.permissionValues != null
					&& AppState.permissionValues.length != 0) {
				// Bits 7 to 13 of permissionFlags carry a packed value shown as three fields. Bits
				// 16–22 plus 2000, then bits 23–26, then bits 27–31, joined by "/". A first field
				// of 5 shows as 2005.
				int check = (int) ((AppState.permissionFlags >>> 7) & 1);
				if (check == 1) {
					int rights = getLimitValue(7);
					lv2Text.setText(((rights >>> 16) & 0x7F) + 2000 + "/"
							+ ((rights >>> 23) & 0xF) + "/"
							+ ((rights >>> 27) & 0x1F));
				} else
					lv2Text.setText(this.getString(R.string.rightnotopen));

				check = (int) ((AppState.permissionFlags >>> 8) & 1);
				if (check == 1) {
					int rights = getLimitValue(8);
					lv2ShText.setText(((rights >>> 16) & 0x7F) + 2000 + "/"
							+ ((rights >>> 23) & 0xF) + "/"
							+ ((rights >>> 27) & 0x1F));
				} else
					lv2ShText.setText(this.getString(R.string.rightnotopen));

				// Bits 0 to 6 are plain on/off switches shown as open or not open. Bit 6 drives
				// yjText and bit 5 drives zjjgText, out of the line order.
				check = (int) ((AppState.permissionFlags >>> 0) & 1);
				if (check == 1)
					wmzsText.setText(this.getString(R.string.rightopen));
				else
					wmzsText.setText(this.getString(R.string.rightnotopen));

				check = (int) ((AppState.permissionFlags >>> 1) & 1);
				if (check == 1)
					whscText.setText(this.getString(R.string.rightopen));
				else
					whscText.setText(this.getString(R.string.rightnotopen));

				check = (int) ((AppState.permissionFlags >>> 2) & 1);
				if (check == 1)
					ggscText.setText(this.getString(R.string.rightopen));
				else
					ggscText.setText(this.getString(R.string.rightnotopen));

				check = (int) ((AppState.permissionFlags >>> 3) & 1);
				if (check == 1)
					zbText.setText(this.getString(R.string.rightopen));
				else
					zbText.setText(this.getString(R.string.rightnotopen));

				check = (int) ((AppState.permissionFlags >>> 4) & 1);
				if (check == 1)
					jdtjText.setText(this.getString(R.string.rightopen));
				else
					jdtjText.setText(this.getString(R.string.rightnotopen));

				check = (int) ((AppState.permissionFlags >>> 6) & 1);
				if (check == 1)
					yjText.setText(this.getString(R.string.rightopen));
				else
					yjText.setText(this.getString(R.string.rightnotopen));

				check = (int) ((AppState.permissionFlags >>> 5) & 1);
				if (check == 1)
					zjjgText.setText(this.getString(R.string.rightopen));
				else
					zjjgText.setText(this.getString(R.string.rightnotopen));

				check = (int) ((AppState.permissionFlags >>> 9) & 1);
				if (check == 1) {
					int rights = getLimitValue(9);
					bsText.setText(((rights >>> 16) & 0x7F) + 2000 + "/"
							+ ((rights >>> 23) & 0xF) + "/"
							+ ((rights >>> 27) & 0x1F));
				} else
					bsText.setText(this.getString(R.string.rightnotopen));

				check = (int) ((AppState.permissionFlags >>> 10) & 1);
				if (check == 1) {
					int rights = getLimitValue(10);
					hjncText.setText(((rights >>> 16) & 0x7F) + 2000 + "/"
							+ ((rights >>> 23) & 0xF) + "/"
							+ ((rights >>> 27) & 0x1F));
				} else
					hjncText.setText(this.getString(R.string.rightnotopen));

				check = (int) ((AppState.permissionFlags >>> 11) & 1);
				if (check == 1) {
					int rights = getLimitValue(11);
					gpcText.setText(((rights >>> 16) & 0x7F) + 2000 + "/"
							+ ((rights >>> 23) & 0xF) + "/"
							+ ((rights >>> 27) & 0x1F));
				} else
					gpcText.setText(this.getString(R.string.rightnotopen));

				check = (int) ((AppState.permissionFlags >>> 12) & 1);
				if (check == 1) {
					int rights = getLimitValue(12);
					ddeText.setText(((rights >>> 16) & 0x7F) + 2000 + "/"
							+ ((rights >>> 23) & 0xF) + "/"
							+ ((rights >>> 27) & 0x1F));
				} else
					ddeText.setText(this.getString(R.string.rightnotopen));

				check = (int) ((AppState.permissionFlags >>> 13) & 1);
				if (check == 1) {
					int rights = getLimitValue(13);
					fxjText.setText(((rights >>> 16) & 0x7F) + 2000 + "/"
							+ ((rights >>> 23) & 0xF) + "/"
							+ ((rights >>> 27) & 0x1F));
				} else
					fxjText.setText(this.getString(R.string.rightnotopen));

				if (AppState.userName.length() > 0)
					yhmText.setText(AppState.userName);
				else
					yhmText.setText("");
			}
		}
		// 客户信息维护
		byteResponse = response.getPayload(2936);
		// 获取前三项建议
		byteResponse = response.getPayload(2949);
		if (byteResponse != null) {

			if (byteResponse.length == 0)
				AppState.hasTopItems = false;
			PacketReader2 reader = new PacketReader2(byteResponse);
			int i;
			// The item count is a short, and a negative count is treated as 0.
			int top3 = reader.readShort();
			if (top3 < 0)
				top3 = 0;

			int indexList[] = new int[5];

			// The array is sized by the full count, but at most three entries are filled below,
			// and only the first three are kept.
			AppState.controlItems = new ControlItem[top3];

			// Child id lists are stored in menuTexts starting at slot 5, one slot per item that
			// has children.
			int caIndex = 5; // 在字符串数组列表中的索引
			if (top3 >= 3) {
				top3 = 3;
				AppState.hasTopItems = true;
			} else {
				AppState.hasTopItems = false;
			}

			for (i = 0; i < top3; i++) {
				String displayName = reader.readString();
				String itemId = reader.readString();
				int opId = reader.readShort();

				AppState.controlItems[i] = new ControlItem(displayName, itemId,
						opId, -1);

				// Operation ids 1 to 4 map to menu state indexes 2 to 5. Any other id leaves the
				// slot at 0.
				if (opId == 1) {
					indexList[i] = 2;
				} else if (opId == 2) {
					indexList[i] = 3;
				} else if (opId == 3) {
					indexList[i] = 4;
				} else if (opId == 4) {
					indexList[i] = 5;
				}

				int subItemCount = reader.readShort();
				String[] caList;

				// With no children caList stays null and the inner loop does not run. The children
				// array exists only when initChildren was called.
				if (subItemCount > 0) {
					AppState.controlItems[i].initChildren(subItemCount, caIndex);
					caList = new String[subItemCount];
				} else
					caList = null;

				for (int j = 0; j < subItemCount; j++) {
					String subName = reader.readString();
					String subId = reader.readString();
					int subType = reader.readShort();
					int subOperation = reader.readByte();
					// All five child fields are read even where not kept, so the reader stays
					// aligned with the next record.
					int subDuration = reader.readInt();

					caList[j] = subId;

					AppState.controlItems[i].children[j] = new ControlItem(subName,
							subId, subType, subOperation);

				}

				if (subItemCount > 0) {
					// The list is appended when menuTexts is not longer than caIndex, otherwise
					// the existing slot is replaced.
					if (AppState.menuTexts.size() <= caIndex)
						AppState.menuTexts.add(caList);
					else
						AppState.menuTexts.set(caIndex, caList);
					caIndex++;
				}
			}
			// Slots 3 and 4 are fixed at 0 and 1, so a third item's mapped index at slot 2 is kept
			// but nothing past it.
			indexList[3] = 0;
			indexList[4] = 1;

			// The state array is stored at slot 10 when the list already has 11 entries, otherwise
			// it is appended.
			if (AppState.menuStates.size() >= 11)
				AppState.menuStates.set(10, indexList);
			else
				AppState.menuStates.add(indexList);
		}
	}
	

	@Override
	public void handleError(Exception exception) {

	}

	/**
	 * Shows the one-key register page. Both button listeners get the phone EditText, so they read
	 * the typed number when clicked rather than now.
	 */
	public void getFirstFragment() {
		pageState = 6;
		setContentView(R.layout.registeronekey_layout);
		Button button1 = (Button) findViewById(R.id.regok_btn1);
		Button button2 = (Button) findViewById(R.id.regok_btn2);
		EditText phone = (EditText) findViewById(R.id.regok_et1);
		button2.setOnClickListener(new RegisterSendCodeListener(this,
				phone));
		button1.setOnClickListener(new PhoneInputListener(this, phone));

		ImageView imageView = (ImageView) findViewById(R.id.regok_btn8);
		imageView.setOnClickListener(new RegisterOneKeyCallListener(this));
	}

	/**
	 * 注册确认界面
	 */
	public void initRegisterWord2Screen() {
		pageState = 4;
		setContentView(R.layout.register_word2_layout);
		Button btn1 = (Button) findViewById(R.id.rgww_btn1);
		TextView title = (TextView) findViewById(R.id.rgww_tv2);
		title.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
		// Text size is screen width divided by density, the width in density-independent units,
		// used here as the size value.
		title.setTextSize(AppState.screenWidth / AppState.density);
		title.setText(AppState.phoneNumber);
		title.setTextColor(0xFFC4860F);
		btn1.setOnClickListener(new RegisterReloadListener(this));
		ImageView imageView = (ImageView) findViewById(R.id.rgww_btn2);
		imageView.setOnClickListener(new RegisterCallListener(this));
	}

	/**
	 * 注册须知
	 */
	public void initRegisterWordScreen() {
		// Shares pageState 4 with initRegisterWord2Screen, so the state alone cannot tell the two
		// pages apart.
		pageState = 4;
		setContentView(R.layout.registerword_layout);
		registerWordButton1 = (Button) findViewById(R.id.registerword_btn1);
		registerWordButton2 = (Button) findViewById(R.id.registerword_btn2);

		/* 设置显示内容 */
		TextView registerText = (TextView) findViewById(R.id.register_dialog1);
		registerText.setText(AppUtils.lookupText(8));
		/* 注册点击事件 */
		registerWordButton1.setOnClickListener(new RegisterSendSmsListener(this));
		registerWordButton1.setText(this.getString(R.string.register));
		/* 注册退出事件 */
		registerWordButton2.setOnClickListener(new RegisterBackListener(this));
		registerWordButton2.setText(this.getString(R.string.quit));
	}

	public void initLoginScreen() {

		pageState = 5;
		setContentView(R.layout.login_screen);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.title_back);
		linearLayout.setOnClickListener(new RegisterFinishListener(
				this));

		TextView textView = (TextView) findViewById(R.id.title_register);
		textView.setVisibility(View.VISIBLE);
		textView.setOnClickListener(new OpenRegisterPageListener(this));
		
		TextView changePwd = (TextView) findViewById(R.id.forgetPwd);
		changePwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		changePwd.setOnClickListener(new ChangePasswordClickListener(this));

		userNameField = (EditText) findViewById(R.id.loginNick);
		passwordField = (EditText) findViewById(R.id.loginPwd);
		loginButton = (Button) findViewById(R.id.loginBtn);
		// The saved credentials are filled in only when loginMode is 0.
		if (AppState.loginMode == 0) {
			userNameField.setText(AppState.userName);
			passwordField.setText(AppState.userPassword);
		}
		loginButton.setOnClickListener(new RegisterSavePasswordListener(this));

		if (cancelButton != null)
			cancelButton.setOnClickListener(new RegisterWebListener(this));
	}

	/**
	 * Builds a 33-character id: "D", deviceCode, 16 random decimal digits, then the current
	 * millisecond time fitted to the remaining length.
	 */
	public String generateDeviceId() {
		StringBuffer deviceId = new StringBuffer();
		deviceId.append("D");
		deviceId.append(AppState.deviceCode);

		Random rand = new Random();
		for (int i = 0; i < 16; i++) {
			deviceId.append(Math.abs((rand.nextInt())) % 10);
		}

		String timeStr = Long.toString(System.currentTimeMillis());
		// restLen is what the time must fill to reach 33. With a 4-character deviceCode the prefix
		// is 21 long, so restLen is 12, and a 13-digit time string is cut to its first 12 digits.
		int restLen = 33 - deviceId.toString().length();

		if (timeStr.length() >= restLen) {
			timeStr = timeStr.substring(0, restLen);
		} else {
			// A time string shorter than restLen is left-padded with zeros to exactly restLen.
			int diff = restLen - timeStr.length();
			for (int i = 0; i < diff; i++) {
				timeStr = "0" + timeStr;
			}
		}
		deviceId.append(timeStr);
		return deviceId.toString();
	}

	/**
	 * 初始化组件
	 */
	@Override
	public void initViews() {
		settingsStore = RmsAdapter.getInstance();
		Bundle bundle = this.getIntent().getExtras();
		
		// The load listener is attached here and again in onResume, and removed in onPause.
		BootstrapManager.getInstance().setListener(listener);
		
		if (bundle != null) {
			// Without extras screenId keeps its inherited value.
			screenId = bundle.getInt("screenId");
		}
		// Screen 500 sets up no page here. Any unlisted id falls back to the login page.
		if (screenId != 500) {
			if (screenId == 502) {// 登录
				initLoginScreen();
			} else if (screenId == 505) {
				initLoginScreen();
				// Screen 505 shows the login page and at once submits registration in mode 2, so
				// the request is queued with false.
				AppState.pendingTime = 0;
				submitMode = 2;
				submitRegistration();
			} else if (screenId == 501) {
				getFirstFragment();
			} else if (screenId == 503) { // 注册客户
				// Registering needs both a phone number and a user id. Without them the one-key
				// register page is shown first.
				if (AppState.phoneNumber.length() == 0|| AppState.userId.length() == 0) {
					getFirstFragment();
				} else {
					initRegisterWord2Screen();
				}
			} else if (screenId == 504) { // 权限查询
				// The permission query without a phone number or user id falls back to login.
				// Otherwise the list page is built before requestStatus so its labels exist when
				// the reply arrives.
				if (AppState.phoneNumber.length() == 0 || AppState.userId.length() == 0) {
					initLoginScreen();
				} else {
					this.initRegisterListScreen();
					requestStatus();
				}
			}else{
				initLoginScreen();
			}
		}
	}

	@Override
	public void loadData() {

	}

	@Override
	public void release() {

	}

	@Override
	protected void onResetState() {
		// In mode 0 the warning page is opened with the current login state as its type, and this
		// screen is registered as its caller. In other modes only screen 503 redraws its
		// confirmation page.
		if (submitMode == 0) {
			WarnActivity.setCaller(this);
			Bundle bundle = new Bundle();
			bundle.putInt("type", BootstrapManager.getInstance().getLoginState());
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(this, WarnActivity.class);
			startActivity(intent);
		} else if (screenId == 503) {
			initRegisterWord2Screen();
		}
	}
	
	/**
	 * 创建对话框
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// The exit-confirm dialog is returned for every id.
		Dialog menuDialog = new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(R.string.ifwantquit)
				.setPositiveButton(R.string.confirm,
						new ExitConfirmListener(this))
				.setNegativeButton(R.string.cancel,
						new EmptyDialogListener(this)).create();
		return menuDialog;
	}

	@Override
	public boolean onKeyDown(int key, KeyEvent event) {
		switch (key) {
		case KeyEvent.KEYCODE_BACK:
			// On screen 503, leaving asks the screen held by WarnActivity to reload its resolved
			// URL when it is a BrowserScreen.
			if(screenId == 503){
				WindowsManager w = WarnActivity.screen;
				if (w != null) {
					if(w instanceof BrowserScreen){
						((BrowserScreen)w).loadResolvedUrl();
					}
					else if(w instanceof MainScreen){
					}
				}							
			}
			// The screen is removed from the shared stack before finishing, so the stack no longer
			// refers to it.
			AppState.screenStack.remove(this);
			finish();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			openScreen(SearchStockScreen.class);
			break;
		}
		// Returns false for every key, including those handled above.
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing the listener while paused keeps load callbacks from reaching this hidden
		// screen, and onResume restores it.
		BootstrapManager.getInstance().setListener((LoadListener) null);
	}

	@Override
	public void onResume() {
		super.onResume();
		BootstrapManager.getInstance().setListener(listener);
	}

	/***
	 * 获取产品权限信息
	 * 
	 * @param typeIndex
	 *            产品类别
	 * @return 对应的权限值，超出范围时为 0
	 */
	public int getLimitValue(int typeIndex) {
		int j = 0;
		for (int i = 0; i < typeIndex; i++)
			if (((AppState.permissionFlags >>> i) & 1) == 1)
				j++;
		if (j >= AppState.permissionValues.length)
			return 0;
		return AppState.permissionValues[j];
	}

}
