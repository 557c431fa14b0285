/*
 * Holds the recorded state of one step's run inside a build as a UUID-keyed record: links to the
 * build, step, project, chains, inlines and server, plus timing, outcome, flags and the command,
 * condition and else-command text. The state travels as a flat Object array in one fixed order.
 * toArray writes the array and fromArray reads it back element by element, so both must list the
 * fields in the same sequence. Version-aware overloads choose the layout: CURRENT uses 46
 * elements, V1 and V2 use the first 45 without elseInlineBuildUuid, and any other version raises
 * an APIException. Three nested enums give the run flag, the result and the floating state, each
 * with a one-letter code and a lookup from that code.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.dbo.StepDBO.OnFail;
import com.brinonix.services.common.dbo.StepDBO.StepType;
import com.brinonix.services.common.dbo.StepDBO.Threaded;
import com.brinonix.services.common.text.TextUtils;

/**
 * isLive is the only identity check here. All other state is plain fields with getters and
 * setters, and the enum-typed setters ignore null, so those fields never become null.
 */
public class ResultDBO extends UUIDKeyedDBObject {
	/**
	 * Type key reported by getTypeKey for every instance of this record.
	 */
	public static final String TYPE_KEY = "Result";

	public static final char FLAG_GET_COMMAND = 'C';

	@Override
	public String getTypeKey() {
		return TYPE_KEY;
	}

	/**
	 * A result is live only once it has a UUID. When TextUtils.isEmpty reports the UUID as empty,
	 * this returns false, which is the case for a freshly built object whose UUID has not been
	 * set.
	 */
	@Override
	public boolean isLive() {
		return !TextUtils.isEmpty(getUuid());
	}

	/**
	 * The identity links default to null, while most text fields below default to an empty string.
	 * Callers reading them must allow for null until a setter or fromArray fills them.
	 */
	private String buildUuid = null;
	private String stepUuid = null;
	private String projectUuid = null;
	// original step sequence of the step result within the build
	private int originalStepSequence = 0;
	// actual step sequence of the step result within the build
	private int resultStepSequence = 0;
	/**
	 * startTimestamp, duration and finish are plain ints. Nothing here converts them or checks
	 * their units or ranges; they are stored exactly as given.
	 */
	private int startTimestamp = 0;
	private int duration = 0;
	/**
	 * Starts as NONE, the same constant that StepResult.fromDB returns for an unrecognised code.
	 */
	private StepResult result = StepResult.NONE;
	private String description = "";
	private String directory = "";
	private String caller = null;
	private StepFlag flag = StepFlag.RUN;
	private String environmentUuid = null;
	private String filterSetUuid = null;
	private String inlineUuid = null;
	private String commandKey = null;
	/**
	 * commandText, conditionText and elseCommandText default to an empty string, while their key
	 * fields default to null. Only the text forms are part of the array layout.
	 */
	private String commandText = "";
	private String conditionKey = null;
	private String conditionText = "";
	private String elseCommandKey = null;
	private String elseCommandText = "";
	/**
	 * The notify settings are kept as strings with a default of "0". fromArray and toArray copy
	 * them through without interpreting them.
	 */
	private String passNotify = "0";
	private String failNotify = "0";
	/**
	 * The enum fields onFail, canBG, stepType, flag, floating and result each start with a
	 * default. Their setters skip null, so they are replaced only by non-null values.
	 */
	private OnFail onFail = StepDBO.OnFail.HALT;
	private String selectorUuid = "";
	private String serverUuid = null;
	/**
	 * Named canBG here but exposed through getThreaded and setThreaded, and printed under the
	 * label "threaded" by toString.
	 */
	private Threaded canBG = StepDBO.Threaded.NO;
	private StepType stepType = StepDBO.StepType.REGULAR;
	private boolean absolute = false;
	/**
	 * timeout and maxIterations start at 300 and 100. fromArray passes these current values to
	 * TextUtils.toInt next to each raw element, and nothing here bounds what is stored.
	 */
	private int timeout = 300;
	private int maxIterations = 100;
	private int iteration = 0;
	private int level = 0;
	private boolean broadcast = false;
	private String environmentKey = "";
	private String environmentText = "";
	private String buildEnvironmentUuid;
	private String owner = null;
	private String passChainUuid = null;
	private String elseInlineUuid = null;
	private String failChainUuid = null;
	/**
	 * Defaults to YES, while Floating.fromDB returns NO for an unknown code. A new object and an
	 * unknown stored code therefore start from different values.
	 */
	private Floating floating = Floating.YES;
	private String logId = "";
	private int finish = 0;
	private boolean passWait = false;
	private boolean failWait = false;
	private String passChainBuildUuid = null;
	private String elseInlineBuildUuid = null;
	private String failChainBuildUuid = null;

