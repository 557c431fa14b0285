package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class FileStoreDBO extends UUIDKeyedDBObject {

    /** Internal name of the FileStore object as used for the 'type_key' field in the DB */
    public static final String TYPE_KEY = "FileStore";

    @Override
    public String getTypeKey() {
        return TYPE_KEY;
    }

    @Override
    public boolean isLive() {
        return ! TextUtils.isEmpty(getUuid());
    }

    private String servicesLayerUuid = null;

    private String userUuid = null;

    private int size = -1;

    private String originalFileName = null;

    public String getOriginalFileName() {
        return originalFileName;
    }

    public String getServicesLayerUuid() {
        return servicesLayerUuid;
    }

    public int getSize() {
        return size;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setOriginalFileName(String newOriginalFileName) {
        originalFileName = newOriginalFileName;
    }

    public void setServicesLayerUuid(String newServiceLayerUuid) {
        servicesLayerUuid = newServiceLayerUuid;
    }

    public void setSize(int newSize) {
        size = newSize;
    }

    public void setUserUuid(String newUserUuid) {
        userUuid = newUserUuid;
    }

    @Override
    public String toString() {
        StringBuilder disp = new StringBuilder("FileStore[");
        disp.append("uuid=" + getUuid() + ", ");
        disp.append("servicesLayerUuid=" + getServicesLayerUuid() + ", ");
        disp.append("userUuid=" + getUserUuid() + ", ");
        disp.append("size=" + getSize() + ", ");
        disp.append("originalFileName=" + getOriginalFileName() + "]");

        return disp.toString();
    }

    @Override
    public FileStoreDBO fromArray(Object[] fields) throws APIException {
        checkArray(5, fields);
        setUuid(TextUtils.toString(fields[0], getUuid()));
        setServicesLayerUuid(TextUtils.toString(fields[1], getServicesLayerUuid()));
        setUserUuid(TextUtils.toString(fields[2], getUserUuid()));
        setSize(TextUtils.toInt(fields[3], getSize()));
        setOriginalFileName(TextUtils.toString(fields[4], getOriginalFileName()));
        return this;
    }

    public Object[] toArray() {
        Object[] values = {
                getUuid(),
                getServicesLayerUuid(),
                getUserUuid(),
                getSize(),
                getOriginalFileName()
        };
        return values;
    }

    /**
     * Encodes this object into an array of the specified API version.
     *
     * @param version the API version to encode for
     * @return an array of values representing this object
     * @throws APIException if the version is not supported.
     */
    public Object[] toArray(Version version) throws APIException {
        if (version == Version.CURRENT) return toArray();

        if (version != Version.V2 && version != Version.V1) {
            throw APIException.unsupportedVersion(version);
        }
        Object[] fields = {
                getUuid(),
                getServicesLayerUuid(),
                getUserUuid(),
                getSize(),
                getOriginalFileName()
        };
        return fields;
    }

    /**
     * Decodes the specified array into this object from the specified API version.
     *
     * @param array the encoded values
     * @param version the API version the array was encoded for
     * @return a reference to this object as of the current decoded array.
     * @throws APIException if this object cannot be decoded according to the specified version.
     */
    @Override
    public FileStoreDBO fromArray(Object[] array, Version version) throws APIException {
        if (version == Version.CURRENT) return fromArray(array);

        if (version != Version.V2 && version != Version.V1) {
            throw APIException.unsupportedVersion(version);
        }
        checkArray(5, array);
        setUuid(TextUtils.toString(array[0], getUuid()));
        setServicesLayerUuid(TextUtils.toString(array[1], getServicesLayerUuid()));
        setUserUuid(TextUtils.toString(array[2], getUserUuid()));
        setSize(TextUtils.toInt(array[3], getSize()));
        setOriginalFileName(TextUtils.toString(array[4], getOriginalFileName()));
        return this;
    }
}
