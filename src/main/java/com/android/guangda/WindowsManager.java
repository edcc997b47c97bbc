/*
 * Base activity for the app's screens: it registers each screen with a shared thread manager and a
 * screen stack, sends requests through that manager's holder, and decodes the server's common
 * payloads. Those payloads cover ads, forced logout, a rolling index strip, price warnings,
 * watch-list sync, news, server time and phone number, and the decoded values go into AppState and
 * the local store. onCreate does setup in a fixed order: register, request a title-less window,
 * call initViews, then push the screen on AppState.screenStack. finish and onDestroy pop it.
 * Subclasses supply the abstract hooks and may override the many empty callbacks that the parsing
 * and gesture code calls.
 */
package com.android.guangda;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.CacheManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.guangda.adapter.GridImageAdapter;
import com.android.guangda.callback.ProgressListener;
import com.android.guangda.callback.StateListener;
import com.android.guangda.dzh.dzh;
import com.android.guangda.model.BootstrapManager;
import com.android.guangda.model.FragmentHolder;
import com.android.guangda.model.LoadListener;
import com.android.guangda.net.ConnectionManager;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.service.AdvLoadServer;
import com.android.guangda.trade.protocol.DataBuffer;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradeConnection;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.util.AppDialogs;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.CacheMapStore;
import com.android.guangda.util.FileLogger;
import com.android.guangda.util.Info;
import com.android.guangda.util.NotificationHelper;
import com.android.guangda.util.OpenAdsLoader;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.util.PacketBuilder;
import com.android.guangda.view.AddWarningScreen;
import com.android.guangda.view.BulletScreen;
import com.android.guangda.view.MainScreen;
import com.android.guangda.view.MessageCenterScreen;
import com.android.guangda.view.StockInfoScreen;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.view.base.FragmentCallback;
import com.android.guangda.view.main.OnPageActionListener;
import com.android.guangda.view.main.StockChartPage;
import com.android.guangda.view.screen.NewInitScreen;
import com.android.guangda.view.screen.NewMainScreen;
import com.android.guangda.vo.AdverPice;
import com.android.guangda.vo.AdverVo;
import com.android.guangda.model.WarnItem;
import com.android.guangda.widget.FlashIndex;
import com.android.guangda.widget.Overlay;
import com.payeco.android.plugin.http.encryption.MD5;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class WindowsManager extends FragmentActivity
        implements GestureDetector.OnGestureListener, ProgressListener, FragmentCallback, OnPageActionListener {

    /**
     * Set by onPick: 0 when the content area is at least as tall as it is wide, 1 otherwise.
     */
    public int orientation;
    /**
     * Built in onCreate with this activity as its listener, so the onFling, onLongPress and
     * onSingleTapUp overrides below are its callbacks.
     */
    public GestureDetector gestureDetector;
    /**
     * Filled from payload 2207 in handleServerMessage and stepped by advanceFlashIndex. While it
     * is null, handleServerMessage returns as soon as it sees a 2207 payload.
     */
    public FlashIndex flashIndex;
    public Overlay overlay;
    /**
     * Static and shared by all screens. createLoadingDialog reads it only when given an empty
     * message, and the enqueueRequest variants below set or reset it before sending.
     */
    public static int waitType;// 1为登录 2为提交

    /**
     * Assigned in onCreate and not cleared, so it refers to the most recently created screen even
     * after that screen is gone.
     */
    private static WindowsManager instance;

    protected RmsAdapter rmsAdapter;
    /**
     * initViews may set this to stop onCreate from registering the screen. onCreate then finishes
     * it instead. handleServerMessage also sets it just before tearing the app down.
     */
    protected boolean shouldFinish;
    protected Bundle savedState;
    protected int windowMode;
    protected final int typeOne = 1;
    protected final int typeTwo = 2;
    /**
     * Stays -1 until a subclass sets it. updateScreenState maps it to a refresh interval,
     * finishScreenById and finishOtherScreens match on it, and outgoing requests carry it.
     */
    public int screenId = -1;
    protected boolean isLoaded = false;

    protected DisplayMetrics displayMetrics;
    protected LayoutInflater layoutInflater;

    private Toast toast;
    private Dialog progressDialog;
    protected Dialog messageDialog;
    private String dialogTitle;

    /**
     * Used by advanceFlashIndex: the counter increases once per call, and the index is derived
     * from it.
     */
    private int frameIndex = 0;
    private int frameCounter = 0;
    /**
     * Last direction recognised by onFling (1 up, 2 down, 3 left, 4 right). It is only logged.
     */
    int flingDirection;
    private Dialog loadingDialog;

    protected RequestPacket lastRequest = null;

    public AlertDialog menuDialog;

    /**
     * Timestamp copied from AppState.now by updateRefreshTime, or backdated by
     * updateRefreshTimeWithDelay.
     */
    protected long refreshTime = 0;
    /**
     * Holds whichever AppState refresh setting the current screen or page uses.
     * updateRefreshTimeWithDelay multiplies it by 1000, treating it as seconds.
     */
    public int viewState = 0;
    View contentView;
    /**
     * Set by openScreenFrom and startIntent to the screen that launched the next one. It is not
     * the screen being opened.
     */
    public static WindowsManager currentActivity;

    /**
     * Page and slot derived from the pond code in payload 2952; see the worked numbers in
     * handleServerMessage.
     */
    int pondPage, pondSlot;
    /**
     * When true, the next dismissProgressDialog clears it and shows one empty toast.
     */
    public boolean pendingDialog = false;
    /**
     * Set at the end of onCreate so the first onResume skips the screen registration and metric
     * refresh that onCreate has just done.
     */
    private boolean skipResume;

    // 弹出的按钮相关
    PopupWindow popupWindow;
    private LayoutInflater popupInflater;
    private GridView popupGrid;
    private GridImageAdapter popupAdapter;
    private ViewGroup popupView;
    /**
     * Size of the popup menu. It comes from setPopupConfig and is applied on each showPopupWindow.
     */
    private int popupWidth;
    private int popupHeight;
    /**
     * Plain flag exposed through isEnabled and setEnabled; nothing else here reads it.
     */
    private boolean enabled = true;
    /**
     * When non-null, gets onStart(14) after ads are parsed and onEnd(progress) from onProgress.
     */
    private StateListener adListener;

    /**
     * Default load listener; it is handed this screen at construction.
     */
    protected LoadListener listener = new WindowsDataListener(this);
    public String menuTitle = "";
    public String titleText;
    public String subTitle;
    protected int pageIndex = 0;
    protected Menu optionsMenu;

    /**
     * Returns the last screen that ran onCreate, not necessarily the one in the foreground.
     */
    public static WindowsManager getInstance() {
        return instance;
    }

    public boolean canClose() {
        return false;
    }

    /**
     * Walks AppState.screenStack and finishes every screen except the main screen and those
     * already finishing. A stack of one is left alone.
     */
    public void finishOtherScreens(int paramInt) {
        if (AppState.screenStack.size() != 1)
            for (int i = 0; i < AppState.screenStack.size(); i++) {
                WindowsManager screen = AppState.screenStack
                        .elementAt(i);
                if ((screen.isFinishing())
                        || (screen.screenId ==
                        AppState.mainScreenId))
                    continue;
                screen.finish();
                // The finish override removes the screen from the stack at once, so the list
                // shrinks under the loop. Stepping back keeps the index on the next screen.
                // Example: [main, A, B]; at i=1, A finishes, the stack becomes [main, B], i
                // returns to 1 and B is checked next.
                i -= 1;
            }
    }


    /**
     * Inflates the spinner layout, starts its rotation animation and wraps only the inner
     * dialog_view layout in a styled Dialog. message must not be null, because isEmpty is called
     * on it.
     */
    public static Dialog createLoadingDialog(Context context,
                                             String message, boolean cancel) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.loading_dialog, null);
        LinearLayout layout = (LinearLayout) view
                .findViewById(R.id.dialog_view);
        ImageView imageView = (ImageView) view
                .findViewById(R.id.img);
        TextView tipTextView = (TextView) view
                .findViewById(R.id.tipTextView);
        imageView.startAnimation(AnimationUtils.loadAnimation(
                context, R.anim.load_animation));

        // An empty message picks text from the static waitType: 2 gives the submit-wait string, 1
        // gives the login-wait string, and any other value hides the text view. A non-empty
        // message is shown as passed, with the text view's visibility left as the layout sets it.
        if (message.isEmpty()) {
            if (waitType == 2) {
                message = context.getString(R.string.submitwait);
                tipTextView.setVisibility(View.VISIBLE);
            } else if (waitType == 1) {
                message = context.getString(R.string.loginwait);
                tipTextView.setVisibility(View.VISIBLE);
            } else {
                message = "";
                tipTextView.setVisibility(View.GONE);
            }
        }
        tipTextView.setText(message);

        // Only the dialog_view child becomes the content, stretched to fill the parent. The
        // dialog's cancelability follows the cancel argument.
        Dialog dialog = new Dialog(context,
                R.style.loading_dialog_style);
        dialog.setCancelable(cancel);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        return dialog;
    }

    /**
     * 根据宽高 系统缩放比例
     */
    private void onPick(int width, int height) {
        // Recomputes the shared layout scales against a 320x480 reference from the raw pixel size.
        // The content height excludes the title and bottom bars, and the height scales add the
        // title bar back. Example: 720x1280 with a 40 px title bar and an 80 px bottom bar gives
        // contentHeight 1160 and orientation 0. widthPercent is 100*720/320 = 225, heightPercent
        // is 100*1200/480 = 250, widthScale 2.25, heightScale 2.5 and textHeight 48*250/100 = 120.
        AppState.widthScale = 1.0F;
        AppState.heightScale = 1.0F;
        AppState.screenWidthPx = width;
        AppState.screenHeightPx = height;
        AppState.contentWidth = width;
        AppState.contentHeight = (height - AppState.titleBarHeight - AppState.bottomBarHeight);

        // The orientation comes from the content area, not from the system: a square area counts
        // as portrait (0).
        if (AppState.contentHeight >= AppState.contentWidth) {
            orientation = 0;
        } else {
            orientation = 1;
        }

        if (orientation == 0) {
            AppState.widthPercent = (100 * AppState.contentWidth / 320);
            AppState.heightPercent = (100
                    * (AppState.contentHeight + AppState.titleBarHeight) / 480);
            AppState.altHeightPercent = AppState.heightPercent;

            AppState.widthScale = (AppState.contentWidth / 320.0F);
            AppState.heightScale = ((AppState.contentHeight + AppState.titleBarHeight) / 480.0F);
            AppState.altHeightScale = AppState.heightScale;

            AppState.altWidthScale = (AppState.contentWidth / 480.0F);

            AppState.unitScale = 1.0F;
        } else {
            // In landscape the alternate values are measured against the swapped 480x320
            // reference. altWidthScale uses the height plus the title bar rather than the width.
            // The portrait branch leaves altWidthPercent as it was.
            AppState.widthPercent = (100 * AppState.contentWidth / 320);
            AppState.heightPercent = (100
                    * (AppState.contentHeight + AppState.titleBarHeight) / 480);
            AppState.altHeightPercent = (100
                    * (AppState.contentHeight + AppState.titleBarHeight) / 320);
            AppState.altWidthPercent = (100 * AppState.contentWidth / 480);

            AppState.widthScale = (AppState.contentWidth / 320.0F);
            AppState.heightScale = ((AppState.contentHeight + AppState.titleBarHeight) / 480.0F);
            AppState.altHeightScale = ((AppState.contentHeight + AppState.titleBarHeight) / 320.0F);
            AppState.altWidthScale = ((AppState.contentHeight + AppState.titleBarHeight) / 480.0F);

            AppState.unitScale = 1.0F;
        }

        // Text height scales with altHeightPercent, which equals heightPercent in portrait.
        AppState.textHeight = (48 * AppState.altHeightPercent / 100);
    }

    /**
     * Static launch helpers. Unlike openScreenFrom, they do not update currentActivity.
     */
    public static void launchScreen(Context c, Class<?> w) {
        c.startActivity(new Intent(c, w));
    }

    public static void launchScreenWithData(Context c, Class<?> w,
                                            Bundle extras) {
        Intent intent = new Intent(c, w);
        intent.putExtras(extras);
        c.startActivity(intent);
    }

    /**
     * 初始化弹出菜单
     */
    private void getFirstFragment() {
        // Builds the bottom popup grid menu rather than any fragment. It runs once from onCreate
        // after initViews, and showPopupWindow, hidePopupWindow and setColumnCount rely on the
        // fields it fills. Grid clicks and keys go to the menu listener classes.
        popupInflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        popupView = (ViewGroup) popupInflater.inflate(R.layout.popupwindow_layout, null, true);
        popupGrid = (GridView) popupView.findViewById(R.id.popup_gridview);
        popupGrid.setOnItemClickListener(new MenuItemClickListener(this));
        popupGrid.setOnKeyListener(new MenuKeyListener(this));
        popupWindow = new PopupWindow(popupView);
        // A background drawable, even a fully transparent one, is what lets a platform PopupWindow
        // dismiss on outside touches and the back key.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
    }

    /**
     * 解析906广告数据
     */
    private void handleAdvertResponse(ResponsePacket response) throws UnsupportedEncodingException {
        // Handles only message 906. The last chunk is decoded as UTF-8 and everything before the
        // first '[' is dropped. With no '[' at all, substring(-1) throws and the catch below
        // swallows it.
        if (response.getMsgId() == 906) {
            byte[] body = response.getLastChunk();
            String text = new String(body, "utf-8");
            try {
                String json = text.substring(text.indexOf("["));
                JSONArray array = new JSONArray(json.trim());
                JSONArray items = array.getJSONObject(0).getJSONObject("data").getJSONArray("");
                AppUtils.logDebug(">>> TxMock updated flag="
                        + array.getJSONObject(0).getJSONObject("header").optString("temptype"));
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    // Only items whose plat field contains "1" are kept. Each one becomes an
                    // AdverVo keyed by its itemid, with one AdverPice per image holding the link
                    // and info URLs.
                    if (item.getString("plat").contains("1")) {
                        int version = item.getInt("");
                        AdverVo vo = new AdverVo();
                        vo.setVersion(version);
                        int itemId = item.getInt("itemid");
                        JSONArray images = item.getJSONArray("Images");
                        for (int j = 0; j < images.length(); j++) {
                            JSONObject image = images.getJSONObject(j);
                            AdverPice pice = new AdverPice();
                            pice.setAdvHrefUrl(image.getString("adlink"));
                            pice.setAdvInfoUrl(image.getString("adinfo"));
                            vo.add(pice);
                        }
                        vo.setType(itemId);
                        // A put with an existing itemid replaces the earlier entry. Entries stored
                        // before a parse error stay in the map.
                        AppState.adverts.put(vo.getType(), vo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The ready callbacks fire whenever the map is non-empty, including when this response
            // added nothing and the entries came from an earlier one.
            if (AppState.adverts != null && AppState.adverts.size() > 0) {
                onAdReady(14);
                if (adListener != null) {
                    adListener.onStart(14);
                }
            }
        }
    }

    public void onSessionIdle() {
    }

    public void onLoadComplete() {
    }

    public void handleServerMessage(ResponsePacket response) {

        // One try spans the whole method, so any exception in one payload stops the payloads after
        // it and is only printed.
        try {
            handleAdvertResponse(response);
            // Payload 2907 takes priority: once present, nothing else in the response is examined,
            // and the app is shut down whatever the payload's first byte is.
            byte data[] = response.getPayload(2907);
            if (data != null) {
                int i = (new PacketReader2(data)).readByte();
                FileLogger.writeLog((new StringBuilder(
                        "Recv push msg:2907 | current httpKey: "))
                        .append(AppState.httpKey == 0 ? "" : "******")
                        .append(" | account exception : ")
                        .append(i != 1 ? "" :
                                "\u7528\u6237\u5df2\u7ecf\u5728\u522b\u7684\u5730\u65b9\u91cd\u65b0\u767b\u5f55").toString());
                // First byte 1 opens the warning screen with type 10 and 2 opens it with type 11.
                // Other values open nothing but still lead to the shutdown below.
                if (i == 1) {
                    Intent intent = new Intent();
                    intent.setClass(this, WarnActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 10);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (i == 2) {
                    Intent intent = new Intent();
                    intent.setClass(this, WarnActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 11);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                // Teardown order: mark the screen for finishing, run exitApp, clean up the thread
                // holder again, then kill the process.
                shouldFinish = true;
                exitApp();
                BaseThreadManager.getInstance().getHolder().cleanupAll();
                AppUtils.killApp();
            } else {
                // For sub-codes 301 and 302 the response's errorMessage and message id are re-sent
                // as a new blocking request tagged with this screen's id.
                if (response.subCode == 302 || response.subCode == 301) {
                    enqueueRequestQuiet(new RequestPacket(response.errorMessage,
                            response.getMsgId(), this.screenId), true);
                }
                byte payload[] = response.getPayload(2207);
                if (payload != null) {
                    // Without a flashIndex widget the method returns here, so payloads 2946 and
                    // 2952 and the trade records in the same response are not processed.
                    if (flashIndex == null)
                        return;
                    PacketReader2 reader = new PacketReader2(payload);
                    // Payload 2207 layout: a short count, then per row a string label, a byte for
                    // decimals and three ints (value, base, scale). The do/while is a counted loop
                    // from 0 to count-1, so a count of 0 only allocates.
                    int count = reader.readShort();
                    flashIndex.allocate(count);
                    AppUtils.logDebug((new StringBuilder("flashcount = ")).append(count).toString());
                    int row = 0;
                    do {
                        if (row >= count)
                            break;
                        String label = reader.readString();
                        int decimals = reader.readByte();
                        int value = reader.readInt();
                        int base = reader.readInt();
                        int scale = reader.readInt();
                        AppUtils.logDebug((new StringBuilder(String.valueOf(label)))
                                .append(" ").append(decimals).append(" ").append(value).append(" ").append(base).append(" ").append(scale).toString());
                        flashIndex.setData(label, decimals, value, base, scale, row);
                        row++;
                    } while (true);
                }
                // Payload 2946 carries an int warning id, saved under WARNING_ID, then a body
                // string (null becomes empty) shown on the warning screen with type 100. When it
                // is present, the 2952 and trade checks in the else branch are skipped.
                payload = response.getPayload(2946);
                if (payload != null && payload.length > 0) {
                    PacketReader2 reader = new PacketReader2(payload);
                    AppState.warningId = reader.readInt();
                    RmsAdapter rmsAdapter = RmsAdapter.getInstance();
                    rmsAdapter.putInt("WARNING_ID", AppState.warningId);
                    rmsAdapter.commit();
                    String s = reader.readString();
                    if (s == null)
                        s = "";
                    Intent intent = new Intent();
                    intent.setClass(this, WarnActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 100);
                    bundle.putString("body", s);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // Pond updates are read only when bit 11 of permissionFlags is set. For
                    // example, flags 0x800 give (0x800 >>> 11) & 1 = 1.
                    if ((int) (AppState.permissionFlags >>> 11 & 1L) != 0) {
                        payload = response.getPayload(2952);
                        if (payload != null && payload.length > 0) {
                            PacketReader2 reader = new PacketReader2(payload);
                            int pondId = reader.readInt();
                            // A pond id equal to the stored one returns from the whole method,
                            // which also skips the trade-record handling further down.
                            if (AppState.stockPondId == pondId)
                                return;
                            AppState.stockPondId = pondId;
                            RmsAdapter rmsAdapter = RmsAdapter.getInstance();
                            rmsAdapter.putInt("STOCKPOND_ID", AppState.stockPondId);
                            rmsAdapter.commit();
                            reader.readString();
                            // The short code splits into a page, code/100 minus one, and a slot,
                            // code%10, then adjusted. Code 105 gives page 0 and slot 5, which
                            // becomes 4. Code 104 gives page 0, slot 0. Code 203 gives page 1,
                            // slot 2. Code 101 gives page 0, slot 1.
                            int pondCode = reader.readShort();
                            pondPage = pondCode / 100;
                            pondSlot = pondCode % 10;
                            pondPage--;
                            if (pondPage == 0) {
                                if (pondSlot == 4)
                                    pondSlot = 0;
                                else if (pondSlot > 4)
                                    pondSlot--;
                            } else {
                                pondSlot--;
                            }
                            AppState.pondName = reader.readString();
                            // pondFlags is indexed by page. The confirmation dialog appears only
                            // for pages 0 to 2 whose flag is 0, but pondChanged is set whatever
                            // the page.
                            if (AppState.pondFlags[0] == 0 && pondPage == 0) {
                                showConfirmDialog(AppState.pondName);
                            }
                            if (AppState.pondFlags[1] == 0 && pondPage == 1) {
                                showConfirmDialog(AppState.pondName);
                            }
                            if (AppState.pondFlags[2] == 0 && pondPage == 2) {
                                showConfirmDialog(AppState.pondName);
                            }

                            AppState.pondChanged = true;
                        }
                    }
                    // Records are handled only when the session key is not -1369, and only the
                    // first record is parsed. A non-numeric function id makes parseInt throw into
                    // the outer catch.
                    if (response.getSessionKey() != -1369) {
                        TradePacket[] r = response.getRecords();
                        if (r != null) {
                            TradeResponse tradeResponse = TradeResponse.parse(r[0].getData());
                            int functionId = Integer.parseInt(tradeResponse.getFunctionId());
                            if (functionId == 16501) {
                                String tokenId = tradeResponse.getValue("8001");
                                String secretKey = tradeResponse.getValue("8002");
                                tradeResponse.getValue("8003");
                                String userID = TradeCodes.getCapitalAccount();
                                String value1209 = tradeResponse.getValue("1209");
                                // For function 16501 the query string is "&token_id=" plus value
                                // 8001, "&secretkey=" plus 8002, "&userMD5=" plus MD5.MungPass of
                                // the capital account, and value 1209 appended raw. Value 8003 is
                                // read and discarded.
                                String tokenQuery = (new StringBuilder("&token_id=")).append(tokenId).append("&secretkey=").append(secretKey).append("&userMD5=").append(MD5.MungPass(userID)).append(value1209).toString();
                                onDataUpdated(response.getChunkIndex(), response.getCount(), response.getSessionKey(), tokenQuery);
                            }
                        }
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 处理告警、自选股同步、资讯及服务器时间等应答
     */
    public void handleCommonResponse(ResponsePacket response) {
        // Decodes six sections in sequence: 3001 warnings, 3003 sync, 2602 news, 2963 server time,
        // ads, and a second 3003 pass for the phone number. Each section has its own reader, and
        // nothing here catches exceptions, so a malformed section propagates to the caller.
        byte[] warnData = response.getPayload(3001);
        if (warnData != null) {
            // The arrival time is stamped even for an empty payload. postWarnRequest compares it
            // with the time of the last warning request.
            AppState.lastWarnTime = System.currentTimeMillis();
            if (warnData.length != 0) {
                NotificationHelper notifier = NotificationHelper.getInstance(getApplication());
                PacketReader2 reader = new PacketReader2(warnData);
                int flag = reader.readByte();
                AppUtils.logDebug("=======COMM_WARNING  flag=" + flag);
                // Flags 0 and 1 are ignored. 2 is a single reply to a request and 3 is a pushed
                // batch.
                if (flag != 0 && flag != 1) {
                    if (flag == 2) {
                        // Reply header: a short type, two skipped shorts and an int sequence. The
                        // sequence goes into lastSequence, which later warning requests embed
                        // through PacketBuilder.
                        int type = reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        AppState.lastSequence = reader.readInt();
                        switch (type) {
                            // Add reply. Result 0 reads the new id and shows success; on the add
                            // screen it also closes that screen and asks for the list again.
                            // Result 1 appends the server's error text to the failure message.
                            case 300: {
                                int result = reader.readByte();
                                if (result == 0) {
                                    int id = reader.readInt();
                                    showMessage(getString(R.string.addwarnsuccess));
                                    AppUtils.logDebug("====added id=" + id);
                                    if (this instanceof AddWarningScreen) {
                                        finish();
                                        sendWarnListRequest();
                                    }
                                    break;
                                }
                                if (result == 1) {
                                    String error = reader.readString();
                                    showMessage(new StringBuilder(String.valueOf(getString(R.string.addwarnfail)))
                                            .append(error).toString());
                                    AppUtils.logDebug("====" + error);
                                }
                                break;
                            }
                            // Result 0 triggers a fresh list request (307). Result 1 shows the
                            // server's text.
                            case 301: {
                                int result = reader.readByte();
                                if (result == 0) {
                                    sendWarnListRequest();
                                    break;
                                }
                                if (result == 1) {
                                    showMessage(reader.readString());
                                }
                                break;
                            }
                            // History and public-message replies (302 and 312) are passed with the
                            // reader positioned after the header to MessageCenterScreen. Other
                            // screens ignore them.
                            case 302:
                                if (this instanceof MessageCenterScreen) {
                                    ((MessageCenterScreen) this).handleHistoryResponse(reader);
                                }
                                break;
                            case 307: {
                                // Warning list reply. A negative count returns from the whole
                                // method, so the sync, news, time, ad and phone sections of this
                                // response are skipped.
                                int result = reader.readByte();
                                if (result == 0) {
                                    int count = reader.readShort();
                                    if (count >= 0) {
                                        if (AppState.warnItems == null) {
                                            AppState.warnItems = new ArrayList<>();
                                        } else {
                                            AppState.warnItems.clear();
                                        }
                                        List<Integer> invalidIds = new ArrayList<>();
                                        for (int i = 0; i < count; i++) {
                                            // Each item has 13 fields in this fixed order: int id,
                                            // code, name, high price, low price, then value and
                                            // enabled flag for rise, fall and change, and finally
                                            // notify type and notify flag.
                                            WarnItem item = new WarnItem();
                                            item.setId(reader.readInt());
                                            item.setCode(reader.readString());
                                            item.setName(reader.readString());
                                            item.setPriceHigh(reader.readFloat());
                                            item.setPriceLow(reader.readFloat());
                                            item.setRiseValue(reader.readFloat());
                                            item.setRiseEnabled(reader.readByte());
                                            item.setFallValue(reader.readFloat());
                                            item.setFallEnabled(reader.readByte());
                                            item.setChangeValue(reader.readFloat());
                                            item.setChangeEnabled(reader.readByte());
                                            item.setNotifyType(reader.readByte());
                                            item.setNotifyFlag(reader.readByte());
                                            // Items that fail isValid are dropped from the list,
                                            // and their ids are gathered. Example: three items
                                            // where id 42 is invalid leave two in warnItems and
                                            // send {42} through sendWarnIdRequest.
                                            if (item.isValid()) {
                                                AppState.warnItems.add(item);
                                            } else {
                                                invalidIds.add(Integer.valueOf(item.getId()));
                                            }
                                        }
                                        if (invalidIds.size() > 0) {
                                            int[] ids = new int[invalidIds.size()];
                                            for (int i = 0; i < invalidIds.size(); i++) {
                                                ids[i] = invalidIds.get(i);
                                            }
                                            sendWarnIdRequest(ids);
                                        }
                                        // Subclasses learn here that warnItems was rebuilt; it is
                                        // cleared in place rather than replaced when it already
                                        // exists.
                                        onWarnListChanged();
                                        break;
                                    }
                                    return;
                                }
                                if (result == 1) {
                                    showMessage(reader.readString());
                                }
                                break;
                            }
                            case 308: {
                                int result = reader.readByte();
                                if (result == 0) {
                                    showMessage(getString(R.string.editwarnsuccess));
                                    if (this instanceof AddWarningScreen) {
                                        finish();
                                        sendWarnListRequest();
                                    }
                                    break;
                                }
                                if (result == 1) {
                                    showMessage(reader.readString());
                                }
                                break;
                            }
                            case 309: {
                                // The header read has just set lastSequence; this reply type
                                // overrides it back to 0.
                                AppState.lastSequence = 0;
                                reader.readByte();
                                break;
                            }
                            case 312:
                                if (this instanceof MessageCenterScreen) {
                                    ((MessageCenterScreen) this).handlePublicResponse(reader);
                                }
                                break;
                            case 315: {
                                int result = reader.readByte();
                                // Only result 1 while showWarnTips is on shows anything: an int is
                                // skipped and the following string is shown.
                                if (AppState.showWarnTips && result != 0 && result == 1) {
                                    reader.readInt();
                                    showMessage(reader.readString());
                                }
                                break;
                            }
                            case 317: {
                                int result = reader.readByte();
                                AppUtils.logDebug("====" + result);
                                if (result == 0) {
                                    // Batch of messages, each starting with a type byte. 1 is a
                                    // message about the user's own stocks and 2 a public message.
                                    // An unknown type reads nothing further for that entry.
                                    int count = reader.readShort();
                                    for (int i = 0; i < count; i++) {
                                        int messType = reader.readByte();
                                        String code = "";
                                        switch (messType) {
                                            case 1: {
                                                reader.readByte();
                                                AppState.mineWarnId = reader.readInt();
                                                code = reader.readString();
                                                String name = reader.readString();
                                                String url = reader.readString();
                                                String text = reader.readString();
                                                RmsAdapter adapter = RmsAdapter.getInstance();
                                                // The mine-message flag is reloaded from the store
                                                // for every type-1 entry, and a stored 0 is treated
                                                // as 2. Only flag 1 leads to a notification.
                                                AppState.mineMsgFlag = adapter.getInt("MINE_MSG_FLAG");
                                                if (AppState.mineMsgFlag == 0) {
                                                    AppState.mineMsgFlag = 2;
                                                }
                                                FileLogger.writeLog("WindowsManager-317->messType:1 sMineStockWarnId:" + AppState.mineWarnId
                                                        + "code:" + code + "name:" + name + "url:" + url
                                                        + "mineStockInfoFlag(memory):" + AppState.mineMsgFlag
                                                        + "mineStockInfoFlag(dish):"
                                                        + adapter.getInt("MINE_MSG_FLAG"));
                                                // A non-empty code shows a stock alert formatted as
                                                // name(code) followed by the text. Example: name
                                                // "ABC", code "600000", text " up 5%" gives
                                                // "ABC(600000) up 5%". An empty code turns url into
                                                // noticeId, keeping the old id if parsing fails, and
                                                // shows the text as a tip.
                                                if (AppState.mineMsgFlag == 1) {
                                                    if (code != null && code.trim().length() != 0) {
                                                        String msg = new StringBuilder(String.valueOf(name))
                                                                .append("(").append(code).append(")")
                                                                .append(text).toString();
                                                        AppUtils.logDebug("======warning msg" + msg);
                                                        notifier.showMineAlert(name, code, msg, url);
                                                    } else {
                                                        try {
                                                            AppState.noticeId = Integer.parseInt(url.trim());
                                                        } catch (Exception e) {
                                                        }
                                                        notifier.showTip(text);
                                                    }
                                                }
                                                if (adapter != null) {
                                                    adapter.commit();
                                                }
                                                break;
                                            }
                                            case 2: {
                                                int subType = reader.readByte();
                                                AppState.publicWarnId = reader.readInt();
                                                code = reader.readString();
                                                String name = reader.readString();
                                                String url = reader.readString();
                                                String mess = reader.readString();
                                                RmsAdapter adapter = RmsAdapter.getInstance();
                                                FileLogger.writeLog("WindowsManager-317->messType:2 messSubType:" + subType
                                                        + "sPublicWarnId:" + AppState.publicWarnId + "code:" + code + "name:" + name
                                                        + "url:" + url + "mess:" + mess
                                                        + "mineStockInfoFlag(memory):" + AppState.mineMsgFlag
                                                        + "mineStockInfoFlag(dish):"
                                                        + adapter.getInt("MINE_MSG_FLAG"));
                                                // Sub-type 1 shows the message with its URL; any
                                                // other sub-type shows it as a plain public message.
                                                if (subType == 1) {
                                                    notifier.showUrlMessage(mess, url);
                                                    break;
                                                }
                                                notifier.showPublicMessage(mess);
                                                break;
                                            }
                                            default:
                                                break;
                                        }
                                        AppUtils.recordCode(code, 1080);
                                    }
                                    // After the batch the last public and mine ids seen are saved,
                                    // so later syncs (sendMineWarnSync) start from them.
                                    rmsAdapter.putInt("LastPublicWarnId", AppState.publicWarnId);
                                    rmsAdapter.putInt("LastMineStockWarnId", AppState.mineWarnId);
                                    rmsAdapter.commit();
                                    break;
                                }
                                if (result == 1) {
                                    reader.readInt();
                                    reader.readString();
                                }
                                break;
                            }
                            case 318:
                                // Result 0 skips one byte and stores the next as messageFlag, then
                                // lets MainScreen refresh its message indicator.
                                if (reader.readByte() == 0) {
                                    reader.readByte();
                                    AppState.messageFlag = reader.readByte();
                                    System.out.println("" + AppState.messageFlag);
                                    if (this instanceof MainScreen) {
                                        ((MainScreen) this).refreshMessageState();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    } else if (flag == 3) {
                        // Pushed records are read back to back. The loop keeps going while the
                        // type is 304, 310 or 311 and stops at the first other type.
                        while (true) {
                            int type = reader.readShort();
                            reader.readShort();
                            reader.readShort();
                            AppState.lastSequence = reader.readInt();
                            // 304 is a price alert: the id, code, name and text are read and shown
                            // as name(code) followed by the text.
                            if (type == 304) {
                                AppState.lastWarnId = reader.readInt();
                                String code = reader.readString();
                                String name = reader.readString();
                                String msg = new StringBuilder(String.valueOf(name)).append("(").append(code).append(")")
                                        .append(reader.readString()).toString();
                                AppUtils.logDebug("======warning msg" + msg);
                                notifier.showAlert(name, code, msg);
                                AppUtils.recordCode(code, 1080);
                                continue;
                            }
                            // 310 is a public message: the id, sub-type, URL and text are read,
                            // and sub-type 1 includes the link.
                            if (type == 310) {
                                AppState.publicWarnId = reader.readInt();
                                int subType = reader.readByte();
                                String url = reader.readString();
                                String mess = reader.readString();
                                if (subType == 1) {
                                    notifier.showUrlMessage(mess, url);
                                } else {
                                    notifier.showPublicMessage(mess);
                                }
                                AppUtils.recordCode("", 1080);
                                continue;
                            }
                            // 311 differs from the type-1 entries of reply 317. A non-empty code
                            // raises the alert whatever mineMsgFlag is, and an empty code shows
                            // the tip only when the flag, loaded from the store if still 0, is 1.
                            if (type != 311) {
                                break;
                            }
                            AppState.mineWarnId = reader.readInt();
                            String code = reader.readString();
                            String name = reader.readString();
                            String url = reader.readString();
                            String text = reader.readString();
                            RmsAdapter adapter = RmsAdapter.getInstance();
                            FileLogger.writeLog("WindowsManager-type:" + type + "mineStockWarnId:" + AppState.mineWarnId + "code:" + code + "name:" + name
                                    + "url:" + url + "mineStockInfoFlag(memory):" + AppState.mineMsgFlag + "mineStockInfoFlag(dish):"
                                    + adapter.getInt("MINE_MSG_FLAG"));
                            if (code != null && code.trim().length() != 0) {
                                String msg = new StringBuilder(String.valueOf(name)).append("(").append(code).append(")")
                                        .append(text).toString();
                                AppUtils.logDebug("======warning msg" + msg);
                                notifier.showMineAlert(name, code, msg, url);
                            } else {
                                if (AppState.mineMsgFlag == 0) {
                                    AppState.mineMsgFlag = adapter.getInt("MINE_MSG_FLAG");
                                }
                                if (AppState.mineMsgFlag == 1) {
                                    try {
                                        AppState.noticeId = Integer.parseInt(url.trim());
                                    } catch (Exception e) {
                                    }
                                    notifier.showTip(text);
                                }
                            }
                            AppUtils.recordCode(code, 1080);
                        }
                        // After a push batch the three last-seen ids are stored, the visible main
                        // or message screen refreshes, and a new list request follows.
                        rmsAdapter.putInt("LastWarnId", AppState.lastWarnId);
                        rmsAdapter.putInt("LastPublicWarnId", AppState.publicWarnId);
                        rmsAdapter.putInt("LastMineStockWarnId", AppState.mineWarnId);
                        rmsAdapter.commit();
                        if (this instanceof MainScreen) {
                            ((MainScreen) this).refreshMessageState();
                        } else if (this instanceof MessageCenterScreen) {
                            ((MessageCenterScreen) this).refreshCurrent();
                        }
                        sendWarnListRequest();
                        onWarnListChanged();
                    }
                }
            }
        }
        // Sync reply layout: a byte that must be 2, then a short type and two skipped shorts. 105
        // replies to an upload and 106 to a download.
        byte[] syncData = response.getPayload(3003);
        if (syncData != null && syncData.length != 0) {
            PacketReader2 reader = new PacketReader2(syncData);
            switch (reader.readByte()) {
                case 2: {
                    int type = reader.readShort();
                    reader.readShort();
                    reader.readShort();
                    switch (type) {
                        // A successful upload reply carries the new sync version after three
                        // skipped bytes. A reply whose total length is exactly 4 resets the
                        // version to 0 and starts a full download.
                        case 105:
                            if (reader.readByte() == 0) {
                                reader.readByte();
                                reader.readByte();
                                reader.readByte();
                                AppState.syncVersion = reader.readLong();
                            }
                            AppUtils.logDebug("====resp=" + response.getTotalLen());
                            if (response.getTotalLen() == 4) {
                                AppState.syncVersion = 0L;
                                downloadSelectedCodes();
                            }
                            break;
                        // A successful download reply stores the version, skips a string, replaces
                        // selectedCodes with the received list and saves it locally.
                        case 106: {
                            int result = reader.readByte();
                            AppUtils.logDebug("======success=" + result);
                            if (result == 0) {
                                reader.readByte();
                                reader.readByte();
                                reader.readByte();
                                AppState.syncVersion = reader.readLong();
                                reader.readString();
                                AppState.selectedCodes = reader.readStringVector();
                                AppUtils.saveMyStocks();
                                AppUtils.logDebug("======down size=" + AppState.selectedCodes.size());
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // News pops up only when auto-show is 0 and the user is not on the news screen. Payload
        // 2602 holds a short total, a short newest id and a string array.
        if (AppState.infoAutoShow == 0 && !(this instanceof StockInfoScreen)) {
            byte[] newsData = response.getPayload(2602);
            news:
            if (newsData != null && newsData.length > 0) {
                PacketReader2 reader = new PacketReader2(newsData);
                int total = reader.readShort();
                int newestId = reader.readShort();
                AppUtils.logDebug("totalNum = " + total + "" + newestId + "; Globe.StockInfo_Index = " + AppState.stockInfoIndex);
                if (total == 0) {
                    break news;
                }
                // When stockInfoIndex is -1, a newest id equal to the last one shown skips the
                // popup; otherwise it is remembered. A total of 0 also skips it.
                if (AppState.stockInfoIndex == -1) {
                    if (AppState.lastStockInfoId == newestId) {
                        break news;
                    }
                    AppState.lastStockInfoId = newestId;
                }
                // Carriage returns are stripped from each string, and the first string becomes the
                // body of dialog 1.
                String[] texts = reader.readStringArray();
                for (int i = texts.length - 1; i >= 0; i--) {
                    AppUtils.logDebug("sTmp[j] = " + texts[i]);
                    texts[i] = AppUtils.removeCarriageReturn(texts[i]);
                }
                dialogTitle = texts[0];
                // A new dialog for each item: showDialog alone shows the one made for an earlier item.
                removeDialog(1);
                showDialog(1);
            }
        }
        byte[] timeData = response.getPayload(2963);
        if (timeData != null) {
            // Time layout: a short year and one byte each for month, day, hour, minute and second.
            // Calendar months count from 0, hence the -1.
            PacketReader2 reader = new PacketReader2(timeData);
            AppState.serverYear = reader.readShort();
            AppState.serverMonth = reader.readByte();
            AppState.serverDay = reader.readByte();
            AppState.serverHour = reader.readByte();
            AppState.serverMinute = reader.readByte();
            AppState.serverSecond = reader.readByte();
            Calendar calendar = Calendar.getInstance();
            calendar.set(AppState.serverYear, AppState.serverMonth - 1, AppState.serverDay,
                    AppState.serverHour, AppState.serverMinute, AppState.serverSecond);
            // The server time and the local clock are captured at the same moment so the two can
            // be compared later. serverDate is not zero-padded, so single-digit months and days
            // stay one digit.
            AppState.serverTimeBase = calendar.getTimeInMillis();
            AppState.localTimeBase = System.currentTimeMillis();
            AppState.serverDate = new StringBuilder(String.valueOf(AppState.serverYear)).append("-")
                    .append(AppState.serverMonth).append("-").append(AppState.serverDay).toString();
        }
        OpenAdsLoader.onAdsResponse(response, this);
        // A second, independent reader over the same 3003 payload looks only for reply 107. It
        // logs one byte, then stores the phone number in AppState and under PHONE_NUMBER.
        byte[] phoneData = response.getPayload(3003);
        if (phoneData != null && phoneData.length != 0) {
            PacketReader2 reader = new PacketReader2(phoneData);
            switch (reader.readByte()) {
                case 2: {
                    int type = reader.readShort();
                    reader.readShort();
                    reader.readShort();
                    switch (type) {
                        case 107:
                            AppUtils.logDebug("==error: " + reader.readByte());
                            AppState.phoneNumber = reader.readString();
                            rmsAdapter.putString("PHONE_NUMBER", AppState.phoneNumber);
                            rmsAdapter.commit();
                            break;
                        default:
                            break;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    public void onStatusChange(String paramString, int paramInt) {
    }

    public void onTabChanged(int paramInt) {
    }

    protected void onErrorHandled(Exception paramException) {
    }

    /**
     * A null message shows nothing. The dialog is kept in messageDialog so onDestroy can dismiss
     * it and clear pondChanged. Close and cancel both go to the flag-reset listeners.
     */
    public void showConfirmDialog(String message) {
        if (message != null) {
            messageDialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.sys_tips))
                    .setMessage(message)
                    .setPositiveButton(getString(R.string.enter),
                            new StockPondClickListener(this))
                    .setNegativeButton(getString(R.string.close),
                            new ResetFlagClickListener(this))
                    .setOnCancelListener(
                            new ResetFlagCancelListener(this))
                    .create();
            messageDialog.show();
        }
    }

    /**
     * Creates a new centered toast on each call, unlike showMessage, which reuses one toast.
     */
    public void showCenterToast(String text) {
        Toast centerToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        centerToast.setGravity(Gravity.CENTER, 0, 0);
        centerToast.show();
    }

    /**
     * Forwards progress to the ad listener as onEnd when one is set.
     */
    @Override
    public void onProgress(int progress) {
        if (adListener != null)
            adListener.onEnd(progress);
    }

    /**
     * Without a session map, every screen is closed and the start screen (dzh) is opened, and the
     * method returns false. onResume calls it for every screen except NewInitScreen.
     */
    protected boolean ensureLoggedIn() {
        boolean bool;
        if (AppState.sessionMap == null) {
            finish();
            AppUtils.closeAllScreens();
            openScreen(dzh.class);
            bool = false;
        } else {
            bool = true;
        }
        return bool;
    }

    /**
     * Tears down the whole session: it closes all screens, disconnects and logs out trading,
     * clears session state and holders, finishes, cleans up threads and caches, stops the ad
     * service and deletes the WebView cache directory.
     */
    public void exitApp() {
        AppUtils.logDebug(">>> app exiting now");
        AppUtils.closeAllScreens();
        TradeCodes.checked = false;
        TradeConnection.getInstance().disconnect();
        TradeCodes.logout();
        AppState.sessionActive = false;
        AppState.sessionData = null;
        AppState.tradeReady = false;
        AppState.reset();
        AppState.setSessionId("");
        FragmentHolder.getInstance().release();
        BootstrapManager.getInstance().resetState();
        finish();
        BaseThreadManager.getInstance().getHolder().cleanupAll();
        CacheMapStore.getInstance().clearCache(AppState.cacheKey, this);
        // release also runs from onDestroy, so a subclass's release must cope with being called
        // twice.
        if (!(this instanceof NewInitScreen)) {
            release();
        }
        BaseThreadManager.getInstance().clearScreen();
        try {
            // A failure while stopping the ad service is ignored so the rest of the teardown still
            // runs.
            stopService(new Intent(this, AdvLoadServer.class));
        } catch (Exception e) {
        }
        File cacheDir = CacheManager.getCacheFileBaseDir();
        if ((cacheDir != null) && (cacheDir.exists())
                && (cacheDir.isDirectory())) {
            // Deletes only the direct entries of the cache directory, then the directory itself.
            File[] files = cacheDir.listFiles();
            int i = files.length;
            int j = 0;
            while (j < i) {
                files[j].delete();
                j += 1;
            }
            cacheDir.delete();
        }
    }

    protected void onInitFinished() {
    }

    protected void onPrepare() {
    }

    public void setScreenId(int id) {
        this.screenId = id;
    }

    /**
     * Must be called before showPopupWindow; without an adapter the popup fails inside that
     * method's swallowed exception.
     */
    public void setPopupConfig(int width, int height,
                               GridImageAdapter adapter) {
        popupWidth = width;
        popupHeight = height;
        popupAdapter = adapter;
    }

    protected void onResetState() {
    }

    protected void onRestore() {
    }


    /**
     * The toast is created in onCreate, so this and showMessage need onCreate to have run. A new
     * message replaces the text of the toast on screen.
     */
    public void showMessageRes(int token) {
        toast.setText(token);
        toast.show();
    }

    /**
     * A stored value of 1 lets the screen sleep. Any other value, including a missing one read as
     * 0, keeps it on.
     */
    public void applyKeepScreenOn() {
        AppState.keepScreenOn = rmsAdapter.getInt("SCREEN_ON_OR_OFF");
        rmsAdapter.commit();
        if (AppState.keepScreenOn == 1) {
            getWindow().getDecorView().setKeepScreenOn(false);
        } else {
            getWindow().getDecorView().setKeepScreenOn(true);
        }
    }

    public void onAdReady(int paramInt) {
    }

    public void onIndexChanged(int paramInt) {
    }

    public void onTablePageChanged(int paramInt) {
    }

    public void onTableColumnClick(int paramInt) {
    }

    public void onResumeFinished() {
    }

    /**
     * Dialog 0 is the quit confirmation built in onCreateDialog.
     */
    public void onExitRequested() {
        showDialog(0);
    }

    public void onScreenChanged(int paramInt) {
    }

    public void onSelectionChanged(int paramInt) {
    }

    public void onPageChanged(int paramInt) {
    }


    /**
     * Keeps the menu so the screen can change it later; onDestroy clears the reference.
     */
    public void inflateMenu(int resourceId, Menu menu) {
        this.optionsMenu = menu;
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(resourceId, menu);
    }

    protected void onTimeTick(long paramLong) {
    }

    /**
     * Bridges from fragments: onQueueRequest removes a cached packet through postRequest,
     * onPostRequest caches one through enqueueRequest, and onSendRequest dispatches one.
     */
    @Override
    public void onQueueRequest(RequestPacket request) {
        postRequest(request);
    }

    @Override
    public void onOpenPage(int paramInt, Bundle paramBundle) {
    }

    @Override
    public void onPostRequest(RequestPacket request) {
        enqueueRequest(request);
    }

    @Override
    public void onSendRequest(RequestPacket request,
                              boolean quiet) {
        enqueueRequestQuiet(request, quiet);
    }

    public void onDataUpdated(int paramInt1, int paramInt2, int paramInt3,
                              String paramString) {
    }

    /**
     * Starts the target with or without extras, then records this screen, not from, as
     * currentActivity.
     */
    public void openScreenFrom(Activity from,
                               Class<?> screen, Bundle extras) {
        Intent intent = new Intent();
        if (extras == null) {
            intent.setClass(from, screen);
            from.startActivity(intent);
        } else {
            intent.putExtras(extras);
            intent.setClass(from, screen);
            from.startActivity(intent);
        }
        WindowsManager.currentActivity = this;
    }

    public void startIntent(Intent intent) {
        startActivity(intent);
        WindowsManager.currentActivity = this;
    }

    public void onTapEvent(MotionEvent paramMotionEvent) {
    }

    /** A chart button asks for its popup (KlineController: 19 ex-right, 20 K-line, 21 period). */
    public void showPopupByCode(int paramInt) {
    }

    /**
     * Called from onCreateOptionsMenu before the default menu handling.
     */
    public abstract void buildMenu(Menu paramMenu);

    public abstract void handleError(Exception paramException);

    /**
     * Receives responses addressed to the screen; the shared decoding lives in handleServerMessage
     * and handleCommonResponse.
     */
    public abstract void handleResponse(ResponsePacket paramResponsePacket);

    /**
     * Called from onCreate after the window feature and shared toast exist and before the screen
     * is pushed on the stack. It may set shouldFinish.
     */
    public abstract void initViews();

    public abstract void loadData();

    public abstract void onOptionItemSelected(int paramInt);

    /**
     * Called from onDestroy and, except on NewInitScreen, from exitApp.
     */
    public abstract void release();

    public void onSwipeDown(float paramFloat1, float paramFloat2) {
    }

    public void onSwipeLeft(float paramFloat1, float paramFloat2) {
    }

    public void onSwipeRight(float paramFloat1, float paramFloat2) {
    }

    public void onSwipeUp(float paramFloat1, float paramFloat2) {
    }

    /**
     * Hands the packet to the thread holder's cache without sending it, and leaves waitType
     * untouched.
     */
    public void enqueueRequest(RequestPacket request) {
        BaseThreadManager.getInstance().getHolder().cachePacket(request);
    }

    /**
     * Resets waitType to 0, so a loading dialog opened for this send shows no text.
     */
    public void enqueueRequestWithType(RequestPacket request,
                                       int id) {
        waitType = 0;
        BaseThreadManager.getInstance().getHolder().sendPacket(request, id, true);
    }

    /**
     * @param loadingType          1为登录 2为提交
     */
    public void enqueueRequestWithMode(RequestPacket request,
                                       int id, int loadingType) {
        // Sets the shared waitType first, so the loading dialog that sendPacket may raise shows
        // the login or submit text.
        waitType = loadingType;
        BaseThreadManager.getInstance().getHolder().sendPacket(
                request, id, true);
    }

    /**
     * Same as enqueueRequestFull with the progress argument true.
     */
    public void enqueueRequestFlagged(RequestPacket request,
                                      int id, boolean blockUI) {
        enqueueRequestFull(request, id, blockUI, true);
    }

    /**
     * Only a non-blocking send resets waitType; a blocking one keeps whatever text mode was set
     * before.
     */
    public void enqueueRequestFull(RequestPacket request,
                                   int id, boolean blockUI, boolean showProgress) {
        if (!blockUI)
            waitType = 0;
        BaseThreadManager.getInstance().getHolder().sendPacketOnChannel(
                request, id, blockUI, showProgress);
    }

    /**
     * Dispatches without touching waitType. Most of the request builders below use this path.
     */
    public void enqueueRequestQuiet(RequestPacket request,
                                    boolean blockUI) {
        BaseThreadManager.getInstance().getHolder().dispatchPacket(
                request, blockUI);
    }

    public void enqueueRequestWait(RequestPacket request) {
        enqueueRequestQuiet(request, true);
    }

    /**
     * Finishes the first live screen with this id. The size is read once, which holds because the
     * loop stops right after the finish shrinks the stack.
     */
    public void finishScreenById(int id) {
        int i = AppState.screenStack.size();
        for (int j = 0; j < i; j++) {
            WindowsManager screen = AppState.screenStack
                    .elementAt(j);
            if ((screen.isFinishing()) || (screen.screenId != id))
                continue;
            screen.finish();
            break;
        }
    }

    public View getContentView() {
        return contentView;
    }

    public int getScreenId() {
        return screenId;
    }

    public int getTopInset() {
        return 0;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void onSetupExtra() {
    }

    public void onSetupListeners() {
    }

    public void onWarnListChanged() {
    }

    public void onRefreshDone() {
    }

    public void openScreen(Class<?> screen) {
        openScreenFrom(this, screen, null);
    }

    public void openScreenWithData(Class<?> screen,
                                   Bundle extras) {
        openScreenFrom(this, screen, extras);
    }

    /**
     * Asks the holder to remove this packet from its cache; nothing is sent here.
     */
    public void postRequest(RequestPacket request) {
        BaseThreadManager.getInstance().getHolder().removeCachedPacket(request);
    }

    /**
     * Stamps the request time, then logs when more than (warnTimeoutSeconds*2 + 15) seconds have
     * passed since the last warning payload arrived. Example: a timeout of 30 gives a 75-second
     * limit. The packet goes out through the holder's warning channel in every case.
     */
    public void postWarnRequest(RequestPacket request,
                                boolean blockUI) {
        AppState.lastWarnRequest = System.currentTimeMillis();

        if (AppState.lastWarnRequest - AppState.lastWarnTime > (AppState.warnTimeoutSeconds * 2 + 15) * 1000)
            AppUtils.logDebug("=====clear warn Handler");
        BaseThreadManager.getInstance().getHolder().sendWarningPacket(request,
                blockUI);
    }

    public View inflateView(int reouceId) {
        return getLayoutInflater().inflate(
                reouceId, null);
    }

    /**
     * Every key and touch event resets the trading idle timer before normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        TradeConnection.getInstance().resetIdleTimer(this);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        TradeConnection.getInstance().resetIdleTimer(this);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Setup order: metrics and store first, then registration with the thread manager before
     * super.onCreate, ad-service wiring, the title-less window, then initViews. Any exception is
     * printed, which can leave the screen unregistered and without a popup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (this instanceof NewMainScreen) {
            System.out.println("!!! NewMainScreen create");
        }
        displayMetrics = new DisplayMetrics();
        layoutInflater = LayoutInflater.from(this);
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        rmsAdapter = RmsAdapter.getInstance();

        gestureDetector = new GestureDetector(this);
        try {
            AppUtils.logError(toString(), "create windowsmannager");
            // The screen becomes the target of the thread manager before any view exists, and a
            // stopped manager is restarted.
            instance = this;
            BaseThreadManager.getInstance().setScreen(this);
            BaseThreadManager.getInstance().restartIfStopped();
            super.onCreate(savedInstanceState);
            savedState = savedInstanceState;
            // startService is asynchronous, so the instance may still be null right after it. The
            // second check therefore only wires up a service that already existed.
            if (AdvLoadServer.getInstance() == null) {
                startService(new Intent(this, AdvLoadServer.class));
            }
            if (AdvLoadServer.getInstance() != null) {
                AdvLoadServer.getInstance().setWindowsManager(this);
                AdvLoadServer.getInstance().setCallback(this);
            }
            // A window feature must be requested before content is set, which is why this precedes
            // initViews.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            shouldFinish = false;
            // The init and bullet screens skip metric computation and the two setup hooks.
            if ((!(this instanceof NewInitScreen))
                    && (!(this instanceof BulletScreen))) {
                updateMetrics();
                onSetupListeners();
                onSetupExtra();
            }
            // Created before initViews so that initViews can already call showMessage.
            toast = Toast.makeText(getApplicationContext(), "",
                    Toast.LENGTH_SHORT);
            initViews();
            if (shouldFinish) {
                finish();
            } else {
                // Only a screen that was not marked for finishing gets its popup, is pushed on the
                // stack and has the keep-screen-on setting applied.
                getFirstFragment();
                skipResume = true;
                AppState.screenStack.addElement(this);
                applyKeepScreenOn();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dialog 0 confirms quitting, 1 shows news with dialogTitle as its text and 2 shows
     * AppState.noticeText. Any other id returns null. The activity caches a dialog per id, so text
     * read here is fixed until that dialog is removed.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog = null;
        if (id == 0) {
            dialog = AppDialogs
                    .createDialog(
                            this,
                            getString(R.string.ifwantquit),
                            "",
                            R.drawable.alert_dialog_icon,
                            getString(R.string.confirm),
                            getString(R.string.cancel),
                            new ManagerOkClickListener(this),
                            new NoOpClickListener(this));
        } else if (id == 1) {
            dialog = AppDialogs.createDialog(this,
                    getString(R.string.ssjp), dialogTitle,
                    getString(R.string.more), getString(R.string.cancel),
                    new StockInfoClickListener(this),
                    new ResetStockCodeClickListener(this),
                    new ResetStockCodeCancelListener(this));
        } else if (id == 2) {
            dialog = AppDialogs.createDialog(this,
                    getString(R.string.gonggao), AppState.noticeText,
                    getString(R.string.confirm), null,
                    new DismissDialogClickListener(this), null);
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        buildMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Releases the subclass, clears the popup background's callback so it no longer points back at
     * the popup view, drops keep-screen-on, leaves the stack and closes the dialogs the screen
     * still owns.
     */
    @Override
    public void onDestroy() {
        AppUtils.logError(toString(), "destroy windowsmannager");
        super.onDestroy();
        release();
        if (popupWindow != null) {
            if (popupWindow.getBackground() != null)
                popupWindow.getBackground().setCallback(null);
        }
        getWindow().getDecorView().setKeepScreenOn(false);
        AppState.screenStack.removeElement(this);
        dismissProgressDialog();
        if (messageDialog != null) {
            AppState.pondChanged = false;
            messageDialog.dismiss();
            messageDialog = null;
        }
        optionsMenu = null;
        contentView = null;
    }

    @Override
    public boolean onDown(MotionEvent paramMotionEvent) {
        return false;
    }

    /**
     * A fling counts when it moves more than 80 px along an axis at more than 400 px/s on that
     * axis. Vertical is tested first, so a diagonal that qualifies both ways is reported as up or
     * down. Example: y from 500 to 380 at -900 px/s is a swipe up. The handlers receive the start
     * point, and true is returned only on a match.
     */
    @Override
    public boolean onFling(MotionEvent start,
                           MotionEvent end, float velocityX,
                           float velocityY) {
        boolean bool = true;
        try {
            if (start.getY() - end.getY() > 80.0F
                    && Math.abs(velocityY) > 400.0F) {
                flingDirection = 1;
                onSwipeUp(start.getX(),
                        start.getY());
                return bool;
            }
            if (end.getY() - start.getY() > 80.0F
                    && Math.abs(velocityY) > 400.0F) {
                flingDirection = 2;
                onSwipeDown(start.getX(),
                        start.getY());
                return bool;
            }
            if (start.getX() - end.getX() > 80.0F
                    && Math.abs(velocityX) > 400.0F) {
                flingDirection = 3;
                onSwipeLeft(start.getX(),
                        start.getY());
                return bool;
            }
            if (end.getX() - start.getX() > 80.0F
                    && Math.abs(velocityX) > 400.0F) {
                flingDirection = 4;
                onSwipeRight(start.getX(),
                        start.getY());
                return bool;
            }
        } catch (Exception e) {
            AppUtils.logError(toString(), (new StringBuilder(
                    "fling dir=")).append(flingDirection)
                    .append(";fling exception=").append(e.toString())
                    .toString());
            return false;
        }
        AppUtils.logError(toString(), (new StringBuilder("fling dir=")).append(
                flingDirection).toString());
        return false;
    }

    /**
     * A long press is passed to the same tap hook as a single tap.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        onTapEvent(e);
    }

    /**
     * Forwards the item id to the subclass and reports the selection as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        onOptionItemSelected(item.getItemId());
        return true;
    }

    /**
     * Closes the progress dialog and detaches this screen from the ad service, so the service
     * holds no reference to a paused screen. onResume attaches it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismissProgressDialog();
        AppUtils.logError(toString(), "pause windowsmannager");
        if (AdvLoadServer.getInstance() != null) {
            AdvLoadServer.getInstance().setWindowsManager(null);
            AdvLoadServer.getInstance().setCallback(null);
        }

    }

    public void onPreDestroy() {
    }

    /**
     * Restarts the thread manager if needed, reattaches to the ad service and checks the login,
     * except on NewInitScreen. Any failure closes everything and returns to the start screen.
     */
    @Override
    public void onResume() {
        BaseThreadManager.getInstance().restartIfStopped();
        if (this instanceof NewMainScreen) {
            System.out.println("!!! NewMainScreen resume");
        }
        if (AdvLoadServer.getInstance() != null) {
            AdvLoadServer.getInstance().setWindowsManager(this);
            AdvLoadServer.getInstance().setCallback(this);
        }
        try {
            if (!(this instanceof NewInitScreen)) {
                ensureLoggedIn();
            }
            super.onResume();
            AppUtils.logError(toString(), "resume windowsmannager");
            // On the first resume after onCreate this is skipped; later resumes make this screen
            // the manager's target again and recompute the metrics.
            if (!skipResume) {
                BaseThreadManager.getInstance().setScreen(this);
                refreshLayout();
            }
            skipResume = false;
            // Paired with the disable call in onStop.
            WebView.enablePlatformNotifications();// 恢复
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            AppUtils.closeAllScreens();
            openScreen(dzh.class);
        }
    }

    @Override
    public boolean onScroll(MotionEvent paramMotionEvent1,
                            MotionEvent paramMotionEvent2, float paramFloat1,
                            float paramFloat2) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent paramMotionEvent) {
    }

    /**
     * Logs, passes the tap to onTapEvent and leaves the event unconsumed.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        AppUtils.logError(toString(), "");
        onTapEvent(e);
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        AppUtils.logError(toString(), "start windowsmannager");
    }

    /**
     * WebView platform notifications stay off while the screen is stopped, until onResume turns
     * them back on.
     */
    @Override
    public void onStop() {
        super.onStop();
        AppUtils.logError(toString(), "stop windowsmannager");
        WebView.disablePlatformNotifications();// 后台不接受平台信息
    }

    /**
     * 显示菜单
     */
    public void showPopupWindow() {
        // Needs setPopupConfig for the adapter and size, and setMainView for the anchor view. The
        // popup sits at the bottom centre, raised by the bottom bar height. Any failure is
        // swallowed, so a missing piece just means no popup.
        try {
            popupGrid.setAdapter(popupAdapter);
            popupGrid.requestFocus();
            popupWindow.setWidth(popupWidth);
            popupWindow.setHeight(popupHeight);
            popupWindow.setFocusable(true);
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, AppState.bottomBarHeight);
            popupWindow.update();
        } catch (Exception e) {
        }
    }

    /**
     * Safe to call before the popup exists or while it is hidden.
     */
    public void hidePopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * popupGrid exists only after onCreate has built the popup.
     */
    public void setColumnCount(int columns) {
        popupGrid.setNumColumns(columns);
    }

    /**
     * Recomputes the shared scales through onPick and stores the density; NewInitScreen is
     * skipped.
     */
    public void updateMetrics() {
        if (!(this instanceof NewInitScreen)) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            onPick(metrics.widthPixels, metrics.heightPixels);
            AppState.density = metrics.density;
        }
    }

    /**
     * 告警
     */
    public void sendWarnIdRequest(int[] ids) {
        // Warning requests share one layout. An outer 3001 packet holds a mode byte (2 here) and
        // an inner request with user and password (both blank when either is empty), the phone
        // only if it has at least 11 characters, client key, login code, platform, version and
        // then request-specific data. Here that data is operation 301 with the id list. A null or
        // empty list sends nothing.
        if ((ids != null) && (ids.length != 0)) {
            RequestPacket2 params = new RequestPacket2(3001);
            params.writeByte(2);

            RequestPacket2 headReq2 = new RequestPacket2(301);
            if ((AppState.userName.length() == 0) || (AppState.userPassword.length() == 0)) {
                headReq2.writeString("");
                headReq2.writeString("");
            } else {
                headReq2.writeString(AppState.userName);
                headReq2.writeString(AppState.userPassword);
            }

            if ((AppState.phoneNumber == null) || (AppState.phoneNumber.length() < 11)) {
                headReq2.writeString("");
            } else {
                headReq2.writeString(AppState.phoneNumber);
            }

            headReq2.writeString(AppState.clientKey);
            headReq2.writeString(AppState.loginCode);
            headReq2.writeByte(AppState.platformType);
            headReq2.writeString(AppState.currentVersion);
            headReq2.writeIntArray(ids);
            params.writeBytes(new PacketBuilder(headReq2, AppState.lastSequence).getBytes());
            postWarnRequest(new RequestPacket(params, screenId), false);
        }
    }

    /**
     * Shows a cancelable progress dialog.
     */
    public void showProgress() {
        showProgressDialog(true);
    }

    /**
     * Any earlier progress dialog is dismissed first, so only one is tracked. The empty message
     * lets waitType choose the text.
     */
    public void showProgressDialog(boolean cancel) {
        dismissProgressDialog();
        progressDialog = createLoadingDialog(this, "", cancel);
        progressDialog.show();
    }

    /**
     * 显示更多弹框菜单
     */
    public void showMenuDialog(String title, String[] items) {
        // Does nothing unless both title and items are given. The title is kept in menuTitle, and
        // item clicks go to the spinner listener.
        if ((items != null) && (title != null)) {
            View menuView = LayoutInflater
                    .from(this)
                    .inflate(
                            R.layout.alert_menu_layout, null);
            menuTitle = title;
            ListView menuList = (ListView) menuView
                    .findViewById(R.id.alert_menu_list);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
            menuList.setAdapter(arrayAdapter);
            menuList.setOnItemClickListener(new SpinnerItemClickListener(this));

            menuDialog = new AlertDialog.Builder(this)
                    .setTitle(title).setView(menuView).show();
        }
    }

    /**
     * Reuses the one toast made in onCreate.
     */
    public void showMessage(String message) {
        toast.setText(message);
        toast.show();
    }

    /**
     * Independent of progressDialog. A second call while one is showing does nothing, and
     * dismissLoadingDialog clears the field so the next call builds a new dialog.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = createLoadingDialog(this, "", true);
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Besides hiding the progress dialog, a pending flag produces one empty toast and is cleared.
     */
    public void dismissProgressDialog() {
        if (isProgressShowing())
            progressDialog.dismiss();
        if (pendingDialog) {
            pendingDialog = false;
            showMessage("");
        }
    }

    public boolean isProgressShowing() {
        return (progressDialog != null)
                && (progressDialog.isShowing());
    }

    /**
     * Sent only with auto-sync on, no sync in progress and a session id. It is the same 105 upload
     * as sendDownloadRequest, but with a single code, and removeFlag goes where that method writes
     * its count.
     */
    public void sendSubscribeRequest(String stockCode, int removeFlag) {
        if ((AppState.synchroAuto == 1) && (!AppState.syncBusy)
                && (!TextUtils.isEmpty(AppState.getSessionId()))) {
            RequestPacket2 headReq = new RequestPacket2(3003);
            headReq.writeByte(2);

            RequestPacket2 headReq2 = new RequestPacket2(105);
            headReq2.writeString("");
            headReq2.writeString(AppState.userPassword);
            headReq2.writeString(AppState.userName);
            headReq2.writeString(AppState.getSessionId());
            headReq2.writeByte(AppState.platformType);
            headReq2.writeString(AppState.deviceId);
            headReq2.writeString(AppState.phoneNumber);
            headReq2.writeByte(1);
            headReq2.writeByte(1);
            headReq2.writeByte(1);
            headReq2.writeByte(removeFlag);
            headReq2.writeStringArray(new String[]{ stockCode });
            headReq.writeBytes(new PacketBuilder(headReq2).getBytes());
            RequestPacket request = new RequestPacket(headReq);
            headReq.close();
            headReq2.close();
            enqueueRequestQuiet(request, false);
        }
    }

    /**
     * updateRefreshTime records the current time. The delayed variant backdates it by viewState
     * seconds: with now = 100000 ms and viewState 5 it stores 95000.
     */
    public void updateRefreshTime() {
        refreshTime = AppState.now;
    }

    public void updateRefreshTimeWithDelay() {
        refreshTime = (AppState.now - viewState * 1000);
    }

    public String getTitleText() {
        return titleText;
    }

    public String getSubTitle() {
        return subTitle;
    }

    /**
     * 上报用户行为统计
     */
    public void refreshDownloadList() {
        // Sends the usage records in avCache, if there are any, as operation 103 inside a 3000
        // packet. The fields are user, phone (if 11 or more characters), device id and a
        // timestamp, then the sum of the connection error and warning counts. Each record then
        // adds an int code, a string message and two shorts. The cache and both counters are
        // cleared once the request is queued.
        if (AppState.avCache.size() > 0) {
            RequestPacket2 headReq = new RequestPacket2(3000);
            headReq.writeByte(1);

            RequestPacket2 headReq2 = new RequestPacket2(103);
            if (AppState.userName.length() == 0) {
                headReq2.writeString("");
            } else {
                headReq2.writeString(AppState.userName);
            }
            if ((AppState.phoneNumber == null) || (AppState.phoneNumber.length() < 11)) {
                headReq2.writeString("");
            } else {
                headReq2.writeString(AppState.phoneNumber);
            }
            headReq2.writeString(AppState.deviceId);

            Date date = new Date();
            int hour = date.getHours();
            int min = date.getMinutes();
            int sec = date.getSeconds();
            // The date part comes from the last server time payload and the time of day from the
            // device clock.
            String dateString = NumberFormatter.formatDateTime(AppState.serverYear,
                    AppState.serverMonth, AppState.serverDay, hour, min, sec);
            AppUtils.logError("USERACTION", (new StringBuilder("date = ")).append(dateString).toString());
            headReq2.writeString(dateString);
            int errCount = ConnectionManager.lastErrorCode + ConnectionManager.lastWarnCode;
            headReq2.writeInt(errCount);
            AppUtils.logError(toString(), (new StringBuilder("")).append(errCount).toString());
            Enumeration<String> names = AppState.avCache.keys();
            while (names.hasMoreElements()) {
                String key = names.nextElement();
                Info info = AppState.avCache.get(key);
                int code = info.code;
                String msg = info.message;
                int total = info.total;
                int count = info.count;
                headReq2.writeInt(code);
                headReq2.writeString(msg);
                headReq2.writeShort(total);
                headReq2.writeShort(count);
            }
            headReq.writeBytes(new PacketBuilder(headReq2).getBytes());
            RequestPacket request = new RequestPacket(headReq, 100);
            // Built with id 100 and marked not enabled before dispatch.
            request.setEnabled(false);
            enqueueRequestQuiet(request, false);
            AppState.avCache.clear();
            ConnectionManager.lastErrorCode = 0;
            ConnectionManager.lastWarnCode = 0;
        }
    }

    /**
     * Asks for the phone number bound to the login code (3003 operation 107). The answer is read
     * in the phone-number pass of handleCommonResponse.
     */
    public void sendSessionQuery() {
        RequestPacket2 headReq = new RequestPacket2(3003);
        headReq.writeByte(2);

        RequestPacket2 headReq2 = new RequestPacket2(107);
        headReq2.writeString(AppState.loginCode);
        headReq.writeBytes(new PacketBuilder(headReq2).getBytes());
        RequestPacket request = new RequestPacket(headReq);
        headReq.close();
        headReq2.close();
        enqueueRequestQuiet(request, false);
    }

    /**
     * Sends one trade record with an empty UTF-8 body under function 21000 and id 111111, without
     * blocking the UI.
     */
    public void sendTradeRequest() {
        byte[] body = DataBuffer.encodeUtf8("");
        TradePacket[] records = new TradePacket[1];
        records[0] = new TradePacket(body);
        RequestPacket request = new RequestPacket(records, 21000,
                111111);
        enqueueRequestFlagged(request, 111111, false);
    }

    /**
     * Operation 318 with a trailing 0 byte. Its reply, case 318 in handleCommonResponse, updates
     * messageFlag.
     */
    public void sendUserInfoRequest() {
        RequestPacket2 params = new RequestPacket2(3001);
        params.writeByte(2);
        RequestPacket2 headReq = new RequestPacket2(318);
        if ((AppState.userName.length() == 0)
                || (AppState.userPassword.length() == 0)) {
            headReq.writeString("");
            headReq.writeString("");
        } else {
            headReq.writeString(AppState.userName);
            headReq.writeString(AppState.userPassword);
        }
        if ((AppState.phoneNumber == null)
                || (AppState.phoneNumber.length() < 11)) {
            headReq.writeString("");
        } else {
            headReq.writeString(AppState.phoneNumber);
        }
        headReq.writeString(AppState.clientKey);
        headReq.writeString(AppState.loginCode);
        headReq.writeByte(AppState.platformType);
        headReq.writeString(AppState.currentVersion);
        headReq.writeByte(0);
        byte[] arrayOfByte = new PacketBuilder(headReq,AppState.lastSequence).getBytes();
        params.writeBytes(arrayOfByte);
        postWarnRequest(new RequestPacket(params), false);
    }

    /**
     * An empty 2207 request; the 2207 reply fills flashIndex in handleServerMessage.
     */
    public void sendHeartbeat() {
        AppUtils.logDebug("send Heart");
        RequestPacket2 packet = new RequestPacket2(2207);
        enqueueRequestQuiet(new RequestPacket(packet, screenId), false);
        packet.close();// 2207
    }

    /**
     * Asks for news items from stockInfoIndex, stockInfoCount at a time. The reply is the 2602
     * section of handleCommonResponse.
     */
    public void sendStockInfoRequest() {
        AppUtils.logDebug("Globe.StockInfo_Index = " + AppState.stockInfoIndex);
        RequestPacket2 params = new RequestPacket2(2602);
        params.writeString("");
        params.writeShort(0);
        params.writeShort(AppState.stockInfoIndex);
        params.writeShort(AppState.stockInfoCount);
        enqueueRequestQuiet(new RequestPacket(params, screenId), false);
        params.close();
    }

    /**
     * The first call, while warnItems is null, requests the full list (307, mode byte 2) and
     * creates an empty list. Later calls therefore send 305 with mode byte 0 and the last warning
     * id, marked not enabled. Unlike the other builders, this one also treats null credentials as
     * blank.
     */
    public void sendWarningHeartbeat() {
        RequestPacket2 params;
        int serviceCode;
        int count;
        AppUtils.logDebug("==========sendWarningHeart");
        params = new RequestPacket2(3001);
        if (AppState.warnItems == null) {
            count = 2;
            serviceCode = 307;
            AppState.warnItems = new ArrayList<>();
        } else {
            count = 0;
            serviceCode = 305;
        }

        params.writeByte(count);

        RequestPacket2 headReq = new RequestPacket2(serviceCode);

        if ((AppState.userName == null)
                || (AppState.userName.length() == 0)
                || (AppState.userPassword == null)
                || (AppState.userPassword.length() == 0)) {
            headReq.writeString("");
            headReq.writeString("");
        } else {
            headReq.writeString(AppState.userName);
            headReq.writeString(AppState.userPassword);
        }

        if ((AppState.phoneNumber == null) || (AppState.phoneNumber.length() < 11)) {
            headReq.writeString("");
        } else {
            headReq.writeString(AppState.phoneNumber);
        }

        headReq.writeString(AppState.clientKey);
        headReq.writeString(AppState.loginCode);
        headReq.writeByte(AppState.platformType);
        headReq.writeString(AppState.currentVersion);
        if (serviceCode == 305) {
            headReq.writeInt(AppState.lastWarnId);
        }
        params.writeBytes(new PacketBuilder(headReq, AppState.lastSequence).getBytes());
        RequestPacket request = new RequestPacket(params);

        if (serviceCode == 305) {
            request.setEnabled(false);
        }
        postWarnRequest(request, false);
    }

    /**
     * 告警列表
     */
    public void sendWarnListRequest() {
        // Asks for the full warning list (307). The reply rebuilds warnItems in
        // handleCommonResponse.
        RequestPacket2 params = new RequestPacket2(3001);
        params.writeByte(2);

        RequestPacket2 headReq = new RequestPacket2(307);
        if ((AppState.userName.length() == 0) || (AppState.userPassword.length() == 0)) {
            headReq.writeString("");
            headReq.writeString("");
        } else {
            headReq.writeString(AppState.userName);
            headReq.writeString(AppState.userPassword);
        }

        if ((AppState.phoneNumber == null) || (AppState.phoneNumber.length() < 11)) {
            headReq.writeString("");
        } else {
            headReq.writeString(AppState.phoneNumber);
        }

        headReq.writeString(AppState.clientKey);
        headReq.writeString(AppState.loginCode);
        headReq.writeByte(AppState.platformType);
        headReq.writeString(AppState.currentVersion);
        params.writeBytes(new PacketBuilder(headReq, AppState.lastSequence).getBytes());
        postWarnRequest(new RequestPacket(params), false);
    }

    /**
     * Reports the last ids seen through operation 317. Mine flag 1 sends two entries (type 1 with
     * mineWarnId, type 2 with publicWarnId), and flag 2 sends only the public one. Any other flag
     * writes no entry count. Exceptions are swallowed.
     */
    public void sendMineWarnSync() {
        try {
            RequestPacket2 params = new RequestPacket2(3001);
            params.writeByte(2);
            RequestPacket2 headReq2 = new RequestPacket2(317);
            if ((AppState.userName.length() == 0) || (AppState.userPassword.length() == 0)) {
                headReq2.writeString("");
                headReq2.writeString("");
            } else {
                headReq2.writeString(AppState.userName);
                headReq2.writeString(AppState.userPassword);
            }

            if ((AppState.phoneNumber == null) || (AppState.phoneNumber.length() < 11)) {
                headReq2.writeString("");
            } else {
                headReq2.writeString(AppState.phoneNumber);
            }

            headReq2.writeString(AppState.clientKey);
            headReq2.writeString(AppState.loginCode);
            headReq2.writeByte(AppState.platformType);
            headReq2.writeString(AppState.currentVersion);
            if (AppState.mineMsgFlag == 1) {
                headReq2.writeShort(2);

                headReq2.writeByte(1);
                headReq2.writeInt(AppState.mineWarnId);
                headReq2.writeByte(0);
                headReq2.writeByte(2);
                headReq2.writeInt(AppState.publicWarnId);
                headReq2.writeByte(0);
            } else if (AppState.mineMsgFlag == 2) {
                headReq2.writeShort(1);

                headReq2.writeByte(2);
                headReq2.writeInt(AppState.publicWarnId);
                headReq2.writeByte(0);
            }

            params.writeBytes(new PacketBuilder(headReq2, AppState.lastSequence).getBytes());
            postWarnRequest(new RequestPacket(params), false);
        } catch (Exception e) {

        }
    }

    /**
     * Uploads the watch list with count 0 when auto-sync is on and idle.
     */
    public void syncSelectedCodes() {
        if (AppState.synchroAuto == 1 && !AppState.syncBusy) {
            sendDownloadRequest(0);
        }
    }

    /**
     * Asks for the server's watch list newer than syncVersion (operation 106). Version 0, set
     * after a 4-byte upload reply, asks for everything. Same guards as sendSubscribeRequest.
     */
    public void downloadSelectedCodes() {
        if ((AppState.synchroAuto == 1) && (!AppState.syncBusy)
                && (!TextUtils.isEmpty(AppState.getSessionId()))) {
            RequestPacket2 headReq = new RequestPacket2(3003);
            headReq.writeByte(2);

            RequestPacket2 headReq2 = new RequestPacket2(106);
            headReq2.writeString("");
            headReq2.writeString(AppState.userPassword);
            headReq2.writeString(AppState.userName);
            headReq2.writeString(AppState.getSessionId());
            headReq2.writeByte(AppState.platformType);
            headReq2.writeByte(1);
            headReq2.writeByte(1);
            headReq2.writeLong(AppState.syncVersion);
            headReq.writeBytes(new PacketBuilder(headReq2).getBytes());
            RequestPacket request = new RequestPacket(headReq);
            headReq.close();
            headReq2.close();
            enqueueRequestQuiet(request, false);
        }
    }

    /**
     * Sets hasCachedToken when clientKey is shorter than 2 characters and userRanId is exactly 33;
     * it does not clear the flag otherwise.
     */
    public void checkCachedToken() {
        int state = 0;
        if (AppState.clientKey.length() < 2 && AppState.userRanId.length() == 33) {
            String token = AppState.userRanId;
            state = 2;
        }
        if (state == 2) {
            AppState.hasCachedToken = true;
        }
    }

    /**
     * Despite the name, this uploads AppState.selectedCodes as operation 105, with count in the
     * byte before the list. A count of 0 also switches the request to mode 4. The reply is case
     * 105 in handleCommonResponse.
     */
    public void sendDownloadRequest(int count) {
        if ((AppState.synchroAuto == 1) && (!AppState.syncBusy)
                && (!TextUtils.isEmpty(AppState.getSessionId()))) {
            RequestPacket2 headReq = new RequestPacket2(3003);
            headReq.writeByte(2);

            RequestPacket2 headReq2 = new RequestPacket2(105);
            headReq2.writeString("");
            headReq2.writeString(AppState.userPassword);
            headReq2.writeString(AppState.userName);
            headReq2.writeString(AppState.getSessionId());
            headReq2.writeByte(AppState.platformType);
            headReq2.writeString(AppState.deviceId);
            headReq2.writeString(AppState.phoneNumber);
            headReq2.writeByte(1);
            headReq2.writeByte(1);
            headReq2.writeByte(1);
            headReq2.writeByte(count);
            headReq2.writeStringArray(AppState.selectedCodes);
            AppUtils.logDebug((new StringBuilder("========addtype=")).append(
                    count).append("  size=")
                    .append(AppState.selectedCodes.size()).toString());
            headReq.writeBytes(new PacketBuilder(headReq2).getBytes());
            RequestPacket request = new RequestPacket(headReq);
            if (count == 0)
                request.setMode(4);
            headReq.close();
            headReq2.close();
            enqueueRequestQuiet(request, false);
        }
    }

    public void setMainView(View view) {
        contentView = view;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void refreshLayout() {
        updateMetrics();
    }

    /**
     * Refreshes the overlay only if a subclass has set one.
     */
    public void refreshOverlay() {
        if (overlay != null)
            overlay.refresh();
    }

    /**
     * The shown entry moves every 40 calls and wraps around the count. Example with 3 entries:
     * calls 1 to 39 show 0, 40 to 79 show 1, 80 to 119 show 2, and call 120 shows 0 again.
     */
    public void advanceFlashIndex() {
        if ((flashIndex != null) && (flashIndex.getCount() != 0)) {
            frameCounter++;
            frameIndex = (frameCounter / 40 % flashIndex.getCount());
            flashIndex.setId(frameIndex);
            flashIndex.refresh();
        }
    }


    /**
     * 根据界面编号更新刷新状态
     */
    public void updateScreenState() {
        // Picks the refresh setting from screenId ranges. The first matching branch wins, so 6500
        // gets the warning setting because that branch precedes the ">= 5200" one. Ids 1000 defer
        // to the current page. A change resets refreshTime; an unchanged value leaves it alone.
        if (screenId == 1000) {
            if (viewState != AppState.stateMain) {
                updateViewState();
            }
        } else if ((screenId >= 6000) && (screenId <= 6999)) {
            if (viewState != AppState.stateWarn) {
                viewState = AppState.stateWarn;
                updateRefreshTime();
            }
        } else if (screenId == 1100) {
            if (viewState != AppState.rankRefreshTime) {
                viewState = AppState.rankRefreshTime;
                updateRefreshTime();
            }
        } else if ((screenId >= 2000) && (screenId <= 2099)) {
            if (viewState != AppState.minuteRefreshTime) {
                viewState = AppState.minuteRefreshTime;
                updateRefreshTime();
            }
        } else if ((screenId >= 2100) && (screenId <= 2199)) {
            if (viewState != AppState.klineRefreshTime) {
                viewState = AppState.klineRefreshTime;
                updateRefreshTime();
            }
        } else if ((screenId == 1110) || (screenId == 20101)) {
            if (viewState != AppState.rankRefreshTime) {
                viewState = AppState.rankRefreshTime;
                updateRefreshTime();
            }
        } else if ((screenId >= 2601) && (screenId <= 2699)) {
            if (viewState != AppState.rankRefreshTime) {
                viewState = AppState.rankRefreshTime;
                updateRefreshTime();
            }
        } else if ((screenId >= 20000) && (screenId <= 21000)) {
            if (viewState != AppState.rankRefreshTime) {
                viewState = AppState.rankRefreshTime;
                updateRefreshTime();
            }
        } else if ((screenId >= 4000) && (screenId <= 5199)) {
            if (viewState != AppState.rankRefreshTime) {
                viewState = AppState.rankRefreshTime;
                updateRefreshTime();
            }
        } else if (screenId >= 5200) {
            if (viewState != AppState.rankRefreshTime) {
                viewState = AppState.rankRefreshTime;
                updateRefreshTime();
            }
        } else if (viewState != AppState.stateWarn) {
            viewState = AppState.stateWarn;
            updateRefreshTime();
        }

    }

    /**
     * 根据当前页面更新刷新状态
     */
    public void updateViewState() {
        // Maps the main screen's current page to a refresh setting. The chart pages 220, 320 and
        // 420 ask their StockChartPage which tab is open: tab 0 uses the minute setting and any
        // other the K-line one.
        switch (FragmentHolder.getInstance().getCurrentPage()) {
            case 200:
            case 201:
            case 202:
            case 203:
            case 204:
            case 205:
            case 206:
            case 207:
            case 208:
            case 209:
            case 210:
            case 214:
            case 300:
            case 301:
            case 400:
            case 405:
            case 406:
            case 409:
            case 412:
            case 414:
            case 415:
                if (viewState != AppState.rankRefreshTime) {
                    viewState = AppState.rankRefreshTime;
                    updateRefreshTime();
                }
                break;
            case 220:
            case 320:
            case 420:
                android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
                BaseFragment fragment = FragmentHolder
                        .getInstance().getFragment(fragmentManager);
                // With no fragment found, the state becomes stateNone and refreshTime is reset
                // even if the state did not change.
                if (fragment == null) {
                    viewState = AppState.stateNone;
                    updateRefreshTime();
                    break;
                }
                // The cast assumes the fragment held for these pages is a StockChartPage.
                if (((StockChartPage) fragment)
                        .getCurrentPage() == 0) {
                    if (viewState != AppState.minuteRefreshTime) {
                        viewState = AppState.minuteRefreshTime;
                        updateRefreshTime();
                    }

                    break;
                }
                if (viewState != AppState.klineRefreshTime) {
                    viewState = AppState.klineRefreshTime;
                    updateRefreshTime();
                }
                break;
            case 327:
            case 427:
            case 227:
                if (viewState != AppState.minuteRefreshTime) {
                    viewState = AppState.minuteRefreshTime;
                    updateRefreshTime();
                }
                break;
            case 228:
            case 328:
            case 428:
                if (viewState != AppState.klineRefreshTime) {
                    viewState = AppState.klineRefreshTime;
                    updateRefreshTime();
                }
                break;
            default:
                if (viewState != AppState.stateNone) {
                    viewState = AppState.stateNone;
                    updateRefreshTime();
                }
                break;

        }
    }

    /**
     * Subclasses return true to allow refreshing; the base never does.
     */
    public boolean canRefresh() {
        return false;
    }

    /**
     * Removes the screen from the stack right away rather than waiting for onDestroy, which
     * finishOtherScreens' index step relies on. The later removal in onDestroy finds nothing to
     * remove.
     */
    @Override
    public void finish() {
        super.finish();
        if ((AppState.screenStack != null)
                && (AppState.screenStack.size() > 0)) {
            AppState.screenStack.remove(this);
        }
    }
}
