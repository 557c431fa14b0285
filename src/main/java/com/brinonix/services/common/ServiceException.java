package com.brinonix.services.common;

import com.brinonix.services.common.dbo.MessageDBO;
import com.brinonix.services.common.text.Localizer;

/**
 * An application error, carried as a message so that the server can send it
 * to the client, which rebuilds it through the (MessageDBO) constructor.
 */
public class ServiceException extends Exception {

    public static final Class<ServiceException> CLASS = ServiceException.class;

    private final MessageDBO message;

    /**
     * @param key the message key (or free text) of the error
     */
    public ServiceException(String key) {
        this(new MessageDBO(MessageDBO.Severity.ERROR, key));
    }

    /**
     * @param message the message describing the error
     */
    public ServiceException(MessageDBO message) {
        super(Localizer.Generic.INSTANCE.render(message));
        this.message = message;
    }

    /**
     * @return the message describing the error
     */
    public MessageDBO getMessageObject() {
        return message;
    }

    /**
     * @return an unchecked exception carrying this one as its cause
     */
    public RuntimeException wrap() {
        return new RuntimeException(getMessage(), this);
    }
}
