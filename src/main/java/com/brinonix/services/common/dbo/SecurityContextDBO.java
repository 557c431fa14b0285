/*
 * Holds one security context record (UUID, active flag, Java class name, OID, description,
 * environment id, level and modified time) and moves it to and from a fixed eight-slot Object
 * array. toArray and fromArray use the same slot order, so an array produced by one can be read
 * back by the other. The Version overloads accept CURRENT, V1 and V2 with that same layout and
 * reject every other version.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

/**
 * Implementation of security context.
 *
 */
public class SecurityContextDBO
		extends UUIDKeyedDBObject {

	public static final String TYPE_KEY = "SecurityContext";

	@Override
	public String getTypeKey() {
		return TYPE_KEY;
	}

   /**
    * A record counts as live only when it carries a non-empty UUID; this class's constructor sets
    * none, so liveness depends on setUuid, fromArray or the superclass.
    */
   @Override
	public boolean isLive() {
 	   return !TextUtils.isEmpty(getUuid());
	}

	public static final char YES = 'Y';
	public static final char NO = 'N';
	
	public SecurityContextDBO( ) {
		super( );
	}
	
	/**
	 * A new instance starts active, at level 5, with modified 0 and every text field null;
	 * fromArray hands these current values to its converters alongside each slot.
	 */
	private boolean active = true;
	private String javaClassName = null;
	private String oid = null;
	private String description = null;
	private String environmentId = null;
	private int level = 5;
	private long modified = 0L;
	
	/**
	 * @return the active
	 */
	public boolean getActive( ) {
		return this.active;
	}
	
	/**
	 * @return the javaClassName
	 */
	public String getJavaClassName( ) {
		return this.javaClassName;
	}
	
	/**
	 * @return the oid
	 */
	public String getOID( ) {
		return this.oid;
	}
	
	/**
	 * @return the description
	 */
	public String getDescription( ) {
		return this.description;
	}
	
	/**
	 * @return the environmentId
	 */
	public String getEnvironmentId( ) {
		return this.environmentId;
	}
	
	/**
	 * @return the level
	 */
	public int getLevel( ) {
		return this.level;
	}
	
	/**
	 * @return the modified
	 */
	public long getModified( ) {
		return this.modified;
	}
	
	/**
	 * @param _active the active to set
	 */
	public void setActive( boolean _active ) {
		this.active = _active;
	}
	
	/**
	 * @param _javaClassName the javaClassName to set
	 */
	public void setJavaClassName( String _javaClassName ) {
		this.javaClassName = _javaClassName;
	}
	
	/**
	 * @param _oid the oid to set
	 */
	public void setOID( String _oid ) {
		this.oid = _oid;
	}
	
	/**
	 * @param _description the description to set
	 */
	public void setDescription( String _description ) {
		this.description = _description;
	}
	
	/**
	 * @param _environmentId the environmentId to set
	 */
	public void setEnvironmentId( String _environmentId ) {
		this.environmentId = _environmentId;
	}
	
	/**
	 * @param _level the level to set
	 */
	public void setLevel( int _level ) {
		this.level = _level;
	}
	
	/**
	 * @param _modified the modified to set
	 */
	public void setModified( long _modified ) {
		this.modified = _modified;
	}
	
   /**
    * Check if the specified interceptor is valid or not.
    * 
    * @param className
    *           class name of interceptor
    * @throws APIException
    *            if null or empty
    */
   public static void sanityCheck( String className )
      throws APIException {
      // Only emptiness is tested, so any non-empty name passes; the rejected name is passed into
      // the exception.
      if (TextUtils.isEmpty(className))
         throw new APIException("SecurityContextBadInterceptor", className);
   }
   
   /**
    * Formatted value of security context.
    */
   @Override
   public String toString( ) {
      // Produces e.g. SecurityContext[uuid=..., active=true, ..., modified=0]; null fields print
      // as the word null through string concatenation.
      StringBuilder builder = new StringBuilder("SecurityContext[");
      builder.append("uuid=" + getUuid( ) + ", ");
      builder.append("active=" + getActive( ) + ", ");
      builder.append("className=" + getJavaClassName( ) + ", ");
      builder.append("oid=" + getOID( ) + ", ");
      builder.append("description=" + getDescription( ) + ", ");
      builder.append("environmentId=" + getEnvironmentId( ) + ", ");
      builder.append("level=" + getLevel( ) + ", ");
      builder.append("modified=" + getModified( ) + "]");
      return builder.toString( );
   }
   
	@Override
	public SecurityContextDBO fromArray(Object[] data) throws APIException {
		// checkArray gets the count 8 before any slot is read.
		checkArray(8, data);
		// Slot order is uuid, active, class name, OID, description, environment id, level,
		// modified, matching toArray; each converter is also given the field's current value.
		setUuid( TextUtils.toString(data[0], getUuid( )) );
		setActive( TextUtils.toBoolean(data[1], getActive( )) );
		setJavaClassName( TextUtils.toString(data[2], getJavaClassName( )) );
		setOID( TextUtils.toString(data[3], getOID( )) );
		setDescription( TextUtils.toString(data[4], getDescription( )) );
		setEnvironmentId( TextUtils.toString(data[5], getEnvironmentId( )) );
		setLevel( TextUtils.toInt(data[6], getLevel( )) );
		setModified( TextUtils.toLong(data[7], getModified( )) );
		return this;
	}

	public Object[] toArray() {
		Object[] ret = {
			getUuid(),
			getActive(),
			getJavaClassName(),
			getOID(),
			getDescription(),
			getEnvironmentId(),
			getLevel(),
			getModified()
		};
		return ret;
	}

	public Object[] toArray(Version version) throws APIException {
		// CURRENT is tested first and delegates, so only V1 and V2 reach the explicit array below.
		if (version == Version.CURRENT) {
			return toArray();
		}
		// Any version other than CURRENT, V1 or V2 is rejected here; null also lands here, since
		// it matches none of the three.
		if (version != Version.V2 && version != Version.V1) {
			throw APIException.unsupportedVersion(version);
		}
		// V1 and V2 use the same eight-slot layout as the current format, so their arrays are
		// interchangeable with toArray's output.
		Object v1[] = {
			getUuid(),
			getActive(),
			getJavaClassName(),
			getOID(),
			getDescription(),
			getEnvironmentId(),
			getLevel(),
			getModified()
		};
		return v1;
	}

	@Override
	public SecurityContextDBO fromArray(Object[] data, Version version) throws APIException {
		// Mirrors toArray(Version): CURRENT delegates, V1 and V2 read the same eight slots inline,
		// and anything else is rejected before the array is checked.
		if (version == Version.CURRENT) {
			return fromArray(data);
		}
		if (version != Version.V2 && version != Version.V1) {
			throw APIException.unsupportedVersion(version);
		}
		checkArray(8, data);
		setUuid( TextUtils.toString(data[0], getUuid( )) );
		setActive( TextUtils.toBoolean(data[1], getActive( )) );
		setJavaClassName( TextUtils.toString(data[2], getJavaClassName( )) );
		setOID( TextUtils.toString(data[3], getOID( )) );
		setDescription( TextUtils.toString(data[4], getDescription( )) );
		setEnvironmentId( TextUtils.toString(data[5], getEnvironmentId( )) );
		setLevel( TextUtils.toInt(data[6], getLevel( )) );
		setModified( TextUtils.toLong(data[7], getModified( )) );
		return this;
	}
}
