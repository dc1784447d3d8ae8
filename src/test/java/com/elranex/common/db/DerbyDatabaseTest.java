/*
 * Gives DatabaseJobs a Derby connection and the Database class the connection should resolve to.
 * It then adds two Derby-only checks: a driver class that cannot be loaded, and table names
 * qualified with the user name.
 */
package com.elranex.common.db;

import static org.junit.Assert.assertTrue;

import com.elranex.common.db.connection.DerbyConnection;

import java.io.File;

import org.junit.Test;

/** The SQL layer's jobs on embedded Derby, with its database under target/. */
public class DerbyDatabaseTest extends DatabaseJobs {

    protected DatabaseConnection openConnection() {
        DerbyConnection c = new DerbyConnection();
        // The absolute path pins the database to one folder whatever the driver resolves relative
        // paths against; WriteBehindMgrTest opens the same location and name.
        c.setDatabaseLocation(new File("target/derby").getAbsolutePath());
        c.setDatabaseName("dbjobs");
        return c;
    }

    protected Class expectedDatabase() {
        return DerbyDatabase.class;
    }

    @Test
    public void badDriverClassIsReported() {
        DerbyConnection c = new DerbyConnection();
        // A driver class that cannot be loaded must come back as a DBUtilsException wrapping the
        // ClassNotFoundException.
        c.setDriverClass("org.example.NoSuchDriver");
        try {
            c.getConnection();
            throw new AssertionError("connected without a driver");
        } catch (DBUtilsException e) {
            assertTrue(e.getChildException() instanceof ClassNotFoundException);
        }
    }

    @Test
    public void createTableQualifiedWithTheUserName() throws Exception {
        // db and conn come from DatabaseJobs. With qualification on, names are tied to the APP
        // user, and tableExist and dropTable must still find the table by its plain name KEYED.
        db.setDatabaseUserName("APP");
        db.setQualifyTableNames(true);
        db.createTable(conn, "KEYED", new String[] {"ID"}, db.convertRawJavaTypesToColumnTypes(new Object[] {Integer.valueOf(0)}),
            new boolean[] {true}, new boolean[] {false});
        assertTrue(db.tableExist(conn, "KEYED"));
        db.dropTable(conn, "KEYED");
    }
}
