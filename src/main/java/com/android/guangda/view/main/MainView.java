/*
 * Fragment that adds HeaderCallback to StockTableFragment without adding members.
 */
package com.android.guangda.view.main;

import com.android.guangda.view.market.StockTableFragment;
import com.android.guangda.widget.HeaderCallback;

public class MainView extends StockTableFragment implements HeaderCallback {
}
