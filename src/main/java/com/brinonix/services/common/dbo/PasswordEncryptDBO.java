/*
 * Holds one UUID-keyed PasswordEncrypt record (active flag, alias, Java class name, description,
 * environment id, level and modified time) and moves it to and from a flat Object array. toArray
 * and fromArray share one fixed eight-slot order. The Version overloads route CURRENT to them,
 * give V1 and V2 that same layout, and reject any other version with
 * APIException.unsupportedVersion. fromArray writes through the setters into this instance and
 * returns it, so a caller can populate a new object and chain the call.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class PasswordEncryptDBO extends UUIDKeyedDBObject {
    public static final String TYPE_KEY = "PasswordEncrypt";

    @Override
    public String getTypeKey() {
        return TYPE_KEY;
    }

    /**
     * Liveness depends only on the UUID: the result is the negation of
     * TextUtils.isEmpty(getUuid()), so the other fields play no part.
     */
    public boolean isLive() {
        return !TextUtils.isEmpty(getUuid());
    }

    public static final char YES = 'Y';
    public static final char NO = 'N';
    /**
     * Defaults hold until a setter or fromArray runs: active starts true, level at 5 and modified
     * at 0, while the string fields start null.
     */
    private boolean active = true;
    private String alias = null;
    private String javaClassName = null;
    private String description = null;
    private String environmentId = null;
    private int level = 5;
    private long modified = 0;

    public boolean getActive() {
        return this.active;
    }

    public String getAlias() {
        return this.alias;
    }

    public String getJavaClassName() {
        return this.javaClassName;
    }

    public String getDescription() {
        return this.description;
    }

    public String getEnvironmentId() {
        return this.environmentId;
    }

    public int getLevel() {
        return this.level;
    }

    public long getModified() {
        return this.modified;
    }

    public void setActive(boolean _active) {
        active = _active;
    }

    public void setAlias(String _alias) {
        this.alias = _alias;
    }

    public void setJavaClassName(String _javaClassName) {
        this.javaClassName = _javaClassName;
    }

    public void setDescription(String _description) {
        this.description = _description;
    }

    public void setEnvironmentId(String _environmentId) {
        this.environmentId = _environmentId;
    }

    public void setLevel(int _level) {
        this.level = _level;
    }

    public void setModified(long _modified) {
        modified = _modified;
    }

    /**
     * Static check on a class name, reading no instance state; when TextUtils.isEmpty reports the
     * name empty it throws APIException with the code PasswordEncryptBadImplementation, carrying
     * the rejected name.
     */
    public static void sanityCheck(String className) throws APIException {
        if (TextUtils.isEmpty(className)) {
            throw new APIException("PasswordEncryptBadImplementation", className);
        }
    }

    @Override
    public String toString() {
        // Labels the Java class name as className rather than javaClassName, and prints null for
        // unset string fields through string concatenation.
        StringBuilder builder = new StringBuilder("PasswordEncrypt[");
        builder.append("uuid=" + getUuid() + ", ");
        builder.append("active=" + getActive() + ", ");
        builder.append("alias=" + getAlias() + ", ");
        builder.append("className=" + getJavaClassName() + ", ");
        builder.append("description=" + getDescription() + ", ");
        builder.append("environmentId=" + getEnvironmentId() + ", ");
        builder.append("level=" + getLevel() + ", ");
        builder.append("modified=" + getModified() + "]");
        return builder.toString();
    }

    @Override
    public PasswordEncryptDBO fromArray(Object[] array) throws APIException {
        // The length 8 matches the slots read below, in the order uuid, active, alias,
        // javaClassName, description, environmentId, level, modified, which is the same order
        // toArray writes.
        checkArray(8, array);

        // Each conversion receives the field's current value as its second argument, and the
        // fields are set in slot order.
        setUuid(TextUtils.toString(array[0], getUuid()));
        setActive(TextUtils.toBoolean(array[1], getActive()));
        setAlias(TextUtils.toString(array[2], getAlias()));
        setJavaClassName(TextUtils.toString(array[3], getJavaClassName()));
        setDescription(TextUtils.toString(array[4], getDescription()));
        setEnvironmentId(TextUtils.toString(array[5], getEnvironmentId()));
        setLevel(TextUtils.toInt(array[6], getLevel()));
        setModified(TextUtils.toLong(array[7], getModified()));
        // Returns this same instance, not a new one, so the call can be chained after
        // construction.
        return this;
    }

    public Object[] toArray() {
        // Autoboxes active, level and modified, so slots 1, 6 and 7 hold Boolean, Integer and
        // Long; a fresh object gives [uuid, true, null, null, null, null, 5, 0].
        return new Object[] { getUuid(), getActive(), getAlias(), getJavaClassName(), getDescription(),
                getEnvironmentId(), getLevel(), getModified() };
    }

    public Object[] toArray(Version v) throws APIException {
        // Versions are compared by identity: CURRENT delegates to toArray(), V1 and V2 build the
        // same eight slots inline, and anything else, including null, reaches the throw.
        if (v == Version.CURRENT) {
            return toArray();
        } else if ((v == Version.V2) || (v == Version.V1)) {
            return new Object[] { getUuid(), getActive(), getAlias(), getJavaClassName(), getDescription(),
                    getEnvironmentId(), getLevel(), getModified() };
        }
        throw APIException.unsupportedVersion(v);
    }

    @Override
    public PasswordEncryptDBO fromArray(Object[] array, Version v) throws APIException {
        // V1 and V2 repeat the CURRENT parsing step for step, so a layout change must be made here
        // as well as in fromArray(Object[]).
        if (v == Version.CURRENT) {
            return fromArray(array);
        } else if ((v == Version.V2) || (v == Version.V1)) {
            checkArray(8, array);

            setUuid(TextUtils.toString(array[0], getUuid()));
            setActive(TextUtils.toBoolean(array[1], getActive()));
            setAlias(TextUtils.toString(array[2], getAlias()));
            setJavaClassName(TextUtils.toString(array[3], getJavaClassName()));
            setDescription(TextUtils.toString(array[4], getDescription()));
            setEnvironmentId(TextUtils.toString(array[5], getEnvironmentId()));
            setLevel(TextUtils.toInt(array[6], getLevel()));
            setModified(TextUtils.toLong(array[7], getModified()));
            return this;
        }
        throw APIException.unsupportedVersion(v);
    }
}
