/*
 * Stores one UI filter: a filter string and an action, optionally tied to a user uuid. It converts
 * to and from an Object array whose size depends on the API version. V2 and CURRENT use four slots
 * (uuid, user uuid, filter, action), and V1 uses three, without the user uuid.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class UIFilterDBO extends UUIDKeyedDBObject {

	public static final String TYPE_KEY = "UIFilter";
	@Override
	public String getTypeKey() { return TYPE_KEY; }

	public boolean isLive() { return !TextUtils.isEmpty(uuid); }


	public static final Class<UIFilterDBO> CLASS = UIFilterDBO.class;


	/**
	 * Unlike filter and action, which start as "", the user uuid starts as null, so an unassigned
	 * filter carries no user.
	 */
	private String userUuid = null;
	private String		filter = "";
	private String		action = "";

	public String getUserUuid() { return userUuid; }
	public String getFilter() { return filter; }
	public String getAction() { return action; }

	public void setUserUuid(String newuuid) { this.userUuid = newuuid; }
	public void setFilter(String newFilter) { filter = newFilter; }
	public void setAction(String newAction) { action = newAction; }

	@Override
	public UIFilterDBO fromArray(Object[] fields) throws APIException {
		checkArray(4,fields);
		// Null is the fallback here instead of the current uuid, so the uuid at slot 0 always
		// replaces the existing key.
		setUuid(TextUtils.toString(fields[0],null));
		setUserUuid(TextUtils.toString(fields[1],getUserUuid()));
		setFilter(TextUtils.toString(fields[2],getFilter()));
		setAction(TextUtils.toString(fields[3],getAction()));
		return this;
	}

	public Object[] toArray() {
		Object[] fields = new Object[4];
		fields[0] = getUuid();
		fields[1] = getUserUuid();
		fields[2] = getFilter();
		fields[3] = getAction();
		return fields;
	}
	public Object[] toArray(Version v) throws APIException {
		if ( v == Version.V2 || v == Version.CURRENT ) return toArray();
		// The V1 layout has no user uuid slot, so slots 1 and 2 hold the filter and action.
		if ( v == Version.V1 ) {
			Object[] objs = new Object[3];
			objs[0] = getUuid();
			objs[1] = getFilter();
			objs[2] = getAction();
			return objs;
		}
		throw APIException.unsupportedVersion(v);
	}
	public UIFilterDBO fromArray(Object[] fields, Version v) throws APIException {
		if ( v == Version.V2 || v == Version.CURRENT ) return fromArray(fields);
		if ( v == Version.V1 ) {
			// Only three slots are read, so userUuid keeps whatever value the instance already
			// had.
			checkArray(3, fields);
			setUuid(TextUtils.toString(fields[0], null));
			setFilter(TextUtils.toString(fields[1], getFilter()));
			setAction(TextUtils.toString(fields[2], getAction()));
			return this;
		}
		throw APIException.unsupportedVersion(v);
	}

	@Override
	public UIFilterDBO clone() {
		UIFilterDBO copy = new UIFilterDBO();
		copy.setUserUuid(getUserUuid());
		copy.setFilter(getFilter());
		copy.setAction(getAction());
		// The copy keeps the user, filter and action but gets a null uuid, so it does not share
		// the source's key.
		copy.setUuid(null);
		return copy;
	}

	@Override
	public String toString() {
		String s = getClass().getName();
		s = s.substring(s.lastIndexOf('.') + 1);
		StringBuilder sb = new StringBuilder(s);
		sb.append('[');
		sb.append("id=" + getUuid() + ", ");
		sb.append("userUuid=" + getUserUuid() + ", ");
		sb.append("filter=" + getFilter() + ", ");
		sb.append("action=" + getAction() + "]");
		return sb.toString();
	}
}
