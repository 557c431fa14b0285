package com.brinonix.services.common.dbo;

/**
 * An object that can be snapshotted: it belongs to a snapshot and a snapshot set.
 */
public interface Snapshottable {
    String getUuid();
    void setUuid(String uuid);
    String getName();
    String getSnapshotUuid();
    void setSnapshotUuid(String snapshotUuid);
    String getSnapshotSetUuid();
    void setSnapshotSetUuid(String snapshotSetUuid);
    int getSnapshotSetOrder();
    void setSnapshotSetOrder(int order);
    boolean isDefaultSnapshot();
    void setDefaultSnapshot(boolean isDefault);
    String getParentUuid();
    void setParentUuid(String parentUuid);
}
