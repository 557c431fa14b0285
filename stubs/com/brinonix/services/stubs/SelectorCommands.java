// STAND-IN: part of the stand-in BrinoNix server (see StandInServer): selectors with their
// properties.
package com.brinonix.services.stubs;

import static com.brinonix.services.stubs.StandInServer.decodeList;
import static com.brinonix.services.stubs.StandInServer.encode;
import static com.brinonix.services.stubs.StandInServer.load;
import static com.brinonix.services.stubs.StandInServer.loadAll;
import static com.brinonix.services.stubs.StandInServer.newUuid;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.APIRequest;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.dbo.SelectorDBO;
import com.brinonix.services.common.dbo.SelectorPropertyDBO;
import com.brinonix.services.common.text.TextUtils;
import com.brinonix.services.stubs.StandInServer.Session;

import java.util.ArrayList;
import java.util.List;

final class SelectorCommands {

    static final String SELECTORS = "selector", PROPERTIES = "selector.properties";
    private static final String HEAD = new SelectorDBO().getSnapshotUuid();

    private SelectorCommands() { }

    /** @return the selector with its properties, or null */
    static SelectorDBO find(Session s, String uuid) throws APIException {
        SelectorDBO selector = load(s, SELECTORS, uuid, SelectorDBO::new);
        if (selector == null) return null;
        selector.setProperties(decodeList(s.store().table(PROPERTIES).get(uuid), Version.CURRENT, SelectorPropertyDBO::new));
        return selector;
    }

    static SelectorDBO get(Session s, String uuid) throws APIException {
        SelectorDBO selector = find(s, uuid);
        if (selector == null) throw APIException.invalid(SelectorDBO.TYPE_KEY, "UUID");
        return selector;
    }

    /** Stores the selector, giving new properties their uuids. */
    static void save(Session s, SelectorDBO selector) {
        List<Object> properties = new ArrayList<Object>();
        for (SelectorPropertyDBO property : selector.getProperties()) {
            if (TextUtils.isEmpty(property.getUuid())) property.setUuid(newUuid());
            properties.add(encode(property));
        }
        s.store().table(SELECTORS).put(selector.getUuid(), encode(selector));
        s.store().table(PROPERTIES).put(selector.getUuid(), properties.toArray());
    }

    private static void reply(APIRequest reply, SelectorDBO selector, boolean withProperties) {
        if (selector == null) return;
        reply.put("selector.DBO", selector);
        if (withProperties) reply.put("selectorProperty.LIST", selector.getProperties());
    }

    static void register(StandInServer server) {
        server.on(5377, (s, req, reply) -> reply.put("selector.LIST", loadAll(s, SELECTORS, SelectorDBO::new)));
        server.on(5378, (s, req, reply) -> reply(reply, find(s, req.getString("selector.uuid")), true));
        server.on(5380, (s, req, reply) -> {
            SelectorDBO found = StandInServer.byNameAndSnapshot(loadAll(s, SELECTORS, SelectorDBO::new),
                req.getString("selector.name"), req.getString("snapshot.uuid"), HEAD);
            reply(reply, found == null ? null : find(s, found.getUuid()), true);
        });
        server.on(5381, (s, req, reply) ->
            reply.put("selector.LIST", StandInServer.inSet(loadAll(s, SELECTORS, SelectorDBO::new), req.getString("selector.snapshot.set"))));
        server.on(5393, (s, req, reply) -> {
            SelectorDBO selector = new SelectorDBO().fromArray(req.getArray("selector.DBO"), s.version());
            SelectorDBO.sanityCheckName(selector.getName());
            selector.setProperties(decodeList(req.getArray("selectorProperty.LIST"), s.version(), SelectorPropertyDBO::new));
            selector.setUuid(newUuid());
            save(s, selector);
            reply(reply, selector, true);
        });
        server.on(5394, (s, req, reply) -> {
            String uuid = get(s, req.getString("selector.uuid")).getUuid();
            s.store().table(SELECTORS).remove(uuid);
            s.store().table(PROPERTIES).remove(uuid);
        });
        server.on(5395, (s, req, reply) -> {
            SelectorDBO selector = new SelectorDBO().fromArray(req.getArray("selector.DBO"), s.version());
            selector.setProperties(get(s, selector.getUuid()).getProperties());
            save(s, selector);
            reply(reply, selector, false);
        });
        server.on(5396, (s, req, reply) -> {
            SelectorPropertyDBO property = new SelectorPropertyDBO().fromArray(req.getArray("selectorProperty.DBO"), s.version());
            SelectorDBO selector = get(s, property.getSelectorUuid());
            property.setUuid(newUuid());
            selector.addProperty(property);
            save(s, selector);
            reply.put("selectorProperty.DBO", property);
        });
        server.on(5397, (s, req, reply) -> {
            for (SelectorDBO each : loadAll(s, SELECTORS, SelectorDBO::new)) {
                SelectorDBO selector = find(s, each.getUuid());
                for (SelectorPropertyDBO property : selector.getProperties()) {
                    if (!property.getUuid().equals(req.getString("selectorProperty.uuid"))) continue;
                    selector.removeProperty(property);
                    save(s, selector);
                    return;
                }
            }
            throw APIException.invalid("SelectorProperty", "UUID");
        });
        server.on(5400, (s, req, reply) -> {
            SelectorDBO original = get(s, req.getString("selector.uuid"));
            SelectorDBO copy = StandInServer.snapshotOf(original, original.clone(), req.getString("snapshot.uuid"));
            save(s, copy);
            if (TextUtils.toBoolean(req.get("selector.snapshot.default"), false))
                StandInServer.makeDefault(s, SELECTORS, SelectorDBO::new, copy);
            reply(reply, find(s, copy.getUuid()), false);
        });
        server.on(5401, (s, req, reply) ->
            StandInServer.makeDefault(s, SELECTORS, SelectorDBO::new, get(s, req.getString("selector.uuid"))));
        server.on(5402, (s, req, reply) -> {
            SelectorDBO selector = get(s, req.getString("selector.uuid"));
            selector.setSnapshotUuid(req.getString("snapshot.uuid"));
            save(s, selector);
            reply(reply, selector, false);
        });
        server.on(5403, (s, req, reply) -> {
            SelectorDBO selector = get(s, req.getString("selector.uuid"));
            selector.setSnapshotSetUuid(req.getString("selector.snapshot.set"));
            save(s, selector);
            reply(reply, selector, false);
        });
    }
}
