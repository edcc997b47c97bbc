/*
 * Host-activity contract that receives BaseFragment's tagged requests: sent directly with a JSON
 * flag, posted after pushRequest's time check, or queued.
 */
package com.android.guangda.view.base;

import com.android.guangda.net.RequestPacket;

public interface FragmentCallback {
    public void onSendRequest(RequestPacket request, boolean isJson);

    public void onPostRequest(RequestPacket request);

    public void onQueueRequest(RequestPacket request);
}
