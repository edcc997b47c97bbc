/*
 * Fragment that shows one stock news item in a KLine data table. Once the activity is created, it
 * reads the title, date, type, id, URL, name and code from the arguments. It maps the type string
 * to a request message id and sends the URL. handlePacket decodes the reply as UTF-8 into the
 * value object for that id and picks the item whose newsid matches, then hands it to the table.
 * Separately, bindHeader builds the header title and popup menu from the stock carried in the
 * arguments.
 */
package com.android.guangda.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.adapter.PopupGridAdapter;
import com.android.guangda.ctrl.KlineDataTableView;
import com.android.guangda.model.StockVo;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.protocol.MenuNavigator;
import com.android.guangda.util.AppUtils;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.view.main.StockChartPage;
import com.android.guangda.vo.KLineCjhbVo;
import com.android.guangda.vo.KLineDzjyVo;
import com.android.guangda.vo.KLineDzjyVo.DzjyItem;
import com.android.guangda.vo.KLineGdzjcVo;
import com.android.guangda.vo.KLineGdzjcVo.GdzjcItem;
import com.android.guangda.vo.KLineRzrqVo;
import com.android.guangda.vo.KLineRzrqVo.RzrqItem;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.HeaderListener;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;

/**
 * Serves as its own header listener and callback: bindHeader fills the config and registers this
 * fragment, and onHeaderBound keeps the header that comes back.
 */
public class NewsDetailScreen extends BaseFragment implements HeaderListener, HeaderCallback {
    /**
     * Set in onAttach by casting the host activity, which must implement WindowsManager or the
     * cast throws ClassCastException.
     */
    WindowsManager windowsManager;

    private CustomHeader header;
    /**
     * Assigned in onCreateView; handlePacket writes into it, so replies must not arrive before the
     * view exists.
     */
    private KlineDataTableView dataTable;

    /**
     * Filled by loadData or loadFromArguments. newsType chooses the request and decoder, and
     * newsId chooses the item within the reply.
     */
    private String title;
    private String newsType;
    private String newsDate;
    private String newsId;
    private String newsUrl;

    /**
     * Shared by the news loaders and bindHeader; whichever of them runs last leaves its values
     * here.
     */
    String stockName;
    String stockCode;
    int stockType;
    /**
     * Holds the bundle read by the latest bindHeader call.
     */
    private Bundle arguments;
    /** The screen id the requests carry; loadFromArguments sets it. */
    private int sectionIndex;
    /**
     * Built at field init; it holds this fragment and is handed to the header in bindHeader.
     */
    private AdapterView.OnItemClickListener itemClickListener = new StockRowMenuListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is only inflated here; no request is sent until onActivityCreated.
        View view = inflater.inflate(R.layout.kline_rzrq_screen, container, false);
        dataTable = (KlineDataTableView) view.findViewById(R.id.kline_data_rzrq);

