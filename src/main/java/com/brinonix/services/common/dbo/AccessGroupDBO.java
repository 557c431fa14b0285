/*
 * An access group record exchanged as a five-element object array of level, name, default flag,
 * LDAP DN and control level, in that order. The level also acts as the group's identity, because
 * equality, hash code and liveness all depend on it alone. The versioned toArray and fromArray
 * accept CURRENT, V2 and V1 with the same layout and throw an APIException for any other version.
 * The ldapKey is held on the object only; neither the array methods nor toString write or read it.
 * The nested PermissionGroup enum maps single database characters to permission areas.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

@SuppressWarnings("cast")
public class AccessGroupDBO extends UUIDKeyedDBObject {

    public static final String TYPE_KEY = "AccessGroup";
    @Override
    public String getTypeKey() {
        return TYPE_KEY;
    }
    @Override
    public boolean isLive() {
        // The level starts at 0, so a group counts as live only once a positive level has been
        // set, for example by fromArray.
        return this.level > 0;
    }
    
    private int level = 0;
    private String name = "";
    private boolean def = false;
    private String ldapKey = null;
    private String dn = "";
    private int controlLevel = 5;
    
    public static final int FIRST_USER_LEVEL_ID = 7;
    
    /**
     * Each constant carries the single character that is stored for it in the database.
     */
    public static enum PermissionGroup {
    	ACCESS('A'),
    	SERVERS('B'),
    	CLASSES('C'),
    	ENVIRONMENT('E'),
    	GROUPS('G'),
    	INTERFACE('I'),
    	SOURCE('L'),
    	PROJECTS('P'),
    	REPORTS('Q'),
    	EXECUTION('R'),
    	TUNING('T'),
    	SECURITY('S'),
    	USERS('U'),
    	SNAPSHOTS('V');
    	
    	public final static Class<PermissionGroup> CLASS = PermissionGroup.class;
    	
    	public final char code;
    	PermissionGroup(char c){ code = c; }
    	
    	/**
    	 * The switch is kept separately from the code fields, so a new constant also needs a case
    	 * here. Any unknown character, including a lowercase one, falls back to PROJECTS rather
    	 * than failing: 'X' gives PROJECTS.
    	 */
    	public static PermissionGroup fromDB(char c){
    		switch(c){
    		case 'A': return PermissionGroup.ACCESS;
    		case 'B': return PermissionGroup.SERVERS;
    		case 'C': return PermissionGroup.CLASSES;
    		case 'E': return PermissionGroup.ENVIRONMENT;
    		case 'G': return PermissionGroup.GROUPS;
    		case 'I': return PermissionGroup.INTERFACE;
    		case 'L': return PermissionGroup.SOURCE;
    		case 'P': return PermissionGroup.PROJECTS;
    		case 'Q': return PermissionGroup.REPORTS;
    		case 'R': return PermissionGroup.EXECUTION;
    		case 'S': return PermissionGroup.SECURITY;
    		case 'T': return PermissionGroup.TUNING;
    		case 'U': return PermissionGroup.USERS;
    		case 'V': return PermissionGroup.SNAPSHOTS;
    		default: 
    			return PermissionGroup.PROJECTS;
    		}
    	}
		/**
		 * Only a String is converted, by handing it to TextUtils.toEnum with the enum class rather
		 * than through the single-char codes of fromDB. Any other type, including null, yields
		 * null.
		 */
		public static PermissionGroup fromObject(Object o) throws APIException {
			return o instanceof String 
				? TextUtils.toEnum(PermissionGroup.CLASS,(String)o)
				: null;
		}
    }
    
    /** DB char for a Direct permission */
    public static final char FLAG_DIRECT = 'D';
    /** DB char for an Indirect permission: default to Yes */
    public static final char DEFAULT_YES = 'Y';
    /** DB char for an Indirect permission: default to No */
    public static final char DEFAULT_NO = 'N';
    
    public int getControlLevel() { return controlLevel; }
    public boolean getDefault() { return def; }
    public String getLdapKey() { return ldapKey; }
    public String getLdapDN() { return dn; }
    public int getLevel() { return level; }
    public String getName() { return name; }
    
    public void setLevel(int level) { this.level = level; }
    public void setName(String name) { this.name = name; }
    public void setDefault(boolean def) { this.def = def; }
    public void setLdapKey(String ldapKey) { this.ldapKey = ldapKey; }
    public void setLdapDN(String dn) { this.dn = dn; }
    public void setControlLevel(int controlLevel) { this.controlLevel = controlLevel; }
   
    /**
     * Only level is compared, so two groups with different names but level 3 are equal, and so is
     * any subclass instance with that level.
     */
    @Override
    public boolean equals(Object o) {
        // If the levels match, so do the groups.
       return (o instanceof AccessGroupDBO)
           && (((AccessGroupDBO) o).level == this.level);
    }

    /**
     * Returning the level keeps hashing consistent with equals, which also looks only at level.
     */
    @Override
    public int hashCode() {
        return this.level;
    }
    
    @Override
    public String toString() {
        // The simple class name is cut after the last dot, so a subclass prints its own name;
        // ldapKey is left out.
        String clazz = getClass().getName();
        return new StringBuilder(clazz.substring(clazz.lastIndexOf('.') + 1))
        .append('[')
        .append("level="        + this.getLevel() + ", ")
        .append("name="         + this.getName() + ", ")
        .append("default="      + this.getDefault() + ", ")
        .append("ldapDN="       + this.getLdapDN() + ", ")
        .append("controlLevel=" + this.getControlLevel() + "]")
        .toString();
    }

    /**
     * The element order must match the indexes 0 to 4 that fromArray reads; the int and boolean
     * values are boxed.
     */
    @SuppressWarnings("boxing")
    public Object[] toArray() {
        return new Object[] {
                getLevel(),
                getName(),
                getDefault(),
                getLdapDN(),
                getControlLevel()
            };
    }
    
    @Override
    public AccessGroupDBO fromArray(Object[] data) throws APIException {
        // The length check runs before indexes 0 to 4 are read. Each conversion gets the current
        // field value as its fallback argument.
        checkArray(5, data);
        this.setLevel(TextUtils.toInt(data[0], this.getLevel()));
        this.setName(TextUtils.toString(data[1], this.getName()));
        this.setDefault(TextUtils.toBoolean(data[2], this.getDefault()));
        this.setLdapDN(TextUtils.toString(data[3], this.getLdapDN()));
        this.setControlLevel(TextUtils.toInt(data[4], this.getControlLevel()));
        return this;
    }
    
    /**
     * V1 and V2 build the same five-element array as CURRENT; any other version throws.
     */
    public Object[] toArray(Version version) throws APIException {
        if (version == Version.CURRENT) return toArray();
        if (version == Version.V2 || version == Version.V1) return new Object[] {
                getLevel(),
                getName(),
                getDefault(),
                getLdapDN(),
                getControlLevel()
            };
        throw APIException.unsupportedVersion(version);
    }
    
    @Override
    public AccessGroupDBO fromArray(Object[] data, Version version) throws APIException {
        if (version == Version.CURRENT) return fromArray(data);
        // V1 and V2 repeat the current decoding field for field, so a layout change must be made
        // in both places.
        if (version == Version.V2 || version == Version.V1) {
            checkArray(5, data);
            this.setLevel(TextUtils.toInt(data[0], this.getLevel()));
            this.setName(TextUtils.toString(data[1], this.getName()));
            this.setDefault(TextUtils.toBoolean(data[2], this.getDefault()));
            this.setLdapDN(TextUtils.toString(data[3], this.getLdapDN()));
            this.setControlLevel(TextUtils.toInt(data[4], this.getControlLevel()));
            return this;
        }
        throw APIException.unsupportedVersion(version);
    }
}
