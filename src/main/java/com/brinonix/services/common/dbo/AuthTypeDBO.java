/*
 * An authentication type record carried as a five-element array of uuid, description, extension,
 * default flag and name. The array order differs from the field declaration order, because name
 * comes last. It counts as live once its uuid is non-empty. CURRENT, V2 and V1 share one layout,
 * and other versions throw an APIException.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class AuthTypeDBO extends UUIDKeyedDBObject {

    public static final String TYPE_KEY = "AuthType";
    @Override
    public String getTypeKey() {
        return TYPE_KEY;
    }
    @Override
    public boolean isLive() {
        // A freshly built object has no uuid set, so it reports not live until setUuid or
        // fromArray supplies one.
        return !TextUtils.isEmpty(this.getUuid());
    }
    
    /**
     * These fields have no initializers, so they start as null and toString prints "null" for them
     * until they are set.
     */
    private String name;
    private boolean isDefault;
    private String description;
    private String extension;
    
	public String getDescription() { return this.description; }
	public String getExtension() { return this.extension; }
	public boolean isDefault() { return this.isDefault; }
	public String getName() { return this.name; }
	public void setDescription(String newDescription) { this.description = newDescription; }
	public void setExtension(String newExtension) { this.extension = newExtension; }
	public void setDefault(boolean newIsDefault) { this.isDefault = newIsDefault; }
	public void setName(String newName) { this.name = newName; }
	
    @Override
    public String toString() {
        StringBuilder source = new StringBuilder("AuthType[");
        source.append("uuid=" + this.getUuid())
              .append(", name=" + this.getName())
              .append(", isDefault=" + this.isDefault())
              .append(", description=" + this.getDescription())
              .append(", extension=" + this.getExtension())
              .append(']');
        return source.toString();
    }

    @Override
    public AuthTypeDBO fromArray(Object[] data)
        throws APIException
    {
        // The length check runs before indexes 0 to 4 are read. Each field falls back to its
        // current value, and name is read from the last slot, index 4.
        checkArray(5, data);
        this.setUuid(TextUtils.toString(data[0], this.getUuid()));
        this.setDescription(TextUtils.toString(data[1], this.getDescription()));
        this.setExtension(TextUtils.toString(data[2], this.getExtension()));
        this.setDefault(TextUtils.toBoolean(data[3], this.isDefault()));
        this.setName(TextUtils.toString(data[4], this.getName()));
        return this;
    }
    
    /**
     * The order here must mirror the fromArray indexes. The trailing comma in the initializer adds
     * no sixth element.
     */
    public Object[] toArray() {
        return new Object [] {
            this.getUuid(),
            this.getDescription(),
            this.getExtension(),
            this.isDefault(),  
            this.getName(),
        };
    }

    public Object[] toArray(Version version)
        throws APIException
    {
        if (version == Version.CURRENT) return toArray();
        // V1 and V2 produce the same five-element array as CURRENT, so older clients see the
        // current layout.
        if (version == Version.V2 || version == Version.V1){
        	return new Object [] {
	            this.getUuid(),
	            this.getDescription(),
	            this.getExtension(),
	            this.isDefault(),  
	            this.getName(),
	        };    
        }
        throw APIException.unsupportedVersion(version);
    }
    
    @Override
    public AuthTypeDBO fromArray(Object[] data, Version version)
        throws APIException
    {
        if (version == Version.CURRENT) return fromArray(data);
        // This duplicates the current decoding, so any change to the field order must be repeated
        // here.
        if (version == Version.V2 || version == Version.V1)  {
            checkArray(5, data);
            this.setUuid(TextUtils.toString(data[0], this.getUuid()));
            this.setDescription(TextUtils.toString(data[1], this.getDescription()));
            this.setExtension(TextUtils.toString(data[2], this.getExtension()));
            this.setDefault(TextUtils.toBoolean(data[3], this.isDefault()));
            this.setName(TextUtils.toString(data[4], this.getName()));
            return this;
        }
        throw APIException.unsupportedVersion(version);
    }
}
