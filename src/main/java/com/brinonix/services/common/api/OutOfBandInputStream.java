/*
 * Reads a fixed count of raw bytes straight from the connection's read buffer, asking the
 * connection to fill it whenever it runs empty, and reports end of stream once the count is used
 * up.
 */
package com.brinonix.services.common.api;

import com.brinonix.services.common.io.IBufferedConnection;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * The raw bytes that follow a reply on the connection.
 */
public class OutOfBandInputStream extends InputStream {

    private final IBufferedConnection buffer;
    private final String fileName;
    private int bytesLeft;

    public OutOfBandInputStream(IBufferedConnection buffer, String fileName, int size) {
        this.buffer = buffer;
        this.fileName = fileName;
        // A negative size is treated as zero, so such a stream is at its end from the start.
        this.bytesLeft = Math.max(0, size);
    }

    /** @return the name of the file the bytes belong to */
    public String getFileName() {
        return fileName;
    }

    /** @return the number of bytes still to read */
    public int getBytesLeft() {
        return bytesLeft;
    }

    private ByteBuffer buffered() throws IOException {
        ByteBuffer in = buffer.getReadBuffer();
        if (!in.hasRemaining()) {
            buffer.fill(1);
            in = buffer.getReadBuffer();
        }
        return in;
    }

    @Override
    public int read() throws IOException {
        if (bytesLeft == 0) return -1;
        bytesLeft--;
        return buffered().get() & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (bytesLeft == 0) return -1;
        if (len == 0) return 0;
        ByteBuffer in = buffered();
        // The count is capped by the bytes asked for, the bytes left and the bytes buffered; with
        // len 8192, bytesLeft 100 and 40 buffered it returns 40, so callers must loop.
        int n = Math.min(len, Math.min(bytesLeft, in.remaining()));
        in.get(b, off, n);
        bytesLeft -= n;
        return n;
    }
}
