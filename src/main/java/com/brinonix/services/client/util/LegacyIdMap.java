package com.brinonix.services.client.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps uuids to the int ids of the deprecated API: each uuid gets a stable id,
 * counting from 1, the first time it is seen.
 */
public final class LegacyIdMap {

    private static final LegacyIdMap INSTANCE = new LegacyIdMap();

    private final Map<String, Integer> ids = new HashMap<String, Integer>();
    private final List<String> uuids = new ArrayList<String>();

    private LegacyIdMap() { }

    public static LegacyIdMap getInstance() {
        return INSTANCE;
    }

    /**
     * @param uuid a uuid, may be null
     * @return the legacy id of the uuid, 0 for null
     */
    public synchronized int getLegacyIdByUuid(String uuid) {
        if (uuid == null) return 0;
        Integer id = ids.get(uuid);
        if (id == null) {
            uuids.add(uuid);
            id = uuids.size();
            ids.put(uuid, id);
        }
        return id;
    }

    /**
     * @param id a legacy id
     * @return the uuid the id was given to, or null if none was
     */
    public synchronized String getUuidByLegacyId(int id) {
        return (id < 1 || id > uuids.size()) ? null : uuids.get(id - 1);
    }
}
