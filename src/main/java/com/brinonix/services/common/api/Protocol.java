package com.brinonix.services.common.api;

import java.io.IOException;

/**
 * Writes the entries of a request.
 */
public interface Protocol {

    /**
     * Writes a named value into the current request.
     * @param key the entry name
     * @param value null, a String, int, long, boolean, char, enum, Marshallable,
     *        Object[], Collection or Map
     */
    void writeEntry(String key, Object value) throws IOException;
}
