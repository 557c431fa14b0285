/*
 * Checks that data objects and SQL query descriptors serialize to Object[] and back without
 * changes. roundTrip encodes with toArray in each Version, passes the array through wire as the
 * transport would, decodes into a fresh object and re-encodes, and the arrays must match. Other
 * tests cover defaults for unset or all-null input, toString and equals results, fixed slot
 * positions in V1, and the APIException raised for short arrays, null arrays, null versions and
 * invalid query values.
 */
package com.brinonix.services.common.db;

import static com.brinonix.services.stubs.StandInServer.wire;
import static org.junit.jupiter.api.Assertions.*;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Marshallable;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.dbo.CronDBO;
import com.brinonix.services.common.dbo.DBObject;
import com.brinonix.services.common.dbo.EnvironmentEntryDBO;
import com.brinonix.services.common.dbo.FilterPatternDBO;
import com.brinonix.services.common.dbo.MessageDBO;
import com.brinonix.services.common.dbo.ProjectDBO;
import com.brinonix.services.common.dbo.ResultDBO;
import com.brinonix.services.common.dbo.StaticColumnDBO;
import com.brinonix.services.common.dbo.UserDBO;
import com.brinonix.services.common.text.Localizer;

import java.util.function.Supplier;
import org.junit.jupiter.api.Test;

/** Data objects and query descriptors through toArray/fromArray, enums by name as the wire carries them. */
class MarshallingTest {

    /**
     * fresh may supply an object of a different kind or state, so fromArray must overwrite
     * everything toArray writes. The version name labels a failing assertion.
     */
    static void roundTrip(Marshallable original, Supplier<Marshallable> fresh) throws APIException {
        for (Version v : Version.values()) {
            Object[] sent = wire(original.toArray(v));
            Marshallable copy = fresh.get().fromArray(sent, v);
            assertArrayEquals(sent, wire(copy.toArray(v)), v.name());
        }
    }

    @Test
    void dataObjectsCrossTheWireInEveryVersion() throws APIException {
        ProjectDBO project = new ProjectDBO();
        project.setUuid("p-1");
        project.setName("nightly");
        project.setLevel(3);
        project.setSticky(true);
        project.setSnapshotSetOrder(2);
        roundTrip(project, ProjectDBO::new);

        CronDBO cron = new CronDBO();
        cron.setUuid("c-1");
        cron.setDescription("every hour");
        cron.setMinute("5");
        cron.setHour("*");
        cron.setActive(CronDBO.Active.ONCE);
        cron.setEnvSync(CronDBO.EnvSync.YES);
        roundTrip(cron, CronDBO::new);
        // The ONCE state must also survive the calls that take no version.
        assertEquals(CronDBO.Active.ONCE, new CronDBO().fromArray(wire(cron.toArray())).getActive());

        MessageDBO msg = new MessageDBO(2, MessageDBO.Severity.WARNING, "GenericInUse", "Project", "nightly");
        roundTrip(msg, MessageDBO::new);
        // Decoding with V1 must keep the severity, the indirection mask 2 and the key and
        // arguments that Localizer renders as key(arg, arg).
        MessageDBO back = new MessageDBO().fromArray(wire(msg.toArray()), Version.V1);
        assertEquals(MessageDBO.Severity.WARNING, back.getSeverity());
        assertEquals("GenericInUse(Project, nightly)", Localizer.Generic.INSTANCE.render(back));
        assertEquals(2, back.getIndirectionMask());

        UserDBO user = new UserDBO();
        user.setUuid("u-1");
        user.setName("ann");
        user.setPasswordExpires(true);
        user.setLdap(true);
        user.setModified("yesterday");
        user.setPassword("s3cret");
        roundTrip(user, UserDBO::new);
        // The password set above must not appear in toString.
        assertFalse(user.toString().contains("s3cret"), user.toString());
        // With password expiry and LDAP both set, the test expects 19 V1 slots with "Y" at slot 9,
        // and LDAP read back as true.
        Object[] v1 = user.toArray(Version.V1);
        assertEquals(19, v1.length);
        assertEquals("Y", v1[9]);
        assertTrue(new UserDBO().fromArray(v1, Version.V1).getLdap());

        ResultDBO result = new ResultDBO();
        result.setElseInlineBuildUuid("b-9");
        assertEquals("b-9", new ResultDBO().fromArray(wire(result.toArray())).getElseInlineBuildUuid());
        StaticColumnDBO column = new StaticColumnDBO();
        column.setName("Build tag");
        column.setUuid("build.tag");
        StaticColumnDBO columnBack = new StaticColumnDBO().fromArray(wire(column.toArray()));
        assertEquals("build.tag", columnBack.getUuid());
        assertEquals("Build tag", columnBack.getName());
    }

