/*
 * Drives APIClientConnection against the server reached through the inherited fixture's login()
 * and connect() helpers. It covers login by password, token, configuration file and
 * security-context class, and echoing values through ping across protocol versions. It also covers
 * locale, time zone and message translation, acting as another user, file upload, download,
 * manifest listing and deletion, the bootstrap client configuration, and transactions. The last
 * test exercises BufferedConnectionWriter over a raw loopback socket pair. Tests that change
 * shared state, such as the configuration written by writeConf or the server's bootstrap file
 * name, put it back before returning.
 */
package com.brinonix.services.client.api;

import static org.junit.jupiter.api.Assertions.*;

import com.brinonix.services.client.StandInFixture;
import com.brinonix.services.common.ServiceException;
import com.brinonix.services.common.api.APIConstants;
import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.dbo.MessageDBO;
import com.brinonix.services.common.dbo.UserDBO;
import com.brinonix.services.common.io.BufferedConnectionWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.jupiter.api.Test;

class ConnectionTest extends StandInFixture {

    @Test
    void logsInEachWayAndIsRefusedAfterLogout() throws Exception {
        APIClientConnection admin = login();
        // login() already yields a usable connection; calling authUser again returns a token
        // string, which the second connection below must accept through authToken alone.
        String token = admin.authUser("admin", "secret");
        assertEquals("pong", admin.ping("pong"));

        APIClientConnection byToken = connect().authToken(token);
        assertEquals(1, byToken.ping(1));

        // writeConf replaces the configuration read by connect(). With login.user and login.pass
        // set, authUser(null, null) falls back to those values, so the connection must end up as
        // the same user as a password login as bob.
        writeConf("login.user=bob\nlogin.pass=bobpw\n");
        APIClientConnection fromConf = connect();
        fromConf.authUser(null, null);
        assertEquals(fromConf.getUserUuid(), asBob().getUserUuid());

        // Naming a security context class lets authUser succeed with an empty name and no password
        // and still return a non-empty result; the empty writeConf afterwards restores plain
        // password login for the rest of the test.
        writeConf("security.context.impl=com.brinonix.services.stubs.StandInSecurityContextManager\n");
        APIClientConnection bySecurityContext = connect();
        assertFalse(bySecurityContext.authUser("", null).isEmpty());
        assertEquals(2L, bySecurityContext.ping(2L));
        writeConf("");

        APIClientConnection wrong = connect();
        ServiceException se = assertThrows(ServiceException.class, () -> wrong.authUser("admin", "nope"));
        // assertThrows also accepts subclasses, so this pins the exact type; the failed login must
        // also leave an APILoginFailed info message on the connection and leave it refusing calls.
        assertEquals(ServiceException.class, se.getClass());
        assertEquals("APILoginFailed", wrong.getInfo().get(0).getMessageKey());
        assertThrows(ServiceException.class, () -> wrong.ping("before login"));
        assertThrows(ServiceException.class, () -> connect().authToken("no-such-token"));

        // After logout the same connection must refuse further calls, just like one that never
        // logged in.
        admin.logout();
        assertThrows(ServiceException.class, () -> admin.ping("after logout"));
    }

    private APIClientConnection asBob() throws Exception {
        APIClientConnection bob = connect();
        bob.authUser("bob", "bobpw");
        return bob;
    }

