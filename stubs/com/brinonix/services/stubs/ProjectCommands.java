// STAND-IN: part of the stand-in BrinoNix server (see StandInServer): projects with their
// steps, their builds, and the build classes the server is configured with.
package com.brinonix.services.stubs;

import static com.brinonix.services.stubs.StandInServer.decodeList;
import static com.brinonix.services.stubs.StandInServer.encode;
import static com.brinonix.services.stubs.StandInServer.load;
import static com.brinonix.services.stubs.StandInServer.loadAll;
import static com.brinonix.services.stubs.StandInServer.newUuid;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.APIRequest;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.dbo.BuildClassDBO;
import com.brinonix.services.common.dbo.BuildDBO;
import com.brinonix.services.common.dbo.CronDBO;
import com.brinonix.services.common.dbo.EnvironmentDBO;
import com.brinonix.services.common.dbo.EnvironmentEntryDBO;
import com.brinonix.services.common.dbo.MessageDBO;
import com.brinonix.services.common.dbo.ProjectDBO;
import com.brinonix.services.common.dbo.StepDBO;
import com.brinonix.services.common.text.TextUtils;
import com.brinonix.services.stubs.StandInServer.Session;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class ProjectCommands {

    static final String PROJECTS = "project", STEPS = "project.steps", BUILDS = "build", BUILD_ENVS = "build.env", CRONS = "cron";
    private static final String HEAD = new ProjectDBO().getSnapshotUuid();

    private ProjectCommands() { }

    /** @return the project with its steps, or null */
    static ProjectDBO find(Session s, String uuid) throws APIException {
        ProjectDBO project = load(s, PROJECTS, uuid, ProjectDBO::new);
        if (project == null) return null;
        project.setSteps(decodeList(s.store().table(STEPS).get(uuid), Version.CURRENT, StepDBO::new));
        return project;
    }

    static ProjectDBO get(Session s, String uuid) throws APIException {
        ProjectDBO project = find(s, uuid);
        if (project == null) throw APIException.invalid(ProjectDBO.TYPE_KEY, "UUID");
        return project;
    }

    static void save(Session s, ProjectDBO project) {
        s.store().table(PROJECTS).put(project.getUuid(), encode(project));
        List<Object> steps = new ArrayList<Object>();
        for (StepDBO step : project.getSteps()) steps.add(encode(step));
        s.store().table(STEPS).put(project.getUuid(), steps.toArray());
    }

    private static void reply(APIRequest reply, ProjectDBO project, boolean withSteps) {
        if (project == null) return;
        reply.put("project.DBO", project);
        if (withSteps) reply.put("step.LIST", project.getSteps());
    }

    private static void newStepUuids(ProjectDBO project) {
        for (StepDBO step : project.getSteps()) {
            if (TextUtils.isEmpty(step.getUuid())) step.setUuid(newUuid());
        }
    }

    /** @return the uses of a project: schedules naming it first, then projects chaining to it */
    private static ProjectDBO.InUse inUse(Session s, ProjectDBO project, List<MessageDBO> messages) throws APIException {
        ProjectDBO.InUse use = ProjectDBO.InUse.NO;
        for (CronDBO cron : loadAll(s, CRONS, CronDBO::new)) {
            if (!project.getUuid().equals(cron.getProjectUuid())) continue;
            use = ProjectDBO.InUse.YES;
            messages.add(MessageDBO.inUse(ProjectDBO.TYPE_KEY, project.getName(), CronDBO.TYPE_KEY, cron.getDescription()));
        }
        for (ProjectDBO other : loadAll(s, PROJECTS, ProjectDBO::new)) {
            if (!project.getUuid().equals(other.getPassChainUuid()) && !project.getUuid().equals(other.getFailChainUuid())) continue;
            if (use == ProjectDBO.InUse.NO) use = ProjectDBO.InUse.CHAIN;
            messages.add(MessageDBO.inUse(ProjectDBO.TYPE_KEY, project.getName(), ProjectDBO.TYPE_KEY, other.getName()));
        }
        return use;
    }

    /** Reads the build classes, one name a line, from buildclasses.txt beside this class. */
    private static List<BuildClassDBO> readBuildClasses() throws IOException {
        List<BuildClassDBO> classes = new ArrayList<BuildClassDBO>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                ProjectCommands.class.getResourceAsStream("buildclasses.txt"), StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.isBlank() || line.startsWith("#")) continue;
                BuildClassDBO buildClass = new BuildClassDBO();
                buildClass.setName(line.trim());
                buildClass.setUuid(UUID.nameUUIDFromBytes(("buildclass:" + line.trim()).getBytes(StandardCharsets.UTF_8)).toString());
                classes.add(buildClass);
            }
        }
        return classes;
    }

    static void register(StandInServer server) throws IOException {
        List<BuildClassDBO> buildClasses = readBuildClasses();

        server.on(3585, (s, req, reply) -> reply.put("project.LIST", loadAll(s, PROJECTS, ProjectDBO::new)));
        server.on(3586, (s, req, reply) -> reply(reply, find(s, req.getString("project.uuid")), !req.isSet(ProjectDBO.FLAG_SKIP_STEP_LOAD)));
        server.on(3587, (s, req, reply) -> {
            ProjectDBO found = StandInServer.byNameAndSnapshot(loadAll(s, PROJECTS, ProjectDBO::new),
                req.getString("project.name"), req.getString("snapshot.uuid"), HEAD);
            reply(reply, found == null ? null : find(s, found.getUuid()), true);
        });
        server.on(3589, (s, req, reply) ->
            reply.put("project.LIST", StandInServer.inSet(loadAll(s, PROJECTS, ProjectDBO::new), req.getString("project.snapshot.set.uuid"))));
        server.on(3599, (s, req, reply) -> {
            Map<String,String> names = new LinkedHashMap<String,String>();
            for (ProjectDBO p : loadAll(s, PROJECTS, ProjectDBO::new)) names.put(p.getName(), p.getUuid());
            reply.put("project.LIST", names);
        });
        server.on(3601, (s, req, reply) -> {
            ProjectDBO project = new ProjectDBO().fromArray(req.getArray("project.DBO"), s.version());
            if (TextUtils.isEmpty(project.getName())) throw APIException.invalid(ProjectDBO.TYPE_KEY, "Name");
            if (StandInServer.byNameAndSnapshot(loadAll(s, PROJECTS, ProjectDBO::new), project.getName(), project.getSnapshotUuid(), HEAD) != null)
                throw APIException.invalid(ProjectDBO.TYPE_KEY, "Name");
            project.setSteps(decodeList(req.getArray("step.LIST"), s.version(), StepDBO::new));
            project.setUuid(newUuid());
            newStepUuids(project);
            save(s, project);
            reply(reply, project, true);
        });
        server.on(3602, (s, req, reply) -> {
            String uuid = get(s, req.getString("project.uuid")).getUuid();
            s.store().table(PROJECTS).remove(uuid);
            s.store().table(STEPS).remove(uuid);
            removeBuilds(s, uuid);
        });
        server.on(3603, (s, req, reply) -> {
            ProjectDBO project = new ProjectDBO().fromArray(req.getArray("project.DBO"), s.version());
            project.setSteps(get(s, project.getUuid()).getSteps());
            save(s, project);
            reply(reply, project, false);
        });
        server.on(3604, (s, req, reply) -> removeBuilds(s, get(s, req.getString("project.uuid")).getUuid()));
        server.on(3605, (s, req, reply) -> {
            List<MessageDBO> messages = new ArrayList<MessageDBO>();
            reply.put("project.INUSE", inUse(s, get(s, req.getString("project.uuid")), messages).name());
            if (TextUtils.toBoolean(req.get("project.INUSE.MSGS"), false)) {
                boolean all = TextUtils.toBoolean(req.get("project.INUSE"), false);
                reply.put("project.INUSE.MSGS", all || messages.isEmpty() ? messages : messages.subList(0, 1));
            }
        });
        server.on(3606, (s, req, reply) -> {
            ProjectDBO project = get(s, req.getString("project.uuid"));
            project.setActive(TextUtils.toBoolean(req.get("project.active"), project.getActive()));
            save(s, project);
        });
        server.on(3607, (s, req, reply) -> {
            ProjectDBO original = get(s, req.getString("project.uuid"));
            ProjectDBO copy = StandInServer.snapshotOf(original, original.clone(), req.getString("snapshot.uuid"));
            for (StepDBO step : copy.getSteps()) step.setUuid(newUuid());
            save(s, copy);
            reply(reply, copy, true);
        });
        server.on(3608, (s, req, reply) ->
            StandInServer.makeDefault(s, PROJECTS, ProjectDBO::new, get(s, req.getString("project.uuid"))));
        server.on(3609, (s, req, reply) -> {
            ProjectDBO project = get(s, req.getString("project.uuid"));
            project.setSnapshotUuid(req.getString("snapshot.uuid"));
            save(s, project);
            reply(reply, project, true);
        });
        server.on(3610, (s, req, reply) -> {
            ProjectDBO project = get(s, req.getString("project.uuid"));
            project.setSnapshotSetUuid(req.getString("project.snapshot.set.uuid"));
            save(s, project);
            reply(reply, project, true);
        });
        server.on(3861, (s, req, reply) -> {
            ProjectDBO project = stepProject(s, req);
            project.moveStep(req.getInt("step.from.index", -1), req.getInt("step.to.index", -1));
            save(s, project);
        });
        server.on(3862, (s, req, reply) -> {
            ProjectDBO project = stepProject(s, req);
            String uuid = newUuid();
            project.copyStep(req.getInt("step.from.index", -1), req.getInt("step.to.index", -1), uuid);
            save(s, project);
            reply.put("step.uuid", uuid);
        });
        server.on(3857, (s, req, reply) -> {
            StepDBO step = new StepDBO().fromArray(req.getArray("step.DBO"), s.version());
            ProjectDBO project = get(s, step.getProjectUuid());
            step.setUuid(newUuid());
            project.addStep(step, step.getStepOrdinal() - 1);
            save(s, project);
            reply.put("step.DBO", step);
        });
        server.on(3858, (s, req, reply) -> {
            for (ProjectDBO p : loadAll(s, PROJECTS, ProjectDBO::new)) {
                ProjectDBO project = find(s, p.getUuid());
                if (project.removeStep(req.getString("step.uuid")) != null) {
                    save(s, project);
                    return;
                }
            }
            throw APIException.invalid("Step", "UUID");
        });
        server.on(3345, (s, req, reply) -> {
            ProjectDBO project = get(s, req.getString("project.uuid"));
            String buildClassUuid = req.getString("buildClass.uuid", project.getBuildClassUuid());
            if (buildClassUuid != null && byUuid(buildClasses, buildClassUuid) == null)
                throw APIException.invalid("Class", "UUID");
            int level = req.getInt("build.level", -1);
            BuildDBO build = new BuildDBO();
            build.setUuid(newUuid());
            build.setTargetUuid(project.getUuid());
            build.setSelectorId(req.getString("selector.uuid", project.getSelectorUuid()));
            build.setBuildClassUuid(buildClassUuid);
            build.setTag(req.getString("build.tag", project.getTag()));
            build.setLevel(level >= 0 ? level : project.getLevel());
            build.setUserUuid(StandInServer.userUuid(s.user));
            build.setStartTime((int)(System.currentTimeMillis() / 1000));
            // its environment: the values of the project's environment, then of the ad hoc overrides, by name
            List<EnvironmentEntryDBO> entries = new ArrayList<EnvironmentEntryDBO>();
            EnvironmentDBO env = EnvironmentCommands.find(s, project.getEnvironmentUuid());
            if (env != null) entries.addAll(env.getEntries());
            entries.addAll(decodeList(req.getArray("build.env.entry.LIST"), s.version(), EnvironmentEntryDBO::new));
            Map<String,String> values = new LinkedHashMap<String,String>();
            for (EnvironmentEntryDBO entry : entries) values.put(entry.getParameterName(), entry.getParameterValue());
            build.setBuildEnvironmentUuid(newUuid());
            s.store().table(BUILD_ENVS).put(build.getBuildEnvironmentUuid(), values);
            s.store().table(BUILDS).put(build.getUuid(), encode(build));
            reply.put("build.DBO", build);
        });
        server.on(3332, (s, req, reply) -> {
            List<BuildDBO> builds = new ArrayList<BuildDBO>();
            for (BuildDBO build : loadAll(s, BUILDS, BuildDBO::new)) {
                if (req.getString("project.uuid").equals(build.getTargetUuid())) builds.add(build);
            }
            reply.put("build.LIST", builds);
        });
        server.on(3074, (s, req, reply) -> reply.put("buildClass.DBO", byUuid(buildClasses, req.getString("buildClass.uuid"))));
        server.on(3075, (s, req, reply) -> {
            for (BuildClassDBO buildClass : buildClasses) {
                if (buildClass.getName().equals(req.getString("buildClass.name"))) reply.put("buildClass.DBO", buildClass);
            }
        });
    }

    private static void removeBuilds(Session s, String projectUuid) throws APIException {
        for (BuildDBO build : loadAll(s, BUILDS, BuildDBO::new)) {
            if (!projectUuid.equals(build.getTargetUuid())) continue;
            s.store().table(BUILDS).remove(build.getUuid());
            s.store().table(BUILD_ENVS).remove(build.getBuildEnvironmentUuid());
        }
    }

    private static BuildClassDBO byUuid(List<BuildClassDBO> buildClasses, String uuid) {
        for (BuildClassDBO buildClass : buildClasses) {
            if (buildClass.getUuid().equals(uuid)) return buildClass;
        }
        return null;
    }

    /** @return the project of a step request, after checking that the step is at its from index */
    private static ProjectDBO stepProject(Session s, APIRequest req) throws APIException {
        ProjectDBO project = get(s, req.getString("step.project.uuid"));
        StepDBO step = project.getStep(req.getInt("step.from.index", -1));
        if (step == null || !step.getUuid().equals(req.getString("step.uuid"))) throw APIException.invalid("Step", "UUID");
        return project;
    }
}
