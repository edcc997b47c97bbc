/*
 * Reads little-endian integers and length-prefixed byte blocks from a stream through a
 * DataInputStream. readBytes takes its length from readShort or readInt and then reads the body in
 * bounded chunks.
 */
package com.android.guangda.net;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PacketReader {
    private DataInputStream stream;

    public PacketReader(InputStream in) {
        this.stream = new DataInputStream(in);
    }

    /**
     * The byte comes back sign-extended, so values range from -128 to 127.
     */
    public int readByte() throws IOException {
        return this.stream.readByte();
    }

    public byte[] readBytes(int lenType) throws IOException {
        int len = 0;
        // lenType 0 selects a two-byte length and any other value a four-byte one. A stream that
        // ends inside the prefix makes read() return -1, which turns the sum negative, so the next
        // check throws.
        if (lenType == 0) {
            len = readShort();
        } else {
            len = readInt();
        }
        if (len < 0) {
            throw new IOException();
        }
        if (len == 0) {
            return new byte[0];
        }
        // The buffer is capped at 8192 bytes, so len 20000 takes at least three reads of up to
        // 8192, 8192 and 3616 bytes. A read that returns fewer bytes just adds another pass.
        byte[] buf = new byte[Math.min(len, 8192)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(buf.length);
        int bytesRead = 0;

        while (bytesRead < len) {
            int read = this.stream.read(buf, 0, Math.min(buf.length, len - bytesRead));
            if (read == -1) {
                throw new IOException();
            }
            out.write(buf, 0, read);
            bytesRead += read;
        }

        return out.toByteArray();
    }

    public int readShort() throws IOException {
        int first = this.stream.read();
        int second = this.stream.read();

        // The low byte comes first, so bytes 0x93 and 0x0B give 0x0B93 = 2963.
        return (first << 0) + (second << 8);
    }

    public int readInt() throws IOException {
        return (this.stream.read() << 0) + ((this.stream.read() << 8)
                + ((this.stream.read() << 16) + (this.stream.read() << 24)));
    }
}
