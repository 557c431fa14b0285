package com.brinonix.services.common.api;

/**
 * The API versions an object can be encoded for.
 */
public enum Version {
    V1,
    V2,
    CURRENT
}
