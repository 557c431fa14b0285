package com.brinonix.services.client.dbo;

import com.brinonix.services.client.api.APIClientConnection;
import com.brinonix.services.client.util.LegacyIdMap;
import com.brinonix.services.common.ServiceException;
import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.APIRequest;
import com.brinonix.services.common.dbo.CronDBO;
import com.brinonix.services.common.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A CronDBO wrapper used to modify cron entries stored in the system registry
 *
 */
public final class Cron {
    public static final Class<Cron> CLASS = Cron.class;

    private final APIClientConnection conn;
	private CronDBO cron;
	
	/**
	 * Standard constructor
	 * 
	 * @param conn Webservice connection
	 */
	public Cron(APIClientConnection conn) {
	    this(conn, null);
	}
	
	private Cron(APIClientConnection conn, CronDBO cron) {
	    // A null DBO is replaced by an empty one, so cron is never null and the getters need no
	    // null checks.
	    if (cron == null) cron = new CronDBO();
	    this.conn = conn;
	    this.cron = cron;
	}
	
	private Cron wrap(final CronDBO cron) {
        // A response without a DBO keeps the current one. Returning this means create and update
        // hand back the same instance, not a new wrapper.
        if (cron != null) this.cron = cron;
        return this;
	}
	
	/**
	 * Returns all crons
	 * 
	 * @param conn Webservice connection
	 * @return List of crons
	 *
     * @throws ServiceException if thrown by server
	 */
	public static List<Cron> findAll(APIClientConnection conn)
        throws IOException, ServiceException {
        conn.request(4097);
        return getList(conn, conn.call());
    }
    
    /**
     * @Deprecated Use {@link #findByUuid(APIClientConnection,String) findByUuid} instead
     * 
     * Returns the cron with the specified ID, or null if not found
     * 
     * @param conn Webservice connection
     * @param cronId cron ID
     * @return cron object (or null if nonexistent)
     *
     * @throws ServiceException if thrown by server
     */
    @Deprecated
    public static Cron findById(APIClientConnection conn, int cronId)
        throws IOException, ServiceException {
        // Legacy IDs must be positive; zero and negatives are rejected before the map is
        // consulted.
        if (cronId <= 0)
            throw APIException.invalid("Cron", "ID");
        final String cronUuid = LegacyIdMap.getInstance().getUuidByLegacyId(cronId);
        // When the legacy map has no UUID for the ID, the decimal ID itself is sent as the UUID,
        // so 42 is looked up as "42" instead of failing here.
        return findByUuid(conn, !TextUtils.isEmpty(cronUuid) ? cronUuid : ""+cronId);
    }
    
    /**
     * Returns the cron with the specified UUID, or null if not found
     * 
     * @param conn Webservice connection
     * @param cronUuid cron UUID
     * @throws ServiceException if thrown by server
     */
    public static Cron findByUuid(final APIClientConnection conn, final String cronUuid)
        throws IOException, ServiceException {
        // Null and empty UUIDs are rejected locally, so no request is sent for them.
        if (TextUtils.isEmpty(cronUuid))
            throw APIException.invalid("Cron", "UUID");
        // Every request here follows the same order: request code, then entries, then call().
        conn.request(4098);
        conn.writeEntry("cron.uuid", cronUuid);
        return readCron(conn, conn.call());
    }
    
    /**
     * Returns the cron with the specified description, or null if not found
     * 
     * @param conn Webservice connection
     * @param cronDescription Cron description
     *
     * @throws ServiceException if thrown by server
     */
    public static Cron findByDescription(APIClientConnection conn, String cronDescription)
        throws IOException, ServiceException {
        // Null and empty descriptions are rejected locally, so no request is sent for them.
        if (TextUtils.isEmpty(cronDescription))
            throw APIException.invalid("Cron", "Name");
        conn.request(4099);
        conn.writeEntry("cron.description", cronDescription);
        return readCron(conn, conn.call());
    }
    
    /**
     * Deactivates the cron
     *
     * @throws ServiceException if thrown by server
     * @see #activate(CronDBO.Active) activate(CronDBO.Active.NO) 
     */
    public void deactivate()
        throws IOException, ServiceException {
        activate(CronDBO.Active.NO);
    }
    
    /**
     * Activates the cron
     *
     * @throws ServiceException if thrown by server
     * @see #activate(CronDBO.Active) activate(CronDBO.Active.YES) 
     */
    public void activate()
        throws IOException, ServiceException {    
        activate(CronDBO.Active.YES);
    }
    
