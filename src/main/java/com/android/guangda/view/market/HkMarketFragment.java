/*
 * Shows a Hong Kong market page with an index grid and three collapsible stock lists of up to five
 * rows each, all fed by 2955 requests. refreshAll sends one request for three index codes (poll id
 * 12) and one request per list (poll ids 9, 10, 11). handlePacket decodes each reply into
 * StockInfo rows and hands them to the adapter picked by poll id. Refreshes come from loadData,
 * becoming visible, onResume, the periodic tick and header tab 2. loadData, onResume and
 * setUserVisibleHint refresh only after onCreateView has bound zbList. The header's intercept
 * listener is attached only while the page is selected.
 */
package com.android.guangda.view.market;

import android.content.Context;
import android.os.Bundle;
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
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.HeaderListener;

import java.util.ArrayList;
import java.util.Vector;

public class HkMarketFragment extends BaseFragment implements View.OnClickListener, HeaderListener, HeaderCallback {

    /**
     * Last value from setUserVisibleHint; onResume passes it to refreshAll as the isJson flag.
     */
    private boolean selected = false;

    private IndexAdapter indexAdapter;
    private StockListAdapter zbAdapter;
    private StockListAdapter ahAdapter;
    private StockListAdapter cyAdapter;

    private GridView gridIndex;
    private ListView zbList;
    private ListView ahList;
    private ListView cyList;

    private View zbExpandView;
    private View ahExpandView;
    private View cyExpandView;

    private View zbIconView;
    private View ahIconView;
    private View cyIconView;

    private View zbMoreView;
    private View ahMoreView;
    private View cyMoreView;

    private CustomHeader header;

    /**
     * Categories 9, 10 and 11 write 35, 34 and 25 as the first short, followed by 0 and bytes 1,
     * 0. Example: category 9 writes 35, 0, 1, 0, then 0, 5. Any other category writes only the
     * trailing 0 and 5.
     */
    private void requestMarketIndex(int category, boolean isJson) {
        RequestPacket2[] reqs = new RequestPacket2[1];

        reqs[0] = new RequestPacket2(2955);
        switch (category) {
            case 9:
                reqs[0].writeShort(35);
                reqs[0].writeShort(0);
                reqs[0].writeByte(1);
                reqs[0].writeByte(0);
                break;
            case 10:
                reqs[0].writeShort(34);
                reqs[0].writeShort(0);
                reqs[0].writeByte(1);
                reqs[0].writeByte(0);
                break;
            case 11:
                reqs[0].writeShort(25);
                reqs[0].writeShort(0);
                reqs[0].writeByte(1);
                reqs[0].writeByte(0);
                break;
            default:
        }
        reqs[0].writeShort(0);
        reqs[0].writeShort(5);

        // The poll id is the category, which handlePacket uses to choose the list adapter.
        RequestPacket request = new RequestPacket(reqs, getWindowType());
        request.setPollId(category);
        sendRequest(request, isJson);
        // The writer is closed only after the request has been sent.
        reqs[0].close();
    }

    private void bindViews(View root) {
        zbExpandView = root.findViewById(R.id.hk_zb_expand);
        ahExpandView = root.findViewById(R.id.hk_ah_expand);
        cyExpandView = root.findViewById(R.id.hk_cy_expand);

        zbIconView = root.findViewById(R.id.hk_zb_icon);
        ahIconView = root.findViewById(R.id.hk_ah_icon);
        cyIconView = root.findViewById(R.id.hk_cy_icon);

        zbMoreView = root.findViewById(R.id.hk_zb_more);
        ahMoreView = root.findViewById(R.id.hk_ah_more);
        cyMoreView = root.findViewById(R.id.hk_cy_more);

        gridIndex = (GridView) root.findViewById(R.id.hk_zs_gridview);
        zbList = (ListView) root.findViewById(R.id.hk_zb_listview);
        ahList = (ListView) root.findViewById(R.id.hk_ah_listview);
        cyList = (ListView) root.findViewById(R.id.hk_cy_listview);

        zbExpandView.setOnClickListener(this);
        ahExpandView.setOnClickListener(this);
        cyExpandView.setOnClickListener(this);

        zbMoreView.setOnClickListener(this);
        ahMoreView.setOnClickListener(this);
        cyMoreView.setOnClickListener(this);
    }

    private void requestIndexQuotes(boolean isJson) {

        RequestPacket2[] req = new RequestPacket2[1];
        req[0] = new RequestPacket2(2955);
        req[0].writeShort(107);
        req[0].writeShort(0);

        // Three index codes go in one request; the grid shows the returned rows in reply order.
        Vector<String> codes = new Vector<>();
        codes.add("HKHSI");
        codes.add("HKHSCEI");
        codes.add("HKHSCCI");
        req[0].writeStringArray(codes);

        RequestPacket indexRequest = new RequestPacket(req, getWindowType());
        indexRequest.setPollId(12);

        // reqPkg keeps only the index request, not the three list requests.
        reqPkg = indexRequest;
        sendRequest(indexRequest, isJson);
    }

