package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

/**
 * DBO for server authorizations (username and password for a server)
 */
public class ServerAuthDBO extends UUIDKeyedDBObject
{
  public static final String TYPE_KEY = "ServerAuth";

  @Override
  public String getTypeKey()
  {
    return TYPE_KEY;
  }

  @Override
  public boolean isLive()
  {
    return !TextUtils.isEmpty(uuid);
  }

  public static final Class<ServerAuthDBO> CLASS = ServerAuthDBO.class;

  private String authName = "";

  private String username = "";

  public String password = null;

  private int level = 0;

  /** @return The name of this authorization group. */
  public String getName()
  {
    return authName;
  }

  /** @return The storage level. */
  public int getLevel()
  {
    return level;
  }

  /** @return The username. */
  public String getUsername()
  {
    return username;
  }

  /** @return The password for the server. */
  public String getPassword()
  {
    return password;
  }

  /**
   * Sets the name of this authorization group.
   * 
   * @param newName - new name of auth group
   */
  public void setName(String newName)
  {
    authName = newName;
  }

  /**
   * Sets the storage level.
   * 
   * @param level Storage level
   */
  public void setLevel(int level)
  {
    this.level = level;
  }

  /**
   * Sets the server username.
   * 
   * @param username - new username
   */
  public void setUsername(String username)
  {
    this.username = username;
  }

  /**
   * Sets the server password.
   * 
   * @param password - new password
   */
  public void setPassword(String password)
  {
    this.password = password;
  }

  @Override
  public ServerAuthDBO fromArray(Object[] data) throws APIException
  {
    checkArray(5, data);
    setUuid(TextUtils.toString(data[0], null));
    setName(TextUtils.toString(data[1], getName()));
    setUsername(TextUtils.toString(data[2], getUsername()));
    setPassword(TextUtils.toString(data[3], null));
    setLevel(TextUtils.toInt(data[4], getLevel()));
    return this;
  }

  public Object[] toArray()
  {
    return new Object[] { getUuid(), getName(), getUsername(), getPassword(), getLevel() };
  }

  public Object[] toArray(Version version) throws APIException
  {
    if (version == Version.CURRENT)
    {
      return toArray();
    }
    if (version == Version.V2 || version == Version.V1)
    {
      return new Object[] { getUuid(), getName(), getUsername(), getPassword(), getLevel() };
    }
    throw APIException.unsupportedVersion(version);
  }

  @Override
  public ServerAuthDBO fromArray(Object[] data, Version version) throws APIException
  {
    if (version == Version.CURRENT)
    {
      return fromArray(data);
    }
    if (version == Version.V2 || version == Version.V1)
    {
      checkArray(5, data);
      setUuid(TextUtils.toString(data[0], null));
      setName(TextUtils.toString(data[1], getName()));
      setUsername(TextUtils.toString(data[2], getUsername()));
      setPassword(TextUtils.toString(data[3], null));
      setLevel(TextUtils.toInt(data[4], getLevel()));
      return this;
    }
    throw APIException.unsupportedVersion(version);
  }

  /** Copies this authorization without its UUID. */
  @Override
  public ServerAuthDBO clone()
  {
    ServerAuthDBO clone = new ServerAuthDBO();
    clone.setLevel(getLevel());
    clone.setName(getName());
    clone.setPassword(getPassword());
    clone.setUsername(getUsername());
    clone.setUuid(null);
    return clone;
  }

  @Override
  public String toString()
  {
    String name = getClass().getName();
    name = name.substring(name.lastIndexOf('.') + 1);
    return new StringBuilder(name).append('[')
        .append("id=" + getUuid() + ", ").append("authName=" + getName() + ", ")
        .append("username=" + getUsername() + ", ")
        .append("password=" + (getPassword() == null ? "null" : "********") + ", ")
        .append("level=" + getLevel() + "]").toString();
  }

}
