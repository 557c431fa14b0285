package com.brinonix.services.common.security;

/**
 * The data could not be decrypted with the password given.
 */
public class PasswordDecryptException extends Exception {

    public PasswordDecryptException(String message, Throwable cause) {
        super(message, cause);
    }
}
