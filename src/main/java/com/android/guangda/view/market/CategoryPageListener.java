/*
 * Reacts to a swipe between category pages in MarketCategoryFragment. It drops any
 * category_page_index argument, clears the fragment's arguments, records the new tab and, when a
 * header exists, relabels the edit button and rebinds the header. On page 0 the label depends on
 * the watchlist's edit mode; other pages get an empty label.
 */
package com.android.guangda.view.market;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.android.guangda.view.main.MineFragment;

class CategoryPageListener
implements ViewPager.OnPageChangeListener {
    final MarketCategoryFragment adapter;

    CategoryPageListener(MarketCategoryFragment marketCategoryFragment) {
        this.adapter = marketCategoryFragment;
    }

    @Override
    public void onPageSelected(int n) {
        Log.e("devuser","NewMarketCategoryFragment onPageSelected() position="+n);
        Bundle bundle = this.adapter.getArgs();
        if (bundle != null && bundle.containsKey("category_page_index")) {
            bundle.remove("category_page_index");
        }
        // If arguments were set before, this sets pendingRefresh to true and args to null, so the
        // next refresh runs prepareReload.
        this.adapter.updateArguments(null);
        this.adapter.currentTab = n;
        if (this.adapter.header != null) {
            if (n == 0) {
                if (this.adapter.watchlistFragment == null) {
                    // The watchlist fragment is created if missing, so the edit-mode check never
                    // sees null.
                    this.adapter.watchlistFragment = new MineFragment();
                }
                if (((MineFragment) this.adapter.watchlistFragment).isEditMode()) {
                    this.adapter.header.setEditLabel("取消排序");
                } else {
                    this.adapter.header.setEditLabel("编辑");
                }
            } else {
                this.adapter.header.setEditLabel("");
            }
            this.adapter.header.bindHeader(this.adapter.getActivity(), this.adapter);
        }
    }

    @Override
    public void onPageScrolled(int n, float f2, int n2) {
    }

    @Override
    public void onPageScrollStateChanged(int n) {
    }
}
