package com.elranex.common.db;

import com.elranex.common.db.connection.MySqlConnection;

/**
 * The SQL layer's jobs on the MariaDB server of this machine (.ci/run installs and starts it).
 * Settings: fiper.database.host, port, name, user, password.
 */
public class MySqlDatabaseTest extends DatabaseJobs {

    protected DatabaseConnection openConnection() {
        MySqlConnection c = new MySqlConnection();
        // A system property given on the command line overrides each setting. The defaults point
        // at a local server.
        c.setHost(System.getProperty("fiper.database.host", "127.0.0.1"));
        c.setPort(System.getProperty("fiper.database.port", "3306"));
        c.setDatabaseName(System.getProperty("fiper.database.name", "fiper"));
        c.setUser(System.getProperty("fiper.database.user", "fiper"));
        c.setPassword(System.getProperty("fiper.database.password", "fiper"));
        // The database is created on connect if the server does not have it.
        c.setCreateDatabaseIfNotFound(true);
        return c;
    }

    protected Class expectedDatabase() {
        return MySqlDatabase.class;
    }

    /**
     * MariaDB accepts CHANGE COLUMN, so the rename branch of tableJob runs here.
     */
    protected boolean renamesColumns() {
        return true;
    }

    protected void deleteId(String table, int id) throws Exception {
        db.deleteRows(conn, table, "ID", "ID = ?", 0, id);
    }
}
