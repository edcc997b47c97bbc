/*
 * Hosts the news section as a sliding frame that is given NewsLeftFragment and NewsListFragment
 * through getFirstFragment and getSecondFragment. Targets register through onScreenAttached and
 * leave through onScreenDetached, and every network reply is handed to each registered target in
 * turn. onSendRequest puts a request on the queue, and opening page 2002 with page index 151
 * launches NewsDetailInfo with the same arguments.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;

import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.view.base.FragmentCallback;
import com.android.guangda.view.base.ScreenListener;
import com.android.guangda.view.fragment.NewsLeftFragment;
import com.android.guangda.view.screen.ScreenEventTarget;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.FragmentProvider;
import com.android.guangda.widget.SlideableFrame;

import java.util.ArrayList;

public class NewsList extends WindowsManager implements FragmentCallback,
        ScreenListener, FragmentProvider {

    public SlideableFrame slidingFrame;

    private final NewsLeftFragment listFragment = new NewsLeftFragment();
    private final NewsListFragment newsTabFragment = new NewsListFragment();

    /**
     * Kept in step with the frame by setEnabled and reported by isEnabled.
     */
    private boolean slidingEnabled = false;
    /**
     * Targets in attach order. handleResponse gives every packet to each one, so each target also
     * receives replies meant for others.
     */
    private ArrayList<ScreenEventTarget> screens = new ArrayList<ScreenEventTarget>();

    @Override
    public void onOptionItemSelected(int itemId) {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void handleResponse(ResponsePacket response) {
        for (int i = 0; i < screens.size(); i++) {
            screens.get(i).handlePacket(response);
        }
    }

    @Override
    public void onScreenAttached(ScreenEventTarget sc) {
        if (screens == null) {
            screens = new ArrayList<ScreenEventTarget>();
        }
        // Attaching the same target twice means it gets each reply twice, and one detach removes
        // only one copy.
        screens.add(sc);

    }

    @Override
    public void handleError(Exception e) {

    }

    @Override
    public boolean isEnabled() {
        return slidingEnabled;
    }

    @Override
    public Fragment getFirstFragment() {
        return listFragment;
    }

    @Override
    public Fragment getSecondFragment() {
        return newsTabFragment;
    }

    @Override
    public void onScreenDetached(ScreenEventTarget sc) {
        if (screens != null) {
            screens.remove(sc);
        }
    }

    @Override
    public void onSendRequest(RequestPacket request, boolean blockedUI) {
        enqueueRequestQuiet(request, blockedUI);
    }

    @Override
    public void setEnabled(boolean enable) {
        slidingEnabled = enable;
        // The flag and the frame are set together so that isEnabled matches the frame's state.
        slidingFrame.setSlidingEnabled(enable);
    }

    @Override
    public void initViews() {
        screenId = 6001;
        setContentView(R.layout.new_main_screen);

        slidingFrame = (SlideableFrame) findViewById(R.id.main_slideable_frame);
        slidingFrame.setFragmentProvider(this);
        slidingFrame.slideTo(1);

        // Sliding is turned on once the frame has its provider.
        setEnabled(true);

        // The page's header binding makes its channel adapter, which its channels need once it is
        // attached; the page's own title bar shows here, so the header itself is not laid out.
        new CustomHeader(this, null).bindHeader(this, newsTabFragment);

    }

    @Override
    public void loadData() {

    }

    @Override
    public void release() {

    }

    @Override
    public void onAdReady(int advType) {
        super.onAdReady(advType);
        // Type 3 opens the channel popup of the news list fragment; other types get only the base
        // handling.
        if (advType == 3) {
            newsTabFragment.showChannelPopup();
        }
    }

    @Override
    public void onOpenPage(int pageId, Bundle args) {
        super.onOpenPage(pageId, args);
        // Page 151 is the article a tapped news row asks for; the left side's channel pages (150) have no page here.
        if (pageId == 2002 && args.getInt("page_index") == 151) {
            // The whole bundle, page_index included, becomes NewsDetailInfo's extras, from which
            // its initViews reads url, title, source and onlydate.
            openScreenWithData(NewsDetailInfo.class, args);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
