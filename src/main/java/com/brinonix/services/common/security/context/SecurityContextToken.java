package com.brinonix.services.common.security.context;

/**
 * The token a security mechanism issues, sent to the server to log in.
 */
public class SecurityContextToken {

    private final String oid;
    private final byte[] token;

    /**
     * @param oid the object identifier of the security mechanism
     * @param token the token the mechanism issued
     */
    public SecurityContextToken(String oid, byte[] token) {
        this.oid = oid;
        this.token = token;
    }

    public String getOID() {
        return oid;
    }

    public byte[] getToken() {
        return token;
    }
}
