package com.android.guangda.view.fragment;

import java.util.ArrayList;

/**
 * The screen that holds the fund pages (FundScreen): a point touched on a page's chart shows in
 * the screen's detail line.
 */
public interface FragmentHost {
    void showMinuteDetail(ArrayList<String> times, ArrayList<Integer> prices);
}
