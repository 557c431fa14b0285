/*
 * Holds one log line tied to a result record: its type, sequence number, stamp, message text, an
 * optional filter action and a step part, keyed by its own UUID. The record moves through an
 * 8-slot Object array whose order toArray and fromArray share; the versioned overloads delegate
 * for CURRENT, repeat the layout for V1 and V2, and throw APIException otherwise. A record is live
 * once it has a non-empty UUID.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class LogDBO extends UUIDKeyedDBObject {

	public static final String TYPE_KEY = "Log";

	/**
	 * Enumerates log categories; the type field itself is a plain String and is not converted to
	 * or from this enum in this class.
	 */
	public enum LogType {
		API, AUTH, BOM, CLEARQUEST, COND, DEBUG, ENV, ERROR, EXEC, FILT, INT, MANIFEST, MKDIR, POP, PUSH, READ, REG, RESULT, SCRIPT, SET, SSL, STEP, STRSUB, WARNING
	}

	public String getTypeKey() {
		return TYPE_KEY;
	}

	public boolean isLive() {
		return !TextUtils.isEmpty(getUuid());
	}

	private String resultUuid = null;
	private String type = null;
	/**
	 * Exposed as lineSequence through getLineSequence, setLineSequence and toString, so searches
	 * for that name will not find the field.
	 */
	private int sequence = 0;
	private int stamp = 0;
	private String messageText = null;
	private String messageKey = null;
	/**
	 * Null when no filter action applies; fromArray writes null back whenever slot 6 is null.
	 */
	private FilterPatternDBO.Action filterAction = null;
	private int stepPart = 0;

	public String getResultUuid() {
		return resultUuid;
	}
	
	public String getType() {
		return type;
	}

	public int getLineSequence() {
		return sequence;
	}

	public int getStamp() {
		return stamp;
	}
	
	public String getMessageKey() {
		return messageKey;
	}
	
	public String getMessageText() {
		return messageText;
	}

	public FilterPatternDBO.Action getFilterAction() {
		return filterAction;
	}
	
	public int getStepPart() {
		return stepPart;
	}
	
	public void setResultUuid(String newResultUuid) {
		this.resultUuid = newResultUuid;
	}
	
	public void setType(String type) {
		this.type = type;
	}

	public void setLineSequence(int newLineSequence) {
		this.sequence = newLineSequence;
	}

	public void setStamp(int stamp) {
		this.stamp = stamp;
	}

	public void setMessageKey(String newMessageKey) {
		this.messageKey = newMessageKey;
	}
	
	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	public void setFilterAction(FilterPatternDBO.Action filterAction) {
		this.filterAction = filterAction;
	}
	
	public void setStepPart(int stepPart) {
		this.stepPart = stepPart;
	}

	/**
	 * Builds a label from the runtime class's simple name, so a subclass prints under its own
	 * name.
	 */
	public String toString() {
		String className = getClass().getName();
		// For "com.brinonix.services.common.dbo.LogDBO" the last dot is followed by "LogDBO"; with
		// no dot, lastIndexOf gives -1 and substring(0) keeps the whole name.
		className = className.substring(className.lastIndexOf('.') + 1);
		StringBuilder result = new StringBuilder(className).append('[');
		result.append("uuid=" + this.getUuid() + ',');
		result.append("resultUuid=" + this.getResultUuid() + ',');
		result.append("type=" + this.getType() + ',');
		result.append("lineSequence=" + this.getLineSequence() + ',');
		result.append("stamp=" + this.getStamp() + ',');
		result.append("messageText=" + this.getMessageText() + ',');
		result.append("filterAction=" + this.getFilterAction() + ',');
		result.append("stepPart=" + this.getStepPart() + ']');
		return result.toString();
	}

	/**
	 * Loads the layout toArray writes; checkArray sees the 8-slot array before any setter runs,
	 * and the String and int slots are converted with the field's current value as the second
	 * argument.
	 */
	public LogDBO fromArray(Object[] values) throws APIException {
		checkArray(8, values);
		setUuid(TextUtils.toString(values[0], this.getUuid()));
		setResultUuid(TextUtils.toString(values[1], this.getResultUuid()));
		setType(TextUtils.toString(values[2], this.getType()));
		setLineSequence(TextUtils.toInt(values[3], this.getLineSequence()));
		setStamp(TextUtils.toInt(values[4], this.getStamp()));
		setMessageText(TextUtils.toString(values[5], this.getMessageText()));
		// A null slot 6 sets the action to null instead of keeping the current one; any other
		// value is handed to Action.fromObject, which accepts the enum object that toArray stores
		// there.
		setFilterAction(values[6] == null ? null
				: FilterPatternDBO.Action.fromObject(values[6]));
		setStepPart(TextUtils.toInt(values[7], this.getStepPart()));
		return this;
	}

	/**
	 * Slot 6 holds the Action enum object itself, or null, rather than text; ints in slots 3, 4
	 * and 7 are autoboxed.
	 */
	public Object[] toArray() {
		Object[] values = new Object[8];
		values[0] = this.getUuid();
		values[1] = this.getResultUuid();
		values[2] = this.getType();
		values[3] = this.getLineSequence();
		values[4] = this.getStamp();
		values[5] = this.getMessageText();
		values[6] = this.getFilterAction();
		values[7] = this.getStepPart();
		return values;
	}

	/**
	 * CURRENT reuses toArray; V2 and V1 build the same 8 slots inline; any other version, null
	 * included, throws.
	 */
	public Object[] toArray(Version version) throws APIException {
		if (version == Version.CURRENT) {
			return this.toArray();
		} else if (version == Version.V2 || version == Version.V1) {
			Object[] values = new Object[8];
			values[0] = this.getUuid();
			values[1] = this.getResultUuid();
			values[2] = this.getType();
			values[3] = this.getLineSequence();
			values[4] = this.getStamp();
			values[5] = this.getMessageText();
			values[6] = this.getFilterAction();
			values[7] = this.getStepPart();
			return values;
		} else {
			throw APIException.unsupportedVersion(version);
		}
	}

	/**
	 * Version dispatch for loading; the V1/V2 branch repeats fromArray(values), including the null
	 * handling of slot 6, and must stay in step with it.
	 */
	public LogDBO fromArray(Object[] values, Version version)
			throws APIException {
		if (version == Version.CURRENT) {
			return this.fromArray(values);
		} else if (version == Version.V2 || version == Version.V1) {
			checkArray(8, values);
			setUuid(TextUtils.toString(values[0], this.getUuid()));
			setResultUuid(TextUtils.toString(values[1], this.getResultUuid()));
			setType(TextUtils.toString(values[2], this.getType()));
			setLineSequence(TextUtils.toInt(values[3], this.getLineSequence()));
			setStamp(TextUtils.toInt(values[4], this.getStamp()));
			setMessageText(TextUtils.toString(values[5], this.getMessageText()));
			setFilterAction(values[6] == null ? null
					: FilterPatternDBO.Action.fromObject(values[6]));
			setStepPart(TextUtils.toInt(values[7], this.getStepPart()));
			return this;
		} else {
			throw APIException.unsupportedVersion(version);
		}
	}
}
