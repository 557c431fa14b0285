package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

/**
 * This class provides a model of the Filter Pattern table in the database. It
 * includes an enum that contains all of the actions that can be installed as
 * the `action' attribute of any of the filter patterns.
 */
public class FilterPatternDBO extends UUIDKeyedDBObject {

  /**
   * This user keyed Enum is provided to ensure that the `action' attribute of
   * a filter is exactly one of the allowed enumerated choices.
   */
  public enum Action {
        CLEAR('C'),
        CLEAR_AND_HALT('S'),
        CLEAR_WARNING('U'),
        CLEAR_WARNING_AND_HALT('G'),
        FAIL('F'),
        FAIL_AND_HALT('H'),
        HALT('I'),
        INCLUDE('A'),
        NOTIFY_CHANGERS('R'),
        WARNING('N'),
        PASS_AND_STOP('P'),
        FAIL_AND_STOP('X'),
        WARN_AND_STOP('W');
    public static final Class<Action> CLASS = Action.class;
    public final char code;


    Action(char code) {
      this.code = code;
    }


    /**
     * Maps a stored code back to its action; every case here must match a code given to a constant
     * above. A blank gives null, and any other unlisted character gives FAIL rather than an error.
     */
    public static Action fromDB(char code) {
      switch (code) {
        case 'C':
          return CLEAR;
        case 'S':
          return CLEAR_AND_HALT;
        case 'U':
          return CLEAR_WARNING;
        case 'G':
          return CLEAR_WARNING_AND_HALT;
        case 'F':
          return FAIL;
        case 'H':
          return FAIL_AND_HALT;
        case 'I':
          return HALT;
        case 'A':
          return INCLUDE;
        case 'R':
          return NOTIFY_CHANGERS;
        case 'N':
          return WARNING;
        case 'P':
          return PASS_AND_STOP;
        case 'X':
          return FAIL_AND_STOP;
        case 'W':
          return WARN_AND_STOP;
        case ' ':
          return null;
      }
      return FAIL;
    }


    /**
     * Anything other than a String, null included, gives null without calling TextUtils. setAction
     * ignores null, so in fromArray such a value keeps the current action.
     */
    public static Action fromObject(Object obj) throws APIException {
      if (!(obj instanceof String)) {
        return null;
      }

      return TextUtils.toEnum(CLASS, (String) obj);
    }
  }


  /** The name of this class when used in DB tables */
  public static final String TYPE_KEY = "FilterPattern";


  @Override
  public String getTypeKey() {
    return TYPE_KEY;
  }


  /**
   * A row counts as live once it has a non-empty UUID; a clone has its UUID cleared, so it is not
   * live until one is assigned.
   */
  @Override
  public boolean isLive() {
    return !TextUtils.isEmpty(getUuid());
  }

  /** The UUID of the filter with which this filter pattern is associated. */
  private String filterUuid = null;

  /** The filter ordinal (order of the filter pattern within the filter). */
  private int filterOrdinal = 0;

  /** The pattern to match */
  private String pattern = "";

  /** The action to take when this pattern is matched */
  private Action action = Action.FAIL;

  /** Notification level to apply for filters */
  private int notificationLevel = 0;

  /** UUID of the filter being included. */
  private String includedFilterUuid = null;


  /** Constructor. */
  public FilterPatternDBO() {
  }


  /**
   * Constructor to easily populate the instance of this object with some
   * initial data.
   *
   * @param newFilterUuid
   * @param newFilterOrdinal
   * @param newPattern
   * @param newAction
   * @param newNotificationLevel
   * @param includedFilterUuid
   */
  public FilterPatternDBO(String newFilterUuid, int newFilterOrdinal, String newPattern,
                          Action newAction, int newNotificationLevel, String includedFilterUuid) {
    this();

    this.filterUuid = newFilterUuid;
    this.filterOrdinal = newFilterOrdinal;
    this.pattern = newPattern;
    // A null action becomes FAIL, which is also the field's default. With setAction ignoring null,
    // the action held here is never null.
    this.action = (newAction != null)
                  ? newAction
                  : Action.FAIL;
    this.notificationLevel = newNotificationLevel;
    this.includedFilterUuid = includedFilterUuid;
  }


  /** @return the action to take when the pattern represented here matches */
  public Action getAction() {
    return this.action;
  }


