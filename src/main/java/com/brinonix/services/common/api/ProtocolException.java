package com.brinonix.services.common.api;

import com.brinonix.services.common.ServiceException;
import com.brinonix.services.common.dbo.MessageDBO;

/**
 * The peer broke the protocol; the connection can no longer be used.
 */
public class ProtocolException extends ServiceException {

    public ProtocolException(String key) {
        super(key);
    }

    public ProtocolException(MessageDBO message) {
        super(message);
    }
}
