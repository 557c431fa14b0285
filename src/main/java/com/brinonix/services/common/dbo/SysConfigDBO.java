/*
 * Holds one system configuration entry keyed by a UUID: a name, its value and default, visibility,
 * and descriptive metadata. The fields map to a nine-slot positional array, in the same order for
 * writing and reading. The versioned overloads accept CURRENT, V1 and V2 and give all three that
 * one layout. Static checks validate a UUID or a name as bare strings.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class SysConfigDBO extends UUIDKeyedDBObject {
    public static final String TYPE_KEY = "SysConfig";

    @Override
    public String getTypeKey() {
        return TYPE_KEY;
    }

    /**
     * Live only when the UUID is non-empty, matching StepDBO's rule.
     */
    @Override
    public boolean isLive() {
        return !TextUtils.isEmpty(getUuid());
    }

    /**
     * String fields start as empty strings rather than null, and isPublic starts true.
     */
    private String name = "";
    private String value = "";
    private boolean isPublic = true;
    private String defaultValue = "";
    private String title = "";
    private String description = "";
    private String dataType = "";
    private String validate = "";

    public SysConfigDBO() {
    }

    public String getDataType() {
        return dataType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getDescription() {
        return description;
    }

    public boolean getIsPublic() {
        return isPublic;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getValidate() {
        return validate;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIsPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValidate(String validate) {
        this.validate = validate;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Works on a bare string, so a UUID can be checked before any object exists; an empty value
     * throws an invalid-value APIException labelled with TYPE_KEY.
     */
    public static void sanityCheckUuid(String uuid) throws APIException {
        if (TextUtils.isEmpty(uuid)) {
            throw APIException.invalid(TYPE_KEY, "UUID");
        }
    }

    /**
     * Same pattern for the entry name, using the "Name" label.
     */
    public static void sanityCheckName(String paramName) throws APIException {
        if (TextUtils.isEmpty(paramName)) {
            throw APIException.invalid(TYPE_KEY, "Name");
        }
    }

    @Override
    public String toString() {
        String cn = getClass().getName();
        // Keeps the text after the last dot; with no dot, pos is -1 and the whole name is kept.
        int pos = cn.lastIndexOf('.');
        cn = cn.substring(pos + 1);

        return new StringBuilder(cn).append('[')
                .append("uuid=" + getUuid() + ", ")
                .append("name=" + getName() + ", ")
                .append("value=" + getValue() + ", ")
                .append("public=" + getIsPublic() + ", ")
                .append("default=" + getDefaultValue() + ", ")
                .append("title=" + getTitle() + ", ")
                .append("desc=" + getDescription() + ", ")
                .append("dataType=" + getDataType() + ", ")
                .append("validate=" + getValidate() + ']')
                .toString();
    }

    /**
     * Slot order 0 to 8 is uuid, name, value, isPublic, defaultValue, title, description,
     * dataType, validate, the order fromArray reads back.
     */
    public Object[] toArray() {
        return new Object[]{
                getUuid(),
                getName(),
                getValue(),
                getIsPublic(),
                getDefaultValue(),
                getTitle(),
                getDescription(),
                getDataType(),
                getValidate()
        };
    }

    /**
     * Requires the nine-slot layout, then converts each slot with the current field value as the
     * helper's second argument.
     */
    @Override
    public SysConfigDBO fromArray(Object[] fields) throws APIException {
        checkArray(9, fields);
        setUuid(TextUtils.toString(fields[0], getUuid()));
        setName(TextUtils.toString(fields[1], getName()));
        setValue(TextUtils.toString(fields[2], getValue()));
        setIsPublic(TextUtils.toBoolean(fields[3], getIsPublic()));
        setDefaultValue(TextUtils.toString(fields[4], getDefaultValue()));
        setTitle(TextUtils.toString(fields[5], getTitle()));
        setDescription(TextUtils.toString(fields[6], getDescription()));
        setDataType(TextUtils.toString(fields[7], getDataType()));
        setValidate(TextUtils.toString(fields[8], getValidate()));
        return this;
    }

    /**
     * CURRENT delegates to toArray(). V1 and V2 produce the same nine slots, and any other version
     * throws unsupportedVersion.
     */
    public Object[] toArray(Version version) throws APIException {
        if (version == Version.CURRENT) {
            return toArray();
        }
        if ((version != Version.V2) && (version != Version.V1)) {
            throw APIException.unsupportedVersion(version);
        }
        return new Object[]{
                getUuid(),
                getName(),
                getValue(),
                getIsPublic(),
                getDefaultValue(),
                getTitle(),
                getDescription(),
                getDataType(),
                getValidate()
        };
    }

    /**
     * The version is checked before the array length, so an unsupported version throws whatever
     * the array holds.
     */
    @Override
    public SysConfigDBO fromArray(Object[] fields, Version version) throws APIException {
        if (version == Version.CURRENT) {
            return fromArray(fields);
        }
        if ((version != Version.V2) && (version != Version.V1)) {
            throw APIException.unsupportedVersion(version);
        }
        checkArray(9, fields);
        setUuid(TextUtils.toString(fields[0], getUuid()));
        setName(TextUtils.toString(fields[1], getName()));
        setValue(TextUtils.toString(fields[2], getValue()));
        setIsPublic(TextUtils.toBoolean(fields[3], getIsPublic()));
        setDefaultValue(TextUtils.toString(fields[4], getDefaultValue()));
        setTitle(TextUtils.toString(fields[5], getTitle()));
        setDescription(TextUtils.toString(fields[6], getDescription()));
        setDataType(TextUtils.toString(fields[7], getDataType()));
        setValidate(TextUtils.toString(fields[8], getValidate()));
        return this;
    }
}
