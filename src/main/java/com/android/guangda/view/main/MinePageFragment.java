/*
 * Builds the "mine" page, a menu of function groups with an ad banner above it. onCreateView wires
 * the ViewFlow, indicator and AdBannerAdapter, then onActivityCreated runs loadMineData.
 * loadMineData reads the menu JSON from RmsAdapter, falling back to a bundled asset, and
 * parseMenuJson turns it into ItemInfo rows that buildMenu renders. Ads arrive by two routes:
 * registerAdListener loads the saved AdListEvent through AdListListener and AdHandler, and
 * fetchAdConfig downloads a config that parseAds turns into AdverPice lists, saves and hands to
 * the adapter. The Volley requestQueue is created on first need and stopped in onDestroy.
 */
package com.android.guangda.view.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.guangda.DzhApplication;
import com.android.guangda.R;
import com.android.guangda.event.AdListEvent;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.util.CacheStore;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.vo.AdverPice;
import com.android.guangda.vo.ItemInfo;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.NoScrollListView;
import com.android.guangda.widget.adv.CustomerImageFlowIndicator;
import com.android.guangda.widget.adv.ViewFlow;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MinePageFragment extends BaseFragment implements HeaderCallback {

    /**
     * Ad area that stays hidden until AdBitmapListener receives the first image.
     */
    View adBlock;

    /**
     * Set once by AdBitmapListener after it sizes the banner.
     */
    boolean adShown;

    private LinearLayout mListLinearLayout;// 自定义的listlayout

    private ScrollView mscrollView;// 滚动
    /**
     * Used for the fragment's own config request and for the banner's image requests; null before
     * loadMineData and after onDestroy.
     */
    RequestQueue requestQueue;

    /**
     * Flat list of every parsed menu item, parents and children, used to carry the "new" state
     * from one load to the next.
     */
    ArrayList<ItemInfo> funItems;

    // =====解析数据

    private void loadMineData() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        RmsAdapter minepage = RmsAdapter.getInstance();
        String json = minepage.getString("minepage_json");
        // The asset is read only when nothing is stored yet, and the text is stored so later loads
        // come from RmsAdapter.
        if (json == null || "".equals(json.trim())) {
            Log.e("devlog", "minepage数据库为空，Assets获取");
            InputStreamReader reader = null;
            try {
                reader = new InputStreamReader(getActivity().getAssets().open("htzq_mine_android.json"));
            } catch (IOException e) {
                e.printStackTrace();
            }
            BufferedReader bReader = new BufferedReader(reader);
            StringBuilder sb = new StringBuilder();
            String s = "";
            try {
                // Lines are appended without newline characters; the JSON parse does not depend on
                // them.
                while ((s = bReader.readLine()) != null) {
                    sb.append(s);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    bReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            json = sb.toString();
            minepage.putString("minepage_json", json);
        }
        try {
            parseMenuJson(json);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Ads are requested after the menu is built: first the saved list, then a fresh download.
        registerAdListener();
        fetchAdConfig();
    }

    // =====父列表的绘制
    private void buildMenu(ArrayList<ItemInfo> itemInfos) {
        // Orders items by mytype. The outer loop counts 1, 2, 3 and so on up to the item count and
        // collects every item whose mytype equals that number, keeping source order within a type;
        // e.g. types 2, 1, 2 come out as 1, 2, 2. A numeric mytype of 0 or above the item count
        // matches neither pass.
        List<ItemInfo> mList = new ArrayList<ItemInfo>();

        for (int i = 0; i < itemInfos.size(); i++) {
            for (int j = 0; j < itemInfos.size(); j++) {
                if ((i + 1 + "").equals(itemInfos.get(j).getMytype())) {
                    mList.add((itemInfos.get(j)));
                }
            }
        }
        // Items with a missing, empty or non-numeric mytype are relabelled "other" and appended
        // after all numbered types.
        for (int i = 0; i < itemInfos.size(); i++) {
            if (itemInfos.get(i).getMytype() == null || "".equals(itemInfos.get(i).getMytype())
                    || !TextUtils.isDigitsOnly(itemInfos.get(i).getMytype())) {
                itemInfos.get(i).setMytype("other");
                mList.add(itemInfos.get(i));
            }
        }

        if (mList.size() > 0) {
            mListLinearLayout.removeAllViews();
            for (int i = 0; i < mList.size(); i++) {
                View layout = LayoutInflater.from(getActivity()).inflate(R.layout.ui_home_mine_item, null);

                TextView mTextView = (TextView) layout.findViewById(R.id.title);
                View divider = layout.findViewById(R.id.divider);// 分割线
                NoScrollListView mListView = (NoScrollListView) layout.findViewById(R.id.ChildenListView);
                View line = layout.findViewById(R.id.line);

                // A separator line appears only under the last row of each type, where the next
                // row's mytype differs; the final row never gets one.
                if (i < mList.size() - 1 &&!mList.get(i).getMytype().equals(mList.get(i+1).getMytype())) {
                    line.setVisibility(View.VISIBLE);
                } else {
                    line.setVisibility(View.GONE);
                }
                HomeItemAdapter fAd = new HomeItemAdapter(this, getActivity());

                mListView.setAdapter(fAd);


                // A parent row shows its title and divider and lists its children; a single item
                // fills the row's list by itself and has no title.
                if (mList.get(i).isFarther()) {
                    mTextView.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    mTextView.setText(mList.get(i).getFunname());
                    fAd.setItems(mList.get(i).getChildrenList());
                } else {// 是子item，仅有单独一行
                    mTextView.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);

                    fAd.setItem(mList.get(i));
                }
                mListLinearLayout.addView(layout);

            }
        }
    }

    // 系统解析的功能按钮
    private void parseMenuJson(String jsonDoc) throws JSONException {
        funItems = new ArrayList<ItemInfo>();

        JSONArray jArray = new JSONArray(jsonDoc);
        // Only the first object of the top-level array is read, and its "data" array holds the
        // menu entries.
        JSONObject data = jArray.optJSONObject(0);
        JSONArray muneData = data.optJSONArray("data");
        ArrayList<ItemInfo> itemInfos = new ArrayList<ItemInfo>();
        ArrayList<ItemInfo> childenList = null;
        for (int i = 0; i < muneData.length(); i++) {
            JSONObject josnMap = muneData.optJSONObject(i);
            ItemInfo mItemInfo = new ItemInfo();

            mItemInfo.setFunname(josnMap.optString("funname"));
            mItemInfo.setFunid(josnMap.optString("funid"));

            boolean isChidren = false;
            String father = josnMap.optString("isfather");
            // Only isfather "1" makes a group. Its funMap children are read with the same fields
            // as a top-level item, plus ftitle as the subtitle.
            if (father.equals("1")) {
                mItemInfo.setFarther(true);
                JSONArray jsonMaps = josnMap.optJSONArray("funMap");
                childenList = new ArrayList<ItemInfo>();
                for (int j2 = 0; j2 < jsonMaps.length(); j2++) {
                    JSONObject josnMaps = jsonMaps.optJSONObject(j2);
                    ItemInfo itemInfo = new ItemInfo();
                    itemInfo.setFunname(josnMaps.optString("funname"));
                    itemInfo.setFunid(josnMaps.optString("funid"));
                    itemInfo.setFunSubname(josnMaps.optString("ftitle"));

                    itemInfo.setCompversion(josnMaps.optString("compversion"));
                    itemInfo.setLinktype(josnMaps.optString("linktype"));
                    itemInfo.setLinkurl(josnMaps.optString("linkurl"));
                    itemInfo.setImgurl(josnMaps.optString("imgurl"));
                    itemInfo.setMytype(josnMaps.optString("mytype"));
                    itemInfo.setSgamer(josnMaps.optString("sgamer"));
                    // Each child starts marked new; the pass below decides which children keep the
                    // mark.
                    itemInfo.setNew(true);
                    childenList.add(itemInfo);
                    funItems.add(itemInfo);
                }
                mItemInfo.setChildrenList(childenList);
                isChidren = true;
            }

            // Parents are not marked new here; every other top-level item is.
            if (!isChidren) {
                mItemInfo.setNew(true);
            }

            mItemInfo.setCompversion(josnMap.optString("compversion"));
            mItemInfo.setLinktype(josnMap.optString("linktype"));
            mItemInfo.setLinkurl(josnMap.optString("linkurl"));
            mItemInfo.setImgurl(josnMap.optString("imgurl"));
            mItemInfo.setMytype(josnMap.optString("mytype"));

            itemInfos.add(mItemInfo);

            funItems.add(mItemInfo);
            mItemInfo.setSgamer(josnMap.optString("sgamer"));

        }

        RmsAdapter minepage = RmsAdapter.getInstance();
        // The parsed JSON is stored back, so the next load reuses it.
        minepage.putString("minepage_json", jsonDoc);
        // On the first parse ever, hasMineFunListData is 0 and every item starts not new. On later
        // parses, an item matched by funid in the saved list loses its new mark if it was not new
        // there, and an unmatched item keeps its mark; e.g. an entry added to the JSON since the
        // last save shows as new.
        if (minepage.getInt("hasMineFunListData", 0) > 0) {
            try {
                ArrayList<ItemInfo> mPreList = CacheStore.loadMineFunItems(getActivity());//之前的列表信息   用于判断"New"状态
                Log.e("devlog", "数据库中已经有资讯列表  mPreList=" + mPreList);
                if (mPreList != null && mPreList.size() > 0) {
                    if (funItems != null && funItems.size() > 0) {
                        for (int bh = 0; bh < funItems.size(); bh++) {
                            if (funItems.get(bh) != null && funItems.get(bh).getFunid() != null) {
                                String currentFunid = funItems.get(bh).getFunid();
                                for (int qw = 0; qw < mPreList.size(); qw++) {
                                    if (mPreList.get(qw) != null && mPreList.get(qw).getFunid() != null && mPreList.get(qw).getFunid().equals(currentFunid)) {
                                        if (!mPreList.get(qw).isNew()) {
                                            funItems.get(bh).setNew(false);
                                        }
                                        // Only the first saved entry with the same funid is
                                        // consulted.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {//第一次进来
            if (funItems != null && funItems.size() > 0) {
                for (int j = 0; j < funItems.size(); j++) {
                    funItems.get(j).setNew(false);
                }
            }
        }
        // The merged state is saved so the next parse compares against it.
        CacheStore.saveMineFunItems(getActivity(), funItems);
        minepage.putInt("hasMineFunListData", 1) ;
        minepage.commit();
        buildMenu(itemInfos);

    }


    /**
     * 广告 Task
     */
    ViewFlow viewFlow;
    CustomerImageFlowIndicator indicator;
    AdBannerAdapter adAdapter;

    private void fetchAdConfig() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        StringRequest adRequest = new StringRequest("http://203.0.113.10:8080/appback/wml/json/config/mine_advimg.json", new AdJsonListener(this), new AdErrorListener(this));
        // Caching is off so each load asks the server for the current ads.
        adRequest.setShouldCache(false);
        requestQueue.add(adRequest);
    }

    void parseAds(String response) {
        try {
            // Anything before the first '[' is skipped, so a prefix ahead of the JSON array is
            // tolerated; a response with no '[' throws and is caught below.
            String str = response.substring(response.indexOf("["));
            JSONArray array = new JSONArray(str.trim());

            JSONObject object = array.getJSONObject(0);
            JSONObject data = object.getJSONObject("data");
            JSONArray gdzqArray = data.getJSONArray("gdzq");

            array.getJSONObject(0).getJSONObject("header");
            for (int i = 0; i < gdzqArray.length(); i++) {
                JSONObject tempObject = gdzqArray.getJSONObject(i);
                String phones = tempObject.getString("plat");
                int itemId = tempObject.getInt("itemid");
                // Only entries whose plat text contains "1" and whose itemid is 202 supply banner
                // ads. Each of their Images objects must have adlink, adinfo and sgamer, or
                // getString throws and the remaining parse is abandoned by the catch.
                if (phones != null && phones.contains("1")) {
                    if (202 == itemId) {
                        ArrayList<AdverPice> ads = new ArrayList<>();
                        JSONArray imagsArray = tempObject.getJSONArray("Images");
                        for (int j = 0; j < imagsArray.length(); j++) {
                            JSONObject tempAd = imagsArray.getJSONObject(j);
                            AdverPice pice = new AdverPice();
                            pice.setAdvHrefUrl(tempAd.getString("adlink"));
                            pice.setAdvInfoUrl(tempAd.getString("adinfo"));
                            pice.setSgamer(tempAd.getString("sgamer"));
                            ads.add(pice);
                        }
                        // The same event object is reused. Saving it lets registerAdListener's
                        // load return these ads on the next visit.
                        if (adListData == null) {
                            adListData = new AdListEvent(ads);
                        } else {
                            adListData.setList(ads);
                        }
                        DzhApplication.getInstance().getDataManager().saveAsync(adListData);
                        if (adAdapter != null) {
                            adAdapter.setAds(ads);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AdListEvent adListData;
    ArrayList<AdverPice> adverPices;

    private void registerAdListener() {
        // Starts empty; AdHandler replaces it when the saved list arrives.
        adverPices = new ArrayList<AdverPice>();
        DzhApplication.getInstance().getDataManager().loadAsync(AdListEvent.class, new AdListListener(this));
    }

    @Override
    public void onHeaderBound(CustomHeader header) {

    }

    @Override
    public void bindHeader(Context context, HeaderConfig config) {
        config.style = 4385;
        config.title = "我的";
    }

    @Override
    public void handlePacket(ResponsePacket packet) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onHiddenChanged(boolean hide) {
        super.onHiddenChanged(hide);
    }

    @Override
    public void onPeriodicRefresh() {

    }

    @Override
    public void onFooterRowClick() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits for the activity because it needs getActivity() for assets, Volley and
        // CacheStore.
        loadMineData();
    }

    @Override
    public void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
            // Nulling the queue after stopping it lets a later loadMineData or fetchAdConfig
            // create a fresh one.
            requestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup layout1 = (ViewGroup)inflater.inflate(R.layout.mine_home_page, container, false);

        mListLinearLayout = (LinearLayout) layout1.findViewById(R.id.listLinearLayout);
        mscrollView = (ScrollView) layout1.findViewById(R.id.scrollView);

        // The adapter exists before loadMineData runs, so parseAds and AdHandler find it set when
        // they apply ads.
        adAdapter = new AdBannerAdapter(this, getActivity());
        viewFlow = (ViewFlow) layout1.findViewById(R.id.vf_ad);
        viewFlow.setAdapter(adAdapter);
        // The buffer stays at 1 until setAds resizes it to the ad count, and the indicator stays
        // hidden until there is more than one ad.
        viewFlow.setBufferSize(1);
        indicator = (CustomerImageFlowIndicator) layout1.findViewById(R.id.vf_indic_ad);
        indicator.setVisibility(View.INVISIBLE);
        viewFlow.setFlowIndicator(indicator);
        indicator.setViewFlow(viewFlow);
        adBlock = layout1.findViewById(R.id.up_block_ad);
        return layout1;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void prepareReload() {
    }

    /**
     * Created with the fragment, on the constructing thread's looper; AdListListener and
     * AdListRunnable post to it.
     */
    Handler adHandler = new AdHandler(this);

}
