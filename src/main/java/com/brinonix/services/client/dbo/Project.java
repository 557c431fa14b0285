package com.brinonix.services.client.dbo;

import com.brinonix.services.client.api.APIClientConnection;
import com.brinonix.services.client.util.LegacyIdMap;
import com.brinonix.services.common.ServiceException;
import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.APIRequest;
import com.brinonix.services.common.dbo.MessageDBO;
import com.brinonix.services.common.dbo.ProjectDBO;
import com.brinonix.services.common.dbo.StepDBO;
import com.brinonix.services.common.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Operator class for project objects.
 * <br>
 * Class operations can be categorized as follows:<br>
 * <ul>
 * 
 *  <li>Instance creation:
 *  <ul><li><code>Project(APIClientConnection)</code></li>
 *  </ul></li>
 * 
 *  <li>Accessing existing objects:
 *  <ul><li><code>findAllNames(APIClientConnection)</code></li>
 *      <li><code>findAll(APIClientConnection)</code></li>
 *  	<li><code>findById(APIClientConnection, int)</code></li>
 *  	<li><code>findByUuid(APIClientConnection, String)</code></li>
 *      <li><code>findByUuid(APIClientConnection, String, boolean)</code></li>
 *      <li><code>findByName(APIClientConnection, String)</code></li>
 *      <li><code>findByNameAndSnapshot(APIClientConnection, String, String)</code></li>
 *      <li><code>findBySnapshotSetUuid(APIClientConnection, String)</code></li>
 *      <li><code>getBuilds()</code></li>
 * 	</ul></li>
 * 
 *  <li>Project life cycle:
 *  <ul><li><code>create()</code></li>
 *      <li><code>update()</code></li>
 *  	<li><code>delete()</code></li>
 *  	<li><code>clobber()</code></li>
 *      <li><code>snapshot(String, SnapshotRequest)</code></li>
 *      <li><code>makeDefaultSnapshot(boolean)</code></li>
 *      <li><code>moveToSnapshot(String, SnapshotRequest)</code></li>
 *      <li><code>moveToSet(String)</code></li>
 *  </ul></li>
 *  
 *  <li>Project operations:
 * 	<ul><li><code>fire()</code></li>
 *      <li><code>fire(String, String, boolean)</code></li>
 *      <li><code>fire(String, String, boolean, List&lt;EnvironmentEntry&gt;)</code></li>
 *      <li><code>fire(String, String, boolean, List&lt;EnvironmentEntry&gt;, String, int)</code></li>
 *  </ul></li>
 *     
 *  <li>Property access from loaded objects:
 *  <ul><li><code>getActive()</code></li>
 *  	<li><code>getBuildClass()</code></li>
 *  	<li><code>getBuildClassUuid()</code></li>
 *  	<li><code>getEnvironmentId()</code></li>
 *  	<li><code>getEnvironmentUuid()</code></li>
 *  	<li><code>getFailChainId()</code></li>
 *  	<li><code>getFailChainUuid()</code></li>
 *  	<li><code>getFailNotify()</code></li>
 *  	<li><code>getGeoId()</code></li>
 *  	<li><code>getLevel()</code></li>
 *  	<li><code>getMaxThread()</code></li>
 *  	<li><code>getName()</code></li>
 *  	<li><code>getParentSnapshotUuid()</code></li>
 *  	<li><code>getPassChainId()</code></li>
 *  	<li><code>getPassChainUuid()</code></li>
 *  	<li><code>getPassNotify()</code></li>
 *  	<li><code>getProjectId()</code></li>
 *  	<li><code>getUuid()</code></li>
 *  	<li><code>getRunLimit()</code></li>
 *  	<li><code>getSelectorId()</code></li>
 *  	<li><code>getSelectorUuid()</code></li>
 *  	<li><code>getSnapshotUuid()</code></li>
 *  	<li><code>getSnapshotSetUuid()</code></li>
 *  	<li><code>getStartNotify()</code></li>
 *  	<li><code>getSticky()</code></li>
 *  	<li><code>getTag()</code></li>
 *  	<li><code>getTagSync()</code></li>
 *  	<li><code>getTagSyncUuid()</code></li>
 *      <li><code>isDefaultSnapshot()</code></li>
 *  	<li><code>isLibrary()</code></li>
 *  </ul></li>
 *     
 *  <li>Property setting on loaded or newly created objects:
 *  <ul><li><code>setActive()</code></li>
 *  	<li><code>setBuildClass()</code></li>
 *  	<li><code>setBuildClassUuid()</code></li>
 *  	<li><code>setEnvironmentId()</code></li>
 *  	<li><code>setEnvironmentUuid()</code></li>
 *  	<li><code>setFailChainId()</code></li>
 *  	<li><code>setFailChainUuid()</code></li>
 *  	<li><code>setFailNotify()</code></li>
 *  	<li><code>setGeoId()</code></li>
 *  	<li><code>setLevel()</code></li>
 *  	<li><code>setMaxThread()</code></li>
 *  	<li><code>setName()</code></li>
 *  	<li><code>setPassChainId()</code></li>
 *  	<li><code>setPassChainUuid()</code></li>
 *  	<li><code>setPassNotify()</code></li>
 *  	<li><code>setRunLimit()</code></li>
 *  	<li><code>setSelectorId()</code></li>
 *  	<li><code>setSelectorUuid()</code></li>
 *  	<li><code>setStartNotify()</code></li>
 *  	<li><code>setSticky()</code></li>
 *  	<li><code>setTag()</code></li>
 *  	<li><code>setTagSync()</code></li>
 *  	<li><code>setTagSyncUuid()</code></li>
 *  </ul></li>
 *      
 *  <li>Step creation, movement and deletion:
 *  <ul><li><code>getStep()</code></li>
 *  	<li><code>getSteps()</code></li>
 *  	<li><code>addStep()</code></li>
 *  	<li><code>removeStep()</code></li>
 *  	<li><code>moveStep()</code></li>
 *  </ul></li>
 *  	 
 *  <li>Miscellaneous functions:
 *  <ul><li><code>clone()</code></li>
 *      <li><code>inUse()</code></li>
 *      <li><code>activate()</code></li>
 *      <li><code>deactivate()</code></li>
 *  </ul></li>
 *
 * </ul>
 * @see Step
 */
public class Project {
    /** The reflection class. */
    public static final Class<Project> CLASS = Project.class;
    /** The data object. */
    private ProjectDBO project;
    /** The connection associated with this object instance. */
    private final APIClientConnection conn;