    private void refreshAll(boolean isJson) {

        requestIndexQuotes(isJson);

        requestMarketIndex(9, isJson);
        requestMarketIndex(10, isJson);
        requestMarketIndex(11, isJson);
    }

    @Override
    public void loadData() {
        // zbList is null until onCreateView runs, so earlier calls send nothing.
        if (zbList != null) {
            refreshAll(true);
        }
    }

    @Override
    public void onPeriodicRefresh() {
        super.onPeriodicRefresh();

        // Periodic refreshes send with isJson false, unlike loadData.
        refreshAll(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.market_hk_layout, container, false);
        bindViews(view);
        indexAdapter = new IndexAdapter(this, getActivity());
        // Each list adapter gets the category number that is also its poll id.
        zbAdapter = new StockListAdapter(this, getActivity(), 9);
        ahAdapter = new StockListAdapter(this, getActivity(), 10);
        cyAdapter = new StockListAdapter(this, getActivity(), 11);
        gridIndex.setAdapter(indexAdapter);
        zbList.setAdapter(zbAdapter);
        ahList.setAdapter(ahAdapter);
        cyList.setAdapter(cyAdapter);
        return view;
    }

    @Override
    public void prepareReload() {
    }

    @Override
    public void bindHeader(Context context, HeaderConfig config) {
        DialogHelper.setupHeader(context, config, "港股");
    }

