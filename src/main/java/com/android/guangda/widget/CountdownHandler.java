/*
 * When a message with code 1000 arrives, clears the control's selection to -1 and redraws it; all
 * other messages are ignored.
 */
package com.android.guangda.widget;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler
{
    final MinuteCtrl ctrl;
    
    CountdownHandler(MinuteCtrl ctrl)
    {
      this.ctrl = ctrl;
    }
    
    public void handleMessage(Message msg)
    {
      if (msg.what == 1000)
      {
        ctrl.setSelectedIndex(-1);
        ctrl.invalidate();
      }
    }
}
