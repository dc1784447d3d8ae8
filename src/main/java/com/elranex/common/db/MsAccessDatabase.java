package com.elranex.common.db;

/**
 * Represents an instance of an Access database from MicroSoft.
 *
 */
public class MsAccessDatabase extends AbstractDatabaseMsAccess {

    /**
     * Owner class for localized messages.
     */
    private static final transient Class CLASS = MsAccessDatabase.class;

}
