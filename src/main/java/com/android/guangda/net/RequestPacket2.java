package com.android.guangda.net;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Vector;

/**
 * One block of a quote request: an id and a little-endian body. RequestPacket frames the blocks
 * and PacketBuilder wraps one block inside the body of another. Made without an id it is a plain
 * byte buffer, as the socket readers and the stock lists saved in RMS use it.
 * <p>
 * Widths: byte 1, short 2, int 4, long 8, float 4 (IEEE bits as an int). A string is a short
 * length and its UTF-8 bytes; a string or int array is a short count and its items.
 */
public class RequestPacket2 {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final int id;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    public RequestPacket2() {
        this(0);
    }

    public RequestPacket2(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    /**
     * The body written so far. close() keeps it, so RequestPacket can encode it again later.
     */
    public byte[] getData() {
        return this.body.toByteArray();
    }

    public void writeByte(int value) {
        this.body.write(value);
    }

    /**
     * 300 is written as 0x2C 0x01.
     */
    public void writeShort(int value) {
        this.body.write(value);
        this.body.write(value >>> 8);
    }

    public void writeInt(int value) {
        writeShort(value);
        writeShort(value >>> 16);
    }

    public void writeLong(long value) {
        writeInt((int) value);
        writeInt((int) (value >>> 32));
    }

    public void writeFloat(float value) {
        writeInt(Float.floatToIntBits(value));
    }

    /**
     * A null string is written as an empty one.
     */
    public void writeString(String value) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(UTF8);
        writeShort(bytes.length);
        writeBytes(bytes);
    }

    public void writeStringArray(String[] values) {
        int count = values == null ? 0 : values.length;
        writeShort(count);
        for (int i = 0; i < count; i++) {
            writeString(values[i]);
        }
    }

    public void writeStringArray(Vector<String> values) {
        writeStringArray(values, 0, values == null ? 0 : values.size());
    }

    /**
     * Writes at most count items from start on; the count written is what the vector holds. For
     * example 80 codes with start 50 and count 50 give 30 items.
     */
    public void writeStringArray(Vector<String> values, int start, int count) {
        int size = values == null ? 0 : values.size();
        start = Math.max(0, start);
        int end = Math.min(size, start + count);
        writeShort(Math.max(0, end - start));
        for (int i = start; i < end; i++) {
            writeString(values.elementAt(i));
        }
    }

    public void writeIntArray(int[] values) {
        int count = values == null ? 0 : values.length;
        writeShort(count);
        for (int i = 0; i < count; i++) {
            writeInt(values[i]);
        }
    }

    /**
     * Appends the bytes as they are, without a length.
     */
    public void writeBytes(byte[] bytes) {
        if (bytes != null) {
            this.body.write(bytes, 0, bytes.length);
        }
    }

    /**
     * Appends a length and the bytes: a short length for lenType 0, an int length otherwise, as
     * PacketReader.readBytes reads them.
     */
    public void writeBytes(byte[] bytes, int lenType) {
        int length = bytes == null ? 0 : bytes.length;
        if (lenType == 0) {
            writeShort(length);
        } else {
            writeInt(length);
        }
        writeBytes(bytes);
    }

    /**
     * Ends the writing. The body stays readable through getData().
     */
    public void close() {
        try {
            this.body.close();
        } catch (java.io.IOException e) {
            // ByteArrayOutputStream never throws here
        }
    }
}
