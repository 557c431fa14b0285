/*
 * Holds a fixed comparison of two column references; eq builds equality, and toString is the only
 * rendering.
 */
package com.brinonix.services.common.db;

/**
 * A condition comparing two columns.
 */
public class SqlCond {

    private final ColumnRef left;
    private final String operator;
    private final ColumnRef right;

    /**
     * Private, so conditions come only from factories such as eq.
     */
    private SqlCond(ColumnRef left, String operator, ColumnRef right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    /** @return the condition left = right */
    public static SqlCond eq(ColumnRef left, ColumnRef right) {
        return new SqlCond(left, "=", right);
    }

    @Override
    public String toString() {
        return "SqlCond[" + left + ' ' + operator + ' ' + right + ']';
    }
}
