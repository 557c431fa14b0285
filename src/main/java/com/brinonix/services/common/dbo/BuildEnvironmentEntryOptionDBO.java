/*
 * Holds one selectable option of a build environment entry: a name, a value, a sequence and the
 * UUID of the owning entry. The owning BuildEnvironmentEntryDBO sets that parent UUID through
 * setOptions and setUuid. The array form has five fixed slots, identical for CURRENT, V2 and V1,
 * and any other version throws.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class BuildEnvironmentEntryOptionDBO extends UUIDKeyedDBObject {
  public static final String TYPE_KEY = "BuildEnvOpt";
  @Override
  public String getTypeKey() {
    return TYPE_KEY;
  }
  @Override
  public boolean isLive() {
    // An option counts as live once it has its own non-empty UUID, unlike an entry, whose liveness
    // depends on its parent.
    return !TextUtils.isEmpty(uuid);
  }

  private int sequence = 0;
  private String envEntryUuid = null;
  private String name = "";
  private String value = "";

  public String getBuildEnvEntryUuid() { return this.envEntryUuid; }
  public String getName()  { return this.name; }
  public String getValue() { return this.value; }
  public int getSequence() { return this.sequence; }

  public void setBuildEnvEntryUuid(String newEnvEntryUuid) {
    this.envEntryUuid = newEnvEntryUuid;
  }

  public void setName(String newName) { this.name = newName; }
  public void setValue(String newValue) { this.value = newValue; }
  public void setSequence(int newSequence) { this.sequence = newSequence; }

  /**
   * Each check throws APIException.invalid with a type and field label when its value is empty.
   */
  public static void sanityCheckUuid(String uuid) throws APIException {
    if (TextUtils.isEmpty(uuid)) {
      throw APIException.invalid("BuildEnvOpt", "UUID");
    }
  }
  public static void sanityCheckBuildEnvEntryUuid(String envEntryUuid) throws APIException {
    if (TextUtils.isEmpty(envEntryUuid)) {
      throw APIException.invalid("EnvVar", "UUID");
    }
  }
  public static void sanityCheckEnvUuid(String envUuid) throws APIException {
    if (TextUtils.isEmpty(envUuid)) {
      throw APIException.invalid("Env", "UUID");
    }
  }
  /**
   * Sequences are 1-based, so zero and negative values fail.
   */
  public static void sanityCheckSequenceNumber(int seqNumber) throws APIException {
    if (seqNumber <= 0) {
      throw APIException.invalid("BuildEnvOpt", "Sequence");
    }
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder(getClass().getName() + "[");
    builder.append("uuid=" + getUuid() + ", ")
           .append("envEntryUuid=" + getBuildEnvEntryUuid() + ", ")
           .append("sequence=" + getSequence() + ", ")
           .append("name=" + getName() + ", ")
           .append("value=" + getValue() + "]");
    return builder.toString();
  }

  @Override
  public BuildEnvironmentEntryOptionDBO clone() {
    BuildEnvironmentEntryOptionDBO newEntryOption = new BuildEnvironmentEntryOptionDBO();
    newEntryOption.setBuildEnvEntryUuid(getBuildEnvEntryUuid());
    newEntryOption.setSequence(getSequence());
    newEntryOption.setName(getName());
    newEntryOption.setValue(getValue());
    newEntryOption.setUuid(null);
    return newEntryOption;
  }

  @Override
  public BuildEnvironmentEntryOptionDBO fromArray(Object[] data) throws APIException {
    // Each slot falls back to the field's current value when converting it.
    checkArray(5, data);
    setUuid(TextUtils.toString(data[0], getUuid()));
    setBuildEnvEntryUuid(TextUtils.toString(data[1], getBuildEnvEntryUuid()));
    setSequence(TextUtils.toInt(data[2], getSequence()));
    setName(TextUtils.toString(data[3], getName()));
    setValue(TextUtils.toString(data[4], getValue()));
    return this;
  }

  /**
   * The slot order must match fromArray: uuid, entry UUID, sequence, name, value.
   */
  public Object[] toArray() {
    return new Object[] {getUuid(), getBuildEnvEntryUuid(), getSequence(), getName(), getValue()};
  }
  
  public Object[] toArray(Version version) throws APIException {
    if (version == Version.CURRENT) {
      return toArray();
    } else if (version == Version.V2 || version == Version.V1) { 
    	return new Object[] {getUuid(), getBuildEnvEntryUuid(), getSequence(), getName(), getValue()};
    } else {
      throw APIException.unsupportedVersion(version);
    }
  }
  
  @Override
  public BuildEnvironmentEntryOptionDBO fromArray(Object[] data, Version version) throws APIException {
    // The V2/V1 branch reads the same five slots as the single-argument fromArray.
    if (version == Version.CURRENT) {
      return fromArray(data);
    } else if (version == Version.V2 || version == Version.V1) {
    	checkArray(5, data);
        setUuid(TextUtils.toString(data[0], getUuid()));
        setBuildEnvEntryUuid(TextUtils.toString(data[1], getBuildEnvEntryUuid()));
        setSequence(TextUtils.toInt(data[2], getSequence()));
        setName(TextUtils.toString(data[3], getName()));
        setValue(TextUtils.toString(data[4], getValue()));
        return this;
    } else {
      throw APIException.unsupportedVersion(version);
    }
  }
}
