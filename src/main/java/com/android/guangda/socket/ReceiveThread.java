/*
 * Pulls packets from a SocketHandler while its running flag is set. It turns each non-null packet
 * into a ResponsePacket via dispatchResponse and appends it under the responses lock for
 * pollResponse. It sleeps 20 ms per pass, so empty reads act as polling. Any exception from
 * receiveData or dispatch ends the thread and is queued with recordError.
 */
package com.android.guangda.socket;

import com.android.guangda.net.ResponsePacket;

class ReceiveThread extends Thread {
    final SocketHandler handler;

    ReceiveThread(SocketHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            while (this.handler.running) {
                byte[] data = this.handler.receiveData();
                if (data != null) {
                    ResponsePacket resp = new ResponsePacket();
                    this.handler.dispatchResponse(resp, data);
                    synchronized (this.handler.responses) {
                        this.handler.responses.add(resp);
                    }
                }
                try {
                    Thread.sleep(20L);
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {
            handler.recordError(e, "PACKAGE_ILLEGIMATE");
        }
    }

}
