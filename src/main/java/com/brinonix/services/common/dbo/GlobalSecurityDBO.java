/*
 * Holds one record of global security settings and converts it to and from a flat 16-element
 * Object array. The settings are an SSL switch, SSL configuration identifiers for inbound and
 * outbound endpoints, FIPS and password-encryption flags, a bootstrap password, a level and a
 * modified stamp. toArray fixes the index order, from 0 for sslEnabled to 15 for modified, and
 * fromArray reads the same indices back, so the two must be changed together. The versioned
 * variants accept CURRENT, V1 and V2, which all share this one layout, and throw APIException for
 * any other version. The record counts as live once it has a non-empty inbound SSL configuration
 * id.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class GlobalSecurityDBO extends DBObject {
	public static final String TYPE_KEY = "GlobalSecurity";
	public static final char YES = 'Y';
	public static final char NO = 'N';
	
	@Override public String getTypeKey() { return TYPE_KEY; }
	/**
	 * Liveness depends only on the inbound SSL configuration id; every other field, including
	 * sslEnabled, is ignored here.
	 */
	@Override public boolean isLive() { return !TextUtils.isEmpty(getSSLInboundConfigId()); }
	
	private boolean
		sslEnabled = false;
	private String
		sslInboundConfigId = null,
		sslOutboundConfigId = null,
		sslInHttpId = null,
		sslInAppServerId = null,
		sslInJSSEServicesId = null,
		sslOutJSSEServicesId = null,
		sslOutJSSELdapsId = null,
		sslOutOpenSSLServicesId = null,
		sslOutOpenSSLEngineId = null;
	private boolean
		fipsEnabled = false;
	private boolean
		passwordEncryptionEnabled = false;
	private String
		passwordEncryptionConfigId = null;
	private String
		bootstrappassword = null;
	/**
	 * A new record starts at level 5; fromArray keeps this value only when index 14 yields nothing
	 * new.
	 */
	private int
		level = 5;
	private long
		modified = 0;
	
	public boolean getSSLEnabled() { return sslEnabled; }
	public String getSSLInboundConfigId() { return sslInboundConfigId; }
	public String getSSLOutboundConfigId() { return sslOutboundConfigId; }
	public String getSSLInHttpId() { return sslInHttpId; }
	public String getSSLInAppServerId() { return sslInAppServerId; }
	public String getSSLInJSSEServicesId() { return sslInJSSEServicesId; }
	public String getSSLOutJSSEServicesId() { return sslOutJSSEServicesId; }
	public String getSSLOutJSSELdapsId() { return sslOutJSSELdapsId; }
	public String getSSLOutOpenSSLServicesId() { return sslOutOpenSSLServicesId; }
	public String getSSLOutOpenSSLEngineId() { return sslOutOpenSSLEngineId; }
	public boolean getFIPSEnabled() { return fipsEnabled; }
	public boolean getPasswordEncryptionEnabled() { return passwordEncryptionEnabled; }
	public String getPasswordEncryptionConfigId() { return passwordEncryptionConfigId; }
	public int getLevel() { return level; }
	public long getModified() { return modified; }
	public String getBootStrapPassword() { return bootstrappassword; }
	public void setSSLEnabled(boolean _sslEnabled) { this.sslEnabled = _sslEnabled; }
	public void setSSLInboundConfigId(String _sslInboundConfigId) { this.sslInboundConfigId = _sslInboundConfigId; }
	public void setSSLOutboundConfigId(String _sslOutboundConfigId) { this.sslOutboundConfigId = _sslOutboundConfigId; }
	public void setSSLInHttpId(String _sslInHttpId) { this.sslInHttpId = _sslInHttpId; }
	public void setSSLInAppServerId(String _sslInAppServerId) { this.sslInAppServerId = _sslInAppServerId; }
	public void setSSLInJSSEServicesId(String _sslInJSSEServicesId) { this.sslInJSSEServicesId = _sslInJSSEServicesId; }
	public void setSSLOutJSSEServicesId(String _sslOutJSSEServicesId) { this.sslOutJSSEServicesId = _sslOutJSSEServicesId; }
	public void setSSLOutJSSELdapsId(String _sslOutJSSELdapsId) { this.sslOutJSSELdapsId = _sslOutJSSELdapsId; }
	public void setSSLOutOpenSSLServicesId(String _sslOutOpenSSLServicesId) { this.sslOutOpenSSLServicesId = _sslOutOpenSSLServicesId; }
	public void setSSLOutOpenSSLEngineId(String _sslOutOpenSSLEngineId) { this.sslOutOpenSSLEngineId = _sslOutOpenSSLEngineId; }
	public void setFIPSEnabled(boolean _fipsEnabled) { this.fipsEnabled = _fipsEnabled; }
	public void setPasswordEncryptionEnabled(boolean _passwordEncryptionEnabled) { this.passwordEncryptionEnabled = _passwordEncryptionEnabled; }
	public void setPasswordEncryptionConfigId(String _passwordEncryptionConfigId) { this.passwordEncryptionConfigId = _passwordEncryptionConfigId; }
	public void setBootStrapPassword(String _bootstrappassword) { this.bootstrappassword = _bootstrappassword; }
	public void setLevel(int _level) { this.level = _level; }
	public void setModified(long _modified) { this.modified = _modified; }
	
	/**
	 * Rejects a null or empty id, and the offending value is passed into the exception along with
	 * the "GlobalSecurityBadId" key.
	 */
	public static void sanityCheck(String domain) throws APIException {
		if (TextUtils.isEmpty(domain))
			throw new APIException("GlobalSecurityBadId", domain);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder("GlobalSecurity[");
		builder.append("sslEnabled=" + getSSLEnabled() + ", ");
		builder.append("sslInboundConfigId=" + getSSLInboundConfigId() + ", ");
		builder.append("sslOutboundConfigId=" + getSSLOutboundConfigId() + ", ");
		builder.append("sslInHttpId=" + getSSLInHttpId() + ", ");
		builder.append("sslInAppServerId=" + getSSLInAppServerId() + ", ");
		builder.append("sslInJSSEServicesId=" + getSSLInJSSEServicesId() + ", ");
		builder.append("sslOutJSSEServicesId=" + getSSLOutJSSEServicesId() + ", ");
		builder.append("sslOutJSSELdapsId=" + getSSLOutJSSELdapsId() + ", ");
		builder.append("sslOutOpenSSLServicesId=" + getSSLOutOpenSSLServicesId() + ", ");
		builder.append("sslOutOpenSSLEngineId=" + getSSLOutOpenSSLEngineId() + ", ");
		builder.append("fipsEnabled=" + getFIPSEnabled() + ", ");
		builder.append("passwordEncryptionEnabled=" + getPasswordEncryptionEnabled() + ", ");
		builder.append("passwordEncryptionConfigId=" + getPasswordEncryptionConfigId() + ", ");
		// The bootstrap password is never printed: a set password shows as "***" whatever its
		// length, and an unset one shows as the literal null.
		builder.append("bootstrappassword=" + (getBootStrapPassword() == null ? null : "***") + ", ");
		builder.append("level=" + getLevel() + ", ");
		builder.append("modified=" + getModified());
		return builder.toString();
	}

	@Override
	public GlobalSecurityDBO fromArray(final Object[] data) throws APIException {
		// Validates the array against the expected count of 16 before any index is read; 16
		// matches the length toArray produces.
		checkArray(16,data);			
		// Each element goes through TextUtils together with the field's current value as the
		// default argument, so the record's existing state is what the conversion falls back on.
		setSSLEnabled(TextUtils.toBoolean(data[0], getSSLEnabled()));
		setSSLInboundConfigId(TextUtils.toString(data[1], getSSLInboundConfigId()));
		setSSLOutboundConfigId(TextUtils.toString(data[2], getSSLOutboundConfigId()));
		setSSLInHttpId(TextUtils.toString(data[3], getSSLInHttpId()));
		setSSLInAppServerId(TextUtils.toString(data[4], getSSLInAppServerId()));
		setSSLInJSSEServicesId(TextUtils.toString(data[5], getSSLInJSSEServicesId()));
		setSSLOutJSSEServicesId(TextUtils.toString(data[6], getSSLOutJSSEServicesId()));
		setSSLOutJSSELdapsId(TextUtils.toString(data[7], getSSLOutJSSELdapsId()));
		setSSLOutOpenSSLServicesId(TextUtils.toString(data[8], getSSLOutOpenSSLServicesId()));
		setSSLOutOpenSSLEngineId(TextUtils.toString(data[9], getSSLOutOpenSSLEngineId()));
		// Indices 10 and 11 are the two remaining boolean flags; they are converted with toBoolean
		// like index 0.
		setFIPSEnabled(TextUtils.toBoolean(data[10], getFIPSEnabled()));
		setPasswordEncryptionEnabled(TextUtils.toBoolean(data[11], getPasswordEncryptionEnabled()));
		setPasswordEncryptionConfigId(TextUtils.toString(data[12], getPasswordEncryptionConfigId()));
		// Index 13 carries the bootstrap password as plain text, the same value toArray places
		// there.
		setBootStrapPassword(TextUtils.toString(data[13], getBootStrapPassword()));
		// Only the last two slots are numeric: level at 14 as an int and modified at 15 as a long.
		setLevel(TextUtils.toInt(data[14], getLevel()));
		setModified(TextUtils.toLong(data[15], getModified()));
		return this;
	}

	/**
	 * Defines the canonical slot order that both fromArray overloads rely on; inserting or moving
	 * an element shifts every later index on the reading side.
	 */
	public Object[] toArray() {
		return new Object[] { getSSLEnabled(), getSSLInboundConfigId(),
				getSSLOutboundConfigId(), getSSLInHttpId(), getSSLInAppServerId(),
				getSSLInJSSEServicesId(), getSSLOutJSSEServicesId(), getSSLOutJSSELdapsId(),
				getSSLOutOpenSSLServicesId(), getSSLOutOpenSSLEngineId(), getFIPSEnabled(),
				getPasswordEncryptionEnabled(), getPasswordEncryptionConfigId(),
				getBootStrapPassword(), getLevel(), getModified() };
	}	
	
	/**
	 * CURRENT delegates to the plain toArray, V1 and V2 build an identical array, and any other
	 * version throws unsupportedVersion.
	 */
	public Object[] toArray(final Version version) throws APIException {
		if(version == Version.CURRENT) {
			return toArray();
		} else if ((version == Version.V2) ||
				(version == Version.V1)) {
			// Same 16 values in the same order as the CURRENT layout, so an older caller gets
			// exactly what a current one does.
			return new Object[] { getSSLEnabled(), getSSLInboundConfigId(),
					getSSLOutboundConfigId(), getSSLInHttpId(), getSSLInAppServerId(),
					getSSLInJSSEServicesId(), getSSLOutJSSEServicesId(), getSSLOutJSSELdapsId(),
					getSSLOutOpenSSLServicesId(), getSSLOutOpenSSLEngineId(), getFIPSEnabled(),
					getPasswordEncryptionEnabled(), getPasswordEncryptionConfigId(),
					getBootStrapPassword(), getLevel(), getModified() }; 
		} else
			throw APIException.unsupportedVersion(version);
	}	
	
	/**
	 * Dispatches on version the same way as toArray(Version): CURRENT delegates to fromArray, V1
	 * and V2 parse inline, and anything else throws.
	 */
	@Override public GlobalSecurityDBO fromArray(final Object[] data, final Version version) throws APIException {
		if(version == Version.CURRENT) {
			return fromArray(data);
		} else if ((version == Version.V2) ||
				(version == Version.V1)) {
			// The V1 and V2 branch repeats the CURRENT parsing step for step, so a layout change
			// has to be made in both places.
			checkArray(16,data);			
			setSSLEnabled(TextUtils.toBoolean(data[0], getSSLEnabled()));
			setSSLInboundConfigId(TextUtils.toString(data[1], getSSLInboundConfigId()));
			setSSLOutboundConfigId(TextUtils.toString(data[2], getSSLOutboundConfigId()));
			setSSLInHttpId(TextUtils.toString(data[3], getSSLInHttpId()));
			setSSLInAppServerId(TextUtils.toString(data[4], getSSLInAppServerId()));
			setSSLInJSSEServicesId(TextUtils.toString(data[5], getSSLInJSSEServicesId()));
			setSSLOutJSSEServicesId(TextUtils.toString(data[6], getSSLOutJSSEServicesId()));
			setSSLOutJSSELdapsId(TextUtils.toString(data[7], getSSLOutJSSELdapsId()));
			setSSLOutOpenSSLServicesId(TextUtils.toString(data[8], getSSLOutOpenSSLServicesId()));
			setSSLOutOpenSSLEngineId(TextUtils.toString(data[9], getSSLOutOpenSSLEngineId()));
			setFIPSEnabled(TextUtils.toBoolean(data[10], getFIPSEnabled()));
			setPasswordEncryptionEnabled(TextUtils.toBoolean(data[11], getPasswordEncryptionEnabled()));
			setPasswordEncryptionConfigId(TextUtils.toString(data[12], getPasswordEncryptionConfigId()));
			setBootStrapPassword(TextUtils.toString(data[13], getBootStrapPassword()));
			setLevel(TextUtils.toInt(data[14], getLevel()));
			setModified(TextUtils.toLong(data[15], getModified()));
			return this;
		} else
			throw APIException.unsupportedVersion(version);
	}
}
