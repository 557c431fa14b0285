/*
 * Holds one environment record: scalar fields (level, name, snapshot and parent identifiers) plus
 * an ordered list of entries. It converts the scalar fields to and from an eight-slot Object
 * array, and the array form never carries the entries. Each entry holds two values that this class
 * keeps in step: a 1-based sequence equal to its list position plus one, and the environment's
 * UUID. The sequence is renumbered by updateIndices after each positional insert or removal. The
 * UUID is pushed to entries by setUuid, setEntries and addEntry. Callers change entries only
 * through the add, remove, move and copy methods, because getEntries returns a read-only view.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EnvironmentDBO extends UUIDKeyedDBObject implements Snapshottable {
    public static final String TYPE_KEY = "Env";
    public String getTypeKey() {
        return TYPE_KEY;
    }
    /**
     * An environment counts as live once it has a non-empty UUID, so a clone, whose UUID is set to
     * null, is not live until it is given one.
     */
    public boolean isLive() {
        return ! TextUtils.isEmpty(getUuid());
    }
    public static final char FLAG_SKIP_ENTRY_LOAD = 'S';
    private int     level          = 0;
    private String  name           = "";
    private List<EnvironmentEntryDBO> entries = new ArrayList<EnvironmentEntryDBO>();
    private boolean isDefaultSnapshot = true;
    /**
     * New instances start on the base snapshot and are marked as the default snapshot; clone()
     * resets both of these.
     */
    private String  snapshotUuid   = SnapshotDBO.BASE_SNAPSHOT_UUID;
    private String  snapshotSetUuid = null;
    private int     snapshotSetOrder = 0;
    private String  parentUuid = null;
    public int getLevel() {
        return level;
    }
    public String getName() {
        return name;
    }
    public List<EnvironmentEntryDBO> getEntries() {
        // The wrapper is a read-only view over the live list, so later adds and removes show
        // through it, but callers cannot modify entries via it.
        return Collections.unmodifiableList(entries);
    }
    /**
     * Returns the first entry whose parameter name equals the argument, or null when none matches.
     */
    public EnvironmentEntryDBO getEntry(String parameterName) {
        int index = findIndex(parameterName);
        return index >= 0 ? entries.get(index) : null;
    }
    public String getParentUuid() {
        return parentUuid;
    }
    public String getSnapshotUuid() {
        return snapshotUuid;
    }
    public String getSnapshotSetUuid() {
        return snapshotSetUuid;
    }
    public int getSnapshotSetOrder() {
        return snapshotSetOrder;
    }
    public boolean isDefaultSnapshot() {
        return isDefaultSnapshot;
    }
    public void setLevel(int level) {
        this.level = level;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setEntries(List<EnvironmentEntryDBO> newEntryList) {
        // The caller's list is not kept: its elements are copied into the existing list, and a
        // null argument just leaves the environment with no entries.
        entries.clear();
        if (newEntryList != null) {
            entries.addAll(newEntryList);
            updateEntryEnvironmentUuids();
        }
    }
    public void setParentUuid(String newParentUuid) {
        parentUuid = newParentUuid;
    }
    public void setSnapshotUuid(String newSnapshotUuid) {
        snapshotUuid = newSnapshotUuid;
    }
    public void setSnapshotSetUuid(String newSnapshotSetUuid) {
        snapshotSetUuid = newSnapshotSetUuid;
    }
    public void setSnapshotSetOrder(int newSnapshotSetOrder) {
        snapshotSetOrder = newSnapshotSetOrder;
    }
    public void setDefaultSnapshot(boolean isDefault) {
        isDefaultSnapshot = isDefault;
    }
    @Override
    public void setUuid(String newUuid)
    {
        super.setUuid(newUuid);
        // The entries field can still be null here if this runs from the superclass constructor,
        // because Java runs field initializers only after the super constructor returns.
        if (entries != null) {
            for (EnvironmentEntryDBO entry : entries)
            {
                entry.setEnvironmentUuid(newUuid);
            }
        }
    }
    /**
     * Appends a new entry to the list
     * @param newEntry
     */
    public void addEntry(EnvironmentEntryDBO newEntry) {
        newEntry.setEnvironmentUuid(getUuid());
        // Sequence is 1-based, so appending to a list of 3 entries gives the new entry sequence 4.
        newEntry.setSequence(entries.size() + 1);
        entries.add(newEntry);
    }
    public void addEntry(EnvironmentEntryDBO newEntry, int index) throws APIException {
        // index may equal size, meaning append, which the next branch hands to the one-argument
        // addEntry so that numbering stays in one place.
        if (index < 0 || index > entries.size()) {
            throw APIException.badIndex(index);
        } else if (index == entries.size()) {
            this.addEntry(newEntry);
            return;
        }
        newEntry.setEnvironmentUuid(getUuid());
        newEntry.setSequence(index + 1);
        entries.add(index, newEntry);
        // Example: with sequences 1,2,3 and insert at index 1, the new entry gets 2, and the
        // entries now at positions 2 and 3 are renumbered to 3 and 4.
        updateIndices(index + 1); // update indexes after this one
    }
    public EnvironmentEntryDBO removeEntry(int index) {
        // List.remove throws IndexOutOfBoundsException for an index outside the list, so there is
        // no APIException check on this path.
        EnvironmentEntryDBO entry = entries.remove(index);
        if (entry != null) {
            // Example: removing index 1 from four entries leaves three, and positions 1 and 2 are
            // renumbered to sequences 2 and 3.
            updateIndices(index); // from the old index, since one was removed and the list has been shifted
        }
        return entry;
    }
    public EnvironmentEntryDBO removeEntry(String parameterName) {
        int index = findIndex(parameterName);
        return index >= 0 ? removeEntry(index) : null;
    }
    public EnvironmentEntryDBO removeEntry(EnvironmentEntryDBO entry) {
        if (entry != null) {
            // Locates the entry by its sequence rather than by identity, so this depends on the
            // sequence matching the entry's position plus one.
            this.removeEntry(entry.getSequence() - 1);
        }
        return entry;
    }
    public void moveEntry(int fromIndex, int toIndex) throws APIException {
        if (fromIndex < 0 || fromIndex >= entries.size()) {
            throw APIException.badIndex(fromIndex);
        }
        if (toIndex < 0 || toIndex >= entries.size()) {
            throw APIException.badIndex(toIndex);
        }
        // Both indices are checked against the size before removal; afterwards the list is one
        // shorter, so toIndex may equal the new size, and addEntry then appends. Example: moving
        // index 0 to 2 in three entries appends the entry with sequence 3.
        EnvironmentEntryDBO prop = removeEntry(fromIndex);
        addEntry(prop, toIndex);
    }
    public EnvironmentEntryDBO copyEntry(int index) throws APIException {
        if (index < 0 || index >= entries.size()) {
            throw APIException.badIndex(index);
        }
        // Returns a clone without adding it, so the list and its sequences are unchanged.
        return entries.get(index).clone();
   }
    public void copyEntry(int fromIndex, int toIndex) throws APIException {
        if (fromIndex < 0 || fromIndex >= entries.size()) {
            throw APIException.badIndex(fromIndex);
        }
        // Unlike moveEntry, toIndex may equal the size here, because nothing is removed first and
        // the copy can go at the end.
        if (toIndex < 0 || toIndex > entries.size()) {
            throw APIException.badIndex(toIndex);
        }
        EnvironmentEntryDBO prop = entries.get(fromIndex).clone();
        if (toIndex < entries.size()) {
            addEntry(prop, toIndex);
        } else {
            addEntry(prop);
        }
    }
    public String toString()
    {
        String name = getClass().getName();
        // Keeps only the simple class name, for example the text after the last dot of the fully
        // qualified name.
        name = name.substring(name.lastIndexOf('.') + 1 );
        StringBuilder builder = new StringBuilder(name).append('[');
        builder.append("uuid=" + getUuid() + ", ");
        builder.append("level=" + getLevel() + ", ");
        builder.append("name=" + getName() + ", ");
        builder.append("isDefaultSnapshot=" + isDefaultSnapshot() + ", ");
        builder.append("snapshotUuid="      + getSnapshotUuid() + ", ");
        builder.append("snapshotSetUuid="   + getSnapshotSetUuid() + ", ");
        builder.append("snapshotSetOrder='" + getSnapshotSetOrder() + "',");
        builder.append("parentUuid="        + getParentUuid() + ", ");
        for (EnvironmentEntryDBO entry : getEntries()) {
            builder.append(entry.toString() + " ");
        }
        builder.append(']');
        return builder.toString();
    }
    public static void sanityCheckUuid(String envUuid) throws APIException
    {
        if (TextUtils.isEmpty(envUuid))
        {
            throw APIException.invalid("Env", "UUID");
        }
    }
    @Override
    public EnvironmentDBO fromArray(Object[] data) throws APIException {
        final int EXPECTED_LENGTH = 8;
        checkArray(EXPECTED_LENGTH, data);
        // Slot order is uuid, level, name, isDefaultSnapshot, snapshotUuid, snapshotSetUuid,
        // snapshotSetOrder, parentUuid, and it must match toArray; each converter gets the field's
        // current value as its second argument.
        int i = 0;
        setUuid(                TextUtils.toString(data[i++], getUuid()      ));
        setLevel(               TextUtils.toInt(   data[i++], getLevel()     ));
        setName(                TextUtils.toString(data[i++], getName()      ));
        setDefaultSnapshot(     TextUtils.toBoolean(data[i++], isDefaultSnapshot()     ));
        setSnapshotUuid(        TextUtils.toString(data[i++], getSnapshotUuid()        ));
        setSnapshotSetUuid(     TextUtils.toString(data[i++], getSnapshotSetUuid()     ));
        setSnapshotSetOrder(    TextUtils.toInt(   data[i++], getSnapshotSetOrder()    ));
        setParentUuid(          TextUtils.toString(data[i++], getParentUuid()          ));
        return this;
   }
    public Object[] toArray()
    {
        Object[] data = new Object[] {
            getUuid(),
            getLevel(),
            getName(),
            isDefaultSnapshot(),
            getSnapshotUuid(),
            getSnapshotSetUuid(),
            getSnapshotSetOrder(),
            getParentUuid(),
        };
        return data;
    }
    public Object[] toArray(Version version) throws APIException {
        // V1 and V2 produce the same eight slots in the same order as the current layout; any
        // other version throws.
        if (version == Version.CURRENT) {
            return toArray();
        } else if (version == Version.V2 || version == Version.V1) {
            return new Object[] {
                getUuid(),
                getLevel(),
                getName(),
                isDefaultSnapshot(),
                getSnapshotUuid(),
                getSnapshotSetUuid(),
                getSnapshotSetOrder(),
                getParentUuid(),
            };
        } else {
            throw APIException.unsupportedVersion(version);
        }
    }
    @Override
    public EnvironmentDBO fromArray(Object[] data, Version version) throws APIException {
        // The V1/V2 branch reads the same eight-slot layout as fromArray(Object[]), so all three
        // supported versions accept identical arrays.
        if (version == Version.CURRENT) {
            return fromArray(data);
        } else if (version == Version.V2 || version == Version.V1) {
            final int EXPECTED_LENGTH = 8;
            checkArray(EXPECTED_LENGTH, data);
            int i = 0;
            setUuid(             TextUtils.toString(data[i++], getUuid()   )); // 0
            setLevel(            TextUtils.toInt(   data[i++], getLevel()  )); // 1
            setName(             TextUtils.toString(data[i++], getName()   )); // 2
            setDefaultSnapshot(  TextUtils.toBoolean(data[i++], isDefaultSnapshot())); // 3
            setSnapshotUuid(     TextUtils.toString(data[i++], getSnapshotUuid()   )); // 4
            setSnapshotSetUuid(  TextUtils.toString(data[i++], getSnapshotSetUuid())); // 5
            setSnapshotSetOrder( TextUtils.toInt(   data[i++], getSnapshotSetOrder())); // 6
            setParentUuid(       TextUtils.toString(data[i++], getParentUuid()     )); // 7
            return this;
        } else {
            throw APIException.unsupportedVersion(version);
        }
    }
    public EnvironmentDBO clone()
    {
        // The copy keeps level, name and entries but drops identity: UUID, snapshot fields and
        // parent are cleared, and it is not the default snapshot.
        EnvironmentDBO newEnv = new EnvironmentDBO();
        newEnv.setUuid(null);
        newEnv.setLevel(this.getLevel());
        newEnv.setName(this.getName());
        newEnv.setDefaultSnapshot(false);
        newEnv.setSnapshotUuid(null);
        newEnv.setSnapshotSetUuid(null);
        newEnv.setSnapshotSetOrder(0);
        newEnv.setParentUuid(null);
        List<EnvironmentEntryDBO> entries = this.getEntries();
        if (entries != null) {
            for (EnvironmentEntryDBO entry : entries) {
                // Because the new environment's UUID is null, addEntry stamps each cloned entry
                // with a null environment UUID and renumbers them from 1 in order.
                newEnv.addEntry(entry.clone());
            }
        }
        return newEnv;
    }
    private void updateEntryEnvironmentUuids()
    {
        for (int i = 0; i < entries.size(); i++)
        {
            entries.get(i).setEnvironmentUuid(getUuid());
        }
    }
    private int findIndex(String parameterName)
    {
        // Scans in list order and returns the first matching position, or -1 when the name is
        // absent.
        for (int i = 0; i < entries.size(); i++)
        {
            EnvironmentEntryDBO entry = entries.get(i);
            if (entry.getParameterName().equals(parameterName))
            {
                return i;
            }
        }
        for (int i = 0; i < entries.size(); i++)
        {
            EnvironmentEntryDBO entry = entries.get(i);
            if (entry.getParameterName().equals(parameterName))
            {
                return i;
            }
        }
        return -1;
    }
    private void updateIndices(int startingHere)
    {
        // Sets each entry's sequence to its position plus one from the given index to the end;
        // entries before startingHere are left as they are.
        for (int i = startingHere; i < entries.size(); i++)
        {
            entries.get(i).setSequence(i + 1);
        }
    }
}
