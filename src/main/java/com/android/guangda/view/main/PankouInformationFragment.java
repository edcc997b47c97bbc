/*
 * Shows one stock's quote figures and a paged list of its trades, requesting them in one batched
 * packet and drawing the reply into a PankouInformationView. onActivityCreated, loadData and
 * bindHeader take the stock from the arguments, and requestData turns stockCode, stockType,
 * currentPos and step into sub-requests. handlePacket looks up each reply payload by id, then
 * fills a 20-slot value and colour array for setValues and a trade table for setTrades. flipPage
 * moves currentPos and step before asking again. Each trade reply sets defaultPos, and after a
 * reset it also sets maxPos and currentPos.
 */
package com.android.guangda.view.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.adapter.PopupGridAdapter;
import com.android.guangda.ctrl.PankouInformationView;
import com.android.guangda.model.StockVo;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.protocol.MenuNavigator;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.HeaderListener;

public class PankouInformationFragment extends BaseFragment implements HeaderListener, HeaderCallback {
    WindowsManager windowsManager;
    private CustomHeader header;
    /**
     * Stock identity, rewritten from the arguments by onActivityCreated, loadData and bindHeader,
     * and read by requestData and bindHeader.
     */
    String stockCode;
    String stockName;
    int stockType;
    /**
     * Handed to the header as its grid item listener in bindHeader whenever a stock code is
     * present.
     */
    private AdapterView.OnItemClickListener itemClickListener = new StockItemClickListener(this);
    
    private ScrollView scrollView;
    private PankouInformationView pankouView;
    private Button previousPageButton;
    private Button nextPageButton;
    /**
     * Paging position, sent as an int with the trade sub-request. It is -1 until the first trade
     * reply, and any value of 0 or below makes handlePacket replace both it and maxPos with that
     * reply's count.
     */
    private int currentPos = -1;
    /**
     * Sent as a short after currentPos: -20 for the first page and after a wrap, and 20 once
     * flipPage has moved forward.
     */
    private int step = -20;
    private int totalCount;
    /**
     * The count from the trade reply that arrived while currentPos was 0 or below; flipPage wraps
     * back once currentPos reaches it.
     */
    private int maxPos;
    /**
     * The count from the latest trade reply, which flipPage restores in viewMode 3.
     */
    private int defaultPos;
    private Bundle arguments3;
    /**
     * flipPage compares this with 3 to choose between going back to defaultPos and stepping
     * forward.
     */
    int viewMode;
    /**
     * These three persist between packets, so a reply without a 0x0b7b payload is formatted with
     * the values from the previous one.
     */
    private int highLimitPrice = 0;
    private int lowLimitPrice = 0;
    private int totalShares = 0;

    /**
     * onActivityCreated and loadData both re-read name, code and type from the arguments before requesting,
     * so a reload picks up changed arguments.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArgs();
        stockName = arguments.getString("name");
        stockCode = arguments.getString("code");
        stockType = arguments.getInt("type");
        requestData();
    }

    @Override
    public void loadData() {
        Bundle args = getArgs();
        stockName = args.getString("name");
        stockCode = args.getString("code");
        stockType = args.getInt("type");
        requestData();
    }

    /**
     * Moves the trade window and requests again, always returning false. Outside viewMode 3 the
     * position advances by the size of the last step. For example, currentPos 460, step -20 and
     * maxPos 500 give 480 with step 20. The next call reaches 500, which is not below maxPos, so
     * it resets to -1 and -20, and the following trade reply sets currentPos and maxPos afresh.
     */
    public boolean flipPage() {
        // viewMode 3 jumps back to the latest reply's count with the backward step.
        if (viewMode == 3) {
            currentPos = defaultPos;
            step = -20;
            requestData();
        } else {
            currentPos += Math.abs(step);
            step = 20;
            if (currentPos >= maxPos) {
                currentPos = -1;
                step = -20;
            }
            requestData();
        }
        return false;
    }

