/*
 * Holds one name-value argument tied to an event by eventUuid and converts it to and from a
 * positional four-element array of uuid, event uuid, name and value. fromArray and toArray agree
 * on that order, and the Version overloads accept only CURRENT, V2 and V1, all sharing it. Every
 * string field starts as null rather than empty.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class EventArgumentDBO extends UUIDKeyedDBObject {
	
	public static final String TYPE_KEY = "EventArgument";
	
	@Override public String getTypeKey() {return TYPE_KEY;}
    
	/**
	 * Liveness depends only on the uuid, read through getUuid.
	 */
	@Override public boolean isLive() {return !TextUtils.isEmpty(getUuid());}
    
    private String eventUuid = null;
    private String name = null;
    private String value = null;

    /**
     * @return the eventUuid
     */
	public String getEventUuid() {return eventUuid;}

    /**
     * @return the name
     */
	public String getName() {return name;}

    /**
     * @return the value
     */
	public String getValue() {return value;}

    /**
     * @param newEventUuid the eventUuid to set
     */
	public void setEventUuid(String newEventUuid) {this.eventUuid = newEventUuid;}
	
    /**
     * @param newName the name to set
     */
	public void setName(String newName) {this.name = newName;}
	
    /**
     * @param newValue the value to set
     */
	public void setValue(String newValue) {this.value = newValue;}

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder("EventArgument[");
        result.append("uuid=" + getUuid() + ", ");
        result.append("eventUuid=" + getEventUuid() + ", ");
        result.append("name=" + getName() + ", ");
        result.append("value=" + getValue() + "]");
        return result.toString();
    }
    
    /**
     * Indexes 0 to 3 match toArray's order; checkArray is passed 4 before any element is read, and
     * each field's current value goes along with its element into the conversion.
     */
    @Override
    public EventArgumentDBO fromArray(Object[] objs) throws APIException {
        checkArray(4, objs);
        setUuid(TextUtils.toString(objs[0], getUuid()));
        setEventUuid(TextUtils.toString(objs[1], getEventUuid()));
        setName(TextUtils.toString(objs[2], getName()));
        setValue(TextUtils.toString(objs[3], getValue()));
        return this;
    }

	public Object[] toArray() {return new Object[]{getUuid(), getEventUuid(), getName(), getValue()};}

	public Object[] toArray(Version version) throws APIException {
		if (version == Version.CURRENT) return toArray();
		if (version == Version.V2 || version == Version.V1) {
            return new Object[]{getUuid(), getEventUuid(), getName(), getValue()};
		}
		throw APIException.unsupportedVersion(version);
	}

	/**
	 * CURRENT delegates to fromArray, while V1 and V2 repeat the same four-element parse inline,
	 * so a layout change must be made in both places; any other version throws unsupportedVersion.
	 */
	@Override public EventArgumentDBO fromArray(Object[] objs, Version version) throws APIException {
		if (version == Version.CURRENT) return fromArray(objs);
		if (version == Version.V2 || version == Version.V1) {
            checkArray(4, objs);
            setUuid(TextUtils.toString(objs[0], getUuid()));
            setEventUuid(TextUtils.toString(objs[1], getEventUuid()));
            setName(TextUtils.toString(objs[2], getName()));
            setValue(TextUtils.toString(objs[3], getValue()));
            return this;
		}
		throw APIException.unsupportedVersion(version);
	}
}
