/*
 * Holds process-wide mutable state as public static fields, so screens, dialogs and network code
 * share values without passing objects around. Values live as long as the class stays loaded.
 * Fields without an initializer start as null, 0 or false; the others take their values when the
 * class is first used. Small accessors wrap the session id, offline mode and refresh flag, and
 * reset() clears the refresh and loading flags together. Among the shown readers, the popup menu
 * measures items with menuTextSize, and the warning dialogs page through and clear pendingWarnings
 * and choose the next screen from userLevel.
 */
package com.android.guangda;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

import com.android.guangda.ctrl.ControlItem;
import com.android.guangda.model.WarnItem;
import com.android.guangda.util.Info;
import com.android.guangda.vo.AdverVo;
import com.android.guangda.vo.CategoryItem;
import com.android.guangda.vo.ItemInfo;
import com.android.guangda.vo.MainJpNewsVo;
import com.android.guangda.vo.NewPopVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 全局共享的静态状态字段。
 */
public class AppState
{
    public static boolean isSplashShown = false;
    /**
     * This field and the ones through loginRequired have no initializer, so they start as null, 0
     * or false; only adverts starts as an empty map, since the 906 reply puts into it.
     * pendingWarnings stays null until assigned, and the warning dialog listeners call clear() on
     * it, which throws a NullPointerException before then.
     */
    public static List<String> pendingWarnings;
    public static float density;
    public static int screenWidth;
    public static int screenHeight;
    public static int cellWidth;
    public static int cellHeight;
    public static int pageSize;
    public static int pageCount;
    public static long lastLoadTime;
    public static long lastSaveTime;
    public static byte[] sessionKey;
    public static boolean hasNewVersion;
    public static int selectedTab;
    public static int titleBarHeight;
    public static int listItemHeight;
    public static int listItemPadding;
    public static int gridColumns;
    public static float floatScaleX;
    public static float floatScaleY;
    public static float floatOffsetX;
    public static float floatOffsetY;
    public static float touchSlop;
    public static float flingFactor;
    public static boolean isDebugMode;
    public static Drawable arrowUpDrawable;
    public static Drawable arrowDownDrawable;
    public static Drawable arrowLeftDrawable;
    public static Drawable arrowRightDrawable;
    public static Drawable arrowNormalDrawable;
    public static String[] tabNames;
    public static ControlItem[] controlItems;
    public static Drawable checkedDrawable;
    public static Drawable uncheckedDrawable;
    public static int frameDelay;
    public static int doOffset;
    public static int scrollDelta;
    /**
     * Keyed by Integer. As a plain HashMap it is not synchronized, so writes and reads on
     * different threads need outside locking.
     */
    public static Map<Integer, AdverVo> adverts = new HashMap<>();
    public static List<NewPopVo> popList;
    public static List<String> newsTitles;
    public static List<String> newsLinks;
    public static MainJpNewsVo mainJpNews;
    public static boolean showLogin;
    public static boolean showSplash;
    public static boolean showGuide;
    public static String currentAccount;
    /**
     * Stays null until some code creates the cache, so callers must check it before calling get or
     * put.
     */
    public static LruCache<String, Bitmap> bitmapCache;
    public static int[] columnWidths;
    public static boolean networkConnected;
    public static boolean loginRequired;

    /**
     * Returns the private sessionId, which starts as "". It can only be null after
     * setSessionId(null).
     */
    public static String getSessionId() { return sessionId; }
    /**
     * Stores the reference as given, with no trimming or null check.
     */
    public static void setSessionId(String id) { sessionId = id; }
    /**
     * Set from the 1000 reply; ConnectionManager also reads and sets offlineMode directly.
     */
    public static void setOfflineMode(boolean offline) { AppState.offlineMode = offline; }
    /**
     * Clears exactly two flags: refreshing through its setter, since that field is private, and
     * the public loading field directly. Counters, timestamps and the offline flag keep their
     * values.
     */
    public static void reset()
    {
        AppState.setRefreshing(false);
        AppState.loading = false;
    }
    public static void setRefreshing(boolean flag) { refreshing = flag; }
    /**
     * Only reads the public running field, which starts false. Code can also read or write that
     * field directly, and both routes see the same value.
     */
    public static boolean isRunning() { return running; }