    /**
     * Activates the cron for one-shot use
     *
     * @throws ServiceException if thrown by server
     * @see #activate(CronDBO.Active) activate(CronDBO.Active.ONCE) 
     */
    public void oneShot()
        throws IOException, ServiceException {
        activate(CronDBO.Active.ONCE);
    }
    
    /**
     * Sets the cron activation state (YES, NO or ONCE)
     *
     * @throws ServiceException if thrown by server
     */
    public void activate(CronDBO.Active active)
        throws IOException, ServiceException {
        // The local activation state is set only after call() returns, so a server failure leaves
        // it unchanged.
        cron.checkLive();
        conn.request(4116);
        conn.writeEntry("cron.uuid", cron.getUuid());
        conn.writeEntry("cron.active", active);
        conn.call();
        cron.setActive(active);
    }

    /**
     * Creates a new cron in the system registry
     * 
     * @return The new cron
     *
     * @throws ServiceException if thrown by server
     */
    public Cron create()
        throws IOException, ServiceException {
        // Create is the only operation that uses checkDead. Every other server operation on an
        // instance goes through checkLive first.
        cron.checkDead();
        conn.request(4113);
        writeDBO();
        return wrap(readDBO(conn.call()));
    }
    
    /**
     * Saves the current state of the object to the system registry
     * 
     * @return The updated cron
     *
     * @throws ServiceException if thrown by server
     */
    public Cron update()
        throws IOException, ServiceException {
        cron.checkLive();
        conn.request(4115);
        writeDBO();
        return wrap(readDBO(conn.call()));
    }
    
    /**
     * Updates the specified build environment entry value of the cron
     * 
     * @param buildEnvEntryUuid Env entry UUID
     * @param value Updated entry value
     *
     * @throws ServiceException if thrown by server
     */
    public void updateBuildEnvEntryValue(String buildEnvEntryUuid, String value)
        throws IOException, ServiceException {
        // Leaves the original environment untouched.
        updateBuildEnvEntryValue(buildEnvEntryUuid, value, false);
    }
    
    /**
     * Updates a cron build environment entry value
     * 
     * @param buildEnvEntryUuid Env entry UUID
     * @param value Updated entry value
     * @param updateOrigEnv Update original env as well
     *
     * @throws ServiceException if thrown by server
     */
    public void updateBuildEnvEntryValue(String buildEnvEntryUuid, String value, boolean updateOrigEnv)
        throws IOException, ServiceException {
        cron.checkLive();
        conn.request(4118);
        conn.writeEntry("cron.uuid", cron.getUuid());
        conn.writeEntry("build.env.entry.uuid", buildEnvEntryUuid);
        conn.writeEntry("build.env.entry.value", value);
        conn.writeEntry("build.env.entry.update.orig", updateOrigEnv);
        // Only the server entry changes. No local field of the cron is updated.
        conn.call();
    }
    
    /**
     * Re-synchronizes the cron's build environment
     *
     * @throws ServiceException if thrown by server
     */
    public void resyncEnv()
        throws IOException, ServiceException {
        cron.checkLive();
        conn.request(4119);
        conn.writeEntry("cron.uuid", cron.getUuid());
        APIRequest resp = conn.call();
        // The resync can assign a different build environment, so the local UUID is replaced with
        // the one the server returns.
        cron.setBuildEnvUuid(resp.getString("cron.build.env.uuid"));
    }
    
    /**
     * Removes the cron entry from the system registry
     *
     * @throws ServiceException if thrown by server
     */
    public void delete()
        throws IOException, ServiceException {
        cron.checkLive();
        conn.request(4114);
        conn.writeEntry("cron.uuid", cron.getUuid());
        conn.call();
        // The UUID is cleared only after the server call succeeds. A failed delete leaves the
        // object live.
        cron.setUuid(null);        
    }
    
    /**
     * @Deprecated Use {@link #delete() delete} instead
     * 
     * Deletes a cron with the specified ID
     * 
     * @param cronId Cron ID
     * 
     * @throws APIException if the specified ID is <= 0 or has no mapping
     *
     * @throws ServiceException if thrown by server
     */
    @Deprecated
    public static void deleteById(APIClientConnection conn, int cronId)
        throws IOException, ServiceException {
        if (cronId <= 0)
            throw APIException.invalid("Cron", "ID");
        final String uuid = LegacyIdMap.getInstance().getUuidByLegacyId(cronId);
        // Unlike findById, there is no fallback to the raw ID: an ID without a mapping is rejected
        // before any request is made.
        if (!TextUtils.isEmpty(uuid)) {
            conn.request(4114);
            conn.writeEntry("cron.uuid", uuid);
            conn.call();
        } else throw APIException.invalid("Cron", "ID");
    }

