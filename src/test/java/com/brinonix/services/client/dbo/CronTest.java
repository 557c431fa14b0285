/*
 * Runs Cron and RTCEvent client objects through the server. A cron is tied to a project and an
 * environment built by the ProjectTest and EnvironmentTest helpers. The test then finds the cron,
 * switches it to one-shot, edits and resyncs its build environment, and deletes it, checking along
 * the way whether the project counts as in use. RTC events are checked for their creation
 * timestamps and for the strict created-after query.
 */
package com.brinonix.services.client.dbo;

import static org.junit.jupiter.api.Assertions.*;

import com.brinonix.services.client.StandInFixture;
import com.brinonix.services.client.api.APIClientConnection;
import com.brinonix.services.common.dbo.CronDBO;
import com.brinonix.services.common.dbo.ProjectDBO;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class CronTest extends StandInFixture {

    @Test
    void aScheduleForAProjectLivesThroughItsLifeCycle() throws Exception {
        APIClientConnection c = login();
        Project project = ProjectTest.newProject(c, "scheduled", "build");
        Environment env = EnvironmentTest.newEnvironment(c, "cron-env");
        Cron cron = new Cron(c);
        cron.setDescription("hourly");
        cron.setProjectUuid(project.getUuid());
        cron.setEnvironmentUuid(env.getUuid());
        cron.setMinute("5");
        cron.setHour("*");
        cron.create();
        assertNotNull(cron.getUuid());
        Cron found = Cron.findByDescription(c, "hourly");
        assertEquals(cron.getUuid(), found.getUuid());
        assertEquals("5", found.getMinute());
        // A project referenced by a saved cron reports InUse.YES; once the cron is deleted it
        // reports NO again.
        assertEquals(ProjectDBO.InUse.YES, project.inUse());

        cron.oneShot();
        // oneShot must persist the ONCE state, so it is read back from the server, not from the
        // local object.
        assertEquals(CronDBO.Active.ONCE, Cron.findByUuid(c, cron.getUuid()).getActive());

        // MODE comes from newEnvironment with value "fast" and options fast and slow. The update
        // must show up on the environment itself when it is fetched again, and an unknown entry
        // uuid must throw.
        String mode = env.getEntry("MODE").getUuid();
        cron.updateBuildEnvEntryValue(mode, "slow", true);
        assertEquals("slow", Environment.findByUuid(c, env.getUuid()).getEntry("MODE").getParameterValue());
        assertThrows(Exception.class, () -> cron.updateBuildEnvEntryValue("no-such-entry", "x"));

        String buildEnv = cron.getBuildEnvUuid();
        cron.resyncEnv();
        // resyncEnv replaces the build environment uuid and stores the new one, so the local value
        // and the server's must agree.
        assertNotEquals(buildEnv, cron.getBuildEnvUuid());
        assertEquals(cron.getBuildEnvUuid(), Cron.findByUuid(c, cron.getUuid()).getBuildEnvUuid());

        String uuid = cron.getUuid();
        cron.delete();
        assertNull(Cron.findByUuid(c, uuid));
        assertEquals(ProjectDBO.InUse.NO, project.inUse());
    }

    @Test
    void rtcEventsAreFoundByTimeOfCreation() throws Exception {
        APIClientConnection c = login();
        RTCEvent older = new RTCEvent(c).create();
        // The 5 ms pause keeps the two creation timestamps apart. findAllCreatedAfter is strict,
        // so the event created exactly at the cutoff is excluded.
        Thread.sleep(5);
        RTCEvent newer = new RTCEvent(c).create();
        assertTrue(newer.getCreated() > older.getCreated());
        List<String> all = uuids(RTCEvent.findAll(c));
        assertTrue(all.containsAll(List.of(older.getUuid(), newer.getUuid())));
        assertEquals(older.getCreated(), RTCEvent.findByUuid(c, older.getUuid()).getCreated());
        List<String> after = uuids(RTCEvent.findAllCreatedAfter(c, older.getCreated()));
        assertTrue(after.contains(newer.getUuid()));
        assertFalse(after.contains(older.getUuid()));
    }

    /**
     * Collects uuids in list order so that containment checks compare ids rather than object
     * identity.
     */
    static List<String> uuids(List<RTCEvent> events) {
        List<String> uuids = new ArrayList<String>();
        for (RTCEvent e : events) uuids.add(e.getUuid());
        return uuids;
    }
}
