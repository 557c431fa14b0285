/*
 * Carries a directory-server configuration record (host, protocol, search bases, group mapping,
 * bind settings and an encrypted password) keyed by a UUID, and converts it to and from a fixed
 * 19-slot Object array. toArray and fromArray share one slot order, and the versioned overloads
 * repeat that order for V1 and V2 while CURRENT delegates to the plain methods; any other version
 * raises APIException. The record counts as live once it has a non-empty UUID, and the static
 * sanityCheck lets callers reject an empty domain before going further.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class LdapDBO extends UUIDKeyedDBObject {
	/**
	 * Returned by getTypeKey so code holding only the base type can tell this record kind apart.
	 */
	public static final String TYPE_KEY = "LDAP";

	public String getTypeKey() {
		return TYPE_KEY;
	}

	/**
	 * Live means a UUID has been assigned; a fresh instance has none, so it is not live until
	 * setUuid or fromArray supplies one.
	 */
	public boolean isLive() {
		return !TextUtils.isEmpty(getUuid());
	}

	/**
	 * Message key that sanityCheck puts into the APIException it throws for an empty domain.
	 */
	public static final String MSG_API_LOGIN_FAILED = "APILoginFailed";
	public static final String YES = "Yes";
	public static final String NO = "No";

	private String domain = "";
	/**
	 * Unlike the other String fields, which start as empty strings, this one starts as null, so
	 * getAuthTypeUuid can return null and toString prints "null" for it until it is set.
	 */
	private String authTypeUuid = null;
	private String adminCN = "";
	private String authorizedGroupDN = "";
	/**
	 * Boolean settings start true, false and true (this one, mapAccessGroups,
	 * searchesShouldRecurse) and are stored in slots 5, 14 and 17 of the array form.
	 */
	private boolean bindUserAccount = true;
	private String displayName = "";
	private String distinguishedName = "";
	private String encryptedPassword = "";
	private String groupName = "";
	private String groupsSearchBase = "";
	private String groupsUniqueIdentifier = "";
	private String host = "";
	private String mailName = "";
	private boolean mapAccessGroups = false;
	/**
	 * Defaults to the plain "ldap" scheme until a caller or fromArray replaces it.
	 */
	private String protocol = "ldap";
	private String searchBase = "";
	private String uniqueIdentifier = "";
	private boolean searchesShouldRecurse = true;

	public String getAdminCN() {
		return adminCN;
	}

	public String getAuthorizedGroupDN() {
		return authorizedGroupDN;
	}

	public String getAuthTypeUuid() {
		return authTypeUuid;
	}

	public boolean getBindUserAccount() {
		return bindUserAccount;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDistinguishedName() {
		return distinguishedName;
	}

	public String getDomain() {
		return domain;
	}

	public String getEncryptedPassword() {
		return encryptedPassword;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupsSearchBase() {
		return groupsSearchBase;
	}

	public String getGroupsUniqueIdentifier() {
		return groupsUniqueIdentifier;
	}

	public String getHost() {
		return host;
	}

	public String getMailName() {
		return mailName;
	}

	public boolean getMapAccessGroups() {
		return mapAccessGroups;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getSearchBase() {
		return searchBase;
	}

	public boolean getSearchesShouldRecurse() {
		return searchesShouldRecurse;
	}

	public String getUniqueIdentifier() {
		return uniqueIdentifier;
	}

	public void setAdminCN(String adminCN) {
		this.adminCN = adminCN;
	}

	public void setAuthorizedGroupDN(String authorizedGroupDN) {
		this.authorizedGroupDN = authorizedGroupDN;
	}

	public void setAuthTypeUuid(String newAuthTypeUuid) {
		this.authTypeUuid = newAuthTypeUuid;
	}

	public void setBindUserAccount(boolean bindUserAccount) {
		this.bindUserAccount = bindUserAccount;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setDistinguishedName(String distinguishedName) {
		this.distinguishedName = distinguishedName;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setEncryptedPassword(String encryptedPassword) {
		this.encryptedPassword = encryptedPassword;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setGroupsSearchBase(String groupsSearchBase) {
		this.groupsSearchBase = groupsSearchBase;
	}

	public void setGroupsUniqueIdentifier(String groupsUniqueIdentifier) {
		this.groupsUniqueIdentifier = groupsUniqueIdentifier;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setMailName(String mailName) {
		this.mailName = mailName;
	}

	public void setMapAccessGroups(boolean mapAccessGroups) {
		this.mapAccessGroups = mapAccessGroups;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public void setSearchBase(String searchBase) {
		this.searchBase = searchBase;
	}

	public void setSearchesShouldRecurse(boolean shouldRecurse) {
		this.searchesShouldRecurse = shouldRecurse;
	}

	public void setUniqueIdentifier(String uniqueIdentifier) {
		this.uniqueIdentifier = uniqueIdentifier;
	}

	/**
	 * Static so it can run on a raw domain string before any record exists; an empty domain (as
	 * judged by TextUtils.isEmpty) throws, and anything else returns normally with no other check.
	 */
	public static void sanityCheck(String domain) throws APIException {
		if (TextUtils.isEmpty(domain)) {
			throw new APIException(MSG_API_LOGIN_FAILED);
		} else {
			return;
		}
	}

	/**
	 * Lists every field in declaration-like order, starting with the UUID, with ", " between
	 * entries and a closing bracket after uniqueIdentifier.
	 */
	public String toString() {
		StringBuilder result = new StringBuilder("LDAP[");
		result.append("uuid=" + getUuid() + ", ");
		result.append("domain=" + getDomain() + ", ");
		result.append("authTypeUuid=" + getAuthTypeUuid() + ", ");
		result.append("adminCN=" + getAdminCN() + ", ");
		result.append("authorizedGroupDN=" + getAuthorizedGroupDN() + ", ");
		result.append("bindUserAccount=" + getBindUserAccount() + ", ");
		result.append("displayName=" + getDisplayName() + ", ");
		result.append("distinguishedName=" + getDistinguishedName() + ", ");
		result.append("encryptedPassword=" + getEncryptedPassword() + ", ");
		result.append("groupName=" + getGroupName() + ", ");
		result.append("groupsSearchBase=" + getGroupsSearchBase() + ", ");
		result.append("groupsUniqueIdentifier=" + getGroupsUniqueIdentifier() + ", ");
		result.append("host=" + getHost() + ", ");
		result.append("mailName=" + getMailName() + ", ");
		result.append("mapAccessGroups=" + getMapAccessGroups() + ", ");
		result.append("protocol=" + getProtocol() + ", ");
		result.append("searchBase=" + getSearchBase() + ", ");
		result.append("searchesShouldRecurse=" + getSearchesShouldRecurse() + ", ");
		result.append("uniqueIdentifier=" + getUniqueIdentifier() + "]");
		return result.toString();
	}

	/**
	 * Fills this instance from an array laid out exactly as toArray writes it; each slot is
	 * converted by TextUtils with the field's current value as the second argument, and the same
	 * instance is returned so calls can be chained.
	 */
	public LdapDBO fromArray(Object[] values) throws APIException {
        // Runs before any setter, so whatever checkArray enforces on the 19-slot array takes
        // effect before this object is changed.
        checkArray(19, values);
        setUuid(TextUtils.toString(values[0], this.getUuid()));
        setDomain(TextUtils.toString(values[1], this.getDomain()));
        setAuthTypeUuid(TextUtils.toString(values[2], this.getAuthTypeUuid()));
        setAdminCN(TextUtils.toString(values[3], this.getAdminCN()));
        setAuthorizedGroupDN(TextUtils.toString(values[4], this.getAuthorizedGroupDN()));
        // Slots 5, 14 and 17 go through toBoolean rather than toString because they hold the three
        // boolean settings; moving a field to another index would need the same change in toArray
        // and both version branches.
        setBindUserAccount(TextUtils.toBoolean(values[5], this.getBindUserAccount())); 
        setDisplayName(TextUtils.toString(values[6], this.getDisplayName()));
        setDistinguishedName(TextUtils.toString(values[7], this.getDistinguishedName()));
        setEncryptedPassword(TextUtils.toString(values[8], this.getEncryptedPassword()));
        setGroupName(TextUtils.toString(values[9], this.getGroupName()));
        setGroupsSearchBase(TextUtils.toString(values[10], this.getGroupsSearchBase()));
        setGroupsUniqueIdentifier(TextUtils.toString(values[11], this.getGroupsUniqueIdentifier()));
        setHost(TextUtils.toString(values[12], this.getHost()));
        setMailName(TextUtils.toString(values[13], this.getMailName()));
        setMapAccessGroups(TextUtils.toBoolean(values[14], this.getMapAccessGroups())); 
        setProtocol(TextUtils.toString(values[15], this.getProtocol()));
        setSearchBase(TextUtils.toString(values[16], this.getSearchBase()));
        setSearchesShouldRecurse(TextUtils.toBoolean(values[17], this.getSearchesShouldRecurse())); 
        setUniqueIdentifier(TextUtils.toString(values[18], this.getUniqueIdentifier()));
		return this;
	}

	/**
	 * Slot order here is the contract fromArray reads back: 0 is the UUID, 1 the domain, 8 the
	 * encrypted password, 18 the unique identifier; the boolean fields are autoboxed to Boolean.
	 */
	public Object[] toArray() {
	    Object[] values = new Object[19];
        values[0] = getUuid();
        values[1] = getDomain();
        values[2] = getAuthTypeUuid();
        values[3] = getAdminCN();
        values[4] = getAuthorizedGroupDN();
        values[5] = getBindUserAccount();
        values[6] = getDisplayName();
        values[7] = getDistinguishedName();
        values[8] = getEncryptedPassword();
        values[9] = getGroupName();
        values[10] = getGroupsSearchBase();
        values[11] = getGroupsUniqueIdentifier();
        values[12] = getHost();
        values[13] = getMailName();
        values[14] = getMapAccessGroups();
        values[15] = getProtocol();
        values[16] = getSearchBase();
        values[17] = getSearchesShouldRecurse();
        values[18] = getUniqueIdentifier();
	    return values;
	}
	
	/**
	 * Versions are compared by identity; CURRENT reuses toArray, V2 and V1 get the same 19-slot
	 * layout built inline, and every other version throws.
	 */
	public Object[] toArray(Version version) throws APIException {
		if (version == Version.CURRENT) {
			return this.toArray();
		} else if (version == Version.V2 || version == Version.V1) {
		    // This layout matches toArray slot for slot, so a V1 or V2 caller and a CURRENT caller
		    // receive identical arrays today; changing one without the other splits the formats.
		    Object[] obj = new Object[19];     
	        obj[0] = getUuid();
	        obj[1] = getDomain();
	        obj[2] = getAuthTypeUuid();
	        obj[3] = getAdminCN();
	        obj[4] = getAuthorizedGroupDN();
	        obj[5] = getBindUserAccount();
	        obj[6] = getDisplayName();
	        obj[7] = getDistinguishedName();
	        obj[8] = getEncryptedPassword();
	        obj[9] = getGroupName();
	        obj[10] = getGroupsSearchBase();
	        obj[11] = getGroupsUniqueIdentifier();
	        obj[12] = getHost();
	        obj[13] = getMailName();
	        obj[14] = getMapAccessGroups();
	        obj[15] = getProtocol();
	        obj[16] = getSearchBase();
	        obj[17] = getSearchesShouldRecurse();
	        obj[18] = getUniqueIdentifier();
			return obj;
		} else {
			// Reached for any version other than CURRENT, V2 or V1, including a null version,
			// since null fails all three identity checks.
			throw APIException.unsupportedVersion(version);
		}
	}
	
    /**
     * Mirror of toArray(Version): CURRENT delegates to fromArray(values), V2 and V1 parse the same
     * 19 slots inline, and other versions throw before the array is touched.
     */
    public LdapDBO fromArray(Object[] values, Version version) throws APIException {
        if (version == Version.CURRENT) {
            return this.fromArray(values);
        } else if (version == Version.V2 || version == Version.V1) {
            // The inline V1/V2 branch must keep the same index-to-field mapping as
            // fromArray(values), or records written under one version would load into the wrong
            // fields under another.
            checkArray(19, values);
            setUuid(TextUtils.toString(values[0], this.getUuid()));
            setDomain(TextUtils.toString(values[1], this.getDomain()));
            setAuthTypeUuid(TextUtils.toString(values[2], this.getAuthTypeUuid()));
            setAdminCN(TextUtils.toString(values[3], this.getAdminCN()));
            setAuthorizedGroupDN(TextUtils.toString(values[4], this.getAuthorizedGroupDN()));
            setBindUserAccount(TextUtils.toBoolean(values[5], this.getBindUserAccount())); 
            setDisplayName(TextUtils.toString(values[6], this.getDisplayName()));
            setDistinguishedName(TextUtils.toString(values[7], this.getDistinguishedName()));
            setEncryptedPassword(TextUtils.toString(values[8], this.getEncryptedPassword()));
            setGroupName(TextUtils.toString(values[9], this.getGroupName()));
            setGroupsSearchBase(TextUtils.toString(values[10], this.getGroupsSearchBase()));
            setGroupsUniqueIdentifier(TextUtils.toString(values[11], this.getGroupsUniqueIdentifier()));
            setHost(TextUtils.toString(values[12], this.getHost()));
            setMailName(TextUtils.toString(values[13], this.getMailName()));
            setMapAccessGroups(TextUtils.toBoolean(values[14], this.getMapAccessGroups())); 
            setProtocol(TextUtils.toString(values[15], this.getProtocol()));
            setSearchBase(TextUtils.toString(values[16], this.getSearchBase()));
            setSearchesShouldRecurse(TextUtils.toBoolean(values[17], this.getSearchesShouldRecurse())); 
            setUniqueIdentifier(TextUtils.toString(values[18], this.getUniqueIdentifier()));
            return this;
        } else {
            throw APIException.unsupportedVersion(version);
        }
    }
}
