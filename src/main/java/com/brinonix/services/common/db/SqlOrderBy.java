/*
 * Pairs a column reference with an ascending or descending direction for sorting query results,
 * and marshals them as a two-element array of column key and direction. The public constructors
 * require a non-null column and default the direction to ASC. asc and desc change the direction in
 * place and return the same instance, so calls can be chained. fromArray takes the direction
 * either as a Direction value or, when that conversion fails, as a flag where true means DESC. The
 * versioned methods treat CURRENT, V1 and V2 with one layout and throw for any other version.
 */
package com.brinonix.services.common.db;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Marshallable;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class SqlOrderBy implements Marshallable {

    public static enum Direction {
        ASC, DESC;
    }

    private ColumnRef ref;
    private Direction direction;

    /**
     * This package-private constructor leaves ref and direction null until fromArray fills them.
     */
    SqlOrderBy() { }

    public SqlOrderBy(ColumnRef col) throws APIException {
        this(col, Direction.ASC);
    }

    public SqlOrderBy(ColumnRef col, Direction direction) throws APIException {
        if (col == null)
            throw invalid();
        // The direction is not checked. If it is null, both isAscending and isDescending return
        // false.
        this.direction = direction;
        this.ref = col;
    }

    public SqlOrderBy asc() {
        this.direction = Direction.ASC;
        return this;
    }

    public SqlOrderBy desc() {
        this.direction = Direction.DESC;
        return this;
    }

    public boolean isAscending() {
        return this.direction == Direction.ASC;
    }

    public boolean isDescending() {
        return this.direction == Direction.DESC;
    }

    public ColumnRef getColumnRef() {
        return ref;
    }

    @Override
    public Object[] toArray() {
        // The column's key is written rather than the ColumnRef object, and fromArray rebuilds the
        // reference through ColumnRef.parse. The Direction enum value is stored as it is.
        return new Object[] { ref != null ? ref.getKey() : null,
                              direction } ;
    }

    @Override
    public SqlOrderBy fromArray(Object[] data) throws APIException {
        // Exactly two elements are required: the column key at index 0 and the direction at index
        // 1.
        if (data == null || data.length != 2)
            throw invalid();
        ref = ColumnRef.parse(data[0]);
        direction = TextUtils.toEnum(Direction.class, data[1]);
        // When data[1] does not convert to a Direction, it is read as a descending flag, e.g. true
        // gives DESC and false gives ASC.
        if (direction == null)
            this.direction = TextUtils.toBoolean(data[1], false) ? Direction.DESC : Direction.ASC;
        return this;
    }

    @Override
    public Object[] toArray(Version version) throws APIException {
        if ( version == Version.CURRENT )
            return toArray();
        if ( version != Version.V2 && version != Version.V1 )
            throw APIException.unsupportedVersion(version);
        return new Object[] {
            ref != null ? ref.getKey() : null,
            direction
        };
    }

    @Override
    public SqlOrderBy fromArray(Object[] data, Version version) throws APIException {
        if ( version == Version.CURRENT )
            return fromArray(data);
        if ( version != Version.V2 && version != Version.V1 )
            throw APIException.unsupportedVersion(version);
        if (data == null || data.length != 2)
            throw invalid();
        ref = ColumnRef.parse(data[0]);
        // This uses the same fallback as the unversioned fromArray: a boolean flag stands in for
        // the direction when enum conversion returns null.
        direction = TextUtils.toEnum(Direction.class, data[1]);
        if (direction == null)
            this.direction = TextUtils.toBoolean(data[1], false) ? Direction.DESC : Direction.ASC;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The ref is printed through its own toString, not through getKey as in toArray.
        sb.append("SqlOrderBy[ref=").append(ref)
          .append(",direction=").append(direction).append(']');
        return sb.toString();
    }

    /**
     * This is package-private, so other classes in this package can raise the same
     * "SqlOrderByInvalid" error. The overload below also carries an underlying cause.
     */
    static APIException invalid() {
        return new APIException("SqlOrderByInvalid");
    }

    static APIException invalid(APIException cause) {
        return new APIException("SqlOrderByInvalid", cause);
    }
}
