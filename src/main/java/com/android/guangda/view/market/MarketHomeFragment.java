/*
 * Builds the market overview page from fixed TextViews for the leading entries of each category
 * and expandable grids for the rest. onCreateView finds every view. onActivityCreated then tags
 * each view with a MarketVo from the MarketManager singleton and registers this fragment as the
 * click handler. Requests go out from onResume while dataLoaded is false and from a header tab
 * intercept; handlePacket parses the category JSON reply, saves and loads the 2981 reply, then
 * rebinds the futures row. Clicking a view whose tag title is "..." slides its grid, while any
 * other click or grid item opens page 2002 with a Bundle describing the entry.
 */
package com.android.guangda.view.market;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.animation.SlideAnimation;
import com.android.guangda.model.MarketManager;
import com.android.guangda.model.MarketVo;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.DialogHelper;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.HeaderListener;
import com.android.guangda.widget.NoScrollGridView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;

public class MarketHomeFragment extends BaseFragment implements View.OnClickListener,
AdapterView.OnItemClickListener, HeaderListener, HeaderCallback {

    /**
     * ScrollEndListener scrolls this fully down after the bond grid has slid.
     */
    ScrollView scrollView;
    /**
     * Same singleton that handlePacket loads into, so getMarkets here reflects the latest 2981
     * reply.
     */
    MarketManager marketData;
    /**
     * While false, onResume sends both requests; onStop sets it back to false.
     */
    public boolean dataLoaded;
    /**
     * Set by setHeader; this fragment is the header's intercept listener only while the page is
     * visible.
     */
    private CustomHeader header;

    // 上证、深证
    private TextView hsItem1;
    private TextView hsItem2;
    private TextView hsItem3;
    private TextView hsItem4;
    private TextView hsItem5;
    /**
     * Each "more" view is tagged with a MarketVo titled "..."; onClick uses that title to tell it
     * apart from market entries.
     */
    private View hsMoreView;
    /**
     * Grid for the hs entries after the first five, slid in and out by animateView.
     */
    private NoScrollGridView hsGrid;

    // 香港
    private TextView hkItem1;
    private TextView hkItem2;
    private View hkMoreView;
    private NoScrollGridView hkGrid;

    // 美国
    private TextView americaItem1;
    private TextView americaItem2;
    private View americaMoreView;
    private NoScrollGridView americaGrid;

    // 全球
    private TextView globalItem1;
    private TextView globalItem2;
    private TextView globalItem3;

    // 商品期货
    private TextView futuresItem1;
    private TextView futuresItem2;
    private TextView futuresItem3;
    private TextView futuresItem4;
    private TextView futuresItem5;
    private View futuresMoreView;
    private NoScrollGridView futuresGrid;

    // 外汇
    private TextView exchangeItem1;
    private TextView exchangeItem2;
    private TextView exchangeItem3;

    // 基金
    private TextView fundItem1;
    private TextView fundItem2;
    private View fundMoreView;
    private NoScrollGridView fundGrid;

    // 债券
    private TextView bondItem1;
    private TextView bondItem2;
    private View bondMoreView;
    private NoScrollGridView bondGrid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.market_home, container, false);
        // Only lookups happen here; tags and listeners are attached later in onActivityCreated.
        bindViews(contentView);
        return contentView;
    }

    @Override
    public void bindHeader(Context context, HeaderConfig config) {
        DialogHelper.setupHeader(context, config, context.getString(R.string.market_page));
    }

    @Override
    public void onHeaderBound(CustomHeader tabHeader) {

    }

    /**
     * MarketPagerAdapter calls this each time it hands out this page. The header must be non-null,
     * because the listener is set right away.
     */
    public void setHeader(CustomHeader header) {
        this.header = header;
        this.header.setInterceptListener(this);
    }

    /**
     * Only a tab tagged 2 is handled: it resends both requests and returns true so the click
     * counts as intercepted. Every other tab returns false, and the tag must be an Integer for the
     * cast.
     */
    @Override
    public boolean onIntercept(View tabView) {
        boolean interceptClick = false;
        switch ((Integer)tabView.getTag()) {
            case 2:
                requestMarketIndex();
                requestMarketCategories();
                interceptClick = true;
                break;
            default:
                break;
        }

        return interceptClick;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // marketData must be set before bindMarketData, which reads every category from it.
        marketData = MarketManager.getInstance();

        bindMarketData();
        bindClickListeners();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // The header sends intercepts here only while this page is visible; when hidden, the
        // listener is cleared so a tab 2 click no longer refreshes this page. header stays null
        // until setHeader runs, hence the checks.
        if (visible) {
            if (header != null) {
                header.setInterceptListener(this);
            }
        } else {
            if (header != null) {
                header.setInterceptListener((HeaderListener) null);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because onStop resets the flag, coming back to the page after it has stopped always
        // re-requests both data sets.
        if (!dataLoaded) {
            requestMarketIndex();
            requestMarketCategories();
        }
    }

    @Override
    public void onStop() {
        dataLoaded = false;
        super.onStop();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void handlePacket(ResponsePacket response) {
        /* 分类列表获取 */
        int modId = response.getMsgId();
        // 933 is the id requestMarketCategories gives its request. Its last chunk carries the
        // category JSON, which is decoded as UTF-8 and parsed into MarketManager; a parse or
        // encoding error is only logged.
        if (modId == 933) {
            byte[] payload = response.getLastChunk();
            if (payload != null) {
                String json = null;
                try {
                    json = new String(payload, "UTF-8");
                    MarketManager.getInstance().parseCategories(json);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        // Checked on every response, whatever its message id; the 2981 payload answers
        // requestMarketIndex. Payloads of two bytes or fewer are ignored.
        byte[] payload = response.getPayload(2981);
        if (payload != null && payload.length > 2) {
            // 保存数据到文件
            File f = null;
            // The raw payload overwrites 2981.txt in the app's files directory. A write error is
            // only logged, and loading goes on.
            String path = this.getActivity().getFilesDir().getPath() + "/2981.txt";

            f = new File(path);
            try (FileOutputStream outs = new FileOutputStream(f)) {
                outs.write(payload);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // 添加数据
            PacketReader2 reader2981 = new PacketReader2(payload);
            // Loads into the singleton that marketData also refers to, so the getMarkets call
            // below sees the new lists.
            MarketManager.getInstance().load(reader2981);

            // Only the futures row is rebound here; the other categories keep the tags set by
            // bindMarketData.
            ArrayList<MarketVo> futureData = marketData.getMarkets("商品期货");
            futuresItem1.setTag(futureData.get(0));
            futuresItem2.setTag(futureData.get(1));

            // More than two entries means five fixed views plus a grid for the rest. With 8
            // entries, items 0 to 4 go to the views and subList(5, 8) gives the grid 3 cells.
            // VISIBLE is set again because an earlier bind with two entries may have hidden these
            // views.
            if (futureData.size() > 2){
                futuresItem3.setTag(futureData.get(2));
                futuresItem4.setTag(futureData.get(3));
                futuresItem5.setTag(futureData.get(4));
                futuresItem3.setVisibility(View.VISIBLE);
                futuresItem4.setVisibility(View.VISIBLE);
                futuresItem5.setVisibility(View.VISIBLE);
                futuresMoreView.setVisibility(View.VISIBLE);
                futuresMoreView.setTag(new MarketVo("...", false, false, -100));
                futuresGrid.setAdapter(new MarketGridAdapter(this, this.getActivity(),
                        futureData.subList(5, futureData.size())));
            } else {
                // With two entries only the first two views stay, and views 3 to 5 and the more
                // view are hidden.
                futuresItem3.setVisibility(View.GONE);
                futuresItem4.setVisibility(View.GONE);
                futuresItem5.setVisibility(View.GONE);
                futuresMoreView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void prepareReload() {
    }

    public void requestMarketIndex() {
        // Sends a 2981 request with no body; handlePacket reads the reply through
        // getPayload(2981).
        RequestPacket2 market = new RequestPacket2(2981);
        RequestPacket request = new RequestPacket(market, this.getWindowType());
        sendRequest(request, true);
        market.close();
    }

    public void requestMarketCategories() {
        // Fetches the category JSON over HTTP under id 933, which handlePacket matches on.
        RequestPacket market = new RequestPacket("http://mnews.market-data.example/wap/data/scfl.json",
                933, this.getWindowType());
        sendRequest(market, true);
    }

    /**
     * Each category's "more" view id (hs_6, hk_3, america_all, futures_6, fund_3, bond_3) is one
     * that onClick switches on. Global and exchange have fixed views only, with no more view or
     * grid.
     */
    private void bindViews(View contentView) {
        // scrollview
        scrollView = (ScrollView) contentView.findViewById(R.id.scrollView);

        // 上证、深证
        hsItem1 = (TextView) contentView.findViewById(R.id.market_item_hs_1);
        hsItem2 = (TextView) contentView.findViewById(R.id.market_item_hs_2);
        hsItem3 = (TextView) contentView.findViewById(R.id.market_item_hs_3);
        hsItem4 = (TextView) contentView.findViewById(R.id.market_item_hs_4);
        hsItem5 = (TextView) contentView.findViewById(R.id.market_item_hs_5);
        hsMoreView = contentView.findViewById(R.id.market_item_hs_6);
        hsGrid = (NoScrollGridView) contentView.findViewById(R.id.market_grid_hs);

        // 香港
        hkItem1 = (TextView) contentView.findViewById(R.id.market_item_hk_1);
        hkItem2 = (TextView) contentView.findViewById(R.id.market_item_hk_2);
        hkMoreView = contentView.findViewById(R.id.market_item_hk_3);
        hkGrid = (NoScrollGridView) contentView.findViewById(R.id.market_grid_hk);

        // 美国
        americaItem1 = (TextView) contentView
                .findViewById(R.id.market_item_america_1);
        americaItem2 = (TextView) contentView
                .findViewById(R.id.market_item_america_2);
        americaMoreView = contentView
                .findViewById(R.id.market_item_america_all);
        americaGrid = (NoScrollGridView) contentView.findViewById(R.id.market_grid_america);

        // 全球
        globalItem1 = (TextView) contentView
                .findViewById(R.id.market_item_global_1);
        globalItem2 = (TextView) contentView
                .findViewById(R.id.market_item_global_2);
        globalItem3 = (TextView) contentView
                .findViewById(R.id.market_item_global_3);

        // 商品期货
        futuresItem1 = (TextView) contentView
                .findViewById(R.id.market_item_futures_1);
        futuresItem2 = (TextView) contentView
                .findViewById(R.id.market_item_futures_2);
        futuresItem3 = (TextView) contentView
                .findViewById(R.id.market_item_futures_3);
        futuresItem4 = (TextView) contentView
                .findViewById(R.id.market_item_futures_4);
        futuresItem5 = (TextView) contentView
                .findViewById(R.id.market_item_futures_5);
        futuresMoreView = contentView
                .findViewById(R.id.market_item_futures_6);
        futuresGrid = (NoScrollGridView) contentView.findViewById(R.id.market_grid_futures);

        // 外汇
        exchangeItem1 = (TextView) contentView
                .findViewById(R.id.market_item_exchange_1);
        exchangeItem2 = (TextView) contentView
                .findViewById(R.id.market_item_exchange_2);
        exchangeItem3 = (TextView) contentView
                .findViewById(R.id.market_item_exchange_3);

        // 基金
        fundItem1 = (TextView) contentView
                .findViewById(R.id.market_item_fund_1);
        fundItem2 = (TextView) contentView
                .findViewById(R.id.market_item_fund_2);
        fundMoreView = contentView
                .findViewById(R.id.market_item_fund_3);
        fundGrid = (NoScrollGridView) contentView.findViewById(R.id.market_grid_fund);

        // 债券
        bondItem1 = (TextView) contentView
                .findViewById(R.id.market_item_bond_1);
        bondItem2 = (TextView) contentView
                .findViewById(R.id.market_item_bond_2);
        bondMoreView = contentView
                .findViewById(R.id.market_item_bond_3);
        bondGrid = (NoScrollGridView) contentView.findViewById(R.id.market_grid_bond);

    }

    /**
     * Each category list must hold at least as many entries as the fixed views it fills: five for
     * hs, three for global and exchange, and two for the others. Fixed views take the first
     * entries in order, and the grid shows the rest as a subList view; for hs with 12 entries, the
     * grid gets entries 5 to 11, seven cells.
     */
    private void bindMarketData() {
        // 上证、深证
        ArrayList<MarketVo> hsData = marketData.getMarkets("沪深市场");
        hsItem1.setTag(hsData.get(0));
        hsItem2.setTag(hsData.get(1));
        hsItem3.setTag(hsData.get(2));
        hsItem4.setTag(hsData.get(3));
        hsItem5.setTag(hsData.get(4));
        // onClick reads only the "..." title of this tag, which marks the view as a more view.
        hsMoreView.setTag(new MarketVo("...", false, false, -100));

        hsGrid.setAdapter(new MarketGridAdapter(this, this.getActivity(),
                hsData.subList(5, hsData.size())));

        // 香港
        ArrayList<MarketVo> hkData = marketData.getMarkets("香港市场");
        hkItem1.setTag(hkData.get(0));
        hkItem2.setTag(hkData.get(1));
        hkMoreView.setTag(new MarketVo("...", false, false, -100));
        hkGrid.setAdapter(new MarketGridAdapter(this, this.getActivity(),
                hkData.subList(2, hkData.size())));

        // 美国
        ArrayList<MarketVo> usData = marketData.getMarkets("美国市场");
        americaItem1.setTag(usData.get(0));
        americaItem2.setTag(usData.get(1));
        americaMoreView.setTag(new MarketVo("...", false, false, -100));
        americaGrid.setAdapter(new MarketGridAdapter(this, this.getActivity(),
                usData.subList(2, usData.size())));

        // 全球股指
        ArrayList<MarketVo> indexData = marketData.getMarkets("全球市场");
        globalItem1.setTag(indexData.get(0));
        globalItem2.setTag(indexData.get(1));
        globalItem3.setTag(indexData.get(2));

        // 商品期货
        ArrayList<MarketVo> futureData = marketData.getMarkets("商品期货");
        futuresItem1.setTag(futureData.get(0));
        futuresItem2.setTag(futureData.get(1));

        // More than two futures entries fill five fixed views and a grid. Otherwise views 3 to 5
        // and the more view are hidden, and the grid gets no adapter.
        if (futureData.size() > 2){
            futuresItem3.setTag(futureData.get(2));
            futuresItem4.setTag(futureData.get(3));
            futuresItem5.setTag(futureData.get(4));
            futuresMoreView.setTag(new MarketVo("...", false, false, -100));
            futuresGrid.setAdapter(new MarketGridAdapter(this, this.getActivity(),
                    futureData.subList(5, futureData.size())));
        } else {
            futuresItem3.setVisibility(View.GONE);
            futuresItem4.setVisibility(View.GONE);
            futuresItem5.setVisibility(View.GONE);
            futuresMoreView.setVisibility(View.GONE);
        }

        // 外汇
        ArrayList<MarketVo> exchangeData = marketData.getMarkets("外汇");
        exchangeItem1.setTag(exchangeData.get(0));
        exchangeItem2.setTag(exchangeData.get(1));
        exchangeItem3.setTag(exchangeData.get(2));

        // 基金
        ArrayList<MarketVo> fundData = marketData.getMarkets("基金");
        fundItem1.setTag(fundData.get(0));
        fundItem2.setTag(fundData.get(1));
        fundMoreView.setTag(new MarketVo("...", false, false, -100));

        fundGrid.setAdapter(new MarketGridAdapter(this, this.getActivity(),
                fundData.subList(2, fundData.size())));

        // 债券
        ArrayList<MarketVo> bondData = marketData.getMarkets("债券");
        bondItem1.setTag(bondData.get(0));
        bondItem2.setTag(bondData.get(1));
        bondMoreView.setTag(new MarketVo("...", false, false, -100));

        bondGrid.setAdapter(new MarketGridAdapter(this, this.getActivity(),
                bondData.subList(2, bondData.size())));
    }

    /**
     * All fixed and more views share onClick, and all six grids share onItemClick; the handlers
     * tell them apart by view id or by adapter. Global and exchange have no grid to register.
     */
    private void bindClickListeners() {
        hsItem1.setOnClickListener(this);
        hsItem2.setOnClickListener(this);
        hsItem3.setOnClickListener(this);
        hsItem4.setOnClickListener(this);
        hsItem5.setOnClickListener(this);
        hsMoreView.setOnClickListener(this);

        hkItem1.setOnClickListener(this);
        hkItem2.setOnClickListener(this);
        hkMoreView.setOnClickListener(this);

        americaItem1.setOnClickListener(this);
        americaItem2.setOnClickListener(this);
        americaMoreView.setOnClickListener(this);

        globalItem1.setOnClickListener(this);
        globalItem2.setOnClickListener(this);
        globalItem3.setOnClickListener(this);

        futuresItem1.setOnClickListener(this);
        futuresItem2.setOnClickListener(this);
        futuresItem3.setOnClickListener(this);
        futuresItem4.setOnClickListener(this);
        futuresItem5.setOnClickListener(this);
        futuresMoreView.setOnClickListener(this);

        exchangeItem1.setOnClickListener(this);
        exchangeItem2.setOnClickListener(this);
        exchangeItem3.setOnClickListener(this);

        fundItem1.setOnClickListener(this);
        fundItem2.setOnClickListener(this);
        fundMoreView.setOnClickListener(this);

        bondItem1.setOnClickListener(this);
        bondItem2.setOnClickListener(this);
        bondMoreView.setOnClickListener(this);

        hsGrid.setOnItemClickListener(this);
        hkGrid.setOnItemClickListener(this);
        americaGrid.setOnItemClickListener(this);
        futuresGrid.setOnItemClickListener(this);
        fundGrid.setOnItemClickListener(this);
        bondGrid.setOnItemClickListener(this);

    }

    /**
     * startAnimation leaves the animation attached to the view, which lets onClick fetch it again
     * with getAnimation for the bond grid.
     */
    private void animateView(View target) {
        Animation animation = new SlideAnimation(target, 500);
        target.startAnimation(animation);
    }

    @Override
    public void onClick(View view) {
        // The tag is the MarketVo set by bindMarketData or handlePacket.
        MarketVo tag = (MarketVo)view.getTag();
        // A "..." title marks a more view: its id picks which grid to slide, and no page is
        // opened.
        if ("...".equals(tag.getTitle())) {
            switch (view.getId()) {
                case R.id.market_item_hs_6:
                    animateView(hsGrid);
                    break;

                case R.id.market_item_hk_3:
                    animateView(hkGrid);
                    break;

                case R.id.market_item_america_all:
                    animateView(americaGrid);
                    break;

                case R.id.market_item_futures_6:
                    animateView(futuresGrid);
                    break;

                case R.id.market_item_fund_3:
                    animateView(fundGrid);
                    break;

                case R.id.market_item_bond_3:
                    animateView(bondGrid);

                    // For the bond grid, ScrollEndListener scrolls the page fully down when the
                    // slide ends or repeats.
                    Animation animation = bondGrid.getAnimation();
                    if (animation != null) {
                        animation.setAnimationListener(new ScrollEndListener(this));
                    }
                    break;

                default:
                    break;
            }

        } else {
            Bundle b = new Bundle();
            // The two US entries open page 2002 with a fixed page_index of 216 and their own table
            // keys, and pass no MarketVo. Every other entry looks up its page index by title.
            switch (view.getId()) {
                case R.id.market_item_america_1:
                    Bundle exBundle = new Bundle();
                    exBundle.putInt("page_index", 216);
                    exBundle.putString("DIFFERENT", "NSDK_MORE");
                    exBundle.putString("TABLE_INDEX_NAME", "NASDAQ中国");
                    exBundle.putBoolean("has_menu", false);
                    exBundle.putBoolean("can_back", true);
                    navigate(2002, exBundle);
                    break;
                case R.id.market_item_america_2:
                    Bundle nyseBundle = new Bundle();
                    nyseBundle.putInt("page_index", 216);
                    nyseBundle.putString("DIFFERENT", "NEWYORK_MORE");
                    nyseBundle.putString("TABLE_INDEX_NAME", "NYSE中国");
                    nyseBundle.putBoolean("has_menu", false);
                    nyseBundle.putBoolean("can_back", true);
                    navigate(2002, nyseBundle);
                    break;

                default:
                    // The page index comes from MarketManager by the entry's title, and the entry
                    // itself travels as a Parcelable under market_vo.
                    b.putInt("page_index", MarketManager.getInstance().getPageIndex(tag.getTitle()));
                    b.putBoolean("has_menu", false);
                    b.putBoolean("can_back", true);
                    b.putParcelable("market_vo", tag);
                    navigate(2002, b);
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Grid cells are routed like onClick's default case. The item comes from the grid's own
        // adapter, so position 0 in the hs grid is hsData entry 5, the first one not shown in a
        // fixed view.
        Adapter adapter = parent.getAdapter();
        MarketVo marketItem = (MarketVo)adapter.getItem(position);

        int pageIndex = MarketManager.getInstance().getPageIndex(marketItem.getTitle());
        Bundle b = new Bundle();
        b.putInt("page_index", pageIndex);
        b.putBoolean("has_menu", false);
        b.putBoolean("can_back", true);
        b.putParcelable("market_vo", marketItem);
        navigate(2002, b);
    }
}
