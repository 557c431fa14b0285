package com.brinonix.services.client.dbo;

import com.brinonix.services.client.api.APIClientConnection;
import com.brinonix.services.common.ServiceException;
import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.APIRequest;
import com.brinonix.services.common.dbo.BuildDBO;
import com.brinonix.services.common.dbo.EnvironmentEntryDBO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Operator class for the builds of a project.
 * @see Project#fire()
 */
public class Build {
    /** The reflection class. */
    public static final Class<Build> CLASS = Build.class;
    /** The data object. */
    private BuildDBO build;

    /**
     * What to fire a build with.
     */
    public static class Request {
        private final APIClientConnection conn;
        private final String projectUuid;
        private String selectorUuid;
        private String buildClassUuid;
        private boolean runLink;
        private String tag;
        private int level = -1;
        private List<EnvironmentEntry> environmentOverrides;

        /**
         * @param conn connection to the Server.
         * @param projectUuid the UUID of the project to build.
         */
        public Request(APIClientConnection conn, String projectUuid) {
            this.conn = conn;
            this.projectUuid = projectUuid;
        }
        /** @param selectorUuid the selector to build with; <code>null</code> for the project's. */
        public void setSelectorUuid(String selectorUuid) {
            this.selectorUuid = selectorUuid;
        }
        /** @param buildClassUuid the build class; <code>null</code> for the project's. */
        public void setBuildClassUuid(String buildClassUuid) {
            this.buildClassUuid = buildClassUuid;
        }
        /** @param runLink whether to run the project's chains. */
        public void setRunLink(boolean runLink) {
            this.runLink = runLink;
        }
        /** @param tag the run tag; <code>null</code> for the project's. */
        public void setTag(String tag) {
            this.tag = tag;
        }
        /** @param level the access level; -1 for the project's. */
        public void setLevel(int level) {
            this.level = level;
        }
        /** @param environmentOverrides the entries that override the build's environment; <code>null</code> for none. */
        public void setEnvironmentOverrides(List<EnvironmentEntry> environmentOverrides) {
            this.environmentOverrides = environmentOverrides;
        }
    }

    /** The connection associated with this object instance. */
    private final APIClientConnection conn;

    /**
     * Constructor providing a new build object.
     * @param conn connection to the Server.
     */
    public Build(APIClientConnection conn) {
        this(conn, null);
    }

    private Build(APIClientConnection conn, BuildDBO build) {
        if (build == null) {
            build = new BuildDBO();
        }
        this.conn = conn;
        this.build = build;
    }

    /**
     * Fire a build of a project with its own settings.
     * @param conn connection to the Server.
     * @param projectUuid the project UUID.
     * @return the build object.
     * @throws IOException  communications errors.
     * @throws ServiceException application error from server.
     */
    public static Build fire(APIClientConnection conn, String projectUuid) throws IOException, ServiceException {
        return fire(new Request(conn, projectUuid));
    }

    /**
     * Fire a build.
     * @param request what to fire the build with.
     * @return the build object.
     * @throws IOException  communications errors.
     * @throws ServiceException application error from server.
     */
    public static Build fire(Request request) throws IOException, ServiceException {
        APIClientConnection conn = request.conn;
        conn.request(3345);
        conn.writeEntry("project.uuid", request.projectUuid);
        conn.writeEntry("selector.uuid", request.selectorUuid);
        conn.writeEntry("buildClass.uuid", request.buildClassUuid);
        conn.writeEntry("build.run.link", request.runLink);
        conn.writeEntry("build.tag", request.tag);
        conn.writeEntry("build.level", request.level);
        List<EnvironmentEntryDBO> overrides = new ArrayList<EnvironmentEntryDBO>();
        if (request.environmentOverrides != null) {
            for (EnvironmentEntry override : request.environmentOverrides) overrides.add(override.entry);
        }
        conn.writeEntry("build.env.entry.LIST", overrides);
        BuildDBO dbo = readDBO(conn.call());
        return dbo != null ? new Build(conn, dbo) : null;
    }

    /**
     * Find the builds of a project.
     * @param conn connection to the Server.
     * @param projectUuid the project UUID.
     * @return the builds; empty if there are none.
     * @throws IOException  communications errors.
     * @throws ServiceException application error from server.
     */
    public static List<Build> findByProjectUuid(APIClientConnection conn, String projectUuid) throws IOException, ServiceException {
        conn.request(3332);
        conn.writeEntry("project.uuid", projectUuid);
        return readList(conn, conn.call());
    }

    private static BuildDBO readDBO(APIRequest resp) throws APIException {
        Object[] array = resp.getArray("build.DBO");
        return array == null ? null : new BuildDBO().fromArray(array);
    }

    private static List<Build> readList(APIClientConnection conn, APIRequest resp) throws APIException {
        Object[] list = resp.getArray("build.LIST");
        List<Build> builds = new ArrayList<Build>(list == null ? 0 : list.length);
        if (list != null) {
            for (Object build : list) {
                builds.add(new Build(conn, new BuildDBO().fromArray((Object[]) build)));
            }
        }
        return builds;
    }

    public String getUuid() {
        return build.getUuid();
    }

    /**
     * The Build String representation.
     * @return string.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(getClass().getName());
        builder.append("[").append(build.toString()).append("]");
        return builder.toString();
    }
}
