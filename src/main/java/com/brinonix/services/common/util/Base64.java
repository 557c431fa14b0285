/*
 * Wraps the JDK codecs: encode emits basic Base64 without line breaks, and decoding uses the MIME
 * decoder, which skips non-alphabet characters.
 */
package com.brinonix.services.common.util;

/**
 * Base64 text for binary data (java.util.Base64).
 */
public final class Base64 {

    private Base64() { }

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] base64Decode(byte[] text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
