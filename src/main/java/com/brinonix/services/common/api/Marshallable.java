package com.brinonix.services.common.api;

/**
 * An object that travels across the wire as an array of values.
 */
public interface Marshallable {

    /** Encodes this object into an array of the current API version. */
    Object[] toArray();

    /** Decodes this object from an array of the current API version. */
    Marshallable fromArray(Object[] data) throws APIException;

    /** Encodes this object into an array of the specified API version. */
    Object[] toArray(Version version) throws APIException;

    /** Decodes this object from an array of the specified API version. */
    Marshallable fromArray(Object[] data, Version version) throws APIException;
}
