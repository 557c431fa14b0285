// STAND-IN: part of the stand-in BrinoNix server (see StandInServer): environments with
// their entries and the entries' options.
package com.brinonix.services.stubs;

import static com.brinonix.services.stubs.StandInServer.decodeList;
import static com.brinonix.services.stubs.StandInServer.encode;
import static com.brinonix.services.stubs.StandInServer.load;
import static com.brinonix.services.stubs.StandInServer.loadAll;
import static com.brinonix.services.stubs.StandInServer.newUuid;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.APIRequest;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.dbo.EnvironmentDBO;
import com.brinonix.services.common.dbo.EnvironmentEntryDBO;
import com.brinonix.services.common.dbo.EnvironmentEntryOptionDBO;
import com.brinonix.services.common.text.TextUtils;
import com.brinonix.services.stubs.StandInServer.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class EnvironmentCommands {

    static final String ENVS = "env", ENTRIES = "env.entries", OPTIONS = "env.options";
    private static final String HEAD = new EnvironmentDBO().getSnapshotUuid();

    private EnvironmentCommands() { }

    /** @return the environment with its entries and their options, or null */
    static EnvironmentDBO find(Session s, String uuid) throws APIException {
        EnvironmentDBO env = load(s, ENVS, uuid, EnvironmentDBO::new);
        if (env == null) return null;
        List<EnvironmentEntryDBO> entries = decodeList(s.store().table(ENTRIES).get(uuid), Version.CURRENT, EnvironmentEntryDBO::new);
        for (EnvironmentEntryDBO entry : entries) {
            entry.setOptions(decodeList(s.store().table(OPTIONS).get(entry.getUuid()), Version.CURRENT, EnvironmentEntryOptionDBO::new));
        }
        env.setEntries(entries);
        return env;
    }

    static EnvironmentDBO get(Session s, String uuid) throws APIException {
        EnvironmentDBO env = find(s, uuid);
        if (env == null) throw APIException.invalid(EnvironmentDBO.TYPE_KEY, "UUID");
        return env;
    }

    /** Stores the environment, giving new entries and options their uuids. */
    static void save(Session s, EnvironmentDBO env) {
        List<Object> entries = new ArrayList<Object>();
        for (EnvironmentEntryDBO entry : env.getEntries()) {
            if (TextUtils.isEmpty(entry.getUuid())) entry.setUuid(newUuid());
            List<Object> options = new ArrayList<Object>();
            for (EnvironmentEntryOptionDBO option : entry.getOptions()) {
                if (TextUtils.isEmpty(option.getUuid())) option.setUuid(newUuid());
                options.add(encode(option));
            }
            s.store().table(OPTIONS).put(entry.getUuid(), options.toArray());
            entries.add(encode(entry));
        }
        s.store().table(ENVS).put(env.getUuid(), encode(env));
        s.store().table(ENTRIES).put(env.getUuid(), entries.toArray());
    }

    private static void remove(Session s, String uuid, List<EnvironmentEntryDBO> entries) {
        s.store().table(ENVS).remove(uuid);
        s.store().table(ENTRIES).remove(uuid);
        for (EnvironmentEntryDBO entry : entries) s.store().table(OPTIONS).remove(entry.getUuid());
    }

    private static void reply(APIRequest reply, EnvironmentDBO env, boolean withEntries) {
        if (env == null) return;
        reply.put("env.DBO", env);
        if (withEntries) reply.put("env.entry.LIST", env.getEntries());
    }

    static int index(EnvironmentDBO env, String entryUuid) throws APIException {
        for (EnvironmentEntryDBO entry : env.getEntries()) {
            if (entry.getUuid().equals(entryUuid)) return entry.getSequence() - 1;
        }
        throw APIException.invalid(EnvironmentEntryDBO.TYPE_KEY, "UUID");
    }

    static void register(StandInServer server) {
        server.on(2049, (s, req, reply) -> reply.put("env.LIST", loadAll(s, ENVS, EnvironmentDBO::new)));
        server.on(2053, (s, req, reply) ->
            reply.put("env.LIST", StandInServer.inSet(loadAll(s, ENVS, EnvironmentDBO::new), req.getString("env.set.uuid"))));
        server.on(2050, (s, req, reply) -> reply(reply, find(s, req.getString("env.uuid")), !req.isSet(EnvironmentDBO.FLAG_SKIP_ENTRY_LOAD)));
        server.on(2051, (s, req, reply) -> {
            EnvironmentDBO found = StandInServer.byNameAndSnapshot(loadAll(s, ENVS, EnvironmentDBO::new),
                req.getString("env.name"), req.getString("snapshot.uuid"), HEAD);
            reply(reply, found == null ? null : find(s, found.getUuid()), true);
        });
        server.on(2065, (s, req, reply) -> {
            EnvironmentDBO env = new EnvironmentDBO().fromArray(req.getArray("env.DBO"), s.version());
            if (TextUtils.isEmpty(env.getName())) throw APIException.invalid(EnvironmentDBO.TYPE_KEY, "Name");
            List<EnvironmentEntryDBO> entries = decodeList(req.getArray("env.entry.LIST"), s.version(), EnvironmentEntryDBO::new);
            Map<?,?> options = req.getMap("env.entry.option.LIST.MAP");
            for (EnvironmentEntryDBO entry : entries) {
                Object list = options == null ? null : options.get(String.valueOf(entry.getSequence()));
                entry.setOptions(decodeList(list, s.version(), EnvironmentEntryOptionDBO::new));
            }
            env.setEntries(entries);
            env.setUuid(newUuid());
            save(s, env);
            reply(reply, env, true);
        });
        server.on(2066, (s, req, reply) -> {
            EnvironmentDBO env = get(s, req.getString("env.uuid"));
            remove(s, env.getUuid(), env.getEntries());
        });
        server.on(2067, (s, req, reply) -> {
            EnvironmentDBO env = new EnvironmentDBO().fromArray(req.getArray("env.DBO"), s.version());
            env.setEntries(get(s, env.getUuid()).getEntries());
            save(s, env);
            reply(reply, env, false);
        });
        server.on(2068, (s, req, reply) -> {
            EnvironmentEntryDBO entry = new EnvironmentEntryDBO().fromArray(req.getArray("env.entry.DBO"), s.version());
            entry.setOptions(decodeList(req.getArray("env.entry.option.LIST"), s.version(), EnvironmentEntryOptionDBO::new));
            EnvironmentDBO env = get(s, entry.getEnvironmentUuid());
            entry.setUuid(newUuid());
            env.addEntry(entry, Math.min(Math.max(entry.getSequence() - 1, 0), env.getEntries().size()));
            save(s, env);
            reply.put("env.entry.DBO", entry).put("env.entry.option.LIST", entry.getOptions());
        });
        server.on(2069, (s, req, reply) -> {
            EnvironmentDBO env = get(s, req.getString("env.uuid"));
            EnvironmentEntryDBO entry = env.removeEntry(index(env, req.getString("env.entry.uuid")));
            s.store().table(OPTIONS).remove(entry.getUuid());
            save(s, env);
        });
        server.on(2070, (s, req, reply) -> {
            Object options = s.store().table(OPTIONS).get(req.getString("env.entry.uuid"));
            if (options == null) throw APIException.invalid(EnvironmentEntryDBO.TYPE_KEY, "UUID");
            reply.put("env.entry.option.LIST", options);
        });
        server.on(2071, (s, req, reply) -> {
            EnvironmentDBO env = get(s, req.getString("env.uuid"));
            env.moveEntry(req.getInt("env.from.index", -1), req.getInt("env.to.index", -1));
            save(s, env);
        });
        server.on(2072, (s, req, reply) -> {
            EnvironmentDBO env = get(s, req.getString("env.uuid"));
            int to = req.getInt("env.to.index", -1);
            env.copyEntry(index(env, req.getString("env.entry.uuid")), to);
            save(s, env);
            reply.put("env.entry.uuid", env.getEntries().get(to).getUuid());
        });
        server.on(2086, (s, req, reply) -> {
            EnvironmentDBO original = get(s, req.getString("env.uuid"));
            EnvironmentDBO copy = StandInServer.snapshotOf(original, original.clone(), req.getString("snapshot.uuid"));
            save(s, copy);
            reply(reply, copy, true);
        });
        server.on(2087, (s, req, reply) ->
            StandInServer.makeDefault(s, ENVS, EnvironmentDBO::new, get(s, req.getString("env.uuid"))));
        server.on(2088, (s, req, reply) -> {
            EnvironmentDBO env = get(s, req.getString("env.uuid"));
            env.setSnapshotUuid(req.getString("snapshot.uuid"));
            save(s, env);
            reply(reply, env, true);
        });
        server.on(2089, (s, req, reply) -> {
            EnvironmentDBO env = get(s, req.getString("env.uuid"));
            env.setSnapshotSetUuid(req.getString("env.set.uuid"));
            save(s, env);
            reply(reply, env, true);
        });
    }
}
