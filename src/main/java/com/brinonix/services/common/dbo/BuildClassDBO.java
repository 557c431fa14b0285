/*
 * Holds one build class record: a name, a level, a maximum build count, purge settings and three
 * chain project UUIDs, keyed by a UUID inherited from UUIDKeyedDBObject. The nested PurgeRule and
 * PurgeType enums pair each constant with a stored code and offer two lookups, fromDB from that
 * code and fromObject from a string. fromArray and toArray move the fields through a fixed
 * ten-slot Object array, and the Version overloads accept V1 and V2 with the same layout while
 * rejecting every other version except CURRENT. The enum setters ignore null, so a failed lookup
 * keeps the prior value.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

/**
 * Project class object.
 */
public class BuildClassDBO extends UUIDKeyedDBObject
{
  /**
   * Key used to identify DBO object with transaction.
   */
  public static final String TYPE_KEY="Class";

  @Override
  public String getTypeKey() {
    return TYPE_KEY;
  }

  @Override
  public boolean isLive() { return !TextUtils.isEmpty(getUuid()); }

  public static final Class<BuildClassDBO> CLASS=BuildClassDBO.class;

  /**
   * Purge/Clobber rule; what type of builds to purge/clobber.
   */
  public enum PurgeRule {
    /**
     * Purge/clobber any build.
     */
    ANY_BUILD("AnyBuild"),
    /**
     * Purge/clobber all but passed builds.
     */
    KEEP_PASS("KeepPass"),
    /**
     * Purge/clobber failed builds.
     */
    ONLY_FAILED("OnlyFailed"),
    /**
     * Purge/clobber passed builds.
     */
    ONLY_PASSED("OnlyPassed");
  
    public static final Class<PurgeRule>  CLASS=PurgeRule.class;
  
    public final String code;
  
    private PurgeRule(String c) { code=c; }
  
    /**
     * Matching is exact and case-sensitive through String.equals, so "keeppass", null or any
     * unknown code falls through to ANY_BUILD rather than failing.
     */
    public static PurgeRule fromDB(String c) {
      if (KEEP_PASS.code.equals(c)) return KEEP_PASS;
      if (ONLY_FAILED.code.equals(c)) return ONLY_FAILED;
      if (ONLY_PASSED.code.equals(c)) return ONLY_PASSED;
  
      return ANY_BUILD;
    }
  
    /**
     * Anything that is not a String, including null, returns null, and setPurgeRule ignores null,
     * so the current rule survives; strings are converted by TextUtils.toEnum, whose declared
     * APIException propagates to the caller.
     */
    public static PurgeRule fromObject(Object o) throws APIException {
      if (!(o instanceof String)) return null;
      return TextUtils.toEnum(CLASS,(String)o);
    }
  }

  /**
   * What type of artifact to purge.
   */
  public enum PurgeType {
    /**
     * Purge the console data only.
     */
    CONSOLE_DATA('B'),
    /**
     * Purge logs and files.
     */
    LOGS_AND_FILES('D'),
    /**
     * Purge everything.
     */
    EVERYTHING('E'),
    /**
     * Purge files only.
     */
    FILES('F'),
    /**
     * Purge log files only.
     */
    LOGS('L'),
    /**
     * Purge nothing.
     */
    NOTHING('N');
  
    public static final Class<PurgeType>  CLASS=PurgeType.class;
  
    public final char code;
  
    private PurgeType(char c) { code=c; }
    
    /**
     * Any unrecognised character, e.g. 'X', decodes to NOTHING, whereas a new BuildClassDBO starts
     * with EVERYTHING as its purge type.
     */
    public static PurgeType fromDB(char c) {
      switch(c) {
        case 'L' : return LOGS;
        case 'F' : return FILES;
        case 'D' : return LOGS_AND_FILES;
        case 'E' : return EVERYTHING;
        case 'B' : return CONSOLE_DATA;
        case 'N' : return NOTHING;
      }
      return NOTHING;
    }
  
