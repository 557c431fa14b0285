/*
 * Checks that StringConverter's Latin-1 and UTF-8 conversions give the same bytes as the JDK's
 * charsets and convert back to the original text. It covers empty strings, short strings and
 * strings longer than the converter's buffer sizes. It also checks that the readers taking a
 * length decode exactly that many bytes from the buffer's current position.
 */
package com.brinonix.services.common.text;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class StringConverterTest {

    /**
     * Repeats s and cuts the result to exactly chars characters, so repeat("abc", 5) gives
     * "abcab".
     */
    static String repeat(String s, int chars) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < chars) sb.append(s);
        return sb.substring(0, chars);
    }

    @Test
    void latin1BothWaysBelowAndPastTheBuffers() {
        StringConverter conv = StringConverter.get();
        for (int n : new int[] { 0, 5, StringConverter.CHAR_BUFFER_SIZE, StringConverter.BYTE_BUFFER_SIZE + 3 }) {
            // Every char of this seven-char pattern is below 256, so ISO-8859-1 encodes each as
            // one byte.
            String s = repeat("caf\u00e9 \u00ff\u00a0", n);
            byte[] bytes = s.getBytes(StandardCharsets.ISO_8859_1);
            assertArrayEquals(bytes, conv.toLatin1Bytes(s));
            ByteBuffer bb = conv.toLatin1(s);
            assertEquals(s, conv.fromLatin1(bb));
            assertEquals(s, conv.fromLatin1(bytes));
            assertEquals(s, conv.fromLatin1(ByteBuffer.wrap(bytes).asReadOnlyBuffer()));
        }
        byte[] framed = "xxabcyy".getBytes(StandardCharsets.ISO_8859_1);
        ByteBuffer bb = ByteBuffer.wrap(framed);
        // Skips the two "x" bytes, so reading three bytes gives "abc" and moves the position to 2
        // + 3 = 5.
        bb.position(2);
        assertEquals("abc", conv.fromLatin1(bb, 3));
        assertEquals(5, bb.position());
    }

    @Test
    void utf8BothWaysBelowAndPastTheBuffers() {
        StringConverter conv = StringConverter.get();
        // whole surrogate pairs only: the pattern is five chars long
        for (int n : new int[] { 0, 5, 1020, StringConverter.CHAR_BUFFER_SIZE + 1, 3 * StringConverter.BYTE_BUFFER_SIZE + 2 }) {
            String s = repeat("a\u00e9\u20ac\ud83d\ude00", n);
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            assertArrayEquals(bytes, conv.toUtf8Bytes(s), "n=" + n);
            assertEquals(s, conv.fromUtf8(bytes), "n=" + n);
            assertEquals(s, conv.fromUtf8(conv.toUtf8(s)), "n=" + n);
        }
        // The euro sign takes three UTF-8 bytes after two one-byte dashes, so position 2 with
        // length 3 covers only that sign.
        byte[] framed = "--\u20ac--".getBytes(StandardCharsets.UTF_8);
        ByteBuffer bb = ByteBuffer.wrap(framed);
        bb.position(2);
        assertEquals("\u20ac", conv.fromUtf8(bb, 3));
    }
}
