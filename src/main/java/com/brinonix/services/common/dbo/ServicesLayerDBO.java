/*
 * Describes one services-layer endpoint record and converts it to and from a flat seven-element
 * array. The record holds its own UUID, the owning component UUID, host, plain and secure ports,
 * and whether JSON and XML are on. toArray and fromArray share one fixed slot order: uuid,
 * componentUuid, host, port, securePort, JSON flag, XML flag. A change to one must be matched in
 * the other and in the versioned overloads. fromArray overwrites this instance in place. The
 * Version overloads send CURRENT to the plain methods, give V1 and V2 the same seven-slot layout,
 * and reject every other version.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class ServicesLayerDBO extends UUIDKeyedDBObject {

	public static final String TYPE_KEY = "ServicesLayer";
	/**
	 * @see com.brinonix.services.common.dbo.DBObject#getTypeKey()
	 */
	@Override
	public String getTypeKey() {
		return TYPE_KEY;
	}
	/**
	 * @see com.brinonix.services.common.dbo.DBObject#isLive()
	 */
	@Override
	public boolean isLive() {
		// An object counts as live only once it has a non-empty UUID, so a newly built instance is
		// not live until setUuid gives it one.
		return ! TextUtils.isEmpty(getUuid());
	}
	
	private String componentUuid = null;
	
	private String host = null;
	
	/**
	 * Each conversion in fromArray is given the field's current value as its default, so these
	 * initial ports and flags are what a new object keeps for slots that supply none.
	 */
	private int port = 3966;
	
	private int securePort = 49150;
	
	private boolean jsonProtocolEnabled = true;
	
	private boolean xmlProtocolEnabled = true;
	
	public String getComponentUuid() {
		return componentUuid;
	}
	
	public String getHost() {
		return host;
	}
	
	public boolean isJsonProtocolEnabled() {
		return jsonProtocolEnabled;
	}
		
	public int getPort() {
		return port;
	}
	
	public int getSecurePort() {
		return securePort;
	}
	
	public boolean isXmlProtocolEnabled() {
		return xmlProtocolEnabled;
	}

	public void setComponentUuid(String newComponentUuid) {
		componentUuid = newComponentUuid;
	}

	public void setHost(String newHost) {
		host = newHost;
	}

	public void setJsonProtocolEnabled(boolean newJsonProtocolEnabled) {
		jsonProtocolEnabled = newJsonProtocolEnabled;
	}

	public void setPort(int newPort) {
		port = newPort;
	}

	public void setSecurePort(int newSecurePort) {
		securePort = newSecurePort;
	}

	public void setXmlProtocolEnabled(boolean newXmlProtocolEnabled) {
		xmlProtocolEnabled = newXmlProtocolEnabled;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder("ServicesLayer[");
		builder.append("uuid=" + getUuid() + ", ")
		.append("componentUuid=" + getComponentUuid() + ", ")
		.append("host=" + getHost() + ", ")
		.append("port=" + getPort() + ", ")
		.append("securePort=" + getSecurePort() + ", ")
		.append("jsonProtoEnabled=" + isJsonProtocolEnabled() + ", ")
		.append("xmlProtoEnabled=" + isXmlProtocolEnabled() + "]");		
		return builder.toString();
	}

	public Object[] toArray() {
		return new Object[] {
				getUuid(),
				getComponentUuid(),
				getHost(),
				getPort(),
				getSecurePort(),
				isJsonProtocolEnabled(),
				isXmlProtocolEnabled()
			};
	}	
	
	/**
	 * @see com.brinonix.services.common.dbo.DBObject#fromArray(java.lang.Object[])
	 */
	@Override
	public ServicesLayerDBO fromArray( Object[] data ) throws APIException {
		// Seven slots are required, matching the layout toArray writes.
		checkArray( 7, data);

		// Fields are overwritten on this instance and this is returned, so callers chaining on the
		// result get the same object they called on.
		setUuid(TextUtils.toString(data[0], getUuid()));
		setComponentUuid(TextUtils.toString(data[1], getComponentUuid()));
		setHost(TextUtils.toString(data[2], getHost()));
		setPort(TextUtils.toInt(data[3], getPort()));
		setSecurePort(TextUtils.toInt(data[4], getSecurePort()));
		setJsonProtocolEnabled(TextUtils.toBoolean(data[5], isJsonProtocolEnabled()));
		setXmlProtocolEnabled(TextUtils.toBoolean(data[6], isXmlProtocolEnabled()));
		
		return this;
	}
	

	public Object[] toArray(Version version) throws APIException {
		if( version == Version.CURRENT ) {
			return toArray();
		} else if( version == Version.V2 || version == Version.V1 ) {
			return new Object[] {
				getUuid(),
				getComponentUuid(),
				getHost(),
				getPort(),
				getSecurePort(),
				isJsonProtocolEnabled(),
				isXmlProtocolEnabled()
			};
		}
		
		// Any version other than CURRENT, V2 or V1, including null, ends here.
		throw APIException.unsupportedVersion(version);
	}	
	
	@Override
	public ServicesLayerDBO fromArray( Object[] data, Version version ) throws APIException {
		if( version == Version.CURRENT) {
			return fromArray( data );
		} else if( version == Version.V2 || version == Version.V1 ) {
			// Reads V1 and V2 arrays with the same slot order and defaults as fromArray(Object[]),
			// again updating this instance rather than making a new one.
			checkArray( 7, data);
			
			setUuid(TextUtils.toString(data[0], getUuid()));
			setComponentUuid(TextUtils.toString(data[1], getComponentUuid()));
			setHost(TextUtils.toString(data[2], getHost()));
			setPort(TextUtils.toInt(data[3], getPort()));
			setSecurePort(TextUtils.toInt(data[4], getSecurePort()));
			setJsonProtocolEnabled(TextUtils.toBoolean(data[5], isJsonProtocolEnabled()));
			setXmlProtocolEnabled(TextUtils.toBoolean(data[6], isXmlProtocolEnabled()));
		
			return this;
		}	
		
		throw APIException.unsupportedVersion(version);
	}		

}
