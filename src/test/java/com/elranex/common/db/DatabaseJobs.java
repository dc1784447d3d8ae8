/*
 * Exercises the database layer on a live engine: each test drives Database calls (create, insert,
 * update, fetch, alter, drop) on a connection that a subclass opens, then checks the results
 * through the same layer or plain JDBC. A subclass supplies the connection and the exact Database
 * class it should report. It may also turn on the column-rename checks and replace the delete
 * step. open runs before every test and drops the three tables the tests use, so each test starts
 * with none of them; close only closes the JDBC connection.
 */
package com.elranex.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs of the SQL layer, run by one subclass per engine on a real engine of this machine.
 */
public abstract class DatabaseJobs {

    /**
     * Set by open before each test and shared by all tests and by deleteId; conn and db both come
     * from the same DatabaseConnection.
     */
    protected DatabaseConnection dc;
    protected Connection conn;
    protected Database db;

    /** A connection of the engine under test, with its settings made. */
    protected abstract DatabaseConnection openConnection() throws Exception;

    /**
     * Compared with db.getClass() by equality, so it must name the exact class the connection
     * returns, not a superclass.
     */
    protected abstract Class expectedDatabase();

    /** The rename SQL the code writes (CHANGE COLUMN) is MySQL's; only engines that take it say true. */
    protected boolean renamesColumns() {
        return false;
    }

    /** Deletes the rows whose ID is the given one; engines that lack Database.deleteRows use plain SQL. */
    protected void deleteId(String table, int id) throws Exception {
        // The table name is joined into the SQL text while the id is bound as a parameter; this
        // path skips the layer and runs plain JDBC on the shared connection.
        java.sql.PreparedStatement ps = conn.prepareStatement("DELETE FROM " + table + " WHERE ID = ?");
        ps.setInt(1, id);
        ps.executeUpdate();
        ps.close();
    }

    @Before
    public void open() throws Exception {
        dc = openConnection();
        conn = dc.getConnection();
        db = dc.getDatabase();
        // Without this cleanup, a table left behind by an aborted earlier run would make
        // createTable fail in the next run.
        for (String t : new String[] {"PARTS", "KEYED", "NOTES"}) {
            if (db.tableExist(conn, t)) db.dropTable(conn, t);
        }
    }

    @After
    public void close() throws Exception {
        // The null check covers an open that failed before conn was assigned.
        if (conn != null) conn.close();
    }

    @Test
    public void connectionGivesItsDatabase() throws Exception {
        // Also proves that tableExist answers false for an unknown name instead of throwing.
        assertEquals(expectedDatabase(), db.getClass());
        assertFalse(db.tableExist(conn, "NO_SUCH_TABLE"));
    }

