package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.text.TextUtils;

/**
 * A column of a report; its name and uuid identify it.
 */
public abstract class ReportColumnDBO extends DBObject {

    /** The type of the values a column holds; text unless a column says otherwise. */
    public enum DataType {
        STRING;
        public static final Class<DataType> CLASS = DataType.class;
        public static DataType fromObject(Object obj) throws APIException {
            if (!(obj instanceof String)) return null;
            return TextUtils.toEnum(CLASS, (String)obj);
        }
    }

    protected DataType type = DataType.STRING;

    public DataType getDataType() {
        return type;
    }

    public abstract String getName();
    public abstract void setName(String name);
    public abstract String getUuid();
    public abstract void setUuid(String uuid);

    /** @return true if this column holds an aggregate value */
    public abstract boolean isAggregate();

    /** @return true if this column is a static one */
    public abstract boolean isStatic();
}
