/*
 * Groups the name/value properties reported for one server, keyed by that server's UUID, with each
 * property stored once per property name. Properties enter through setProperties or addProperty
 * and are read back singly, as a read-only collection, or as a name-to-value map filtered by
 * category. Only the server UUID goes into the one-slot Object array form; the versioned overloads
 * use that same slot for CURRENT, V2 and V1 and throw APIException for other versions.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ManifestDBO extends DBObject {
    public static final String TYPE_KEY = "Manifest";

    public String getTypeKey() {
        return TYPE_KEY;
    }

    public boolean isLive() {
        // Live means a server UUID is set; unlike the UUID-keyed records, this class is keyed by
        // the server it describes.
        return !TextUtils.isEmpty(getServerUuid());
    }
    
    private String serverUuid = null;
    /**
     * Keyed by property name, so a second property with a name already present replaces the first.
     */
    private Map<String, ManifestPropertyDBO> properties = new HashMap<String, ManifestPropertyDBO>();
    
	public String getServerUuid() {
		return serverUuid;
	}
	/**
	 * Read-only view of the map's values; it follows later adds and removes, and its iteration
	 * order is whatever HashMap gives.
	 */
	public Collection<ManifestPropertyDBO> getProperties() {
		return Collections.unmodifiableCollection(properties.values());
	}
	/**
	 * Builds a fresh map of name to value for properties whose category is identical to the
	 * argument; a null category matches only properties whose category is null.
	 */
	public Map<String, String> getProperties(ManifestPropertyDBO.Category category) {
		HashMap<String, String> result = new HashMap<String, String>();
		for(ManifestPropertyDBO prop : properties.values()) {
			if (prop.getPropertyCategory() == category) {
				result.put(prop.getPropertyName(), prop.getPropertyValue());
			}
		}
		return result;
	}

	public void setServerUuid(String newServerUuid) {
		this.serverUuid = newServerUuid;
	}
	public void setProperties(Collection<ManifestPropertyDBO> newProperties) {
		// A null collection is treated as empty, so the call then just clears every property.
		newProperties = (newProperties == null) ? new ArrayList<ManifestPropertyDBO>() : newProperties;
		// Clearing first makes this a full replacement rather than a merge; unlike addProperty,
		// the incoming properties keep whatever server UUID they already carry.
		properties.clear();
		for(ManifestPropertyDBO prop : newProperties) {
			properties.put(prop.getPropertyName(), prop);
		}
	}
	/**
	 * Stamps the property with this manifest's current server UUID before storing it, so
	 * setServerUuid should come first; a later setServerUuid does not update properties already
	 * stored.
	 */
	public void addProperty(ManifestPropertyDBO newProperty) {
		newProperty.setServerUuid(this.getServerUuid());
		properties.put(newProperty.getPropertyName(), newProperty);
	}
	/**
	 * Returns null when no property has that name, as well as when the stored value is null.
	 */
	public String getPropertyValue(String propertyName) {
		ManifestPropertyDBO prop = getProperty(propertyName);
		return (prop != null) ? prop.getPropertyValue() : null;
	}
	public ManifestPropertyDBO getProperty(String propertyName) {
		return properties.get(propertyName);
	}
	public ManifestPropertyDBO removeProperty(String propertyName) {
		return properties.remove(propertyName);
	}

	
    /**
     * Throws an APIException built from "Server" and "UUID" when the UUID is empty; a non-empty
     * value passes with no other check.
     */
    public static void sanityCheckServerUuid(String serverUUID) throws APIException {
        if (TextUtils.isEmpty(serverUUID)) {
            throw new APIException("Server", "UUID");
        }
    }
	
    /**
     * Appends each property's own toString directly after the server UUID, in HashMap iteration
     * order, which is not fixed.
     */
    public String toString() {
        StringBuilder result = new StringBuilder(this.getClass().getName() + "[");
        result.append("serverUuid='" + this.getServerUuid() + "',");
        for (ManifestPropertyDBO prop : properties.values()) {
            result.append(prop);
        }
        result.append("]");
        return result.toString();
    }

	/**
	 * Only the server UUID is read; the property map is left as it was.
	 */
	public ManifestDBO fromArray(Object[] values) throws APIException {
        this.checkArray(1, values);
        this.setServerUuid(TextUtils.toString(values[0], this.getServerUuid()));
        return this;
	}

	/**
	 * Slot 0 is the server UUID and is the only slot; properties are not included.
	 */
	public Object[] toArray() {
	    Object[] values = new Object[1];
	    values[0] = this.getServerUuid();
	    return values;
	}
	
	public Object[] toArray(Version version) throws APIException {
		if (version == Version.CURRENT) {
			return this.toArray();
		}
		else if ( (version == Version.V2) || (version == Version.V1) ) {
		    Object[] values = new Object[1];
		    values[0] = this.getServerUuid();
		    return values;
		} else {
			throw APIException.unsupportedVersion(version);
		}
	}

	
    public ManifestDBO fromArray(Object[] values, Version version) throws APIException  {
        if (version == Version.CURRENT) {
            return this.fromArray(values);
        }
        else if ( (version == Version.V2) || (version == Version.V1) ) {
            this.checkArray(1, values);
            this.setServerUuid(TextUtils.toString(values[0], this.getServerUuid()));
            return this;
        } 
        else {
            throw APIException.unsupportedVersion(version);
        }
    }
	
}