    /**
     * Constructor providing new project object.
     * @param conn connection to the Server.
     */
    public Project(APIClientConnection conn) {
        this(conn, null);
    }
    
    /**
     * Package-private so that step and related objects can reuse this project's connection.
     */
    APIClientConnection getConnection() {
        return conn;
    }
    /*
     * Constructor
     */
    private Project(APIClientConnection conn, ProjectDBO project) {
        // A null DBO is replaced by an empty one, so every method can dereference the project
        // field without a null check.
        if (project == null) {
            project = new ProjectDBO();
        }
        this.conn = conn;
        this.project = project;
    }
    /*
     * Set an object.
     */
    private Project wrap(ProjectDBO newProject) {
        // A null DBO from a response leaves the current DBO in place. Together with the
        // constructor, this means the project field is never null.
        if (newProject != null) {
            this.project = newProject;
        }
        return this;
    }

    /*
     * StaticUtility Functions
     */
    /**
     * Get all project names with their UUIDs.
     * @param conn  connection to the Server.
     * @return map of project names to UUIDs.
     * @throws IOException  communications errors.
     * @throws ServiceException application error from server. 
     */
    public static Map<String, String> findAllNamesAndUuids(APIClientConnection conn) 
    throws IOException, ServiceException {
        conn.request(3599);
        Map<?,?> map = conn.call().getMap("project.LIST");
        // Returns null, not an empty map, when the response has no name list. Callers must tell
        // these cases apart.
        if (map == null) return null;
        Map<String, String> names = new HashMap<String, String>();
        for (Map.Entry<?,?> entry : map.entrySet()) {
            // Keys and values are cast to String, so a non-string entry fails with
            // ClassCastException.
            names.put((String) entry.getKey(), (String) entry.getValue());
        }
        return names;
    }

    /**
     * Get all project names with their legacy IDs.
     * @param conn  connection to the Server.
     * @return map of project names to legacy IDs.
     * @throws IOException  communications errors.
     * @throws ServiceException application error from server. 
     * @see #findAllNamesAndUuids(APIClientConnection)
     * 
     * @deprecated in favor of {@link #findAllNamesAndUuids(APIClientConnection)}
     */
    @Deprecated
    public static Map<String, Integer> findAllNames(APIClientConnection conn) 
    throws IOException, ServiceException {
        conn.request(3599);
        Map<?,?> map = conn.call().getMap("project.LIST");
        // Same null-versus-empty rule as findAllNamesAndUuids.
        if (map == null) return null;
        Map<String, Integer> names = new HashMap<String, Integer>();
        for (Map.Entry<?,?> entry : map.entrySet()) {
            // Each UUID is translated through the process-wide legacy ID map. The result depends
            // on what that map holds.
            names.put((String) entry.getKey(), LegacyIdMap.getInstance().getLegacyIdByUuid((String) entry.getValue()));
        }
        return names;
    }
    
    /**
     * Find all projects.
     * @param conn  connection to the Server.
     * @return array of Project objects.
     * @throws IOException  communications errors.
     * @throws ServiceException application error from server. 
     */
    public static List<Project> findAll(APIClientConnection conn) 
    throws IOException, ServiceException {
        conn.request(3585);
        return readList(conn, conn.call());
    }
    
    /**
     * Find a list of projects from the given snapshot set.
     * @param conn  connection to the Server.
     * @param snapshotSetUuid snapshot set uuid.
     * @return array of Project objects.
     * @throws IOException  communications errors.
     * @throws ServiceException application error from server. 
     */
    public static List<Project> findBySnapshotSetUuid(APIClientConnection conn, String snapshotSetUuid) 
    throws IOException, ServiceException {
    	// An empty or null set UUID is rejected before any request is made.
    	if (TextUtils.isEmpty(snapshotSetUuid)) throw APIException.invalid("Project", "Set");
        conn.request(3589);
        conn.writeEntry("project.snapshot.set.uuid", snapshotSetUuid);
        return readList(conn, conn.call());
    }
    
    /**
     * Find project by project ID.
     * @param conn  connection to the Server.
     * @param projectId the project id.
     * @return the Project object.
     * @throws IOException  communications errors.
     * @throws ServiceException application error from server. 
     */
    @Deprecated
    public static Project findById(APIClientConnection conn, int projectId) 
    throws IOException, ServiceException {
        String projectUuid = LegacyIdMap.getInstance().getUuidByLegacyId(projectId);
        // A legacy ID with no UUID mapping fails here without contacting the server.
        if (TextUtils.isEmpty(projectUuid)) {
        	// wrap() is thrown from methods that declare no checked exception, so it must yield an
        	// unchecked exception.
        	throw APIException.invalid("Project", "ID").wrap();
        }
        return findByUuid(conn, projectUuid);
    }
    /**
     * Find a project by UUID.
     * The method will return a project loaded with a list of steps, if present.
     * Use {@link #findByUuid(APIClientConnection, String, boolean)} to get a 
     * primitive Project object with no {@link Step} objects added.
     * @param conn conn connection to the Server.
     * @param projectUuid A project UUID.
     * @return The Project object.
     * @throws IOException  communications errors.
     * @throws ServiceException application error from server. 
     * @see #findByUuid(APIClientConnection, String, boolean)
     */
    public static Project findByUuid(APIClientConnection conn, String projectUuid)
    throws IOException, ServiceException {
        return findByUuid(conn, projectUuid, true);
    }
    /**
     * Find a project by UUID.
     * <br>
     * If the <code>loadSteps</code> flag is <code>false</code> then the list of 
     * {@link Step} objects will not be added to the Project object.  Setting the 
     * flag <code>true</code> is equivalent of {@link #findByUuid(APIClientConnection, String)}.
     * @param conn connection to the Server.
     * @param projectUuid the project UUID.
     * @param loadSteps controls {@link Step} object population.
     * @return the project object.
     * @throws IOException  communications errors.
     * @throws ServiceException application error from server. 
     * @see Step
     */
    public static Project findByUuid(APIClientConnection conn, String projectUuid, boolean loadSteps)
    throws IOException, ServiceException {
        conn.request(3586);
        conn.writeEntry("project.uuid", projectUuid);
        // The flags entry is only written when steps should be skipped. Without it, the server is
        // asked for the full project with steps.
        if (!loadSteps) conn.writeEntry("*flags", ProjectDBO.FLAG_SKIP_STEP_LOAD);
        // Returns null when the response carries no project DBO, whereas findAll returns an empty
        // list instead.
        return readProject(conn, conn.call());
    }
    
