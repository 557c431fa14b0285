package com.brinonix.services.common.api;

import com.brinonix.services.common.ServiceException;
import com.brinonix.services.common.io.IBufferedConnection;

import java.io.Closeable;
import java.io.IOException;

/**
 * One end of an API connection: the buffered connection, the protocol spoken over it
 * and the API version of the connection.
 */
public abstract class APIConnection implements Closeable {

    protected final IBufferedConnection buffer;
    protected Version version = Version.CURRENT;
    private final AbstractProtocolImpl proto;

    protected APIConnection(IBufferedConnection buffer) {
        this.buffer = buffer;
        this.proto = new AbstractProtocolImpl(buffer) {
            @Override
            protected Version getVersion() {
                return version;
            }
        };
    }

    public Protocol getProtocolImpl() {
        return proto;
    }

    /**
     * Writes a named value into the current request.
     */
    public void writeEntry(String key, Object value) throws IOException {
        proto.writeEntry(key, value);
    }

    /**
     * Called after each successful response; the protocol sends no callbacks, so by
     * default there is nothing to do.
     */
    protected void handleCallbacks() throws IOException, ServiceException {
    }

    /**
     * Sets the API version of the connection.
     * @param newVersion the version to be set for the connection
     */
    public void setVersion(Version newVersion) throws IOException, ServiceException {
        version = newVersion;
    }

    /**
     * Closes the APIConnection.
     */
    public void close() throws IOException {
        buffer.close();
    }
}
