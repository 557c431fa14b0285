/*
 * Maps one scheduled-job row to a Java object and back, holding its schedule text fields, linked
 * UUIDs, run counters and two flag enums. Rows arrive as positional Object arrays through
 * fromArray and leave through toArray. The version-taking variants pick the column layout: CURRENT
 * uses 18 positions ending with the environment-sync flag, while V1 and V2 use the first 17 and
 * leave that flag alone. Active and EnvSync each carry a one-character database code, turn a code
 * back into a constant with fromDB, and turn a String into a constant with fromObject. Their
 * setters ignore null, so a value that cannot be converted keeps whatever the object already held.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

/** Cron Table - Jobs that are scheduled to run in the future.
 */
public class CronDBO extends UUIDKeyedDBObject {
	public final static String TYPE_KEY = "Cron";
	@Override
	public String getTypeKey() {return TYPE_KEY;}

	@Override
	public boolean isLive() {
		// The record counts as live as soon as it has a non-empty UUID; no other field is checked.
		return !TextUtils.isEmpty(getUuid());
	}

	/** There are three types of table entries:
	 * <ul>
	 * <li>{@code YES} - Repeating job fired by the Cron scheduler</li>
	 * <li>{@code ONCE} - One-time job fired by the Cron scheduler</li>
	 * <li>{@code NO} - A disabled job record with no associated job</li>
	 * </ul>
	 */
	public enum Active {
		/** The Cron entry corresponds to a recurring job */
		YES('Y'),
		/** The Cron entry is disabled, no job to schedule */
		NO('N'),
		/** The Cron entry corresponds to a one-time job */
		ONCE('O');

		/**
		 * Single-character form of the constant, which fromDB maps back to the same constant.
		 */
		public final char code;
		public final static Class<Active> CLASS = Active.class;
		Active(char code) { this.code = code; }

		/**
		 * Any character other than 'Y', 'N' or 'O' falls to NO, so an unknown code such as 'X'
		 * gives a disabled entry rather than an error.
		 */
		public static Active fromDB(char code) {
			switch (code) {
			case 'Y': return YES;
			case 'N': return NO;
			case 'O': return ONCE;
			default: return NO;
			}
		}
		/**
		 * Anything that is not a String, null included, yields null, which setActive then ignores.
		 * A String is resolved against the enum class by TextUtils.toEnum, which may throw
		 * APIException as declared.
		 */
		public static Active fromObject(Object oActive) throws APIException {
			if (!(oActive instanceof String))
				return null;
			return TextUtils.toEnum(CLASS, (String) oActive);
		}
	}

	/** There are two types of table entries:
	 * <ul>
	 * <li>{@code YES} - Environment synchronization is enabled</li>
	 * <li>{@code NO} - Environment synchronization is disabled</li>
	 * </ul>
	 */
	public enum EnvSync {
		/** The Cron entry synchronizes its environment */
		YES('Y'),
		/** The Cron entry does not synchronize its environment */
		NO('N');

		public final char code;
		public final static Class<EnvSync> CLASS = EnvSync.class;
		EnvSync(char code) { this.code = code; }

		/**
		 * Only 'Y' yields YES; every other character, 'N' included, yields NO.
		 */
		public static EnvSync fromDB(char code) {
			switch (code) {
			case 'Y': return YES;
			case 'N': return NO;
			default: return NO;
			}
		}
		/**
		 * Same pattern as Active.fromObject: a non-String gives null, so setEnvSync keeps the
		 * current value.
		 */
		public static EnvSync fromObject(Object oSync) throws APIException {
			if (!(oSync instanceof String))
				return null;
			return TextUtils.toEnum(CLASS, (String) oSync);
		}
	}
	
	/**
	 * Description starts empty, while every linked UUID starts null until it is set or loaded.
	 */
	private String description = "";
	private String projectUuid = null;
	private String ownerUuid = null;
	private String environmentUuid = null;
	private String buildEnvUuid = null;
	
	/**
	 * A new entry defaults to a recurring job.
	 */
	private Active active = Active.YES;
	/**
	 * The five schedule parts are kept as free text exactly as given; nothing here parses or
	 * checks them.
	 */
	private String minute = "";
	private String hour = "";
	private String dayOfMonth = "";
	private String month = "";
	private String dayOfWeek = "";
	private int level = 0;

	/**
	 * Run counters start at zero and are stored as given, with no range checks.
	 */
	private int fired = 0;
	private int nextRun = 0;

	private String selectorUuid = null;
	private String buildClassUuid = null;

