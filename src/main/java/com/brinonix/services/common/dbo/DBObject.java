package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Marshallable;

/**
 * The base of every data object that crosses the wire.
 */
public abstract class DBObject implements Marshallable {

    /** @return the key used to identify the DBO type */
    public abstract String getTypeKey();

    /** @return true if the object is persisted */
    public abstract boolean isLive();

    /**
     * @throws APIException if the object is not persisted
     */
    public void checkLive() throws APIException {
        if (!isLive()) throw new APIException("DBObjectNotLive", getTypeKey());
    }

    /**
     * @throws APIException if the object is already persisted
     */
    public void checkDead() throws APIException {
        if (isLive()) throw new APIException("DBObjectLive", getTypeKey());
    }

    /**
     * @param length the number of values the decoder reads
     * @param data the array to decode
     * @throws APIException if the array is null or shorter than length
     */
    protected void checkArray(int length, Object[] data) throws APIException {
        if (data == null || data.length < length)
            throw new APIException("DBObjectArrayTooShort", getTypeKey());
    }
}
