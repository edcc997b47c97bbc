package com.android.guangda.view.main;

import com.android.guangda.view.market.StockTableFragment;

/**
 * Page 208: a market table. Extends the view.market class of this name, not this package's. Adds nothing.
 */
public class ExtraFragment extends StockTableFragment {
}
