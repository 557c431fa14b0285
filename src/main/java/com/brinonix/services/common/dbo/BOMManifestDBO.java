/*
 * A manifest entry keyed by uuid that ties a build uuid and a result uuid to a name and a property
 * name/value pair. CURRENT and V2 use a six-element array that starts with the uuid. V1 drops the
 * uuid and shifts the other five fields down by one index. It is live once its uuid is non-empty,
 * and any other version throws an APIException.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class BOMManifestDBO extends UUIDKeyedDBObject {

    public static final String TYPE_KEY = "BOMManifest";
    @Override
    public String getTypeKey() {
        return TYPE_KEY;
    }
    @Override
    public boolean isLive() {
        return !TextUtils.isEmpty(this.getUuid());
    }
    
    /**
     * These fields default to empty strings rather than null, so toString and the fromArray
     * fallbacks yield "" until they are set.
     */
    private String buildUuid = "";
    private String resultUuid = "";
    private String name = "";
    private String propertyName = "";
    private String propertyValue = "";
    
    public String getBuildUuid() { return buildUuid; }
    public String getPropertyName() { return propertyName; }
    public String getName() { return name; }
    public String getPropertyValue() { return propertyValue; }
    public String getResultUuid() { return resultUuid; }
    
    public void setBuildUuid(String newBuildUuid) { this.buildUuid = newBuildUuid; }
    public void setPropertyName(String data) { this.propertyName = data; }
    public void setName(String name) { this.name = name; }
    public void setPropertyValue(String newValue) { this.propertyValue = newValue; }
    public void setResultUuid(String newResultUuid) { this.resultUuid = newResultUuid; }
    
    @Override
    @SuppressWarnings("boxing")
	public String toString() {
		return new StringBuilder("BOMManifest[")
			.append("uuid=" 		+ this.getUuid() + ", ")
			.append("buildUuid="	+ this.getBuildUuid() + ", ")
			.append("resultUuid=" 	+ this.getResultUuid() + ", ")
			.append("name=" 		+ this.getName() + ", ")
			.append("propName=" 	+ this.getPropertyName() + ", ")
			.append("propValue="	+ this.getPropertyValue() + "]")
			.toString();
	}

    @Override
    public BOMManifestDBO fromArray(Object[] data) throws APIException {
        // The length check runs before indexes 0 to 5 are read, and each field falls back to its
        // current value.
        checkArray(6, data);
        this.setUuid(TextUtils.toString(data[0], this.getUuid()));
        this.setBuildUuid(TextUtils.toString(data[1], this.getBuildUuid()));
        this.setResultUuid(TextUtils.toString(data[2], this.getResultUuid()));
        this.setName(TextUtils.toString(data[3], this.getName()));
        this.setPropertyName(TextUtils.toString(data[4], this.getPropertyName()));
        this.setPropertyValue(TextUtils.toString(data[5], this.getPropertyValue()));
        return this;
    }
    
    /**
     * The order here must match the fromArray indexes 0 to 5.
     */
    public Object[] toArray() {
        return new Object[] {
            getUuid(),
            getBuildUuid(),
            getResultUuid(),
            getName(),
            getPropertyName(),
            getPropertyValue()
        };
    }
    
    public Object[] toArray(Version version) throws APIException {
        // V2 and CURRENT share the six-element layout. For V1, an entry with uuid u, build b,
        // result r, name n, property p and value v becomes [b, r, n, p, v], so the uuid is not
        // sent.
        if (version == Version.V2 || version == Version.CURRENT) return toArray();
        if (version == Version.V1) return new Object[] {
        	getBuildUuid(),
        	getResultUuid(),
        	getName(),
        	getPropertyName(),
        	getPropertyValue()
        };
        throw APIException.unsupportedVersion(version);
    }
    
    @Override
    public BOMManifestDBO fromArray(Object[] data, Version version) throws APIException {
    	// V2 and CURRENT reuse the six-element decoder.
    	if (version == Version.V2 || version == Version.CURRENT) return fromArray(data);
        if (version == Version.V1) {
        	// The V1 array has five elements, so every index is one lower than in the current
        	// layout. The uuid is never read and keeps whatever value it had before.
        	checkArray(5, data);
        	this.setBuildUuid(TextUtils.toString(data[0], this.getBuildUuid()));
        	this.setResultUuid(TextUtils.toString(data[1], this.getResultUuid()));
        	this.setName(TextUtils.toString(data[2], this.getName()));
        	this.setPropertyName(TextUtils.toString(data[3], this.getPropertyName()));
        	this.setPropertyValue(TextUtils.toString(data[4], this.getPropertyValue()));
        	return this;
        }
        throw APIException.unsupportedVersion(version);
    }
}
