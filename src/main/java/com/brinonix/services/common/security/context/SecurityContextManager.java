package com.brinonix.services.common.security.context;

import com.brinonix.services.common.ServiceException;
import com.brinonix.services.common.config.BFClientConf;

import java.io.IOException;
import javax.security.auth.Subject;

/**
 * Logs in through a security mechanism instead of a user name and password. The
 * implementation is the class that bfclient.conf names.
 */
public abstract class SecurityContextManager {

    /**
     * @return a new instance of the class bfclient.conf names
     * @throws SecurityContextException if none is named or it cannot be made
     */
    public static SecurityContextManager getInstance() throws IOException, ServiceException, SecurityContextException {
        String impl = BFClientConf.get().getSecurityContextImpl();
        if (impl == null) throw new SecurityContextException("No security context implementation configured");
        try {
            return Class.forName(impl).asSubclass(SecurityContextManager.class).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new SecurityContextException("Cannot create security context " + impl, e);
        }
    }

    /**
     * Sets up a security context with a server.
     * @param subject the subject whose credentials to use, or null for the current one
     * @param hostname the server's host name
     * @return the token to send to the server
     */
    public abstract SecurityContextToken initSecContext(Subject subject, String hostname) throws SecurityContextException;
}
