/*
 * Holds a named, leveled filter that owns an ordered list of patterns and keeps each pattern's
 * filter uuid and 1-based ordinal in line with the filter's uuid and the pattern's position.
 * Insert, move, copy and remove all go through addPattern, removePattern and updateIndices, which
 * restamp ordinals from the changed position onward. The array encoding carries only uuid, name
 * and level, so patterns do not travel through toArray or fromArray. Index arguments are
 * zero-based, and out-of-range ones raise APIException.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FilterDBO extends UUIDKeyedDBObject {

    /** Internal name of the filter as used for the 'type_key' field in the DB */
    public static final String TYPE_KEY = "Filter";

    @Override
    public String getTypeKey() {
        return TYPE_KEY;
    }

    @Override
    public boolean isLive() {
        // The uuid is held by the superclass and read through getUuid.
        return ! TextUtils.isEmpty(getUuid());
    }

    private int level = 0;

    private String name = "";

    private List<FilterPatternDBO> patterns = new ArrayList<FilterPatternDBO>();

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public List<FilterPatternDBO> getPatterns() {
        // Callers get a read-only view of the list, but the pattern objects in it are the live
        // ones.
        return Collections.unmodifiableList(patterns);
    }

    public FilterPatternDBO getPattern(int index) throws APIException {
        if (index < 0 || index >= patterns.size()) {
            throw APIException.badIndex(index);
        }
        return patterns.get(index);
    }

    public void setLevel(int newLevel) {
        level = newLevel;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPatterns(List<FilterPatternDBO> newPatternList) {
        // Copies the given elements into the owned list; a null argument just empties it. The
        // ordinals and filter uuids of the given patterns are left as they are.
        patterns.clear();
        if (newPatternList != null) {
            patterns.addAll(newPatternList);
        }
    }

    @Override
    public void setUuid(String newUuid) {
        // Every current pattern is restamped with the new uuid so its filter reference follows the
        // filter.
        super.setUuid(newUuid);
        if (patterns != null) {
            for (FilterPatternDBO pat : patterns) {
                pat.setFilterUuid(newUuid);
            }
        }
    }

    public void addPattern(FilterPatternDBO pattern) {
        // Append pattern to the end of all existing patterns
        int index = patterns.size();
        pattern.setFilterUuid(getUuid());
        // Ordinals are 1-based: appending to a list of three gives ordinal 4.
        pattern.setFilterOrdinal(index + 1);
        patterns.add(pattern);
    }

    public void addPattern(FilterPatternDBO pattern, int index) {
        if (index < 0) {
            // A negative index is rejected; any index at or beyond the size appends instead.
            throw APIException.invalid("Filter", "Ordinal").wrap();
        }
        if (index >= patterns.size()) {
            addPattern(pattern); // Append to the end
        } else {
            pattern.setFilterUuid(getUuid());
            pattern.setFilterOrdinal(index + 1);
            patterns.add(index, pattern);
            // Shifted patterns are renumbered. Inserting at 1 into three patterns gives the new
            // one ordinal 2, and the old ones at indices 2 and 3 become ordinals 3 and 4.
            updateIndices(index + 1);
        }
    }

    public void movePattern(int fromIndex, int toIndex) throws APIException {
        if (fromIndex < 0 || fromIndex >= patterns.size()) {
            throw APIException.badIndex(fromIndex);
        }
        if (toIndex < 0 || toIndex >= patterns.size()) {
            throw APIException.badIndex(toIndex);
        }
        // Removal runs first and renumbers from fromIndex, then the insert renumbers again. With
        // four patterns, moving 0 to 3 leaves three after removal, so index 3 appends at ordinal
        // 4.
        FilterPatternDBO pattern = removePattern(fromIndex);
        addPattern(pattern, toIndex);
    }

    public FilterPatternDBO copyPattern(int index) throws APIException {
        if (index >= patterns.size() || index < 0) throw APIException.badIndex(index);
        // The clone is returned without being added to this filter.
        return patterns.get(index).clone();
    }

    public void copyPattern(int fromIndex, int toIndex) throws APIException {
        if (fromIndex < 0 || fromIndex >= patterns.size()) throw APIException.badIndex(fromIndex);
        // toIndex has no upper bound here, because addPattern appends for any index past the end.
        if (toIndex < 0) throw APIException.badIndex(toIndex);
        FilterPatternDBO prop = patterns.get(fromIndex).clone();
        addPattern(prop, toIndex);
    }

    public FilterPatternDBO removePattern(int index) throws APIException {
        if (index < 0 || index >= patterns.size()) throw APIException.badIndex(index);
        FilterPatternDBO pat = patterns.remove(index);
        if (pat != null) {
            // Patterns after the gap move down one ordinal; the removed pattern keeps its old
            // ordinal and filter uuid.
            updateIndices(index);
        }
        return pat;
    }

    @Override
    public String toString() {
        String name = getClass().getName();
        // Strips the package, so the output starts with the simple class name.
        name = name.substring(name.lastIndexOf('.') + 1);
        StringBuilder builder = new StringBuilder(name).append('[')
                .append("uuid=" + getUuid() + ", ")
                .append("name=" + getName() + ", ")
                .append("level=" + getLevel() + ':');

        for (FilterPatternDBO pattern : getPatterns()) {
            // Pattern strings are appended with no separator between them.
            builder.append(pattern.toString());
        }
        return builder.append(']').toString();
    }

    @Override
    public FilterDBO clone() {
        FilterDBO newFilter = new FilterDBO();
        // The uuid is set before any pattern is added, so addPattern stamps each cloned pattern
        // with it and numbers them 1 to n.
        newFilter.setUuid(getUuid());
        newFilter.setName(getName());
        newFilter.setLevel(getLevel());
        for (FilterPatternDBO pat : getPatterns()) {
            newFilter.addPattern(pat.clone());
        }
        return newFilter;
    }

    private void updateIndices(int startingHere) {
        for (int i = startingHere; i < patterns.size(); i++) {
            patterns.get(i).setFilterOrdinal(i + 1);
        }
    }

    @Override
    public FilterDBO fromArray(Object[] fields) throws APIException {
        checkArray(3, fields);
        // The current values are passed as fallbacks to TextUtils. The uuid goes through setUuid,
        // so existing patterns are restamped with it.
        setUuid(TextUtils.toString(fields[0], getUuid()));
        setName(TextUtils.toString(fields[1], getName()));
        setLevel(TextUtils.toInt(fields[2], getLevel()));
        return this;
    }

    public Object[] toArray() {
        // Patterns are not included; only the three scalar fields are encoded.
        Object[] values = {
                getUuid(),
                getName(),
                getLevel()
        };
        return values;
    }

    /**
     * Encodes this object into an array of the specified API version.
     *
     * @param version the API version to encode for
     * @return an array of values representing this object
     * @throws APIException if the version is not supported.
     */
    public Object[] toArray(Version version) throws APIException {
        if (version == Version.CURRENT) return toArray();

        if (version != Version.V2 && version != Version.V1) {
            throw APIException.unsupportedVersion(version);
        }
        Object[] fields = {
                getUuid(),
                getName(),
                getLevel()
        };
        return fields;
    }

    /**
     * Decodes the specified array into this object from the specified API version.
     *
     * @param array the encoded values
     * @param version the API version the array was encoded for
     * @return a reference to this object as of the current decoded array.
     * @throws APIException if this object cannot be decoded according to the specified version.
     */
    @Override
    public FilterDBO fromArray(Object[] array, Version version) throws APIException {
        // V2 and V1 share the CURRENT three-slot layout, decoded below with the same fallbacks.
        if (version == Version.CURRENT) return fromArray(array);

        if (version != Version.V2 && version != Version.V1) {
            throw APIException.unsupportedVersion(version);
        }
        checkArray(3, array);
        setUuid(TextUtils.toString(array[0], getUuid()));
        setName(TextUtils.toString(array[1], getName()));
        setLevel(TextUtils.toInt(array[2], getLevel()));
        return this;
    }
}
