/*
 * Holds one named property value tied to a server UUID, tagged with a category, and converts it to
 * and from a five-slot object array. fromArray fills the fields in the order uuid, server UUID,
 * name, value, category, and passes each current value to TextUtils as the fallback. toArray emits
 * the same order. CURRENT, V2 and V1 share this layout, and any other version makes both
 * directions throw before a field is read or written. Category records whether a property is
 * automatic, normal or user-set, and maps to a single-character storage code.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class ManifestPropertyDBO extends UUIDKeyedDBObject {

    public static final String TYPE_KEY = "ManifestProperty";

    public String getTypeKey() { return TYPE_KEY; }
	
	/**
	 * A record whose UUID is empty, as judged by TextUtils.isEmpty, counts as not live.
	 */
	public boolean isLive() {return ! TextUtils.isEmpty(getUuid());}

	/* Data elements */
	private String serverUuid = null;
	private String propertyName = null;
	private String propertyValue = null;
	/**
	 * Starts as NORMAL, and setPropertyCategory never replaces it with null, so the category is
	 * never null.
	 */
	private Category propertyCategory = Category.NORMAL;

	public ManifestPropertyDBO() { }
	/**
	 * Routes through the setters, so a null category leaves the NORMAL default in place; the first
	 * argument becomes the server UUID.
	 */
	public ManifestPropertyDBO(String newManifestName, String newName, String newValue, Category newCategory) {
		this();
		this.setServerUuid(newManifestName);
		this.setPropertyName(newName);
		this.setPropertyValue(newValue);
		this.setPropertyCategory(newCategory);
	}

	public String getServerUuid() { return this.serverUuid; }
	public String getPropertyName() { return this.propertyName; }
	public String getPropertyValue() { return this.propertyValue; }
	public Category getPropertyCategory() { return this.propertyCategory; }

	public void setServerUuid(String newServerUuid) { this.serverUuid = newServerUuid; }
	public void setPropertyName(String name) { this.propertyName = name; }
	public void setPropertyValue(String value) { this.propertyValue = value; }
	/**
	 * Null is ignored rather than stored; fromArray depends on this when its category slot is not
	 * a String.
	 */
	public void setPropertyCategory(Category newPropertyCat) {
		if (newPropertyCat != null) {this.propertyCategory = newPropertyCat;}
	}

	public enum Category {
		AUTO('A'),
		NORMAL('N'),
		USER('U');
		
		public final char code;
		Category(char code) { this.code = code; }
		/**
		 * Maps a stored code back to a constant; any unrecognised character falls back to NORMAL,
		 * e.g. 'X' or lowercase 'a' yields NORMAL.
		 */
		public static Category fromDB(char c) {
			switch(c) {
				case 'A': return AUTO;
				case 'U': return USER;
				case 'N': return NORMAL;
			}
			return NORMAL;
		}
		public static final Class<Category> CLASS = Category.class;
	    /**
	     * Anything that is not a String, including null or an already-typed Category, returns null
	     * without reaching TextUtils.toEnum.
	     */
	    public static Category fromObject(Object obj) throws APIException {
	        if (!(obj instanceof String)) return null;
	        return TextUtils.toEnum(CLASS, (String)obj);
	    }
	}
	
    public ManifestPropertyDBO fromArray(Object[] ary) throws APIException { return fromArray(ary, Version.CURRENT); }
    public ManifestPropertyDBO fromArray(Object[] ary, Version version) throws APIException {
    	if (version == Version.CURRENT) {
	        checkArray(5, ary);
	        setUuid(TextUtils.toString(ary[0], getUuid()));
	        setServerUuid(TextUtils.toString(ary[1], getServerUuid()));
	        setPropertyName(TextUtils.toString(ary[2], getPropertyName()));
	        setPropertyValue(TextUtils.toString(ary[3], getPropertyValue()));
	        // When slot 4 is not a String, fromObject gives null and the setter keeps the existing
	        // category.
	        setPropertyCategory(Category.fromObject(ary[4]));
	        return this;
    	} else if (version == Version.V2 || version == Version.V1) {
	        checkArray(5, ary);
	        setUuid(TextUtils.toString(ary[0], getUuid()));
	        setServerUuid(TextUtils.toString(ary[1], getServerUuid()));
	        setPropertyName(TextUtils.toString(ary[2], getPropertyName()));
	        setPropertyValue(TextUtils.toString(ary[3], getPropertyValue()));
	        setPropertyCategory(Category.fromObject(ary[4]));
	        return this;
    	}
    	throw APIException.unsupportedVersion(version);
    }

    /**
     * Slot order must match fromArray, because both sides read the array by position.
     */
    public Object[] toArray() {
    	return new Object[] {
    			getUuid(),
    			getServerUuid(),
    			getPropertyName(),
    			getPropertyValue(),
    			getPropertyCategory()
    	};
    }
    public Object[] toArray(Version version) throws APIException {
    	if (version == Version.CURRENT) {
    		return toArray();
    	} else if (version == Version.V2 || version == Version.V1) {
        		return new Object[] {
        				getUuid(),
        				getServerUuid(),
        				getPropertyName(),
        				getPropertyValue(),
        				getPropertyCategory()
        		};
    	}
    	throw APIException.unsupportedVersion(version);
    }
	
    public String toString() {
        StringBuilder sb = new StringBuilder(this.getClass().getName() + "[");
        sb.append("uuid='" + getUuid() + "',");
        sb.append("ServerUuid='" + getServerUuid() + "',");
        sb.append("PropertyName='" + getPropertyName() + "',");
        sb.append("PropertyValue='" + getPropertyValue() + "',");
        sb.append("Category='" + getPropertyCategory() + "']");
        return sb.toString();
    }
}
