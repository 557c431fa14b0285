package com.brinonix.services.client.api;

import com.brinonix.services.common.ServiceException;
import com.brinonix.services.common.annotation.ThreadUnsafe;
import com.brinonix.services.common.api.APIConnection;
import com.brinonix.services.common.api.APIConstants;
import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.APIRequest;
import com.brinonix.services.common.api.AbstractProtocolImpl;
import com.brinonix.services.common.api.OutOfBandInputStream;
import com.brinonix.services.common.api.Protocol;
import com.brinonix.services.common.api.ProtocolException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.config.BFClientConf;
import com.brinonix.services.common.dbo.MessageDBO;
import com.brinonix.services.common.io.IBufferedConnection;
import com.brinonix.services.common.security.BFBootStrap;
import com.brinonix.services.common.security.EncryptedInfo;
import com.brinonix.services.common.security.PasswordDecryptException;
import com.brinonix.services.common.security.context.SecurityContextException;
import com.brinonix.services.common.security.context.SecurityContextManager;
import com.brinonix.services.common.security.context.SecurityContextToken;
import com.brinonix.services.common.text.Localizer;
import com.brinonix.services.common.text.TextUtils;
import com.brinonix.services.common.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Implements client-side code to talk to BrinoNix services 
 * (but not necessarily BrinoNix Server)
 */
@ThreadUnsafe
public class APIClientConnection extends APIConnection implements Localizer {
    public static final String DEFAULT_HOST="localhost";
    public static final int    DEFAULT_PORT=3966;

    private final String hostname;
    
    /** The standard constructor-argument-list for the exception object we
     * reconstruct clientside
     */
    private final static Class<?>[] CONSTRUCTOR_SIGNATURE={MessageDBO.CLASS};

    /** Attempts to establish a SocketChannel via BFClientConf
     * @throws IOException the connection could not be established
     * @throws ServiceException a bootstrapping error occurred
     */
    public APIClientConnection() throws IOException, ServiceException {
        this(BFClientConf.get(), (Protocol)null);
    }

    /**
     * Constructor taking a protocol object, which is currently not used.
     * @param  proto the protocol object (unused)
     * @throws IOException unable to establish connection
     * @throws ServiceException a bootstrapping error occurred
     */
    public APIClientConnection(Protocol proto) throws IOException, ServiceException {
        this(BFClientConf.get(),proto);
    }

    /**
     * Constructor -- reads the host and port to use from BFClientConf.
     * @param conf the client configuration
     * @param proto the protocol object (unused)
     * @throws IOException unable to establish connection
     * @throws ServiceException a bootstrapping error occurred
     */
    private APIClientConnection(BFClientConf conf,Protocol proto) throws IOException, ServiceException {
        this(
           conf.getServicesHostName() ,
           conf.getServicesTCPPort(),
           proto
        );
    }
    /**
     * The protocol argument is not used.
     */
    private APIClientConnection(SocketChannel sc, String hostname, Protocol proto) throws IOException, ServiceException {
        this(new APIClientBuffer(sc),hostname);
    }
    protected APIClientConnection(IBufferedConnection ibc, String hostname) throws IOException, ServiceException {
        this(ibc,hostname,null);
    }
    protected APIClientConnection(IBufferedConnection ibc, String hostname,Protocol proto) throws IOException, ServiceException {
        super(ibc);
        this.hostname=hostname;
        // Installs this connection as the global message localizer only while the default generic
        // one is in place. The first connection therefore keeps the role, and later connections do
        // not replace it.
        if (MessageDBO.getLocalizer() instanceof Localizer.Generic) {
            MessageDBO.setLocalizer(this);
        }
        // The version is negotiated with a full round trip, so constructing a connection already
        // talks to the server. A failure here makes the constructor throw.
        setVersion(Version.CURRENT);
    }
    
    /**
     * Constructor -- host name of BF server
     * @param host --hostname of BF server to connect to
     * @throws IOException unable to establish connection
     * @throws ServiceException a bootstrapping error occurred
     */
    public APIClientConnection(String host) throws IOException, ServiceException {
        this(host,DEFAULT_PORT,null);
    }

    public APIClientConnection(String host,Protocol proto) throws IOException, ServiceException {
        this(host,DEFAULT_PORT,proto);
    }

    /**
     * Constructor
     * @param host --hostname of BF server to connect to
     * @param port --port number
     * @throws IOException unable to establish connection
     * @throws ServiceException a bootstrapping error occurred
    */
    public APIClientConnection(String host,int port) throws IOException, ServiceException {
        this(host,port,null);
    }

