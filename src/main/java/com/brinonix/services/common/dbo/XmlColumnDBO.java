/*
 * Defines a report column whose values come from an XML path within a data set. It converts to and
 * from a 5-slot Object array holding the uuid, data set uuid, name, xpath and data type. All three
 * versions use that same layout. Unlike the other types here, fromArray builds and returns a new
 * column and leaves the receiver unchanged. The column is always live, never static and always
 * non-aggregate after being read from an array.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class XmlColumnDBO extends ReportColumnDBO {
    public static final String TYPE_KEY = "XmlColumn";
    @Override public String getTypeKey() { return TYPE_KEY; }

    @Override
    public boolean isLive() {
        // Returns true whether or not a uuid has been set.
        return true;
    }

    @Override
    public String toString() {
    	// The text starts with the column's own name instead of its class name.
    	StringBuilder sb = new StringBuilder(getName());
    	sb.append('[');
    	sb.append("id=" + uuid + ", ");
    	sb.append("displayName=" + name + ", ");
    	sb.append("tableId=" + dataSetUuid + ", ");
    	sb.append("xpath=" + xpath + ", ");
    	sb.append("isAggregate=" + isAggregate + ']');
    	return sb.toString();
    }

    @Override
    public boolean equals(Object v) {
    	if ( v instanceof XmlColumnDBO ) {
    		XmlColumnDBO column = (XmlColumnDBO) v;
    		// Two columns are equal when both have the same non-null uuid, or failing that the
    		// same non-null name. Two columns with different uuids but the same name are therefore
    		// equal.
    		return ( getUuid() != null && getUuid().equals(column.getUuid()) ) ||
    			( getName() != null && getName().equals(column.getName()) );
    	}
		return false;
    }

    private String uuid;
    private String dataSetUuid;
    private String xpath;
    private String name;
    /**
     * No setter changes this flag, and fromArray resets it to false.
     */
    private boolean isAggregate = false;


    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    public String getDataSetUuid() {
        return dataSetUuid;
    }

    public String getXpath() {
        return xpath;
    }

    @Override
    public boolean isAggregate() {
    	return this.isAggregate;
    }

    @Override
    public boolean isStatic() {
        return false;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDataSetUuid(String uuid) {
        this.dataSetUuid = uuid;
    }

    public void setXpath(String xpath) {
        this.xpath = xpath;
    }

    /**
     * Slot 4 holds the inherited data type, which fromArray turns back into a type with
     * DataType.fromObject.
     */
    public Object[] toArray() {
    	Object[] objs = new Object[]{
    		getUuid(), getDataSetUuid(), getName(), getXpath(), getDataType()
    	};
    	return objs;
    }

    @Override
    public XmlColumnDBO fromArray(Object[] objs) throws APIException {
        checkArray(5, objs);
        // The values go into a fresh instance, so callers must use the returned column, not the
        // one they called on.
        XmlColumnDBO dbo = new XmlColumnDBO();
        dbo.setUuid(TextUtils.toString(objs[0],null));
        dbo.setDataSetUuid(TextUtils.toString(objs[1],null));
        dbo.setName(TextUtils.toString(objs[2],null));
        dbo.setXpath(TextUtils.toString(objs[3],null));
        dbo.type = DataType.fromObject(objs[4]);
        // The array has no slot for the aggregate flag, so every column read from one is
        // non-aggregate.
        dbo.isAggregate = false;
        return dbo;
    }

    public Object[] toArray(Version v) throws APIException {
    	// CURRENT delegates, and V1 and V2 build the same five slots inline, so the order here
    	// must stay in step with toArray.
    	if (v == Version.CURRENT) return toArray();
    	if (v == Version.V2 || v == Version.V1) {
        	Object[] objs = new Object[]{
            	getUuid(), getDataSetUuid(), getName(), getXpath(), getDataType()
        	};
        	return objs;
    	}
    	throw APIException.unsupportedVersion(v);
    }

    public XmlColumnDBO fromArray(Object[] objs,Version v) throws APIException {
    	if (v == Version.CURRENT) return fromArray(objs);
    	if (v == Version.V2 || v == Version.V1) {
	        checkArray(5, objs);
	        XmlColumnDBO dbo = new XmlColumnDBO();
	        dbo.setUuid(TextUtils.toString(objs[0],null));
	        dbo.setDataSetUuid(TextUtils.toString(objs[1],null));
	        dbo.setName(TextUtils.toString(objs[2],null));
	        dbo.setXpath(TextUtils.toString(objs[3],null));
	        dbo.type = DataType.fromObject(objs[4]);
	        dbo.isAggregate = false;
	        return dbo;
    	}
    	throw APIException.unsupportedVersion(v);
	}
}
