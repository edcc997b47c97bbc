/*
 * Handles PlateLinkage's pop-up menu by position with the same branches as the quote screen's
 * menu. It can toggle the stock in the user's list and resubscribe, open the warning editor, the
 * message center, order entry or the cancel table, or call screen methods for positions 2 and 4.
 * Positions 5 to 7 act only while TradeCodes.hasSession() returns true. Each branch fills a fresh
 * Bundle and takes the stock code from titleText.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.AppState;
import com.android.guangda.trade.margin.CancelTable;
import com.android.guangda.trade.margin.EntrustNew;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.util.AppUtils;

import java.util.Vector;

class PlateLinkageMenuClickListener implements AdapterView.OnItemClickListener {
    final PlateLinkage screen;

    PlateLinkageMenuClickListener(final PlateLinkage s) {
        screen = s;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final Bundle bundle = new Bundle();
        if (position == 0) {
            // This is a toggle: a listed stock is removed and sent with flag 1, and an unlisted
            // one is added and sent with flag 0.
            if (AppUtils.containsStock(screen.titleText)) {
                AppUtils.removeStock(screen.titleText);
                final Vector<String> codes = new Vector<String>();
                codes.add(screen.titleText);
                screen.sendSubscribeRequest(screen.titleText, 1);
            } else {
                // Saving and subscribing happen only when addStockIfAbsent returns true. When it
                // returns false, nothing is saved or sent.
                if (AppUtils.addStockIfAbsent(screen.titleText)) {
                    AppUtils.saveMyStocks();
                    final Vector<String> codes = new Vector<String>();
                    codes.add(screen.titleText);
                    screen.sendSubscribeRequest(screen.titleText, 0);
                }
            }
            // The header is set again after either branch, so it is redrawn with the changed list.
            screen.header.setHeaderData(screen, screen);
        } else if (position == 1) {
            final int pos = AppUtils.indexOfStock(screen.getTitleText());
            // The index from indexOfStock also selects from AppState.warnItems, so both must share
            // order. screenId is 8002 when listed, 8001 otherwise.
            if (pos >= 0) {
                bundle.putInt("screenId", 8002);
                AppState.currentWarning = AppState.warnItems.get(pos);
            } else {
                bundle.putInt("screenId", 8001);
            }
            bundle.putString("name", screen.getSubTitle());
            bundle.putString("code", screen.getTitleText());
            // The name and code go in both cases; only screenId and AppState.currentWarning depend
            // on whether the stock is listed.
            screen.openScreenWithData(AddWarningScreen.class, bundle);
        } else if (position == 2) {
            screen.getFirstFragment();
        } else if (position == 3) {
            bundle.putInt("type", 2);
            // The value type 2 is the only data handed to MessageCenterScreen.
            screen.openScreenWithData(MessageCenterScreen.class, bundle);
        } else if (position == 4) {
            screen.onPreDestroy();
        } else if (position == 5) {
            if (TradeCodes.hasSession()) {
                bundle.putInt("screenId", 0);
                // substring(2) drops the first two characters of the code, e.g. an 8-character
                // code becomes its last 6. titleText needs at least two characters, or the call
                // throws.
                bundle.putString("scode", screen.titleText.substring(2));
                screen.openScreenWithData(EntrustNew.class, bundle);
            }
        } else if (position == 6) {
            if (TradeCodes.hasSession()) {
                // This entry differs from position 5 only by screenId, 1 instead of 0.
                bundle.putInt("screenId", 1);
                bundle.putString("scode", screen.titleText.substring(2));
                screen.openScreenWithData(EntrustNew.class, bundle);
            }
        } else {
            // Positions past 7 fall through with no action.
            if (position == 7) {
                if (TradeCodes.hasSession()) {
                    screen.openScreen(CancelTable.class);
                }
            }
        }
    }
}
