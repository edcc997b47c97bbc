// Stand-in for the quote server's wire format: the little-endian body fields and the block frames that
// net/RequestPacket.encode writes and net/SocketConnection.receivePacket and ResponsePacket.parseStream read.
package com.android.guangda.stubs;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Frame: '{' block (':' block)* '}', where block = id u16, flag u16, length and body. The length is
 * a u16, or a u32 when flag bit 8 is set (replies set it for a long body and for id 2956). A push is one block after a leading 0 byte, with no end
 * byte. Body fields: u8, u16, u32, u64, float (IEEE bits in a u32), string (u16 length and UTF-8
 * bytes), string list (u16 count and strings), int list (u16 count and u32s).
 */
public final class QuoteFrames {
    static final int START = '{';
    static final int NEXT = ':';
    static final int END = '}';
    static final int PUSH = 0;
    /** Flag bit of a block whose length is a u32. */
    static final int LONG_LENGTH = 8;

    private QuoteFrames() {
    }

    /** One block of a frame: its id and body. */
    public static final class Block {
        public final int id;
        public final byte[] body;

        public Block(int id, byte[] body) {
            this.id = id;
            this.body = body;
        }
    }

    /** Writes a reply or request body. */
    public static final class Out {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        public Out u8(int value) {
            bytes.write(value);
            return this;
        }

        public Out u16(int value) {
            bytes.write(value);
            bytes.write(value >>> 8);
            return this;
        }

        public Out u32(int value) {
            u16(value);
            return u16(value >>> 16);
        }

        public Out u64(long value) {
            u32((int) value);
            return u32((int) (value >>> 32));
        }

        public Out f32(float value) {
            return u32(Float.floatToIntBits(value));
        }

        public Out str(String value) {
            byte[] text = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
            u16(text.length);
            return raw(text);
        }

        public Out strs(List<String> values) {
            u16(values.size());
            for (String value : values) {
                str(value);
            }
            return this;
        }

        public Out raw(byte[] data) {
            bytes.write(data, 0, data.length);
            return this;
        }

        public int size() {
            return bytes.size();
        }

        public byte[] toByteArray() {
            return bytes.toByteArray();
        }
    }

    /** Reads a request body; reading past its end throws EOFException. */
    public static final class In {
        private final byte[] data;
        private int position;

        public In(byte[] data) {
            this.data = data == null ? new byte[0] : data;
        }

        public int remaining() {
            return data.length - position;
        }

        public int u8() throws EOFException {
            need(1);
            return data[position++] & 0xFF;
        }

        public int u16() throws EOFException {
            return u8() | u8() << 8;
        }

        public int u32() throws EOFException {
            return u16() | u16() << 16;
        }

        public long u64() throws EOFException {
            long low = u32() & 0xFFFFFFFFL;
            return low | (long) u32() << 32;
        }

        public float f32() throws EOFException {
            return Float.intBitsToFloat(u32());
        }

        public String str() throws EOFException {
            return new String(bytes(u16()), StandardCharsets.UTF_8);
        }

        public List<String> strs() throws EOFException {
            int count = u16();
            List<String> values = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                values.add(str());
            }
            return values;
        }

        public int[] ints() throws EOFException {
            int[] values = new int[u16()];
            for (int i = 0; i < values.length; i++) {
                values[i] = u32();
            }
            return values;
        }

        public byte[] bytes(int count) throws EOFException {
            need(count);
            byte[] out = new byte[count];
            System.arraycopy(data, position, out, 0, count);
            position += count;
            return out;
        }

        /** All bytes not read yet. */
        public byte[] rest() throws EOFException {
            return bytes(remaining());
        }

        private void need(int count) throws EOFException {
            if (count < 0 || position + count > data.length) {
                throw new EOFException("body ends at " + data.length);
            }
        }
    }

    /**
     * Reads one request frame. Returns null at the end of the stream; a frame that does not start
     * with '{' throws.
     */
    static List<Block> readFrame(InputStream in) throws IOException {
        int first = in.read();
        if (first < 0) {
            return null;
        }
        return readFrame(first, in);
    }

    static List<Block> readFrame(int first, InputStream in) throws IOException {
        if (first != START) {
            throw new IOException("frame starts with " + first);
        }
        List<Block> blocks = new ArrayList<>();
        int next = read(in);
        if (next == END) {
            return blocks;
        }
        while (true) {
            int id = next | read(in) << 8;
            int flag = read(in) | read(in) << 8;
            int length = read(in) | read(in) << 8;
            if ((flag & LONG_LENGTH) != 0) {
                length |= read(in) << 16 | read(in) << 24;
            }
            byte[] body = new byte[length];
            for (int done = 0; done < length; ) {
                int n = in.read(body, done, length - done);
                if (n < 0) {
                    throw new EOFException();
                }
                done += n;
            }
            blocks.add(new Block(id, body));
            int separator = read(in);
            if (separator == END) {
                return blocks;
            }
            if (separator != NEXT) {
                throw new IOException("block separator " + separator);
            }
            next = read(in);
        }
    }

    private static int read(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    /** A reply frame of the blocks; an empty list gives no bytes, since an empty reply is not sent. */
    static byte[] frame(List<Block> blocks) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < blocks.size(); i++) {
            out.write(i == 0 ? START : NEXT);
            writeBlock(out, blocks.get(i));
        }
        if (!blocks.isEmpty()) {
            out.write(END);
        }
        return out.toByteArray();
    }

    /** A push: a leading 0 and one block, with no end byte. */
    static byte[] push(Block block) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(PUSH);
        writeBlock(out, block);
        return out.toByteArray();
    }

    private static void writeBlock(ByteArrayOutputStream out, Block block) {
        int length = block.body.length;
        // The app reads a 2956 block's length as a u32 whatever its flag.
        boolean longLength = length > 0xFFFF || block.id == 2956;
        out.write(block.id);
        out.write(block.id >>> 8);
        out.write(longLength ? LONG_LENGTH : 0);
        out.write(0);
        out.write(length);
        out.write(length >>> 8);
        if (longLength) {
            out.write(length >>> 16);
            out.write(length >>> 24);
        }
        out.write(block.body, 0, length);
    }
}
