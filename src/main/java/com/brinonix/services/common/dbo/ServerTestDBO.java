package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

/**
 * DBO for server test history.
 */
public class ServerTestDBO extends UUIDKeyedDBObject
{
  public static final String TYPE_KEY = "ServerTest";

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

  public static final Class<ServerTestDBO> CLASS = ServerTestDBO.class;

  public enum Status
  {
    /** Server test has not been run. */
    NOT_RUN('N'),
    /** Server status is currently being tested. */
    RUNNING('R'),
    /** Server test passed. */
    PASS('P'),
    /** Server test failed due to a functional error after authenticating. */
    FAILURE_FUNCTIONAL('F'),
    /** Server test failed due to authentication. */
    FAILURE_AUTHENTICATION('A'),
    /** Server test failed due to connection failure. */
    FAILURE_CONNECTION('U');

    /** One character code used to represent this status. */
    public final char code;

    Status(char code)
    {
      this.code = code;
    }

    /**
     * Convert a character code into a Status object.
     * 
     * @param code The code to look for.
     * @return The Status value corresponding to this code.
     * @throws IllegalArgumentException If the code is not recognized.
     */
    public static Status fromDB(char code)
    {
      switch (code)
      {
      case 'A':
        return FAILURE_AUTHENTICATION;
      case 'F':
        return FAILURE_FUNCTIONAL;
      case 'N':
        return NOT_RUN;
      case 'P':
        return PASS;
      case 'R':
        return RUNNING;
      case 'U':
        return FAILURE_CONNECTION;
      }
      throw new IllegalArgumentException("Invalid character provided : " + code);
    }

    /**
     * Converts from an external state to an enum.
     * 
     * @param object The state to convert.
     * @return A Status object, or null if the object is not a String.
     * @throws APIException If the object is invalid.
     */
    public static Status fromObject(Object object) throws APIException
    {
      if (!(object instanceof String))
      {
        return null;
      }
      return TextUtils.toEnum(Status.class, (String) object);
    }
  }

  private String serverUuid = null;
  private String hostname = null;
  private int port = 0;
  private String version = null;
  private String platform = null;
  private Status status = null;
  private String authUser = null;
  private int duration = 0;
  private long modified = 0;

  /**
   * Utility method for checking a server test's UUID for correctness.
   * 
   * @param serverUuid The id to check.
   * @throws APIException If this id is not valid.
   */
  public static void sanityCheckId(String serverUuid) throws APIException
  {
    if (TextUtils.isEmpty(serverUuid))
    {
      throw APIException.invalid(TYPE_KEY, "UUID");
    }
  }

  /** @return The user that was trying to authenticate. */
  public String getAuthUser()
  {
    return authUser;
  }

  /** @return The duration in seconds of the test. */
  public int getDuration()
  {
    return duration;
  }

  /** @return The host on which the test was launched. */
  public String getHostname()
  {
    return hostname;
  }

  /** @return The last time the status was updated for this test. */
  public long getModified()
  {
    return modified;
  }

  /** @return The platform on which the test was run. */
  public String getPlatform()
  {
    return platform;
  }

  /** @return The port used by the test. */
  public int getPort()
  {
    return port;
  }

  /** @return The uuid of the server being tested. */
  public String getServerUuid()
  {
    return serverUuid;
  }

  /** @return The status of this server test. */
  public Status getStatus()
  {
    return status;
  }

  /** @return The version found by the test. */
  public String getVersion()
  {
    return version;
  }

  /**
   * Sets the authUser that was trying to authenticate against this server.
   * 
   * @param authUser the username
   */
  public void setAuthUser(String authUser)
  {
    this.authUser = authUser;
  }

  /**
   * Sets the duration, in seconds, for how long it took for this test to execute.
   * 
   * @param seconds the duration, in seconds
   */
  public void setDuration(int seconds)
  {
    duration = seconds;
  }

