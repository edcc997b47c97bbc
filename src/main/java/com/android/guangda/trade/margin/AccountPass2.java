/*
 * Screen for changing the fund password. initViews shows the masked login account read-only and
 * attaches a ButtonClickListener to the submit button. submitPasswordChange packs the old and new
 * passwords into request "11108" and queues it as request type 2, and handleResponse shows the
 * server's answer for that type as an alert. showMessageRes turns a numeric index into a centred
 * toast, one for each input problem, plus a "submitting" toast for any other value. The password
 * fields are shared by submitPasswordChange and clearInputs, which empties them as soon as the
 * request is queued.
 */
package com.android.guangda.trade.margin;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.util.AppUtils;
import com.android.guangda.widget.CustomTitle;

/**
 * 修改资金密码
 */
public class AccountPass2 extends WindowsManagerTrade {

    private CustomTitle titleBar;
    private EditText accountField;
    EditText newPassword;
    EditText oldPassword;
    EditText confirmPassword;

    @Override
    public void initViews() {
        // screenId is passed into the RequestPacket built in submitPasswordChange.
        screenId = 3153;
        setContentView(R.layout.trade_accountpass);

        titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
        titleBar.setTitle("修改资金密码");

        accountField = (EditText) findViewById(R.id.et1);
        newPassword = (EditText) findViewById(R.id.et2);
        oldPassword = (EditText) findViewById(R.id.et3);
        confirmPassword = (EditText) findViewById(R.id.et4);
        // The account is shown through TradeCodes.coverAccount and made unfocusable, so the user
        // can see it but cannot type into it.
        accountField.setText(TradeCodes.coverAccount(TradeLogin.account));
        accountField.setFocusable(false);

        final Button submitButton = (Button) findViewById(R.id.btn);
        submitButton.setOnClickListener(new ButtonClickListener(this));
    }

    @Override
    public void handleResponse(ResponsePacket responsePacket) {
        TradePacket[] tradePackets = responsePacket.getRecords();

        // Replies with session key -1369 are ignored entirely; of the others, only request type 2
        // leads to any feedback.
        if (responsePacket.getSessionKey() != -1369) {
            if (tradePackets != null) {
                // Only the first record is parsed. On success the alert shows the row-0 value of
                // field "1208"; otherwise it shows the server's error message.
                TradeResponse tradeResponse =
                    TradeResponse.parse(tradePackets[0].getData());

                if (responsePacket.getSessionKey() == 2) {
                    if (tradeResponse.isSuccess() == true) {
                        showAlert(tradeResponse.getValue(0, "1208"));
                    } else {
                        showAlert(tradeResponse.getErrorMessage());
                    }
                }
            } else {
                // A reply with no records is treated as a connection failure, but the toast
                // appears only for request type 2.
                if (responsePacket.getSessionKey() == 2) {
                    Toast toast =
                        Toast.makeText(this, "\u3000\u3000连接失败，请重试。",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        }
    }

    @Override
    public void handleError(Exception exception) {
    }

    @Override
    public void loadData() {
    }

    @Override
    public void release() {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void onOptionItemSelected(int id) {
    }

    /**
     * 重置修改密码所需输入框的内容
     */
    private void clearInputs() {
        // The account field is left alone because it holds the masked login account, not user
        // input.
        newPassword.setText("");
        oldPassword.setText("");
        confirmPassword.setText("");
    }

    /**
     * 提交修改密码请求
     */
    public void submitPasswordChange() {

        // Text is read exactly as typed, with no trimming, so leading or trailing spaces become
        // part of the passwords sent.
        String oldPass = oldPassword.getText().toString();
        String newPass = newPassword.getText().toString();

        // Request "11108" carries the new password under "1033", the old one under "1031" (as the
        // other password screens send it), and a constant "0" under "1349".
        TradeResponse tradeResponse =
            TradeCodes.createSession("11108").put("1033", newPass)
                .put("1349", "0").put("1031", oldPass);
        TradePacket[] requestPackets =
            new TradePacket[] { new TradePacket(tradeResponse.toBytes()) };

        // The request type 2 must stay in step with the session-key checks in handleResponse, or
        // the reply is silently dropped.
        enqueueRequestWithType(new RequestPacket(requestPackets, 21000,
            this.screenId), 2);
        // The fields are cleared right after queueing, before any reply arrives, so after a failed
        // change all three passwords must be typed again.
        clearInputs();
    }

    @Override
    public void showMessageRes(int errorIndex) {
        // Indexes 0 to 5 each name one input problem: missing old, new or confirm password, wrong
        // old password, confirm not matching new, and old equal to new. Any other value, including
        // a negative one, shows the "request being submitted, please wait" toast.
        if (errorIndex == 0) {
            Toast toast =
                Toast.makeText(this, "  没有填写“旧的密码”！",
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (errorIndex == 1) {
            Toast toast =
                Toast.makeText(this, "  没有填写“新的密码”！",
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (errorIndex == 2) {
            Toast toast =
                Toast.makeText(this, "  没有填写“确认密码”！",
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (errorIndex == 3) {
            Toast toast =
                Toast.makeText(this, "  “旧的密码”填写错误！",
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (errorIndex == 4) {
            Toast toast =
                Toast
                    .makeText(this, "  “确认密码”与“新的密码”填写不一致！",
                        Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (errorIndex == 5) {
            Toast toast =
                Toast.makeText(this, "  “旧的密码”与“新的密码”一致！",
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            Toast toast =
                Toast.makeText(this, "\u3000\u3000委托请求提交中，请稍候……",
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Holds the key code of the most recent key-down event seen by this screen.
     */
    int lastKeyCode;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppUtils.logDebug("keyCode=" + keyCode);
        lastKeyCode = keyCode;
        return super.onKeyDown(keyCode, event);
    }

}
