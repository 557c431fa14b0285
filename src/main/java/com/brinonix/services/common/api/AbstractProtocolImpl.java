package com.brinonix.services.common.api;

import com.brinonix.services.common.ServiceException;
import com.brinonix.services.common.io.IBufferedConnection;
import com.brinonix.services.common.text.StringConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The framed wire format both ends speak. A frame is an int length followed by the
 * command number and the entries; an entry is a key and a tagged value. Raw
 * out-of-band bytes may follow a reply. The connection's version is supplied by
 * the subclass and decides how a Marshallable is encoded.
 */
public abstract class AbstractProtocolImpl implements Protocol {

    private static final byte NULL = 'N', STRING = 'S', INT = 'I', LONG = 'J', BOOLEAN = 'Z',
                              CHAR = 'C', ARRAY = 'A', MAP = 'M';

    private final IBufferedConnection buffer;
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(frame);
    private ServiceException invalid;

    protected AbstractProtocolImpl(IBufferedConnection buffer) {
        this.buffer = buffer;
    }

    /** @return the API version Marshallables are encoded for */
    protected abstract Version getVersion();

    /**
     * @throws IOException if the protocol has been invalidated
     */
    public void check() throws IOException {
        if (invalid != null) throw new IOException("Protocol invalidated: " + invalid.getMessage(), invalid);
    }

    /** Marks the connection unusable after a protocol error. */
    public void invalidate(ServiceException cause) {
        invalid = cause;
    }

    /** Starts a request (or reply) with the given command. */
    public void writeHeader(int cmd) throws IOException {
        frame.reset();
        out.writeInt(cmd);
    }

    public void writeEntry(String key, Object value) throws IOException {
        writeString(key);
        writeValue(value);
    }

    /** Ends the request and sends it. */
    public void writeFooter() throws IOException {
        byte[] body = frame.toByteArray();
        byte[] length = { (byte)(body.length >>> 24), (byte)(body.length >>> 16), (byte)(body.length >>> 8), (byte)body.length };
        put(length, 0, 4);
        put(body, 0, body.length);
        buffer.flush();
        frame.reset();
    }

    /**
     * Reads the next request (or reply) from the read buffer.
     * @param wait whether to read from the connection until a whole frame is there
     * @return the request, or null if no whole frame is buffered and wait is false
     */
    public APIRequest readRequest(boolean wait) throws IOException, ServiceException {
        ByteBuffer in = buffer.getReadBuffer();
        if (in.remaining() < 4) {
            if (!wait) return null;
            buffer.fill(4 - in.remaining());
            in = buffer.getReadBuffer();
        }
        int length = in.getInt(in.position());
        if (length < 4) throw new ProtocolException("APIProtoMalformed");
        if (in.remaining() < 4 + length) {
            if (!wait) return null;
            buffer.fill(4 + length - in.remaining());
            in = buffer.getReadBuffer();
        }
        in.getInt();
        byte[] body = new byte[length];
        in.get(body);
        DataInputStream data = new DataInputStream(new ByteArrayInputStream(body));
        try {
            APIRequest request = new APIRequest(data.readInt());
            while (data.available() > 0) {
                request.put(readString(data), readValue(data));
            }
            return request;
        } catch (EOFException eof) {
            throw new ProtocolException("APIProtoMalformed");
        }
    }

    /** @return a stream over the size raw bytes that follow the last reply */
    public OutOfBandInputStream readOOBData(String origFileName, int size) throws IOException {
        return new OutOfBandInputStream(buffer, origFileName, size);
    }

    /** Sends size raw bytes from the stream. */
    public void writeOOBData(InputStream is, int size) throws IOException {
        byte[] chunk = new byte[8192];
        while (size > 0) {
            int n = is.read(chunk, 0, Math.min(chunk.length, size));
            if (n < 0) {
                invalidate(new ProtocolException("APIProtoShortData"));
                throw new EOFException("Out-of-band data ended " + size + " bytes early");
            }
            put(chunk, 0, n);
            size -= n;
        }
        buffer.flush();
    }

    private void put(byte[] bytes, int off, int len) throws IOException {
        ByteBuffer w = buffer.getWriteBuffer();
        while (len > 0) {
            int n = Math.min(len, w.remaining());
            w.put(bytes, off, n);
            off += n;
            len -= n;
            if (!w.hasRemaining()) buffer.flush();
        }
    }

    private void writeString(String s) throws IOException {
        byte[] bytes = StringConverter.get().toUtf8Bytes(s);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private void writeValue(Object value) throws IOException {
        if (value == null) {
            out.writeByte(NULL);
        } else if (value instanceof String) {
            out.writeByte(STRING);
            writeString((String)value);
        } else if (value instanceof Integer) {
            out.writeByte(INT);
            out.writeInt((Integer)value);
        } else if (value instanceof Long) {
            out.writeByte(LONG);
            out.writeLong((Long)value);
        } else if (value instanceof Boolean) {
            out.writeByte(BOOLEAN);
            out.writeBoolean((Boolean)value);
        } else if (value instanceof Character) {
            out.writeByte(CHAR);
            out.writeChar((Character)value);
        } else if (value instanceof Enum) {
            writeValue(((Enum<?>)value).name());
        } else if (value instanceof Marshallable) {
            try {
                writeValue(((Marshallable)value).toArray(getVersion()));
            } catch (APIException e) {
                throw new IOException(e.getMessage(), e);
            }
        } else if (value instanceof Collection) {
            writeValue(((Collection<?>)value).toArray());
        } else if (value instanceof Object[]) {
            Object[] array = (Object[])value;
            out.writeByte(ARRAY);
            out.writeInt(array.length);
            for (Object element : array) writeValue(element);
        } else if (value instanceof Map) {
            Map<?,?> map = (Map<?,?>)value;
            out.writeByte(MAP);
            out.writeInt(map.size());
            for (Map.Entry<?,?> e : map.entrySet()) {
                writeValue(e.getKey());
                writeValue(e.getValue());
            }
        } else {
            throw new IOException("APIProtoUnsupportedType: " + value.getClass().getName());
        }
    }

    /** @return a count read from the data, checked against the bytes left */
    private static int readLength(DataInputStream data) throws IOException, ServiceException {
        int length = data.readInt();
        if (length < 0 || length > data.available()) throw new ProtocolException("APIProtoMalformed");
        return length;
    }

    private static String readString(DataInputStream data) throws IOException, ServiceException {
        byte[] bytes = new byte[readLength(data)];
        data.readFully(bytes);
        return StringConverter.get().fromUtf8(bytes);
    }

    private static Object readValue(DataInputStream data) throws IOException, ServiceException {
        byte tag = data.readByte();
        switch (tag) {
        case NULL: return null;
        case STRING: return readString(data);
        case INT: return data.readInt();
        case LONG: return data.readLong();
        case BOOLEAN: return data.readBoolean();
        case CHAR: return data.readChar();
        case ARRAY: {
            int n = readLength(data);
            Object[] array = new Object[n];
            for (int i = 0; i < n; i++) array[i] = readValue(data);
            return array;
        }
        case MAP: {
            int n = readLength(data);
            Map<Object,Object> map = new LinkedHashMap<Object,Object>();
            for (int i = 0; i < n; i++) map.put(readValue(data), readValue(data));
            return map;
        }
        default: throw new ProtocolException("APIProtoMalformed");
        }
    }
}
