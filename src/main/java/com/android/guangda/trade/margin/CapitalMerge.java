/*
 * Loads the user's fund accounts when the screen opens, picks a target account, and submits a
 * request to merge funds of the other accounts into it. initViews sends a 12092 query under
 * session key 0. The matching branch of handleResponse fills the account field and a single-entry
 * currency spinner. It also sums the funds of the other same-currency accounts into the amount
 * field. submitMerge sends a 12100 request under session key 1, whose reply shows a result and
 * sends a broadcast. pendingRequest records which request is in flight, so handleError and the
 * back key can react to it.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.BankAccountInfo;
import com.android.guangda.trade.TransferMenu;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.widget.CustomTitle;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 资金归集
 * 
 */
public class CapitalMerge extends WindowsManagerTrade {
    private CustomTitle title;
    EditText accountEdit;
    EditText validAmountEdit;
    EditText validPassEdit;
    Button confirmButton, detailButton;
    Spinner moneyTypeSpinner;

    /**
     * The target account's number, bank name and currency. accountNumber stays null until a
     * successful account reply sets it, and submitMerge checks for that before sending.
     */
    private String accountNumber, accountSubName, currencyName, currencyCode;
    /**
     * Set to true as soon as any row of the account reply is a main account; nothing in this class
     * sets it back to false.
     */
    private boolean hasMainAccount = false;
    private ArrayList<BankAccountInfo> accountItems;
    /**
     * Running total of the other accounts' funds, rounded to two decimals after each addition.
     */
    private double transferableAmount;
    /**
     * Code of the request awaiting a reply (12092 or 12100), or -1 when none. handleResponse and
     * handleError both return it to -1.
     */
    private int pendingRequest = -1;

    final void clearPassword() {
        validPassEdit.setText("");
    }

    /**
     * Session key 0 routes the reply to the account-list branch of handleResponse. pendingRequest
     * is set first so that a network error is reported with the query-specific message.
     */
    private void loadAccounts() {
        pendingRequest = 12092;
        TradeResponse request = TradeCodes.createSession("12092");
        TradePacket[] requestPackets = new TradePacket[] { new TradePacket(request.toBytes()) };
        RequestPacket requestPacket = new RequestPacket(requestPackets, 21000, this.screenId);
        enqueueRequestWithType(requestPacket, 0);
    }

    /**
     * A fund password is demanded only when TransferMenu.accountVerified is set. Otherwise the
     * dialog summarises the account, currency name and amount exactly as they appear on screen.
     * Its confirm button is handled by CapitalMergeConfirmListener.
     */
    final void showConfirmDialog() {
        String validPassword = validPassEdit.getText().toString();
        if (TransferMenu.accountVerified && validPassword.length() == 0) {
            showAlert("　　请输入资金密码。");
        } else {
            String dialogMessage = "归集账号:\t" + accountEdit.getText().toString() + "\n币种:\t" + this.currencyName
                    + "\n可转资金:\t" + validAmountEdit.getText().toString();
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle("资金归集").setMessage(dialogMessage)
                    .setPositiveButton("确定", new CapitalMergeConfirmListener(this));
            dialogBuilder.show();
        }
    }

    /**
     * The request carries the target account, its currency code and the typed password under
     * session key 1. If no account reply ever set accountNumber, the user gets a toast and the
     * screen closes instead.
     */
    final void submitMerge() {
        if (accountNumber != null) {
            pendingRequest = 12100;
            TradeResponse request = TradeCodes.createSession("12100").put("1406", accountNumber)
                    .put("1028", currencyCode).put("1031", validPassEdit.getText().toString());
            TradePacket[] requestPackets = new TradePacket[] { new TradePacket(request.toBytes()) };
            RequestPacket requestPacket = new RequestPacket(requestPackets, 21000, screenId);
            enqueueRequestWithType(requestPacket, 1);
        } else {
            showToast("网络IP异常");
            finish();
        }
    }

    /**
     * Posts through runOnUiThread, so it can be called from a thread other than the UI thread.
     */
    private void showErrorToast(String message) {
        runOnUiThread(new ErrorMessageRunnable(this, message));
    }

