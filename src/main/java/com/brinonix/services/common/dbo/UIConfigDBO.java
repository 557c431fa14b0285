/*
 * Holds one UI configuration entry: its placement in a tree through a parent uuid and an entry
 * point uuid, its display properties, and the actions and link it triggers. It converts to and
 * from a fixed 17-slot Object array so it can be stored or sent. The versioned methods choose the
 * array layout by API version. CURRENT, V2 and V1 all use the same order, and any other version is
 * rejected with an APIException. fromArray fills this instance in place and returns it, so calls
 * can be chained.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class UIConfigDBO extends UUIDKeyedDBObject {
    /**
     * getTypeKey returns this type key, and sanityCheckUuid uses it to name the type in its error.
     */
    public static final String TYPE_KEY = "UIConfig";
    @Override
    public String getTypeKey() { return TYPE_KEY; }

    /**
     * An entry counts as live only once it has a non-empty uuid, so a newly built instance is not
     * live until setUuid gives it a key.
     */
    public boolean isLive() { return !TextUtils.isEmpty(getUuid()); }

    /**
     * Every string field starts as "", the enabled, visible and useWebRoot flags start true,
     * isRootOnly starts false and both ints start at 0. A new instance therefore has no null
     * fields until a setter is passed null.
     */
    private String parentUuid = "";
    private String entryPointUuid = "";
    private String classname = "";
    private String css = "";
    private String title = "";
    private String description = "";
    private boolean isEnabled = true;
    private boolean isVisible = true;
    private String displayType = "";
    private int level = 0;
    private int sequence = 0;
    private String action = "";
    private String defaultAction = "";
    private String link = "";
    private boolean useWebRoot = true;
    private boolean isRootOnly = false;

    public String getParentUuid() { return parentUuid; }
    public String getEntryPointUuid() { return entryPointUuid; }
    public String getClassname() { return classname; }
    public String getCss() { return css; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public boolean getIsEnabled() { return isEnabled; }
    public boolean getIsVisible() { return isVisible; }
    public String getDisplayType() { return displayType; }
    public int getLevel() { return level; }
    public int getSequence() { return sequence; }
    public String getAction() { return action; }
    public String getDefaultAction() { return defaultAction; }
    public String getLink() { return link; }
    public boolean getUseWebRoot() { return useWebRoot; }
    public boolean getRootOnly() { return isRootOnly; }

    public void setParentUuid( String parentUuid ) { this.parentUuid = parentUuid; }
    public void setEntryPointUuid( String entryPointUuid ) { this.entryPointUuid = entryPointUuid; }
    public void setClassname( String classname ) { this.classname = classname; }
    public void setCss( String css ) { this.css = css; }
    public void setTitle( String title ) { this.title = title; }
    public void setDescription( String description ) { this.description = description; }
    public void setIsEnabled( boolean isEnabled ) { this.isEnabled = isEnabled; }
    public void setIsVisible( boolean isVisible ) { this.isVisible = isVisible; }
    public void setDisplayType( String displayType ) { this.displayType = displayType; }
    public void setLevel( int level ) { this.level = level; }
    public void setSequence( int sequence ) { this.sequence = sequence; }
    public void setAction( String action ) { this.action = action; }
    public void setDefaultAction( String defaultAction ) { this.defaultAction = defaultAction; }
    public void setLink( String link ) { this.link = link; }
    public void setUseWebRoot( boolean useWebRoot ) { this.useWebRoot = useWebRoot; }
    public void setRootOnly( boolean isRootOnly ) { this.isRootOnly = isRootOnly; }

    /**
     * Static so callers can check a uuid before any instance exists. It throws
     * APIException.invalid for an empty uuid and returns normally otherwise.
     */
    public static void sanityCheckUuid(String uuid) throws APIException {
        if ( TextUtils.isEmpty(uuid) )
            throw APIException.invalid(TYPE_KEY, "UUID");
    }

    @Override
    public String toString() {
        // Strips the package from the runtime class name, so a subclass prints its own simple
        // name. For example, "com.brinonix.services.common.dbo.UIConfigDBO" becomes "UIConfigDBO".
        // A name with no dot gives lastIndexOf -1, and the substring then starts at 0.
        String s = getClass().getName();
        s = s.substring(s.lastIndexOf('.') + 1);
        StringBuilder sb = new StringBuilder(s).append('[');
        sb.append("uuid=" + getUuid() + ", ");
        sb.append("parent=" + getParentUuid() + ", ");
        sb.append("entryPoint=" + getEntryPointUuid() + ", ");
        sb.append("class=" + getClassname() + ", ");
        sb.append("css=" + getCss() + ", ");
        sb.append("title=" + getTitle() + ", ");
        sb.append("desc=" + getDescription() + ", ");
        sb.append("enabled=" + getIsEnabled() + ", ");
        sb.append("visible=" + getIsVisible() + ", ");
        sb.append("displayType=" + getDisplayType() + ", ");
        sb.append("level=" + getLevel() + ", ");
        sb.append("sequence=" + getSequence() + ", ");
        sb.append("action=" + getAction() + ", ");
        sb.append("defaultAction=" + getDefaultAction() + ", ");
        sb.append("link=" + getLink() + ", ");
        sb.append("webroot=" + getUseWebRoot() + ", ");
        // The last pair closes the bracket instead of adding a separator, so the output has no
        // trailing comma.
        sb.append("rootOnly=" + getRootOnly() + ']');
        return sb.toString();
    }

    /**
     * Slot order is the storage contract shared with fromArray: 0 uuid, 1 parent, 2 entry point, 3
     * classname, 4 css, 5 title, 6 description, 7 enabled, 8 visible, 9 display type, 10 level, 11
     * sequence, 12 action, 13 default action, 14 link, 15 webroot, 16 root-only. Booleans and ints
     * are autoboxed into the array.
     */
    public Object[] toArray() {
        Object[] fields = new Object[17];
        fields[0] = getUuid();
        fields[1] = getParentUuid();
        fields[2] = getEntryPointUuid();
        fields[3] = getClassname();
        fields[4] = getCss();
        fields[5] = getTitle();
        fields[6] = getDescription();
        fields[7] = getIsEnabled();
        fields[8] = getIsVisible();
        fields[9] = getDisplayType();
        fields[10] = getLevel();
        fields[11] = getSequence();
        fields[12] = getAction();
        fields[13] = getDefaultAction();
        fields[14] = getLink();
        fields[15] = getUseWebRoot();
        fields[16] = getRootOnly();
        return fields;
    }


    /**
     * Reads the slots in the same order toArray writes them. Each conversion gets the field's
     * current value as its fallback argument, including the uuid at slot 0.
     */
    public UIConfigDBO fromArray(Object[] fields) throws APIException {
        // The expected count goes to checkArray before any slot is indexed. A shorter array is
        // reported there instead of failing partway through with some fields already overwritten.
        checkArray(17, fields);
        setUuid( TextUtils.toString(fields[0], getUuid()) );
        setParentUuid( TextUtils.toString(fields[1], getParentUuid()) );
        setEntryPointUuid( TextUtils.toString(fields[2], getEntryPointUuid()) );
        setClassname( TextUtils.toString(fields[3], getClassname()) );
        setCss( TextUtils.toString(fields[4], getCss()) );
        setTitle( TextUtils.toString(fields[5], getTitle()) );
        setDescription( TextUtils.toString(fields[6], getDescription()) );
        setIsEnabled( TextUtils.toBoolean(fields[7], getIsEnabled()) );
        setIsVisible( TextUtils.toBoolean(fields[8], getIsVisible()) );
        setDisplayType( TextUtils.toString(fields[9], getDisplayType()) );
        setLevel( TextUtils.toInt(fields[10], getLevel()) );
        setSequence( TextUtils.toInt(fields[11], getSequence()) );
        setAction( TextUtils.toString(fields[12], getAction()) );
        setDefaultAction( TextUtils.toString(fields[13], getDefaultAction()) );
        setLink( TextUtils.toString(fields[14], getLink()) );
        setUseWebRoot( TextUtils.toBoolean(fields[15], getUseWebRoot()) );
        setRootOnly( TextUtils.toBoolean(fields[16], getRootOnly()) );
        return this;
    }


    /**
     * CURRENT is tested first and delegates to toArray. V1 and V2 then build an array of the same
     * 17 slots in the same order.
     */
    public Object[] toArray(Version v) throws APIException {
        if ( v == Version.CURRENT ) return toArray();
        if ( v == Version.V2 || v == Version.V1 ) {
            Object[] fields = new Object[17];
            fields[0] = getUuid();
            fields[1] = getParentUuid();
            fields[2] = getEntryPointUuid();
            fields[3] = getClassname();
            fields[4] = getCss();
            fields[5] = getTitle();
            fields[6] = getDescription();
            fields[7] = getIsEnabled();
            fields[8] = getIsVisible();
            fields[9] = getDisplayType();
            fields[10] = getLevel();
            fields[11] = getSequence();
            fields[12] = getAction();
            fields[13] = getDefaultAction();
            fields[14] = getLink();
            fields[15] = getUseWebRoot();
            fields[16] = getRootOnly();
            return fields;
        }
        // Any version other than CURRENT, V2 or V1 ends here, so adding an enum value to Version
        // needs a branch above before it can be used.
        throw APIException.unsupportedVersion(v);
    }

    /**
     * This mirrors toArray(Version): CURRENT delegates to fromArray, and V1 and V2 read the same
     * 17-slot layout inline.
     */
    public UIConfigDBO fromArray(Object[] fields, Version v) throws APIException {
        if ( v == Version.CURRENT ) return fromArray(fields);
        if ( v == Version.V2 || v == Version.V1 ) {
            checkArray(17, fields);
            setUuid( TextUtils.toString(fields[0], getUuid()) );
            setParentUuid( TextUtils.toString(fields[1], getParentUuid()) );
            setEntryPointUuid( TextUtils.toString(fields[2], getEntryPointUuid()) );
            setClassname( TextUtils.toString(fields[3], getClassname()) );
            setCss( TextUtils.toString(fields[4], getCss()) );
            setTitle( TextUtils.toString(fields[5], getTitle()) );
            setDescription( TextUtils.toString(fields[6], getDescription()) );
            setIsEnabled( TextUtils.toBoolean(fields[7], getIsEnabled()) );
            setIsVisible( TextUtils.toBoolean(fields[8], getIsVisible()) );
            setDisplayType( TextUtils.toString(fields[9], getDisplayType()) );
            setLevel( TextUtils.toInt(fields[10], getLevel()) );
            setSequence( TextUtils.toInt(fields[11], getSequence()) );
            setAction( TextUtils.toString(fields[12], getAction()) );
            setDefaultAction( TextUtils.toString(fields[13], getDefaultAction()) );
            setLink( TextUtils.toString(fields[14], getLink()) );
            setUseWebRoot( TextUtils.toBoolean(fields[15], getUseWebRoot()) );
            setRootOnly( TextUtils.toBoolean(fields[16], getRootOnly()) );
            return this;
        }
        throw APIException.unsupportedVersion(v);
    }
}
