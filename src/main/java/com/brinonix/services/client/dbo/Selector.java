package com.brinonix.services.client.dbo;

import com.brinonix.services.client.api.APIClientConnection;
import com.brinonix.services.common.ServiceException;
import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.APIRequest;
import com.brinonix.services.common.dbo.SelectorDBO;
import com.brinonix.services.common.dbo.SelectorPropertyDBO;
import com.brinonix.services.common.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Client-side API object wrapping a selector DBO and its properties. 
 */
public class Selector {
	public static final Class<Selector> CLASS = Selector.class;

	final private APIClientConnection conn; 
	SelectorDBO selector = null; 

	/**
	 * @param conn A usable client connection to a BrinoNix controller. 
	 */
	public Selector(APIClientConnection conn) {
		this(conn, null); 
	}
	/**
	 * This constructor is used for wrapping an DBO to provide API level 
	 * methods. 
	 * 
	 * @param conn A usable client connection to a BrinoNix controller. 
	 * @param selector The DBO to wrap. May be null. In the case 
	 * of null, a blank DBO is provided. 
	 */
	private Selector(APIClientConnection conn, SelectorDBO selector) {
		if (selector == null) {
			selector = new SelectorDBO(); 
		}
		this.conn = conn; 
		this.selector = selector; 
	}

	/**
	 * Wraps an unwrapped selector DBO within an API object. 
	 * 
	 * @param selector The new DBO instance to hold. Ignored if null. 
	 * @return The current API object. 
	 */
	private Selector wrap(SelectorDBO selector) {
		if (selector != null) {
			this.selector = selector; 
		}
		return this; 
	}

	/** 
	 * Returns the database information about the available selectors.
	 * 
	 * @param conn	A usable client connection to a BrinoNix controller. 
	 * 
	 * @return The list of the available selector information, or null if none was returned. 
	 * @throws IOException 
	 * 	If an unrecoverable IO error occurs with the client connection.
	 * @throws ServiceException 
	 * 	If an unrecoverable error occurs with the API operation.
	 */
	public static List<Selector> findAll(APIClientConnection conn) 
			throws IOException, ServiceException {
		conn.request(5377); 
		return readList(conn, conn.call()); 
	}
	/**
	 * Deprecated: Use the findByName method.
	 * 
	 * @param conn A usable client connection to a BrinoNix controller. 
	 * @param selectorName 
	 * 	The name of the selector. 
	 * 
	 * @return The database information about the matching selector. 
	 * @throws IOException 
	 * 	If an unrecoverable IO error occurs with the client connection.
	 * @throws ServiceException 
	 * 	If an unrecoverable error occurs with the API operation.
	 */
	@Deprecated
	public static Selector findById(APIClientConnection conn, String selectorName) 
			throws IOException, ServiceException {
		return findByName(conn, selectorName); 
	}
	/**
	 * Returns the database information about the named selector. 
	 * 
	 * @param conn A usable client connection to a BrinoNix controller. 
	 * @param selectorName 
	 * 	The name of the selector. 
	 * 
	 * @return The database information about the matching selector, or null. 
	 * @throws IOException 
	 * 	If an unrecoverable IO error occurs with the client connection.
	 * @throws ServiceException 
	 * 	If an unrecoverable error occurs with the API operation.
	 */
	public static Selector findByName(APIClientConnection conn, String selectorName)
			throws IOException, ServiceException {
		conn.request(5380); 
		conn.writeEntry("selector.name", selectorName); 
		return readSelector(conn, conn.call()); 		
	}
	/**
	 * Returns information about a named selector in the given snapshot.
	 * 
	 * @param conn A usable client connection to a BrinoNix controller. 
	 * @param selectorName 
	 * 	The name of the selector. 
	 * @param snapshotUuid
	 * 	The identifier of the snapshot containing the selector. 
	 * 
	 * @return The database information about the matching selector, or null. 
	 * @throws IOException 
	 * 	If an unrecoverable IO error occurs with the client connection.
	 * @throws ServiceException 
	 * 	If an unrecoverable error occurs with the API operation.
	 */
	public static Selector findByNameAndSnapshot(APIClientConnection conn, String selectorName, String snapshotUuid) 
			throws IOException, ServiceException {
		conn.request(5380); 
		conn.writeEntry("selector.name", selectorName); 
		conn.writeEntry("snapshot.uuid", snapshotUuid);
		return readSelector(conn, conn.call()); 		
	}
	/**
	 * Returns the database information about the selectors existing in the 
	 * given snapshot set.
	 *
	 * @param conn A usable client connection to a BrinoNix controller. 
	 * @param snapshotSetUuid 
	 *  The containing snapshot set. Must not be empty.
	 * 
	 * @return The available selector information, or null if none was returned.  
	 * @throws IOException 
	 * 	If an unrecoverable IO error occurs with the client connection.
	 * @throws ServiceException 
	 * 	If an unrecoverable error occurs with the API operation.
	 */
	public static List<Selector> findBySnapshotSetUuid(APIClientConnection conn, String snapshotSetUuid) 
			throws IOException, ServiceException {
		if (TextUtils.isEmpty(snapshotSetUuid)) {
			throw APIException.invalid("Selector", "Set"); 
		}
		conn.request(5381); 
		conn.writeEntry("selector.snapshot.set", snapshotSetUuid); 
		return readList(conn, conn.call()); 
	}
	/**
	 * Returns the configuration of the selector identified by the given UUID. 
	 * 
	 * @param conn A usable client connection to a BrinoNix controller. 
	 * @param selectorUuid 
	 * 	The UUID of the selector to match. 
	 * 
	 * @return The database information about the matching selector, or null. 
	 * @throws IOException 
	 * 	If an unrecoverable IO error occurs with the client connection.
	 * @throws ServiceException 
	 * 	If an unrecoverable error occurs with the API operation.
	 */
	public static Selector findByUuid(APIClientConnection conn, String selectorUuid) 
			throws IOException, ServiceException {
		conn.request(5378); 
		conn.writeEntry("selector.uuid", selectorUuid); 
		return readSelector(conn, conn.call()); 
	}

