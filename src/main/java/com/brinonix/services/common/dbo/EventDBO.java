package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a database record of an event.
 */
public class EventDBO extends UUIDKeyedDBObject {

    public static final int DEFAULT_MAX_WAIT_AGE = 60; // seconds

    public static final int DEFAULT_MAX_PROCESSED_AGE = 24 * 60 * 60; // seconds

    /**
     * Defines the possible event states.
     */
    public enum EventState {
        /** not yet accepted */
        WAITING('W'),

        /** accepted, but not actively running yet */
        ACCEPTED('A'),

        /** running */
        RUNNING('R'),

        /** successfully completed */
        COMPLETE('C'),

        /** unsuccessfully completed */
        ERROR('E');

        public final char code;

        EventState(char code) {
            this.code = code;
        }

        public static EventState fromDB(char code) throws APIException {
            switch(code) {
            case 'W':
                return WAITING;
            case 'A':
                return ACCEPTED;
            case 'R':
                return RUNNING;
            case 'C':
                return COMPLETE;
            case 'E':
                return ERROR;
            default:
                throw APIException.badEnum(EventState.class, "" + code);
            }
        }

        public static EventState fromObject(Object obj) throws APIException {
            if (!(obj instanceof String)) return null;
            return TextUtils.toEnum(EventState.class, (String) obj);
        }
    }

    /** Internal name of the event as used for the 'type_key' field in the DB */
    public static final String TYPE_KEY = "Event";

    @Override
    public String getTypeKey() {
        return TYPE_KEY;
    }

    @Override
    public boolean isLive() {
        return ! TextUtils.isEmpty(getUuid());
    }

    /** The name of the event being raised */
    private String type = null;

    /** The identifier of the target object */
    private String targetIdentifier = null;

    /** The UUID of the target geo */
    private String targetGeoUuid = null;

    /** The current state of this event */
    private EventState state = EventState.WAITING;

    /** The text of the error message if this event failed */
    private String errorMessage = null;

    /** The time when this event was created */
    private long created = -1;

    /** The time interval (seconds) within which the event must be accepted */
    private int timeout = DEFAULT_MAX_WAIT_AGE;

    private List<EventArgumentDBO> arguments = new ArrayList<EventArgumentDBO>();

    public List<EventArgumentDBO> getArguments() {
        return arguments;
    }

    public long getCreated() {
        return created;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public EventState getState() {
        return state;
    }

    public String getTargetGeoUuid() {
        return targetGeoUuid;
    }

    public String getTargetIdentifier() {
        return targetIdentifier;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getType() {
        return type;
    }

    public void setArguments(List<EventArgumentDBO> newArgs) {
        arguments = newArgs;
    }

    public void setCreated(long newCreated) {
        created = newCreated;
    }

    public void setErrorMessage(String newErrorMessage) {
        errorMessage = newErrorMessage;
    }

    public void setState(EventState state) {
        this.state = state;
    }

    public void setTargetGeoUuid(String newTargetGeoUuid) {
        targetGeoUuid = newTargetGeoUuid;
    }

    public void setTargetIdentifier(String newTargetIdentifier) {
        targetIdentifier = newTargetIdentifier;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        StringBuilder disp = new StringBuilder("Event[");
        disp.append("uuid=" + getUuid() + ", ");
        disp.append("type=" + getType() + ", ");
        disp.append("state=" + getState() + ", ");
        disp.append("timeout=" + getTimeout() + ", ");
        disp.append("targetGeoUuid=" + getTargetGeoUuid() + ", ");
        disp.append("targetIdentifier=" + getTargetIdentifier() + ", ");
        disp.append("errorMessage=" + getErrorMessage() + ", ");
        disp.append("created=" + getCreated() + ", ");
        disp.append("args=" + getArguments() + "]");

        return disp.toString();
    }

    @Override
    public EventDBO fromArray(Object[] fields) throws APIException {
        checkArray(8, fields);
        setUuid(TextUtils.toString(fields[0], getUuid()));
        setType(TextUtils.toString(fields[1], getType()));
        setState(TextUtils.toEnum(EventState.class, fields[2]));
        setTimeout(TextUtils.toInt(fields[3], getTimeout()));
        setTargetGeoUuid(TextUtils.toString(fields[4], getTargetGeoUuid()));
        setTargetIdentifier(TextUtils.toString(fields[5], getTargetIdentifier()));
        setErrorMessage(TextUtils.toString(fields[6], getErrorMessage()));
        setCreated(TextUtils.toLong(fields[7], getCreated()));
        return this;
    }

    public Object[] toArray() {
        Object[] values = {
                getUuid(),
                getType(),
                getState(),
                getTimeout(),
                getTargetGeoUuid(),
                getTargetIdentifier(),
                getErrorMessage(),
                getCreated()
        };
        return values;
    }

    /**
     * Encodes this object into an array of the specified API version.
     *
     * @param version the API version to encode for
     * @return an array of values representing this object
     * @throws APIException if the version is not supported.
     */
    public Object[] toArray(Version version) throws APIException {
        if (version == Version.CURRENT) return toArray();

        if (version != Version.V2 && version != Version.V1) {
            throw APIException.unsupportedVersion(version);
        }
        Object[] fields = {
                getUuid(),
                getType(),
                getState(),
                getTimeout(),
                getTargetGeoUuid(),
                getTargetIdentifier(),
                getErrorMessage(),
                getCreated()
        };
        return fields;
    }

    /**
     * Decodes the specified array into this object from the specified API version.
     *
     * @param array the encoded values
     * @param version the API version the array was encoded for
     * @return a reference to this object as of the current decoded array.
     * @throws APIException if this object cannot be decoded according to the specified version.
     */
    @Override
    public EventDBO fromArray(Object[] array, Version version) throws APIException {
        if (version == Version.CURRENT) return fromArray(array);

        if (version != Version.V2 && version != Version.V1) {
            throw APIException.unsupportedVersion(version);
        }
        checkArray(8, array);
        setUuid(TextUtils.toString(array[0], getUuid()));
        setType(TextUtils.toString(array[1], getType()));
        setState(TextUtils.toEnum(EventState.class, array[2]));
        setTimeout(TextUtils.toInt(array[3], getTimeout()));
        setTargetGeoUuid(TextUtils.toString(array[4], getTargetGeoUuid()));
        setTargetIdentifier(TextUtils.toString(array[5], getTargetIdentifier()));
        setErrorMessage(TextUtils.toString(array[6], getErrorMessage()));
        setCreated(TextUtils.toLong(array[7], getCreated()));
        return this;
    }
}