    @Override
    public void onOptionItemSelected(int index) {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    /**
     * Dispatches on the session key: 0 is the account list from loadAccounts, and 1 is the merge
     * result from submitMerge. A reply with no records is ignored apart from clearing
     * pendingRequest.
     */
    @Override
    public void handleResponse(ResponsePacket response) {
        // Cleared before anything else, so any reply ends the blocked-back-key state used by
        // onKeyDown.
        pendingRequest = -1;
        TradePacket[] responsePackets = response.getRecords();
        if (responsePackets != null) {
            // Only the first packet of the reply is parsed.
            TradePacket responsePacket = responsePackets[0];
            if (response.getSessionKey() == 0) {
                TradeResponse tradeResponse;
                int len;
                int i;
                BankAccountInfo account;
                DecimalFormat format;
                tradeResponse = TradeResponse.parse(responsePacket.getData());
                if (tradeResponse.isSuccess()) {
                    len = tradeResponse.getRowCount();
                    // Every row is stored in accountItems. If more than one row is a main account,
                    // the last such row becomes the target.
                    for (i = 0; i < len; i++) {
                        account = new BankAccountInfo();
                        account.capitalAccount = tradeResponse.getValue(i, "1017");
                        account.capitalBalance = tradeResponse.getValue(i, "1077");
                        account.bankCode = tradeResponse.getValue(i, "1186");
                        account.bankName = tradeResponse.getValue(i, "1187");
                        account.bankTransferPassword = tradeResponse.getValue(i, "1303");
                        account.withdrawableFunds = tradeResponse.getValue(i, "1079");
                        account.availableFunds = tradeResponse.getValue(i, "1078");
                        account.currency = tradeResponse.getValue(i, "1028");
                        account.level = tradeResponse.getValue(i, "1413");
                        account.enabledFlag = tradeResponse.getValue(i, "1415");
                        account.bankQueryPassword = tradeResponse.getValue(i, "1340");
                        account.securitiesToBankPassword = tradeResponse.getValue(i, "1339");
                        accountItems.add(account);

                        if (account.isMainAccount()) {
                            hasMainAccount = true;
                            accountNumber = account.capitalAccount;
                            accountSubName = account.bankName;
                            currencyCode = account.currency;
                            currencyName = TradeCodes.currencyName(account.currency);
                        }
                    }

                    // The spinner holds only the target's currency and is made unclickable, so the
                    // merge currency cannot be changed.
                    if (hasMainAccount) {
                        accountEdit.setText(accountNumber + "(" + accountSubName + ")");
                        ArrayAdapter<CharSequence> currencyAdapter = new ArrayAdapter<CharSequence>(this,
                                android.R.layout.simple_spinner_item, new String[] { currencyName });
                        currencyAdapter
                                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        moneyTypeSpinner.setAdapter(currencyAdapter);
                        moneyTypeSpinner.setClickable(false);
                        // The pattern gives two decimals, and the sum is reparsed after each
                        // addition to keep it at two. For example, 1.2 + 3.456 = 4.656 is
                        // formatted as "4.66" and stored as 4.66.
                        format = new DecimalFormat("###0.00");

                        len = accountItems.size();
                        // Adds only non-main rows in the target's currency. transferType 0 adds
                        // withdrawable funds and 1 adds available funds; any other value adds
                        // nothing. Double.parseDouble throws on a null or non-numeric field.
                        for (i = 0; i < len; i++) {
                            account = accountItems.get(i);
                            if (!account.isMainAccount()) {
                                if (account.currency.equals(currencyCode)) {
                                    if (TransferMenu.transferType.intValue() == 0) {
                                        transferableAmount += Double.parseDouble(account.withdrawableFunds);
                                        transferableAmount = Double.parseDouble(format
                                                .format(transferableAmount));
                                    } else if (TransferMenu.transferType.intValue() == 1) {
                                        transferableAmount += Double.parseDouble(account.availableFunds);
                                        transferableAmount = Double.parseDouble(format
                                                .format(transferableAmount));
                                    }
                                }
                            }
                        }
                        validAmountEdit.setText(format.format(transferableAmount));
                    } else if (accountItems.isEmpty()) {
                        showAlert("　　没有可归集的资金账户。");
                    } else {
                        // With no main account, the first row becomes the target; the reply has at
                        // least one row here.
                        transferableAmount = 0;
                        account = accountItems.get(0);
                        accountNumber = account.capitalAccount;
                        accountSubName = account.bankName;
                        accountEdit.setText(accountNumber + "(" + accountSubName + ")");
                        currencyCode = account.currency;
                        currencyName = TradeCodes.currencyName(account.currency);

                        ArrayAdapter<CharSequence> currencyAdapter = new ArrayAdapter<CharSequence>(this,
                                android.R.layout.simple_spinner_item, new String[] { currencyName });
                        currencyAdapter
                                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        moneyTypeSpinner.setAdapter(currencyAdapter);
                        moneyTypeSpinner.setClickable(false);

                        format = new DecimalFormat("###0.00");

                        len = accountItems.size();
                        // Starts at 1 so that the first row, which is now the target, is not added
                        // to its own total.
                        for (i = 1; i < len; i++) {
                            account = accountItems.get(i);
                            if (!account.isMainAccount()) {
                                if (account.currency.equals(currencyCode)) {
                                    if (TransferMenu.transferType.intValue() == 0) {
                                        transferableAmount += Double.parseDouble(account.withdrawableFunds);
                                        transferableAmount = Double.parseDouble(format
                                                .format(transferableAmount));
                                    } else if (TransferMenu.transferType.intValue() == 1) {
                                        transferableAmount += Double.parseDouble(account.availableFunds);
                                        transferableAmount = Double.parseDouble(format
                                                .format(transferableAmount));
                                    }
                                }
                            }
                        }
                        validAmountEdit.setText(format.format(transferableAmount));
                    }
                } else {
                    // The server's error text is shown as is.
                    showAlert(tradeResponse.getErrorMessage());
                }
            } else if (response.getSessionKey() == 1) {
                TradeResponse tradeResponse = TradeResponse.parse(responsePacket.getData());
                if (tradeResponse.isSuccess()) {
                    // Shows the first row's "1208" value, then broadcasts the
                    // "buyOrSellOrTransfer" action to any receivers registered for it.
                    showAlert(tradeResponse.getValue(0, "1208"), true);

                    Intent intent = new Intent();
                    intent.setAction("buyOrSellOrTransfer");
                    this.sendBroadcast(intent);
                } else {
                    showAlert(tradeResponse.getErrorMessage());
                }
            }
        }

    }

    @Override
    public void handleError(Exception exception) {
        // The message depends on which request failed; with no request pending (-1), no message is
        // shown.
        switch (pendingRequest) {
        case 12092:
            showErrorToast("网络中断，请设置网络连接");
            break;
		case 12100:
			// The merge may have reached the server before the error, so the user is told to check
			// the transfer query rather than retry.
			showErrorToast("请求超时，请查看转账查询，确认是否成功提交 ");
			break;
        }

        pendingRequest = -1;
    }

    public void openDetailTable() {
        openScreen(CapitalMergeTable.class);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.trade_capital_merge);
        title = ((CustomTitle) findViewById(R.id.mainmenu_upbar));
        title.setTitle("资金归集");

        accountEdit = (EditText) findViewById(R.id.et_account);
        validAmountEdit = (EditText) findViewById(R.id.et_valid_amount);
        validAmountEdit.setTextColor(Color.GRAY);
        confirmButton = ((Button) findViewById(R.id.btn_confirm));
        detailButton = ((Button) findViewById(R.id.btn_detail));
        moneyTypeSpinner = ((Spinner) findViewById(R.id.spinner_money_type));
        validPassEdit = ((EditText) findViewById(R.id.et_valid_pass));
        // Both buttons get separate instances of the same listener class.
        confirmButton.setOnClickListener(new CapitalMergeButtonListener(this));
        detailButton.setOnClickListener(new CapitalMergeButtonListener(this));

        // Without account verification the password field cannot take focus and shows a "no need
        // to fill in" hint, matching the check in showConfirmDialog.
        if (!TransferMenu.accountVerified) {
            validPassEdit.setHint("无需填写");
            validPassEdit.setFocusable(false);
        }
        // The list must exist before loadAccounts, because the reply adds rows to it.
        accountItems = new ArrayList<BankAccountInfo>();
        loadAccounts();
    }

    @Override
    public void loadData() {
    }

    @Override
    public void release() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a merge request is awaiting its reply, the back key shows a reminder and returns
        // false without calling super, so the screen stays open.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK && pendingRequest == 12100) {
            showAlert("委托请求已发送，请查看转账查询，确认是否成功提交", true);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
