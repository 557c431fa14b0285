/*
 * Holds a row count and a starting offset that limit query results, and converts them to and from
 * a compact Object array, optionally for a given protocol version. The two-argument constructor
 * and both fromArray methods reject negative values with an APIException named "SqlLimitInvalid".
 * The array holds only the count when the offset is zero, and offset then count otherwise.
 * fromArray accepts either shape, overwrites the receiver's fields and returns the same instance.
 */
package com.brinonix.services.common.db;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Marshallable;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class SqlLimit implements Marshallable {

    private int count;
    private int offset;

    public SqlLimit() { }

    /**
     * An offset of 0 means the limit starts at the first row.
     */
    public SqlLimit(int count) throws APIException {
        this(0, count);
    }

    /**
     * The fields are assigned before the check, but a negative value still aborts construction by
     * throwing, e.g. SqlLimit(-1, 10) throws.
     */
    public SqlLimit(int offset, int count) throws APIException {
        this.count = count;
        this.offset = offset;
        if (count < 0 || offset < 0)
            throw invalid();
    }

    public int getCount() {
        return count;
    }
    public int getOffset() {
        return offset;
    }

    public void setCount(int count) {
    this.count = count;
    }
    
    public void setOffset(int offset) {
    this.offset = offset;
    }

    @Override
    public Object[] toArray() {
        // A zero offset is left out so that a plain limit is one element, e.g. offset 0 with count
        // 25 gives {25} and offset 50 with count 25 gives {50, 25}.
        return offset != 0
               ? new Object[] { offset, count }
               : new Object[] { count };
    }

    @Override
    public SqlLimit fromArray(Object[] data) throws APIException {
        if (data == null)
            throw invalid();
        // One element is a count, with the offset reset to 0. Two elements are offset then count.
        // Any other length, including an empty array, is rejected.
        switch(data.length) {
        case 1: offset = 0;
                count = TextUtils.toInt(data[0], 0);
                break;
        case 2: offset = TextUtils.toInt(data[0], 0);
                count = TextUtils.toInt(data[1], 0);
                break;
        default: throw invalid();
        }
        // The check runs after parsing, so a negative value in either slot throws even though the
        // fields have already been overwritten.
        if (count < 0 || offset < 0)
            throw invalid();
        return this;
    }
    
    @Override
    public Object[] toArray(Version version) throws APIException {
        // CURRENT delegates to the unversioned form. V1 and V2 produce the same layout, and any
        // other version throws unsupportedVersion.
        if ( version == Version.CURRENT )
            return toArray();
        if ( version != Version.V2 && version != Version.V1 )
            throw APIException.unsupportedVersion(version);
        return offset != 0
               ? new Object[] { offset, count }
               : new Object[] { count };
    }
    
    @Override
    public SqlLimit fromArray(Object[] data, Version version) throws APIException {
        // This uses the same version routing as toArray(Version). V1 and V2 parse exactly like
        // CURRENT.
        if ( version == Version.CURRENT )
            return fromArray(data);
        if ( version != Version.V2 && version != Version.V1 )
            throw APIException.unsupportedVersion(version);
        if (data == null)
            throw invalid();
        switch(data.length) {
        case 1: offset = 0;
                count = TextUtils.toInt(data[0], 0);
                break;
        case 2: offset = TextUtils.toInt(data[0], 0);
                count = TextUtils.toInt(data[1], 0);
                break;
        default: throw invalid();
        }
        if (count < 0 || offset < 0)
            throw invalid();
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SqlLimit[count=").append(count);
        // The offset is shown only when it is positive, e.g. "SqlLimit[count=25]" or
        // "SqlLimit[count=25,offset=50]".
        if (offset > 0)
            sb.append(",offset=").append(offset);
        return sb.append(']').toString();
    }

    private APIException invalid() {
        return new APIException("SqlLimitInvalid");
    }
}
