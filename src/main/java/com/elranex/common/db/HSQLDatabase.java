package com.elranex.common.db;

/**
 * Represents an instance of an HSQL database by the "Hypersonic SQL Group".
 *
 */
public class HSQLDatabase extends AbstractDatabaseHSQL {

    /**
     * Owner class for localized messages.
     */
    private static final transient Class CLASS = HSQLDatabase.class;

}
