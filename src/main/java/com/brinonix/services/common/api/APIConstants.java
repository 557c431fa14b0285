package com.brinonix.services.common.api;

/**
 * Constants shared by the client and the server.
 */
public final class APIConstants {

    private APIConstants() { }

    /** The bootstrap files a server can make for a new client. */
    public enum Bootstrapfile {
        BFCLIENT_CONF("bfclient.conf");

        public final String fileName;

        Bootstrapfile(String fileName) { this.fileName = fileName; }
    }
}
