/*
 * Holds a collector record and its ordered list of property records, and converts the collector to
 * and from a four-slot positional array. The collector owns the list: appends, inserts, removals,
 * moves and placed copies renumber the affected properties, so sequence numbers stay one-based and
 * match list position. Each added property is stamped with the collector's current UUID, and a
 * later UUID change is pushed down to every held property. The array form carries only uuid, name,
 * level and dirty, so properties must be loaded separately, for example through setProperties.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CollectorDBO extends UUIDKeyedDBObject {
  static public final String  TYPE_KEY = "Collector";  
  
  @Override
  public String getTypeKey() { return TYPE_KEY; }
  
  /**
   * Liveness depends only on a non-empty UUID, so a new or cloned collector is not live until one
   * is assigned.
   */
  @Override
  public boolean isLive() { return !TextUtils.isEmpty(uuid); }

  static final public Class<CollectorDBO> CLASS = CollectorDBO.class;

  private String name = null;
  private int level = 0;
  /**
   * A new collector starts dirty; clone and fromArray carry the flag over rather than resetting
   * it.
   */
  private boolean dirty = true;

  private List<CollectorPropertyDBO> properties = new ArrayList<CollectorPropertyDBO>();

  public boolean getDirty() { return dirty; }

  public int getLevel() { return level; }

  public String getName() { return name; }

  /**
   * Callers get a read-only view of the live list, so later changes made through this class show
   * through it, while edits must go through the methods below that keep sequence numbers in step.
   */
  public List<CollectorPropertyDBO> getCollectorProperties() {
    return properties != null ? Collections.unmodifiableList(properties) : null;
  }

  public int getSize() { return properties != null ? properties.size() : -1; }

  /**
   * Takes the zero-based list position, while sequence numbers are one-based: index 0 holds
   * sequence 1.
   */
  public CollectorPropertyDBO getCollectorProperty(int index) {
    return properties != null ? properties.get(index) : null;
  }

  @Override
  public void setUuid(String newUuid) {
    // Once the base class has stored the UUID, each held property is repointed at it so
    // parentCollectorUuid stays in step.
    super.setUuid(newUuid);
    if (properties != null && properties.size() > 0) {
      for (CollectorPropertyDBO prop : properties) {
        prop.setParentCollectorUuid(newUuid);
      }
    }
  }
  public void setDirty(boolean newDirtyFlag) { dirty = newDirtyFlag; }

  public void setLevel(int newLevel) { level = newLevel; }

  public void setName(String newName) { name = newName; }

  /**
   * Refills the existing list rather than replacing it, so views handed out earlier see the
   * change; a null argument just empties it. Properties are numbered 1, 2, 3 in the given order
   * and stamped with this collector's UUID.
   */
  public void setProperties(List<CollectorPropertyDBO> newProperties) {
    properties.clear();
    int seq = 1;
    if (newProperties != null) {
      for (CollectorPropertyDBO prop : newProperties) {
        properties.add(prop);
        prop.setSequenceNumber(seq++);
        prop.setParentCollectorUuid(getUuid());
      }
    }
  }

  public void addCollectorProperty(final CollectorPropertyDBO prop) {
    // Appending to a collector that holds three properties gives the new one sequence 4.
    prop.setSequenceNumber(properties.size() + 1);
    prop.setParentCollectorUuid(getUuid());
    properties.add(prop);
  }

  public CollectorPropertyDBO addCollectorProperty(final CollectorPropertyDBO prop, int index)
    throws APIException {

    // A negative index fails. Any index at or past the end appends. Otherwise updateIndices
    // renumbers from the insert point, which also numbers the new property: inserting at index 1
    // into sequences 1,2,3 gives it 2 and shifts the others to 3,4.
    if (index < 0) { throw APIException.badIndex(index); }

    if (index >= properties.size()) {
      addCollectorProperty(prop);
    } else {
      prop.setParentCollectorUuid(getUuid());
      properties.add(index, prop);
      updateIndices(index);
    }

    return prop;
  }

  public CollectorPropertyDBO getCollectorProperty(String propertyName) {
    List<CollectorPropertyDBO> props = getCollectorProperties(propertyName);
    // Yields the first match in list order, or null when no property has that name.
    return props != null && props.size() >= 0 ? props.get(0) : null;
  }

  public List<CollectorPropertyDBO> getCollectorProperties(String propertyName) {
    List<CollectorPropertyDBO> props = new ArrayList<CollectorPropertyDBO>();
    for (CollectorPropertyDBO dbo : properties) {
      // The stored name is the receiver of equals, so each held property needs a non-null name
      // here. The method returns null, not an empty list, when nothing matches.
      if (dbo.getPropertyName().equals(propertyName)) {
        props.add(dbo);
      }
    }
    return props.size() > 0 ? props : null;
  }

  public CollectorPropertyDBO removeCollectorProperty(int index) throws APIException {
    if (index < 0 || index >= properties.size()) { throw APIException.badIndex(index); }
    CollectorPropertyDBO prop = properties.remove(index);
    // Renumbers from the removed position: removing index 1 from sequences 1,2,3,4 leaves 1,2,3.
    updateIndices(index);
    return prop;
  }

  public void moveCollectorProperty(int fromIndex, int toIndex) throws APIException {
    // The target is checked before the removal, so a bad target leaves the list untouched. It is
    // then read against the shortened list: moving index 0 to 2 in [A,B,C] gives [B,C,A].
    if (toIndex < 0) { throw APIException.badIndex(toIndex); }
    addCollectorProperty(removeCollectorProperty(fromIndex), toIndex);
  }

  public CollectorPropertyDBO copyCollectorProperty(int index) throws APIException {
    if (index < 0 || index >= properties.size()) { throw APIException.badIndex(index); }
    // Returns a detached clone without inserting it.
    return properties.get(index).clone();
  }

  public CollectorPropertyDBO copyCollectorProperty(int fromIndex, int toIndex) throws APIException {
    if (fromIndex < 0 || fromIndex >= properties.size()) { throw APIException.badIndex(fromIndex); }
    if (toIndex < 0) { throw APIException.badIndex(toIndex); }
    CollectorPropertyDBO prop = properties.get(fromIndex).clone();
    // Placement follows the indexed addCollectorProperty, so a target past the end appends.
    return addCollectorProperty(prop, toIndex);
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder("Collector[");
    builder.append("collector.uuid='" + getUuid() + "', ");
    builder.append("collector.name='" + getName() + "', ");
    builder.append("level=" + getLevel() + ", ");
    builder.append("dirty=" + getDirty() + ", ");

    for (CollectorPropertyDBO prop : properties) {
      builder.append(prop.toString() + " ");
    }
    builder.append("]");
    return builder.toString();
  }

  @Override
  public CollectorDBO clone() {
    // The copy gets a null UUID and a clone of each property, re-added so they are renumbered 1..n
    // and carry the copy's null UUID as parent.
    CollectorDBO newCollector = new CollectorDBO();
    newCollector.setUuid(null);
    newCollector.setName(getName());
    newCollector.setLevel(getLevel());
    newCollector.setDirty(getDirty());

    List<CollectorPropertyDBO> props = getCollectorProperties();
    if (props != null) {
      for (CollectorPropertyDBO prop : props) {
        newCollector.addCollectorProperty(prop.clone());
      }
    }
    return newCollector;
  }

  @Override
  public CollectorDBO fromArray(final Object[] data) throws APIException {
    // Positions 0 to 3 are read as uuid, name, level and dirty, the order toArray writes, and each
    // conversion gets the current field value as its fallback. setUuid also passes the UUID on to
    // the held properties.
    checkArray(4, data);
    setUuid(TextUtils.toString(data[0], getUuid()));
    setName(TextUtils.toString(data[1], getName()));
    setLevel(TextUtils.toInt(data[2], getLevel()));
    setDirty(TextUtils.toBoolean(data[3], getDirty()));
    return this;
  }

  public Object[] toArray() {
    return new Object[] { 
      getUuid(), 
      getName(), 
      getLevel(), 
      getDirty() 
    };    
  }

  public Object[] toArray(Version version) throws APIException {
    // CURRENT delegates to toArray, V1 and V2 share the same four-slot layout, and any other
    // version throws.
    if (version == Version.CURRENT) { return toArray(); }
    if (version == Version.V2 || version == Version.V1) {
      return new Object[] {
        getUuid(), 
        getName(), 
        getLevel(), 
        getDirty() 
      };
    }
    throw APIException.unsupportedVersion(version);
  }

  @Override
  public CollectorDBO fromArray(final Object[] data, Version version) throws APIException {
    // CURRENT is forwarded to fromArray; V1 and V2 read the same layout with the same fallbacks;
    // other versions throw.
    if (version == Version.CURRENT) { return fromArray(data); }
    if (version == Version.V2 || version == Version.V1) {
      checkArray(4, data);
      setUuid(TextUtils.toString(data[0], getUuid()));
      setName(TextUtils.toString(data[1], getName()));
      setLevel(TextUtils.toInt(data[2], getLevel()));
      setDirty(TextUtils.toBoolean(data[3], getDirty()));
      return this;
    }
    throw APIException.unsupportedVersion(version);
  }

  /**
   * Gives each property from startingHere to the end the sequence i+1; earlier positions are left
   * as they are.
   */
  private void updateIndices(int startingHere) {
    for (int i=startingHere; i<properties.size(); ++i) {
      properties.get(i).setSequenceNumber(i+1);
    }
  }
}
