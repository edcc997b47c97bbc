package com.android.guangda.trade;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.model.BootstrapManager;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.trade.margin.BargainTable;
import com.android.guangda.trade.margin.CancelTable;
import com.android.guangda.trade.margin.CapitalandHoldingTable;
import com.android.guangda.trade.margin.EntrustForeign;
import com.android.guangda.trade.margin.EntrustNew;
import com.android.guangda.trade.margin.EntrustSettings;
import com.android.guangda.trade.margin.EntrustTable;
import com.android.guangda.trade.margin.ForeignEntrustFormHelper;
import com.android.guangda.trade.margin.FundColumnConfig;
import com.android.guangda.trade.margin.FundRiskEvaluation2;
import com.android.guangda.trade.margin.HistoryQuiry;
import com.android.guangda.trade.margin.HoldQuiry;
import com.android.guangda.trade.margin.IFundAtone;
import com.android.guangda.trade.margin.IFundEntrust;
import com.android.guangda.trade.margin.MarColTrade;
import com.android.guangda.trade.margin.MarColTransfer;
import com.android.guangda.trade.margin.MarColVerify;
import com.android.guangda.trade.margin.MarComQuiry;
import com.android.guangda.trade.margin.MarCreTrade;
import com.android.guangda.trade.margin.MarEntrust;
import com.android.guangda.trade.margin.MarEntrust2;
import com.android.guangda.trade.margin.MarginQuirys;
import com.android.guangda.trade.margin.MarginSettings;
import com.android.guangda.trade.margin.MarginTabHost;
import com.android.guangda.trade.margin.MobileLogin;
import com.android.guangda.trade.margin.MyAssets;
import com.android.guangda.trade.margin.QueryRecordRouter;
import com.android.guangda.trade.margin.QuoteConfig;
import com.android.guangda.trade.margin.RegisteredAuthentication;
import com.android.guangda.trade.margin.TradeFormHelper;
import com.android.guangda.trade.margin.TransferQuiry;
import com.android.guangda.trade.margin.Warrant;
import com.android.guangda.trade.protocol.DataBuffer;
import com.android.guangda.trade.protocol.Digest;
import com.android.guangda.trade.protocol.Mixer;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradeConnection;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.util.CacheStore;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.util.VerifyCodeGenerator;
import com.android.guangda.view.LoginScreen;
import com.android.guangda.view.main.TradeFragment;
import com.android.guangda.view.screen.NewMainScreen;
import com.android.guangda.widget.CustomTitle;
import com.android.guangda.widget.TaskBar;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TradeLogin extends WindowsManagerTrade {

    // 字段定义表：titles 为显示名称，ids 为字段编号
    public static String[] titles15003, ids15003;
    public static String[] titles15013, ids15013;
    public static String[] titles15017, ids15017;
    public static String[] titles15019, ids15019;
    public static String[] titles15021, ids15021;
    public static String[] titles15023, ids15023;
    public static String[] titles15025, ids15025;
    public static String[] titles15033, ids15033;
    public static String[] titles15053, ids15053;
    public static String[] titles11133, ids11133;
    public static String[] titles11105, ids11105;
    public static String[] titles11147, ids11147;
    public static String[] titles11135, ids11135;
    public static String[] titles11141, ids11141;
    public static String[] titles11143, ids11143;
    public static String[] titles11149, ids11149;
    public static String[] titles11151, ids11151;
    public static String[] titles11125, ids11125;
    public static String[] titles11927, ids11927;
    public static String[] titles11917, ids11917;
    public static String[] titles12093, ids12093;
    public static String[] titles12099, ids12099;
    public static String[] titles12097, ids12097;
    public static String[] titles11909, ids11909;
    public static String[] titles11913, ids11913;
    public static String[] titles11907, ids11907;
    public static String[] titles11137, ids11137;
    public static String[] titles11165, ids11165;
    public static String[] titles12075, ids12075;
    public static String[] titles12025, ids12025;
    public static String[] titles11153, ids11153;
    public static String[] titles12295, ids12295;
    public static String[] titles12557 = {""};
    public static String[] ids12557 = {""};
    public static String[] titles12559 = {""};
    public static String[] ids12559 = {""};
    public static String[] titles12631, ids12631;
    public static String[] titles12133, ids12133;
    public static String[] titles12131, ids12131;
    public static String[] titles12139, ids12139;
    public static String[] titles12143, ids12143;
    public static String[] titles12123, ids12123;
    public static String[] titles12127, ids12127;
    public static String[] titles12029, ids12029;
    public static String[] titles12141, ids12141;
    public static String[] titles12155, ids12155;
    public static String[] titles12153, ids12153;
    public static String[] titles12145, ids12145;
    public static String[] titles12051, ids12051;
    public static String[] titles12147, ids12147;
    public static String[] titles12149, ids12149;
    public static String[] titles12181, ids12181;
    public static String[] titles12253, ids12253;
    public static String[] titles12255, ids12255;
    public static String[] titles12327, ids12327;
    public static String[] titles12323, ids12323;
    public static String[] titles12325, ids12325;
    public static String[] titles12321, ids12321;
    public static String[] titles12351, ids12351;
    public static String[] titles12353, ids12353;
    public static String[] titles12369, ids12369;
    public static String[] titles12371, ids12371;
    public static String[] titles12301, ids12301;
    public static String[] titles12241, ids12241;
    public static String[] titles12511, ids12511;
    public static String[] titles12523, ids12523;
    public static String[] titles12413, ids12413;
    public static String[] extraHeaders, extraHeaderCodes;

    static String[] marketCodes;
    private static String[] marketNames; // 市场名列表
    static String defaultDepartCode;

    public static boolean isDisconnected = false;
    public static boolean sessionChecked = false;
    public static boolean isLoggedIn = false;
    public static int loginViewType = 0;
    public static boolean quickEntrust = false;
    public static List<Map<String, Object>> holdings = null;
    public static String marketKey = "交易所代码";
    public static String stockNameKey = "交易所名称";
    public static String boardKey = "股东代码";
    public static String extraKeyA = "报盘类型代码";
    public static String displayNameKey = "报盘类型名称";
    public static boolean loginFlag = false;
    public static final String[] PASS_TYPE_NAMES = {"通信密码"};
    public static final String[] PASS_TYPE_CODES = {"1"};
    public static String sessionId;
    public static int loginState; // 0-资金帐户 1-客户号 2-海外帐号
    public static int loginType = -1; // 0-普通 1-融资融券 2-外盘 -1-未登录
    /** 交易服务器 "host:port" */
    public static String tradeServer;
    public static boolean useCapitalLogin = false, capitalLogin = false;
    public static boolean showLoginViewType = false;
    public static boolean foreignEnabled = false, foreignMode = false;
    public static int foreignEntrustMode = -1;
    public static boolean alertShowing = false, reloginRequested = false, restoreLoginState = false;
    public static boolean regionListShown = false, loginFromMenu = false, switchPending = false;
    public static int loginStep = 0, selectedTab = 0, switchMode = 0, rightsQueryType = 0;
    public static int nextFunction = 0; // 登录成功后跳转到相应界面
    public static String account;
    public static String password;
    public static String savedExchangeCode;
    public static String savedDepartCode;
    public static boolean protectAccount = false; // 帐号保护标志
    public static boolean saveAccount = true; // 是否保存帐号，缺省：保存
    public static boolean reloginMode;
    public static int loginStatus = 0;
    public static String primaryServer = "203.0.113.1:8843";
    public static String backupServer = "203.0.113.2:8843";
    public static int selectedTradeType = -1;
    public static int selectedMarket = -1;
    public static byte[] keyBytes = null;
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

    private boolean fromSyncPage;
    boolean isReconnect;
    String reconnectState = ""; // 重连状态
    boolean pendingLogin;
    private boolean fromMineStockPage = false;
    private boolean verifyStarted = false;
    private final String[][] exchangeTable = {
            {"0", "资金帐户"},
            {"1", "客户号"},
            {"3", "上海A股"},
            {"5", "上海B股"},
            {"2", "深圳A股"},
            {"4", "深圳B股"},
            {"9", "A股特别转让"},
            {"10", "B股特别转让"}
    };
    private String[] exchangeNames = {"资金帐户", "客户号", "上海A股", "上海B股", "深圳A股", "深圳B股",
            "A股特别转让", "B股特别转让"};
    private String[] foreignExchangeNames = {"资金帐户", "示例国际客户号", "上海A股", "上海B股", "深圳A股", "深圳B股",
            "A股特别转让", "B股特别转让"};
    private String[] exchangeCodes = {"0", "1", "3", "5", "2", "4", "9", "10"};
    private int selectedTextColor, normalTextColor;
    private LinearLayout loginTypeLayout;
    private RelativeLayout tradeContainer, marginContainer;
    private Button tradeButton, marginButton;
    private ImageView tradeIndicator, marginIndicator;

    EditText departEdit; // 营业部编辑框
    Spinner accountTypeSpinner;
    RelativeLayout dropdownLayout;
    EditText accountEdit; // 帐号编辑框
    ImageView dropdownArrow; // 下拉控制按钮
    AccountDropdown accountDropdown; // 帐号下拉列表
    EditText passwordEdit; // 密码编辑框
    private EditText verifyEdit; // 验证码编辑框
    TextView verifyText; // 显示验证码
    private CheckBox protectAccountCheck; // 帐号保护
    private CheckBox saveAccountCheck; // 保存帐号
    private Button loginButton;
    private Spinner passKeySpinner; // 口令下拉框
    RelativeLayout foreignPhoneLayout;
    TextView foreignInlandText, foreignHongKongText;
    private int accountCount;
    TradeConfig tradeConfig;
    String tradeType; // 交易类型
    String mobileAccount; // 登录帐号
    String departCode; // 营业部编号
    private String departName; // 用于显示营业部名字的
    private boolean queryStockAccount = false; // 查股东帐号
    private boolean queryStockList = false; // 查股列表
    private ArrayList<String> capitalAccountList; // 资金帐号
    private ArrayList<String> customerAccountList; // 客户号
    private ArrayList<String> foreignAccountList; // 海外帐号
    public boolean departFixed = false;
    boolean marketSelected = false; // 是否是设置市场时触发事件
    int jumpType = 0;
    private String credentialAccount; // 凭证帐号
    private String credentialKey; // 凭证密钥
    String[][] savedAccounts = null;
    private int verifyRetryCount = 0; // 凭证密钥校验次数
    private int foreignRetryCount = 0; // 海外用户凭证密钥校验次数
    private String[] credentials = null;
    private String credentialId = "";
    private String credentialSecret = "";
    private byte[] randomKey;
    boolean silentRequest = false;
    boolean initFinished;

    /**
     * 小端字节序的4字节数组转换为int
     */
    public static int bytesToInt(byte[] bytes) {
        return bytes[0] & 0xff | bytes[1] << 8 & 0xff00 | bytes[2] << 16 & 0xff0000 | bytes[3] << 24 & 0xff000000;
    }

    private void resetLoginFields() {
        departEdit.setText(departName);
        accountEdit.setText("");
        accountTypeSpinner.setSelection(0);
        passwordEdit.setText("");
        fillAccountLists();
        reloginMode = false;
    }

    /**
     * 激活资金账户
     */
    final void switchToCapitalType() {
        clearAccountFields();
        refreshVerifyCode();
        setTabSelected(false);
        fillAccountByType(0);
        accountDropdown.setAccounts(capitalAccountList);
        loginState = 0;
        if (capitalAccountList != null && capitalAccountList.size() != 0) {
            dropdownArrow.setVisibility(View.VISIBLE);
        } else {
            dropdownArrow.setVisibility(View.GONE);
        }
    }

    /**
     * 激活客户号
     */
    final void switchToCustomerType() {
        clearAccountFields();
        refreshVerifyCode();
        setTabSelected(true);
        fillAccountByType(1);
        accountDropdown.setAccounts(customerAccountList);
        loginState = 1;
        if (customerAccountList != null && customerAccountList.size() != 0) {
            dropdownArrow.setVisibility(View.VISIBLE);
        } else {
            dropdownArrow.setVisibility(View.GONE);
        }
    }

    private void clearAccountFields() {
        accountEdit.setText("");
        accountTypeSpinner.setSelection(0);
        passwordEdit.setText("");
    }

    /**
     * 资金账户登录
     */
    final void onCapitalLogin() {
        try {
            String account = accountEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            String exchangeCode = savedExchangeCode = exchangeCodeOf(accountTypeSpinner.getSelectedItem().toString());
            String passType = PASS_TYPE_CODES[passKeySpinner.getSelectedItemPosition()];
            TradeResponse resp = ForeignEntrustFormHelper.appendAccountCodes(EntrustSettings.appendEntrustFields(
                    RiskInformation.appendSectionCode(FundColumnConfig.appendColumns(QuoteConfig.appendQuoteFields(
                    TradeFormHelper.applyCodeList(QueryRecordRouter.applyFields(new TradeResponse("11100")
                    .put("1205", "13")
                    .put("1203", credentials[0])
                    .put("1016", mobileAccount == null ? account : mobileAccount)
                    .put("1019", mobileAccount != null ? mobileAccount : account)
                    .put("1005", departCode == null ? "" : departCode)
                    .put("1030", password)
                    .put("1325", "24,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,12093,12099,12097,11927,12075,12025,12557,11153,12631")
                    .put("1329", TradeConfig.tradeAttribute)
                    .put("1330", "1")
                    .put("1021", exchangeCode)
                    .put("1202", BootstrapManager.getTerminalParam1202())
                    .put("6129", BootstrapManager.getTerminalParam6129())
                    .put("6130", BootstrapManager.getTerminalParam6130())
                    .put("6131", BootstrapManager.getTerminalParam6131()))))))));
            TradePacket[] pks = { new TradePacket(resp.toBytes()) };
            sendLoginRequest(new RequestPacket(pks, 21000, 3002), 0, 1);
        } catch (Exception e) {
            Log.e("TradeLogin", e.toString());
            showMessage("无法连接到服务器");
        }
        logStep("Send Login: ");
    }

    /**
     * 客户号登录
     */
    final void onStockLogin() {
        try {
            String account = accountEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            String exchangeCode = savedExchangeCode = exchangeCodeOf(accountTypeSpinner.getSelectedItem() != null
                    ? accountTypeSpinner.getSelectedItem().toString() : "");
            String passType = PASS_TYPE_CODES[passKeySpinner.getSelectedItemPosition()];
            TradeResponse resp = new TradeResponse("11100")
                    .put("1205", "13")
                    .put("1203", credentials[0])
                    .put("1016", mobileAccount == null ? account : mobileAccount)
                    .put("1019", mobileAccount != null ? mobileAccount : account)
                    .put("1005", departCode == null ? "" : departCode)
                    .put("1030", password)
                    .put("9006", AppState.currentVersion)
                    .put("1325", "35,12133,12131,12139,12143,12123,12127,12029,12141,11125,12155,12153,12145,12051,12147,12149,12093,12097,12099,12181,12253,12255,12327,12323,12325,12321,11153,12353,12369,12371,12241,12511,12523,12559,12413,12351")
                    .put("1329", TradeConfig.tradeAttribute)
                    .put("1330", "1")
                    .put("1552", "1")
                    .put("1021", exchangeCode)
                    .put("1202", BootstrapManager.getTerminalParam1202())
                    .put("6129", BootstrapManager.getTerminalParam6129())
                    .put("6130", BootstrapManager.getTerminalParam6130())
                    .put("6131", BootstrapManager.getTerminalParam6131());
            TradePacket[] pks = { new TradePacket(resp.toBytes()) };
            sendRequest(new RequestPacket(pks, 21000, this.screenId), 0);
        } catch (Exception e) {
            Log.e("TradeLogin", e.toString());
            showMessage("无法连接到服务器");
        }
    }

    private void sendVerifyRequest() {
        randomKey = TradePacket.randomBytes(16);
        DataBuffer buf = new DataBuffer();
        buf.writeBytes(TradePacket.toFixedBytes("示例证券", 20));
        buf.writeInt(0);
        buf.writeBytes(TradePacket.toFixedBytes(credentialId, 20));
        buf.writeBytes(randomKey);
        int seed = TradePacket.nextSeed();
        int sumSeed = 0x7f7f7f7f;
        try {
            byte[] b = intToBytes(seed);
            // 种子中不允许出现0字节
            for (int i = 0; i < b.length; i++) {
                if (b[i] == 0) {
                    b[i] = 0x01;
                }
            }
            sumSeed = bytesToInt(b);
        } catch (Exception e) {
            // 转换失败时使用默认种子
        }
        buf.writeInt(sumSeed);
        TradePacket[] pks = { new TradePacket(13, buf.toByteArray()) };
        sendRequest(new RequestPacket(pks, 20000, 3034), 6);
    }

    private void verify() {
        verifyStarted = true;
        if (marketCodes != null && marketNames != null && AppState.centralDepartFlag != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, marketNames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            accountTypeSpinner.setAdapter(adapter);
            if (AppState.centralDepartFlag != null && AppState.centralDepartFlag.equals("1")) {
                departName = "证券交易中心";
                departEdit.setText(departName);
                departEdit.setClickable(false);
                departEdit.setOnClickListener(null);
                departFixed = true;
            } else {
                departEdit.setHint("点击选择营业部");
                departEdit.setClickable(true);
                departFixed = false;
            }
            dismissProgressDialog();
            if (loginState == 1) {
                switchToCustomerType();
            } else if (loginState == 0) {
                switchToCapitalType();
            }
        } else if (!reloginMode) {
            requestSessionInfo(); // 13008
        } else {
            requestAccountInfo();
        }
    }

    private void updateSyncAutoMode() {
        RmsAdapter rmsHelper = RmsAdapter.getInstance();
        AppState.syncAccount = rmsHelper.getString("sync_account");
        rmsHelper.commit();
        if (AppState.syncAccount != null && !AppState.syncAccount.trim().equals("")) {
            RmsAdapter writer = RmsAdapter.getInstance();
            AppState.synchroAuto = 1;
            writer.putInt("SYNCHRO_AUTO", AppState.synchroAuto);
            writer.commit();
            refreshDownloadList();
        } else {
            RmsAdapter writer = RmsAdapter.getInstance();
            AppState.synchroAuto = 2;
            writer.putInt("SYNCHRO_AUTO", AppState.synchroAuto);
            writer.commit();
        }
    }

    // 登录成功：超时保护开始计时
    private void onLoginSucceeded() {
        TradeConnection.getInstance().resetIdleTimer(this);
    }

    // 外盘登录成功：查询外盘账户列表（15048，应答由 ConnectionManager 按编号 1117 填入 holdings）
    private void onForeignLoginSuccess() {
        TradeResponse resp = TradeCodes.createSession("15048");
        TradePacket[] pks = { new TradePacket(resp.toBytes()) };
        sendRequest(new RequestPacket(pks, 21000, this.screenId), 1117, false);
    }

    // 将登陆成功的信号广播出去
    private void broadcastLoginSuccess() {
        if (loginState == 2) {
            onForeignLoginSuccess();
        }
        Intent loginSuccessIntent = new Intent();
        loginSuccessIntent.setAction("loginSuccess");
        sendBroadcast(loginSuccessIntent);
        navigateAfterLogin();
    }

    private void navigateAfterLogin() {
        // 保存帐号入口
        if (saveAccount) {
            saveAccountEntry();
        }
        loginStatus = 1;
        if (loginState == 2) {
            TradeCodes.shareholders = savedAccounts;
        }
        // 帐号保护
        if (protectAccount) {
            AppState.protectAccountFlag = 1;
        } else {
            AppState.protectAccountFlag = 0;
        }
        RmsAdapter rmsHelper = RmsAdapter.getInstance();
        rmsHelper.putInt("IS_PROTECT_ACCOUNT", AppState.protectAccountFlag);
        rmsHelper.commit();
        reloginMode = false;
        TradeCodes.checked = true;
        TradeFlow.state = 0;
        onLoginSucceeded();
        // 判断是否从我的股票进入
        if (fromMineStockPage) {
            finish();
        } else {
            if (quickEntrust) {
                if (loginState != 0 && loginState != 2) {
                    if (loginState == 1) {
                        nextFunction = 22;
                    }
                } else {
                    nextFunction = 14;
                }
                quickEntrust = false;
            }
            if (loginState == 1) {
                loginType = 1;
                switch (nextFunction) {
                    case 0: {
                        Bundle bundle = new Bundle();
                        bundle.putInt("page_index", 300);
                        bundle.putBoolean("is_back", false);
                        openScreenWithData(NewMainScreen.class, bundle);
                        break;
                    }
                    case 6:
                        openScreen(NewShareMenu.class);
                        break;
                    case 7:
                        openScreen(TransferMenu.class);
                        break;
                    case 9:
                        openScreen(MarginMenu.class);
                        break;
                    case 11:
                        openScreen(SetupMenu.class);
                        break;
                    case 12:
                        startActivity(new Intent(this, MyAssets.class));
                        break;
                    case 22: {
                        Bundle bundle = new Bundle();
                        bundle.putInt("margin_trading_mark", 101);
                        openScreenWithData(MarEntrust.class, bundle);
                        break;
                    }
                    case 23: {
                        Bundle bundle = new Bundle();
                        bundle.putInt("margin_trading_mark", 102);
                        openScreenWithData(MarEntrust.class, bundle);
                        break;
                    }
                    case 24: {
                        Bundle bundle = new Bundle();
                        bundle.putInt("margin_trading_mark", 301);
                        openScreenWithData(MarEntrust.class, bundle);
                        break;
                    }
                    case 25: {
                        Bundle bundle = new Bundle();
                        bundle.putInt("margin_trading_mark", 304);
                        openScreenWithData(MarEntrust.class, bundle);
                        break;
                    }
                    case 26: {
                        Bundle bundle = new Bundle();
                        bundle.putInt("margin_trading_mark", 305);
                        openScreenWithData(MarEntrust.class, bundle);
                        break;
                    }
                    case 27: {
                        Bundle bundle = new Bundle();
                        bundle.putInt("margin_trading_mark", 302);
                        openScreenWithData(MarEntrust.class, bundle);
                        break;
                    }
                    case 28: {
                        Bundle bundle = new Bundle();
                        bundle.putInt("margin_trading_mark", 306);
                        openScreenWithData(MarEntrust2.class, bundle);
                        break;
                    }
                    case 29: {
                        Bundle bundle = new Bundle();
                        bundle.putInt("margin_trading_mark", 303);
                        openScreenWithData(MarEntrust2.class, bundle);
                        break;
                    }
                    case 30: {
                        Bundle bundle = new Bundle();
                        bundle.putInt("margin_trading_mark", 401);
                        openScreenWithData(MarginQuirys.class, bundle);
                        break;
                    }
                    case 31:
                        openScreen(HoldQuiry.class);
                        break;
                    case 32:
                        openScreen(MarginTabHost.class);
                        break;
                    case 33: {
                        Bundle bundle = new Bundle();
                        bundle.putInt("margin_trading_mark", 504);
                        openScreenWithData(MarginQuirys.class, bundle);
                        break;
                    }
                    case 35: {
                        Bundle bundle = new Bundle();
                        bundle.putInt("margin_trading_mark", 503);
                        openScreenWithData(MarginQuirys.class, bundle);
                        break;
                    }
                    case 1000:
                        nextFunction = 0;
                        setResult(1);
                        break;
                    default:
                        break;
                }
            } else if (loginState == 0) {
                loginType = 0;
                switch (nextFunction) {
                    case 0: {
                        Bundle bundle = new Bundle();
                        bundle.putInt("page_index", 300);
                        bundle.putBoolean("is_back", false);
                        openScreenWithData(NewMainScreen.class, bundle);
                        break;
                    }
                    case 1:
                        openScreen(FundMenu.class);
                        break;
                    case 2:
                        openScreen(CashBaoMenu.class);
                        break;
                    case 3:
                        openScreen(OfferRepurchaseMenu.class);
                        break;
                    case 5:
                        openScreen(ETFFundMenu.class);
                        break;
                    case 6:
                        openScreen(NewShareMenu.class);
                        break;
                    case 7:
                        openScreen(TransferMenu.class);
                        break;
                    case 11:
                        openScreen(SetupMenu.class);
                        break;
                    case 12:
                        if (MyAssets.getInstance() != null) {
                            MyAssets.getInstance().finish();
                        }
                        startActivity(new Intent(this, MyAssets.class));
                        break;
                    case 13:
                        openScreen(IFundMenu.class);
                        break;
                    case 14: {
                        Bundle bundle = new Bundle();
                        bundle.putInt("screenId", 0);
                        openScreenWithData(EntrustNew.class, bundle);
                        break;
                    }
                    case 15: {
                        Bundle bundle = new Bundle();
                        bundle.putInt("screenId", 1);
                        openScreenWithData(EntrustNew.class, bundle);
                        break;
                    }
                    case 16:
                        openScreen(CancelTable.class);
                        break;
                    case 17:
                        openScreen(CapitalandHoldingTable.class);
                        break;
                    case 18:
                        openScreen(BargainTable.class);
                        break;
                    case 19: {
                        Bundle bundle = new Bundle();
                        bundle.putInt("screenId", 0);
                        openScreenWithData(IFundEntrust.class, bundle);
                        break;
                    }
                    case 20: {
                        Bundle bundle = new Bundle();
                        bundle.putInt("screenId", 0);
                        openScreenWithData(IFundEntrust.class, bundle);
                        break;
                    }
                    case 21:
                        openScreen(IFundAtone.class);
                        break;
                    case 34:
                        openScreen(EntrustTable.class);
                        break;
                    case 1000:
                        nextFunction = 9;
                        break;
                    default:
                        break;
                }
            } else if (loginState == 2) {
                loginType = 2;
                switch (nextFunction) {
                    case 0: {
                        Bundle bundle = new Bundle();
                        bundle.putInt("page_index", 300);
                        bundle.putBoolean("is_back", false);
                        openScreenWithData(NewMainScreen.class, bundle);
                        break;
                    }
                    case 1:
                        startActivity(new Intent(this, FundMenu.class));
                        break;
                    case 2:
                        startActivity(new Intent(this, CashBaoMenu.class));
                        break;
                    case 3:
                        startActivity(new Intent(this, OfferRepurchaseMenu.class));
                        break;
                    case 5:
                        startActivity(new Intent(this, ETFFundMenu.class));
                        break;
                    case 6:
                        startActivity(new Intent(this, NewShareMenu.class));
                        break;
                    case 7:
                        startActivity(new Intent(this, TransferMenu.class));
                        break;
                    case 11:
                        startActivity(new Intent(this, SetupMenu.class));
                        break;
                    case 12:
                        if (MyAssets.getInstance() != null) {
                            MyAssets.getInstance().finish();
                        }
                        startActivity(new Intent(this, MyAssets.class));
                        break;
                    case 13:
                        startActivity(new Intent(this, IFundAtone.class));
                        break;
                    case 14: {
                        Intent intent = new Intent(this, EntrustForeign.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("screenId", 0);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    }
                    case 15: {
                        Intent intent = new Intent(this, EntrustForeign.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("screenId", 1);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    }
                    case 16:
                        startActivity(new Intent(this, CancelTable.class));
                        break;
                    case 17:
                        startActivity(new Intent(this, CapitalandHoldingTable.class));
                        break;
                    case 18:
                        startActivity(new Intent(this, BargainTable.class));
                        break;
                    case 19: {
                        Intent intent = new Intent(this, IFundEntrust.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("screenId", 0);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    }
                    case 20: {
                        Intent intent = new Intent(this, IFundEntrust.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("screenId", 0);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    }
                    case 21:
                        startActivity(new Intent(this, IFundAtone.class));
                        break;
                    case 34:
                        startActivity(new Intent(this, EntrustTable.class));
                        break;
                    case 36: {
                        Intent intent = new Intent(this, HistoryQuiry.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("screenId", 11142);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    }
                    case 37: {
                        Intent intent = new Intent(this, HistoryQuiry.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("screenId", 11136);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    }
                    case 38: {
                        Intent intent = new Intent(this, HistoryQuiry.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("screenId", 11152);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    }
                    case 39: {
                        Intent intent = new Intent(this, HistoryQuiry.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("screenId", 11150);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    }
                    case 40:
                        startActivity(new Intent(this, MarColTrade.class));
                        break;
                    case 41:
                        startActivity(new Intent(this, MarCreTrade.class));
                        break;
                    case 42:
                        startActivity(new Intent(this, MarComQuiry.class));
                        break;
                    case 43:
                        startActivity(new Intent(this, MarColTransfer.class));
                        break;
                    case 44:
                        startActivity(new Intent(this, Warrant.class));
                        break;
                    case 1000:
                        nextFunction = 9;
                        break;
                    default:
                        break;
                }
            }
            nextFunction = 0;
            finish();
            logStep("Jump Next:      ");
        }
    }

    /**
     * 港股通快速登录
     */
    final void sendQuickLogin() {
        try {
            String exchangeCode = savedExchangeCode = exchangeCodeOf(accountTypeSpinner.getSelectedItem().toString());
            String account = accountEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            TradeResponse resp = new TradeResponse("15000")
                    .put("1205", "13")
                    .put("1203", credentials[0])
                    .put("1030", password)
                    .put("1021", exchangeCode)
                    .put("9006", AppState.currentVersion)
                    .put("1016", mobileAccount != null ? mobileAccount : account)
                    .put("1325", "12,15053,15005,15003,15013,15017,15021,15019,15023,15025,15029,15033,11153")
                    .put("1202", BootstrapManager.getTerminalParam1202())
                    .put("6129", BootstrapManager.getTerminalParam6129())
                    .put("6130", BootstrapManager.getTerminalParam6130())
                    .put("6131", BootstrapManager.getTerminalParam6131());
            TradePacket[] pks = { new TradePacket(resp.toBytes()) };
            sendLoginRequest(new RequestPacket(pks, 21000, 3002), 0, 1);
        } catch (Exception ex) {
            showMessage("无法连接到服务器");
        }
    }

    public static void clearColumnDefinitions() {
        titles11133 = null;
        ids11133 = null;
        titles11105 = null;
        ids11105 = null;
        titles11147 = null;
        ids11147 = null;
        titles11135 = null;
        ids11135 = null;
        titles11141 = null;
        ids11141 = null;
        titles11143 = null;
        ids11143 = null;
        titles11149 = null;
        ids11149 = null;
        titles11151 = null;
        ids11151 = null;
        titles11165 = null;
        ids11165 = null;
        titles11125 = null;
        ids11125 = null;
        titles11927 = null;
        ids11927 = null;
        titles11917 = null;
        ids11917 = null;
        titles11909 = null;
        ids11909 = null;
        titles11913 = null;
        ids11913 = null;
        titles12093 = null;
        ids12093 = null;
        titles12097 = null;
        ids12097 = null;
        titles12099 = null;
        ids12099 = null;
        titles11907 = null;
        ids11907 = null;
        titles11137 = null;
        ids11137 = null;
        titles12075 = null;
        ids12075 = null;
        titles12025 = null;
        ids12025 = null;
        titles12631 = null;
        ids12631 = null;
    }

    final void startLoginFlow() {
        if (loginState == 2) {
            if (TradeConfig.foreignCredential != null && TradeConfig.foreignCredential.length > 0) {
                try {
                    TradePacket.setKey(TradeConfig.foreignCredential[0].getBytes("ISO-8859-1"),
                            Integer.valueOf(TradeConfig.foreignCredential[1]).intValue());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                prepareVerifyRequest();
            } else {
                prepareVerifyRequest();
            }
        } else if (TradeConfig.credential != null && TradeConfig.credential.length > 0) {
            prepareVerifyRequest();
        } else {
            prepareVerifyRequest();
        }
    }

    // 请求验证码
    private void requestVerifyCode() {
        TradeResponse codeRequest = new TradeResponse("13064");
        TradePacket[] rp = { new TradePacket(15, codeRequest.toBytes()) };
        sendRequest(new RequestPacket(rp, 21000, screenId), 1);
    }

    private void initLoginViews() {
        CustomTitle titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
        if (loginState == 2) {
            titleBar.setTitle("外盘交易");
        } else {
            titleBar.setTitle("沪深交易");
        }
        loginTypeLayout = (LinearLayout) findViewById(R.id.loginType);
        loginTypeLayout.setVisibility(View.VISIBLE);
        selectedTextColor = getResources().getColor(R.color.sub_title_text_selected_color);
        normalTextColor = getResources().getColor(R.color.sub_title_text_color);
        tradeContainer = (RelativeLayout) findViewById(R.id.trade_container);
        marginContainer = (RelativeLayout) findViewById(R.id.margin_container);
        tradeButton = (Button) findViewById(R.id.trade);
        marginButton = (Button) findViewById(R.id.margin);
        tradeIndicator = (ImageView) findViewById(R.id.trade_indicator);
        marginIndicator = (ImageView) findViewById(R.id.margin_indicator);
        departEdit = (EditText) findViewById(R.id.depart);

        if (departName != null && !departName.equals("")) {
            departEdit.setText(departName);
        } else {
            departEdit.setHint("点击选择营业部");
        }

        // 交易市场下拉框事件
        accountTypeSpinner = (Spinner) findViewById(R.id.account_type);
        accountTypeSpinner.setOnItemSelectedListener(new AccountTypeListener(this));

        dropdownLayout = (RelativeLayout) findViewById(R.id.dropdown);

        accountEdit = (EditText) findViewById(R.id.account);
        accountEdit.addTextChangedListener(new AccountTextWatcher(this));
        if (mobileAccount != null) {
            accountEdit.setText(mobileAccount);
        }

        dropdownArrow = (ImageView) findViewById(R.id.down_ctrl);
        accountDropdown = new AccountDropdown(this);
        if (mobileAccount != null) {
            accountDropdown.attachArrow(dropdownArrow);
        }
        accountDropdown.setOnPickListener(new AccountPickListener(this));
        accountDropdown.setOnDeleteListener(new AccountDeleteListener(this));

        passwordEdit = (EditText) findViewById(R.id.pass);

        // 两个复选框
        protectAccountCheck = (CheckBox) findViewById(R.id.protect_account);
        saveAccountCheck = (CheckBox) findViewById(R.id.save_account);

        loginButton = (Button) findViewById(R.id.login);
        // 海外的电话呼叫
        foreignPhoneLayout = (RelativeLayout) findViewById(R.id.foreign_phone_layout);
        if (loginState == 2) {
            foreignPhoneLayout.setVisibility(View.VISIBLE);
        } else {
            foreignPhoneLayout.setVisibility(View.GONE);
        }
        foreignInlandText = (TextView) findViewById(R.id.foreign_inland);
        foreignHongKongText = (TextView) findViewById(R.id.foreign_hongkong);
        foreignInlandText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        foreignHongKongText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        foreignInlandText.setOnClickListener(new ForeignInlandListener(this));
        foreignHongKongText.setOnClickListener(new ForeignHongKongListener(this));
        tradeButton.setOnClickListener(new TradeTabListener(this));
        marginButton.setOnClickListener(new MarginTabListener(this));
        departEdit.setOnClickListener(new DepartNameClickListener(this));

        protectAccountCheck.setOnCheckedChangeListener(new ProtectAccountListener(this));
        saveAccountCheck.setOnCheckedChangeListener(new SaveAccountListener(this));

        if (saveAccount) {
            saveAccountCheck.setChecked(true);
        } else {
            saveAccountCheck.setChecked(false);
        }

        dropdownArrow.setOnClickListener(new DropdownArrowListener(this));

        passKeySpinner = (Spinner) findViewById(R.id.extendspass_spinner);

        ArrayAdapter<String> keyAdapter = new ArrayAdapter<String>(this,
                R.layout.trade_spinner_key, PASS_TYPE_NAMES);
        keyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        passKeySpinner.setAdapter(keyAdapter);
        passKeySpinner.setOnItemSelectedListener(new PassKeyListener(this));

        verifyText = (TextView) findViewById(R.id.verify_text); // 验证码
        verifyEdit = (EditText) findViewById(R.id.verify_edit);
        refreshVerifyCode();

        loginButton.setOnClickListener(new LoginClickListener(this));
        TaskBar bottomBar = (TaskBar) findViewById(R.id.mainmenu_btnbar);
        bottomBar.setBarType(-1);
        bottomBar.setSelectedIndex(-1);

        if (loginState == 2) { // 外盘
            loginTypeLayout.setVisibility(View.GONE);
            foreignPhoneLayout.setVisibility(View.VISIBLE);
        } else {
            loginTypeLayout.setVisibility(View.VISIBLE);
            foreignPhoneLayout.setVisibility(View.GONE);
        }
    }

    final boolean checkVerifyCode() {
        boolean valid = true;
        if (verifyEdit.isShown() && verifyText.isShown()) {
            String str = verifyEdit.getText().toString();
            String passType = PASS_TYPE_CODES[passKeySpinner.getSelectedItemPosition()];
            if (!str.equals(verifyText.getText().toString())) {
                showMessage("请输入正确的验证码");
                valid = false;
            }
        }
        return valid;
    }

    final void goToMobileLogin() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_sync_page", fromSyncPage);
        openScreenWithData(MobileLogin.class, bundle);
        finish();
    }

    final void refreshVerifyCode() {
        int code = new VerifyCodeGenerator().nextCode();
        String sCode = code + "";
        verifyEdit.setText("");
        verifyText.setText(sCode);
    }

    final void updateDepartField() {
        if (departFixed) {
            departEdit.setText(departName);
            departEdit.setClickable(false);
            departEdit.setOnClickListener(null);
        } else {
            departEdit.setText("");
            departEdit.setClickable(true);
            departEdit.setHint("点击选择营业部");
            departEdit.setOnClickListener(new DepartClickListener(this));
        }
    }

    private void fillAccountLists() {
        if (savedAccounts != null) {
            int length = savedAccounts.length;
            capitalAccountList.removeAll(capitalAccountList);
            customerAccountList.removeAll(customerAccountList);
            foreignAccountList.removeAll(foreignAccountList);
            for (int i = 0; i < length; i++) {
                String type = savedAccounts[i][0];
                if (type.equals(String.valueOf(0))) {
                    capitalAccountList.add(savedAccounts[i][2]);
                } else if (type.equals(String.valueOf(1))) {
                    customerAccountList.add(savedAccounts[i][2]);
                } else if (type.equals(String.valueOf(2))) {
                    foreignAccountList.add(savedAccounts[i][2]);
                }
                if (defaultDepartCode == null && i == 0) {
                    defaultDepartCode = savedAccounts[i][1];
                }
            }
            if (loginState == 0) {
                accountDropdown.setAccounts(capitalAccountList);
                return;
            }
            if (loginState == 1) {
                accountDropdown.setAccounts(customerAccountList);
                return;
            }
            if (loginState == 2) {
                accountDropdown.setAccounts(foreignAccountList);
            }
        }
    }

    final void refreshAccountLists() {
        int length = savedAccounts.length;
        capitalAccountList.removeAll(capitalAccountList);
        customerAccountList.removeAll(customerAccountList);
        foreignAccountList.removeAll(foreignAccountList);
        for (int i = 0; i < length; i++) {
            String type = savedAccounts[i][0];
            if (type.equals(String.valueOf(0))) { // 根据账号的属性不同分类
                capitalAccountList.add(savedAccounts[i][2]);
            } else if (type.equals(String.valueOf(1))) {
                customerAccountList.add(savedAccounts[i][2]);
            } else if (type.equals(String.valueOf(2))) {
                foreignAccountList.add(savedAccounts[i][2]);
            }
        }
        if (loginState == 0) {
            accountDropdown.setAccounts(capitalAccountList);
        } else if (loginState == 1) {
            accountDropdown.setAccounts(customerAccountList);
        } else if (loginState == 2) {
            accountDropdown.setAccounts(foreignAccountList);
        }

        requestSessionInfo();

        accountEdit.setText(null);
        if (customerAccountList.size() == 0 && loginState == 1) {
            accountDropdown.hide();
            dropdownArrow.setVisibility(View.GONE); // 设置下拉按钮不可见
        } else if (capitalAccountList.size() == 0 && loginState == 0) {
            accountDropdown.hide();
            dropdownArrow.setVisibility(View.GONE);
        } else if (foreignAccountList.size() == 0 && loginState == 2) {
            accountDropdown.hide();
            dropdownArrow.setVisibility(View.GONE);
        }
    }

    private void readIntentExtras(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("RECONNECT")) {
                    isReconnect = true;
                    reconnectState = bundle.getString("RECONNECT");
                }
                // 判断是否从同步页面登录
                fromSyncPage = bundle.getBoolean("from_sync_page", false);
                fromMineStockPage = bundle.getBoolean("from_mine_stock_page", false); // 从看盘列表进入
                loginState = bundle.getInt("login_state", 0);
                loginViewType = bundle.getInt("KEY_LOGIN_VIEW_TYPE", 0);
            }
        }
    }

    private long parseLongSafe(String numStr, int radix) {
        long result;
        try {
            result = radix == 0 ? Long.parseLong(numStr) : Long.parseLong(numStr, radix);
        } catch (Exception e) {
            e.printStackTrace();
            result = 0L;
        }
        return result;
    }

    private void setTabSelected(boolean customerTab) {
        if (customerTab) {
            marginButton.setClickable(false);
            marginButton.setTextColor(selectedTextColor);
            marginIndicator.setBackgroundResource(R.drawable.text_bg_selected_title);
            tradeIndicator.setBackgroundColor(Color.WHITE);
            tradeButton.setTextColor(normalTextColor);
            tradeButton.setClickable(true);
        } else {
            tradeButton.setClickable(false);
            tradeButton.setTextColor(selectedTextColor);
            tradeIndicator.setBackgroundResource(R.drawable.text_bg_selected_title);
            marginIndicator.setBackgroundColor(Color.WHITE);
            marginButton.setTextColor(normalTextColor);
            marginButton.setClickable(true);
        }
    }

    public static void logStep(String step) {
        String time = timeFormat.format(new Date());
        Log.i("Login Test", step + time);
    }

    // 上海股东帐号的前缀
    void applyAccountPrefix(String market) {
        if (market.equals("上海A股")) {
            if (loginState == 1) {
                accountEdit.setText("E");
            } else {
                accountEdit.setText("A");
            }
            accountEdit.setSelection(1);
        } else if (market.equals("上海B股")) {
            accountEdit.setText("C");
            accountEdit.setSelection(1);
        }
    }

    private void showWarningDialog(String message) {
        new AlertDialog.Builder(this).setTitle(R.string.warn).setMessage(message)
                .setPositiveButton(R.string.confirm, new WarningConfirmListener(this))
                .setOnCancelListener(new WarningCancelListener(this))
                .show();
    }

    void confirmDeleteAccount(String account) {
        int index = 0;
        String[][] remaining = new String[savedAccounts.length - 1][6];
        String marketName = "";
        for (int i = 0; i < savedAccounts.length; i++) {
            if (String.valueOf(loginState).equals(savedAccounts[i][0]) && account.equals(savedAccounts[i][2])) {
                marketName = savedAccounts[i][5];
            } else {
                remaining[index] = savedAccounts[i];
                index++;
            }
        }
        String shownAccount = protectAccount ? TradeCodes.coverAccount(account) : account;
        new AlertDialog.Builder(this).setTitle("删除帐号")
                .setMessage("是否删除" + marketName + "--" + shownAccount)
                .setPositiveButton("确定", new DeleteAccountListener(this, remaining))
                .setNegativeButton("取消", null).show();
    }

    // 十六进制串逐字节与凭证帐号异或
    private String decodeCredential(String encoded) {
        String result = "";
        try {
            String[] values = new String[encoded.length() / 2];
            for (int i = 0; i < encoded.length(); i += 2) {
                values[i / 2] = String.valueOf(parseLongSafe(encoded.substring(i, i + 2), 16));
            }
            String mask = credentialAccount;
            while (mask.length() < values.length) {
                mask = mask + credentialAccount;
            }
            String key = mask.substring(0, values.length);
            for (int i = 0; i < values.length; i++) {
                result = result + (parseLongSafe(key.substring(i, i + 1), 0) ^ parseLongSafe(values[i], 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    void dialNumber(String number) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }

    final void fillAccountByType(int typeId) {
        int marketIndex = 0;
        if (savedAccounts != null && !reloginMode) {
            fillAccountLists();
            int length = savedAccounts.length;
            for (int j = 0; j < length; j++) {
                if (savedAccounts[j][0].equals(String.valueOf(typeId))) {
                    String account = savedAccounts[j][2];
                    if (protectAccount) {
                        accountEdit.setText(account);
                        accountEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        protectAccountCheck.setChecked(true);
                    } else {
                        accountEdit.setText(account);
                    }
                    String strMarket = savedAccounts[j][3]; // 市场代码字段
                    if (marketCodes != null) {
                        int marketLength = marketCodes.length;
                        for (; marketIndex < marketLength; marketIndex++) {
                            if (strMarket.equals(marketCodes[marketIndex])) {
                                accountTypeSpinner.setSelection(marketIndex);
                                marketSelected = true;
                                break;
                            }
                        }
                    }
                    String strDepartName = savedAccounts[j][4]; // 营业部名称字段
                    departEdit.setText(strDepartName);
                    departCode = savedAccounts[j][1]; // 营业部编号字段
                    return;
                }
            }
        }
    }

    private void switchTab(int tab) {
        switch (tab) {
            case 1:
                marginButton.setEnabled(false);
                loginState = 0;
                marginContainer.setVisibility(View.GONE);
                break;
            case 2:
                tradeButton.setEnabled(false);
                loginState = 1;
                tradeContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        isLoggedIn = false;
    }

    @Override
    public void onOptionItemSelected(int event) {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void handleResponse(ResponsePacket terminal) {
        TradePacket[] rps = terminal.getRecords();
        if (terminal.getSessionKey() != -1369) {
            if (rps == null) {
                if (terminal.getSessionKey() == 0) {
                    showMessage("　　连接失败，请重试!");
                    TradeCodes.setSession((TradeResponse) null);
                }
            } else {
                if (terminal.getSessionKey() == 4) { // 取服务器配置的交易所
                    TradeResponse resp = TradeResponse.parse(rps[0].getData());
                    if (!resp.isSuccess()) {
                        showMessage(resp.getErrorMessage());
                        marketCodes = new String[exchangeCodes.length];
                        marketNames = new String[exchangeNames.length];
                        marketCodes = exchangeCodes; // 交易所代码
                        if (loginState == 2) {
                            marketNames = foreignExchangeNames;
                        } else {
                            marketNames = exchangeNames;
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, marketNames);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        accountTypeSpinner.setAdapter(adapter);
                        return;
                    }
                    int count = resp.getRowCount();
                    marketCodes = new String[count];
                    marketNames = new String[count];
                    for (int i = 0; i < count; i++) {
                        marketCodes[i] = resp.getValue(i, "1021");
                        marketNames[i] = exchangeNameOf(marketCodes[i]);
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, marketNames);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    accountTypeSpinner.setAdapter(adapter);
                    if (reloginMode) {
                        resetLoginFields();
                    } else if (loginState == 1) {
                        switchToCustomerType();
                    } else if (loginState == 0) {
                        switchToCapitalType();
                    }
                    dismissProgressDialog();
                }
                if (terminal.getSessionKey() == 5) {
                    String strData = DataBuffer.decodeUtf8(rps[0].getData());
                    TradeResponse resp = TradeResponse.parse(strData);
                    if (!resp.isSuccess()) {
                        Toast t = Toast.makeText(this, "　　验证失败。", Toast.LENGTH_SHORT);
                        t.setGravity(Gravity.CENTER, 0, 0);
                        t.show();
                    } else {
                        AppState.centralDepartFlag = null;
                        AppState.accountAttribute = null;
                        int start = strData.indexOf("\u000132003=");
                        if (start != -1) {
                            start += 7;
                            int end = strData.indexOf("\u0001", start);
                            if (end != -1 && end > start) {
                                AppState.centralDepartFlag = strData.substring(start, end).trim();
                            }
                        }
                        int attrStart = strData.indexOf("\u000132002=");
                        if (attrStart != -1) {
                            attrStart += 7;
                            int attrEnd = strData.indexOf("\u0001", attrStart);
                            if (attrEnd != -1 && attrEnd > attrStart) {
                                AppState.accountAttribute = strData.substring(attrStart, attrEnd).trim();
                            }
                        }
                        if (AppState.centralDepartFlag != null && AppState.centralDepartFlag.equals("1")) {
                            String code = "";
                            if (!resp.isSuccess()) {
                                Log.e("RegionTable", "!dh.isOk");
                            } else if (resp.getRowCount() == 0) {
                                Log.e("RegionTable", "db.getRowCount =0 ");
                            } else {
                                code = resp.getValue(0, "1005");
                                if (code == null) {
                                    code = "";
                                }
                                resp.getValue(0, "1021");
                            }
                            departCode = code;
                            defaultDepartCode = code;
                            departName = "证券交易中心";
                            departEdit.setText(departName);
                            departEdit.setClickable(false);
                            departEdit.setOnClickListener(null);
                            departFixed = true;
                        } else {
                            departEdit.setText(null);
                            departEdit.setHint("点击选择营业部");
                            departEdit.setClickable(true);
                            departFixed = false;
                        }
                        if (silentRequest) {
                            silentRequest = false;
                        } else {
                            requestAccountInfo();
                        }
                    }
                } else if (terminal.getSessionKey() == 6) {
                    DataBuffer obj = new DataBuffer(rps[0].getData());
                    boolean isOk = obj.readBoolean();
                    byte[] sign1 = obj.readBytes(16);
                    byte[] sign2 = obj.readBytes(16);
                    int seed = obj.readInt();
                    if (isOk) {
                        byte[] secret = credentialSecret.getBytes();
                        byte[] source = new byte[sign1.length + secret.length + randomKey.length];
                        System.arraycopy(sign1, 0, source, 0, sign1.length);
                        System.arraycopy(secret, 0, source, sign1.length, secret.length);
                        System.arraycopy(randomKey, 0, source, sign1.length + secret.length, randomKey.length);
                        byte[] digest = Digest.hash(source);
                        if (!TradePacket.bytesEqual(sign1, Mixer.mix(sign2, digest))) {
                            if (loginState == 2) {
                                if (foreignRetryCount < 3) {
                                    foreignRetryCount++;
                                    requestVerifyCode();
                                } else {
                                    finish();
                                }
                            } else {
                                showWarningDialog("　　验证失败，请重新注册。");
                            }
                        } else {
                            TradeConfig config = new TradeConfig(this); // 写入用户凭证
                            if (loginState == 2) {
                                TradeConfig.foreignCredential = new String[2];
                                try {
                                    TradeConfig.foreignCredential[0] = new String(digest, "ISO-8859-1");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                TradeConfig.foreignCredential[1] = String.valueOf(seed);
                                config.save(48);
                                config.close();
                            } else {
                                TradeConfig.credential = new String[2];
                                try {
                                    TradePacket.resetKey();
                                    TradeConfig.credential[0] = new String(digest, "ISO-8859-1");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                TradeConfig.credential[1] = String.valueOf(seed);
                                config.save(47);
                                config.close();
                            }
                            foreignRetryCount = 0;
                            TradePacket.setKey(digest, seed);
                            if (isReconnect && reconnectState.equals("RECONNECT_STATE_EXCEPTION")) {
                                if (loginState == 1) {
                                    onStockLogin();
                                } else if (loginState == 0) {
                                    onCapitalLogin();
                                } else if (loginState == 2) {
                                    sendQuickLogin();
                                }
                            } else {
                                verify();
                            }
                        }
                    } else if (loginState == 2) {
                        if (foreignRetryCount < 3) {
                            foreignRetryCount++;
                            requestVerifyCode();
                        } else {
                            finish();
                        }
                    } else {
                        showWarningDialog("　　验证失败，请重新注册。");
                    }
                } else if (terminal.getSessionKey() == 0) {
                    logStep("Received Login: ");
                    String strData = DataBuffer.decodeUtf8(rps[0].getData());
                    TradeResponse resp = TradeResponse.parse(rps[0].getData());
                    if (!resp.isSuccess()) {
                        showMessage(resp.getErrorMessage());
                        TradeCodes.setSession((TradeResponse) null);
                        dismissProgressDialog();
                        refreshVerifyCode();
                    } else {
                        AppState.loginTime = System.currentTimeMillis();
                        AppState.lastActiveTime = System.currentTimeMillis();
                        sessionId = resp.getValue(0, "21010");
                        String sessionName = resp.getValue(0, "1207");
                        String departValue = resp.getValue(0, "1005");
                        String accountId = resp.getValue(0, "1016");
                        if (sessionId != null && sessionName != null && departValue != null && accountId != null) {
                            sessionId = resp.getValue(0, "21010");
                            TradeCodes.setSession(new TradeResponse(null)
                                    .put("21010", sessionId)
                                    .put("1205", "13")
                                    .put("1207", resp.getValue(0, "1207"))
                                    .put("1203", credentials[0])
                                    .put("1005", resp.getValue(0, "1005"))
                                    .put("1016", resp.getValue(0, "1016"))
                                    .put("1030", passwordEdit.getText().toString()) // 密码
                                    .put("1750", "2")
                                    .put("1202", BootstrapManager.getTerminalParam1202())
                                    .put("6129", BootstrapManager.getTerminalParam6129())
                                    .put("6130", BootstrapManager.getTerminalParam6130())
                                    .put("6131", BootstrapManager.getTerminalParam6131()));
                            if (AppState.syncAccount == null || AppState.syncAccount.trim().equals("")) {
                                AppState.syncAccount = resp.getValue(0, "1016");
                                CacheStore.setSyncAccount(AppState.syncAccount);
                            }
                            boolean registered = BootstrapManager.getInstance().registerPushUid(resp.getValue(0, "1016"), false);
                            updateSyncAutoMode();
                            if (registered) {
                                sendSessionQuery();
                            }
                            TradeCodes.setTime(resp.getValue(0, "1215"), resp.getValue(0, "1216")); // 登陆时间
                            account = accountEdit.getText().toString();
                            password = passwordEdit.getText().toString();
                            departCode = resp.getValue(0, "1005");
                            RegisteredAuthentication.accountInfo = resp.getValue(0, "1460");
                            savedDepartCode = departCode;
                            resp.getInt(0, "1249");
                            TradeLoginInfo.infoRows = resp.toTable();
                            FundRiskEvaluation2.customerType = resp.getInt(0, "1350");
                            FundRiskEvaluation2.evalType = resp.getInt(0, "1671");
                            FundMenu.riskLevelName = resp.getValue(0, "1336");
                            FundMenu.riskLevel = resp.getValue(0, "1322");
                            FundMenu.riskField1393 = resp.getValue(0, "1393");
                            FundMenu.riskField1580 = resp.getValue(0, "1580");
                            FundMenu.riskExpireDate = resp.getValue(0, "1337");
                            EntrustSettings.option1401 = resp.getValue(0, "1401");
                            EntrustSettings.option1397 = resp.getValue(0, "1397");
                            EntrustSettings.option1398 = resp.getValue(0, "1398");
                            TransferQuiry.dateQueryMode = resp.getValue(0, "1403");
                            if (TransferQuiry.dateQueryMode == null) {
                                TransferQuiry.dateQueryMode = "1";
                            }
                            int authState = resp.getInt(0, "1563");
                            if (authState != -1 && authState != 0) {
                                if (authState == 1) {
                                    TransferMenu.accountVerified = true;
                                }
                            } else {
                                TransferMenu.accountVerified = false;
                            }
                            int accountType = resp.getInt(0, "1562");
                            if (accountType == 0) {
                                TransferMenu.transferType = 0;
                            } else if (accountType == 1) {
                                TransferMenu.transferType = 1;
                            } else {
                                TransferMenu.transferType = 1;
                            }
                            TransferMenu.bankStatus = resp.getValue(0, "1570");
                            MarginSettings.principalName = resp.getValue(0, "1755");
                            MarginSettings.principalContact = resp.getValue(0, "1756");
                            MarginSettings.departAddress = resp.getValue(0, "1831");
                            MarColVerify.needVerify = !MarginSettings.hasContractInfo();
                            MarginSettings.departContact = resp.getValue(0, "1832");
                            HistoryQuiry.currencyFlag = resp.getValue(0, "1402");
                            if (HistoryQuiry.currencyFlag == null) {
                                HistoryQuiry.currencyFlag = "1";
                            }
                            Security.accountName = resp.getValue(0, "9028");
                            Security.loginTime = resp.getValue(0, "9027");
                            Security.localAddress = resp.getValue(0, "9029");
                            Security.ipAddress = resp.getValue(0, "1204");
                            Security.macAddress = resp.getValue(0, "1203");
                            Security.earmarkedContent = resp.getValue(0, "9007");
                            String statusId = resp.getValue(0, "1677");
                            if (statusId != null && !statusId.equals("")) {
                                Security.lastStatus = Integer.parseInt(statusId);
                            }
                            String tradeAttr = resp.getValue(0, "1329");
                            if (tradeAttr != null && !TradeConfig.tradeAttribute.equals(tradeAttr)) {
                                TradeConfig config = new TradeConfig(getApplication());
                                config.close();
                                TradeConfig.tradeAttribute = tradeAttr;
                                config.save(29);
                                config.close();
                            }
                            String strVacancy = resp.getValue(0, "1331");
                            if (strVacancy != null && strVacancy.length() != 0) {
                                // 第二位为1时字段定义随本次应答下发，否则沿用缓存
                                if (strVacancy.length() < 2 || !strVacancy.substring(1, 2).equals("1")) {
                                    for (int i = 0; i < TradeConfig.columnKeys.length; i++) {
                                        String strTag = TradeConfig.columnKeys[i];
                                        String[] titles = TradeConfig.columnTitles[i];
                                        String[] ids = TradeConfig.columnIds[i];
                                        if (strTag.equals("15003")) {
                                            titles15003 = titles;
                                            ids15003 = ids;
                                        } else if (strTag.equals("15013")) {
                                            titles15013 = titles;
                                            ids15013 = ids;
                                        } else if (strTag.equals("15017")) {
                                            titles15017 = titles;
                                            ids15017 = ids;
                                        } else if (strTag.equals("15019")) {
                                            titles15019 = titles;
                                            ids15019 = ids;
                                        } else if (strTag.equals("15033")) {
                                            titles15033 = titles;
                                            ids15033 = ids;
                                        } else if (strTag.equals("15053")) {
                                            titles15053 = titles;
                                            ids15053 = ids;
                                        } else if (strTag.equals("15021")) {
                                            titles15021 = titles;
                                            ids15021 = ids;
                                        } else if (strTag.equals("15023")) {
                                            titles15023 = titles;
                                            ids15023 = ids;
                                        } else if (strTag.equals("15025")) {
                                            titles15025 = titles;
                                            ids15025 = ids;
                                        } else if (strTag.equals("11133")) {
                                            titles11133 = titles;
                                            ids11133 = ids;
                                        } else if (strTag.equals("11105")) {
                                            titles11105 = titles;
                                            ids11105 = ids;
                                        } else if (strTag.equals("11147")) {
                                            titles11147 = titles;
                                            ids11147 = ids;
                                        } else if (strTag.equals("11135")) {
                                            titles11135 = titles;
                                            ids11135 = ids;
                                        } else if (strTag.equals("11141")) {
                                            titles11141 = titles;
                                            ids11141 = ids;
                                        } else if (strTag.equals("11143")) {
                                            titles11143 = titles;
                                            ids11143 = ids;
                                        } else if (strTag.equals("11149")) {
                                            titles11149 = titles;
                                            ids11149 = ids;
                                        } else if (strTag.equals("11151")) {
                                            titles11151 = titles;
                                            ids11151 = ids;
                                        } else if (strTag.equals("11165")) {
                                            titles11165 = titles;
                                            ids11165 = ids;
                                        } else if (strTag.equals("11125")) {
                                            titles11125 = titles;
                                            ids11125 = ids;
                                        } else if (strTag.equals("11927")) {
                                            titles11927 = titles;
                                            ids11927 = ids;
                                        } else if (strTag.equals("11917")) {
                                            titles11917 = titles;
                                            ids11917 = ids;
                                        } else if (strTag.equals("12093")) {
                                            titles12093 = titles;
                                            ids12093 = ids;
                                        } else if (strTag.equals("12097")) {
                                            titles12097 = titles;
                                            ids12097 = ids;
                                        } else if (strTag.equals("12099")) {
                                            titles12099 = titles;
                                            ids12099 = ids;
                                        } else if (strTag.equals("11909")) {
                                            titles11909 = titles;
                                            ids11909 = ids;
                                        } else if (strTag.equals("11913")) {
                                            titles11913 = titles;
                                            ids11913 = ids;
                                        } else if (strTag.equals("11907")) {
                                            titles11907 = titles;
                                            ids11907 = ids;
                                        } else if (strTag.equals("11137")) {
                                            titles11137 = titles;
                                            ids11137 = ids;
                                        } else if (strTag.equals("12075")) {
                                            titles12075 = titles;
                                            ids12075 = ids;
                                        } else if (strTag.equals("12025")) {
                                            titles12025 = titles;
                                            ids12025 = ids;
                                        } else if (strTag.equals("11153")) {
                                            titles11153 = titles;
                                            ids11153 = ids;
                                        } else if (strTag.equals("12295")) {
                                            titles12295 = titles;
                                            ids12295 = ids;
                                        } else if (strTag.equals("12557")) {
                                            titles12557 = titles;
                                            ids12557 = ids;
                                        } else if (strTag.equals("12559")) {
                                            titles12559 = titles;
                                            ids12559 = ids;
                                        } else if (strTag.equals("12511")) {
                                            titles12511 = titles;
                                            ids12511 = ids;
                                        } else if (strTag.equals("12523")) {
                                            titles12523 = titles;
                                            ids12523 = ids;
                                        } else if (strTag.equals("12631")) {
                                            titles12631 = titles;
                                            ids12631 = ids;
                                        } else if (strTag.equals("12133")) {
                                            titles12133 = titles;
                                            ids12133 = ids;
                                        } else if (strTag.equals("12131")) {
                                            titles12131 = titles;
                                            ids12131 = ids;
                                        } else if (strTag.equals("12139")) {
                                            titles12139 = titles;
                                            ids12139 = ids;
                                        } else if (strTag.equals("12143")) {
                                            titles12143 = titles;
                                            ids12143 = ids;
                                        } else if (strTag.equals("12123")) {
                                            titles12123 = titles;
                                            ids12123 = ids;
                                        } else if (strTag.equals("12127")) {
                                            titles12127 = titles;
                                            ids12127 = ids;
                                        } else if (strTag.equals("12029")) {
                                            titles12029 = titles;
                                            ids12029 = ids;
                                        } else if (strTag.equals("12141")) {
                                            titles12141 = titles;
                                            ids12141 = ids;
                                        } else if (strTag.equals("12155")) {
                                            titles12155 = titles;
                                            ids12155 = ids;
                                        } else if (strTag.equals("12153")) {
                                            titles12153 = titles;
                                            ids12153 = ids;
                                        } else if (strTag.equals("12145")) {
                                            titles12145 = titles;
                                            ids12145 = ids;
                                        } else if (strTag.equals("12051")) {
                                            titles12051 = titles;
                                            ids12051 = ids;
                                        } else if (strTag.equals("12147")) {
                                            titles12147 = titles;
                                            ids12147 = ids;
                                        } else if (strTag.equals("12149")) {
                                            titles12149 = titles;
                                            ids12149 = ids;
                                        } else if (strTag.equals("12181")) {
                                            titles12181 = titles;
                                            ids12181 = ids;
                                        } else if (strTag.equals("12253")) {
                                            titles12253 = titles;
                                            ids12253 = ids;
                                        } else if (strTag.equals("12255")) {
                                            titles12255 = titles;
                                            ids12255 = ids;
                                        } else if (strTag.equals("12327")) {
                                            titles12327 = titles;
                                            ids12327 = ids;
                                        } else if (strTag.equals("12323")) {
                                            titles12323 = titles;
                                            ids12323 = ids;
                                        } else if (strTag.equals("12325")) {
                                            titles12325 = titles;
                                            ids12325 = ids;
                                        } else if (strTag.equals("12321")) {
                                            titles12321 = titles;
                                            ids12321 = ids;
                                        } else if (strTag.equals("12351")) {
                                            titles12351 = titles;
                                            ids12351 = ids;
                                        } else if (strTag.equals("12353")) {
                                            titles12353 = titles;
                                            ids12353 = ids;
                                        } else if (strTag.equals("12369")) {
                                            titles12369 = titles;
                                            ids12369 = ids;
                                        } else if (strTag.equals("12371")) {
                                            titles12371 = titles;
                                            ids12371 = ids;
                                        } else if (strTag.equals("12301")) {
                                            titles12301 = titles;
                                            ids12301 = ids;
                                        } else if (strTag.equals("12241")) {
                                            titles12241 = titles;
                                            ids12241 = ids;
                                        } else if (strTag.equals("12413")) {
                                            titles12413 = titles;
                                            ids12413 = ids;
                                        }
                                        QueryRecordRouter.storeColumns(strTag, titles, ids);
                                        TradeFormHelper.storeOptions(strTag, titles, ids);
                                        QuoteConfig.storeListsByKey(strTag, titles, ids);
                                        FundColumnConfig.storeColumns(strTag, titles, ids);
                                        RiskInformation.storeSections(strTag, titles, ids);
                                        ForeignEntrustFormHelper.storeOptions(strTag, titles, ids);
                                    }
                                    // 第二个21000字段给出市场行数
                                    int start = strData.indexOf("\u000121000=");
                                    int marketCount;
                                    if (start != -1) {
                                        start += 7;
                                        int valueStart = strData.indexOf("\u000121000=", start) + 7;
                                        int valueEnd = strData.indexOf("\u0001", valueStart);
                                        if (valueEnd != -1 && valueEnd > valueStart) {
                                            marketCount = GraphicsUtil.parseInt(strData.substring(valueStart, valueEnd).trim());
                                        } else {
                                            marketCount = 0;
                                        }
                                    } else {
                                        marketCount = 0;
                                    }
                                    String[][] markets = new String[marketCount][3];
                                    String[][] holders = new String[marketCount][2];
                                    for (int i = 0; i < marketCount; i++) {
                                        markets[i][0] = resp.getValue(i + 1, "1021");
                                        markets[i][1] = resp.getValue(i + 1, "1019");
                                        markets[i][2] = resp.getValue(i + 1, "1394");
                                    }
                                    TradeCodes.shareholders = markets;
                                    if (!fromSyncPage) {
                                        broadcastLoginSuccess();
                                        return;
                                    }
                                    finish();
                                    return;
                                }
                                // 第二个21000字段给出市场行数
                                int start = strData.indexOf("\u000121000=");
                                int marketCount;
                                if (start != -1) {
                                    start += 7;
                                    int valueStart = strData.indexOf("\u000121000=", start) + 7;
                                    int valueEnd = strData.indexOf("\u0001", valueStart);
                                    if (valueEnd != -1 && valueEnd > valueStart) {
                                        marketCount = GraphicsUtil.parseInt(strData.substring(valueStart, valueEnd).trim());
                                    } else {
                                        marketCount = 0;
                                    }
                                } else {
                                    marketCount = 0;
                                }
                                int definitionCount;
                                if (loginState == 2) {
                                    definitionCount = marketCount;
                                } else {
                                    definitionCount = resp.getRowCount() - marketCount - 1;
                                }
                                TradeConfig.columnKeys = new String[definitionCount];
                                TradeConfig.columnTitles = new String[definitionCount][];
                                TradeConfig.columnIds = new String[definitionCount][];
                                for (int i = 0; i < definitionCount; i++) {
                                    String codedStr;
                                    if (loginState == 2) {
                                        codedStr = resp.getValue(i + 1, "1326");
                                    } else {
                                        codedStr = resp.getValue(i + marketCount + 1, "1326");
                                    }
                                    int m = codedStr.indexOf(",");
                                    String strTag = codedStr.substring(0, m);
                                    String rest = codedStr.substring(m + 1);
                                    int m2 = rest.indexOf(",");
                                    int colspan = Integer.parseInt(rest.substring(0, m2));
                                    String fields = rest.substring(m2 + 1);
                                    String[] titles = new String[colspan];
                                    String[] ids = new String[colspan];
                                    for (int j = 0; j < colspan; j++) {
                                        int equalsIndex = fields.indexOf("=");
                                        int colonIndex = fields.indexOf(":");
                                        int commaIndex = fields.indexOf(",");
                                        titles[j] = "";
                                        ids[j] = "";
                                        String keyTmp = fields.substring(0, equalsIndex);
                                        titles[j] = stripWhitespace(fields.substring(equalsIndex + 1, colonIndex));
                                        ids[j] = keyTmp;
                                        fields = fields.substring(commaIndex + 1);
                                    }
                                    if (strTag.equals("15003")) {
                                        titles15003 = titles;
                                        ids15003 = ids;
                                    } else if (strTag.equals("15013")) {
                                        titles15013 = titles;
                                        ids15013 = ids;
                                    } else if (strTag.equals("15017")) {
                                        titles15017 = titles;
                                        ids15017 = ids;
                                    } else if (strTag.equals("15019")) {
                                        titles15019 = titles;
                                        ids15019 = ids;
                                    } else if (strTag.equals("15033")) {
                                        titles15033 = titles;
                                        ids15033 = ids;
                                    } else if (strTag.equals("15053")) {
                                        titles15053 = titles;
                                        ids15053 = ids;
                                    } else if (strTag.equals("15021")) {
                                        titles15021 = titles;
                                        ids15021 = ids;
                                    } else if (strTag.equals("15023")) {
                                        titles15023 = titles;
                                        ids15023 = ids;
                                    } else if (strTag.equals("15025")) {
                                        titles15025 = titles;
                                        ids15025 = ids;
                                    } else if (strTag.equals("11133")) {
                                        titles11133 = titles;
                                        ids11133 = ids;
                                    } else if (strTag.equals("11105")) {
                                        titles11105 = titles;
                                        ids11105 = ids;
                                    } else if (strTag.equals("11147")) {
                                        titles11147 = titles;
                                        ids11147 = ids;
                                    } else if (strTag.equals("11135")) {
                                        titles11135 = titles;
                                        ids11135 = ids;
                                    } else if (strTag.equals("11141")) {
                                        titles11141 = titles;
                                        ids11141 = ids;
                                    } else if (strTag.equals("11143")) {
                                        titles11143 = titles;
                                        ids11143 = ids;
                                    } else if (strTag.equals("11149")) {
                                        titles11149 = titles;
                                        ids11149 = ids;
                                    } else if (strTag.equals("11151")) {
                                        titles11151 = titles;
                                        ids11151 = ids;
                                    } else if (strTag.equals("11165")) {
                                        titles11165 = titles;
                                        ids11165 = ids;
                                    } else if (strTag.equals("11125")) {
                                        titles11125 = titles;
                                        ids11125 = ids;
                                    } else if (strTag.equals("11927")) {
                                        titles11927 = titles;
                                        ids11927 = ids;
                                    } else if (strTag.equals("11917")) {
                                        titles11917 = titles;
                                        ids11917 = ids;
                                    } else if (strTag.equals("12093")) {
                                        titles12093 = titles;
                                        ids12093 = ids;
                                    } else if (strTag.equals("12097")) {
                                        titles12097 = titles;
                                        ids12097 = ids;
                                    } else if (strTag.equals("12099")) {
                                        titles12099 = titles;
                                        ids12099 = ids;
                                    } else if (strTag.equals("11909")) {
                                        titles11909 = titles;
                                        ids11909 = ids;
                                    } else if (strTag.equals("11913")) {
                                        titles11913 = titles;
                                        ids11913 = ids;
                                    } else if (strTag.equals("11907")) {
                                        titles11907 = titles;
                                        ids11907 = ids;
                                    } else if (strTag.equals("11137")) {
                                        titles11137 = titles;
                                        ids11137 = ids;
                                    } else if (strTag.equals("12075")) {
                                        titles12075 = titles;
                                        ids12075 = ids;
                                    } else if (strTag.equals("12025")) {
                                        titles12025 = titles;
                                        ids12025 = ids;
                                    } else if (strTag.equals("11153")) {
                                        titles11153 = titles;
                                        ids11153 = ids;
                                    } else if (strTag.equals("12295")) {
                                        titles12295 = titles;
                                        ids12295 = ids;
                                    } else if (strTag.equals("12557")) {
                                        titles12557 = titles;
                                        ids12557 = ids;
                                    } else if (strTag.equals("12559")) {
                                        titles12559 = titles;
                                        ids12559 = ids;
                                    } else if (strTag.equals("12511")) {
                                        titles12511 = titles;
                                        ids12511 = ids;
                                    } else if (strTag.equals("12523")) {
                                        titles12523 = titles;
                                        ids12523 = ids;
                                    } else if (strTag.equals("12631")) {
                                        titles12631 = titles;
                                        ids12631 = ids;
                                    } else if (strTag.equals("12133")) {
                                        titles12133 = titles;
                                        ids12133 = ids;
                                    } else if (strTag.equals("12131")) {
                                        titles12131 = titles;
                                        ids12131 = ids;
                                    } else if (strTag.equals("12139")) {
                                        titles12139 = titles;
                                        ids12139 = ids;
                                    } else if (strTag.equals("12143")) {
                                        titles12143 = titles;
                                        ids12143 = ids;
                                    } else if (strTag.equals("12123")) {
                                        titles12123 = titles;
                                        ids12123 = ids;
                                    } else if (strTag.equals("12127")) {
                                        titles12127 = titles;
                                        ids12127 = ids;
                                    } else if (strTag.equals("12029")) {
                                        titles12029 = titles;
                                        ids12029 = ids;
                                    } else if (strTag.equals("12141")) {
                                        titles12141 = titles;
                                        ids12141 = ids;
                                    } else if (strTag.equals("12155")) {
                                        titles12155 = titles;
                                        ids12155 = ids;
                                    } else if (strTag.equals("12153")) {
                                        titles12153 = titles;
                                        ids12153 = ids;
                                    } else if (strTag.equals("12145")) {
                                        titles12145 = titles;
                                        ids12145 = ids;
                                    } else if (strTag.equals("12051")) {
                                        titles12051 = titles;
                                        ids12051 = ids;
                                    } else if (strTag.equals("12147")) {
                                        titles12147 = titles;
                                        ids12147 = ids;
                                    } else if (strTag.equals("12149")) {
                                        titles12149 = titles;
                                        ids12149 = ids;
                                    } else if (strTag.equals("12181")) {
                                        titles12181 = titles;
                                        ids12181 = ids;
                                    } else if (strTag.equals("12253")) {
                                        titles12253 = titles;
                                        ids12253 = ids;
                                    } else if (strTag.equals("12255")) {
                                        titles12255 = titles;
                                        ids12255 = ids;
                                    } else if (strTag.equals("12327")) {
                                        titles12327 = titles;
                                        ids12327 = ids;
                                    } else if (strTag.equals("12323")) {
                                        titles12323 = titles;
                                        ids12323 = ids;
                                    } else if (strTag.equals("12325")) {
                                        titles12325 = titles;
                                        ids12325 = ids;
                                    } else if (strTag.equals("12321")) {
                                        titles12321 = titles;
                                        ids12321 = ids;
                                    } else if (strTag.equals("12351")) {
                                        titles12351 = titles;
                                        ids12351 = ids;
                                    } else if (strTag.equals("12353")) {
                                        titles12353 = titles;
                                        ids12353 = ids;
                                    } else if (strTag.equals("12369")) {
                                        titles12369 = titles;
                                        ids12369 = ids;
                                    } else if (strTag.equals("12371")) {
                                        titles12371 = titles;
                                        ids12371 = ids;
                                    } else if (strTag.equals("12301")) {
                                        titles12301 = titles;
                                        ids12301 = ids;
                                    } else if (strTag.equals("12241")) {
                                        titles12241 = titles;
                                        ids12241 = ids;
                                    } else if (strTag.equals("12413")) {
                                        titles12413 = titles;
                                        ids12413 = ids;
                                    }
                                    QueryRecordRouter.storeColumns(strTag, titles, ids);
                                    TradeFormHelper.storeOptions(strTag, titles, ids);
                                    QuoteConfig.storeListsByKey(strTag, titles, ids);
                                    FundColumnConfig.storeColumns(strTag, titles, ids);
                                    RiskInformation.storeSections(strTag, titles, ids);
                                    ForeignEntrustFormHelper.storeOptions(strTag, titles, ids);
                                    TradeConfig.columnKeys[i] = strTag;
                                    TradeConfig.columnTitles[i] = titles;
                                    TradeConfig.columnIds[i] = ids;
                                }
                                tradeConfig.save(30);
                                tradeConfig.close();
                                tradeConfig.save(31);
                                tradeConfig.close();
                                tradeConfig.save(32);
                                tradeConfig.close();
                                if (loginState != 2) {
                                    String[][] markets = new String[marketCount][3];
                                    String[][] holders = new String[marketCount][2];
                                    for (int i = 0; i < marketCount; i++) {
                                        markets[i][0] = resp.getValue(i + 1, "1021");
                                        markets[i][1] = resp.getValue(i + 1, "1019");
                                        markets[i][2] = resp.getValue(i + 1, "1394");
                                    }
                                    TradeCodes.shareholders = markets;
                                } else {
                                    TradeCodes.shareholders = savedAccounts;
                                }
                                if (!fromSyncPage) {
                                    broadcastLoginSuccess();
                                    return;
                                }
                                finish();
                                return;
                            }
                            queryStockList = true;
                        } else {
                            showAlert("　　用户信息错误，请重新登录！", true);
                        }
                    }
                } else if (terminal.getSessionKey() == 3) {
                    TradeResponse resp = TradeResponse.parse(rps[0].getData());
                    if (!resp.isSuccess()) {
                        showMessage(resp.getErrorMessage());
                    } else {
                        int rows = resp.getRowCount();
                        for (int rowI = 0; rowI < rows; rowI++) {
                            String codedStr = resp.getValue(rowI, "1326");
                            int m = codedStr.indexOf(",");
                            String strKey = codedStr.substring(0, m);
                            String rest = codedStr.substring(m + 1);
                            int m2 = rest.indexOf(",");
                            int colspan = Integer.parseInt(rest.substring(0, m2));
                            String fields = rest.substring(m2 + 1);
                            String[] titles = new String[colspan];
                            String[] ids = new String[colspan];
                            for (int j = 0; j < colspan; j++) {
                                int equalsIndex = fields.indexOf("=");
                                int colonIndex = fields.indexOf(":");
                                int commaIndex = fields.indexOf(",");
                                titles[j] = "";
                                ids[j] = "";
                                String keyTmp = fields.substring(0, equalsIndex);
                                titles[j] = stripWhitespace(fields.substring(equalsIndex + 1, colonIndex));
                                ids[j] = keyTmp;
                                fields = fields.substring(commaIndex + 1);
                            }
                            if (strKey.equals("11133")) {
                                titles11133 = titles;
                                ids11133 = ids;
                            } else if (strKey.equals("11105")) {
                                titles11105 = titles;
                                ids11105 = ids;
                            } else if (strKey.equals("11147")) {
                                titles11147 = titles;
                                ids11147 = ids;
                            } else if (strKey.equals("11135")) {
                                titles11135 = titles;
                                ids11135 = ids;
                            } else if (strKey.equals("11141")) {
                                titles11141 = titles;
                                ids11141 = ids;
                            } else if (strKey.equals("11143")) {
                                titles11143 = titles;
                                ids11143 = ids;
                            } else if (strKey.equals("11149")) {
                                titles11149 = titles;
                                ids11149 = ids;
                            } else if (strKey.equals("11151")) {
                                titles11151 = titles;
                                ids11151 = ids;
                            } else if (strKey.equals("11165")) {
                                titles11165 = titles;
                                ids11165 = ids;
                            } else if (strKey.equals("11125")) {
                                titles11125 = titles;
                                ids11125 = ids;
                            } else if (strKey.equals("11927")) {
                                titles11927 = titles;
                                ids11927 = ids;
                            } else if (strKey.equals("11917")) {
                                titles11917 = titles;
                                ids11917 = ids;
                            } else if (strKey.equals("11909")) {
                                titles11909 = titles;
                                ids11909 = ids;
                            } else if (strKey.equals("11913")) {
                                titles11913 = titles;
                                ids11913 = ids;
                            } else if (strKey.equals("11907")) {
                                titles11907 = titles;
                                ids11907 = ids;
                            } else if (strKey.equals("11137")) {
                                titles11137 = titles;
                                ids11137 = ids;
                            } else if (strKey.equals("12075")) {
                                titles12075 = titles;
                                ids12075 = ids;
                            } else if (strKey.equals("12025")) {
                                titles12025 = titles;
                                ids12025 = ids;
                            } else if (strKey.equals("11153")) {
                                titles11153 = titles;
                                ids11153 = ids;
                            } else if (strKey.equals("12295")) {
                                titles12295 = titles;
                                ids12295 = ids;
                            } else if (strKey.equals("12557")) {
                                titles12557 = titles;
                                ids12557 = ids;
                            } else if (strKey.equals("12559")) {
                                titles12559 = titles;
                                ids12559 = ids;
                            } else if (strKey.equals("12511")) {
                                titles12511 = titles;
                                ids12511 = ids;
                            } else if (strKey.equals("12523")) {
                                titles12523 = titles;
                                ids12523 = ids;
                            } else if (strKey.equals("12631")) {
                                titles12631 = titles;
                                ids12631 = ids;
                            } else if (strKey.equals("12133")) {
                                titles12133 = titles;
                                ids12133 = ids;
                            } else if (strKey.equals("12131")) {
                                titles12131 = titles;
                                ids12131 = ids;
                            } else if (strKey.equals("12139")) {
                                titles12139 = titles;
                                ids12139 = ids;
                            } else if (strKey.equals("12143")) {
                                titles12143 = titles;
                                ids12143 = ids;
                            } else if (strKey.equals("12123")) {
                                titles12123 = titles;
                                ids12123 = ids;
                            } else if (strKey.equals("12127")) {
                                titles12127 = titles;
                                ids12127 = ids;
                            } else if (strKey.equals("12029")) {
                                titles12029 = titles;
                                ids12029 = ids;
                            } else if (strKey.equals("12141")) {
                                titles12141 = titles;
                                ids12141 = ids;
                            } else if (strKey.equals("12155")) {
                                titles12155 = titles;
                                ids12155 = ids;
                            } else if (strKey.equals("12153")) {
                                titles12153 = titles;
                                ids12153 = ids;
                            } else if (strKey.equals("12145")) {
                                titles12145 = titles;
                                ids12145 = ids;
                            } else if (strKey.equals("12051")) {
                                titles12051 = titles;
                                ids12051 = ids;
                            } else if (strKey.equals("12147")) {
                                titles12147 = titles;
                                ids12147 = ids;
                            } else if (strKey.equals("12149")) {
                                titles12149 = titles;
                                ids12149 = ids;
                            } else if (strKey.equals("12181")) {
                                titles12181 = titles;
                                ids12181 = ids;
                            } else if (strKey.equals("12253")) {
                                titles12253 = titles;
                                ids12253 = ids;
                            } else if (strKey.equals("12255")) {
                                titles12255 = titles;
                                ids12255 = ids;
                            } else if (strKey.equals("12327")) {
                                titles12327 = titles;
                                ids12327 = ids;
                            } else if (strKey.equals("12323")) {
                                titles12323 = titles;
                                ids12323 = ids;
                            } else if (strKey.equals("12325")) {
                                titles12325 = titles;
                                ids12325 = ids;
                            } else if (strKey.equals("12321")) {
                                titles12321 = titles;
                                ids12321 = ids;
                            } else if (strKey.equals("12351")) {
                                titles12351 = titles;
                                ids12351 = ids;
                            } else if (strKey.equals("12353")) {
                                titles12353 = titles;
                                ids12353 = ids;
                            } else if (strKey.equals("12369")) {
                                titles12369 = titles;
                                ids12369 = ids;
                            } else if (strKey.equals("12371")) {
                                titles12371 = titles;
                                ids12371 = ids;
                            } else if (strKey.equals("12301")) {
                                titles12301 = titles;
                                ids12301 = ids;
                            } else if (strKey.equals("12241")) {
                                titles12241 = titles;
                                ids12241 = ids;
                            } else if (strKey.equals("12413")) {
                                titles12413 = titles;
                                ids12413 = ids;
                            } else if (strKey.equals("12093")) {
                                titles12093 = titles;
                                ids12093 = ids;
                            } else if (strKey.equals("12097")) {
                                titles12097 = titles;
                                ids12097 = ids;
                            } else if (strKey.equals("12099")) {
                                titles12099 = titles;
                                ids12099 = ids;
                            }
                            QueryRecordRouter.storeColumns(strKey, titles, ids);
                            TradeFormHelper.storeOptions(strKey, titles, ids);
                            QuoteConfig.storeListsByKey(strKey, titles, ids);
                            FundColumnConfig.storeColumns(strKey, titles, ids);
                            RiskInformation.storeSections(strKey, titles, ids);
                            ForeignEntrustFormHelper.storeOptions(strKey, titles, ids);
                        }
                    }
                } else if (terminal.getSessionKey() == 2) {
                    TradeResponse resp = TradeResponse.parse(rps[0].getData());
                    if (!resp.isSuccess()) {
                        showMessage(resp.getErrorMessage());
                        TradeCodes.setSession((TradeResponse) null);
                        refreshVerifyCode();
                    } else if (!fromSyncPage) {
                        broadcastLoginSuccess();
                    } else {
                        finish();
                    }
                } else if (terminal.getSessionKey() == 1) { // 验证码校验
                    TradeResponse resp = TradeResponse.parse(rps[0].getData());
                    if (!resp.isSuccess()) {
                        if (verifyRetryCount < 3) {
                            requestVerifyCode();
                            verifyRetryCount++;
                        } else {
                            finish();
                        }
                        TradeCodes.setSession((TradeResponse) null);
                    } else {
                        credentialAccount = resp.getValue("2002");
                        credentialKey = resp.getValue("2007");
                        credentialKey = decodeCredential(credentialKey.trim());
                        credentials = new String[] { credentialAccount, credentialKey, "示例证券" };
                        TradeConfig.foreignAccountKey = credentials;
                        tradeConfig.save(49);
                        if (foreignRetryCount <= 3) {
                            prepareVerifyRequest();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void handleError(Exception e) {
        if (silentRequest) {
            silentRequest = false;
        }
    }

    // 把选中的帐号移到首位并保存
    public void updateAccountList(String type, String account) {
        TradeConfig config = new TradeConfig(this);
        config.close();
        String[][] sorted = new String[savedAccounts.length][3];
        for (int i = 0; i < sorted.length; i++) {
            if (type == null && savedAccounts[i][0] == null) {
                if (account != null && account.equals(savedAccounts[i][2])) {
                    sorted[0] = savedAccounts[i];
                    break;
                }
            } else if (type.equals(savedAccounts[i][0]) && account.equals(savedAccounts[i][2])) {
                sorted[0] = savedAccounts[i];
            }
        }
        int index = 1;
        for (int i = 0; i < sorted.length; i++) {
            if (type == null || !type.equals(savedAccounts[i][0]) || !account.equals(savedAccounts[i][2])) {
                sorted[index] = savedAccounts[i];
                index++;
            }
        }
        savedAccounts = sorted;
        if (loginState == 2) {
            TradeConfig.foreignAccounts = savedAccounts;
            config.save(46);
        } else {
            TradeConfig.accounts = savedAccounts;
            config.save(39);
        }
        config.close();
    }

    public void requestSessionInfo() { // 发13008
        String clientIdValue = credentials[0];
        String clientKey = credentials[1];
        TradeResponse resp = new TradeResponse("13008").put("2000", "").put("2002", clientIdValue)
                .put("2007", clientKey).put("32003", "-1");
        TradePacket[] rp = { new TradePacket(resp.toBytes()) };
        sendRequest(new RequestPacket(rp, 21000, 3034), 5);
    }

    public void requestAccountInfo() {
        TradeResponse resp = new TradeResponse("12010").put("1205", "13").put("1208", "0");
        TradePacket[] rp = { new TradePacket(resp.toBytes()) };
        sendRequest(new RequestPacket(rp, 21000, screenId), 4);
    }

    // 查询股东帐号
    public void requestStockAccount() { // 发 13006
        accountEdit.getText().toString();
        String exchangeType = exchangeCodeOf(accountTypeSpinner.getSelectedItem().toString());
        TradeResponse resp = new TradeResponse("13006")
                .put("2002", credentials[0])
                .put("2007", credentials[1])
                .put("1021", exchangeType)
                .put("1016", mobileAccount == null ? account : mobileAccount)
                .put("1019", mobileAccount == null ? account : mobileAccount)
                .put("1005", departCode);
        TradePacket[] rp = { new TradePacket(resp.toBytes()) };
        sendRequest(new RequestPacket(rp, 21000, this.screenId), 2);
    }

    // 查询股票列表
    public void requestStockList() {
        clearColumnDefinitions();
        TradeResponse resp = TradeCodes.createSession("12064")
                .put("1325", "22,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,12093,12099,12097,11927,12075,12025,");
        TradePacket[] rp = { new TradePacket(resp.toBytes()) };
        sendRequest(new RequestPacket(rp, 21000, screenId), 3);
    }

    public void prepareVerifyRequest() {
        credentialId = credentials[0];
        credentialSecret = credentials[1];
        sendVerifyRequest();
    }

    public void saveAccountEntry() {
        if (savedAccounts != null) {
            for (int i = 0; i < savedAccounts.length; i++) {
                String strAccount = accountEdit.getText().toString();
                if (String.valueOf(loginState).equals(savedAccounts[i][0]) && strAccount.equals(savedAccounts[i][2])) {
                    updateAccountList(savedAccounts[i][0], savedAccounts[i][2]);
                    Log.d("aaaa", "return");
                    return;
                }
            }
            TradeConfig config = new TradeConfig(this);
            config.close();

            List<String[]> cList = new ArrayList<String[]>();
            for (int i = 0; i < savedAccounts.length; i++) {
                cList.add(savedAccounts[i]);
            }

            savedAccounts = new String[cList.size() + 1][6];
            for (int i = 0; i < cList.size() + 1; i++) {
                if (i == 0) {
                    if (loginState == 0) {
                        savedAccounts[0][0] = String.valueOf(0);
                    } else if (loginState == 1) {
                        savedAccounts[0][0] = String.valueOf(1);
                    } else {
                        savedAccounts[0][0] = String.valueOf(2);
                    }
                    savedAccounts[0][1] = departCode; // 营业部编号
                    String accountID = accountEdit.getText().toString();
                    savedAccounts[0][2] = accountID;
                    String exchName = accountTypeSpinner.getSelectedItem().toString();
                    String strExchCode = exchangeCodeOf(exchName);
                    departName = departEdit.getText().toString();
                    savedAccounts[0][3] = strExchCode; // 市场代码
                    savedAccounts[0][4] = departName; // 营业部名称
                    savedAccounts[0][5] = exchName;
                } else {
                    savedAccounts[i] = cList.get(i - 1); // 0处为新添的项
                }
            }

            if (loginState == 2) {
                TradeConfig.foreignAccounts = savedAccounts;
                config.save(46);
            } else {
                TradeConfig.accounts = savedAccounts;
                config.save(39);
            }
            config.close();
            return;
        }
        TradeConfig config = new TradeConfig(this);
        config.close();
        savedAccounts = new String[1][6];

        if (loginState == 0) {
            savedAccounts[0][0] = String.valueOf(0);
        } else if (loginState == 1) {
            savedAccounts[0][0] = String.valueOf(1);
        } else if (loginState == 2) {
            savedAccounts[0][0] = String.valueOf(2);
        }
        savedAccounts[0][1] = departCode; // 营业部编号
        String accountID = accountEdit.getText().toString();
        savedAccounts[0][2] = accountID;
        String exchName = accountTypeSpinner.getSelectedItem().toString();
        String strExchCode = exchangeCodeOf(exchName);
        departName = departEdit.getText().toString();
        savedAccounts[0][3] = strExchCode; // 市场代码
        savedAccounts[0][4] = departName; // 营业部名称
        savedAccounts[0][5] = exchName;

        if (loginState == 2) {
            TradeConfig.foreignAccounts = savedAccounts;
            config.save(46);
        } else {
            TradeConfig.accounts = savedAccounts;
            config.save(39);
        }
        config.close();
    }

    public String exchangeCodeOf(String name) {
        for (int i = 0; i < exchangeTable.length; i++) {
            if (exchangeTable[i][0].equals(name) || exchangeTable[i][1].equals(name)) {
                return exchangeTable[i][0];
            }
        }
        return "无";
    }

    @Override
    public void initViews() {
        int marketIndex = 0;
        BootstrapManager.getInstance().setListener(listener);
        this.screenId = 3002;
        tradeConfig = new TradeConfig(this);
        tradeConfig.close();

        Intent changingIntent = new Intent();
        changingIntent.setAction("changingLoginAccount");
        sendBroadcast(changingIntent);

        readIntentExtras(getIntent());

        capitalAccountList = new ArrayList<String>();
        customerAccountList = new ArrayList<String>();
        foreignAccountList = new ArrayList<String>();

        // 是否是帐号保护，是是1，否是0
        if (AppState.protectAccountFlag == 0) {
            protectAccount = false;
        } else {
            protectAccount = true;
        }

        boolean isSilentMode;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                departCode = bundle.getString("depart");
                defaultDepartCode = departCode;
                departName = bundle.getString("depart_hz");
                tradeType = bundle.getString("type");
                mobileAccount = bundle.getString("account");
                isSilentMode = isReconnect && mobileAccount != null; // 沉默模式
                reloginMode = bundle.getBoolean("register", false);
            } else {
                departCode = "";
                departName = "";
                isSilentMode = false;
            }
        } else {
            isSilentMode = false;
        }
        setContentView(R.layout.new_tradelogin_layout);

        if (loginState == 2) {
            savedAccounts = TradeConfig.foreignAccounts;
        } else {
            savedAccounts = TradeConfig.accounts;
        }
        initLoginViews();
        if (savedAccounts == null) {
            dropdownArrow.setVisibility(View.GONE);
        } else {
            accountCount = savedAccounts.length;
            if (accountCount == 0) {
                dropdownArrow.setVisibility(View.GONE);
            } else {
                TradeConfig.brokerName = "示例证券";
            }
        }

        fillAccountLists();

        switchTab(loginViewType);

        if (loginState == 2) {
            credentials = TradeConfig.foreignAccountKey;
        } else {
            credentials = TradeConfig.accountInfo;
        }

        if (!isReconnect) { // 正常登陆
            if (credentials != null && credentials.length != 0 && !credentials[0].equals("") && !credentials[1].equals("")) {
                startLoginFlow();
            } else if (loginState == 2) {
                requestVerifyCode();
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("first", false);
                bundle.putBoolean("from_sync_page", fromSyncPage);
                bundle.putBoolean("from_mine_stock_page", fromMineStockPage);
                openScreenWithData(LoginScreen.class, bundle);
                finish();
            }
        } else { // 自动重连或沉默模式
            setTabSelected(loginState == 1);
            if (reconnectState.equals("RECONNECT_STATE_D_SUCCESS")) { // 断网重连
                startLoginFlow();
            } else if (isSilentMode) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, marketNames);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                accountTypeSpinner.setAdapter(adapter);

                int length = marketCodes.length;
                for (; marketIndex < length; marketIndex++) {
                    if (savedExchangeCode.equals(marketCodes[marketIndex])) {
                        accountTypeSpinner.setSelection(marketIndex);
                        marketSelected = true;
                        break;
                    }
                }

                passwordEdit.setText(password);

                TradeMenu.resetLoginState();
                MarginSettings.resetSelection();
                return;
            }
        }
    }

    public String exchangeNameOf(String id) {
        for (int i = 0; i < exchangeTable.length; i++) {
            if (exchangeTable[i][0].equals(id) || exchangeTable[i][1].equals(id)) {
                return exchangeTable[i][1];
            }
        }
        return "无";
    }

    @Override
    public void loadData() {
        if (queryStockAccount) { // 股东帐号
            requestStockAccount(); // 发13006
            queryStockAccount = false;
        }
        if (queryStockList) { // 股票列表
            requestStockList();
            queryStockList = false;
        }
    }

    public String stripWhitespace(String inStr) {
        return inStr.trim().replaceAll("\\r\\n", "").replace("\t", "").replace(" ", "");
    }

    @Override
    public void release() {
    }

    @Override
    protected void onInitFinished() {
        this.initFinished = true;
        if (pendingLogin) {
            pendingLogin = false;
            startLoginFlow();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TradeFragment.switching = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TradeFragment.switching) {
                Bundle mBundle = new Bundle();
                mBundle.putInt("page_index", 100);
                openScreenWithData(NewMainScreen.class, mBundle);
                loginStatus = 0;
                TradeFragment.switching = false;
            }
            if (loginStatus == 2 && !isDisconnected) {
                Bundle mBundle = new Bundle();
                mBundle.putInt("page_index", 100);
                openScreenWithData(NewMainScreen.class, mBundle);
                loginStatus = 0;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        int count = 1;
        super.onWindowFocusChanged(hasFocus);
        if (loginState == 0) {
            count = capitalAccountList.size();
        } else if (loginState == 1) {
            count = customerAccountList.size();
        } else if (loginState == 2) {
            count = foreignAccountList.size();
        }
        if (dropdownLayout != null) {
            int height = count * dropdownLayout.getHeight() + 30;
            int width = dropdownLayout.getWidth();
            if (height < 50) {
                height = 50; // 默认高度
            }
            accountDropdown.setHeight(height);
            accountDropdown.setWidth(width);
        }
    }

    @Override
    public void onExitRequested() {
        new Bundle().putInt("type", 2);
        finish();
    }

    /**
     * int转换为小端字节序的4字节数组
     */
    public byte[] intToBytes(int value) {
        return new byte[] { (byte) (value & 0xff), (byte) ((0xff00 & value) >> 8), (byte) ((0xff0000 & value) >> 16),
                (byte) ((0xff000000 & value) >> 24) };
    }
}