    public static boolean isInitialized = false;
    /**
     * funListMap is a HashMap and categoryList an ArrayList, and neither is synchronized. Unlike
     * avCache and the Vector fields below, concurrent writes to them need outside locking.
     */
    public static HashMap<String, ArrayList<ItemInfo>> funListMap = new HashMap();
    public static ArrayList<CategoryItem> categoryList = new ArrayList();
    /**
     * Both start as "" rather than null, so string calls on them work before any sort is chosen.
     */
    public static String sortField = "";
    public static String sortOrder = "";

    /**
     * Like funListMap and categoryList, this is a plain unsynchronized ArrayList created at class
     * load, so it is never null unless reassigned.
     */
    public static ArrayList<ItemInfo> sharedItems = new ArrayList();
    public static boolean isTradeEnabled = false;
    public static boolean isRefreshPaused = false;
    public static String lastError = "";
    public static int errorCode = 0;
    public static String lastMessage = "";
    public static int retryCount = 0;
    public static int maxRetry = 0;
    /**
     * Unlike the HashMap fields, a Hashtable synchronizes each call. It also throws
     * NullPointerException for a null key or value, so callers must not store null Info entries.
     */
    public static Hashtable<String, Info> avCache = new Hashtable<>();
    public static long lastTickTime = 0;
    public static long lastPingTime = 0;
    /**
     * Defaults are in seconds: 45 here, and 5 * 60 = 300 for the session timeout below, evaluated
     * once as a constant expression.
     */
    public static int refreshIntervalSeconds = 45;
    public static int sessionTimeoutSeconds = 5 * 60;
    public static int pageCounter = 0;
    public static long lastQueryTime = 0;
    public static String queryKeyword = "";
    public static String queryMarket = "";
    public static int loadedCount = 0;
    public static int failedCount = 0;
    public static int pendingCount = 0;
    public static int doneCount = 0;
    public static int skipCount = 0;
    public static int maxCount = 0;
    public static int rowHeight = 0;
    public static int rowPadding = 0;
    public static int colWidth = 0;
    public static int colPadding = 0;
    /**
     * These non-zero defaults (sortMode 2, maxRowCount 3, isSortAscending true) differ from the
     * surrounding counters, which start at 0. reset() restores none of them.
     */
    public static int sortMode = 2;
    public static boolean isSortAscending = true;
    public static int maxRowCount = 3;
    public static String currentCode = "";
    /**
     * All four arrays start null. tableData and tableIndex are three-dimensional, so a read such
     * as tableData[i][j][k] needs every level allocated first.
     */
    public static String[] codeList = null;
    public static int[] indexList = null;
    public static String[][][] tableData = null;
    public static int[][][] tableIndex = null;
    public static int selectedRow = 0;