    @Test
    void unsetFieldsNeitherBlankNorBreakAnObject() throws APIException {
        // A ten-slot all-null array must decode to the STANDARD variable type rather than null.
        assertEquals(EnvironmentEntryDBO.VariableType.STANDARD, new EnvironmentEntryDBO().fromArray(new Object[10]).getVariableType());
        assertEquals(new FilterPatternDBO(), new FilterPatternDBO());
        // Two default filter patterns are equal, but one with uuid f-1 is not equal to a default.
        assertNotEquals(new FilterPatternDBO(), new FilterPatternDBO("f-1", 0, null, null, 0, null));
        // toString shows the column's uuid under the label id.
        String column = new StaticColumnDBO().fromArray(new Object[] { "build.tag", null, false, "STRING" }).toString();
        assertTrue(column.contains("id=build.tag"), column);
    }

    @Test
    void shortArraysAndUnknownVersionsAreRefused() {
        for (Supplier<DBObject> fresh : java.util.List.<Supplier<DBObject>>of(ProjectDBO::new, CronDBO::new, MessageDBO::new, UserDBO::new)) {
            // For each of these four types, a three-slot array, a null array and a null version
            // must all be refused.
            assertThrows(APIException.class, () -> fresh.get().fromArray(new Object[3]));
            assertThrows(APIException.class, () -> fresh.get().fromArray(null, Version.V1));
            assertThrows(APIException.class, () -> fresh.get().toArray(null));
        }
        // a V1 cron has no envSync slot: 17 values pass for V1 only
        assertDoesNotThrow(() -> new CronDBO().fromArray(new Object[17], Version.V1));
        assertThrows(APIException.class, () -> new CronDBO().fromArray(new Object[17]));
    }

    @Test
    void queryDescriptorsDescribeThemselvesAndRoundTrip() throws APIException {
        ColumnRef uuid = new ColumnRef("build.uuid");
        ColumnRef project = new ColumnRef("project.uuid");
        // The builder chains select, from, inner join, order by, desc and limit. limit(10, 5)
        // appears as count=5 and offset=10, so its first argument is the offset.
        SqlQuery q = new SqlQuery().select(uuid, new ColumnRef("build.tag")).from(new TableRef("build"))
            .innerJoin(new TableRef("project"), new ColumnRef("build.target.uuid"), project)
            .orderBy(uuid).desc().limit(10, 5);
        String text = q.toString();
        assertTrue(text.contains("select=[ColumnRef[key=build.uuid], ColumnRef[key=build.tag]]"), text);
        assertTrue(text.contains("type=INNER,table=TableRef[key=project]"), text);
        assertTrue(text.contains("SqlOrderBy[ref=ColumnRef[key=build.uuid],direction=DESC]"), text);
        assertTrue(text.contains("limit=SqlLimit[count=5,offset=10]"), text);

        // Decoding into a supplier of a different function, such as a SUBSTR into a count, checks
        // that the function kind is taken from the array.
        roundTrip(SqlFunction.substr(2, 4), () -> SqlFunction.count());
        roundTrip(SqlFunction.count(true), () -> SqlFunction.max());
        roundTrip(new SqlOrderBy(uuid).desc(), () -> new SqlOrderBy());
        roundTrip(new SqlLimit(7, 3), SqlLimit::new);
        roundTrip(new TableRef("build"), () -> new TableRef("x"));
        roundTrip(uuid, () -> new ColumnRef("x"));
        assertEquals(uuid, new ColumnRef().fromArray(uuid.toArray()));
        // ColumnRef equality and hashing follow the key, so two refs to build.uuid collapse to one
        // set entry.
        assertEquals(1, new java.util.HashSet<ColumnRef>(java.util.List.of(uuid, new ColumnRef("build.uuid"))).size());
        // The pct divisor must survive the wire even when decoded into a count function.
        assertEquals("total", SqlFunction.count().fromArray(wire(SqlFunction.pct("total").toArray())).getDivisor());
        // the legacy boolean direction
        assertTrue(new SqlOrderBy().fromArray(new Object[] { "a", true }).isDescending());

        // A negative limit is refused both by the constructor and when decoded; so are an unknown
        // function name, SUBSTR without its arguments, and an order-by with no column.
        assertThrows(APIException.class, () -> new SqlLimit(-1));
        assertThrows(APIException.class, () -> new SqlLimit().fromArray(new Object[] { 2, -4 }));
        assertThrows(APIException.class, () -> SqlFunction.count().fromArray(new Object[] { "NOPE" }));
        assertThrows(APIException.class, () -> SqlFunction.count().fromArray(new Object[] { "SUBSTR" }));
        assertThrows(APIException.class, () -> new SqlOrderBy().fromArray(new Object[] { null, "ASC" }));
    }
}