  /**
   * Sets the hostname being used for the test.
   * 
   * @param host - the hostname for this test
   */
  public void setHostname(String host)
  {
    hostname = host;
  }

  /**
   * Sets the last time that this status was updated.
   * 
   * @param time - the time
   */
  public void setModified(long time)
  {
    modified = time;
  }

  /**
   * Sets the platform for this test.
   * 
   * @param platform the platform
   */
  public void setPlatform(String platform)
  {
    this.platform = platform;
  }

  public void setPort(int port)
  {
    this.port = port;
  }

  public void setServerUuid(String serverUuid)
  {
    this.serverUuid = serverUuid;
  }

  public void setStatus(Status status)
  {
    this.status = status;
  }

  public void setVersion(String version)
  {
    this.version = version;
  }

  @Override
  public String toString()
  {
    return new StringBuilder(getClass().getName()).append('[')
        .append("uuid=" + getUuid() + ", ").append("authUser=" + getAuthUser() + ", ")
        .append("duration=" + getDuration() + ", ").append("hostname=" + getHostname() + ", ")
        .append("modified=" + getModified() + ", ").append("platform=" + getPlatform() + ", ")
        .append("port=" + getPort() + ", ").append("serverUuid=" + getServerUuid() + ", ")
        .append("status=" + getStatus() + ", ").append("version=" + getVersion() + "]").toString();
  }

  @Override
  public ServerTestDBO fromArray(Object[] data) throws APIException
  {
    final int ARRAY_SIZE = 10;
    checkArray(ARRAY_SIZE, data);
    setUuid(TextUtils.toString(data[0], getUuid()));
    setAuthUser(TextUtils.toString(data[1], getAuthUser()));
    setDuration(TextUtils.toInt(data[2], getDuration()));
    setHostname(TextUtils.toString(data[3], getHostname()));
    setModified(TextUtils.toLong(data[4], getModified()));
    setPlatform(TextUtils.toString(data[5], getPlatform()));
    setPort(TextUtils.toInt(data[6], getPort()));
    setServerUuid(TextUtils.toString(data[7], getServerUuid()));
    setStatus(Status.fromObject(data[8]));
    setVersion(TextUtils.toString(data[9], getVersion()));
    return this;
  }

  public Object[] toArray()
  {
    return new Object[] { getUuid(), getAuthUser(), getDuration(), getHostname(), getModified(), getPlatform(),
        getPort(), getServerUuid(), getStatus(), getVersion() };
  }

  public Object[] toArray(Version version) throws APIException
  {
    if (version == Version.CURRENT)
    {
      return toArray();
    }
    if (version == Version.V2 || version == Version.V1)
    {
      return new Object[] { getUuid(), getAuthUser(), getDuration(), getHostname(), getModified(), getPlatform(),
          getPort(), getServerUuid(), getStatus(), getVersion() };
    }
    throw APIException.unsupportedVersion(version);
  }

  @Override
  public ServerTestDBO fromArray(Object[] data, Version version) throws APIException
  {
    if (version == Version.CURRENT)
    {
      return fromArray(data);
    }
    if (version == Version.V2 || version == Version.V1)
    {
      final int ARRAY_SIZE = 10;
      checkArray(ARRAY_SIZE, data);
      setUuid(TextUtils.toString(data[0], getUuid()));
      setAuthUser(TextUtils.toString(data[1], getAuthUser()));
      setDuration(TextUtils.toInt(data[2], getDuration()));
      setHostname(TextUtils.toString(data[3], getHostname()));
      setModified(TextUtils.toLong(data[4], getModified()));
      setPlatform(TextUtils.toString(data[5], getPlatform()));
      setPort(TextUtils.toInt(data[6], getPort()));
      setServerUuid(TextUtils.toString(data[7], getServerUuid()));
      setStatus(Status.fromObject(data[8]));
      setVersion(TextUtils.toString(data[9], getVersion()));
      return this;
    }
    throw APIException.unsupportedVersion(version);
  }

}