    public static boolean isAutoRefresh = true;
    public static boolean isAlertEnabled = true;
    public static int maxCacheSize = 1000;
    /**
     * Starts at -1, outside any 0-based index, so a check for >= 0 tells it apart from a real
     * position such as 0. pendingIndex, warnSelectedIndex and loadIndex start at -1 the same way.
     */
    public static int lastSelectedIndex = -1;
    public static int currentSubPage = 0;
    public static int pendingIndex = -1;
    public static String titleText = "";
    public static int mineCount = 0;
    public static int pageTotal = 0;
    public static int sortKey = 0;
    public static int filterKey = 0;
    public static int columnSpan = 1;
    public static int iconIndex = 0;
    public static String accountNo = "";
    public static String accountName = "";
    public static String accountType = "";
    public static String tradeType = "";
    public static String stockName = "";
    public static String stockType = "";
    public static String stockMarket = "";
    public static int tradeCount = 0;
    public static String orderNo = "";
    /**
     * Unlike most strings here, dialogTitle and dialogMessage start null rather than "". A
     * length() or equals call on them throws until they are set.
     */
    public static String dialogTitle = null;
    public static String dialogMessage = null;
    public static String priceText = "";
    public static String amountText = "";
    public static long lastOrderTime = 0;
    public static long lastAccountSyncTime = 0;
    public static int[] selectedColumns = null;
    /**
     * Fourteen slots, all null until filled. This is the same count as the bondCompanyNames and
     * serverList arrays and the loadLimit default of 14.
     */
    public static String[] menuLabels = new String[14];
    public static int menuPage = 0;
    public static int menuCount = 0;
    public static String dateText = "";
    public static String timeText = "";
    public static long startTimeMillis = 0;
    public static long endTimeMillis = 0;
    public static boolean isWarnShown = false;
    public static long lastHeartbeat = 0;
    public static long lastQuoteTime = 0;
    public static long lastNewsTime = 0;
    public static long lastAdTime = 0;
    public static long lastTickRefresh = 0;
    public static long lastStartTime = 0;
    public static int retryLimit = 0;
    public static int timeoutSeconds = 0;
    public static byte[] rawPayload = null;
    public static int mainVersion = 1;
    public static boolean isLandscape = false;
    /**
     * clientCode and clientVersionCode hold the same number, 21, as a String and as an int.
     * Changing one without the other lets them disagree.
     */
    public static String clientType = "Gphone";
    public static String clientCode = "21";
    public static int clientVersionCode = 21;
    public static String deviceModel = "";
    public static String deviceId = "";
    public static int platformType = 1;
    public static boolean isDevMode = false;
    public static String channelCode = "";
    public static int netErrorCount = 0;
    public static int timeoutCount = 0;
    public static int reconnectCount = 0;
    public static int sendCount = 0;
    public static int recvCount = 0;
    public static int parseErrorCount = 0;
    public static int authErrorCount = 0;
    public static int warnCounter = 0;
    public static int connectMode = 1;

