// STAND-IN: part of the stand-in BrinoNix server (see StandInServer): schedules (Cron) with
// their build environments, and RTC events.
package com.brinonix.services.stubs;

import static com.brinonix.services.stubs.StandInServer.encode;
import static com.brinonix.services.stubs.StandInServer.load;
import static com.brinonix.services.stubs.StandInServer.loadAll;
import static com.brinonix.services.stubs.StandInServer.newUuid;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.dbo.CronDBO;
import com.brinonix.services.common.dbo.EnvironmentDBO;
import com.brinonix.services.common.dbo.EnvironmentEntryDBO;
import com.brinonix.services.common.dbo.RTCEventDBO;
import com.brinonix.services.common.text.TextUtils;
import com.brinonix.services.stubs.StandInServer.Session;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CronCommands {

    static final String CRONS = ProjectCommands.CRONS, BUILD_ENVS = "cron.build.env", EVENTS = "rtc.event";

    private CronCommands() { }

    static CronDBO get(Session s, String uuid) throws APIException {
        CronDBO cron = load(s, CRONS, uuid, CronDBO::new);
        if (cron == null) throw APIException.invalid(CronDBO.TYPE_KEY, "UUID");
        return cron;
    }

    static void save(Session s, CronDBO cron) {
        s.store().table(CRONS).put(cron.getUuid(), encode(cron));
    }

    /** Gives the schedule a fresh build environment: the values of its environment's entries now. */
    private static void newBuildEnvironment(Session s, CronDBO cron) throws APIException {
        Map<String,String> values = new LinkedHashMap<String,String>();
        EnvironmentDBO env = EnvironmentCommands.find(s, cron.getEnvironmentUuid());
        if (env != null) {
            for (EnvironmentEntryDBO entry : env.getEntries()) values.put(entry.getUuid(), entry.getParameterValue());
        }
        s.store().table(BUILD_ENVS).remove(cron.getBuildEnvUuid());
        cron.setBuildEnvUuid(newUuid());
        s.store().table(BUILD_ENVS).put(cron.getBuildEnvUuid(), values);
    }

    static void register(StandInServer server) {
        server.on(4097, (s, req, reply) -> reply.put("cron.LIST", loadAll(s, CRONS, CronDBO::new)));
        server.on(4098, (s, req, reply) -> reply.put("cron.DBO", load(s, CRONS, req.getString("cron.uuid"), CronDBO::new)));
        server.on(4099, (s, req, reply) -> {
            for (CronDBO cron : loadAll(s, CRONS, CronDBO::new)) {
                if (cron.getDescription().equals(req.getString("cron.description"))) reply.put("cron.DBO", cron);
            }
        });
        server.on(4113, (s, req, reply) -> {
            CronDBO cron = new CronDBO().fromArray(req.getArray("cron.DBO"), s.version());
            ProjectCommands.get(s, cron.getProjectUuid());
            cron.setUuid(newUuid());
            cron.setOwnerUuid(StandInServer.userUuid(s.user));
            newBuildEnvironment(s, cron);
            save(s, cron);
            reply.put("cron.DBO", cron);
        });
        server.on(4114, (s, req, reply) -> {
            CronDBO cron = get(s, req.getString("cron.uuid"));
            s.store().table(CRONS).remove(cron.getUuid());
            s.store().table(BUILD_ENVS).remove(cron.getBuildEnvUuid());
        });
        server.on(4115, (s, req, reply) -> {
            CronDBO cron = new CronDBO().fromArray(req.getArray("cron.DBO"), s.version());
            cron.setBuildEnvUuid(get(s, cron.getUuid()).getBuildEnvUuid());
            save(s, cron);
            reply.put("cron.DBO", cron);
        });
        server.on(4116, (s, req, reply) -> {
            CronDBO cron = get(s, req.getString("cron.uuid"));
            CronDBO.Active active = CronDBO.Active.fromObject(req.get("cron.active"));
            if (active == null) throw APIException.missing("cron.active");
            cron.setActive(active);
            save(s, cron);
        });
        server.on(4118, (s, req, reply) -> {
            CronDBO cron = get(s, req.getString("cron.uuid"));
            String entryUuid = req.getString("build.env.entry.uuid");
            String value = req.getString("build.env.entry.value");
            @SuppressWarnings("unchecked")
            Map<String,String> values = new LinkedHashMap<String,String>((Map<String,String>)s.store().table(BUILD_ENVS).get(cron.getBuildEnvUuid()));
            if (!values.containsKey(entryUuid)) throw APIException.invalid("BuildEnvEntry", "UUID");
            values.put(entryUuid, value);
            s.store().table(BUILD_ENVS).put(cron.getBuildEnvUuid(), values);
            if (TextUtils.toBoolean(req.get("build.env.entry.update.orig"), false)) {
                EnvironmentDBO env = EnvironmentCommands.get(s, cron.getEnvironmentUuid());
                env.getEntries().get(EnvironmentCommands.index(env, entryUuid)).setParameterValue(value);
                EnvironmentCommands.save(s, env);
            }
        });
        server.on(4119, (s, req, reply) -> {
            CronDBO cron = get(s, req.getString("cron.uuid"));
            newBuildEnvironment(s, cron);
            save(s, cron);
            reply.put("cron.build.env.uuid", cron.getBuildEnvUuid());
        });

        server.on(16641, (s, req, reply) -> reply.put("rtc.event.LIST", loadAll(s, EVENTS, RTCEventDBO::new)));
        server.on(16642, (s, req, reply) -> reply.put("rtc.event.DBO", load(s, EVENTS, req.getString("rtc.event.uuid"), RTCEventDBO::new)));
        server.on(16643, (s, req, reply) -> {
            long after = TextUtils.toLong(req.get("rtc.event.created"), 0);
            List<RTCEventDBO> events = new ArrayList<RTCEventDBO>();
            for (RTCEventDBO event : loadAll(s, EVENTS, RTCEventDBO::new)) {
                if (event.getCreated() > after) events.add(event);
            }
            reply.put("rtc.event.LIST", events);
        });
        server.on(16656, (s, req, reply) -> {
            RTCEventDBO event = new RTCEventDBO().fromArray(req.getArray("rtc.event.DBO"), s.version());
            event.setUuid(newUuid());
            if (event.getCreated() <= 0) event.setCreated(System.currentTimeMillis());
            s.store().table(EVENTS).put(event.getUuid(), encode(event));
            reply.put("rtc.event.DBO", event);
        });
    }
}
