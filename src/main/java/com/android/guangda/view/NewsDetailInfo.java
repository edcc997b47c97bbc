/*
 * Shows one news article and an advert slot under it. initViews reads the url, title, source and
 * date-only flag from the launching intent, reports a statistics code chosen by the title, binds
 * the views, builds the font-size popup and then calls loadNews. loadNews sends a request tagged
 * 903 for the url; handleResponse decodes the first JSON object of the reply into a NewsContentVo,
 * and showNews fills in the title, the source and time line and the web view. showAdv either asks
 * AdvLoadServer to fetch a missing or stale slot or shows the cached advert, and loadData rotates
 * the cached adverts every three seconds when at least two exist. lastAdvTime, advIndex, advCount
 * and advLink are the state these advert methods share.
 */
package com.android.guangda.view;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.guangda.AppConstants;
import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.adapter.GridImageAdapter;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.service.AdvLoadServer;
import com.android.guangda.util.AdvCache;
import com.android.guangda.util.AdvState;
import com.android.guangda.util.AppUtils;
import com.android.guangda.vo.AdvLinkVo;
import com.android.guangda.vo.AdverVo;
import com.android.guangda.vo.NewsContentVo;
import com.android.guangda.widget.AdverView;
import com.android.guangda.widget.MyWebVeiw;
import com.android.guangda.widget.TitleView;
import com.android.guangda.widget.ViewActionListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;

/**
 * 说明：新闻详情
 */
public class NewsDetailInfo extends WindowsManager implements ViewActionListener {
    private TitleView titleBar;
    private MyWebVeiw contentWeb;
    private TextView newsTitleView;
    private TextView timeText;
    /**
     * Font size level passed to getContent; showFontPopup treats 1 as small, 3 as big and any
     * other value as middle, so the default 2 highlights the middle button.
     */
    int fontSize = 2;
    /**
     * Set from the "url" extra; requestNews drops it when null or shorter than five characters,
     * and then no article is requested.
     */
    private String newsUrl = null;
    /**
     * Grid adapter of menu icons and names, built in loadNews and handed to setPopupConfig by
     * showPopupWindow.
     */
    private GridImageAdapter requestTask = null;
    /**
     * When true, showNews prints only year-month-day, whatever the article's date.
     */
    private Boolean onlyDate = false;

    private AdverView advView;
    private LinearLayout contentLayout;
    private String newsTitle;
    private String newsSource;
    /**
     * Position among the cached adverts of slot advState; loadData advances it modulo advCount.
     */
    private int advIndex;
    /**
     * Time in milliseconds when an advert was last shown, or -1 while none is shown or the slot is
     * stale; -1 stops loadData from rotating.
     */
    private long lastAdvTime;
    /**
     * Advert slot used as the key into AppState.adverts and AdvCache; loadNews sets it to 5.
     */
    private int advState;
    /**
     * Number of adverts in the cached link, read by isAdvCurrent.
     */
    private int advCount;
    /**
     * Cached link loaded by isAdvCurrent; onViewAttached opens its url for the current advIndex.
     */
    private AdvLinkVo advLink;

    private View fontView;
    PopupWindow fontPopup;
    private ImageButton fontButtons[];
    /**
     * Top of the visible display frame, stored by onWindowFocusChanged and added to the title bar
     * height to place the font popup.
     */
    private int statusBarTop;

    /**
     * Last article passed to showNews.
     */
    NewsContentVo newsContent;

    /**
     * Needs bindViews to have run first, because it uses advView.
     */
    private void loadNews() {
        // menu
        requestTask = new GridImageAdapter(this, 2, AppConstants.menuIconIds, AppConstants.menuNames);

        // Passes true as needRespond, which requestNews forwards to enqueueRequestQuiet; the reply
        // reaches handleResponse under id 903.
        requestNews(newsUrl, 903, true);
        // for advertisement
        lastAdvTime = -1;
        // Starts hidden when adverts were closed earlier in this process, since onHide sets
        // AppState.advClosed.
        advView.setHidden(AppState.advClosed);
        advView.setViewActionListener(this);
        advState = 5;
        showAdv(advState);
    }

    /**
     * Unhides the advert and sizes its height to the screen width at a 78:480 ratio; for example,
     * a 720-pixel-wide screen gives 720*78/480 = 117 pixels.
     */
    private void shrinkAdvView() {
        advView.setHidden(false);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) advView
                .getLayoutParams();

