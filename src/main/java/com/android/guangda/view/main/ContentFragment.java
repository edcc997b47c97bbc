package com.android.guangda.view.main;

import com.android.guangda.view.market.StockTableFragment;

/**
 * Page 212: the board list (板块). MarketHsFragment's board "more" and the 板块 entry of the
 * market catalogue open it with that market. Extends the view.market class of this name, not this
 * package's. Adds nothing.
 */
public class ContentFragment extends StockTableFragment {
}
