/*
 * Adapts a connection's write buffer to java.io.Writer, encoding characters to UTF-8 and copying
 * the bytes into the buffer, with a flush of the connection whenever it fills.
 */
package com.brinonix.services.common.io;

import com.brinonix.services.common.text.StringConverter;

import java.io.IOException;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;

/** A UTF8 based writer on top of an IBufferedConnection's write buffer. */
public class BufferedConnectionWriter extends Writer {
	final private IBufferedConnection conn;
	public BufferedConnectionWriter(IBufferedConnection conn) {
		super();
		this.conn = conn;
	}
	/**
	 * Does nothing, so closing the writer leaves the connection open and unflushed.
	 */
	@Override public final void close() {}

	public void flush() throws IOException { conn.flush(); }

	public void write(char[] cbuf, int off, int len) throws IOException {
		if(off < 0) throw new ArrayIndexOutOfBoundsException("off < 0");
		if(len < 0) throw new ArrayIndexOutOfBoundsException("len < 0");
		if((off + len) > cbuf.length) throw new ArrayIndexOutOfBoundsException("off + len > cbuf.length");
		if(len == 0) 
			return; 
		// From here on, off and len refer to the encoded byte array, not to cbuf.
		byte[] bytes = StringConverter.get().toUtf8Bytes(CharBuffer.wrap(cbuf, off, len));
		off = 0;
		len = bytes.length;
		
		ByteBuffer wbuf = conn.getWriteBuffer();
		// Example: 10 bytes with 4 free puts 4, flushes, then puts the other 6 if the flush made
		// room; an exact fit fills the buffer, flushes and ends the loop.
		do { 
			int left = wbuf.remaining();
			if(len < left) {
				wbuf.put(bytes, off, len);
				off += left;
				len -= left;
				return;
			}
			wbuf.put(bytes, off, left);
			off += left;
			len -= left;
			conn.flush();
		} while(len > 0);
	}
}