        if (lp != null) {
            lp.height = (int) (AppState.screenWidth * 78 / 480.0f);
        }
    }

    /**
     * Must run after setContentView and before loadNews and showNews, which use advView,
     * newsTitleView, timeText and contentWeb.
     */
    private void bindViews() {

        contentLayout = (LinearLayout) findViewById(R.id.lp);

        newsTitleView = (TextView) findViewById(R.id.news_title);
        contentWeb = (MyWebVeiw) findViewById(R.id.myWeb);
        timeText = (TextView) findViewById(R.id.news_time);
        titleBar = (TitleView) findViewById(R.id.table_upbar);
        titleBar.setVisibility(View.VISIBLE);

        titleBar.setTitle(newsTitle);

        setMainView(findViewById(R.id.faterview));
        // Colour 0 is fully transparent, so the layout background shows behind the article.
        contentWeb.setBackgroundColor(0);

        contentWeb.setWebViewClient(new NewsDetailWebViewClient(this));
        advView = (AdverView) findViewById(R.id.myAdvView);
    }

    /**
     * Marks the button that matches fontSize with its "_down" image, then shows the popup at the
     * top right, 15dp from the right edge and just below the status bar plus title bar. Requires
     * initFontPopup to have created fontPopup and fontButtons; onAdReady calls it for type 2.
     */
    private void showFontPopup() {
        if (fontSize == 3) {
            fontButtons[0].setImageResource(R.drawable.font_small);
            fontButtons[1].setImageResource(R.drawable.font_middle);
            fontButtons[2].setImageResource(R.drawable.font_big_down);
        } else if (fontSize == 1) {
            fontButtons[0].setImageResource(R.drawable.font_small_down);
            fontButtons[1].setImageResource(R.drawable.font_middle);
            fontButtons[2].setImageResource(R.drawable.font_big);
        } else {
            fontButtons[0].setImageResource(R.drawable.font_small);
            fontButtons[1].setImageResource(R.drawable.font_middle_down);
            fontButtons[2].setImageResource(R.drawable.font_big);
        }

        fontPopup.setWidth((int) getResources().getDimension(
                R.dimen.dip180));
        fontPopup.setHeight((int) getResources().getDimension(
                R.dimen.dip110));
        // Focusable, so the popup takes focus while it is shown.
        fontPopup.setFocusable(true);
        fontPopup.showAtLocation(getContentView(), Gravity.RIGHT
                | Gravity.TOP, (int) getResources().getDimension(
                R.dimen.dip15), AppState.titleBarHeight
                + statusBarTop);
        // Applies the new size to the popup now on screen.
        fontPopup.update();
    }

    @Override
    public void onOptionItemSelected(int itemId) {

    }

    @Override
    public void buildMenu(Menu menu) {

    }

    /**
     * Only replies tagged 903 are handled. The last chunk is read as a UTF-8 JSON array and its
     * first element is decoded. Any failure, such as bad JSON or an empty array, is printed and
     * leaves the screen as it was.
     */
    @Override
    public void handleResponse(ResponsePacket response) {

        if (response != null && response.getMsgId() == 903) {
            // Dismissed before parsing, so the dialog goes away even when decoding fails.
            dismissProgressDialog();
            byte[] body = response.getLastChunk();
            try {
                NewsContentVo nc = new NewsContentVo();
                nc.decode(new JSONArray(new String(body, "UTF-8"))
                        .getJSONObject(0));
                showNews(nc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Null is ignored. The time must be in yyyy-MM-dd HH:mm:ss form. It is shown as MM-dd HH:mm,
     * as HH:mm when dated today, or as yyyy-MM-dd when onlyDate is set. It gets a bracketed source
     * prefix when there is one: a source "Wire" gives "[Wire]" plus two spaces and the time.
     */
    public void showNews(NewsContentVo nc) {
        if (nc != null) {
            newsContent = nc;
            newsTitleView.setText(nc.getTitle());

            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .parse(nc.getTime());

                DateFormat df = new SimpleDateFormat("MM-dd HH:mm");
                // 当天的新闻只显示时间
                if (DateUtils.isToday((date).getTime()))
                    df = new SimpleDateFormat("HH:mm");
                // 只获取年月日
                if (onlyDate) {
                    // Assigned last, so the date-only flag overrides the today format.
                    df = new SimpleDateFormat("yyyy-MM-dd");
                }
                String line;
                if (newsSource != null && !newsSource.equals("")) {
                    line = "[" + newsSource + "]  " + df.format(date);
                } else {
                    line = df.format(date);
                }
                timeText.setText(line);
            } catch (ParseException e) {
                // An unparsable time is shown as received, without the source prefix.
                timeText.setText(nc.getTime());
            }
            // The HTML is generated for the current fontSize; the base URL is what relative links
            // and images in it resolve against.
            contentWeb.loadDataWithBaseURL("http://www.newsbase.example", nc
                    .getContent(fontSize), "text/html", "utf-8", null);
        }
    }

    @Override
    public void handleError(Exception e) {

    }

    /**
     * A null url or one shorter than five characters is dropped silently, so nothing is sent and
     * no reply follows. The packet carries screenId, which initViews sets to 2617.
     */
    public void requestNews(String newsUrl, int msgId, boolean needRespond) {

        if (newsUrl != null && newsUrl.length() >= 5) {
            RequestPacket packet = new RequestPacket(newsUrl, msgId,
                    screenId);
            enqueueRequestQuiet(packet, needRespond);
        }

    }

    /**
     * 说明：广告回调，打开广告链接
     */
    @Override
    public void onViewAttached(View v) {
        // advLink stays null until isAdvCurrent has found a cached slot, and until then a tap does
        // nothing.
        if (advLink != null)
            AdvCache.openLink(advLink.getUrl(advIndex), this);
    }

    /**
     * 说明：初始化字体设置弹窗
     */
    public void initFontPopup() {
        // Builds the three-button font popup and gives every button the same
        // FontSizeClickListener; it must run before showFontPopup.
        fontView = LayoutInflater.from(this).inflate(R.layout.news_pop_fontset,
                null);
        fontPopup = new PopupWindow(fontView);
        fontPopup.setBackgroundDrawable(new ColorDrawable(0));

        fontButtons = new ImageButton[3];
        fontButtons[0] = (ImageButton) fontView
                .findViewById(R.id.btn_font_small);
        fontButtons[1] = (ImageButton) fontView
                .findViewById(R.id.btn_font_middle);
        fontButtons[2] = (ImageButton) fontView.findViewById(R.id.btn_font_big);

        FontSizeClickListener fontSizeListener = new FontSizeClickListener(this);

        for (int i = 0; i < fontButtons.length; i++) {
            fontButtons[i].setOnClickListener(fontSizeListener);
        }
    }

    /**
     * Sets the advert height to the same 78/480 width ratio as shrinkAdvView. It then gives the
     * content a bottom margin equal to the advert's height so the article is not covered.
     * getHeight reports the last laid-out height, so the margin can lag behind the height just
     * requested.
     */
    @Override
    public void onShow() {

        // 设置广告高度
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) advView
                .getLayoutParams();
        if (lp != null) {
            lp.height = (int) (AppState.screenWidth * 78 / 480.0f);
            advView.setLayoutParams(lp);
        }

        // 调整内容的高度
        if (contentLayout != null && advView != null) {
            // The cast assumes contentLayout sits inside a RelativeLayout.
            RelativeLayout.LayoutParams wvParams = (RelativeLayout.LayoutParams) contentLayout
                    .getLayoutParams();
            wvParams.setMargins(0, 0, 0, advView.getHeight());
            contentLayout.setLayoutParams(wvParams);
        }
    }

    /**
     * Closing the advert is recorded three ways: in AppState.advClosed, which loadNews reads; in
     * AdvState's closed flag, which showAdv checks; and as stats code 1112. The content's bottom
     * margin is then cleared to take back the space.
     */
    @Override
    public void onHide() {
        AppState.advClosed = true;
        AppUtils.recordCode("", 1112);
        AdvState.setClosed(true, this);
        // 调整内容的高度
        if (contentLayout != null && advView != null) {
            RelativeLayout.LayoutParams wvParams = (RelativeLayout.LayoutParams) contentLayout
                    .getLayoutParams();
            wvParams.setMargins(0, 0, 0, 0);
            contentLayout.setLayoutParams(wvParams);
        }
    }

    @Override
    public void onScreenChanged(int newIndex) {
        // Indices 0 to 7 each call finishOtherScreens(1000) and open a screen with its own
        // screenId bundle. Index 5 does so only when checkPageAccess(1, this) allows it. Any other
        // index does nothing.
        switch (newIndex) {
            case 0:
                finishOtherScreens(1000);

                Bundle stockListBundle = new Bundle();
                stockListBundle.putInt("screenId", 1110);

                openScreenWithData(StockListScreen.class, stockListBundle);

                break;
            case 1:
                AppState.decisionEnabled = false;// 决策系统开关标识
                // Bit 13 of permissionFlags sets the flag; for example, flags 0x2000 give (0x2000
                // >>> 13) & 1 = 1.
                int lastbit_1 = (int) ((AppState.permissionFlags >>> 13) & 0x01);// 决策
                if (lastbit_1 == 1) {
                    AppState.decisionEnabled = true;
                }

                // The four login and permission combinations pick screen ids 1001 (both), 1003
                // (permission only), 1004 (login only) and 1002 (neither).
                Bundle bundle = new Bundle();
                if (AppState.loggedIn && AppState.decisionEnabled) {
                    bundle.putInt("screenId", 1001);
                } else if (!AppState.loggedIn && AppState.decisionEnabled) {
                    bundle.putInt("screenId", 1003);
                } else if (AppState.loggedIn && !AppState.decisionEnabled) {
                    bundle.putInt("screenId", 1004);
                } else {
                    bundle.putInt("screenId", 1002);
                }
                finishOtherScreens(1000);
                openScreenWithData(DecisionSystem.class, bundle);

                break;
            case 2:
                finishOtherScreens(1000);

                Bundle fiveBundle = new Bundle();
                fiveBundle.putInt("screenId", 4052);

                openScreenWithData(FiveMinuteListScreen.class, fiveBundle);

                break;
            case 3:
                finishOtherScreens(1000);

                Bundle futuresBundle = new Bundle();
                futuresBundle.putInt("screenId", 4100);
                futuresBundle.putInt("datakey", 3001);

                openScreenWithData(MyFutruesScreen.class, futuresBundle);

                break;
            case 4:
                finishOtherScreens(1000);

                Bundle fundBundle = new Bundle();
                fundBundle.putInt("screenId", 2601);
                fundBundle.putBoolean("isStock", true);
                openScreenWithData(FundListScreen.class, fundBundle);
                break;
            case 5:
                if (AppUtils.checkPageAccess(1, this)) {
                    finishOtherScreens(1000);

                    Bundle worldBundle = new Bundle();
                    worldBundle.putInt("screenId", 20109);
                    openScreenWithData(WorldMarketScreen.class, worldBundle);
                }
                break;
            case 6:
                finishOtherScreens(1000);
                openScreen(HKMarketScreen.class);
                break;
            case 7:
                finishOtherScreens(1000);

                Bundle bondBundle = new Bundle();
                bondBundle.putInt("screenId", 20013);
                openScreenWithData(BondScreen.class, bondBundle);
                break;
        }
    }

    @Override
    public void initViews() {
        // Order matters: extras are read before reportTitleStat and bindViews use newsTitle, and
        // bindViews runs before loadNews uses advView.
        screenId = 2617;

        setContentView(R.layout.layout_news_details);
        findViewById(R.id.title_back).setOnClickListener(
                new NewsDetailCloseListener(this));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            newsUrl = extras.getString("url");
            newsTitle = extras.getString("title");
            newsSource = extras.getString("source");
            // A missing "onlydate" extra means false.
            onlyDate = extras.getBoolean("onlydate", false);
        }

        // A missing or blank title falls back to the news string resource, so the title bar and
        // reportTitleStat never get null.
        if (newsTitle == null || "".equals(newsTitle.trim())) {
            newsTitle = getResources().getString(R.string.news);
        }

        reportTitleStat(newsTitle.trim());

        bindViews();
        initFontPopup();
        loadNews();
    }

    /**
     * 说明：按栏目标题上报统计
     *
     * @param title 栏目标题
     */
    private void reportTitleStat(String title) {
        // The trimmed title is compared with four literal names and then with a chain of string
        // resources. The first match records its code and stops the chain, and a title that
        // matches none records 1015.
        if (title.trim().equals("信息地雷(个股)")) {// 个股的地雷
            AppUtils.recordCode("", 1123);
        } else if (title.trim().equals("公司新闻(个股)")) {// 个股的公司新闻
            AppUtils.recordCode("", 1072);
        } else if (title.trim().equals("公司公告(个股)")) {// 个股的公司公告
            AppUtils.recordCode("", 1071);
        } else if (title.trim().equals("研报(个股)")) {// 个股的研报
            AppUtils.recordCode("", 1124);
        } else if (title.trim().equals(getResources().getString(R.string.ydqs))) {
            AppUtils.recordCode("", 1113);
        } else if (title.trim().equals(getResources().getString(R.string.ydqs))) {
            AppUtils.recordCode("", 1117);
        } else if (title.trim().equals(getResources().getString(R.string.txs))) {
            AppUtils.recordCode("", 1114);
        } else if (title.trim().equals(getResources().getString(R.string.xwqd))) {
            AppUtils.recordCode("", 1115);
        } else if (title.trim().equals(getResources().getString(R.string.zhgc))) {
            AppUtils.recordCode("", 1118);
        } else if (title.trim().equals(getResources().getString(R.string.hjnc))) {// hjnc
            AppUtils.recordCode("", 1062);
        } else if (title.trim().equals(getResources().getString(R.string.xxpl))) {
            AppUtils.recordCode("", 1119);
        } else if (title.trim().equals(getResources().getString(R.string.jrtt))) {
            AppUtils.recordCode("", 1091);
        } else if (title.trim().equals(getResources().getString(R.string.gdxw))) {
            AppUtils.recordCode("", 1116);
        } else if (title.trim().equals(getResources().getString(R.string.zwb))) {// zwb
            AppUtils.recordCode("", 1093);
        } else if (title.trim().equals(getResources().getString(R.string.gsxw))) {
            AppUtils.recordCode("", 1019);
        } else if (title.trim().equals(getResources().getString(R.string.xgfx))) {
            AppUtils.recordCode("", 1095);
        } else if (title.trim().equals(getResources().getString(R.string.cjxw))) {
            AppUtils.recordCode("", 1096);
        } else if (title.trim().equals(getResources().getString(R.string.gsgg))) {
            AppUtils.recordCode("", 1097);
        } else if (title.trim().equals(getResources().getString(R.string.ssjp))) {
            AppUtils.recordCode("", 1064);// ssjp
        } else if (title.trim().equals(getResources().getString(R.string.hjnc))) {
            AppUtils.recordCode("", 1062);// hjnc
        } else if (title.trim().equals(getResources().getString(R.string.zjzb))) {
            AppUtils.recordCode("", 1100);
        } else if (title.trim().equals(getResources().getString(R.string.gpsc))) {
            AppUtils.recordCode("", 1101);
        } else if (title.trim().equals(getResources().getString(R.string.ggzx))) {
            AppUtils.recordCode("", 1120);
        } else if (title.trim().equals(getResources().getString(R.string.spqh))) {
            AppUtils.recordCode("", 1121);
        } else if (title.trim().equals(
                getResources().getString(R.string.otherMaket))) {
            AppUtils.recordCode("", 1122);
        } else if (title.trim().equals(getResources().getString(R.string.jryw))) {
            AppUtils.recordCode("", 1020);
        } else if (title.trim().equals(getResources().getString(R.string.yjbg))) {
            AppUtils.recordCode("", 1022);
        } else if (title.trim().equals(getResources().getString(R.string.zxzx))) {// zxzx
            AppUtils.recordCode("", 1016);
        } else if (title.trim().equals(getResources().getString(R.string.rmxw))) {// rmxw
            AppUtils.recordCode("", 1017);
        } else if (title.trim().equals(getResources().getString(R.string.jrgg))) {// jrgg
            AppUtils.recordCode("", 1018);
        } else if (title.trim().equals(getResources().getString(R.string.chjy))) {
            AppUtils.recordCode("", 1021);
        } else if (title.trim().equals(getResources().getString(R.string.yzbw))) {
            AppUtils.recordCode("", 1023);
        } else if (title.trim().equals(getResources().getString(R.string.ggdl))) {// ggdl
            AppUtils.recordCode("", 1071);
        } else if (title.trim().equals(getResources().getString(R.string.ggxw))) {// ggxw
            AppUtils.recordCode("", 1072);
        } else if (title.trim().equals(getResources().getString(R.string.ggyb))) {
            AppUtils.recordCode("", 1124);
        } else if (title.trim().equals(getResources().getString(R.string.gggg))) {// gggg
            AppUtils.recordCode("", 1071);
        } else {
            AppUtils.recordCode("", 1015);
        }
    }

    /**
     * 说明：判断缓存的广告是否存在且与当前版本一致
     */
    private boolean isAdvCurrent(int index) {
        // True only when AdvCache holds the slot and its cached link's version equals the version
        // of AppState.adverts' entry for that slot. Along the way it loads advLink and advCount,
        // which onViewAttached and loadData then use.
        boolean current = AdvCache.isCached(index, this);
        if (current) {
            advLink = AdvCache.getLink(index, this);
            advCount = advLink.getCount();
            AdverVo act = AppState.adverts.get(index);
            if (advLink != null && act != null) {
                if (act.getVersion() != advLink.getVersion()) {
                    current = false;
                } else {
                    current = true;
                }
            } else {
                current = false;
            }
        }
        return current;
    }

    /**
     * Rotation runs only when an advert is on screen, at least two are cached, the view is open
     * and more than 3000 ms have passed. With advCount 3, advIndex runs 0, 1, 2, 0. showAdv then
     * stamps lastAdvTime again, so the next switch waits another three seconds.
     */
    @Override
    public void loadData() {
        // 轮播广告
        if (lastAdvTime != -1 && advCount >= 2
                && !advView.isClosed()) {
            long now = System.currentTimeMillis();
            if (now - lastAdvTime > 3000L) {
                advIndex = (++advIndex) % advCount;
                showAdv(advState);
            }
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void onProgress(int progress) {
        // The progress value is handed to showAdv as the slot index.
        super.onProgress(progress);
        showAdv(progress);
    }

    @Override
    public void onAdReady(int advType) {
        // Type 2 opens the font popup and type 22 closes this screen; other types get only the
        // base handling.
        super.onAdReady(advType);
        if (advType == 2) {
            showFontPopup();
        } else if (advType == 22) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // 释放广告
        if (advView != null) {
            // Released before the base destroy runs.
            advView.release();
        }

        super.onDestroy();

    }

    /**
     * 说明：记录状态栏高度，用于弹窗定位
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The top of the visible display frame is read each time focus changes and is kept for
        // positioning the font popup.
        super.onWindowFocusChanged(hasFocus);

        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarTop = frame.top;
    }

    /**
     * 说明：菜单显示
     */
    @Override
    public void showPopupWindow() {
        // The popup is screen-wide and two rows high; for example, rowHeight 50 at density 1.5
        // gives 2*50*1.5 + 1 = 151 pixels.
        setPopupConfig(AppState.screenWidth, (int) (2 * AppState.rowHeight
                * AppState.density)
                + 1, requestTask);
        super.showPopupWindow();
    }

    /**
     * 说明：显示广告
     *
     * @param index 广告位
     */
    public void showAdv(int index) {
        // A closed view skips both loading and display.
        if (advView.isClosed()) {
            // A closed view skips both fetching and showing.
            return;
        }

        // 判断广告是否是最新的，第一次和版本变化时，都需要更新
        if (!isAdvCurrent(index)) {
            advView.setHidden(true);
            AdvState.setExpired(true, this);
            // 当前没有显示广告，或者显示的是旧版本广告
            lastAdvTime = -1;

            // No fetch starts when the slot has no entry in AppState.adverts or no loader instance
            // exists.
            AdverVo act = AppState.adverts.get(index);
            AdvLoadServer loadServer = AdvLoadServer.getInstance();
            if (loadServer != null && act != null)
                loadServer.loadAdverts(act.getList(), act.getVersion(), index);
        } else {

            // 广告已关闭时不显示
            if (AdvState.isClosed(this)) {
                // Returns with the view not unhidden and lastAdvTime unchanged.
                return;
            }

            // 收缩广告
            shrinkAdvView();
            // 记录播放广告时间
            lastAdvTime = System.currentTimeMillis();

            // Starts the view only once and leaves it running for later rotations.
            if (!advView.isRunning()) {
                advView.start();
            }
            // Shows the cached advert at advIndex within slot index.
            advView.setAdvert(AdvCache.getAdvert(index, advIndex, this));
        }
    }

}
