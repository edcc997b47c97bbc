/*
 * Coordinates one socket session. start launches ConnectThread, whose success sets running and
 * runs this object's run loop on a new thread; run starts a ReceiveThread, then takes queued
 * requests one at a time and writes them. Callers feed it with enqueueRequest and drain it with
 * pollResponse and pollError. Enabled requests go onto sentRequests before sending, and each
 * arriving ok response takes the oldest one, so replies are matched in send order. stop closes the
 * connection, clears running and empties the queues, which ends both loops.
 */
package com.android.guangda.socket;

import android.text.TextUtils;

import com.android.guangda.BaseThreadManager;
import com.android.guangda.net.ConnectionManager;
import com.android.guangda.net.NetworkMarker;
import com.android.guangda.net.RequestException;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponseException;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.net.SendException;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.DebugLog;

import java.util.LinkedList;

public class SocketHandler implements Runnable {

    /* connection */
    SocketConnection connection = null;

    /* network marker */
    private NetworkMarker config = null;
    private ResponsePacket currentRequest = null;
    /* is in loop */
    boolean running = false;
    private final String responseKey;
    ConnectThread connectThread = null;

    /**
     * Filled by ReceiveThread and drained by pollResponse, always under its own monitor.
     */
    LinkedList<ResponsePacket> responses = new LinkedList<ResponsePacket>();
    private LinkedList<RequestPacket> requests = new LinkedList<RequestPacket>();
    /**
     * FIFO of sent requests awaiting replies; attachRequest removes from the front.
     */
    private LinkedList<RequestPacket> sentRequests = new LinkedList<RequestPacket>();
    private LinkedList<Exception> errors = new LinkedList<Exception>();
    private Object lock = new Object();

    volatile boolean connecting = false;

    /* -2 cleaned up, -1 connecting, 0 available; +4 while sending, +2 while receiving */
    int state;

    /**
     * Only 1 selects async: framed connection, sendTradeData and msgId copying. The default 0
     * selects sync.
     */
    private int mode;

    /**
     * cfg is not kept; state starts at -2 until start sets -1.
     */
    public SocketHandler(NetworkMarker cfg) {
        responseKey = "response_key";
        state = -2;
    }

    public SocketHandler(NetworkMarker cfg, int mode) {
        this(cfg);
        this.mode = mode;
    }

