/*
 * Concrete class that adds nothing beyond its DB2-specific superclass.
 */
package com.elranex.common.db;

public class DB2Database extends AbstractDatabaseDB2
{
   private final static Class CLASS = DB2Database.class;
}
