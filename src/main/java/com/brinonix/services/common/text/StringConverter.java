/*
 * Converts between strings and Latin-1 or UTF-8 bytes. Small inputs reuse a 1024-char buffer and a
 * 4096-byte buffer, and inputs above 1024 units get freshly allocated ones. get() hands out one
 * instance per thread, which keeps the reused buffers and the stateful encoder and decoder within
 * that thread. Every String returned and each array from the Bytes methods is an independent copy.
 */
package com.brinonix.services.common.text;

import com.brinonix.services.common.annotation.ThreadConfined;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

/** 
 * Converts between strings and Latin-1 / UTF-8 bytes. Small conversions reuse per-instance
 * buffers, so returned ByteBuffers are only valid until the next call on the same converter.
 * */
@ThreadConfined("get()")
public final class StringConverter {
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
	/**
	 * The encoder replaces malformed or unmappable input with this single byte, while the decoder
	 * keeps its default replacement.
	 */
	private static final byte UTF_8_REPLACEMENT_BYTE[] = { (byte)0x7F };
	private final CharsetEncoder utf8Enc;
	private final CharsetDecoder utf8Dec;
	
	public StringConverter() {
		super();
		utf8Enc = UTF_8.newEncoder()
			.onMalformedInput(CodingErrorAction.REPLACE)
			.onUnmappableCharacter(CodingErrorAction.REPLACE)
			.replaceWith(UTF_8_REPLACEMENT_BYTE);
		utf8Dec = UTF_8.newDecoder()
			.onMalformedInput(CodingErrorAction.REPLACE)
			.onUnmappableCharacter(CodingErrorAction.REPLACE);
	}
	
	public static final int CHAR_BUFFER_SIZE = 1024;
	private final CharBuffer cbuf  = CharBuffer.allocate(CHAR_BUFFER_SIZE);
	public static final int BYTE_BUFFER_SIZE = 4096;
	private final ByteBuffer bbuf = ByteBuffer.allocate(BYTE_BUFFER_SIZE);

	// =================================
	//     L A T I N 1   M E T H O D S
	// =================================
	public final String fromLatin1(byte[] bary)  {
		int len = bary.length;
		// Each byte gives one char, so the 1024-char buffer is enough for up to 1024 bytes; new
		// String then copies out of it.
		char[] cary = len > CHAR_BUFFER_SIZE ? new char[len] : cbuf.array();
		for(int i = 0; i < len; i++) 
			cary[i] = (char) (bary[i] & 0xff);
		return new String(cary, 0, len);
	}

	public final String fromLatin1(byte[] bary, int offset, int len)  {
		char[] cary = len > CHAR_BUFFER_SIZE ? new char[len] : cbuf.array();
		for(int i = 0; i < len; i++) 
			cary[i] = (char) (bary[offset++] & 0xff);
		return new String(cary, 0, len);
	}

	public final String fromLatin1(ByteBuffer bbuf)  {
		int len = bbuf.remaining();
		if(len == 0)
			return "";
		if(bbuf.hasArray()){
			// This array path has to move the position to the limit itself, to match the get()
			// loop below, which consumes the bytes as it reads them.
			String s = fromLatin1(bbuf.array(), bbuf.arrayOffset() + bbuf.position(), bbuf.remaining());
			bbuf.position(bbuf.limit());
			return s;
		}
		char[] cary = len > CHAR_BUFFER_SIZE ? new char[len] : cbuf.array();
		for(int i = 0; i < len; i++)  
			cary[i] = (char) (bbuf.get() & 0xff);
		return new String(cary, 0, len);
	}

	/**
	 * Reads exactly len bytes by narrowing the limit for the call and restoring it afterwards.
	 * With position 10, limit 50 and len 20, the limit becomes 30, the position ends at 30 and the
	 * limit goes back to 50. A negative len, or one that reaches past the limit, throws before
	 * anything changes.
	 */
	public final String fromLatin1(ByteBuffer bbuf, int len) {
		int lim = bbuf.limit();
		int tmp = bbuf.position() + len;
		if(len < 0) throw new NegativeArraySizeException("len=" + len); 
		if(tmp > lim) throw new BufferUnderflowException();
		bbuf.limit(tmp);
		String ret = fromLatin1(bbuf);
		bbuf.limit(lim);
		return ret;
	}
	
