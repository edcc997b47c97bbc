/*
 * A Handler that, on message code 0, has the owning GalleryController's adapter refresh its item
 * views; all other codes are ignored.
 */
package com.android.guangda.ctrl;

import android.os.Handler;
import android.os.Message;

class ControllerHandler extends Handler
{
  final GalleryController controller;

  ControllerHandler(GalleryController controller)
  {
    this.controller = controller;
  }

  @Override
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    default:
      return;
    case 0:
    }
    this.controller.adapter.notifyDataSetChanged();
  }
}
