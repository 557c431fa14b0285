/*
 * Records one registered component: its own component UUID, label, type and version strings, an
 * active flag, register-time and last-tick integers, and a geo UUID. Liveness depends only on the
 * record UUID being non-empty. The object converts to and from a nine-slot positional array, and
 * the slot order written by toArray is the one read back by fromArray for each supported version.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class ComponentDBO extends UUIDKeyedDBObject implements GeoAware {
  static public final String  TYPE_KEY = "Component";  
  
  static public final String  TYPE_SERVICES = "services";
  static public final String  TYPE_ENGINE = "engine";
  
  @Override
  public String getTypeKey() { return TYPE_KEY; }
  
  @Override
  public boolean isLive() { return !TextUtils.isEmpty(getUuid()); }

  private String componentUuid = null;
  private String label = null;
  private String type = null;
  private String version = null;
  private boolean active = false;
  /**
   * Both integers start at -1 rather than 0 and keep that value until set or read from an array.
   */
  private int registerTime = -1;
  private int lastTick = -1;
  private String geoUuid = null;

  /**
   * getActive and isActive return the same flag; toString and the array methods use getActive.
   */
  public boolean getActive() { return active; }
  
  public boolean isActive() { return active; }

  public String getComponentUuid() { return componentUuid; }

  public String getGeoUuid() {
    return geoUuid;
  }

  public String getLabel() { return label; }

  public int getLastTick() { return lastTick; }

  public int getRegisterTime() { return registerTime; }

  public String getType() { return type; }
  
  public String getVersion() { return version; }

  public void setActive(boolean newActive) { active = newActive; }

  public void setComponentUuid(String newComponentUuid) { componentUuid = newComponentUuid; }

  public void setGeoUuid(String newGeoId) {
    geoUuid = newGeoId;
  }

  public void setLabel(String newLabel) { label = newLabel; }

  public void setLastTick(int newLastTick) { lastTick = newLastTick; }

  public void setRegisterTime(int newRegisterTime) { registerTime = newRegisterTime; }

  public void setType(String newType) { type = newType; }

  public void setVersion(String newVersion) { version = newVersion; }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder("Component[");
    builder.append("uuid=" + getUuid() + ", ");
    builder.append("active=" + getActive() + ", ");
    builder.append("componentUuid=" + getComponentUuid() + ", ");
    builder.append("geoUuid=" + getGeoUuid() + ", ");
    builder.append("label=" + getLabel() + ", ");
    builder.append("lastTick=" + getLastTick() + ", ");
    builder.append("registerTime=" + getRegisterTime() + ", ");
    builder.append("type=" + getType() + ", ");
    builder.append("version=" + getVersion() + "]");

    return builder.toString();
  }

  @Override
  public ComponentDBO fromArray(final Object[] data) throws APIException {
    // Slots 0 to 8 hold uuid, active, componentUuid, geoUuid, label, lastTick, registerTime, type
    // and version. Each conversion gets the current field value as its fallback, which on a fresh
    // object is null, false or -1.
    checkArray(9, data);
    setUuid(TextUtils.toString(data[0], getUuid()));
    setActive(TextUtils.toBoolean(data[1], getActive()));
    setComponentUuid(TextUtils.toString(data[2], getComponentUuid()));
    setGeoUuid(TextUtils.toString(data[3], getGeoUuid()));
    setLabel(TextUtils.toString(data[4], getLabel()));
    setLastTick(TextUtils.toInt(data[5], getLastTick()));
    setRegisterTime(TextUtils.toInt(data[6], getRegisterTime()));
    setType(TextUtils.toString(data[7], getType()));
    setVersion(TextUtils.toString(data[8], getVersion()));
    return this;
  }

  /**
   * This order must match fromArray slot for slot, with lastTick in slot 5 ahead of registerTime
   * in slot 6.
   */
  public Object[] toArray() {
    return new Object[] {
      getUuid(),
      getActive(),
      getComponentUuid(),
      getGeoUuid(),
      getLabel(),
      getLastTick(),
      getRegisterTime(),
      getType(),
      getVersion()
    };
  }

  public Object[] toArray(Version version) throws APIException {
    // CURRENT delegates to toArray, V1 and V2 build the same nine-slot layout, and any other
    // version throws unsupportedVersion.
    if (version == Version.CURRENT) { return toArray(); }
    if (version == Version.V2 || version == Version.V1) {
      return new Object[] {
          getUuid(),
          getActive(),
          getComponentUuid(),
          getGeoUuid(),
          getLabel(),
          getLastTick(),
          getRegisterTime(),
          getType(),
          getVersion()
      };
    }
    throw APIException.unsupportedVersion(version);
  }

  @Override
  public ComponentDBO fromArray(final Object[] data, Version version) throws APIException {
    // CURRENT is forwarded to fromArray; V1 and V2 read the same nine slots with the same
    // fallbacks; other versions throw.
    if (version == Version.CURRENT) { return fromArray(data); }
    if (version == Version.V2 || version == Version.V1) {
      checkArray(9, data);
      setUuid(TextUtils.toString(data[0], getUuid()));
      setActive(TextUtils.toBoolean(data[1], getActive()));
      setComponentUuid(TextUtils.toString(data[2], getComponentUuid()));
      setGeoUuid(TextUtils.toString(data[3], getGeoUuid()));
      setLabel(TextUtils.toString(data[4], getLabel()));
      setLastTick(TextUtils.toInt(data[5], getLastTick()));
      setRegisterTime(TextUtils.toInt(data[6], getRegisterTime()));
      setType(TextUtils.toString(data[7], getType()));
      setVersion(TextUtils.toString(data[8], getVersion()));
      return this;
    }
    throw APIException.unsupportedVersion(version);
  }  
}