	public final ByteBuffer toLatin1(String s) {
		int len;
		if(s == null || (len = s.length()) == 0) {
			bbuf.position(0).limit(0);
			return bbuf;
		}
		// One byte per char, so inputs up to 1024 chars fit in the shared 4096-byte buffer.
		ByteBuffer bbuf = len > CHAR_BUFFER_SIZE ? ByteBuffer.allocate(len) : this.bbuf;
		byte[] bary = bbuf.array();
		for(int i = 0; i < len; i++)
			bary[i] = (byte) s.charAt(i);
		bbuf.position(0).limit(len);
		return bbuf;
	}
	public final byte[] toLatin1Bytes(String s) {
		if(s == null) return EMPTY_BYTE_ARRAY;
		int len = s.length();
		if(len == 0) return EMPTY_BYTE_ARRAY;
		byte[] bytes = new byte[len];
		for(int i = 0; i < len; i++) {
			bytes[i] = (byte) s.charAt(i);
		}
		return bytes;
	}

	// =================================
	//       U T F 8   M E T H O D S
	// =================================
	public final String fromUtf8(byte[] bary)  { return fromUtf8(ByteBuffer.wrap(bary)); }
	public final String fromUtf8(byte[] bary, int offset, int len)  { 
		return fromUtf8(ByteBuffer.wrap(bary, offset, len)); 
	}

	/**
	 * Uses the same limit narrowing as the Latin-1 variant, and the decoder consumes the bytes up
	 * to the narrowed limit.
	 */
	public final String fromUtf8(ByteBuffer bbuf, int len) {
		int lim = bbuf.limit();
		int tmp = bbuf.position() + len;
		if(len < 0) throw new NegativeArraySizeException("len=" + len); 
		if(tmp > lim) throw new BufferUnderflowException();
		bbuf.limit(tmp);
		String ret = fromUtf8(bbuf);
		bbuf.limit(lim);
		return ret;
	}
	
	public final String fromUtf8(ByteBuffer bbuf) {
		int len = bbuf.remaining();
		CharBuffer cbuf;
		// UTF-8 never yields more chars than bytes, so len chars is enough room for the decoded
		// text.
		if(len > CHAR_BUFFER_SIZE) 
			cbuf = CharBuffer.allocate(len);
		else { 
			cbuf = this.cbuf;
			cbuf.clear();
		}
		// Runs the reset, decode with end of input, then flush sequence, because without reset,
		// state from an earlier call on this shared decoder could carry over.
		utf8Dec.reset();
		utf8Dec.decode(bbuf, cbuf, true);
		utf8Dec.flush(cbuf);
		cbuf.flip();
		return cbuf.toString();
	}

	public final ByteBuffer toUtf8(CharSequence s) {
		int len;
		// Null or empty input returns the shared buffer with nothing remaining instead of
		// encoding.
		if(s == null || (len = s.length()) == 0) {
			bbuf.limit(0).position(0);
			return bbuf;
		}
		return toUtf8(CharBuffer.wrap(s));
	}
	
	public final ByteBuffer toUtf8(CharBuffer cbuf) { 
		int len = cbuf.remaining();
		ByteBuffer bbuf;
		// a char encodes to at most 4 UTF-8 bytes
		if(len > CHAR_BUFFER_SIZE) 
			bbuf = ByteBuffer.allocate(len << 2);
		else {
			bbuf = this.bbuf;
			bbuf.clear();
		}
		
		utf8Enc.reset();
		utf8Enc.encode(cbuf, bbuf, true);
		utf8Enc.flush(bbuf);
		bbuf.flip();
		return bbuf;
	}
	public final byte[] toUtf8Bytes(CharSequence s) { 
		// Copies out of a possibly shared buffer, so the returned array stays valid across later
		// calls on this converter.
		ByteBuffer bb = toUtf8(s);
		byte[] bytes = new byte[bb.remaining()];
		bb.get(bytes);
		return bytes;
	}

	private static final ThreadLocal< StringConverter > conv = new ThreadLocal< StringConverter >() {
		@Override protected final StringConverter initialValue() { return new StringConverter(); }
	};
	public static final StringConverter get() { return conv.get(); } 
}