	/**
	 * Persists the current selector object with all of its properties. 
	 * 
	 * @return The current selector object, refreshed with server-generated 
	 * information. 
	 * @throws IOException 
	 * 	If an unrecoverable IO error occurs with the client connection.
	 * @throws ServiceException 
	 * 	If an unrecoverable error occurs with the API operation.
	 */
	public Selector create() throws IOException, ServiceException {
		conn.request(5393); 
		writeDBOAndProperties(); 
		return wrap(readDBOAndProperties(conn.call())); 
	}
	/**
	 * Updates this instance of the selector in the controller's datastore. 
	 * The method, by nature, does not modify any dependent {@link SelectorProperty} 
	 * objects maintained by this API instance. 
	 * 
	 * @return The block of information re-readable for the current selector post-update. 
	 * @throws IOException 
	 * 	If an unrecoverable IO error occurs with the client connection.
	 * @throws ServiceException 
	 * 	If an unrecoverable error occurs with the API operation.
	 */
	public Selector update() throws IOException, ServiceException {
		conn.request(5395); 
		writeDBO(conn); 
		Collection<SelectorPropertyDBO> props = selector.getProperties(); 
		wrap(readDBO(conn.call())); 
		selector.setProperties(props); 
		return this; 
	}
	/**
	 * Deletes this selector from the system. 
	 * 
	 * @throws IOException 
	 * 	If an unrecoverable IO error occurs with the client connection.
	 * @throws ServiceException 
	 * 	If an unrecoverable error occurs with the API operation.
	 */
	public void delete() throws IOException, ServiceException {
		conn.request(5394); 
		conn.writeEntry("selector.uuid", selector.getUuid()); 
		conn.call(); 
	}

