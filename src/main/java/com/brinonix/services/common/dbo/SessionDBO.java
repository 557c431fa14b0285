/*
 * Holds one session record (owning user uuid, created, modified and expires ints, and an active
 * flag) and converts it to and from a flat six-slot Object array. toArray and fromArray fix the
 * slot order as uuid, userUuid, created, modified, expires, active. The Version overloads send
 * CURRENT to those methods, read and write V1 and V2 in the same layout, and throw for any other
 * version.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class SessionDBO extends UUIDKeyedDBObject {

	public static final String TYPE_KEY = "Session";
	@Override
	public String getTypeKey() {
		return TYPE_KEY;
	}
	/**
	 * A session counts as live once its uuid is non-empty, as tested by TextUtils.isEmpty.
	 */
	@Override
	public boolean isLive() {
		return ! TextUtils.isEmpty(getUuid());
	}
	private String		userUuid;
	private int			created = 0;
	private int			modified = 0;
	private int			expires = 0;
	private boolean		active = true;

	public boolean getActive() {
		return active;
	}
	public int getCreated() {
		return created;
	}
	public int getExpires() {
		return expires;
	}
	public int getModified() {
		return modified;
	}
	public String getUserUuid() {
		return userUuid;
	}
	public void setActive( boolean active ) {
		this.active = active;
	}
	public void setCreated( int created ) {
		this.created = created;
	}
	public void setExpires( int expires ) {
		this.expires = expires;
	}
	public void setModified( int modified ) {
		this.modified = modified;
	}
	public void setUserUuid( String userUuid) {
		this.userUuid = userUuid;
	}
	
	/**
	 * Reads slots in the order toArray writes them, after checkArray is given the expected length
	 * of six; each conversion receives the field's current value as its default, and the same
	 * instance is returned.
	 */
	@Override
	public SessionDBO fromArray( Object[] data ) throws APIException {
		checkArray( 6, data );

		this.setUuid(TextUtils.toString(data[0], this.getUuid()));
		this.setUserUuid(TextUtils.toString(data[1], this.getUserUuid()));
		this.setCreated(TextUtils.toInt(data[2], this.getCreated()));
		this.setModified(TextUtils.toInt(data[3], this.getModified()));
		this.setExpires(TextUtils.toInt(data[4], this.getExpires()));
		this.setActive(TextUtils.toBoolean(data[5], this.getActive()));
		
		return this;
	}

	public Object[]	toArray() {
		return new Object[] {
				this.getUuid(),
				this.getUserUuid(),
				this.getCreated(),
				this.getModified(),
				this.getExpires(),
				this.getActive()
		};
	}	
	
	/**
	 * V1 and V2 share the current six-slot layout, so this branch builds the same array as
	 * toArray.
	 */
	public Object[] toArray(Version version) throws APIException {
		if( version == Version.CURRENT ) {
			return toArray();
		} else if( version == Version.V2 || version == Version.V1) {
			return new Object[] {
					this.getUuid(),
					this.getUserUuid(),
					this.getCreated(),
					this.getModified(),
					this.getExpires(),
					this.getActive()
			};
		}
		
		throw APIException.unsupportedVersion(version);
	}
	/**
	 * Mirrors toArray(Version): CURRENT delegates to fromArray(data), while V1 and V2 repeat the
	 * same six-slot read.
	 */
	@Override
	public SessionDBO fromArray(Object[] data, Version version)
			throws APIException {
		if( version == Version.CURRENT) {
			return fromArray( data );
		} else if( version == Version.V2 || version == Version.V1 ) {
			checkArray( 6, data );

			this.setUuid(TextUtils.toString(data[0], this.getUuid()));
			this.setUserUuid(TextUtils.toString(data[1], this.getUserUuid()));
			this.setCreated(TextUtils.toInt(data[2], this.getCreated()));
			this.setModified(TextUtils.toInt(data[3], this.getModified()));
			this.setExpires(TextUtils.toInt(data[4], this.getExpires()));
			this.setActive(TextUtils.toBoolean(data[5], this.getActive()));
			
			return this;
		}
		
		throw APIException.unsupportedVersion(version);		
	}
	
	/**
	 * The package is cut at the last dot, so com.brinonix.services.common.dbo.SessionDBO gives
	 * SessionDBO; with no dot, lastIndexOf returns -1 and substring(0) keeps the whole name.
	 */
	@Override
	public String toString() {
		String name = getClass().getName();
		int i = name.lastIndexOf( '.' );
		StringBuilder b = new StringBuilder( name.substring( i+1 ) );
		b.append( '[' );
		b.append( "uuid=" + getUuid() );
		b.append( ", userUuid=" + userUuid );
		b.append( ", created=" + created );
		b.append( ", modified=" + modified );
		b.append( ", expires=" + expires );
		b.append( ", active=" + active );
		b.append( ']' );
		return b.toString();
	}
}