	public boolean getAbsolute() {
		return absolute;
	}

	public boolean getBroadcast() {
		return broadcast;
	}

	public String getBuildUuid() {
		return buildUuid;
	}

	public String getBuildEnvironmentUuid() {
		return buildEnvironmentUuid;
	}

	public String getCaller() {
		return caller;
	}

	public String getInlineUuid() {
		return inlineUuid;
	}

	public String getCommandKey() {
		return commandKey;
	}

	public String getCommandText() {
		return commandText;
	}

	public String getDescription() {
		return description;
	}

	public String getDirectory() {
		return directory;
	}

	public int getDuration() {
		return duration;
	}

	public String getEnvironmentUuid() {
		return environmentUuid;
	}

	public String getEnvironmentKey() {
		return environmentKey;
	}

	public String getEnvironmentText() {
		return environmentText;
	}

	public String getFailChainUuid() {
		return failChainUuid;
	}

	public String getFailChainBuildUuid() {
		return failChainBuildUuid;
	}

	public String getFailNotify() {
		return failNotify;
	}

	public boolean getFailWait() {
		return failWait;
	}

	public String getFilterSetUuid() {
		return filterSetUuid;
	}

	public int getFinish() {
		return finish;
	}

	public StepFlag getFlag() {
		return flag;
	}

	public Floating getFloating() {
		return floating;
	}

	public int getLevel() {
		return level;
	}

	public String getLogId() {
		return logId;
	}

	public OnFail getOnFail() {
		return onFail;
	}

	public int getOriginalStepSequence() {
		return originalStepSequence;
	}

	public String getOwner() {
		return owner;
	}

	public String getPassChainUuid() {
		return passChainUuid;
	}

	public String getPassChainBuildUuid() {
		return passChainBuildUuid;
	}

	public String getPassNotify() {
		return passNotify;
	}

	public boolean getPassWait() {
		return passWait;
	}

	public String getProjectUuid() {
		return projectUuid;
	}

	public String getSelectorUuid() {
		return selectorUuid;
	}

	public StepResult getResult() {
		return result;
	}

	public int getResultStepSequence() {
		return resultStepSequence;
	}

	public String getServerUuid() {
		return serverUuid;
	}

	public int getStartTimestamp() {
		return startTimestamp;
	}

	public String getStepUuid() {
		return stepUuid;
	}

	public StepDBO.Threaded getThreaded() {
		return canBG;
	}

	public int getTimeout() {
		return timeout;
	}

	public int getMaxIterations() {return maxIterations;}

	public int getIteration() {	return iteration; }

	public StepType getStepType() {
		return stepType;
	}

	public String getConditionKey() {
		return conditionKey;
	}

	public String getConditionText() {
		return conditionText;
	}

	public String getElseCommandKey() {
		return elseCommandKey;
	}

	public String getElseCommandText() {
		return elseCommandText;
	}

	public String getElseInlineUuid() {
		return elseInlineUuid;
	}

	public String getElseInlineBuildUuid() {
		return elseInlineBuildUuid;
	}

	public void setAbsolute(boolean absolute) {
		this.absolute = absolute;
	}

	public void setBroadcast(boolean broadcast) {
		this.broadcast = broadcast;
	}

	public void setBuildUuid(String newBuildUuid) {
		this.buildUuid = newBuildUuid;
	}

