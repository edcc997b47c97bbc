/*
 * Runs one connection attempt for a SocketHandler on its own thread. When the owner is async (mode
 * 1) it builds a FramedSocketConnection, otherwise a plain SocketConnection, and then connects it.
 * On success it moves the handler's state from -1 to 0, sets running and starts the owner's send
 * loop on a new thread. On any exception it sets state to -2 and queues the error. Either way it
 * clears connectThread and connecting so start can run again, and the body is skipped if
 * connecting is already false.
 */
package com.android.guangda.socket;

import com.android.guangda.net.ConnectionManager;
import com.android.guangda.util.AppUtils;

class ConnectThread extends Thread {
    final SocketHandler handler;
    /**
     * SocketHandler.start passes itself for both fields: handler's fields are written, owner picks
     * the mode and is the Runnable started.
     */
    SocketHandler owner = null;

    public ConnectThread(SocketHandler handler, SocketHandler owner) {
        super();
        this.handler = handler;
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.handler.connecting) {
            try {
                this.handler.connection = null;
                if (owner.isAsync()) {
                    this.handler.connection = new FramedSocketConnection();
                    // Needed because connectWithRetry only loops while running is true.
                    this.handler.connection.setRunning(true);
                } else {
                    this.handler.connection = new SocketConnection();
                    this.handler.connection.setRunning(true);
                }
                if (!owner.isAsync()) {
                    // In sync mode the host and port come from clientId and pendingCount, which
                    // loadServerAddress may fill from userName before this thread starts.
                    this.handler.connection.connect(ConnectionManager.clientId,
                            ConnectionManager.pendingCount);
                } else {
                    this.handler.connection.connect(ConnectionManager.tradeServerHost,
                            ConnectionManager.tradeServerPort);
                }
                AppUtils.logDebug("Now end connect");
                // Only -1 becomes 0; if stop set -2 meanwhile, the state stays -2 and no send loop
                // is started.
                if (handler.state == -1) {
                    AppUtils.logDebug("Now Available");
                    handler.state = 0;
                }
            } catch (Exception e) {
                this.handler.state = -2;
                this.handler.recordError(e, "EXCEPTION_SOCKET_CONN_TIMEOUT");
                AppUtils.logDebug("Socket Connect Failed!");
                this.handler.connectThread = null;
                this.handler.connecting = false;
                return;
            }
            AppUtils.logDebug("socketState = " + this.handler.state);
            if (this.handler.state == 0) {
                this.handler.running = true;
                // owner.run starts a ReceiveThread, then sends queued requests until running goes
                // false.
                new Thread(owner).start();
                AppUtils.logDebug("Socket Connect OK.");
            } else {
                AppUtils.logDebug("Socket Connect Failed.");
            }
            this.handler.connectThread = null;
            this.handler.connecting = false;
            AppUtils.logDebug(">>> ConnectThread exiting...");
        }
    }
}
