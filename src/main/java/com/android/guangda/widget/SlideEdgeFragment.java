package com.android.guangda.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows a projection mask on one edge of a slide page. The edge depends on position.
 */
public class SlideEdgeFragment extends Fragment
{
    private SlideableFrame frame;
    private int position;
    
    /**
     * Leaves position at 0 and frame null, so an instance built this way draws the right-edge
     * mask.
     */
    public SlideEdgeFragment()
    {
    }
    
    public SlideEdgeFragment(int paramInt, SlideableFrame paramSlideableFrame)
    {
      this.position = paramInt;
      this.frame = paramSlideableFrame;
    }
    
    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
    {
      View localView1 = paramLayoutInflater.inflate(com.android.guangda.R.layout.frame_ux_invisible, paramViewGroup, false);
      View localView2 = localView1.findViewById(com.android.guangda.R.id.slide_edge);
      FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams)localView2.getLayoutParams();
      // A positive position puts the mask on the left (gravity 3) with the right-facing drawable.
      // Position 0 or below puts it on the right (gravity 5).
      if (this.position > 0)
      {
        localLayoutParams.gravity = 3;
        localView2.setBackgroundResource(com.android.guangda.R.drawable.frame_home_slide_mask_projection_right);
      }
      else
      {
        localLayoutParams.gravity = 5;
        localView2.setBackgroundResource(com.android.guangda.R.drawable.frame_home_slide_mask_projection);
      }
      return localView1;
    }
    
    @Override
    public void onCreate(Bundle paramBundle)
    {
      super.onCreate(paramBundle);
    }
}
