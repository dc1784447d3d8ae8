package com.elranex.common.db;

import com.elranex.common.db.connection.HSQLConnection;

import java.io.File;

/**
 * The SQL layer's jobs on HSQLDB 2.x in memory. Its error codes differ from those the code knows,
 * so the error-type file named by fiper.database.exceptionTypesFile maps them (errorsComeBackTyped
 * fails without it).
 */
public class HSQLDatabaseTest extends DatabaseJobs {

    protected DatabaseConnection openConnection() throws Exception {
        // The file sits next to this class among the test resources. As a system property it stays
        // set for the rest of the JVM.
        System.setProperty("fiper.database.exceptionTypesFile",
            new File(getClass().getResource("hsqldb2-exception-types.txt").toURI()).getPath());
        HSQLConnection c = new HSQLConnection() {
            // The class's URL is a file under /fiperdb/; the tests keep the database in memory.
            public String getConnectionURL() { return "jdbc:hsqldb:mem:" + connDatabaseName; }
        };
        c.setDatabaseName("dbjobs");
        c.setUser("SA");
        return c;
    }

    protected Class expectedDatabase() {
        return HSQLDatabase.class;
    }
}
