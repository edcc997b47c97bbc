/*
 * Reads CRC-checked frames for the async connection, replacing the base readFrame. A frame is a
 * 22-byte header whose first four bytes hold a little-endian CRC and whose last four hold the body
 * length, followed by that many body bytes. readFrame fills the header with readFully and the body
 * with readBody. It then computes Crc32 over header bytes 4 to 21 plus the body and returns header
 * and body joined only when that matches the stored CRC, else null. header is reused across calls,
 * so overlapping reads on one instance would mix their headers.
 */
package com.android.guangda.socket;

import com.android.guangda.AppState;
import com.android.guangda.trade.protocol.Crc32;
import com.android.guangda.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

public class FramedSocketConnection extends SocketConnection {
    private byte[] header;
    /**
     * Holds the CRC from header bytes 0 to 3 of the last frame, not a length; readFrame compares
     * it with the computed checksum.
     */
    private int headerLength;

    public FramedSocketConnection() {
        this.headerLength = 0;
        this.header = new byte[22];
    }

    /**
     * Low byte first: bytes 10 00 00 00 give 16 and FF 00 00 00 give 255. A null buffer gives -1.
     */
    private int readIntLittleEndian(byte[] buf, int offset) {
        int value = -1;
        if (buf != null) {
            value = 0;
            value |= (buf[offset++] & 0x000000FF) << 0;
            value |= (buf[offset++] & 0x000000FF) << 8;
            value |= (buf[offset++] & 0x000000FF) << 16;
            value |= (buf[offset++] & 0x000000FF) << 24;
        }
        return value;
    }

    // returns -1 at end of stream, else the number of bytes read
    private int readFully(byte[] buffer) {
        // Reads into temp, then copies each chunk to buffer at offset n. A zero-byte read or a
        // non-timeout IOException returns the partial count, and readFrame then drops the frame
        // because it needs exactly 22.
        int n = 0, c;
        int l = buffer.length;
        byte[] temp = new byte[l];
        while (l > 0) {
            try {
                c = this.input.read(temp, 0, l);
                if (c < 0) {
                    return -1;
                }
                if (c != 0) {
                    System.arraycopy(temp, 0, buffer, n, c);
                    n += c;
                    l -= c;
                } else {
                    return n;
                }
            } catch (IOException e) {
                // A timeout after some header bytes keeps waiting for the rest; a timeout before
                // any byte returns 0.
                if (n > 0 && e instanceof SocketTimeoutException) {
                    continue;
                }
                e.printStackTrace();
                return n;
            }
        }
        return n;
    }

    // reads length bytes in chunks as they arrive; returns null if the stream ends early
    private byte[] readBody(int length) {
        // Chunks are at least 1 and at most 8192 bytes: length 20000 reads as 8192, 8192, 3616 or
        // smaller pieces, and length 0 skips the loop and returns an empty array.
        int chunkSize = Math.max(1, Math.min(length, 8192));
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            int c;
            try {
                c = this.input.read(chunk, 0, Math.min(remaining, chunk.length));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            // End of stream or a zero-byte read before length bytes arrive gives null rather than
            // a short body.
            if (c <= 0) {
                return null;
            }
            out.write(chunk, 0, c);
            remaining -= c;
        }
        return out.toByteArray();
    }

    @Override
    protected byte[] readFrame(InputStream input) {
        byte[] packet = null;
        if (input != null) {
            try {
                // available is only logged; if it throws, no header is read and null is returned.
                AppUtils.logDebug("incoming data len: " + input.available());
            } catch (IOException e1) {
                e1.printStackTrace();
                return packet;
            }
            if (readFully(this.header) == 22) {
                // The body length sits at offset 18, the last four header bytes.
                int packetLength = readIntLittleEndian(this.header, this.header.length - 4);
                this.headerLength = readIntLittleEndian(this.header, 0);
                // The upper bound keeps 22 + bodyLength from overflowing int; a length with its
                // top bit set reads as negative and the frame is dropped.
                if (packetLength >= 0 && packetLength <= Integer.MAX_VALUE - 22) {
                    int bodyLength = packetLength;
                    int csLength = 0;
                    byte[] body = readBody(bodyLength);
                    if (body != null && body.length == bodyLength) {
                        byte[] check;
                        // 18 header bytes plus the body, so a 100-byte body gives a 118-byte check
                        // buffer.
                        csLength = 22 + bodyLength - 4;
                        check = new byte[csLength];
                        System.arraycopy(this.header, 4, check, 0, 18);
                        System.arraycopy(body, 0, check, 18, bodyLength);
                        int crcValue = Crc32.checksum(check);
                        // On a mismatch packet stays null, but header and body are already
                        // consumed, so the next call starts at the following header.
                        if (crcValue == this.headerLength) {
                            int packetSize = 22 + bodyLength;
                            packet = new byte[packetSize];
                            System.arraycopy(this.header, 0, packet, 0, 22);
                            System.arraycopy(body, 0, packet, 22, bodyLength);
                            dumpPacket(packet);
                        }
                    }
                }
            }
        }
        return packet;
    }

    /**
     * Prints only when AppState.running is set, two uppercase hex digits per byte, so 0x0A prints
     * as "0A ".
     */
    void dumpPacket(byte[] temp) {
        if (AppState.running) {
            System.out.println("Trade Packet CRC Content Start...");
            for (int i = 0; i < temp.length; i++) {
                String val = Integer.toHexString(temp[i] & 0xff);
                val = (val.length() == 1 ? '0' + val : val);
                System.out.print(val.toUpperCase() + " ");
                if (i == temp.length - 1) {
                    System.out.print("\n");
                }
            }
            System.out.println("Trade Packet CRC Content End...");
        }
    }
}
