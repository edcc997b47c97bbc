/*
 * Receives events and response packets from the main screen; an id of 0 means unkeyed.
 */
package com.android.guangda.view.screen;

import com.android.guangda.net.ResponsePacket;

/**
 * 界面上处理通知事件等行为
 * 
 */
public interface ScreenEventTarget {
	void handleEvent(int what, int pageId, int operation, String indexId);
	void handlePacket(ResponsePacket packet);
	int getTargetId();
}
