/*
 * Runs the registration step of the trading login: setup forwards straight to MobileLogin, and
 * when two stored credential strings exist it shows a waiting dialog and starts a handler-posted
 * runnable. sendQueryRequest asks the server for the registered account under session key 11.
 * handleResponse decodes the returned password with decodeCredential, stores account, password and
 * broker name in TradeConfig, then opens TradeLogin. State shared with other screens lives in the
 * static TradeConfig.credentials and TradeConfig.accountInfo, and sendAndWait ties the dialog and
 * the runnable to the response.
 */
package com.android.guangda.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Button;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.TradeConfig;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.margin.MobileLogin;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.widget.CustomTitle;

/**
 * 自动交易账户注册页
 */
public class LoginScreen  extends WindowsManagerTrade {
    
    /**
     * 首个按钮
     */
    private Button firstButton;
    
    /**
     * 第二个按钮
     */
    private Button secondButton;
    
    /**
     * 标示是否首次登录
     */
    private boolean firstLaunch = true;
    
    /**
     * 是否来自同步大师页面
     */
    boolean fromSyncPage = false;
    /**
     * 是否来自我的自选股页
     */
    boolean fromMineStockPage = false;
    /**
     * 同步发送，wait的标志量
     */
    private boolean sendAndWait = false;
    /**
     * 等待界面
     */
    AlertDialog progressDialog = null;
    
    /**
     * Stays null until initHandler runs, which is why cancelTimeout checks it before removing
     * callbacks.
     */
    Handler handler = null;
    
    /**
     * Holds the LoginPollRunnable built with this screen; the same instance must be used for
     * posting and removing, or removeCallbacks would not find it.
     */
    private Runnable timeoutRunnable = null;
    
    long timeoutMillis = 4000;
    
    /**
     * 2. 初始化同步发送,
     */
    private void initHandler() {
        // Both the handler and the runnable are rebuilt on each call, so a runnable posted earlier
        // on an older handler is not removed by cancelTimeout.
        handler = new Handler();
        timeoutRunnable = new LoginPollRunnable(this);
    }

    /**
     * 2.1 开始定时器
     */
    private void startTimeout() {
        // A delay of 0 runs the runnable on the next pass of this thread's message loop rather
        // than inside this call.
        handler.postDelayed(timeoutRunnable, 0);
    }
    /**
     * 3.1 取消定时器
     */
    final void cancelTimeout() {
        if (handler != null)
            handler.removeCallbacks(timeoutRunnable);
    }
    
    /***
     * 4. 给服务器发送请求, 查询注册后的用户名和密码，为保存用户名密码做准备
     */
    final void sendQueryRequest() {
        // Request with function code 13050 whose field 1208 carries the first stored credential;
        // credentials must hold at least one entry, or the index throws.
        TradeResponse response = new TradeResponse("13050").put("1208", TradeConfig.credentials[0]);
        TradePacket[] reqs = {
                new TradePacket(15, response.toBytes()),
        };
        // screenId is set to 3020 in initViews before any request is sent from this screen.
        RequestPacket request = new RequestPacket(reqs, 20000, screenId);
        // Session key 11 is what handleResponse checks to recognise the reply to this query.
        sendRequest(request, 11, false);
    }
    
    /**
     * 5. 会话清空
     */
    final void clearSession() {
        cancelTimeout();
        TradeConfig config = new TradeConfig(LoginScreen.this);
        // An empty array fails the length == 2 check in initViews, so the dialog and runnable are
        // not started again until new credentials are saved.
        TradeConfig.credentials = new String[0];
        // Persists under slot 45, the same slot pattern used by save(43) for the account info.
        config.save(45);
        config.close();
        if (progressDialog != null)
            progressDialog.dismiss();
    }
    
    /**
     * 创建菜单（空）
     */
    @Override
    public void buildMenu(Menu menu) {
        
    }

    /**
     * A type of 0 parses as decimal, and any other value is used as the radix; unparsable input
     * logs the exception and yields 0, e.g. ("ff", 16) gives 255 and ("zz", 16) gives 0.
     */
    private long parseLongSafe(String str, int type) {
        long ret = 0;
        try {
          if(type == 0)
        ret = Long.parseLong(str);
          else 
        ret = Long.parseLong(str, type);
        } catch (Exception e) {
          e.printStackTrace();
        }
        return ret;
      }

