/*
 * Picker callback for MinuteFragment. It forwards position changes to onTabSelected, feeds tag and
 * top-buy lists into minuteDetailCtrl, and resizes minuteCtrl when the picker is enabled or
 * disabled.
 */
package com.android.guangda.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import com.android.guangda.widget.PickerCallback;

class StockChartListener implements PickerCallback
{
    final MinuteFragment owner;
    
    StockChartListener(MinuteFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onPositionChanged(int position)
    {
        owner.onTabSelected(position);
    }

    @Override
    public void onItemsChanged(ArrayList<String> tags, ArrayList<Integer> topBuys)
    {
        // A null tags list only hides the detail control and leaves its data as it was. Otherwise
        // the data is set before the control is shown and redrawn.
        if (tags == null) {
            
            owner.minuteDetailCtrl.setVisibility(View.GONE);
        }
        else {

            owner.minuteDetailCtrl.setData(tags, topBuys);
            
            owner.minuteDetailCtrl.setVisibility(View.VISIBLE);
            // postInvalidate schedules the redraw and may be called from a thread other than the
            // UI thread.
            owner.minuteDetailCtrl.postInvalidate();   
        }
    }

    @Override
    public void onEnabledChanged(boolean enabled)
    {
        // When enabled, minuteCtrl is as wide as the display, for example 1080 pixels on a display
        // 1080 pixels wide. When disabled, it wraps its content. Its height always matches the
        // parent.
        if (enabled) {
            
            android.widget.RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    owner.displayMetrics.widthPixels,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            
            owner.minuteCtrl.setLayoutParams(lp);
        }
        else {
            
            android.widget.RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            
            owner.minuteCtrl.setLayoutParams(lp);
        }
    }
}
