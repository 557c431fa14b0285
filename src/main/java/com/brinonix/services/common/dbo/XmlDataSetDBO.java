/*
 * Holds one XML data set record and converts it to and from a flat six-slot Object array for
 * storage or transport. The slot order is uuid, data-source uuid, user uuid, name, location,
 * xpath, and CURRENT, V2 and V1 all use it. Reading an array back yields a fresh instance whose
 * data source is a placeholder carrying only its uuid. Columns never travel in the array.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

import java.util.List;

public class XmlDataSetDBO extends DBObject {
	public static final String TYPE_KEY = "XmlDataSet";
	
	@Override public String getTypeKey() { return TYPE_KEY; }
	@Override public boolean isLive() { return true; }
	private String uuid;
	private String userUuid;
	private XmlDataSourceDBO dataSource;
	private String xpath;
	private String location;
	private String name;
	/**
	 * Not part of the array form, so it stays null on objects built by fromArray.
	 */
	private List<ReportColumnDBO> columns;

	public XmlDataSourceDBO getDataSource() { return dataSource; }
	public String getLocation() { return location; }
	public String getName() { return name; }
	public String getXpath() { return xpath; }
	public String getUserUuid() { return userUuid; }
	public String getUuid() { return uuid; }
	public List<ReportColumnDBO> getColumns() { return columns; }
	
	public void setDataSource(XmlDataSourceDBO dataSource) { this.dataSource = dataSource; }
	public void setLocation(String location) { this.location = location; }
	public void setName(String name) { this.name = name; }
	public void setXpath(String xpath) { this.xpath = xpath; }
	public void setUuid(String uuid) { this.uuid = uuid; }
	public void setUserUuid(String userUuid) { this.userUuid = userUuid; }
	public void setColumns(List<ReportColumnDBO> columns) { this.columns = columns; }
	public XmlDataSetDBO() { super(); }

	/**
	 * Requires a data source to be set, since a null one makes getDataSource().getUuid() throw
	 * NullPointerException.
	 */
	public Object[] toArray() {
		return new Object[] {
			getUuid(),
			getDataSource().getUuid(),
			getUserUuid(),
			getName(), 
			getLocation(),
			getXpath()
		};
	}
	/**
	 * Builds and returns a new object rather than filling this one, so the receiver serves only as
	 * a factory here; every data-source field other than the uuid stays unset on the stub.
	 */
	public XmlDataSetDBO fromArray(Object[] data) throws APIException {
		checkArray(6, data);
		XmlDataSetDBO table = new XmlDataSetDBO();

		table.setUuid(TextUtils.toString(data[0], null));
		String dataSourceUuid = TextUtils.toString(data[1], null);
		table.setUserUuid(TextUtils.toString(data[2], null));
		table.setName(TextUtils.toString(data[3], null));
		table.setLocation(TextUtils.toString(data[4], null));
		table.setXpath(TextUtils.toString(data[5], null));
		
		XmlDataSourceDBO ds = new XmlDataSourceDBO();
		ds.setUuid(dataSourceUuid);
		table.setDataSource(ds);
		
		return table;
	}
		
	/**
	 * V2 and V1 share the current layout, so all three yield identical arrays; any other version
	 * throws unsupportedVersion.
	 */
	public Object[] toArray(Version version) throws APIException {
		if(version == Version.CURRENT)
			return toArray();
		if(version == Version.V2 || version == Version.V1)
			return new Object[] {
				getUuid(),
				getDataSource().getUuid(),
				getUserUuid(),
				getName(), 
				getLocation(),
				getXpath()
			};
		throw APIException.unsupportedVersion(version);
	}
		
	/**
	 * Mirrors the versioned toArray: V2 and V1 arrays are read with the same six-slot mapping as
	 * fromArray, and other versions throw.
	 */
	public XmlDataSetDBO fromArray(Object[] data, Version version) throws APIException {
		if(version == Version.CURRENT)
			return fromArray(data);
		if(version == Version.V2 || version == Version.V1) {
			checkArray(6, data);
			XmlDataSetDBO table = new XmlDataSetDBO();

			table.setUuid(TextUtils.toString(data[0], null));
			String dataSourceUuid = TextUtils.toString(data[1], null);
			table.setUserUuid(TextUtils.toString(data[2], null));
			table.setName(TextUtils.toString(data[3], null));
			table.setLocation(TextUtils.toString(data[4], null));
			table.setXpath(TextUtils.toString(data[5], null));
			
			XmlDataSourceDBO ds = new XmlDataSourceDBO();
			ds.setUuid(dataSourceUuid);
			table.setDataSource(ds);
			
			return table;
		}
		throw APIException.unsupportedVersion(version);
	}


}
