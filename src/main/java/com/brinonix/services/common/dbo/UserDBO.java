/*
 * Holds one user account, from identity, contact and login details to password state, display
 * preferences and flags. Root status is not stored; it is computed from the uuid. The special uuid
 * values mark "none", "system" and "root". The account converts to and from a positional Object
 * array, with each boolean written as a "Y" or "N" string. V2 and CURRENT use a 20-slot layout. V1
 * uses 19 slots, without the modified value at the end.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class UserDBO extends UUIDKeyedDBObject {
    public static final String TYPE_KEY = "User";
    @Override
    public String getTypeKey() { return TYPE_KEY; }

    public static final Class<UserDBO> CLASS = UserDBO.class;
    /**
     * These are the string forms written into the array for the four stored booleans and the
     * derived root flag.
     */
    public static final String YES = "Y";
    public static final String NO = "N";
    /**
     * The three reserved uuid values differ only by null, empty and "1". isNone, isSystem and
     * isRoot tell them apart, and a null uuid is never treated as system.
     */
    public static final String   UID_NONE = null;
    public static final String   UID_SYSTEM = "";
    public static final String   UID_ROOT = "1";

    public static boolean isNone(String uuid) { return uuid == null; }
    /**
     * The null test comes first, so isSystem(null) returns false instead of throwing. Only the
     * empty string counts as system.
     */
    public static boolean isSystem(String uuid) { return uuid != null && uuid.length() == 0; }
    /**
     * The constant is the receiver of equals, so a null uuid gives false instead of a
     * NullPointerException.
     */
    public static boolean isRoot(String uuid) { return UID_ROOT.equals( uuid ); }

    /**
     * Password, time zone, auth type, data key, data and modified start as null, while the other
     * strings start as "". Code that reads them must allow for null.
     */
    private String  authTypeUuid = null;
    private int     levelHint = 0;
    private String   name = "";
    private String   domain = "";
    private String   email = "";
    private String   login = "";
    private String   password = null;
    private int    maxbuilds = 0;
    private int     pupdate = 0;
    private boolean pexpire = false;
    private boolean pwexpired = false;
    private String   tzone = null;
    private String   datefmt = "";
    private boolean priority = false;
    private String   lang = "";
    private String   dataKey = null;
    private String   data = null;
    private boolean ldap = false;
    private String  modified = null;

    public String  getAuthTypeUuid() { return authTypeUuid; }
    public int     getLevelHint() { return levelHint; }
    public String   getName() { return name; }
    public String   getDomain() { return domain; }
    public String   getEmail() { return email; }
    public String   getLogin() { return login; }
    public String   getPassword() { return password; }
    public int    getMaxBuilds() { return maxbuilds; }
    public int     getPasswordUpdated() { return pupdate; }
    public boolean getPasswordExpires() { return pexpire; }
    public boolean getPasswordExpired() { return pwexpired; }
    public String   getTimeZone() { return tzone; }
    public String   getDateFormat() { return datefmt; }
    public boolean getPriority() { return priority; }
    public String   getLocale() { return lang; }
    public String   getDataKey() { return dataKey; }
    public String   getData() { return data; }
    public boolean getLdap() { return ldap; }
    /**
     * Root status is derived from the uuid field on each call, so it changes whenever setUuid
     * changes the key.
     */
    public boolean getIsRoot() { return isRoot( uuid ); }
    public String   getModified() { return modified; }

    public void setAuthTypeUuid(String newAuthTypeUuid) { this.authTypeUuid = newAuthTypeUuid; }
    public void setLevelHint(int n) {
        this.levelHint = n;
    }
    public void setName(String v) {
        this.name = v;
    }
    public void setDomain(String v) {
        this.domain = v;
    }
    public void setEmail(String v) {
        // A null email is stored as "", so getEmail never returns null.
        this.email = v == null ? "" : v;
    }
    public void setLogin(String v) {
        this.login = v;
    }
    public void setPassword(String v) {
        this.password = v;
    }
    public void setMaxBuilds(int n) {
        this.maxbuilds = n;
    }
    public void setPasswordUpdated(int n) { this.pupdate = n; }
    public void setPasswordExpires(boolean v) { this.pexpire = v; }
    public void setPasswordExpired(boolean v) { this.pwexpired = v; }
    public void setTimeZone(String newTz) {
        this.tzone = newTz;
    }
    public void setDateFormat(String newFormat) {
        this.datefmt = newFormat;
    }
    public void setPriority(boolean v) {
        this.priority = v;
    }
    public void setLocale(String newLang) {
        this.lang = newLang;
    }
    public void setDataKey(String newKey) {
        this.dataKey = newKey;
    }
    public void setData(String newData) {
        this.data = newData;
    }
    public void setLdap(boolean v) {
        this.ldap = v;
    }
    public void setIsRoot(boolean v) {
        // Root status follows from the uuid, so this is ignored.
    }
    public void setModified(String newModified) { this.modified = newModified; }

    public Object[] toArray() {
        // Slot order is shared with fromArray: 0 uuid, 1 level hint, 2 name, 3 domain, 4 email, 5
        // login, 6 password, 7 max builds, 8 password-updated value, 9 expires, 10 expired, 11
        // time zone, 12 date format, 13 priority, 14 locale, 15 data, 16 ldap, 17 root, 18 auth
        // type uuid, 19 modified.
        Object[] arr = new Object[20];
        arr[0] = getUuid();
        arr[1] = getLevelHint();
        arr[2] = getName();
        arr[3] = getDomain();
        arr[4] = getEmail();
        arr[5] = getLogin();
        arr[6] = getPassword();
        arr[7] = getMaxBuilds();
        arr[8] = getPasswordUpdated();
        // Booleans are written as the YES and NO strings instead of Boolean objects. For example,
        // a password that expires puts "Y" at slot 9.
        arr[9] = getPasswordExpires() ? YES : NO;
        arr[10] = getPasswordExpired() ? YES : NO;
        arr[11] = getTimeZone();
        arr[12] = getDateFormat();
        arr[13] = getPriority() ? YES : NO;
        arr[14] = getLocale();
        arr[15] = getData();
        arr[16] = getLdap() ? YES : NO;
        // Slot 17 is written from the derived root flag. Getting uuid "1" puts "Y" here.
        arr[17] = getIsRoot() ? YES : NO;
        arr[18] = getAuthTypeUuid();
        arr[19] = getModified();
        return arr;
    }

    @Override public UserDBO fromArray(Object[] fields) throws APIException {
        // Slot 17 is never read back, and the setter that would take it ignores its argument. Root
        // status comes back only through the uuid at slot 0.
        checkArray(20, fields);
        setUuid( TextUtils.toString(fields[0], getUuid()) );
        setLevelHint( TextUtils.toInt(fields[1], getLevelHint()) );
        setName( TextUtils.toString(fields[2], getName()) );
        setDomain( TextUtils.toString(fields[3], getDomain()) );
        setEmail( TextUtils.toString(fields[4], getEmail()) );
        setLogin( TextUtils.toString(fields[5], getLogin()) );
        // Password and data use null as the fallback instead of their current values, so the array
        // always replaces them.
        setPassword( TextUtils.toString(fields[6], null) );
        setMaxBuilds( TextUtils.toInt(fields[7], getMaxBuilds()) );
        setPasswordUpdated( TextUtils.toInt(fields[8], getPasswordUpdated()) );
        setPasswordExpires( TextUtils.toBoolean(fields[9], getPasswordExpires()) );
        setPasswordExpired( TextUtils.toBoolean(fields[10], getPasswordExpired()) );
        setTimeZone( TextUtils.toString(fields[11], getTimeZone()) );
        setDateFormat( TextUtils.toString(fields[12], getDateFormat()) );
        setPriority( TextUtils.toBoolean(fields[13], getPriority()) );
        setLocale( TextUtils.toString(fields[14], getLocale()) );
        setData( TextUtils.toString(fields[15], null) );
        setLdap( TextUtils.toBoolean(fields[16], getLdap()) );
        setAuthTypeUuid( TextUtils.toString(fields[18], getAuthTypeUuid()) );
        setModified( TextUtils.toString(fields[19], getModified()) );
        return this;
    }

    public Object[] toArray(Version v) throws APIException {
        // V2 and CURRENT share the full 20-slot layout.
        if ( v == Version.V2 || v == Version.CURRENT ) return toArray();
        if ( v == Version.V1 ) {
            // V1 is the same layout cut to 19 slots. It drops only the modified value, and the
            // auth type uuid stays at slot 18.
            Object[] arr = new Object[19];
            arr[0] = getUuid();
            arr[1] = getLevelHint();
            arr[2] = getName();
            arr[3] = getDomain();
            arr[4] = getEmail();
            arr[5] = getLogin();
            arr[6] = getPassword();
            arr[7] = getMaxBuilds();
            arr[8] = getPasswordUpdated();
            arr[9] = getPasswordExpires() ? YES : NO;
            arr[10] = getPasswordExpired() ? YES : NO;
            arr[11] = getTimeZone();
            arr[12] = getDateFormat();
            arr[13] = getPriority() ? YES : NO;
            arr[14] = getLocale();
            arr[15] = getData();
            arr[16] = getLdap() ? YES : NO;
            arr[17] = getIsRoot() ? YES : NO;
            arr[18] = getAuthTypeUuid();
            return arr;
        }
        throw APIException.unsupportedVersion(v);
    }

    public UserDBO fromArray(Object[] fields, Version v) throws APIException {
        if ( v == Version.V2 || v == Version.CURRENT ) return fromArray(fields);
        if ( v == Version.V1 ) {
            // Slot 18 is still the last slot read, and modified keeps its current value because V1
            // has no slot for it.
            checkArray(19, fields);
            setUuid( TextUtils.toString(fields[0], getUuid()) );
            setLevelHint( TextUtils.toInt(fields[1], getLevelHint()) );
            setName( TextUtils.toString(fields[2], getName()) );
            setDomain( TextUtils.toString(fields[3], getDomain()) );
            setEmail( TextUtils.toString(fields[4], getEmail()) );
            setLogin( TextUtils.toString(fields[5], getLogin()) );
            setPassword( TextUtils.toString(fields[6], null) );
            setMaxBuilds( TextUtils.toInt(fields[7], getMaxBuilds()) );
            setPasswordUpdated( TextUtils.toInt(fields[8], getPasswordUpdated()) );
            setPasswordExpires( TextUtils.toBoolean(fields[9], getPasswordExpires()) );
            setPasswordExpired( TextUtils.toBoolean(fields[10], getPasswordExpired()) );
            setTimeZone( TextUtils.toString(fields[11], getTimeZone()) );
            setDateFormat( TextUtils.toString(fields[12], getDateFormat()) );
            setPriority( TextUtils.toBoolean(fields[13], getPriority()) );
            setLocale( TextUtils.toString(fields[14], getLocale()) );
            setData( TextUtils.toString(fields[15], null) );
            setLdap( TextUtils.toBoolean(fields[16], getLdap()) );
            setAuthTypeUuid( TextUtils.toString(fields[18], getAuthTypeUuid()) );
            return this;
        }
        throw APIException.unsupportedVersion(v);
    }

    @Override
    public String toString() {
        String s = getClass().getName();
        s = s.substring(s.lastIndexOf('.') + 1);
        // The password shows only as masked or null, so the text can be logged without revealing
        // it. The other fields appear as stored, including the derived root flag.
        StringBuilder sb = new StringBuilder("User[")
            .append("uuid=" + getUuid())
            .append(",levelHint=" + getLevelHint())
            .append(",name=" + getName())
            .append(",domain=" + getDomain())
            .append(",email=" + getEmail())
            .append(",login=" + getLogin())
            .append(",password=" + (getPassword() == null ? null : "********"))
            .append(",maxBuilds=" + getMaxBuilds())
            .append(",passwordUpdated=" + getPasswordUpdated())
            .append(",passwordExpires=" + getPasswordExpires())
            .append(",passwordExpired=" + getPasswordExpired())
            .append(",timeZone=" + getTimeZone())
            .append(",dateFormat=" + getDateFormat())
            .append(",priority=" + getPriority())
            .append(",locale=" + getLocale())
            .append(",dataKey=" + getDataKey())
            .append(",data=" + getData())
            .append(",ldap=" + getLdap())
            .append(",isRoot=" + getIsRoot())
            .append(",authTypeUuid=" + getAuthTypeUuid())
            .append(",modified=" + getModified())
            .append(']');
        return sb.toString();
    }

    /**
     * A user counts as live only once its uuid is non-empty.
     */
    public boolean isLive() { return !TextUtils.isEmpty(uuid); }
}
