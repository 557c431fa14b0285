/*
 * Holds one UUID-keyed Preference, a named value owned by a user UUID, and converts it to and from
 * the four-slot Object array uuid, name, userUuid, value. Unlike userUuid, name and value start as
 * empty strings rather than null. Two static checks reject an empty UUID or name with
 * APIException.invalid. The Version overloads map CURRENT to the plain conversions, give V1 and V2
 * the same layout and reject other versions.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class PreferenceDBO extends UUIDKeyedDBObject {
    public static final String TYPE_KEY = "Preference";

    @Override
    public String getTypeKey() {
        return TYPE_KEY;
    }

    public boolean isLive() {
        return !TextUtils.isEmpty(getUuid());
    }

    /**
     * Because of these empty-string defaults, a fresh object prints and serialises name and value
     * as "" rather than null, while userUuid stays null until set.
     */
    private String name = "";
    private String userUuid = null;
    private String value = "";

    public String getName() {
        return this.name;
    }

    public String getUserUuid() {
        return this.userUuid;
    }

    public String getValue() {
        return this.value;
    }

    public void setName(String paramName) {
        this.name = paramName;
    }

    public void setUserUuid(String paramUserUuid) {
        this.userUuid = paramUserUuid;
    }

    public void setValue(String paramValue) {
        this.value = paramValue;
    }

    /**
     * Static and stateless: it validates the UUID passed in, not this object's own, and reports
     * the field "UUID" under TYPE_KEY.
     */
    public static void sanityCheckUuid(String _uuid) throws APIException {
        if (TextUtils.isEmpty(_uuid)) {
            throw APIException.invalid(TYPE_KEY, "UUID");
        }
    }

    public static void sanityCheckName(String paramName) throws APIException {
        if (TextUtils.isEmpty(paramName)) {
            throw APIException.invalid(TYPE_KEY, "Name");
        }
    }

    /**
     * Returns a string representation of the preference object.
     * 
     * @return a <code>String</code> object containing the output.
     */
    @Override
    public String toString() {
        // Uses the runtime class's simple name, so a subclass prints its own name;
        // com.brinonix.services.common.dbo.PreferenceDBO becomes PreferenceDBO, and a name with no
        // dot stays whole because lastIndexOf gives -1.
        String name = getClass().getName();
        name = name.substring(name.lastIndexOf('.') + 1);
        StringBuilder b = new StringBuilder(name).append('[');
        b.append("uuid=" + getUuid() + ", ");
        b.append("name=" + getName() + ", ");
        b.append("userUuid=" + getUserUuid() + ", ");
        b.append("value=" + getValue() + "]");
        return b.toString();
    }

    /**
     * @return array <code>[uuid, name, userUuid, value]</code>
     * 
     */
    public Object[] toArray() {
        // Slot 1 is name and slot 2 is userUuid, whereas PluginConfig puts its group UUID before
        // the name, so the two four-slot layouts are not interchangeable.
        return new Object[] { getUuid(), getName(), getUserUuid(), getValue() };
    }

    public PreferenceDBO fromArray(Object[] array) throws APIException {
        checkArray(4, array);
        // i walks slots 0 to 3 in the same order toArray writes them.
        int i = 0;
        setUuid(TextUtils.toString(array[i++], getUuid()));
        setName(TextUtils.toString(array[i++], getName()));
        setUserUuid(TextUtils.toString(array[i++], getUserUuid()));
        setValue(TextUtils.toString(array[i++], getValue()));
        return this;
    }

    public Object[] toArray(Version v) throws APIException {
        if (v == Version.CURRENT) {
            return toArray();
        } else if ((v == Version.V2) || (v == Version.V1)) {
            return new Object[] { getUuid(), getName(), getUserUuid(), getValue() };
        }

        throw APIException.unsupportedVersion(v);
    }

    @Override
    public PreferenceDBO fromArray(Object[] array, Version v) throws APIException {
        // V1 and V2 duplicate the CURRENT reading, so a layout change belongs in both branches.
        if (v == Version.CURRENT) {
            return fromArray(array);
        } else if ((v == Version.V2) || (v == Version.V1)) {
            checkArray(4, array);
            int i = 0;
            setUuid(TextUtils.toString(array[i++], getUuid()));
            setName(TextUtils.toString(array[i++], getName()));
            setUserUuid(TextUtils.toString(array[i++], getUserUuid()));
            setValue(TextUtils.toString(array[i++], getValue()));
            return this;
        }

        throw APIException.unsupportedVersion(v);
    }
}