    public APIClientConnection(String host,int port,Protocol proto) throws IOException, ServiceException {
        // A null host falls back to DEFAULT_HOST, and a port of zero or less falls back to
        // DEFAULT_PORT. The stored hostname is the one actually used.
        this(
          SocketChannel.open(new InetSocketAddress(
                  host!=null?host:DEFAULT_HOST,
                  port>0?port:DEFAULT_PORT)
               ),
          host!=null?host:DEFAULT_HOST,
          proto
        );
    }

    /**
     * Empty until the first call, so getInfo never returns null before any request.
     */
    private List<MessageDBO>             info=Collections.emptyList();
    private boolean                autoCommit=true;

    /**
     * Retrieves your messages that came back from the last
     * call to the API.
     * @return the messages the server generated for you
     */
    public final List<MessageDBO> getInfo() {
        return info;
    }

    /**
     * Returns null if "*error" or "*info" is missing or "*info" is empty. It also returns null if
     * the named class is not a ServiceException or lacks a public constructor taking a MessageDBO.
     * Any reflective failure is printed and also gives null, which the caller treats as a
     * malformed response.
     */
    private static ServiceException reconstructServiceException(APIRequest resp) {
        String className=resp.getString("*error");
        Object[] list=resp.getArray("*info");
        if ((className==null) ||
            (list==null) ||
        (list.length==0)) return null;
        try {
            MessageDBO msg=new MessageDBO().fromArray(list);
            Class<?> exClass=Class.forName(className);
            if (!ServiceException.CLASS.isAssignableFrom(exClass))
                return null;
            Constructor<?> ctor=exClass.getConstructor(CONSTRUCTOR_SIGNATURE);
            return (ServiceException)ctor.newInstance(new Object[] { msg } );
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Forwards every entry of the given request under its original key, then performs the call.
     */
    public final APIRequest relay(APIRequest request) throws IOException, ServiceException {
        request(request.getCommand());
        for(Map.Entry<String,Object> entry : request.entrySet()) {
            writeEntry(entry.getKey(),entry.getValue());
        }
        return call();
    }

    /**
     * Request an API call...Entries may follow
     * @param  cmd --command to call
     * @return the APIConnection
     */
    public final APIClientConnection request(int cmd) throws IOException {
        AbstractProtocolImpl proto;
        proto=((AbstractProtocolImpl)getProtocolImpl());
        proto.check();
        proto.writeHeader(cmd);
        return this;
    }

    /**
     * No longer has any effect.
     * @return always null
     */
    @Deprecated
    public final String as(String as) {
        return null;
    }

    /**
     * <p>Specify that subsequent calls will be executed as the given user.
     * <p>Note: You need to log on for this method to work.
     * <p>&nbsp;
     * @param userUuid the uuid of the new user
     * @param password the password of the new user
     */
    public final void setUserUuid(String userUuid, String password) throws IOException, ServiceException {
        request(19);
        // Empty arguments are left out of the request rather than sent as empty values.
        if (!TextUtils.isEmpty(userUuid))       writeEntry("user.uuid" , userUuid);
        if (!TextUtils.isEmpty(password))       writeEntry("*pass" , TextUtils.bf_encrypt(password));
        call();
    }

    /**
     * <p>Stop acting as a specific user.
     * <p>&nbsp;
     */
    public final void exitSetUser() throws IOException, ServiceException {
        request(20);
        call();
    }

    public final APIRequest call() throws IOException, ServiceException {
        AbstractProtocolImpl proto;
        APIRequest           resp;

        proto=(AbstractProtocolImpl)getProtocolImpl();
        // While a call is in progress, info is null. An IOException is not caught below, so info
        // stays null after it. A successful response without "*info" also leaves info null rather
        // than empty.
        info=null;

        try {
            proto.writeFooter();
            // Each pass waits for at least one more byte until a complete response can be parsed.
            do {
                buffer.fill(1);
                resp=proto.readRequest(false);
            } while (resp==null);

            switch (resp.getCommand()) {
            // This response code carries an error to rebuild and throw.
            case -2147483646:
            {
                ServiceException se;
                se=reconstructServiceException(resp);
                // If the error cannot be rebuilt, it is reported as a malformed response. That
                // ProtocolException is caught below and invalidates the protocol.
                if (se==null)
                        throw new ProtocolException("APIProtoResponseMalformed");
                // The stack trace is refilled so it shows where the error surfaced in this call,
                // not the reflection code that built it.
                se.fillInStackTrace();
                throw se;
            }
            // This response code is the normal success case.
            case -2147483647:
                break;
            default:
                throw new ProtocolException("APIProtoResponseMalformed");
            }
            Object[] list=resp.getArray("*info");
            if (list!=null) {
                info=new ArrayList<MessageDBO>(list.length);
                    for(Object msg: list) {
                        // Each message entry must itself be an array, or the cast fails.
                        info.add(new MessageDBO().fromArray((Object[])msg));
                    }
            }
            handleCallbacks();
            return resp;
        } catch (ServiceException se) {
            if (se instanceof ProtocolException) {
                proto.invalidate(se);
            }
            info=new ArrayList<MessageDBO>();
            info.add(se.getMessageObject());
            throw se;
        }
    }

    /**
     * Authenticate to BF
     * @param  user --the user name
     * @param  pass --the user's password
     * @return the authentication token
     */
    public final String authUser(String user, String pass) throws IOException, ServiceException {
        return authUser(user, pass, null);
    }

    /**
     * Authenticate to BF
     * @param  user --the user name
     * @param  pass --the user's password
     * @param  domain --the domain of authentication
     * @return the authentication token
     */
    public final String authUser(String user, String pass, String domain) throws IOException, ServiceException {
        SecurityContextToken scToken = null;
        // If either the user or the password is empty, credentials come from the configuration. A
        // configured security-context implementation takes precedence and yields a token for this
        // hostname. Otherwise the configured realm, user and password replace all three arguments,
        // including a non-empty domain.
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pass)) {
            if (BFClientConf.get().getSecurityContextImpl() != null) {
                try {
                    scToken = SecurityContextManager.getInstance().initSecContext(null, hostname);
                } catch (SecurityContextException sce) {
                    throw new ServiceException(sce.getMessage());
                }
            } else {
                domain = BFClientConf.get().getLoginRealm();
                user = BFClientConf.get().getLoginUser();
                pass = BFClientConf.get().getLoginPass();
            }
        }

        request(-2147483632);
        Protocol proto = getProtocolImpl();
        if (scToken != null) {
            proto.writeEntry("*oid", scToken.getOID());
            proto.writeEntry("*customtoken", Base64.encode(scToken.getToken()));
        } else {
            if (!TextUtils.isEmpty(domain))
                                    proto.writeEntry("*domain", domain);
            proto.writeEntry("*user",user);
            proto.writeEntry("*pass",TextUtils.bf_encrypt(pass));
        }
        // Always sends "V2_1", independent of the version set on the connection.
        getProtocolImpl().writeEntry("*version", "V2_1");

        // An absent or empty token is reported as a missing "*token" entry.
        String token = call().getString("*token");
        if (TextUtils.isEmpty(token))
            throw APIException.missing("*token");
        return token;
    }

