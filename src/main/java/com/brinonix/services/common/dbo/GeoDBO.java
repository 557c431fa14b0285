/*
 * Holds one geo location record with its database connection settings, keyed by the UUID from the
 * parent class, and converts it to and from a flat ten-slot array. toArray and fromArray share one
 * fixed slot order: uuid, location, hostname, database type, port, username, password, database
 * name, active flag, failover. The versioned overloads accept CURRENT, V2 and V1 with that same
 * layout and throw APIException for any other version. fromArray writes into this instance through
 * the setters and returns it, so it can be chained after construction.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

/**
 * Describes a geo location and its database connection settings.
 */
public class GeoDBO extends UUIDKeyedDBObject {
  /** The name of this class when used in DB tables */
  public static final String TYPE_KEY = "Geo";

  @Override
  public String getTypeKey() {
    return TYPE_KEY;
  }


  @Override
  public boolean isLive() {
    // A newly built instance with no UUID reports false, so liveness depends only on the key and
    // not on the connection fields.
    return !TextUtils.isEmpty(getUuid());
  }

  private String location = null;

  private String hostname = null;

  private String databaseType = null;

  /**
   * The port is kept as text, so toArray and fromArray carry it as a string rather than a number.
   */
  private String port = null;

  private String username = null;

  private String password = null;

  private String databaseName = null;

  /**
   * Unset instances start inactive, which is also what toArray emits until setActive is called.
   */
  private boolean active = false;

  private String failover = null;


  /** @return the active */
  public boolean getActive() {
    return this.active;
  }


  /** @return the databaseName */
  public String getDatabaseName() {
    return this.databaseName;
  }


  /** @return the databaseType */
  public String getDatabaseType() {
    return this.databaseType;
  }


  /** @return the failover */
  public String getFailover() {
    return this.failover;
  }


  /** @return the hostname */
  public String getHostname() {
    return this.hostname;
  }


  /** @return the location */
  public String getLocation() {
    return this.location;
  }


  /** @return the password */
  public String getPassword() {
    return this.password;
  }


  /** @return the port */
  public String getPort() {
    return this.port;
  }


  /** @return the username */
  public String getUsername() {
    return this.username;
  }


  public void setActive(boolean newActive) {
    this.active = newActive;
  }


  public void setDatabaseName(String newDatabaseName) {
    this.databaseName = newDatabaseName;
  }


  public void setDatabaseType(String newDatabaseType) {
    this.databaseType = newDatabaseType;
  }


  public void setFailover(String newFailover) {
    this.failover = newFailover;
  }


  public void setHostname(String newHostname) {
    this.hostname  = newHostname;
  }


  public void setLocation(String newLocation) {
    this.location  = newLocation;
  }


  public void setPassword(String newPassword) {
    this.password = newPassword;
  }


  public void setPort(String newPort) {
    this.port = newPort;
  }


  public void setUsername(String newUsername) {
    this.username = newUsername;
  }

  @Override
  public String toString() {
    String name = getClass().getName();
    // Keeps only the simple class name, so a subclass prints under its own name; with no dot,
    // lastIndexOf gives -1 and the whole name is kept.
    name = name.substring(name.lastIndexOf('.') + 1);
    // An unset password prints as "password=null", while any set value, even an empty one, prints
    // as the mask, so the output still shows whether a password exists.
    StringBuilder tmp = new StringBuilder(name)
      .append('[')
      .append("uuid=" + getUuid() + ", ")
      .append("location=" + getLocation() + ", ")
      .append("hostname=" + getHostname() + ", ")
      .append("databaseType=" + getDatabaseType() + ", ")
      .append("port=" + getPort() + ", ")
      .append("username=" + getUsername() + ", ")
      // The password is masked so it never ends up in logs.
      .append("password=" + (getPassword() == null ? null : "********") + ", ")
      .append("databaseName=" + getDatabaseName() + ", ")
      .append("active=" + getActive() + ", ")
      .append("failover=" + getFailover() + ']');
    return tmp.toString();
  }


  /**
   * Unlike toString, the password goes out unmasked, and active is boxed as a Boolean in slot 8;
   * fromArray reads the slots back in this same order.
   */
  public Object[] toArray() {
    return new Object[] {
        getUuid(),
        getLocation(),
        getHostname(),
        getDatabaseType(),
        getPort(),
        getUsername(),
        getPassword(),
        getDatabaseName(),
        getActive(),
        getFailover()
    };
  }


  @Override
  public GeoDBO fromArray(Object[] array) throws APIException {
    // The array is checked against ten slots before any setter runs, and the current value of each
    // field is passed as the second argument to its conversion.
    checkArray(10, array);
    setUuid(TextUtils.toString(array[0], getUuid()));
    setLocation(TextUtils.toString(array[1], getLocation()));
    setHostname(TextUtils.toString(array[2], getHostname()));
    setDatabaseType(TextUtils.toString(array[3], getDatabaseType()));
    setPort(TextUtils.toString(array[4], getPort()));
    setUsername(TextUtils.toString(array[5], getUsername()));
    setPassword(TextUtils.toString(array[6], getPassword()));
    setDatabaseName(TextUtils.toString(array[7], getDatabaseName()));
    // Slot 8 is the only slot read with toBoolean; all other slots are read as text.
    setActive(TextUtils.toBoolean(array[8], getActive()));
    setFailover(TextUtils.toString(array[9], getFailover()));
    return this;
  }


  public Object[] toArray(Version version) throws APIException {
    // CURRENT, V2 and V1 all produce the same array today, so changing toArray changes the output
    // for every version.
    if (version == Version.CURRENT) {
      return toArray();
    }
    // The V1 and V2 representations of this object are the same as the current one.
    if ((version == Version.V2) || (version == Version.V1)) {
      return toArray();
    }
    throw APIException.unsupportedVersion(version);
  }


  @Override
  public GeoDBO fromArray(Object[] array, Version version) throws APIException {
    // Only CURRENT delegates to fromArray; the V1 and V2 branch keeps its own copy of the slot
    // mapping, so a later change to the current layout does not alter how older arrays are read.
    if (version == Version.CURRENT) {
      return fromArray(array);
    }
    if ((version == Version.V2) || (version == Version.V1)) {
      checkArray(10, array);
      setUuid(TextUtils.toString(array[0], getUuid()));
      setLocation(TextUtils.toString(array[1], getLocation()));
      setHostname(TextUtils.toString(array[2], getHostname()));
      setDatabaseType(TextUtils.toString(array[3], getDatabaseType()));
      setPort(TextUtils.toString(array[4], getPort()));
      setUsername(TextUtils.toString(array[5], getUsername()));
      setPassword(TextUtils.toString(array[6], getPassword()));
      setDatabaseName(TextUtils.toString(array[7], getDatabaseName()));
      setActive(TextUtils.toBoolean(array[8], getActive()));
      setFailover(TextUtils.toString(array[9], getFailover()));
      return this;
    }
    // Any version other than CURRENT, V2 or V1 is rejected here before any field is touched.
    throw APIException.unsupportedVersion(version);
  }
}
