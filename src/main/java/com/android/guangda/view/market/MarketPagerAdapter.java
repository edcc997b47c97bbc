/*
 * Supplies the market category pager's pages from an owning MarketCategoryFragment. Positions 0 to
 * 6 each map to one fragment type, created on first request and stored in a field of the owner, so
 * later calls return the same instance. Every call also hands the owner's header to that fragment,
 * each type through its own method. The page count and titles come from the owner's menuItems
 * list, so there must be an entry for each position shown.
 */
package com.android.guangda.view.market;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.view.main.MineFragment;
import com.android.guangda.view.main.WorldIndexFragment;
import com.android.guangda.vo.news.MenuItem;

public class MarketPagerAdapter extends FragmentPagerAdapter {

    final MarketCategoryFragment owner;

    public MarketPagerAdapter(MarketCategoryFragment marketCategoryFragment, FragmentManager fm) {
        super(fm);
        this.owner = marketCategoryFragment;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment;
        // FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for
        // the position, so the header binding runs when a page is created or re-created.
        switch (position) {
            case 0:
                // Position 0 binds with the owner as well as the header, unlike the other pages.
                if (owner.watchlistFragment == null) {
                    owner.watchlistFragment = new MineFragment();
                }
                ((MineFragment)owner.watchlistFragment).bindHeader(owner, owner.header);
                fragment = owner.watchlistFragment;
                break;
            case 1:
                if (owner.shenShenFragment == null) {
                    owner.shenShenFragment = new MarketHsFragment();
                }
                ((MarketHsFragment)owner.shenShenFragment).bindHeader(owner.header);
                fragment = owner.shenShenFragment;
                break;
            case 2:
                if (owner.futuresFragment == null) {
                    owner.futuresFragment = new FuturesFragment();
                }
                ((FuturesFragment)owner.futuresFragment).bindHeader(owner.header);
                fragment = owner.futuresFragment;
                break;
            case 3:
                if (owner.hkFragment == null) {
                    owner.hkFragment = new HkMarketFragment();
                }
                ((HkMarketFragment)owner.hkFragment).attachHeader(owner.header);
                fragment = owner.hkFragment;
                break;
            case 4:
                if (owner.usFragment == null) {
                    owner.usFragment = new UsMarketFragment();
                }
                ((UsMarketFragment)owner.usFragment).bindHeader(owner.header);
                fragment = owner.usFragment;
                break;
            case 5:
                if (owner.globalFragment == null) {
                    owner.globalFragment = new WorldIndexFragment();
                }
                ((WorldIndexFragment)owner.globalFragment).setHeader(owner.header);
                fragment = owner.globalFragment;
                break;
            case 6:
                if (owner.allFragment == null) {
                    owner.allFragment = new MarketHomeFragment();
                }
                ((MarketHomeFragment)owner.allFragment).setHeader(owner.header);
                fragment = owner.allFragment;
                break;
            // Positions past 6 get a new MarketHomeFragment on each call, which is neither stored
            // on the owner nor given the header.
            default:
                fragment = new MarketHomeFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The count follows menuItems, so an eighth menu item or later falls into the default
        // branch.
        return owner.menuItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        MenuItem item = owner.menuItems.get(position);
        return item.getName();
    }
}