    /**
     * Vector synchronizes each single call. A check followed by a remove, or work spanning both
     * queues, is not atomic and needs its own lock.
     */
    public static Vector<String> pendingMessages = new Vector<>();
    public static Vector<String> pendingBodies = new Vector<>();
    public static int heartbeatSeconds = 60;
    public static int reconnectSeconds = 10;
    public static int bufferSize = 80;
    public static int queueLimit = 15;
    public static int batchSize = 5;
    public static int retrySize = 5;
    public static int pollSeconds = 15;
    public static int warnPollSeconds = 15;
    public static int warnTimeoutSeconds = 30;
    public static Bounds cursorBounds = null;
    public static Bounds titleBounds = null;
    public static Bounds menuBounds = null;
    public static Bounds listBounds = null;
    public static Bounds headerBounds = null;
    public static Bounds footerBounds = null;
    public static Bounds tabBounds = null;
    public static Bounds scrollBounds = null;
    /**
     * The warning dialogs open NewMainScreen when this is above 0 and NewInitScreen otherwise, so
     * the default 0 sends them to NewInitScreen.
     */
    public static int userLevel = 0;
    public static int selectedSection = 0;
    public static int selectedItemIndex = 0;
    public static Bounds itemBounds = null;
    public static Bounds leftBounds = null;
    public static Bounds rightBounds = null;
    public static Bounds topBounds = null;
    public static Bounds bottomBounds = null;
    public static Bounds thumbBounds = null;
    public static Bounds closeBounds = null;
    public static Bounds okBounds = null;
    public static Bounds cancelBounds = null;
    public static Bounds moreBounds = null;
    public static Bounds backBounds = null;
    public static Bounds homeBounds = null;
    public static Bounds searchBounds = null;
    public static Bounds refreshBounds = null;
    public static Bounds statusBounds = null;
    public static Bounds logoBounds = null;
    public static Bounds hintBounds = null;
    public static Bounds popupBounds = null;
    /**
     * The only Bounds created at class load, so it is usable at once unless reassigned. Every
     * other Bounds field here starts null, and code reading one of those must check for null.
     */
    public static Bounds popupMenuBounds = new Bounds(0, 0, 110, 30);
    public static int cellX = 0;
    public static int cellY = 0;
    public static int cellIndex = 0;
    public static int hoverIndex = 0;
    public static int dragIndex = 0;
    public static Bitmap splashBitmap = null;
    public static Bitmap logoBitmap = null;
    public static Bitmap iconBitmap = null;
    public static Bitmap arrowBitmap = null;
    public static Bitmap bgBitmap = null;
    public static Bitmap buttonBitmap = null;
    public static Bitmap tabBitmap = null;
    public static Bitmap highlightBitmap = null;
    public static Bitmap shadowBitmap = null;
    public static Bitmap thumbBitmap = null;
    public static Bitmap closeBitmap = null;
    public static Bitmap okBitmap = null;
    public static Bitmap cancelBitmap = null;
    public static Bitmap moreBitmap = null;
    public static Bitmap[] frameBitmaps = null;
    public static Bitmap[] iconBitmaps = null;
    public static Bitmap stockBitmap = null;
    public static Bitmap fundBitmap = null;
    public static Bitmap bondBitmap = null;
    public static Bitmap warnBitmap = null;
    public static Bitmap newsBitmap = null;
    public static Bitmap tradeBitmap = null;
    public static Bitmap queryBitmap = null;
    public static Bitmap settingBitmap = null;
    public static Bitmap chartBitmap = null;
    public static Bitmap lineBitmap = null;
    public static Bitmap candleBitmap = null;
    public static Bitmap volumeBitmap = null;
    public static Bitmap indexBitmap = null;
    public static int defaultPageSize = 20;
    public static int rowIndex = 0;
    public static int colIndex = 0;
    public static int scrollX = 0;
    public static int scrollY = 0;
    public static int touchX = 0;
    public static int touchY = 0;
    public static int downX = 0;
    /** 弹出菜单测量文字宽度时使用的字号 */
    public static int menuTextSize = 0;
    public static int upX = 0;
    public static int upY = 0;
    public static WarnItem currentWarning = null;
    /**
     * warnItems and warnRows start null, unlike the Vector fields further down, which are created
     * empty at class load.
     */
    public static List<WarnItem> warnItems = null;
    public static int warnIndex = 0;
    public static String[] warnNames = null;
    public static int warnTotal = 0;
    public static boolean isWarnLoaded = false;
    public static boolean isWarnSaving = false;
    public static int warnSize = 0;
    public static byte[] warnData = null;
    public static Vector<String[]> warnRows = null;
    public static int warnRowCount = 0;
    public static String warnTitle = "";
    public static String warnBody = "";
    public static int warnSelectedIndex = -1;
    public static String warnDateFrom = "";
    public static String warnDateTo = "";
    public static int warnStatus = -1;
    public static boolean running = false;
    public static long warnLastTime = 0;
    public static int warnType = 0;
    public static String warnKey = "";
    public static byte[] warnPayload = null;
    public static String warnCode = null;
    public static String[][] warnGrid = null;
    public static int[][] warnGridIndex = null;
    /**
     * Holds WindowsManager references in a Vector, so single adds and removes are synchronized.
     * windowLimit and windowLimitSoft below both default to 20.
     */
    public static Vector<WindowsManager> screenStack = new Vector<>();
    public static int windowLimit = 20;
    public static int windowLimitSoft = 20;
    public static boolean isWindowBusy = false;
    public static Vector<int[]> menuStates = new Vector<>();
    public static Vector<String[]> menuTexts = new Vector<>();
    public static Vector<String> nameList = new Vector<>();
    public static String lastPath = "";
    public static String[] pathList = null;
    public static boolean[] pathFlags = null;
    public static byte[] pathData = null;
    public static String[] pathNames = null;
    public static boolean[] pathSelected = null;
    public static byte[] pathBytes = null;
    public static String[] tagList = null;
    public static boolean[] tagFlags = null;
    public static byte[] tagBytes = null;
    public static int tagCount = 0;
    public static boolean isTagEnabled = false;
    public static int tagIndex = 0;
    public static boolean isTagDirty = false;
    /**
     * These have no initializer, so both start at 0, like their explicitly zeroed neighbors.
     * tagLevel below starts at 1 and isTagVisible at true.
     */
    public static int tagStart;
    public static int tagEnd;
    public static String tagText = "";
    public static String tagHint = "";
    public static boolean isTagVisible = true;
    public static int tagLevel = 1;
    public static int loadStart = 0;
    public static int loadEnd = 0;
    public static int loadCount = 0;
    public static int loadRetry = 0;
    public static int loadMax = 0;
    public static String loadTag = null;
    public static String loadLabel = null;
    public static int loadIndex = -1;
    public static int loadOffset = 0;
    public static int loadLimit = 14;
    /**
     * Cleared by reset() together with the private refreshing flag.
     */
    public static boolean loading = false;

