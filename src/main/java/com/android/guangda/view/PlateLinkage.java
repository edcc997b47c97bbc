/*
 * Shows the stocks linked to one plate code and fills them in from the server. initViews takes the
 * code and name from the launching Intent, finds the list view and header, then calls
 * getFirstFragment, which sends one request of type 2973 carrying the code. handleResponse reads
 * the matching payload into PlateItem records, refills the shared stocks list and hands it to
 * plateLinkageView. bindHeader fills the popup menu config from titleText and subTitle and
 * attaches the three listener fields built when the screen is constructed.
 */
package com.android.guangda.view;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.widget.AdapterView;

import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.adapter.PopupGridAdapter;
import com.android.guangda.adapter.PopupListAdapter;
import com.android.guangda.ctrl.PlateLinkageView;
import com.android.guangda.entity.PlateItem;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.widget.CustomImageHeader;
import com.android.guangda.widget.ImageHeaderCallback;
import com.android.guangda.widget.PopupMenuConfig;
import com.android.guangda.widget.PopupMenuListener;

import java.util.ArrayList;
import java.util.List;

public class PlateLinkage extends WindowsManager implements
        ImageHeaderCallback {
    private PlateLinkageView plateLinkageView;
    /**
     * Reused across responses: each accepted response clears and refills it, so the view gets only
     * the latest response's rows.
     */
    private List<PlateItem> stocks = new ArrayList<PlateItem>();
    CustomImageHeader header;
    /**
     * The three listeners are built with this screen when its fields are set up, and bindHeader
     * hands them to the popup config.
     */
    private PopupMenuListener stockMenuListener = new PlateLinkageToolbarListener(
            this);
    private AdapterView.OnItemClickListener stockItemClickListener = new PlateLinkageItemClickListener(
            this);
    private AdapterView.OnItemClickListener menuItemClickListener = new PlateLinkageMenuClickListener(
            this);

    @Override
    public void onOptionItemSelected(int itemId) {
    }

    @Override
    public void bindHeader(Context context, PopupMenuConfig config) {
        // Without a name the title is just the code; otherwise the name sits on a first line above
        // the code.
        if (subTitle.trim().equals("")) {
            config.title = titleText;
        } else {
            config.title = subTitle + "\n" + titleText;
        }
        String[] string = getResources().getStringArray(R.array.pop_stock_list);// 取得字符串数组
        config.listAdapter = new PopupListAdapter(context, null, string);// 装入适配器

        config.listItemListener = stockItemClickListener;
        config.listener = stockMenuListener;

        // Both branches use eight icons in the same order except the first one, and each picks its
        // own label array; AppUtils.containsStock(titleText) decides which branch applies.
        if (AppUtils.containsStock(titleText)) {
            int[] gridIconIds = new int[]{
                    R.drawable.popmenu_deletestock,
                    R.drawable.popmenu_warning,
                    R.drawable.popmenu_refresh,
                    R.drawable.popmenu_message,
                    R.drawable.popmenu_minute,
                    R.drawable.popmenu_buy,
                    R.drawable.popmenu_sell,
                    R.drawable.popmenu_repeal};
            config.gridAdapter = new PopupGridAdapter(context, null,
                    gridIconIds, getResources().getStringArray(
                    R.array.stock_kline_menu_array2));
        } else {
            int[] gridIconIds = new int[]{
                    R.drawable.popmenu_addstock,
                    R.drawable.popmenu_warning,
                    R.drawable.popmenu_refresh,
                    R.drawable.popmenu_message,
                    R.drawable.popmenu_minute,
                    R.drawable.popmenu_buy,
                    R.drawable.popmenu_sell,
                    R.drawable.popmenu_repeal};
            config.gridAdapter = new PopupGridAdapter(context, null,
                    gridIconIds, getResources().getStringArray(
                    R.array.stock_kline_menu_array1));
        }
        config.gridItemListener = menuItemClickListener;
    }

    @Override
    public void buildMenu(Menu menu) {

    }

    @Override
    public void handleResponse(ResponsePacket response) {
        // A null response is ignored, leaving the current list on screen.
        if (response == null) {
            return;
        }
        byte[] payload = response.getPayload(2973);
        if (payload != null) {
            PacketReader2 pr = new PacketReader2(payload);
            // The shift binds tighter than &, so this tests bit 1 of the leading short: 2 or 3
            // gives 1, while 0 or 1 gives 0, and then the payload is skipped and the list stays
            // unchanged.
            int mode = pr.readShort() >>> 1 & 1;
            if (mode != 0) {
                stocks.clear();
                // The record count comes from the payload; a count of zero leaves the list empty
                // and passes that empty list to the view.
                int numbers = pr.readShort();
                // Each record must be read in exactly this order: code, name, byte, short price,
                // short increase, int dde, short amount. Any skipped or reordered read shifts
                // every later record.
                for (int i = 0; i < numbers; i++) {
                    String code = pr.readString();
                    String name = pr.readString();
                    int b = pr.readByte();
                    int now = pr.readInt();
                    int increase = pr.readInt();
                    int dde = pr.readShort();
                    long amount = NumberFormatter.unpackLong(pr.readInt());
                    PlateItem item = new PlateItem();
                    item.name = name;
                    item.code = code;
                    // increase is taken as ten-thousandths of the previous price: 10000 + increase
                    // against 10000 is the ratio to the previous close, e.g. increase 500 gives
                    // 10500 against 10000, a 5% rise.
                    item.changeRate = NumberFormatter.formatChangePercent(10000 + increase, 10000);
                    item.dde = dde;
                    item.amount = NumberFormatter.formatVolume(amount);
                    // now is divided by 100 before formatting with the record's byte b, so now
                    // 1050 becomes 10.5.
                    item.latestPrice = NumberFormatter.formatDecimal(now / 100.0f, b);
                    // The previous close is rebuilt from the rise: with now 1050 and increase 500,
                    // lastClose = 1050 / 1.05 = 1000.
                    float lastClose = now / (1 + increase / 10000.0f);
                    // The difference is cut to a whole number before scaling, so 1050 - 1000 gives
                    // 50 and shows as 0.5, while a difference of 49.7 would become 49.
                    item.change = NumberFormatter.formatDecimal((int) (now - lastClose) / 100.0f, b);
                    item.changeRate = NumberFormatter.formatChangePercent(10000 + increase, 10000);
                    // The colour comes from the same ratio to 10000 as the change rate.
                    item.color = NumberFormatter.colorOf(10000 + increase, 10000);
                    stocks.add(item);
                }
                // The view receives the same list object on every response, with null as the
                // second argument.
                plateLinkageView.setData(stocks, null);
            }
        }


    }

    @Override
    public void onHeaderBound(CustomImageHeader header) {
    }

    @Override
    public void handleError(Exception exception) {

    }

    /**
     * Called from initViews; titleText must be set first because it is written into the request.
     */
    final void getFirstFragment() {
        RequestPacket2[] rp = new RequestPacket2[1];
        // One packet of type 2973: a byte 2 followed by the code; handleResponse reads the payload
        // of that same type.
        rp[0] = new RequestPacket2(2973);
        rp[0].writeByte(2);
        rp[0].writeString(titleText);// 商品代码
        enqueueRequestQuiet(new RequestPacket(rp, screenId), false);

    }

    @Override
    public void initViews() {
        // Set before getFirstFragment runs, so the request carries this screen id.
        screenId = 2103;
        setContentView(R.layout.plate_linkage);
        // Found before the request is sent, because handleResponse writes straight into this view.
        plateLinkageView = (PlateLinkageView) findViewById(R.id.plate_linkage_view);
        Intent intent = getIntent();
        subTitle = intent.getStringExtra("name");
        // The code goes into the request and the header title; the name from the line above
        // becomes the title's first line.
        titleText = intent.getStringExtra("code");
        header = (CustomImageHeader) findViewById(R.id.plate_linkage_head);
        header.setHeaderData(this, this);
        header.setLeftBackground(R.drawable.kling_header_left_btn);
        getFirstFragment();

    }

    @Override
    public void loadData() {
    }

    @Override
    public void release() {
    }

}