	/**
	 * Defaults to NO and stays that way when the object is loaded with the V1 or V2 layout, which
	 * has no position for it.
	 */
	private EnvSync envSync = EnvSync.NO;

	public CronDBO() {
		super();
	}

	public Active getActive() {return active;}
	public String getBuildClassUuid() {return buildClassUuid;}
	public String getDayOfMonth() {return dayOfMonth;}
	public String getDayOfWeek() {return dayOfWeek;}
	public String getDescription() {return description;}
	public String getEnvironmentUuid() {return environmentUuid;}
	public String getBuildEnvUuid() {return buildEnvUuid;}
	public int getFired() {return fired;}
	public int getLevel() { return level;}
	public String getHour() {return hour;}
	public String getMinute() {return minute;}
	public String getMonth() {return month;}
	public int getNextRun() {return nextRun;}
	public String getOwnerUuid() {return ownerUuid;}
	public String getProjectUuid() {return projectUuid;}
	public String getSelectorUuid() { return selectorUuid; }
	public EnvSync getEnvSync() { return envSync; }

	/**
	 * The null guard makes a failed Active.fromObject conversion leave the existing state in place
	 * instead of clearing it.
	 */
	public void setActive(Active active) {
		if (active != null)	this.active = active;
	}
	public void setBuildClassUuid(String buildClass) {buildClassUuid = buildClass;}
	public void setDayOfMonth(String dayOfMonth) {this.dayOfMonth = dayOfMonth;}
	public void setDayOfWeek(String dayOfWeek) {this.dayOfWeek = dayOfWeek;}
	public void setDescription(String description) {this.description = description;}
	public void setEnvironmentUuid(String environmentGroupId) {environmentUuid = environmentGroupId;}
	public void setBuildEnvUuid(String buildEnvUuid) {this.buildEnvUuid = buildEnvUuid;}
	public void setFired(int fired) {this.fired = fired;}
	public void setLevel(int level) {this.level = level;}
	public void setHour(String hour) {this.hour = hour;}
	public void setMinute(String minute) {this.minute = minute;}
	public void setMonth(String month) {this.month = month;}
	public void setNextRun(int nextRun) {this.nextRun = nextRun;}
	public void setOwnerUuid(String ownerUuid) {this.ownerUuid = ownerUuid;}
	public void setProjectUuid(String newProjectUuid) { projectUuid = newProjectUuid;	}
	public void setSelectorUuid(String newSelectorUuid) { selectorUuid = newSelectorUuid; }
	/**
	 * The same null guard as setActive, so an unconvertible position 17 keeps the current flag.
	 */
	public void setEnvSync(EnvSync sync) {
		if (sync != null) {
			envSync = sync;
		}
	}
	
	@Override
	public String toString() {
		String clsNm = getClass().getName();
		// Keeps only the text after the last '.', so "a.b.CronDBO" becomes "CronDBO"; with no
		// package, lastIndexOf returns -1 and the whole name is kept. getClass means a subclass
		// prints its own name.
		clsNm = clsNm.substring(clsNm.lastIndexOf('.') + 1);
		StringBuilder sb = new StringBuilder(clsNm)
			.append('[')
			.append("uuid=" + getUuid() + ", ")
			.append("desc=" + getDescription() + ", ")
			.append("projectUuid=" + getProjectUuid() + ", ")
			.append("ownerUuid=" + getOwnerUuid() + ", ")
			.append("envId=" + getEnvironmentUuid() + ", ")
			.append("buildEnvUuid=" + getBuildEnvUuid() + ", ")
			.append("active=" + getActive() + ", ")
			.append("minute=" + getMinute() + ", ")
			.append("hour=" + getHour() + ", ")
			.append("dom=" + getDayOfMonth() + ", ")
			.append("month=" + getMonth() + ", ")
			.append("dow=" + getDayOfWeek() + ", ")
			.append("fired=" + getFired() + ", ")
			.append("nextRun=" + getNextRun() + ", ")
			.append("selectorUuid=" + getSelectorUuid() + ", ")
			.append("buildClassUuid=" + getBuildClassUuid() + ", ")
			.append("level=" + getLevel() + ", ")
			.append("envSync=" + getEnvSync() + "]")
		;
		return sb.toString();
	}
	
