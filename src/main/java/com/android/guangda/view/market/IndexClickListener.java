/*
 * Opens the detail screen for one index when its grid cell is tapped. The adapter creates one per
 * bind with a StockVo, and onClick packs it into a Bundle and navigates through the adapter's
 * owning fragment.
 */
package com.android.guangda.view.market;

import android.os.Bundle;
import android.view.View;

import com.android.guangda.model.FragmentHolder;
import com.android.guangda.model.StockVo;

//指数点击
class IndexClickListener implements View.OnClickListener {

    private final StockVo stockVo;
    final UsIndexAdapter owner;

    IndexClickListener(UsIndexAdapter owner, StockVo stockVo) {
		this.owner = owner;
        this.stockVo = stockVo;
    }

    @Override
    public void onClick(View v) {

        Bundle args = new Bundle();
        args.putInt("page_index", FragmentHolder.getInstance().getHomePage());
        args.putBoolean("has_menu", false);
        args.putBoolean("can_back", true);
        args.putParcelable("stock_vo", stockVo);
        owner.owner.navigate(2002, args);
    }
}
