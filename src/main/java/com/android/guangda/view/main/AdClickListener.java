/*
 * Opens the target of a tapped banner ad, using the virtual position modulo the ad count to find
 * the ad. If the ad has a non-empty href and a non-empty sgamer value other than the text "null",
 * AppUtils.openOrInstallApp gets that value and the href. Otherwise BrowserScreen is started with
 * the href under "nexturl" and the title "广告" under "names". An ad without an href does nothing
 * when tapped.
 */
package com.android.guangda.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.guangda.util.AppUtils;
import com.android.guangda.view.BrowserScreen;

class AdClickListener implements View.OnClickListener {
    final AdBannerAdapter adapter;
    private final int position;

    AdClickListener(AdBannerAdapter adapter, int pos) {
        this.adapter = adapter;
        this.position = pos;
    }

    @Override
    public void onClick(View v) {
        if (adapter.ads.get(position % adapter.ads.size()).getAdvHrefUrl() != null && !adapter.ads.get(position % adapter.ads.size()).getAdvHrefUrl().equals("")) {
            String packageName = adapter.ads.get(position % adapter.ads.size()).getSgamer();
            String url = adapter.ads.get(position % adapter.ads.size()).getAdvHrefUrl();
            if (packageName != null && !packageName.equals("") && !packageName.equals("null")) {
                AppUtils.openOrInstallApp(adapter.fragment.getActivity(), packageName, url);
            } else {
                Intent intent = new Intent(adapter.fragment.getActivity(), BrowserScreen.class);
                Bundle bun = new Bundle();
                bun.putString("nexturl", adapter.ads.get(position % adapter.ads.size()).getAdvHrefUrl());
                bun.putString("names", "广告");
                intent.putExtras(bun);
                adapter.fragment.startActivity(intent);
            }

        }
    }
}