    /**
     * Both branches build the same sub-requests in the same order, each starting with the stock
     * code, except that stockType 1 leaves out 0x08a6. handlePacket finds reply payloads by id and
     * null-checks each one, so it handles either set.
     */
    public void requestData() {
        RequestPacket2[] reqs;
        if (stockType == 1) {
            reqs = new RequestPacket2[4];
            reqs[0] = new RequestPacket2(0x0b7b);
            reqs[0].writeString(stockCode);
            reqs[1] = new RequestPacket2(0x0b7c);
            reqs[1].writeString(stockCode);
            reqs[2] = new RequestPacket2(0x0b7e);
            reqs[2].writeString(stockCode);
            // Only the 0x0b7e sub-request carries the trade date, written as a short from
            // AppState.tradeDate.
            reqs[2].writeShort(AppState.tradeDate);
            reqs[3] = new RequestPacket2(0x0b7d);
            reqs[3].writeString(stockCode);
            // The paging pair goes with 0x0b7d: currentPos as an int, then step as a short, as
            // flipPage last set them.
            reqs[3].writeInt(currentPos);
            reqs[3].writeShort(step);
        } else {
            reqs = new RequestPacket2[5];
            reqs[0] = new RequestPacket2(0x0b7b);
            reqs[0].writeString(stockCode);
            reqs[1] = new RequestPacket2(0x08a6);
            reqs[1].writeString(stockCode);
            reqs[2] = new RequestPacket2(0x0b7c);
            reqs[2].writeString(stockCode);
            reqs[3] = new RequestPacket2(0x0b7e);
            reqs[3].writeString(stockCode);
            reqs[3].writeShort(AppState.tradeDate);
            reqs[4] = new RequestPacket2(0x0b7d);
            reqs[4].writeString(stockCode);
            reqs[4].writeInt(currentPos);
            reqs[4].writeShort(step);
        }
        // All sub-requests leave together in one RequestPacket tagged with this window's type.
        sendRequest(new RequestPacket(reqs, getWindowType()), true);
        AppUtils.recordCode(stockCode, 1143);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // pankouView gets the scroll view it sits in, and each page button gets a listener that
        // holds this fragment.
        View view = inflater.inflate(R.layout.pankou_information_fragment, container, false);
        pankouView = (PankouInformationView) view.findViewById(R.id.pankou_information_view);
        scrollView = (ScrollView) view.findViewById(R.id.pankou_scrollview);
        pankouView.setScrollView(scrollView);
        previousPageButton = (Button) view.findViewById(R.id.previous_page_btn);
        nextPageButton = (Button) view.findViewById(R.id.next_page_btn);
        previousPageButton.setOnClickListener(new SetTypeTwoClickListener(this));
        nextPageButton.setOnClickListener(new SetTypeThreeClickListener(this));
        return view;
    }

