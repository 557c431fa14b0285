package com.brinonix.services.client.dbo;

import com.brinonix.services.client.api.APIClientConnection;
import com.brinonix.services.common.dbo.MessageDBO;

/**
 * Operator class for message objects the server sends.
 */
public class Message {
    /** The reflection class. */
    public static final Class<Message> CLASS = Message.class;
    /** The data object. */
    private MessageDBO message;
    /** The connection associated with this object instance. */
    private final APIClientConnection conn;

    /**
     * Constructor providing a new message object.
     * @param conn connection to the Server.
     */
    public Message(APIClientConnection conn) {
        this(conn, null);
    }

    Message(APIClientConnection conn, MessageDBO message) {
        if (message == null) {
            message = new MessageDBO();
        }
        this.conn = conn;
        this.message = message;
    }

    /**
     * The Message String representation.
     * @return string.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(getClass().getName());
        builder.append("[").append(message.toString()).append("]");
        return builder.toString();
    }
}
