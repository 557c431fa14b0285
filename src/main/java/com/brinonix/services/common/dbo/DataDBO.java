/*
 * Maps a register data row, keyed by UUID, to fields for build, project, user, register name,
 * stamp and text, and converts it to and from a seven-position Object array. On load, the build
 * UUID decides ownership: with no build the project UUID is kept and the user is cleared, and with
 * a build the user UUID is kept and the project is cleared. Every supported version shares one
 * layout. Static checks reject an empty id or register name, and clone makes a copy without a UUID
 * or user.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

/** Object-relation mapping for a {@code Data} record
 */
public class DataDBO extends UUIDKeyedDBObject {
	public final static String TYPE_KEY = "Register";
	@Override
	public String getTypeKey() {return TYPE_KEY;}

	@Override
	public boolean isLive() {
		// Live means only that the UUID is non-empty.
		return !TextUtils.isEmpty(getUuid());
	}

	/**
	 * After a load, the emptiness of buildUuid decides which of projectUuid and userUuid holds a
	 * value.
	 */
	private String buildUuid = null;
	private String userUuid = null;
	private String projectUuid = null;
	private String register = "";
	private int stamp = 0;
	private String dataKey = "";
	private String dataText = "";
	
	public String getBuildUuid() {return buildUuid;}
	public String getDataKey() {return dataKey;}
	public String getDataText() {return dataText;}
	public String getProjectUuid() {return projectUuid;}
	public String getRegister() {return register;}
	public int getStamp() {return stamp;}
	public String getUserUuid() {return userUuid;}
	
	public void setBuildUuid(String buildUuid) {this.buildUuid = buildUuid;}
	public void setDataKey(String newDataKey) {dataKey = newDataKey;}
	public void setDataText(String newText) {dataText = newText;}
	public void setProjectUuid(String newProjectUuid) {projectUuid = newProjectUuid;}
	public void setRegister(String register) {this.register = register;}
	public void setStamp(int stamp) {this.stamp = stamp;}
	public void setUserUuid(String userUuid) {this.userUuid = userUuid;}
	
	/**
	 * Throws APIException.invalid, tagged with TYPE_KEY and "ID", when the id is empty; otherwise
	 * it returns silently.
	 */
	public static void sanityCheckId(String id) throws APIException {
		if (TextUtils.isEmpty(id))
			throw APIException.invalid(DataDBO.TYPE_KEY, "ID");
	}

	/**
	 * Same check for a register name, reported under "Name".
	 */
	public static void sanityCheckName(String registerName) throws APIException {
		if (TextUtils.isEmpty(registerName))
			throw APIException.invalid(DataDBO.TYPE_KEY, "Name");
	}

	@Override
	public String toString() {
		String clsNm = getClass().getName();
		// Strips the package prefix, as in "a.b.DataDBO" becoming "DataDBO".
		clsNm = clsNm.substring(clsNm.lastIndexOf('.') + 1);
		StringBuilder sb = new StringBuilder(clsNm)
			.append('[')
			.append("uuid=" + getUuid() + ", ")
			.append("buildUuid=" + getBuildUuid() + ", ")
			.append("projectUuid=" + getProjectUuid() + ", ")
			.append("userUuid=" + getUserUuid() + ", ")
			.append("register=" + getRegister() + ", ")
			.append("stamp=" + getStamp() + ", ")
			.append("dataKey=" + getDataKey() + ", ")
			.append("dataText=" + getDataText() + "")
			.append(']');
		return sb.toString();
	}
	
	@Override
	public DataDBO fromArray(Object[]values) throws APIException {
		// Seven positions are expected in toArray order.
		checkArray(7, values);
		// Unlike the other fields, the UUID is given null rather than its current value as the
		// second argument.
		setUuid(TextUtils.toString(values[0], null));
		setBuildUuid(TextUtils.toString(values[1], getBuildUuid()));
		// Example: with values[1] = "b1" the else branch runs, so projectUuid becomes null and
		// userUuid is read from values[3]. When the build UUID ends up empty, projectUuid is read
		// from values[2] and userUuid is cleared.
		if (TextUtils.isEmpty(getBuildUuid())) {
			setProjectUuid(TextUtils.toString(values[2], getProjectUuid()));
			setUserUuid(null);
		} else {
			setProjectUuid(null);
			setUserUuid(TextUtils.toString(values[3], getUserUuid()));
		}
		setRegister(TextUtils.toString(values[4], getRegister()));
		setStamp(TextUtils.toInt(values[5], getStamp()));
		setDataText(TextUtils.toString(values[6], getDataText()));
		return this;
	}

	/**
	 * Both the project and user positions are always written, even though a load keeps only one of
	 * them.
	 */
	public Object[] toArray() {
		return new Object[]{getUuid(), getBuildUuid(), getProjectUuid(), getUserUuid(), 
			getRegister(), getStamp(), getDataText()
		};
	}

	public Object[] toArray(Version version) throws APIException {
		// All three supported versions produce the same seven-element array.
		if (version == Version.CURRENT)
			return toArray();
		if (version == Version.V2 || version == Version.V1) {
			return new Object[]{getUuid(), getBuildUuid(), getProjectUuid(), getUserUuid(), 
				getRegister(), getStamp(), getDataText()
			};
		}
		throw APIException.unsupportedVersion(version);
	}
	
	@Override
	public DataDBO fromArray(Object[]values, Version version) throws APIException {
		if (version == Version.CURRENT)
			return fromArray(values);
		if (version == Version.V2 || version == Version.V1) {
			// The V1 and V2 loader repeats the CURRENT steps, so any change to one must be made to
			// the other.
			checkArray(7, values);
			setUuid(TextUtils.toString(values[0], null));
			setBuildUuid(TextUtils.toString(values[1], getBuildUuid()));
			if (TextUtils.isEmpty(getBuildUuid())) {
				setProjectUuid(TextUtils.toString(values[2], getProjectUuid()));
				setUserUuid(null);
			} else {
				setProjectUuid(null);
				setUserUuid(TextUtils.toString(values[3], getUserUuid()));
			}
			setRegister(TextUtils.toString(values[4], getRegister()));
			setStamp(TextUtils.toInt(values[5], getStamp()));
			setDataText(TextUtils.toString(values[6], getDataText()));
			return this;
		}
		throw APIException.unsupportedVersion(version);
	}
	
	@Override
	public DataDBO clone()  {
		DataDBO that = new DataDBO();
		// External
		that.setUuid(null);
		that.setBuildUuid(getBuildUuid());
		that.setProjectUuid(getProjectUuid());
		// The user is always dropped, while build and project are copied as they stand.
		that.setUserUuid(null);
		// Data
		that.setRegister(getRegister());
		that.setStamp(getStamp());
		that.setDataText(getDataText());
		return that;
	}
}
