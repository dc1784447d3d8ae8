/*
 * Checks the write-behind path from both ends. Objects written to a WriteBehindTable are spooled
 * to files, and a WriteBehindThread later hands each file's objects to the table's
 * WriteBehindHandler, which turns them into rows. The first test needs a server reached through
 * the MySQL connection and the fiper.database.* system properties, and it polls the row count
 * until all 1000 rows arrive. The second test calls the private process method directly with a
 * handler that fails on every batch, and checks that the spool file stays in place.
 */
package com.elranex.common.db.writebehind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elranex.common.db.DBUtilsException;
import com.elranex.common.db.Database;
import com.elranex.common.db.DatabaseColumnTypeEnum;
import com.elranex.common.db.DatabaseConnection;
import com.elranex.common.db.connection.DerbyConnection;
import com.elranex.common.db.connection.MySqlConnection;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Write-behind on the MariaDB server of this machine: spooled objects reach the table through the
 * handler. Settings: fiper.database.host, port, name, user, password.
 */
public class WriteBehindMgrTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Writes each spooled object's text as one row of the table. */
    public static class ItemWriter implements WriteBehindHandler {
        /**
         * list holds the spooled objects of one batch. Each object becomes a one-column row
         * holding its text as a char array, to match the NAME column.
         */
        public void handle(Connection conn, Database db, String table, Map cols, List list) throws DBUtilsException {
            List rows = new ArrayList();
            for (Object o : list) rows.add(new Object[] {o.toString().toCharArray()});
            // The column types come from the same 40-char array sample used to create NAME, so the
            // insert binds the type the column was created with.
            db.insertRows(conn, table, "INSERT INTO " + table + " (NAME) VALUES (?)",
                db.convertRawJavaTypesToColumnTypes(new Object[] {new char[40]}), rows);
        }
    }

    @Test
    public void spooledObjectsReachTheDatabase() throws Exception {
        // These are defaults only: a property already set, for example with -D, is kept, so a run
        // can point at another server.
        String[][] settings = {{"host", "127.0.0.1"}, {"port", "3306"}, {"name", "fiper"}, {"user", "fiper"}, {"password", "fiper"}};
        for (String[] s : settings) {
            String key = "fiper.database." + s[0];
            System.setProperty(key, System.getProperty(key, s[1]));
        }
        DatabaseConnection dc = new MySqlConnection();
        dc.setHost(System.getProperty("fiper.database.host"));
        dc.setPort(System.getProperty("fiper.database.port"));
        dc.setDatabaseName(System.getProperty("fiper.database.name"));
        dc.setUser(System.getProperty("fiper.database.user"));
        dc.setPassword(System.getProperty("fiper.database.password"));
        // Needs a running server; if none answers, the test fails here.
        Connection conn = dc.getConnection();
        Database db = dc.getDatabase();
        // Dropping any WB_ITEMS table left over makes the count start from 0.
        if (db.tableExist(conn, "WB_ITEMS")) db.dropTable(conn, "WB_ITEMS");
        db.createTable(conn, "WB_ITEMS", new String[] {"NAME"},
            db.convertRawJavaTypesToColumnTypes(new Object[] {new char[40]}), new boolean[] {false}, new boolean[] {true});

        WriteBehindTable table = WriteBehindMgr.getTable("WB_ITEMS", 'a', ItemWriter.class);
        for (int i = 0; i < 1000; i++) table.write("item" + i); // a full spool file is handed on at once
        int rows = 0;
        // Polls every 0.5 s for up to 60 rounds, which is 30 seconds, and stops as soon as all
        // 1000 rows are counted.
        for (int wait = 0; wait < 60 && rows < 1000; wait++) {
            Thread.sleep(500);
            rows = db.getRowCount(conn, "WB_ITEMS");
        }
        assertEquals(1000, rows);
        db.dropTable(conn, "WB_ITEMS");
        conn.close();
    }

    /** The database refuses every batch. */
    public static class RefusingWriter implements WriteBehindHandler {
        public void handle(Connection conn, Database db, String table, Map cols, List list) throws DBUtilsException {
            throw new DBUtilsException(new IllegalStateException("database down"));
        }
    }

    @Test
    public void spoolFileIsKeptWhenTheDatabaseFails() throws Exception {
        File dir = tmp.newFolder();
        // The table spools into its own folder; writing one object and closing leaves one spool
        // file there, which listFiles()[0] picks up below.
        WriteBehindTable table = new WriteBehindTable(dir, "WB_ITEMS", 'a', RefusingWriter.class, null);
        table.write("item");
        table.close();
        // The Derby location and name are the ones DerbyDatabaseTest uses; RefusingWriter throws
        // as soon as it is handed the batch.
        DerbyConnection dc = new DerbyConnection();
        dc.setDatabaseLocation(new File("target/derby").getAbsolutePath());
        dc.setDatabaseName("dbjobs");
        // process is private, so it is reached by reflection, and any exception it throws arrives
        // wrapped in InvocationTargetException, which is the outcome expected when RefusingWriter
        // fails.
        Method process = WriteBehindThread.class.getDeclaredMethod("process", File.class);
        process.setAccessible(true);
        try {
            process.invoke(new WriteBehindThread(dc, dir), dir.listFiles()[0]);
            fail("the refused batch was reported as written");
        } catch (InvocationTargetException expected) {
        }
        // The refused batch must not remove its spool file, so the folder still holds exactly one
        // file.
        assertEquals(1, dir.listFiles().length);
    }
}