    @Test
    public void tableJob() throws Exception {
        SqlDescriptor sd = new SqlDescriptor();
        sd.add("PARTS", new String[] {"ID", "NAME", "QTY"});
        // The index is added to the descriptor before the create SQL is generated, so createTable
        // builds it along with the table, as indexExist confirms below.
        sd.getTableSqlGenDesc(0).add("PARTS_NAME_IX", new String[] {"NAME"}, false);
        // The column types are derived from sample Java values, an Integer, a 40-element char
        // array and a Double, in column order ID, NAME, QTY.
        DatabaseColumnTypeEnum[] types = db.convertRawJavaTypesToColumnTypes(
            new Object[] {Integer.valueOf(0), new char[40], Double.valueOf(0)});
        // The two flag arrays run parallel to the columns, so ID gets true/false and NAME and QTY
        // get false/true.
        db.createTable(conn, "PARTS", sd, db.getCreateTableSql(sd, types,
            new boolean[] {true, false, false}, new boolean[] {false, true, true}));
        assertTrue(db.tableExist(conn, "PARTS"));
        assertTrue(db.indexExist(conn, "PARTS_NAME_IX"));

        String insert = db.getTableInsertSql(sd);
        db.insertRow(conn, "PARTS", insert, types, new Object[] {1, "bolt".toCharArray(), 2.5});
        List rows = new ArrayList();
        // IDs 2 to 60 add 59 rows, which makes 60 with the single row inserted for ID 1.
        for (int i = 2; i <= 60; i++) rows.add(new Object[] {i, ("nut" + i).toCharArray(), (double) i});
        db.insertRows(conn, "PARTS", insert, types, rows);
        assertEquals(60, db.getRowCount(conn, "PARTS"));

        // The update SQL keyed on ID takes the three column values first and the key last, so the
        // type list repeats types[0] at the end for the WHERE parameter; here ID 1 becomes "screw"
        // and 7.0.
        db.updateRow(conn, "PARTS", db.getTableUpdateSql(sd, new String[] {"ID"}),
            new DatabaseColumnTypeEnum[] {types[0], types[1], types[2], types[0]},
            new Object[] {1, "screw".toCharArray(), 7.0, 1});
        // Removing ID 2 brings the count from 60 to 59.
        deleteId("PARTS", 2);
        assertEquals(59, db.getRowCount(conn, "PARTS"));

        final List<Map> got = new ArrayList<Map>();
        // The bound value 4 for "ID < ?" matches IDs 1 and 3 only, because ID 2 was deleted, so
        // exactly two rows come back.
        db.fetchRows(conn, "PARTS", sd, db.getTableQuerySql(sd) + " WHERE ID < ?",
            new DatabaseColumnTypeEnum[] {types[0]}, new Object[] {4}, false, types,
            new DBResultRowProcessor() {
                // Each row map is copied into the final list that the anonymous processor can
                // reach.
                public void processRow(Map row) { got.add(new java.util.HashMap(row)); }
            });
        assertEquals(2, got.size());
        // The query has no ORDER BY, so the row with ID 1 is picked by its value, not by its
        // position.
        Map first = got.get(0).get("ID").equals(1) ? got.get(0) : got.get(1);
        // ID 1 must show the updated values, not the "bolt" and 2.5 it was inserted with.
        assertEquals("screw", Database.getStringValue(first.get("NAME")));
        assertEquals(7.0, ((Number) first.get("QTY")).doubleValue(), 0);

        db.addColumn(conn, "PARTS", "NOTE", types[1], true);
        assertTrue(db.columnExist(conn, "PARTS", "NOTE"));
        // Either branch removes the added column again, so the table is back to ID, NAME and QTY
        // for the column count below.
        if (renamesColumns()) {
            db.renameColumn(conn, "PARTS", "NOTE", "REMARK", types[1]);
            assertTrue(db.columnExist(conn, "PARTS", "REMARK"));
            assertFalse(db.columnExist(conn, "PARTS", "NOTE"));
            db.dropColumn(conn, "PARTS", "REMARK");
        } else {
            db.dropColumn(conn, "PARTS", "NOTE");
        }
        java.sql.Statement st = conn.createStatement();
        assertEquals(3, st.executeQuery("SELECT * FROM PARTS").getMetaData().getColumnCount());
        st.close();
        // A column added with a default must give that value to every existing row: all 59 rows
        // match 31.7.
        db.addColumn(conn, "PARTS", "RATING", types[2], 31.7);
        assertEquals(59, db.getRowCount(conn, "PARTS", "WHERE RATING = ?", new Object[] {31.7}));
        // The default holds quotes and backslashes, so the match on all 59 rows shows the text is
        // stored literally and not cut short or escaped twice.
        db.addColumn(conn, "PARTS", "TAGS", types[1], "'C:\\data','D:\\'");
        assertEquals(59, db.getRowCount(conn, "PARTS", "WHERE TAGS = ?", new Object[] {"'C:\\data','D:\\'"}));

        db.dropTable(conn, "PARTS");
        assertFalse(db.tableExist(conn, "PARTS"));
    }

