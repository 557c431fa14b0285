/*
 * Holds one license entry (service id, feature name and version, count, timestamps, signature and
 * modification time) keyed by a UUID, and converts it to and from a 9-slot Object array. toArray
 * and fromArray share one slot order; the versioned overloads delegate for CURRENT, rebuild the
 * same layout inline for V1 and V2, and throw APIException for any other version. A record is live
 * once it has a non-empty UUID.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class LicenseDBO extends UUIDKeyedDBObject {
    public static final String TYPE_KEY = "License";

    public String getTypeKey() {
        return TYPE_KEY;
    }

    /**
     * A record without a UUID is not live, which is the state of a fresh instance.
     */
    public boolean isLive() {
        return !TextUtils.isEmpty(getUuid());

    }
    
    private String serviceId = null;
    private String featureName = null;
    /**
     * Non-zero default kept until setFeatureVersion or fromArray replaces it; the other numeric
     * fields start at 0 and the String fields at null.
     */
    private int featureVersion = 7000000;
    private int count = 0;
    private int timestamp = 0;
    private int expires = 0;
    private String signature = null;
    /**
     * The only long field, so it is read back with toLong while the other numeric slots use toInt.
     */
    private long modified = 0;

    public String getServiceId() {
        return serviceId;
    }

    public String getFeatureName() {
        return featureName;
    }

    public int getFeatureVersion() {
        return featureVersion;
    }

    public int getCount() {
        return count;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public int getExpires() {
        return expires;
    }

    public String getSignature() {
        return signature;
    }
    
    public long getModified() {
        return modified;
    }
    
    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public void setFeatureVersion(int featureVersion) {
        this.featureVersion = featureVersion;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }
    
    /**
     * Static check on a raw UUID; an empty one makes APIException.invalid with this type's key and
     * the offending value, and any non-empty value returns with no further check.
     */
    public static void sanityCheck(String uuid) throws APIException {
        if (TextUtils.isEmpty(uuid)) {
            throw APIException.invalid(TYPE_KEY, uuid);
        } else {
            return;
        }
    }

    /**
     * Joins all fields with commas and no spaces, using the "LicenseDBO" prefix rather than
     * TYPE_KEY.
     */
    public String toString() {
        return "LicenseDBO[uuid=" + this.getUuid() + ",serviceId=" + this.getServiceId() + ",featureName=" + this.getFeatureName()
                + ",featureVersion=" + this.getFeatureVersion() + ",count=" + this.getCount() + ",timestamp=" + this.getTimestamp() 
                + ",expires=" + this.getExpires() + ",signature=" + this.getSignature() + ",modified=" + this.getModified() + ']';
    }
    
    /**
     * Slot order 0 UUID, 1 serviceId, 2 featureName, 3 featureVersion, 4 count, 5 timestamp, 6
     * expires, 7 signature, 8 modified; the numbers are autoboxed to Integer and, for slot 8,
     * Long.
     */
    public Object[] toArray()  {
        Object[] obj = new Object[9];
        obj[0] = this.getUuid();
        obj[1] = this.getServiceId();
        obj[2] = this.getFeatureName();
        obj[3] = this.getFeatureVersion();
        obj[4] = this.getCount();
        obj[5] = this.getTimestamp();
        obj[6] = this.getExpires();
        obj[7] = this.getSignature();
        obj[8] = this.getModified();
        return obj;
    }

    /**
     * Reads the layout toArray writes, converting each slot with the field's current value as the
     * second argument, after checkArray has seen the 9-slot array and before any field changes.
     */
    public LicenseDBO fromArray(Object[] values) throws APIException {
        checkArray(9, values);
        setUuid(TextUtils.toString(values[0], this.getUuid()));
        setServiceId(TextUtils.toString(values[1], this.getServiceId()));
        setFeatureName(TextUtils.toString(values[2], this.getFeatureName()));
        setFeatureVersion(TextUtils.toInt(values[3], this.getFeatureVersion()));
        setCount(TextUtils.toInt(values[4], this.getCount()));
        setTimestamp(TextUtils.toInt(values[5], this.getTimestamp()));
        setExpires(TextUtils.toInt(values[6], this.getExpires()));
        setSignature(TextUtils.toString(values[7], this.getSignature()));
        setModified(TextUtils.toLong(values[8], this.getModified()));
        return this;        
    }
    
    /**
     * CURRENT reuses toArray; V2 and V1 build the identical 9-slot layout inline; any other
     * version, null included, throws.
     */
    public Object[] toArray(Version version) throws APIException {
        if (version == Version.CURRENT) {
            return this.toArray();
        } else if (version == Version.V2 || version == Version.V1) {
            Object[] obj = new Object[9];
            obj[0] = this.getUuid();
            obj[1] = this.getServiceId();
            obj[2] = this.getFeatureName();
            obj[3] = this.getFeatureVersion();
            obj[4] = this.getCount();
            obj[5] = this.getTimestamp();
            obj[6] = this.getExpires();
            obj[7] = this.getSignature();
            obj[8] = this.getModified();
            return obj;
        } else {
            throw APIException.unsupportedVersion(version);
        }
    }

    /**
     * Same version dispatch for loading; the inline V1/V2 branch must keep the index-to-field
     * mapping of fromArray(values) so arrays from any supported version load into the same fields.
     */
    public LicenseDBO fromArray(Object[] values, Version version) throws APIException {
        if (version == Version.CURRENT) {
            return this.fromArray(values);
        } else if (version == Version.V2 || version == Version.V1) {
            checkArray(9, values);
            setUuid(TextUtils.toString(values[0], this.getUuid()));
            setServiceId(TextUtils.toString(values[1], this.getServiceId()));
            setFeatureName(TextUtils.toString(values[2], this.getFeatureName()));
            setFeatureVersion(TextUtils.toInt(values[3], this.getFeatureVersion()));
            setCount(TextUtils.toInt(values[4], this.getCount()));
            setTimestamp(TextUtils.toInt(values[5], this.getTimestamp()));
            setExpires(TextUtils.toInt(values[6], this.getExpires()));
            setSignature(TextUtils.toString(values[7], this.getSignature()));
            setModified(TextUtils.toLong(values[8], this.getModified()));
            return this;        
        } else {
            throw APIException.unsupportedVersion(version);
        }
    }
}
