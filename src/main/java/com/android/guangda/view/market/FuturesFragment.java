/*
 * Shows four collapsible futures lists and keeps their quotes current. Each list has a
 * FuturesListAdapter tagged with a poll id from 9 to 12. refreshAll sends one quote request per id
 * through loadMarketCodes and requestQuotes, and each request carries its id as the poll id.
 * handlePacket decodes the quote replies (2938) into StockInfo rows and hands them to the adapter
 * whose id matches. A futures list reply (2981) is written to a cache file, loaded into
 * MarketManager, and followed by a fresh refreshAll. onResume asks for that list while
 * MarketManager has no index-futures group, so the first quote requests may wait until it arrives.
 */
package com.android.guangda.view.market;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.model.MarketManager;
import com.android.guangda.model.MarketVo;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.DialogHelper;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.vo.StockInfo;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.HeaderListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FuturesFragment extends BaseFragment implements
        View.OnClickListener, HeaderListener, HeaderCallback {
    /**
     * Set by either bindHeader or onHeaderBound. setUserVisibleHint points its intercept listener
     * at this fragment while the fragment is visible and clears it when hidden, so header taps
     * reach onIntercept only while the lists are on screen.
     */
    private CustomHeader header;
    /**
     * Current visibility. onResume uses it to decide whether its refresh goes to the server.
     */
    private boolean shown = false;

    //股指期货
    private ListView gzListView;
    /**
     * Each group has the same four parts: the expand row toggles its list in onClick, the icon
     * shows the collapsed or expanded drawable, and the more row opens the full market page.
     */
    private View gzExpand;
    private View gzIcon;
    private View gzMore;
    /**
     * Built in onCreateView with type 9. It receives rows only from handlePacket, for replies
     * whose poll id is 9.
     */
    private FuturesListAdapter gzAdapter;

    //上海期货
    private ListView shListView;
    private View shExpand;
    private View shIcon;
    private View shMore;
    private FuturesListAdapter shAdapter;

    //大连商品
    private ListView dlListView;
    private View dlExpand;
    private View dlIcon;
    private View dlMore;
    private FuturesListAdapter dlAdapter;

    //郑州商品
    private ListView zzListView;
    private View zzExpand;
    private View zzIcon;
    private View zzMore;
    private FuturesListAdapter zzAdapter;

    /**
     * Maps a poll id to its MarketManager group title. Any id other than 9 to 12 leaves markets
     * null, so no request is sent. The getCount value of the group's first market becomes the zhlf
     * argument of the quote request.
     */
    private void loadMarketCodes(int nCordzType, boolean requestServer) {
        ArrayList<MarketVo> markets = null;
        switch (nCordzType) {
            case 9:
                markets = MarketManager.getInstance().getMarkets("股指期货");
                break;
            case 10:
                markets = MarketManager.getInstance().getMarkets("上海期货");
                break;
            case 11:
                markets = MarketManager.getInstance().getMarkets("大连商品");
                break;
            case 12:
                markets = MarketManager.getInstance().getMarkets("郑州商品");
                break;
        }
        // markets is null until the 2981 list has been loaded. In that case nothing is requested
        // now, and handlePacket calls refreshAll again once the list is in MarketManager.
        if (markets != null) {
            String[] titles = new String[markets.size()];
            int[] codes = new int[markets.size()];
            for (int i = 0; i < markets.size(); i++) {
                titles[i] = markets.get(i).getTitle();
                codes[i] = markets.get(i).getCount();
            }
            requestQuotes(nCordzType, requestServer, codes[0]);
        }
    }

    /**
     * Looks up the four groups of expand, icon, more and list views, and sends clicks on the
     * expand and more rows to onClick. onCreateView runs it before the adapters are attached,
     * because attaching them needs the list fields.
     */
    private void bindViews(View view) {
        gzExpand =  view.findViewById(R.id.qh_gz_expand);
        shExpand =  view.findViewById(R.id.qh_sh_expand);
        dlExpand =  view.findViewById(R.id.qh_dl_expand);
        zzExpand =  view.findViewById(R.id.qh_zz_expand);
        gzIcon =  view.findViewById(R.id.qh_gz_icon);
        shIcon =  view.findViewById(R.id.qh_sh_icon);
        dlIcon =  view.findViewById(R.id.qh_dl_icon);
        zzIcon =  view.findViewById(R.id.qh_zz_icon);
        gzMore = view.findViewById(R.id.qh_gz_more);
        shMore = view.findViewById(R.id.qh_sh_more);
        dlMore = view.findViewById(R.id.qh_dl_more);
        zzMore = view.findViewById(R.id.qh_zz_more);
        gzListView = (ListView) view.findViewById(R.id.qh_gz_listview);
        shListView = (ListView) view.findViewById(R.id.qh_sh_listview);
        dlListView = (ListView) view.findViewById(R.id.qh_dl_listview);
        zzListView = (ListView) view.findViewById(R.id.qh_zz_listview);
        gzExpand.setOnClickListener(this);
        shExpand.setOnClickListener(this);
        dlExpand.setOnClickListener(this);
        zzExpand.setOnClickListener(this);
        gzMore.setOnClickListener(this);
        shMore.setOnClickListener(this);
        dlMore.setOnClickListener(this);
        zzMore.setOnClickListener(this);
    }

    /**
     * Sends one quote request per group in the order 9, 10, 11, 12. requestServer is passed
     * through unchanged to sendRequest.
     */
    private void refreshAll(boolean requestServer) {
        loadMarketCodes(9, requestServer);
        loadMarketCodes(10, requestServer);
        loadMarketCodes(11, requestServer);
        loadMarketCodes(12, requestServer);
    }

    /**
     * A non-null gzListView means onCreateView has already run, so the adapters exist to receive
     * the replies.
     */
    @Override
    public void loadData() {
        if (gzListView != null) {
            refreshAll(true);
        }
    }

    /**
     * Asks for the futures market list with an empty request 2981. The reply is handled by the
     * second branch of handlePacket.
     */
    public void requestFuturesList() {
        int what = 2981;
        RequestPacket2 request = new RequestPacket2(what);
        sendRequest(new RequestPacket(request, getWindowType()), true);
    }

    /**
     * Periodic refreshes send requestServer as false for all four groups.
     */
    @Override
    public void onPeriodicRefresh() {
        super.onPeriodicRefresh();
        refreshAll(false);
    }

    /**
     * The adapter types 9 to 12 must match the poll ids that handlePacket switches on, or decoded
     * rows would reach no list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.market_qh_layout, container, false);
        bindViews(mainView);
        gzAdapter = new FuturesListAdapter(this, getActivity(), 9);
        shAdapter = new FuturesListAdapter(this, getActivity(), 10);
        dlAdapter = new FuturesListAdapter(this, getActivity(), 11);
        zzAdapter = new FuturesListAdapter(this, getActivity(), 12);
        gzListView.setAdapter(gzAdapter);
        shListView.setAdapter(shAdapter);
        dlListView.setAdapter(dlAdapter);
        zzListView.setAdapter(zzAdapter);
        return mainView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void bindHeader(CustomHeader header) {
        this.header = header;
        this.header.setInterceptListener(this);
    }

    /**
     * The request body is, in order: a short zhlf, byte 1, byte 0, short 0 and short 5. The 5
     * matches the upper bound that handlePacket accepts for the row count.
     */
    public void requestQuotes(int type, boolean requestServer,int zhlf) {
        int what = 2938;
        RequestPacket2 request = new RequestPacket2(what);
        if (zhlf < 0) {
            int code = 0xffff & zhlf;
        }
        request.writeShort(zhlf);
        request.writeByte(1);
        request.writeByte(0);
        request.writeShort(0);
        request.writeShort(5);
        RequestPacket tradePacket = new RequestPacket(request, getWindowType());
        // Tags the reply with the group id. handlePacket uses it to pick the adapter, and drops
        // any reply whose id is not 9 to 12.
        tradePacket.setPollId(type);
        sendRequest(tradePacket, requestServer);
    }

    /**
     * Only a header view tagged 2 triggers a full refresh from the server and consumes the tap.
     * Every other tag returns false and is left to the header.
     */
    @Override
    public boolean onIntercept(View headView) {
        int tag = (Integer) headView.getTag();
        if (tag == 2) {
            refreshAll(true);
            return true;
        }
        return false;
    }

    @Override
    public void prepareReload() {
    }

    /**
     * A single response can carry a 2938 payload, a 2981 payload, or both, and each is checked
     * separately. Any exception during parsing is printed and the rest of the response is skipped.
     */
    @Override
    public void handlePacket(ResponsePacket response) {
        // Drops replies that arrive after the fragment is no longer attached to an activity.
        if (response == null || (WindowsManager) getActivity() == null) {
            return;
        }
        try {
            PacketReader2 reader;
            byte[] watchBuffer = response.getPayload(2938);
            if (watchBuffer != null) {
                reader = new PacketReader2(watchBuffer);
                // An early return here also skips any 2981 payload in the same response.
                if (response.getPollId() != 9
                        && response.getPollId() != 10
                        && response.getPollId() != 11
                        && response.getPollId() != 12) {
                    return;
                }
                // The first short is skipped, and the second is the number of rows that follow.
                reader.readShort();
                int cnt = reader.readShort();
                // Counts outside 0 to 5 are treated as bad data and the reply is dropped, so the
                // list keeps its previous rows.
                if (cnt < 0 || cnt > 5) {
                    return;
                }
                ArrayList<StockInfo> stockInfoList = new ArrayList<>();
                // Each row has two strings, a digit byte, a short and eleven ints. Unused ints are
                // still read so the reader stays aligned for the next row.
                for (int i = 0; i < cnt; i++) {
                    StockInfo stockInfo = new StockInfo();
                    stockInfo.setCode(reader.readString());
                    stockInfo.setName(reader.readString());
                    int digit = reader.readByte();
                    reader.readShort();
                    int last = reader.readInt();
                    int baseJia = reader.readInt();
                    reader.readInt();
                    int high = reader.readInt();
                    int low = reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    int baseJia2 = reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    // A non-zero second reference value replaces the first one for change, percent
                    // and amplitude. For example, 10100 overrides 10000, while 0 keeps 10000.
                    if (baseJia2 != 0) {
                        baseJia = baseJia2;
                    }
                    stockInfo.setLoanable(false);
                    stockInfo.setZxj(NumberFormatter.formatPrice(last, digit));
                    stockInfo.setZf(NumberFormatter.formatChangePercent(last,
                            baseJia));
                    stockInfo.setZd(NumberFormatter.formatChange(last,
                            baseJia, digit));
                    // The amplitude uses the high-minus-low range, for example 10300 - 9900 = 400,
                    // measured against the chosen reference value.
                    stockInfo.setZhenfu(NumberFormatter.formatAmplitude(high
                            - low, baseJia));
                    stockInfo.setHsl(NumberFormatter.formatTurnover(0));
                    stockInfo.setType(0);
                    stockInfoList.add(stockInfo);
                }
                // The new list replaces the adapter's rows outright. No merge with earlier rows
                // takes place.
                switch (response.getPollId()) {
                    case 9:
                        gzAdapter.setStocks(stockInfoList);
                        break;
                    case 10:
                        shAdapter.setStocks(stockInfoList);
                        break;
                    case 11:
                        dlAdapter.setStocks(stockInfoList);
                        break;
                    case 12:
                        zzAdapter.setStocks(stockInfoList);
                        break;
                }
            }
            //接收数据
            byte[] buffer = response.getPayload(2981);
            // Payloads of two bytes or fewer are ignored before caching. This return also ends
            // handling of the response.
            if (buffer != null) {
                int nLength = buffer.length;
                if (nLength <= 2) {
                    return;
                }
                // 缓存文件
                String filename = getActivity().getFilesDir().getPath() + "/2981.txt";
                File file = new File(filename);
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(buffer);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                reader = new PacketReader2(buffer);
                // MarketManager must be loaded before refreshAll, because loadMarketCodes reads
                // the groups from it. The refresh uses false for requestServer.
                MarketManager.getInstance().load(reader);
                refreshAll(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setDataType(1016);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * When visible, the fragment rebinds the header listener and refreshes from the server,
     * provided the views exist. When hidden, it clears the listener so header taps stop reaching
     * onIntercept.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        shown = isVisibleToUser;
        if (shown) {
            if (header != null) {
                header.setInterceptListener(this);
            }
            if (gzListView != null) {
                refreshAll(true);
            }
        } else {
            if (header != null) {
                header.setInterceptListener((HeaderListener) null);
            }
        }
    }

    /**
     * A null header is ignored, and the previously bound header is kept.
     */
    @Override
    public void onHeaderBound(CustomHeader header) {
        if (header != null) {
            this.header = header;
            this.header.setInterceptListener(this);
        }
    }

    /**
     * Delegates header setup to DialogHelper with a fixed title string.
     */
    @Override
    public void bindHeader(Context context, HeaderConfig config) {
        DialogHelper.setupHeader(context, config,
                "沪深");
    }

    /**
     * Expand rows switch their list between VISIBLE and GONE and change the icon drawable to
     * match. More rows open page 2002 with a MarketVo for that group and the group's page index
     * from MarketManager.
     */
    @Override
    public void onClick(View v) {
        Bundle arguments;
        MarketVo marketVo;
        switch (v.getId()) {
            case R.id.qh_gz_expand:
                if (gzListView.getVisibility() == View.VISIBLE) {
                    gzListView.setVisibility(View.GONE);
                    gzIcon.setBackgroundResource(R.drawable.haitong_col);
                } else {
                    gzListView.setVisibility(View.VISIBLE);
                    gzIcon.setBackgroundResource(R.drawable.haitong_exp);
                }
                break;
            case R.id.qh_sh_expand:
                if (shListView.getVisibility() == View.VISIBLE) {
                    shListView.setVisibility(View.GONE);
                    shIcon.setBackgroundResource(R.drawable.haitong_col);
                } else {
                    shListView.setVisibility(View.VISIBLE);
                    shIcon.setBackgroundResource(R.drawable.haitong_exp);
                }
                break;
            case R.id.qh_dl_expand:
                if (dlListView.getVisibility() == View.VISIBLE) {
                    dlListView.setVisibility(View.GONE);
                    dlIcon.setBackgroundResource(R.drawable.haitong_col);
                } else {
                    dlListView.setVisibility(View.VISIBLE);
                    dlIcon.setBackgroundResource(R.drawable.haitong_exp);
                }
                break;
            case R.id.qh_zz_expand:
                if (zzListView.getVisibility() == View.VISIBLE) {
                    zzListView.setVisibility(View.GONE);
                    zzIcon.setBackgroundResource(R.drawable.haitong_col);
                } else {
                    zzListView.setVisibility(View.VISIBLE);
                    zzIcon.setBackgroundResource(R.drawable.haitong_exp);
                }
                break;
            case R.id.qh_gz_more:
                // The title must equal the group title used in loadMarketCodes, because
                // getPageIndex looks the page up by that title.
                marketVo = new MarketVo("股指期货", true, false, -100);
                arguments = new Bundle();
                arguments.putInt("page_index", MarketManager
                        .getInstance().getPageIndex(marketVo.getTitle()));
                arguments.putBoolean("has_menu", false);
                arguments.putBoolean("can_back", true);
                arguments.putParcelable("market_vo", marketVo);
                navigate(2002, arguments);
                break;
            case R.id.qh_sh_more:
                marketVo = new MarketVo("上海期货", true, false, -100);
                arguments = new Bundle();
                arguments.putInt("page_index", MarketManager
                        .getInstance().getPageIndex(marketVo.getTitle()));
                arguments.putBoolean("has_menu", false);
                arguments.putBoolean("can_back", true);
                arguments.putParcelable("market_vo", marketVo);
                navigate(2002, arguments);
                break;
            case R.id.qh_dl_more:
                marketVo = new MarketVo("大连商品", true, false, -100);
                arguments = new Bundle();
                arguments.putInt("page_index", MarketManager
                        .getInstance().getPageIndex(marketVo.getTitle()));
                arguments.putBoolean("has_menu", false);
                arguments.putBoolean("can_back", true);
                arguments.putParcelable("market_vo", marketVo);
                navigate(2002, arguments);
                break;
            case R.id.qh_zz_more:
                marketVo = new MarketVo("郑州商品", true, false, -100);
                arguments = new Bundle();
                arguments.putInt("page_index", MarketManager
                        .getInstance().getPageIndex(marketVo.getTitle()));
                arguments.putBoolean("has_menu", false);
                arguments.putBoolean("can_back", true);
                arguments.putParcelable("market_vo", marketVo);
                navigate(2002, arguments);
            default:
                break;

        }
    }

    /**
     * If the index-futures group is missing, the 2981 list is requested, and its reply refreshes
     * the lists on arrival. The refresh that follows here does nothing in that case, because
     * loadMarketCodes finds no markets.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MarketManager.getInstance().getMarkets("股指期货") == null) {
            requestFuturesList();
        }
        if (gzListView != null) {
            refreshAll(shown);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
