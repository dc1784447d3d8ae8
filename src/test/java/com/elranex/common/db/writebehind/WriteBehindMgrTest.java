package com.elranex.common.db.writebehind;

import static org.junit.Assert.assertEquals;

import com.elranex.common.db.DBUtilsException;
import com.elranex.common.db.Database;
import com.elranex.common.db.DatabaseColumnTypeEnum;
import com.elranex.common.db.DatabaseConnection;
import com.elranex.common.db.connection.MySqlConnection;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Write-behind on the MariaDB server of this machine: spooled objects reach the table through the
 * handler. Settings: fiper.database.host, port, name, user, password.
 */
public class WriteBehindMgrTest {

    /** Writes each spooled object's text as one row of the table. */
    public static class ItemWriter implements WriteBehindHandler {
        public void handle(Connection conn, Database db, String table, Map cols, List list) throws DBUtilsException {
            List rows = new ArrayList();
            for (Object o : list) rows.add(new Object[] {o.toString().toCharArray()});
            db.insertRows(conn, table, "INSERT INTO " + table + " (NAME) VALUES (?)",
                db.convertRawJavaTypesToColumnTypes(new Object[] {new char[40]}), rows);
        }
    }

    @Test
    public void spooledObjectsReachTheDatabase() throws Exception {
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
        Connection conn = dc.getConnection();
        Database db = dc.getDatabase();
        if (db.tableExist(conn, "WB_ITEMS")) db.dropTable(conn, "WB_ITEMS");
        db.createTable(conn, "WB_ITEMS", new String[] {"NAME"},
            db.convertRawJavaTypesToColumnTypes(new Object[] {new char[40]}), new boolean[] {false}, new boolean[] {true});

        WriteBehindTable table = WriteBehindMgr.getTable("WB_ITEMS", 'a', ItemWriter.class);
        for (int i = 0; i < 1000; i++) table.write("item" + i); // a full spool file is handed on at once
        int rows = 0;
        for (int wait = 0; wait < 60 && rows < 1000; wait++) {
            Thread.sleep(500);
            rows = db.getRowCount(conn, "WB_ITEMS");
        }
        assertEquals(1000, rows);
        db.dropTable(conn, "WB_ITEMS");
        conn.close();
    }
}
