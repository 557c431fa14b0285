/*
 * Maps an engine row to fields for process identity (host, process id and user, directories),
 * licence and activity flags, a geographic link and a tick counter. It converts that row to and
 * from an eleven-position Object array. CURRENT, V1 and V2 share one layout, so the version-taking
 * methods either delegate or repeat the same sequence, and any other version throws. Implementing
 * GeoAware exposes the geographic UUID to code that works with that interface.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

/**
 * Object-relation mapping for an Engine record
 */
public class EngineDBO extends UUIDKeyedDBObject implements GeoAware {
	public final static String TYPE_KEY = "Engine";
	@Override
	public String getTypeKey() {return TYPE_KEY;}

	@Override
	public boolean isLive() {
		// The engine is live once it has a non-empty UUID.
		return !TextUtils.isEmpty(getUuid());
	}

	public final static char FLAG_RESUME = 'R';

	/**
	 * A fresh engine is inactive, has no geo link, and has a tick of zero.
	 */
	private boolean active = false;
	private String geoUuid = null;
	private int tick = 0;

	private String version = "";
	private String baseDir = "";
	private String hostname = "";
	private boolean isLicensed = false;
	/**
	 * The process id is -1 until it is set or loaded, so it is never confused with a real id of
	 * zero or above.
	 */
	private int processId = -1;
	private String processUser = "";
	private String tempDir = "";

	public boolean getActive() {return active;}

	public String getBaseDir() {return baseDir;}
	
	public String getGeoUuid() {return geoUuid;}
	public String getHostname() {return hostname;}

	public boolean isLicensed() {return isLicensed;}
	public int getProcessId() {return processId;}
	public String getProcessUser() {return processUser;}
	public String getTempDir() {return tempDir;}
	public int getTick() {return tick;}
	public String getVersion() {return version;}

	public void setActive(boolean newActive) {this.active = newActive;}
	public void setBaseDir(String newBaseDir) {baseDir = newBaseDir;}
	public void setGeoUuid(String newGeoId) {geoUuid = newGeoId;}
	public void setHostname(String newHostname) {hostname = newHostname;}
	public void setIsLicensed(boolean newIsLicensed) {isLicensed = newIsLicensed;}
	public void setProcessId(int newProcessId) {processId = newProcessId;}
	public void setProcessUser(String newProcessUser) {processUser = newProcessUser;}
	public void setTempDir(String newTempDir) {tempDir = newTempDir;}
	public void setTick(int newTick) {tick = newTick;}
	public void setVersion(String newVersion) {version = newVersion;}

	/**
	 * Throws APIException.invalid, tagged with TYPE_KEY and "UUID", when the UUID is empty.
	 */
	public static void sanityCheck(String uuid) throws APIException {
		if (TextUtils.isEmpty(uuid)) {
			throw APIException.invalid(TYPE_KEY, "UUID");
		}
	}

	@Override
	public String toString() {
		String clsNm = getClass().getName();
		// Package prefix removed as in the other records, for example "a.b.EngineDBO" becomes
		// "EngineDBO".
		clsNm = clsNm.substring(clsNm.lastIndexOf('.') + 1);
		StringBuilder sb = new StringBuilder(clsNm)
			.append('[')
			.append("uuid=" + getUuid() + ", ")
			.append("active=" + getActive() + ", ")
			.append("baseDir=" + getBaseDir() + ", ")
			.append("geoUuid=" + getGeoUuid() + ", ")
			.append("hostname=" + getHostname() + ", ")
			.append("isLicensed=" + isLicensed() + ", ")
			.append("processId=" + getProcessId() + ", ")
			.append("processUser=" + getProcessUser() + ", ")
			.append("tempDir=" + getTempDir() + ", ")
			.append("tick=" + getTick() + ", ")
			.append("version=" + getVersion() + "")
			.append(']');
		return sb.toString();
	}
	
	@Override
	public EngineDBO fromArray(Object[]values) throws APIException {
		// Eleven positions are expected in the order toArray writes them.
		checkArray(11, values);
		// Each conversion receives the current field value as its second argument.
		setUuid(TextUtils.toString(values[0], getUuid()));
		// Positions 1 and 5 are booleans, converted through toBoolean.
		setActive(TextUtils.toBoolean(values[1], getActive()));
		setBaseDir(TextUtils.toString(values[2], getBaseDir()));
		setGeoUuid(TextUtils.toString(values[3], getGeoUuid()));
		setHostname(TextUtils.toString(values[4], getHostname()));
		setIsLicensed(TextUtils.toBoolean(values[5], isLicensed()));
		// Positions 6 and 9 are integers; all remaining positions are strings.
		setProcessId(TextUtils.toInt(values[6], getProcessId()));
		setProcessUser(TextUtils.toString(values[7], getProcessUser()));
		setTempDir(TextUtils.toString(values[8], getTempDir()));
		setTick(TextUtils.toInt(values[9], getTick()));
		setVersion(TextUtils.toString(values[10], getVersion()));
		return this;
	}

	/**
	 * The order written here must match the reads in both fromArray methods.
	 */
	public Object[] toArray() {
		return new Object[]{getUuid(), getActive(), getBaseDir(), getGeoUuid(), getHostname(),
			isLicensed(), getProcessId(), getProcessUser(), getTempDir(), getTick(), getVersion()
		};
	}

	public Object[] toArray(Version version) throws APIException {
		// CURRENT delegates; V1 and V2 build an array identical to toArray.
		if (version == Version.CURRENT)
			return toArray();
		if (version == Version.V2 || version == Version.V1) {
			return new Object[]{getUuid(), getActive(), getBaseDir(), getGeoUuid(), getHostname(),
				isLicensed(), getProcessId(), getProcessUser(), getTempDir(), getTick(), getVersion()
			};
		}
		// Versions outside CURRENT, V1 and V2 are rejected.
		throw APIException.unsupportedVersion(version);
	}
	
	@Override
	public EngineDBO fromArray(Object[]values, Version version) throws APIException {
		// CURRENT delegates to fromArray(values), which reads the same eleven positions repeated
		// below.
		if (version == Version.CURRENT)
			return fromArray(values);
		if (version == Version.V2 || version == Version.V1) {
			// The older layouts use the same eleven positions as CURRENT.
			checkArray(11, values);
			setUuid(TextUtils.toString(values[0], getUuid()));
			setActive(TextUtils.toBoolean(values[1], getActive()));
			setBaseDir(TextUtils.toString(values[2], getBaseDir()));
			setGeoUuid(TextUtils.toString(values[3], getGeoUuid()));
			setHostname(TextUtils.toString(values[4], getHostname()));
			setIsLicensed(TextUtils.toBoolean(values[5], isLicensed()));
			setProcessId(TextUtils.toInt(values[6], getProcessId()));
			setProcessUser(TextUtils.toString(values[7], getProcessUser()));
			setTempDir(TextUtils.toString(values[8], getTempDir()));
			setTick(TextUtils.toInt(values[9], getTick()));
			setVersion(TextUtils.toString(values[10], getVersion()));
			return this;
		}
		// Any other version throws instead of reading the array.
		throw APIException.unsupportedVersion(version);
	}
}
