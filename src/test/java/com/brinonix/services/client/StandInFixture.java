package com.brinonix.services.client;

import com.brinonix.services.client.api.APIClientConnection;
import com.brinonix.services.stubs.StandInServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;

/** Starts the stand-in server on a free loopback port, with bfclient.conf pointing at it. */
public abstract class StandInFixture {

    protected static StandInServer server;
    protected static int port;
    private static Path conf;
    private final List<APIClientConnection> opened = new ArrayList<APIClientConnection>();

    @BeforeAll
    static void startServer() throws Exception {
        server = new StandInServer(0, Map.of("admin", "secret", "bob", "bobpw"), "boot");
        port = server.getPort();
        conf = Files.createTempFile("bfclient", ".conf");
        writeConf("");
        System.setProperty("bfclient.conf", conf.toString());
    }

    /** Writes bfclient.conf for the stand-in with the extra lines given. */
    protected static void writeConf(String extra) throws Exception {
        Files.writeString(conf, "services.host=localhost\nservices.tcp.port=" + port + "\n" + extra);
    }

    @AfterAll
    static void stopServer() throws Exception {
        server.close();
        System.clearProperty("bfclient.conf");
        Files.deleteIfExists(conf);
    }

    @AfterEach
    void closeConnections() throws Exception {
        for (APIClientConnection c : opened) {
            try { c.close(); } catch (Exception ignored) { }
        }
    }

    /** @return a new connection, from bfclient.conf, not logged in */
    protected APIClientConnection connect() throws Exception {
        APIClientConnection c = new APIClientConnection();
        opened.add(c);
        return c;
    }

    /** @return a new connection logged in as admin */
    protected APIClientConnection login() throws Exception {
        APIClientConnection c = connect();
        c.authUser("admin", "secret");
        return c;
    }
}
