/*
 * Scan data for one filesystem entry, holding build and result uuids, a name, data, an entry type
 * and a path, keyed by uuid. It is carried as a seven-element array that CURRENT, V2 and V1 share,
 * and other versions throw an APIException. The Type enum maps the characters D, F and S to
 * directory, file and symlink. A null type from fromObject never clears the stored type, because
 * setType ignores null. It is live once its uuid is non-empty.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class BOMScanDataDBO extends UUIDKeyedDBObject {

    public static final String TYPE_KEY = "BOMScanData";
    @Override
    public String getTypeKey() {
        return TYPE_KEY;
    }
    @Override
    public boolean isLive() {
        return !TextUtils.isEmpty(this.getUuid());
    }
    
    private String buildUuid = null;
    private String resultUuid = null;
    private String name = null;
    private String data = null;
    /**
     * The type starts as FILE and can only be replaced by a non-null value.
     */
    private Type type = Type.FILE;	
    private String path = null;
    
    /**
     * Each constant carries the single character that is stored for it in the database.
     */
    public static enum Type {
    	DIR('D'),
    	FILE('F'),
    	SYMLINK('S');
    	
    	public final static Class<Type> CLASS = Type.class;
    	
    	public final char code;
    	Type(char c){ code = c; }
    	
    	/**
    	 * Any unknown character falls back to FILE rather than failing: 'X' gives FILE.
    	 */
    	public static Type fromDB(char c){
    		switch(c){
    		case 'D': return Type.DIR;
    		case 'F': return Type.FILE;
    		case 'S': return Type.SYMLINK;
    		default: return Type.FILE;
    		}
    	}
		/**
		 * Only a String is converted, through TextUtils.toEnum with the enum class rather than
		 * through the fromDB characters. Any other object, including null, yields null.
		 */
		public static Type fromObject(Object o) throws APIException {
			return o instanceof String 
				? TextUtils.toEnum(Type.CLASS,(String)o)
				: null;
		}
    }

    public String getBuildUuid() { return this.buildUuid; }
    public String getData() { return this.data; }
    public String getName() { return this.name; }
    public String getPath() { return this.path; }
    public String getResultUuid() { return this.resultUuid; }
    public Type getType() { return this.type; }
    
    public void setBuildUuid(String buildUuid) { this.buildUuid = buildUuid; }
    public void setData(String data) { this.data = data; }
    public void setName(String name) { this.name = name; }
    public void setPath(String path) { this.path = path; }
    public void setResultUuid(String id) { this.resultUuid = id; }
    /**
     * The null guard acts as the fallback for fromArray. A null or non-String value at index 5
     * leaves the previous type in place instead of clearing it.
     */
    public void setType(Type type) { if (type != null) this.type = type; }
    
    @SuppressWarnings("boxing")
	@Override
    public String toString() {
    	// The simple class name is taken after the last dot, so a subclass prints its own name.
    	String clazz = this.getClass().getName();
    	return new StringBuilder(clazz.substring(clazz.lastIndexOf('.') + 1))
    			.append('[')
    			.append("uuid=" 		+ this.getUuid() + ", ")
    			.append("buildId="		+ this.getBuildUuid() + ", ")
    			.append("resultUuid=" 	+ this.getResultUuid() + ", ")
    			.append("name=" 		+ this.getName() + ", ")
    			.append("data="			+ this.getData() + ", ")
    			.append("type=" 		+ this.getType() + ", ")
    			.append("path="			+ this.getPath() + "]")
    			.toString();
    }

    @Override
    public BOMScanDataDBO fromArray(Object[] data)
        throws APIException
    {
        // The length check runs before indexes 0 to 6 are read. The string fields fall back to
        // their current values.
        checkArray(7, data);
        this.setUuid(TextUtils.toString(data[0], this.getUuid()));
        this.setBuildUuid(TextUtils.toString(data[1], this.getBuildUuid()));
        this.setResultUuid(TextUtils.toString(data[2], this.getResultUuid()));
        this.setName(TextUtils.toString(data[3], this.getName()));
        this.setData(TextUtils.toString(data[4], this.getData()));
        // The type does not use a TextUtils fallback. fromObject may return null, and setType then
        // keeps the existing type.
        this.setType(Type.fromObject(data[5]));
        this.setPath(TextUtils.toString(data[6], this.getPath()));
        return this;
    }
    
    /**
     * The order must match the fromArray indexes. Index 5 holds the Type constant itself, not its
     * code character.
     */
    public Object[] toArray() {
        return new Object[] {
        	this.getUuid(),
        	this.getBuildUuid(),
        	this.getResultUuid(),
        	this.getName(),
        	this.getData(),
        	this.getType(),
        	this.getPath()
        };
    }

    public Object[] toArray(Version version)
        throws APIException
    {
        if (version == Version.CURRENT) return toArray();
        // V1 and V2 produce the same seven elements as CURRENT.
        if (version == Version.V2 || version == Version.V1)  return new Object [] {
        	this.getUuid(),
        	this.getBuildUuid(),
        	this.getResultUuid(),
        	this.getName(),
        	this.getData(),
        	this.getType(),
        	this.getPath()
        };    
        throw APIException.unsupportedVersion(version);
    }
    
    @Override
    public BOMScanDataDBO fromArray(Object[] data, Version version)
        throws APIException
    {
        if (version == Version.CURRENT) return fromArray(data);
        // This repeats the current decoding, including the null-tolerant type handling at index 5.
        if (version == Version.V2 || version == Version.V1)  {
            checkArray(7, data);
            this.setUuid(TextUtils.toString(data[0], this.getUuid()));
            this.setBuildUuid(TextUtils.toString(data[1], this.getBuildUuid()));
            this.setResultUuid(TextUtils.toString(data[2], this.getResultUuid()));
            this.setName(TextUtils.toString(data[3], this.getName()));
            this.setData(TextUtils.toString(data[4], this.getData()));
	        this.setType(Type.fromObject(data[5]));
	        this.setPath(TextUtils.toString(data[6], this.getPath()));
            return this;
        }
        throw APIException.unsupportedVersion(version);
    }
}