	@Override
	public CronDBO fromArray(Object[]values) throws APIException {
		// Eighteen positions are expected, in the same order toArray writes them.
		checkArray(18, values);
		// Each conversion receives the field's current value as its second argument.
		setUuid(TextUtils.toString(values[0], getUuid()));
		setDescription(TextUtils.toString(values[1], getDescription()));
		setProjectUuid(TextUtils.toString(values[2], getProjectUuid()));
		setOwnerUuid(TextUtils.toString(values[3], getOwnerUuid()));
		setEnvironmentUuid(TextUtils.toString(values[4], getEnvironmentUuid()));
		setBuildEnvUuid(TextUtils.toString(values[5], getBuildEnvUuid()));
		// Position 6 goes through Active.fromObject, so only a String can change the state.
		setActive(Active.fromObject(values[6]));
		setMinute(TextUtils.toString(values[7], getMinute()));
		setHour(TextUtils.toString(values[8], getHour()));
		setDayOfMonth(TextUtils.toString(values[9], getDayOfMonth()));
		setMonth(TextUtils.toString(values[10], getMonth()));
		setDayOfWeek(TextUtils.toString(values[11], getDayOfWeek()));
		// Positions 12, 13 and 16 are converted as integers; the rest of the positions are text or
		// enums.
		setFired(TextUtils.toInt(values[12], getFired()));
		setNextRun(TextUtils.toInt(values[13], getNextRun()));
		setSelectorUuid(TextUtils.toString(values[14], getSelectorUuid()));
		setBuildClassUuid(TextUtils.toString(values[15], getBuildClassUuid()));
		setLevel(TextUtils.toInt(values[16], getLevel()));
		// Position 17 is present only in the CURRENT layout.
		setEnvSync(EnvSync.fromObject(values[17]));
		return this;
	}

	/**
	 * Active and EnvSync are written as enum objects at positions 6 and 17, not as their char
	 * codes.
	 */
	public Object[] toArray() {
		return new Object[]{getUuid(), getDescription(), getProjectUuid(), getOwnerUuid(), 
			getEnvironmentUuid(), getBuildEnvUuid(),
			getActive(), 
			getMinute(), getHour(), getDayOfMonth(), getMonth(), getDayOfWeek(), 
			getFired(), getNextRun(), 
			getSelectorUuid(), getBuildClassUuid(), getLevel(),
			getEnvSync()
		};
	}

	public Object[] toArray(Version version) throws APIException {
		// CURRENT delegates to the 18-element form; V1 and V2 produce the same order without the
		// final envSync position.
		if (version == Version.CURRENT)
			return toArray();
		if (version == Version.V2 || version == Version.V1) {
			return new Object[]{getUuid(), getDescription(), getProjectUuid(), getOwnerUuid(), 
				getEnvironmentUuid(), getBuildEnvUuid(),
				getActive(), 
				getMinute(), getHour(), getDayOfMonth(), getMonth(), getDayOfWeek(), 
				getFired(), getNextRun(), 
				getSelectorUuid(), getBuildClassUuid(), getLevel()
			};
		}
		// Any version other than CURRENT, V1 or V2 ends here with an exception.
		throw APIException.unsupportedVersion(version);
	}
	
	@Override
	public CronDBO fromArray(Object[]values, Version version) throws APIException {
		// CURRENT delegates to the 18-position loader, so the two loaders must stay in step.
		if (version == Version.CURRENT)
			return fromArray(values);
		if (version == Version.V2 || version == Version.V1) {
			// Older layouts carry 17 positions, so envSync keeps its current value, NO on a fresh
			// object.
			checkArray(17, values);
			setUuid(TextUtils.toString(values[0], getUuid()));
			setDescription(TextUtils.toString(values[1], getDescription()));
			setProjectUuid(TextUtils.toString(values[2], getProjectUuid()));
			setOwnerUuid(TextUtils.toString(values[3], getOwnerUuid()));
			setEnvironmentUuid(TextUtils.toString(values[4], getEnvironmentUuid()));
			setBuildEnvUuid(TextUtils.toString(values[5], getBuildEnvUuid()));
			setActive(Active.fromObject(values[6]));
			setMinute(TextUtils.toString(values[7], getMinute()));
			setHour(TextUtils.toString(values[8], getHour()));
			setDayOfMonth(TextUtils.toString(values[9], getDayOfMonth()));
			setMonth(TextUtils.toString(values[10], getMonth()));
			setDayOfWeek(TextUtils.toString(values[11], getDayOfWeek()));
			setFired(TextUtils.toInt(values[12], getFired()));
			setNextRun(TextUtils.toInt(values[13], getNextRun()));
			setSelectorUuid(TextUtils.toString(values[14], getSelectorUuid()));
			setBuildClassUuid(TextUtils.toString(values[15], getBuildClassUuid()));
			setLevel(TextUtils.toInt(values[16], getLevel()));
			return this;
		}
		// Unknown versions throw instead of guessing a layout.
		throw APIException.unsupportedVersion(version);
	}
}
