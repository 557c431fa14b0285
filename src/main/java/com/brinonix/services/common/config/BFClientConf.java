package com.brinonix.services.common.config;

import com.brinonix.services.common.ServiceException;
import com.brinonix.services.common.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The client settings, read from bfclient.conf: the file the system property
 * bfclient.conf names, else bfclient.conf in the working directory, else on the classpath.
 */
public class BFClientConf {

    public static final String FILE_NAME = "bfclient.conf";

    private final Properties props;

    private BFClientConf(Properties props) {
        this.props = props;
    }

    /**
     * @return the settings as they are in bfclient.conf now
     * @throws ServiceException if no bfclient.conf can be found
     */
    public static BFClientConf get() throws IOException, ServiceException {
        Properties props = new Properties();
        String named = System.getProperty(FILE_NAME);
        File file = new File(TextUtils.isEmpty(named) ? FILE_NAME : named);
        InputStream in = file.isFile() ? new FileInputStream(file) : BFClientConf.class.getResourceAsStream("/" + FILE_NAME);
        if (in == null) throw new ServiceException("BFClientConfMissing");
        try {
            props.load(in);
        } finally {
            in.close();
        }
        return new BFClientConf(props);
    }

    private String value(String key) {
        String value = props.getProperty(key);
        return TextUtils.isEmpty(value) ? null : value.trim();
    }

    public String getServicesHostName() {
        return value("services.host");
    }

    /** @return the services port, 0 when none is set */
    public int getServicesTCPPort() throws ServiceException {
        String port = value("services.tcp.port");
        try {
            return port == null ? 0 : Integer.parseInt(port);
        } catch (NumberFormatException nfe) {
            throw new ServiceException("BFClientConfBadPort");
        }
    }

    public String getLoginRealm() {
        return value("login.realm");
    }

    public String getLoginUser() {
        return value("login.user");
    }

    public String getLoginPass() {
        return value("login.pass");
    }

    /** @return the class name of the SecurityContextManager to log in with, or null */
    public String getSecurityContextImpl() {
        return value("security.context.impl");
    }
}
