/*
 * Shows the US market page: an index grid plus four collapsible stock lists, all filled from
 * binary replies to the requests that refreshAll sends. Each request carries a pollId from 13 to
 * 17. handlePacket parses any accepted reply into StockInfo items and routes them by that pollId
 * to the matching adapter built in onCreateView. Refreshes come from loadData, becoming visible,
 * the header's refresh button, refresh and onPeriodicRefresh, and all of these except the periodic
 * one wait until the layout is bound. setUserVisibleHint attaches this fragment as the header's
 * intercept listener when shown and detaches it when hidden.
 */
package com.android.guangda.view.market;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.model.MarketVo;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.DialogHelper;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.vo.StockInfo;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.HeaderListener;
import com.android.guangda.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.Vector;

//美股
public class UsMarketFragment extends BaseFragment implements View.OnClickListener,HeaderListener,HeaderCallback {
    /**
     * Set by onHeaderBound or bindHeader. setUserVisibleHint uses it to attach or detach this
     * fragment as the header's intercept listener.
     */
    private CustomHeader header;
    private GridView zsGrid;
    private UsIndexAdapter indexAdapter;
    private View nsdkZfExpand;
    private View newyorkZfExpand;
    private View nsdkZgExpand;
    private View newyorkZgExpand;
    private View nsdkZfIcon;
    private View newyorkZfIcon;
    private View nsdkZgIcon;
    private View newyorkZgIcon;
    private View nsdkZfMore;
    private View newyorkZfMore;
    private View nsdkZgMore;
    private View newyorkZgMore;
    private ListView nsdkZfList;
    private ListView newyorkZfList;
    private ListView nsdkZgList;
    private ListView newyorkZgList;
    private UsStockListAdapter nsdkZfAdapter;
    private UsStockListAdapter newyorkZfAdapter;
    private UsStockListAdapter nsdkZgAdapter;
    private UsStockListAdapter newyorkZgAdapter;
    /**
     * Mirrors the last setUserVisibleHint value. refresh uses it to decide whether to show the
     * loading view.
     */
    private boolean pageShown = false;

