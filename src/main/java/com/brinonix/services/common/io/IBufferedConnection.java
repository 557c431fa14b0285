package com.brinonix.services.common.io;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A connection with a read buffer and a write buffer.
 */
public interface IBufferedConnection extends Closeable {

    /**
     * Reads until at least n more bytes than now are in the read buffer.
     * @param n the number of bytes to add
     */
    void fill(int n) throws IOException;

    /** @return the read buffer, ready to be read from */
    ByteBuffer getReadBuffer() throws IOException;

    /** @return the write buffer, ready to be written into */
    ByteBuffer getWriteBuffer() throws IOException;

    /** Sends the content of the write buffer and empties it. */
    void flush() throws IOException;
}