        return view;
    }

    @Override
    public boolean onIntercept(View view) {

        // Returns false for every view, so nothing is intercepted.
        return false;
    }

    @Override
    public void onFirstShow() {
    }

    /**
     * Does the same reads and request choice as loadFromArguments but leaves sectionIndex alone,
     * so its requests carry whatever value is stored, which is 0 before loadFromArguments has run.
     */
    @Override
    public void loadData() {

        Bundle bundle2 = getArgs();
        title = bundle2.getString("title");
        newsDate = bundle2.getString("newsDate");
        newsType = bundle2.getString("type");
        newsId = bundle2.getString("newsid");
        newsUrl = bundle2.getString("url");
        stockName = bundle2.getString("name");
        stockCode = bundle2.getString("code");

        // Type 2 sends 922, 1 sends 923, 3 sends 925 and 4 sends 924, the same ids handlePacket
        // dispatches on. A null type throws NullPointerException, and any other value sends
        // nothing.
        if (newsType.equals("2")) {
            fetchNews(newsUrl, 922, true);
        } else if (newsType.equals("1")) {
            fetchNews(newsUrl, 923, true);
        } else if (newsType.equals("3")) {
            fetchNews(newsUrl, 925, true);
        } else if (newsType.equals("4")) {
            fetchNews(newsUrl, 924, true);
        }
    }

    @Override
    public void prepareReload() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.windowsManager = (WindowsManager) activity;
    }

    @Override
    public void onHeaderBound(CustomHeader header) {
        this.header = header;
    }

    /**
     * Fills the header config from the arguments. A stock_vo parcel wins over plain extras, and
     * only it supplies the margin mark.
     */
    @Override
    public void bindHeader(Context context, HeaderConfig config) {
        boolean isFavourite = false;

        arguments = getArgs();
        // With no arguments, the stock fields keep whatever the news loaders stored.
        if (arguments != null) {
            StockVo stockVo = arguments.getParcelable("stock_vo");
            if (stockVo != null) {
                stockCode = stockVo.getCode();
                stockName = stockVo.getName();
                stockType = stockVo.getType();
                isFavourite = stockVo.isLoanable();
            } else {
                stockCode = arguments.getString("code");
                stockName = arguments.getString("name");
                // getInt yields 0 when type is absent, which leads to the case 0 menu below.
                stockType = arguments.getInt("type");
            }
        }

        config.style = 8744;
        // Without a code only the style is set: no title, margin mark, menu or listener.
        if (stockCode != null) {
            // marketType is consulted only in case 0, where markets 0 and 1 get the fund menu.
            int marketType = AppUtils
                    .marketType(stockCode);
            config.showMark = isFavourite;
            // A name gives a two-line title, and SH and SZ codes lose their two-letter prefix; for
            // example, name X with code SH600000 gives X, a newline, then 600000. A blank or
            // missing name makes the title the bare code.
            if (stockName != null && !stockName.trim().equals("")) {
                if (stockCode
                        .startsWith("SH") || stockCode.startsWith("SZ")) {
                    config.title = (new StringBuilder(String.valueOf(stockName))).append("\n").append(stockCode.substring(2)).toString();
                } else {
                    config.title = (new StringBuilder(String.valueOf(stockName))).append("\n").append(stockCode).toString();
                }
            } else {
                config.title = stockCode;
            }

            // stockType chooses the popup grid. Types 7, 8 and 17 get the basic menu, and 6 gets
            // the pankou menu. Types 1 and 16 depend on the prefix and login state, and 0 on the
            // prefix and market. Types 2, 3, 10, 11, 12, 15 and 18 get the pankou-only menu, and
            // any other type clears the menu.
            switch (stockType) {
                case 7:
                case 8:
                case 17:
                    config.gridAdapter = new PopupGridAdapter(
                            context,
                            null,
                            StockChartPage.basicMenuIcons,
                            context.getResources()
                                    .getStringArray(R.array.stock_popwin_array3));
                    break;
                case 6:
                    config.gridAdapter = new PopupGridAdapter(
                            context,
                            null,
                            StockChartPage.pankouMenuIcons,
                            context.getResources()
                                    .getStringArray(R.array.stock_popwin_array4));
                    break;
                case 1:
                case 16:
                    // These prefixes get the warning menu whatever the login state. For other
                    // codes, a login state other than -1, 0 or 1 leaves config.gridAdapter as it
                    // was.
                    if (stockCode
                            .startsWith("HK") || stockCode
                            .startsWith("HH") || stockCode
                            .startsWith("NY") || stockCode
                            .startsWith("NS")) {
                        config.gridAdapter = new PopupGridAdapter(
                                context,
                                null,
                                StockChartPage.warningBuyMenuIcons,
                                context.getResources()
                                        .getStringArray(R.array.stock_popwin_array5));
                    } else if (MenuNavigator
                            .getLoginState() == -1) {
                        config.gridAdapter = new PopupGridAdapter(
                                context,
                                null,
                                StockChartPage.noTradeMenuIcons,
                                context.getResources()
                                        .getStringArray(R.array.stock_popwin_array01));
                    } else if (MenuNavigator
                            .getLoginState() == 0) {
                        config.gridAdapter = new PopupGridAdapter(
                                context,
                                null,
                                StockChartPage.simpleTradeMenuIcons,
                                context.getResources()
                                        .getStringArray(R.array.stock_popwin_array02));
                    } else if (MenuNavigator
                            .getLoginState() == 1) {
                        config.gridAdapter = new PopupGridAdapter(
                                context,
                                null,
                                StockChartPage.creditMenuIcons,
                                context.getResources()
                                        .getStringArray(R.array.stock_popwin_array03));
                    }
                    break;

                // The same four prefixes as above get the warning menu; otherwise markets 0 and 1
                // get the fund menu and every other market clears it.
                case 0:
                    if (stockCode
                            .startsWith("HK") || stockCode
                            .startsWith("HH") || stockCode
                            .startsWith("NY") || stockCode
                            .startsWith("NS")) {
                        config.gridAdapter = new PopupGridAdapter(
                                context,
                                null,
                                StockChartPage.warningBuyMenuIcons,
                                context.getResources()
                                        .getStringArray(R.array.stock_popwin_array5));
                    } else if (marketType == 0 || marketType == 1) {
                        config.gridAdapter = new PopupGridAdapter(
                                context,
                                null,
                                StockChartPage.fundMenuIcons,
                                context.getResources()
                                        .getStringArray(R.array.stock_popwin_array2));
                    } else {
                        config.style = 8744;
                        config.gridAdapter = null;
                    }
                    break;

                case 2:
                case 3:
                case 10:
                case 11:
                case 12:
                case 15:
                case 18:
                    config.gridAdapter = new PopupGridAdapter(
                            context,
                            null,
                            StockChartPage.pankouOnlyMenuIcons,
                            context.getResources()
                                    .getStringArray(R.array.stock_popwin_array6));
                    break;

                default:
                    config.style = 8744;
                    config.gridAdapter = null;
                    break;
            }
            // The item listener and the header listener are set whenever a code exists, even when
            // gridAdapter ended up null.
            config.gridItemListener = itemClickListener;
            config.listener = this;
        }
    }

    /**
     * Each branch decodes the packet's last chunk as UTF-8. A null packet, or any id other than
     * the four, is ignored.
     */
    @Override
    public void handlePacket(ResponsePacket packet) {
        if (packet != null) {
            if (packet.getMsgId() == 922) {
                byte[] bs = packet.getLastChunk();

                KLineRzrqVo vo = new KLineRzrqVo();
                try {
                    vo.decode(new String(bs, "UTF-8"));

                    Iterator<RzrqItem> uIt = vo.getItems().iterator();
                    // Linear search for the first item whose newsid equals the requested one. If
                    // none matches, null goes to the table, and a null item.newsid would throw.
                    RzrqItem rzrqItem = null;
                    while (uIt.hasNext()) {
                        RzrqItem item = uIt.next();
                        if (item.newsid.equals(newsId)) {
                            rzrqItem = item;
                            break;
                        }
                    }

                    dataTable.setRzrqData(newsType, title, newsDate, rzrqItem);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } else if (packet.getMsgId() == 923) {
                byte[] bs = packet.getLastChunk();
                KLineCjhbVo vo = new KLineCjhbVo();
                try {
                    vo.decode(new String(bs, "UTF-8"));
                    // Unlike the other three ids, 923 passes the whole decoded object along with
                    // newsId instead of a matched item.
                    dataTable.setCjhbData(newsType, title, newsDate, vo, newsId);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (packet.getMsgId() == 925) {
                byte[] bs = packet.getLastChunk();
                KLineDzjyVo vo = new KLineDzjyVo();
                try {
                    vo.decode(new String(bs, "UTF-8"));
                    // Same first-match search by newsid as for 922.
                    Iterator<DzjyItem> uIt = vo.getItems().iterator();
                    DzjyItem dzjyItem = null;
                    while (uIt.hasNext()) {
                        DzjyItem item = uIt.next();
                        if (item.newsid.equals(newsId)) {
                            dzjyItem = item;
                            break;
                        }
                    }
                    dataTable.setDzjyData(newsType, title, newsDate, dzjyItem);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (packet.getMsgId() == 924) {
                byte[] bs = packet.getLastChunk();
                KLineGdzjcVo vo = new KLineGdzjcVo();
                try {
                    vo.decode(new String(bs, "UTF-8"));
                    // Same first-match search by newsid as for 922; no match hands null to
                    // setGdzjcData.
                    Iterator<GdzjcItem> uIt = vo.getItems().iterator();
                    GdzjcItem gdzjcItem = null;
                    while (uIt.hasNext()) {
                        GdzjcItem item = uIt.next();
                        if (item.newsid.equals(newsId)) {
                            gdzjcItem = item;
                            break;
                        }
                    }
                    dataTable.setGdzjcData(newsType, title, newsDate, gdzjcItem);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Sends nothing for a null URL or one shorter than 5 characters. Otherwise the request carries
     * the message id and the current sectionIndex, and showDialog is passed on to sendRequest.
     */
    public void fetchNews(String urlString, int msgId, boolean showDialog) {
        if (urlString != null && urlString.length() >= 5) {
            RequestPacket packet = new RequestPacket(urlString, msgId, this.sectionIndex);
            sendRequest(packet, showDialog);
        }
    }

    /**
     * Sets sectionIndex to 2102 before reading, so requests from this path carry that screen id;
     * otherwise it matches loadData.
     */
    public void loadFromArguments() {
        this.sectionIndex = 2102;
        // getArgs must be non-null here; unlike bindHeader, nothing checks it.
        Bundle bundle2 = getArgs();
        title = bundle2.getString("title");
        newsDate = bundle2.getString("newsDate");
        newsType = bundle2.getString("type");
        newsId = bundle2.getString("newsid");
        newsUrl = bundle2.getString("url");
        stockName = bundle2.getString("name");
        stockCode = bundle2.getString("code");

        if (newsType.equals("2")) {
            fetchNews(newsUrl, 922, true);
        } else if (newsType.equals("1")) {
            fetchNews(newsUrl, 923, true);
        } else if (newsType.equals("3")) {
            fetchNews(newsUrl, 925, true);
        } else if (newsType.equals("4")) {
            fetchNews(newsUrl, 924, true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView runs before onActivityCreated, so dataTable exists before any request is
        // sent.
        loadFromArguments();
    }
}