    /**
     * Find the latest project version by project name.
     * @param conn connection to the Server.
     * @param projectName the project name.
     * @return the project object.
     * @throws IOException  communications errors.
     * @throws ServiceException application error from server. 
     */
    public static Project findByName(APIClientConnection conn, String projectName) 
    throws IOException, ServiceException {
        return findByNameAndSnapshot(conn, projectName, null);
    }
    
    /**
     * Find a project version by project name and snapshot UUID.  If the snapshot 
     * UUID parameter is empty or null latest project version is returned.
     * @param conn connection to the Server.
     * @param projectName the project name.
     * @param snapshotUuid the project snapshot UUID.
     * @return the project object.
     * @throws IOException  communications errors.
     * @throws ServiceException application error from server. 
     */
    public static Project findByNameAndSnapshot(APIClientConnection conn, 
            String projectName, String snapshotUuid) throws IOException, ServiceException {
        conn.request(3587);
        conn.writeEntry("project.name", projectName);
        // Written even when null. Per the method contract, a null or empty snapshot UUID selects
        // the latest version.
        conn.writeEntry("snapshot.uuid", snapshotUuid);
        return readProject(conn, conn.call());
    }
    
    /**
     * Get all builds for this Project.
     * @return an array of Build objects.
     * @throws IOException  communications errors.
     * @throws ServiceException application error from server. 
     */
    public List<Build> getBuilds() throws IOException, ServiceException {
        // Builds are looked up by this project's UUID, which exists only once the project is live.
        project.checkLive();
        return Build.findByProjectUuid(conn, project.getUuid());
    }
    
    /**
     * Clobber the Project.
     * @throws IOException  communications errors.
     * @throws ServiceException application error from server. 
     */
    public void clobber() throws IOException, ServiceException {
        // Unlike delete(), this neither checks liveness nor clears the local UUID.
        conn.request(3604);
        conn.writeEntry("project.uuid", project.getUuid());
        conn.call();
    }

    /**
     * Create a new project.
     * @throws ServiceException 
     * @throws IOException 
     * @return the project object.
     */
    public Project create() throws IOException, ServiceException {
        // Creation is only allowed on an object that is not live. Update, delete and the other
        // server operations require a live one.
        project.checkDead();
        conn.request(3601);
        // Only create sends the child steps, and only when the list is non-empty.
        writeDBO(true);
        // If the response carries no project DBO, wrap keeps the local DBO and this object is
        // returned unchanged.
        return wrap(readDBO(conn.call()));
    }

    /**
     * Update a project.
     * @throws ServiceException ,
     * @throws  IOException,
     * @return the project object.
     */
    public Project update() throws IOException, ServiceException {
        project.checkLive();
        conn.request(3603);
        writeDBO(false);
        List<StepDBO> steps = project.getSteps();
        wrap(readDBO(conn.call()));
        // writeDBO(false) sends no steps, so the step list is captured before the call and put
        // back afterwards. The project keeps its local steps even when the response carries a step
        // list or none at all.
        project.setSteps(steps);
        return this;
    }
    /**
     * Delete a project.
     * @throws ServiceException 
     * @throws IOException 
     */
    public void delete() throws IOException, ServiceException {
        project.checkLive();
        conn.request(3602);
        conn.writeEntry("project.uuid", project.getUuid());
        conn.call();
        // The UUID is cleared only after the server call succeeds. A failed delete leaves the
        // local object unchanged.
        project.setUuid(null);
    }
    /**
     * Snapshot a project.
     * The return value is a new Project object read from the server response;
     * it is not the same object instance.
     * @param destinationSnapshotUuid destination snapshot UUID.
     * @param control specifies project, step and property behaviors.  Setting to <code>null</code> is
     *     the same as creating a new SnapshotRequest object leaving all other parameters at their default.
     * @throws ServiceException 
     * @throws IOException 
     * @return the project object.
     * @see #makeDefaultSnapshot(boolean)
     * @see #moveToSnapshot(String, SnapshotRequest)
     */
    public Project snapshot(String destinationSnapshotUuid, SnapshotRequest control) 
    throws IOException, ServiceException {
        project.checkLive();
        if (TextUtils.isEmpty(destinationSnapshotUuid)) {
        	throw APIException.invalid("Snapshot", "UUID");
        }
        conn.request(3607);
        conn.writeEntry("project.uuid", getUuid());
        conn.writeEntry("snapshot.uuid", destinationSnapshotUuid);
        // A null control is replaced by a default SnapshotRequest, so writeToRequest always runs.
        if (control == null) { 
            control = new SnapshotRequest(false);
        }
        control.writeToRequest(conn);
        APIRequest req = conn.call();
        // The result wraps a fresh Project, not this one. If the response has no project DBO, the
        // result is a Project holding an empty DBO, not null.
        return new Project(conn).wrap(readDBO(req));
    }

    /**
     * Make a project a default snapshot.
     * @param propagateDefault for all next-level projects.
     * @throws ServiceException 
     * @throws IOException 
     */
    public void makeDefaultSnapshot(boolean propagateDefault) 
    throws IOException, ServiceException {
        project.checkLive();
        // The project must already have a snapshot UUID. The check is made locally before any
        // request.
        if (TextUtils.isEmpty(project.getSnapshotUuid())) {
        	throw APIException.invalid("Snapshot", "UUID");
        }
        conn.request(3608);
        conn.writeEntry("project.uuid", project.getUuid());
        conn.writeEntry("snapshot.propagate.default", propagateDefault);
        conn.call();
        // The local flag is set only after the call succeeds. Other projects' default flags are
        // not touched locally.
        project.setDefaultSnapshot(true);
    }

    /**
     * Move the contents of an existing project a snapshot into a new snapshot.  
     * The prerequisite is that a snapshot relationship exist between the two 
     * snapshot possessing projects.
     * @param destinationSnapshotUuid destination snapshot UUID.
     * @param control specifies project, step and property behaviors.  Setting to <code>null</code> is
     *     the same as creating a new SnapshotRequest object leaving all other parameters at their default.
     * @throws ServiceException application error from server. 
     * @throws IOException  communications errors. 
     * @return the project object.
     * @see #makeDefaultSnapshot(boolean)
     * @see #snapshot(String, SnapshotRequest)
     */
    public Project moveToSnapshot(String destinationSnapshotUuid, SnapshotRequest control) 
    throws IOException, ServiceException {
        project.checkLive();
        if (TextUtils.isEmpty(destinationSnapshotUuid)) {
        	throw APIException.invalid("Snapshot", "UUID");
        }
        conn.request(3609);
        conn.writeEntry("project.uuid", getUuid());
        conn.writeEntry("snapshot.uuid", destinationSnapshotUuid);
        if (control == null) { 
            control = new SnapshotRequest(false);
        }
        control.writeToRequest(conn);
        // Unlike snapshot(), this replaces this object's DBO with the response and returns this.
        return wrap(readDBO(conn.call()));
    }

