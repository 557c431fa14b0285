/*
 * Holds a key store entry keyed by UUID and converts it to and from a 7-element Object array. The
 * entry has an alias, a location, a type, a password, a level and a modified stamp, and the array
 * is ordered uuid, alias, location, type, password, level, modified. CURRENT, V1 and V2 share that
 * layout, and other versions throw APIException. toString runs the password through mask, so only
 * asterisks stand for it in text output.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class KeyStoreDBO extends UUIDKeyedDBObject {
	public static final String TYPE_KEY = "KeyStore";
	public static final char YES = 'Y';
	public static final char NO = 'N';
	
	@Override public String getTypeKey() { return TYPE_KEY; }
	/**
	 * Liveness depends only on having a non-empty UUID.
	 */
	@Override public boolean isLive() { return !TextUtils.isEmpty(getUuid()); }
	
	private String 
		alias = null,
		location = null,
		type = null,
		password = null;
	/**
	 * Level defaults to 5 and modified to 0 until they are read from indices 5 and 6.
	 */
	private int 
		level = 5;
	private long
		modified = 0;
	
	public String getAlias() { return alias; }
	public String getLocation() { return location; }
	public String getType() { return type; }
	public String getPassword() { return password; }
	public int getLevel() { return level; }
	public long getModified() { return modified; }
	public void setAlias(String _alias) { this.alias = _alias; }
	public void setLocation(String _location) { this.location = _location; }
	public void setType(String _type) {	this.type = _type; }
	public void setPassword(String _password) { this.password = _password; }
	public void setLevel(int _level) { this.level = _level; }
	public void setModified(long _modified) { this.modified = _modified; }
	
	/**
	 * Rejects a null or empty alias under the "KeyStoreBadAlias" key, and the offending value is
	 * passed into the exception.
	 */
	public static void sanityCheck(String alias) throws APIException {
		if (TextUtils.isEmpty(alias))
			throw new APIException("KeyStoreBadAlias", alias);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder("KeyStore[");
		builder.append("uuid=" + getUuid() + ", ");
		builder.append("alias=" + getAlias() + ", ");
		builder.append("location=" + getLocation() + ", ");
		builder.append("type=" + getType() + ", ");
		builder.append("password=" + mask(getPassword()) + ", ");
		builder.append("level=" + getLevel() + ", ");
		builder.append("modified=" + getModified() + "]");
		return builder.toString();
	}

	@Override
	public KeyStoreDBO fromArray(final Object[] data) throws APIException {
		// Validates the array against the count of 7 before reading; each slot is then converted
		// with the field's current value as the default argument.
		checkArray(7,data);
		setUuid(TextUtils.toString(data[0], getUuid()));					
		setAlias(TextUtils.toString(data[1], getAlias()));		
		setLocation(TextUtils.toString(data[2], getLocation()));		
		setType(TextUtils.toString(data[3], getType()));		
		setPassword(TextUtils.toString(data[4], getPassword()));			
		setLevel(TextUtils.toInt(data[5], getLevel()));				
		setModified(TextUtils.toLong(data[6], getModified()));
		return this;
	}
	
	/**
	 * The password goes into slot 4 unmasked; masking applies only to toString.
	 */
	public Object[] toArray() {
		return new Object[] { getUuid(), getAlias(), getLocation(), getType(), getPassword(), getLevel(), getModified() };
	}
	
	public Object[] toArray(final Version version) throws APIException {
		if(version == Version.CURRENT) {
			return toArray();
		} else if ((version == Version.V2) ||
				(version == Version.V1)) {
			// V1 and V2 produce the same seven slots as CURRENT.
			return new Object[] { getUuid(), getAlias(), getLocation(), getType(), getPassword(), getLevel(), getModified() }; 
		} else
			throw APIException.unsupportedVersion(version);
	}
	
	@Override public KeyStoreDBO fromArray(final Object[] data, final Version version) throws APIException {
		if(version == Version.CURRENT) {
			return fromArray(data);
		} else if ((version == Version.V2) ||
				(version == Version.V1)) {
			// Same parsing as fromArray(Object[]), so both copies must change together if the
			// layout changes.
			checkArray(7,data);
			setUuid(TextUtils.toString(data[0], getUuid()));					
			setAlias(TextUtils.toString(data[1], getAlias()));		
			setLocation(TextUtils.toString(data[2], getLocation()));		
			setType(TextUtils.toString(data[3], getType()));		
			setPassword(TextUtils.toString(data[4], getPassword()));			
			setLevel(TextUtils.toInt(data[5], getLevel()));				
			setModified(TextUtils.toLong(data[6], getModified()));
			return this;
		} else
			throw APIException.unsupportedVersion(version);
	}
	
	/**
	 * Builds three asterisks plus one per password character; for example, a 6-character password
	 * gives 9 asterisks, while a null or empty one gives 3.
	 */
	private String mask(final String password) {
		String mask = "***";
		if (password != null) {
			int len = password.length();
			for (int i = 0; i < len; i++)
				mask = mask + "*";
		}
		return mask;
	}
}
