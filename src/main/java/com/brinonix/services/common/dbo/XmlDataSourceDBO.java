/*
 * Holds one XML data source record and converts it to and from a flat five-slot Object array in
 * the order uuid, user uuid, file store uuid, location, name. Unlike the data set record, reading
 * an array fills the receiving object and returns it, and location comes before name. CURRENT, V2
 * and V1 share this layout, and other versions are rejected with unsupportedVersion.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

import java.util.List;

public class XmlDataSourceDBO extends DBObject {
	public static final String TYPE_KEY = "XmlDatasource";
    @Override public String getTypeKey() { return TYPE_KEY; }
    @Override public boolean isLive() { return false; }

	private String uuid;
	private String userUuid;
	private String fileStoreUuid;
	private String location;
	private String name;
	/**
	 * Left out of the array form, so fromArray never sets or clears it.
	 */
	private List<XmlDataSetDBO> dataSets;

	public String getUuid() { return uuid; }
	public String getLocation() { return location; }
	public String getName() { return name; }
	public String getUserUuid() { return userUuid; }
	public String getFileStoreUuid() { return fileStoreUuid; }
	public List<XmlDataSetDBO> getDataSets() { return dataSets; }
	public void setUuid(String dataSourceId) { this.uuid = dataSourceId; }
	public void setLocation(String location) { this.location = location; }
	public void setName(String name) { this.name = name; }
	public void setUserUuid(String userId) { this.userUuid = userId; }
	public void setFileStoreUuid(String fileStoreUuid) { this.fileStoreUuid = fileStoreUuid; }
	public void setDataSets(List<XmlDataSetDBO> dataSets) { this.dataSets = dataSets; }
	public XmlDataSourceDBO() { super(); }
	
	public Object[] toArray() {
		return new Object[] {
			getUuid(),
			getUserUuid(),
			getFileStoreUuid(),
			getLocation(), 
			getName()
		};
	}

	/**
	 * Overwrites the five stored fields on this instance and returns this, so reusing one object
	 * for several arrays replaces earlier values while dataSets keeps whatever it held.
	 */
	public XmlDataSourceDBO fromArray(Object[] data) throws APIException {
		checkArray(5, data);
		setUuid(TextUtils.toString(data[0], null));
		setUserUuid(TextUtils.toString(data[1], null));
		setFileStoreUuid(TextUtils.toString(data[2], null));
		setLocation(TextUtils.toString(data[3], null));
		setName(TextUtils.toString(data[4], null));
		
		return this;
	}
		
	public Object[] toArray(Version version) throws APIException {
		if(version == Version.CURRENT)
			return toArray();
		if(version == Version.V2 || version == Version.V1)
			return new Object[] {
				getUuid(),
				getUserUuid(),
				getFileStoreUuid(),
				getLocation(), 
				getName()
			};
		throw APIException.unsupportedVersion(version);
	}

	public XmlDataSourceDBO fromArray(Object[] data, Version version) throws APIException {
		if(version == Version.CURRENT)
			return fromArray(data);
		// Same five-slot mapping as fromArray, applied to V2 and V1 input.
		if(version == Version.V2 || version == Version.V1) {
			checkArray(5, data);
			setUuid(TextUtils.toString(data[0], null));
			setUserUuid(TextUtils.toString(data[1], null));
			setFileStoreUuid(TextUtils.toString(data[2], null));
			setLocation(TextUtils.toString(data[3], null));
			setName(TextUtils.toString(data[4], null));
			
			return this;
		}
		throw APIException.unsupportedVersion(version);
	}
}
