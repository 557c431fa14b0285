package com.brinonix.services.server.db;

/**
 * The type of value a query result column maps to.
 */
public enum DataMapper {
    INTEGER
}
