/*
 * Holds a join type, the joined table and its condition, and renders them in toString.
 */
package com.brinonix.services.common.db;

/**
 * A join of a table on a condition (none for CROSS).
 */
public class SqlJoin {

    public static enum JoinType {
        INNER, LEFT, RIGHT, FULL, CROSS
    }

    private final JoinType type;
    private final TableRef table;
    private final SqlCond cond;

    public SqlJoin(JoinType type, TableRef table, SqlCond cond) {
        this.type = type;
        this.table = table;
        this.cond = cond;
    }

    @Override
    public String toString() {
        // The on part is left out when cond is null, as for a CROSS join.
        return "SqlJoin[type=" + type + ",table=" + table + (cond != null ? ",on=" + cond : "") + ']';
    }
}
