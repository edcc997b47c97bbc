package com.android.guangda.trade.margin;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.guangda.trade.TradeLogin;
import com.android.guangda.util.AppUtils;

class DepartItemClickListener implements AdapterView.OnItemClickListener {
    final RegionTable depart;

    DepartItemClickListener(RegionTable depart) {
        this.depart = depart;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView dateText = (TextView) view;
        // An empty row (the list has not arrived) shows message 0 and no screen opens.
        if ("".equals(dateText.getText().toString())) {
            depart.showMessageRes(0);
            return;
        }
        Bundle data = new Bundle();
        String departCode = "";
        String departName = "";
        // Position indexes the rows of the 12058 reply: 1005 is the code and 1296 the name. With
        // no reply, login still opens with an empty code and name.
        if (depart.response != null && position < depart.response.getRowCount()) {
            departCode = AppUtils.nullToEmpty(depart.response.getValue(position, "1005"));
            departName = AppUtils.nullToEmpty(depart.response.getValue(position, "1296"));
        }
        data.putString("depart", departCode);
        data.putString("depart_hz", departName);
        data.putBoolean("register", true);
        if (TradeLogin.loginState == 1) {
            data.putInt("login_state", 1);
        }
        // Screens 3002 and 3003 close before login opens, and this screen closes last.
        depart.finishScreenById(3002);
        depart.finishScreenById(3003);
        depart.openScreenWithData(TradeLogin.class, data);
        depart.finish();
    }
}