    /**
     * Move a project to a new snapshot set. The move will be effective in the 
     * destination snapshot set, only.
     * @param snapshotSetUuid snapshot set UUID.
     * @return the project object.
     * @throws ServiceException application error from server. 
     * @throws IOException  communications errors. 
     */
    public Project moveToSet(String snapshotSetUuid) 
    throws IOException, ServiceException {
        project.checkLive();
        conn.request(3610);
        conn.writeEntry("project.uuid", getUuid());
        // The set UUID is sent as given, with no local emptiness check.
        conn.writeEntry("project.snapshot.set.uuid", snapshotSetUuid);
        return wrap(readDBO(conn.call()));
    }


    /*
     * Instance Functions
     */
    /**
     * Fire a build on this Project.
     * @return the Build object.
     * @throws ServiceException application error from server. 
     * @throws IOException  communications errors. 
     * @see Build
     */
    public Build fire() throws IOException, ServiceException {
        return Build.fire(conn, getUuid());
    }

    /**
     * Fire a build on this Project.
     * @param selectorId the selector UUID.
     * @param buildClassName the build class name.
     * @param runLink the run link.
     * @return the build object.
     * @deprecated in favor of {@link #fire()}
     * @see Build
     */
    @Deprecated
    public Build fire(String selectorId, String buildClassName, boolean runLink) 
    throws IOException, ServiceException {
        // The shorter overloads pass a null tag and -1 as the level, sent as is through the Build
        // request.
        return fire(selectorId, buildClassName, runLink, null, null, -1);
    }
    /**
     * Fire a build on this Project.
     * @param selectorId the selector UUID.
     * @param buildClassName the build class name. 
     * @param runLink the run link.
     * @param adHocEnvironmentOverrides array of environment overrides.
     * @return the build object.
     * @deprecated in favor of {@link #fire()}
     * @see Build
     */
    @Deprecated
    public Build fire(String selectorId, String buildClassName, boolean runLink, List<EnvironmentEntry> adHocEnvironmentOverrides) 
    throws IOException, ServiceException {
        return fire(selectorId, buildClassName, runLink, adHocEnvironmentOverrides, null, -1);
    }
    /**
     * Fire a build on this Project.
     * @param selectorId the selector UUID.
     * @param buildClassName the build class name. 
     * @param runLink the run link.
     * @param adHocEnvironmentOverrides array of environment overrides.
     * @param runTagOverride runTag override.
     * @param accessGroupIdentifierOverride access group ID override.
     * @return the build object.
     * @deprecated in favor of {@link #fire()}
     * @see Build
     */
    @Deprecated
    public Build fire(String selectorId, String buildClassName, boolean runLink, List<EnvironmentEntry> 
            adHocEnvironmentOverrides, String runTagOverride, int accessGroupIdentifierOverride) 
    throws IOException, ServiceException {
        project.checkLive();
        BuildClass buildClass = null;
        // A null class name means no build class. A name that is given but unknown aborts before
        // any build is requested.
        if (buildClassName != null) {
            buildClass = BuildClass.findByName(conn, buildClassName);
            if (buildClass == null) {
            	throw APIException.invalid("Class", "Name");
            }
        }
        Build.Request br = new Build.Request(conn, getUuid());
        br.setSelectorUuid(selectorId);
        br.setBuildClassUuid(buildClass != null ? buildClass.getUuid() : null);
        br.setRunLink(runLink);
        br.setTag(runTagOverride);
        br.setLevel(accessGroupIdentifierOverride);
        br.setEnvironmentOverrides(adHocEnvironmentOverrides);
        return Build.fire(br);
    }
    
    /**
     * Deactivate a Project.
     * @throws ServiceException application error from server. 
     * @throws IOException  communications errors. 
     */
    public void deactivate() throws IOException, ServiceException {
        activate(false);
    }
    /**
     * Activate a Project.
     * @throws ServiceException application error from server. 
     * @throws IOException  communications errors. 
     */
    public void activate() throws IOException, ServiceException {
        activate(true);
    }
    /**
     * Set the state of an exising Project.
     * @param active sets the Project active flag <code>true</code> or <code>false</code>.
     * @throws ServiceException application error from server. 
     * @throws IOException  communications errors. 
     */
    public void activate(boolean active) 
    throws IOException, ServiceException {
        // Server first, then the local flag. A failed call leaves the local active flag unchanged.
        project.checkLive();
        conn.request(3606);
        conn.writeEntry("project.uuid", project.getUuid());
        conn.writeEntry("project.active", active);
        conn.call();
        project.setActive(active);
    }
    /**
     * Returns a project use object.
     * @return the Project InUse object.
     * @throws ServiceException application error from server. 
     * @throws IOException  communications errors.
     * @see #inUse(List)
     * @see #inUse(List, boolean)
     * @see ProjectDBO.InUse
     */
    public ProjectDBO.InUse inUse() throws IOException, ServiceException {
    	// Passes a null list, so the all flag is never sent.
    	return inUse(null, false);
    }
    /**
     * Returns a project use object.
     * @param list a list array to populate with Message objects.  If <code>null</code> the list will not be populated.
     * @return the Project InUse object.
     * @throws ServiceException application error from server. 
     * @throws IOException  communications errors.
     * @see #inUse()
     * @see #inUse(List, boolean)
     * @see ProjectDBO.InUse
     */
    public ProjectDBO.InUse inUse(List<Message> list) 
    throws IOException, ServiceException {
    	return inUse(list, true);
    }
    /**
     * Returns a project use object.
     * @param list a list array to populate with Message objects.  If <code>null</code> the list will not be populated.
     * @param all value sent with the project INUSE request when a message list is given.
     * @return the Project InUse object.
     * @throws ServiceException application error from server. 
     * @throws IOException  communications errors.
     * @see #inUse()
     * @see #inUse(List)
     * @see ProjectDBO.InUse
     */
    public ProjectDBO.InUse inUse(List<Message> list, boolean all) 
    throws IOException, ServiceException {
        project.checkLive();
        conn.request(3605);
        conn.writeEntry("project.uuid", project.getUuid());
        // The message flags are sent only when a list is supplied, so the all flag has no effect
        // for inUse() with a null list.
        if (list != null) {
            conn.writeEntry("project.INUSE", all);
            conn.writeEntry("project.INUSE.MSGS", true);
        }
        APIRequest resp = conn.call();
        // Messages are appended to the caller's list, and existing entries are kept.
        if (list != null) {
        	Object[] array = resp.getArray("project.INUSE.MSGS");
        	if (array != null) {
        		for (Object object : array) {
        			MessageDBO dbo = new MessageDBO().fromArray((Object[]) object);
        			list.add(new Message(conn, dbo));
        		}
        	}
        }
        // The returned state comes from the response string, independent of whether messages were
        // requested.
        return ProjectDBO.InUse.valueOf(resp.getString("project.INUSE"));
    }