	/**
	 * Performs a snapshot of this selector into the specified 
	 * destination snapshot UUID. 
	 * 
	 * @param destinationSnapshotUuid 
	 * 	The destination snapshot to perform the snapshot into. 
	 * @param control  
	 * 	An object composed of information to determine how certain 
	 * 	snapshot operations should be performed. Set to null to 
	 * 	use default values. 
	 * @param makeDefault
	 * 	If true, then the destination selector's snapshot is marked 
	 * 	as default.  
	 * @return A refreshed copy of information pertaining to the 
	 * destination selector. 
	 * @throws IOException 
	 * 	If an unrecoverable IO error occurs with the client connection.
	 * @throws ServiceException 
	 * 	If an unrecoverable error occurs with the API operation.
	 */
	public Selector snapshot(String destinationSnapshotUuid, SnapshotRequest control, 
			boolean makeDefault) throws IOException, ServiceException {
		selector.checkLive(); 
		if (TextUtils.isEmpty(destinationSnapshotUuid)) {
			throw APIException.invalid("Snapshot", "UUID"); 
		}
		boolean followSelectorIncludes = control != null ? 
				control.shouldSelectorsFollowIncludes() : false; 
		conn.request(5400); 
		conn.writeEntry("selector.uuid", getUuid()); 
		conn.writeEntry("snapshot.uuid", destinationSnapshotUuid); 
		conn.writeEntry("snapshot.sel.follow.includes", followSelectorIncludes); 
		conn.writeEntry("selector.snapshot.default", makeDefault); 
		APIRequest req = conn.call(); 
		return new Selector(conn).wrap(readDBO(req)); 
	}
	/**
	 * Marks this selector's snapshot as the default snapshot. 
	 * 
	 * @param propagateDefault 
	 * 	Whether the default setting should be propagated. 
	 */
	public void makeDefaultSnapshot(boolean propagateDefault) throws IOException, ServiceException {
		selector.checkLive(); 
		conn.request(5401); 
		conn.writeEntry("selector.uuid", selector.getUuid()); 
		conn.writeEntry("snapshot.propagate.default", propagateDefault); 
		conn.call(); 
		selector.setDefaultSnapshot(true); 
	}
	/**
	 * Moves this selector to another snapshot. 
	 * 
	 * @param destinationSnapshotUuid 
	 * 	The destination snapshot to perform the move into. 
	 * @param control  
	 * 	An object composed of information to determine how certain 
	 * 	snapshot operations should be performed. Set to null to 
	 * 	use default values. 
	 * @return A refreshed copy of information pertaining to the 
	 * moved selector. 
	 * @throws IOException 
	 * 	If an unrecoverable IO error occurs with the client connection.
	 * @throws ServiceException 
	 * 	If an unrecoverable error occurs with the API operation.
	 */
	public Selector moveToSnapshot(String destinationSnapshotUuid, SnapshotRequest control) 
			throws IOException, ServiceException {
		selector.checkLive(); 
		if (TextUtils.isEmpty(destinationSnapshotUuid)) {
			throw APIException.invalid("Snapshot", "UUID"); 
		}
		boolean followEnvIncludes = control != null ? 
				control.shouldSelectorsFollowIncludes() : false; 
		conn.request(5402); 
		conn.writeEntry("selector.uuid", getUuid()); 
		conn.writeEntry("snapshot.uuid", destinationSnapshotUuid); 
		conn.writeEntry("snapshot.sel.follow.includes", followEnvIncludes); 
		return wrap(readDBO(conn.call())); 
	}
	/**
	 * Moves this selector into another snapshot set. 
	 * 
	 * @param snapshotSetUuid 
	 * 	The destination snapshot set to move the selector into.
	 * @return 
	 * 	A refreshed copy of the current selector's contents. 
	 * @throws IOException 
	 * 	If an unrecoverable IO error occurs with the client connection.
	 * @throws ServiceException 
	 * 	If an unrecoverable error occurs with the API operation.
	 */
	public Selector moveToSet(String snapshotSetUuid) throws IOException, ServiceException {
		selector.checkLive(); 
		conn.request(5403); 
		conn.writeEntry("selector.uuid", getUuid()); 
		conn.writeEntry("selector.snapshot.set", snapshotSetUuid); 
		return wrap(readDBO(conn.call())); 
	}
	/**
	 * Adds a property to this selector. If the selector is already persisted, 
	 * the property is created on the controller as well. 
	 * 
	 * @param prop 
	 * 	The property to add to the selector. 
	 * @throws IOException 
	 * 	If an unrecoverable IO error occurs with the client connection.
	 * @throws ServiceException 
	 * 	If an unrecoverable error occurs with the API operation.
	 */
	public void addProperty(SelectorProperty prop) throws IOException, ServiceException {
		if (selector.isLive()) {
			prop.property.setSelectorUuid(getUuid()); 
			prop.create(); 
		}
		selector.addProperty(prop.property); 
	}
	/**
	 * Removes the given property from the selector's properties. 
	 * 
	 * @param prop 
	 * 	The property to remove from the current selector's properties. 
	 * 
	 * @return True if the property was removed, false if it didn't exist. 
	 * @throws IOException 
	 * 	If an unrecoverable IO error occurs with the client connection.
	 * @throws ServiceException 
	 * 	If an unrecoverable error occurs with the API operation.
	 */
	public boolean removeProperty(SelectorProperty prop) throws IOException, ServiceException {
		if (prop == null || !selector.removeProperty(prop.property)) {
			return false; 
		}
		if (prop.property.isLive()) {
			conn.request(5397); 
			conn.writeEntry("selectorProperty.uuid", prop.getUuid()); 
			conn.call(); 
		}
		return true; 
	}