    /**
     * Authenticate using tokens
     * @param  token --the auth token
     * @return the APIConnection
     */
    public final APIClientConnection authToken(String token) throws IOException, ServiceException {
        request(-2147483632);
        getProtocolImpl().writeEntry("*token", token);
        getProtocolImpl().writeEntry("*version", "V2_1");
    // The token returned by the server is not checked here.
    call();
        return this;
    }

    /**
     * Logs out.  Drops session.
     */
    public final void logout() throws IOException, ServiceException {
        request(-2147483631);
        call();
    }

    /**
     * Fetches an encrypted bootstrap file from the server and writes it decrypted
     * @param  supersecretpassword--the bootstrap password
     * @param  filetype--the bootstrap file to make
     * @return the File that has been created
     */
    public final File newClient(String supersecretpassword, APIConstants.Bootstrapfile filetype) throws IOException, ServiceException {
        File returnfile;
        request(-2147483640);
        writeEntry("boostrap.enum", filetype);
        APIRequest              resp=call();
        String origFileName = resp.getString("file.original.filename");
        BFBootStrap bstrap = new BFBootStrap();
        bstrap.setSecretBootStrapKey(supersecretpassword);
        // Size is -1 when the response does not carry it.
        int size = resp.getInt("file.size", -1);
        OutOfBandInputStream oobis = ((AbstractProtocolImpl)getProtocolImpl()).readOOBData(origFileName, size);

        // Reads exactly the announced number of bytes. A read returning zero or less is treated as
        // end of stream, so a short transfer fails instead of looping.
        int len = oobis.getBytesLeft();
        byte[] buf = new byte[len];
        int got = 0;
        while (got < len) {
            int ret = oobis.read(buf, got, len - got);
            if (ret <= 0) {
                throw new IOException("Unexpected EOF");
            }

            got += ret;
        }

        // The payload is Base64 text of the encrypted bootstrap data. It is decoded before
        // decryption.
        buf = Base64.base64Decode(buf);
        EncryptedInfo info = new EncryptedInfo(buf, "BootStrap");
        byte[] decryptedbytes;
        FileOutputStream fostream;
        try {
            decryptedbytes = bstrap.decrypt(info);
        } catch (PasswordDecryptException pde){
            throw APIException.unexpected(pde);
        }
        // The file name comes from the server's response, so it is checked before anything is
        // written. Only relative names that resolve inside the current working directory are
        // accepted.
        returnfile = resolveBootstrapFile(origFileName);
            // If decryption yields null, nothing is written, but the File is still returned.
            if (decryptedbytes != null) {
                fostream = new FileOutputStream(returnfile);
            try {
                    fostream.write(decryptedbytes);
            } finally {
                fostream.close();
            }
        }
        return returnfile;
    }

