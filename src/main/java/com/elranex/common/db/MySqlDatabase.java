package com.elranex.common.db;

/**
 * Represents an instance of a MySQL database.
 *
 */
public class MySqlDatabase extends AbstractDatabaseMySql {

    /**
     * Owner class for localized messages.
     */
    private static final transient Class CLASS = MySqlDatabase.class;

}
