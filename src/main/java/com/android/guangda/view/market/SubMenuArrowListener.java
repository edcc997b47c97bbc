/*
 * Shows and hides MarketCategoryFragment's two scroll arrows as the paging widget reports its
 * position. onPageStart hides the right arrow and onPageEnd hides the left. onPageChanged shows
 * the left arrow and onPageReset shows the right.
 */
package com.android.guangda.view.market;

import android.view.View;

import com.android.guangda.widget.PageCallbacks;

class SubMenuArrowListener
implements PageCallbacks {
    final MarketCategoryFragment adapter;

    SubMenuArrowListener(MarketCategoryFragment marketCategoryFragment) {
        this.adapter = marketCategoryFragment;
    }

    @Override
    public void onPageStart() {
        this.adapter.rightArrow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageEnd() {
        this.adapter.leftArrow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageChanged() {
        this.adapter.leftArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageReset() {
        this.adapter.rightArrow.setVisibility(View.VISIBLE);
    }
}
