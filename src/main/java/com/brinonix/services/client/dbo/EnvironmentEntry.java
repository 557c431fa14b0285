package com.brinonix.services.client.dbo;

import com.brinonix.services.client.api.APIClientConnection;
import com.brinonix.services.common.ServiceException;
import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.APIRequest;
import com.brinonix.services.common.dbo.EnvironmentEntryDBO;
import com.brinonix.services.common.dbo.EnvironmentEntryOptionDBO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Operator class for the entries of an environment.
 * @see Environment
 */
public class EnvironmentEntry {
    /** The reflection class. */
    public static final Class<EnvironmentEntry> CLASS = EnvironmentEntry.class;
    /** The data object. */
    EnvironmentEntryDBO entry;
    /** The environment the entry belongs to. */
    private Environment parent;
    /** The connection associated with this object instance. */
    private final APIClientConnection conn;

    /**
     * Constructor providing a new entry; add it with {@link Environment#addEntry(EnvironmentEntry)}.
     * @param conn connection to the Server.
     */
    public EnvironmentEntry(APIClientConnection conn) {
        this(conn, null);
    }

    EnvironmentEntry(APIClientConnection conn, Environment parent) {
        this.conn = conn;
        this.parent = parent;
        this.entry = new EnvironmentEntryDBO();
    }

    EnvironmentEntry wrap(EnvironmentEntryDBO newEntry) {
        if (newEntry != null) {
            this.entry = newEntry;
        }
        return this;
    }

    void setParent(Environment parent) {
        this.parent = parent;
    }

    /**
     * Create this entry, with its options, on the server at its sequence in its environment.
     * @return the entry object.
     * @throws IOException  communications errors.
     * @throws ServiceException application error from server.
     */
    EnvironmentEntry create() throws IOException, ServiceException {
        entry.checkDead();
        conn.request(2068);
        conn.writeEntry("env.entry.DBO", entry);
        conn.writeEntry("env.entry.option.LIST", entry.getOptions());
        APIRequest resp = conn.call();
        Object[] array = resp.getArray("env.entry.DBO");
        if (array != null) {
            EnvironmentEntryDBO created = new EnvironmentEntryDBO().fromArray(array);
            created.setOptions(readOptions(resp));
            wrap(created);
        }
        return this;
    }

    private static List<EnvironmentEntryOptionDBO> readOptions(APIRequest resp) throws APIException {
        Object[] list = resp.getArray("env.entry.option.LIST");
        List<EnvironmentEntryOptionDBO> options = new ArrayList<EnvironmentEntryOptionDBO>();
        if (list != null) {
            for (Object option : list) {
                options.add(new EnvironmentEntryOptionDBO().fromArray((Object[]) option));
            }
        }
        return options;
    }

    public String getUuid() {
        return entry.getUuid();
    }
    public String getParameterName() {
        return entry.getParameterName();
    }
    public String getParameterValue() {
        return entry.getParameterValue();
    }
    public void setParameterName(String parameterName) {
        entry.setParameterName(parameterName);
    }
    public void setParameterValue(String parameterValue) {
        entry.setParameterValue(parameterValue);
    }

    /**
     * Get the number of options of the entry; a saved entry whose options are not
     * loaded yet loads them from the server.
     * @return the number of options.
     */
    public int getOptionCount() {
        if (entry.getOptions().isEmpty() && entry.isLive()) {
            try {
                conn.request(2070);
                conn.writeEntry("env.entry.uuid", entry.getUuid());
                entry.setOptions(readOptions(conn.call()));
            } catch (IOException ioe) {
                throw APIException.unexpected(ioe).wrap();
            } catch (ServiceException se) {
                throw se.wrap();
            }
        }
        return entry.getOptions().size();
    }

    /**
     * The EnvironmentEntry String representation.
     * @return string.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(getClass().getName());
        builder.append("[").append(entry.toString()).append("]");
        return builder.toString();
    }
}
