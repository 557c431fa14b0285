/*
 * Describes a SQL function applied to a column (COUNT, MAX, MIN, SUBSTR, SUM, AVG, PCT) and
 * converts it to and from a positional Object array. Instances come from the static factories or
 * from fromArray. The FunctionType constant stored in type then drives serialization, the
 * aggregate flag and the result mapper. COUNT, SUBSTR and PCT override the default one-element
 * array so they can carry their extra fields.
 */
package com.brinonix.services.common.db;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Marshallable;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;
import com.brinonix.services.server.db.DataMapper;

public class SqlFunction implements Marshallable {

    /**
     * Element 0 of every serialized array is the constant itself, and the constant's own toArray
     * and fromArray decide what follows it.
     */
    public static enum FunctionType {
        /**
         * Serialized as [COUNT] when not distinct and as [COUNT, true] when distinct, so
         * count(true) round-trips through the two-element form.
         */
        COUNT(true) {
            @Override
            Object[] toArray(SqlFunction fn) {
                boolean d = fn.getDistinct();
                return d ? new Object[] { this, true } : new Object[] { this };
            }
            @Override
            SqlFunction fromArray(Object[] data) throws APIException {
                SqlFunction fn = new SqlFunction();
                fn.type = this;
                // The second element is optional and is converted with a default of false, so
                // [COUNT] reads back as a non-distinct count.
                if (data.length > 1)
                    fn.distinct = TextUtils.toBoolean(data[1], false);
                return fn;
            }
            @Override
            DataMapper getDataMapper(DataMapper orig) {
                // COUNT always yields an integer.
                return DataMapper.INTEGER;
            }
        },
        MAX(true),
        MIN(true),
        /**
         * The only non-aggregate type. A len of -1 is left out of the array, so substr(3) gives
         * [SUBSTR, 3] and substr(3, 5) gives [SUBSTR, 3, 5].
         */
        SUBSTR(false) {
            @Override
            Object[] toArray(SqlFunction fn) {
                int len = fn.getLen();
                return len >= 0 ? new Object[] { this, fn.getPos(), len } : new Object[] { this, fn.getPos() };
            }
            @Override
            SqlFunction fromArray(Object[] data) throws APIException {
                // The position is required, so a bare [SUBSTR] fails with malformed("SUBSTR").
                if (data.length < 2)
                    throw malformed(name());
                SqlFunction fn = new SqlFunction();
                fn.type = this;
                fn.pos = TextUtils.toInt(data[1], 0);
                // Without a third element len keeps its default of -1, which matches the
                // two-element form written by toArray.
                if (data.length >= 3)
                    fn.len = TextUtils.toInt(data[2], -1);
                return fn;
            }
        },
        SUM(true),
        AVG(true),
        /**
         * Always written as two elements, so a null divisor becomes [PCT, null].
         */
        PCT(true) {
            @Override
            Object[] toArray(SqlFunction fn) {
                return new Object[] { this, fn.getDivisor() };
            }
            @Override
            SqlFunction fromArray(Object[] data) throws APIException {
                SqlFunction fn = new SqlFunction();
                fn.type = this;
                if (data.length > 1)
                    fn.divisorName = TextUtils.toString(data[1], null);
                return fn;
            }
        };

        private boolean aggregate;

        FunctionType(boolean aggregate) {
            this.aggregate = aggregate;
        }

        public boolean isAggregate() {
            return aggregate;
        }

        Object[] toArray(SqlFunction fn) {
            return new Object[] { this };
        }
        /**
         * Default reader for MAX, MIN, SUM and AVG; any elements after the first are ignored.
         */
        SqlFunction fromArray(Object[] data) throws APIException {
            SqlFunction fn = new SqlFunction();
            fn.type = this;
            return fn;
        }
        DataMapper getDataMapper(DataMapper in) {
            // Most functions return the same type of value.
            // Those that return a different type override this.
            return in;
        }
    }

    /**
     * Stays null until a factory or fromArray sets it. isAggregate and getDataMapper dereference
     * it, so they throw NullPointerException while it is null.
     */
    protected FunctionType type = null;
    protected boolean distinct = false;
    protected int pos = 0;
    /**
     * A value of -1 means no length was given; only the SUBSTR fields use pos and len.
     */
    protected int len = -1;
    protected String divisorName;

