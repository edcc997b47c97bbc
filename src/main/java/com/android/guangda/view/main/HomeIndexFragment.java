/*
 * Shows five quote groups (world, RMB, forex, gold, oil), each a HomeIndexView with its own code
 * list and type id. requestQuotes sends a 2955 packet tagged with the group's type id, and
 * handlePacket reads that id back to route the parsed rows to the matching view and stock list. A
 * separate 2981 request loads the market list, from which the gold and NYMEX markets opened from
 * groups 3 and 4 are picked. onCreateView must set rootView before onActivityCreated builds the
 * views, code lists and first request; later refreshes only re-request expanded groups.
 */
package com.android.guangda.view.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.android.guangda.R;
import com.android.guangda.model.FragmentHolder;
import com.android.guangda.model.MarketManager;
import com.android.guangda.model.MarketVo;
import com.android.guangda.model.StockVo;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.vo.MainScreenStockVo;
import com.android.guangda.widget.HomeIndexView;
import com.android.guangda.widget.ItemChangeListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class HomeIndexFragment extends BaseFragment implements ItemChangeListener {

    /**
     * The ItemChangeListener callbacks pass group indexes in this order: 0 world, 1 RMB, 2 forex,
     * 3 gold, 4 oil.
     */
    private HomeIndexView worldIndexView;
    private HomeIndexView rmbView;
    private HomeIndexView forexView;

    private HomeIndexView goldView;
    private HomeIndexView oilView;
    private View rootView;
    ScrollView scrollView;

    /**
     * Last parsed rows per group, in response order, so a row index from a view maps to its
     * StockVo; each stays null until that group's first 2955 response.
     */
    private Vector<StockVo> worldStocks, rmbStocks, forexStocks, goldStocks, oilStocks;

    /**
     * Each id tags a 2955 request and comes back as the response's first short; handlePacket
     * matches it, e.g. 60004 routes rows to goldView and goldStocks.
     */
    private int worldTypeId = 60001;
    private int rmbTypeId = 60002;
    private int forexTypeId = 60003;
    private int goldTypeId = 60004;
    private int oilTypeId = 60005;

    /**
     * Built once in initCodeLists and not changed afterwards.
     */
    private Vector<String> worldCodes, rmbCodes, forexCodes, goldCodes, oilCodes;
    /**
     * A new Vector is made for each 2955 response and then stored into one group field, so groups
     * never share a list; clearing it in place would alter a group stored earlier.
     */
    private Vector<StockVo> parsedStocks;

    /**
     * Picked by title from the 2981 market list; null until such a response names them, which
     * makes loadData repeat requestIndexData.
     */
    private MarketVo goldMarket, nymexMarket;

    public HomeIndexFragment() {

    }

    /**
     * Needs rootView from onCreateView; registers this fragment as listener on all five views and
     * sends the 2981 market request.
     */
    private void initViews() {
        worldIndexView = (HomeIndexView) rootView.findViewById(R.id.worldIndexView);
        rmbView = (HomeIndexView) rootView.findViewById(R.id.RMBView);
        forexView = (HomeIndexView) rootView.findViewById(R.id.foreExchangeView);
        goldView = (HomeIndexView) rootView.findViewById(R.id.GoldenView);
        oilView = (HomeIndexView) rootView.findViewById(R.id.OilView);
        // Only this page shows oil; the layout is shared with WorldIndexFragment.
        oilView.setVisibility(View.VISIBLE);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);

        worldIndexView.setItemChangeListener(this);
        rmbView.setItemChangeListener(this);
        forexView.setItemChangeListener(this);
        goldView.setItemChangeListener(this);
        oilView.setItemChangeListener(this);

        requestIndexData();
    }

    private void initCodeLists() {
        worldCodes = new Vector<String>();
        worldCodes.add("IXDJIA");
        worldCodes.add("IXNDX");
        worldCodes.add("HKHSI");
        worldCodes.add("IXSPX");
        worldCodes.add("IXN225");
        worldCodes.add("IXKSP2");
        worldCodes.add("IXFTSE");
        worldCodes.add("IXGDAXI");
        worldCodes.add("IXFCHI");

        rmbCodes = new Vector<String>();
        rmbCodes.add("IBUSDCNYC");
        rmbCodes.add("IBHKDCNYC");
        rmbCodes.add("IBEURCNYC");
        rmbCodes.add("IBJPYCNYC");
        rmbCodes.add("IBGBPCNYC");

        forexCodes = new Vector<String>();
        forexCodes.add("FEUDI");
        forexCodes.add("FEEURUSD");
        forexCodes.add("FEGBPUSD");
        forexCodes.add("FEUSDJPY");

        goldCodes = new Vector<String>();
        goldCodes.add("FEXAUUSD");
        goldCodes.add("CXGCY0");
        goldCodes.add("SGAu(T+D)");

        oilCodes = new Vector<String>();
        oilCodes.add("NXXBZY0");
        oilCodes.add("NXCLY0");
    }

    /**
     * Returns the view's top edge in screen coordinates, not its offset inside the scroll view.
     */
    private int getScreenY(View v) {
        v.invalidate();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int y = location[1];

        return y;
    }

    /**
     * Body of packet 2955: the group's type id, the constant 0x1000, then the code list;
     * isTransaction is passed to sendRequest unchanged.
     */
    private void requestQuotes(int indexId, Vector<String> txmIds, boolean isTransaction) {
        RequestPacket2 packet22955 = new RequestPacket2(2955);
        packet22955.writeShort(indexId);
        packet22955.writeShort(0x1000);
        packet22955.writeStringArray(txmIds);
        RequestPacket pkt22955 = new RequestPacket(packet22955, getWindowType());
        sendRequest(pkt22955, isTransaction);
    }

    /**
     * Collapsed groups are not requested here and keep whatever rows they last showed.
     */
    private void requestAllQuotes(boolean isTransaction) {
        if (worldIndexView.isExpanded() == true)
            requestQuotes(worldTypeId, worldCodes, isTransaction);
        if (rmbView.isExpanded() == true)
            requestQuotes(rmbTypeId, rmbCodes, isTransaction);
        if (forexView.isExpanded() == true)
            requestQuotes(forexTypeId, forexCodes, isTransaction);
        if (goldView.isExpanded() == true)
            requestQuotes(goldTypeId, goldCodes, isTransaction);
        if (oilView.isExpanded() == true)
            requestQuotes(oilTypeId, oilCodes, isTransaction);
    }

    @Override
    public void loadData() {
        // The market request is repeated only while either market is still null, e.g. when an
        // earlier 2981 reply held no gold-titled market.
        requestAllQuotes(true);
        if (goldMarket == null || nymexMarket == null) requestIndexData();
    }

    public void requestIndexData() {
        // Packet 2981 has no body and is sent with window type 1000 rather than getWindowType(),
        // without transaction; packet2 is closed after sendRequest.
        RequestPacket2 packet2 = new RequestPacket2(2981);
        RequestPacket pkt22981 = new RequestPacket(packet2, 1000);
        sendRequest(pkt22981, false);
        packet2.close();
    }

    /**
     * On each periodic refresh, expanded groups are requested again with isTransaction false.
     */
    @Override
    public void onPeriodicRefresh() {
        super.onPeriodicRefresh();
        requestAllQuotes(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; views are looked up later, in onActivityCreated.
        rootView = inflater.inflate(R.layout.home_common_index_fragment, null);

        return rootView;
    }

    @Override
    public void prepareReload() {
    }

    @Override
    public void onItemMoved(int index, int index2) {
        // index picks the group and index2 the row; that row must exist in the group's last parsed
        // list, which stays null until the group's first response.
        Vector<StockVo> dataList = new Vector<StockVo>();

        if (index == 0) {
            dataList = worldStocks;
        } else if (index == 1) {
            dataList = rmbStocks;
        } else if (index == 2) {
            dataList = forexStocks;
        } else if (index == 3) {
            dataList = goldStocks;
        } else if (index == 4) {
            dataList = oilStocks;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("page_index", FragmentHolder.getInstance().getHomePage());
        bundle.putBoolean("has_menu", false);
        bundle.putBoolean("can_back", true);
        // Opens page 2002 with the chosen StockVo, the current home page index and a back button.
        bundle.putParcelable("stock_vo", dataList.get(index2));

        navigate(2002, bundle);
    }

    @Override
    public void onItemChecked(int index, boolean isChecked) {
        // Group 0 keeps y 0, so the posted task does not scroll for it.
        int scrollYDot = 0;

        // When isChecked is false the group's quotes are requested at once and its screen y is
        // measured.
        if (!isChecked) {
            if (index == 0) {
                requestQuotes(worldTypeId, worldCodes, true);
            } else if (index == 1) {
                requestQuotes(rmbTypeId, rmbCodes, true);
                scrollYDot = getScreenY(rmbView);
            } else if (index == 2) {
                requestQuotes(forexTypeId, forexCodes, true);
                scrollYDot = getScreenY(forexView);
            } else if (index == 3) {
                requestQuotes(goldTypeId, goldCodes, true);
                scrollYDot = getScreenY(goldView);
            } else if (index == 4) {
                requestQuotes(oilTypeId, oilCodes, true);
                scrollYDot = getScreenY(oilView);
            }

            // Posted so the scroll runs after the current UI work; e.g. forexView at screen y 600
            // gives scrollBy(0, 465).
            scrollView.post(new ScrollToIndexTask(this, index, scrollYDot));
        }
    }

    @Override
    public void handlePacket(ResponsePacket result) {
        // A response may carry a 2981 payload, a 2955 payload or both, each handled independently;
        // a 2981 payload of 2 bytes or fewer is skipped.
        byte[] payload2981 = result.getPayload(2981);
        if (payload2981 != null && payload2981.length > 2) {
            // 写到文件里,名字定义2981.txt

            String path = getActivity().getCacheDir().getPath() + "/2981.txt";// 获得缓存目录
            // Overwrites any earlier copy in the cache dir; write failures are printed and parsing
            // still goes on.
            File file = new File(path);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                fos.write(payload2981);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            PacketReader2 reader2 = new PacketReader2(payload2981);
            // Markets in one category are matched by exact title; a later market with the same
            // title replaces an earlier one.
            MarketManager.getInstance().load(reader2);
            ArrayList<MarketVo> marketVo = MarketManager.getInstance().getMarkets("商品期货");
            for (int j = 0; j < marketVo.size(); j++) {
                if (marketVo.get(j).getTitle().equals("上海黄金")) {
                    goldMarket = marketVo.get(j);
                } else if (marketVo.get(j).getTitle().equals("纽约NYMEX")) {
                    nymexMarket = marketVo.get(j);
                }
            }

        }

        final byte[] payload = result.getPayload(2955);

        if (payload != null) {
            PacketReader2 reader = new PacketReader2(payload);

            // Header: echoed type id, two skipped shorts, then the row count.
            int requestNo = reader.readShort();
            reader.readShort();
            reader.readShort();
            int rowCount = reader.readShort();
            List<MainScreenStockVo> dataList = new ArrayList<MainScreenStockVo>();
            parsedStocks = new Vector<StockVo>();

            // Each row is two strings, two bytes and 14 ints, of which only zs, zxData, cje and
            // the two setLiuInfo values are kept; reads must keep this order and count, or every
            // later field and row shifts.
            for (int i = 0; i < rowCount; i++) {
                MainScreenStockVo vo = new MainScreenStockVo(getActivity().getApplicationContext());
                String stockCode = reader.readString();
                String stockName = reader.readString();

                vo.setStockCode(stockCode);
                vo.setStockName(stockName);
                vo.setDecl(reader.readByte());
                // The first byte goes to the display row, the second becomes the StockVo's third
                // argument.
                int sellDecl = reader.readByte();
                int zs = reader.readInt();// 昨收
                reader.readInt();
                int zxData = reader.readInt();// 最新数据
                reader.readInt();
                reader.readInt();
                int cje = reader.readInt();// 成交额

                vo.setZs(zs);
                vo.setZxData(zxData);
                vo.setCje(cje);
                // Java evaluates arguments left to right, so the first int read is setLiuInfo's
                // first argument.
                vo.setLiuInfo(reader.readInt(), reader.readInt());
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();

                dataList.add(vo);
                parsedStocks.add(new StockVo(stockName, stockCode, sellDecl, false));
            }
            // An id matching no group leaves the parsed rows unused.
            if (requestNo == worldTypeId) {
                worldIndexView.setData(dataList);
                worldStocks = parsedStocks;
            } else if (requestNo == rmbTypeId) {
                rmbView.setData(dataList);
                rmbStocks = parsedStocks;
            } else if (requestNo == forexTypeId) {
                forexView.setData(dataList);
                forexStocks = parsedStocks;
            } else if (requestNo == goldTypeId) {
                goldView.setData(dataList);
                goldStocks = parsedStocks;
            } else if (requestNo == oilTypeId) {
                oilView.setData(dataList);
                oilStocks = parsedStocks;
            }
        }
    }

    @Override
    public void onItemRemoved(int position) {
        // Positions 0 to 2 build a MarketVo on the spot (ids 60001, 109, 104) for page 214;
        // positions 3 and 4 open page 206 with the 2981 market, which is null if no response has
        // named it.
        if (position == 0) {
            // 常用指数
            MarketVo vo = new MarketVo("常用指数", false, true, 60001);

            Bundle bundle = new Bundle();
            bundle.putInt("page_index", 214);
            bundle.putBoolean("has_menu", false);
            bundle.putBoolean("can_back", true);
            bundle.putParcelable("market_vo", vo);

            navigate(2002, bundle);
        } else if (position == 1) {
            // 人民币
            MarketVo vo = new MarketVo("人民币中间价", false, false, 109);

            Bundle bundle = new Bundle();
            bundle.putInt("page_index", 214);
            bundle.putBoolean("has_menu", false);
            bundle.putBoolean("can_back", true);
            bundle.putParcelable("market_vo", vo);

            navigate(2002, bundle);
        } else if (position == 2) {
            // 外汇
            MarketVo vo = new MarketVo("全球外汇", false, false, 104);

            Bundle bundle = new Bundle();
            bundle.putInt("page_index", 214);
            bundle.putBoolean("has_menu", false);
            bundle.putBoolean("can_back", true);
            bundle.putParcelable("market_vo", vo);

            navigate(2002, bundle);
        } else if (position == 3) {
            // 黄金
            Bundle bundle = new Bundle();
            bundle.putInt("page_index", 206);
            bundle.putBoolean("has_menu", false);
            bundle.putBoolean("can_back", true);
            bundle.putParcelable("market_vo", goldMarket);

            navigate(2002, bundle);
        } else if (position == 4) {
            // 能源
            Bundle bundle = new Bundle();
            bundle.putInt("page_index", 206);
            bundle.putBoolean("has_menu", false);
            bundle.putBoolean("can_back", true);
            bundle.putParcelable("market_vo", nymexMarket);

            navigate(2002, bundle);
        }
    }

    /**
     * The code lists must exist before requestQuotes. The world group is requested up front, once
     * the view exists and the requests have a host.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViews sends the 2981 market request before the first world quotes are requested.
        initViews();
        initCodeLists();
        requestQuotes(worldTypeId, worldCodes, true);
    }

}
