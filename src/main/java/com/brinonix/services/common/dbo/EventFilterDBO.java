package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

/**
 * Represents a database record of a filter associated with an {@link EventRegistrationDBO}.
 */
public class EventFilterDBO extends UUIDKeyedDBObject {

    /** Internal name of the event filter as used for the 'type_key' field in the DB */
    public static final String TYPE_KEY = "EventFilter";

    @Override
    public String getTypeKey() {
        return TYPE_KEY;
    }

    @Override
    public boolean isLive() {
        return ! TextUtils.isEmpty(uuid);
    }

    private String left;

    private String right;

    private String eventRegistrationUuid = null;

    private char op;

    public String getEventRegistrationUuid() {
        return this.eventRegistrationUuid;
    }

    public String getLeftHandSide() {
        return left;
    }

    public String getRightHandSide() {
        return right;
    }

    public char getOp() {
        return op;
    }

    public void setEventRegistrationUuid(String newUuid) {
        this.eventRegistrationUuid = newUuid;
    }

    public void setLeftHandSide(String left) {
        this.left = left;
    }

    public void setRightHandSide(String right) {
        this.right = right;
    }

    public void setOp(char op) {
        this.op = op;
    }

    public Object[] toArray() {
        return new Object[] { getUuid(), getEventRegistrationUuid(), getLeftHandSide(), getOp(), getRightHandSide() };
    }

    @Override
    public EventFilterDBO fromArray(Object[] fields) throws APIException {
        checkArray(5, fields);
        setUuid(TextUtils.toString(fields[0], null));
        setEventRegistrationUuid(TextUtils.toString(fields[1], null));
        setLeftHandSide(TextUtils.toString(fields[2], ""));
        setOp(TextUtils.toChar(fields[3], '='));
        setRightHandSide(TextUtils.toString(fields[4], ""));
        return this;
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
        return new Object[] { getUuid(), getEventRegistrationUuid(), getLeftHandSide(), getOp(), getRightHandSide() };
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
    public EventFilterDBO fromArray(Object[] array, Version version) throws APIException {
        if (version == Version.CURRENT) return fromArray(array);

        if (version != Version.V2 && version != Version.V1) {
            throw APIException.unsupportedVersion(version);
        }
        checkArray(5, array);
        setUuid(TextUtils.toString(array[0], null));
        setEventRegistrationUuid(TextUtils.toString(array[1], null));
        setLeftHandSide(TextUtils.toString(array[2], ""));
        setOp(TextUtils.toChar(array[3], '='));
        setRightHandSide(TextUtils.toString(array[4], ""));
        return this;
    }
}
