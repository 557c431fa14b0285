/*
 * Builds a selector from named properties, one with the NE operator, and checks lookup by name and
 * uuid with properties kept in insertion order. It checks that removing and adding properties on a
 * live selector reaches the server at once. It also covers moving the selector to a set, resolving
 * it from a project by name, and making a snapshot the default.
 */
package com.brinonix.services.client.dbo;

import static org.junit.jupiter.api.Assertions.*;

import com.brinonix.services.client.StandInFixture;
import com.brinonix.services.client.api.APIClientConnection;
import com.brinonix.services.common.dbo.SelectorPropertyDBO;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class SelectorTest extends StandInFixture {

    /**
     * Builds an unsaved property with only a name and a value.
     */
    static SelectorProperty property(APIClientConnection c, String name, String value) {
        SelectorProperty p = new SelectorProperty(c);
        p.setPropertyName(name);
        p.setPropertyValue(value);
        return p;
    }

    static List<String> names(Selector selector) {
        List<String> names = new ArrayList<String>();
        for (SelectorProperty p : selector.getProperties()) names.add(p.getPropertyName());
        return names;
    }

    @Test
    void aSelectorWithPropertiesIsFoundChangedAndMoved() throws Exception {
        APIClientConnection c = login();
        Selector selector = new Selector(c);
        selector.setName("linux-agents");
        selector.addProperty(property(c, "os", "linux"));
        SelectorProperty arch = property(c, "arch", "x86_64");
        arch.setOperator(SelectorPropertyDBO.Operator.NE);
        selector.addProperty(arch);
        selector.create();
        String uuid = selector.getUuid();
        Selector byName = Selector.findByName(c, "linux-agents");
        assertEquals(List.of("os", "arch"), names(byName));
        SelectorProperty found = new ArrayList<SelectorProperty>(byName.getProperties()).get(1);
        // The second property must come back with name, operator and value intact, NE included.
        assertEquals(List.of("arch", SelectorPropertyDBO.Operator.NE, "x86_64"),
                List.of(found.getPropertyName(), found.getOperator(), found.getPropertyValue()));
        assertEquals(List.of("os", "arch"), names(Selector.findByUuid(c, uuid)));

        SelectorProperty os = selector.getProperties().iterator().next();
        // removeProperty returns true for a present property. With the add below, the server shows
        // [arch, disk] without any explicit update call.
        assertTrue(selector.removeProperty(os));
        selector.addProperty(property(c, "disk", "ssd"));
        assertEquals(List.of("arch", "disk"), names(Selector.findByUuid(c, uuid)));

        selector.moveToSet("agents-set");
        assertEquals(uuid, Selector.findBySnapshotSetUuid(c, "agents-set").get(0).getUuid());

        Project p = new Project(c);
        // setSelectorId takes the selector's name, stores the uuid, and returns the name again; an
        // unknown name throws RuntimeException.
        p.setSelectorId("linux-agents");
        assertEquals(uuid, p.getSelectorUuid());
        assertEquals("linux-agents", p.getSelectorId());
        assertThrows(RuntimeException.class, () -> p.setSelectorId("no-such-selector"));

        // A snapshot made with true becomes the default, and the original is not default
        // afterwards.
        Selector snap = selector.snapshot("sel-snap", null, true);
        assertTrue(Selector.findByUuid(c, snap.getUuid()).isDefaultSnapshot());
        assertFalse(Selector.findByUuid(c, uuid).isDefaultSnapshot());
        selector.delete();
        assertNull(Selector.findByUuid(c, uuid));
    }
}