    @Override
    public void prepareReload() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement WindowsManager, or this cast throws ClassCastException.
        windowsManager = (WindowsManager) activity;
    }

    @Override
    public void bindHeader(Context context, HeaderConfig config) {
        // A stock_vo parcelable takes precedence over plain code, name and type arguments. The
        // margin mark comes only from it.
        arguments3 = getArgs();
        // Stays false unless a StockVo supplies it, so plain arguments never show the mark.
        boolean hu = false;
        // With no arguments, the stock fields keep whatever onActivityCreated or loadData set
        // earlier.
        if (arguments3 != null) {
            StockVo sv = (StockVo) arguments3.getParcelable("stock_vo");
            if (sv != null) {
                stockCode = sv.getCode();
                stockName = sv.getName();
                stockType = sv.getType();
                hu = sv.isLoanable();
            } else {
                stockCode = arguments3.getString("code");
                stockName = arguments3.getString("name");
                stockType = arguments3.getInt("type");
            }
        }
        // The style is set before the code check, so a null stockCode still gets it but leaves the
        // title, menu and listeners untouched.
        config.style = 8744;
        if (stockCode != null) {
            int marketType = AppUtils.marketType(stockCode);
            config.showMark = hu;
            // A null or blank name gives a title of the code alone.
            if (stockName == null || stockName.trim().equals("")) {
                config.title = stockCode;
            } else {
                // SH and SZ codes lose their two-letter prefix under the name: name Foo with
                // SZ000001 gives Foo\n000001, while HK12345 stays whole.
                if (stockCode.startsWith("SH") || stockCode.startsWith("SZ")) {
                    config.title = stockName + "\n" + stockCode.substring(2);
                } else {
                    config.title = stockName + "\n" + stockCode;
                }
            }
            // The popup menu depends first on stockType: several types share one menu, and any
            // type not listed gets no grid.
            switch (stockType) {
                case 1:
                case 16:
                    // HK, HH, NY and NS codes get the same menu whatever the login state. For
                    // other codes, login states -1, 0 and 1 each pick their own menu, and any
                    // other state leaves config.gridAdapter as the config already held it.
                    if (stockCode.startsWith("HK") || stockCode.startsWith("HH") || stockCode.startsWith("NY") || stockCode.startsWith("NS")) {
                        config.gridAdapter = new PopupGridAdapter(context, null, StockChartPage.warningBuyMenuIcons, context.getResources().getStringArray(R.array.stock_popwin_array5));
                    } else if (MenuNavigator.getLoginState() == -1) {
                        config.gridAdapter = new PopupGridAdapter(context, null, StockChartPage.noTradeMenuIcons, context.getResources().getStringArray(R.array.stock_popwin_array01));
                    } else if (MenuNavigator.getLoginState() == 0) {
                        config.gridAdapter = new PopupGridAdapter(context, null, StockChartPage.simpleTradeMenuIcons, context.getResources().getStringArray(R.array.stock_popwin_array02));
                    } else if (MenuNavigator.getLoginState() == 1) {
                        config.gridAdapter = new PopupGridAdapter(context, null, StockChartPage.creditMenuIcons, context.getResources().getStringArray(R.array.stock_popwin_array03));
                    }
                    break;
                // Type 0 gives the same prefixes the same menu. Otherwise AppUtils.marketType
                // decides: 0 or 1 gets the fund menu, and anything else gets no grid.
                case 0:
                    if (stockCode.startsWith("HK") || stockCode.startsWith("HH") || stockCode.startsWith("NY") || stockCode.startsWith("NS")) {
                        config.gridAdapter = new PopupGridAdapter(context, null, StockChartPage.warningBuyMenuIcons, context.getResources().getStringArray(R.array.stock_popwin_array5));
                    } else if (marketType == 0 || marketType == 1) {
                        config.gridAdapter = new PopupGridAdapter(context, null, StockChartPage.fundMenuIcons, context.getResources().getStringArray(R.array.stock_popwin_array2));
                    } else {
                        config.style = 8744;
                        config.gridAdapter = null;
                    }
                    break;
                case 6:
                    config.gridAdapter = new PopupGridAdapter(context, null, StockChartPage.pankouMenuIcons, context.getResources().getStringArray(R.array.stock_popwin_array4));
                    break;
                case 17:
                case 8:
                case 7:
                    config.gridAdapter = new PopupGridAdapter(context, null, StockChartPage.basicMenuIcons, context.getResources().getStringArray(R.array.stock_popwin_array3));
                    break;

                case 2:
                case 18:
                case 15:
                case 3:
                case 11:
                case 12:
                case 10:
                    config.gridAdapter = new PopupGridAdapter(context, null, StockChartPage.pankouOnlyMenuIcons, context.getResources().getStringArray(R.array.stock_popwin_array6));
                    break;
                default:
                    config.style = 8744;
                    config.gridAdapter = null;
                    break;
            }
            // Both listeners are set whenever stockCode is non-null, even when no grid adapter was
            // chosen.
            config.gridItemListener = itemClickListener;
            config.listener = this;
        }
    }

    @Override
    public void handlePacket(ResponsePacket packet) {
        String temp;
        // values and colors are parallel 20-slot arrays handed to setValues; the text in slot i is
        // drawn with colors[i].
        String[] values = new String[20];
        int[] colors = new int[20];
        // Defaults used when the reply has no 0x0b7b payload: prices with two decimals, a previous
        // close of 0 and an amount of 0.
        int preClose = 0;
        int dec = 2;
        int amount = 0;
        // Slots start as empty strings, so any slot left unfilled is empty rather than null.
        for (int i = 0; i < values.length; i++) {
            values[i] = "";
        }
        final int COL_NUM = 3;
        final int ORDER_DETAIL_ROW_NUM = 14;
        String[][] trades = null;
        int[][] tradeColors = null;
        String[] orders = new String[ORDER_DETAIL_ROW_NUM];
        int[] orderColors = new int[ORDER_DETAIL_ROW_NUM];
        for (int i = 0; i < orders.length; i++) {
            orders[i] = "";
        }

        // This payload is read first because dec, preClose and amount feed the formatting of the
        // 0x0b7c figures below. Fields are read in wire order, and skipped reads still advance the
        // reader.
        byte[] b = packet.getPayload(0x0b7b);
        if (b != null) {
            PacketReader2 reader = new PacketReader2(b);
            reader.readString();
            reader.readString();
            totalCount = reader.readByte();
            dec = reader.readByte();
            reader.readShort();
            preClose = reader.readInt();
            highLimitPrice = reader.readInt();
            lowLimitPrice = reader.readInt();
            amount = reader.readInt();
            totalShares = reader.readInt();
        }

        b = packet.getPayload(0x0b7c);
        if (b != null) {
            PacketReader2 reader = new PacketReader2(b);
            int marketId = reader.readByte();
            int curPrice = reader.readInt();
            int high = reader.readInt();
            int low = reader.readInt();
            int open = reader.readInt();
      
            long volume = NumberFormatter.unpackLong(reader.readInt());
            long turnover = NumberFormatter.unpackLong(reader.readInt());
            int fundflow = reader.readInt();
            int vol = reader.readInt();
            int yesterday = reader.readInt();
            // Market 1 carries three extra ints here; reading them keeps turnoverPercent and the
            // row count aligned.
            if (marketId == 1) {
                reader.readInt();
                reader.readInt();
                reader.readInt();
            }
            int turnoverPercent = reader.readShort();
            // The trailing rows, two ints each, are read and discarded.
            int rows = reader.readShort();
            for (int i = 0; i < rows; i++) {
                reader.readInt();
                reader.readInt();
            }

            // Prices are formatted with dec decimals and coloured against preClose by
            // NumberFormatter.colorOf; fixed colours mark figures shown without that comparison.
            values[0] = NumberFormatter.formatPrice(curPrice, dec);
            colors[0] = NumberFormatter.colorOf(curPrice, preClose);
            values[1] = NumberFormatter.formatPrice(yesterday, dec);
            colors[1] = 0xff4b4b4b;
            values[2] = NumberFormatter.formatChange(curPrice, preClose, dec);
            colors[2] = NumberFormatter.colorOf(curPrice, preClose);
            values[3] = NumberFormatter.formatChangePercent(curPrice, preClose);
            colors[3] = NumberFormatter.colorOf(curPrice, preClose);
            values[4] = NumberFormatter.formatPrice(high, dec);
            colors[4] = NumberFormatter.colorOf(high, preClose);
            values[5] = NumberFormatter.formatPrice(preClose, dec);
            colors[5] = 0xff4b4b4b;

            values[6] = NumberFormatter.formatVolume(volume);
            colors[6] = 0xff4b4b4b;
            values[7] = NumberFormatter.formatVolume(vol);
            colors[7] = 0xff4b4b4b;
            // A leading plus sign from formatChangePercent is dropped for this slot, while other
            // signs stay.
            temp = NumberFormatter.formatChangePercent((int) volume + amount, amount);
            if (temp.startsWith("+")) {
                values[8] = temp.substring(1);
            } else {
                values[8] = temp;
            }
            colors[8] = 0xffffa302;
            values[9] = NumberFormatter.formatChangePercent(low, open);
            colors[9] = 0xff4b4b4b;
            // The amount comes in 10 000 yuan, shown with 万 or 亿 as the minute chart's words show it.
            values[10] = AppUtils.formatWan(String.valueOf(turnover));
            colors[10] = 0xffffa302;
            values[11] = NumberFormatter.formatPrice(turnoverPercent, 2);
            colors[11] = 0xff4b4b4b;
            values[12] = NumberFormatter.formatVolume(fundflow);
            colors[12] = 0xFFFF2323;
            // Slot 13 is volume minus fundflow, cast back to int before formatting.
            values[13] = NumberFormatter.formatVolume((int) (volume - fundflow));
            colors[13] = 0xFFFF2323;
            // Shares in lots of 100 times the price in cents: the market values in yuan.
            values[14] = NumberFormatter.formatVolume((long) totalShares * curPrice);
            colors[14] = 0xff4b4b4b;
            // As in slot 14, the long cast happens before multiplying, so the product is computed
            // in 64 bits and does not overflow int.
            values[15] = NumberFormatter.formatVolume((long) amount * curPrice);
            colors[15] = 0xff4b4b4b;
            values[16] = NumberFormatter.formatPrice(low, dec);
            colors[16] = NumberFormatter.colorOf(low, preClose);
            values[17] = NumberFormatter.formatPrice(open, dec);
            colors[17] = NumberFormatter.colorOf(open, preClose);
            values[18] = NumberFormatter.formatPrice(highLimitPrice, dec);
            colors[18] = NumberFormatter.colorOf(highLimitPrice, preClose);
            values[19] = NumberFormatter.formatPrice(lowLimitPrice, dec);
            colors[19] = NumberFormatter.colorOf(lowLimitPrice, preClose);

            // setValues runs only when the 0x0b7c payload is present; otherwise the quote figures
            // stay as they were.
            pankouView.setValues(values, colors);
        }

        b = packet.getPayload(0x08a6);
        if (b != null) {
            PacketReader2 reader = new PacketReader2(b);
            orders[9] = reader.readShort() + "";
            orders[11] = reader.readShort() + "";
            orders[13] = reader.readShort() + "";
            orderColors[9] = 0xFFFF2323;
            orderColors[11] = 0xFF38A54C;
            orderColors[13] = 0xFF38A54C;

            reader.readInt();
            reader.readInt();
            values[15] = NumberFormatter.formatVolume(reader.readInt());
            values[14] = NumberFormatter.formatVolume(reader.readInt());
        }
        b = packet.getPayload(0x0b7e);
        if (b != null) {
            PacketReader2 reader = new PacketReader2(b);
            reader.readByte();
            reader.readByte();
            reader.readByte();
            reader.readShort();
            int rowCount = reader.readShort();
            int[][] buyPrices = new int[rowCount][4];
            for (int i = 0; i < buyPrices.length; i++) {
                buyPrices[i][0] = reader.readInt();
                buyPrices[i][1] = reader.readInt();
                buyPrices[i][3] = reader.readInt();
                buyPrices[i][2] = reader.readInt();
            }
        }
        // The reply's count becomes defaultPos every time. It also becomes currentPos and maxPos
        // when currentPos is 0 or below, as on the first load and after flipPage wraps.
        b = packet.getPayload(0x0b7d);
        if (b != null) {
            PacketReader2 reader = new PacketReader2(b);
            int marketId = reader.readByte();
            int count = reader.readInt();
            defaultPos = count;
            if (currentPos <= 0) {
                maxPos = count;
                currentPos = count;
            }
            int size = reader.readShort();
            int rowCount = size;
            int rowIdx = 0;
            int[] tradePrices = new int[rowCount];
            String[] tradeVolumes = new String[rowCount];
            // size records give size minus one displayed rows, floored at 0, so a reply with 1 or
            // 0 records leaves the table empty.
            if (rowCount - 1 > 0) {
                rowCount--;
            } else {
                rowCount = 0;
            }

            trades = new String[rowCount][COL_NUM];
            tradeColors = new int[rowCount][COL_NUM];

            // Every record is read, three ints each plus one more for market 1, so the reader
            // stays aligned even though record 0 is not shown.
            for (int i = 0; i < size; i++) {
                int ts = reader.readInt();
                int ps = reader.readInt();
                // The signed shift below yields 0 when the high bit is clear and -1 when it is
                // set; for example, 0x800004D2 gives price 1234 and -1.
                int is;
                // the high bit carries the trade direction, the rest is the price
                int price = ((ps) & 0x7fffffff);
                is = ((ps >> 31));
                tradePrices[i] = price;
                int volume = reader.readInt();
                if (marketId == 1) {
                    reader.readInt();
                }
                // Record 0 only supplies the previous price for the first arrow.
                if (i > 0) {
                    // Rows fill in reverse: with size 5, rowCount is 4, and records 1 to 4 land in
                    // rows 3, 2, 1 and 0.
                    rowIdx = Math.abs(i - rowCount);
                    tradeVolumes[i] = NumberFormatter.formatTime(ts);
                    trades[rowIdx][0] = tradeVolumes[i];
                    tradeColors[rowIdx][0] = 0xff4b4b4b;
                    temp = NumberFormatter.formatPrice(price, dec);
                    tradeColors[rowIdx][1] = NumberFormatter.colorOf(price, preClose);
                    // The arrow compares with the previous record's price, not with preClose, and
                    // equal prices get no arrow.
                    int changePrice = tradePrices[i] - tradePrices[i - 1];
                    if (changePrice > 0) {
                        temp += "↑";
                    } else if (changePrice < 0) {
                        temp += "↓";
                    }
                    trades[rowIdx][1] = temp;
                    trades[rowIdx][2] = String.valueOf(volume);
                    // A clear high bit colours the volume 0xFF38A54C, and a set one colours it
                    // 0xFFFF2323.
                    if (is == 0) {
                        tradeColors[rowIdx][2] = 0xFF38A54C;
                    } else {
                        tradeColors[rowIdx][2] = 0xFFFF2323;
                    }
                }

            }
            // setTrades is called even when the table is empty.
            pankouView.setTrades(trades, tradeColors);
        }
    }

    @Override
    public void onHeaderBound(CustomHeader header) {
        this.header = header;
    }

    @Override
    public boolean onIntercept(View v) {
        return false;
    }
}
