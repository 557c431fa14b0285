/*
 * A report column whose one stored string serves as both its name and its uuid. It is always live,
 * and it is never aggregate or static. Its array holds four elements, but only index 0 is read
 * back.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class BOMColumnDBO extends ReportColumnDBO {

    public static final String TYPE_KEY = "BomColumn";
    @Override
    public String getTypeKey() {
        return TYPE_KEY;
    }
    @Override
    public boolean isLive() {
        return true;
    }
    
    /**
     * This single field backs both getName and getUuid, so setName and setUuid overwrite each
     * other.
     */
    private String name;

   @Override
    public String getName() {
        return name;
    }
   
   @Override
    public String getUuid() {
        return name;
    }
        
    @Override
    public boolean isAggregate() {
        return false;
    }

    @Override
    public boolean isStatic() {
        return false;
    }

    @Override
    public void setName(String display_name) {
        this.name = display_name;
    }

    @Override
    public void setUuid(String columnId) {
        this.name = columnId;
    }
    
   /**
    * The name is written twice to fill both the uuid and the name slots, followed by the
    * always-false aggregate flag and the inherited data type.
    */
   public Object[] toArray() {
        return new Object[] {
                name,
                name,
                isAggregate(),
                getDataType()
            };
    }
    
    @Override
    public BOMColumnDBO fromArray(Object[] data) throws APIException {
        // Only index 0 is read, and indexes 1 to 3 are ignored. The fallback is null rather than
        // the current name.
        checkArray(4, data);
        this.name = TextUtils.toString(data[0], null);
        return this;
    }
    
    public Object[] toArray(Version version) throws APIException {
        if (version == Version.CURRENT) return toArray();
        // V1 and V2 emit the same four elements as CURRENT.
        if (version == Version.V2|| version == Version.V1)  {
            return new Object[] {
                name,
                name,
                isAggregate(),
                getDataType()
            };
    	}
        throw APIException.unsupportedVersion(version);
    }
    
    @Override
    public BOMColumnDBO fromArray(Object[] data, Version version) throws APIException {
        if (version == Version.CURRENT) return fromArray(data);
        if (version == Version.V2 || version == Version.V1)  {
            checkArray(4, data);
            this.name = TextUtils.toString(data[0], null);
            return this;
        }
        throw APIException.unsupportedVersion(version);
    }
     
}
