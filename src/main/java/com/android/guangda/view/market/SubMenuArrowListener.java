package com.android.guangda.view.market;

import com.android.guangda.widget.PageCallbacks;

/**
 * Shows and hides the category pager's arrows. 4 is View.INVISIBLE, which keeps their layout
 * space; 0 is View.VISIBLE.
 */
class SubMenuArrowListener
implements PageCallbacks {
    final MarketCategoryFragment adapter;

    SubMenuArrowListener(MarketCategoryFragment marketCategoryFragment) {
        this.adapter = marketCategoryFragment;
    }

    @Override
    public void onPageStart() {
        this.adapter.rightArrow.setVisibility(4);
    }

    @Override
    public void onPageEnd() {
        this.adapter.leftArrow.setVisibility(4);
    }

    @Override
    public void onPageChanged() {
        this.adapter.leftArrow.setVisibility(0);
    }

    @Override
    public void onPageReset() {
        this.adapter.rightArrow.setVisibility(0);
    }
}
