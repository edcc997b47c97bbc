/*
 * Screen for moving money into or out of a fund product; the integer extra "screenId" picks the
 * direction, 0 for in and anything else for out. initViews builds the form and, for login type 0,
 * looks up product details under key 2. That reply stores the fund code, name, net value and field
 * 1255, and sets needsRefresh. The next loadData then fetches the available cash or shares under
 * key 3, and submitTransfer sends the order under key 4. handleResponse routes each reply by its
 * session key and updates the labels.
 */
package com.android.guangda.trade;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.widget.CustomTitle;

/**
 * 收益宝转入转出
 */
public class TransferIn extends WindowsManagerTrade {

    /**
     * 0 means transfer in, and any other value means transfer out. It drives the labels, the
     * screen id and which query loadData runs.
     */
    private int mode;

    private Button transferButton;
    private TextView fundNameView;
    private TextView netValueView;
    private TextView canUseLabel;
    private TextView canUseAmountView;
    EditText amountInput;
    private TextView titleView;

    private CustomTitle titleBar;

    /**
     * Picks the request layout in submitTransfer; only "0" sends field 1396.
     */
    String entrustFlag = "0";

    /**
     * True while a request is outstanding. Every response and handleError clear it.
     */
    private boolean requesting = false;
    private boolean requestFailed = false;
    private int defaultPrecision = 5;
    protected int recordCount = 0;

    private String title = "";
    String fundCode = "";
    String fundName = "";
    private String netValue = "";

    private String unusedText1 = "";
    private String unusedText2 = "";

    private String canUseBalance = "";
    private String canUseShares = "";

    /**
     * Sent as field 1093 of the transfer order.
     */
    String sharesToRedeem = "";
    private String extraField = "";
    /**
     * Set by the key-2 reply so that the next loadData fetches the available amount once.
     */
    private boolean needsRefresh = false;

