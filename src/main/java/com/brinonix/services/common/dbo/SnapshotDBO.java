/*
 * Holds one snapshot record (name, comment, commentKey, a created int and the owning user uuid)
 * and converts it to and from a five-slot Object array ordered uuid, comment, created, name,
 * userUuid. commentKey is reachable only through its getter and setter; neither the array layout
 * nor toString includes it. The Version overloads send CURRENT to the plain methods, give V1 and
 * V2 the same layout, and throw for any other version.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class SnapshotDBO extends UUIDKeyedDBObject {

	public static final String BASE_SNAPSHOT_UUID = "!Snapshot";
	public static final String TYPE_KEY = "Snapshot";
	@Override
	public String getTypeKey() {
		return TYPE_KEY;
	}
	/**
	 * A snapshot is live once its uuid is non-empty.
	 */
	@Override
	public boolean isLive() {
		return !TextUtils.isEmpty(getUuid());
	}
	private String name;
	private String comment;
	private String commentKey;
	private int created;
	private String userUuid;
	
	public String getComment() {
		return comment;
	}
	public String getCommentKey() {
		return commentKey;
	}
	public int getCreated() {
		return created;
	}
	public String getName() {
		return name;
	}
	public String getUserUuid() {
		return userUuid;
	}
	public void setComment(String newComment) {
		comment = newComment;
	}
	public void setCommentKey(String newCommentKey) {
		commentKey = newCommentKey;
	}
	public void setCreated(int newCreated) {
		created = newCreated;
	}
	public void setName(String newName) {
		this.name = newName;
	}
	public void setUserUuid(String newUserUuid) {
		userUuid = newUserUuid;
	}
	
	/**
	 * Uses a fixed Snapshot prefix rather than the runtime class name, so subclasses print the
	 * same label.
	 */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder( "Snapshot[" );
		
		b.append( "uuid=" + getUuid() ).append( ", " );
		b.append( "comment=" + getComment() ).append( ", " );
		b.append( "created=" + getCreated() ).append( ", " );
		b.append( "name=" + getName() ).append( ", " );
		b.append( "userUuid=" + getUserUuid() );
		
		return b.toString();
	}
	/**
	 * checkArray is given the expected five slots before any read; comment sits in slot 1 and name
	 * in slot 3, matching toArray, and each conversion gets the current field value as its
	 * default.
	 */
	@Override
	public SnapshotDBO fromArray(Object[] data) throws APIException {
		checkArray( 5, data );
		
		setUuid(TextUtils.toString(data[0], getUuid()));
		setComment(TextUtils.toString(data[1], getComment()));
		setCreated(TextUtils.toInt(data[2], getCreated()));
		setName(TextUtils.toString(data[3], getName()));
		setUserUuid(TextUtils.toString(data[4], getUserUuid()));
		
		return this;
	}
	public Object[] toArray() {
		return new Object[] { 
				getUuid(),
				getComment(),
				getCreated(),
				getName(),
				getUserUuid()
		};
	}
	/**
	 * V1 and V2 produce the same five-slot array as toArray.
	 */
	public Object[] toArray(Version version) throws APIException {
		if( version == Version.CURRENT ) {
			return toArray();
		} else if ( version == Version.V2 || version == Version.V1 ) {
			return new Object[] { 
				getUuid(),
				getComment(),
				getCreated(),
				getName(),
				getUserUuid()
			};
		}
		
		throw APIException.unsupportedVersion(version);
	}
	/**
	 * CURRENT delegates to fromArray(data); V1 and V2 repeat that five-slot read.
	 */
	@Override
	public SnapshotDBO fromArray(Object[] data, Version version)
			throws APIException {
		if( version == Version.CURRENT) {
			return fromArray( data );
		} else if( version == Version.V2 || version == Version.V1 ) {
			checkArray( 5, data );
			
			setUuid(TextUtils.toString(data[0], getUuid()));
			setComment(TextUtils.toString(data[1], getComment()));
			setCreated(TextUtils.toInt(data[2], getCreated()));
			setName(TextUtils.toString(data[3], getName()));
			setUserUuid(TextUtils.toString(data[4], getUserUuid()));
			
			return this;
		}
		
		throw APIException.unsupportedVersion(version);
	}
}
