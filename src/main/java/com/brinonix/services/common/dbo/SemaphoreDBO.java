package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

/**
 * Semaphore objects are used to ensure exclusive access to shared resources.
 */
public class SemaphoreDBO
      extends UUIDKeyedDBObject {

	public static final String TYPE_KEY = "Semaphore";

	@Override
	public String getTypeKey() {
		return TYPE_KEY;
	}

   @Override
	public boolean isLive() {
 	   return !TextUtils.isEmpty(getUuid());
	}

	/**
	 * Name of the semaphore.
	 */
	private String name = null;

	/**
	 * UUID of the associated build.
	 */
	private String buildUuid = null;

	/**
	 * Active state.
	 */
	private boolean active = false;

   /**
    * UUID of the associated user.
    */
	private String userUuid = null;

   /**
    * The requestor of the semaphore.
    */
	private String requestor = null;

	/**
	 * Timestamp; -1 if not set.
	 */
	private int timestamp = -1;

	/**
	 * Constructor for class.
	 */
	public SemaphoreDBO() {
		super();
	}

	/**
	 * @return the active
	 */
	public boolean getActive() {
		return active;
	}

	/**
	 * @return the buildUuid
	 */
	public String getBuildUuid() {
		return buildUuid;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the requestor
	 */
	public String getRequestor() {
		return requestor;
	}

	/**
	 * @return the timestamp
	 */
	public int getTimestamp() {
		return timestamp;
	}

	/**
	 * @return the uid
	 */
	public String getUserUuid() {
		return userUuid;
	}

	/**
	 * @param active the active to set
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * @param newBuildUuid the buildUuid to set
	 */
	public void setBuildUuid(String newBuildUuid) {
		buildUuid = newBuildUuid;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param requestor the requestor to set
	 */
	public void setRequestor(String requestor) {
		this.requestor = requestor;
	}

	/**
	 * @param timestamp the timestamp to set
	 */
	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * @param uid the uid to set
	 */
	public void setUserUuid(String uid) {
		userUuid = uid;
	}

	/**
	 * @param uuid object candidate
	 * @throws APIException if null or empty
	 */
	public static void sanityCheckUuid(String uuid) throws APIException {
		if (TextUtils.isEmpty(uuid)) {
			throw APIException.invalid(TYPE_KEY, "UUID");
		}
	}

	/**
	 * @param name object candidate
	 * @throws APIException if null or empty
	 */
	public static void sanityCheckName(String name) throws APIException {
		if (TextUtils.isEmpty(name)) {
			throw APIException.invalid(TYPE_KEY, "Name");
		}
	}

	/**
	 * Formatted value of semaphore.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder("Semaphore[");
		builder.append("uuid=" + getUuid() + ", ");
		builder.append("name=" + getName() + ", ");
		builder.append("buildUuid=" + getBuildUuid() + ", ");
		builder.append("userId=" + getUserUuid() + ", ");
		builder.append("timestamp=" + getTimestamp() + ", ");
		builder.append("active=" + getActive() + ", ");
		builder.append("requestor=" + getRequestor() + "]");
		return builder.toString();
	}

	@Override
	public SemaphoreDBO fromArray(Object[] data) throws APIException {
		checkArray(7, data);
		this.setUuid( TextUtils.toString(data[0], this.getUuid()));
		this.setName( TextUtils.toString(data[1], this.getName()));
		this.setBuildUuid( TextUtils.toString(data[2], this.getBuildUuid()));
		this.setUserUuid( TextUtils.toString(data[3], this.getUserUuid()));
		this.setTimestamp( TextUtils.toInt(data[4], this.getTimestamp()));
		this.setActive( TextUtils.toBoolean(data[5], this.getActive()));
		this.setRequestor( TextUtils.toString(data[6], this.getRequestor()));
		return this;
	}

	public Object[] toArray() {
		Object[] ret = {
			this.getUuid(),
			this.getName(),
			this.getBuildUuid(),
			this.getUserUuid(),
			this.getTimestamp(),
			this.getActive(),
			this.getRequestor()
		};
		return ret;
	}

	public Object[] toArray(Version version) throws APIException {
		if (version == Version.CURRENT) {
			return toArray();
		}
		if (version != Version.V2 && version != Version.V1) {
			throw APIException.unsupportedVersion(version);
		}
		Object v1[] = {
			this.getUuid(),
			this.getName(),
			this.getBuildUuid(),
			this.getUserUuid(),
			this.getTimestamp(),
			this.getActive(),
			this.getRequestor()
		};
		return v1;
	}

	@Override
	public SemaphoreDBO fromArray(Object[] data, Version version) throws APIException {
		if (version == Version.CURRENT) {
			return fromArray(data);
		}
		if (version != Version.V2 && version != Version.V1) {
			throw APIException.unsupportedVersion(version);
		}
		checkArray(7, data);
		this.setUuid( TextUtils.toString(data[0], this.getUuid()));
		this.setName( TextUtils.toString(data[1], this.getName()));
		this.setBuildUuid( TextUtils.toString(data[2], this.getBuildUuid()));
		this.setUserUuid( TextUtils.toString(data[3], this.getUserUuid()));
		this.setTimestamp( TextUtils.toInt(data[4], this.getTimestamp()));
		this.setActive( TextUtils.toBoolean(data[5], this.getActive()));
		this.setRequestor( TextUtils.toString(data[6], this.getRequestor()));
		return this;
	}
}
