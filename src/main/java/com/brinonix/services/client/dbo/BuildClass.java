package com.brinonix.services.client.dbo;

import com.brinonix.services.client.api.APIClientConnection;
import com.brinonix.services.common.ServiceException;
import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.APIRequest;
import com.brinonix.services.common.dbo.BuildClassDBO;

import java.io.IOException;

/**
 * Operator class for the build classes the server is configured with.
 */
public class BuildClass {
    /** The reflection class. */
    public static final Class<BuildClass> CLASS = BuildClass.class;
    /** The data object. */
    private BuildClassDBO buildClass;
    /** The connection associated with this object instance. */
    private final APIClientConnection conn;

    /**
     * Constructor providing a new build class object.
     * @param conn connection to the Server.
     */
    public BuildClass(APIClientConnection conn) {
        this(conn, null);
    }

    private BuildClass(APIClientConnection conn, BuildClassDBO buildClass) {
        if (buildClass == null) {
            buildClass = new BuildClassDBO();
        }
        this.conn = conn;
        this.buildClass = buildClass;
    }

    /**
     * Find a build class by name.
     * @param conn connection to the Server.
     * @param name the build class name.
     * @return the build class, or <code>null</code> if the server has none of that name.
     * @throws IOException  communications errors.
     * @throws ServiceException application error from server.
     */
    public static BuildClass findByName(APIClientConnection conn, String name) throws IOException, ServiceException {
        conn.request(3075);
        conn.writeEntry("buildClass.name", name);
        return readBuildClass(conn, conn.call());
    }

    /**
     * Find a build class by UUID.
     * @param conn connection to the Server.
     * @param uuid the build class UUID.
     * @return the build class, or <code>null</code> if the server has none of that UUID.
     * @throws IOException  communications errors.
     * @throws ServiceException application error from server.
     */
    public static BuildClass findByUuid(APIClientConnection conn, String uuid) throws IOException, ServiceException {
        conn.request(3074);
        conn.writeEntry("buildClass.uuid", uuid);
        return readBuildClass(conn, conn.call());
    }

    private static BuildClass readBuildClass(APIClientConnection conn, APIRequest resp) throws APIException {
        BuildClassDBO dbo = readDBO(resp);
        return dbo != null ? new BuildClass(conn, dbo) : null;
    }

    private static BuildClassDBO readDBO(APIRequest resp) throws APIException {
        Object[] array = resp.getArray("buildClass.DBO");
        return array == null ? null : new BuildClassDBO().fromArray(array);
    }

    public String getUuid() {
        return buildClass.getUuid();
    }
    public String getName() {
        return buildClass.getName();
    }

    /**
     * The BuildClass String representation.
     * @return string.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(getClass().getName());
        builder.append("[").append(buildClass.toString()).append("]");
        return builder.toString();
    }
}
