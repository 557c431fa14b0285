package com.brinonix.services.client.dbo;

import com.brinonix.services.client.api.APIClientConnection;

import java.io.IOException;

/**
 * Specifies how a snapshot treats what a project includes.
 */
public class SnapshotRequest {
    /** Whether included environments and selectors are snapshotted along. */
    private final boolean followIncludes;

    /**
     * @param followIncludes whether included environments and selectors are snapshotted
     *     along; <code>false</code> is the default.
     */
    public SnapshotRequest(boolean followIncludes) {
        this.followIncludes = followIncludes;
    }

    public boolean shouldEnvironmentsFollowIncludes() {
        return followIncludes;
    }

    public boolean shouldSelectorsFollowIncludes() {
        return followIncludes;
    }

    /**
     * Writes the snapshot options into the current request.
     * @param conn connection to the Server.
     * @throws IOException communications errors.
     */
    void writeToRequest(APIClientConnection conn) throws IOException {
        conn.writeEntry("snapshot.env.follow.includes", shouldEnvironmentsFollowIncludes());
        conn.writeEntry("snapshot.sel.follow.includes", shouldSelectorsFollowIncludes());
    }
}