    private static Cron readCron(final APIClientConnection conn, final APIRequest resp)
        throws APIException {
        final CronDBO reqCron = readDBO(resp);
        // Null means the response carried no cron DBO, which is how "not found" reaches the
        // caller.
        return reqCron != null ? new Cron(conn, reqCron) : null;
    }
    
    private static CronDBO readDBO(final APIRequest resp)
        throws APIException {
        final Object[] data = resp.getArray("cron.DBO");
        // A fresh DBO is filled from the array, so nothing from an earlier state carries over.
        return data == null ? null : new CronDBO().fromArray(data);
    }
    
    private void writeDBO()
        throws IOException {
        // The whole DBO goes under a single entry, so create and update send every field, not only
        // the changed ones.
        conn.writeEntry("cron.DBO", cron);
    }

	private static List<Cron> getList(final APIClientConnection conn, final APIRequest resp)
        throws APIException {
        final Object[] list = resp.getArray("cron.LIST");
        // A missing list yields an empty, modifiable list rather than null. Each element must be
        // an Object[] or the cast fails.
        if (list == null) return new ArrayList<Cron>();
        final List<Cron> crons = new ArrayList<Cron>(list.length);
        for (Object cron : list)
            crons.add(new Cron(conn, new CronDBO().fromArray((Object[]) cron)));
		return crons;
	}
	
	public CronDBO.Active getActive() { return cron.getActive(); }
    
    @Deprecated
	public String getBuildClass() {
        final String buildClassUuid = getBuildClassUuid();
        if (TextUtils.isEmpty(buildClassUuid)) return null;
        // This getter makes a server call. Checked failures are rethrown unchecked through wrap(),
        // so callers can get a runtime exception from a plain getter.
        try {
            final BuildClass buildClass = BuildClass.findByUuid(conn, buildClassUuid);
            return buildClass != null ? buildClass.getName() : null;
        }
        catch(IOException ioe) { throw APIException.unexpected(ioe).wrap(); }
        catch(ServiceException se) { throw se.wrap(); }
	}
    
    public String getBuildClassUuid() { return cron.getBuildClassUuid(); }
    
    public String getBuildEnvUuid() { return cron.getBuildEnvUuid(); }

    @Deprecated
    public int getCronId() {
        return LegacyIdMap.getInstance().getLegacyIdByUuid(getUuid());
    }
    
    public String getUuid() { return cron.getUuid(); }
	
    public String getDayOfMonth() { return cron.getDayOfMonth(); }
	
	public String getDayOfWeek() { return cron.getDayOfWeek(); }

	public String getDescription() { return cron.getDescription(); }
	
    @Deprecated
	public int getEnvironmentGroupId() {
        return LegacyIdMap.getInstance().getLegacyIdByUuid(getEnvironmentUuid());
	}
    
	public String getEnvironmentUuid() {
	    return cron.getEnvironmentUuid();
	}
	
    @Deprecated
	public String getEnvironmentText() {
        return cron.getBuildEnvUuid();
	}
    
    public int getFired() { return cron.getFired(); }
	
	/**
	 * @return the level
	 */
	public int getLevel() {
		return cron.getLevel();
	}

	public String getHour() { return cron.getHour(); }
	
	public String getMinute() { return cron.getMinute(); }
	
	public String getMonth() { return cron.getMonth(); }
	
	public int getNextRun() { return cron.getNextRun(); }
	
	/**
	 * @return The time (ms)
	 */
	public long getNextRunInMillis() { return cron.getNextRun()*1000L; }
	
    @Deprecated
    public int getOwnerId() {
        final String ownerUuid = getOwnerUuid();
        if (!TextUtils.isEmpty(ownerUuid))
            return LegacyIdMap.getInstance().getLegacyIdByUuid(ownerUuid);
        // Zero stands for "no owner" when the UUID is empty.
        return 0;
    }
    
    public String getOwnerUuid() {
        return cron.getOwnerUuid();
    }
    
    @Deprecated
    public int getProjectId() {
        final String projectUuid = getProjectUuid();
        if (!TextUtils.isEmpty(projectUuid))
            return LegacyIdMap.getInstance().getLegacyIdByUuid(projectUuid);
        // Zero stands for "no project" when the UUID is empty.
        return 0;
    }
    
    public String getProjectUuid() { return cron.getProjectUuid(); }
    
    @Deprecated
    public String getSelectorId() {
        final String uuid = getSelectorUuid();
        if (TextUtils.isEmpty(uuid)) return null;
        try {
            final Selector sel = Selector.findByUuid(conn, uuid);
            // A selector UUID with no matching selector raises an exception, whereas getBuildClass
            // returns null for a missing class.
            if (sel == null) throw APIException.invalid("Selector", "Name").wrap();
            return sel.getName();
        } catch(IOException ioe) { throw APIException.unexpected(ioe).wrap(); }
          catch(ServiceException se) { throw se.wrap(); }
    }
    
