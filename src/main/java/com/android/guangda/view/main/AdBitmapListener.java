/*
 * Handles one downloaded ad image for a fixed index of the adapter's list. The first image to
 * arrive while fragment.adShown is false resizes the banner to fit the screen width and reveals
 * the ad block. After that check, the image is stored in AppState.bitmapCache under its ad's info
 * URL and the adapter is refreshed so getView can draw it.
 */
package com.android.guangda.view.main;

import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.android.guangda.AppState;
import com.android.volley.Response;

class AdBitmapListener  implements Response.Listener<Bitmap> {
    final AdBannerAdapter adapter;
    private final int position;

    AdBitmapListener(AdBannerAdapter adapter, int pos) {
        this.adapter = adapter;
        this.position = pos;
    }

    @Override
    public void onResponse(Bitmap response) {
        if (!adapter.fragment.adShown) {
            try {
                WindowManager w = adapter.fragment.getActivity().getWindowManager();
                int width = w.getDefaultDisplay().getWidth();
                w.getDefaultDisplay().getHeight();
                // The image is scaled to the full screen width: a 960x330 bitmap on a
                // 1080-pixel-wide screen gives 1080/960*330 = 371.
                int cutHeight = (int) ((width * 1.0f / response.getWidth()) * response.getHeight());

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adapter.fragment.viewFlow.getLayoutParams();
                params.height = cutHeight;
                adapter.fragment.viewFlow.setLayoutParams(params);
                // Setting the flag here keeps images that arrive later from resizing the banner
                // again.
                adapter.fragment.adShown = true;
                adapter.fragment.adBlock.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Keyed by the same URL that getView looks up.
        AppState.bitmapCache.put(adapter.ads.get(position).getAdvInfoUrl(), response);
        adapter.notifyDataSetChanged();
    }
}
