/*
 * Describes an interface record keyed by UUID and converts it to and from a 7-element Object
 * array. The record holds a name, a Type, data text, a template, a line id and a level, and the
 * array order is uuid, name, type, dataText, template, lineId, level. The versioned conversions
 * accept CURRENT, V1 and V2 with that same layout and throw for any other version. Static
 * sanityCheck helpers reject empty UUIDs and names, and the nested Type enum maps between
 * one-letter codes and enum values.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class InterfaceDBO extends UUIDKeyedDBObject {
	public static final String TYPE_KEY = "Interface";
	
	@Override public String getTypeKey() { return TYPE_KEY; }
	/**
	 * A record is live as soon as it has a non-empty UUID.
	 */
	@Override public boolean isLive() { return !TextUtils.isEmpty(getUuid()); }
	
	/**
	 * Name, dataKey and template start as empty strings, while dataText starts as null.
	 */
	private String 
		name = "",
		dataKey = "",
		dataText = null,
		template = "";
	/**
	 * lineId starts at 1 and level at 0, which are the fallbacks used when indices 5 and 6 are
	 * read.
	 */
	private int
		lineId = 1,
		level = 0;
	private Type
		type = Type.SOURCE;
	
	/**
	 * dataKey appears in toString but has no slot in either array layout, so it changes only
	 * through setDataKey.
	 */
	public String getDataKey() { return dataKey; }
	public String getDataText() { return dataText; }
	public String getName() { return name; }
	public int getLevel() { return level; }
	public int getLineId() { return lineId; }
	public String getTemplate() { return template; }
	public Type getType() { return type; }
	public void setDataKey(String dataKey) { this.dataKey = dataKey; }
	public void setDataText(String dataText) { this.dataText = dataText; }
	public void setName(String newName) { this.name = newName; }
	public void setLevel(int level) { this.level = level; }
	public void setLineId(int id) { this.lineId = id; }
	public void setTemplate(String template) { this.template = template; }
	public void setType(Type type) { this.type = type; }
	
	public static void sanityCheckUuid(String interfaceUuid) throws APIException {
		if(TextUtils.isEmpty(interfaceUuid))
			throw APIException.invalid(TYPE_KEY, "UUID");
	}
	
	public static void sanityCheckInterfaceName(String interfaceName) throws APIException {
		if(TextUtils.isEmpty(interfaceName))
			throw APIException.invalid(TYPE_KEY, "Name");
	}
	
	/**
	 * Reports the same "Name" field as sanityCheckInterfaceName, so the exception alone does not
	 * show which name was empty.
	 */
	public static void sanityCheckTemplateName(String templateName) throws APIException {
		if(TextUtils.isEmpty(templateName))
			throw APIException.invalid(TYPE_KEY, "Name");
	}	
	
	public static void sanityCheckTemplateUuid(String templateUuid) throws APIException {
		if(TextUtils.isEmpty(templateUuid))
			throw APIException.invalid(TYPE_KEY, "UUID");
	}
	
	@Override
	public String toString() {
		// Derives the simple class name, so "a.b.InterfaceDBO" prints as "InterfaceDBO" and a
		// subclass prints its own name.
		final String name = getClass().getName();
		final StringBuilder sb = new StringBuilder(name.substring(name.lastIndexOf('.') + 1))
		.append('[')
		.append("uuid=" + getUuid() + ", ")
		.append("name=" + getName() + ", ")
		.append("type=" + getType() + ", ")
		.append("dataKey=" + getDataKey() + ", ")
		.append("dataText=" + getDataText() + ", ")
		.append("template=" + getTemplate() + ", ")
		.append("lineId=" + getLineId() + ", ")
		.append("level=" + getLevel() + "]");
		return sb.toString();
	}	
	
	@Override public InterfaceDBO fromArray(final Object[] data) throws APIException {
		checkArray(7,data);
		setUuid(TextUtils.toString(data[0], getUuid()));
		setName(TextUtils.toString(data[1], getName()));
		// Unlike the other fields, type is replaced outright: Type.fromObject gets no current
		// value, and a non-String element sets type to null.
		setType(Type.fromObject(data[2]));
		setDataText(TextUtils.toString(data[3], getDataText()));
		setTemplate(TextUtils.toString(data[4], getTemplate()));
		setLineId(TextUtils.toInt(data[5], getLineId()));
		setLevel(TextUtils.toInt(data[6], getLevel()));
		return this;
	}	
	
	@Override public InterfaceDBO fromArray(final Object[] data, 
			final Version version) throws APIException {
		if(version == Version.CURRENT) {
			return fromArray(data);
		} else if ((version == Version.V2) ||
				(version == Version.V1)) {
			// V1 and V2 share the same layout
			checkArray(7,data);
			setUuid(TextUtils.toString(data[0], getUuid()));
			setName(TextUtils.toString(data[1], getName()));
			setType(Type.fromObject(data[2]));
			setDataText(TextUtils.toString(data[3], getDataText()));
			setTemplate(TextUtils.toString(data[4], getTemplate()));
			setLineId(TextUtils.toInt(data[5], getLineId()));
			setLevel(TextUtils.toInt(data[6], getLevel()));
			return this;
		} else
			throw APIException.unsupportedVersion(version);
	}
	
	/**
	 * Index 2 holds the Type enum value itself rather than its name or its one-letter code.
	 */
	public Object[] toArray() {return new Object[] {getUuid(), getName(), getType(), getDataText(), getTemplate(), getLineId(), getLevel()};}	
	
	public Object[] toArray(final Version version) throws APIException {
		if(version == Version.CURRENT) {
			return toArray();
		} else if ((version == Version.V2) ||
						(version == Version.V1)) {
			// V1 and V2 share the same layout
			return new Object[] {getUuid(), getName(), getType(), getDataText(), getTemplate(), getLineId(), getLevel()};
		} else
			throw APIException.unsupportedVersion(version);
	}

	public enum Type {
		/** A defect interface type. */
		DEFECT('D'),
		/** A package interface type. */
		PACKAGE('P'),
		/** A source interface type. */
		SOURCE('S'),
		/** A test interface type. */
		TEST('T');

		public final char code;
		
		Type(char code) { this.code = code; }
		
		/**
		 * Maps a stored one-letter code to its constant; any unrecognised code, such as 'X', falls
		 * back to SOURCE instead of failing.
		 */
		public static Type fromDB(final char code) {
			switch(code) {
				case 'D':  return Type.DEFECT; 
				case 'P':  return Type.PACKAGE; 
				case 'S':  return Type.SOURCE; 
				case 'T':  return Type.TEST; 
			}
			return Type.SOURCE;
		}
		
		public static Type fromObject(final Object object) throws APIException {
			// Only a String is handed to TextUtils.toEnum; any other object, including null or a
			// Type value, yields null.
			return object instanceof String ? TextUtils.toEnum(Type.class, (String) object) : null;
		}
	}	
}
