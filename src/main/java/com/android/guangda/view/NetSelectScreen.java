/*
 * Lets the user pick a network connection type and an optional proxy. initViews reads the
 * requested type from the Intent, falls back to ConnectionManager.connectState, checks the
 * matching radio button, and shows a tip. It also pre-fills the proxy host and port stored through
 * RmsAdapter. The radio group, proxy check box and confirm button are handled by separate listener
 * objects. The back key closes the screen, opening the main screen first when this is the last
 * screen left.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.ConnectionManager;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.rms.RmsAdapter;

public class NetSelectScreen extends WindowsManager {

    private Button confirmButton;

    private RadioGroup proxyRadioGroup;

    RmsAdapter rmsAdapter;

    boolean proxyEnabled;

    CheckBox proxyCheckBox;

    EditText proxyHostEdit;

    EditText proxyPortEdit;

    /**
     * Host and port default to empty and 0, so the proxy stays off unless stored values are
     * loaded.
     */
    String proxyHost = "";

    int proxyPort = 0;

    /**
     * Stays 0 when the Intent gives no type, and 0 makes gprsType come from the current connect
     * state.
     */
    int connType;

    int gprsType;

    private TextView tipText;

    @Override
    public void initViews() {
        rmsAdapter = RmsAdapter.getInstance();

        Bundle b = getIntent().getExtras();
        if (b != null) {
            connType = b.getInt("type");
            gprsType = b.getInt("gprs");
        }
        if (connType == 0) {
            gprsType = ConnectionManager.connectState;
        }

        setContentView(R.layout.login);

        confirmButton = (Button) this.findViewById(R.id.Button01);
        proxyRadioGroup = (RadioGroup) this.findViewById(R.id.RadioGroup01);
        proxyCheckBox = (CheckBox) this.findViewById(R.id.login_CheckBox);
        proxyHostEdit = (EditText) this.findViewById(R.id.login_editText1);
        proxyPortEdit = (EditText) this.findViewById(R.id.login_editText2);
        tipText = (TextView) this.findViewById(R.id.TextView01);

        proxyRadioGroup.setOnCheckedChangeListener(new NetTypeCheckListener(this));

        if (ConnectionManager.connectState != 0) {
            // Radio ids are found by offset from R.id.WIFI: gprsType 1 checks WIFI and 2 checks
            // the id just after it, so the buttons' ids must be consecutive. With connect state 0,
            // the first button is checked instead.
            proxyRadioGroup.check(R.id.WIFI - 1 + gprsType);
        } else {
            proxyRadioGroup.check(R.id.RadioButton01);
        }
        // The failure tip appears only when gprsType is between 1 and the group's child count and
        // the type came from the connect state. For example, gprsType 2 with three buttons names
        // the second button's label.
        if (gprsType > 0 && gprsType <= proxyRadioGroup.getChildCount() && connType == 0) {
            tipText.setText("连接失败，连接方式:" + ((RadioButton) this.findViewById(R.id.WIFI - 1 + gprsType)).getText());
        } else {
            tipText.setText("请选择一种连接方式");
        }

        // Stored proxy values are read only for connect state 1, and commit is called after each
        // read.
        if (ConnectionManager.connectState == 1) {
            proxyHost = rmsAdapter.getString("WIFI_PROXY");
            rmsAdapter.commit();
            proxyPort = rmsAdapter.getInt("WIFI_PORT");
            rmsAdapter.commit();
        }

        // The proxy is turned on and its fields filled only when the port is positive and the host
        // is non-empty.
        if (proxyPort > 0 && proxyHost != null && proxyHost.length() > 0) {
            proxyEnabled = true;
            proxyCheckBox.setChecked(true);
            proxyHostEdit.setText(proxyHost);
            proxyPortEdit.setText(proxyPort + "");
        }

        if (proxyEnabled) {
            proxyHostEdit.setVisibility(View.VISIBLE);
            proxyPortEdit.setVisibility(View.VISIBLE);
        } else {
            proxyHostEdit.setVisibility(View.GONE);
            proxyPortEdit.setVisibility(View.GONE);
        }

        proxyCheckBox.setOnClickListener(new ProxyToggleListener(this));
        confirmButton.setOnClickListener(new NetSelectConfirmListener(this));
    }

    @Override
    public void loadData() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key acts. false is returned for every key, and the superclass is never
        // called.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Opening the main screen first keeps the stack from emptying. This screen is then
            // removed from the stack directly before finish.
            if (AppState.screenStack.size() <= 1) {
                openScreen(MainScreen.class);
            }
            AppState.screenStack.removeElement(this);
            this.finish();
            break;
        default:
            break;
        }
        return false;
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void handleResponse(ResponsePacket packet) {
    }

    @Override
    public void onOptionItemSelected(int itemId) {
    }

    @Override
    public void handleError(Exception ex) {
    }

    @Override
    public void release() {
    }
}
