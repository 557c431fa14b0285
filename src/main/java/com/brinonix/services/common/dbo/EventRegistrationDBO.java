/*
 * Models one stored event registration and converts it to and from a flat seven-slot array, in the
 * order uuid, listener class, event type, registration type, location, deployment directory and
 * filters. fromArray and toArray use the same slot order, so a record encoded by toArray can be
 * decoded by fromArray. The nested filter list is carried as an array of per-filter arrays
 * produced by filtersToArray. The versioned variants accept only CURRENT, V2 and V1, and all three
 * use that same layout.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a database record of an event registration.
 */
public class EventRegistrationDBO extends DBObject {

    public static final String TYPE_KEY = "EventRegistration";

    @Override
    public String getTypeKey() {
        return TYPE_KEY;
    }

    @Override
    public boolean isLive() {
        // A registration counts as live only once it has a uuid that TextUtils does not report as
        // empty.
        return ! TextUtils.isEmpty(uuid);
    }

    /** N = notification */
    public static final char NOTIFY = 'N';

    /** E = execution */
    public static final char EXECUTE = 'E';


    /** R = remote execute */
    public static final char EXECUTE_REMOTE = 'R';

    /** L = local execute */
    public static final char EXECUTE_LOCALLY = 'L';

    /** Automatically generated identifier */
    private String uuid;

    private String deploymentDirectory;

    private String eventType;

    private String listenerClass;

    /**
     * Defaults to remote execution, so a registration built through setters without setLocation is
     * treated as remote.
     */
    private char location = EXECUTE_REMOTE;

    /**
     * Left as the char default '\0' until set; fromArray accepts only NOTIFY or EXECUTE here.
     */
    private char registrationType;

    private List<EventFilterDBO> filters;

    private long modified;

    public String getUuid() {
        return uuid;
    }

    public String getDeploymentDirectory() {
        return deploymentDirectory;
    }

    public String getListenerClassName() {
        return listenerClass;
    }

    public char getLocation() {
        return location;
    }

    public long getModified() {
        return modified;
    }

    public char getRegistrationType() {
        return registrationType;
    }

    public String getEventType() {
        return eventType;
    }

    public List<EventFilterDBO> getFilters() {
        return filters;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDeploymentDirectory(String newDeployDir) {
        deploymentDirectory = newDeployDir;
    }

    public void setListenerClass(String fqcn) {
        listenerClass = fqcn;
    }

    public void setLocation(char newLocation) {
        this.location = newLocation;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public void setRegistrationType(char type) {
        this.registrationType= type;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setFilters(List<EventFilterDBO> filters) {
        this.filters = filters;
    }

    @Override
    public EventRegistrationDBO fromArray(Object[] fields) throws APIException {
        // Slots 0 through 6 are read below, hence seven.
        checkArray(7, fields);

        setUuid(TextUtils.toString(fields[0], null));
        setListenerClass(TextUtils.toString(fields[1], null));
        setEventType(TextUtils.toString(fields[2], null));
        // A missing or unconvertible slot falls back to a space, which fails the check below and
        // raises the registration-type error.
        char regType = TextUtils.toChar(fields[3], ' ');
        if (' ' != regType && (NOTIFY == regType || EXECUTE == regType)) {
            setRegistrationType(regType);
        } else {
            throw APIException.invalid("EventRegistration", "EventRegistrationType");
        }

        // Only 'L' or 'R' is accepted; anything else, including the space fallback, raises the
        // execution-type error before the deployment directory and filters are read.
        char execLocation = TextUtils.toChar(fields[4], ' ');
        if (' ' != execLocation && (EXECUTE_LOCALLY == execLocation || EXECUTE_REMOTE == execLocation)) {
            setLocation(execLocation);
        } else {
            throw APIException.invalid("EventRegistration", "EventExecutionType");
        }

        setDeploymentDirectory(TextUtils.toString(fields[5], null));

        // When slot 6 is not an array, for example null, the filters field keeps whatever value it
        // already had.
        Object filterDefs = fields[6];
        if (filterDefs instanceof Object[]) {
            List<EventFilterDBO> filters = new ArrayList<EventFilterDBO>();
            for (Object filterDef : (Object[]) filterDefs) {
                // Each element must itself be an Object[] holding one encoded filter, or the cast
                // fails.
                filters.add(new EventFilterDBO().fromArray((Object[]) filterDef));
            }
            setFilters(filters);
        }
        return this;
    }

    public Object[] toArray() {
        // The result is null when filters is null, so slot 6 then holds null, and fromArray then
        // leaves the filters as they were.
        Object[][] filterDefs = filtersToArray(filters);
        // The chars are autoboxed to Character, which fromArray reads back with TextUtils.toChar.
        return new Object[] { uuid, listenerClass, eventType, registrationType, location, deploymentDirectory, filterDefs };
    }

    /**
     * Encodes this object into an array of the specified API version.
     *
     * @param version the API version to encode for
     * @return an array of values representing this object
     * @throws APIException if the version is not supported.
     */
    public Object[] toArray(Version version) throws APIException {
        // CURRENT is checked first and delegates directly, so only older versions reach the check
        // below.
        if (version == Version.CURRENT) return toArray();

        if (version != Version.V2 && version != Version.V1) {
            throw APIException.unsupportedVersion(version);
        }
        Object[][] filterDefs = filtersToArray(filters);
        return new Object[] { uuid, listenerClass, eventType, registrationType, location, deploymentDirectory, filterDefs };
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
    public EventRegistrationDBO fromArray(Object[] array, Version version) throws APIException {
        // Delegates for CURRENT; V2 and V1 are decoded below with the same slot order and
        // validation.
        if (version == Version.CURRENT) return fromArray(array);

        if (version != Version.V2 && version != Version.V1) {
            throw APIException.unsupportedVersion(version);
        }
        checkArray(7, array);
        setUuid(TextUtils.toString(array[0], null));
        setListenerClass(TextUtils.toString(array[1], null));
        setEventType(TextUtils.toString(array[2], null));
        char regType = TextUtils.toChar(array[3], ' ');
        if (' ' != regType && (NOTIFY == regType || EXECUTE == regType)) {
            setRegistrationType(regType);
        } else {
            throw APIException.invalid("EventRegistration", "EventRegistrationType");
        }

        char execLocation = TextUtils.toChar(array[4], ' ');
        if (' ' != execLocation && (EXECUTE_LOCALLY == execLocation || EXECUTE_REMOTE == execLocation)) {
            setLocation(execLocation);
        } else {
            throw APIException.invalid("EventRegistration", "EventExecutionType");
        }

        setDeploymentDirectory(TextUtils.toString(array[5], null));

        Object filterDefs = array[6];
        if (filterDefs instanceof Object[]) {
            List<EventFilterDBO> filters = new ArrayList<EventFilterDBO>();
            for (Object filterDef : (Object[]) filterDefs) {
                filters.add(new EventFilterDBO().fromArray((Object[]) filterDef));
            }
            setFilters(filters);
        }
        return this;
    }

    /**
     * Converts each filter to its own array in list order. For two filters the result is an
     * Object[2][] whose rows are the two toArray results. A null list gives null rather than an
     * empty array.
     */
    public static Object[][] filtersToArray(List<EventFilterDBO> filters) {
        Object[][] filterDefs = null;
        if (filters != null) {
            filterDefs = new Object[filters.size()][];
            for (int ii = 0; ii < filters.size(); ii++) {
                filterDefs[ii] = filters.get(ii).toArray();
            }
        }
        return filterDefs;
    }
}
