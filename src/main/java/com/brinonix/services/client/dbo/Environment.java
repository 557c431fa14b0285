/*
 * Client-side handle for one environment: it pairs an EnvironmentDBO with the APIClientConnection
 * that loads and saves it. Static finders send a numbered request, call the server and turn the
 * reply into Environment objects. Instance methods create, update, delete, snapshot and move the
 * environment and edit its entries, then mirror each change on the local DBO. Every exchange
 * follows the same order on the shared connection: request(code), then the writeEntry calls, then
 * call(). Entries load lazily: the clean flag records whether they have been fetched, and entry
 * methods call checkLazyLoad first.
 */
package com.brinonix.services.client.dbo;

import com.brinonix.services.client.api.APIClientConnection;
import com.brinonix.services.client.util.LegacyIdMap;
import com.brinonix.services.common.ServiceException;
import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.APIRequest;
import com.brinonix.services.common.dbo.EnvironmentDBO;
import com.brinonix.services.common.dbo.EnvironmentEntryDBO;
import com.brinonix.services.common.dbo.EnvironmentEntryOptionDBO;
import com.brinonix.services.common.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Environment {
	public static final Class<Environment> CLASS = Environment.class;

	/**
	 * Never null after construction, because the constructor substitutes an empty DBO and wrap
	 * only assigns a non-null one.
	 */
	private EnvironmentDBO env = null;
	private final APIClientConnection conn;
	/**
	 * True once the entry list is known to be loaded; while false and the uuid is non-empty, the
	 * next entry access fetches entries from the server.
	 */
	private boolean clean = false;

	public Environment(final APIClientConnection conn) {
		this(conn, null);
	}

	private Environment(final APIClientConnection conn, final EnvironmentDBO env) {
		this.env = (env == null) ? new EnvironmentDBO() : env;
		this.conn = conn;
	}

	/**
	 * Replaces the held DBO only when the response produced one. It marks the entries loaded only
	 * if the list is non-null and non-empty, so an empty list leads to a refetch on the next
	 * access.
	 */
	private Environment wrap(final EnvironmentDBO newEnv) {
		if (newEnv != null) {
			this.env = newEnv;
			final List<EnvironmentEntryDBO> entries = this.env.getEntries();
			this.clean = (entries != null) && !entries.isEmpty();
		}
		return this;
	}

	/**
	 * Fetches the full environment by uuid and copies only its entries into the current DBO, so
	 * local edits to other fields are kept. An unsaved environment (empty uuid) never fetches. If
	 * the server returns nothing, clean stays false and the method returns quietly.
	 */
	private void checkLazyLoad() throws IOException, ServiceException {
		final String uuid = getUuid();

		if ((!this.clean) && !TextUtils.isEmpty(uuid)) {
			final Environment loadedEnv = findByUuid(this.conn, uuid);
			if (loadedEnv == null) {
				return;
			}

			this.env.setEntries(loadedEnv.env.getEntries());
			this.clean = true;
		}
	}

	/**
	 * Unchecked variant for getters and clone, which cannot declare checked exceptions; both
	 * failure kinds are rethrown wrapped.
	 */
	private void checkLazyLoadNoEx() {
		try {
			checkLazyLoad();
		} catch (final IOException ioe) {
			throw APIException.unexpected(ioe).wrap();
		} catch (final ServiceException se) {
			throw se.wrap();
		}
	}

	/**
	 * Returns null when the reply has no env.LIST. Each returned environment starts unclean, so
	 * its entries load on first use.
	 */
	public static List<Environment> findAll(final APIClientConnection conn) throws IOException, ServiceException {
		conn.request(2049);
		return Environment.getList(conn, conn.call());
	}

	public static List<Environment> findBySet(final APIClientConnection conn, final String envSnapshotSet) throws IOException, ServiceException {
		conn.request(2053);
		conn.writeEntry("env.set.uuid", envSnapshotSet);
		return Environment.getList(conn, conn.call());
	}
	
	@Deprecated
	public static Environment findById(final APIClientConnection conn, final int envGroupId) throws IOException, ServiceException {
		// Falls back to the id's decimal text when no legacy mapping exists, so id 42 is looked up
		// as uuid "42".
		String uuid = LegacyIdMap.getInstance().getUuidByLegacyId(envGroupId);
		uuid = (uuid != null) ? uuid : (envGroupId + "");
		return findByUuid(conn, uuid);
	}

	public static Environment findByUuid(final APIClientConnection conn, final String environmentUuid) throws IOException, ServiceException {
		return findByUuid(conn, environmentUuid, true);
	}

	/**
	 * When loadEntries is false, the skip-entries flag is sent. Either way the result is built
	 * unclean, so its entries are refetched on first entry access.
	 */
	public static Environment findByUuid(final APIClientConnection conn, final String environmentUuid, final boolean loadEntries) throws IOException, ServiceException {
		conn.request(2050);
		conn.writeEntry("env.uuid", environmentUuid);
		if (! loadEntries) {
			conn.writeEntry("*flags", EnvironmentDBO.FLAG_SKIP_ENTRY_LOAD);
		}
		return Environment.readEnvironment(conn, conn.call());
	}

	public static Environment findByName(final APIClientConnection conn, final String environmentName) throws IOException, ServiceException {
		conn.request(2051);
		conn.writeEntry("env.name", environmentName);
		return Environment.readEnvironment(conn, conn.call());
	}

	/**
	 * Uses the same request code as findByName, adding the snapshot uuid to narrow the match.
	 */
	public static Environment findByNameAndSnapshot(final APIClientConnection conn, final String environmentName, final String snapshotUuid) throws IOException, ServiceException {
		conn.request(2051);
		conn.writeEntry("env.name", environmentName);
		conn.writeEntry("snapshot.uuid", snapshotUuid);
		return Environment.readEnvironment(conn, conn.call());
	}

	/**
	 * Sends the DBO, its entries and their options in one request, then takes the server's DBO.
	 * Entries are cleared and clean reset so the next entry access reloads them by the new uuid.
	 */
	public Environment create() throws IOException, ServiceException {
		this.conn.request(2065);
		writeDBOAndEntries();
		wrap(readDBO(conn.call()));
		env.setEntries(null);
		clean = false;
		return this;
	}

	/**
	 * Only the DBO is sent. The local entry list is captured before the call and restored after
	 * wrap, so the reply cannot replace it.
	 */
	public Environment update() throws IOException, ServiceException {
		this.conn.request(2067);
		this.conn.writeEntry("env.DBO", this.env);
		final List<EnvironmentEntryDBO> entries = env.getEntries();
		wrap(readDBO(this.conn.call()));
		this.env.setEntries(entries);
		return this;
	}

	/**
	 * Clearing the uuid makes the later removeEntry, moveEntry and copyEntry calls skip their
	 * server requests, since they test the uuid.
	 */
	public void delete() throws IOException, ServiceException {
		this.conn.request(2066);
		this.conn.writeEntry("env.uuid", getUuid());
		this.conn.call();
		this.env.setUuid(null);
		this.env.setEntries(null);
		clean = false;
	}

	/**
	 * Returns a new Environment for the snapshot copy and leaves this object unchanged. A null
	 * control means includes are not followed.
	 */
	public Environment snapshot(final String destinationSnapshotUuid, final SnapshotRequest control) throws IOException, ServiceException {
		env.checkLive();
		if (TextUtils.isEmpty(destinationSnapshotUuid)) {
			throw APIException.invalid("Snapshot", "UUID");
		}

		boolean followEnvIncludes = false;
		followEnvIncludes = (control != null) ? control.shouldEnvironmentsFollowIncludes() : false;
		conn.request(2086);
		conn.writeEntry("env.uuid", getUuid());
		conn.writeEntry("snapshot.uuid", destinationSnapshotUuid);
		conn.writeEntry("snapshot.env.follow.includes", followEnvIncludes);

		final APIRequest resp = conn.call();
		return new Environment(conn).wrap(readDBO(resp));
	}

	/**
	 * Make this environment the default snapshot, and optionally
	 * propagate the default.
	 */
	public void makeDefaultSnapshot(final boolean propagateDefault) throws IOException, ServiceException {
		// Requires a snapshot uuid; after a successful call, the local flag is set without
		// rereading the server state.
		env.checkLive();
		if (TextUtils.isEmpty(env.getSnapshotUuid())) {
			throw APIException.invalid("Snapshot", "UUID");
		}
		conn.request(2087);
		conn.writeEntry("env.uuid", env.getUuid());
		conn.writeEntry("snapshot.propagate.default", propagateDefault);
		conn.call();
		env.setDefaultSnapshot(true);
	}

	/**
	 * Move the environment to a destination snapshot.
	 */
	public Environment moveToSnapshot(final String destinationSnapshotUuid, final SnapshotRequest control) throws IOException, ServiceException {
		env.checkLive();
		if (TextUtils.isEmpty(destinationSnapshotUuid)) {
			throw APIException.invalid("Snapshot", "UUID");
		}

		boolean followEnvIncludes = false;
		followEnvIncludes = (control != null) ? control.shouldEnvironmentsFollowIncludes() : false;
		conn.request(2088);
		conn.writeEntry("env.uuid", getUuid());
		conn.writeEntry("snapshot.uuid", destinationSnapshotUuid);
		conn.writeEntry("snapshot.env.follow.includes", followEnvIncludes);

		return wrap(readDBO(conn.call()));
	}

	/**
	 * Move the environment to a destination SnapshotSet.
	 */
	public Environment moveToSet(final String snapshotSetUuid) throws IOException, ServiceException {
		// Updates this object in place from the reply.
		env.checkLive();
		conn.request(2089);
		conn.writeEntry("env.uuid", getUuid());
		conn.writeEntry("env.set.uuid", snapshotSetUuid);
		return wrap(readDBO(conn.call()));
	}

	/* Entry Methods */
	public void addEntry(final EnvironmentEntry newEntry) throws IOException, ServiceException {
		// checkLazyLoad runs before the size is read, so the index counts loaded entries and the
		// new entry is appended.
		checkLazyLoad();
		addEntry(newEntry, env.getEntries().size());
	}

	/**
	 * The entry is inserted locally first. When the environment is live, it is then created on the
	 * server and its new uuid is copied into the DBO at the same index.
	 */
	public void addEntry(final EnvironmentEntry newEntry, final int index) throws IOException, ServiceException {
		checkLazyLoad();
		env.addEntry(newEntry.entry, index);
		newEntry.setParent(this);
		if (this.env.isLive()) {
			newEntry.create();
			this.env.getEntries().get(index).setUuid(newEntry.getUuid());
		}
	}

	public EnvironmentEntry removeEntry(final String parameterName) throws IOException, ServiceException {
		checkLazyLoad();
		final EnvironmentEntryDBO entry = env.getEntry(parameterName);
		// Sequences are 1-based, so an entry with sequence 3 is removed at index 2; an unknown
		// name returns null.
		return (entry != null) ? removeEntry(entry.getSequence() - 1) : null;
	}

	/**
	 * The server delete runs before the local removal, so a failed call leaves the local list
	 * unchanged. Returns a wrapper around the removed DBO.
	 */
	public EnvironmentEntry removeEntry(final int index) throws IOException, ServiceException {
		checkLazyLoad();
		if ((index < 0) || (index >= env.getEntries().size())) {
			throw APIException.badIndex(index);
		}

		final EnvironmentEntryDBO entry = env.getEntries().get(index);
		if (!TextUtils.isEmpty(env.getUuid())) {
			entry.checkLive();
			conn.request(2069);
			conn.writeEntry("env.uuid", entry.getEnvironmentUuid());
			conn.writeEntry("env.entry.uuid", entry.getUuid());
			conn.call();
		}
		return new EnvironmentEntry(conn, this).wrap(env.removeEntry(index));
	}
	
	/**
	 * Both indices must name existing positions. The server is updated first, then the local list,
	 * so with three entries only 0 to 2 are accepted for either index.
	 */
	public Environment moveEntry(final int fromIndex, final int toIndex) throws IOException, ServiceException {
		checkLazyLoad();
		if ((fromIndex < 0) || (fromIndex >= env.getEntries().size())) {
			throw APIException.badIndex(fromIndex);
		} else if ((toIndex < 0) || (toIndex >= env.getEntries().size())) {
			throw APIException.badIndex(toIndex);
		}

		if (!TextUtils.isEmpty(env.getUuid())) {
			conn.request(2071);
			conn.writeEntry("env.uuid", env.getUuid());
			conn.writeEntry("env.from.index", fromIndex);
			conn.writeEntry("env.to.index", toIndex);
			conn.call();
		}

		env.moveEntry(fromIndex, toIndex);
		return this;
	}

	/**
	 * Copies through the DBO only; no server request is made. An IOException from loading is
	 * turned into an APIException.
	 */
	public EnvironmentEntry copyEntry(final int fromIndex) throws ServiceException {
		try {
			checkLazyLoad();
		} catch (final IOException ioe) {
			throw APIException.unexpected(ioe);
		}
		if ((fromIndex < 0) || (fromIndex >= env.getEntries().size())) {
			throw APIException.badIndex(fromIndex);
		}

		return new EnvironmentEntry(conn, this).wrap(env.copyEntry(fromIndex));
	}

	/**
	 * toIndex may equal the size, meaning append: with three entries, fromIndex is 0 to 2 and
	 * toIndex is 0 to 3.
	 */
	public Environment copyEntry(final int fromIndex, final int toIndex) throws IOException, ServiceException {
		checkLazyLoad();
		if ((fromIndex < 0) || (fromIndex >= env.getEntries().size())) {
			throw APIException.badIndex(fromIndex);
		} else if ((toIndex < 0) || (toIndex > env.getEntries().size())) {
			throw APIException.badIndex(toIndex);
		}

		final EnvironmentEntry entry = getEntry(fromIndex);
		if (entry == null) {
			throw APIException.badIndex(fromIndex);
		}

		// Stays null when unsaved, so the local copy at toIndex gets a null uuid; otherwise it
		// gets the uuid the server assigned.
		String envUuid = null;
		if (!TextUtils.isEmpty(getUuid()) && (env.getEntries() != null)) {
			conn.request(2072);
			conn.writeEntry("env.uuid", env.getUuid());
			conn.writeEntry("env.entry.uuid", entry.getUuid());
			conn.writeEntry("env.to.index", toIndex);
			final APIRequest request = conn.call();
			envUuid = readEnvEntryUuid(request);
		}

		env.copyEntry(fromIndex, toIndex);
		env.getEntries().get(toIndex).setUuid(envUuid);
		return this;
	}

	/* Marshalling Methods */
	private static EnvironmentDBO readDBO(final APIRequest resp) throws APIException {
		final Object data[] = resp.getArray("env.DBO");
		if (data == null) {
			return null;
		}

		final EnvironmentDBO env = new EnvironmentDBO().fromArray(data);
		try {
			env.setEntries(getEntries(resp));
		} catch (final ServiceException se) {
			se.printStackTrace();
		}

		return env;
	}

	/**
	 * Returns null when the reply has no entry list; each element is an Object[] row parsed into
	 * one entry DBO.
	 */
	private static List<EnvironmentEntryDBO> getEntries(APIRequest resp) throws APIException {
		final Object list[] = resp.getArray("env.entry.LIST");
		if (list == null) {
			return null;
		}
		final List<EnvironmentEntryDBO> entries = new ArrayList<EnvironmentEntryDBO>(list.length);
		for (final Object entry : list) {
			entries.add(new EnvironmentEntryDBO().fromArray((Object[]) entry));
		}
		return entries;
	}

	private void writeDBOAndEntries() throws IOException {
		this.conn.writeEntry("env.DBO", this.env);
		writeEnvironmentEntries();
		writeEnvironmentEntryOptions();
	}

	private void writeEnvironmentEntries() throws IOException {
		final List<EnvironmentEntryDBO> entries = this.env.getEntries();
		if ((entries != null) && (entries.size() > 0)) {
			// Writes a new list holding the same entries; the list is omitted when null or empty.
			this.conn.writeEntry("env.entry.LIST", new ArrayList<EnvironmentEntryDBO>(entries));
		}
	}

	/**
	 * Options are keyed by the entry's sequence as text, such as "2". Entries without options are
	 * left out, but the map is still written whenever any entries exist.
	 */
	private void writeEnvironmentEntryOptions() throws IOException {
		final List<EnvironmentEntryDBO> entries = this.env.getEntries();
		if ((entries != null) && (entries.size() > 0)) {
			final Map<String, List<EnvironmentEntryOptionDBO>> allOptions = new HashMap<String, List<EnvironmentEntryOptionDBO>>();
			for (final EnvironmentEntryDBO entry : entries) {
				final List<EnvironmentEntryOptionDBO> options = entry.getOptions();
				if ((options != null) && (options.size() > 0)) {
					allOptions.put((entry.getSequence() + ""), new ArrayList<EnvironmentEntryOptionDBO>(options));
				}
			}
			this.conn.writeEntry("env.entry.option.LIST.MAP", allOptions);
		}
	}

	private String readEnvEntryUuid(APIRequest req) {
		return req.getString("env.entry.uuid", null);
	}

	/**
	 * Returns null when the reply holds no DBO. The result is unclean even if entries arrived, so
	 * they are refetched on first access.
	 */
	private static Environment readEnvironment(final APIClientConnection conn, final APIRequest req) throws APIException {
		final EnvironmentDBO env = readDBO(req);
		return env != null ? new Environment(conn, env) : null;
	}

	/**
	 * Returns null when the reply has no env.LIST; the listed DBOs are built without entries.
	 */
	private static List<Environment> getList(final APIClientConnection conn, final APIRequest resp) throws APIException {
		final Object list[] = resp.getArray("env.LIST");
		if (list == null) {
			return null;
		}
		final List<Environment> envs = new ArrayList<Environment>(list.length);
		for (final Object group : list) {
			envs.add(new Environment(conn, new EnvironmentDBO().fromArray((Object[]) group)));
		}
		return envs;
	}

	@Override
	public Environment clone() {
		// Loads the entries first, then calls getOptionCount on each wrapper so every entry's
		// options are touched before the DBO is cloned. The clone starts with clean false.
		this.checkLazyLoadNoEx();

		/*
		 * "refresh" all the entries.
		 */
		for (final EnvironmentEntry ee : getEntries()) {
			ee.getOptionCount();
		}

		final Environment newEnv = new Environment(conn);
		newEnv.env = env.clone();
		return newEnv;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder(getClass().getName());
		builder.append("[").append(this.env.toString()).append("]");
		return builder.toString();
	}

	/* Accessor Pass-Throughs */
	public String getUuid() {
		return env.getUuid();
	}

	@Deprecated
	public int getEnvGroupId() {
		// Maps the current uuid back to its legacy integer id through the shared LegacyIdMap.
		return LegacyIdMap.getInstance().getLegacyIdByUuid(getUuid());
	}

	public int getLevel() {
		return env.getLevel();
	}

	public String getName() {
		return env.getName();
	}

	public String getSnapshotUuid() {
		return env.getSnapshotUuid();
	}

	public String getSnapshotSetUuid() {
		return env.getSnapshotSetUuid();
	}

	public boolean isDefaultSnapshot() {
		return env.isDefaultSnapshot();
	}

	public String getParentSnapshotUuid() {
		return this.env.getParentUuid();
	}

	/**
	 * Builds new wrappers on each call, all over the DBO's current entries; it returns an empty
	 * list when there are none.
	 */
	public List<EnvironmentEntry> getEntries() {
		checkLazyLoadNoEx();

		final List<EnvironmentEntryDBO> entries = env.getEntries();
		final List<EnvironmentEntry> apiEntries = new ArrayList<EnvironmentEntry>();
		if (entries != null) {
			for (final EnvironmentEntryDBO dbo : entries) {
				final EnvironmentEntry entry = new EnvironmentEntry(conn, this).wrap(dbo);
				apiEntries.add(entry);
			}
		}
		return apiEntries;
	}

	public int getEntryCount() {
		checkLazyLoadNoEx();
		// Relies on the entry list being non-null after loading.
		return env.getEntries().size();
	}

	public EnvironmentEntry getEntry(final int index) throws APIException {
		checkLazyLoadNoEx();

		List<EnvironmentEntryDBO> entries = env.getEntries();
		// Valid indices are 0 to size minus 1; anything else throws a bad-index error.
		if ((index < 0) || (index >= entries.size())) {
			throw APIException.badIndex(index);
		}
		return new EnvironmentEntry(conn, this).wrap(entries.get(index));
	}

	public EnvironmentEntry getEntry(final String parameterName) {
		checkLazyLoadNoEx();

		// Returns null when no entry has this parameter name.
		final EnvironmentEntryDBO entry = env.getEntry(parameterName);
		return (entry != null) ? new EnvironmentEntry(conn, this).wrap(entry) : null;
	}

	public void setLevel(final int level) {
		env.setLevel(level);
	}

	public void setName(final String name) {
		this.env.setName(name);
	}
}
