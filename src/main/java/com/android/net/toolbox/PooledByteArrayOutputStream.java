/*
 * Byte output stream whose backing arrays come from and go back to a ByteArrayPool. Each write
 * first grows the buffer through the pool, so ByteArrayOutputStream never has to enlarge it. close
 * and finalize give the current array back.
 */
package com.android.net.toolbox;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A {@link ByteArrayOutputStream} that utilizes a {@link ByteArrayPool} for its
 * buffer.
 * 
 */
public class PooledByteArrayOutputStream extends ByteArrayOutputStream {
    private final ByteArrayPool pool;

    public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
        super();
        this.pool = pool;
        // Requests at least 256 bytes, even for a smaller or zero size.
        buf = pool.getBuf(Math.max(size, 256));
    }

    private void ensureCapacity(int count) {
        if (this.count + count > buf.length) {
            // Asks for twice the needed size: 200 bytes held plus a 100-byte write in a 256-byte
            // buffer requests 600 bytes. Only the count bytes in use are copied before the old
            // array is returned.
            byte[] newbuf = pool.getBuf(2 * (this.count + count));
            System.arraycopy(buf, 0, newbuf, 0, this.count);
            pool.returnBuf(buf);
            buf = newbuf;
        }
    }

    @Override
    public void close() throws IOException {
        pool.returnBuf(buf);
        // Cleared so this stream no longer refers to the array just returned to the pool.
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        pool.returnBuf(buf);
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }
}