    private static File resolveBootstrapFile(String fileName) throws IOException {
        File file = new File(fileName);
        String base = new File(".").getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        // The check compares canonical paths so that a name such as "../x" or a symlink cannot
        // place the file outside the working directory. The separator is appended so a sibling
        // directory does not pass: with base "/srv/app", the target "/srv/app2/x" fails because it
        // does not start with "/srv/app/".
        if (file.isAbsolute() || !target.startsWith(prefix)) {
            throw new IOException("Invalid bootstrap file name: " + fileName);
        }
        return file;
    }

  /**
   * Test the connection by sending a value to be echoed back.
   * @param m --what to ping--
   * @return the value the server echoed back
   */
    public final Object ping(Object m) throws IOException, ServiceException {
        request(-2147483645);
        getProtocolImpl().writeEntry("*ping",m);
        APIRequest resp=call();
        return resp.get("*ping");
    }

   /**
    * Retrieves the locale of the connection
    * @return the the current locale for the connection
    */
    public final String getLocale() throws IOException, ServiceException {
        request(-2147483643);
        return call().getString("*locale");
    }

    /**
     * Sets the locale for the connection
     * @param locale the new locale to be set
     */
    public final void setLocale(String locale) throws IOException, ServiceException {
        request(-2147483643);
        getProtocolImpl().writeEntry("*locale", locale);
        call();
    }

   /**
    * Gets the timezone of the connection
    * @return the timezone the connection is in
    */
    public final String getTimeZone() throws IOException, ServiceException {
        request(-2147483642);
        return call().getString("*tzone");
    }

   /**
    * Retrieves the user uuid of the setUser token
    */
    public final String getUserUuid() throws IOException, ServiceException {
        request(-2147483630);
        return call().getString("user.uuid", null);
    }

   /**
    * Has a setUser been called?
    */
    public final boolean isSetUser() throws IOException, ServiceException {
        request(-2147483630);
        return call().isSet('S');
    }

    /**
     *  Sets the timezone for the connection.  This has
     * impact on the rendering of messages against the connection.
     */
    public final void setTimeZone(String zoneID) throws IOException, ServiceException {
        request(-2147483642);
        getProtocolImpl().writeEntry("*tzone",zoneID);
        call();
    }

    /**
     * Sets the API version of the connection.
     * @param newVersion the version to be set for the connection
     */
    @Override
    public final void setVersion(Version newVersion) throws IOException, ServiceException {
        request(-2147483641);
        getProtocolImpl().writeEntry("*version",newVersion);
        call();
        // The local version changes only after the server accepted it.
        version=newVersion;
    }

    /**
     * <p>
     * Renders a message on the BF server, by default
     * in the locale and timezone id of the connection.
     * </p>
     * @param msg the message/entity pair to render
     * @return  a user-friendly string
     */
    public final String translate(MessageDBO msg) throws IOException, ServiceException {
        return translate(msg,null,null);
    }

    public final String translate(MessageDBO msg, String locale, String timezone) throws IOException, ServiceException {
        request(-2147483644);
        AbstractProtocolImpl proto=(AbstractProtocolImpl)getProtocolImpl();
        proto.writeEntry("*message", msg);
        if (locale != null) {
            proto.writeEntry("*locale", locale);
        }
        if (timezone != null) {
            proto.writeEntry("*tzone", timezone);
        }
        return call().getString("*message");
    }

    //
    //Implementation of the Localizer interface
    //if set on the DBO static layer
    public final synchronized String render(MessageDBO msg) {
        try {
            return translate(msg);
        } catch (Exception e) {
            return null;
        }
    }