	public void setBuildEnvironmentUuid(String newBuildEnvironmentUuid) {
		this.buildEnvironmentUuid = newBuildEnvironmentUuid;
	}

	public void setCaller(String caller) {
		this.caller = caller;
	}

	public void setInlineUuid(String newInlineUuid) {
		this.inlineUuid = newInlineUuid;
	}

	public void setCommandKey(String commandKey) {
		this.commandKey = commandKey;
	}

	public void setCommandText(String commandText) {
		this.commandText = commandText;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setEnvironmentUuid(String newEnvironmentUuid) {
		this.environmentUuid = newEnvironmentUuid;
	}

	public void setEnvironmentKey(String environmentKey) {
		this.environmentKey = environmentKey;
	}

	public void setEnvironmentText(String environmentText) {
		this.environmentText = environmentText;
	}

	public void setFailChainUuid(String newFailChainUuid) {
		this.failChainUuid = newFailChainUuid;
	}

	public void setFailChainBuildUuid(String newFailChainBuildUuid) {
		this.failChainBuildUuid = newFailChainBuildUuid;
	}

	public void setFailNotify(String failNotify) {
		this.failNotify = failNotify;
	}

	public void setFailWait(boolean failWait) {
		this.failWait = failWait;
	}

	public void setFilterSetUuid(String newFilterSetUuid) {
		this.filterSetUuid = newFilterSetUuid;
	}

	public void setFinish(int finish) {
		this.finish = finish;
	}

	/**
	 * Null is ignored, so if fromArray's conversion yields null, the current flag stays in place
	 * (RUN on a new object).
	 */
	public void setFlag(StepFlag flag) {
		if (flag != null) {
			this.flag = flag;
		}
	}

	public void setFloating(Floating floating) {
		if (floating != null) {
			this.floating = floating;
		}
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLogId(String logId) {
		this.logId = logId;
	}

	public void setOnFail(OnFail onFail) {
		if (onFail != null) {
			this.onFail = onFail;
		}
	}

	public void setOriginalStepSequence(int originalStepId) {
		this.originalStepSequence = originalStepId;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setPassChainUuid(String newPassChainUuid) {
		this.passChainUuid = newPassChainUuid;
	}

	public void setPassChainBuildUuid(String newPassChainBuildUuid) {
		this.passChainBuildUuid = newPassChainBuildUuid;
	}

	public void setPassNotify(String passNotify) {
		this.passNotify = passNotify;
	}

	public void setPassWait(boolean passWait) {
		this.passWait = passWait;
	}

	public void setProjectUuid(String newProjectUuid) {
		this.projectUuid = newProjectUuid;
	}

	public void setSelectorUuid(String newSelectorUuid) {
		this.selectorUuid = newSelectorUuid;
	}

	/**
	 * Uses the same null guard as setFlag: given null, the result keeps its prior value, which is
	 * NONE on a new object.
	 */
	public void setResult(StepResult result) {
		if (result != null) {
			this.result = result;
		}
	}

	public void setResultStepSequence(int resultStepId) {
		this.resultStepSequence = resultStepId;
	}

	public void setServerUuid(String newServerUuid) {
		this.serverUuid = newServerUuid;
	}

	public void setStartTimestamp(int startTimestamp) {
		this.startTimestamp = startTimestamp;
	}

	public void setStepUuid(String newStepUuid) {
		this.stepUuid = newStepUuid;
	}

	/**
	 * Writes canBG, and like the other enum setters it leaves that field as it was when passed
	 * null.
	 */
	public void setThreaded(StepDBO.Threaded threaded) {
		if (threaded != null) {
			this.canBG = threaded;
		}
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setIteration(int iteration) {
		this.iteration = iteration;
	}

	public void setMaxIterations(int maxIterations) {
		this.maxIterations = maxIterations;
	}

	public void setStepType(StepType stepType) {
		if (stepType != null) {
			this.stepType = stepType;
		}
	}

	public void setConditionKey(String conditionKey) {
		this.conditionKey = conditionKey;
	}

	public void setConditionText(String conditionText) {
		this.conditionText = conditionText;
	}

	public void setElseCommandKey(String elseCommandKey) {
		this.elseCommandKey = elseCommandKey;
	}

	public void setElseCommandText(String elseCommandText) {
		this.elseCommandText = elseCommandText;
	}

	public void setElseInlineUuid(String newElseInlineUuid) {
		this.elseInlineUuid = newElseInlineUuid;
	}

	public void setElseInlineBuildUuid(String newElseInlineBuildUuid) {
		this.elseInlineBuildUuid = newElseInlineBuildUuid;
	}

	/**
	 * Builds a one-line dump of the fields in a labelled order that differs from the array layout.
	 * Some labels differ from the field names: envUuid for environmentUuid, resource for
	 * selectorUuid, server for serverUuid. Null values print as "null" through string
	 * concatenation. Of the text fields, environmentKey is printed but commandText, conditionText
	 * and environmentText are not.
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder("Result[");
		builder.append("uuid=" + getUuid() + ", ");
		builder.append("buildUuid=" + getBuildUuid() + ", ");
		builder.append("stepUuid=" + getStepUuid() + ", ");
		builder.append("projectUuid=" + getProjectUuid() + ", ");
		builder.append("originalStepSequence=" + getOriginalStepSequence() + ", ");
		builder.append("resultStepSequence=" + getResultStepSequence() + ", ");
		builder.append("startTimestamp=" + getStartTimestamp() + ", ");
		builder.append("duration=" + getDuration() + ", ");
		builder.append("result=" + getResult() + ", ");
		builder.append("description=" + getDescription() + ", ");
		builder.append("stepType=" + getStepType() + ", ");
		builder.append("directory=" + getDirectory() + ", ");
		builder.append("caller=" + getCaller() + ", ");
		builder.append("flag=" + getFlag() + ", ");
		builder.append("envUuid=" + getEnvironmentUuid() + ", ");
		builder.append("filterSetUuid=" + getFilterSetUuid() + ", ");
		builder.append("inlineUuid=" + getInlineUuid() + ", ");
		builder.append("commandKey=" + getCommandKey() + ", ");
		builder.append("conditionKey=" + getConditionKey() + ", ");
		builder.append("elseCommandKey=" + getElseCommandKey() + ", ");
		builder.append("passNotify=" + getPassNotify() + ", ");
		builder.append("failNotify=" + getFailNotify() + ", ");
		builder.append("onFail=" + getOnFail() + ", ");
		builder.append("resource=" + getSelectorUuid() + ", ");
		builder.append("server=" + getServerUuid() + ", ");
		builder.append("threaded=" + getThreaded() + ", ");
		builder.append("absolute=" + getAbsolute() + ", ");
		builder.append("timeout=" + getTimeout() + ", ");
		builder.append("iteration=" + getIteration() + ", ");
		builder.append("maxIterations=" + getMaxIterations() + ", ");
		builder.append("level=" + getLevel() + ", ");
		builder.append("braodcast=" + getBroadcast() + ", ");
		builder.append("environmentKey=" + getEnvironmentKey() + ", ");
		builder.append("buildEnvironmentUuid=" + getBuildEnvironmentUuid() + ", ");
		builder.append("owner=" + getOwner() + ", ");
		builder.append("passChainUuid=" + getPassChainUuid() + ", ");
		builder.append("failChainUuid=" + getFailChainUuid() + ", ");
		builder.append("elseInlineUuid=" + getElseInlineUuid() + ", ");
		builder.append("floating=" + getFloating() + ", ");
		builder.append("logId=" + getLogId() + ", ");
		builder.append("finish=" + getFinish() + ", ");
		builder.append("passWait=" + getPassWait() + ", ");
		builder.append("failWait=" + getFailWait() + ", ");
		builder.append("passChainBuildUuid=" + getPassChainBuildUuid() + ", ");
		builder.append("failChainBuildUuid=" + getFailChainBuildUuid() + ", ");
                // The last entry ends with "]" instead of the ", " separator, closing the bracket
                // opened by "Result[".
                builder.append("elseInlineBuildUuid=" + getElseInlineBuildUuid() + "]");
		return builder.toString();
	}

	/**
	 * Fills this object from a CURRENT-layout array and returns this so calls can be chained.
	 * Reading is positional: i starts at 0 and each setter consumes the next element. So element 0
	 * is the UUID, 9 the result, 13 the flag and 45 elseInlineBuildUuid. Adding, removing or
	 * reordering a line shifts every later field, so any change must be matched in toArray and in
	 * fromArray(array, version).
	 */
	@Override
	public ResultDBO fromArray(Object[] array) throws APIException {
		// Called with 46, the number of elements read below, before any field is changed.
		checkArray(46, array);
		int i = 0;
		// Each TextUtils conversion gets the field's current value as its second argument, next to
		// the raw element, so the value the field held before this call is passed along with every
		// read.
		setUuid(TextUtils.toString(array[i++], getUuid()));
		setLogId(TextUtils.toString(array[i++], getLogId()));
		setBuildUuid(TextUtils.toString(array[i++], getBuildUuid()));
		setStepUuid(TextUtils.toString(array[i++], getStepUuid()));
		setProjectUuid(TextUtils.toString(array[i++], getProjectUuid()));
		setOriginalStepSequence(TextUtils.toInt(array[i++],getOriginalStepSequence()));
		setResultStepSequence(TextUtils.toInt(array[i++], getResultStepSequence()));
		setStartTimestamp(TextUtils.toInt(array[i++], getStartTimestamp()));
		setDuration(TextUtils.toInt(array[i++], getDuration()));
		// Enum elements go through fromObject, which may throw APIException and stop the read
		// partway. A null return leaves the field unchanged because the setter is null-guarded.
		setResult(StepResult.fromObject(array[i++]));
		setDescription(TextUtils.toString(array[i++], getDescription()));
		setDirectory(TextUtils.toString(array[i++], getDirectory()));
		setCaller(TextUtils.toString(array[i++], getCaller()));
		setFlag(StepFlag.fromObject(array[i++]));
		setEnvironmentUuid(TextUtils.toString(array[i++],getEnvironmentUuid()));
		setFilterSetUuid(TextUtils.toString(array[i++], getFilterSetUuid()));
		setInlineUuid(TextUtils.toString(array[i++], getInlineUuid()));
		setCommandText(TextUtils.toString(array[i++], getCommandText()));
		setPassNotify(TextUtils.toString(array[i++], getPassNotify()));
		setFailNotify(TextUtils.toString(array[i++], getFailNotify()));
		setOnFail(OnFail.fromObject(array[i++]));
		setSelectorUuid(TextUtils.toString(array[i++], getSelectorUuid()));
		setServerUuid(TextUtils.toString(array[i++], getServerUuid()));
		setThreaded(Threaded.fromObject(array[i++]));
		setAbsolute(TextUtils.toBoolean(array[i++], getAbsolute()));
		setTimeout(TextUtils.toInt(array[i++], getTimeout()));
		setLevel(TextUtils.toInt(array[i++], getLevel()));
		setBroadcast(TextUtils.toBoolean(array[i++], getBroadcast()));
		setEnvironmentText(TextUtils.toString(array[i++], getEnvironmentText()));
		setOwner(TextUtils.toString(array[i++], getOwner()));
		setPassChainUuid(TextUtils.toString(array[i++], getPassChainUuid()));
		setFailChainUuid(TextUtils.toString(array[i++], getFailChainUuid()));
		setFloating(Floating.fromObject(array[i++]));
		setFinish(TextUtils.toInt(array[i++], getFinish()));
		setPassWait(TextUtils.toBoolean(array[i++], getPassWait()));
		setFailWait(TextUtils.toBoolean(array[i++], getFailWait()));
		setBuildEnvironmentUuid(TextUtils.toString(array[i++], getBuildEnvironmentUuid()));
		setConditionText(TextUtils.toString(array[i++], getConditionText()));
		setMaxIterations(TextUtils.toInt(array[i++], getMaxIterations()));
		setIteration(TextUtils.toInt(array[i++], getIteration()));
		setStepType(StepType.fromObject(array[i++]));
		setPassChainBuildUuid(TextUtils.toString(array[i++], getPassChainBuildUuid()));
                setFailChainBuildUuid(TextUtils.toString(array[i++], getFailChainBuildUuid()));
                setElseCommandText(TextUtils.toString(array[i++], getElseCommandText()));
                setElseInlineUuid(TextUtils.toString(array[i++], getElseInlineUuid()));
                // Index 45, the last element, is the one field that V1 and V2 arrays do not carry.
                setElseInlineBuildUuid(TextUtils.toString(array[i++], getElseInlineBuildUuid()));
		return this;
	}

	/**
	 * Writes the CURRENT layout: 46 elements in exactly the order fromArray reads them. Ints and
	 * booleans are autoboxed, and enums are stored as constants rather than their char codes.
	 * commandKey, conditionKey, elseCommandKey and environmentKey are not part of this layout.
	 */
	public Object[] toArray() {
		return new Object[] { getUuid(), getLogId(), getBuildUuid(),
				getStepUuid(), getProjectUuid(), getOriginalStepSequence(),
				getResultStepSequence(), getStartTimestamp(), getDuration(),
				getResult(), getDescription(), getDirectory(), getCaller(),
				getFlag(), getEnvironmentUuid(), getFilterSetUuid(),
				getInlineUuid(), getCommandText(), getPassNotify(),
				getFailNotify(), getOnFail(), getSelectorUuid(),
				getServerUuid(), getThreaded(), getAbsolute(), getTimeout(),
				getLevel(), getBroadcast(), getEnvironmentText(), getOwner(),
				getPassChainUuid(), getFailChainUuid(), getFloating(),
				getFinish(), getPassWait(), getFailWait(),
				getBuildEnvironmentUuid(), getConditionText(),
				getMaxIterations(), getIteration(), getStepType(),
				getPassChainBuildUuid(), getFailChainBuildUuid(),
				getElseCommandText(), getElseInlineUuid(), getElseInlineBuildUuid() };
	}

	/**
	 * Chooses the output layout by version using reference comparison. CURRENT delegates to
	 * toArray(), V1 and V2 share the shorter layout, and every other version ends in an exception.
	 */
	public Object[] toArray(Version version) throws APIException {
		if (version == Version.CURRENT) {
			return toArray();
		} else if (version == Version.V2 || version == Version.V1) {
			// Same sequence as toArray() but without the last element, elseInlineBuildUuid, giving
			// 45 elements. For example, index 44 is elseInlineUuid in both layouts.
			return new Object[] { getUuid(), getLogId(), getBuildUuid(),
					getStepUuid(), getProjectUuid(), getOriginalStepSequence(),
					getResultStepSequence(), getStartTimestamp(),
					getDuration(), getResult(), getDescription(),
					getDirectory(), getCaller(), getFlag(),
					getEnvironmentUuid(), getFilterSetUuid(), getInlineUuid(),
					getCommandText(), getPassNotify(), getFailNotify(),
					getOnFail(), getSelectorUuid(), getServerUuid(),
					getThreaded(), getAbsolute(), getTimeout(), getLevel(),
					getBroadcast(), getEnvironmentText(), getOwner(),
					getPassChainUuid(), getFailChainUuid(), getFloating(),
					getFinish(), getPassWait(), getFailWait(),
					getBuildEnvironmentUuid(), getConditionText(),
					getMaxIterations(), getIteration(), getStepType(),
					getPassChainBuildUuid(), getFailChainBuildUuid(),
					getElseCommandText(), getElseInlineUuid() };
		} else {
			// No array is returned for any version other than CURRENT, V2 and V1; the exception
			// built by APIException.unsupportedVersion is thrown instead.
			throw APIException.unsupportedVersion(version);
		}
	}

	/**
	 * Reads an array in the layout of the given version, mirroring toArray(Version). CURRENT goes
	 * to the 46-element reader, V1 and V2 read 45 elements, and other versions throw before any
	 * field is touched.
	 */
	@Override
	public ResultDBO fromArray(Object[] array, Version version)
			throws APIException {
		if (version == Version.CURRENT) {
			return fromArray(array);
		} else if (version == Version.V2 || version == Version.V1) {
			// V1 and V2 arrays are checked against 45, one fewer than CURRENT. The reads below
			// must stay in step with the V1/V2 branch of toArray(Version).
			checkArray(45, array);
			int i = 0;
			setUuid(TextUtils.toString(array[i++], getUuid()));
			setLogId(TextUtils.toString(array[i++], getLogId()));
			setBuildUuid(TextUtils.toString(array[i++], getBuildUuid()));
			setStepUuid(TextUtils.toString(array[i++], getStepUuid()));
			setProjectUuid(TextUtils.toString(array[i++], getProjectUuid()));
			setOriginalStepSequence(TextUtils.toInt(array[i++],
					getOriginalStepSequence()));
			setResultStepSequence(TextUtils.toInt(array[i++],
					getResultStepSequence()));
			setStartTimestamp(TextUtils.toInt(array[i++], getStartTimestamp()));
			setDuration(TextUtils.toInt(array[i++], getDuration()));
			setResult(StepResult.fromObject(array[i++]));
			setDescription(TextUtils.toString(array[i++], getDescription()));
			setDirectory(TextUtils.toString(array[i++], getDirectory()));
			setCaller(TextUtils.toString(array[i++], getCaller()));
			setFlag(StepFlag.fromObject(array[i++]));
			setEnvironmentUuid(TextUtils.toString(array[i++],
					getEnvironmentUuid()));
			setFilterSetUuid(TextUtils.toString(array[i++], getFilterSetUuid()));
			setInlineUuid(TextUtils.toString(array[i++], getInlineUuid()));
			setCommandText(TextUtils.toString(array[i++], getCommandText()));
			setPassNotify(TextUtils.toString(array[i++], getPassNotify()));
			setFailNotify(TextUtils.toString(array[i++], getFailNotify()));
			setOnFail(OnFail.fromObject(array[i++]));
			setSelectorUuid(TextUtils.toString(array[i++], getSelectorUuid()));
			setServerUuid(TextUtils.toString(array[i++], getServerUuid()));
			setThreaded(Threaded.fromObject(array[i++]));
			setAbsolute(TextUtils.toBoolean(array[i++], getAbsolute()));
			setTimeout(TextUtils.toInt(array[i++], getTimeout()));
			setLevel(TextUtils.toInt(array[i++], getLevel()));
			setBroadcast(TextUtils.toBoolean(array[i++], getBroadcast()));
			setEnvironmentText(TextUtils.toString(array[i++],
					getEnvironmentText()));
			setOwner(TextUtils.toString(array[i++], getOwner()));
			setPassChainUuid(TextUtils.toString(array[i++], getPassChainUuid()));
			setFailChainUuid(TextUtils.toString(array[i++], getFailChainUuid()));
			setFloating(Floating.fromObject(array[i++]));
			setFinish(TextUtils.toInt(array[i++], getFinish()));
			setPassWait(TextUtils.toBoolean(array[i++], getPassWait()));
			setFailWait(TextUtils.toBoolean(array[i++], getFailWait()));
			setBuildEnvironmentUuid(TextUtils.toString(array[i++],
					getBuildEnvironmentUuid()));
			setConditionText(TextUtils.toString(array[i++], getConditionText()));
			setMaxIterations(TextUtils.toInt(array[i++], getMaxIterations()));
			setIteration(TextUtils.toInt(array[i++], getIteration()));
			setStepType(StepType.fromObject(array[i++]));
			setPassChainBuildUuid(TextUtils.toString(array[i++], getPassChainBuildUuid()));
			setFailChainBuildUuid(TextUtils.toString(array[i++], getFailChainBuildUuid()));
			setElseCommandText(TextUtils.toString(array[i++], getElseCommandText()));
			setElseInlineUuid(TextUtils.toString(array[i++], getElseInlineUuid()));
			// elseInlineBuildUuid is not read in this branch, so it keeps whatever value the
			// object already held (null on a new object).
			return this;
		} else {
			throw APIException.unsupportedVersion(version);
		}
	}

	/**
	 * Each constant carries a one-letter code. fromDB maps a code back to its constant, and
	 * fromObject converts any value through TextUtils.toEnum using the enum's class.
	 */
	public static enum Floating {
		FIXED('N'), STUCK('S'), NO('X'), YES('Y');
		public static final Class<Floating> CLASS = Floating.class;

		public final char code;

		Floating(char letter) {
			this.code = letter;
		}

		/**
		 * Maps the four codes one to one, so fromDB(FIXED.code) returns FIXED. Any other character
		 * falls to the default branch.
		 */
		public static Floating fromDB(char code) {
			switch (code) {
			case 'N':
				return FIXED;
			case 'S':
				return STUCK;
			case 'X':
				return NO;
			case 'Y':
				return YES;
			// An unrecognised code such as 'Z' yields NO, not the YES that a new ResultDBO starts
			// with.
			default:
				return NO;
			}
		}

		/**
		 * Used by both fromArray readers, with the CLASS constant giving TextUtils.toEnum the
		 * target type. Any APIException it throws propagates out of fromArray.
		 */
		public static Floating fromObject(Object obj) throws APIException {
			return TextUtils.toEnum(CLASS, obj);
		}
	}

	/**
	 * Run-control state of the step, stored in ResultDBO.flag. Follows the same code, fromDB and
	 * fromObject pattern as Floating.
	 */
	public static enum StepFlag {
		RUN('R'), SKIP('S'), CANCEL('C'), PAUSE('P');
		public static final Class<StepFlag> CLASS = StepFlag.class;

		public final char code;

		StepFlag(char letter) {
			this.code = letter;
		}

		/**
		 * For example, fromDB('P') returns PAUSE, while an unknown character returns RUN, which is
		 * also the flag a new ResultDBO starts with.
		 */
		public static StepFlag fromDB(char code) {
			switch (code) {
			case 'R':
				return RUN;
			case 'S':
				return SKIP;
			case 'C':
				return CANCEL;
                        case 'P':
                                return PAUSE;
			default:
				return RUN;
			}
		}

		public static StepFlag fromObject(Object obj) throws APIException {
			return TextUtils.toEnum(CLASS, obj);
		}
	}

	/**
	 * Outcome of the step as one of nine constants. Their single-letter codes are all different,
	 * so fromDB can map each code back to exactly one constant.
	 */
	public static enum StepResult {
		NONE('Q'), RUNNING('R'), PASSED('P'), STOPPED('B'), SKIPPED('S'), FAILWARN(
				'W'), FILTWARN('N'), FAILED('F'), CANCELLED('C');
		public static final Class<StepResult> CLASS = StepResult.class;

		public final char code;

		StepResult(char letter) {
			this.code = letter;
		}

		/**
		 * Each of the nine codes maps to its own constant; for example, fromDB('F') returns FAILED
		 * and fromDB('W') returns FAILWARN.
		 */
		public static StepResult fromDB(char code) {
			switch (code) {
			case 'Q':
				return NONE;
			case 'R':
				return RUNNING;
			case 'P':
				return PASSED;
			case 'B':
				return STOPPED;
			case 'S':
				return SKIPPED;
			case 'W':
				return FAILWARN;
			case 'N':
				return FILTWARN;
			case 'F':
				return FAILED;
			case 'C':
				return CANCELLED;
			// Unknown codes return NONE, matching the default of ResultDBO.result, so an unknown
			// code reads the same as a new record's result.
			default:
				return NONE;
			}
		}

		/**
		 * Same conversion path as the other two enums. Both fromArray readers use it for index 9.
		 */
		public static StepResult fromObject(Object obj) throws APIException {
			return TextUtils.toEnum(CLASS, obj);
		}
	}
}