    @Override
    public void handlePacket(ResponsePacket resp) {

        if (resp == null) {
            return;
        }
        WindowsManager manager = (WindowsManager) getActivity();
        if (manager == null) {
            return;
        }
        try {
            // A reply without a 2955 section is ignored.
            byte[] data = resp.getPayload(2955);
            if (data == null) {
                return;
            }
            PacketReader2 pkg = new PacketReader2(data);
            int type = pkg.readShort();
            int ret = pkg.readShort();
            // A reply is dropped only if its type is none of 34, 35, 25, 107 and ret is non-zero.
            // Example: type 99 with ret 0 passes; type 99 with ret 1 returns.
            if (type != 34 && type != 35 && type != 25 && type != 107 && ret != 0) {
                return;
            } else if (resp.getPollId() != 9 && resp.getPollId() != 10 && resp.getPollId() != 11 && resp.getPollId() != 12) {
                return;
            }

            pkg.readShort();
            // More than 5 or negative counts are rejected; 0 passes and hands an empty list to the
            // adapter, clearing it.
            int recordCount = pkg.readShort();
            if (recordCount < 0 || recordCount > 5) {
                return;
            }

            ArrayList<StockInfo> items = new ArrayList<>();
            for (int i = 0; i < recordCount; i++) {
                StockInfo item = new StockInfo();
                item.setCode(pkg.readString());
                item.setName(pkg.readString());
                int priceDigits = pkg.readByte();
                int stockType = pkg.readByte();
                int yesterdayClose = pkg.readInt();
                // Fields that are read and discarded keep the reader aligned; every read must
                // match the reply layout in order.
                pkg.readInt();
                int currentPrice = pkg.readInt();
                int highestPrice = pkg.readInt();
                int lowestPrice = pkg.readInt();
                pkg.readInt();
                int turnoverRate = 0;
                // The extra block is present only when ret is non-zero; otherwise turnoverRate
                // stays 0.
                if (ret != 0) {
                    pkg.readShort();
                    pkg.readInt();
                    pkg.readShort();
                    turnoverRate = pkg.readShort();
                    pkg.readInt();
                    pkg.readInt();
                    pkg.readByte();
                    pkg.readShort();
                    pkg.readShort();
                }

                if (ret != 0) {
                    // Only the lowest bit of the flag byte is used.
                    item.setLoanable((pkg.readByte() & 1) == 1);
                }
                item.setZxj(NumberFormatter.formatPrice(currentPrice, priceDigits));
                item.setZf(NumberFormatter.formatChangePercent(currentPrice, yesterdayClose));
                item.setZd(NumberFormatter.formatChange(currentPrice, yesterdayClose, priceDigits));
                // Amplitude uses the day's range against the previous close. Example: high 105 and
                // low 95 pass 10 with close 100.
                item.setZhenfu(NumberFormatter.formatAmplitude(highestPrice - lowestPrice, yesterdayClose));
                item.setHsl(NumberFormatter.formatTurnover(turnoverRate));
                item.setType(stockType);
                items.add(item);
            }
            // Items are set only after every record has parsed, so an exception leaves the
            // adapters with their previous rows.
            switch (resp.getPollId()) {
                case 9:
                    zbAdapter.setItems(items);
                    break;
                case 10:
                    ahAdapter.setItems(items);
                    break;
                case 11:
                    cyAdapter.setItems(items);
                    break;
                case 12:
                    indexAdapter.setItems(items);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHeaderBound(CustomHeader customHeader) {
        // A null header is ignored, keeping any header bound before.
        if (customHeader != null) {
            this.header = customHeader;
            this.header.setInterceptListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Description: 绑定CustomHeader并将本页面设为其监听
     */
    public void attachHeader(CustomHeader savedInstanceState) {
        // Unlike onHeaderBound, this requires a non-null header.
        this.header = savedInstanceState;
        this.header.setInterceptListener(this);
    }

    @Override
    public boolean onIntercept(View tabView) {
        boolean handled = false;
        // The tab's tag must be an Integer. Tab 2 refreshes and reports the tap as handled; other
        // tabs return false.
        int tabId = ((Integer) tabView.getTag()).intValue();
        if (tabId == 2) {
            refreshAll(true);
            handled = true;
        }
        return handled;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // super.onActivityCreated has already registered with the host and sent page action 2006
        // before dataType becomes 1014.
        this.setDataType(1014);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Description: 选中时绑定标题栏监听并刷新，否则解除监听
     */
    @Override
    public void setUserVisibleHint(boolean flag) {
        super.setUserVisibleHint(flag);
        this.selected = flag;
        if (!flag) {
            if (this.header != null) {
                this.header.setInterceptListener(null);
            }
        } else {
            if (this.header != null) {
                header.setInterceptListener(this);
            }
            // setUserVisibleHint can come before onCreateView, so the refresh waits for zbList.
            if (zbList != null) {
                refreshAll(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The expand headers toggle their list between VISIBLE and GONE and swap the icon; the
        // more links navigate with action 2002.
        switch (v.getId()) {
            case R.id.hk_cy_expand: {
                if (cyList.getVisibility() == View.VISIBLE) {
                    cyList.setVisibility(View.GONE);
                    cyIconView.setBackgroundResource(R.drawable.haitong_col);
                } else {
                    cyList.setVisibility(View.VISIBLE);
                    cyIconView.setBackgroundResource(R.drawable.haitong_exp);
                }
            }
            break;
            case R.id.hk_zb_expand: {
                if (zbList.getVisibility() == View.VISIBLE) {
                    zbList.setVisibility(View.GONE);
                    zbIconView.setBackgroundResource(R.drawable.haitong_col);
                } else {
                    zbList.setVisibility(View.VISIBLE);
                    zbIconView.setBackgroundResource(R.drawable.haitong_exp);
                }
            }
            break;
            case R.id.hk_ah_expand: {
                if (ahList.getVisibility() == View.VISIBLE) {
                    ahList.setVisibility(View.GONE);
                    ahIconView.setBackgroundResource(R.drawable.haitong_col);
                } else {
                    ahList.setVisibility(View.VISIBLE);
                    ahIconView.setBackgroundResource(R.drawable.haitong_exp);
                }
            }
            break;
            case R.id.hk_zb_more: {
                // The MarketVo id 35 equals the value requestMarketIndex writes for poll 9; the AH
                // and 创业板 links likewise use 34 and 25.
                MarketVo vo = new MarketVo("香港主板", false, false, 35);

                Bundle bundle = new Bundle();
                bundle.putInt("page_index", 214);
                bundle.putBoolean("has_menu", false);
                bundle.putBoolean("can_back", true);
                bundle.putParcelable("market_vo", vo);
                navigate(2002, bundle);
            }
            break;
            case R.id.hk_ah_more: {
                MarketVo vo = new MarketVo("AH股", false, false, 34);
                Bundle bundle = new Bundle();
                bundle.putInt("page_index", 214);
                bundle.putBoolean("has_menu", false);
                bundle.putBoolean("can_back", true);
                bundle.putParcelable("market_vo", vo);
                navigate(2002, bundle);
            }
            break;
            case R.id.hk_cy_more: {
                MarketVo vo = new MarketVo("创业板", false, false, 25);
                Bundle bundle = new Bundle();
                // 创业板 opens page_index 213; the other two lists use 214.
                bundle.putInt("page_index", 213);
                bundle.putBoolean("has_menu", false);
                bundle.putBoolean("can_back", true);
                bundle.putParcelable("market_vo", vo);
                navigate(2002, bundle);
            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (zbList != null) {
            // The selected flag is passed as isJson, so an unselected page refreshes with isJson
            // false.
            refreshAll(selected);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