    /**
     * Clone a project.  The new project is not loaded into memory; it can be examined.
     * @return the Project object.
     */
    @Override
    public Project clone() {
        // The clone shares this connection. It is built with the private constructor, so it is not
        // sent to the server.
        return new Project(conn, project.clone());
    }
    /**
     * The Project String representation.
     * @return string.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(getClass().getName());
        builder.append("[").append(project.toString()).append("]");
        return builder.toString();
    }

    /******************************************************************************
     * 
     * Utility Functions
     * 
     *****************************************************************************/
    /*
     * Read an project array from API response.
     */
    private static List<Project> readList(APIClientConnection conn, APIRequest req) throws APIException {
        Object[] list = req.getArray("project.LIST");
        // A missing list yields an empty list, never null, so findAll and findBySnapshotSetUuid
        // never return null.
        if (list == null) return new ArrayList<Project>();
        List<Project> projs = new ArrayList<Project>(list.length);
        for (Object proj : list) {
            projs.add(new Project(conn, new ProjectDBO().fromArray((Object[]) proj)));
        }
        return projs;
    }
    /*
     * Read an project from API response.
     */
    private static Project readProject(APIClientConnection conn, APIRequest req) throws APIException {
        ProjectDBO proj = readDBO(req);
        // Null when the response carries no project DBO.
        return proj != null ? new Project(conn, proj) : null;
    }
    /* 
     * Read this project from the API response.
     */
    private static ProjectDBO readDBO(APIRequest resp) throws APIException {
        Object[] array = resp.getArray("project.DBO");
        if (array == null) return null;
        ProjectDBO project = new ProjectDBO().fromArray(array);
        Object[] list = resp.getArray("step.LIST");
        // Without a step list, the DBO keeps whatever steps fromArray produced. It is not given an
        // empty list.
        if (list == null) return project;
        List<StepDBO> steps = new ArrayList<StepDBO>(list.length);
        for (Object step : list) {
            steps.add(new StepDBO().fromArray((Object[]) step));
        }
        project.setSteps(steps);
        return project;
    }
    /* 
     * Write this project, and optionally its steps, into the API request.
     */
    private void writeDBO(boolean withChildSteps) throws IOException {
        conn.writeEntry("project.DBO", project);
        List<StepDBO> steps = project.getSteps();
        // Steps are sent only when asked for and only when there is at least one. An empty list is
        // not written.
        if (withChildSteps && steps != null && steps.size() > 0) {
        	conn.writeEntry("step.LIST", steps);
        }
    }
    
