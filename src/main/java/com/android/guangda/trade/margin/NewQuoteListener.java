/*
 * Quote-row selection handler. It copies the row's price into the price field when that field is
 * enabled, then schedules owner.refreshRunnable on owner.handler one second later.
 */
package com.android.guangda.trade.margin;

class NewQuoteListener implements OrderSelectListener {

    final EntrustNew owner;

    NewQuoteListener(EntrustNew owner) {
        this.owner = owner;
    }

    @Override
    public void onSelected(SellBuyMarketFragment.OrderItem quote) {

        if (owner.priceEdit.isEnabled()) {
            owner.priceEdit.setText(quote.getPrice());
        }

        // Scheduled even when the price field is disabled and no price was copied.
        owner.handler.postDelayed(owner.refreshRunnable, 1000);

    }
}
