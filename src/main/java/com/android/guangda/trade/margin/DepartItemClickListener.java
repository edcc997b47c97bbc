package com.android.guangda.trade.margin;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.guangda.trade.TradeLogin;

class DepartItemClickListener implements AdapterView.OnItemClickListener {
    final DepartTable depart;

    DepartItemClickListener(DepartTable depart) {
        this.depart = depart;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView dateText = (TextView) view;
        // An empty row is handed to handleEmptySelection(0) and no screen opens.
        if ("".equals(dateText.getText().toString())) {
            depart.handleEmptySelection(0);
            return;
        }
        Bundle data = new Bundle();
        String departCode = "";
        String departName = "";
        // Position must be within departs. With no table, login still opens with an empty code and
        // name.
        if (depart.departs != null) {
            departCode = depart.departs[position][0];
            departName = depart.departs[position][1];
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
