package com.android.guangda.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Vector;

/**
 * Reads what RequestPacket2 writes, little-endian, with the stream rules of PacketReader: a
 * fixed-width read past the end is built from -1 bytes instead of failing, and only readBytes
 * reports a short stream. An I/O error of the underlying stream is thrown as a RuntimeException.
 */
public class PacketReader2 {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final InputStream stream;

    public PacketReader2(byte[] data) {
        this(new ByteArrayInputStream(data));
    }

    public PacketReader2(InputStream stream) {
        this.stream = stream;
    }

    /**
     * The next byte as 0 to 255, or -1 when the data has ended.
     */
    public int readByte() {
        try {
            return this.stream.read();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Unsigned: 0x2C 0x01 gives 300.
     */
    public int readShort() {
        return readByte() + (readByte() << 8);
    }

    public int readInt() {
        return readShort() + (readShort() << 16);
    }

    public long readLong() {
        long low = readInt() & 0xFFFFFFFFL;
        return ((long) readInt() << 32) | low;
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    /**
     * A short length and that many UTF-8 bytes. A length of 0 or less gives "".
     */
    public String readString() {
        int length = readShort();
        if (length <= 0) {
            return "";
        }
        byte[] bytes = new byte[length];
        int read = 0;
        try {
            while (read < length) {
                int n = this.stream.read(bytes, read, length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return new String(bytes, 0, read, UTF8);
    }

    public String[] readStringArray() {
        int count = Math.max(0, readShort());
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            values[i] = readString();
        }
        return values;
    }

    public Vector<String> readStringVector() {
        String[] values = readStringArray();
        Vector<String> vector = new Vector<String>(values.length);
        for (String value : values) {
            vector.addElement(value);
        }
        return vector;
    }

    public int[] readIntArray() {
        int count = Math.max(0, readShort());
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = readInt();
        }
        return values;
    }

    /**
     * A length and that many bytes: a short length for lenType 0, an int length otherwise. A
     * negative length or a stream that ends early throws IOException.
     */
    public byte[] readBytes(int lenType) throws IOException {
        return new PacketReader(this.stream).readBytes(lenType);
    }

    /**
     * All bytes not read yet.
     */
    public byte[] getRemaining() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        try {
            int n;
            while ((n = this.stream.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }
}
