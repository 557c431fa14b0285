/*
 * Holds one scope record under the type key Link, which pairs a project UUID and an interface UUID
 * with an active state, a stamp, a status, a name and an environment UUID. The nested Active enum
 * uses the single-character codes D, N and Y. fromArray and toArray use an 8-slot positional row
 * in a fixed order, and the versioned overloads accept only CURRENT, V2 and V1. clone copies every
 * field except the UUID.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class ScopeDBO extends UUIDKeyedDBObject {

	public static final String TYPE_KEY = "Link";
	
	@Override
	public String getTypeKey() {
		return TYPE_KEY;
	}
	
	@Override
	public boolean isLive() {
		// Live once TextUtils.isEmpty reports the UUID as non-empty.
		return !TextUtils.isEmpty(getUuid());
	}
	
	//-------------------------------------------------------------------------
	// Inner Classes
	//-------------------------------------------------------------------------
	
	public enum Active {
		/**
		 * fromDB maps D, N and Y back to these constants and sends any other character, for
		 * example 'X', to DEBUG.
		 */
		DEBUG('D'),
		NO('N'),
		YES('Y');
		
		public static final Class<Active> CLASS = Active.class;
		
		public final char code;

		Active(char code) {
			this.code = code;
		}
		
		public static Active fromDB(char code) {
			switch (code) {
				case 'D': return DEBUG;
				case 'N': return NO;
				case 'Y': return YES;
				default:  return DEBUG;
			}
		}
		
		/**
		 * Conversion is left entirely to TextUtils.toEnum. Whatever it returns, including null,
		 * goes on to setActive, which ignores null.
		 */
		public static Active fromObject(Object value) throws APIException {
			return TextUtils.toEnum(CLASS, value);
		}
	}
	
	private String projectUuid = null;
	/**
	 * New records start as YES, while fromDB falls back to DEBUG for unknown codes.
	 */
	private Active active = Active.YES;
	private int stamp = 0;
	/**
	 * status, interfaceUuid and name start as empty strings, whereas projectUuid and
	 * environmentUuid start as null.
	 */
	private String status = "";
	private String interfaceUuid = "";
	private String name = "";
	private String environmentUuid = null;
	
	//-------------------------------------------------------------------------
	// Accessors
	//-------------------------------------------------------------------------
	
	public Active getActive() {
		return active;
	}
	
	public String getInterfaceUuid() {
		return interfaceUuid;
	}
	
	public String getEnvironmentUuid() {
		return environmentUuid;
	}
	
	public String getName() {
		return name;
	}
	
	public String getProjectUuid() {
		return projectUuid;
	}
	
	public int getStamp() {
		return stamp;
	}
	
	public String getStatus() {
		return status;
	}

	public void setActive(Active active) {
		// Null is ignored, so a failed conversion in fromArray keeps the previous state. The other
		// setters here store null as given.
		if (active != null) {
			this.active = active;
		}
	}
	
	public void setInterfaceUuid(String interfaceUuid) {
		this.interfaceUuid = interfaceUuid;
	}
	
	public void setEnvironmentUuid(String newEnvironmentUuid) {
		this.environmentUuid = newEnvironmentUuid;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setProjectUuid(String newProjectUuid) {
		this.projectUuid = newProjectUuid;
	}
	
	public void setStamp(int stamp) {
		this.stamp = stamp;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	//-------------------------------------------------------------------------
	// Sanity Checks
	//-------------------------------------------------------------------------
	
	public static void sanityCheckUuid(String scopeUuid) throws APIException {
		if (TextUtils.isEmpty(scopeUuid)) {
			// The error names the entity Link, matching TYPE_KEY, together with the field that was
			// empty.
			throw APIException.invalid("Link", "UUID");
		}
	}
	
	public static void sanityCheckName(String name) throws APIException {
		if (TextUtils.isEmpty(name)) {
			throw APIException.invalid("Link", "Name");
		}
	}
	
	public static void sanityCheckProject(String projectUuid) throws APIException {
		if (TextUtils.isEmpty(projectUuid)) {
			throw APIException.invalid("Project", "UUID");
		}
	}
	
	public static void sanityCheckAdaptorUuid(String adaptorUuid) throws APIException {
		if (TextUtils.isEmpty(adaptorUuid)) {
			// Although the parameter is called adaptorUuid, the error reports the Interface UUID,
			// the value held in interfaceUuid.
			throw APIException.invalid("Interface", "UUID");
		}
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Scope[");
		sb.append("uuid=" + getUuid() + ", ");
		sb.append("projectUuid=" + getProjectUuid() + ", ");
		sb.append("interfaceUuid=" + getInterfaceUuid() + ", ");
		sb.append("active=" + getActive() + ", ");
		sb.append("stamp=" + getStamp() + ", ");
		sb.append("status=" + getStatus() + ", ");
		sb.append("name=" + getName() + ", ");
		sb.append("envUuid=" + getEnvironmentUuid() + "]");
		return sb.toString();
	}
	
	//-------------------------------------------------------------------------
	// Array Interface
	//-------------------------------------------------------------------------
	
	@Override
	public ScopeDBO fromArray(Object[] row) throws APIException {
		// Eight columns are read in the order uuid, project, interface, active, stamp, status,
		// name, environment, and toArray writes the same order.
		checkArray(8, row);
		setUuid(TextUtils.toString(row[0], getUuid()));
		setProjectUuid(TextUtils.toString(row[1], getProjectUuid()));
		setInterfaceUuid(TextUtils.toString(row[2], getInterfaceUuid()));
		setActive(Active.fromObject(row[3]));
		setStamp(TextUtils.toInt(row[4], getStamp()));
		setStatus(TextUtils.toString(row[5], getStatus()));
		setName(TextUtils.toString(row[6], getName()));
		setEnvironmentUuid(TextUtils.toString(row[7], getEnvironmentUuid()));
		return this;
	}
	
	public Object[] toArray() {
		// In the row, active is placed as the enum constant and stamp as an Integer.
		return new Object[] { getUuid(), getProjectUuid(), getInterfaceUuid(), getActive(), 
				getStamp(), getStatus(), getName(), getEnvironmentUuid() };
	}
	
	public Object[] toArray(Version version) throws APIException {
		// Only CURRENT, V2 and V1 are accepted, and they all share one layout. Any other version
		// throws.
		if (version != Version.CURRENT && version != Version.V2 && version != Version.V1) {
			throw APIException.unsupportedVersion(version);
		}
		return toArray();
	}
	
	@Override
	public ScopeDBO fromArray(Object[] row, Version version) throws APIException {
		if (version != Version.CURRENT && version != Version.V2 && version != Version.V1) {
			throw APIException.unsupportedVersion(version);
		}
		return fromArray(row);
	}
	
	//-------------------------------------------------------------------------
	// Clone Method
	//-------------------------------------------------------------------------
	
	public ScopeDBO clone() {
		// Copies every field into a new instance except the UUID.
		ScopeDBO result = new ScopeDBO();
		// The UUID is cleared, so the copy never carries the source record's key.
		result.setUuid(null);
		result.setProjectUuid(getProjectUuid());
		result.setInterfaceUuid(getInterfaceUuid());
		// getActive cannot return null because setActive refuses null, so the copy's active state
		// always matches the source.
		result.setActive(getActive());
		result.setStamp(getStamp());
		result.setStatus(getStatus());
		result.setName(getName());
		result.setEnvironmentUuid(getEnvironmentUuid());
		return  result;
	}
}