    /******************************************************************************
     * Property Access
     *****************************************************************************/
    /**
     * Is the object live?
     */
    boolean isLive() {
        return project.isLive();
    }
    /**
     * Get the library flag.
     * @return <code>true</code> if selector is empty.
     */
    public boolean isLibrary() {
        // True when the selector UUID is null or empty. A project without a selector counts as a
        // library.
        return TextUtils.isEmpty(getSelectorUuid());
    }
    /**
     * Get the active flag.
     * @return the active flag.
     */
    public boolean getActive() {
        return project.getActive();
    }
    /**
     * Get the project build class.
     * @return build class UUID, or <code>null</code> if the build class is not found.
     * @deprecated in favor of {@link #getBuildClassUuid()}.
     */
    @Deprecated
    public String getBuildClass() {
        String buildClassUuid = getBuildClassUuid();
        if (TextUtils.isEmpty(buildClassUuid)) {
        	return null;
        }
        try {
            // The UUID returned is the one found on the server, so a build class unknown to the
            // server yields null.
            BuildClass buildClass = BuildClass.findByUuid(conn, getBuildClassUuid());
            return buildClass != null ? buildClass.getUuid() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Get the project build clss UUID.
     * @return build class UUID.
     */
    public String getBuildClassUuid() {
        return project.getBuildClassUuid();
    }
    /**
     * Get the default snapshot flag.
     * @return the default  snapshot flag.
     */
    public boolean isDefaultSnapshot() {
        return project.isDefaultSnapshot();
    }
    /**
     * Get the project environment id.
     * @return the environment ID.
     * @deprecated in favor of {@link #getEnvironmentUuid()}
     */
    @Deprecated
    public int getEnvironmentId() {
        // Translated through the legacy ID map. The result for an unmapped UUID depends on that
        // map.
        return LegacyIdMap.getInstance().getLegacyIdByUuid(project.getEnvironmentUuid());
    }
    /**
     * Get the project environment UUID.
     * @return the environment UUID.
     */
    public String getEnvironmentUuid() {
        return project.getEnvironmentUuid();
    }
    /**
     * Get the project run limit.
     * @return run limit.
     */
    public int getRunLimit() {
        return project.getRunLimit();
    }
    /**
     * Get the project fail chain ID.
     * @return fail chain ID.
     * @deprecated in favor of {@link #getFailChainUuid()}
     */
    @Deprecated
    public int getFailChainId() {
        return LegacyIdMap.getInstance().getLegacyIdByUuid(project.getFailChainUuid());
    }
    /**
     * Get the project fail chain UUID.
     * @return fail chain UUID.
     */
    public String getFailChainUuid() {
        return project.getFailChainUuid();
    }
    /**
     * Get the project geo ID.
     * @return the geo UUID.
     */
    public String getGeoId() {
        // Returns the geo UUID despite the ID naming.
        return project.getGeoUuid();
    }
    /**
     * Get the project fail notification.
     * @return the fail notification type.
     */
    public int getFailNotify() {
        return project.getFailNotify();
    }
    /**
     * Get the project repository level.
     * @return level ID.
     */
    public int getLevel() {
        return project.getLevel();
    }
    /**
     * Get the project maximum thread count.
     * @return thread count.
     */
    public int getMaxThread() {
        return project.getMaxThread();
    }
    /**
     * Get the project  name.
     * @return project name.
     */
    public String getName() {
        return project.getName();
    }
    /**
     * Get the project parent UUID.
     * @return parent snapshot UUID.
     */
    public String getParentSnapshotUuid() {
        // Reads the DBO's parent UUID.
        return project.getParentUuid();
    }
    /**
     * Get the project pass chain ID.
     * @return pass chain ID.
     * @deprecated in favor of {@link #getPassChainUuid()}
     */
    @Deprecated
    public int getPassChainId() {
        return LegacyIdMap.getInstance().getLegacyIdByUuid(project.getPassChainUuid());
    }
    /**
     * Get the project pass chain UUID.
     * @return pass chain UUID.
     */
    public String getPassChainUuid() {
        return project.getPassChainUuid();
    }
    /**
     * Get the project pass notification.
     * @return pass notification.
     */
    public int getPassNotify() {
        return project.getPassNotify();
    }
    /**
     * Get the project ID.
     * @return project ID.
     * @deprecated in favor of {@link #getUuid()}
     */
    @Deprecated
    public int getProjectId() {
        // Same legacy ID translation as the other deprecated getters.
        return LegacyIdMap.getInstance().getLegacyIdByUuid(project.getUuid());
    }
    /**
     * Get the project UUID.
     * @return project UUID.
     */
    public String getUuid() {
        return project.getUuid();
    }
    /**
     * Get the project selector ID.
     * @return project selector name.
     * @deprecated in favor of {@link #getSelectorUuid()}.
     */
    @Deprecated
    public String getSelectorId() { 
    	String selectorUuid = getSelectorUuid();
    	if (TextUtils.isEmpty(selectorUuid)) {
    		return null;
    	}
        try {
            Selector selector = Selector.findByUuid(conn, selectorUuid);
            // Returns the selector's name, not its UUID, and null when the selector is not found.
            return selector != null ? selector.getName() : null;
        } catch (IOException ioe) {
            throw APIException.unexpected(ioe).wrap(); 
        } catch (ServiceException se) {
            throw se.wrap();
        }
    }
    /**
     * Get the project selector UUID.
     * @return selector UUID.
     */
    public String getSelectorUuid() { 
    	return project.getSelectorUuid();
    }
    /**
     * Get the project snapshot UUID.
     * @return snapshot UUID.
     */
    public String getSnapshotUuid() {
    	return project.getSnapshotUuid();
    }
    /**
     * Get the project SnapshotSet UUID.
     * @return snapshot set UUID.
     */
    public String getSnapshotSetUuid() { 
        return project.getSnapshotSetUuid();
    }
    /**
     * Get the project start notification.
     * @return start notification.
     */
    public int getStartNotify() { 
        return project.getStartNotify();
    }
    /**
     * Get the project sticky flag.
     * @return the sticky flag.
     */
    public boolean getSticky() {
        return project.getSticky();
    }
    /**
     * Get the project run sync tag.
     * @return the sync tag.
     */
    public String getTag() { 
        return project.getTag();
    }
    /**
     * Get the project tag sync ID.
     * @return the tag sync ID.
     * @deprecated in favor of {@link #getTagSyncUuid()}
     */
    @Deprecated
    public int getTagSync() { 
        return LegacyIdMap.getInstance().getLegacyIdByUuid(project.getTagSyncUuid());
    }
    /**
     * Get the project tag sync UUID.
     * @return the sync UUID.
     */
    public String getTagSyncUuid() { 
        return project.getTagSyncUuid();
    }
    /**
     * Set the active flag.
     * @param active  the active flag.
     */
    public void setActive(boolean active) {
        project.setActive(active);
    }
    /**
     * Set the build class UUID by build class name.
     * @param buildClassName build class name.
     * @throws ServiceException application error from server. 
     * @throws APIException application error convertible to <code>ServiceException</code>.
     * @deprecated in favor of {@link #setBuildClassUuid(String)}
     */
    @Deprecated
    public void setBuildClass(String buildClassName) {
        try {
            // An unknown name throws unchecked, and the current build class UUID is left
            // unchanged.
            BuildClass buildClass = BuildClass.findByName(conn, buildClassName);
            if (buildClass == null) {
            	throw APIException.invalid("Class", "Name").wrap();
            }
            project.setBuildClassUuid(buildClass.getUuid());
        } catch (IOException ioe) {
            throw APIException.unexpected(ioe).wrap(); 
        } catch (ServiceException se) {
            throw se.wrap();
        }   
    }
    /**
     * Set the build class UUID.
     * @param buildClassUuid build class UUID.
     */
    public void setBuildClassUuid(String buildClassUuid) {
        project.setBuildClassUuid(buildClassUuid);
    }
    /**
     * Set the environment ID.
     * @param environmentId environment ID.
     * @deprecated in favor of {@link #setEnvironmentUuid(String)}
     * @notice if the environment ID value is zero, the environment UUID is set to <code>null</code>.
     * @throws ServiceException application error from server. 
     */
    @Deprecated
    public void setEnvironmentId(int environmentId) {
    	// Zero clears the environment. Any other ID must map to a UUID or the call throws
    	// unchecked.
    	if (environmentId == 0) {
    		project.setEnvironmentUuid(null);
    		return;
    	}
    	String uuid = LegacyIdMap.getInstance().getUuidByLegacyId(environmentId);
    	if (TextUtils.isEmpty(uuid)) {
    		throw APIException.invalid("Env", "ID").wrap();
    	}
    	project.setEnvironmentUuid(uuid);
    }
    /**
     * Set the environment UUID.
     * @param environmentUuid environment UUID.
     */
    public void setEnvironmentUuid(String environmentUuid) {
        project.setEnvironmentUuid(environmentUuid);
    }
    /**
     * Set the project run limit value.
     * @param limit the run limit value.
     */
    public void setRunLimit(int limit) {
        project.setRunLimit(limit);
    }
    /**
     * Set the fail chain ID.
     * @param chain fail chain ID.
     * @deprecated in favor of {@link #setFailChainUuid(String)}
     * @notice if the chain ID value is zero, the chain UUID is set to <code>null</code>.
     * @throws ServiceException application error from server. 
     */
    @Deprecated
    public void setFailChainId(int chain) {
    	// Zero clears the fail chain. A nonzero ID with no UUID mapping throws unchecked and keeps
    	// the old value.
    	if (chain == 0) {
    		project.setFailChainUuid(null);
    		return;
    	}
    	String uuid = LegacyIdMap.getInstance().getUuidByLegacyId(chain);
    	if (TextUtils.isEmpty(uuid)) {
    		throw APIException.invalid("Project", "ID").wrap();
    	}
        project.setFailChainUuid(uuid);
    }
    /**
     * Set the fail chain UUID.
     * @param chainUuid fail chain UUID.
     */
    public void setFailChainUuid(String chainUuid) {
        project.setFailChainUuid(chainUuid);
    }
    /**
     * Set the geo ID.
     * @param geoId geo ID.
     */
    public void setGeoId(String geoId) {
        // Stored as the geo UUID.
        project.setGeoUuid(geoId);
    }
    /**
     * Set the fail notification code.
     * @param failNotify fail notification code.
     */
    public void setFailNotify(int failNotify) {
        project.setFailNotify(failNotify);
    }
    /**
     * Set the project repository level.
     * @param level the repository level.
     */
    public void setLevel(int level) {
        project.setLevel(level);
    }
    /**
     * Sets the maximum thread count for this project.
     * @param maxThread maximum thread count.
     */
    public void setMaxThread(int maxThread) {
        project.setMaxThread(maxThread);
    }
    /**
     * Sets the project name.
     * @param name project name.
     */
    public void setName(String name) {
        project.setName(name);
    }
    /**
     * Sets the pass chain ID.
     * @param chain pass chain ID.
     * @deprecated in favor of {@link #setPassChainUuid(String)}
     * @notice if the chain ID value is zero, the chain UUID is set to <code>null</code>.
     * @throws ServiceException application error from server. 
     */
    @Deprecated
    public void setPassChainId(int chain) {
    	// Zero clears the pass chain. A nonzero ID with no UUID mapping throws unchecked and keeps
    	// the old value.
    	if (chain == 0) {
    		project.setPassChainUuid(null);
    		return;
    	}
    	String uuid = LegacyIdMap.getInstance().getUuidByLegacyId(chain);
    	if (TextUtils.isEmpty(uuid)) {
    		throw APIException.invalid("Project", "ID").wrap();
    	}
        project.setPassChainUuid(uuid);
    }
    /**
     * Sets the pass chain UUID.
     * @param chainUuid pass chain UUID.
     */
    public void setPassChainUuid(String chainUuid) {
        project.setPassChainUuid(chainUuid);
    }
    /**
     * Sets the pass notification event code.
     * @param passNotify pass notification event code.
     */
    public void setPassNotify(int passNotify) {
        project.setPassNotify(passNotify);
    }
    /**
     * Sets the selector for the project by selector name.
     * @param selectorName selector name.
     * @deprecated in favor of {@link #setSelectorUuid(String)}
     */
    @Deprecated
    public void setSelectorId(String selectorName) {
        // A null or empty name clears the selector without a server lookup.
        if (TextUtils.isEmpty(selectorName)) {
        	project.setSelectorUuid(null);
        	return;
        }
        try {
            Selector selector = Selector.findByName(conn, selectorName);
            if (selector == null) {
            	// An unknown selector name throws unchecked, and the current selector UUID is left
            	// unchanged.
            	throw APIException.invalid("Selector", "Name").wrap();
            }
            project.setSelectorUuid(selector.getUuid());
        } catch (IOException ioe) {
            throw APIException.unexpected(ioe).wrap(); 
        } catch (ServiceException se) {
            throw se.wrap();
        }
    }
    /**
     * Sets the selector for the project.
     * @param selectorUuid selector UUID.
     */
    public void setSelectorUuid(String selectorUuid) {
        project.setSelectorUuid(selectorUuid);
    }
    /**
     * Sets the start notification event code.
     * @param startNotify start notification event code.
     */
    public void setStartNotify(int startNotify) {
        project.setStartNotify(startNotify);
    }
    /**
     * Sets the sticky flag.
     * @param sticky flag.
     */
    public void setSticky(boolean sticky) {
        project.setSticky(sticky);
    }
    /**
     * Sets the synch tag.
     * @param tag synch tag.
     */
    public void setTag(String tag) {
        project.setTag(tag);
    }
    /**
     * Set the tag sync ID.
     * @param tagSync tag sync ID.
     * @deprecated in favor of {@link #setTagSyncUuid(String)}
     */
    @Deprecated
    public void setTagSync(int tagSync) {
    	if (tagSync == 0) {
    		// Goes through the public UUID setter, which has the same effect as setting it
    		// directly.
    		setTagSyncUuid(null);
    	} else {
        	String uuid = LegacyIdMap.getInstance().getUuidByLegacyId(tagSync);
            // Unlike the other legacy ID setters, an unmapped ID does not throw. Its decimal text
            // is stored instead, so 42 becomes "42".
            project.setTagSyncUuid(uuid != null ? uuid : String.valueOf(tagSync));
    	}
    }
    /**
     * Set the tag sync UUID.
     * @param tagSyncUuid tag sync UUID.
     */
    public void setTagSyncUuid(String tagSyncUuid) {
        project.setTagSyncUuid(tagSyncUuid);
    }
    /******************************************************************************
     * Steps!
     *****************************************************************************/
    /**
     * Get a list of steps.
     * @return array of steps.
     */
    public List<Step> getSteps() {
        // Returns null, not an empty list, when the project has no step list. Each call builds new
        // Step wrappers.
        return transmuteStepObjects(project.getSteps());
    }
    /**
     * Get a step.
     * @param stepUid - the step UID 
     * @return the step object.
     */
    public Step getStep(String stepUid) {
        StepDBO dbo = project.getStep(stepUid);
    	// Null when no step has this UID.
    	return dbo != null ? new Step(conn, this, dbo) : null;
    }
    /**
     * Get a step.
     * @param index - step zero-based ordinal
     * @return the step object.
     */
    public Step getStep(int index) {
        StepDBO dbo = project.getStep(index);
        // Null when the DBO lookup finds no step at this index.
        return dbo != null ? new Step(conn, this, dbo) : null;
    }
    /**
     * Add a step at the last ordinal position.
     * @param newStep step.
     * @throws ServiceException application error from server. 
     * @throws IOException  communications errors. 
     */
    public void addStep(Step newStep) throws IOException, ServiceException {
        // The parent is set before the step joins the list, so create() runs against this project.
        newStep.setParent(this);
        // The step is added to the local list before the server call, so if create() throws, the
        // step stays in the local list.
        project.addStep(newStep.step);
        if (project.isLive()) {
        	// Keep a reference to the DBO that now sits in the project's list. If create() leaves
        	// newStep.step pointing at a different DBO, copying its fields back keeps the listed
        	// instance current. If it does not, the copy is onto itself.
        	StepDBO stepInList = newStep.step;
            newStep.create();
            stepInList.fromArray(newStep.step.toArray());
        }
    }
    /**
     * Add a step at the given ordinal index.
     * @param newStep step.
     * @param index ordinal index.
     * @throws ServiceException application error from server. 
     * @throws IOException  communications errors. 
     */
    public void addStep(Step newStep, int index) throws IOException, ServiceException {
        newStep.setParent(this);
        project.addStep(newStep.step, index);
        if (project.isLive()) {
        	// Same rule as addStep(Step): keep the listed DBO in step with whatever create()
        	// leaves in newStep.step.
        	StepDBO stepInList = newStep.step;
            newStep.create();
            stepInList.fromArray(newStep.step.toArray());
        }
    }
    /**
     * Move a step from one ordinal identifier to another.
     * @param fromIndex step original ordinal index. 
     * @param toIndex step destination ordinal index.
     * @throws ServiceException application error from server. 
     * @throws IOException  communications errors. 
     */
    public void moveStep(int fromIndex, int toIndex) throws IOException, ServiceException {
        List<StepDBO> steps = project.getSteps();
        // fromIndex must address an existing step. A project with no step list rejects every
        // index.
        if (steps == null || fromIndex < 0 || fromIndex >= steps.size()) {
        	throw APIException.badIndex(fromIndex);
        }
        if (toIndex < 0) {
        	throw APIException.badIndex(toIndex);
        }
        // A destination past the end is clamped to the last position. For example, with 3 steps,
        // toIndex 10 becomes 2. This differs from copyStep, which clamps to the size.
        if (toIndex >= steps.size()) {
            toIndex = steps.size() - 1;
        } 
        // Checked after clamping, so moving the last step to any index past the end is a no-op
        // with no server call.
        if (fromIndex == toIndex) {
            return;
        }
        // The server move happens before the local move, so a failed call leaves the local order
        // unchanged. The step UUID is read from the local list, which must match the server's
        // order.
        if (project.isLive()) {
            conn.request(3861);
            StepDBO dbo = project.getStep(fromIndex);
            conn.writeEntry("step.uuid", dbo.getUuid());
            // The project UUID is sent with the step UUID and both indices. These indices are the
            // ones after clamping.
            conn.writeEntry("step.project.uuid", getUuid());
            conn.writeEntry("step.from.index", fromIndex);
            conn.writeEntry("step.to.index", toIndex);
            conn.call();
        }
        project.moveStep(fromIndex, toIndex);
    }
    /**
     * Copy a step from one ordinal identifier to another.
     * @param fromIndex step original ordinal index. 
     * @param toIndex step destination ordinal index.
     * @throws ServiceException application error from server. 
     * @throws IOException  communications errors. 
     */
    public void copyStep(int fromIndex, int toIndex) throws IOException, ServiceException {
        List<StepDBO> steps = project.getSteps();
        // Same source-index rule as moveStep. The destination is clamped further down.
        if (steps == null || fromIndex < 0 || fromIndex >= steps.size()) {
        	throw APIException.badIndex(fromIndex);
        }
        if (toIndex < 0) {
        	throw APIException.badIndex(toIndex);
        }
        // A destination past the end is clamped to the size, which appends the copy. For example,
        // with 3 steps, toIndex 10 becomes 3. There is no equal-index shortcut, because a copy to
        // the same index still adds a step.
        if (toIndex >= steps.size()) {
            toIndex = steps.size();
        }
        // Stays null when the project is not live, so a local-only copy gets no server UID.
        String newStepUid = null;
        if (project.isLive()) {
            conn.request(3862);
            StepDBO dbo = project.getStep(fromIndex);
            conn.writeEntry("step.uuid", dbo.getUuid());
            conn.writeEntry("step.project.uuid", getUuid());
            conn.writeEntry("step.from.index", fromIndex);
            // The clamped destination is sent, so server and local copy agree on where the new
            // step lands.
            conn.writeEntry("step.to.index", toIndex);
            APIRequest resp = conn.call();
            newStepUid = resp.getString("step.uuid");
        }
        project.copyStep(fromIndex, toIndex, newStepUid);
    }
    /**
     * Remove a step at the given ordinal index.
     * @param index step ordinal index.
     * @throws ServiceException application error from server. 
     * @throws IOException  communications errors. 
     */
    public void removeStep(int index) throws IOException, ServiceException {
        List<StepDBO> steps = project.getSteps();
        // The index must address an existing step before anything is deleted.
        if (steps == null || index < 0 || index >= steps.size()) {
        	throw APIException.badIndex(index);
        }
        // The server delete comes before the local removal, so a failed delete leaves the local
        // list untouched.
        if (project.isLive()) {
            Step.delete(conn, project.getStep(index).getUuid());
        }
        project.removeStep(index);
    }
    /**
     * Remove a step with the given UID.
     * @param stepUid step uuid.
     * @throws ServiceException application error from server. 
     * @throws IOException  communications errors. 
     */
    public void removeStep(String stepUid) throws IOException, ServiceException {
        StepDBO step = project.getStep(stepUid);
        // Existence is checked locally before any server call, so an unknown UID never reaches the
        // server.
        if (step == null) throw APIException.invalid("Step", "ID");
        if (project.isLive()) {
            Step.delete(conn, stepUid);
        }
        project.removeStep(stepUid);
    }
    /**
     * Convert a list of steps (DBO) into list of step objects.
     * @param dbos the step DBOS.
     * @return array of step objects.
     */
    private List<Step> transmuteStepObjects(List<StepDBO> dbos) {
        // A null list passes through as null, so callers must check before iterating.
        if (dbos == null) {
            return null;
        }
        ArrayList<Step> steps = new ArrayList<Step>();
        for (StepDBO dbo : dbos) {
            steps.add(new Step(conn, this, dbo));
        }
        return steps;
    }
}
