// STAND-IN: a plain stand-in for the sign-in service behind a real security context
// (Kerberos or the like), which is not rebuilt here. It vouches for the user running the
// JVM with a one-time token that the stand-in server in the same JVM accepts.
package com.brinonix.services.stubs;

import com.brinonix.services.common.security.context.SecurityContextManager;
import com.brinonix.services.common.security.context.SecurityContextToken;
import com.brinonix.services.common.util.Base64;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.security.auth.Subject;

public class StandInSecurityContextManager extends SecurityContextManager {

    /** The object identifier of the stand-in mechanism (SPNEGO's). */
    public static final String OID = "1.3.6.1.5.5.2";

    private static final Map<String,String> ISSUED = new ConcurrentHashMap<String,String>();

    @Override
    public SecurityContextToken initSecContext(Subject subject, String hostname) {
        byte[] token = new byte[32];
        new SecureRandom().nextBytes(token);
        ISSUED.put(Base64.encode(token), System.getProperty("user.name"));
        return new SecurityContextToken(OID, token);
    }

    /** @return the user a token was issued for, once; null for any other token */
    static String accept(String oid, String token) {
        return OID.equals(oid) && token != null ? ISSUED.remove(token) : null;
    }
}
