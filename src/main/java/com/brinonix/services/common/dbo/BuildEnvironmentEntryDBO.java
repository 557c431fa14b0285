/*
 * Holds one variable of a build environment: a parameter name and value, the action, mode and
 * variable-type enums taken from EnvironmentEntryDBO, an origin, and optional UUID references to a
 * parent, an included environment, a default option and an original entry. It owns a list of
 * options whose parent key follows this entry's UUID through setUuid and setOptions. The array
 * form has twelve fixed slots, identical for CURRENT, V2 and V1, and leaves options out. Liveness
 * depends on the parent environment UUID rather than on the entry's own UUID.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BuildEnvironmentEntryDBO extends UUIDKeyedDBObject {
  public static final String TYPE_KEY = "BuildEnvVar";
  @Override
  public String getTypeKey() {
    return TYPE_KEY;
  }
  @Override
  public boolean isLive() {
    // An entry counts as live once it is attached to an environment, that is, when buildEnvUuid is
    // non-empty. Its own UUID plays no part.
    return !TextUtils.isEmpty(this.buildEnvUuid);
  }

  /**
   * Each origin has a single-character code for storage.
   */
  public static enum Origin {
    BUILTIN('B'),
    TAG_VARIABLE('T'),
    USER_DEFINED('U');
    private final char code;
    Origin(char code) {this.code = code;}
    public char getCode() { return this.code; }
    /**
     * Any unknown code falls back to BUILTIN; for example, 'X' yields BUILTIN rather than an
     * error.
     */
    public static Origin fromDB(char code) {
      switch (code) {
      case 'B':
        return BUILTIN;
      case 'T':
        return TAG_VARIABLE;
      case 'U':
        return USER_DEFINED;
      default:
        return BUILTIN;
      }
    }
    public static Origin fromObject(Object o) throws APIException {
    	// Anything that is not a String, null included, yields null. String input is converted by
    	// TextUtils.toEnum.
    	if (!(o instanceof String)) return null;
    	return TextUtils.toEnum(Origin.class, (String) o);
    }
  }

  private int sequence = 0;
  private String buildEnvUuid = null;
  private String parameterName = "";
  private String parameterValue = "";
  private String parameterValueKey = null;
  private String includedEnvironmentUuid = null;
  private String defaultOptionUuid = null;
  private EnvironmentEntryDBO.Action action = EnvironmentEntryDBO.Action.SET;
  private EnvironmentEntryDBO.Mode mode = EnvironmentEntryDBO.Mode.NORMAL;
  private EnvironmentEntryDBO.VariableType variableType = EnvironmentEntryDBO.VariableType.STANDARD;
  private List<BuildEnvironmentEntryOptionDBO> options = new ArrayList<BuildEnvironmentEntryOptionDBO>();
  /**
   * New entries default to BUILTIN until set otherwise.
   */
  private BuildEnvironmentEntryDBO.Origin origin = Origin.BUILTIN;
  private String originalEnvironmentEntryUuid = null;

  public EnvironmentEntryDBO.Action getAction() { return this.action; }
  public String getBuildEnvironmentUuid() { return this.buildEnvUuid; }
  public String getDefaultOptionUuid() { return this.defaultOptionUuid; }
  public EnvironmentEntryDBO.VariableType getVariableType() { return this.variableType; }
  public  String getIncludedBuildEnvironmentUuid() { return this.includedEnvironmentUuid; }
  public EnvironmentEntryDBO.Mode getMode() { return this.mode; }
  public BuildEnvironmentEntryDBO.Origin getOrigin() { return this.origin; }
  public String getOriginalEnvironmentEntryUuid() { return this.originalEnvironmentEntryUuid; }
  public String getParameterName() { return this.parameterName; }
  public String getParameterValue() { return this.parameterValue; }
  public String getParameterValueKey() { return this.parameterValueKey; }
  public int getSequence() { return this.sequence; }

  public List<BuildEnvironmentEntryOptionDBO> getOptions() { return Collections.unmodifiableList(this.options); }
  /**
   * Looks up an option by UUID with a linear scan, returning null when there is no match.
   */
  public BuildEnvironmentEntryOptionDBO getOption(String uuid) {
    int index = findIndex(uuid);
    return (index >= 0) ? this.options.get(index) : null;
  }

  public void setAction(EnvironmentEntryDBO.Action action) {
   // A null action is ignored and the previous value is kept. This matters in fromArray when a
   // slot cannot be converted.
   if (action != null) this.action = action;
  }

  public void setBuildEnvironmentUuid(String newEnvUuid) {
   this.buildEnvUuid = newEnvUuid;
  }

  public void setDefaultOptionUuid(String defaultOptionUuid) { this.defaultOptionUuid = defaultOptionUuid; }

  public void setVariableType(EnvironmentEntryDBO.VariableType newVariableType) {
    if (newVariableType != null) {
      this.variableType = newVariableType;
    }
  }

  public void setIncludedBuildEnvironmentUuid(String newIncludedEnvironmentUuid) {
    this.includedEnvironmentUuid = newIncludedEnvironmentUuid;
  }

  public void setMode(EnvironmentEntryDBO.Mode mode) {
    if (mode != null) this.mode = mode;
  }

  /**
   * Unlike the action, mode and type setters, this one stores null as given.
   */
  public void setOrigin(BuildEnvironmentEntryDBO.Origin newOrigin) {
    this.origin = newOrigin;
  }

  public void setOriginalEnvironmentEntryUuid(String newEnvironmentEntryUuid) {
    this.originalEnvironmentEntryUuid = newEnvironmentEntryUuid;
  }

  public void setParameterName(String parameterName) {
    this.parameterName = parameterName;
  }

  public void setParameterValue(String parameterValue) {
    this.parameterValue = parameterValue;
  }

  public void setParameterValueKey(String newParameterValueKey) {
    this.parameterValueKey = newParameterValueKey;
  }

  public void setSequence(int newSequence) {
   this.sequence = newSequence;
  }

  /**
   * Replaces the contents of the existing list, with null emptying it. Each supplied option is
   * restamped with this entry's UUID, while option sequences are left unchanged.
   */
  public void setOptions(List<BuildEnvironmentEntryOptionDBO> newOptionList) {
    this.options.clear();
    if (newOptionList != null) {
      this.options.addAll(newOptionList);
      updateOptionEntryUuids();
    }
  }

  /**
   * Propagates the new key to every owned option so their parent reference matches this entry.
   */
  @Override
  public void setUuid(String newUuid) {
    super.setUuid(newUuid);
    if (this.options != null) {
      for (BuildEnvironmentEntryOptionDBO option : this.options) {
        option.setBuildEnvEntryUuid(newUuid);
      }
    }
  }

  @Override
  public BuildEnvironmentEntryDBO fromArray(Object[] data) throws APIException {
    // Slots 0 to 4 and 7 fall back to the current field values. The enum slots go through
    // fromObject, and null results are dropped by the action, mode and type setters.
    checkArray(12, data);
    setUuid(TextUtils.toString(data[0], getUuid()));
    setBuildEnvironmentUuid(TextUtils.toString(data[1], getBuildEnvironmentUuid()));
    setSequence(TextUtils.toInt(data[2], getSequence()));
    setParameterName(TextUtils.toString(data[3], getParameterName()));
    setParameterValue(TextUtils.toString(data[4], getParameterValue()));
    setAction(EnvironmentEntryDBO.Action.fromObject(data[5]));
    setMode(EnvironmentEntryDBO.Mode.fromObject(data[6]));
    setIncludedBuildEnvironmentUuid(TextUtils.toString(data[7], getIncludedBuildEnvironmentUuid()));
    setVariableType(EnvironmentEntryDBO.VariableType.fromObject(data[8]));
    // Here the fallback is null rather than the current value, so an unconvertible slot clears the
    // field. The same applies to slot 11.
    setDefaultOptionUuid(TextUtils.toString(data[9], null));
    // A slot that is not a String leaves origin null, because Origin.fromObject returns null and
    // setOrigin stores it.
    setOrigin(BuildEnvironmentEntryDBO.Origin.fromObject(data[10]));
    setOriginalEnvironmentEntryUuid(TextUtils.toString(data[11], null));
    return this;
    }

    /**
     * The slot order mirrors fromArray. The enum values are placed as objects, not as their codes.
     */
    public Object[] toArray() {
      return new Object[] {getUuid(), getBuildEnvironmentUuid(), getSequence(), getParameterName(), getParameterValue(),
                           getAction(), getMode(), getIncludedBuildEnvironmentUuid(), getVariableType(), getDefaultOptionUuid(),
                           getOrigin(), getOriginalEnvironmentEntryUuid() };
    }
    
    public Object[] toArray(Version version) throws APIException {
    	if (version == Version.CURRENT) {
    	  return toArray();
    	} else if (version == Version.V2 || version == Version.V1) {
    	  return new Object[] {getUuid(), getBuildEnvironmentUuid(), getSequence(), getParameterName(), getParameterValue(),
                             getAction(), getMode(), getIncludedBuildEnvironmentUuid(), getVariableType(), getDefaultOptionUuid(),
                             getOrigin(), getOriginalEnvironmentEntryUuid() };
    	} else {
    	  throw APIException.unsupportedVersion(version);
    	}
  }

    @Override
    public BuildEnvironmentEntryDBO fromArray(Object[] data, Version version) throws APIException {
    	if (version == Version.CURRENT) {
    	  return fromArray(data);
    	} else if (version == Version.V2 || version == Version.V1) {
    	  checkArray(12, data);
    	  
    	  setUuid(TextUtils.toString(data[0], getUuid()));
    	  setBuildEnvironmentUuid(TextUtils.toString(data[1], getBuildEnvironmentUuid()));
    	  setSequence(TextUtils.toInt(data[2], getSequence()));
    	  setParameterName(TextUtils.toString(data[3], getParameterName()));
    	  setParameterValue(TextUtils.toString(data[4], getParameterValue()));
    	  setAction(EnvironmentEntryDBO.Action.fromObject(data[5]));
    	  setMode(EnvironmentEntryDBO.Mode.fromObject(data[6]));

    	  setIncludedBuildEnvironmentUuid(TextUtils.toString(data[7], getIncludedBuildEnvironmentUuid()));
    	  setVariableType(EnvironmentEntryDBO.VariableType.fromObject(data[8]));
    	  setDefaultOptionUuid(TextUtils.toString(data[9], null));
    	  setOrigin(BuildEnvironmentEntryDBO.Origin.fromObject(data[10]));
    	  setOriginalEnvironmentEntryUuid(TextUtils.toString(data[11], null));
    	} else {
    	  throw APIException.unsupportedVersion(version);
    	}
        return this;
  }

  /**
   * Rejects a UUID that TextUtils.isEmpty reports as empty, reporting the error under the
   * BuildEnvVar type.
   */
  public static void sanityCheckUuid(String envEntryUuid) throws APIException {
    if (TextUtils.isEmpty(envEntryUuid)) {
      throw APIException.invalid("BuildEnvVar", "UUID");
    }
  }
  public static void sanityCheckEnvironmentUuid(String envUuid) throws APIException {
    if (TextUtils.isEmpty(envUuid)) {
      throw APIException.invalid("Env", "UUID");
    }
  }
  /**
   * Sequences are 1-based, matching the numbering from BuildEnvironmentDBO.addEntry, so zero and
   * negative values are rejected.
   */
  public static void sanityCheckSequenceNumber(int seqNumber) throws APIException {
    if (seqNumber <= 0) {
      throw APIException.invalid("BuildEnvVar", "Sequence");
    }
  }

  @Override
  public String toString() {
    // Uses the fully qualified class name, unlike BuildEnvironmentDBO, which trims it.
    StringBuilder builder = new StringBuilder(getClass().getName() + "[");
    builder.append("uuid=" + getUuid() + ", ")
           .append("envUuid=" + getBuildEnvironmentUuid() + ", ")
           .append("sequence=" + getSequence() + ", ")
           .append("paramName=" + getParameterName() + ", ")
           .append("paramValue=" + getParameterValue() + ", ")
           .append("action=" + getAction() + ", ")
           .append("mode=" + getMode() + ", ")
           .append("includedEnvUuid=" + getIncludedBuildEnvironmentUuid() + ", ")
           .append("type=" + getVariableType() + ", ")
           .append("defaultOptionUuid=" + getDefaultOptionUuid() + ", ")
           .append("origin=" + getOrigin() + ", ")
           .append("originalEnvEntryUuid=" + getOriginalEnvironmentEntryUuid() + "]");
    return builder.toString();
  }

  @Override
  public BuildEnvironmentEntryDBO clone() {
    BuildEnvironmentEntryDBO newEntry = new BuildEnvironmentEntryDBO();
    newEntry.setAction(getAction());
    newEntry.setBuildEnvironmentUuid(getBuildEnvironmentUuid());
    newEntry.setSequence(getSequence());
    newEntry.setMode(getMode());
    newEntry.setParameterName(getParameterName());
    newEntry.setParameterValue(getParameterValue());
    newEntry.setIncludedBuildEnvironmentUuid(getIncludedBuildEnvironmentUuid());
    newEntry.setVariableType(getVariableType());
    newEntry.setDefaultOptionUuid(null);
    newEntry.setOrigin(getOrigin());
    newEntry.setOriginalEnvironmentEntryUuid(getOriginalEnvironmentEntryUuid());
    // Applied last. Since the copy has no options, clearing the UUID propagates to nothing.
    newEntry.setUuid(null);
    return newEntry;
  }

  private void updateOptionEntryUuids() {
    for (int i = 0; i < options.size(); i++) {
      this.options.get(i).setBuildEnvEntryUuid(getUuid());
    }
  }

  /**
   * Compares each option's UUID against the argument and returns -1 when none matches.
   */
  private int findIndex(String uuid) {
    for (int i = 0; i < this.options.size(); i++) {
      BuildEnvironmentEntryOptionDBO option = this.options.get(i);
      if (option.getUuid().equals(uuid)) {
        return i;
      }
    }
    return -1;
  }
}
