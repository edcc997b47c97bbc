/*
 * Shows a "my assets" screen with three values taken from one balance query. initViews binds the
 * views and sends the query at once. handleResponse fills the views from the first returned row.
 * If a network error arrives while that query is still pending, reloadNeeded is set, and the next
 * loadData call sends the query again.
 */
package com.android.guangda.trade.margin;

import android.view.Menu;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.widget.CustomTitle;

public class MyAssetsNew extends WindowsManagerTrade {

    private TextView totalView;
    private TextView availableView;
    private TextView redeemableView;

    /**
     * Only the key list drives the display; each key is matched against three fixed keys in
     * handleResponse.
     */
    private String[] labelSource = TradeLogin.titles11105;
    private String[] keySource = TradeLogin.ids11105;

    private String[] assetLabels;
    private String[] assetKeys;

    /**
     * Sent as the 1028 value of the query; nothing in this class changes it from 0.
     */
    private int requestPosition = 0;
    private boolean requestPending = false;
    private boolean reloadNeeded = false;

    private CustomTitle titleBar;

    private void bindViews() {
        totalView = (TextView) findViewById(R.id.value_total);
        availableView = (TextView) findViewById(R.id.value_keyong);
        redeemableView = (TextView) findViewById(R.id.value_kequ);
    }

    @Override
    public void handleResponse(ResponsePacket response) {
        TradePacket[] data = response.getRecords();
        if (response.getSessionKey() == -1369) {
            return;
        }

        if (data == null) {
            showError("　　连接失败，请重试!");
            return;
        }

        int mode = response.getSessionKey();
        // Only replies whose session key is 2, the value queryAssets passes to sendRequest, are
        // processed; others are ignored.
        if (mode == 2) {
            // Cleared before the success check, so a failed reply does not trigger the reload in
            // handleError.
            requestPending = false;
            if (data == null) {
                showError("　　连接失败，请重试!");
                return;
            }

            TradeResponse tradeResp = TradeResponse.parse(data[0].getData());
            if (!tradeResp.isSuccess()) {
                return;
            }

            if (tradeResp.getRowCount() > 0) {
                // Keys other than 1087, 1078 and 1077 are skipped, so extra entries in the key
                // list change nothing on screen.
                for (int i = 0; i < assetKeys.length; i++) {
                    String value = tradeResp.getValue(0, assetKeys[i]);
                    if ("1087".equals(assetKeys[i])) {
                        totalView.setText(value);
                    } else if ("1078".equals(assetKeys[i])) {
                        availableView.setText(value);
                    } else if ("1077".equals(assetKeys[i])) {
                        redeemableView.setText(value);
                    }
                }
            } else {
                showError("没有资金显示");
                return;
            }
        }
    }

    @Override
    public void handleError(Exception exception) {
        // Only an error during an outstanding query schedules a reload, so repeated errors queue
        // at most one retry.
        if (requestPending) {
            reloadNeeded = true;
            requestPending = false;
        }
    }

    public void queryAssets() {
        TradeResponse requestPacket = TradeCodes.createSession("11104").put("1028", "" + requestPosition)
                .put("1234", "1");
        TradePacket tradePacket = new TradePacket(requestPacket.toBytes());
        TradePacket[] tradePackets = {tradePacket};
        RequestPacket request = new RequestPacket(tradePackets, 21000, screenId);
        sendRequest(request, 2);
        // Set after sendRequest returns; a reply or error must clear it for a later error to
        // schedule a retry.
        requestPending = true;
    }

    @Override
    public void initViews() {
        screenId = 3070;
        setContentView(R.layout.trade_myassets_new);

        titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
        titleBar.setTitle("我的资产");

        assetLabels = labelSource;
        assetKeys = keySource;
        bindViews();
        queryAssets();
    }

    /** 出错后待重查时，下一次刷新重新查询 */
    @Override
    public void loadData() {
        if (reloadNeeded) {
            reloadNeeded = false;
            queryAssets();
        }
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void onOptionItemSelected(int itemId) {
    }

    @Override
    public void release() {
    }
}