    /**
     * Non-ok responses consume no request. An ok one takes the oldest sent request and copies its
     * time, ids, mode and sequence into the response, plus kind as msgId when async.
     */
    private void attachRequest(ResponsePacket resp) {
        if (resp.isOk()) {
            synchronized (sentRequests) {
                if (sentRequests != null && sentRequests.size() > 0) {
                    RequestPacket rp = null;
                    try {
                        rp = sentRequests.remove(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    resp.setTimestamp(rp.getLastTime());
                    resp.setChunkIndex(rp.getScreenId());
                    resp.setCount(rp.getTag());
                    if (rp != null) {
                        resp.setPollId(rp.getPollId());
                        resp.setTotalLen(rp.getMode());
                        // Quote screens read their page or request number back from it too.
                        resp.setSessionKey(rp.getSequence());
                    }

                    if (isAsync()) {
                        resp.setMsgId(rp.getKind());
                    }
                }
            }
        } else {
            /*
             * extra packet without request
             */
            AppUtils.logDebug(">>> A resp without request recved:" + resp.dataMap.toString());
        }
    }

    /**
     * Async attaches the request before handleData parses the bytes, while sync parses first, so
     * isOk is evaluated after the data is handled.
     */
    void dispatchResponse(ResponsePacket resp, byte[] data) {
        if (isAsync()) {
            attachRequest(resp);
            resp.handleData(data);
        } else {
            resp.handleData(data);
            attachRequest(resp);
        }
    }

    /**
     * Only the exception is stored; pollError hands them back oldest first.
     */
    void recordError(Exception e, String type) {
        AppUtils.logError("SocketHandlerException", e.toString());
        synchronized (errors) {
            errors.add(e);
        }
    }

    private boolean sendData(byte[] data, int dataLen) throws SendException {
        try {
            // Adds 4 while writing: from 0 it goes to 4 and back to 0. On failure state becomes -2
            // and the finally block skips the decrement, so -2 sticks.
            state += 4;
            connection.sendLength(data, dataLen);
            AppUtils.logDebug("Socket sent data " + dataLen + " bytes.");
        } catch (Exception e) {
            state = -2;
            recordError(e, "EXCEPTION_SOCKET_SENDDATA_EXCEPTION");
            AppUtils.logDebug("Socket send data failed.(sendData)");
            e.printStackTrace();
            throw new SendException(e.getMessage());
        } finally {
            if (state > -2) {
                state -= 4;
            }
        }
        // Adds the full array length, not dataLen.
        ConnectionManager.lastErrorCode += data.length;
        return true;
    }

    /**
     * Fills clientId and pendingCount from userName when either is missing: the first split part,
     * trimmed, becomes clientId and the second is parsed as an int. A bad format is only logged,
     * leaving the values as they were.
     */
    private void loadServerAddress() {
        if ((TextUtils.isEmpty(ConnectionManager.clientId) || ConnectionManager.pendingCount == 0)
                && !TextUtils.isEmpty(ConnectionManager.userName)) {
            try {
                String[] lstParts = AppUtils.splitKeyValue(ConnectionManager.userName);
                ConnectionManager.clientId = lstParts[0].trim();
                ConnectionManager.pendingCount = Integer.parseInt(lstParts[1].trim());
            } catch (Exception e) {
                AppUtils.logDebug(">>> SocketHandler:Network address setting error");
            }
        }
    }

    final byte[] receiveData() throws ResponseException, RequestException {
        // Adds 2 while blocked in the read, so a send during a read shows 6.
        state += 2;
        byte[] data = connection.readPacket();
        state -= 2;
        return data;
    }

    public void enqueueRequest(RequestPacket data) {
        // Null or empty requests are ignored.
        if (data == null || !data.hasData()) {
            return;
        }
        synchronized (requests) {
            // Caps the queue at 30 by dropping the oldest, so a 31st request evicts the first.
            if (requests.size() >= 30) {
                requests.remove(0);
            }
            requests.add(data);
        }
    }

    public void sendTradeData(byte[] data) throws SendException {
        if (data != null) {
            try {
                state += 4;
                connection.send(data);

                DebugLog.log("Socket sent data " + data.length + " bytes.(sendTradeData)");
            } catch (Exception e) {
                state = -2;
                DebugLog.log("Socket send data failed.(sendTradeData)");
                throw new SendException(e.getMessage());
            } finally {
                if (state > -2) {
                    state -= 4;
                }
            }
            ConnectionManager.lastErrorCode += data.length;
        }
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isAsync() {

        return mode == 1 ? true : false;
    }

    public ResponsePacket pollResponse() {
        synchronized (responses) {
            return responses.size() > 0 ? responses.remove(0) : null;
        }
    }

    public Exception pollError() {
        synchronized (errors) {
            return errors.size() > 0 ? errors.remove(0) : null;
        }
    }

    public void start() {
        // connecting must be true before the thread starts, since ConnectThread skips its body
        // otherwise; state -1 is the only value it promotes to 0.
        this.connecting = true;
        state = -1;
        loadServerAddress();
        connectThread = new ConnectThread(this, this);
        connectThread.start();
    }

    public void stop() {
        AppUtils.logDebug(">>>SocketHandler: socket pre-cleanup");

        AppUtils.logDebug(">>>SocketHandler: ...Socket cleanup");
        // Clearing connecting makes a ConnectThread that has not reached its check skip the
        // connect. State -2 stops one already connecting from starting the send loop.
        this.connecting = false;
        if (connection != null) {
            connection.close();
            connection = null;
        }
        running = false;
        state = -2;
        clearQueues();
    }

    public void clearQueues() {
        synchronized (requests) {
            AppUtils
                    .logDebug(">>> SocketHandler: cleanup request queue elems-" + requests.size());
            requests.clear();
        }
        synchronized (responses) {
            if (responses.size() > 0) {
                AppUtils.logDebug(">>>BThrd running:" + BaseThreadManager.getInstance().running);
            }
            AppUtils.logDebug(">>> SocketHandler: cleanup response queue elems-"
                    + responses.size());
            responses.clear();
        }
    }

    @Override
    public void run() {
        // The receiver runs alongside this loop, and both exit once running is false.
        ReceiveThread recvThread = new ReceiveThread(this);
        recvThread.start();

        while (running) {
            try {
                // send current request
                RequestPacket requestPacket = null;
                synchronized (requests) {
                    if (requests.size() > 0) {
                        requestPacket = requests.remove(0);
                    }
                }
                if (requestPacket != null && requestPacket.getData() != null) {
                    // Recorded before sending so that a fast reply arriving on the receive thread
                    // finds its request.
                    if (requestPacket.isEnabled()) {
                        synchronized (sentRequests) {
                            requestPacket.resetExpiry();
                            this.sentRequests.add(requestPacket);
                        }
                    }
                    try {
                        if (isAsync()) {
                            this.sendTradeData(requestPacket.getData());
                        } else {
                            sendData(requestPacket.getData(), requestPacket.getData().length);
                        }
                    } catch (SendException e) {
                        // Removed on failure so later replies are not matched to a request that
                        // never went out.
                        if (requestPacket.isEnabled()) {
                            synchronized (sentRequests) {
                                this.sentRequests.remove(requestPacket);
                            }
                        }
                        throw e;
                    }
                }
            } catch (Exception e) {
                // The error is queued and the loop goes straight to the next request without the
                // 20 ms sleep.
                recordError(e, "EXCEPTION_SOCKET_SENDDATA_EXCEPTION");
                continue;
            }

            try {
                Thread.sleep(20L);
            } catch (Exception e) {
            }
        }
    }
}
