/*
 * Owns one TCP socket and is the base that FramedSocketConnection extends. connect makes up to
 * three attempts, then sets up streams and a PacketReader. send and sendLength write and flush,
 * stamping the time that readPacket later turns into AppState.lastResponseTime. receivePacket
 * reads nothing unless bytes are already available. It then either walks tagged frames with
 * PacketReader or, when endpoint differs from nothing but ConnectionManager.responseBody, calls
 * the overridable readFrame. The running flag is the retry loop's condition, so setRunning(true)
 * must precede connect.
 */
package com.android.guangda.socket;

import android.util.Log;

import com.android.guangda.AppState;
import com.android.guangda.net.ConnectionManager;
import com.android.guangda.net.NetworkException;
import com.android.guangda.net.PacketReader;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestException;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponseException;
import com.android.guangda.trade.protocol.Crc32;
import com.android.guangda.trade.protocol.DataBuffer;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class SocketConnection {
    private String host;
    private int port;
    private Socket socket;
    protected InputStream input;
    private OutputStream output;
    private PacketReader reader;

    private int retryCount = 0;
    private int errorCount = 0;
    /**
     * Volatile so close or setRunning on another thread stops a retry loop; a successful connect
     * also clears it, so it does not mean the socket is live.
     */
    private volatile boolean running = true;

    /**
     * Set at connect and on each send; readPacket measures the reply delay from it.
     */
    private long lastActivityTime = 0;

    /**
     * Holds "host:port" of the last attempt and is compared with ConnectionManager.responseBody to
     * choose the read path.
     */
    private String endpoint;

    private ByteArrayOutputStream buffer;

    private boolean active = true;

    public SocketConnection() {
        buffer = new ByteArrayOutputStream();
    }

    private void connectWithRetry(String endpoint, int port) throws NetworkException {
        this.lastActivityTime = System.currentTimeMillis();

        try {
            int thisTry = 0;
            while (this.running) {
                // The counter is checked before each attempt, so a fourth pass throws. Three
                // failures cost at most about 3 × 5.1 s connect timeout plus 3 × 0.5 s pauses,
                // roughly 16.8 s.
                if ((++thisTry) > 3) {
                    DebugLog.log("throw time out exception");
                    this.running = false;
                    throw new NetworkException("Connecting Timeout :" + endpoint + ":" + port);
                }
                try {
                    socket = new Socket();
                    // The 15 s read timeout applies to later reads, and receivePacket turns such a
                    // timeout into RequestException.
                    socket.setSoTimeout(15 * 1000);
                    InetSocketAddress middle = new InetSocketAddress(endpoint, port);
                    DebugLog.log("socket new connection : " + endpoint + ":" + port);
                    // On success the next line clears running, which ends the loop without a
                    // pause.
                    socket.connect(middle, 5100);
                    // connected
                    this.running = false;
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Recorded even when this attempt failed.
                this.endpoint = endpoint + ":" + port;

                DebugLog.log("thisTry=" + thisTry);
                // The pause only follows a failed attempt, because success has already cleared
                // running.
                if (this.running) {
                    try {
                        Thread.sleep(500);
                        Log.i("SPR", "Thread.sleep()");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached once the loop ends, either after a successful connect or because running was
            // cleared from elsewhere.
            this.socket.setSendBufferSize(1024);
            this.socket.setReceiveBufferSize(10240);
            this.socket.setTcpNoDelay(true);

            input = socket.getInputStream();
            output = socket.getOutputStream();
            // The tagged-frame path of receivePacket reads through this reader.
            reader = new PacketReader(input);

        } catch (IOException e) {
            e.printStackTrace();
            throw new NetworkException("Connecting Timeout :" + endpoint + ":" + port);
        }

        this.host = endpoint;
        this.port = port;
    }

    private byte[] receivePacket() throws ResponseException, RequestException {
        byte[] data = null;
        if (this.socket == null) {
            return data;
        }
        if (this.input == null) {
            return data;
        }
        try {
            // Returns null at once when nothing is buffered, so the caller's loop polls instead of
            // blocking in read.
            if (this.input.available() > 0) {
                AppUtils.logDebug(endpoint + "fdfs");
                AppUtils.logDebug(ConnectionManager.responseBody + "fdfs");
                if (!endpoint.equals(ConnectionManager.responseBody)) {
                    AppUtils.logDebug("do responsedata");
                    PacketReader netReader = this.reader;
                    RequestPacket2 buffer = new RequestPacket2();
                    // 125 ends the data; frames start with 123, 58 or 0, where 0 is the last frame
                    while (active) {
                        // Each pass reads one tag. For tags 123, 58 and 0, two shorts follow, plus
                        // one extra byte when messageId has bit 3 set or sessionId is 2956. For
                        // example, messageId 12 copies one extra byte and messageId 4 copies none.
                        int packageId = netReader.readByte();
                        buffer.writeByte(packageId);

                        if (packageId == 125) {
                            // The returned bytes include the closing tag itself.
                            return buffer.getData();
                        } else if (packageId == 123 || packageId == 58 || packageId == 0) {
                            final int sessionId = netReader.readShort();
                            final int messageId = netReader.readShort();
                            buffer.writeShort(sessionId);
                            buffer.writeShort(messageId);
                            boolean addFlag = ((messageId & 8) == 8);
                            boolean pushFlag = sessionId == 2956;
                            int cnt = (addFlag || pushFlag) ? 1 : 0;
                            byte[] temp = netReader.readBytes(cnt);
                            buffer.writeBytes(temp, cnt);
                            if (packageId == 0) {
                                AppUtils.logDebug("Push msg end tag...");
                                return buffer.getData();
                            }
                        } else {
                            // An unknown tag returns null, dropping the bytes read for this
                            // message.
                            return data;
                        }

                    }
                    return data;
                } else {
                    AppUtils.logDebug(endpoint + " -> ");
                    data = readFrame(this.input);
                }
            }
        } catch (Exception e) {

            // A SocketTimeoutException becomes RequestException and anything else becomes
            // ResponseException; the parse error is logged only when host equals
            // ConnectionManager.clientId.
            AppUtils.logDebug("Host: " + host + "  SerHangIP2:" + ConnectionManager.clientId);

            e.printStackTrace();
            if (host.equals(ConnectionManager.clientId)) {
                AppUtils.logError("SocketClient + " + host + ":" + port, " Parsing data error");
            }
            if (e instanceof SocketTimeoutException) {
                throw new RequestException(e.getMessage());
            } else {
                throw new ResponseException(e.getMessage());
            }
        }
        return data;
    }

    public void connect(String endpoint, int port) throws NetworkException {
        connectWithRetry(endpoint, port);
    }

    public void setRunning(boolean run) {
        this.running = run;
    }

    /**
     * Null data writes nothing but still resets the timers. Write failures are rethrown unchecked
     * through sneakyThrow, so an IOException reaches the handler's catch without a throws clause.
     */
    public void send(byte[] data) {
        try {
            AppState.lastDataLength = 0;
            this.lastActivityTime = System.currentTimeMillis();
            AppState.lastResponseTime = 0;
            if (data != null) {
                output.write(data, 0, data.length);
                output.flush();
                AppUtils.logDebug(endpoint + " -> " + data.length + " bytes");
            }
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Writes only the first dataLen bytes of data.
     */
    public void sendLength(byte[] data, int dataLen) {
        try {
            AppState.lastDataLength = 0;
            this.lastActivityTime = System.currentTimeMillis();
            AppState.lastResponseTime = 0;
            output.write(data, 0, dataLen);
            output.flush();
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    public byte[] readPacket() throws ResponseException, RequestException {
        byte[] data = receivePacket();
        if (data != null) {
            AppState.lastDataLength = data.length;
            AppUtils.logDebug("data.length = " + data.length);
            // The delay since the last send: sent at 1000 ms and read at 1250 ms gives 250.
            AppState.lastResponseTime = System.currentTimeMillis() - lastActivityTime;
        }
        return data;
    }

    /**
     * Reads a fixed layout (int CRC, two bytes, three ints, one more byte), recomputes Crc32 over
     * everything after the CRC, and returns the bytes only on a match. A mismatch or any exception
     * is logged and returns null.
     */
    protected byte[] readFrame(InputStream input) {
        byte[] data = null;
        try {
            input.available();
            final PacketReader2 frameReader = new PacketReader2(input);
            final RequestPacket2 frameBuffer = new RequestPacket2();

            final int crc32 = frameReader.readInt();
            frameBuffer.writeInt(crc32);
            frameBuffer.writeByte(frameReader.readByte());
            frameBuffer.writeByte(frameReader.readByte());
            frameBuffer.writeInt(frameReader.readInt());
            frameBuffer.writeInt(frameReader.readInt());
            frameBuffer.writeInt(frameReader.readInt());
            // The int length and the body that follows it.
            frameBuffer.writeBytes(frameReader.readBytes(1), 1);
            byte[] temp = frameBuffer.getData();
            if (AppState.running) {
                AppUtils.logDebug("Trade Packet CRC Content Start...");
                for (int i = 0; i < temp.length; i++) {
                    String val = Integer.toHexString(temp[i] & 0xff);
                    System.out.print((val.length() == 1 ? '0' + val : val).toUpperCase() + " ");
                    if (i == temp.length - 1) {
                        System.out.print("\n");
                    }
                }
                AppUtils.logDebug("Trade Packet CRC Content End...");
            }
            final DataBuffer buf = new DataBuffer(temp);

            // Skips the stored CRC so that getBytesFrom returns only the checked part.
            buf.readInt();

            byte[] bytes = buf.getBytesFrom(buf.getPosition());
            int crc32_chk = Crc32.checksum(bytes);
            if (crc32_chk != crc32) {
                AppUtils.logError("NetAddr " + this.host + ":" + this.port,
                        " Parsing data error, Response dumped!");
                /*
                 * Data Error Response Dumped!!
                 */
            } else {
                data = temp;
            }
        } catch (RuntimeException rex) {
            AppUtils.logError("Data Error", "Reading network data error from NetAddr " + this.host
                    + ":" + this.port);
            rex.printStackTrace();
        } catch (Exception e) {
            AppUtils.logError("NetAddr " + this.host + ":" + this.port,
                    " Parsing data error, Response dumped!");
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Clears running first so an in-progress retry loop stops. Both directions are shut down
     * before close, and failures are only printed. The socket is nulled so receivePacket returns
     * null afterwards.
     */
    public void close() {
        try {
            this.running = false;
            if (this.socket != null) {
                try {
                    socket.shutdownInput();
                    socket.shutdownOutput();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                socket.close();
                socket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable passes unchanged; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
