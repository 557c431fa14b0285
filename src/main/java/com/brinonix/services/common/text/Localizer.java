package com.brinonix.services.common.text;

import com.brinonix.services.common.dbo.MessageArgDBO;
import com.brinonix.services.common.dbo.MessageDBO;

/**
 * Turns a message into text for a reader.
 */
public interface Localizer {

    /**
     * @param msg the message to render
     * @return the text of the message
     */
    String render(MessageDBO msg);

    /**
     * Renders a message locally from its key and arguments: "Key(arg1, arg2)".
     */
    final class Generic implements Localizer {

        public static final Generic INSTANCE = new Generic();

        private Generic() { }

        public String render(MessageDBO msg) {
            if (msg == null) return null;
            StringBuilder sb = new StringBuilder(String.valueOf(msg.getMessageKey()));
            if (!msg.getArgs().isEmpty()) {
                String sep = "(";
                for (MessageArgDBO arg : msg.getArgs()) {
                    sb.append(sep).append(arg.getValue());
                    sep = ", ";
                }
                sb.append(')');
            }
            return sb.toString();
        }
    }
}
