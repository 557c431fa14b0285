/*
 * A table reference built on SqlRef and keyed by the table uuid given to its constructor. Its
 * fromArray overrides narrow the inherited decoding so they return TableRef. The versioned form
 * accepts only CURRENT, V2 and V1, and all three decode through the same SqlRef layout.
 */
package com.brinonix.services.common.db;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;

import java.util.Arrays;
import java.util.List;

public class TableRef extends SqlRef {
    
    protected TableRef() {}
   
    public TableRef(String table_uuid) {
        super(table_uuid);
    }

    public static List<TableRef> list(TableRef... refs) {
        return Arrays.asList(refs);
    }
    
    @Override
    public TableRef fromArray(Object[] data) throws APIException {
        return (TableRef) super.fromArray(data);
    }
    
    @Override
    public TableRef fromArray(Object[] data, Version version) throws APIException {
        if (version == Version.CURRENT) return fromArray(data);
        // V1 and V2 fall through to the superclass decoder unchanged, and any other version throws
        // before any data is read.
        if (version != Version.V2 && version != Version.V1) throw APIException.unsupportedVersion(version);
        return (TableRef) super.fromArray(data);
    }

    @Override
    public String toString() {
        return "TableRef[key=" + this.getKey() + ']';
    }
}