  /** @return the UUID of the filter with which this filter pattern is associated */
  public String getFilterUuid() {
    return this.filterUuid;
  }


  /** @return the filter ordinal */
  public int getFilterOrdinal() {
    return this.filterOrdinal;
  }


  /** @return the pattern being matched by the data represented by this instance */
  public String getPattern() {
    return this.pattern;
  }


  /** @return the notificationLevel */
  public int getNotificationLevel() {
    return this.notificationLevel;
  }


  /** @return included filter UUID */
  public String getIncludedFilterUuid() {
    return this.includedFilterUuid;
  }


  /**
   * Set the action used when the pattern represented here matches.
   *
   * @param action - the action to perform
   */
  public void setAction(Action action) {
    // Null is ignored, so the previous action stays in place.
    if (action != null) {
      this.action = action;
    }
  }


  /**
   * Set the UUID of the filter with which this filter pattern is associated.
   *
   * @param filterUuid - the uuid of the filter
   */
  public void setFilterUuid(String filterUuid) {
    this.filterUuid = filterUuid;
  }

  /**
   * Set the pattern's order within its filter.
   *
   * @param newOrdinal - relative ordering position. NOTE: this setter performs no error checking
   *                   or validation.
   */
  public void setFilterOrdinal(int newOrdinal) {
    this.filterOrdinal = newOrdinal;
  }


  /**
   * Set the pattern that triggers the action when matched.
   *
   * @param inPattern - the pattern
   */
  public void setPattern(String inPattern) {
    this.pattern = inPattern;
  }


  /**
   * @param notificationLevel the notificationLevel to set
   */
  public void setNotificationLevel(int notificationLevel) {
    this.notificationLevel = notificationLevel;
  }


  /**
   * @param includedFilterUuid the included filter UUID
   */
  public void setIncludedFilterUuid(String includedFilterUuid) {
    this.includedFilterUuid = includedFilterUuid;
  }


  @Override
  public boolean equals(Object obj) {
    // Make sure that the object is an instance of this class.
    if (!(obj instanceof FilterPatternDBO)) {
      return false;
    }

    FilterPatternDBO b;
    b = (FilterPatternDBO) obj;

    // Nullable strings are compared so that two nulls count as equal. Action is compared by
    // identity, which is exact for enum constants.
    return ((this.getFilterUuid() == null)
               ? (b.getFilterUuid() == null)
               : this.getFilterUuid().equals(b.getFilterUuid()))
           && ((this.getUuid() == null)
               ? (b.getUuid() == null)
               : this.getUuid().equals(b.getUuid()))
           && (this.getNotificationLevel() == b.getNotificationLevel())
           && (this.getFilterOrdinal() == b.getFilterOrdinal())
           && (this.getAction() == b.getAction())
           && ((this.getPattern() == null)
                // If this pattern is null, then check to see that both this and the other are
                // referring to the same pattern (NULL).
               ? (this.getPattern() == b.getPattern())
                // Otherwise, this is not null, so check to see if the two patterns are equivalent.
               : (this.getPattern().equals(b.getPattern())));
  }


  /**
   * Only the ordinal is hashed. This stays consistent with equals because equal objects always
   * have equal ordinals.
   */
  @Override
  public int hashCode() {
    return getFilterOrdinal();
  }


  @Override
  public FilterPatternDBO fromArray(Object[] array) throws APIException {
    // Slot order is uuid, filterUuid, ordinal, pattern, action, notificationLevel,
    // includedFilterUuid. It must match toArray and the versioned fromArray.
    checkArray(7, array);

    // Each conversion gets the field's current value as its second argument, so a slot that does
    // not convert falls back to what is already set.
    setUuid(TextUtils.toString(array[0], getUuid()));
    setFilterUuid(TextUtils.toString(array[1], getFilterUuid()));
    setFilterOrdinal(TextUtils.toInt(array[2], getFilterOrdinal()));
    setPattern(TextUtils.toString(array[3], getPattern()));
    setAction(Action.fromObject(array[4]));
    setNotificationLevel(TextUtils.toInt(array[5], getNotificationLevel()));
    setIncludedFilterUuid(TextUtils.toString(array[6], getIncludedFilterUuid()));

    return this;
  }


