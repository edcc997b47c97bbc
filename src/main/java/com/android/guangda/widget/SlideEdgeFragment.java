/*
 * Fragment for an edge page of the slideable pager. It inflates a layout whose slide_edge view
 * becomes a shadow strip, and places that strip left or right according to the position passed in.
 */
package com.android.guangda.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlideEdgeFragment extends Fragment
{
    private SlideableFrame frame;
    private int position;
    
    public SlideEdgeFragment()
    {
    }
    
    public SlideEdgeFragment(int position, SlideableFrame frame)
    {
      this.position = position;
      this.frame = frame;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
      View root = inflater.inflate(com.android.guangda.R.layout.frame_ux_invisible, container, false);
      View edge = root.findViewById(com.android.guangda.R.id.slide_edge);
      FrameLayout.LayoutParams edgeParams = (FrameLayout.LayoutParams)edge.getLayoutParams();
      // A positive position puts the strip at the left with the right-hand projection drawable. A
      // position of zero or below puts it at the right with the plain projection, and this
      // includes 0 from the no-argument constructor.
      if (this.position > 0)
      {
        edgeParams.gravity = Gravity.LEFT;
        edge.setBackgroundResource(com.android.guangda.R.drawable.frame_home_slide_mask_projection_right);
      }
      else
      {
        edgeParams.gravity = Gravity.RIGHT;
        edge.setBackgroundResource(com.android.guangda.R.drawable.frame_home_slide_mask_projection);
      }
      return root;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);
    }
}