    /**
     * Package-private, so code outside this package gets instances only from the factories or
     * fromArray.
     */
    SqlFunction() { }

    public FunctionType getFunctionType() {
        return type;
    }

    public boolean getDistinct() {
        return distinct;
    }

    public int getPos() {
        return pos;
    }

    public int getLen() {
        return len;
    }

    public boolean isAggregate() {
        return type.isAggregate();
    }

    /**
     * COUNT maps any input to DataMapper.INTEGER; every other type passes the input mapper through
     * unchanged.
     */
    public DataMapper getDataMapper(DataMapper orig) {
        return type.getDataMapper(orig);
    }

    public String getDivisor() {
        return divisorName;
    }
    
    public static SqlFunction count() {
        return count(false);
    }

    public static SqlFunction count(boolean distinct) {
        SqlFunction fn = new SqlFunction();
        fn.type = FunctionType.COUNT;
        fn.distinct = distinct;
        return fn;
    }

    public static SqlFunction max() {
        SqlFunction fn = new SqlFunction();
        fn.type = FunctionType.MAX;
        return fn;
        
    }

    public static SqlFunction min() {
        SqlFunction fn = new SqlFunction();
        fn.type = FunctionType.MIN;
        return fn;
        
    }

    public static SqlFunction avg() {
        SqlFunction fn = new SqlFunction();
        fn.type = FunctionType.AVG;
        return fn;
        
    }

    public static SqlFunction substr(int pos) {
        SqlFunction fn = new SqlFunction();
        fn.type = FunctionType.SUBSTR;
        fn.pos = pos;
        return fn;
    }

    /**
     * A negative len falls back to the one-argument form, so substr(2, -4) builds the same object
     * as substr(2).
     */
    public static SqlFunction substr(int pos, int len) {
        if (len < 0)
            return substr(pos);
        SqlFunction fn = new SqlFunction();
        fn.type = FunctionType.SUBSTR;
        fn.pos = pos;
        fn.len = len;
        return fn;
    }

    public static SqlFunction sum() {
        SqlFunction fn = new SqlFunction();
        fn.type = FunctionType.SUM;
        return fn;
        
    }

    public static SqlFunction pct(String divisorName) {
        SqlFunction fn = new SqlFunction();
        fn.type = FunctionType.PCT;
        fn.divisorName = divisorName;
        return fn;
    }

    @Override
    public Object[] toArray() {
        // Returns null rather than throwing when no type has been set.
        return type != null ? type.toArray(this) : null;
    }
    @Override
    public SqlFunction fromArray(Object[] data) throws APIException {
        // Element 0 must name a FunctionType. Input that is null, empty or has a null first
        // element fails with malformed("(null)").
        if (data == null || data.length == 0 || data[0] == null)
            throw malformed(null);
        type = TextUtils.toEnum(FunctionType.class, data[0]);
        if (type == null)
            throw malformed(TextUtils.toString(data[0], null));
        // The result is a new instance built by the constant; on this object only type is updated,
        // so callers must use the returned value.
        return type.fromArray(data);
    }
    @Override
    public Object[] toArray(Version version) throws APIException {
        // CURRENT goes through toArray(). V1 and V2 use the same layout, and any other version
        // fails with an unsupported-version APIException.
        if ( version == Version.CURRENT )
            return toArray();
        if ( version != Version.V2 && version != Version.V1 )
            throw APIException.unsupportedVersion(version);
        return type != null ? type.toArray(this) : null;
    }
    @Override
    public SqlFunction fromArray(Object[] data, Version version) throws APIException {
        if ( version == Version.CURRENT )
            return fromArray(data);
        if ( version != Version.V2 && version != Version.V1 )
            throw APIException.unsupportedVersion(version);
        if (data == null || data.length == 0 || data[0] == null)
            throw malformed(null);
        type = TextUtils.toEnum(FunctionType.class, data[0]);
        if (type == null)
            throw malformed(TextUtils.toString(data[0], null));
        return type.fromArray(data);
    }

    /**
     * Builds the exception but does not throw it; callers throw the result, with "(null)" standing
     * in for a missing type name.
     */
    public static APIException malformed(String type) {
        return new APIException("SqlFunctionMalformed", type != null ? type : "(null)");
    }

}
