/*
 * Passes each message's what code to the fragment's callback; messages that arrive while callback
 * is null are dropped.
 */
package com.android.guangda.view.main;

import android.os.Handler;
import android.os.Message;

class StockMessageHandler extends Handler {
  final StockFragment fragment;
  
  StockMessageHandler(StockFragment frag){
    super();
    this.fragment = frag;
  }
  
  @Override
  public void handleMessage(Message message) {
      if (this.fragment.callback != null) {
        this.fragment.callback.onMessage(message.what);
      }
      
  }
}
