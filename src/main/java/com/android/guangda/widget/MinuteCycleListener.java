/*
 * Each onCycle call moves the control's menu item to its next index. The index wraps through 2
 * entries when subType is 2 or 13, and through 3 entries otherwise.
 */
package com.android.guangda.widget;

class MinuteCycleListener implements CycleListener
{
    final MinuteControl control;
    
    MinuteCycleListener(MinuteControl control)
    {
      this.control = control;
    }
    
    public void onCycle(int paramInt)
    {
      if (control.subType == 2 || control.subType == 13)
        control.menuItem.setSelectedIndexSilently((1 + control.menuItem.getSelectedIndex()) % 2);
      else
        control.menuItem.setSelectedIndexSilently((1 + control.menuItem.getSelectedIndex()) % 3);
      // For example, index 2 with three entries becomes (1 + 2) % 3 = 0, and updateSelection then
      // applies the new index to the view.
      control.menuItem.updateSelection();
    }
}
