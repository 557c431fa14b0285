/*
 * Carries one build record through its lifecycle: target and user UUIDs, timing, state, process
 * kind, result, chaining links, engine and geo identifiers, with a UUID key inherited from
 * UUIDKeyedDBObject. Three nested enums, State, Result and Process, pair each constant with a
 * one-character stored code, map codes back through fromDB with a fallback constant, and parse
 * strings through fromObject. fromArray and toArray move all fields through a fixed 24-slot Object
 * array whose order matches getColumnRefList. The Version overloads accept V1 and V2 with that
 * same layout. The enum setters ignore null, so a failed lookup keeps the earlier value.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.db.ColumnRef;
import com.brinonix.services.common.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Information for a build in all phases of execution.
 */
public class BuildDBO extends UUIDKeyedDBObject
                      implements GeoAware
{
  /**
   * Key used to identify DBO object with transaction.
   */
  public static final String TYPE_KEY="Build";

  @Override
  public String getTypeKey() {
    return TYPE_KEY;
  }

  @Override
  public boolean isLive() { return !TextUtils.isEmpty(getUuid()); }

  /**
   * Unlock for lock mechanism.
   */
  public static final char FLAG_UNLOCK='U';

  /**
   * State of build object.
   */
  public enum State {
    /**
     * Pending & new
     */
    INCOMPLETE('P'),
    /**
     * Waiting for parent job.
     */
    WAITING('W'),
    /**
     * Pending (queued).
     */
    PENDING('F'),
    /**
     * Running.
     */
    RUNNING('R'),
    /**
     * Completed.
     */
    COMPLETED('C'),
    /**
     * Locked for parent job.
     */
    LOCKED('L'),
    /**
     * Moved to archive database this build is legacy and
     * says around for reference purposes only.
     */
    ARCHIVED('A');

    public static final Class<State> CLASS=State.class;

    public final char code;

    private State(char c) { code=c; }

    /**
     * 'C' has no case of its own: COMPLETED is the fallback, so any unrecognised character, e.g.
     * 'X' or a blank, also decodes as COMPLETED. INCOMPLETE is stored as 'P' and PENDING as 'F',
     * so the letters do not follow the names.
     */
    public static State fromDB(char c) {
      switch(c) {
        case 'P' : return INCOMPLETE;
        case 'W' : return WAITING;
        case 'F' : return PENDING;
        case 'R' : return RUNNING;
        case 'L' : return LOCKED;
        case 'A' : return ARCHIVED;
      }
      return COMPLETED;
    }

    /**
     * Non-String input, including null, gives null, which setState ignores; strings go through
     * TextUtils.toEnum, whose declared APIException propagates.
     */
    public static State fromObject(Object o) throws APIException {
      if (!(o instanceof String)) return null;
      return TextUtils.toEnum(CLASS,(String)o);
    }
  }

  /**
   * States of build results.
   */
  public enum Result {
    /**
     * None
     */
    NONE(' '),
    /**
     * In progress
     */
    RUNNING('R'),
    /**
     * Passed
     */
    PASSED('P'),
    /**
     * Passed with warnings; some steps were filtered.
     */
    WARNING_FILTER('N'),
    /**
     * Passed with warnings; some failed steps were ignored.
     */
    WARNING_FAILED_STEP('W'),
    /**
     * Failed
     */
    FAILED('F');

    public static final Class<Result> CLASS=Result.class;

    public final char code;

    private Result(char c) { code=c; }

    /**
     * Every code has an explicit case, and unknown characters fall back to NONE, the same value a
     * blank ' ' decodes to; 'N' is the filtered-step warning and 'W' the failed-step warning.
     */
    public static Result fromDB(char c) {
      switch(c) {
        case ' ' : return NONE;
        case 'R' : return RUNNING;
        case 'P' : return PASSED;
        case 'W' : return WARNING_FAILED_STEP;
        case 'N' : return WARNING_FILTER;
        case 'F' : return FAILED;
      }
      return NONE;
    }

    /**
     * Same contract as State.fromObject: a null result leaves the current result in place through
     * setResult.
     */
    public static Result fromObject(Object o) throws APIException {
      if (!(o instanceof String)) return null;
      return TextUtils.toEnum(CLASS,(String)o);
    }
  }

  /**
   * Process types related to build actions.
   */
  public enum Process {
    /**
     * Build process.
     */
    BUILD('B'),
    /**
     * Clean files in workspace.
     */
    CLOBBER('N'),
    /**
     * Purge artifacts (logs or file assets) older than purge date.
     */
    PURGE('P');

    public static final Class<Process> CLASS=Process.class;

    public final char code;

    private Process(char c) { code=c; }

	  /**
	   * Unknown characters fall back to BUILD, which is also the field default; 'N', not 'C',
	   * decodes to CLOBBER.
	   */
	  public static Process fromDB(final char c){
	  	switch(c){
	  	  case 'B': return BUILD;
	  	  case 'N': return CLOBBER;
	  	  case 'P': return PURGE;
	  	}
  		return Process.BUILD;
	  }

    /**
     * Non-String input returns null, which setProcess ignores.
     */
    public static Process fromObject(Object o) throws APIException {
      if (!(o instanceof String)) return null;
      return TextUtils.toEnum(CLASS,(String)o);
    }
  }

  /**
   * These initial values are what a new build carries; fromArray passes most of them back as
   * fallbacks, and tag and stage start as empty strings rather than null.
   */
  private String targetId=null;
  private String geoId=null;
  private int startTime=0;
  private State state=State.INCOMPLETE;
  private Process process=Process.BUILD;
  private boolean cancellation=false;
  private String selectorUuid=null;
  private String tag="";
  private String userUuid=null;
  private int level=0;
  private Result result=Result.NONE;
  private int duration=0;
  private String stage="";
  private int fired=0;
  /**
   * Still carried in slot 14 of every array layout and paired with the build.processid column in
   * getColumnRefList.
   */
  @Deprecated private int jobId=0;
  private String buildEnvironmentUuid=null;
  private String buildClassUuid=null;
  private String engineId=null;
  private String passChainUuid=null;
  private String failChainUuid=null;
  private String chainedBuildUuid=null;
  private boolean isChained=false;
  private boolean resyncronizeSteps=false;

  public String getBuildClassUuid() { return buildClassUuid; }
  public boolean getCancellation() { return cancellation; }
  public String getChainedBuildUuid() { return chainedBuildUuid; }
  public int getDuration() { return duration; }
  public String getEngineId() { return engineId; }
  public String getBuildEnvironmentUuid() { return buildEnvironmentUuid; }
  public String getFailChainUuid() { return failChainUuid; }
  public int getFired() { return fired; }
  /**
   * Several accessors read fields with different names: getGeoUuid reads geoId, getTargetUuid
   * reads targetId and getSelectorId reads selectorUuid.
   */
  public String getGeoUuid() { return geoId; }
  public boolean getIsChained() { return isChained; }
  public int getJobId() { return jobId; }
  public int getLevel() { return level; }
  public String getPassChainUuid() { return passChainUuid; }
  public Process getProcess() { return process; }
  public Result getResult() { return result; }
  /**
   * The field is spelled resyncronizeSteps; the array, toString and getColumnRefList all go
   * through these accessors instead.
   */
  public boolean getResynchronizeSteps() { return resyncronizeSteps; }
  public String getSelectorId() { return selectorUuid; }
  public String getStage() { return stage; }
  public int getStartTime() { return startTime; }
  public State getState() { return state; }
  public String getTag() { return tag; }
  public String getTargetUuid() { return targetId; }
  public String getUserUuid() { return userUuid; }


  public void setBuildClassUuid(String buildClass) { this.buildClassUuid = buildClass; }
  public void setCancellation(boolean cancellation) { this.cancellation = cancellation; }
  public void setChainedBuildUuid(String newChainedBuildUuid) { this.chainedBuildUuid = newChainedBuildUuid; }
  public void setDuration(int duration) { this.duration = duration; }
  public void setEngineId(String engineId) { this.engineId = engineId; }
  public void setBuildEnvironmentUuid(String newBuildEnvUuid) { this.buildEnvironmentUuid = newBuildEnvUuid; }
  public void setFailChainUuid(String newFailChainUuid) { this.failChainUuid = newFailChainUuid; }
  public void setFired(int fired) { this.fired = fired; }
  public void setGeoUuid(String newGeoId) { this.geoId = newGeoId; }
  public void setIsChained(boolean isChained) { this.isChained = isChained; }
  public void setJobId(int jobId) { this.jobId = jobId; }
  public void setLevel(int level) { this.level = level; }
  public void setPassChainUuid(String newPassChainUuid) { this.passChainUuid = newPassChainUuid; }
  /**
   * Process, result and state setters drop null so these three fields never become null; fromArray
   * relies on this when fromObject returns null.
   */
  public void setProcess(Process process) { if (process!=null) this.process = process; }
  public void setResult(Result result) { if (result!=null) this.result = result; }
  public void setResynchronizeSteps(boolean resyncronizeSteps) { this.resyncronizeSteps = resyncronizeSteps; }
  public void setSelectorId(String selectorUuid) { this.selectorUuid = selectorUuid; }
  public void setStage(String stage) { this.stage = stage; }
  public void setStartTime(int startTime) { this.startTime = startTime; }
  public void setState(State state) { if (state!=null) this.state = state; }
  public void setTag(String tag) { this.tag = tag; }
  public void setTargetUuid(String newTargetUuid) { this.targetId = newTargetUuid; }
  public void setUserUuid(String userUuid) { this.userUuid = userUuid; }

  /**
   * Throw an exception if the build id is empty.
   * @param buildUuid build id to check.
   * @throws APIException on null/empty.
   */
  public static void sanityCheckUuid(String buildUuid) throws APIException {
    if (TextUtils.isEmpty(buildUuid))
      throw APIException.invalid("Build","UUID");
  }

  @Override
  public String toString(){
    // Unlike BuildClassDBO.toString, this prints the fully qualified class name, e.g.
    // com.brinonix.services.common.dbo.BuildDBO[uuid=...].
    return new StringBuilder(getClass().getName()+"[")
      .append("uuid="+getUuid()+", ")
      .append("targetUuid="+getTargetUuid()+", ")
      .append("startTime="+getStartTime()+", ")
      .append("state="+getState()+", ")
      .append("process="+getProcess()+", ")
      .append("cancel="+getCancellation()+", ")
      .append("selectorId="+getSelectorId()+", ")
      .append("tag="+getTag()+", ")
      .append("userUuid="+getUserUuid()+", ")
      .append("level="+getLevel()+", ")
      .append("result="+getResult()+", ")
      .append("duration="+getDuration()+", ")
      .append("stage="+getStage()+", ")
      .append("fired="+getFired()+", ")
      .append("jobId="+getJobId()+", ")
      .append("buildEnvUuid="+getBuildEnvironmentUuid() + ", ")
      .append("class="+getBuildClassUuid() + ", ")
      .append("engineId=" + getEngineId() + ", ")
      .append("failChainUuid=" + getFailChainUuid() + ", ")
      .append("passChainUuid=" + getPassChainUuid() + ", ")
      .append("chainedBuildId=" + getChainedBuildUuid() + ", ")
      .append("geoId=" + getGeoUuid() + ",")
      .append("isChained=" + getIsChained() + ",")
      .append("resynchronizeSteps=" + getResynchronizeSteps() + "]")
      .toString();
  }


  @Override
  public BuildDBO fromArray(Object[] data) throws APIException {
    // checkArray is given the expected count of 24 before any slot is read; slot positions must
    // stay in step with toArray and getColumnRefList.
    checkArray(24,data);
    //0,1
    setUuid(TextUtils.toString(data[0],getUuid()));
    // The UUID above and the target here keep their current values as fallbacks, unlike
    // BuildClassDBO, where the UUID falls back to null.
    setTargetUuid(TextUtils.toString(data[1],getTargetUuid()));
    //2,3
    setStartTime  (TextUtils.toInt    (data[2],getStartTime()));
    // State (slot 3), process (slot 4) and result (slot 10) come from fromObject, not fromDB, so
    // they expect a string; a non-String slot yields null and the setter keeps the prior enum.
    setState      (State.fromObject           (data[3]));
    //4,5
    setProcess    (Process.fromObject         (data[4]));
    // The boolean slots 5, 22 and 23 go through TextUtils.toBoolean with the current flag as
    // fallback.
    setCancellation(TextUtils.toBoolean(data[5],getCancellation()));
    //6,7
    setSelectorId (TextUtils.toString (data[6],getSelectorId()));
    setTag        (TextUtils.toString (data[7],getTag()));
    //8,9
    setUserUuid   (TextUtils.toString (data[8],getUserUuid()));
    setLevel      (TextUtils.toInt    (data[9],getLevel()));
    //10,11
    setResult     (Result.fromObject (data[10]));
    setDuration   (TextUtils.toInt    (data[11],getDuration()));
    //12,13
    setStage      (TextUtils.toString (data[12],getStage()));
    setFired      (TextUtils.toInt    (data[13],getFired()));
    //14,15
    setJobId      (TextUtils.toInt    (data[14],getJobId()));
    // Slot 15 alone passes null, not the current value, as its fallback.
    setBuildEnvironmentUuid(TextUtils.toString(data[15],null));
    //16,17
    setBuildClassUuid(TextUtils.toString(data[16],getBuildClassUuid()));
    setEngineId(TextUtils.toString(data[17],getEngineId()));
    //18,19
    setGeoUuid(TextUtils.toString(data[18],getGeoUuid()));
    // Slots 19 to 21 hold the fail chain, pass chain and chained build UUIDs in that order,
    // matching build.fail.chain.uuid, build.pass.chain.uuid and build.chain.uuid in
    // getColumnRefList.
    setFailChainUuid(TextUtils.toString(data[19],getFailChainUuid()));
    //20,21
    setPassChainUuid(TextUtils.toString(data[20],getPassChainUuid()));
    setChainedBuildUuid(TextUtils.toString(data[21],getChainedBuildUuid()));
    //22,23
    setIsChained(TextUtils.toBoolean(data[22],getIsChained()));
    setResynchronizeSteps(TextUtils.toBoolean(data[23],getResynchronizeSteps()));
    return this;
  }

  /**
   * Enum slots 3, 4 and 10 hold the constants themselves rather than the one-character codes
   * fromDB reads, and ints and booleans are autoboxed.
   */
  public Object[] toArray() {
    return new Object[]{
      getUuid(),getTargetUuid(),
      getStartTime(),getState(),
      getProcess(),getCancellation(),
      getSelectorId(),getTag(),
      getUserUuid(),getLevel(),
      getResult(),getDuration(),
      getStage(),getFired(),
      getJobId(),getBuildEnvironmentUuid(),
      getBuildClassUuid(),getEngineId(),
      getGeoUuid(),getFailChainUuid(),
      getPassChainUuid(),getChainedBuildUuid(),
      getIsChained(),getResynchronizeSteps(),
    };
  }

  public Object[] toArray(Version v) throws APIException {
    // CURRENT delegates to toArray(); V1 and V2 produce the identical 24-slot layout, and any
    // other version throws unsupportedVersion.
    if (v==Version.CURRENT) return toArray();
    if ((v!=Version.V2)&&(v!=Version.V1)) throw APIException.unsupportedVersion(v);
    return new Object[]{
      getUuid(),getTargetUuid(),
      getStartTime(),getState(),
      getProcess(),getCancellation(),
      getSelectorId(),getTag(),
      getUserUuid(),getLevel(),
      getResult(),getDuration(),
      getStage(),getFired(),
      getJobId(),getBuildEnvironmentUuid(),
      getBuildClassUuid(),getEngineId(),
      getGeoUuid(),getFailChainUuid(),
      getPassChainUuid(),getChainedBuildUuid(),
      getIsChained(),getResynchronizeSteps(),
    };
  }

  @Override
  public BuildDBO fromArray(Object[] data, Version v) throws APIException {
    // CURRENT delegates to fromArray(data); V1 and V2 repeat the same parsing, so the two bodies
    // have to stay in step, and any other version throws before checkArray runs.
    if (v==Version.CURRENT) return fromArray(data);
    if ((v!=Version.V2)&&(v!=Version.V1)) throw APIException.unsupportedVersion(v);
    checkArray(24,data);
    //0,1
    setUuid(TextUtils.toString(data[0],getUuid()));
    setTargetUuid(TextUtils.toString(data[1],getTargetUuid()));
    //2,3
    setStartTime  (TextUtils.toInt    (data[2],getStartTime()));
    setState      (State.fromObject           (data[3]));
    //4,5
    setProcess    (Process.fromObject         (data[4]));
    setCancellation(TextUtils.toBoolean(data[5],getCancellation()));
    //6,7
    setSelectorId (TextUtils.toString (data[6],getSelectorId()));
    setTag        (TextUtils.toString (data[7],getTag()));
    //8,9
    setUserUuid   (TextUtils.toString (data[8],getUserUuid()));
    setLevel      (TextUtils.toInt    (data[9],getLevel()));
    //10,11
    setResult     (Result.fromObject (data[10]));
    setDuration   (TextUtils.toInt    (data[11],getDuration()));
    //12,13
    setStage      (TextUtils.toString (data[12],getStage()));
    setFired      (TextUtils.toInt    (data[13],getFired()));
    //14,15
    setJobId      (TextUtils.toInt    (data[14],getJobId()));
    // As in fromArray(data), only the build environment slot falls back to null.
    setBuildEnvironmentUuid(TextUtils.toString(data[15],null));
    //16,17
    setBuildClassUuid(TextUtils.toString(data[16],getBuildClassUuid()));
    setEngineId(TextUtils.toString(data[17],getEngineId()));
    //18,19
    setGeoUuid(TextUtils.toString(data[18],getGeoUuid()));
    setFailChainUuid(TextUtils.toString(data[19],getFailChainUuid()));
    //20,21
    setPassChainUuid(TextUtils.toString(data[20],getPassChainUuid()));
    setChainedBuildUuid(TextUtils.toString(data[21],getChainedBuildUuid()));
    //22,23
    setIsChained(TextUtils.toBoolean(data[22],getIsChained()));
    setResynchronizeSteps(TextUtils.toBoolean(data[23],getResynchronizeSteps()));
    return this;
  }

  /**
   * Returns 24 column references in the same order as toArray, so index i names the column for
   * slot i; e.g. index 1, build.project.uuid, pairs with the target UUID, and index 14,
   * build.processid, with the deprecated jobId. Arrays.asList gives a fixed-size list, so callers
   * cannot add or remove entries.
   */
  public static List<ColumnRef> getColumnRefList() {
    return Arrays.asList(
      new ColumnRef("build.uuid"),new ColumnRef("build.project.uuid"),
      new ColumnRef("build.startTime"),new ColumnRef("build.state"),
      new ColumnRef("build.process"),new ColumnRef("build.cancelled"),
      new ColumnRef("build.selector.uuid"),new ColumnRef("build.tag"),
      new ColumnRef("build.user.uuid"),new ColumnRef("build.level"),
      new ColumnRef("build.result"),new ColumnRef("build.duration"),
      new ColumnRef("build.stage"),new ColumnRef("build.fired"),
      new ColumnRef("build.processid"),new ColumnRef("build.build.env.uuid"),
      new ColumnRef("build.class.uuid"),new ColumnRef("build.engine.uuid"),
      new ColumnRef("build.geo.uuid"),new ColumnRef("build.fail.chain.uuid"),
      new ColumnRef("build.pass.chain.uuid"),new ColumnRef("build.chain.uuid"),
      new ColumnRef("build.is.chained"),new ColumnRef("build.step.resync"));
  }
}
