/*
 * Runs the app's start-up connection and login sequence and keeps its results in static AppState
 * and ConnectionManager fields and in RmsAdapter storage. startConnector builds a 1000 request and
 * hands it to a ServerConnector, and later sends go through BaseThreadManager's holder. Every
 * reply passes through handleServerPacket, which handles each payload type present and then hands
 * the same response to handleLoginResponse. A login first needs a cipher key: while the Cipher key
 * id is 0, sendLogin and sendReloginRequest send command 125 and record pendingAction, and the 125
 * reply resumes the deferred call. connectSuccess decides whether a 1000 reply caches a new
 * dispatch address and starts a full login. The instance is a lazily created singleton that
 * resetState clears.
 */
package com.android.guangda.model;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.guangda.AppState;
import com.android.guangda.DzhApplication;
import com.android.guangda.BaseThreadManager;
import com.android.guangda.crypto.Cipher;
import com.android.guangda.net.ConnectionManager;
import com.android.guangda.net.NetworkException;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.net.ServerConnector;
import com.android.guangda.net.ServerList;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.service.WarningService;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.CommonUtils;
import com.android.guangda.util.FileLogger;
import com.android.guangda.util.PacketBuilder;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HandlerOwner, so replies arrive through onResult and the handler from getHandler.
 * Everything below is per instance except the static caches used by the getTerminalParam methods.
 */
public final class BootstrapManager implements HandlerOwner {

	/**
	 * Outcome of the last login reply, read through getLoginState. A 2936 reply copies codes 0, 7
	 * and 10 as they are, maps 6 to 15, 8 and 9 to 26 and other codes to 13. A 130 command maps
	 * code 0 to 7, code 1 to 15 and other codes to 13.
	 */
	protected int loginState;

	/**
	 * Created by the first getInstance call and set back to null by resetState, so the next
	 * getInstance builds a fresh manager that reloads stored preferences.
	 */
	private static BootstrapManager instance = null;

	/**
	 * Used as the source of the line number in sendPhoneNumber and passed to getCompanyKey.
	 */
	private TelephonyManager telephonyManager;
	private static String systemVersion;

	/**
	 * Set by startConnector; closeConnector cancels it but keeps the reference.
	 */
	private ServerConnector connector = null;

	/**
	 * Receives progress callbacks. Every use is null-checked, and resetState sets it back to null.
	 */
	private LoadListener listener = null;
	
	private RmsAdapter rmsAdapter;
	
	/** 是否已登录 */
	private boolean loggedIn = false;
	
	/** 是否需要重新登录 */
	private boolean reloginPending = false;
	
	/** 处理反馈结果 */
	private Handler handler = new ResultHandler(this);

	/** Ping 线程池 */
	private ExecutorService pingExecutor = null;

	private Context context;

	/**
	 * Shared cap for loginRetries and redispatchCount: each counter stops rising at 3, and the
	 * matching exhausted check returns true from then on.
	 */
	private final int maxRetries = 3;
	private int loginRetries = 0;

	/** 1 有新版本 0 无新版本
	 */
	private int hasUpdate;  
	
	private int redispatchCount = 0;

	/**
	 * Stores the uid and makes it the session id only when no push uid is stored yet or isRecover
	 * is true. Otherwise it returns false and changes nothing, so a second call with a different
	 * uid keeps the first one unless it is a recovery.
	 */
	public boolean registerPushUid(String uid, boolean isRecover) {
		String oldPushUid = rmsAdapter.getString("push_uid");
		if (TextUtils.isEmpty(oldPushUid) || isRecover) {
			rmsAdapter.putString("push_uid", uid);
			rmsAdapter.commit();
			AppState.setSessionId(uid);
			return true;
		}

		return false;
	}

	/**
	 * loadPreferences ends by setting this to 1, so the first 1000 reply of a new instance takes
	 * the connectOK path. That path sets it to 0 and stores 0; onNetworkError with a
	 * NetworkException and resetNetConfig set it back to 1.
	 */
	private int connectSuccess; // 1 需要连接调度服务器，0 调度已完成
	
	/** 网络异常标识(默认false) */
	private boolean networkError;

	/**
	 * Creates the ten-thread pool only when CommonUtils reports Honeycomb or later. On older
	 * systems pingExecutor stays null, and startConnector passes null to ServerConnector.start.
	 * Repeated calls reuse the existing pool.
	 */
	private void startPingExecutor() {
		if (!CommonUtils.isAtLeastHoneycomb()) {
			return;
		}
		if (pingExecutor == null) {
			pingExecutor = Executors.newFixedThreadPool(10);
			AppUtils.logDebug(">>> Executor for Ping started ...");
		}
	}
	
	/**
	 * The field is nulled after shutdown so that the next startPingExecutor creates a new pool
	 * instead of handing out a shut-down one.
	 */
	private void shutdownPingExecutor() {
		if (pingExecutor != null) {
			AppUtils.logDebug(">>> Executor for Ping shutdown now");
			pingExecutor.shutdown();
			pingExecutor = null;
		}
	}

	/**
	 * loadPreferences runs here, so once getInstance first returns, the AppState fields it fills
	 * are set. phoneNumber, userId, userName, userPassword and userRanId become empty strings when
	 * nothing is stored.
	 */
	private BootstrapManager(Context context) {
		this.context = context;
		rmsAdapter = RmsAdapter.getInstance();
		telephonyManager = (TelephonyManager) this.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		AppUtils.logDebug(">>> BootstrapManager born...");
		loadPreferences();
	}

	public static BootstrapManager getInstance() {
		if (instance == null) {

			instance = new BootstrapManager(DzhApplication.getInstance());
		}
		return instance;
	}

	/**
	 * Returns "wifi" when the active network's type name is wifi in any letter case, otherwise the
	 * network's extra info. It returns an empty string when there is no active network, no extra
	 * info or any exception, so callers can compare the result without a null check.
	 */
	private String getApnName() {
		String str;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();

			if (info != null) {
				if (info.getTypeName().toLowerCase().equals("wifi")) {
					str = "wifi";
				} else {
					str = info.getExtraInfo();
					if (str == null) {
						str = "";
					}
				}
			} else {
				str = "";
			}
		} catch (Exception e) {
			str = "";
		}

