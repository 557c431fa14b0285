package com.brinonix.services.common.api;

import com.brinonix.services.common.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A request or a reply: a command number and named entries.
 */
public class APIRequest {

    private final int command;
    private final Map<String,Object> entries = new LinkedHashMap<String,Object>();

    public APIRequest(int command) {
        this.command = command;
    }

    public int getCommand() {
        return command;
    }

    public APIRequest put(String key, Object value) {
        entries.put(key, value);
        return this;
    }

    public Set<Map.Entry<String,Object>> entrySet() {
        return entries.entrySet();
    }

    public Object get(String key) {
        return entries.get(key);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String def) {
        return TextUtils.toString(entries.get(key), def);
    }

    /** @return the array, or null when the entry is absent or no array */
    public Object[] getArray(String key) {
        Object value = entries.get(key);
        return value instanceof Object[] ? (Object[])value : null;
    }

    /** @return the map, or null when the entry is absent or no map */
    public Map<?,?> getMap(String key) {
        Object value = entries.get(key);
        return value instanceof Map ? (Map<?,?>)value : null;
    }

    public int getInt(String key, int def) {
        Object value = entries.get(key);
        return value instanceof Number ? ((Number)value).intValue() : def;
    }

    /** @return true if the "*flags" entry holds the flag */
    public boolean isSet(char flag) {
        Object flags = entries.get("*flags");
        return flags != null && flags.toString().indexOf(flag) >= 0;
    }
}
