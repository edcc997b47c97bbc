/*
 * Runs the automatic registration step before trade login. initViews opens TradeConfig, sets
 * TradeCodes.checked, wires the company radio group and submit button, and schedules
 * ResendCodeTask on a Handler one second later. requestAccountInfo sends a TradeResponse built
 * with "13048". handleResponse stops that countdown, stores the returned value into
 * TradeConfig.credentials[0] and splits the company list into pairs. Several pairs become radio
 * buttons for the user to pick from. A single pair triggers an SMS carrying a random code, and if
 * sending does not throw, the screen opens LoginScreen and closes.
 */
package com.android.guangda.view;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.gsm.SmsManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.TradeConfig;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.util.AppUtils;
import com.android.guangda.widget.CustomTitle;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

/**
 * 登陆界面。
 */
public class QuickLoginScreen extends WindowsManagerTrade {

    /**
     * Filled in handleResponse: row i holds the display name in [i][0] and the SMS destination
     * address in [i][1].
     */
    String[][] companies = null;

    int selectedIndex;

    LinearLayout companyLayout;

    RadioGroup companyGroup;

    Button submitButton;

    private TextView tipView;

    /**
     * 数据库
     */
    TradeConfig tradeDatabase;

    /**
     * Created in initViews; both stay null until then.
     */
    Handler handler = null;

    Runnable countdownTask = null;

    private static final Random random = new SecureRandom();

    /**
     * 得到6为随机整数
     */
    public static int randomCode() {
        // nextInt 1234567 becomes 34567 after the modulo and 134567 after adding 100000; a small
        // value such as 42 becomes 100042.
        int s = Math.abs(random.nextInt());
        if (s >= 100000) {
            s = s % 100000;
        }
        if (s <= 100000) {
            s += 100000;
        }
        return s;
    }

    private void startCountdown() {
        // 调用
        handler.postDelayed(countdownTask, 1000);
    }

    private void stopCountdown() {
        // The null check lets release call this even if initViews never created the handler.
        if (handler != null)
            handler.removeCallbacks(countdownTask);
    }

    @Override
    public void onOptionItemSelected(int itemId) {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    final void requestAccountInfo() {
        TradeResponse tr = new TradeResponse("13048");

        // A single trade packet tagged 15 wraps the request bytes; it is queued with 20000 and
        // screenId through enqueueRequestWait.
        TradePacket[] packets = new TradePacket[]{new TradePacket(
                15, tr.toBytes())};
        RequestPacket request = new RequestPacket(packets, 20000, screenId);
        enqueueRequestWait(request);
    }

    @Override
    public void handleResponse(ResponsePacket response) {
        TradePacket[] records = response.getRecords();
        // Every response, even one without records, hides the tip and stops the countdown.
        tipView.setVisibility(View.GONE);
        stopCountdown();
        if (records != null) {
            TradeResponse tr = TradeResponse.parse(records[0].getData());
            if (tr.isSuccess()) {
                // Each successful response replaces the credentials with a fresh two-slot array;
                // slot 1 is filled only on the single-company path.
                TradeConfig.credentials = new String[2];

                TradeConfig.credentials[0] = tr.getValue("1208");

                ArrayList<String> list = AppUtils.splitString(
                        tr.getValue("2007"), ",");
                // Integer division pairs the comma-separated items: "A,111,B,222" gives two rows,
                // and an odd trailing item is dropped.
                companies = new String[list.size() / 2][2];
                // Cleared first so a repeated response does not add duplicate buttons.
                companyGroup.removeAllViews();
                for (int i = 0; i < companies.length; i++) {

                    companies[i][0] = list.get(i * 2);
                    companies[i][1] = list.get(i * 2 + 1);
                    // Buttons are created only when there is a choice to make; each id is 1000
                    // plus the row index, e.g. row 1 gets id 1001.
                    if (companies.length > 1) {
                        RadioButton companyRadioButton = new RadioButton(this);
                        companyRadioButton.setText(companies[i][0]);
                        companyRadioButton.setTextColor(getResources().getColor(R.color.input_item_key));
                        companyRadioButton.setId(1000 + i);
                        companyGroup.addView(companyRadioButton, new RadioGroup.LayoutParams(
                                RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
                if (companies.length > 1) {
                    companyLayout.setVisibility(View.VISIBLE);
                } else {
                    boolean result = false;// 发送短信成功
                    try {
                        // With no pairs at all, reading companies[0] throws inside this try, so
                        // the failure toast appears and the screen stays.
                        PendingIntent sentIntent = PendingIntent.getBroadcast(
                                QuickLoginScreen.this, 0, new Intent(), 0);
                        SmsManager smsManager = SmsManager.getDefault();

                        // The code is stored before sending, so credentials[1] holds exactly what
                        // the SMS carries.
                        TradeConfig.credentials[1] = randomCode() + "";

                        // The message joins the fixed prefix, credentials[0] and the random code
                        // with hyphens.
                        String message = "dzh-8620-0-"
                                + TradeConfig.credentials[0] + "-"
                                + TradeConfig.credentials[1];

                        // Sent to the second element of the only pair; sentIntent wraps an empty
                        // broadcast Intent.
                        smsManager.sendTextMessage(companies[0][1], null,
                                message, sentIntent, null);

                        result=true;

                    } catch (Exception e) {
                        Toast toast = Toast.makeText(this, "　　验证失败。",
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    //防止未发送成功就跳转功能
                    if (result) {
                        // Saves and closes the config, then hands over to LoginScreen with
                        // sendandwait set and clears TradeCodes.checked before finishing.
                        tradeDatabase.save(45);
                        tradeDatabase.close();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("sendandwait", true);
                        openScreenWithData(LoginScreen.class, bundle);

                        TradeCodes.checked = false;
                        finish();
                    }
                }
            } else {
                // On a failed reply the session is cleared and the server's error text is shown,
                // while TradeCodes.checked stays true.
                TradeCodes.setSession(null);
                Toast.makeText(this, tr.getErrorMessage(), Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    @Override
    public void handleError(Exception exception) {
    }

    @Override
    public void initViews() {
        screenId = 3021;

        // 数据库
        tradeDatabase = new TradeConfig(getApplication());
        tradeDatabase.close();
        // Set to true while this screen is open; the back key and the successful SMS path set it
        // back to false.
        TradeCodes.checked = true;

        setContentView(R.layout.login_company);
        CustomTitle customTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
        customTitle.setTitle("自动注册");
        tipView = (TextView) findViewById(R.id.tip);

        companyLayout = (LinearLayout) findViewById(R.id.login_company_layout);
        companyLayout.setVisibility(View.GONE);
        companyGroup = (RadioGroup) findViewById(R.id.RadioGroup);
        companyGroup.setOrientation(RadioGroup.VERTICAL);
        companyGroup.setOnCheckedChangeListener(new QuickLoginRadioListener(this));

        submitButton = (Button) findViewById(R.id.button);
        submitButton.setOnClickListener(new SendSmsClickListener(this));

        handler = new Handler();
        // The handler and the task must exist before startCountdown posts the task.
        countdownTask = new ResendCodeTask(this);
        // 启动
        startCountdown();
    }

    @Override
    public void loadData() {
    }

    @Override
    public void release() {
        // Removes any pending countdown so the task does not run after release.
        stopCountdown();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the flag and closes the screen; the method returns false for every key, back
        // included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TradeCodes.checked = false;
            finish();
        }
        return false;
    }

}
