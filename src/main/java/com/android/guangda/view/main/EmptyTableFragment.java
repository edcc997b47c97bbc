/*
 * Subclass of the market package's StockTableFragment that adds nothing and inherits all its
 * behaviour.
 */
package com.android.guangda.view.main;

import com.android.guangda.view.market.StockTableFragment;

public class EmptyTableFragment extends StockTableFragment {
}