    /**
     * refreshing and sessionId are private, so outside code reaches them only through the setters
     * and getter above.
     */
    public static boolean offlineMode = false;
    private static boolean refreshing = false;
    public static boolean isSilent = false;
    public static boolean isForced = false;
    /**
     * A plain HashMap created at class load, so it is never null unless reassigned, but it is not
     * synchronized.
     */
    public static Map<String, String> paramMap = new HashMap<>();
    /**
     * Private and initialized to "", so getSessionId() returns "" rather than null until
     * setSessionId is called.
     */
    private static String sessionId = "";

    /**
     * Fourteen entries at indices 0 to 13. An index taken from elsewhere must stay in that range,
     * or the read throws ArrayIndexOutOfBoundsException.
     */
    public static String[] bondCompanyNames = {"Broker A", "Broker B", "Broker C", "Broker D", "Broker E", "Broker F", "Broker G", "Broker H", "Broker I", "Broker J", "Broker K", "Broker L", "Broker M", "Broker N"};

    /**
     * Fourteen host:port strings that all use the same port. As in the array above, indices run
     * from 0 to 13, and splitting an entry on the colon gives the host and then the port.
     */
    public static String[] serverList = {
        "203.0.113.1:8843", "203.0.113.2:8843", "203.0.113.3:8843",
        "203.0.113.4:8843", "203.0.113.5:8843", "203.0.113.6:8843",
        "203.0.113.7:8843", "203.0.113.8:8843", "203.0.113.9:8843",
        "203.0.113.10:8843", "203.0.113.11:8843", "203.0.113.12:8843",
        "203.0.113.13:8843", "203.0.113.14:8843"
    };

    public static long lastCheckTime = 0;

    /**
     * Account, login and permission state. The strings that requests and checks read with length()
     * start as "" rather than null. permissionFlags holds the server's permission bits (stored as
     * LIMITS); limitValues takes the login reply's extension entries by key, one slot per bit.
     */
    public static String accountAttribute;
    public static String accountInfo;
    public static String appSource = "";
    public static String boundPhoneId = "";
    public static String branchNo;
    public static String centralDepartFlag;
    public static String chainCheckFlag;
    public static String channelId = "";
    public static String clientKey = "";
    public static int companyId;
    public static boolean connected;
    public static String deviceCode = "";
    public static String deviceKey = "";
    public static int eiCode;
    public static int extraA;
    public static int extraB;
    public static int fromId;
    public static boolean hasCachedToken;
    public static long httpKey;
    /**
     * Sized 64 to match the 64 bits of the long permissionFlags, so bit n maps to limitValues[n]
     * for n from 0 to 63.
     */
    public static String[] limitValues = new String[64];
    public static boolean loggedIn;
    public static String loginCode = "";
    public static int loginMode;
    public static String lotteryId;
    public static int lotteryNum;
    public static String mobileNo;
    public static boolean needRelogin;
    public static int networkState;
    /**
     * Test a bit with a long mask such as 1L << n. An int 1 << n wraps for n of 32 or more: 1 <<
     * 40 shifts by 40 & 31 = 8 and yields 256, which is bit 8 rather than bit 40. Bit 63 is the
     * sign bit, so reading it needs an unsigned shift such as >>> 63.
     */
    public static long permissionFlags;
    public static int[] permissionValues;
    public static boolean phoneBound;
    public static String phoneNumber = "";
    public static String phonePassword = "";
    public static int protectAccountFlag;
    public static String regionJudgeFlag;
    public static boolean registerPending;
    public static String reportNo;
    public static String secondaryKey = "";
    public static String serverAddress;
    public static String servicePhone = "";
    public static boolean sessionActive;
    public static String sessionData;
    public static String syncAccount;
    public static boolean syncBusy;
    public static long syncVersion;
    public static String systemId = "";
    public static boolean tradeReady;
    public static String userEmail = "";
    public static String userId = "";
    public static String userName = "";
    public static String userPassword = "";
    public static String userRanId = "";
    public static boolean useSingleServer;
    public static int vipFlag;

