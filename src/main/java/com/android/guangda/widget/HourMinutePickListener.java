/*
 * Turns a pick, given as a type and an index, into a tab change on the shared control's wordsCtrl;
 * any type other than 10 or 11 leaves it untouched.
 */
package com.android.guangda.widget;

/**
 * Maps the picked index to an argument for setTabIndex on the words control. The mapping
 * depends on layout type 10 or 11.
 */
class HourMinutePickListener implements OnPickListener
{
    final MinuteControl control;
    
    HourMinutePickListener(MinuteControl control)
    {
      this.control = control;
    }
    
    public void onPick(int type, int index)
    {
      switch (type)
      {
      case 10:
        switch (index)
        {
        case 0:
          control.wordsCtrl.setTabIndex(0);
          break;
        case 1:
          control.wordsCtrl.setTabIndex(3);
          break;
        case 2:
          control.wordsCtrl.setTabIndex(2);
          break;
        default:
          break;
        }
        // Only type 10 invalidates after the change, and it does so even for an index outside 0 to
        // 2 that set no tab.
        control.wordsCtrl.invalidate();
        break;
      case 11:
        switch (index)
        {
        case 0:
          control.wordsCtrl.setTabIndex(2);
          // Type 11 returns right after setting the tab and does not invalidate, so index 0 gives
          // tab 2 and index 1 gives tab 3 without a redraw here.
          return;
        case 1:
          control.wordsCtrl.setTabIndex(3);
          return;
        default:
          return;
        }
      default:
        break;
      }
    }
}
