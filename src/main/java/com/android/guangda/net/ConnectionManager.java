package com.android.guangda.net;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.android.guangda.AppState;
import com.android.guangda.BaseThreadManager;
import com.android.guangda.WarnActivity;
import com.android.guangda.WindowsManager;
import com.android.guangda.callback.ActionListener;
import com.android.guangda.http.HttpHandler;
import com.android.guangda.model.BootstrapManager;
import com.android.guangda.service.WarningService;
import com.android.guangda.socket.SocketHandler;
import com.android.guangda.trade.FundMenu;
import com.android.guangda.trade.Security;
import com.android.guangda.trade.TradeConfig;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.TradeLoginInfo;
import com.android.guangda.trade.TransferMenu;
import com.android.guangda.trade.margin.EntrustSettings;
import com.android.guangda.trade.margin.FundRiskEvaluation2;
import com.android.guangda.trade.margin.HistoryQuiry;
import com.android.guangda.trade.margin.MarColVerify;
import com.android.guangda.trade.margin.MarginSettings;
import com.android.guangda.trade.margin.MobileLogin;
import com.android.guangda.trade.margin.RegisteredAuthentication;
import com.android.guangda.trade.margin.TransferQuiry;
import com.android.guangda.trade.model.HandshakeCommand;
import com.android.guangda.trade.model.VerifyReply;
import com.android.guangda.trade.protocol.DataBuffer;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.CacheStore;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.view.BrowserScreen;
import com.android.guangda.view.KlineScreen;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class ConnectionManager implements NetworkMarker{
	
	private static String CHARSET = "UTF-8";
	public static int connectState = 0;
	public static int serverType = 0;
	public static String sessionKey = "";
	public static String redirectHost = null;
	public static int loginStep = 0;
	
	public static String sessionToken = "";
	public static String userName = "";
	public static String clientId = "";
	public static String responseBody = "";
	public static String tradeServerHost = "";
	public static int tradeServerPort = 0;

	public static int lastErrorCode = 0;
	public static int lastWarnCode = 0;

	protected RequestPacket pendingPacket = null;
	protected Hashtable<String, RequestPacket> packetCache = new Hashtable<String, RequestPacket>();

	private static ArrayList<RequestPacket> marketBlockQueue = new ArrayList<RequestPacket>();
	private static ArrayList<RequestPacket> tradeBlockQueue = new ArrayList<RequestPacket>();
	private static ArrayList<RequestPacket> warningBlockQueue = new ArrayList<RequestPacket>();

	public HttpHandler httpHandler = null;
	public SocketHandler socketHandler = null;
	protected RequestPacket lastTradePacket = null;
	public SocketHandler tradeSocketHandler = null;
	public HttpHandler tradeHttpHandler = null;
	public SocketHandler warningSocketHandler = null;
	public RequestPacket pendingRequest = null;
	public static int pendingCount = 0;

	private WindowsManager windowManager;

	private WarningService warningService;

	public ConnectionManager() {

	}

	public void setWindowManager(WindowsManager mgr) {
		windowManager = mgr;
	}

	public void setWarningService(WarningService ws) {
		warningService = ws;
	}

	public void sendInitPacket() {
		if (socketHandler == null) {
			socketHandler = new SocketHandler(this);
			socketHandler.start();
		}
		RequestPacket packet = BootstrapManager.getInstance()
				.buildLoginRequest();
		socketHandler.enqueueRequest(packet);
	}

	public void sendHttp(RequestPacket packet) {
		if (httpHandler == null) {
			httpHandler = new HttpHandler(this);

		}
		AppUtils.logError("Base@@@", "httpHandler send");
		httpHandler.send(packet);
	}

	public void sendPacket(RequestPacket packet, int id, boolean blockUI) {
		sendPacketOnChannel(packet, id, blockUI, true);
	}

	public void sendPacketOnChannel(RequestPacket outgoing, int id, boolean blockUI,boolean showProgress) {
		if (blockUI) {
			windowManager.showProgressDialog(showProgress);
			synchronized (tradeBlockQueue) {
				AppUtils.logError("Blocking Protocol:", ""+outgoing.getKind());
				tradeBlockQueue.add(outgoing);
				if (tradeBlockQueue.size() == 1)
					windowManager.showProgressDialog(showProgress);
			}
		}

		
		if(reconnecting){
			synchronized(tradeBlockQueue)
			{
				tradeBlockQueue.add(outgoing);
			}
		}
		
		int type = outgoing.getType();
		if (type == 2) {
			if (connectState == 1 ||
					connectState == 4 ||
					connectState == 3) {
				outgoing.setSequence(id);
				lastTradePacket = outgoing;
				if (tradeSocketHandler == null
						|| (!tradeSocketHandler.isRunning() && !tradeSocketHandler.isConnecting())) {
					if(tradeSocketHandler==null){
						AppUtils.logError("Base@@@", "socketTradeHandler new");
						tradeSocketHandler = new SocketHandler(this, 1);
					}
					tradeSocketHandler.start();
					Log.i("SPR", "socketTradeHandler.connect()");
				}
				AppUtils.logError("Base@@@", "socketTradeHandler sendData");
				tradeSocketHandler.enqueueRequest(outgoing);
			} else {
				if (tradeHttpHandler == null) {
					tradeHttpHandler = new HttpHandler(this);

				}
				tradeHttpHandler.send(outgoing, id);
			}
		} else if (type == 1) {
			if (tradeHttpHandler == null) {
				tradeHttpHandler = new HttpHandler(this);
			}
			tradeHttpHandler.send(outgoing, id);
		}
	}

	public void dispatchPacket(RequestPacket outgoing, boolean blockUI) {
		if(!isSessionActive()){
			if(windowManager != null)
			{
				windowManager.dismissProgressDialog();
			}
			if(isNetworkConnected()){
				AppState.offlineMode = true;
				WarningService.stopService(windowManager.getApplicationContext());
				BaseThreadManager.getInstance().getHolder().closeHandlers();
				BaseThreadManager.getInstance().requestRefresh();
				BaseThreadManager.getInstance().stop();
				BaseThreadManager.getInstance().refreshScreen();
				BaseThreadManager.getInstance().restartIfStopped();

				BaseThreadManager.getInstance().getHolder().clearBlocks();
				try {
					BootstrapManager.getInstance().checkNetworkType();
					BootstrapManager.getInstance().reconnect();
				} catch (Exception e) {
					e.printStackTrace();
					WarningService.startService(windowManager.getApplicationContext());
				}
			}
			
		}else{
			int type = outgoing.getType();
			if ((connectState == 1 || connectState == 4) && type == 0) {
				if (!TextUtils.isEmpty(redirectHost) && connectState == 4) {

					if (httpHandler == null) {
						httpHandler = new HttpHandler(this);

					}
					AppUtils.logError("Base@@@", "httpHandler send");
					httpHandler.send(outgoing);
				} else {
					pendingPacket = outgoing;
					if (socketHandler == null) {
						AppUtils.logError("Base@@@", "socketHandler new");
						socketHandler = new SocketHandler(this);
						socketHandler.start();
					} else if(!socketHandler.isRunning() && !socketHandler.isConnecting())
					{
						socketHandler.start();
					}
					socketHandler.enqueueRequest(outgoing);

				}
			} else {

				if (httpHandler == null) {
					httpHandler = new HttpHandler(this);
				}
				AppUtils.logError("Base@@@", "httpHandler send");
				httpHandler.send(outgoing);
			}
			if (outgoing.getPollId() == -1) {
				outgoing.setPollId(nextPipeIndex());
			}
			AppUtils.logError("Send PipeIndex:", ""+outgoing.getPollId());
			if (blockUI) {
				if (windowManager != null) {
					windowManager.showProgress();
				}
				synchronized (marketBlockQueue) {
					AppUtils.logError("Blocking PipeIndex:", ""+outgoing.getPollId());
					marketBlockQueue.add(outgoing);
				}
			}
		}
	}

	public void sendWarningPacket(RequestPacket outgoing, boolean blockUI) {
		if (isSessionActive()) {
			if (socketHandler == null
					|| (!socketHandler.isRunning() && !socketHandler.isConnecting())) {
				AppUtils.logError("Base@@@", "socketWarningHandler new");
				socketHandler = new SocketHandler(this);
				socketHandler.start();
			}
			AppUtils.logError("Base@@@", "socketWarningHandler sendData");
			socketHandler.enqueueRequest(outgoing);
			if (outgoing.getPollId() == -1) {
				outgoing.setPollId(nextPipeIndex());
			}
			AppUtils.logError("Send PipeIndex:", ""+outgoing.getPollId());
			if (blockUI) {
				if (windowManager != null) {
					windowManager.showProgress();
					synchronized (warningBlockQueue) {
						AppUtils.logError("Blocking PipeIndex:", ""+outgoing.getPollId());
						warningBlockQueue.add(outgoing);
					}
				}
			}
		}
	}

	public boolean isSessionActive() {
		return AppState.offlineMode;
	}

	public void pollAll() {
		checkSendTimeout();
		checkSocketExceptions();
	}
	
	public void cancelAllPackets()
	{
		try
		{
			Enumeration<String> keys = packetCache.keys();
			while(keys.hasMoreElements())
			{
				String key = keys.nextElement();
				RequestPacket item = packetCache.get(key);
				item.updateHeartbeat();
			}
			
			
			
		}catch (Exception e) {
		}
	}

	public void pollResponses() {
		pollDispatchResponses();
		pollTradeResponses();
	}
	
	private byte sequence = 0;
	// 分配下一个管道序号，溢出后从0重新开始
	private byte nextPipeIndex(){
		sequence ++;
		if(sequence < 0)
		{
			sequence = 0;
		}
		return sequence;
	}
	private void unblockMarketPipe(int PipeIndex)
	{		
		AppUtils.logError("Unblock PipeIndex:", PipeIndex+"");
		if (windowManager != null) {
			synchronized (marketBlockQueue) {
				if (!marketBlockQueue.isEmpty()) {
					boolean hit = false;
					int index = -1;
					for(int i=0;i<marketBlockQueue.size();i++){
						int tIndex = marketBlockQueue.get(i).getPollId();
						if(tIndex == PipeIndex){
							hit = true;
							index = i;
							break;
						}
					}
					if(hit){
						AppUtils.logError("done Unblock Market PipeIndex:", PipeIndex+"");
						marketBlockQueue.remove(index);
						if (marketBlockQueue.isEmpty()) {
							windowManager.dismissProgressDialog();
						}
					}
				}
			}
		}
	}
	private void unblockTradeComm(int comm) {
		AppUtils.logError("Unblock CommId:", comm+"");
		if (windowManager != null) {
			synchronized (tradeBlockQueue) {
				if (!tradeBlockQueue.isEmpty()) {
					int kind = tradeBlockQueue.get(0).getKind();
					if (kind == comm) {
						AppUtils.logError("done Unblock Trade CommId:", comm+"");
						tradeBlockQueue.remove(0);
						if (tradeBlockQueue.isEmpty()) {
							windowManager.dismissProgressDialog();
						}
					}
				}
			}
		}
	}
	
	
	private void pollDispatchResponses() {
		if (socketHandler != null) {
			ResponsePacket response = socketHandler.pollResponse();
			if (response != null) {
				onResponse(response);
				unblockMarketPipe(response.getPollId());
			}
		}
		if (httpHandler != null) {
			ResponsePacket response = httpHandler.pollResponse();
			if (response != null && response.getChunkIndex() != 111111) {
				onResponse(response);
				unblockMarketPipe(response.getPollId());
			}
		}
	}

	private void pollTradeResponses() {
		if (tradeSocketHandler != null) {
			ResponsePacket response = tradeSocketHandler.pollResponse();
			if (response != null) {
				onResponse(response);
				unblockTradeComm(response.getMsgId());
			}
		}
		if (tradeHttpHandler != null) {
			ResponsePacket response = tradeHttpHandler.pollResponse();
			if (response != null && response.getChunkIndex() != 111111) {
				onResponse(response);
				unblockTradeComm(response.getMsgId());
			}
		}
	}

	public void onResponse(ResponsePacket response) {
	
		if(response != null){
			if(response.getSessionKey() != 111111)
			{
				try {
					BootstrapManager.getInstance().handleServerPacket(response);
					if(reconnectPending){
						Log.i("SPR", "received ReconnectDispatchServer");
						reconnectPending = false;
						sendVerifyMobile();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		if (windowManager != null) {
			windowManager.refreshOverlay();
			if (response != null) {
				try {
					windowManager.handleServerMessage(response);
					if (response.getSessionKey() != 111111) {
						if (response.getSessionKey() == 1117) {
							decodeAccountList(response);
						} else {
							
							TradePacket[] records = response.getRecords();
							
							int id = response.getMsgId();
							
							if (id == 20000) {
								if (records != null) {
									DataBuffer detector = new DataBuffer(records[0].getData());
									boolean success = detector.readBoolean();
									if (!success) {
										String message = DataBuffer.decodeUtf8(records[0].getData());
										
										if (message != null) {
											if (message.indexOf("10000") > 0 ||
													message.indexOf("20000") > 0 ) {
												// D Error
												Log.i("SPR", "D Error");
												startReconnect();
												return ;
											}
										}
									}
								}
							} else if (id == 21000) {
								if (records != null) {
									TradeResponse message = TradeResponse.parse(DataBuffer.decodeUtf8(records[0].getData()));
									String errorCode = message.getErrorCode();
									
									if (errorCode != null) {
										if( 
											errorCode.indexOf("10000") >= 0 ||
												errorCode.indexOf("20000") >= 0 ) {
											// C Error
											Log.i("SPR", "C Error");
											startReconnect();
											return;
										}
									}
									
								}
							}
							
							if (reconnecting && records != null && records.length != 0) {
								if (response.getSessionKey() == 0) {
									// Reconnect step #2, decode mobile verification
									decodeVerifyMobile(records[0]);
									return;
								} else if(response.getSessionKey() == 1) {
									// Reconnect step #3, decode trade login 
									decodeTradeLogin(records[0]);
								}
								return;
							}
							
							windowManager.handleResponse(response);
						}
					}
					windowManager.handleCommonResponse(response);
				} catch (Exception e) {
					e.printStackTrace();
					windowManager.dismissProgressDialog();
				}
			}

			windowManager.updateRefreshTime();
		} else if (warningService != null) {
			try {
				warningService.handleResponse(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void changeToTradeLogin(String type, boolean forceLogin) {
		Log.i("SPR", "changeToTradeLogin()");
		if (windowManager != null) {
			windowManager.dismissLoadingDialog();
			Bundle data = new Bundle();
			data.putString("RECONNECT", type);
			data.putInt("KEY_LOGIN_VIEW_TYPE", TradeLogin.loginViewType);
			
			if (tradeReconnect) {
				tradeReconnect = false;
				data.putInt("login_state", TradeLogin.loginState);
				data.putString("account", TradeLogin.account);
			}
			
			if (windowManager instanceof TradeLogin) {
				if (!forceLogin) {
					return;
				}
			} else if (windowManager instanceof MobileLogin) {
				return;
			}
			
			windowManager.finishOtherScreens(1000);
			windowManager.openScreenWithData(TradeLogin.class, data);
		}
	}
	
	private void onTradeBlockTimeout(RequestPacket request) {
		if (windowManager != null) {
			windowManager.pendingDialog = true;
		}
		tradeBlockQueue.clear();
		AppUtils.logError(this.toString(), "trade timeout dissmiss dialog");
		AppUtils.logError("Network Trade Block TimeOut CommID:", ""+request.getKind());
		onNetworkException(new Exception("Network Block TimeOut"), true);
	}

	private void onNetworkBlockTimeout(RequestPacket request) {
		if (windowManager != null && windowManager instanceof ActionListener) {
			ActionListener actionListener = (ActionListener) windowManager;
			actionListener.onComplete();
		}
		marketBlockQueue.clear();
		AppUtils.logError(this.toString(), "timeout dissmiss dialog");
		AppUtils.logError("Network Block TimeOut", request.getKind()+"PipeIndex:"+request.getPollId()+" First PackId:"+request.getCmdId());
		closeSocketHandler();
		if(httpHandler != null)
		{
			httpHandler.stop();
		}
		onNetworkException(new Exception("Network Block TimeOut"), false);
	}
	
	private void checkSocketExceptions() {
		Exception error;
		do {
			if (tradeSocketHandler != null) {
				error = tradeSocketHandler.pollError();
				if (error != null) {
					tradeSocketHandler.stop();
					onNetworkException(error, true);
				}
			}

			if (tradeHttpHandler != null) {
				error = tradeHttpHandler.getError();
				if (error != null) {
					tradeHttpHandler.stop();
					onNetworkException(error, true);
				}
			}

			synchronized (tradeBlockQueue) {
				if (!tradeBlockQueue.isEmpty()) {
					RequestPacket oldestRequest = tradeBlockQueue.get(0);
					if (oldestRequest.isExpired()) {
						onTradeBlockTimeout(oldestRequest);
					}
				}
			}
		} while (false);
		
	}
	
	private void checkSendTimeout() {
		// 检查当前是否网络发生错误
		Exception error;
		boolean blockTimeout = false;
		synchronized (marketBlockQueue) {
			if (!marketBlockQueue.isEmpty()) {
				RequestPacket oldestRequest = marketBlockQueue.get(0);
				if (oldestRequest.isExpired()) {
					onNetworkBlockTimeout(oldestRequest);
					blockTimeout = true;
				}
			}
		}
		if (blockTimeout) {// 强制执行网络异常逻辑
			handleNetworkException(new SendException("Send timeout"));
		} else if (socketHandler != null) {
			error = socketHandler.pollError();
			if (error != null) {
				AppUtils.logDebug(">>>Network Exception: " + error + error.getMessage());
				onNetworkException(error, false);
				handleNetworkException(error);
			}
		}

		if (httpHandler != null) {
			error = httpHandler.getError();
			if (error != null) {
				httpHandler.stop();
				onNetworkException(error, false);
			}
		}

		
	}
	/**
	 * 处理网络异常
	 * */
	private void handleNetworkException(Exception e){
		clearBlocks();// 第一时间清空packet队列

		// 检查当前网络，无信号的应该不会重试
		if (!BootstrapManager.getInstance().isNetworkConnected()) {
			AppUtils.logDebug("network statue is N/A, reconnection abort...");
			return;
		}

		BootstrapManager bm = BootstrapManager.getInstance();
		
		boolean isMarketServer = true;
		boolean exceedRetry = false;
		if (e instanceof NetworkException || bm.isRedispatchExhausted()) {
			if (bm.isRetryExhausted()) {
				exceedRetry = true;
				AppUtils.logDebug(">>> exceed Max retry time, re-connecting server stoped...");
			} else {
				bm.resetNetConfig();
				isMarketServer = false;
			}
		}

		String type =  (isMarketServer ? " Market Srv" : "Dispatch Srv");
		AppUtils.logDebug(">>> Network Exception | current reconnecting type: "+type);

		if (e instanceof NetworkException && !isMarketServer && !exceedRetry) {
			bm.increaseRetryCount();
			resendInitPacket();
		} else if (!bm.isRedispatchExhausted()) {
			// 重新建立连接并补发最近的数据包
			bm.increaseRedispatchCount();
			socketHandler = new SocketHandler(this);
			socketHandler.start();
			socketHandler.clearQueues();
			socketHandler.enqueueRequest(pendingPacket);
			AppUtils.logDebug(">>> re-send latest packet to restore tcp connection...");
		} else if (!exceedRetry) {
			bm.increaseRetryCount();
			resendInitPacket();
		}
	}

	// 采用入队列添加包指令，由主线程的socket处理模块检测网络异常
	private void resendInitPacket() {
		socketHandler = new SocketHandler(this);
		socketHandler.start();
		RequestPacket initPacket = BootstrapManager.getInstance()
				.buildLoginRequest();
		socketHandler.enqueueRequest(initPacket);
		AppUtils.logDebug(">>> re-send initialization packet 1000 now...");
	}

	public void clearBlocks() {
		marketBlockQueue.clear();
		warningBlockQueue.clear();
	}

	public void cachePacket(RequestPacket outgoing) {
		if (outgoing != null) {
			packetCache.put(outgoing.getScreenId() + "", outgoing);
		}
	}

	public void removePacket(int key) {
		packetCache.remove(key + "");
	}

	public void removeCachedPacket(RequestPacket outgoing) {
		if (outgoing != null) {
			packetCache.remove(outgoing.getScreenId() + "");
		}
	}

	public void closeSocketHandler() {
		if (socketHandler != null) {
			socketHandler.stop();
			socketHandler = null;
		}
	}

	public void handleNullMessageException(Exception e) {
		if (e.getMessage() == null) {
			if (windowManager != null
					&& windowManager instanceof BrowserScreen) {
				Intent intent = new Intent();
				intent.setClass(windowManager,
						WarnActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				intent.putExtras(bundle);
				windowManager.startActivity(intent);
				windowManager.finish();
			}
		}
	}

	public void onNetworkException(Exception e, boolean forceReconnect) {
		AppUtils.logError("netexception", e.toString());
		if (windowManager != null) {
			try {
				windowManager.dismissProgressDialog();
				windowManager.refreshOverlay();
				AppUtils.logError(this.toString(), "exception dissmiss dialog");
				AppUtils.logError(this.toString(), "netError");
				handleNullMessageException(e);
				windowManager.handleError(e);
				BootstrapManager.getInstance().onNetworkError(e);
				if (forceReconnect || reconnectPending) {
					String message = e.getMessage();
					String type = e.getClass().toString();
					Log.i("SPR", "netException(): " + type + " | Message: " + message);
					if (reconnecting) {
						Log.i("SPR", "--SpecialReconnect EXCEPTION");
						reconnecting = false;
						reconnectPending = false;
						changeToTradeLogin("RECONNECT_STATE_EXCEPTION", false);
					} else {
						if (e instanceof SendException || e instanceof NetworkException) {
							startReconnect();
						}
					}
				}
			} catch (Exception enc) {
				enc.printStackTrace();
			} finally {
				if (windowManager instanceof KlineScreen) {
					((KlineScreen) windowManager).setDataLoading(false);
				}
			}

			windowManager.updateRefreshTime();
		}
	}

    public void closeHandlers() {
		if (socketHandler != null) {
			socketHandler.stop();
			socketHandler = null;
		}

		if (httpHandler != null) {
			httpHandler.stop();
			httpHandler = null;
		}
	}

	public void cleanupAll() {
		AppUtils.logError("Base@@@", "base socket(all) cleanup");
		if (socketHandler != null) {
			socketHandler.stop();
			socketHandler = null;
		}

		if (httpHandler != null) {
			httpHandler.stop();
			httpHandler = null;
		}

		closeTradeHandlers();
		
		clearBlocks();

	}

	public void closeTradeHandlers() {
		if (tradeSocketHandler != null) {
			tradeSocketHandler.stop();
			tradeSocketHandler = null;
		}

		if (tradeHttpHandler != null) {
			tradeHttpHandler.stop();
			tradeHttpHandler = null;
		}
		
		tradeBlockQueue.clear();
		
	}

	public void autoSendPacket() {
		AppUtils.logError("Base@@@", "auto send");
		RequestPacket packet = null;
		try {
			Log.e("Base@@", ""+windowManager.getScreenId());
			packet = packetCache.get(windowManager.getScreenId() + "");
		} catch (Exception e) {
		}
		
		if (packet != null) {
			dispatchPacket(packet, false);
		}
		
		if (packet == null && windowManager != null) {
			windowManager.refreshOverlay();
		}
	}

	public static void parseServerAddress(String responseBody) {
		BaseThreadManager.getInstance().getHolder().closeTradeHandlers();
		ConnectionManager.responseBody = responseBody;
		String[] addressInfo = AppUtils.splitKeyValue(ConnectionManager.responseBody);
		ConnectionManager.tradeServerHost = addressInfo[0];
		ConnectionManager.tradeServerPort = Integer.parseInt(addressInfo[1]);
	}
	
	private boolean isNetworkConnected() {
		if (windowManager != null) {
			ConnectivityManager cm = (ConnectivityManager) windowManager
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo[] infos = cm.getAllNetworkInfo();
			if (infos != null) {
				for (int i = 0; i < infos.length; i++) {
					if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public static String tradeAccount;//当前交易账号
	public static String tradePassword;//当前交易密码
	private boolean reconnecting = false;
	private boolean reconnectPending = false;
	
	// 重连前已有交易会话时，手机验证通过后直接重新登录交易
	private boolean tradeReconnect = false;
	
	// Special Reconnect 1st step, public server dispatch
	public void startReconnect() {
		Log.i("SPR", "startReconnect()");
		reconnecting = true;
		TradeCodes.checked = false;
		windowManager.showLoadingDialog();
		
		tradeReconnect = TradeCodes.hasSession();
		
		closeTradeHandlers();
		TradePacket.clear();
		// 重新初始化
		sendInitPacket();
		
		reconnectPending = true;
		// 主线程响应1000，发送Mobile验证
		// 主线程验证Mobile，发送登录
	}
	
	// Special Reconnect 2nd step, Mobile Verification
	private void sendVerifyMobile() {
		Log.i("SPR", "sendRequestVerifyMobile()");
		if (TradeConfig.accountInfo != null) {
			if (TradeConfig.accountInfo.length > 1) {
				tradeAccount = TradeConfig.accountInfo[0];
				tradePassword = TradeConfig.accountInfo[1];
			}
		}
		
		if (tradeAccount == null || tradePassword == null) {
			if (windowManager != null) {
				windowManager.dismissLoadingDialog();
			}
			return;
		}
		
		HandshakeCommand cmd = new HandshakeCommand(tradeAccount, tradePassword, "示例公司");
		windowManager.enqueueRequestFlagged(cmd.buildRequest(), 0, false);
	}
	
	private void decodeVerifyMobile(TradePacket packet) {
		Log.i("SPR", "decodeRequestVerifyMobile()");
		VerifyReply res = new VerifyReply(packet);
		if (res.verified) {
			// 验证成功，把account和password更新
			TradeConfig config = new TradeConfig(windowManager);
			TradeConfig.accountInfo = new String[3];
			TradeConfig.accountInfo[0] = tradeAccount;
			TradeConfig.accountInfo[1] = tradePassword;
			TradeConfig.accountInfo[2] = "示例公司";
			config.save(43);
			config.close();
			
			// Reconnect step #3, trade login
			if (tradeReconnect) {
				sendTradeLogin();
			} else {
				reconnecting = false;
				changeToTradeLogin("RECONNECT_STATE_D_SUCCESS", true);
			}
		} else {
			reconnecting = false;
			
			if (windowManager != null) {
				windowManager.dismissLoadingDialog();
				Toast t = Toast.makeText(windowManager, res.getErrorMessage(), Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
				windowManager.openScreen(MobileLogin.class);
				windowManager.finish();
			}
		}
		
	}
	
	// Special Reconnect 3rd step, trade login
	private void sendTradeLogin() {
		Log.i("SPR", "sendRequestTradeLogin()");
		
		if (TradeConfig.accountInfo != null) {
			if (TradeConfig.accountInfo.length > 1) {
				TradeResponse resp = new TradeResponse("11100")
				.put("1205", "13")
				.put("1203", TradeConfig.accountInfo[0])
				.put("1016", TradeLogin.account)
				.put("1019", TradeLogin.account)
				.put("1005", TradeLogin.savedDepartCode)
				.put("1030", TradeLogin.password)
				.put("1330", "1")
				.put("1021", TradeLogin.savedExchangeCode)
				.put("1202", "1.10")
				.put("9006", AppState.currentVersion);
				
				if (TradeLogin.loginState == 1) {
					resp.put("1552", "1");
				}
				
				TradePacket[] packets = new TradePacket[] {
						new TradePacket(resp.toBytes())
				};
				RequestPacket request = new RequestPacket(packets, 21000, 3002);
				windowManager.enqueueRequestFlagged(request, 1, false);
			}
		}
	}
	// 将交易登录应答中的账户信息填入各模块的字段
	private void decodeTradeLogin(TradePacket records) {
		Log.i("SPR", "decodeRequestTradeLogin()");
		reconnecting = false;
		
    	if(windowManager != null){
    		windowManager.dismissLoadingDialog();
    	}
    	String data = DataBuffer.decodeUtf8(records.getData());
		TradeResponse response = TradeResponse.parse(records.getData());
		if (!response.isSuccess()) {
			TradeCodes.setSession(null);
			changeToTradeLogin("RECONNECT_STATE_LOGIN_ERROR", false);
    	} else {
    		tradeReconnect = false;
    		TradeCodes.checked = true;
			AppState.lastActiveTime = System.currentTimeMillis();
			AppState.lastLoginTime =System.currentTimeMillis();
    		String fieldValue;
    		
    		TradeLogin.sessionId = response.getValue(0, "21010");
    		fieldValue = response.getValue(0, "1207");
    		String key = response.getValue(0, "1005");
        	String token=response.getValue(0, "1016");
    		if (TradeLogin.sessionId != null && fieldValue != null && key != null && token != null) {
	    		TradeLogin.sessionId = response.getValue(0, "21010");
	    		TradeCodes
				.setSession(new TradeResponse(null)
				.put("21010", TradeLogin.sessionId)
				.put("1205", "13")
				.put("1207", response.getValue(0, "1207"))
				.put("1203", TradeConfig.accountInfo[0])
				.put("1005",  response.getValue(0, "1005"))
				.put("1016", response.getValue(0, "1016"))
				.put("1030", TradeLogin.password)
				.put("1750", "2"));
	    		
	    		if(AppState.syncAccount == null || AppState.syncAccount.trim().equals("")){
	    			AppState.syncAccount =response.getValue(0, "1016");
	    			CacheStore.setSyncAccount(AppState.syncAccount);
	    		}
	    		BootstrapManager.getInstance().registerPushUid(response.getValue(0, "1016"), false);
	    		
	    		TradeCodes.setTime(
	    				response.getValue(0, "1215"), 
	    				response.getValue(0, "1216"));
	    		
	    		RegisteredAuthentication.accountInfo = response.getValue(0, "1460");
	    		
	    		response.getInt(0, "1249");
	    		TradeLoginInfo.infoRows = response.toTable();
	    		
	    		FundRiskEvaluation2.customerType = response.getInt(0, "1350");
	    		FundRiskEvaluation2.evalType = response.getInt(0, "1671");
	    		
	    		FundMenu.riskLevelName = response.getValue(0, "1336");
	    		FundMenu.riskLevel = response.getValue(0, "1322");
	    		FundMenu.riskField1393 = response.getValue(0, "1393");
	    		FundMenu.riskField1580 = response.getValue(0, "1580");
	    		FundMenu.riskExpireDate = response.getValue(0, "1337");
	    		EntrustSettings.option1401 = response.getValue(0, "1401");
	    		EntrustSettings.option1397 = response.getValue(0, "1397");
	    		EntrustSettings.option1398 = response.getValue(0, "1398");
	    		TransferQuiry.dateQueryMode = response.getValue(0, "1403");
		    	if(TransferQuiry.dateQueryMode==null){
		    		TransferQuiry.dateQueryMode="1";
		    	}
		    	
	    		int transF = response.getInt(0, "1563");
	    		if(transF!=-1 &&transF!=0){
	    			if(transF ==1){
	    				TransferMenu.accountVerified=true;
	    			}
	    		}else{
	    			TransferMenu.accountVerified=false;
	    		}
	    		transF = response.getInt(0, "1562");
	    		if(transF==0){
	    			TransferMenu.transferType = 0;
	    		}else if(transF==1){
	    			TransferMenu.transferType = 1;
	    		}else{
	    			TransferMenu.transferType = 1;
	    		}
	    		TransferMenu.bankStatus =  response.getValue(0, "1570");
	    		
	    		MarginSettings.principalName =response.getValue(0, "1755");
	    		MarginSettings.principalContact =response.getValue(0, "1756");
	    		MarginSettings.departAddress =response.getValue(0, "1831");
	    		MarColVerify.needVerify = !MarginSettings.hasContractInfo();
	    		MarginSettings.departContact =response.getValue(0, "1832");
	    		HistoryQuiry.currencyFlag = response.getValue(0, "1402");	
	    		if(HistoryQuiry.currencyFlag==null){
	    			HistoryQuiry.currencyFlag="1";
	    		}
	    		Security.accountName = response.getValue(0, "9028");
	    		Security.loginTime = response.getValue(0, "9027");
	    		Security.localAddress = response.getValue(0, "9029");
	    		Security.ipAddress = response.getValue(0, "1204");
	    		Security.macAddress = response.getValue(0, "1203");
	    		Security.earmarkedContent = response.getValue(0, "9007");
	    		fieldValue = response.getValue(0, "1677");
	    		if(fieldValue!=null&&!fieldValue.equals("")){
	    			Security.lastStatus=Integer.parseInt(fieldValue);
	    		}
	    		
	    		response.getValue(0, "1329");
	    		
	        	fieldValue = response.getValue(0, "1331");
	        	if (fieldValue != null) {
	        		if (fieldValue.length() != 0) {
	        			if (fieldValue.length() < 2 || !fieldValue.substring(1, 2).equals("1")) {
	        				// 记录数取自原始数据中第二个21000字段
	        				int count = 0;
	        				int start = data.indexOf("\u000121000=");
	        				if (start != -1) {
	        					start = data.indexOf("\u000121000=", start + 7);
	        					start += 7;
	        					int end = data.indexOf("\u0001", start);
	        					if (end != -1 && end > start) {
	        						count = GraphicsUtil.parseInt(data.substring(start, end).trim());
	        					}
	        				}
	        				count = boundedRecordCount(count, response);
	        				String[][] array = new String[count][3];
	        				for (int i = 0; i < count; i++) {
	        					array[i][0] = response.getValue(i + 1, "1021");
	        					array[i][1] = response.getValue(i + 1, "1019");
	        					array[i][2] = response.getValue(i + 1, "1394");
	        				}
	        				TradeCodes.shareholders = array;
	        			} else {
	        				int count = 0;
	        				int start = data.indexOf("\u000121000=");
	        				if (start != -1) {
	        					start = data.indexOf("\u000121000=", start + 7);
	        					start += 7;
	        					int end = data.indexOf("\u0001", start);
	        					if (end != -1 && end > start) {
	        						count = GraphicsUtil.parseInt(data.substring(start, end).trim());
	        					}
	        				}
	        				count = boundedRecordCount(count, response);
	        				if (TradeLogin.loginState != 2) {
	        					String[][] array = new String[count][3];
	        					for (int i = 0; i < count; i++) {
	        						array[i][0] = response.getValue(i + 1, "1021");
	        						array[i][1] = response.getValue(i + 1, "1019");
	        						array[i][2] = response.getValue(i + 1, "1394");
	        					}
	        					TradeCodes.shareholders = array;
	        				}
	        			}
	        		}
	        	}
    		}
    	}
	}
	
	// 记录数不能为负，也不能超过应答中实际的记录行数
	private static int boundedRecordCount(int count, TradeResponse response) {
		if (count < 0) {
			return 0;
		}
		return Math.min(count, Math.max(0, response.getRowCount()));
	}
	
	private void decodeAccountList(ResponsePacket response)
	{
		
		TradePacket[] recordSet = response.getRecords();

		if(recordSet != null){
			
			TradePacket record = recordSet[0];
			
			TradeResponse res = TradeResponse.parse(record.getData());
			
			if(Integer.parseInt(res.getFunctionId()) == 15049)
			{
				if(res.isSuccess())
				{
					int rowCount = res.getRowCount();

					if(rowCount > 0)
					{
						if(TradeLogin.holdings != null && 
								TradeLogin.holdings.size() > 0)
						{
							TradeLogin.holdings.clear();
						}else{
							TradeLogin.holdings = new ArrayList<Map<String, Object>>();
						}
						for(int i = 0; i < rowCount; i++)
						{
							Map<String,Object> map = new HashMap<String,Object>();
							
							map.put(TradeLogin.marketKey, res.getValue(i, "1003"));
							map.put(TradeLogin.stockNameKey, res.getValue(i, "1004"));
							map.put(TradeLogin.boardKey, res.getValue(i, "1019"));
							map.put(TradeLogin.extraKeyA, res.getValue(i, "9031"));
							map.put(TradeLogin.displayNameKey, res.getValue(i, "9032"));
							
							TradeLogin.holdings.add(map);
						}
					}
					
				}
			}
			
		}
	}
}
