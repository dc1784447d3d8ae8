package com.elranex.common.db;

/**
 * Represents an instance of MySqlJe.
 *
 */
public class MySqlJeDatabase extends AbstractDatabaseMySqlJe {

    /**
     * Owner class for localized messages.
     */
    private static final transient Class CLASS = MySqlJeDatabase.class;

}