    /**
     * Same contract as PurgeRule.fromObject: non-String input gives null, which setPurgeType
     * ignores.
     */
    public static PurgeType fromObject(Object o) throws APIException {
      if (!(o instanceof String)) return null;
      return TextUtils.toEnum(CLASS,(String)o);
    }
  }

  /**
   * These initial values are what a new object carries; fromArray passes most current values back
   * as fallbacks, and the enum slots keep them whenever the lookup returns null.
   */
  private String name=null;
  private int level=0;
  private int maxBuilds=0;
  private PurgeRule purgeRule=PurgeRule.ANY_BUILD;
  private int purgeDays=0;
  private PurgeType purgeType=PurgeType.EVERYTHING;
  private String purgeChainProjectUuid=null;
  private String enterChainProjectUuid=null;
  private String exitChainProjectUuid=null;

  public String getEnterChainProjectUuid() { return enterChainProjectUuid; }
  public String getExitChainProjectUuid() { return exitChainProjectUuid; }
  public int getLevel() { return level; }
  public int getMaxBuilds() { return maxBuilds; }
  public String getName() { return name; }
  public String getPurgeChainProjectUuid() { return purgeChainProjectUuid; }
  public int getPurgeDays() { return purgeDays; }
  public PurgeRule getPurgeRule() { return purgeRule; }
  public PurgeType getPurgeType() { return purgeType; }

  public void setEnterChainProjectUuid(String enterChainProjectId) { this.enterChainProjectUuid = enterChainProjectId; }
  public void setExitChainProjectUuid(String exitChainProjectId) { this.exitChainProjectUuid = exitChainProjectId; }
  public void setLevel(int level) { this.level = level; }
  public void setMaxBuilds(int maxBuilds) { this.maxBuilds = maxBuilds; }
  public void setName(String name) { this.name = name; }
  public void setPurgeChainProjectUuid(String purgeChainProjectId) { this.purgeChainProjectUuid = purgeChainProjectId; }
  public void setPurgeDays(int purgeDays) { this.purgeDays = purgeDays; }
  /**
   * Null is dropped so purgeRule never becomes null; this lets fromArray pass PurgeRule.fromObject
   * results straight through without checking them.
   */
  public void setPurgeRule(PurgeRule purgeRule) {
    if (purgeRule!=null) this.purgeRule = purgeRule;
  }
  public void setPurgeType(PurgeType purgeType) {
    if (purgeType!=null) this.purgeType = purgeType;
  }

  @Override
  public String toString() {
    String n=getClass().getName();
    // Keeps only the simple class name: for com.brinonix.services.common.dbo.BuildClassDBO,
    // lastIndexOf finds the final dot and the substring is BuildClassDBO; with no dot, -1+1 gives
    // 0 and the whole name is kept.
    n=n.substring(n.lastIndexOf('.')+1);
    return new StringBuilder(n).append('[')
      .append("uuid="+getUuid()+", ")
      .append("name="+getName()+", ")
      .append("level="+getLevel()+", ")
      .append("maxBuilds="+getMaxBuilds()+", ")
      .append("purgeRule="+getPurgeRule()+", ")
      .append("purgeDays="+getPurgeDays()+", ")
      .append("purgeType="+getPurgeType()+", ")
      .append("purgeChainProjectUuid="+getPurgeChainProjectUuid()+", ")
      .append("enterChainProjectUuid="+getEnterChainProjectUuid()+", ")
      .append("exitChainProjectUuid="+getExitChainProjectUuid()+"]")
      .toString();
  }

