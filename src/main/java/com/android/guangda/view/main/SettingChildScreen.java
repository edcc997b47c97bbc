/*
 * Shows one of several settings screens in a single activity, picked on every resume by the
 * integer "screenType" extra: register, login, account management, push switches, function
 * switches, about page or stock-account sync. Switch screens read stored flags from the RmsAdapter
 * into AppState, build each SwitchView in the matching state and hand toggles to separate listener
 * classes. Login is a two-step exchange: sendLoginRequest first asks for a key when the cipher has
 * none, handleResponse stores the returned key and calls sendLoginRequest again, which then sends
 * the encrypted credentials. The BootstrapManager listener is set in initViews and onResume and
 * cleared in onPause.
 */
package com.android.guangda.view.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.DzhApplication;
import com.android.guangda.R;
import com.android.guangda.WarnActivity;
import com.android.guangda.WindowsManager;
import com.android.guangda.crypto.Cipher;
import com.android.guangda.model.BootstrapManager;
import com.android.guangda.model.LoadListener;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.trade.TradeConfig;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.PacketBuilder;
import com.android.guangda.view.BrowserScreen;
import com.android.guangda.view.LeadScreen;
import com.android.guangda.widget.LotteryTitle;
import com.android.guangda.widget.PageSelectedListener;
import com.android.guangda.widget.SwitchView;

