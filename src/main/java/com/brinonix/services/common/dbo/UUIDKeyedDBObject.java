package com.brinonix.services.common.dbo;

/**
 * A data object identified by its uuid.
 */
public abstract class UUIDKeyedDBObject extends DBObject {

    protected String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /** Objects of one class are equal when they have the same, non-null uuid. */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (o == null || o.getClass() != getClass()) return false;
        return uuid != null && uuid.equals(((UUIDKeyedDBObject)o).uuid);
    }

    /** @return the hash of the uuid, 0 when it is null */
    @Override
    public int hashCode() {
        return uuid == null ? 0 : uuid.hashCode();
    }
}
