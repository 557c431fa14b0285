package com.brinonix.services.common.security.context;

/**
 * A security context could not be set up.
 */
public class SecurityContextException extends Exception {

    public SecurityContextException(String message) {
        super(message);
    }

    public SecurityContextException(String message, Throwable cause) {
        super(message, cause);
    }
}
