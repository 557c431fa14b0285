package com.brinonix.services.common.api;

import com.brinonix.services.common.ServiceException;
import com.brinonix.services.common.dbo.MessageDBO;

/**
 * Indicates that there was a problem with the data or the use of the API.
 */
public class APIException extends ServiceException {

    public APIException(MessageDBO message) {
        super(message);
    }

    public APIException(String key) {
        super(key);
    }

    public APIException(String key, String arg) {
        super(new MessageDBO(MessageDBO.Severity.ERROR, key, arg));
    }

    public APIException(String key, APIException cause) {
        this(key);
        initCause(cause);
    }

    private static APIException of(Throwable cause, String key, String... args) {
        APIException e = new APIException(new MessageDBO(MessageDBO.Severity.ERROR, key, args));
        if (cause != null) e.initCause(cause);
        return e;
    }

    /** @param version the version the caller asked for */
    public static APIException unsupportedVersion(Version version) {
        return of(null, "APIVersionUnsupported", String.valueOf(version));
    }

    /**
     * @param typeKey the type of the object
     * @param field the field that holds an invalid value
     */
    public static APIException invalid(String typeKey, String field) {
        return of(null, "APIInvalid", typeKey, field);
    }

    /** @param index the index that is out of range */
    public static APIException badIndex(int index) {
        return of(null, "APIBadIndex", String.valueOf(index));
    }

    /** @param key the entry that is missing */
    public static APIException missing(String key) {
        return of(null, "APIMissing", key);
    }

    /** @param cause the unexpected failure */
    public static APIException unexpected(Throwable cause) {
        return of(cause, "APIUnexpected", String.valueOf(cause));
    }

    /**
     * @param type the enum type
     * @param code the code that names no constant of it
     */
    public static <E extends Enum<E>> APIException badEnum(Class<E> type, String code) {
        return of(null, "APIBadEnum", type.getSimpleName(), code);
    }
}
