/*
 * Builds a SELECT statement as a tree of column, table, join, condition, ordering and limit
 * objects through chained calls that each return this. Clause lists start as null and are created
 * on first use, so getters return null for clauses never touched. Repeated calls append in call
 * order, while from and limit replace the earlier value. Four static fields are shared by every
 * instance and are changed through instance setters. Serialization through Marshallable only
 * checks the requested version.
 */
package com.brinonix.services.common.db;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Marshallable;
import com.brinonix.services.common.api.Version;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class SqlQuery implements Marshallable {

    /**
     * SELECT is the only query type, and the public constructor always uses it.
     */
    public enum QueryType { SELECT }

    /**
     * These four fields are static, so calling a setter on any SqlQuery changes the value that
     * every other query's getter returns.
     */
    private static String GEO_UUID = "";
    private static HashMap<String,String> SERVER_HASH = null;
    private static boolean GDD = false;
    private static boolean PRIMARY = false;


    public static final String TYPE_KEY = "SqlQuery";
    /**
     * Requires a letter first and then letters, digits or underscores: "a_1" matches, while "_a"
     * and "1a" do not.
     */
    public static final Pattern VALID_IDENTIFIER = Pattern.compile("^[A-Za-z][A-Za-z_0-9]*$");

    private QueryType type;
    /**
     * Every clause field is null until the first add or set. Code that reads the getters must
     * treat null as an empty clause.
     */
    private List<ColumnRef> select = null;
    private boolean distinct = false;
    private TableRef from = null;
    private List<SqlJoin> joins = null;
    private List<SqlCond> where = null;
    private List<ColumnRef> groupBy = null;
    private List<SqlCond> having = null;
    private List<SqlOrderBy> orderBy = null;
    private SqlLimit limit = null;

    public SqlQuery() {
        this(QueryType.SELECT);
    }

    private SqlQuery(QueryType type) {
        this.type = type;
    }

    public QueryType getQueryType() { return type; }
    /**
     * The getters return the live lists, so changes made through a returned list change this
     * query.
     */
    public List<ColumnRef> getSelect() { return select; }
    public boolean getDistinct() { return distinct; }
    public TableRef getFrom() { return from; }
    public List<SqlJoin> getJoins() { return joins; }
    public List<SqlCond> getWhere() { return where; }
    public List<ColumnRef> getGroupBy() { return groupBy; }
    public List<SqlCond> getHaving() { return having; }
    public List<SqlOrderBy> getOrderBy() { return orderBy; }
    public SqlLimit getLimit() { return limit; }  
    public String getGeoUUID() { return GEO_UUID; }
    public HashMap<String,String> getServerHash() { return SERVER_HASH; }
    public boolean isGDD() { return GDD; }
    public boolean isPrimary() { return PRIMARY; }
    
    /**
     * The setters store the caller's list itself. Later builder calls append to it, and a
     * fixed-size list such as one from Arrays.asList makes those appends throw
     * UnsupportedOperationException.
     */
    public void setSelect(List<ColumnRef> select) { this.select = select; }
    public void setDistinct(boolean distinct) { this.distinct = distinct; }
    public void setFrom(TableRef from) { this.from = from; }
    public void setJoins(List<SqlJoin> joins) { this.joins = joins; }
    public void setWhere(List<SqlCond> where) { this.where = where; }
    public void setGroupBy(List<ColumnRef> groupBy) { this.groupBy = groupBy; }
    public void setHaving(List<SqlCond> having) { this.having = having; }
    public void setOrderBy(List<SqlOrderBy> orderBy) { this.orderBy = orderBy; }
    public void setLimit(SqlLimit limit) { this.limit = limit; }
    public void setGeoUUID(String geoUUID) { GEO_UUID = geoUUID; }
    public void setServerHash(HashMap<String,String> serverHash) { SERVER_HASH = serverHash; }
    public void setGDD(boolean GDD) { SqlQuery.GDD = GDD; }
    public void setPrimary(boolean PRIMARY) { SqlQuery.PRIMARY = PRIMARY; }

    /**
     * Copies the elements into a list owned by this query, so later changes to cols have no
     * effect. Null or empty input leaves select unchanged, even when it is still null.
     */
    public SqlQuery select(List<ColumnRef> cols) throws APIException {
        if (cols != null && cols.size() > 0) {
            if (select == null)
                select = new ArrayList<>(cols.size());
            for (ColumnRef col: cols)
                select.add(col);
        }
        return this;
    }

    /**
     * A null array is ignored. A non-null array is wrapped with Arrays.asList and then copied by
     * the list overload.
     */
    public SqlQuery select(ColumnRef... cols) throws APIException {
        return cols != null ? select(Arrays.asList(cols)) : this;
    }

    public SqlQuery distinct() {
        this.distinct = true;
        return this;
    }

    /**
     * Replaces any earlier table. A null argument clears it.
     */
    public SqlQuery from(TableRef table) throws APIException {
        this.from = table;
        return this;
        
    }

    /**
     * Joins are kept in call order, and no check is made on a null table or condition.
     */
    private SqlQuery join(SqlJoin.JoinType type, TableRef table, SqlCond cond) throws APIException {
        if (joins == null)
            joins = new ArrayList<SqlJoin>();
        joins.add(new SqlJoin(type, table, cond));
        return this;
    }

    /**
     * Shorthand for an equality join: innerJoin(t, a, b) stores SqlCond.eq(a, b) as the condition.
     */
    private SqlQuery join(SqlJoin.JoinType type, TableRef table, ColumnRef left, ColumnRef right) throws APIException {
        return join(type, table, SqlCond.eq(left, right));
    }

    public SqlQuery innerJoin(TableRef table, SqlCond cond) throws APIException {
        return join(SqlJoin.JoinType.INNER, table, cond);
    }

    public SqlQuery innerJoin(TableRef table, ColumnRef left, ColumnRef right) throws APIException {
        return join(SqlJoin.JoinType.INNER, table, left, right);
    }

    public SqlQuery leftJoin(TableRef table, SqlCond cond) throws APIException {
        return join(SqlJoin.JoinType.LEFT, table, cond);
    }

    public SqlQuery leftJoin(TableRef table, ColumnRef left, ColumnRef right) throws APIException {
        return join(SqlJoin.JoinType.LEFT, table, left, right);
    }

    public SqlQuery rightJoin(TableRef table, SqlCond cond) throws APIException {
        return join(SqlJoin.JoinType.RIGHT, table, cond);
    }

    public SqlQuery rightJoin(TableRef table, ColumnRef left, ColumnRef right) throws APIException {
        return join(SqlJoin.JoinType.RIGHT, table, left, right);
    }

    public SqlQuery fullJoin(TableRef table, SqlCond cond) throws APIException {
        return join(SqlJoin.JoinType.FULL, table, cond);
    }

    public SqlQuery fullJoin(TableRef table, ColumnRef left, ColumnRef right) throws APIException {
        return join(SqlJoin.JoinType.FULL, table, left, right);
    }

    public SqlQuery crossJoin(TableRef table) throws APIException {
        // A cross join stores a null condition.
        return join(SqlJoin.JoinType.CROSS, table, null);
    }

    /**
     * Appends even a null condition. Repeated where calls accumulate rather than replace.
     */
    public SqlQuery where(SqlCond cond) {
        if (where == null)
            where = new ArrayList<>();
        where.add(cond);
        return this;
    }

    /**
     * A call with a single argument resolves to where(SqlCond), so this overload runs for zero or
     * several conditions.
     */
    public SqlQuery where(SqlCond... conds) {
        return conds != null ? where(Arrays.asList(conds)) : this;
    }

    /**
     * A null or empty list is skipped, but null elements inside a non-empty list are appended.
     */
    public SqlQuery where(List<SqlCond> conds) {
        if (conds != null && conds.size() > 0) {
            if (where == null)
                where = new ArrayList<>();
            for (SqlCond cond: conds)
                where.add(cond);
        }
        return this;
    }

    /**
     * Grouping columns accumulate in call order, and a null column is appended like any other.
     */
    public SqlQuery groupBy(ColumnRef col) {
        if (groupBy == null)
            groupBy = new ArrayList<>();
        groupBy.add(col);
        return this;
    }

    public SqlQuery groupBy(ColumnRef... cols) {
        return cols != null ? groupBy(Arrays.asList(cols)) : this;
    }

    public SqlQuery groupBy(List<ColumnRef> cols) {
        if (cols != null && cols.size() > 0) {
            if (groupBy == null)
                groupBy = new ArrayList<>();
            for (ColumnRef col: cols)
                groupBy.add(col);            
        }
        return this;
    }

    /**
     * Follows the same append rules as where, applied to the having list.
     */
    public SqlQuery having(SqlCond cond) {
        if (having == null)
            having = new ArrayList<>();
        having.add(cond);
        return this;
    }
    
    public SqlQuery having(SqlCond... conds) {
        return conds != null ? having(Arrays.asList(conds)) : this;
    }

    public SqlQuery having(List<SqlCond> conds) {
        if (conds != null && conds.size() > 0) {
            if (having == null)
                having = new ArrayList<>();
            for (SqlCond cond: conds)
                having.add(cond);   
        }
        return this;
    }

    public SqlQuery orderBy(ColumnRef ref) throws APIException {
        return orderBy(new SqlOrderBy(ref));
    }

    public SqlQuery orderBy(ColumnRef ref, SqlOrderBy.Direction direction) throws APIException {
        return orderBy(new SqlOrderBy(ref, direction));
    }

    /**
     * Unlike where(SqlCond), a null ordering is ignored rather than appended.
     */
    public SqlQuery orderBy(SqlOrderBy newOrderBy) throws APIException {
        if (newOrderBy != null) {
            if (orderBy == null)
                orderBy = new ArrayList<SqlOrderBy>();

            orderBy.add(newOrderBy);
        }
        return this;
    }

    /**
     * Each column is wrapped with the one-argument SqlOrderBy constructor, so every column gets
     * that constructor's direction.
     */
    public SqlQuery orderBy(List<ColumnRef> cols) throws APIException {
        if (cols != null && cols.size() > 0) {
            if (orderBy == null)
                orderBy = new ArrayList<SqlOrderBy>();

            for (ColumnRef col: cols)
                orderBy.add(new SqlOrderBy(col));
        }
        return this;
    }

    /**
     * Changes only the most recent ordering. For example, orderBy(a).orderBy(b).asc() affects b
     * alone. With no ordering it throws SqlOrderBy.invalid().
     */
    public SqlQuery asc() throws APIException {
        if (orderBy == null || orderBy.size() == 0)
            throw SqlOrderBy.invalid();
        int size = orderBy.size();
        orderBy.get(size - 1).asc();
        return this;
    }
            
    public SqlQuery desc() throws APIException {
        if (orderBy == null || orderBy.size() == 0)
            throw SqlOrderBy.invalid();
        int size = orderBy.size();
        orderBy.get(size - 1).desc();
        return this;
    }
            
    /**
     * Each limit call replaces the previous limit. Any APIException comes from the SqlLimit
     * constructor.
     */
    public SqlQuery limit(int count) throws APIException {
        return limit(new SqlLimit(count));
    }

    public SqlQuery limit(int offset, int count) throws APIException {
        return limit(new SqlLimit(offset, count));
    }

    /**
     * Passing null removes the limit.
     */
    public SqlQuery limit(SqlLimit limit) {
        this.limit = limit;
        return this;
    }

    @Override
    public String toString() {
        // Clauses that are null are left out, and the static fields are never printed. An empty
        // query prints "SqlQuery[" then a tab-indented type=SELECT line and a closing "]".
        StringBuilder sb = new StringBuilder();
        sb.append(TYPE_KEY).append("[\n\ttype=").append(type);
        if (select != null)
            sb.append("\n\tselect=").append(select);
        if (from != null)
            sb.append("\n\tfrom=").append(from);
        if (joins != null)
            sb.append("\n\tjoins=").append(joins);
        if (where != null)
            sb.append("\n\twhere=").append(where);
        if (groupBy != null)
            sb.append("\n\tgroupBy=").append(groupBy);
        if (having != null)
            sb.append("\n\thaving=").append(having);
        if (orderBy != null)
            sb.append("\n\torderBy=").append(orderBy);
        if (limit != null)
            sb.append("\n\tlimit=").append(limit);
        sb.append("\n]");
        return sb.toString();
    }

    @Override
    public Object[] toArray() {
        throw new UnsupportedOperationException("Not implemented, yet.");
    }

    @Override
    public SqlQuery fromArray(Object[] data) throws APIException {
        throw new UnsupportedOperationException("Not implemented, yet.");
    }

    @Override
    public Object[] toArray(Version version) throws APIException {
        // CURRENT goes through toArray(). Versions other than V1 and V2 fail with an
        // unsupported-version APIException before anything else is done.
        if ( version == Version.CURRENT )
            return toArray();
        if ( version != Version.V2 && version != Version.V1 )
            throw APIException.unsupportedVersion(version);
        throw new UnsupportedOperationException("Not implemented, yet.");
    }
    
    @Override
    public SqlQuery fromArray(Object[] data, Version version) throws APIException {
        if ( version == Version.CURRENT )
            return fromArray(data);
        if ( version != Version.V2 && version != Version.V1 )
            throw APIException.unsupportedVersion(version);
        throw new UnsupportedOperationException("Not implemented, yet.");
    }
}