    /**
     * Start-up, version, update and notice state. currentVersion is the app's own version, set at
     * launch; latestVersion and updateInfo come from the 1000 reply, noticeText is its notice.
     */
    public static String altRemoteContent;
    public static int autoLogin;
    public static String bulletMessage;
    public static String cacheKey;
    /**
     * cacheMap, sessionMap and sessionList are raw types that start null, so reads return Object
     * and need a cast. stateCache below is typed and created at class load.
     */
    public static HashMap cacheMap;
    public static int currentScreenId;
    public static String currentVersion;
    public static String deviceInfo;
    public static String downloadUrl;
    public static boolean firstInHome;
    public static boolean firstInMinute;
    public static int firstWarn;
    public static int lastScreenId;
    public static String latestVersion;
    public static int leadShown;
    public static int mainScreenId;
    public static int needTipUpdate;
    public static int noticeId;
    public static String noticeText;
    public static boolean refreshPending;
    public static boolean reloadPending;
    public static String remoteContent;
    public static long requestTimestamp;
    public static String riskContent;
    public static boolean riskNoticeShown;
    public static int savedScreenId;
    public static ArrayList sessionList;
    public static HashMap sessionMap;
    public static int startPageId;
    public static boolean startupFlagPrimary;
    public static boolean startupFlagSecondary;
    public static boolean startupFlagTertiary;
    public static HashMap<String, Object> stateCache = new HashMap<>();
    public static boolean updateDialogShown;
    public static boolean updateFlag;
    public static String updateInfo;
    public static String updateMessage;
    public static String versionMessage;

    /**
     * Clock and heartbeat bookkeeping, in milliseconds unless the name says otherwise. now is
     * refreshed by the 100 ms tick before any periodic work runs.
     */
    public static long lastActiveTime;
    public static int lastDataLength;
    public static long lastLoginTime;
    public static long lastMineSync;
    public static int lastPayloadFlag;
    public static long lastResponseTime;
    public static long lastSendInfo;
    public static long lastTradeHeartbeat;
    public static long lastWarnCheck;
    public static long lastWarnRequest;
    public static long lastWarnTime;
    public static long localTimeBase;
    public static long loginTime;
    public static long now;
    public static long pendingTime;
    public static long receivedBytes;
    public static String serverDate;
    public static int serverDay;
    public static int serverHour;
    public static int serverMinute;
    public static int serverMonth;
    public static int serverSecond;
    public static long serverTimeBase;
    public static int serverYear;
    public static long smsSendTime;
    public static long synchroTime;
    public static int tradeDate;

    /**
     * Warning, message and push state; the ids are the last ones seen, kept under the RMS keys
     * LastWarnId, LastPublicWarnId and LastMineStockWarnId.
     */
    public static int alertCount;
    public static int hsydPushFlag;
    public static int lastSequence;
    public static int lastStockInfoId;
    public static int lastWarnId;
    public static byte[] messageBoxChoice;
    public static int messageFlag;
    public static int mineAlertCount;
    public static int mineMsgFlag;
    public static int mineStockPushFlag;
    public static int mineWarnId;
    public static boolean pondChanged;
    /**
     * Three int slots, indices 0 to 2, all 0 at class load.
     */
    public static int[] pondFlags = new int[3];
    public static String pondName;
    public static int publicWarnId;
    public static boolean resetFlag;
    public static boolean showWarnTips;
    public static int smsMessageBoxChoice;
    public static int stockInfoCount;
    public static int stockInfoIndex;
    public static int stockPondId;
    public static int stockPondWarn;
    public static int warningId;
    public static int zfydPushFlag;
    public static int zjlydPushFlag;
    public static int zsydPushFlag;

