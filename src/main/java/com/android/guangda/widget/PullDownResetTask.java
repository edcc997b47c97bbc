package com.android.guangda.widget;

import android.view.View;

import com.android.guangda.R;

/**
 * Puts the pull-down view back in its idle state. It assumes at least three children: top, middle
 * and bottom.
 */
class PullDownResetTask implements Runnable
{
    final PullDownView pullDownView;
    
    PullDownResetTask(PullDownView paramPullDownView)
    {
      this.pullDownView = paramPullDownView;
    }
    
    public void run()
    {
      View localView1 = pullDownView.getChildAt(0);
      View localView2 = pullDownView.getChildAt(1);
      View localView3 = pullDownView.getChildAt(2);
      // VISIBLE for the arrow and GONE for the progress bar. The whole header is then hidden too.
      localView1.findViewById(R.id.iv_arrow).setVisibility(0);
      localView1.findViewById(R.id.pb).setVisibility(8);
      localView1.setVisibility(8);
      localView3.findViewById(R.id.iv_arrow).setVisibility(0);
      localView3.findViewById(R.id.pb).setVisibility(8);
      localView3.setVisibility(8);
      // Moves the top child so its top sits at -topOffset. For example, top 40 and topOffset 60
      // give an offset of -100, which leaves the top at -60.
      localView1.offsetTopAndBottom(-localView1.getTop() - pullDownView.topOffset);
      localView2.offsetTopAndBottom(-localView2.getTop());
      // The bottom child's bottom ends at viewHeight plus topOffset, just below the visible area.
      localView3.offsetTopAndBottom(pullDownView.viewHeight - localView3.getBottom() + pullDownView.topOffset);
      pullDownView.topNoticeView.setText(R.string.top_slide_notice);
      pullDownView.bottomNoticeView.setText(R.string.bottom_slide_notice);
      // Both statuses go back to 0 together with the notice texts.
      pullDownView.topStatus = 0;
      pullDownView.bottomStatus = 0;
      pullDownView.invalidate();
    }
}
