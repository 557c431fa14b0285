/*
 * Builds an environment of named entries, some with options, and checks lookup by uuid, name,
 * snapshot and set. It also checks entry reordering, copying, insertion and removal, and that each
 * edit reaches the server in the same order with the same entry uuids. A second test expects null
 * for unknown uuids of several object types and APIBadIndex for out-of-range entry indexes.
 * newEnvironment and entry are shared with CronTest.
 */
package com.brinonix.services.client.dbo;

import static org.junit.jupiter.api.Assertions.*;

import com.brinonix.services.client.StandInFixture;
import com.brinonix.services.client.api.APIClientConnection;
import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.dbo.EnvironmentEntryOptionDBO;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class EnvironmentTest extends StandInFixture {

    /**
     * Builds an unsaved entry. Each option gets the same string as name and value and is added
     * through the entry's entry field.
     */
    static EnvironmentEntry entry(APIClientConnection c, String name, String value, String... options) {
        EnvironmentEntry entry = new EnvironmentEntry(c);
        entry.setParameterName(name);
        entry.setParameterValue(value);
        for (String option : options) {
            EnvironmentEntryOptionDBO dbo = new EnvironmentEntryOptionDBO();
            dbo.setName(option);
            dbo.setValue(option);
            entry.entry.addOption(dbo);
        }
        return entry;
    }

    /**
     * Creates PATH, MODE and HOME in that order, with MODE holding the options fast and slow.
     * CronTest relies on MODE and its starting value "fast".
     */
    static Environment newEnvironment(APIClientConnection c, String name) throws Exception {
        Environment env = new Environment(c);
        env.setName(name);
        env.addEntry(entry(c, "PATH", "/bin"));
        env.addEntry(entry(c, "MODE", "fast", "fast", "slow"));
        env.addEntry(entry(c, "HOME", "/home"));
        return env.create();
    }

    static List<String> names(Environment env) {
        List<String> names = new ArrayList<String>();
        for (EnvironmentEntry e : env.getEntries()) names.add(e.getParameterName());
        return names;
    }

    @Test
    void anEnvironmentWithEntriesLivesThroughItsLifeCycle() throws Exception {
        APIClientConnection c = login();
        Environment env = newEnvironment(c, "build-env");
        String uuid = env.getUuid();
        Environment lazy = Environment.findByUuid(c, uuid, false);
        // Even the lookup passed false must report all three entries through getEntryCount.
        assertEquals(3, lazy.getEntryCount());
        Environment byName = Environment.findByName(c, "build-env");
        assertEquals(uuid, byName.getUuid());
        assertTrue(Environment.findAll(c).stream().anyMatch(e -> e.getUuid().equals(uuid)));

        assertEquals("fast", byName.getEntry("MODE").getParameterValue());
        assertEquals(2, Environment.findByUuid(c, uuid).getEntry("MODE").getOptionCount());
        assertEquals(0, env.getEntry("PATH").getOptionCount());
        assertNull(env.getEntry("NOPE"));

        // Trace from [PATH, MODE, HOME]: moveEntry(0, 2) gives [MODE, HOME, PATH], copyEntry(0, 3)
        // gives [MODE, HOME, PATH, MODE], removing HOME gives [MODE, PATH, MODE], and inserting
        // EXTRA at 1 gives the expected list. The server copy must match names and uuids, and the
        // copy at index 3 keeps MODE's two options.
        env.moveEntry(0, 2);
        env.copyEntry(0, 3);
        env.removeEntry("HOME");
        env.addEntry(entry(c, "EXTRA", "1"), 1);
        List<String> expected = List.of("MODE", "EXTRA", "PATH", "MODE");
        assertEquals(expected, names(env));
        Environment onServer = Environment.findByUuid(c, uuid);
        assertEquals(expected, names(onServer));
        for (int i = 0; i < 4; i++) assertEquals(env.getEntry(i).getUuid(), onServer.getEntry(i).getUuid());
        assertEquals(2, onServer.getEntry(3).getOptionCount());

        // The level reaches the server only after update().
        env.setLevel(7);
        env.update();
        assertEquals(7, Environment.findByUuid(c, uuid).getLevel());

        // The snapshot carries the same entries and names the original as its parent; it is found
        // again by name plus snapshot id.
        Environment snap = env.snapshot("env-snap", null);
        assertEquals(expected, names(snap));
        assertEquals(uuid, snap.getParentSnapshotUuid());
        assertEquals(snap.getUuid(), Environment.findByNameAndSnapshot(c, "build-env", "env-snap").getUuid());
        env.moveToSet("env-set");
        assertEquals(1, Environment.findBySet(c, "env-set").size());

        env.delete();
        assertNull(Environment.findByUuid(c, uuid));
    }

    @Test
    void unknownUuidsAndBadIndexes() throws Exception {
        APIClientConnection c = login();
        assertNull(Environment.findByUuid(c, "no-such-env"));
        assertNull(Selector.findByUuid(c, "no-such-selector"));
        assertNull(Cron.findByUuid(c, "no-such-cron"));
        assertNull(RTCEvent.findByUuid(c, "no-such-event"));
        assertNull(Project.findByUuid(c, "no-such-project"));

        // The environment sits on a connection that never logged in, yet adding and reading
        // entries must still work locally. With one entry, every call below uses a negative index
        // or one past the list, and each must fail with APIBadIndex.
        Environment offline = new Environment(connect());
        offline.setName("offline");
        offline.addEntry(entry(c, "A", "1"));
        assertEquals("1", offline.getEntry("A").getParameterValue());
        for (org.junit.jupiter.api.function.Executable bad : List.<org.junit.jupiter.api.function.Executable>of(
                () -> offline.getEntry(3), () -> offline.moveEntry(0, 1), () -> offline.copyEntry(0, 2),
                () -> offline.removeEntry(-1), () -> offline.copyEntry(4))) {
            APIException e = assertThrows(APIException.class, bad);
            assertEquals("APIBadIndex", e.getMessageObject().getMessageKey());
        }
    }
}