    /**
     * User settings, mostly mirrored in RMS. The refresh times are in seconds and also drive the
     * automatic refresh of list (rank), minute and K-line screens.
     */
    public static boolean[] cashRankingHotKeyChecks;
    public static byte[] cashRankingHotKeyIds;
    public static String[] cashRankingHotKeys;
    public static int f10Table;
    public static int firstView;
    public static boolean[] hotKeyChecks;
    public static boolean[] hotKeyChecks2;
    public static boolean[] hotKeyChecks3;
    public static byte[] hotKeyIds;
    public static byte[] hotKeyIds2;
    public static byte[] hotKeyIds3;
    public static String[] hotKeyTitles;
    public static String[] hotKeyTitles2;
    public static String[] hotKeyTitles3;
    public static String hundredMillionText;
    public static int infoAutoShow;
    public static int keepScreenOn;
    public static int klineRefreshTime;
    public static int mainRefreshTime;
    public static int markName;
    public static boolean[] mineListHotKeyChecks;
    public static byte[] mineListHotKeyIds;
    public static String[] mineListHotKeys;
    /**
     * A raw Vector that starts null, so its elements come back as Object.
     */
    public static Vector minuteKlineMenuIds;
    public static int minuteRefreshTime;
    public static int nickState;
    public static int pwdState;
    public static int rankRefreshTime;
    public static int screenOnFlag;
    public static byte[] shortcutChoice;
    public static int[] shortcutMenu;
    /** Never a refresh period: on the main screen updateScreenState re-reads the period of the page shown. */
    public static int stateMain = -1;
    /**
     * No initializer, so both start at 0, unlike stateMain above, which starts at -1.
     */
    public static int stateNone;
    public static int stateWarn;
    public static boolean[] stockListHotKeyChecks;
    public static byte[] stockListHotKeyIds;
    public static String[] stockListHotKeys;
    public static int synchroAuto;
    public static int synchroAutoType;
    public static int tableStretch;
    public static String tenThousandText;

    /**
     * Code lists and selections handed from one screen to the next. selectedCodes (自选) and
     * recentCodes (最近浏览) start empty and are filled from RMS at start-up.
     */
    public static Vector<String> blockCodes;
    public static int defaultSetting;
    public static int[][] flashColors;
    public static String[][] flashTexts;
    public static int[] footerColors;
    public static String[] footerTexts;
    public static int fundIndex;
    public static Vector<String[]> fundRows;
    public static int holdingQueryType;
    public static String[] marketNames;
    public static Vector<String> menuNames;
    public static int moduleId;
    public static int[] pendingFlags;
    public static String[] pendingRow;
    public static int pendingValue;
    public static Vector<String> recentCodes = new Vector<>();
    public static int regionId;
    public static String[] screenTitles;
    public static Vector<String> selectedCodes = new Vector<>();
    public static int selectedIndex;
    public static int selectedPosition;
    public static Vector<String> stageCodes;
    public static String[] stockCodes;
    public static int stockIndex;
    public static int subRegion;
    public static String[] subTableNames;
    public static int[] subTableTypes;
    public static int totalCount;

    /**
     * Home page, news and function-item state.
     */
    public static boolean advClosed;
    public static String defaultNewsUrl;
    public static String funListJson;
    public static boolean hasTopItems;
    public static boolean hiddenFlag;
    public static boolean homeItemsUpdated;
    public static ArrayList<String> homeNames;
    public static ArrayList<String> homeUrls;
    public static int newsMode;
    public static String noticesMoreUrl;
    public static String titleInfo;
    public static ArrayList<String> titleList;
    public static boolean topicPosted;
    public static ArrayList<String> urlList;
    public static String viewPointMoreUrl;
    public static int webFlag;

    /**
     * Decision-system and feature switches, each recomputed by the screen that shows the entry.
     */
    public static boolean advancedDecisionRight;
    public static boolean decisionEnabled;
    public static boolean decisionFuture;
    public static boolean decisionNew;
    public static boolean decisionRightGranted;
    public static boolean decisionSecondary;
    public static boolean featureEnabled;
    public static boolean flagB;
    public static boolean flagBit13Enabled;
    public static boolean hasBasicAccess;
    public static boolean hasDecisionRight;
    public static boolean hasFullAccess;
    public static boolean hasFutureAccess;
    public static boolean hasRightFlag;
    public static boolean hasTrade;
    public static boolean optionA;

