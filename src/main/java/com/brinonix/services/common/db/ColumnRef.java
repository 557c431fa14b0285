package com.brinonix.services.common.db;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

/**
 * A pointer to a column, identified by its key.
 */
public class ColumnRef extends SqlRef {

    protected ColumnRef() {}

    public ColumnRef(String key) {
        super(key);
    }

    /**
     * @param data a column key
     * @return the column the key names
     * @throws APIException if there is no key
     */
    public static ColumnRef parse(Object data) throws APIException {
        String key = TextUtils.toString(data, null);
        if (TextUtils.isEmpty(key))
            throw new APIException("ColumnRefInvalid", "(null)");
        return new ColumnRef(key);
    }

    @Override
    public ColumnRef fromArray(Object[] data) throws APIException {
        return (ColumnRef) super.fromArray(data);
    }

    @Override
    public ColumnRef fromArray(Object[] data, Version version) throws APIException {
        if (version == Version.CURRENT) return fromArray(data);
        if (version != Version.V2 && version != Version.V1) throw APIException.unsupportedVersion(version);
        return (ColumnRef) super.fromArray(data);
    }

    @Override
    public String toString() {
        return "ColumnRef[key=" + this.getKey() + ']';
    }
}
