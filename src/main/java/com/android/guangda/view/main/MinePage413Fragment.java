package com.android.guangda.view.main;

/**
 * Page 413: the price-warning list in tab 4 (MessageWarnFragment reports 413 as its data type).
 */
public class MinePage413Fragment extends MessageWarnFragment {
}
