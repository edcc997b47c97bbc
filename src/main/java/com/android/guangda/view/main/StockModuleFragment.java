package com.android.guangda.view.main;

import com.android.guangda.view.market.StockTableFragment;

/**
 * Page 144: a market table in tab 1. Extends the view.market class of this name, not this package's. Adds nothing.
 */
public class StockModuleFragment extends StockTableFragment {
}
