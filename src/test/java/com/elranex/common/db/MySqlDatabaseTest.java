/*
 * Runs the shared database jobs on a MySQL connection whose settings come from system properties
 * with local defaults. It turns on the rename checks, deletes through Database.deleteRows instead
 * of plain SQL, and adds a test that a wide text column stores its full value.
 */
package com.elranex.common.db;

import static org.junit.Assert.assertEquals;

import com.elranex.common.db.connection.MySqlConnection;

import org.junit.Test;

/**
 * The SQL layer's jobs on the MariaDB server of this machine (.ci/run installs and starts it).
 * Settings: fiper.database.host, port, name, user, password.
 */
public class MySqlDatabaseTest extends DatabaseJobs {

    protected DatabaseConnection openConnection() {
        MySqlConnection c = new MySqlConnection();
        c.setHost(System.getProperty("fiper.database.host", "127.0.0.1"));
        c.setPort(System.getProperty("fiper.database.port", "3306"));
        c.setDatabaseName(System.getProperty("fiper.database.name", "fiper"));
        c.setUser(System.getProperty("fiper.database.user", "fiper"));
        c.setPassword(System.getProperty("fiper.database.password", "fiper"));
        // Creating a missing database lets the tests run on a fresh server with no prepared
        // schema.
        c.setCreateDatabaseIfNotFound(true);
        return c;
    }

    protected Class expectedDatabase() {
        return MySqlDatabase.class;
    }

    protected boolean renamesColumns() {
        return true;
    }

    protected void deleteId(String table, int id) throws Exception {
        // This replaces the plain-SQL deleteId of the base class with the layer's own delete
        // method.
        db.deleteRows(conn, table, "ID", "ID = ?", 0, id);
    }

    @Test
    public void longTextColumnTakesItsText() throws Exception {
        // The 30000-element char array sample sets the width of the BODY column.
        DatabaseColumnTypeEnum[] types = db.convertRawJavaTypesToColumnTypes(new Object[] {Integer.valueOf(0), new char[30000]});
        db.createTable(conn, "NOTES", new String[] {"ID", "BODY"}, types, new boolean[] {true, false}, new boolean[] {false, true});
        // Two characters repeated 15000 times make a 30000-character value, the full width of the
        // column. The count query finds the row only if the text was stored intact.
        String body = "\u6f22\u5b57".repeat(15000);
        db.insertRow(conn, "NOTES", "INSERT INTO NOTES (ID, BODY) VALUES (?, ?)", types, new Object[] {1, body.toCharArray()});
        assertEquals(1, db.getRowCount(conn, "NOTES", "WHERE BODY = ?", new Object[] {body}));
    }
}
