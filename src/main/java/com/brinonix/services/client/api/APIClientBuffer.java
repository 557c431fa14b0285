/*
 * Buffers a blocking socket channel. fill reads until a requested number of bytes beyond those
 * still unread is available, and the write buffer collects bytes until flush sends them all. The
 * read buffer stays in read mode between calls, so callers consume it directly through
 * getReadBuffer.
 */
package com.brinonix.services.client.api;

import com.brinonix.services.common.io.IBufferedConnection;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * An IBufferedConnection over a blocking SocketChannel.
 */
public class APIClientBuffer implements IBufferedConnection {

    private static final int BUFFER_SIZE = 8192;

    private final SocketChannel channel;
    /**
     * Flipped at once so the empty buffer starts in read mode with nothing to read.
     */
    private ByteBuffer readBuffer = ByteBuffer.allocate(BUFFER_SIZE).flip();
    private final ByteBuffer writeBuffer = ByteBuffer.allocate(BUFFER_SIZE);

    public APIClientBuffer(SocketChannel channel) {
        this.channel = channel;
    }

    public void fill(int n) throws IOException {
        int wanted = readBuffer.remaining() + n;
        if (wanted > readBuffer.capacity()) {
            // Grows to at least double the capacity: with capacity 8192, 8000 bytes unread and n
            // of 500, wanted is 8500, giving 16384.
            ByteBuffer larger = ByteBuffer.allocate(Math.max(wanted, 2 * readBuffer.capacity()));
            larger.put(readBuffer);
            readBuffer = larger;
        } else {
            readBuffer.compact();
        }
        try {
            while (readBuffer.position() < wanted) {
                if (channel.read(readBuffer) < 0) throw new EOFException("Connection closed by peer");
            }
        } finally {
            // Restores read mode even when the peer closes mid-fill.
            readBuffer.flip();
        }
    }

    public ByteBuffer getReadBuffer() {
        return readBuffer;
    }

    public ByteBuffer getWriteBuffer() {
        return writeBuffer;
    }

    public void flush() throws IOException {
        // Flips to read mode, then loops because one write may send only part of the bytes; clear
        // readies the buffer for new writes.
        writeBuffer.flip();
        while (writeBuffer.hasRemaining()) channel.write(writeBuffer);
        writeBuffer.clear();
    }

    public void close() throws IOException {
        channel.close();
    }
}
