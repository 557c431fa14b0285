/*
 * Holds one SSO implementation record: an active flag, an order, an implementation class name, a
 * description, an environment UUID reference, a level and a modification stamp. fromArray and
 * toArray map it to and from an 8-slot positional row in the order uuid, active, order, class
 * name, description, environment, level, modified. The versioned overloads accept only CURRENT, V2
 * and V1, and they share that layout.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

/**
 * Stores and retrieves SSO objects from the entity store.
 */
public class SSODBO extends UUIDKeyedDBObject {
	
	static public final char YES = 'Y';
	static public final char NO = 'N';
	
	/**
	 * The type tag that getTypeKey returns for this record kind differs from the class name.
	 */
	public static final String TYPE_KEY = "AuthType";
	
	@Override
	public String getTypeKey() {
		return TYPE_KEY;
	}
	
	@Override
	public boolean isLive() {
		// Live means that a UUID which TextUtils.isEmpty reports as non-empty has been set.
		return !TextUtils.isEmpty(getUuid());
	}
	
	//-------------------------------------------------------------------------
	// Instance Data
	//-------------------------------------------------------------------------
	
	/** whether the class is active */
	private boolean active = true; 
	/** the order of the class */
	private int order = 0;
	/** the Java class name of the implementation */
	private String javaClassName = null;
	/** a free-form description of the implementation provided */
	private String description = null;
	/** a reference to a UUID of the intended environment  */
	private String environmentId = null;
	/** the level */
	private int level = 5;
	/** a modification stamp */
	private long modified = 0L;
	
	//-------------------------------------------------------------------------
	// Accessors
	//-------------------------------------------------------------------------
	
	public boolean getActive() { return active; }
	public int getOrder() { return order; }
	public String getJavaClassName() { return javaClassName; }
	public String getDescription() { return description; }
	public String getEnvironmentId() { return environmentId; }
	public int getLevel() { return level; }
	public long getModified() { return modified; }
	
	public void setActive(boolean _active) { active = _active; }
	public void setOrder(int _order) { order = _order; }
	public void setJavaClassName(String _javaClassName) { javaClassName = _javaClassName; }
	public void setDescription(String _description) { description = _description; }
	public void setEnvironmentId(String _environmentId) { environmentId = _environmentId; }
	public void setLevel(int _level) { level = _level; }
	public void setModified(long _modified) { modified = _modified; }
	
	//-------------------------------------------------------------------------
	// Sanity Checks
	//-------------------------------------------------------------------------
	
	/**
	 * Check to make sure that a class name is not empty.  
	 * @param className the class name to check
	 * @throws APIException if the class name is empty
	 */
	public static void sanityCheck(String className) throws APIException {
		// Rejection uses the SSOBadInterceptor key and passes the empty value along.
		if (TextUtils.isEmpty(className))
			throw new APIException("SSOBadInterceptor", className);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("SSO[");
		sb.append("uuid=" + getUuid() + ", ");
		sb.append("active=" + getActive() + ", ");
		sb.append("order=" + getOrder() + ", ");
		sb.append("className=" + getJavaClassName() + ", ");
		sb.append("description=" + getDescription() + ", ");
		sb.append("environmentId=" + getEnvironmentId() + ", ");
		sb.append("level=" + getLevel() + ", ");
		sb.append("modified=" + getModified() + "]");
		return sb.toString();
	}

	//-------------------------------------------------------------------------
	// Array Interface
	//-------------------------------------------------------------------------
	
	@Override
	public SSODBO fromArray(Object[] row) throws APIException {
		// Eight columns, indices 0 to 7, are read in the same order that toArray writes them.
		checkArray(8, row);
		setUuid(TextUtils.toString(row[0], getUuid()));
		// Each conversion is handed the field's current value as the default; for a new object
		// that is active true, order 0, level 5 and modified 0.
		setActive(TextUtils.toBoolean(row[1], getActive()));
		setOrder(TextUtils.toInt(row[2], getOrder()));
		setJavaClassName(TextUtils.toString(row[3], getJavaClassName()));
		setDescription(TextUtils.toString(row[4], getDescription()));
		setEnvironmentId(TextUtils.toString(row[5], getEnvironmentId()));
		setLevel(TextUtils.toInt(row[6], getLevel()));
		setModified(TextUtils.toLong(row[7], getModified()));
		return this;
	}
	
	public Object[] toArray() {
		// In the row, active, order, level and modified are autoboxed to Boolean, Integer, Integer
		// and Long in slots 1, 2, 6 and 7.
		return new Object[] { getUuid(), getActive(), getOrder(), getJavaClassName(),
			                  getDescription(), getEnvironmentId(), getLevel(), getModified() };
	}
	
	public Object[] toArray(Version version) throws APIException {
		// Only CURRENT, V2 and V1 pass, and all three use the same row layout, so no per-version
		// mapping exists.
		if (version != Version.CURRENT && version != Version.V2 && version != Version.V1) {
			throw APIException.unsupportedVersion(version);
		}
		return toArray();
	}
	
	@Override
	public SSODBO fromArray(Object[] row, Version version) throws APIException {
		if (version != Version.CURRENT && version != Version.V2 && version != Version.V1) {
			throw APIException.unsupportedVersion(version);
		}
		return fromArray(row);
	}
}