    /**
     * Builds the request for the pollId 14 and 15 lists. Each writes its own leading code (206 or
     * 205), a zero short and the bytes 1 and 0, then every pollId gets the same trailing shorts 0
     * and 5. Any other pollId sends only the trailing pair. Unlike the other request builders,
     * this one does not store the packet in reqPkg.
     */
    private void sendRequest(int pollId, boolean showLoadingView) {
        RequestPacket2[] requestPackets = new RequestPacket2[1];
        requestPackets[0] = new RequestPacket2(2955);
        switch (pollId) {
            case 14:
                requestPackets[0].writeShort(206);
                requestPackets[0].writeShort(0);
                requestPackets[0].writeByte(1);
                requestPackets[0].writeByte(0);
                break;
            case 15:
                requestPackets[0].writeShort(205);
                requestPackets[0].writeShort(0);
                requestPackets[0].writeByte(1);
                requestPackets[0].writeByte(0);
                break;
            default:
                break;
        }
        requestPackets[0].writeShort(0);
        requestPackets[0].writeShort(5);
        RequestPacket packet = new RequestPacket(requestPackets,getWindowType());
        packet.setPollId(pollId);
        sendRequest(packet, showLoadingView);
        // The body is closed only after the base sendRequest has been handed the packet that wraps
        // it.
        requestPackets[0].close();
    }
    /**
     * Looks up every view of market_us_layout and makes this fragment the click listener for the
     * four expand headers and four more links, which onClick tells apart by id. Must run before
     * onCreateView attaches the adapters, since it assigns the grid and list fields they are set
     * on.
     */
    private void bindViews(View view){
        nsdkZfExpand = view.findViewById(R.id.us_nsdk_zf_expand);
        newyorkZfExpand = view.findViewById(R.id.us_newyork_zf_expand);
        nsdkZgExpand = view.findViewById(R.id.us_nsdk_zg_expand);
        newyorkZgExpand = view.findViewById(R.id.us_newyork_zg_expand);
        nsdkZfIcon = view.findViewById(R.id.us_nsdk_zf_icon);
        newyorkZfIcon = view.findViewById(R.id.us_newyork_zf_icon);
        nsdkZgIcon = view.findViewById(R.id.us_nsdk_zg_icon);
        newyorkZgIcon = view.findViewById(R.id.us_newyork_zg_icon);
        nsdkZfMore = view.findViewById(R.id.us_nsdk_zf_more);
        newyorkZfMore = view.findViewById(R.id.us_newyork_zf_more);
        nsdkZgMore = view.findViewById(R.id.us_nsdk_zg_more);
        newyorkZgMore = view.findViewById(R.id.us_newyork_zg_more);
        zsGrid = (GridView) view.findViewById(R.id.us_zs_gridview);
        nsdkZfList = (ListView) view.findViewById(R.id.us_nsdk_zf_listview);
        newyorkZfList = (ListView) view.findViewById(R.id.us_newyork_zf_listview);
        nsdkZgList = (ListView) view.findViewById(R.id.us_nsdk_zg_listview);
        newyorkZgList = (ListView) view.findViewById(R.id.us_newyork_zg_listview);
        nsdkZfExpand.setOnClickListener(this);
        newyorkZfExpand.setOnClickListener(this);
        nsdkZgExpand.setOnClickListener(this);
        newyorkZgExpand.setOnClickListener(this);
        nsdkZfMore.setOnClickListener(this);
        newyorkZfMore.setOnClickListener(this);
        nsdkZgMore.setOnClickListener(this);
        newyorkZgMore.setOnClickListener(this);
    }
    /**
     * Asks for the three index codes in one string array. The reply comes back with pollId 13 and
     * fills the index grid, and the packet is also kept in reqPkg.
     */
    private void requestIndices(boolean showLoadingView) {
        // 指数大表格
        RequestPacket2[] packets = new RequestPacket2[1];
        packets[0] = new RequestPacket2(2955);
        packets[0].writeShort(107);

        packets[0].writeShort(0);

        Vector<String> indexList = new Vector<String>();
        indexList.add("IXDJIA");//道琼斯
        indexList.add("IXNDX");//纳斯达克
        indexList.add("IXSPX");//标普500
        packets[0].writeStringArray(indexList);

        RequestPacket requestPacket = new RequestPacket(packets,getWindowType());
        requestPacket.setPollId(13);
        reqPkg = requestPacket;
        sendRequest(requestPacket, showLoadingView);
    }
    /**
     * Same layout as requestIndices, with leading code 60008 and five fixed codes. The pollId 16
     * reply fills nsdkZgAdapter, and five matches the most items handlePacket accepts per reply.
     */
    private void requestNsdkStocks(boolean showLoadingView) {
        RequestPacket2[] packets = new RequestPacket2[1];
        packets[0] = new RequestPacket2(2955);
        packets[0].writeShort(60008);

        packets[0].writeShort(0);

        // 股票
        Vector<String> stockList = new Vector<String>();
        stockList.add("NSACTS");
        stockList.add("NSAMCF");
        stockList.add("NSAMCN");
        stockList.add("NSBIDU");
        stockList.add("NSBONA");
        packets[0].writeStringArray(stockList);

        RequestPacket requestPacket = new RequestPacket(packets,getWindowType());
        requestPacket.setPollId(16);
        reqPkg = requestPacket;
        sendRequest(requestPacket, showLoadingView);
    }
    /**
     * Counterpart of requestNsdkStocks with leading code 60009. Its pollId 17 reply fills
     * newyorkZgAdapter.
     */
    private void requestNewyorkStocks(boolean showLoadingView) {
        RequestPacket2[] packets = new RequestPacket2[1];
        packets[0] = new RequestPacket2(2955);
        packets[0].writeShort(60009);

        packets[0].writeShort(0);

        // 股票
        Vector<String> stockList = new Vector<String>();
        stockList.add("NYACH");
        stockList.add("NYAMBO");
        stockList.add("NYATV");
        stockList.add("NYBITA");
        stockList.add("NYBORN");
        packets[0].writeStringArray(stockList);

        RequestPacket requestPacket = new RequestPacket(packets,getWindowType());
        requestPacket.setPollId(17);
        reqPkg = requestPacket;
        sendRequest(requestPacket, showLoadingView);

    }
    /**
     * Sends five requests, each tagged with its own pollId, so replies reach the right adapter in
     * any order. requestNewyorkStocks runs last, so reqPkg ends as the pollId 17 request. The
     * pollId 14 and 15 requests never set it.
     */
    private void refreshAll(boolean showLoadingView) {
        requestIndices(showLoadingView);
        sendRequest(14, showLoadingView);
        sendRequest(15, showLoadingView);
        requestNsdkStocks(showLoadingView);
        requestNewyorkStocks(showLoadingView);
    }
    @Override
    public void loadData() {
    	// nsdkZfList stays null until onCreateView has bound the layout. The same check in
    	// onIntercept, setUserVisibleHint and refresh keeps requests from going out before the
    	// adapters exist.
    	if (nsdkZfList != null) {
            refreshAll(true);
        }
    }
    /**
     * Timer-driven refresh. It sends all five requests without the loading view and calls
     * refreshAll without first checking nsdkZfList.
     */
    @Override
	public void onPeriodicRefresh(){
		super.onPeriodicRefresh();
		refreshAll(false);
	}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.market_us_layout, container,
                false);
        bindViews(view);

        // Adapter types match the pollIds routed to them in handlePacket. UsStockListAdapter fills
        // its change columns only for types 14 to 17.
        indexAdapter = new UsIndexAdapter(this ,getActivity());
        nsdkZfAdapter = new UsStockListAdapter(this ,getActivity(),14);
        newyorkZfAdapter = new UsStockListAdapter(this ,getActivity(),15);
        nsdkZgAdapter = new UsStockListAdapter(this ,getActivity(),16);
        newyorkZgAdapter = new UsStockListAdapter(this ,getActivity(),17);
        zsGrid.setAdapter(indexAdapter);
        nsdkZfList.setAdapter(nsdkZfAdapter);
        newyorkZfList.setAdapter(newyorkZfAdapter);
        nsdkZgList.setAdapter(nsdkZgAdapter);
        newyorkZgList.setAdapter(newyorkZgAdapter);
        return view;
    }

    @Override
    public void prepareReload() {
    }

    /**
     * Supplies the header setup with a fixed title through DialogHelper.
     */
    @Override
    public void bindHeader(Context context, HeaderConfig headerConfig) {
        DialogHelper.setupHeader(context, headerConfig, "沪深");
    }

    @Override
    public void handlePacket(ResponsePacket packet) {
        // Drops replies that arrive without a packet or after the fragment has lost its activity.
        if (packet == null||(WindowsManager)getActivity()==null) {
            return;
        }
        try{
        // Only the 2955 section of the reply is read, and a reply without it is dropped.
        byte[] bytes = packet.getPayload(2955);
        if (bytes == null) {
            return;
        }
        PacketReader2 reader = new PacketReader2(bytes);
        // The first two shorts decide whether the body is parsed. DmNo must be 107 or BiaoNum must
        // be 0, and the pollId must be one of the five this page sends.
        final int DmNo = reader.readShort();
        final int BiaoNum = reader.readShort();

        // Example: DmNo 107 with BiaoNum 2 passes, and the extended per-stock fields below are
        // read. DmNo 60008 with BiaoNum 0 passes, and those fields are skipped. A pollId outside
        // 13 to 17 is ignored whatever the shorts hold.
        if ((DmNo == 107 || BiaoNum == 0)&&(packet.getPollId()==13||packet.getPollId()==15||packet.getPollId()==17||packet.getPollId()==14||packet.getPollId()==16))
        {
            if(packet.getPollId()==17)Log.i("OFF", "lllllllll");
            if(packet.getPollId()==16)Log.i("OFF", "sssss");

            // Skips one short that sits before the item count.
            reader.readShort();

            final int gridStockCount = reader.readShort();

            // A count outside 0 to 5 drops the whole reply and leaves every adapter unchanged. A
            // count of 0 gives an empty list, which clears the target adapter.
            if (gridStockCount < 0 || gridStockCount > 5) {
                return;
            }

            // Declared outside the loop. When BiaoNum is 0, turnover stays 0 for every item and
            // the loanable flag is never written to the item.
            String name = "";
            String code = "";
            int nScale = 0;
            int yestday = 0;
            int last = 0;
            int high = 0;
            int low = 0;
            int turnover = 0;
            int type = 0;
            boolean isLoanable = false;

            ArrayList<StockInfo> stocks = new ArrayList<StockInfo>();

            // Each item is read in wire order: code, name, scale byte, type byte, then six ints of
            // which the second and sixth are skipped. Reading out of order would shift every later
            // field.
            for (int i = 0; i < gridStockCount; i++) {
                StockInfo stockInfo = new StockInfo();
                code = reader.readString();
                stockInfo.setCode(code);
                name = reader.readString();
                stockInfo.setName(name);
                nScale = reader.readByte();
                type = reader.readByte();
                yestday = reader.readInt();
                reader.readInt();
                last = reader.readInt();
                high = reader.readInt();
                low = reader.readInt();
                reader.readInt();

                // The extended block is read only when BiaoNum is non-zero. Its turnover is one
                // short among several skipped fields.
                if (BiaoNum != 0) {
                    reader.readShort();
                    reader.readInt();
                    reader.readShort();
                    turnover = reader.readShort();
                    reader.readInt();
                    reader.readInt();
                    reader.readByte();
                    reader.readShort();
                    reader.readShort();
                }

                if (BiaoNum != 0) {
                    int trend = reader.readByte();
                    // Only bit 0 of the trend byte is kept: 0x03 marks the item loanable, 0x02
                    // does not.
                    isLoanable = (trend & 0x0001) == 1;
                    stockInfo.setLoanable(isLoanable);
                }

                // Prices stay scaled integers until here. nScale goes to NumberFormatter for price
                // and change, while the rates compare last with yestday. For the amplitude, a high
                // of 10500 and a low of 10200 pass a range of 300.
                stockInfo.setZxj(NumberFormatter.formatPrice(last, nScale));
                stockInfo.setZf(NumberFormatter.formatChangePercent(last, yestday));
                stockInfo.setZd(NumberFormatter.formatChange(last, yestday, nScale));
                stockInfo.setZhenfu(NumberFormatter.formatAmplitude((high - low), yestday));
                stockInfo.setHsl(NumberFormatter.formatTurnover(turnover));
                stockInfo.setType(type);
                stocks.add(stockInfo);
            }
            // The pollId set when the request was built picks the adapter, so each reply updates
            // only the list its request belongs to.
            switch (packet.getPollId()) {
                case 13://指数信息
                    indexAdapter.setItems(stocks);
                    break;
                case 14://纳斯达克涨跌幅度
                    nsdkZfAdapter.setItems(stocks);
                    break;
                case 15://纽约涨跌幅度
                    newyorkZfAdapter.setItems(stocks);
                    break;
                case 16://纳斯达克中国
                    nsdkZgAdapter.setItems(stocks);
                    break;
                case 17://纽约中国
                    newyorkZgAdapter.setItems(stocks);
                    break;
                default:
                    break;
            }
        }
        }catch(Exception e){
        	// Any exception during parsing is printed and the reply is dropped. Because setItems
        	// runs only after the loop, the adapters keep their previous items.
        	e.printStackTrace();
        }
    }

    /**
     * Called with the page's header. A null header is ignored and leaves the previous one in
     * place.
     */
    @Override
    public void onHeaderBound(CustomHeader header) {
    	if(header != null){
    		this.header = header;
    		this.header.setInterceptListener(this);
    	}
    }
    @Override
    public void onStart() {
		super.onStart();

    }
    /**
     * Same as onHeaderBound but without the null check, so callers must pass a header.
     */
    public void bindHeader(CustomHeader header){
        this.header = header;
        this.header.setInterceptListener(this);
    }

    @Override
    public boolean onIntercept(View view) {
    	boolean isHandle=false;
        int tag = (Integer) view.getTag();
        // 2: 刷新按钮
        if (tag == 2) {
            isHandle=true;
            if(nsdkZfList != null)refreshAll(true);
        }
        return isHandle;
    }
    @Override
    public void onStop() {
    	super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDataType(1015);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        pageShown = isVisibleToUser;
        if (isVisibleToUser) {
            if (header != null) {
                header.setInterceptListener(this);
            }
            if(nsdkZfList != null)refreshAll(true);

        } else if (header != null) {
            header.setInterceptListener((HeaderListener) null);
           
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.us_nsdk_zf_expand:
                if (nsdkZfList.getVisibility() == View.VISIBLE) {
                    nsdkZfList.setVisibility(View.GONE);
                    nsdkZfIcon.setBackgroundResource(R.drawable.haitong_col);
                } else {
                    nsdkZfList.setVisibility(View.VISIBLE);
                    nsdkZfIcon.setBackgroundResource(R.drawable.haitong_exp);
                }
                break;
            case R.id.us_newyork_zf_expand:
                if (newyorkZfList.getVisibility() == View.VISIBLE) {
                    newyorkZfList.setVisibility(View.GONE);
                    newyorkZfIcon.setBackgroundResource(R.drawable.haitong_col);
                } else {
                    newyorkZfList.setVisibility(View.VISIBLE);
                    newyorkZfIcon.setBackgroundResource(R.drawable.haitong_exp);
                }
                break;
            case R.id.us_nsdk_zg_expand:
                if (nsdkZgList.getVisibility() == View.VISIBLE) {
                    nsdkZgList.setVisibility(View.GONE);
                    nsdkZgIcon.setBackgroundResource(R.drawable.haitong_col);
                } else {
                    nsdkZgList.setVisibility(View.VISIBLE);
                    nsdkZgIcon.setBackgroundResource(R.drawable.haitong_exp);
                }
                break;
            case R.id.us_newyork_zg_expand:
                if (newyorkZgList.getVisibility() == View.VISIBLE) {
                    newyorkZgList.setVisibility(View.GONE);
                    newyorkZgIcon.setBackgroundResource(R.drawable.haitong_col);
                } else {
                    newyorkZgList.setVisibility(View.VISIBLE);
                    newyorkZgIcon.setBackgroundResource(R.drawable.haitong_exp);
                }
                break;
            // The two change lists pass a MarketVo whose last argument, 206 or 205, matches the
            // leading code that sendRequest writes for pollId 14 or 15.
            case R.id.us_nsdk_zf_more:
                Bundle nsdkZf = new Bundle();
                MarketVo nsdkZfVo = new MarketVo("NASDAQ",false,false, 206);
                nsdkZf.putInt("page_index", 214);
                nsdkZf.putBoolean("has_menu", false);
            	nsdkZf.putBoolean("can_back", true);
                nsdkZf.putParcelable("market_vo", nsdkZfVo);
                this.navigate(2002, nsdkZf);
                break;
            case R.id.us_newyork_zf_more:
                Bundle newyorkZf = new Bundle();
                MarketVo newyorkZfVo = new MarketVo("NYSE",false,false, 205);
                newyorkZf.putInt("page_index", 214);
                newyorkZf.putBoolean("has_menu", false);
            	newyorkZf.putBoolean("can_back", true);
                newyorkZf.putParcelable("market_vo", newyorkZfVo);
                this.navigate(2002, newyorkZf);
                break;
            // The two China lists use page 216 with a DIFFERENT string and a table name instead of
            // a MarketVo.
            case R.id.us_nsdk_zg_more:
                Bundle nsdkZg = new Bundle();
                nsdkZg.putInt("page_index", 216);
                nsdkZg.putString("DIFFERENT", "NSDK_MORE");
                nsdkZg.putString("TABLE_INDEX_NAME", "NASDAQ中国");
                nsdkZg.putBoolean("has_menu", false);
            	nsdkZg.putBoolean("can_back", true);
                this.navigate(2002, nsdkZg);
                break;
            case R.id.us_newyork_zg_more:
                Bundle newyorkZg = new Bundle();
                newyorkZg.putInt("page_index", 216);
                newyorkZg.putString("DIFFERENT", "NEWYORK_MORE");
                newyorkZg.putString("TABLE_INDEX_NAME", "NYSE中国");
                newyorkZg.putBoolean("has_menu", false);
            	newyorkZg.putBoolean("can_back", true);
                this.navigate(2002, newyorkZg);
                break;
            default:
                break;
        }
    }
   
    @Override
    public void refresh() {
    	super.refresh();
    	if(nsdkZfList != null)refreshAll(pageShown);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
