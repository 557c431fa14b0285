/*
 * Holds one UUID-keyed PluginConfig entry, a name and value tied to a group UUID, and converts it
 * to and from a four-slot Object array in the order uuid, groupUuid, name, value. The Version
 * overloads send CURRENT to the plain toArray and fromArray. They use the same four slots for V1
 * and V2 and throw APIException.unsupportedVersion for any other version.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class PluginConfigDBO extends UUIDKeyedDBObject {
    public static final String TYPE_KEY = "PluginConfig";

    @Override
    public String getTypeKey() {
        return TYPE_KEY;
    }

    /**
     * Depends only on the UUID; groupUuid, name and value are not consulted.
     */
    public boolean isLive() {
        return !TextUtils.isEmpty(getUuid());
    }

    private String groupUuid = null;
    private String name = null;
    private String value = null;

    public String getGroupUuid() {
        return this.groupUuid;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    public void setGroupUuid(String newGroupUuid) {
        this.groupUuid = newGroupUuid;
    }

    public void setName(String newName) {
        this.name = newName;
    }

    public void setValue(String newValue) {
        this.value = newValue;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("PluginConfig[");
        b.append("uuid=" + getUuid() + ", ");
        b.append("groupUuid=" + getGroupUuid() + ", ");
        b.append("name=" + getName() + ", ");
        b.append("value=" + getValue() + "]");
        return b.toString();
    }

    /**
     * @param array {@code [uuid, groupUuid, name, value]}
     */
    public PluginConfigDBO fromArray(Object[] array) throws APIException {
        checkArray(4, array);
        // The running index i ties each setter to its slot, so reordering these lines changes the
        // array layout while checkArray still expects length 4.
        int i = 0;
        setUuid(TextUtils.toString(array[i++], getUuid()));
        setGroupUuid(TextUtils.toString(array[i++], getGroupUuid()));
        setName(TextUtils.toString(array[i++], getName()));
        setValue(TextUtils.toString(array[i++], getValue()));
        return this;
    }

    /**
     * @return {@code [uuid, groupUuid, name, value]}
     */
    public Object[] toArray() {
        return new Object[] { getUuid(), getGroupUuid(), getName(), getValue() };
    }

    public Object[] toArray(Version v) throws APIException {
        if (v == Version.CURRENT) {
            return toArray();
        } else if ((v == Version.V2) || (v == Version.V1)) {
            // Same layout as toArray(), so an array written under V1 or V2 reads back through
            // either fromArray overload.
            return new Object[] { getUuid(), getGroupUuid(), getName(), getValue() };
        }

        throw APIException.unsupportedVersion(v);
    }

    @Override
    public PluginConfigDBO fromArray(Object[] array, Version v) throws APIException {
        // Versions other than CURRENT, V1 and V2, including null, fall through to the throw.
        if (v == Version.CURRENT) {
            return fromArray(array);
        } else if ((v == Version.V2) || (v == Version.V1)) {
            checkArray(4, array);
            int i = 0;
            setUuid(TextUtils.toString(array[i++], getUuid()));
            setGroupUuid(TextUtils.toString(array[i++], getGroupUuid()));
            setName(TextUtils.toString(array[i++], getName()));
            setValue(TextUtils.toString(array[i++], getValue()));
            return this;
        }

        throw APIException.unsupportedVersion(v);
    }
}