    public final String sendFile(File origFile) throws IOException, ServiceException {
        return sendFile(null,origFile);
    }

    public final String sendFile(File base, File origFile) throws IOException, ServiceException {
        InputStream is;
        int         size;
        String        rc;
        // With no base, an absolute file is split into its parent directory and its bare name, so
        // only the name is sent. For example, "/tmp/a.txt" becomes base "/tmp" and name "a.txt". A
        // root path has no parent and is rejected. With a base given, the file must be relative.
        if (base==null) {
            if (origFile.isAbsolute()) {
                base=origFile.getParentFile();
                if (base==null) throw new IllegalArgumentException("origFile.isAbsolute() && origFile.getParentFile()==null");
                origFile=new File(origFile.getName());
            }
        } else {
            if (origFile.isAbsolute()) throw new IllegalArgumentException("base!=null && origFile.isAbsolute()");
        }

        File file=new File(base, origFile.getPath());

        long len=file.length();
        // Sizes travel as an int, so files longer than Integer.MAX_VALUE bytes are rejected.
        if (len>Integer.MAX_VALUE) throw new IllegalArgumentException("file.length() > Integer.MAX_VALUE");
        size=(int)len;

        try {
            is=new FileInputStream(file);
        } catch (IOException ioe) {
            throw new IllegalArgumentException(file.getPath(),ioe);
        }

        rc=sendFile(origFile.getPath(),size,is);

        return rc;
    }

    /**
     * The name and size go out first, and the server answers with a uuid. Only then is the data
     * streamed out of band. Without a uuid the protocol is invalidated and nothing is streamed.
     */
    public String sendFile(String origFileName, int size, InputStream is) throws IOException, ServiceException {
        request(8961);
        writeEntry("file.original.filename", origFileName);
        writeEntry("file.size" , size);
        APIRequest resp = call();
        String uuid = resp.getString("file.uuid");
        if (TextUtils.isEmpty(uuid)) {
            APIException missing = APIException.missing("file.uuid");
            ((AbstractProtocolImpl)getProtocolImpl()).invalidate(missing);
            throw missing;
        }
        ((AbstractProtocolImpl)getProtocolImpl()).writeOOBData(is, size);
        return uuid;
    }

    public final void deleteFile(String key) throws IOException, ServiceException {
        request(8963);
        writeEntry("file.uuid", key);
        call();
    }

    public final OutOfBandInputStream recvFile(String key) throws IOException, ServiceException {
        request(8962);
        writeEntry("file.uuid", key);
        APIRequest resp = call();
        String origFileName = resp.getString("file.original.filename");
        // Size is -1 when the response does not carry it.
        int size = resp.getInt("file.size", -1);
        return ((AbstractProtocolImpl)getProtocolImpl()).readOOBData(origFileName, size);
    }

    public final List<String> getManifestList(String key) throws IOException, ServiceException {
        request(8964);
        writeEntry("file.uuid", key);
        return readList(call());
    }



    /**
     * Closes the APIConnection.
     */
    @Override
    public final void close() throws IOException {
        // Pending work is committed before the socket is closed. A ServiceException from the
        // commit is dropped so the close still happens.
        try {
            commit();
        } catch (ServiceException se) {
        }
        super.close();
    }

    protected final boolean getAutoCommit() {
        return autoCommit;
    }

    protected final void setAutoCommit(boolean autoCommit) throws IOException, ServiceException  {
        request(Integer.MAX_VALUE);
        getProtocolImpl().writeEntry("xact.auto", autoCommit);
        call();
        // The local flag changes only after the server accepted the setting.
        this.autoCommit=autoCommit;
    }

    protected final void commit() throws IOException, ServiceException  {
        // In auto-commit mode there is no open transaction, so no round trip is made.
        if (autoCommit) return;
        request(2147483645);
        call();
    }

    protected final void rollback() throws IOException, ServiceException  {
        // In auto-commit mode there is nothing to roll back, so no round trip is made.
        if (autoCommit) return;
        request(2147483646);
        call();
    }

    /**
     * A missing list gives an empty list, never null. Every entry must be a String.
     */
    private static List<String> readList(APIRequest req) throws APIException {
        List<String> manifest;
        Object[] list=req.getArray("file.manifest.list");
        if (list==null)
            manifest=new ArrayList<String>();
        else {
            manifest=new ArrayList<String>(list.length);
            for(Object m : list) {
                manifest.add((String)m);
            }
        }
        return manifest;
    }
}