  @Override
  public BuildClassDBO fromArray(Object[] data) throws APIException {
    // checkArray is given the expected count of 10 before any slot is read; slot order must match
    // toArray: 0 uuid, 1 name, 2 level, 3 maxBuilds, 4 purgeRule, 5 purgeDays, 6 purgeType, 7
    // purge chain, 8 enter chain, 9 exit chain.
    checkArray(10,data);
//0,1
    setUuid(TextUtils.toString(data[0],null));
    // The UUID above takes null as its fallback, whereas name and the later scalar slots pass
    // their current value as the fallback.
    setName(TextUtils.toString(data[1],getName()));
//2,3
    setLevel(TextUtils.toInt(data[2],getLevel()));
    // Slot 4 goes through PurgeRule.fromObject and slot 6 through PurgeType.fromObject, so a
    // non-String slot yields null and the setter keeps the existing enum.
    setMaxBuilds(TextUtils.toInt(data[3],getMaxBuilds()));
//4,5
    setPurgeRule(PurgeRule.fromObject(data[4]));
    setPurgeDays(TextUtils.toInt(data[5],getPurgeDays()));
//6,7
    setPurgeType(PurgeType.fromObject(data[6]));
    setPurgeChainProjectUuid(TextUtils.toString(data[7],getPurgeChainProjectUuid()));
//8,9
    setEnterChainProjectUuid(TextUtils.toString(data[8],getEnterChainProjectUuid()));
    setExitChainProjectUuid(TextUtils.toString(data[9],getExitChainProjectUuid()));
    return this;
  }

  /**
   * Slots 4 and 6 hold the enum constants themselves, not their code fields, and the int fields
   * are autoboxed to Integer.
   */
  public Object[] toArray() {
    return new Object[]{
//0,1
      getUuid(),
      getName(),
//2,3
      getLevel(),
      getMaxBuilds(),
//4,5
      getPurgeRule(),
      getPurgeDays(),
//6,7
      getPurgeType(),
      getPurgeChainProjectUuid(),
//8,9
      getEnterChainProjectUuid(),
      getExitChainProjectUuid(),
    };
  }

  public Object[] toArray(Version v) throws APIException {
    // CURRENT delegates to toArray(); V1 and V2 build the same ten-slot layout, and any other
    // version throws unsupportedVersion.
    if (v==Version.CURRENT) return toArray();
    if ((v!=Version.V2)&&(v!=Version.V1)) throw APIException.unsupportedVersion(v);
    return new Object[]{
//0,1
      getUuid(),
      getName(),
//2,3
      getLevel(),
      getMaxBuilds(),
//4,5
      getPurgeRule(),
      getPurgeDays(),
//6,7
      getPurgeType(),
      getPurgeChainProjectUuid(),
//8,9
      getEnterChainProjectUuid(),
      getExitChainProjectUuid(),
    };
  }

  @Override
  public BuildClassDBO fromArray(Object[] data,Version v) throws APIException {
    // CURRENT delegates to fromArray(data); V1 and V2 repeat the same parsing and fallbacks, so
    // the two bodies have to stay in step, and any other version throws before checkArray runs.
    if (v==Version.CURRENT) return fromArray(data);
    if ((v!=Version.V2)&&(v!=Version.V1)) throw APIException.unsupportedVersion(v);
    checkArray(10,data);
//0,1
    setUuid(TextUtils.toString(data[0],null));
    setName(TextUtils.toString(data[1],getName()));
//2,3
    setLevel(TextUtils.toInt(data[2],getLevel()));
    setMaxBuilds(TextUtils.toInt(data[3],getMaxBuilds()));
//4,5
    setPurgeRule(PurgeRule.fromObject(data[4]));
    setPurgeDays(TextUtils.toInt(data[5],getPurgeDays()));
//6,7
    setPurgeType(PurgeType.fromObject(data[6]));
    setPurgeChainProjectUuid(TextUtils.toString(data[7],getPurgeChainProjectUuid()));
//8,9
    setEnterChainProjectUuid(TextUtils.toString(data[8],getEnterChainProjectUuid()));
    setExitChainProjectUuid(TextUtils.toString(data[9],getExitChainProjectUuid()));
    return this;
  }
}
