// STAND-IN: a plain stand-in for the BrinoNix server, which runs builds on agent machines
// and is not rebuilt here. It listens on loopback, speaks the project's own protocol through
// AbstractProtocolImpl/APIRequest, keeps what clients send in memory and answers each
// command from it. Tests and the README example run against it.
package com.brinonix.services.stubs;

import com.brinonix.services.client.api.APIClientBuffer;
import com.brinonix.services.common.ServiceException;
import com.brinonix.services.common.api.APIConnection;
import com.brinonix.services.common.api.APIConstants;
import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.APIRequest;
import com.brinonix.services.common.api.AbstractProtocolImpl;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.dbo.BuildDBO;
import com.brinonix.services.common.dbo.DBObject;
import com.brinonix.services.common.dbo.MessageDBO;
import com.brinonix.services.common.dbo.Snapshottable;
import com.brinonix.services.common.security.BFBootStrap;
import com.brinonix.services.common.text.Localizer;
import com.brinonix.services.common.text.TextUtils;
import com.brinonix.services.common.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class StandInServer implements Closeable {

    static final int OK = -2147483647, ERROR = -2147483646;

    /** What a command does with a request; it fills in the reply. */
    interface Command {
        void run(Session session, APIRequest request, APIRequest reply) throws Exception;
    }

    /** The data, as immutable wire arrays by table and uuid; a copy shares the values. */
    static final class Store {
        private final Map<String,Map<String,Object>> tables = new HashMap<String,Map<String,Object>>();

        Map<String,Object> table(String name) {
            return tables.computeIfAbsent(name, k -> new LinkedHashMap<String,Object>());
        }

        Store copy() {
            Store copy = new Store();
            for (Map.Entry<String,Map<String,Object>> e : tables.entrySet())
                copy.tables.put(e.getKey(), new LinkedHashMap<String,Object>(e.getValue()));
            return copy;
        }
    }

    /** A file a client sent. */
    static final class StoredFile {
        final String name;
        final byte[] data;
        StoredFile(String name, byte[] data) { this.name = name; this.data = data; }
    }

    private final ServerSocketChannel listener;
    private final Map<String,String> passwords;
    private final String bootstrapPassword;
    private final Map<Integer,Command> commands = new HashMap<Integer,Command>();
    private final Map<String,String> tokens = new HashMap<String,String>();
    private final List<Session> sessions = new ArrayList<Session>();
    private volatile String bootstrapFileName;
    Store store = new Store();

    /**
     * @param port the loopback port, 0 for a free one
     * @param passwords the users' passwords by user name
     * @param bootstrapPassword the password bootstrap files are encrypted with
     */
    public StandInServer(int port, Map<String,String> passwords, String bootstrapPassword) throws IOException {
        this.passwords = new HashMap<String,String>(passwords);
        this.bootstrapPassword = bootstrapPassword;
        registerConnectionCommands();
        ProjectCommands.register(this);
        EnvironmentCommands.register(this);
        SelectorCommands.register(this);
        CronCommands.register(this);
        listener = ServerSocketChannel.open();
        listener.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread acceptor = new Thread(this::accept, "stand-in-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() throws IOException {
        return ((InetSocketAddress)listener.getLocalAddress()).getPort();
    }

    /** Makes newClient name its file so (for a test of the client's check). */
    public void setBootstrapFileName(String name) {
        bootstrapFileName = name;
    }

    /** @return the values of a build's environment by name (for a test of the client's overrides) */
    @SuppressWarnings("unchecked")
    public synchronized Map<String,String> buildEnvironment(String buildUuid) throws APIException {
        Object build = store.table(ProjectCommands.BUILDS).get(buildUuid);
        return (Map<String,String>)store.table(ProjectCommands.BUILD_ENVS).get(decode(new BuildDBO(), build).getBuildEnvironmentUuid());
    }

    void on(int command, Command handler) {
        commands.put(command, handler);
    }

    static String userUuid(String user) {
        return UUID.nameUUIDFromBytes(("user:" + user).getBytes(StandardCharsets.UTF_8)).toString();
    }

    static String newUuid() {
        return UUID.randomUUID().toString();
    }

    /** @return the array as it crosses the wire: enums by name */
    public static Object[] wire(Object[] data) {
        Object[] out = new Object[data.length];
        for (int i = 0; i < data.length; i++) {
            Object v = data[i];
            out[i] = v instanceof Enum ? ((Enum<?>)v).name() : v instanceof Object[] ? wire((Object[])v) : v;
        }
        return out;
    }

    /** @return the object as it is stored: its wire array */
    static Object[] encode(DBObject dbo) {
        return wire(dbo.toArray());
    }

    /** @return every object of a table, decoded */
    static <T extends DBObject> List<T> loadAll(Session s, String table, Supplier<T> fresh) throws APIException {
        List<T> all = new ArrayList<T>();
        for (Object data : s.store().table(table).values()) all.add(decode(fresh.get(), data));
        return all;
    }

    /** @return the object a table holds under the uuid, or null */
    static <T extends DBObject> T load(Session s, String table, String uuid, Supplier<T> fresh) throws APIException {
        Object data = uuid == null ? null : s.store().table(table).get(uuid);
        return data == null ? null : decode(fresh.get(), data);
    }

    @SuppressWarnings("unchecked")
    static <T extends DBObject> T decode(T fresh, Object data) throws APIException {
        return (T)fresh.fromArray((Object[])data);
    }

    /** @return the objects of a wire list (none for null), decoded in the version given */
    @SuppressWarnings("unchecked")
    static <T extends DBObject> List<T> decodeList(Object list, Version version, Supplier<T> fresh) throws APIException {
        List<T> all = new ArrayList<T>();
        if (list != null) {
            for (Object data : (Object[])list) all.add((T)fresh.get().fromArray((Object[])data, version));
        }
        return all;
    }

    /** @return the one version of a name in a snapshot; with no snapshot, the head version */
    static <T extends Snapshottable> T byNameAndSnapshot(List<T> all, String name, String snapshotUuid, String head) {
        T found = null;
        for (T t : all) {
            if (!t.getName().equals(name)) continue;
            if (TextUtils.isEmpty(snapshotUuid) ? head.equals(t.getSnapshotUuid()) : snapshotUuid.equals(t.getSnapshotUuid())) return t;
            if (TextUtils.isEmpty(snapshotUuid) && found == null) found = t;
        }
        return found;
    }

    /** Makes a copy without identity (from clone()) the snapshot of the original in a snapshot. */
    static <T extends Snapshottable> T snapshotOf(Snapshottable original, T copy, String snapshotUuid) {
        copy.setUuid(newUuid());
        copy.setSnapshotUuid(snapshotUuid);
        copy.setParentUuid(original.getUuid());
        copy.setSnapshotSetUuid(original.getSnapshotSetUuid());
        copy.setSnapshotSetOrder(original.getSnapshotSetOrder());
        return copy;
    }

    /** Makes the target the default snapshot among the versions of its name. */
    static <T extends DBObject & Snapshottable> void makeDefault(Session s, String table, Supplier<T> fresh, Snapshottable target) throws APIException {
        for (T t : loadAll(s, table, fresh)) {
            if (!t.getName().equals(target.getName())) continue;
            t.setDefaultSnapshot(t.getUuid().equals(target.getUuid()));
            s.store().table(table).put(t.getUuid(), encode(t));
        }
    }

    /** @return the objects that belong to a snapshot set */
    static <T extends Snapshottable> List<T> inSet(List<T> all, String setUuid) {
        List<T> found = new ArrayList<T>();
        for (T t : all) {
            if (setUuid != null && setUuid.equals(t.getSnapshotSetUuid())) found.add(t);
        }
        return found;
    }

    private void accept() {
        try {
            while (true) {
                SocketChannel channel = listener.accept();
                Session session = new Session(channel);
                synchronized (sessions) { sessions.add(session); }
                Thread t = new Thread(session, "stand-in-session");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException closed) {
            // the listener was closed
        }
    }

    public void close() throws IOException {
        listener.close();
        synchronized (sessions) {
            for (Session s : sessions) s.close();
        }
    }

    /** One client connection, served on its own thread. */
    final class Session extends APIConnection implements Runnable {
        private final AbstractProtocolImpl proto = (AbstractProtocolImpl)getProtocolImpl();
        String user;
        String actingUuid;
        String locale = "en-US";
        String timeZone = "UTC";
        boolean autoCommit = true;
        Store transaction;
        /** Out-of-band work that follows the reply, outside the server's lock. */
        Command afterReply;

        Session(SocketChannel channel) {
            super(new APIClientBuffer(channel));
        }

        /** @return the data this connection sees: its transaction's, or the server's */
        Store store() {
            return autoCommit ? store : transaction;
        }

        Version version() {
            return version;
        }

        public void run() {
            try {
                while (true) {
                    APIRequest request = proto.readRequest(true);
                    APIRequest reply = new APIRequest(OK);
                    afterReply = null;
                    try {
                        synchronized (StandInServer.this) {
                            dispatch(request, reply);
                        }
                    } catch (Exception e) {
                        ServiceException se = e instanceof ServiceException ? (ServiceException)e : APIException.unexpected(e);
                        reply(new APIRequest(ERROR).put("*error", se.getClass().getName()).put("*info", se.getMessageObject()));
                        continue;
                    }
                    reply(reply);
                    if (afterReply != null) afterReply.run(this, request, reply);
                }
            } catch (Exception ended) {
                // the client went away
            } finally {
                try { close(); } catch (IOException ignored) { }
            }
        }

        private void dispatch(APIRequest request, APIRequest reply) throws Exception {
            int cmd = request.getCommand();
            if (user == null && cmd != -2147483641 && cmd != -2147483632)
                throw new ServiceException("APINotLoggedIn");
            Command command = commands.get(cmd);
            if (command == null) throw new APIException("APIUnknownCommand", String.valueOf(cmd));
            command.run(this, request, reply);
        }

        private void reply(APIRequest reply) throws IOException {
            proto.writeHeader(reply.getCommand());
            for (Map.Entry<String,Object> e : reply.entrySet()) proto.writeEntry(e.getKey(), e.getValue());
            proto.writeFooter();
        }

        void writeOOB(byte[] data) throws IOException {
            proto.writeOOBData(new ByteArrayInputStream(data), data.length);
        }

        byte[] readOOB(int size) throws IOException {
            InputStream in = proto.readOOBData(null, size);
            byte[] data = in.readAllBytes();
            if (data.length != size) throw new IOException("Short out-of-band data");
            return data;
        }
    }

    private String login(APIRequest req) throws ServiceException {
        if (req.get("*token") != null) return tokens.get(req.getString("*token"));
        if (req.get("*customtoken") != null)
            return StandInSecurityContextManager.accept(req.getString("*oid"), req.getString("*customtoken"));
        String user = req.getString("*user");
        String password = passwords.get(user);
        return password != null && TextUtils.bf_encrypt(password).equals(req.getString("*pass")) ? user : null;
    }

    private static ZoneId zone(String timeZone) throws APIException {
        try {
            return ZoneId.of(timeZone);
        } catch (RuntimeException badZone) {
            throw APIException.invalid("TimeZone", timeZone);
        }
    }

    /** Renders a message as the server does: its time in the locale and zone, then its text. */
    private static String render(MessageDBO msg, String locale, String timeZone) throws APIException {
        String when = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM)
            .withLocale(Locale.forLanguageTag(locale.replace('_', '-')))
            .withZone(zone(timeZone))
            .format(Instant.ofEpochSecond(msg.getTimestamp()));
        return when + ": " + Localizer.Generic.INSTANCE.render(msg);
    }

    private StoredFile file(Session s, APIRequest req) throws APIException {
        StoredFile file = (StoredFile)s.store().table("file").get(req.getString("file.uuid"));
        if (file == null) throw APIException.invalid("File", "UUID");
        return file;
    }

    private void registerConnectionCommands() {
        on(-2147483641, (s, req, reply) -> {
            Version version = TextUtils.toEnum(Version.class, req.getString("*version"));
            if (version == null) throw APIException.unsupportedVersion(null);
            s.setVersion(version);
        });
        on(-2147483632, (s, req, reply) -> {
            String user = login(req);
            if (user == null) throw new ServiceException("APILoginFailed");
            s.user = user;
            s.actingUuid = null;
            String token = newUuid();
            tokens.put(token, user);
            reply.put("*token", token);
        });
        on(-2147483631, (s, req, reply) -> {
            s.user = null;
            s.actingUuid = null;
        });
        on(-2147483645, (s, req, reply) -> reply.put("*ping", req.get("*ping")));
        on(-2147483643, (s, req, reply) -> {
            if (req.get("*locale") != null) s.locale = req.getString("*locale");
            else reply.put("*locale", s.locale);
        });
        on(-2147483642, (s, req, reply) -> {
            if (req.get("*tzone") == null) {
                reply.put("*tzone", s.timeZone);
                return;
            }
            s.timeZone = zone(req.getString("*tzone")).getId();
        });
        on(-2147483644, (s, req, reply) -> {
            MessageDBO msg = new MessageDBO().fromArray(req.getArray("*message"), s.version());
            reply.put("*message", render(msg, req.getString("*locale", s.locale), req.getString("*tzone", s.timeZone)));
        });
        on(-2147483630, (s, req, reply) -> {
            reply.put("user.uuid", s.actingUuid != null ? s.actingUuid : userUuid(s.user));
            if (s.actingUuid != null) reply.put("*flags", 'S');
        });
        on(19, (s, req, reply) -> {
            String uuid = req.getString("user.uuid");
            for (Map.Entry<String,String> u : passwords.entrySet()) {
                if (!userUuid(u.getKey()).equals(uuid)) continue;
                if (req.get("*pass") != null && !TextUtils.bf_encrypt(u.getValue()).equals(req.getString("*pass")))
                    throw new ServiceException("APILoginFailed");
                s.actingUuid = uuid;
                return;
            }
            throw APIException.invalid("User", "UUID");
        });
        on(20, (s, req, reply) -> s.actingUuid = null);
        on(Integer.MAX_VALUE, (s, req, reply) -> {
            boolean auto = TextUtils.toBoolean(req.get("xact.auto"), true);
            if (auto && !s.autoCommit) store = s.transaction;
            if (!auto && s.autoCommit) s.transaction = store.copy();
            s.autoCommit = auto;
        });
        on(2147483645, (s, req, reply) -> {
            if (s.autoCommit) return;
            store = s.transaction;
            s.transaction = store.copy();
        });
        on(2147483646, (s, req, reply) -> {
            if (!s.autoCommit) s.transaction = store.copy();
        });
        on(8961, (s, req, reply) -> {
            String uuid = newUuid();
            String name = req.getString("file.original.filename");
            int size = req.getInt("file.size", -1);
            if (size < 0) throw APIException.missing("file.size");
            reply.put("file.uuid", uuid);
            s.afterReply = (s2, req2, reply2) -> {
                StoredFile file = new StoredFile(name, s.readOOB(size));
                synchronized (this) {
                    s.store().table("file").put(uuid, file);
                }
            };
        });
        on(8962, (s, req, reply) -> {
            StoredFile file = file(s, req);
            reply.put("file.original.filename", file.name).put("file.size", file.data.length);
            s.afterReply = (s2, req2, reply2) -> s.writeOOB(file.data);
        });
        on(8963, (s, req, reply) -> {
            file(s, req);
            s.store().table("file").remove(req.getString("file.uuid"));
        });
        on(8964, (s, req, reply) -> {
            List<String> names = new ArrayList<String>();
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(file(s, req).data))) {
                for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) names.add(e.getName());
            }
            reply.put("file.manifest.list", names);
        });
        on(-2147483640, (s, req, reply) -> {
            APIConstants.Bootstrapfile type = TextUtils.toEnum(APIConstants.Bootstrapfile.class, req.getString("boostrap.enum"));
            if (type == null) throw APIException.missing("boostrap.enum");
            String conf = "services.host=localhost\nservices.tcp.port=" + getPort() + "\n";
            BFBootStrap bootstrap = new BFBootStrap();
            bootstrap.setSecretBootStrapKey(bootstrapPassword);
            byte[] data = Base64.encode(bootstrap.encrypt(conf.getBytes(StandardCharsets.UTF_8), "BootStrap").getData())
                .getBytes(StandardCharsets.US_ASCII);
            reply.put("file.original.filename", bootstrapFileName != null ? bootstrapFileName : type.fileName)
                 .put("file.size", data.length);
            s.afterReply = (s2, req2, reply2) -> s.writeOOB(data);
        });
    }

    /**
     * Starts the stand-in: StandInServer [port] [user:password ...]. The port defaults to
     * 3966, the user to admin:admin; the system property bootstrap.password (default
     * "bootstrap") encrypts the bootstrap files newClient hands out.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 3966;
        Map<String,String> users = new LinkedHashMap<String,String>();
        for (int i = 1; i < args.length; i++) {
            int colon = args[i].indexOf(':');
            users.put(args[i].substring(0, colon), args[i].substring(colon + 1));
        }
        if (users.isEmpty()) users.put("admin", "admin");
        StandInServer server = new StandInServer(port, users, System.getProperty("bootstrap.password", "bootstrap"));
        System.out.println("BrinoNix stand-in server on 127.0.0.1:" + server.getPort() + ", users " + users.keySet());
        Thread.currentThread().join();
    }
}
