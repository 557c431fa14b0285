package com.brinonix.services.common.dbo;

/**
 * An object that belongs to a geo.
 */
public interface GeoAware {
    String getGeoUuid();
    void setGeoUuid(String geoUuid);
}
