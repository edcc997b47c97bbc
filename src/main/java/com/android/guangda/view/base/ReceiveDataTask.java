/*
 * Moves response handling off the main thread for BaseFragment.handlePacket. doInBackground passes
 * the packet to handleResponse, and onPostExecute then calls onTaskResult on the main thread with
 * the result, which here is always null.
 */
package com.android.guangda.view.base;

import android.os.AsyncTask;

import com.android.guangda.net.ResponsePacket;

class ReceiveDataTask
extends AsyncTask<ResponsePacket, Integer, Object> {
    final BaseFragment outer;

    ReceiveDataTask(BaseFragment baseFragment) {
        this.outer = baseFragment;
    }

    protected ResponsePacket handleInBackground(ResponsePacket ... packets) {
        // Only a single packet is handled; an empty or longer array is ignored.
        if (packets.length == 1) {
            ResponsePacket responsePacket = packets[0];
            this.outer.handleResponse(responsePacket);
        }
        return null;
    }

    @Override
    protected Object doInBackground(ResponsePacket ... packets) {
        return this.handleInBackground(packets);
    }

    @Override
    protected void onPostExecute(Object object) {
        super.onPostExecute(object);
        this.outer.onTaskResult(object);
    }
}