    @Override
    public void onOptionItemSelected(int menuId) {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void handleResponse(ResponsePacket response) {

        TradePacket[] records = response.getRecords();
        // Cleared before any check, so every reply, even an ignored one, ends the in-flight state.
        this.requesting = false;

        // Replies with key -1369 are dropped without a message.
        if (response.getSessionKey() == -1369) {
            return;
        }
        if (records == null) {
            showMessage("　　连接失败，请重试!");
            return;
        }
        // Every later key reads only the first record.
        TradeResponse resp = TradeResponse.parse(records[0].getData());

        if (response.getSessionKey() == 2) {
            if (!resp.isSuccess()) {
                showMessage(resp.getErrorMessage());
            } else {
                recordCount = resp.getRowCount();
                // Product fields come from row 0. With no rows the views keep their text, but
                // needsRefresh is still set.
                if (recordCount > 0 && resp.isSuccess()) {
                    if (resp.getRowCount() > 0) {
                        fundCode = resp.getValue(0, "1090");
                        fundName = resp.getValue(0, "1091");
                        netValue = resp.getValue(0, "1094");
                        extraField = resp.getValue(0, "1255");
                        netValueView.setText("净值:" + netValue + "元");
                        fundNameView.setText(resp.getValue(0, "1091"));
                    }
                }
                needsRefresh = true;
            }
        } else if (response.getSessionKey() == 3) {
            if (resp.isSuccess()) {
                // Mode 0 shows the available cash from field 1078. Otherwise it shows the
                // available shares from field 1098, which defaults to "0" when no row comes back.
                if (mode == 0) {
                    if (resp.getRowCount() > 0) {
                        canUseBalance = resp.getValue(0, "1078");
                        canUseAmountView.setText(canUseBalance);
                    }
                } else {
                    if (resp.getRowCount() > 0) {
                        canUseShares = resp.getValue(0, "1098");
                    } else {
                        canUseShares = "0";
                    }
                    canUseAmountView.setText(canUseShares);
                }
            }
        } else if (response.getSessionKey() == 4) {
            // Key 4 answers submitTransfer. A non-empty field 1208 opens a confirm dialog and
            // returns early.
            if (resp.isSuccess()) {
                try {
                    String result = resp.getValue(0, "1208");

                    if (result != null && result.length() > 0) {
                        new AlertDialog.Builder(TransferIn.this)
                                .setTitle("提示信息").setMessage(result)
                                .setPositiveButton("确定", new TransferInConfirmClick(this))
                                .setNegativeButton("取消", new TransferInCancelClick(this)).show();
                        return;
                    }
                } catch (Exception e) {

                }
                // Reached when field 1208 is empty or reading it threw; the alert shows the
                // contract number from field 1042.
                showAlert("　　委托请求提交成功。合同号为："
                        + resp.getValue(0, "1042"), true);
            } else {
                // A rejected order clears the amount input before the error is shown.
                clearAmountField();
                showMessage(resp.getErrorMessage());
            }
        }
    }

    @Override
    public void handleError(Exception e) {
        // Only a failure during an outstanding request sets requestFailed.
        if (this.requesting) {
            requestFailed = true;
            this.requesting = false;
        }
    }

    @Override
    public void onResumeFinished() {
        // Each time resume finishes, a transfer order is submitted through submitTransfer.
        submitTransfer();
    }

    public void initView() {
        // Screen id is 3164 for transfer in and 3165 when mode is 1.
        this.screenId = 3164 + mode;

        setContentView(R.layout.shouyibao_transfer);

        titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
        titleBar.setTitle(title);

        fundNameView = (TextView) findViewById(R.id.fundname);
        netValueView = (TextView) findViewById(R.id.fundinfo);

        canUseLabel = (TextView) findViewById(R.id.canuse);
        canUseLabel.setText(mode == 0 ? "可用金额" : "可用份额");
        canUseAmountView = (TextView) findViewById(R.id.canuse_amount);

        amountInput = ((EditText) findViewById(R.id.input_et));
        titleView = ((TextView) findViewById(R.id.title_tv));
        titleView.setText(mode == 0 ? "金额" : "份额");

        transferButton = (Button) findViewById(R.id.button_transfer);

        transferButton.setText(mode == 0 ? "转入" : "转出");
        transferButton.setOnClickListener(new TransferButtonListener(this));
    }

    public void queryTransferBalance() {
        // Function 11104 with 1028 set to "0" and 1234 set to "1". Its reply comes under key 3 and
        // is read as available cash.
        TradeResponse request = TradeCodes.createSession("11104")
                .put("1028", "0")
                .put("1234", "1");

        TradePacket[] packets = {new TradePacket(request.toBytes())};
        this.requesting = true;
        this.enqueueRequestWithType(new RequestPacket(packets,
                21000, screenId), 3);
    }

    public void submitTransferIn() {
        // Function 11906 for the current fund code, also answered under key 3. In transfer-out
        // mode that reply fills the available shares.
        TradeResponse request = TradeCodes.createSession("11906")
                .put("1090", fundCode).put("1206", "0").put("1277", "1");

        TradePacket[] packets = {new TradePacket(request.toBytes())};

        this.requesting = true;
        this.enqueueRequestWithType(new RequestPacket(packets,
                21000, screenId), 3);
    }

    public void submitTransfer() {

        TradeResponse request;

        // A flag other than "0" sends 1515 as "1", while flag "0" sends 1396 "1" and 1515 "0".
        // Both forms carry the fund code, the shares, empty 1092 and 1097, and the stored 1255
        // value.
        if (!"0".equals(entrustFlag)) {
            request = TradeCodes.createSession("11900")
                    .put("1088", 1).put("1090", fundCode)
                    .put("1093", sharesToRedeem).put("1515", "1")
                    .put("1092", "").put("1097", "")
                    .put("1255", extraField);
        } else {
            request = TradeCodes.createSession("11900")
                    .put("1088", 1).put("1090", fundCode)
                    .put("1093", sharesToRedeem).put("1396", "1")
                    .put("1515", entrustFlag).put("1092", "")
                    .put("1097", "")
                    .put("1255", extraField);
        }
        // The business of 11900: 1 purchase for transfer in, 2 redemption for transfer out.
        request.put("1026", mode == 0 ? "1" : "2");

        TradePacket[] packets = {new TradePacket(request.toBytes())};
        this.requesting = true;
        this.enqueueRequestWithType(new RequestPacket(packets,
                21000, screenId), 4);

        // The input is emptied right after the request is queued, before any reply arrives.
        clearAmountField();
    }

    final void clearInput() {
        amountInput.setText("");
    }

    private void queryCapitalTransferInfo() {
        // Product lookup for fund code BZJLC under key 2; its reply fills the fund fields and sets
        // needsRefresh.
        TradeResponse request = TradeCodes.createSession("11916")
                .put("1090", "BZJLC").put("1206", "0").put("1277", "1");
        TradePacket[] packets = {new TradePacket(request.toBytes())};
        this.requesting = true;
        this.enqueueRequestWithType(new RequestPacket(packets,
                21000, screenId), 2);
    }

    private void clearAmountField() {
        amountInput.setText("");
    }

    @Override
    public void initViews() {
        Bundle bundle = getIntent().getExtras();
        // The mode comes from the "screenId" extra, so the intent must carry a bundle.
        mode = bundle.getInt("screenId");
        title = (mode == 0 ? "转入" : "转出");

        initView();

        // Only login type 0 starts the product lookup, so other login types never set
        // needsRefresh.
        if (TradeLogin.loginType == 0) {
            queryCapitalTransferInfo();
        }
    }

    @Override
    public void loadData() {
        // Runs at most once per key-2 reply because the flag is cleared after the query.
        if (needsRefresh) {
            if (mode == 0)
                queryTransferBalance();
            else {
                submitTransferIn();
            }
            needsRefresh = false;
        }
    }

    @Override
    public void release() {

    }
}
