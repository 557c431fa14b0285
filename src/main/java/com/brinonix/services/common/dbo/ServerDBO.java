package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class ServerDBO extends UUIDKeyedDBObject implements GeoAware
{
  public static final String TYPE_KEY = "Server";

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

  public static final Class<ServerDBO> CLASS = ServerDBO.class;

  /**
   * Enumerator representing the publish state of a server.
   */
  public enum Publish
  {
    /** Neither get nor put allowed. */
    NONE("none", false, false),
    /** Get allowed, put not allowed. */
    GET("get", true, false),
    /** Put allowed, get not allowed. */
    PUT("put", false, true),
    /** Both get and put allowed. */
    ALL("all", true, true);

    /** Code used to represent this publish state. */
    public final String code;

    private final boolean get, put;

    /** Cached class reference for TextUtils.toEnum. */
    public static final Class<Publish> CLASS = Publish.class;

    Publish(String code, boolean get, boolean put)
    {
      this.code = code;
      this.get = get;
      this.put = put;
    }

    /** @return true if this state allows get. */
    public boolean canGet()
    {
      return get;
    }

    /**
     * @return true if this state allows put.
     */
    public boolean canPut()
    {
      return put;
    }

    /**
     * Convert a code into a Publish object.
     * 
     * @param code The code to look for.
     * @return The Publish value corresponding to this code, or NONE if not
     *         recognized.
     */
    public static Publish fromDB(String code)
    {
      if (ALL.code.equals(code))
      {
        return ALL;
      }
      else if (GET.code.equals(code))
      {
        return GET;
      }
      else if (PUT.code.equals(code))
      {
        return PUT;
      }
      return NONE;
    }

    /**
     * Converts from an external state to an enum.
     * 
     * @param object The state to convert.
     * @return A Publish object, or null if the object is not a String.
     * @throws APIException If the object is invalid.
     */
    public static Publish fromObject(Object object) throws APIException
    {
      if (!(object instanceof String))
      {
        return null;
      }
      return TextUtils.toEnum(CLASS, (String) object);
    }
  }

  /**
   * Enumerator representing whether a server encountered an error in the past.
   */
  public enum Error
  {
    /** Server is being tested. */
    TESTING('T'),
    /** Server has not encountered an error in the past. */
    NO('N'),
    /** Server encountered an error in the past. */
    YES('Y'),
    /** Server is currently being processed. */
    PROCESSING('P');

    /** One character code used to represent Error state. */
    public final char code;

    /** Cached class reference for TextUtils.toEnum. */
    public static final Class<Error> CLASS = Error.class;

    Error(char code)
    {
      this.code = code;
    }

    /**
     * Converts a one-character code into an Error object.
     * 
     * @param code The code to look for.
     * @return The Error represented by this code, or YES if code is not
     *         recognized.
     */
    public static Error fromDB(char code)
    {
      switch (code)
      {
      case 'T':
        return TESTING;
      case 'N':
        return NO;
      case 'Y':
        return YES;
      case 'P':
        return PROCESSING;
      }
      return YES;
    }

    /**
     * Converts from an external state to an Error.
     * 
     * @param object Object containing state.
     * @return A converted Error, or null if the object is not a String.
     * @throws APIException If the object is invalid.
     */
    public static Error fromObject(Object object) throws APIException
    {
      if (!(object instanceof String))
      {
        return null;
      }
      return TextUtils.toEnum(CLASS, (String) object);
    }
  }

  /** Enumerator representing the state of a server's upgrades. */
  public enum Upstate
  {
    /** Server is currently being upgraded. */
    UPDATING('U'),
    /** Server is ready for use. */
    READY('R');

    /** One character code to represent the state of the server. */
    public final char code;

    /** Cached class reference for TextUtils.toEnum. */
    public static final Class<Upstate> CLASS = Upstate.class;

    Upstate(char code)
    {
      this.code = code;
    }

    /**
     * Converts a one-character code into an Upstate object.
     * 
     * @param code The code to look for.
     * @return The State represented by this code, or READY if code is not
     *         recognized.
     */
    public static Upstate fromDB(char code)
    {
      switch (code)
      {
      case 'U':
        return UPDATING;
      case 'R':
        return READY;
      }
      return READY;
    }

    /**
     * Converts from an external state to an Upstate.
     * 
     * @param object Object containing state.
     * @return A converted Upstate, or null if the object is not a String.
     * @throws APIException If the object is invalid.
     */
    public static Upstate fromObject(Object object) throws APIException
    {
      if (!(object instanceof String))
      {
        return null;
      }
      return TextUtils.toEnum(CLASS, (String) object);
    }
  }

  private String name = "";
  private String geoUuid = null;
  private int level = 0;
  private String host = "";
  private String path = "";
  private Publish publish = Publish.NONE;
  private String environmentUuid = null;
  private String authUuid = null;
  private boolean active = true;
  private String collectorUuid = null;
  private Error error = Error.TESTING;
  private Upstate upstate = Upstate.READY;
  private int maxJobs = 3;
  private int currentJobs = 0;
  private int refreshTime = 86400;
  private boolean dirty = false;
  private boolean sslEnabled = false;
  private String sslUuid = null;
  private String pwcryptUuid = null;
  private String virtualizationConfigUuid = null;

  /** @return The active state of this server. */
  public boolean getActive()
  {
    return active;
  }

  /** @return The uuid of the authorization for this server. */
  public String getAuthUuid()
  {
    return authUuid;
  }

  /** @return The uuid of the collector assigned to this server. */
  public String getCollectorUuid()
  {
    return collectorUuid;
  }

  /** @return The current number of jobs for this server. */
  public int getCurrentJobs()
  {
    return currentJobs;
  }

  /** @return Dirty state. */
  public boolean isDirty()
  {
    return dirty;
  }

  /** @return true if this server may be dirty */
  public boolean getDirty()
  {
    return dirty;
  }

  /** @return The UUID of the environment. */
  public String getEnvironmentUuid()
  {
    return environmentUuid;
  }

  /** @return The Error state for this server. */
  public Error getError()
  {
    return error;
  }

  /** @return The geo UUID of this server. */
  public String getGeoUuid()
  {
    return geoUuid;
  }

  /** @return The host string for this server. */
  public String getHost()
  {
    return host;
  }

  /** @return The storage level for this server. */
  public int getLevel()
  {
    return level;
  }

  /** @return The maximum number of jobs allowed at one time. */
  public int getMaxJobs()
  {
    return maxJobs;
  }

  /** @return The name of this server. */
  public String getName()
  {
    return name;
  }

  /** @return The path for this server. */
  public String getPath()
  {
    return path;
  }

  /** @return The publish state for this server. */
  public Publish getPublish()
  {
    return publish;
  }

  /** @return The number of seconds after which a server must be refreshed. */
  public int getRefreshTime()
  {
    return refreshTime;
  }

  /**
   * @return The upstate state for this server.
   */
  public Upstate getUpstate()
  {
    return upstate;
  }

  /**
   * @return true if SSL is enabled, false otherwise
   */
  public boolean isSSLEnabled()
  {
    return sslEnabled;
  }

  /**
   * @return The SSL configuration UUID.
   */
  public String getSSLUuid()
  {
    return sslUuid;
  }

  public String getPwcryptUuid()
  {
    return pwcryptUuid;
  }

  public String getVirtualizationConfigUuid()
  {
    return virtualizationConfigUuid;
  }

  /**
   * Sets whether this server is active.
   * 
   * @param active New active state.
   */
  public void setActive(boolean active)
  {
    this.active = active;
  }

  /**
   * Sets the UUID of the authorization to be used for this server.
   * 
   * @param authUuid New UUID.
   */
  public void setAuthUuid(String authUuid)
  {
    this.authUuid = authUuid;
  }

  /**
   * Sets the UUID of the collector assigned to this server.
   * 
   * @param collectorUuid New UUID.
   */
  public void setCollectorUuid(String collectorUuid)
  {
    this.collectorUuid = collectorUuid;
  }

  /**
   * Sets the current number of jobs for this server.
   * 
   * @param current Current number.
   */
  public void setCurrentJobs(int current)
  {
    currentJobs = current;
  }

  /**
   * Sets the dirty state for this server.
   * 
   * @param dirty New dirty state.
   */
  public void setDirty(boolean dirty)
  {
    this.dirty = dirty;
  }

  /**
   * Sets the uuid of the environment in which this server has been defined.
   * 
   * @param environmentUuid New environment uuid.
   */
  public void setEnvironmentUuid(String environmentUuid)
  {
    this.environmentUuid = environmentUuid;
  }

  /**
   * Sets the state of any error encountered by or stored on this server.
   * 
   * @param error New Error state.
   */
  public void setError(Error error)
  {
    if (error != null)
    {
      this.error = error;
    }
  }

  /**
   * Sets the geo UUID of this server.
   * 
   * @param geoId New geo UUID.
   */
  public void setGeoUuid(String geoId)
  {
    geoUuid = geoId;
  }

  /**
   * Sets the host string for this server.
   * 
   * @param host - new host string
   */
  public void setHost(String host)
  {
    this.host = host;
  }

  /**
   * Sets the storage level for this server.
   * 
   * @param level Storage level.
   */
  public void setLevel(int level)
  {
    this.level = level;
  }

  /**
   * Sets the maximum number of jobs possible for this server at any one time.
   * 
   * @param max Maximum number.
   */
  public void setMaxJobs(int max)
  {
    maxJobs = max;
  }

  /**
   * Sets the name for this server.
   * 
   * @param name The new name for this server.
   */
  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * Sets the path for this server.
   * 
   * @param path - new path
   */
  public void setPath(String path)
  {
    this.path = path;
  }

  /**
   * Sets the publish state for this server.
   * 
   * @param publish The new publish state.
   */
  public void setPublish(Publish publish)
  {
    if (publish != null)
    {
      this.publish = publish;
    }
  }

  /**
   * Sets the refresh time (after which a server must be refreshed).
   * 
   * @param seconds The new refresh time in seconds.
   */
  public void setRefreshTime(int seconds)
  {
    refreshTime = seconds;
  }

  /**
   * Sets the upstate for this server
   * 
   * @param upstate The new upstate
   */
  public void setUpstate(Upstate upstate)
  {
    if (upstate != null)
    {
      this.upstate = upstate;
    }
  }

  public void setSSLEnabled(boolean sslEnabled)
  {
    this.sslEnabled = sslEnabled;
  }

  public void setSSLUuid(String sslUuid)
  {
    this.sslUuid = sslUuid;
  }

  public void setPwcryptUuid(String pwcryptUuid)
  {
    this.pwcryptUuid = pwcryptUuid;
  }

  public void setVirtualizationConfigUuid(String virtualizationConfigUuid)
  {
    this.virtualizationConfigUuid = virtualizationConfigUuid;
  }

  /**
   * Utility method for checking a server's UUID for correctness.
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

  /**
   * Utility method for checking a server's name for correctness.
   * 
   * @param name The name to check.
   * @throws APIException If this name is not valid.
   */
  public static void sanityCheckName(String name) throws APIException
  {
    if (TextUtils.isEmpty(name))
    {
      throw APIException.invalid(TYPE_KEY, "Name");
    }
  }

  @Override
  public String toString()
  {
    String name = getClass().getName();
    name = name.substring(name.lastIndexOf('.') + 1);
    return new StringBuilder(name).append('[')
        .append("uuid=" + getUuid() + ", ").append("name=" + getName() + ", ")
        .append("level=" + getLevel() + ", ").append("host=" + getHost() + ", ")
        .append("path=" + getPath() + ", ").append("publish=" + getPublish() + ", ")
        .append("envId=" + getEnvironmentUuid() + ", ").append("authUuid=" + getAuthUuid() + ", ")
        .append("active=" + getActive() + ", ").append("collectorUuid=" + getCollectorUuid() + ", ")
        .append("error=" + getError() + ", ").append("maxJobs=" + getMaxJobs() + ", ")
        .append("currentJobs=" + getCurrentJobs() + ", ").append("refreshTime=" + getRefreshTime() + ", ")
        .append("dirty=" + isDirty() + ", ").append("geoUuid=" + getGeoUuid() + ", ")
        .append("upstate=" + getUpstate() + ", ").append("sslEnabled=" + isSSLEnabled() + ", ")
        .append("sslUuid=" + getSSLUuid() + ", ").append("pwcryptUuid=" + getPwcryptUuid() + ", ")
        .append("virtualizationConfigUuid=" + getVirtualizationConfigUuid() + "]").toString();
  }

  @Override
  public ServerDBO fromArray(Object[] data) throws APIException
  {
    final int ARRAY_SIZE = 21;
    checkArray(ARRAY_SIZE, data);
    setUuid(TextUtils.toString(data[0], getUuid()));
    setName(TextUtils.toString(data[1], getName()));
    setLevel(TextUtils.toInt(data[2], getLevel()));
    setHost(TextUtils.toString(data[3], getHost()));
    setPath(TextUtils.toString(data[4], getPath()));
    setPublish(Publish.fromObject(data[5]));
    setEnvironmentUuid(TextUtils.toString(data[6], getEnvironmentUuid()));
    setAuthUuid(TextUtils.toString(data[7], getAuthUuid()));
    setActive(TextUtils.toBoolean(data[8], getActive()));
    setCollectorUuid(TextUtils.toString(data[9], getCollectorUuid()));
    setError(Error.fromObject(data[10]));
    setUpstate(Upstate.fromObject(data[11]));
    setMaxJobs(TextUtils.toInt(data[12], getMaxJobs()));
    setCurrentJobs(TextUtils.toInt(data[13], getCurrentJobs()));
    setDirty(TextUtils.toBoolean(data[14], getDirty()));
    setRefreshTime(TextUtils.toInt(data[15], getRefreshTime()));
    setGeoUuid(TextUtils.toString(data[16], getGeoUuid()));
    setSSLEnabled(TextUtils.toBoolean(data[17], isSSLEnabled()));
    setSSLUuid(TextUtils.toString(data[18], getSSLUuid()));
    setPwcryptUuid(TextUtils.toString(data[19], getPwcryptUuid()));
    setVirtualizationConfigUuid(TextUtils.toString(data[20], getVirtualizationConfigUuid()));
    return this;
  }

  public Object[] toArray()
  {
    return new Object[] { getUuid(), getName(), getLevel(), getHost(), getPath(), getPublish(),
        getEnvironmentUuid(), getAuthUuid(), getActive(), getCollectorUuid(), getError(), getUpstate(), getMaxJobs(),
        getCurrentJobs(), getDirty(), getRefreshTime(), getGeoUuid(), isSSLEnabled(), getSSLUuid(), getPwcryptUuid(),
        getVirtualizationConfigUuid() };
  }

  public Object[] toArray(Version version) throws APIException
  {
    if (version == Version.CURRENT)
    {
      return toArray();
    }
    if (version == Version.V2 || version == Version.V1)
    {
      return new Object[] { getUuid(), getName(), getLevel(), getHost(), getPath(), getPublish(),
          getEnvironmentUuid(), getAuthUuid(), getActive(), getCollectorUuid(), getError(), getUpstate(), getMaxJobs(),
          getCurrentJobs(), getDirty(), getRefreshTime(), getGeoUuid(), isSSLEnabled(), getSSLUuid(), getPwcryptUuid(),
          getVirtualizationConfigUuid() };
    }
    throw APIException.unsupportedVersion(version);
  }

  @Override
  public ServerDBO fromArray(Object[] data, Version version) throws APIException
  {
    if (version == Version.CURRENT)
    {
      return fromArray(data);
    }
    if (version == Version.V2 || version == Version.V1)
    {
      final int ARRAY_SIZE = 21;
      checkArray(ARRAY_SIZE, data);
      setUuid(TextUtils.toString(data[0], getUuid()));
      setName(TextUtils.toString(data[1], getName()));
      setLevel(TextUtils.toInt(data[2], getLevel()));
      setHost(TextUtils.toString(data[3], getHost()));
      setPath(TextUtils.toString(data[4], getPath()));
      setPublish(Publish.fromObject(data[5]));
      setEnvironmentUuid(TextUtils.toString(data[6], getEnvironmentUuid()));
      setAuthUuid(TextUtils.toString(data[7], getAuthUuid()));
      setActive(TextUtils.toBoolean(data[8], getActive()));
      setCollectorUuid(TextUtils.toString(data[9], getCollectorUuid()));
      setError(Error.fromObject(data[10]));
      setUpstate(Upstate.fromObject(data[11]));
      setMaxJobs(TextUtils.toInt(data[12], getMaxJobs()));
      setCurrentJobs(TextUtils.toInt(data[13], getCurrentJobs()));
      setDirty(TextUtils.toBoolean(data[14], getDirty()));
      setRefreshTime(TextUtils.toInt(data[15], getRefreshTime()));
      setGeoUuid(TextUtils.toString(data[16], getGeoUuid()));
      setSSLEnabled(TextUtils.toBoolean(data[17], isSSLEnabled()));
      setSSLUuid(TextUtils.toString(data[18], getSSLUuid()));
      setPwcryptUuid(TextUtils.toString(data[19], getPwcryptUuid()));
      setVirtualizationConfigUuid(TextUtils.toString(data[20], getVirtualizationConfigUuid()));
      return this;
    }
    throw APIException.unsupportedVersion(version);
  }

}
