/*
 * Supplies the fragment's ad banner ViewFlow with image views and shows a short ad list as a long
 * looping strip. setAds stores the list, sizes the flow's buffer, places the selection in the
 * middle of the virtual range and queues one Volley image request per ad. AdBitmapListener caches
 * each downloaded bitmap in AppState.bitmapCache and refreshes the adapter, and getView then reads
 * the bitmap from that cache. Each virtual position maps to an ad by modulo, and AdClickListener
 * uses the same mapping when an ad is tapped.
 */
package com.android.guangda.view.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.vo.AdverPice;
import com.android.volley.toolbox.ImageRequest;

import java.util.ArrayList;

class AdBannerAdapter extends BaseAdapter {

    final MinePageFragment fragment;
    private Context context;

    /**
     * Null until the first non-null setAds; getCount, getItem and getView treat null as an empty
     * banner.
     */
    ArrayList<AdverPice> ads;

    public AdBannerAdapter(MinePageFragment fragment, Context context) {
        super();
        this.fragment = fragment;
        this.context = context;
    }

    public void setAds(ArrayList<AdverPice> ads) {
        if (ads != null) {
            this.ads = ads;
            // The buffer grows from the 1 set in onCreateView to one view per ad.
            fragment.viewFlow.setBufferSize(ads.size());
            if (ads.size() > 1) {
                fragment.indicator.setVisibility(View.VISIBLE);
                // Starting at size*1000 puts the selection in the middle of the 2000*size range
                // that getCount reports, so the user can swipe far both ways; e.g. 3 ads give 6000
                // positions and start at 3000, which is ad 0.
                fragment.viewFlow.setSelection(ads.size() * 1000);
            } else {
                fragment.indicator.setVisibility(View.INVISIBLE);
                fragment.viewFlow.setSelection(ads.size());
            }
            for (int i = 0; i < ads.size(); i++) {
                ImageRequest imageRequest = new ImageRequest(this.ads.get(i).getAdvInfoUrl(), new AdBitmapListener(this, i), 960, 330, Bitmap.Config.ARGB_8888, null);
                imageRequest.setShouldCache(true);
                imageRequest.setTag(ads.get(i));
                // Cancelling by the ad object used as the tag drops any earlier pending request
                // for that same ad before the new one is queued.
                fragment.requestQueue.cancelAll(ads.get(i));
                fragment.requestQueue.add(imageRequest);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {

        if (ads == null) {
            return 0;
        } else if (ads.size() <= 1) {
            // Zero or one ad is shown as is, without the looping range.
            return ads.size();
        } else {
            return 2000 * ads.size();
        }

    }

    @Override
    public Object getItem(int pos) {
        if (ads == null) {
            return null;
        }
        return ads.get(pos % ads.size());
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup arg2) {
        if (ads == null) {
            return null;
        }
        AdViewHolder holder = null;
        if (convertView == null) {
            holder = new AdViewHolder(this);
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.home_ads_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.adsimage);
            convertView.setTag(holder);
        } else {
            holder = (AdViewHolder) convertView.getTag();
        }
        // Until this ad's bitmap is cached, a recycled view keeps whatever image it already had;
        // the bitmap listener calls notifyDataSetChanged so this runs again once the bitmap
        // arrives.
        Bitmap bitmap = AppState.bitmapCache.get(ads.get(pos % ads.size()).getAdvInfoUrl());
        if (bitmap != null) {
            holder.image.setImageBitmap(bitmap);
        }
        // The raw virtual position is passed on; the click listener reduces it modulo the ad count
        // itself.
        convertView.setOnClickListener(new AdClickListener(this, pos));
        return convertView;
    }

}
