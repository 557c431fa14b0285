/*
 * Runs Project client objects through creation, lookup by uuid, name, legacy integer id and
 * snapshot set, and updates. It checks step reordering mirrored on the server, activation,
 * snapshots, fired builds, in-use checks and deletion. Projects are built by newProject, which
 * CronTest also uses. LegacyIdMap is a single shared instance that maps uuids to integer ids both
 * ways. The last test checks that objects refuse operations that do not match whether they have
 * been created.
 */
package com.brinonix.services.client.dbo;

import static org.junit.jupiter.api.Assertions.*;

import com.brinonix.services.client.StandInFixture;
import com.brinonix.services.client.api.APIClientConnection;
import com.brinonix.services.client.util.LegacyIdMap;
import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.dbo.ProjectDBO;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ProjectTest extends StandInFixture {

    /**
     * Each step gets its description and the command "echo " plus that description, in argument
     * order, before the project is created.
     */
    static Project newProject(APIClientConnection c, String name, String... steps) throws Exception {
        Project p = new Project(c);
        p.setName(name);
        for (String description : steps) {
            Step step = new Step(c);
            step.setDescription(description);
            step.setCommandText("echo " + description);
            p.addStep(step);
        }
        return p.create();
    }

    static List<String> descriptions(Project p) {
        List<String> names = new ArrayList<String>();
        for (Step step : p.getSteps()) names.add(step.getDescription());
        return names;
    }

    @Test
    void aProjectWithStepsLivesThroughItsLifeCycle() throws Exception {
        APIClientConnection c = login();
        Project p = newProject(c, "lifecycle", "checkout", "compile", "test");
        assertNotNull(p.getUuid());
        assertEquals(List.of("checkout", "compile", "test"), descriptions(Project.findByUuid(c, p.getUuid())));
        // Fetching with false returns the project without its steps.
        assertEquals(List.of(), descriptions(Project.findByUuid(c, p.getUuid(), false)));
        assertEquals(p.getUuid(), Project.findByName(c, "lifecycle").getUuid());
        assertTrue(Project.findAll(c).stream().anyMatch(x -> x.getUuid().equals(p.getUuid())));
        assertEquals(p.getUuid(), Project.findAllNamesAndUuids(c).get("lifecycle"));

        p.setTag("v1");
        p.update();
        assertEquals("v1", Project.findByUuid(c, p.getUuid()).getTag());
        // update sends the tag without touching the local step list, which still holds three
        // steps.
        assertEquals(3, p.getSteps().size());

        Step pkg = new Step(c);
        pkg.setDescription("package");
        // Trace from [checkout, compile, test]: inserting package at 1 gives [checkout, package,
        // compile, test], moveStep(0, 3) gives [package, compile, test, checkout], copyStep(1, 0)
        // gives [compile, package, compile, test, checkout], and removeStep(2) gives the expected
        // list.
        p.addStep(pkg, 1);
        p.moveStep(0, 3);
        p.copyStep(1, 0);
        p.removeStep(2);
        List<String> expected = List.of("compile", "package", "test", "checkout");
        assertEquals(expected, descriptions(p));
        Project onServer = Project.findByUuid(c, p.getUuid());
        assertEquals(expected, descriptions(onServer));
        for (int i = 0; i < 4; i++) assertEquals(p.getStep(i).getUuid(), onServer.getStep(i).getUuid());
        // Removing by the uuid of the server's first step drops the leading copy of compile.
        // moveStep from index 5 with three steps must throw.
        p.removeStep(onServer.getStep(0).getUuid());
        assertEquals(List.of("package", "test", "checkout"), descriptions(Project.findByUuid(c, p.getUuid())));
        assertThrows(APIException.class, () -> p.moveStep(5, 0));

        p.deactivate();
        assertFalse(Project.findByUuid(c, p.getUuid()).getActive());
        p.activate();
        assertTrue(Project.findByUuid(c, p.getUuid()).getActive());

        String uuid = p.getUuid();
        // delete clears the local uuid, and the project is gone by uuid and by name.
        p.delete();
        assertNull(p.getUuid());
        assertNull(Project.findByUuid(c, uuid));
        assertNull(Project.findByName(c, "lifecycle"));
    }

    @Test
    void legacyIdsMapToUuidsBothWays() throws Exception {
        APIClientConnection c = login();
        Project p = newProject(c, "legacy");
        int id = p.getProjectId();
        assertEquals(id, p.getProjectId());
        assertEquals(p.getUuid(), Project.findById(c, id).getUuid());
        // A null uuid maps to 0 and an id never handed out maps to null.
        assertEquals(0, LegacyIdMap.getInstance().getLegacyIdByUuid(null));
        assertNull(LegacyIdMap.getInstance().getUuidByLegacyId(999_999));

        // Asking for an unseen uuid yields an id. setEnvironmentId turns that id back into
        // "env-42", 0 clears the uuid, and an unknown id throws RuntimeException, as does findById
        // with one.
        int envId = LegacyIdMap.getInstance().getLegacyIdByUuid("env-42");
        p.setEnvironmentId(envId);
        assertEquals("env-42", p.getEnvironmentUuid());
        assertEquals(envId, p.getEnvironmentId());
        p.setPassChainId(id);
        assertEquals(p.getUuid(), p.getPassChainUuid());
        p.setEnvironmentId(0);
        assertNull(p.getEnvironmentUuid());
        assertThrows(RuntimeException.class, () -> p.setEnvironmentId(999_999));
        assertThrows(RuntimeException.class, () -> Project.findById(c, 999_999));
    }

    @Test
    void snapshotsAndSnapshotSets() throws Exception {
        APIClientConnection c = login();
        Project p = newProject(c, "snappy", "one", "two");
        Project snap = p.snapshot("snap-1", null);
        assertNotEquals(p.getUuid(), snap.getUuid());
        // The snapshot gets its own uuid, the given snapshot id and the original as parent, while
        // lookup by name alone still returns the original.
        assertEquals("snap-1", snap.getSnapshotUuid());
        assertEquals(p.getUuid(), snap.getParentSnapshotUuid());
        assertEquals(List.of("one", "two"), descriptions(snap));
        assertEquals(snap.getUuid(), Project.findByNameAndSnapshot(c, "snappy", "snap-1").getUuid());
        assertEquals(p.getUuid(), Project.findByName(c, "snappy").getUuid());
        snap.makeDefaultSnapshot(false);
        assertTrue(Project.findByUuid(c, snap.getUuid()).isDefaultSnapshot());

        p.moveToSnapshot("snap-2", new SnapshotRequest(true));
        assertEquals("snap-2", p.getSnapshotUuid());
        assertEquals("snap-2", Project.findByUuid(c, p.getUuid()).getSnapshotUuid());

        // An empty set id is refused; moving to set-9 makes the project the only member found
        // there.
        assertThrows(APIException.class, () -> Project.findBySnapshotSetUuid(c, ""));
        p.moveToSet("set-9");
        assertEquals("set-9", p.getSnapshotSetUuid());
        List<Project> inSet = Project.findBySnapshotSetUuid(c, "set-9");
        assertEquals(1, inSet.size());
        assertEquals(p.getUuid(), inSet.get(0).getUuid());
    }

    @Test
    void firedBuildsAreRecorded() throws Exception {
        APIClientConnection c = login();
        Project p = newProject(c, "fired", "build");
        Build plain = p.fire();
        Build nightly = p.fire(null, "Nightly", false, null, "rc1", 4);
        List<String> builds = new ArrayList<String>();
        for (Build b : p.getBuilds()) builds.add(b.getUuid());
        // getBuilds lists builds in firing order, and the tag passed to fire appears in the
        // build's toString.
        assertEquals(List.of(plain.getUuid(), nightly.getUuid()), builds);
        assertTrue(nightly.toString().contains("tag=rc1"), nightly.toString());
        EnvironmentEntry mode = new EnvironmentEntry(c);
        mode.setParameterName("MODE");
        mode.setParameterValue("debug");
        // An entry passed to fire overrides MODE in the environment the server records for that
        // build.
        assertEquals("debug", server.buildEnvironment(p.fire(null, null, false, List.of(mode)).getUuid()).get("MODE"));
        assertEquals(BuildClass.findByName(c, "Nightly").getUuid(), BuildClass.findByUuid(c, BuildClass.findByName(c, "Nightly").getUuid()).getUuid());
        // The build class name "Weekly" must be refused; clobber then leaves the project with no
        // builds.
        assertThrows(APIException.class, () -> p.fire(null, "Weekly", false));
        p.clobber();
        assertEquals(List.of(), p.getBuilds());
    }

    @Test
    void inUseAnswersNoOrChainWithMessages() throws Exception {
        APIClientConnection c = login();
        Project target = newProject(c, "chained-to");
        assertEquals(ProjectDBO.InUse.NO, target.inUse());
        Project caller = new Project(c);
        caller.setName("chains");
        caller.setPassChainUuid(target.getUuid());
        caller.create();
        List<Message> messages = new ArrayList<Message>();
        // Once another project chains to target on pass, inUse reports CHAIN and adds exactly one
        // message that names the calling project.
        assertEquals(ProjectDBO.InUse.CHAIN, target.inUse(messages));
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).toString().contains("chains"), messages.get(0).toString());
    }

    @Test
    void lifeCycleChecksRefuseBeforeSending() throws Exception {
        APIClientConnection notLoggedIn = connect();
        Project live = newProject(login(), "live");
        Project dead = new Project(notLoggedIn);
        dead.setName("dead");
        // The project was never created and sits on a connection that never logged in, yet the
        // expected key is DBObjectNotLive rather than a login error. create on an already created
        // project fails with DBObjectLive.
        APIException e = assertThrows(APIException.class, () -> dead.update());
        assertEquals("DBObjectNotLive", e.getMessageObject().getMessageKey());
        assertThrows(APIException.class, () -> dead.delete());
        assertThrows(APIException.class, () -> dead.inUse());
        e = assertThrows(APIException.class, () -> live.create());
        assertEquals("DBObjectLive", e.getMessageObject().getMessageKey());
    }
}