    public String getSelectorUuid() { return cron.getSelectorUuid(); }
    
    public CronDBO.EnvSync getEnvSync() { return cron.getEnvSync(); }
    
    public void setActive(CronDBO.Active active) {
        // Null is ignored, so the previous activation state stays.
        if (active != null) cron.setActive(active);
    }
    
    public void setEnvSync(CronDBO.EnvSync sync) { cron.setEnvSync(sync); }
	
    @Deprecated
	public void setBuildClass(String buildClassName) {
        try {
            final BuildClass buildClass = BuildClass.findByName(conn, buildClassName);
            // An unknown class name raises an exception and leaves the current build class UUID
            // unchanged.
            if (buildClass == null) throw APIException.invalid("Class", "Name").wrap();
            setBuildClassUuid(buildClass.getUuid());
        }
        catch(IOException ioe) { throw APIException.unexpected(ioe).wrap(); }
        catch(ServiceException se) { throw se.wrap(); }
	}
    
    public void setBuildClassUuid(final String buildClassUuid) { cron.setBuildClassUuid(buildClassUuid); }
    
	public void setDayOfMonth(String dayOfMonth) {
	    cron.setDayOfMonth(dayOfMonth);
	}
	
	public void setDayOfWeek(String dayOfWeek) {
	    cron.setDayOfWeek(dayOfWeek);
	}

	public void setDescription(String description) {
	    cron.setDescription(description);
	}

    @Deprecated
	public void setEnvironmentGroupId(int environmentGroupId) {
        // An ID of 0 clears the environment. Any other ID without a legacy mapping is rejected and
        // keeps the old value.
        if (environmentGroupId == 0) {
            cron.setEnvironmentUuid(null);
            return;
        }
        final String uuid = LegacyIdMap.getInstance().getUuidByLegacyId(environmentGroupId);
        if (TextUtils.isEmpty(uuid))
            throw APIException.invalid("Env", "ID").wrap();
        cron.setEnvironmentUuid(uuid);
	}
    
	public void setEnvironmentUuid(String environmentUuid) {
	    cron.setEnvironmentUuid(environmentUuid);
	}
    
    @Deprecated
    public void setEnvironmentText(String envText) {
    }
	
	/**
	 * @param level the level to set
	 */
	public void setLevel(int level) {
		cron.setLevel(level);
	}

	public void setHour(String hour) {
	    cron.setHour(hour);
	}
	
	public void setMinute(String minute) {
	    cron.setMinute(minute);
	}
	
	public void setMonth(String month) {
	    cron.setMonth(month);
	}
    
    @Deprecated
    public void setProjectId(int projectId) {
        // An ID of 0 clears the project. An unmapped ID throws with the ID in the message and
        // keeps the old value.
        if (projectId == 0) {
            setProjectUuid(null);
            return;
        }
        final String newProjectUuid = LegacyIdMap.getInstance().getUuidByLegacyId(projectId);
        if (!TextUtils.isEmpty(newProjectUuid)) setProjectUuid(newProjectUuid);
        else throw new RuntimeException("No legacy mapping exists for integer identifier '"+projectId+"'");
    }
    
    public void setProjectUuid(final String projectUuid) { cron.setProjectUuid(projectUuid); }
    
    @Deprecated
    public void setSelectorId(String selectorName) {
        try {
            final Selector sel = Selector.findByName(conn, selectorName);
            if (sel == null) throw APIException.invalid("Selector", "Name").wrap();
            setSelectorUuid(sel.getUuid());
        }
        catch(IOException ioe) { throw APIException.unexpected(ioe).wrap(); }
        catch(ServiceException se) { throw se.wrap(); }
    }
    
    public void setSelectorUuid(final String selectorUuid) { cron.setSelectorUuid(selectorUuid); }
    
    @Deprecated
    public int getEnvGroupId() { return getEnvironmentGroupId(); }
    
    @Deprecated
    public String getEnvText() { return getEnvironmentText(); }
    
    @Deprecated
    public void setEnvGroupId(int groupId) { setEnvironmentGroupId(groupId); }
    
    @Deprecated
    public void setEnvText(String envText) { setEnvironmentText(envText); }

	@Override
	public String toString() {
        // The class is final, so this prefix is always Cron's fully qualified name.
        final StringBuilder builder = new StringBuilder(getClass().getName());
        builder.append("[").append(cron.toString()).append("]");       
        return builder.toString();
	}
}