    /**
     * Extra request parameters and request flags.
     */
    public static boolean backPending;
    public static boolean includePacket2948;
    public static boolean includeQuote;
    /**
     * Starts as "", so it can be appended to or checked with length() before any value is
     * assigned.
     */
    public static String packet2948Param = "";
    public static int pageMode;
    public static int pageStyle;
    public static boolean priceMode;
    public static int quoteParamFirst;
    public static int quoteParamSecond;
    public static int requestState;
    public static boolean resumePending;

    /**
     * Screen metrics, font sizes and layout areas, in pixels unless the name says scale or
     * percent. All start at 0 or null until a screen computes them.
     */
    public static int altHeightPercent;
    public static float altHeightScale;
    public static int altWidthPercent;
    public static float altWidthScale;
    public static int barHeight;
    public static Bounds bottomArea;
    public static int bottomBarHeight;
    public static int bottomButtonHeight;
    public static int buttonHeight;
    public static Bounds chartBounds;
    public static int compactRowHeight;
    public static Bounds contentBounds;
    public static int contentHeight;
    public static int contentWidth;
    public static int extraLargeFontSize;
    public static int fixedMargin;
    public static int footerHeight;
    public static int footerSize;
    public static Bounds fullBounds;
    public static Bounds galleryBounds;
    public static int headerHeight;
    public static int heightPercent;
    public static float heightScale;
    public static int heightScalePercent;
    public static float iconScale;
    public static int iconSize;
    public static int itemFontSize;
    public static Bounds klineBounds;
    public static int largeFontSize;
    public static int layoutHeight;
    public static Bounds mainBounds;
    public static int mainFontSize;
    public static int menuBarHeight;
    public static int minFontSize;
    public static int navBarHeight;
    public static Bounds pageBounds;
    public static int popupRowHeight;
    public static Bounds quoteBounds;
    public static float scaleY;
    public static Bounds screenBounds;
    public static int screenHeightPx;
    public static int screenWidthPx;
    public static int smallFontSize;
    public static int subFontSize;
    public static Bounds subMenuBounds;
    public static Bounds tabBarBounds;
    public static Bounds tableArea;
    public static Bounds tableBounds;
    public static int tableRowSelectable;
    public static Bounds tabTableBounds;
    public static int tabTextSize;
    public static int taskBarHeight;
    public static int textHeight;
    public static float textScale;
    public static int textScalePercent;
    public static int textSize;
    public static int tinyFontSize;
    public static int toolbarHeight;
    public static Bounds topRightBounds;
    public static Bounds trendBounds;
    public static float unitScale;
    public static int visibleRowCount;
    public static Bounds webBounds;
    public static int widthPercent;
    public static float widthScale;
    public static int widthScalePercent;

    /**
     * Pictures, backgrounds and font objects shared by the chart and menu screens; null until
     * loaded.
     */
    public static Bitmap klineOperateHintBitmap;
    public static Bitmap larrowBitmap;
    public static Bitmap larrowRotatedBitmap;
    public static Bitmap leftArrowBitmap;
    public static Bitmap mainMenuBg;
    public static Bitmap mainMenuDown;
    public static Bitmap[] menuIcons;
    public static Bitmap[] menuIconsDown;
    public static Paint metrics;
    public static Bitmap minuteArrowBitmap;
    public static Bitmap minuteArrowDownBitmap;
    public static Drawable panelBackground;
    public static Drawable popupGridFrontDrawable;
    public static Bitmap rightArrowBitmap;
    public static Drawable shape04Drawable;
    public static Drawable shape05Drawable;
    public static Drawable shape06Drawable;
    public static Bitmap signalEndIcon;
    public static Bitmap signalStartIcon;
    public static Bitmap subMenuBg;
    public static Bitmap subMenuDown;
    public static Drawable tabBackground;
    public static Drawable titleBackground;
    public static Bitmap upMenuDownBitmap;
    public static Bitmap upperMenuBarBitmap;
}