  public Object[] toArray() {
    // The action goes out as the enum itself, not its single-character code.
    return new Object[] { getUuid(),
                          getFilterUuid(),
                          getFilterOrdinal(),
                          getPattern(),
                          getAction(),
                          getNotificationLevel(),
                          getIncludedFilterUuid()
    };
  }


  public Object[] toArray(Version version) throws APIException {
    if (version == Version.CURRENT) {
      return toArray();
    }
    // V1 and V2 share the current seven-slot layout; any other version is rejected.
    if ((version == Version.V2) || (version == Version.V1)) {
      return new Object[] { getUuid(),
                            getFilterUuid(),
                            getFilterOrdinal(),
                            getPattern(),
                            getAction(),
                            getNotificationLevel(),
                            getIncludedFilterUuid()
      };
    }
    throw APIException.unsupportedVersion(version);
  }


  @Override
  public FilterPatternDBO fromArray(Object[] array, Version version) throws APIException {
    if (version == Version.CURRENT) {
      return fromArray(array);
    }
    // Kept in step with fromArray(Object[]); a change to the slot layout has to be made in both
    // places.
    if ((version == Version.V2) || (version == Version.V1)) {
      checkArray(7, array);

      setUuid(TextUtils.toString(array[0], getUuid()));
      setFilterUuid(TextUtils.toString(array[1], getFilterUuid()));
      setFilterOrdinal(TextUtils.toInt(array[2], getFilterOrdinal()));
      setPattern(TextUtils.toString(array[3], getPattern()));
      setAction(Action.fromObject(array[4]));
      setNotificationLevel(TextUtils.toInt(array[5], getNotificationLevel()));
      setIncludedFilterUuid(TextUtils.toString(array[6], getIncludedFilterUuid()));

      return this;
    }
    throw APIException.unsupportedVersion(version);
  }


  /**
   * Perform a sanity check on the filter pattern's UUID
   *
   * @param filterPatternUuid - the UUID to check
   * @throws APIException - if the UUID fails sanity check
   */
  public static void sanityCheckUuid(String filterPatternUuid) throws APIException {
    if (TextUtils.isEmpty(filterPatternUuid)) {
      // Invalid filter pattern UUID.
      throw APIException.invalid("FilterPattern", "UUID");
    }
  }


  /**
   * Perform a sanity check on the associated filter's UUID
   *
   * @param filterUuid - the UUID to check
   * @throws APIException - if the UUID fails sanity check
   */
  public static void sanityCheckFilterUuid(String filterUuid) throws APIException {
    if (TextUtils.isEmpty(filterUuid)) {
      throw APIException.invalid("Filter", "UUID");
    }
  }


  /**
   * perform a sanity check on the ordinal value.
   *
   * @param ordinal - the ordinal to check
   * @throws APIException - thrown if the ordinal fails sanity checks
   */
  public static void sanityCheckOrdinal(int ordinal) throws APIException {
    // Zero is a valid ordinal; only negative values fail.
    if (ordinal < 0) { // Reject negative ordinals
        throw APIException.invalid("FilterPattern", "ID");
    }
  }


  @Override
  public String toString() {
    StringBuilder str;
    str = new StringBuilder(getClass().getName() + "[");
    str.append("uuid=" + this.getUuid() + ", ");
    str.append("filterUuid=" + this.getFilterUuid() + ", ");
    str.append("ordinal=" + this.getFilterOrdinal() + ", ");
    str.append("pattern=" + this.getPattern() + ", ");
    str.append("action=" + this.getAction() + ", ");
    str.append("notificationLevel=" + this.getNotificationLevel() + ",");
    str.append("includedFilterUuid=" + this.getIncludedFilterUuid() + "]");

    return str.toString();
  }


  @Override
  public FilterPatternDBO clone() {
    // The copy is built field by field through setters rather than by super.clone.
    FilterPatternDBO newPat = new FilterPatternDBO();
    // Clear the UUID so that it falls into the database as a new row.
    newPat.setUuid(null);
    // The copied action is never null, so the null guard in setAction does not drop it.
    newPat.setAction(this.getAction());
    newPat.setFilterUuid(this.getFilterUuid());
    newPat.setFilterOrdinal(this.getFilterOrdinal());
    newPat.setNotificationLevel(this.getNotificationLevel());
    newPat.setPattern(this.getPattern());
    newPat.setIncludedFilterUuid(this.getIncludedFilterUuid());

    return newPat;
  }
}