    @Test
    public void errorsComeBackTyped() throws Exception {
        // The tests check that engine errors come back as the layer's own exception types, each on
        // a one-column table keyed on ID.
        DatabaseColumnTypeEnum[] types = db.convertRawJavaTypesToColumnTypes(new Object[] {Integer.valueOf(0)});
        String[] cols = {"ID"};
        db.createTable(conn, "KEYED", cols, types, new boolean[] {true}, new boolean[] {false});
        try {
            // A second create of the same table must raise DBUtilsTableAlreadyExistsException, and
            // reaching fail means nothing was raised.
            db.createTable(conn, "KEYED", cols, types, new boolean[] {true}, new boolean[] {false});
            fail("table created twice");
        } catch (DBUtilsTableAlreadyExistsException expected) {
        }
        String insert = "INSERT INTO KEYED (ID) VALUES (?)";
        db.insertRow(conn, "KEYED", insert, types, new Object[] {1});
        try {
            // The same key value 1 inserted twice must raise DBUtilsDuplicateKeyException.
            db.insertRow(conn, "KEYED", insert, types, new Object[] {1});
            fail("duplicate key inserted");
        } catch (DBUtilsDuplicateKeyException expected) {
        }
        try {
            db.getRowCount(conn, "NO_SUCH_TABLE");
            fail("counted a missing table");
        } catch (DBUtilsTableNotFoundException expected) {
            // The message must name the table in the form Table "NAME", and the assert shows the
            // actual message when it does not.
            assertTrue(expected.getMessage(), expected.getMessage().contains("Table \"NO_SUCH_TABLE\""));
        }
        db.dropTable(conn, "KEYED");
    }

    /** A keyed table as a data access object sees it: the index comes from the descriptor hook. */
    static class NotesTable extends AbstractTable {
        NotesTable() {
            // The key columns and their sample values come first, then the other columns and their
            // samples; types are derived from the samples as in tableJob.
            super(new String[] {"ID"}, new Object[] {Integer.valueOf(0)},
                new String[] {"TEXT", "WHEN_MS"}, new Object[] {new char[80], Long.valueOf(0)});
        }
        public String getTableName() { return "NOTES"; }
        /**
         * The hook receives the generated descriptor before the SQL is built. The index it adds
         * must exist after createTable and again after createSpecifiedTable followed by
         * createIndexes.
         */
        protected void createTableModifySqlDescriptor(Connection c, Database d, SqlDescriptor sd) {
            sd.getTableSqlGenDesc(0).add("NOTES_WHEN_IX", new String[] {"WHEN_MS"}, false);
        }
    }

    @Test
    public void abstractTableJob() throws Exception {
        NotesTable t = new NotesTable();
        assertFalse(t.tableExists(conn, db));
        t.createTable(conn, db);
        assertTrue(t.tableExists(conn, db));
        assertTrue(db.indexExist(conn, "NOTES_WHEN_IX"));
        db.insertRow(conn, "NOTES", "INSERT INTO NOTES (ID, TEXT, WHEN_MS) VALUES (?, ?, ?)",
            t.getDatabaseColumnTypeEnums(db), new Object[] {1, "first".toCharArray(), 5L});
        assertEquals(1, t.getRowCount(conn, db));
        t.dropTable(conn, db);
        assertFalse(t.tableExists(conn, db));
        // This recreates the table by the explicit route from the object's own column lists. The
        // index is not checked until createIndexes has run, so that call alone must add the hook's
        // index.
        t.createSpecifiedTable(conn, db, "NOTES", t.getColumnNames(), t.getColumnTypes(),
            t.getKeyColumnList(), t.getAllowsNullColumnList(), false);
        t.createIndexes(conn, db);
        assertTrue(db.indexExist(conn, "NOTES_WHEN_IX"));
        t.dropTable(conn, db);
    }
}