    @Test
    void pingVersionLocaleTimeZoneTranslateAndActingAsAnotherUser() throws Exception {
        APIClientConnection c = login();
        assertEquals("\u00e9t\u00e9", c.ping("\u00e9t\u00e9"));
        assertEquals(Integer.MAX_VALUE, c.ping(Integer.MAX_VALUE));
        // A List is expected back as an Object[], with the nested array, the boolean, the char and
        // the null all kept in place.
        assertArrayEquals(new Object[] { "a", 1, new Object[] { true, 'x', null } },
            (Object[])c.ping(List.of("a", 1, new Object[] { true, 'x', null })));

        UserDBO user = new UserDBO();
        user.setUuid("u-1");
        user.setLdap(true);
        // The test expects a user with LDAP set to marshal to 19 slots under V1, with "Y" at slot
        // 16, and to 20 slots under CURRENT.
        c.setVersion(Version.V1);
        Object[] v1 = (Object[])c.ping(user);
        assertEquals(19, v1.length);
        assertEquals("Y", v1[16]);
        c.setVersion(Version.CURRENT);
        assertEquals(20, ((Object[])c.ping(user)).length);
        assertEquals("INFO", ((Object[])c.ping(new MessageDBO()))[4]);
        // A null version is refused with APIException rather than leaving the connection without
        // one.
        assertThrows(APIException.class, () -> c.setVersion(null));

        c.setLocale("de-DE");
        c.setTimeZone("Europe/Berlin");
        assertEquals("de-DE", c.getLocale());
        assertEquals("Europe/Berlin", c.getTimeZone());
        // A zone id that does not exist must be refused, while a valid region id like the one set
        // above is stored and returned as given.
        assertThrows(APIException.class, () -> c.setTimeZone("Mars/Olympus"));

        MessageDBO msg = new MessageDBO(MessageDBO.Severity.INFO, "GenericInUse", "Project", "nightly");
        // Timestamp 0 is the epoch. With de-DE and Europe/Berlin, which was one hour ahead of UTC
        // in January 1970, it renders as 01:00:00. The overload with en-US and UTC gives 12:00:00
        // AM, and \h accepts either an ordinary or a narrow no-break space before AM, since locale
        // data differ on which one they use.
        msg.setTimestamp(0);
        assertEquals("01.01.1970, 01:00:00: GenericInUse(Project, nightly)", c.translate(msg));
        String utc = c.translate(msg, "en-US", "UTC");
        assertTrue(utc.matches("Jan 1, 1970, 12:00:00\\hAM: GenericInUse\\(Project, nightly\\)"), utc);

        String adminUuid = c.getUserUuid();
        String bobUuid = asBob().getUserUuid();
        assertFalse(c.isSetUser());
        // Acting as another user needs that user's password; a wrong one raises ServiceException
        // and leaves the connection as admin. exitSetUser then restores the admin uuid.
        assertThrows(ServiceException.class, () -> c.setUserUuid(bobUuid, "wrong"));
        c.setUserUuid(bobUuid, "bobpw");
        assertTrue(c.isSetUser());
        assertEquals(bobUuid, c.getUserUuid());
        c.exitSetUser();
        assertFalse(c.isSetUser());
        assertEquals(adminUuid, c.getUserUuid());
    }

    static byte[] read(InputStream in) throws Exception {
        // Drains the stream to its end, so the whole download is compared, not just the first
        // buffer.
        return in.readAllBytes();
    }

