/*
 * Describes one property of a collector: the parent collector's UUID, a one-based sequence
 * position, a name, a value, a regex, a kind from the Type enum and an included UUID. Type pairs
 * each kind with a single-character code and maps codes back, and BuiltIn is a fixed set of names
 * such as CPU_LOAD and MEM_FREE. Records move to and from an eight-slot positional array whose
 * order fromArray and toArray share for each supported version. The static sanityCheck methods
 * reject an empty UUID and a sequence below 1, and clone yields a copy with no UUID.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class CollectorPropertyDBO extends UUIDKeyedDBObject {
  static public final String  TYPE_KEY = "CollectorProp";  
  
  @Override
  public String getTypeKey() { return TYPE_KEY; }
  
  @Override
  public boolean isLive() { return !TextUtils.isEmpty(uuid); }

  static final public Class<CollectorPropertyDBO> CLASS = CollectorPropertyDBO.class;
  
  /**
   * Each constant keeps the character passed to its constructor in code; fromDB is the reverse
   * lookup.
   */
  public static enum Type {
    USER_SET('S'), BUILT_IN('B'), INCLUDE('I'), RUN_COMMAND('R');
    public final char code;

    private Type(char c) { code = c; }

    public static Type fromDB(char code) throws APIException {
      // Codes are matched exactly: 'R' gives RUN_COMMAND, while any other character, including a
      // lowercase 'r', falls through to badEnum with the code as a string.
      switch (code) {
        case 'S':
          return USER_SET;
        case 'B':
          return BUILT_IN;
        case 'I':
          return INCLUDE;
        case 'R':
          return RUN_COMMAND;
      }
      throw APIException.badEnum(Type.class, code + "");
    }
    
    public static Type fromObject(Object o) throws APIException {
      // Conversion is left to TextUtils.toEnum and does not go through the char codes that fromDB
      // uses.
      return TextUtils.toEnum(Type.class, o);
    }
  }

  public static enum BuiltIn {
    CPU_ARCH,
    CPU_LOAD,
    CPU_LOAD1,
    CPU_LOAD5,
    CPU_LOAD15,
    CPU_MHZ,
    CPU_MANUFACTURER,
    CPU_MODEL,
    CPU_SERIAL,
    DISK_FREE,
    DISK_TOTAL,
    MEM_FREE,
    MEM_LOAD,
    MEM_PAGESIZE,
    MEM_TOTAL,
    NET_FQDN,
    NET_IFACE,
    NET_IPV,
    NET_IPV4,
    NET_IPV6,
    NET_HWADDR,
    NET_SPEED,
    NUM_CPU,
    OS_HOSTID,
    OS_MACHINE,
    OS_RELEASE,
    OS_SYSNAME,
    OS_VERSION,
    WIN_SERVICEPACK;
    
    static public final Class<BuiltIn> CLASS = BuiltIn.class;
    
    public BuiltIn fromObject(Object o) throws APIException {
      // Being an instance method, it is called on an existing constant, yet the result comes from
      // TextUtils.toEnum and does not depend on that constant.
      return TextUtils.toEnum(CLASS, o);
    }
  }

  private String parentCollectorUuid = null;
  /**
   * Stays zero until assigned; CollectorDBO sets it to the one-based list position, and
   * sanityCheck(int) rejects zero.
   */
  private int sequenceNumber = 0;
  private String propertyName = null;
  private String propertyValue = null;
  private String regex = null;
  /**
   * Held as the enum rather than its char code, and toArray puts the enum object itself in slot 6.
   */
  private Type type = null;
  private String includedUuid = null;

  public CollectorPropertyDBO() { }

  /**
   * No UUID argument is taken, so this constructor leaves the record's own UUID unset.
   */
  public CollectorPropertyDBO(String newParentCollectorUuid, String newPropertyName,
      String newPropertyValue, Type newType, String newRegEx, int newSequence, String newIncludedUuid) {
    setParentCollectorUuid(newParentCollectorUuid);
    setPropertyName(newPropertyName);
    setPropertyValue(newPropertyValue);
    setType(newType);
    setRegex(newRegEx);
    setSequenceNumber(newSequence);
    setIncludedUuid(newIncludedUuid);
  }

  public String getIncludedUuid() { return includedUuid; }
  public String getParentCollectorUuid() { return parentCollectorUuid; }
  public String getPropertyName() { return propertyName; }
  public String getPropertyValue() { return propertyValue; }

  public String getRegex() { return regex; }

  public Type getType() { return type; }

  public int getSequenceNumber() { return sequenceNumber; }

  public void setIncludedUuid(String newIncludedUuid) { includedUuid = newIncludedUuid; }

  public void setParentCollectorUuid(String newParentCollectorUuid) {
    parentCollectorUuid = newParentCollectorUuid;
  }

  public void setPropertyName(String propertyName) { this.propertyName = propertyName; }

  public void setPropertyValue(String propertyValue) { this.propertyValue = propertyValue; }

  public void setRegex(String regex) { this.regex = regex; }

  public void setType(Type newType) { type = newType; }

  public void setSequenceNumber(int newSequence) { sequenceNumber = newSequence; }

  @Override
  public CollectorPropertyDBO fromArray(final Object[] data) throws APIException {
    // Slots 0 to 7 hold uuid, parent UUID, sequence, name, value, regex, type and included UUID.
    // Type is the only slot with no fallback: it is replaced by whatever Type.fromObject returns
    // for slot 6, or the call throws.
    checkArray(8, data);
    setUuid(TextUtils.toString(data[0], getUuid()));
    setParentCollectorUuid(TextUtils.toString(data[1], getParentCollectorUuid()));
    setSequenceNumber(TextUtils.toInt(data[2], getSequenceNumber()));
    setPropertyName(TextUtils.toString(data[3], getPropertyName()));
    setPropertyValue(TextUtils.toString(data[4], getPropertyValue()));
    setRegex(TextUtils.toString(data[5], getRegex()));
    setType(Type.fromObject(data[6]));
    setIncludedUuid(TextUtils.toString(data[7], getIncludedUuid()));
    return this;
  }

  public Object[] toArray() {
    // Reading is purely positional, so this slot order must stay in step with fromArray.
    return new Object[] { 
      getUuid(), 
      getParentCollectorUuid(), 
      getSequenceNumber(), 
      getPropertyName(),
      getPropertyValue(),
      getRegex(),
      getType(),
      getIncludedUuid()
    };    
  }

  public Object[] toArray(Version version) throws APIException {
    // CURRENT delegates to toArray, V1 and V2 build the same eight-slot layout, and any other
    // version throws.
    if (version == Version.CURRENT) { return toArray(); }
    if (version == Version.V2 || version == Version.V1) {
      return new Object[] { 
        getUuid(), 
        getParentCollectorUuid(), 
        getSequenceNumber(), 
        getPropertyName(),
        getPropertyValue(),
        getRegex(),
        getType(),
        getIncludedUuid()
      };    
    }
    throw APIException.unsupportedVersion(version);
  }

  @Override
  public CollectorPropertyDBO fromArray(final Object[] data, Version version) throws APIException {
    // CURRENT is forwarded to fromArray; V1 and V2 read the same slots, again without a fallback
    // for type; other versions throw.
    if (version == Version.CURRENT) { return fromArray(data); }
    if (version == Version.V2 || version == Version.V1) {
      checkArray(8, data);
      setUuid(TextUtils.toString(data[0], getUuid()));
      setParentCollectorUuid(TextUtils.toString(data[1], getParentCollectorUuid()));
      setSequenceNumber(TextUtils.toInt(data[2], getSequenceNumber()));
      setPropertyName(TextUtils.toString(data[3], getPropertyName()));
      setPropertyValue(TextUtils.toString(data[4], getPropertyValue()));
      setRegex(TextUtils.toString(data[5], getRegex()));
      setType(Type.fromObject(data[6]));
      setIncludedUuid(TextUtils.toString(data[7], getIncludedUuid()));
      return this;
    }
    throw APIException.unsupportedVersion(version);
  }
  
  public static void sanityCheck(String uuid) throws APIException {
    // An empty UUID, as TextUtils.isEmpty judges it, is reported as invalid under this type's key.
    if (TextUtils.isEmpty(uuid)) { throw APIException.invalid(TYPE_KEY, uuid); }
  }
  
  public static void sanityCheck(int thisSequenceId) throws APIException { 
    // Sequence numbers are one-based, so 0 and negatives are rejected and 1 passes.
    if (thisSequenceId <= 0) { throw APIException.badIndex(thisSequenceId); }
  }
  
  @Override
  public String toString() {
    // Starts with the runtime class name, so a subclass prints its own name.
    StringBuilder builder = new StringBuilder(getClass().getName() + "[");

    builder.append("uuid='" + getUuid() + "',");
    builder.append("parentCollectorUuid='" + getParentCollectorUuid() + "',");
    builder.append("seqNumber='" + getSequenceNumber() + "',");
    builder.append("propName='" + getPropertyName() + "',");
    builder.append("propValue='" + getPropertyValue() + "',");
    builder.append("regex='" + getRegex() + "',");
    builder.append("type='" + getType() + "',");
    builder.append("includedUuid='" + getIncludedUuid() + "']");

    return builder.toString();
  }

  @Override
  public CollectorPropertyDBO clone() {
    // The copy keeps parent UUID and sequence number but has a null UUID, so it is not live until
    // one is assigned; adding it to a collector overwrites its parent and sequence.
    CollectorPropertyDBO prop = new CollectorPropertyDBO();
    prop.setUuid(null);
    prop.setParentCollectorUuid(getParentCollectorUuid());
    prop.setSequenceNumber(getSequenceNumber());
    prop.setPropertyName(getPropertyName());
    prop.setPropertyValue(getPropertyValue());
    prop.setRegex(getRegex());
    prop.setType(getType());
    prop.setIncludedUuid(getIncludedUuid());
    return prop;
  }
}
