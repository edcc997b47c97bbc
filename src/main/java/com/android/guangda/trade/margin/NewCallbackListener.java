/*
 * Passes holding-list fragment events to EntrustNew. Showing the list refreshes the total, and
 * load-more requests the next holdings page using AppState.holdingQueryType. Picking a record
 * clears the inputs and puts the record's stock name into the code field.
 */
package com.android.guangda.trade.margin;

import com.android.guangda.AppState;
import com.android.guangda.trade.model.TradeRecord;

class NewCallbackListener implements HoldingFragmentCallback {
    final EntrustNew owner;

    NewCallbackListener(EntrustNew owner) {
        this.owner = owner;
    }

    @Override
    public void onShown() {
        owner.showTotalAmount();
    }

    @Override
    public void onLoadMore(int current) {
        owner.requestHoldings(true, current, AppState.holdingQueryType);
    }

    @Override
    public void onItemSelected(Object object) {
        TradeRecord stockCon = (TradeRecord) object;
        // A null selection is ignored and leaves the inputs as they were.
        if (stockCon != null) {
            owner.clearInputs();
            owner.codeEdit.setText(stockCon.stockName);
        }
    }

}
