/*
 * Returns a pull-down view to its idle layout. It reads children 0, 1 and 2 as header, content and
 * footer, so at least three children must exist. It hides the header and footer, restores offsets,
 * notices and statuses, then redraws.
 */
package com.android.guangda.widget;

import android.view.View;

import com.android.guangda.R;

class PullDownResetTask implements Runnable
{
    final PullDownView pullDownView;
    
    PullDownResetTask(PullDownView pullDownView)
    {
      this.pullDownView = pullDownView;
    }
    
    public void run()
    {
      View header = pullDownView.getChildAt(0);
      View content = pullDownView.getChildAt(1);
      View footer = pullDownView.getChildAt(2);
      header.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
      header.findViewById(R.id.pb).setVisibility(View.GONE);
      header.setVisibility(View.GONE);
      footer.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
      footer.findViewById(R.id.pb).setVisibility(View.GONE);
      footer.setVisibility(View.GONE);
      // offsetTopAndBottom takes a delta, so subtracting the current top gives an absolute spot:
      // with header top 20 and topOffset 50 the delta is -70, which leaves the header top at -50.
      header.offsetTopAndBottom(-header.getTop() - pullDownView.topOffset);
      content.offsetTopAndBottom(-content.getTop());
      footer.offsetTopAndBottom(pullDownView.viewHeight - footer.getBottom() + pullDownView.topOffset);
      pullDownView.topNoticeView.setText(R.string.top_slide_notice);
      pullDownView.bottomNoticeView.setText(R.string.bottom_slide_notice);
      pullDownView.topStatus = 0;
      pullDownView.bottomStatus = 0;
      pullDownView.invalidate();
    }
}
