/*
 * Holds one build environment: a level, a name, two environment UUID references and an ordered
 * list of entries that it owns. Each entry carries this environment's UUID as its parent key.
 * addEntry, setEntries and setUuid keep that key in step, and addEntry and removeEntry keep the
 * entries' sequence numbers matching their 1-based list positions. fromArray and toArray move only
 * the five scalar fields in a fixed slot order, so entries must be loaded and saved separately.
 * Versions CURRENT, V2 and V1 share that layout, and any other version throws.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BuildEnvironmentDBO extends UUIDKeyedDBObject {
  public static final String TYPE_KEY = "BuildEnv";
  @Override
  public String getTypeKey() {
    return TYPE_KEY;
  }
  @Override
  public boolean isLive() {
    // An environment counts as live only once it has a UUID that TextUtils.isEmpty does not report
    // as empty.
    return !TextUtils.isEmpty(getUuid());
  }

  private int level = 0;
  private String name = "";
  private String originalEnvironmentUuid = null;
  private String rootBuildEnvironmentUuid = null;
  /**
   * Callers get a read-only view of this list, so changes go through addEntry, removeEntry or
   * setEntries, which keep parent UUIDs and sequence numbers consistent.
   */
  private List<BuildEnvironmentEntryDBO> entries = new ArrayList<BuildEnvironmentEntryDBO>();

  public int getLevel() { return level; }
  public String getName() { return name; }
  public String getOriginalEnvironmentUuid() { return originalEnvironmentUuid; }
  public String getRootBuildEnvironmentUuid() { return rootBuildEnvironmentUuid; }

  /**
   * The unmodifiable wrapper is a view, so it reflects later additions and removals but rejects
   * changes made through it.
   */
  public List<BuildEnvironmentEntryDBO> getEntries() { return Collections.unmodifiableList(entries); }
  /**
   * Runs a linear scan by parameter name and returns the first match, or null when no entry has
   * that name.
   */
  public BuildEnvironmentEntryDBO getEntry(String parameterName) {
    int index = findIndex(parameterName);
    return (index >= 0) ? entries.get(index) : null;
  }

  public void setLevel(int level) { this.level = level; }
  public void setName(String name) { this.name = name; }
  public void setOriginalEnvironmentUuid(String newEnvironmentUuid) { this.originalEnvironmentUuid = newEnvironmentUuid; }
  public void setRootBuildEnvironmentUuid(String rootBuildEnvironmentUuid) { this.rootBuildEnvironmentUuid = rootBuildEnvironmentUuid; }

  /**
   * Replaces the contents of the existing list rather than the list object, and null simply
   * empties it. Parent UUIDs are restamped, but sequence numbers are kept exactly as the caller
   * set them.
   */
  public void setEntries(List<BuildEnvironmentEntryDBO> newEntryList) {
    this.entries.clear();
    if (newEntryList != null) {
      this.entries.addAll(newEntryList);
      updateEntryEnvironmentUuids();
    }
  }

  /**
   * Pushes the new key down to every owned entry, so entries added earlier still point at this
   * environment after it is given a UUID.
   */
  @Override
  public void setUuid(String newUuid) {
    super.setUuid(newUuid);
    if (this.entries != null) {
      for (BuildEnvironmentEntryDBO entry : this.entries) {
        entry.setBuildEnvironmentUuid(newUuid);
      }
    }
  }

  /**
   * The sequence is taken before the add, so a list of two entries gives the new one sequence 3.
   * The parent UUID is the current one, and a later setUuid corrects it.
   */
  public void addEntry(BuildEnvironmentEntryDBO newEntry) {
    newEntry.setBuildEnvironmentUuid(getUuid());
    newEntry.setSequence(entries.size() + 1);
    entries.add(newEntry);
  }

  /**
   * List.remove throws for an index outside the list. After a removal, later entries are
   * renumbered: removing index 1 from sequences 1,2,3 leaves 1,2, with the old third entry now 2.
   */
  public BuildEnvironmentEntryDBO removeEntry(int index) {
    BuildEnvironmentEntryDBO entry = entries.remove(index);

    if (entry != null) {
      updateIndices(index);
    }
    return entry;
  }

  @Override
  public String toString() {
    // Strips the package to leave the simple class name.
    String name = getClass().getName();
    name = name.substring(name.lastIndexOf('.') + 1);
    StringBuilder builder = new StringBuilder(name).append('[')
                                                         .append("uuid=" + getUuid() + ", ")
                                                         .append("level=" + getLevel() + ", ")
                                                         .append("name=" + getName() + ", ")
                                                         .append("originalEnvUuid=" + getOriginalEnvironmentUuid() + ", ")
                                                         .append("rootBuildEnvironmentUuid=" + getRootBuildEnvironmentUuid() + ", ");
    for (BuildEnvironmentEntryDBO entry : getEntries()) {
      builder.append(entry.toString() + " ");
    }
    return builder.append(']').toString();
  }

  @Override
  public BuildEnvironmentDBO fromArray(Object[] data) throws APIException {
    // Each slot is converted with the field's current value passed as the default. Entries are not
    // read here.
    checkArray(5, data);
    // Because setUuid propagates, any entries already attached take on the UUID read from slot 0.
    setUuid(TextUtils.toString(data[0], getUuid()));
    setLevel(TextUtils.toInt(data[1], getLevel()));
    setName(TextUtils.toString(data[2], getName()));
    setOriginalEnvironmentUuid(TextUtils.toString(data[3], getOriginalEnvironmentUuid()));
    setRootBuildEnvironmentUuid(TextUtils.toString(data[4], getRootBuildEnvironmentUuid()));
    return this;
  }

  /**
   * The slot order must match fromArray: uuid, level, name, original environment UUID, root
   * environment UUID.
   */
  public Object[] toArray() {
    return new Object[] {getUuid(),
                         getLevel(),
                         getName(),
                         getOriginalEnvironmentUuid(),
                         getRootBuildEnvironmentUuid() };
  }
  
  public Object[] toArray(Version version) throws APIException {
	// V2 and V1 produce the same five-slot array as CURRENT.
	if (version == Version.CURRENT) {
	  return toArray();
	} else if (version == Version.V2 || version == Version.V1) {
		return new Object[] {getUuid(),
                 getLevel(),
                 getName(),
                 getOriginalEnvironmentUuid(),
                 getRootBuildEnvironmentUuid() };
	} else {
	  throw APIException.unsupportedVersion(version);
	}
  }
  
  @Override
  public BuildEnvironmentDBO fromArray(Object[] data, Version version) throws APIException {
	// The V2/V1 branch reads the same five slots as fromArray(Object[]).
	if (version == Version.CURRENT) {
	  return fromArray(data);
	} else if (version == Version.V2 || version == Version.V1) {
		checkArray(5, data);
		setUuid(TextUtils.toString(data[0], getUuid()));
		setLevel(TextUtils.toInt(data[1], getLevel()));
		setName(TextUtils.toString(data[2], getName()));
		setOriginalEnvironmentUuid(TextUtils.toString(data[3], getOriginalEnvironmentUuid()));
		setRootBuildEnvironmentUuid(TextUtils.toString(data[4], getRootBuildEnvironmentUuid()));
	} else {
	  throw APIException.unsupportedVersion(version);
	}
	return this;
  }

  @Override
  public BuildEnvironmentDBO clone() {
    // The UUID is copied before the entries are added, so addEntry stamps each cloned entry with
    // the copy's UUID and renumbers them 1..n in list order. Each entry clone starts without a
    // UUID of its own.
    BuildEnvironmentDBO newEnv = new BuildEnvironmentDBO();
    newEnv.setUuid(getUuid());
    newEnv.setLevel(getLevel());
    newEnv.setName(getName());
    newEnv.setOriginalEnvironmentUuid(getOriginalEnvironmentUuid());
    newEnv.setRootBuildEnvironmentUuid(getRootBuildEnvironmentUuid());
    List<BuildEnvironmentEntryDBO> entries = getEntries();
    if (entries != null) {
      for (BuildEnvironmentEntryDBO entry : entries) {
        newEnv.addEntry(entry.clone());
      }
    }
    return newEnv;
  }

  /**
   * Returns -1 when no entry matches, which getEntry turns into null.
   */
  private int findIndex(String parameterName) {
    for (int i = 0; i < entries.size(); i++) {
      BuildEnvironmentEntryDBO entry = entries.get(i);
      if (entry.getParameterName().equals(parameterName)) {
        return i;
      }
    }
    return -1;
  }

  private void updateEntryEnvironmentUuids() {
    for (int i = 0; i < entries.size(); i++) {
      entries.get(i).setBuildEnvironmentUuid(getUuid());
    }
  }

  /**
   * Sets each entry from the given index onward to its position plus one, giving 1-based
   * sequences.
   */
  private void updateIndices(int startingHere) {
    for (int i = startingHere; i < entries.size(); i++) {
      entries.get(i).setSequence(i + 1);
    }
  }
}