		return str;
	}
	
	/**
	 * Tries three sources in order: the telephony device id, then the Wi-Fi MAC address, then
	 * AppState.systemId. The result is null only when all three are null.
	 */
	public static String getDeviceIdentifier(Context context) {
		String identifier = null;
		// 1# imei
		identifier = BootstrapManager.getDeviceId(context);
		if (identifier == null) {
			identifier = BootstrapManager.getMacAddress(context);
			if (identifier == null) {
				identifier = AppState.systemId;
			}
		}
		return identifier;
	}

	/**
	 * 生成公司码
	 * 
	 * @return 公司码
	 */
	public static String getCompanyKey(TelephonyManager telphonyManager) {
		// 0#公司ID
		String _companyId = "";
		// The telephonyManager argument is not read; the key is companyId padded by CommonUtils.
		// If padding throws IllegalArgumentException, _companyId is still empty, so a string of 19
		// random digits is returned instead.
		try {
			_companyId = CommonUtils.padWithRandomDigits(String.valueOf(AppState.companyId));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			if (TextUtils.isEmpty(_companyId)) {
				// 生成失败时返回19位随机数字
				Random rand = new Random();
				StringBuilder sBuilder = new StringBuilder(19);
				for (int i = 0; i < 19; i++) {
					sBuilder.append(rand.nextInt(10));
				}
				return sBuilder.toString();
			}
		}
		return _companyId;
	}

	/**
	 * Compares the parts returned by CommonUtils.splitString as integers. Both strings must be
	 * non-null and have the same number of parts, and each part must be at most three characters
	 * long and numerically equal. Example: parts "00" and "0" match because both parse to 0, while
	 * a four-character part such as "1720" makes the result false. A part that is not a number
	 * also yields false.
	 */
	private static boolean isSameVersion(String version, String target) {
		if (version != null && target != null) {
			ArrayList<String> versionParts = CommonUtils.splitString(version, ".");
			ArrayList<String> targetParts = CommonUtils.splitString(target, ".");

			if (versionParts.size() != targetParts.size()) {
				return false;
			}

			for (int i = 0; i < versionParts.size(); i++) {
				if (versionParts.get(i).length() > 3
						|| targetParts.get(i).length() > 3) {
					return false;
				}

				try {
					if (Integer.parseInt(versionParts.get(i)) != Integer
							.parseInt(targetParts.get(i))) {
						return false;
					}
				} catch (Exception e) {

					e.printStackTrace();
					return false;
				}

			}

			return true;

		}
		return false;
	}

	/**
	 * 通过手机IMEI获取手机唯一标识
	 */
	public static String getDeviceId(Context context) {
		// Returns null when the context or the telephony service is missing; the callers treat
		// null as the cue to try the MAC address.
		if (context != null) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				return tm.getDeviceId();
			}
		}
		return null;
	}
	
	/**
	 * 获取Mac地址
	 */
	public static String getMacAddress(Context context) {
		if (context != null) {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wifi != null) {
				WifiInfo wi = wifi.getConnectionInfo();
				if (wi != null) {
					return wi.getMacAddress();
				}
			}
		}
		return null;
	}

	/**
	 * Built once from AppState.currentVersion and cached in systemVersion, so a later change to
	 * currentVersion does not show here.
	 */
	public static String getTerminalParam1202() {
		if (systemVersion == null) {
			systemVersion = "android " + AppState.currentVersion;
		}
		return systemVersion;
	}

	/**
	 * @return 协议版本号
	 */
	public static String getTerminalParam6129() {
		return "20000";
	}

	/** Mac地址 */
	private static String macAddress;
	/**
	 * Cached after the first call. An unavailable MAC address is stored as an empty string, so the
	 * lookup is not repeated.
	 */
	public static String getTerminalParam6130() {
		if (macAddress == null) {
			macAddress = BootstrapManager.getMacAddress(DzhApplication.getInstance());
			if (macAddress == null) {
				macAddress = "";
			}
		}
		return macAddress;
	}
	
	private static String deviceKey;
	/**
	 * Uses the same device-id-then-MAC order as getDeviceIdentifier but has no systemId fallback.
	 * The first result, or an empty string, stays cached in the static field.
	 */
	public static String getTerminalParam6131() {
		if (deviceKey == null) {
			Context context = DzhApplication.getInstance();
			// 1#imei
			deviceKey = BootstrapManager.getDeviceId(context);
			if (deviceKey == null) {
				// 如果IMEI获取不到，就取Mac地址
				deviceKey = BootstrapManager.getMacAddress(context);
				if (deviceKey == null) {
					deviceKey = "";
				}
			}
		}
		return deviceKey;
	}
	
	/**
	 * Each read is followed by commit, as elsewhere in this class. systemId and deviceId can stay
	 * null here; buildLoginRequest and sendLogin fill them in before they are written to a packet.
	 */
	private void loadPreferences() {
		RmsAdapter mRmsAdapter = rmsAdapter;
		// 系统ID
		AppState.systemId = mRmsAdapter.getString("SYSTEM_ID");
		mRmsAdapter.commit();
		// 设备ID
		AppState.deviceId = mRmsAdapter.getString("DEVICE_ID");
        mRmsAdapter.commit();
		// 手机号码
		AppState.phoneNumber = mRmsAdapter.getString("PHONE_NUMBER");
        mRmsAdapter.commit();
		if (AppState.phoneNumber == null) {
			AppState.phoneNumber = "";
		}

		// 用户ID
		AppState.userId = mRmsAdapter.getString("USER_ID");
        mRmsAdapter.commit();
		if (AppState.userId == null) {
			AppState.userId = "";
		}
		// 用户名
		AppState.userName = mRmsAdapter.getString("USER_NAME");
        mRmsAdapter.commit();
		if (AppState.userName == null) {
			AppState.userName = "";
		}

		// 用户密码
		AppState.userPassword = mRmsAdapter.getString("USER_PASSWORD");
        mRmsAdapter.commit();
		if(AppState.userPassword == null) {
			 AppState.userPassword = "";
		}
		
		AppState.userRanId = mRmsAdapter.getString("USER_RANID");
        mRmsAdapter.commit();
		if (AppState.userRanId == null) {
			AppState.userRanId = "";
		}

		AppState.vipFlag= mRmsAdapter.getInt("IS_VIP");
        mRmsAdapter.commit();

		// 公司编号
		AppState.companyId = mRmsAdapter.getInt("COMPANY_ID");
        mRmsAdapter.commit();
		// The dispatch address stored by an earlier 1000 reply becomes ConnectionManager.userName,
		// which reconnect checks to decide whether dispatch is needed.
		ConnectionManager.userName = mRmsAdapter.getString("SERIP");
        mRmsAdapter.commit();

		connectSuccess = mRmsAdapter.getInt("CONNCET_SUCCESS");
        mRmsAdapter.commit();
        // The stored value read just above is overridden, so every new instance starts with
        // dispatch required.
        connectSuccess = 1;
	}

	/**
	 * Sends only when automatic sync is 1, no sync is in progress and a session id exists;
	 * otherwise it returns silently. The 105 command carries credentials, ids, three fixed bytes,
	 * mode and then the selected codes. mode 0 also sets request mode 4.
	 */
	public void sendTypeRequest(int mode) {
		if (AppState.synchroAuto != 1) {
			return;
		}
		if (AppState.syncBusy) {
			return;
		}
		if (TextUtils.isEmpty(AppState.getSessionId())) {
			return;
		}
		RequestPacket2 aq = new RequestPacket2(3003);
		aq.writeByte(2);

		RequestPacket2 sq = new RequestPacket2(105);
		sq.writeString(AppState.userName);// 用户名
		sq.writeString(AppState.userPassword);// 密码
		sq.writeString(AppState.deviceId);// 设备ID

		sq.writeString(AppState.getSessionId());// 用户会话ID
		sq.writeByte(3);
		sq.writeString(AppState.systemId);// 系统ID
		sq.writeString(AppState.phoneNumber);// 手机号码
		sq.writeByte(1);
		sq.writeByte(1);
		sq.writeByte(1);
		sq.writeByte(mode);
		sq.writeStringArray(AppState.selectedCodes);

		AppUtils.logDebug("========addtype=" + mode + "  size="
				+ AppState.selectedCodes.size());

		// The inner 105 packet is serialised by PacketBuilder and appended as bytes to the outer
		// 3003 packet. Both packets are closed only after those bytes have been taken.
		aq.writeBytes(new PacketBuilder(sq).getBytes());
		RequestPacket rp = new RequestPacket(aq);
		if (mode == 0) {
			rp.setMode(4);
		}
		sq.close();
		aq.close();
		sendRequest(rp, false);
	}

	/**
	 * Stores the key, resets loginMode to 0 and cancels the packets held by the holder before the
	 * listener's onProgress receives the key.
	 */
	protected void setHttpKey(long key) {
		AppState.httpKey = key;
		AppUtils.logDebug("key = " + key);
		AppState.loginMode = 0;
		
		BaseThreadManager.getInstance().getHolder().cancelAllPackets();
			
		if (listener != null) {
			listener.onProgress(key);
		}
	}

	/**
	 * 发送请求
	 */
	public void sendRequest(RequestPacket request, boolean repeatable) {
		// Every request in this class goes through this holder, and repeatable is false at every
		// call site shown.
		BaseThreadManager.getInstance().getHolder().dispatchPacket(request, repeatable);
	}

	/**
	 * Payload types are checked in a fixed order: 1000, 2947, 2948, 2972, 2986, then 2936 in
	 * handleLoginResponse. One response may carry several of them, and each one present is
	 * handled. Each payload is read field by field in sequence, so the read order must match the
	 * layout the server writes.
	 */
	public void handleServerPacket(ResponsePacket response) {

		/*
		 * 返回(包类型#1000#)
		 */
		byte[] buff = response.getPayload(1000);
		if (buff != null) {
			PacketReader2 reader = new PacketReader2(buff);
			// 调度服务器集群
			String[] dispatchArray = reader.readStringArray();
			String[] tradeArray = reader.readStringArray();
			// 公告信息
			String noticeName = reader.readString();
			AppState.noticeText = AppUtils.removeCarriageReturn(noticeName);
			AppUtils.logDebug("公告信息 = " + noticeName);
			// 版本号
			String rawVersion = reader.readString();
			String versionNumber = rawVersion.trim();
			AppUtils.logDebug("新版本号 = " + rawVersion);
			// 下载地址
			String downloadAddress = reader.readString();
			AppState.downloadUrl = downloadAddress.trim();
			AppUtils.logDebug("下载地址 = " + downloadAddress);

			// A value of 1 makes hasNewVersion return true and makes the update text below be
			// read.
			hasUpdate = reader.readByte();
			// The reply itself opens the session; the byte above only tells of an update.
			AppState.setOfflineMode(true);

			String infomation;
			RmsAdapter mRmsAdapter = rmsAdapter;
			try {
				// Of the three bytes read here only the middle one is kept: 0 sets
				// AppState.updateFlag to true and any other value sets it to false. If any read in
				// this block throws, updateFlag is set to true.
				reader.readByte();
				int updateFlag = reader.readByte();
				reader.readByte();
				// 公告编号: the start-up notice shows once after start while it is not 0
				AppState.noticeId = reader.readShort();
				if (hasUpdate == 1) {
					infomation = reader.readString();
					infomation = AppUtils.removeCarriageReturn(infomation);
					AppState.updateInfo = infomation;
					// The tip counter resets only when the advertised version differs from the
					// stored one. On first sight (latestVersion null) NEEDTIPUPDATE is not
					// persisted, only NEWVERSION.
					if (AppState.latestVersion != null) {
						// 当版本号改变时重置升级提示
						if (!AppState.latestVersion.equals(versionNumber)) {
							AppState.latestVersion = versionNumber;
							AppState.needTipUpdate = 0;
							mRmsAdapter.putInt("NEEDTIPUPDATE", AppState.needTipUpdate);
							mRmsAdapter.commit();
							mRmsAdapter.putString("NEWVERSION", versionNumber);
							mRmsAdapter.commit();
						}

					} else {
						AppState.latestVersion = versionNumber;
						AppState.needTipUpdate = 0;
						mRmsAdapter.putString("NEWVERSION", versionNumber);
						mRmsAdapter.commit();
					}
				} else {
					if (AppState.latestVersion == null) {
						AppState.latestVersion = versionNumber;
					}
				}
				if (updateFlag == 0) {
					AppState.updateFlag = true;
				} else {
					AppState.updateFlag = false;
				}

			} catch (Exception e) {
				AppState.updateFlag = true;
			}

			// A stored SER_DIP address, when not empty, replaces the server's first dispatch
			// address before it is split into host and port.
			String serPIP = mRmsAdapter.getString("SER_DIP");
            mRmsAdapter.commit();
			if (!TextUtils.isEmpty(serPIP)) {
				dispatchArray[0] = serPIP;
			}
			// 获得调度服务器地址
			String dispatchAddress = dispatchArray[0];
			// Element 0 becomes the host and element 1 is parsed as the port. A port that is not
			// an integer makes parseInt throw out of this method.
			String[] temp = AppUtils.splitKeyValue(dispatchAddress);
			dispatchAddress = temp[0];
			int port = Integer.parseInt(temp[1]);

			boolean connectOK = false;
			// connectOK simply mirrors connectSuccess == 1. When it is true, the address is cached
			// in ConnectionManager and under SERIP, and connectSuccess is stored as 0, so a later
			// 1000 reply in the same run skips this branch.
			if ( connectSuccess == 1) {
				connectOK = true;
			}
			if (connectOK) {
				// 缓存调度服务器地址
				ConnectionManager.userName = dispatchArray[0];
				ConnectionManager.clientId = dispatchAddress;
				ConnectionManager.pendingCount = port;

				mRmsAdapter.putString("SERIP",ConnectionManager.userName);
                mRmsAdapter.commit();
				connectSuccess = 0;
				mRmsAdapter.putInt("CONNCET_SUCCESS", connectSuccess);
                mRmsAdapter.commit();
				
			}

			// 先按一组处理
			String tradeServer = tradeArray[0];
			// 保存交易服务器集群
			TradeLogin.tradeServer = tradeArray[0];

			temp = AppUtils.splitKeyValue(tradeServer);
			String host = temp[0];
			int tradePort = Integer.parseInt(temp[1]);

			// 缓存交易服务器
			ConnectionManager.responseBody = tradeServer;
			ConnectionManager.tradeServerHost = host;
			ConnectionManager.tradeServerPort = tradePort;
			
			
		    mRmsAdapter.putString("SYSTEM_ID", AppState.systemId);
            mRmsAdapter.commit();
			if (AppState.deviceId != null) {
				mRmsAdapter.putString("DEVICE_ID", AppState.deviceId);
                mRmsAdapter.commit();
			}

			// The key is zeroed, and the connector and ping pool are closed, before any login
			// below is started.
			AppState.httpKey = 0;
			closeConnector();

			if (connectOK) {
				// In the dispatch branch, held packets are cleared and the thread pauses 100 ms
				// before the listener is cancelled and a login starts. reloginPending, which
				// reconnect sets, selects sendReloginRequest alone instead of the phone-number
				// step followed by a relogin.
				BaseThreadManager.getInstance().getHolder().cleanupAll();

				// 休息0.1秒
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}

				if (listener != null) {
					listener.onCancel();
				}

				if (reloginPending) {
		    		FileLogger.writeLog(">>> Avaliable network detected, relogin now...");
		    		FileLogger.writeLog(">>> Current httpKey: " + AppState.httpKey);
					AppUtils.logDebug(">>> avaliable network detected, relogin now...");
					reloginPending = false;
					sendReloginRequest();
				} else {
					// 重新登录
					requestLoginFlow();
				}
			} else {
				// Without dispatch, a login flow starts only when this same response carries no
				// 2972 payload.
				if (null == response.getPayload(2972)) {
					// 重新登录
					AppUtils.logDebug(">>> continue to login due to re-dispatch.");
					requestLoginFlow();
				}
			}

			// onComplete and the WarningService start run for every 1000 payload, whichever branch
			// was taken.
			if (listener != null) {
				listener.onComplete();
			}

			WarningService.startService(this.context);
		}
		PacketReader2 payloadReader;
		/*
		 * 返回(包类型#2947#)
		 */
		buff = response.getPayload(2947);
		if (buff != null) {
			payloadReader = new PacketReader2(buff);

			// Names are placed by the one-based index byte from the server, and an index outside 1
			// to marketCount is skipped. Example: count 3 with indices 1, 2 and 5 fills slots 0
			// and 1 and leaves slot 2 null.
			int marketCount = payloadReader.readShort();
			AppState.marketNames = new String[marketCount];

			for (int i = 0; i < marketCount; i++) {
				int index = payloadReader.readByte() - 1;
				String marketName = payloadReader.readString();
				if (index < AppState.marketNames.length && index >= 0) {
					AppState.marketNames[index] = AppUtils
							.removeCarriageReturn(marketName);
				}
			}
		}

		/*
		 * 用户信息，返回(包类型#2948#)
		 */
		buff = response.getPayload(2948);
		if (buff != null) {
			// phoneBound is reset to false for every 2948 payload and is not set to true in this
			// class.
			AppState.phoneBound = false;

			payloadReader = new PacketReader2(buff);

			// 手机号
			String phoneNumber = payloadReader.readString();
			// 用户ID
			String userId = Integer.toString(payloadReader.readInt());

			// The pair is kept only when the phone number has exactly 11 characters and the user
			// id has at least two digits. For example, user id 7 gives "7", and the whole pair is
			// ignored. listener.onStart runs in either case.
			if (phoneNumber.length() == 11 && userId.length() >= 2) {
				AppState.phoneNumber = phoneNumber;
				AppState.userId = userId;
				
				RmsAdapter adapter = RmsAdapter.getInstance();
	            adapter.putString("USER_ID", AppState.userId);
	            adapter.commit();
				
				adapter.putString("PHONE_NUMBER", AppState.phoneNumber);
                adapter.commit();
			}
			
			if(listener != null){
				listener.onStart();
			}
		}
		
		byte[] bufferSession = response.getPayload(2972);
		PacketReader2 sessionReader;
		if (bufferSession != null) {

			sessionReader = new PacketReader2(bufferSession);

			// Header of a 2972 reply: a status byte, the command type, then two shorts that are
			// skipped. The remaining fields depend on the command type.
			int status = sessionReader.readByte();
			int command_type = sessionReader.readShort();
			/* int total = */sessionReader.readShort();
			/* int current = */sessionReader.readShort();

			{
				// Command 125 delivers the cipher key. A non-zero id and its key string go to the
				// cache manager, and then a login that sendLogin or sendReloginRequest deferred is
				// resumed from pendingAction. With id 0, nothing is stored before the deferred
				// call runs.
				if (command_type == 125) {
					int cached = sessionReader.readInt();
					if (cached != 0) {
						String key = sessionReader.readString();
						DzhApplication.getInstance().getCacheManager()
								.setKey(key, String.valueOf(cached));
					}
					if (pendingAction == 1) {
						pendingAction = 0;
						sendLogin(pendingFlag);
					} else if (pendingAction == 2) {
						pendingAction = 0;
						sendReloginRequest();
					}
				} else if (command_type == 130) {
					// Command 130 is a login result. loggedIn is cleared first and becomes true
					// only for status 2 with code 0, which also sends command 108 through
					// sendSessionRequest. The login broadcast goes out for every 130 reply,
					// whatever its status.
					loggedIn = false;
					if (status == 2) {
						RmsAdapter mRmsAdapter = rmsAdapter;
						mRmsAdapter.putInt("GPRS_CHOICE",ConnectionManager.connectState);
						mRmsAdapter.commit();
						
						int code = sessionReader.readByte();
						lastSign = code;
						if (code == 0) {
							loggedIn = true;
							AppState.loggedIn = true;
							FileLogger.writeLog(">>>Login sucessfully, current httpKey: " + AppState.httpKey);
							loginState = 7;

							AppState.extraA = 0;
							AppState.extraB = 0;
							sendSessionRequest();
						} else if(code == 1){
							loginState = 15;
						} else {
							loginState = 13;
							if (AppState.userId != null && AppState.userId.length() > 0) {
								AppState.noticeText = "尊敬的用户，本次登录失败，未获取到您的VIP权限!\n"
										+ "请联系客服：021-55501234 询问具体原因。\n"
										+ "您可以继续进入使用，但是权限为普通用户权限。";
							}
						}
						
						if(code == 0){
							AppState.vipFlag = 1;
							mRmsAdapter.putInt("IS_VIP", AppState.vipFlag);
                            mRmsAdapter.commit();
						} else {
							AppState.vipFlag = 0;
							mRmsAdapter.putInt("IS_VIP", AppState.vipFlag);
                            mRmsAdapter.commit();
						}
						
						//权限
						AppState.permissionFlags = sessionReader.readLong();
						AppUtils.logDebug("Globe.limits = " + AppState.permissionFlags);
 
                        mRmsAdapter.putLong("LIMITS", AppState.permissionFlags);
                        mRmsAdapter.commit();
						
						AppState.accountInfo = sessionReader.readString();
                         String extraJson = sessionReader.readString();
                         // The JSON fields are applied only on success. Malformed JSON is ignored
                         // and leaves the earlier values, while an empty string resets them to
                         // empty strings and 0.
                         if(loggedIn == true){
    						 if (!TextUtils.isEmpty(extraJson)){
    								try {
    									JSONObject jsonObject = new JSONObject(extraJson);
    									if (jsonObject != null) {

    										AppState.lotteryId = jsonObject.optString("lotterid");
    										AppState.lotteryNum = jsonObject.optInt("nlotterid",0);
    										AppState.mobileNo = jsonObject.optString("mobile");

    									}
    								} catch (JSONException e) {

    								}
    							  }else{
                                   AppState.lotteryId = "";
      	                           AppState.lotteryNum = 0;
      	                           AppState.mobileNo = "";
    	                          }
                             }
                         
                        mRmsAdapter.putInt("CONNCET_SUCCESS", 0);
                        mRmsAdapter.commit();
					}
					
					AppState.needRelogin = false;
					Intent relogin = new Intent();
					relogin.setAction("com.android.guangda.action.login");
					this.context.sendBroadcast(relogin);
					
				} else if (command_type == 108) {
					// Command 108 is the one sendSessionRequest asks for; extraA and extraB are
					// filled only on status 2.
					if (status == 2) {
						AppState.extraA = sessionReader.readInt();
						AppState.extraB = sessionReader.readInt();
					}
				}
			}

		}

		// The 2986 payload is applied only while loggedIn is true, which a successful 130 earlier
		// in this same response or in an earlier one sets. The flag is then cleared so the key is
		// taken once. The leading int is skipped, and the long becomes httpKey only when
		// AppState.loggedIn is set.
		bufferSession = response.getPayload(2986);
		PacketReader2 httpKeyReader;
		if (bufferSession != null) {
			// 已登录成功
			if (loggedIn) {
				loggedIn = false;

				httpKeyReader = new PacketReader2(bufferSession);
				httpKeyReader.readInt();
				
				if (AppState.loggedIn) {
					AppState.httpKey = httpKeyReader.readLong();
					setHttpKey(AppState.httpKey);
					FileLogger.writeLog(">>> Get 2986 session id successfully, new httpKey : " + AppState.httpKey);
				} else {
					AppState.httpKey = 0;
				}
				
                // A synchroAuto of 0 or 1 is forced to 1 and stored; other values are kept.
                // sendTypeRequest(0) below runs for every 2986 payload but sends only when
                // synchroAuto is 1.
                if(AppState.synchroAuto == 0 || AppState.synchroAuto==1){
                	RmsAdapter mRmsAdapter = rmsAdapter;
     				AppState.synchroAuto = 1;
                    mRmsAdapter.putInt("SYNCHRO_AUTO", AppState.synchroAuto); 
    				mRmsAdapter.commit();	
                }
                
                if (TextUtils.isEmpty(AppState.phoneNumber)) {
					sendBindRequest();
				} 
			}
			
			sendTypeRequest(0);
			
			if(listener != null){
				listener.onFinish();
			}
		}

		handleLoginResponse(response);
	}

	/**
	 * Handles a 2936 login reply. Codes 0, 7 and 10 pass the key through setHttpKey, which cancels
	 * held packets and notifies progress. Codes 6 and 9 only set AppState.httpKey, and other codes
	 * read no key before the permissions.
	 */
	private void handleLoginResponse(ResponsePacket response) {
		PacketReader2 reader;
		byte[] buff = response.getPayload(2936);
		if (buff != null) {
			RmsAdapter mRmsAdapter = rmsAdapter;
			mRmsAdapter.putInt("GPRS_CHOICE",ConnectionManager.connectState);
			mRmsAdapter.commit();
			reader = new PacketReader2(buff);
			int code = reader.readByte();
			lastSign = code;
			AppUtils.logDebug("LOGIN sign = " + code);
			
			if (code == 0 || code == 7 || code == 10) {
				// 获得Http Key
				setHttpKey(reader.readLong());
				loginState = code;
			} else if (code == 6) {
				long key = reader.readLong();
				AppUtils.logDebug("key = " + key);
				AppState.httpKey = key;
				loginState = 15;
			} else if (code == 9) {
				// 帐户过期
				AppState.httpKey = reader.readLong();
				AppState.noticeText = "尊敬的用户\n"
						+ "您的帐户已经过期！\n"
						+ "如有疑问联系客服：021-55501234 询问具体原因。";
				loginState = 26;

				AppState.loginMode = 0;

			} else {
				if(code == 8){
					AppState.noticeText = "尊敬的用户\n"
						+ "您的帐户已经过期！\n"
						+ "如有疑问联系客服：021-55501234 询问具体原因。";
					loginState = 26;			
				}else{
					loginState = 13;
				}
				if (AppState.userId != null && AppState.userId.length() > 0) {
					AppState.noticeText = "尊敬的用户，本次登录失败，未获取到您的VIP权限!\n"
							+ "请联系客服：021-55501234 询问具体原因。\n"
							+ "您可以继续进入使用，但是权限为普通用户权限。";
				}
			}
			
			// VIP is granted only for codes 0 and 7; code 10 also takes the key path but stores
			// IS_VIP as 0.
			if(code == 0 || code == 7){
				AppState.vipFlag = 1;
			    mRmsAdapter.putInt("IS_VIP", AppState.vipFlag);
                mRmsAdapter.commit();
			} else {
				AppState.vipFlag = 0;
				mRmsAdapter.putInt("IS_VIP", AppState.vipFlag);
                mRmsAdapter.commit();
			}
			
			//权限
			AppState.permissionFlags = reader.readLong();
			AppUtils.logDebug("Globe.limits = " + AppState.permissionFlags);

			mRmsAdapter.putLong("LIMITS", AppState.permissionFlags);
			mRmsAdapter.commit();
			
			//账户信息
			AppState.accountInfo = reader.readString();
			//扩展信息, 多项.
			int vipCount = reader.readShort();
			for (int i = 0; i < vipCount; i++) {
				int key = reader.readByte();
				String value = reader.readString();
				if (key >= 0 && key < AppState.limitValues.length) {
					AppState.limitValues[key] = value;
				}
			}
			AppUtils.logDebug(">>>LoginResp:" + this.getClass().getSimpleName() + " limitValue:" + AppState.permissionFlags);

			mRmsAdapter.putInt("CONNCET_SUCCESS", 0);
			mRmsAdapter.commit();
			
			// Unlike the 2986 path, sendTypeRequest(0) is called here only when synchroAuto was 0
			// or 1.
			if(AppState.synchroAuto == 0 || AppState.synchroAuto==1){
				AppState.synchroAuto = 1;
                mRmsAdapter.putInt("SYNCHRO_AUTO", AppState.synchroAuto); 
				mRmsAdapter.commit();	
				sendTypeRequest(0);
			}
			
			if (listener != null) {
				listener.onFinish();
			}

			if (TextUtils.isEmpty(AppState.phoneNumber)) {
				sendBindRequest();
			}

		}
	}

	public void setListener(LoadListener listener) {
		this.listener = listener;
	}

	/**
	 * Reports only the first error until startConnector clears networkError through
	 * resetNetworkState; later errors return at once. A NetworkException marks dispatch as needed
	 * again, both in memory and in storage. exception must be non-null because the FileLogger call
	 * uses it.
	 */
	public void onNetworkError(Exception exception) {
		if (networkError) {
			return;
		}
		networkError = true;
		AppUtils.logError("BootstrapManager", ">>> network exception ");
		closeConnector();
		if (exception != null) {
			if (exception instanceof NetworkException) {
				// 首次调度链接失败
				connectSuccess = 1;// 应该第二次启动时也进行调度。
				RmsAdapter adapter = rmsAdapter;
				if (adapter == null) {
					adapter = RmsAdapter.getInstance();
				}
				adapter.putInt("CONNCET_SUCCESS", connectSuccess);
				adapter.commit();
			}
		}
		FileLogger.logException("NetworkException" + exception.toString(), exception);
		if (listener != null) {
			listener.onError(exception);
		}
	}
	
	/**
	 * Last login code from a 2936 reply or a 130 command; -1 until one arrives.
	 */
	private int lastSign = -1;
	
	/** 获取加密密钥后要执行的动作：1 登录，2 重新登录 */
	private int pendingAction = 0;
	
	/** 待执行登录的参数 */
	private boolean pendingFlag = false;

	/**
	 * sendPhoneNumber queues a 2948 request, or calls listener.onStart when no binding applies.
	 * The relogin request is sent straight after, without waiting for that reply.
	 */
	private void requestLoginFlow() {
		sendPhoneNumber();
		sendReloginRequest();
	}
	
	/**
	 * Sends command 108 inside a 2972 wrapper with the user name and an empty string. Its reply's
	 * two ints go to AppState.extraA and extraB.
	 */
	private void sendSessionRequest() {
		RequestPacket2[] packets = new RequestPacket2[1];
		packets[0] = new RequestPacket2(2972);
		packets[0].writeByte(2);

		RequestPacket2 packet = new RequestPacket2(108);
		packet.writeString(AppState.userName);// 用户名
		packet.writeString("");
		byte[] bytes = new PacketBuilder(packet).getBytes();
		packets[0].writeBytes(bytes);
		sendRequest(new RequestPacket(packets), false);
	}

	/**
	 * Clears the session key, then either asks for a cipher key with command 125 and parks the
	 * call as pendingAction 1 with its flag, or builds the full login batch. The batch holds 4
	 * packets, or 5 when isLogin adds a leading 1000 packet; delta shifts the others by one.
	 * Example: isLogin true gives 1000, 2972 with 130, 2986, 2947, 3000 with 104.
	 */
	public void sendLogin(boolean isLogin) {
		BootstrapManager.getInstance().clearSessionKey();

		Cipher cipher = DzhApplication.getInstance().getCacheManager();
		if (cipher.getKeyId() == 0) {
			// 请求获取加密密钥
			pendingAction = 1;
			pendingFlag = isLogin;
			RequestPacket2[] packets = new RequestPacket2[1];
			packets[0] = new RequestPacket2(2972);
			packets[0].writeByte(2);

			RequestPacket2 packet = new RequestPacket2(125);
			packet.writeShort(0);
			byte[] bytes = new PacketBuilder(packet).getBytes();
			packets[0].writeBytes(bytes);

			RequestPacket request = new RequestPacket(packets, 100);
			sendRequest(request, false);
			return;
		}

		int extra = 0;
		if (isLogin) {
			extra += 1;
		}

		RequestPacket2[] packets = new RequestPacket2[4 + extra];
		int delta = 0;

		if (isLogin) {
			// 获取公告信息
			packets[0] = new RequestPacket2(1000);
			packets[0].writeString(AppState.currentVersion);

			// 补全设备码和公司码
			if (AppState.systemId == null || AppState.systemId.length() == 0) {
				AppState.systemId = BootstrapManager.getCompanyKey(telephonyManager);
			}
			if (AppState.deviceId == null || AppState.deviceId.length() == 0) {
				AppState.deviceId = BootstrapManager.getDeviceIdentifier(context);
			}

			packets[0].writeString(AppState.systemId);
			packets[0].writeString(AppState.channelId);
			int isVipFlag = (AppState.vipFlag == 1) ? 1 : 0;
			packets[0].writeByte(isVipFlag);
			delta = 1;
		}

		packets[0 + delta] = new RequestPacket2(2972);
		packets[0 + delta].writeByte(2);

		RequestPacket2 packet = new RequestPacket2(130);
		// loginMode 1 or an empty stored user name sends an empty name, and the password follows
		// the same rule, so both credentials are sent empty.
		if (AppState.loginMode == 1 || AppState.userName.length() == 0) {
			packet.writeString("");
		} else {
			packet.writeString(AppState.userName);
		}

		String passwored;
		if (AppState.loginMode == 1 || AppState.userPassword.length() == 0) {
			passwored = "";
		} else {
			passwored = AppState.userPassword;
		}
		// The password bytes use the platform default charset and are encrypted with the cached
		// cipher key before they are written.
		byte[] bytes = cipher.encrypt(passwored.getBytes());
		packet.writeBytes(bytes, 0);

		packet.writeByte(0);
		packet.writeString("");
		bytes = new PacketBuilder(packet).getBytes();
		packets[0 + delta].writeBytes(bytes);

		packets[1 + delta] = new RequestPacket2(2986);
		packets[1 + delta].writeShort(1);
		
		packets[2 + delta] = new RequestPacket2(2947);
		
		packets[3 + delta] = new RequestPacket2(3000);
		packets[3 + delta].writeByte(0);
		packet = new RequestPacket2(104);
		packet.writeShort(0);
		// 用户帐户 未登录用户为空
		if (AppState.userName.length() == 0) {
			packet.writeString("");
		} else {
			packet.writeString(AppState.userName);
		}
		// 手机号码
		if (AppState.phoneNumber.length() < 11) {
			packet.writeString("");
		} else {
			packet.writeString(AppState.phoneNumber);
		}
		// 设备自编号
		packet.writeString(AppState.systemId);
		// 渠道编号
		packet.writeString(AppState.channelId);
		// 软件名称
		packet.writeString(AppState.appSource);
		// 软件版本
		packet.writeString(AppState.currentVersion);
		// connectState 1, 2 and 4 map to 0, 1 and 2; any other value, such as 3, sends 0.
		int state = 0;
		if (ConnectionManager.connectState == 1) {
			state = 0;
		} else if (ConnectionManager.connectState == 2) {
			state = 1;
		} else if (ConnectionManager.connectState == 4) {
			state = 2;
		}
		packet.writeShort(state);
		bytes = new PacketBuilder(packet).getBytes();
		packets[3 + delta].writeBytes(bytes);
		delta += 1;

		delta += 1;
		state = AppState.eiCode;
		RequestPacket request = new RequestPacket(packets, 100);
		sendRequest(request, false);
	}

	public boolean hasNewVersion() {
		return hasUpdate == 1;
	}

	/**
	 * Counts up to maxRetries and then stays at 3, so isRetryExhausted keeps returning true until
	 * resetState.
	 */
	public void increaseRetryCount() {
		if (loginRetries < maxRetries) {
			loginRetries++;
		}
	}

	@Override
	public void onResult(ResponsePacket packet) {
		handleServerPacket(packet);
	}

	public boolean isRetryExhausted() {
		return loginRetries >= maxRetries;
	}

	public void increaseRedispatchCount() {
		if (redispatchCount < maxRetries) {
			redispatchCount++;
		}
	}

	public void resetRedispatchCount() {
		redispatchCount = 0;
	}

	public boolean isRedispatchExhausted() {
		return redispatchCount >= maxRetries;
	}

	/**
	 * Cancels the connector, zeroes both counters, drops the listener and queued what=1000
	 * messages, and clears the singleton. References held elsewhere still point to this object,
	 * while getInstance builds a new one that reloads preferences.
	 */
	public void resetState() {
		closeConnector();

		loginRetries = 0;
		resetRedispatchCount();

		listener = null;
		if (handler != null) {
			handler.removeMessages(1000);
		}

		instance = null;
	}

	/**
	 * Also shuts the ping pool down; startConnector starts a new one before creating the next
	 * connector.
	 */
	public void closeConnector() {
		if (connector != null) {
			connector.cancelAll();
		}
		shutdownPingExecutor();
	}

	/**
	 * 重新连接行情服务器，需要调度时重新连接调度服务器
	 */
	public void reconnect() {
		// Dispatch is redone when it is still pending or no dispatch address is cached, and
		// reloginPending then makes the next 1000 reply send only the relogin request. Otherwise
		// held packets are cleared and a fresh 1000 request goes straight through the holder.
		boolean needDispatch = false;
		if (connectSuccess == 1 || TextUtils.isEmpty(ConnectionManager.userName)) {
			needDispatch = true;
		}
		
		if (needDispatch == true) {
			System.err.println(">>>>>> Dispatch srv reconnecting...");
			startConnector();
			reloginPending = true;
		} else {
			System.err.println(">>>>>> Market srv reconnecting...");
			BaseThreadManager.getInstance().getHolder().cleanupAll();
			
			BaseThreadManager.getInstance().getHolder()
					.dispatchPacket(buildLoginRequest(), false);
		}
	}

	public void checkNetworkType() {
		String currentAPN = getApnName();

		AppUtils.logDebug("GprsGhoice" + ConnectionManager.connectState);
		AppUtils.logError("NetworkInfo APN", currentAPN);

		if (currentAPN.equals("wifi")) {
			RmsAdapter mRmsAdapter = rmsAdapter;
			ConnectionManager.connectState = 4;

			// 读取用户设置的wifi代理
			String proxy = mRmsAdapter.getString("WIFI_PROXY");
			mRmsAdapter.commit();
			int port = mRmsAdapter.getInt("WIFI_PORT");
            mRmsAdapter.commit();
			// A stored empty proxy string clears the proxy. A null one, when nothing is stored,
			// goes to the else branch and leaves redirectHost null but loginStep set to the stored
			// port.
			if (proxy != null && proxy.length() == 0) {
				ConnectionManager.redirectHost = null;
				ConnectionManager.loginStep = 0;
			} else {
				ConnectionManager.redirectHost = proxy;
				ConnectionManager.loginStep = port;
			}
		}
		AppUtils.logDebug("GprsGhoice+WIFI:" + ConnectionManager.connectState);
		if (ConnectionManager.connectState != 4) {
			ConnectionManager.redirectHost = Proxy.getDefaultHost();
			ConnectionManager.loginStep = Proxy.getDefaultPort();
			if (ConnectionManager.redirectHost == null) {
				ConnectionManager.connectState = 1;
				ConnectionManager.loginStep = 0;
			} else if (isSameVersion(ConnectionManager.redirectHost, "10.0.0.172")) {
				ConnectionManager.connectState = 2;
			} else if (isSameVersion(ConnectionManager.redirectHost, "10.0.0.200")) {
				ConnectionManager.connectState = 3;
			} else {
				ConnectionManager.connectState = 1;
				ConnectionManager.redirectHost =  null;
				ConnectionManager.loginStep = 0;
			}
		}
		// The heartbeat is set to 30 seconds for every network type.
		AppState.heartbeatSeconds = 30;
	}

	public boolean isNetworkConnected() {
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (null != conMan) {
			NetworkInfo info = conMan.getActiveNetworkInfo();
			if (null != info) {
				return info.getState() == NetworkInfo.State.CONNECTED;
			}
		}

		return false;
	}

	/**
	 * A binding type is chosen only when no user id of two or more characters is known. Type 1
	 * uses an 11-character line number, and otherwise type 2 uses a 33-character userRanId. With
	 * neither, no request is sent and listener.onStart is called, the same callback a 2948 reply
	 * triggers.
	 */
	public void sendPhoneNumber() {
		String phoneNumber;
		int type = 0;
		String deviceNo;
		phoneNumber = telephonyManager.getLine1Number();
		if (phoneNumber == null)
			phoneNumber = "";
		deviceNo = "";
		if (AppState.userId.length() < 2 && phoneNumber.length() == 11) {
			type = 1;
			deviceNo = phoneNumber;
		} else if (type == 0 && AppState.userId.length() < 2 && AppState.userRanId.length() == 33) {
			type = 2;
			deviceNo = AppState.userRanId;
		}

		if (type == 1 || type == 2) {// 发送绑定手机请求
			RequestPacket2 packet = new RequestPacket2(2948);
			packet.writeByte(type);
			packet.writeString(deviceNo);// 设备手机编号
			RequestPacket request = new RequestPacket(packet, 100);
			sendRequest(request, false);
		} else {

			if (listener != null) {
				listener.onStart();
			}
		}

	}

	public void startConnector() {
		// Clears networkError first so onNetworkError can report again. It then starts a new
		// connector with the ping pool, which is null before Honeycomb.
		resetNetworkState();

		RequestPacket request = buildLoginRequest();

		startPingExecutor();
		connector = new ServerConnector(this, request);
		connector.start(pingExecutor);
	}

	/**
	 * 生成登录请求
	 * 
	 * @return RequestPacket
	 */
	public RequestPacket buildLoginRequest() {
		// A missing company id is fetched and stored first, because getCompanyKey pads companyId
		// to build systemId below.
		if (AppState.companyId == 0) {
			saveCompanyId();
		}

		if (ConnectionManager.connectState == 0) {
			ConnectionManager.connectState = 1;
		}

		RequestPacket2 packet = new RequestPacket2(1000);
		packet.writeString(AppState.currentVersion);

		// 补全设备码和公司码
		if (AppState.systemId == null || AppState.systemId.length() == 0) {
			AppState.systemId = BootstrapManager.getCompanyKey(telephonyManager);
		}
		if (AppState.deviceId == null || AppState.deviceId.length() == 0) {
			AppState.deviceId = BootstrapManager.getDeviceIdentifier(context);
		}

		packet.writeString(AppState.systemId);
		packet.writeString(AppState.channelId);

		// The raw vipFlag is written here, whereas sendLogin writes 1 only when vipFlag is exactly
		// 1 and 0 otherwise.
		packet.writeByte(AppState.vipFlag);
		return new RequestPacket(packet, 100);
	}

	private void resetNetworkState() {
		networkError = false;
	}

	/**
	 * 保存公司编号
	 */
	private void saveCompanyId() {
		// The id is stored only when getCompId returns non-zero, so a 0 result is fetched again on
		// the next buildLoginRequest.
		AppState.companyId = CommonUtils.getCompId(context);
		if (AppState.companyId != 0) {
			RmsAdapter adapter = rmsAdapter;
			if (adapter != null) {
				adapter = RmsAdapter.getInstance();
			}
			adapter.putInt("COMPANY_ID", AppState.companyId);
			adapter.commit();
		}
	}

	public void clearSessionKey() {
		AppState.httpKey = 0;
		AppState.needRelogin = true;
	}

	/**
	 * 发送重新登录包
	 */
	public void sendReloginRequest() {
		// Uses the same key handling as sendLogin, but parks the call as pendingAction 2. Once a
		// key exists it sends only the 2972 wrapper with the 130 login and a 2986 request, without
		// the 1000, 2947 and 3000 packets.
		BootstrapManager.getInstance().clearSessionKey();

		Cipher cipher = DzhApplication.getInstance().getCacheManager();
		if (cipher.getKeyId() == 0) {
			// 请求获取加密密钥
			pendingAction = 2;
			RequestPacket2[] packets = new RequestPacket2[1];
			packets[0] = new RequestPacket2(2972);
			packets[0].writeByte(2);

			RequestPacket2 packet = new RequestPacket2(125);
			packet.writeShort(0);
			byte[] bytes = new PacketBuilder(packet).getBytes();
			packets[0].writeBytes(bytes);

			RequestPacket request = new RequestPacket(packets, 100);
			sendRequest(request, false);
			return;
		}
		
		RequestPacket2[] packets = new RequestPacket2[2];

		packets[0] = new RequestPacket2(2972);
		packets[0].writeByte(2);

		RequestPacket2 packet = new RequestPacket2(130);
		if (AppState.loginMode == 1 || AppState.userName.length() == 0) {
			packet.writeString("");
		} else {
			packet.writeString(AppState.userName);
		}
		String password;
		if (AppState.loginMode == 1 || AppState.userPassword.length() == 0) {
			password = "";
		} else {
			password = AppState.userPassword;
		}
		byte[] bytes = cipher.encrypt(password.getBytes());
		packet.writeBytes(bytes, 0);
		packet.writeByte(0);
		packet.writeString("");
		bytes = new PacketBuilder(packet).getBytes();
		packets[0].writeBytes(bytes);

		packets[1] = new RequestPacket2(2986);
		packets[1].writeShort(1);

		RequestPacket request = new RequestPacket(packets);
		sendRequest(request, false);
	}

	/**
	 * 发送手机绑定包
	 */
	public void sendBindRequest() {
		// Wraps command 107 with the device id in a 3003 packet; logins call it whenever no phone
		// number is known.
		RequestPacket2 aq = new RequestPacket2(3003);
		aq.writeByte(2);

		RequestPacket2 sq = new RequestPacket2(107);
		sq.writeString(AppState.deviceId);// 设备编号

		aq.writeBytes(new PacketBuilder(sq).getBytes());
		RequestPacket rp = new RequestPacket(aq);
		sq.close();
		aq.close();
		sendRequest(rp, false);
	}
	
	public int getLoginState() {
		return loginState;
	}
	
	/**
	 * 随机选择新的调度服务器地址
	 */
	public void resetNetConfig() {
		// Picks a dispatch address, splits it into host and port for ConnectionManager, and marks
		// dispatch as needed in memory and storage. Any failure, such as a port that is not a
		// number, is logged and leaves connectSuccess unchanged, although userName may already
		// hold the new address.
		try {
			ConnectionManager.userName = pickDispatchIp();
			String[] temp = AppUtils.splitKeyValue(ConnectionManager.userName);
			ConnectionManager.clientId = temp[0].trim();
			ConnectionManager.pendingCount = Integer.parseInt(temp[1].trim());
			connectSuccess = 1;
	        if (rmsAdapter != null) {
	            rmsAdapter.putInt("CONNCET_SUCCESS", 1);
	            rmsAdapter.commit();
	        }
		} catch (Exception e) {
			Log.e("BootstrapManager", "reset net config exception");
			e.printStackTrace();
		}
	}

    private String pickDispatchIp() {
        AppUtils.logDebug("select a new dispatch ip address");
        // With one configured server (RMS CONN_FLAG 1) that server is the only one asked again.
        if (AppState.useSingleServer) {
            return ConnectionManager.userName;
        }
        // Random index into ServerList.serverAddresses; for example, hash 17 with 5 addresses
        // picks index 2.
        int hash = Math.abs((new Random()).nextInt());
        int index = hash % ServerList.serverAddresses.length;
        return ServerList.serverAddresses[index];
    }

	/**
	 * Returns the ResultHandler built for this instance, the same handler whose what=1000 messages
	 * resetState removes.
	 */
	@Override
	public Handler getHandler() {
		return handler;
	}
}