    /**
     * Reads user as hex byte pairs and XORs each with one digit of TradeConfig.credentials[1],
     * repeated to the same length, then joins the decimal results with no separator. Example:
     * "0A0B" with key "7" gives pairs 10 and 11, key "77", and 7^10=13, 7^11=12, so the result is
     * "1312".
     */
    private String decodeCredential(String user) {
      String ret = "";
      try {
        // Odd-length input throws when substring reaches past the end, and the catch returns
        // whatever was built so far, here still the empty string.
        String[] arr = new String[user.length() / 2];
        for (int i = 0; i < user.length(); i += 2)
          arr[i / 2] = String.valueOf(parseLongSafe(user.substring(i, i + 2), 16));

        String sessionId = TradeConfig.credentials[1];
        while (sessionId.length() < arr.length) {
          sessionId += TradeConfig.credentials[1];
        }

        // Trims the repeated key so that it holds exactly one digit per decoded pair.
        sessionId = sessionId.substring(0, arr.length);

        // A key character that is not a digit parses to 0, so that pair's value passes through
        // unchanged.
        for (int i = 0; i < arr.length; i++)
          ret += parseLongSafe(sessionId.substring(i, i + 1), 0)
              ^ parseLongSafe(arr[i], 0);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return ret;
    }

  /**
     * 执行菜单
     */
    @Override
    public void onOptionItemSelected(int menuId) {
      
    }
    
   /**
    * 获取推广用户名和密码
    */
    @Override
    public void handleResponse(ResponsePacket data) {
        TradePacket[] packets = data.getRecords();
        if (packets == null) {

        } else {
            // Only replies tagged with session key 11, from sendQueryRequest, are handled; any
            // other key is ignored.
            if (data.getSessionKey() == 11) {
                TradeResponse response = TradeResponse.parse(packets[0].getData());
                if (!response.isSuccess()) {
                    // A failed reply clears the trade session and leaves the screen open, because
                    // finish below is reached only on success.
                    TradeCodes.setSession((TradeResponse) null);
                } else {
                    // Field 2002 is stored as the account and field 2007 is decoded as the
                    // password; a missing 2007 would throw on trim.
                    String account = response.getValue("2002");
                    String ec = response.getValue("2007");
                    String trdPwd = decodeCredential(ec.trim());
                    TradeConfig config = new TradeConfig(LoginScreen.this);
                    if (TradeConfig.accountInfo == null) {
                        TradeConfig.accountInfo = new String[3];
                    }
                   TradeConfig.brokerName = "示例经纪商";
                   
                    // Replaces the array created just above, so accountInfo is always non-null
                    // after this assignment.
                    TradeConfig.accountInfo = new String[]{
                          account,
                          trdPwd,
                          TradeConfig.brokerName,
                    };
                    
                    config.save(43);
                    config.close();
                    
                    // sendAndWait is true only when the dialog was shown and the runnable started,
                    // so both are stopped once the reply arrives.
                    if (sendAndWait) {
                        progressDialog.dismiss();
                        cancelTimeout();
                    }
                
                if (TradeConfig.accountInfo != null) {
                    
                    Bundle parms = new Bundle();
                    parms.putInt("login_state", 0);
                    // A screen opened from the sync page gets no TradeLogin and is only finished;
                    // otherwise TradeLogin receives login_state 0 and a flag naming the source
                    // page.
                    if (!fromSyncPage) {
                        if (fromMineStockPage) {
                            parms.putBoolean("from_mine_stock_page", true);
                        } else {
                            parms.putBoolean("from_sync_page", true);
                        }
                        openScreenWithData(TradeLogin.class, parms);
                    }
                    
                }
                else {
                    
                    Bundle parms = new Bundle();
                    parms.putInt("login_state", 0);
                    if (!fromSyncPage) {
                        if (fromMineStockPage) {
                            parms.putBoolean("from_mine_stock_page", true);
                        } else {
                            parms.putBoolean("from_sync_page", false);
                        }
                        openScreenWithData(TradeLogin.class, parms);
                    }
                    
                }
                finish();
                }
            }
        }
    }

    /**
     * 处理错误信息（暂不处理）
     */
    @Override
    public void handleError(Exception err) {
      
    }
    
    /**
     * Returns true for the network-locked, PIN, PUK and ready SIM states, and false for no card,
     * unknown or any other state.
     */
    public boolean readSimInfo() {
        boolean flag = false;
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        StringBuffer sb = new StringBuffer();
        // 取得SIM卡状态：sim_state
        switch (tm.getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT: // SIM_STATE_ABSENT：无卡
                sb.append("无卡");
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN: // SIM_STATE_UNKNOWN：未知状态
                sb.append("未知状态");
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED: // SIM_STATE_NETWORK_LOCKED：需要NetworkPIN解锁
                sb.append("需要NetworkPIN解锁");
                flag = true;
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED: // SIM_STATE_PIN_REQUIRED：需要PIN解锁
                sb.append("需要PIN解锁");
                flag = true;
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED: // SIM_STATE_PUK_REQUIRED：需要PUK解锁
                sb.append("需要PUK解锁");
                flag = true;
                break;
            case TelephonyManager.SIM_STATE_READY: // SIM_STATE_READY：良好
                sb.append("良好");
                flag = true;
                break;
        }

        // 取得SIM卡号: sim_card_no
        if (tm.getSimSerialNumber() == null) {
            sb.append("@无法取得SIM卡号");
        } else {
            sb.append("@" + tm.getSimSerialNumber().toString());
        }

        // 取得SIM卡提供的服务提供商代码: sim_provider_code
        if (tm.getSimOperator().equals("")) {
            sb.append("@无法取得供货商代码");
        } else {
            sb.append("@" + tm.getSimOperator().toString());
        }

        // 取得SIM卡提供的服务提供商名称: sim_provider_name
        if (tm.getSimOperatorName().equals("")) {
            sb.append("@无法取得供货商");
        } else {
            sb.append("@" + tm.getSimOperatorName().toString());
        }

        // 取得国家代码: sim_iso_country_code
        if (tm.getSimCountryIso().equals("")) {
            sb.append("@无法取得国籍");
        } else {
            sb.append("@" + tm.getSimCountryIso().toString());
        }

        // 取得网络运营商代码: network_provider_code
        if (tm.getNetworkOperator().equals("")) {
            sb.append("@无法取得网络运营商");
        } else {
            sb.append("@" + tm.getNetworkOperator());
        }

        // 取得网络运营商名称: network_provider_name
        if (tm.getNetworkOperatorName().equals("")) {
            sb.append("@无法取得网络运营商名称");
        } else {
            sb.append("@" + tm.getNetworkOperatorName());
        }

        // 取得网络类型: network_type
        if (tm.getNetworkType() == 0) {
            sb.append("@无法取得网络类型");
        } else {
            sb.append("@" + tm.getNetworkType());
        }

        return flag;
    }
    
    /**
     * 初始化注册页面，并完成注册过程（与服务器交换数据）
     */
    @Override
    public void initViews() {
        progressDialog = null;
        
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // When sendandwait is set, the first, from_sync_page and from_mine_stock_page extras
            // are not read, so those fields keep their defaults.
            sendAndWait = bundle.getBoolean("sendandwait");
            if (sendAndWait) {
                progressDialog = null;
            } else {
                firstLaunch = bundle.getBoolean("first");
                // 标注当前是不是同步大师界面
                fromSyncPage = bundle.getBoolean("from_sync_page", false);
                fromMineStockPage = bundle.getBoolean("from_mine_stock_page", false);
                
            }
        }
        screenId = 3020;
        setContentView(R.layout.login_view_layout);
        CustomTitle  customTitle= (CustomTitle)findViewById(R.id.mainmenu_upbar);
        customTitle.setTitle("注册");
        
        //直接跳到自动登录即可
        Bundle parms = new Bundle();
        // MobileLogin gets hidden false, auto "0" and at most one source flag, with the sync page
        // taking precedence over the stock page.
        parms.putBoolean("hidden", false);
        parms.putString("auto", "0");
        if (fromSyncPage) {
            parms.putBoolean("from_sync_page", true);
        } else if (fromMineStockPage) {
            parms.putBoolean("from_mine_stock_page", true);
        }
        
        openScreenWithData(MobileLogin.class, parms);
        // finish only schedules the close, so the rest of this method still runs in this call.
        finish();
        
        //初始化控件，设置监听
        firstButton = (Button) findViewById(R.id.btn_1);
        secondButton = (Button) findViewById(R.id.btn_2);
        firstButton.setOnClickListener(new SimAutoRegisterClickListener(this));
        secondButton.setOnClickListener(new MobileLoginClickListener(this));
        
        // Registration waiting starts only when exactly two credentials exist and both are
        // non-empty.
        if(TradeConfig.credentials!=null&&TradeConfig.credentials.length == 2){
            if (TradeConfig.credentials[0] != null &&
                  TradeConfig.credentials[0].length() > 0 &&
                  TradeConfig.credentials[1] != null &&
                  TradeConfig.credentials[1].length() > 0) {
              
                if (progressDialog == null) {
                    progressDialog = new AlertDialog.Builder(this).setTitle("正在注册")
                            .setMessage("请稍候片刻，系统正在为您进行注册，该过程可能需要半分钟左右的时间。点击取消将终止自动注册过程，点击确定后系统将保存你的相关信息，下次进入再为您完成注册。")
                            .setPositiveButton("确定", new LogoutConfirmListener(this))
                            .setNegativeButton("取消", new LoginRetryDialogOkListener(this))
                            .setOnCancelListener(new LoginRetryDialogCancelListener(this)).show();
                }
              
                // Both branches start the same runnable; the else branch also sets sendAndWait so
                // that handleResponse later dismisses the dialog and cancels it.
                if (sendAndWait) {
                    initHandler();
                    startTimeout();
                } else {
                    sendAndWait = true;
                    initHandler();
                    startTimeout();
                }
            }
        }
    }
    
    @Override
    public void loadData() {
    }

    @Override
    public void release() {
        // Stops the runnable before dismissing the dialog, the same order clearSession uses.
        cancelTimeout();
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * 暂停页面（取消定时器）
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stops the posted runnable while the screen is not in front.
        cancelTimeout();
    }
    
    /**
     * 返回键：首次进入时弹出对话框，否则关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back opens dialog 0 when firstLaunch is set, otherwise it closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (firstLaunch) {
                showDialog(0);
            }else {
                finish();
            }
        }
        // Returns false for every key, including Back after it has been handled.
        return false;
    }
}