	private static List<Selector> readList(APIClientConnection conn, APIRequest req) 
			throws APIException {
		Object[] list = req.getArray("selector.LIST"); 
		if (list == null) { 
			return null; 
		}
		List<Selector> sels = new ArrayList<Selector>(list.length); 
		for (Object sel : list) {
			sels.add(new Selector(conn, new SelectorDBO().fromArray((Object[]) sel))); 
		}
		return sels; 
	}
	private static Selector readSelector(APIClientConnection conn, APIRequest req) 
			throws APIException {
		SelectorDBO selector = readDBOAndProperties(req); 
		return selector == null ? null : new Selector(conn, selector); 
	}
	private static SelectorDBO readDBOAndProperties(APIRequest req) throws APIException {
		SelectorDBO selector = readDBO(req); 
		if (selector != null) {
			selector.setProperties(readSelectorProperties(req)); 
		}
		return selector; 
	}
	private static SelectorDBO readDBO(APIRequest req) throws APIException {
		Object[] data = req.getArray("selector.DBO"); 
		return data == null ? null : new SelectorDBO().fromArray(data); 
	}
	private static List<SelectorPropertyDBO> readSelectorProperties(APIRequest req) throws APIException {
		Object[] list = req.getArray("selectorProperty.LIST"); 
		if (list == null) {
			return null; 
		}
		List<SelectorPropertyDBO> props = new ArrayList<SelectorPropertyDBO>(list.length); 
		for (Object prop : list) {
			props.add(new SelectorPropertyDBO().fromArray((Object[]) prop)); 
		}
		return props; 
	}

	private void writeDBOAndProperties() throws IOException {
		writeDBO(conn); 
		writeProperties(conn, selector.getProperties()); 
	}
	private void writeDBO(APIClientConnection conn) throws IOException {
		conn.writeEntry("selector.DBO", selector); 
	}
	private void writeProperties(APIClientConnection conn, Collection<SelectorPropertyDBO> props) 
			throws IOException {
		if (props != null && props.size() > 0) {
			conn.writeEntry("selectorProperty.LIST", props); 
		}
	}

	/**
	 * Returns a copy of the current selector wrapping a clone of its DBO. 
	 */
	@Override
	public Selector clone() {
		Selector newSel = new Selector(conn); 
		return newSel.wrap(selector.clone()); 
	}

	/**
	 * The UUID of the selector used within the database. 
	 * 
	 * @return The selector UUID. 
	 */
	public String getUuid() {
		return selector.getUuid(); 
	}
	/**
	 * Deprecated: Use the {@link #getName()} method.
	 */
	@Deprecated
	public String getSelectorId() {
		return getName(); 
	}
	/**
	 * The level of the selector. 
	 * 
	 * @return The selector level of the current selector. 
	 */
	public int getLevel() {
		return selector.getLevel(); 
	}
	/**
	 * The text ID of the selector. 
	 * 
	 * @return The current selector name. 
	 */
	public String getName() {
		return selector.getName(); 
	}
	/**
	 * The parent UUID of the selector, if it has one. 
	 * 
	 * @return The parent UUID, if any. 
	 */
	public String getParentSnapshotUuid() {
		return selector.getParentUuid(); 
	}
	/**
	 * The collection of properties associated with this selector, if any. 
	 * 
	 * @return The properties for the selector. It can be empty. 
	 */
	public Collection<SelectorProperty> getProperties() {
		Collection<SelectorPropertyDBO> props = selector.getProperties(); 
		Collection<SelectorProperty> apiProps = new ArrayList<SelectorProperty>(); 
		for (SelectorPropertyDBO prop : props) {
			apiProps.add(new SelectorProperty(conn, prop, this)); 
		}
		return apiProps; 
	}
	/**
	 * The UUID of the snapshot this selector belongs to. Can be empty. 
	 * 
	 * @return A UUID or empty/null. 
	 */
	public String getSnapshotUuid() {
		return selector.getSnapshotUuid(); 
	}
	/**
	 * The UUID of the snapshot set the selector belongs to. 
	 * 
	 * @return The containing snapshot set UUID. 
	 */
	public String getSnapshotSetUuid() {
		return selector.getSnapshotSetUuid(); 
	}
	/**
	 * Whether this selector's snapshot is marked as the default snapshot. 
	 * 
	 * @return True if this selector is the default snapshot, false otherwise. 
	 */
	public boolean isDefaultSnapshot() {
		return selector.isDefaultSnapshot(); 
	}
	/**
	 * Deprecated: Use the {@link #setName(String)} method.
	 */
	@Deprecated
	public void setSelectorId(String newName) {
		setName(newName); 
	}
	/**
	 * Sets the name of this selector. 
	 * 
	 * @param newName The name of the selector. 
	 */
	public void setName(String newName) {
		selector.setName(newName); 
	}
	/**
	 * Sets the level of the selector. 
	 * 
	 * @param newLevel The new level of the selector. 
	 */
	public void setLevel(int newLevel) {
		selector.setLevel(newLevel); 
	}

	/**
	 * Returns a text representation of the selector object.
	 * 
	 * @return A text representation of the selector. 
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(this.getClass().getName()); 
		builder.append("[").append(selector.toString()).append("]");  
		return builder.toString(); 
	}
}
