package com.elranex.common.db;

/**
 * Represents an instance of an Apache Derby database in a Derby embedded configuration.
 *
 */
public class DerbyDatabase extends AbstractDatabaseDerby {

    /**
     * Owner class for localized messages.
     */
    private static final transient Class CLASS = DerbyDatabase.class;

}