public class SettingChildScreen extends WindowsManager implements
        View.OnClickListener, PageSelectedListener {

	/**
	 * Chosen in onResume: 0 register, 1 login, 2 account management, 3 push, 4 function, 5 help, 6
	 * about, 7 sync; any other value leaves the layout unchanged.
	 */
	int screenType = 0;
	String userName = "";
	String password = "";
	/**
	 * Zero makes sendLoginRequest queue the login group with a true flag and lets onResetState
	 * open WarnActivity; any other value does neither.
	 */
	int loginMode = 0;
	/**
	 * Overwritten from the launch intent only for the login screen, where it may become null;
	 * showLogin checks it with TextUtils.isEmpty before comparing.
	 */
	private String registerFromType = "FROM_STOCK";

	/**
	 * Set only in onTimeTick, once a user name or password has been written to storage.
	 */
	private boolean credentialsSaved = false;
	private ViewGroup stockPushLayout;
	private ViewGroup zfydPushLayout;
	private ViewGroup hsydPushLayout;
	private ViewGroup zsydPushLayout;
	private ViewGroup zjlydPushLayout;
	private ViewGroup msgPushLayout;
	private ViewGroup ssjpLayout;
	private ViewGroup screenOnLayout;
	private SwitchView stockPushSwitch;
	SwitchView zfydPushSwitch;
	SwitchView hsydPushSwitch;
	SwitchView zsydPushSwitch;
	SwitchView zjlydPushSwitch;
	private SwitchView msgPushSwitch;
	private SwitchView ssjpSwitch;
	private SwitchView screenOnSwitch;

	/** * 消息推送设置 */
	View pushChildView;

	/** * 功能设置 */
	private View refreshSetView;
	private View dataClearView;
	private View accountLayout;
	private View verifyAccountView;
	private TextView toldFriendText;
	private TextView feedbackText;
	private TextView newGuideText;
	private TextView riskNoteText;
	private TextView versionText; // version

	private TextView forgetPwdText; // forget password
	private TextView registerText; // register

	private TextView titleText; // title
	private TextView verifyStateText; // 认证
	private TextView verifyActionText; // 认证
	private TextView accountText;
	private View titleBack; // title back
	private ImageView hotImage;
	private ImageView coopImage;

	private Button reLoginButton;

	private Intent launchIntent;

	private TextView wapText;
	RmsAdapter rms;
	private Button loginButton;
	EditText passwordEdit;
	EditText nickEdit;
	private ManagerListAdapter listAdapter;
	private ListView settingList;
	String[] managerItems;

	/**
	 * 初始化标题栏，titleId 为 0 时显示注册入口
	 */
	private void initTitle(int titleId, String title) {
		// A titleId of 0 also reveals the register entry in the title bar; any other value leaves
		// that view as the layout defines it.
		titleBack = findViewById(R.id.title_back);
		if (titleId == 0) {
			registerText = (TextView) findViewById(R.id.title_register);
			registerText.setVisibility(View.VISIBLE);
		}
		titleText = (TextView) findViewById(R.id.title_str);
		titleText.setText(title);
		// Every screen that calls this closes the activity from the title back button.
		titleBack.setOnClickListener(new SettingChildCloseListener(this));
	}

	/**
	 * 注册
	 */
	private void showRegister() {
		setContentView(R.layout.register_screen);
	}

	/**
	 * 登录
	 */
	private void showLogin() {
		setContentView(R.layout.login_screen);

		LotteryTitle lotteryTitle = (LotteryTitle) findViewById(R.id.title);
		lotteryTitle.setClickListener(this);
		if (!TextUtils.isEmpty(registerFromType) && registerFromType.equals("FROM_LOTTERY")) {
			lotteryTitle
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.lottery_title_bg));
		}

		loginButton = (Button) findViewById(R.id.loginBtn);

		forgetPwdText = (TextView) findViewById(R.id.forgetPwd);
		forgetPwdText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 重置密码，加下划线
		forgetPwdText.setOnClickListener(this);

		ImageView nickCancel = (ImageView) findViewById(R.id.nickCancel);
		nickCancel.setOnClickListener(this);

		ImageView pwdCancel = (ImageView) findViewById(R.id.pwdCancel);
		pwdCancel.setOnClickListener(this);

		// Both input states are reset before the text watchers are attached, so they start from
		// zero on each login screen.
		AppState.nickState = 0;
		AppState.pwdState = 0;
		nickEdit = (EditText) findViewById(R.id.loginNick);
		passwordEdit = (EditText) findViewById(R.id.loginPwd);
		// Each watcher gets the clear icon of its own field; onClick empties the field when that
		// icon is tapped.
		nickEdit.addTextChangedListener(new NickTextWatcher(this, nickCancel));
		passwordEdit.addTextChangedListener(new HistoryQuiryCurrencySelectListener(this, pwdCancel));
		if (AppState.nickState != 0 && AppState.pwdState != 0) {
		}

		loginButton.setOnClickListener(new LoginClickListener(this));
	}

	/**
	 * 账号管理
	 */
	private void showAccountManager() {
		setContentView(R.layout.setting_user_manager);

		managerItems = getResources().getStringArray(R.array.setting_manager_array);
		settingList = (ListView) findViewById(R.id.settingManagerList);
		// listAdapter is built in initViews, so this screen depends on initViews having run first.
		settingList.setAdapter(listAdapter);
		reLoginButton = (Button) findViewById(R.id.reLogin);
		reLoginButton.setVisibility(View.VISIBLE);
		reLoginButton.setOnClickListener(this);

		initTitle(1, "账号管理");
		settingList.setOnItemClickListener(new SettingItemClickListener(this));

	}

	/**
	 * 消息推送设置
	 */
	private void showPushSettings() {
		setContentView(R.layout.message_push_set_screen);
		stockPushLayout = (ViewGroup) findViewById(R.id.stockPushSwitch);
		zfydPushLayout = (ViewGroup) findViewById(R.id.zfydPushSwitch);
		hsydPushLayout = (ViewGroup) findViewById(R.id.hsydPushSwitch);
		zsydPushLayout = (ViewGroup) findViewById(R.id.zsydPushSwitch);
		zjlydPushLayout = (ViewGroup) findViewById(R.id.zjlydPushSwitch);
		msgPushLayout = (ViewGroup) findViewById(R.id.xxdlPushSwitch);
		pushChildView = findViewById(R.id.pushChildView);

		// Each push flag is loaded from storage into AppState before its switch is built; 0 means
		// off and any other value means on.
		AppState.mineStockPushFlag = rms.getInt("MINE_STOCK_PUSH_FLAG");
		rms.commit();
		AppState.zfydPushFlag = rms.getInt("ZFYD_PUSH_FLAG");
		rms.commit();
		AppState.hsydPushFlag = rms.getInt("HSYD_PUSH_FLAG");
		rms.commit();
		AppState.zsydPushFlag = rms.getInt("ZSYD_PUSH_FLAG");
		rms.commit();
		AppState.zjlydPushFlag = rms.getInt("ZJLYD_PUSH_FLAG");
		rms.commit();
		// The stock push switch also shows or hides pushChildView, the area with the four
		// sub-switches.
		if (AppState.mineStockPushFlag == 0) {
			stockPushSwitch = new SwitchView(this, false);
			pushChildView.setVisibility(View.GONE);
		} else {
			stockPushSwitch = new SwitchView(this, true);
			pushChildView.setVisibility(View.VISIBLE);
		}
		if (AppState.zfydPushFlag == 0) {
			zfydPushSwitch = new SwitchView(this, false);
		} else {
			zfydPushSwitch = new SwitchView(this, true);
		}
		if (AppState.hsydPushFlag == 0) {
			hsydPushSwitch = new SwitchView(this, false);
		} else {
			hsydPushSwitch = new SwitchView(this, true);
		}
		if (AppState.zsydPushFlag == 0) {
			zsydPushSwitch = new SwitchView(this, false);
		} else {
			zsydPushSwitch = new SwitchView(this, true);
		}
		if (AppState.zjlydPushFlag == 0) {
			zjlydPushSwitch = new SwitchView(this, false);
		} else {
			zjlydPushSwitch = new SwitchView(this, true);
		}
		// The switches are new objects added to containers from a freshly set layout, so each
		// resume builds a single set.
		stockPushLayout.addView(stockPushSwitch);
		zfydPushLayout.addView(zfydPushSwitch);
		hsydPushLayout.addView(hsydPushSwitch);
		zsydPushLayout.addView(zsydPushSwitch);
		zjlydPushLayout.addView(zjlydPushSwitch);

		initTitle(1, "自选股推送设置");

		stockPushSwitch.setStateListener(new StockPushToggleListener(this));
		zfydPushSwitch.setStateListener(new ZfydPushToggleListener(this));
		hsydPushSwitch.setStateListener(new HsydPushToggleListener(this));
		zsydPushSwitch.setStateListener(new ZsydPushToggleListener(this));
		zjlydPushSwitch.setStateListener(new ZjlydPushToggleListener(this));

		// 系统消息推送接收设置
		AppState.mineMsgFlag = rms.getInt("MINE_MSG_FLAG");
		rms.commit();
		// Unlike the other push flags, only the value 1 turns this switch on; a stored 2 shows it
		// off.
		if (AppState.mineMsgFlag == 1) {
			msgPushSwitch = new SwitchView(this, true);
		} else {
			msgPushSwitch = new SwitchView(this, false);
		}
		msgPushLayout.addView(msgPushSwitch);
		msgPushSwitch.setStateListener(new MessageFlagToggleListener(this));

	}

	/**
	 * 功能设置
	 */
	private void showFunctionSettings() {
		setContentView(R.layout.setting_function_set);

		initTitle(1, "功能设置");

		refreshSetView = findViewById(R.id.refreshSet);
		dataClearView = findViewById(R.id.dataClear);
		View indexSet = findViewById(R.id.index_setting);
		ssjpLayout = (ViewGroup) findViewById(R.id.ssjpSet);
		screenOnLayout = (ViewGroup) findViewById(R.id.screenOn);

		refreshSetView.setOnClickListener(this);
		dataClearView.setOnClickListener(this);
		indexSet.setOnClickListener(this);
		AppState.infoAutoShow = rms.getInt("INFO_AUTO_SHOW");
		rms.commit();
		AppState.screenOnFlag = rms.getInt("SCREEN_ON_OR_OFF");
		rms.commit();
		// Both function flags are inverted: a stored 0 shows the switch on and any non-zero value
		// shows it off.
		if (AppState.infoAutoShow == 0) {
			ssjpSwitch = new SwitchView(this, true);
		} else {
			ssjpSwitch = new SwitchView(this, false);
		}
		ssjpLayout.addView(ssjpSwitch);
		ssjpSwitch.setStateListener(new AutoShowToggleListener(this));
		if (AppState.screenOnFlag != 0) {
			screenOnSwitch = new SwitchView(this, false);
		} else {
			screenOnSwitch = new SwitchView(this, true);
		}
		screenOnLayout.addView(screenOnSwitch);
		screenOnSwitch.setStateListener(new ScreenOnToggleListener(this));
	}

	private void showHelp() {
	}

	/**
	 * 关于界面
	 */
	private void showAbout() {
		setContentView(R.layout.about_fragment);
		initTitle(1, "关于");

		toldFriendText = (TextView) findViewById(R.id.toldFriend);
		feedbackText = (TextView) findViewById(R.id.feedback);
		newGuideText = (TextView) findViewById(R.id.newGuide);
		riskNoteText = (TextView) findViewById(R.id.riskNote);
		versionText = (TextView) findViewById(R.id.versionTv);
		wapText = (TextView) findViewById(R.id.wap);
		hotImage = (ImageView) findViewById(R.id.hotImg);
		coopImage = (ImageView) findViewById(R.id.coopImg);

		hotImage.setOnClickListener(this);
		coopImage.setOnClickListener(this);

		// For a currentVersion of "5.2" the label reads "V5.2版".
		versionText.setText("V" + AppState.currentVersion + "版");
		toldFriendText.setOnClickListener(this);
		feedbackText.setOnClickListener(this);
		newGuideText.setOnClickListener(this);
		riskNoteText.setOnClickListener(this);
	}

	/**
	 * 同步设置
	 */

	/** * 查询帐号绑定 */
	private void queryAccountBinding() {
		// The stored sync account name replaces AppState.userName before the binding check.
		RmsAdapter rmsAdapter = RmsAdapter.getInstance();
		AppState.userName = rmsAdapter.getString("sync_account");
		rmsAdapter.commit();

		String[] info = TradeConfig.accountInfo;
		// An account counts as bound only when accountInfo is non-null, non-empty and its first
		// two entries are non-empty strings.
		if (info != null && info.length != 0 && info[0].equals("") == false
				&& info[1].equals("") == false) {
			verifyStateText.setText(R.string.verified_account); // 已同步帐号
			verifyActionText.setText(R.string.logout); // 注销
			accountLayout.setVisibility(View.VISIBLE);
			String account_str = info[0];
			// The account is masked to its first two and last two characters; "12345678" becomes
			// "12**78".
			String front = account_str.substring(0, 2);
			String back = account_str.substring(account_str.length() - 2);
			String verified_account = front + "**" + back;
			accountText.setText(verified_account);
			
			// 按股票账号自动同步
            RmsAdapter rmsWriter = RmsAdapter.getInstance();
    		// Auto sync mode is stored under "SYNCHRO_AUTO": 1 when an account is bound, 2
    		// otherwise.
    		AppState.synchroAuto=1;
    		rmsWriter.putInt("SYNCHRO_AUTO", AppState.synchroAuto);
    		rmsWriter.commit();
			refreshDownloadList();
			// The bound row logs out when tapped; the unbound branch below opens login instead.
			verifyAccountView.setOnClickListener(new LogoutClickListener(this));
		} else { // 未同步帐号
			verifyStateText.setText(R.string.not_verified_account);
			verifyActionText.setText(R.string.verify);
			accountLayout.setVisibility(View.GONE);
			
			// 按股票账号自动同步
            RmsAdapter rmsWriter = RmsAdapter.getInstance();
    		AppState.synchroAuto=2;
    		rmsWriter.putInt("SYNCHRO_AUTO", AppState.synchroAuto);
    		rmsWriter.commit();
			verifyAccountView.setOnClickListener(new OpenLoginClickListener(this));

		}
	}

	final void showSyncSettings() {
		setContentView(R.layout.syn_fragment);
		initTitle(1, getResources().getString(
				R.string.stockSynchro));

		// The views must be looked up before queryAccountBinding, which writes into them.
		verifyAccountView = findViewById(R.id.verify_account);

		verifyStateText = (TextView) findViewById(R.id.left_simple_text);// 已认证/未认证
		verifyActionText = (TextView) findViewById(R.id.right_simple_text);// 验证/注销
		accountLayout = findViewById(R.id.account_layout);
		accountText = (TextView) findViewById(R.id.account_text);

		queryAccountBinding();
	}

	/**
	 * 注销同步帐号：删除帐号登记（记录 43）后重新显示同步设置
	 */
	final void logout() {
		// Entry 43 is removed first so the redrawn sync screen reads the account as unbound when
		// accountInfo reflects that removal.
		new TradeConfig(this).removeEntry(43);
		showSyncSettings();
	}

	/**
	 * 发送登录请求，尚无密钥时先请求密钥
	 */
	final void sendLoginRequest() {
		// The session key is cleared before either request is built, so each attempt starts
		// without one.
		BootstrapManager.getInstance().clearSessionKey();
		Cipher cache = DzhApplication.getInstance().getCacheManager();
		// A key id of 0 means no key is stored yet: only the key request (type 125) is sent, and
		// handleResponse completes the login.
		if (cache.getKeyId() == 0) {
			RequestPacket2[] packets = { new RequestPacket2(2972) };
			// The outer 2972 packet carries a leading byte of 2 followed by the serialized inner
			// request.
			packets[0].writeByte(2);
			RequestPacket2 keyRequest = new RequestPacket2(125);
			keyRequest.writeShort(0);
			byte[] data = new PacketBuilder(keyRequest).getBytes();
			packets[0].writeBytes(data);
			enqueueRequestQuiet(new RequestPacket(packets, 100), false);
		} else {
			RequestPacket2[] packets = new RequestPacket2[3];
			packets[0] = new RequestPacket2(2972);
			packets[0].writeByte(2);
			RequestPacket2 loginRequest = new RequestPacket2(130);
			if (userName.length() == 0) {
				loginRequest.writeString("");
			} else {
				loginRequest.writeString(userName);
			}
			// The password bytes are encrypted with the stored key; an empty password encrypts an
			// empty array.
			loginRequest.writeBytes(cache.encrypt((password.length() == 0 ? "" : password).getBytes()), 0);
			loginRequest.writeByte(0);
			loginRequest.writeString("");
			byte[] data = new PacketBuilder(loginRequest).getBytes();
			packets[0].writeBytes(data);
			// The login group also carries a 2986 packet holding the short 1 and an empty 2949
			// packet, all sent together.
			packets[1] = new RequestPacket2(2986);
			packets[1].writeShort(1);
			packets[2] = new RequestPacket2(2949);
			RequestPacket group = new RequestPacket(packets, 500);
			if (loginMode == 0) {
				enqueueRequestQuiet(group, true);
			} else {
				enqueueRequestQuiet(group, false);
			}
		}
	}

	@Override
	public void onOptionItemSelected(int menuId) {
	}

	@Override
	protected void onTimeTick(long curTime) {
		// Nothing is saved when both fields are empty; if either one is set, both are written, so
		// an empty value can overwrite a stored one.
		if (userName.length() == 0 && password.length() == 0) {
			return;
		}
		credentialsSaved = true;
		// 记录用户和密码
		AppState.userName = userName;
		AppState.userPassword = password;
		rms.putString("USER_NAME", AppState.userName);
		rms.commit();
		rms.putString("USER_PASSWORD", AppState.userPassword);
		rms.commit();
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void handleResponse(ResponsePacket data) {
		// The 2936 payload is fetched but its result is discarded; only the 2972 payload is
		// parsed.
		data.getPayload(2936);
		byte[] payload = data.getPayload(2972);
		if (payload != null) {
			PacketReader2 reader = new PacketReader2(payload);
			// The payload header is one byte and three shorts; only the first short, the inner
			// type, is used.
			reader.readByte();
			int type = reader.readShort();
			reader.readShort();
			reader.readShort();
			if (type == 125) {
				// A non-zero id comes with a key string, which is stored under that id as text;
				// sendLoginRequest then runs again and takes the login branch once the cipher
				// reports a non-zero key id.
				int require = reader.readInt();

				if (require != 0) { // 返回ID非0时保存密钥
					String brokerKey = reader.readString();
					Cipher cache = DzhApplication.getInstance().getCacheManager();
					cache.setKey(brokerKey, String.valueOf(require));
				}
				sendLoginRequest();
			}
		}
	}

	@Override
	public void handleError(Exception ex) {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is caught here before onKeyDown and always closes the activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void initViews() {
		launchIntent = getIntent();
		// A missing extra gives 0, so the register screen is shown.
		screenType = launchIntent.getIntExtra("screenType", 0);
		listAdapter = new ManagerListAdapter(this);
		rms = RmsAdapter.getInstance();

		// The listener is the inherited field; onPause clears it and onResume sets it again.
		BootstrapManager.getInstance().setListener(listener);
	}

	@Override
	public void loadData() {
	}

	@Override
	public void release() {
	}

	@Override
	protected void onResetState() {
		// In mode 0 this screen registers itself as the WarnActivity caller and opens it with the
		// current login state as "type".
		if (loginMode == 0) {
			WarnActivity.setCaller(this);
			Bundle data = new Bundle();
			data.putInt("type", BootstrapManager.getInstance().getLoginState());
			Intent intent = new Intent();
			intent.putExtras(data);
			intent.setClass(this, WarnActivity.class);
			startActivity(intent);
		}

	}

	@Override
	public void onClick(View view) {
		// The intent is built on every click but only the cases that set a screenType use it: 7,
		// 8, 4, 5 and 10.
		Intent intent = new Intent(this, SettingThirdScreen.class);

		switch (view.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.reLogin:
			showDialog(1001);
			break;
		case R.id.toldFriend:
			intent.putExtra("screenType", 7);
			startActivity(intent);
			break;
		// 意见反馈
		case R.id.feedback:
			Bundle requestInfoBundle = new Bundle();
			// The feedback page address carries the platform, current version, client type and
			// phone number as query parameters.
			String info = "http://community.example/feedback/mobile/index.php?r=yjfk.show"
					+ "&platform="
					+ AppState.platformType
					+ "&version="
					+ AppState.currentVersion
					+ "&platname=" + AppState.clientType + "&phonenumber=" + AppState.phoneNumber;
			requestInfoBundle.putString("nexturl", info);
			requestInfoBundle.putString("names",
					getResources().getString(R.string.yjfk));
			openScreenWithData(BrowserScreen.class, requestInfoBundle);
			break;
		// 新手指引
		case R.id.newGuide:
			Bundle infoBundle = new Bundle();
			// The guide opens at gallery index 0.
			infoBundle.putInt("gallry", 0x00);
			openScreenWithData(LeadScreen.class, infoBundle);
			break;
		// 风险提示函
		case R.id.riskNote:
			intent.putExtra("screenType", 8);
			startActivity(intent);
			break;
		case R.id.hotImg:
			// 拨打热线电话
			String num = getString(R.string.toldfriend_comphone);
			// ACTION_DIAL only fills in the dialer with the number; the user still places the
			// call.
			startActivity(new Intent("android.intent.action.DIAL", Uri
					.parse("tel:" + num)));
			break;
		// 拨打合作热线
		case R.id.coopImg:
			num = getString(R.string.CoopLine);
			startActivity(new Intent("android.intent.action.DIAL", Uri
					.parse("tel:" + num)));
			break;
		case R.id.nickCancel:
			nickEdit.setText("");
			break;
		case R.id.pwdCancel:
			passwordEdit.setText("");
			break;
		case R.id.forgetPwd:
			// The reset password page is opened through AppUtils.handleUrlScheme with the two null
			// arguments.
			AppUtils
					.handleUrlScheme(
							this,
							null,
							"http://community.example/market/changepwd",
							null);
			break;
		// 行情更新设置
		case R.id.refreshSet:
			intent.putExtra("screenType", 4);
			startActivity(intent);
			break;
		// 数据清理
		case R.id.dataClear:
			intent.putExtra("screenType", 5);
			startActivity(intent);
			break;
		// 功能参数设置
		case R.id.index_setting:
			intent.putExtra("screenType", 10);
			startActivity(intent);
		default:
			break;
		}
	}

	/**
	 * 弹出提示框：
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// Dialog 1001 is opened by the re-login button on the account management screen.
		case 1001:
			String expireHint = getString(R.string.reLogin);
			dialog = new AlertDialog.Builder(this)
					.setMessage(expireHint)
					.setPositiveButton(getString(R.string.confirm),
							new RestartSettingListener(this))
					.setNegativeButton(getString(R.string.cancel),
							new ChildDialogNoopListener(this))
					.setOnCancelListener(new ChildDialogCancelNoopListener(this))
					.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Clearing the listener stops bootstrap callbacks from reaching this screen while paused.
		BootstrapManager.getInstance().setListener((LoadListener) null);
	}

	@Override
	public void onResume() {
		super.onResume();

		BootstrapManager.getInstance().setListener(listener);

		// Each resume calls setContentView and reloads stored flags, so values changed on another
		// screen are shown again on return.
		if (screenType == 0) {
			showRegister();
		} else if (screenType == 1) {
			if (launchIntent != null) {
				registerFromType = launchIntent.getStringExtra("REGISTER_FROM_TYPE");
			}
			showLogin();
		} else if (screenType == 2) {
			showAccountManager();
		} else if (screenType == 3) {
			showPushSettings();
		} else if (screenType == 4) {
			showFunctionSettings();
		} else if (screenType == 5) {
			showHelp();
		} else if (screenType == 6) {
			showAbout();
		} else if (screenType == 7) {
			showSyncSettings();
		}

	}

	@Override
	public void onPageChanged(int pageIndex) {
		// Only the login screen reacts here: page 0 of the title, which received this as its click
		// listener, closes the activity.
		if (screenType == 1) {
			switch (pageIndex) {
			case 0:
				finish();
				break;
			default:
				break;
			}
		}

	}
}
