package com.brinonix.services.common.security;

/**
 * Encrypted bytes and the label they were encrypted under.
 */
public class EncryptedInfo {

    private final byte[] data;
    private final String label;

    public EncryptedInfo(byte[] data, String label) {
        this.data = data;
        this.label = label;
    }

    public byte[] getData() {
        return data;
    }

    public String getLabel() {
        return label;
    }
}
