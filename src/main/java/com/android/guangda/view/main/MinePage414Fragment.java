package com.android.guangda.view.main;

/**
 * Page 414: the morning-post list in tab 4. Its items open page 415 in the same tab.
 */
public class MinePage414Fragment extends MorningPostFragment {
}
