/*
 * Holds the name that identifies a SQL resource and bases equality and hashing on it alone. init
 * is the single place that sets the key and its cached hash together, and the constructor, setKey
 * and both fromArray overloads all go through it. Serialized as a one-element array holding the
 * key.
 */
package com.brinonix.services.common.db;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Marshallable;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

/**
 * A pointer to a resource identified by name in a SQL dialect.
 */
public abstract class SqlRef implements Marshallable {

    /**
     * Cached key hash, or 0 for a null key. It is valid only while key changes go through init, so
     * subclasses must not assign key directly.
     */
    private int hash;

    protected String key;

    /**
     * Leaves key null and hash 0 until setKey or fromArray runs.
     */
    SqlRef() { }

    protected SqlRef(String key) {
        init(key);
    }

    protected void init(String key) {
        this.key = key;
        this.hash = key != null ? key.hashCode() : 0;
    }

    /**
     * Return true if the given object represents the same resource as this object.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof SqlRef))
            return false;
        SqlRef ref = (SqlRef) o;
        // Comparing the cached hashes first rejects most mismatches cheaply. Any two SqlRef
        // subclasses with equal keys compare equal, and two null keys are equal.
        if (this.hash != ref.hash)
            return false;
        return this.key != null ? this.key.equals(ref.key) : ref.key == null;
    }

    @Override
    public int hashCode() {
        return hash;
    }

    public String getKey() {
        return key;
    }

    protected void setKey(String key) {
        init(key);
    }

    @Override
    public Object[] toArray() {
        return new Object[] { key };
    }

    @Override
    public SqlRef fromArray(Object[] data) throws APIException {
        String key = null;
        if (data != null && data.length > 0)
            key = TextUtils.toString(data[0], null);
        init(key);
        return this;
    }

    @Override
    public Object[] toArray(Version version) throws APIException {
        // CURRENT, V1 and V2 all use the same one-element layout. Any other version fails with an
        // unsupported-version APIException.
        if ( version == Version.CURRENT )
            return toArray();
        if ( version != Version.V2 && version != Version.V1 )
            throw APIException.unsupportedVersion(version);
        return new Object[] { key };
    }
    
    @Override
    public SqlRef fromArray(Object[] data, Version version) throws APIException {
        if ( version == Version.CURRENT )
            return fromArray(data);
        if ( version != Version.V2 && version != Version.V1 )
            throw APIException.unsupportedVersion(version);
        String key = null;
        if (data != null && data.length > 0)
            key = TextUtils.toString(data[0], null);
        init(key);
        return this;
    }
}