    @Test
    void filesAreSentReceivedListedAndDeleted() throws Exception {
        APIClientConnection c = login();
        // The fixed seed 7 makes the 50,000 bytes the same on every run. The local file is deleted
        // before recvFile, so the bytes must come back from the server's copy.
        byte[] data = new byte[50_000];
        new Random(7).nextBytes(data);
        Path file = Files.createTempFile("payload", ".bin");
        Files.write(file, data);
        String uuid = c.sendFile(file.toFile());
        Files.delete(file);
        assertArrayEquals(data, read(c.recvFile(uuid)));
        // A ping after the download shows the connection is still usable once a stream transfer
        // has finished.
        assertEquals("pong", c.ping("pong"));

        // The archive is built in memory with two entries, each holding the first 1000 bytes of
        // data. getManifestList must return the entry names in order, and an empty list for the
        // earlier non-zip upload.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (String name : new String[] { "bin/tool", "lib/a.jar" }) {
                out.putNextEntry(new ZipEntry(name));
                out.write(data, 0, 1000);
            }
        }
        String zipUuid = c.sendFile("build.zip", zip.size(), new java.io.ByteArrayInputStream(zip.toByteArray()));
        assertEquals(List.of("bin/tool", "lib/a.jar"), c.getManifestList(zipUuid));
        assertEquals(List.of(), c.getManifestList(uuid));

        c.deleteFile(uuid);
        // Once deleted, the uuid can no longer be downloaded.
        assertThrows(APIException.class, () -> c.recvFile(uuid));
    }

    @Test
    void newClientWritesTheDecryptedConfInTheWorkingDirectory() throws Exception {
        APIClientConnection c = login();
        File written = new File("bfclient.conf");
        // The test requires that no bfclient.conf exists beforehand, and it deletes the file in
        // finally so later runs start clean.
        assertFalse(written.exists());
        try {
            assertEquals(written, c.newClient("boot", APIConstants.Bootstrapfile.BFCLIENT_CONF));
            String text = Files.readString(written.toPath());
            assertTrue(text.contains("services.tcp.port=" + port), text);
        } finally {
            written.delete();
        }
        // A key other than "boot" must fail with APIException and must not write the file.
        assertThrows(APIException.class, () -> c.newClient("guess", APIConstants.Bootstrapfile.BFCLIENT_CONF));
        assertFalse(written.exists());
        // With a bootstrap name that climbs to the parent directory, newClient must fail with
        // IOException and write nothing outside the working directory; the name is reset to null
        // in finally for other tests.
        server.setBootstrapFileName("../escaped.conf");
        try {
            assertThrows(java.io.IOException.class, () -> c.newClient("boot", APIConstants.Bootstrapfile.BFCLIENT_CONF));
        } finally {
            server.setBootstrapFileName(null);
        }
        assertFalse(new File("../escaped.conf").exists());
    }

    @Test
    void aTransactionIsKeptByCommitAndDroppedByRollback() throws Exception {
        APIClientConnection tx = login();
        APIClientConnection other = login();
        // With auto-commit off, the upload is visible to its own connection but not to a second
        // one until commit.
        tx.setAutoCommit(false);
        String kept = tx.sendFile("kept.txt", 2, new java.io.ByteArrayInputStream("ok".getBytes()));
        assertArrayEquals("ok".getBytes(), read(tx.recvFile(kept)));
        assertThrows(APIException.class, () -> other.recvFile(kept));
        tx.commit();
        assertArrayEquals("ok".getBytes(), read(other.recvFile(kept)));

        String dropped = tx.sendFile("dropped.txt", 2, new java.io.ByteArrayInputStream("no".getBytes()));
        // Rollback discards the uncommitted upload, even for the connection that sent it; turning
        // auto-commit back on does not bring it back.
        tx.rollback();
        assertThrows(APIException.class, () -> tx.recvFile(dropped));
        tx.setAutoCommit(true);
        assertThrows(APIException.class, () -> other.recvFile(dropped));
    }

    @Test
    void bufferedConnectionWriterSendsLongUtf8Text() throws Exception {
        try (ServerSocketChannel listener = ServerSocketChannel.open()) {
            // Port 0 binds an ephemeral loopback port. The client channel and the accepted peer
            // form a connected pair with no server involved.
            listener.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            SocketChannel client = SocketChannel.open(listener.getLocalAddress());
            SocketChannel peer = listener.accept();
            StringBuilder sb = new StringBuilder();
            while (sb.length() < 30_000) sb.append("gr\u00fc\u00df \u20ac ");
            String text = sb.toString();
            byte[] expected = text.getBytes(StandardCharsets.UTF_8);
            APIClientBuffer buffer = new APIClientBuffer(client);
            BufferedConnectionWriter writer = new BufferedConnectionWriter(buffer);
            // Splitting the write at char 10 checks that text written in pieces is encoded as one
            // continuous UTF-8 stream. flush is needed before reading or the bytes may stay
            // buffered.
            writer.write(text.substring(0, 10));
            writer.write(text.substring(10));
            writer.flush();
            ByteBuffer got = ByteBuffer.allocate(expected.length);
            while (got.hasRemaining()) peer.read(got);
            assertArrayEquals(expected, got.array());
            buffer.close();
            peer.close();
        }
    }
}
